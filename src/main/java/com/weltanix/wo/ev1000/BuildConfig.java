package com.weltanix.wo.ev1000;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.lmc.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lmc";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "5.0";
}
