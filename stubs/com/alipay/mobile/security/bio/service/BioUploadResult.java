package com.alipay.mobile.security.bio.service;

/**
 * Stand-in for the framework's upload result: the server's code and message.
 */
public class BioUploadResult {
    public static final int SUCCESS = 0;
    public static final int REFUSED = 1;
    public final int code;
    public final String message;

    public BioUploadResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
