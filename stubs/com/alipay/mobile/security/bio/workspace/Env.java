package com.alipay.mobile.security.bio.workspace;

import android.content.Context;

/**
 * Stand-in for the framework's environment: this build writes its blobs in the JSON protocol.
 */
public class Env {
    public static final int PROTOCOL_FORMAT_JSON = 2;

    public static int getProtocolFormat(Context context) {
        return PROTOCOL_FORMAT_JSON;
    }
}
