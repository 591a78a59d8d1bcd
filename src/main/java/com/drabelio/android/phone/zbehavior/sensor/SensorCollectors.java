package com.drabelio.android.phone.zbehavior.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.drabelio.android.phone.zbehavior.data.SensorData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Listens to the motion sensors that the device has and keeps the latest reading of each.
 */
public class SensorCollectors implements SensorEventListener {
    /**
     * Types the device lacks are skipped, so getData may hold fewer than three readings.
     */
    private static final int[] SENSOR_TYPES = {
            Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD};
    private final SensorManager mSensorManager;
    /**
     * One entry per type, and a newer reading replaces the older one. The TreeMap orders them by
     * type: accelerometer (1), then magnetic field (2), then gyroscope (4).
     */
    private final Map<Integer, SensorData> mLatestData = new TreeMap<>();

    public SensorCollectors(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void startListening() {
        for (int type : SENSOR_TYPES) {
            Sensor sensor = mSensorManager.getDefaultSensor(type);
            if (sensor != null) {
                // SENSOR_DELAY_GAME is the rate these readings are asked for.
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * the latest reading of each sensor, ordered by sensor type
     */
    public List<SensorData> getData() {
        // A copy, so later readings do not change a list already handed out.
        return new ArrayList<>(mLatestData.values());
    }

    public void destroy() {
        // After this, no readings arrive and getData is empty.
        mSensorManager.unregisterListener(this);
        mLatestData.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorData sensorData = new SensorData();
        sensorData.setBehavior(event.sensor.getType());
        // Stamped on the clock of the touch samples, so that readings and points line up.
        sensorData.setTimestamp(SystemClock.uptimeMillis());
        // These three sensor types all report three axis values.
        sensorData.setX(event.values[0]);
        sensorData.setY(event.values[1]);
        sensorData.setZ(event.values[2]);
        mLatestData.put(sensorData.getBehavior(), sensorData);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //readings are kept whatever their accuracy
    }
}
