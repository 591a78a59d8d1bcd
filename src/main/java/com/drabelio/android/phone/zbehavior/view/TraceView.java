/*
 * Keeps one Path across touch events: ACTION_DOWN starts a new subpath at the first pointer, and
 * every other action draws a line from the previous point. Each event invalidates the view, so
 * onDraw repaints the whole path, and earlier swipes stay on screen until reset().
 */
package com.drabelio.android.phone.zbehavior.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The swipe area: draws the finger's path as it moves.
 */
public class TraceView extends View {
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(21, 101, 192));
        mPaint.setStyle(Paint.Style.STROKE);
        // 8 dp in pixels, for example 16 px at density 2.
        mPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * clears the drawn path
     */
    public void reset() {
        mPath.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPath.moveTo(event.getX(), event.getY());
        } else {
            mPath.lineTo(event.getX(), event.getY());
        }
        invalidate();
        // True for every action, so each event is reported as handled.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }
}
