package com.telvivo.recordnote.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from default config.
  public static final String APPLICATION_ID = "com.telvivo.recordnote.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "v1.0";
  // Fields from the variant
  public static final String PREFERENCE_NAME = "biu_axq_pref";
  public static final String BASE_URL = System.getProperty("base.url", "http://203.0.113.10");
  public static final String TAG = "AnxinCircle";
  public static final boolean LOG_DEBUG = false;
  // Fields from build type: release
  public static final boolean DEBUG = false;
}
