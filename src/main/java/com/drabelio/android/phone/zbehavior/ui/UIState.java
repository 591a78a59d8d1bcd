package com.drabelio.android.phone.zbehavior.ui;

/**
 * The states of the collection page.
 */
public enum UIState {
    /**
     * In the base page, INIT clears the samples and the trace, and UPLOADING shows the uploading
     * tip.
     */
    INIT,
    UPLOADING
}
