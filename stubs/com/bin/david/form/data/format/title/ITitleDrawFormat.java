package com.bin.david.form.data.format.title;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): measures and draws the column titles (sizes unzoomed). */
public interface ITitleDrawFormat {
    int measureWidth(Column column, TableConfig config);

    int measureHeight(TableConfig config);

    void draw(Canvas c, Column column, Rect rect, TableConfig config);
}
