package com.telvivo.recordnote.android.utils;

import java.util.HashMap;
import java.util.Map;

public class Datas {
    /**
     * Form fields from alternating key, value. A null value leaves its key out.
     */
    public static Map<String, String> paramsOf(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }
}
