/*
 * The setters here return void, unlike the library's setters, which return the config so that
 * calls can be chained.
 */
package com.bin.david.form.core;

import android.graphics.Paint;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): the settings of a table view and the paint its formats share. */
public class TableConfig {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final FontStyle contentStyle = new FontStyle();
    private final FontStyle columnTitleStyle = new FontStyle();
    private ICellBackgroundFormat<CellInfo> contentCellBackgroundFormat;
    private ICellBackgroundFormat<Column> columnCellBackgroundFormat;
    private ICellBackgroundFormat<Integer> XSequenceCellBgFormat;
    private ICellBackgroundFormat<Integer> YSequenceCellBgFormat;
    private boolean showTableTitle = true;
    private boolean showColumnTitle = true;
    /**
     * Both sequence strips start hidden here, while the library shows them unless they are turned
     * off.
     */
    private boolean showXSequence;
    private boolean showYSequence;
    private boolean fixedXSequence;
    private boolean fixedYSequence;
    private int verticalPadding = 10;
    private int horizontalPadding = 10;
    private int columnTitleVerticalPadding = 10;
    private int columnTitleHorizontalPadding = 10;
    private int minTableWidth;
    private float zoom = 1f;

    public Paint getPaint() {
        return paint;
    }

    public FontStyle getContentStyle() {
        return contentStyle;
    }

    public FontStyle getColumnTitleStyle() {
        return columnTitleStyle;
    }

    public int getColumnTitleHorizontalPadding() {
        return columnTitleHorizontalPadding;
    }

    public int getColumnTitleVerticalPadding() {
        return columnTitleVerticalPadding;
    }

    public ICellBackgroundFormat<CellInfo> getContentCellBackgroundFormat() {
        return contentCellBackgroundFormat;
    }

    public void setContentCellBackgroundFormat(ICellBackgroundFormat<CellInfo> contentCellBackgroundFormat) {
        this.contentCellBackgroundFormat = contentCellBackgroundFormat;
    }

    public ICellBackgroundFormat<Column> getColumnCellBackgroundFormat() {
        return columnCellBackgroundFormat;
    }

    public void setColumnCellBackgroundFormat(ICellBackgroundFormat<Column> columnCellBackgroundFormat) {
        this.columnCellBackgroundFormat = columnCellBackgroundFormat;
    }

    public ICellBackgroundFormat<Integer> getXSequenceCellBgFormat() {
        return XSequenceCellBgFormat;
    }

    public void setXSequenceCellBgFormat(ICellBackgroundFormat<Integer> XSequenceCellBgFormat) {
        this.XSequenceCellBgFormat = XSequenceCellBgFormat;
    }

    public ICellBackgroundFormat<Integer> getYSequenceCellBgFormat() {
        return YSequenceCellBgFormat;
    }

    public void setYSequenceCellBgFormat(ICellBackgroundFormat<Integer> YSequenceCellBgFormat) {
        this.YSequenceCellBgFormat = YSequenceCellBgFormat;
    }

    public boolean isShowTableTitle() {
        return showTableTitle;
    }

    public void setShowTableTitle(boolean showTableTitle) {
        this.showTableTitle = showTableTitle;
    }

    public boolean isShowColumnTitle() {
        return showColumnTitle;
    }

    public void setShowColumnTitle(boolean showColumnTitle) {
        this.showColumnTitle = showColumnTitle;
    }

    public boolean isShowXSequence() {
        return showXSequence;
    }

    public void setShowXSequence(boolean showXSequence) {
        this.showXSequence = showXSequence;
    }

    public boolean isShowYSequence() {
        return showYSequence;
    }

    public void setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
    }

    public boolean isFixedXSequence() {
        return fixedXSequence;
    }

    public void setFixedXSequence(boolean fixedXSequence) {
        this.fixedXSequence = fixedXSequence;
    }

    public boolean isFixedYSequence() {
        return fixedYSequence;
    }

    public void setFixedYSequence(boolean fixedYSequence) {
        this.fixedYSequence = fixedYSequence;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public int getMinTableWidth() {
        return minTableWidth;
    }

    public void setMinTableWidth(int minTableWidth) {
        this.minTableWidth = minTableWidth;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
