package com.galvator.utilitypanel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galvator.utilitypanel";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 400007;
  public static final String VERSION_NAME = "4.1.0";
}
