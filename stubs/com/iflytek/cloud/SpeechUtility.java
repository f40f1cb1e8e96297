/*
 * Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechUtility (not on Maven Central). It
 * reads the "key=value," parameter string; recognizers need its appid (see SpeechRecognizer).
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    static final Map<String, String> params = new HashMap<>();

    public static SpeechUtility createUtility(Context context, String param) {
        params.clear();
        for (String pair : param.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return new SpeechUtility();
    }

    static boolean hasAppId() {
        String id = params.get("appid");
        return id != null && !id.isEmpty() && !id.equals("null");
    }
}
