package com.bravafen.yatapp;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bravafen.yatapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Rms";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.0.15";
}
