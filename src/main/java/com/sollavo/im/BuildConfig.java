package com.sollavo.im;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.sollavo.im";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "basic";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "2.2.6";
  public static final String COMMIT_ID = "d17ba10";
  // Field from product flavor: basic
  public static final String PRODUCT_FLAVOR = "basic";
}
