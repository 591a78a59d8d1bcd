/*
 * Runs a swipe-capture screen: the base fragment fills mMotionData with the touch points of one
 * swipe, while a sensor collector, polled by a 20 ms timer, fills per-page sensor buffers. When a
 * swipe ends, endMotion rejects traces that are noise, too short or too long, and in enroll mode
 * it also rejects traces whose client score from the image-check helpers falls below the
 * configured pattern score. An accepted trace is stored for page 1 or page 2. With two pages, the
 * first swipe only advances the page and the second triggers upload. Upload packs the page buffers
 * as JSON with a retry meta into a blob built by BehaviorBlobManager, and a failed upload clears
 * every buffer.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.workspace.Env;
import com.alipay.zoloz.toyger.blob.model.Meta;
import com.drabelio.android.phone.zbehavior.R;
import com.drabelio.android.phone.zbehavior.R2;
import com.drabelio.android.phone.zbehavior.data.MotionData;
import com.drabelio.android.phone.zbehavior.data.SensorData;
import com.drabelio.android.phone.zbehavior.manager.BehaviorBlobManager;
import com.drabelio.android.phone.zbehavior.sensor.SensorCollectors;
import com.drabelio.android.phone.zbehavior.service.ZbehaviorRecordService;
import com.drabelio.android.phone.zbehavior.ui.UIState;
import com.drabelio.android.phone.zbehavior.view.TraceView;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drabelio.ap.com.toolkit.ui.TitleBar;

/**
 * Screen swipe behavior collection page.
 */
