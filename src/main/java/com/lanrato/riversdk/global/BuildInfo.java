/*
 * Compile-time build constants for a release build of the partner channel, with version name 1.0
 * and version code 1.
 */
package com.lanrato.riversdk.global;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.lanrato.riversdk.global";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "partner";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
