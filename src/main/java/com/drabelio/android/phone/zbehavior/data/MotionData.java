/*
 * Copies the values out of a MotionEvent when it is built, so a sample stays valid after the event
 * is recycled. The action is kept raw, pointer index bits included, until setAction replaces it
 * with the masked value.
 */
package com.drabelio.android.phone.zbehavior.data;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One touch sample: its action, its time and one [x, y] pair per pointer.
 */
public class MotionData {
    private int action;
    private final long timestamp;
    private final List<List<Float>> coordinate = new ArrayList<>();

    public MotionData(MotionEvent event) {
        action = event.getAction();
        timestamp = event.getEventTime();
        for (int i = 0; i < event.getPointerCount(); i++) {
            // Entry i holds pointer index i, in view pixels.
            coordinate.add(Arrays.asList(event.getX(i), event.getY(i)));
        }
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<List<Float>> getCoordinate() {
        return coordinate;
    }
}
