/*
 * Checks the screen end to end under Robolectric through ZbehaviorLauncher. It covers each mode's
 * title, tip and colour, and the refusal of noisy, short, long and straight swipes. It also covers
 * the page change after a good enroll swipe, the preprocess and angleCalculate rules, a successful
 * two-page enroll upload, the retry limit on refusals and sensor unregistering on destroy. Each
 * test opens a fresh activity and reads the screen's text views and log tags.
 */
package com.drabelio.android.phone.zbehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.drabelio.android.phone.zbehavior.data.MotionData;
import com.drabelio.android.phone.zbehavior.fragment.BaseBehaviorFragment;
import com.drabelio.android.phone.zbehavior.fragment.ZbehaviorScreenFragment;
import com.drabelio.android.phone.zbehavior.service.ZbehaviorRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZbehaviorScreenTest {
    /**
     * A null bisToken is passed as it is; start() adds an accelerometer and brings the activity up
     * to resumed.
     */
    private static ActivityController<ZbehaviorActivity> open(String inputType, String bisToken) {
        return ZbehaviorLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ZbehaviorActivity.class)
                .putExtra("inputType", inputType).putExtra("bisToken", bisToken));
    }

    private static void assertShows(Activity activity, int viewId, int stringId) {
        assertEquals(activity.getString(stringId), ((TextView) activity.findViewById(viewId)).getText().toString());
    }

    // n points to the right, going up and down every five points when zigzag
    private static float[][] points(int n, boolean zigzag) {
        float[][] points = new float[n][];
        for (int i = 0; i < n; i++) {
            // For example, i = 0 gives (40, 100), i = 5 the peak (80, 250), and i = 10 is back at
            // (120, 100); without zigzag, y stays 100.
            points[i] = new float[] {40 + 8 * i, 100 + (zigzag ? 30 * Math.min(i % 10, 10 - i % 10) : 0)};
        }
        return points;
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // An empty string stands for no log line under the tag.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void opensWithTitleAndTipOfEachMode() {
        Activity enroll = open("enroll", "t").get();
        assertShows(enroll, R.id.layout_titlebar, R.string.zbehavior_screen_enroll_title);
        assertShows(enroll, R.id.textViewShow, R.string.zbehavior_screen_enroll_tip_1);
        assertEquals(enroll.getColor(R.color.zbehavior_tip),
                ((TextView) enroll.findViewById(R.id.textViewShow)).getCurrentTextColor());
        Activity verify = open("verify", "t").get();
        assertShows(verify, R.id.layout_titlebar, R.string.zbehavior_screen_verify_title);
        assertShows(verify, R.id.textViewShow, R.string.zbehavior_screen_verify_tip_1);
    }

    @Test
    public void refusesNoiseShortLongAndSimpleSwipes() throws Exception {
        Activity activity = open("enroll", "t").get();
        // Two points make three samples, which are dropped without a tip change or a record.
        ZbehaviorLauncher.swipe(activity, points(2, true));
        assertShows(activity, R.id.textViewShow, R.string.zbehavior_screen_enroll_tip_1);
        assertEquals("", lastLog(ZbehaviorRecordService.TAG));
        ZbehaviorLauncher.swipe(activity, points(6, true));
        // Six points make seven samples, and the record carries the tooShort value 10.
        assertShows(activity, R.id.textViewShow, R.string.zbehavior_screen_too_short);
        assertTrue(lastLog(ZbehaviorRecordService.TAG).contains("\"tooShort\":\"10\""));
        ZbehaviorLauncher.swipe(activity, points(64, true));
        // Sixty-four points make 65 samples, and the record carries tooLong 60.
        assertShows(activity, R.id.textViewShow, R.string.zbehavior_screen_too_long);
        assertTrue(lastLog(ZbehaviorRecordService.TAG).contains("\"tooLong\":\"60\""));
        ZbehaviorLauncher.swipe(activity, points(20, false));
        // Twenty straight points make 21 samples; with no turns the swipe is refused on pattern
        // and shows the too-short tip, and its record holds patternScore 0.4 and a clientScore.
        assertShows(activity, R.id.textViewShow, R.string.zbehavior_screen_too_short);
        assertTrue(lastLog(ZbehaviorRecordService.TAG).contains("\"patternScore\":\"0.4\""));
        assertTrue(lastLog(ZbehaviorRecordService.TAG).contains("clientScore"));
    }

    @Test
    public void goodEnrollSwipeMovesToPageTwo() throws Exception {
        Activity activity = open("enroll", "t").get();
        ZbehaviorLauncher.swipe(activity, points(20, true));
        // Enroll has at least two pages, so one accepted swipe moves to page two's tip without
        // finishing.
        assertShows(activity, R.id.textViewShow, R.string.zbehavior_screen_enroll_tip_2);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scoreRulesNormalizeSquareAndCountReversals() {
        ZbehaviorScreenFragment fragment = (ZbehaviorScreenFragment)
                open("enroll", "t").get().getFragmentManager().findFragmentById(android.R.id.content);
        MotionEvent first = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0);
        // The y range 50..150 is padded around its midpoint 100 to 0..200, so y = 50 maps to (50 +
        // 10) / 220 and x = 100 to (100 - 100 + 10) / 220.
        MotionEvent second = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 150, 0);
        // x spans 200, so y is padded to 200 too; then 10 of margin on every side
        assertEquals(Arrays.asList(Arrays.asList(10 / 220.0, 60 / 220.0), Arrays.asList(210 / 220.0, 160 / 220.0)),
                fragment.preprocess(Arrays.asList(new MotionData(first), new MotionData(second))));
        // right, back left, right again: two reversals; repeated points are skipped; one at the first corner counts once
        assertEquals(2.0, fragment.angleCalculate(Arrays.asList(Arrays.asList(0.0, 0.0), Arrays.asList(1.0, 0.0),
                Arrays.asList(2.0, 0.0), Arrays.asList(2.0, 0.0), Arrays.asList(1.0, 0.1), Arrays.asList(0.0, 0.2),
                Arrays.asList(1.0, 0.3), Arrays.asList(2.0, 0.4))), 0);
        // After preprocess the points are A, B, B, A; the repeat drops out, leaving one reversal
        // at B.
        assertEquals(1.0, fragment.angleCalculate(fragment.preprocess(Arrays.asList(new MotionData(first),
                new MotionData(second), new MotionData(second), new MotionData(first)))), 0);
        // a path of two distinct points has one segment and no turn
        assertEquals(0.0, fragment.angleCalculate(Arrays.asList(Arrays.asList(0.0, 0.0), Arrays.asList(1.0, 0.0))), 0);
    }

    @Test
    public void enrollUploadsBothPagesDecryptedByTheServer() throws Exception {
        Activity activity = open("enroll", "T9").get();
        // Two accepted swipes fill both enroll pages and start the upload.
        ZbehaviorLauncher.swipe(activity, points(20, true));
        ZbehaviorLauncher.swipe(activity, points(20, true));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Each page holds 21 samples from 20 points, and the sensor count must be positive, so the
        // accelerometer readings reach the upload.
        assertTrue(lastLog(BaseBehaviorFragment.TAG).matches("upload result 0: accepted: bisToken T9, .*"
                + "page 1: 21 points, [1-9]\\d* sensor samples; page 2: 21 points, [1-9]\\d* sensor samples"));
    }

    @Test
    public void refusedUploadRetriesThenCancels() throws Exception {
        // A null bisToken makes the upload service refuse; in verify mode one good swipe is enough
        // to upload.
        Activity activity = open("verify", null).get();
        ZbehaviorLauncher.swipe(activity, points(20, true));
        assertShows(activity, R.id.textViewShow, R.string.zbehavior_screen_verify_fail_retry);
        assertTrue(lastLog(BaseBehaviorFragment.TAG).contains("refused"));
        ZbehaviorLauncher.swipe(activity, points(20, true));
        // The second refusal's message echoes a retry count of 1.
        assertTrue(lastLog(BaseBehaviorFragment.TAG).contains("{\"retry\":\"1\"}"));
        assertFalse(activity.isFinishing());
        ZbehaviorLauncher.swipe(activity, points(20, true));
        // The third refusal pushes the count past MAX_RETRY_TIMES and cancels.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void destroyUnregistersSensors() {
        ActivityController<ZbehaviorActivity> controller = open("verify", "t");
        // A single DOWN is enough to have sensor listeners registered on the manager.
        controller.get().findViewById(R.id.traceView).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertFalse(shadowOf(ZbehaviorLauncher.sensorManager()).getListeners().isEmpty());
        controller.destroy();
        assertTrue(shadowOf(ZbehaviorLauncher.sensorManager()).getListeners().isEmpty());
    }
}
