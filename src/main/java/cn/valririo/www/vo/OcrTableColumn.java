package cn.valririo.www.vo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * One row of an OCR table being edited. The table view binds cell i to the field "content" + i,
 * so the cells are fields content0 .. content29; size is the number of cells in use.
 */
public class OcrTableColumn implements Serializable {
    public static final int MAX_SIZE = 30;

    private int size;
    private String content0;
    private String content1;
    private String content2;
    private String content3;
    private String content4;
    private String content5;
    private String content6;
    private String content7;
    private String content8;
    private String content9;
    private String content10;
    private String content11;
    private String content12;
    private String content13;
    private String content14;
    private String content15;
    private String content16;
    private String content17;
    private String content18;
    private String content19;
    private String content20;
    private String content21;
    private String content22;
    private String content23;
    private String content24;
    private String content25;
    private String content26;
    private String content27;
    private String content28;
    private String content29;

    public OcrTableColumn() {
    }

    /** An empty row of size cells. */
    public OcrTableColumn(int size) {
        this.size = Math.min(size, MAX_SIZE);
    }

    /** A row holding the given cells. */
    public OcrTableColumn(List<String> cells) {
        size = Math.min(cells.size(), MAX_SIZE);
        for (int i = 0; i < size; i++) {
            set(i, cells.get(i));
        }
    }

    private static Field field(int index) {
        try {
            Field field = OcrTableColumn.class.getDeclaredField("content" + index);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IndexOutOfBoundsException("cell " + index);
        }
    }

    private String get(int index) {
        try {
            return (String) field(index).get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(int index, String value) {
        try {
            field(index).set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getSize() {
        return size;
    }

    /** The text of cell index ("" when empty or past the row). */
    public String getData(int index) {
        if (index < 0 || index >= MAX_SIZE) {
            return "";
        }
        String value = get(index);
        return value == null ? "" : value;
    }

    public void update(int index, String content) {
        set(index, content);
        if (index >= size) {
            size = index + 1;
        }
    }

    /** Every cell of the row gets content. */
    public void changeData(String content) {
        for (int i = 0; i < size; i++) {
            set(i, content);
        }
    }

    /** Inserts an empty cell at index, the cells from index on move one to the right. */
    public void addColumn(int index) {
        int last = Math.min(size, MAX_SIZE - 1);
        for (int i = last; i > index; i--) {
            set(i, get(i - 1));
        }
        if (index < MAX_SIZE) {
            set(index, null);
        }
        size = Math.min(size + 1, MAX_SIZE);
    }

    /** Removes cell index, the cells after it move one to the left. */
    public void delColumn(int index) {
        if (index < 0 || index >= size) {
            return;
        }
        for (int i = index; i < size - 1; i++) {
            set(i, get(i + 1));
        }
        set(size - 1, null);
        size--;
    }
}
