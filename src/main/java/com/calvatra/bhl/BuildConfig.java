package com.calvatra.bhl;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvatra.bhl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bohai";
  public static final int VERSION_CODE = 306027;
  public static final String VERSION_NAME = "3.6.27";
  public static final boolean TEST_MODE = false;
}
