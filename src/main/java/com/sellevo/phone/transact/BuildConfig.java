package com.sellevo.phone.transact;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sellevo.phone.transact";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 74;
}