public class ZbehaviorScreenFragment extends BaseBehaviorFragment {
    /**
     * Touch points kept per page: a page's list is filled by addAll only when a swipe on that page
     * is accepted, and it is read later by generateContent.
     */
    private final List<MotionData> mCollectMotionData1 = new ArrayList<>();
    private final List<MotionData> mCollectMotionData2 = new ArrayList<>();
    /**
     * Flattened sensor samples per page, appended by the timer ticks; mCurrentPageNumber decides
     * which list a sample goes to.
     */
    private final List<JSONArray> mCollectSensorData1 = new ArrayList<>();
    private final List<JSONArray> mCollectSensorData2 = new ArrayList<>();
    /**
     * Guards the two sensor lists between timer ticks appending to them and initCollect clearing
     * them.
     */
    private final Object SENSOR_LOCK = new Object();
    /**
     * Size in pixels of the off-screen bitmap that path2Image draws the normalized trace onto.
     */
    int imgWidth = 224;
    int imgHeight = 224;
    /**
     * Divisors in calculateClientScore: each raw measure is divided by its maximum before
     * weighting, and values above the maximum are not capped, so a term can exceed its weight.
     */
    double maxCompressedSize = 10000;
    double maxPixelNumber = 6000;
    double maxAngleNumber = 20;
    double maxPointNumber = 400;
    double maxLength = 6;
    private LottieAnimationView mLottieAnimationView;
    private SensorCollectors mSensorCollectors;
    private CountDownTimer mCountDownTimer;
    private BehaviorBlobManager mBehaviorBlobManager;
    private ZbehaviorRecordService mRecordService;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound here, so the later lifecycle methods and endMotion rely on these fields
        // being set.
        super.onViewCreated(view, savedInstanceState);
        mTraceView = (TraceView) findViewById(R.id.traceView);
        mTextViewShow = (TextView) findViewById(R.id.textViewShow);
        mTitleBar = (TitleBar) findViewById(R.id.layout_titlebar);
        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.animation_view);
        // Animation failures are logged and swallowed, so the screen still works without the swipe
        // hint.
        try {
            mLottieAnimationView.setAnimation("drabelio_behavior_swipe.json");
            mLottieAnimationView.loop(true);
            mLottieAnimationView.playAnimation();
        } catch (Throwable throwable) {
            BioLog.e(throwable);
        }
        try {
            mTraceView.setAccessibilityTraversalBefore(R.id.layout_titlebar);
        } catch (Throwable throwable) {
            BioLog.e(throwable);
        }

        // The blob manager must exist before endMotion reaches generateScanBlob; it takes the
        // protocol format from Env and the upload manager's public key.
        mBehaviorBlobManager = new BehaviorBlobManager(
                Env.getProtocolFormat(getActivity()), mUploadManager.getPublicKey());

        mTextViewShow.setTextColor(R2.color.zbehavior_tip());
    }

    @Override
    public void onStart() {
        // Order matters: configuration is read first, then any previous trace is cleared and
        // sensor collection is stopped, and only then is the page tip shown and used as the trace
        // view's spoken description.
        super.onStart();
        //read parameter
        formatConfigs();
        //init motion
        resetMotionAndSensor();
        //refresh ui
        String tip = extractTipMessage();
        mTextViewShow.setText(tip);
        mTraceView.setContentDescription(tip);
    }

    @Override
    public void onResume() {
        super.onResume();
        forceSpecificAnnounce();
    }

    @Override
    public void onDestroy() {
        // Sensors and the timer are stopped before super runs; a failure there is logged, so
        // super.onDestroy is still reached.
        try {
            stopCollect();
        } catch (Throwable throwable) {
            BioLog.e(throwable);
        }
        super.onDestroy();
    }

    /**
     * get the right tips
     */
    private String extractTipMessage() {
        // Any input type other than "enroll", including null (equalsIgnoreCase(null) is false),
        // gets the verify tip; enroll shows tip 2 only on page 2.
        String tip;
        if ("enroll".equalsIgnoreCase(mInputType)) {
            if (mCurrentPageNumber == 2) {
                tip = R2.string.zbehavior_screen_enroll_tip_2();
            } else {
                tip = R2.string.zbehavior_screen_enroll_tip_1();
            }
        } else {
            tip = R2.string.zbehavior_screen_verify_tip_1();
        }
        return tip;
    }

    /**
     * start collecting data
     */
    private void initCollect() {
        // Called at the start of every swipe, so each swipe gets a new collector and a new timer;
        // stopCollect is what releases the previous ones.
        mSensorCollectors = new SensorCollectors(getActivity().getApplicationContext());

        // Runs for 15 minutes with a tick every 20 ms, and onFinish restarts it, so it keeps
        // sampling until stopCollect cancels it.
        mCountDownTimer = new CountDownTimer(15 * 60 * 1000, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips the tick once the activity is gone or finishing, or when the collector has
                // no data.
                if (getActivity() == null || getActivity().isFinishing() || mSensorCollectors == null || mSensorCollectors.getData() == null) {
                    return;
                }
                // Copies every sample that getData currently returns into a new SensorData, then
                // stores its flattened JSON array in the current page's list.
                for (int i = 0; i < mSensorCollectors.getData().size(); i++) {
                    SensorData sensorData = new SensorData();
                    SensorData orgSensorData = mSensorCollectors.getData().get(i);
                    sensorData.setBehavior(orgSensorData.getBehavior());
                    sensorData.setTimestamp(orgSensorData.getTimestamp());
                    sensorData.setX(orgSensorData.getX());
                    sensorData.setY(orgSensorData.getY());
                    sensorData.setZ(orgSensorData.getZ());
                    synchronized (SENSOR_LOCK) {
                        if (mCurrentPageNumber == 2) {
                            mCollectSensorData2.add(sensorData.flatData());
                        } else {
                            mCollectSensorData1.add(sensorData.flatData());
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                if (mCountDownTimer != null) {
                    mCountDownTimer.start();
                }
            }
        };
        //init cache
        synchronized (SENSOR_LOCK) {
            if (mCurrentPageNumber == 2) {
                mCollectSensorData2.clear();
            } else {
                mCollectSensorData1.clear();
            }
        }

        startCollect();
    }

    /**
     * Null-safe, so it can run before initCollect has ever created the collector or the timer.
     */
    private void stopCollect() {
        if (mSensorCollectors != null) {
            mSensorCollectors.destroy();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void startCollect() {
        if (mSensorCollectors != null) {
            mSensorCollectors.startListening();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    @Override
    protected void startMotion() {
        // Clears the previous swipe's points and stops old collection before initCollect starts
        // fresh sampling for this swipe.
        super.startMotion();
        //init motion
        resetMotionAndSensor();
        //start to collect data
        initCollect();

        // Removes the tip text set by onStart or endMotion from the trace view's description while
        // the swipe is in progress.
        mTraceView.setContentDescription(null);
    }

    @Override
    protected void endMotion() {
        //point count less than minimum
        if (mMotionData.size() < mCollModule.getNoiseData()) {
            String tip = extractTipMessage();
            mTextViewShow.setText(tip);
            mTraceView.setContentDescription(tip);
            mTraceView.announceForAccessibility(tip);
            //clear motion and sensor data
            resetMotionAndSensor();
            return;
        }
        //invalid value
        if (mMotionData.size() < mCollModule.getTooShort() || mMotionData.size() > mCollModule.getTooLong()) {
            if (mMotionData.size() < mCollModule.getTooShort()) {
                mTextViewShow.setText(R2.string.zbehavior_screen_too_short());
                mTraceView.setContentDescription(R2.string.zbehavior_screen_too_short());
                writeTooShortErrorRecord();
            }
            if (mMotionData.size() > mCollModule.getTooLong()) {
                mTextViewShow.setText(R2.string.zbehavior_screen_too_long());
                mTraceView.setContentDescription(R2.string.zbehavior_screen_too_long());
                writeTooLongErrorRecord();
            }
            //clear motion and sensor data
            mTraceView.announceForAccessibility(mTraceView.getContentDescription());
            resetMotionAndSensor();
            return;
        }
        // The client score check runs only for enrollment. If scoring throws, for example on an
        // empty list, the error is logged and the trace is still accepted.
        if ("enroll".equalsIgnoreCase(mInputType)) {
            try {
                Double score = calculateClientScore();
                // A low score reuses the too-short message on screen, but the error record written
                // is the too-simple one, carrying the score.
                if (score < mCollModule.getPatternScore()) {
                    mTextViewShow.setText(R2.string.zbehavior_screen_too_short());
                    mTraceView.setContentDescription(R2.string.zbehavior_screen_too_short());
                    writeTooSimpleErrorRecord(score.floatValue());
                    mTraceView.announceForAccessibility(mTraceView.getContentDescription());
                    resetMotionAndSensor();
                    return;
                }
            } catch (Throwable throwable) {
                BioLog.e(throwable);
            }
        }

        //1.two pages: the first page moves on to the second page
        if (mTotalPageNumber > 1) {
            // On page 1 of a two-page flow, the trace is saved and the page index is increased
            // before formatConfigs reads the configuration again; the method then returns without
            // uploading.
            if (mCurrentPageNumber == 1) {
                //save first page data and continue to second page
                mCollectMotionData1.addAll(mMotionData);
                /*
                the auxiliary parameter + 1 is also an identifier of the second page
                 */
                mCurrentPageNumberIndex++;
                //2.update parameter
                formatConfigs();
                //3.clear motion and sensor data
                resetMotionAndSensor();
                //refresh tip
                String tip = extractTipMessage();
                mTextViewShow.setText(tip);
                mTraceView.setContentDescription(tip);
                mTraceView.announceForAccessibility(tip);
                return;

            } else {
                //save second page data and finish the motion process
                mCollectMotionData2.addAll(mMotionData);
                resetMotionAndSensor();
            }
        } else {
            //save first page data and finish the motion process
            mCollectMotionData1.addAll(mMotionData);
        }
        //UI refresh
        playBeepSound();
        //encrypt
        isInQuerying = true;
        updateUI(UIState.UPLOADING);
        mContent = mBehaviorBlobManager.generateScanBlob(generateContent(), generateMeta(), "screen");
        mKey = mBehaviorBlobManager.getKey();
        mIsUTF8 = mBehaviorBlobManager.isUTF8();
        //upload
        upLoadImage();
    }

    @Override
    protected void handleFailRetry(BioUploadResult result) {
        // All four page buffers are cleared, so a retry collects every page again from empty.
        super.handleFailRetry(result);
        //clear cache
        mCollectMotionData1.clear();
        mCollectSensorData1.clear();
        mCollectMotionData2.clear();
        mCollectSensorData2.clear();
        //clear last data
        resetMotionAndSensor();
    }

    @Override
    protected String extractFailRetryMessage() {
        String failRetry;
        if ("enroll".equalsIgnoreCase(mInputType)) {
            failRetry = R2.string.zbehavior_screen_enroll_fail_retry();
        } else {
            failRetry = R2.string.zbehavior_screen_verify_fail_retry();
        }
        return failRetry;
    }

    @Override
    protected void hotReloadUI() {
        super.hotReloadUI();
        String title;
        if ("enroll".equalsIgnoreCase(mInputType)) {
            title = R2.string.zbehavior_screen_enroll_title();
        } else {
            title = R2.string.zbehavior_screen_verify_title();
        }
        mTitleBar.setText(title);
    }

    /**
     * Fetches the record service lazily on first use. It logs the point count, each point's first
     * coordinate pair as [x, y], and the tooShort threshold under the event
     * "zbehaviorClientError". Any failure is logged and ignored.
     */
    private void writeTooShortErrorRecord() {
        if (null == mRecordService) {
            mRecordService = BioServiceManager.getCurrentInstance().getBioService(ZbehaviorRecordService.class);
        }
        Map<String, String> infoMap = new HashMap<>();
        try {
            infoMap.put("pointCount", Integer.toString(mMotionData != null ? mMotionData.size() : 0));
            if (mMotionData != null) {
                int coordinateCount = mMotionData.size();
                JSONArray pointArray = new JSONArray();
                for (int pointIndex = 0; pointIndex < coordinateCount; pointIndex++) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(mMotionData.get(pointIndex).getCoordinate().get(0).get(0));
                    jsonArray.add(mMotionData.get(pointIndex).getCoordinate().get(0).get(1));
                    pointArray.add(jsonArray);
                }
                infoMap.put("pointArray", pointArray.toJSONString());
            }

            if (mCollModule != null) {
                infoMap.put("tooShort", Integer.toString(mCollModule.getTooShort()));
            }
            mRecordService.write("zbehaviorClientError", infoMap);
        } catch (Throwable throwable) {
            BioLog.e(throwable);
        }
    }

    /**
     * Same record as the too-short one, except that the thresholds part carries patternScore and
     * the computed clientScore, both only when mCollModule is set.
     */
    private void writeTooSimpleErrorRecord(float clientScore) {
        if (null == mRecordService) {
            mRecordService = BioServiceManager.getCurrentInstance().getBioService(ZbehaviorRecordService.class);
        }
        Map<String, String> infoMap = new HashMap<>();
        try {
            infoMap.put("pointCount", Integer.toString(mMotionData != null ? mMotionData.size() : 0));
            if (mMotionData != null) {
                int coordinateCount = mMotionData.size();
                JSONArray pointArray = new JSONArray();
                for (int pointIndex = 0; pointIndex < coordinateCount; pointIndex++) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(mMotionData.get(pointIndex).getCoordinate().get(0).get(0));
                    jsonArray.add(mMotionData.get(pointIndex).getCoordinate().get(0).get(1));
                    pointArray.add(jsonArray);
                }
                infoMap.put("pointArray", pointArray.toJSONString());
            }

            if (mCollModule != null) {
                infoMap.put("patternScore", Float.toString(mCollModule.getPatternScore()));
                infoMap.put("clientScore", Float.toString(clientScore));
            }
            mRecordService.write("zbehaviorClientError", infoMap);
        } catch (Throwable throwable) {
            BioLog.e(throwable);
        }
    }

    /**
     * Records only the point count and the tooLong threshold; it writes no point array.
     */
    private void writeTooLongErrorRecord() {
        if (null == mRecordService) {
            mRecordService = BioServiceManager.getCurrentInstance().getBioService(ZbehaviorRecordService.class);
        }
        Map<String, String> infoMap = new HashMap<>();
        try {
            infoMap.put("pointCount", Integer.toString(mMotionData != null ? mMotionData.size() : 0));
            if (mCollModule != null) {
                infoMap.put("tooLong", Integer.toString(mCollModule.getTooLong()));
            }
            mRecordService.write("zbehaviorClientError", infoMap);
        } catch (Throwable throwable) {
            BioLog.e(throwable);
        }
    }

    /**
     * Builds a JSON list with one map per page, each holding "collectMotionData" and
     * "collectSensorData". The page-2 map is added only when mTotalPageNumber is above 1.
     * fixMotionAction is applied to each motion list before it is serialised.
     */
    private byte[] generateContent() {
        // 1.generate json string data
        List<HashMap<String, Object>> pageDataList = new ArrayList<>();
        HashMap<String, Object> pageOneDataMap = new HashMap<>();
        fixMotionAction(mCollectMotionData1);
        pageOneDataMap.put("collectMotionData", mCollectMotionData1);
        pageOneDataMap.put("collectSensorData", mCollectSensorData1);
        pageDataList.add(pageOneDataMap);

        if (mTotalPageNumber > 1) {
            HashMap<String, Object> pageTwoDataMap = new HashMap<>();
            fixMotionAction(mCollectMotionData2);
            pageTwoDataMap.put("collectMotionData", mCollectMotionData2);
            pageTwoDataMap.put("collectSensorData", mCollectSensorData2);
            pageDataList.add(pageTwoDataMap);
        }
        String strData = JSON.toJSONString(pageDataList);
        // 2.convert to UTF-8 bytes
        try {
            // Returns null if UTF-8 is reported unsupported; the result is passed straight to
            // generateScanBlob.
            return strData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            BioLog.e(e);
            return null;
        }
    }

    /**
     * The blob meta carries the bis token and the current retry count as a string under "retry".
     */
    private Meta generateMeta() {
        Meta meta = new Meta();
        meta.invtpType = "normal";
        meta.bisToken = mBisToken;
        meta.extInfo = new HashMap<>();
        meta.extInfo.put("retry", String.valueOf(mCurrentRetryTimes));
        return meta;
    }

    /**
     * Resets only the current swipe: its points, the drawn trace, and the running sensor
     * collection. The per-page buffers are left untouched.
     */
    private void resetMotionAndSensor() {
        mMotionData.clear();
        mTraceView.reset();
        stopCollect();
    }

    /******************************** behavior image check start ********************************/

    // the client score rule
    public Double calculateClientScore() {

        List<List<Double>> preData = preprocess(mMotionData);

        // 1. generate image and get compressedSize and pixelCount
        List<Double> imageResult = path2Image(preData);
        Double compressedSize = imageResult.get(0);
        Double pixelCount = imageResult.get(1);

        // 2. angle number
        Double angleNumber = angleCalculate(preData);

        // 3. point number
        Double pointNumber = Double.valueOf(preData.size());

        // 4. length
        Double length = lengthCalculate(preData);

        // 5. score
        return compressedSize * 0.35 / maxCompressedSize + pixelCount * 0.35 / maxPixelNumber + angleNumber * 0.1 / maxAngleNumber + pointNumber * 0.05 / maxPointNumber + length * 0.15 / maxLength;
    }

    // length
    public Double lengthCalculate(List<List<Double>> preData) {
        // Sums the Euclidean distances between consecutive normalized points, so a length of 1 is
        // roughly one side of the padded square box. With fewer than two points the loop does not
        // run and the length is 0.
        Double length = 0.0;
        for (int ii = 0; ii < preData.size() - 1; ii++) {
            Double x1 = preData.get(ii).get(0);
            Double x2 = preData.get(ii + 1).get(0);
            Double y1 = preData.get(ii).get(1);
            Double y2 = preData.get(ii + 1).get(1);
            length += Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        }
        return length;
    }

    // angle number
    public Double angleCalculate(List<List<Double>> preData) {
        // Throws when preData is empty, because of get(0). Consecutive duplicate points are
        // dropped by comparing each point with the last one kept; point 0 is then skipped in the
        // loop because it equals x0.
        int angle_num = 0;
        List<Double> x0 = preData.get(0);
        List<List<Double>> cleanData = new ArrayList<>();
        cleanData.add(x0);
        for (List<Double> point : preData) {
            if (!point.equals(cleanData.get(cleanData.size() - 1))) {
                cleanData.add(point);
            }
        }
        // start index of the reference segment, moved to the current segment after each turn
        // It starts at the first segment, so that a reversal at the first corner counts once.
        int refIndex = 0;
        // Counts turns sharper than 90 degrees between the reference segment and the current
        // segment. For example, points (0,0), (1,0), (2,0), (1,0): the third segment points
        // opposite to segment 0, acos(-1) = pi, so the count becomes 1 and the reference moves to
        // segment 2.
        for (int ii = 0; ii < cleanData.size() - 1; ii++) {
            double x1 = cleanData.get(refIndex).get(0);
            double y1 = cleanData.get(refIndex).get(1);
            double x2 = cleanData.get(refIndex + 1).get(0);
            double y2 = cleanData.get(refIndex + 1).get(1);
            double x3 = cleanData.get(ii).get(0);
            double y3 = cleanData.get(ii).get(1);
            double x4 = cleanData.get(ii + 1).get(0);
            double y4 = cleanData.get(ii + 1).get(1);
            // Guards the divisions by len and len_0 against zero-length segments.
            if ((x1 != x2 || y1 != y2) && (x3 != x4 || y3 != y4)) {
                double arrx = x2 - x1;
                double arry = y2 - y1;
                double arrx_0 = x4 - x3;
                double arry_0 = y4 - y3;
                double len = Math.sqrt(arrx * arrx + arry * arry);
                double len_0 = Math.sqrt(arrx_0 * arrx_0 + arry_0 * arry_0);
                double arccos_0 = Math.acos(arrx / len * (arrx_0 / len_0) + arry / len * (arry_0 / len_0));
                if (arccos_0 > Math.PI / 2) {
                    angle_num++;
                    refIndex = ii;
                }
            }
        }
        return angle_num * 1.0;
    }

    // change path to jpeg
    // can get the compressed size and the number of pixels with a zero blue channel
    public List<Double> path2Image(List<List<Double>> preData) {
        // Draws the trace as black 5-pixel lines on a white 224x224 RGB_565 bitmap, with
        // coordinates in [0, 1] scaled to pixels. It returns the JPEG byte size at quality 100 and
        // the number of bitmap pixels whose blue channel is 0; a busier drawing gives larger
        // values for both.
        int width = imgWidth;
        int height = imgHeight;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 255, 255));
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

        paint.setColor(Color.rgb(0,0,0));
        paint.setStrokeWidth(5);
        for (int ii = 0; ii < preData.size() - 1; ii++) {
            int x1 = (int)(preData.get(ii).get(0) * width);
            int y1 = (int)(preData.get(ii).get(1) * height);
            int x2 = (int)(preData.get(ii + 1).get(0) * width);
            int y2 = (int)(preData.get(ii + 1).get(1) * height);

            canvas.drawLine(x1, y1, x2, y2, paint);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Any compression exception is swallowed, and the size is then whatever had been
            // written to the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        catch (Exception e) {
        }
        Double compressedSize = baos.size() * 1.0;

        Double pixelNumber = 0.0;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int value : pixels) {
            // getPixels returns ARGB ints, so shifting left 24 and back keeps only the low byte,
            // which is blue. Blue is 255 on the white background and 0 on the black stroke.
            if ((value << 24 >> 24 & 0xFF) == 0) {
                pixelNumber += 1;
            }
        }

        List<Double> resultList = new ArrayList<>();
        resultList.add(compressedSize);
        resultList.add(pixelNumber);

        return resultList;

    }

    // preprocess client data
    public List<List<Double>> preprocess(List<MotionData> coord) {
        // Uses only the first coordinate pair of each MotionData. Collections.max and
        // Collections.min throw on an empty list, so at least one point is required.
        Double x_max;
        Double x_min;
        Double y_max;
        Double y_min;
        List<List<Double>> pre_coord = new ArrayList<>();
        List<Double> x_list = new ArrayList<>();
        List<Double> y_list = new ArrayList<>();
        for (MotionData motionData : coord) {
            List<List<Float>> inner = motionData.getCoordinate();
            List<Double> new_inner = new ArrayList<>();
            new_inner.add((double) inner.get(0).get(0));
            new_inner.add((double) inner.get(0).get(1));
            pre_coord.add(new_inner);
            x_list.add(new_inner.get(0));
            y_list.add(new_inner.get(1));
        }

        x_max = Collections.max(x_list);
        x_min = Collections.min(x_list);

        y_max = Collections.max(y_list);
        y_min = Collections.min(y_list);

        // Widens the shorter side of the bounding box equally on both ends so that the box is
        // square and the drawing keeps its aspect ratio. For example, x from 100 to 300 and y from
        // 50 to 100 give delta 75, so y runs from -25 to 175.
        if (x_max - x_min > y_max - y_min) {
            Double delta = ((x_max - x_min) - (y_max - y_min)) / 2.0;
            y_max += delta;
            y_min -= delta;
        } else {
            Double delta = ((y_max - y_min) - (x_max - x_min)) / 2.0;
            x_max += delta;
            x_min -= delta;
        }
        // The 10-unit margin keeps strokes off the image edge, and it also keeps the divisor at 20
        // or more even for a single point. Continuing the example, both spans become 220, and the
        // point (100, 50) maps to about (0.045, 0.386).
        x_max += 10;
        y_max += 10;
        x_min -= 10;
        y_min -= 10;

        // normalization from [0, 0] to [1, 1]
        // keep h/w ratio
        List<List<Double>> cal_pre_coord = new ArrayList<>();
        for (int ii = 0; ii < pre_coord.size(); ii++) {
            List<Double> inner = pre_coord.get(ii);
            List<Double> new_inner = new ArrayList<>();
            new_inner.add((inner.get(0) - x_min) / (x_max - x_min));
            new_inner.add((inner.get(1) - y_min) / (y_max - y_min));
            cal_pre_coord.add(new_inner);
        }

        return cal_pre_coord;
    }

    /******************************** behavior image check end ********************************/
}
