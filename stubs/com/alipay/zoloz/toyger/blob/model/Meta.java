package com.alipay.zoloz.toyger.blob.model;

import java.util.Map;

/**
 * Stand-in for the framework's blob meta: what the server needs beside the content.
 */
public class Meta {
    public String invtpType;
    public String bisToken;
    public Map<String, String> extInfo;
}
