package com.bin.david.form.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.data.style.FontStyle;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): text measuring and placing. */
public class DrawUtils {

    public static int getTextHeight(FontStyle style, Paint paint) {
        style.fillPaint(paint);
        return getLineHeight(paint);
    }

    private static int getLineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    /** The x to draw at between left and right for the paint's alignment. */
    public static float getTextCenterX(int left, int right, Paint paint) {
        if (paint.getTextAlign() == Paint.Align.LEFT) {
            return left;
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            return right;
        }
        return (left + right) / 2f;
    }

    /** The baseline that centers a line of text on centerY. */
    public static float getTextCenterY(int centerY, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return centerY - (metrics.ascent + metrics.descent) / 2;
    }

    public static int getMultiTextWidth(Paint paint, String[] values) {
        int width = 0;
        for (String value : values) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(value)));
        }
        return width;
    }

    public static int getMultiTextHeight(Paint paint, String[] values) {
        return getLineHeight(paint) * values.length;
    }

    /** Draws the lines one under another, the block centered vertically in rect. */
    public static void drawMultiText(Canvas c, Paint paint, Rect rect, String[] values) {
        int lineHeight = getLineHeight(paint);
        int top = (rect.top + rect.bottom) / 2 - lineHeight * values.length / 2;
        float x = getTextCenterX(rect.left, rect.right, paint);
        for (int i = 0; i < values.length; i++) {
            c.drawText(values[i], x, getTextCenterY(top + lineHeight * i + lineHeight / 2, paint), paint);
        }
    }
}
