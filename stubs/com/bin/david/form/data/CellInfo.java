package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): one content cell being drawn. */
public class CellInfo<T> {
    public T data;
    public int row;
    public int col;
    public Column<T> column;
    public String value;

    public void set(Column<T> column, T data, String value, int col, int row) {
        this.column = column;
        this.data = data;
        this.value = value;
        this.col = col;
        this.row = row;
    }
}
