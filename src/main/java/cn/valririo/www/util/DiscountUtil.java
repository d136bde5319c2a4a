package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DiscountUtil {

    /** A discount rate within 0..100, to two places. */
    public static BigDecimal normalizeDiscount(BigDecimal discount) {
        return ClickGuard.clamp(discount).setScale(2, RoundingMode.HALF_UP);
    }
}
