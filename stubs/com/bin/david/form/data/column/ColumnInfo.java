package com.bin.david.form.data.column;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): the column whose title was tapped. */
public class ColumnInfo {
    public Column column;

    public ColumnInfo(Column column) {
        this.column = column;
    }
}
