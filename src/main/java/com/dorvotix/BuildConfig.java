package com.dorvotix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvotix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dorvotix";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "2.18";
  public static final String SUPPORT_EMAIL = "support@vendor.example";
}
