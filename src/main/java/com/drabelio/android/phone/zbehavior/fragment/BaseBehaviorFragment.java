/*
 * Runs the swipe collection page and leaves the end-of-swipe handling and the retry tip to a
 * subclass. A touch listener on the trace view stores every event from the first finger down to
 * the last finger up or a cancel, passes each one to the view for drawing and then calls
 * endMotion. formatConfigs picks the current page's CollModule by input type and page index.
 * upLoadImage sends the subclass-filled mContent, mKey and mIsUTF8; success finishes with
 * RESULT_OK, and a refusal returns to page one until the retries run out.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zbehavior.R;
import com.drabelio.android.phone.zbehavior.data.CollModule;
import com.drabelio.android.phone.zbehavior.data.MotionData;
import com.drabelio.android.phone.zbehavior.manager.UploadManager;
import com.drabelio.android.phone.zbehavior.ui.UIState;
import com.drabelio.android.phone.zbehavior.view.TraceView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import drabelio.ap.com.toolkit.ui.TitleBar;

/**
 * Behavior collection page: the layout, the touch capture, the page configs and the upload.
 */
public abstract class BaseBehaviorFragment extends Fragment {
    public static final String TAG = "BehaviorFragment";
    // uploads refused more often than this finish the page
    private static final int MAX_RETRY_TIMES = 2;
    protected final UploadManager mUploadManager = new UploadManager();
    /**
     * Samples of the swipe in progress; every updateUI call except UPLOADING clears them, together
     * with the drawn path.
     */
    protected final List<MotionData> mMotionData = new ArrayList<>();
    protected TraceView mTraceView;
    protected TextView mTextViewShow;
    protected TitleBar mTitleBar;
    protected String mInputType;
    protected String mBisToken;
    protected int mCurrentPageNumber;
    protected int mTotalPageNumber;
    protected int mCurrentPageNumberIndex;
    protected CollModule mCollModule;
    /**
     * While true, the touch listener swallows every event and hotReloadUI shows the uploading
     * text; handleFailRetry clears it.
     */
    protected boolean isInQuerying;
    protected byte[] mContent;
    protected byte[] mKey;
    protected boolean mIsUTF8;
    protected int mCurrentRetryTimes;
    private View mRootView;
    /**
     * Parsed once per fragment and keyed by mode name; each list holds one CollModule per page, in
     * page order.
     */
    private Map<String, List<CollModule>> mConfigs;
    private ToneGenerator mToneGenerator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zbehavior_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
    }

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every onStart, so the values are taken again whenever the page returns;
        // ZbehaviorActivity always sets an arguments Bundle.
        mInputType = getArguments().getString("inputType");
        mBisToken = getArguments().getString("bisToken");
        // Returning true keeps dispatch from reaching the view's own onTouchEvent, so the explicit
        // view.onTouchEvent call below is what draws the trace.
        mTraceView.setOnTouchListener((view, event) -> {
            //no new swipe while an upload is running
            if (isInQuerying) {
                return true;
            }
            // Masked, so a second finger's POINTER_DOWN or POINTER_UP neither restarts nor ends
            // the swipe.
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                startMotion();
            }
            mMotionData.add(new MotionData(event));
            view.onTouchEvent(event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // endMotion runs after the final sample is stored and drawn, so the subclass sees
                // the whole swipe.
                endMotion();
            }
            return true;
        });
        hotReloadUI();
    }

    @Override
    public void onDestroy() {
        if (mToneGenerator != null) {
            mToneGenerator.release();
        }
        super.onDestroy();
    }

    /**
     * reads the configs of the input type and takes the current page's
     */
    protected void formatConfigs() {
        if (mConfigs == null) {
            try (InputStream in = getActivity().getAssets().open("zbehavior_config.json")) {
                // SupportNonPublicField lets fastjson fill CollModule's private fields, which have
                // no setters; a failed read becomes an unchecked IllegalStateException.
                mConfigs = JSON.parseObject(in, new TypeReference<Map<String, List<CollModule>>>() {
                }.getType(), Feature.SupportNonPublicField);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Any input type other than enroll, ignoring case, selects the verify pages, and a null
        // mInputType does too.
        List<CollModule> pages = mConfigs.get("enroll".equalsIgnoreCase(mInputType) ? "enroll" : "verify");
        mTotalPageNumber = pages.size();
        // Index 0 gives page 1 of pages.size(); an index at or beyond the size makes pages.get
        // throw IndexOutOfBoundsException.
        mCurrentPageNumber = mCurrentPageNumberIndex + 1;
        mCollModule = pages.get(mCurrentPageNumberIndex);
    }

    protected void startMotion() {
        //keep the swipe from scrolling a parent
        mTraceView.getParent().requestDisallowInterceptTouchEvent(true);
    }

    protected abstract void endMotion();

    protected abstract String extractFailRetryMessage();

    protected void hotReloadUI() {
        updateUI(isInQuerying ? UIState.UPLOADING : UIState.INIT);
    }

    /**
     * each sample keeps only its masked action
     */
    protected void fixMotionAction(List<MotionData> motionDataList) {
        for (MotionData motionData : motionDataList) {
            // For example, ACTION_POINTER_UP for pointer index 1 is 0x0106, and masking with 0xff
            // leaves 6, the plain ACTION_POINTER_UP.
            motionData.setAction(motionData.getAction() & MotionEvent.ACTION_MASK);
        }
    }

    protected void playBeepSound() {
        try {
            if (mToneGenerator == null) {
                // Volume 80 on the generator's 0 to 100 scale; the constructor can throw
                // RuntimeException when audio is unavailable, and the catch below only logs it.
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            BioLog.e(e);
        }
    }

    protected void updateUI(UIState state) {
        if (state == UIState.UPLOADING) {
            mTextViewShow.setText(R.string.zbehavior_uploading);
            mTraceView.setContentDescription(mTextViewShow.getText());
        } else {
            mMotionData.clear();
            mTraceView.reset();
        }
    }

    protected void upLoadImage() {
        mUploadManager.upload(mContent, mKey, mIsUTF8, result -> {
            Log.i(TAG, "upload result " + result.code + ": " + result.message);
            // The callback runs on the main thread once the worker finishes, when the fragment may
            // already be detached; the result is then dropped.
            if (getActivity() == null) {
                return;
            }
            if (result.code == BioUploadResult.SUCCESS) {
                finish(Activity.RESULT_OK);
            } else {
                handleFailRetry(result);
            }
        });
    }

    protected void handleFailRetry(BioUploadResult result) {
        isInQuerying = false;
        mCurrentRetryTimes++;
        // The first and second refusals return to page one; the third makes the count 3, above
        // MAX_RETRY_TIMES of 2, and cancels the page.
        if (mCurrentRetryTimes > MAX_RETRY_TIMES) {
            finish(Activity.RESULT_CANCELED);
            return;
        }
        //back to the first page
        mCurrentPageNumberIndex = 0;
        formatConfigs();
        updateUI(UIState.INIT);
        String tip = extractFailRetryMessage();
        mTextViewShow.setText(tip);
        mTraceView.setContentDescription(tip);
        forceSpecificAnnounce();
    }

    protected void forceSpecificAnnounce() {
        mTraceView.announceForAccessibility(mTextViewShow.getText());
    }

    private void finish(int resultCode) {
        getActivity().setResult(resultCode);
        getActivity().finish();
    }
}
