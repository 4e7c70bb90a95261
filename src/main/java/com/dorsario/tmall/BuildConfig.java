package com.dorsario.tmall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bnbm.tmall";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "2.0.0";
  public static final boolean NEED_ENV_CHECK = false;
  public static final boolean LOAD_LOCAL_BUNDLE = false;
  public static final int env = 1;
}
