package cn.valririo.www.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Cash amounts a customer is likely to hand over for a bill: the next whole 5, 10, 20, 50 and
 * 100 above it, up to four of them.
 */
public class CashSuggestUtil {
    private static final int[] STEPS = {5, 10, 20, 50, 100};

    /**
     * hundreds and remainder split the amount (253.5 gives 2 and 53.5).
     */
    public static List<Integer> getSuggestedAmounts(int hundreds, float remainder) {
        double amount = hundreds * 100 + remainder;
        List<Integer> amounts = new ArrayList<>();
        for (int step : STEPS) {
            int suggested = (int) (Math.floor(amount / step) + 1) * step;
            if (suggested > amount && !amounts.contains(suggested)) {
                amounts.add(suggested);
            }
            if (amounts.size() == 4) {
                break;
            }
        }
        return amounts;
    }
}
