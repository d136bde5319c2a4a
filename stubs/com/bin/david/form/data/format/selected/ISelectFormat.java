package com.bin.david.form.data.format.selected;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): draws the mark of the selected cell (rect), within the shown area. */
public interface ISelectFormat {
    void draw(Canvas c, Rect rect, Rect showRect, TableConfig config);
}
