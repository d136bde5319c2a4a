package com.bin.david.form.listener;

import com.bin.david.form.data.column.ColumnInfo;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): told when a column title is tapped. */
public interface OnColumnClickListener {
    void onClick(ColumnInfo columnInfo);
}
