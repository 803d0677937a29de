package com.u776.poke.android.vs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.u776.poke.android.vs";
  public static final String BUILD_TYPE = "debug";
}
