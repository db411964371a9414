package com.nortatro.musicplayerflatdesign;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortatro.musicplayerflatdesign";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.44";
  public static final int VERSION_CODE = 45;
}
