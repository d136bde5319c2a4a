/*
 * Holds shared constants: a three-element int array, an empty int array, a boolean build flag and
 * Boolean objects. The four always* fields alias trueValue or falseValue, which Boolean.valueOf
 * resolves to the cached Boolean.TRUE and Boolean.FALSE.
 */
package cn.valririo.www.android_phone_pos;

public final class Constants {

  
  public static final int[] testValues = new int[]{-177, -309, 105};

  
  public static final Boolean trueValue = Boolean.valueOf(true);

  
  public static final Boolean falseValue = Boolean.valueOf(false);

  
  public static final int[] emptyArray = new int[]{};

  
  public static final Boolean alwaysTrue = trueValue;

  
  public static final Boolean alwaysTrueCopy = alwaysTrue;

  
  public static final Boolean alwaysFalse = falseValue;

  
  public static final Boolean alwaysFalseCopy = alwaysFalse;

  // Build flag: this build is the domestic edition.
  public static final boolean internationalEdition = false;
}
