/*
 * Wraps each literal occurrence of keyword in source with an HTML font tag in the given color; a
 * null source yields an empty string.
 */
package cn.valririo.www.android_phone_pos.view;

import cn.valririo.www.android_phone_pos.util.UiHelper;

public class HighlightUtils {

    public static String highlight(String source, String keyword, int color) {
        if (source == null)
            return "";
        return source.replace(keyword, "<font color=\'" + UiHelper.getColorHex(color) + "\'>" + keyword + "</font>");
    }
}
