package com.bin.david.form.component;

import android.graphics.Rect;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): the numbered strip above the columns; its rect is in view coordinates. */
public class XSequence {
    private final Rect rect = new Rect();

    public Rect getRect() {
        return rect;
    }
}
