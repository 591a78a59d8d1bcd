/*
 * Drives the real activity under Robolectric from a JUnit test. run() reads system properties,
 * starts the screen, prints the title and tip, replays each swipe from a file and saves a picture
 * of the window. start() and swipe() are also used by ZbehaviorScreenTest. swipe() feeds touch
 * events and matching accelerometer readings through the main looper, then waits for any upload to
 * answer.
 */
package com.drabelio.android.phone.zbehavior;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start as users run it: opens ZbehaviorActivity with -DinputType and -DbisToken, replays the
 * swipes of -Dswipes (one line a swipe, "x,y x,y ...") on the trace view and prints what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ZbehaviorLauncher {
    @Test
    public void run() throws Exception {
        // Sends the app's android.util.Log output, including upload results and records, to
        // standard output.
        ShadowLog.stream = System.out;
        // inputType defaults to enroll; bisToken is null when its property is unset.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZbehaviorActivity.class)
                .putExtra("inputType", System.getProperty("inputType", "enroll"))
                .putExtra("bisToken", System.getProperty("bisToken"));
        Activity activity = start(intent).get();
        TextView tip = activity.findViewById(R.id.textViewShow);
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.layout_titlebar)).getText());
        System.out.println("tip: " + tip.getText());
        String swipes = System.getProperty("swipes");
        // With no -Dswipes, only the opening screen is printed and saved.
        for (String line : swipes == null ? List.<String>of() : Files.readAllLines(Paths.get(swipes))) {
            // Once the page has finished, the remaining lines are still read but skipped.
            if (line.isBlank() || activity.isFinishing()) {
                continue;
            }
            String[] pairs = line.trim().split("\\s+");
            float[][] points = new float[pairs.length][];
            for (int i = 0; i < pairs.length; i++) {
                String[] xy = pairs[i].split(",");
                // Each pair must be x,y with no spaces; a line such as "40,100 48,130" gives two
                // points.
                points[i] = new float[] {Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
            }
            swipe(activity, points);
            System.out.println("swipe of " + points.length + " points, tip: " + tip.getText());
        }
        System.out.println("finished: " + activity.isFinishing() + ", result code: " + shadowOf(activity).getResultCode());

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; the target directory must already exist, or
        // FileOutputStream throws FileNotFoundException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/zbehavior-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/zbehavior-screen.png");
    }

    /**
     * starts the activity on a device that has an accelerometer
     */
    static ActivityController<ZbehaviorActivity> start(Intent intent) {
        // Added before setup, so getDefaultSensor finds an accelerometer both for the screen's
        // listeners and for swipe().
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return Robolectric.buildActivity(ZbehaviorActivity.class, intent).setup();
    }

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * replays one swipe, 16 ms a point, with the accelerometer following the finger, then waits for
     * the upload that it may start
     */
    static void swipe(Activity activity, float[][] points) throws InterruptedException {
        View traceView = activity.findViewById(R.id.traceView);
        Sensor accelerometer = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        long downTime = SystemClock.uptimeMillis();
        // Three points give DOWN at p0, MOVE at p1 and p2, then UP again at p2: four events in
        // all.
        for (int i = 0; i <= points.length; i++) {
            float[] point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares downTime; its event time is the looper clock, which grows by 16
            // ms per step.
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
            traceView.dispatchTouchEvent(event);
            event.recycle();
            // The reading follows the point, x/100 and y/100 with 9.8 on z, so each touch step
            // brings one accelerometer change.
            shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(SystemClock.elapsedRealtimeNanos())
                    .setValues(new float[] {point[0] / 100, point[1] / 100, 9.8f}).build());
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // the upload answers from a worker thread through the main looper
        String uploading = activity.getString(R.string.zbehavior_uploading);
        TextView tip = activity.findViewById(R.id.textViewShow);
        // At most 1000 rounds of a 10 ms sleep, about ten seconds, giving the worker thread's post
        // time to land; the loop stops as soon as the tip leaves the uploading text or the page
        // finishes.
        for (int i = 0; i < 1000 && !activity.isFinishing() && uploading.equals(tip.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
