package com.bin.david.form.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): background and text color of a cell; a text color of 0 keeps the style's color. */
public interface ICellBackgroundFormat<T> {
    void drawBackground(Canvas canvas, Rect rect, T t, Paint paint);

    int getTextColor(T t);
}
