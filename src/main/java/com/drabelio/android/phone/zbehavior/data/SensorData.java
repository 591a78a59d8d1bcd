package com.drabelio.android.phone.zbehavior.data;

import com.alibaba.fastjson.JSONArray;

import java.util.Arrays;

/**
 * One motion sensor reading: the sensor type, the time and the three axes.
 */
public class SensorData {
    /**
     * This holds the Android sensor type, as set from event.sensor.getType().
     */
    private int behavior;
    /**
     * Uptime milliseconds, the same clock as MotionData.
     */
    private long timestamp;
    private float x;
    private float y;
    private float z;

    public int getBehavior() {
        return behavior;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    /**
     * the reading as [behavior, timestamp, x, y, z]
     */
    public JSONArray flatData() {
        // Readers take the values by position, so this order is part of the data format.
        return new JSONArray(Arrays.asList(behavior, timestamp, x, y, z));
    }
}
