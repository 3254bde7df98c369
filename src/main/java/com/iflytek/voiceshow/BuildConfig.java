package com.iflytek.voiceshow;

/**
 * Fields from build type: debug
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.iflytek.voiceshow16";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1635;
  public static final String VERSION_NAME = "1.6.35";
  public static final String BASE_URL = "http://203.0.113.1:18000/DiyRing31ClientProxyService/";
}
