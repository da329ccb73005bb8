/*
 * Holds app-wide values: server URLs built from BuildConfig.BASE_URL, a table of alert-type
 * labels, and two mutable statics defaulting to false and 720.
 */
package com.telvivo.recordnote.android;

public class F {

    public static final String BASE_URL = BuildConfig.BASE_URL + "/llyw/";
    public static final String BASE_IMAGE_URL = BuildConfig.BASE_URL + "/llyw/downloadFile.do?id=";

    public static final String[] sharkTypes = {"没有报警", "声音", "光", "震动", "声音和光", "声音和震动", "光和震动",
            "声音、光、震动"};

    public static boolean addMainBluetoothDevice = false;
    public static int screenWidth = 720;
}
