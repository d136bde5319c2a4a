/**
 * Automatically generated file. DO NOT MODIFY
 */
package cn.valririo.www.android_phone_pos;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.valririo.www.android_phone_pos";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.3.0.10";
  // Fields from build type: release
  public static final int[] ADD_PAY_CODES = {};
  public static final boolean HAS_THIRD_PARTY_PAY = false;
}
