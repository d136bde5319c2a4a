package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * How the amount due is rounded.
 */
public enum RoundingType {
    NONE,
    ROUNDING_FEN,
    ROUNDING_JIAO,
    ROUNDING_YUAN,
    WIPE_ZERO_LI,
    WIPE_ZERO_FEN,
    WIPE_ZERO_JIAO,
    MEDIAN_DOWN,
    MEDIAN,
    MEDIAN_UP,
    THREE_HALF_DOWN;

    private static final BigDecimal HALF_YUAN = new BigDecimal("0.5");

    /**
     * The amount after rounding: ROUNDING_ rounds to the fen, jiao or yuan, WIPE_ZERO_ drops the
     * li, fen or jiao, the MEDIAN types go to half a yuan (down, nearest, up), and
     * THREE_HALF_DOWN takes jiao 0-2 down, 3-7 to half a yuan and 8-9 up.
     */
    public BigDecimal round(BigDecimal amount) {
        switch (this) {
            case ROUNDING_FEN:
                return amount.setScale(2, RoundingMode.HALF_UP);
            case ROUNDING_JIAO:
                return amount.setScale(1, RoundingMode.HALF_UP).setScale(2);
            case ROUNDING_YUAN:
                return amount.setScale(0, RoundingMode.HALF_UP).setScale(2);
            case WIPE_ZERO_LI:
                return amount.setScale(2, RoundingMode.FLOOR);
            case WIPE_ZERO_FEN:
                return amount.setScale(1, RoundingMode.FLOOR).setScale(2);
            case WIPE_ZERO_JIAO:
                return amount.setScale(0, RoundingMode.FLOOR).setScale(2);
            case MEDIAN_DOWN:
                return toHalfYuan(amount, RoundingMode.FLOOR);
            case MEDIAN:
                return toHalfYuan(amount, RoundingMode.HALF_UP);
            case MEDIAN_UP:
                return toHalfYuan(amount, RoundingMode.CEILING);
            case THREE_HALF_DOWN:
                BigDecimal yuan = amount.setScale(0, RoundingMode.FLOOR);
                BigDecimal jiao = amount.subtract(yuan).movePointRight(1);
                if (jiao.compareTo(new BigDecimal(3)) < 0) {
                    return yuan.setScale(2);
                } else if (jiao.compareTo(new BigDecimal(8)) < 0) {
                    return yuan.add(HALF_YUAN).setScale(2);
                }
                return yuan.add(BigDecimal.ONE).setScale(2);
            default:
                return amount;
        }
    }

    private static BigDecimal toHalfYuan(BigDecimal amount, RoundingMode mode) {
        return amount.divide(HALF_YUAN, 0, mode).multiply(HALF_YUAN).setScale(2);
    }
}
