package br.com.solvorix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.solvorix";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "01.02.04";
  public static final int VERSION_CODE = 10204;
}
