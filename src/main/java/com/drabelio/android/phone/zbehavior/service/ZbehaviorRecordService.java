package com.drabelio.android.phone.zbehavior.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Writes the screen's records, one log line each.
 */
public class ZbehaviorRecordService {
    public static final String TAG = "ZbehaviorRecord";

    public void write(String event, Map<String, String> info) {
        // info is written as a JSON object with quoted values, e.g. {"tooShort":"10"}.
        Log.i(TAG, event + " " + JSON.toJSONString(info));
    }
}
