package com.u776.poke.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.u776.poke.android";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "30.18.6842";
  public static final int VERSION_CODE = 3018;
}
