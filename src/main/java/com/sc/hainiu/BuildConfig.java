package com.sc.hainiu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.sc.hainiu";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "sdk";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2";
  public static final double VER = 1.2;
}
