package com.bin.david.form.data.column;

import android.graphics.Paint;

import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.listener.OnColumnItemClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stands in for the SmartTable library (com.github.huangyanbin:SmartTable, not on Maven Central): a column, either bound to the
 * field fieldName of the row objects or a parent holding child columns under one title.
 */
public class Column<T> {
    private String columnName;
    private String fieldName;
    private IDrawFormat<T> drawFormat;
    private List<Column> children = new ArrayList<>();
    private List<T> datas = new ArrayList<>();
    private int id;
    private int computeWidth;
    private Paint.Align textAlign;
    private Paint.Align titleAlign;
    private OnColumnItemClickListener<T> onColumnItemClickListener;

    public Column(String columnName, String fieldName, IDrawFormat<T> drawFormat) {
        this.columnName = columnName;
        this.fieldName = fieldName;
        this.drawFormat = drawFormat;
    }

    public Column(String columnName, Column... children) {
        this.columnName = columnName;
        this.children = new ArrayList<>(Arrays.asList(children));
    }

    /** Reads this column's field from every row into the data list. */
    @SuppressWarnings("unchecked")
    public void fillData(List<?> rows) {
        datas = new ArrayList<>();
        Field field = null;
        for (Object row : rows) {
            if (row == null) {
                datas.add(null);
                continue;
            }
            try {
                if (field == null) {
                    field = findField(row.getClass());
                }
                datas.add((T) field.get(row));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No field " + fieldName + " in " + row.getClass(), e);
            }
        }
    }

    /**
     * Only a plain field name, searched up the superclass chain, is found here. A dotted path such
     * as a.b, which the library follows through nested objects, fails here, and fillData then
     * throws IllegalStateException.
     */
    private Field findField(Class<?> type) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    /** The text of the cell at position ("" for no value). */
    public String format(int position) {
        T value = position < datas.size() ? datas.get(position) : null;
        return value == null ? "" : value.toString();
    }

    public boolean isParent() {
        return !children.isEmpty();
    }

    public List<Column> getChildren() {
        return children;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public List<T> getDatas() {
        return datas;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The measured width, unzoomed. */
    public int getComputeWidth() {
        return computeWidth;
    }

    public void setComputeWidth(int computeWidth) {
        this.computeWidth = computeWidth;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public Paint.Align getTitleAlign() {
        return titleAlign;
    }

    public OnColumnItemClickListener<T> getOnColumnItemClickListener() {
        return onColumnItemClickListener;
    }

    public void setOnColumnItemClickListener(OnColumnItemClickListener<T> onColumnItemClickListener) {
        this.onColumnItemClickListener = onColumnItemClickListener;
    }
}
