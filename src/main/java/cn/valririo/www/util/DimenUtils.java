/*
 * Converts dp and sp sizes to whole pixels using the display's density or font-scaled density,
 * adding 0.5 so the cast rounds to nearest.
 */
package cn.valririo.www.util;

import android.content.Context;

public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
