/*
 * Shared numeric helpers for checkout: fixed-scale rounding for prices (6 places), money (2),
 * rates (8), points (2) and taxed money (3), plus equality that accepts null, division that
 * survives a zero divisor, and a time-based id. Money rounding depends on per-thread state. A
 * caller sets roundingTypeTl on its own thread before calling getMoneyAfterRound, and a thread
 * that never sets it gets half-up rounding.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.RoundingType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

public class NumberUtil {
    /**
     * Holds the rounding type for the current thread only; a value set on one thread is not seen
     * by any other.
     */
    public static ThreadLocal<RoundingType> roundingTypeTl = new ThreadLocal<>();
    /**
     * Scale used by divide. The field is public and mutable, so changing it changes every later
     * division.
     */
    public static int DefaultDigit = 12;
    public static BigDecimal OneHundred = new BigDecimal(100);

    private static final Random random = new Random();

    public static BigDecimal roundKeepTwoDecimalPlaces(BigDecimal curVal) {
        // Null maps to zero instead of throwing; for example, null gives 0 and 2.345 gives 2.35.
        if (curVal == null) {
            return BigDecimal.ZERO;
        }

        return curVal.setScale(2, RoundingMode.HALF_UP);

    }

    public static boolean equals(BigDecimal v1, BigDecimal v2) {
        boolean result = true;
        if (v1 == null && v2 == null) {
            return result;
        }
        if (v1 == null) {
            return v2 != null ? false : result;
        }
        if (v2 == null) {
            return v1 != null ? false : result;
        }
        // Compares by double value, so 1.0 and 1.00 count as equal here, although
        // BigDecimal.equals would say they differ. Two nulls are equal, and exactly one null is
        // unequal.
        return equals(v1.doubleValue(), v2.doubleValue());
    }

    public static boolean equals(Long v1, Long v2) {
        boolean result = true;
        if (v1 == null && v2 == null) {
            return result;
        }
        if (v1 == null) {
            return v2 != null ? false : result;
        }
        if (v2 == null) {
            return v1 != null ? false : result;
        }
        return equals(v1.longValue(), v2.longValue());
    }

    private static boolean equals(double v1, double v2) {
        return v1 == v2;
    }

    private static boolean equals(long v1, long v2) {
        return v1 == v2;
    }

    public static boolean equals(int v1, int v2) {
        return v1 == v2;
    }

    public static String numberToString(BigDecimal number) {
        // Drops trailing zeros before printing without an exponent: 1.500 gives "1.5" and 100
        // gives "100".
        BigDecimal value = number.stripTrailingZeros();
        return value.toPlainString();
    }

    public static long createUid() {
        // Current milliseconds shifted six decimal places, plus a random 0 to 999998. Two ids made
        // in the same millisecond collide only if their random parts match.
        return System.currentTimeMillis() * 1000000 + random.nextInt(999999);
    }


    public static int getDecimalDigit(BigDecimal number) {
        int scale = number.scale();
        // Caps the result at 10. Negative scales, such as that of 1E+3, pass through unchanged.
        return scale > 10 ? 10 : scale;
    }

    public static BigDecimal ceiling(BigDecimal value, int decimal) {
        // RoundingMode.UP rounds away from zero: 1.231 becomes 1.24, and -1.231 becomes -1.24.
        return value.setScale(decimal, RoundingMode.UP);
    }

    public static BigDecimal getPriceAfterRound(BigDecimal price) {
        return price.setScale(6, RoundingMode.HALF_UP);
    }

    public static BigDecimal getMoneyAfterRound(BigDecimal money) {
        // With WIPE_ZERO_LI, extra digits are cut toward negative infinity: 12.349 gives 12.34
        // instead of 12.35, and -1.231 gives -1.24.
        if (roundingTypeTl.get() == RoundingType.WIPE_ZERO_LI) {
            return money.setScale(2, RoundingMode.FLOOR);
        }
        return money.setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal getRateAfterRound(BigDecimal rate) {
        return rate.setScale(8, RoundingMode.HALF_UP);
    }

    public static BigDecimal getPointAfterRound(BigDecimal point) {
        return point.setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal getMoneyWithTaxAfterRound(BigDecimal money) {
        return money.setScale(3, RoundingMode.HALF_UP);
    }

    public static BigDecimal divide(BigDecimal value1, BigDecimal value2, BigDecimal defaultValue) {
        // A zero divisor at any scale returns defaultValue. Otherwise 1 / 3 gives 0.333333333333
        // at scale 12.
        if (value2.compareTo(BigDecimal.ZERO) == 0) {
            return defaultValue;
        }

        return value1.divide(value2, DefaultDigit, BigDecimal.ROUND_HALF_UP);
    }
}
