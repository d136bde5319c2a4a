package com.bin.david.form.data;

import android.graphics.Rect;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): the measured size of a table, unzoomed. */
public class TableInfo {
    private final Rect tableRect = new Rect();
    private int[] lineHeightArray = new int[0];
    private int titleLevelHeight;
    private int maxLevel;

    /**
     * The area of the content lines in table coordinates: below the column titles, from (0, title
     * height) to (table width, table height).
     */
    public Rect getTableRect() {
        return tableRect;
    }

    /** The height of each content line. */
    public int[] getLineHeightArray() {
        return lineHeightArray;
    }

    public void setLineHeightArray(int[] lineHeightArray) {
        this.lineHeightArray = lineHeightArray;
    }

    public int getTitleLevelHeight() {
        return titleLevelHeight;
    }

    public void setTitleLevelHeight(int titleLevelHeight) {
        this.titleLevelHeight = titleLevelHeight;
    }

    /** The number of title lines (1 + the depth of nested columns). */
    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getTitleHeight() {
        return titleLevelHeight * maxLevel;
    }
}
