package com.velbefen.product.newk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velbefen.product.newk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "HuaWei";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "2.0.2";

    public static final boolean enableLog = true;
}
