/*
 * One text element of a price label with an x/y position and a height, copyable through clone.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PriceLabelPrintItem implements Serializable, Cloneable {
    private String text;
    private int x;
    private int y;
    private int height;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Field-by-field copy from Object.clone; every field is an int or an immutable String, so the
     * copy shares no mutable state. The class implements Cloneable, so the catch only wraps the
     * checked exception.
     */
    @Override
    public PriceLabelPrintItem clone() {
        try {
            return (PriceLabelPrintItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
