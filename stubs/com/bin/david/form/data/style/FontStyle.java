package com.bin.david.form.data.style;

import android.graphics.Paint;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): the text style of a part of the table. */
public class FontStyle {
    private static int defaultTextSize = 30;
    private static int defaultTextColor = 0xFF636363;

    public static void setDefaultTextSize(int textSize) {
        defaultTextSize = textSize;
    }

    public void fillPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(defaultTextColor);
        paint.setTextSize(defaultTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
