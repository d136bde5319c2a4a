package com.bin.david.form.listener;

import com.bin.david.form.data.column.Column;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): told when a cell of the column is tapped. */
public interface OnColumnItemClickListener<T> {
    void onClick(Column<T> column, String value, T t, int position);
}
