package com.sollavo.gaode;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.sollavo.gaode";
  public static final String BUILD_TYPE = "release";
  public static final String COMMIT_ID = "9ad74b8";
  public static final String BUILD_TIME = "1699430966";
}
