package com.drabelio.android.phone.zbehavior;

/**
 * The ids of the views that the screen looks up, taken from the R that aapt generates.
 */
public final class ZR {
    public static final class id {
        public static final int traceView = R.id.traceView;
        public static final int textViewShow = R.id.textViewShow;
        public static final int layout_titlebar = R.id.layout_titlebar;
        public static final int animation_view = R.id.animation_view;
    }
}
