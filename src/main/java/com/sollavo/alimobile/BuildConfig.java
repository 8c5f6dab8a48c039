package com.sollavo.alimobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sollavo.alimobile";
  public static final String BUILD_TYPE = "release";
  public static final String COMMIT_ID = "9ad74b8";
  public static final String BUILD_TIME = "1699430955";
}
