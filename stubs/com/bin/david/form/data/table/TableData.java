package com.bin.david.form.data.table;

import com.bin.david.form.data.TableInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.sequence.ISequenceFormat;
import com.bin.david.form.data.format.title.ITitleDrawFormat;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): the rows, their columns and the formats of the titles and sequences. */
public class TableData<T> {
    private final String tableName;
    private final List<T> t;
    private final List<Column> columns;
    private final List<Column> childColumns = new ArrayList<>();
    private final TableInfo tableInfo = new TableInfo();
    private ITitleDrawFormat titleDrawFormat;
    private ISequenceFormat<Integer> xSequenceFormat;
    private ISequenceFormat<Integer> ySequenceFormat;

    public TableData(String tableName, List<T> t, List<Column> columns) {
        this.tableName = tableName;
        this.t = t == null ? new ArrayList<>() : t;
        this.columns = columns;
        for (Column column : columns) {
            addLeaves(column);
        }
        for (Column column : childColumns) {
            column.fillData(this.t);
        }
    }

    private void addLeaves(Column column) {
        if (column.isParent()) {
            for (Object child : column.getChildren()) {
                addLeaves((Column) child);
            }
        } else {
            childColumns.add(column);
        }
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getT() {
        return t;
    }

    /** The number of content lines. */
    public int getLineSize() {
        return t.size();
    }

    /** The columns as given, parents holding their children. */
    public List<Column> getColumns() {
        return columns;
    }

    /** The columns that hold data, left to right. */
    public List<Column> getChildColumns() {
        return childColumns;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    public ITitleDrawFormat getTitleDrawFormat() {
        return titleDrawFormat;
    }

    public void setTitleDrawFormat(ITitleDrawFormat titleDrawFormat) {
        this.titleDrawFormat = titleDrawFormat;
    }

    public ISequenceFormat<Integer> getXSequenceFormat() {
        return xSequenceFormat;
    }

    /** Labels the strip above the columns; positions count the columns from 0. */
    public void setXSequenceFormat(ISequenceFormat<Integer> xSequenceFormat) {
        this.xSequenceFormat = xSequenceFormat;
    }

    public ISequenceFormat<Integer> getYSequenceFormat() {
        return ySequenceFormat;
    }

    /** Labels the strip left of the lines; positions count the title lines and then the rows from 1. */
    public void setYSequenceFormat(ISequenceFormat<Integer> ySequenceFormat) {
        this.ySequenceFormat = ySequenceFormat;
    }
}
