package com.alipay.mobile.security.bio.utils;

import android.util.Log;

/**
 * Stand-in for the framework's log: errors go to the Android log.
 */
public class BioLog {
    public static void e(Throwable throwable) {
        Log.e("BioLog", String.valueOf(throwable), throwable);
    }
}
