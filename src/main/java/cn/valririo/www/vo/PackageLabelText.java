/*
 * Describes one label text item: a parameter string, x, y, width and height ints, prefix, suffix
 * and extra text strings, two doubling flags and an enable flag. Fields are plain get/set pairs,
 * and clone gives an independent copy.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PackageLabelText implements Serializable, Cloneable {
    private String parameter;
    private int x;
    private int y;
    private int height;
    private String prefix;
    private String suffix;
    private String extText;
    private boolean doubleWidth;
    private boolean doubleHeight;
    private int width;
    /**
     * The enable flag uses a get getter while the two doubling flags use is getters. Code that
     * looks these up by name must follow each form.
     */
    private boolean enable;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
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

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getExtText() {
        return extText;
    }

    public void setExtText(String extText) {
        this.extText = extText;
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public boolean isDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(boolean doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Copies field by field through Object.clone. Every field is a primitive or an immutable
     * String, so the copy shares nothing that can change, and edits to one never show in the
     * other.
     */
    @Override
    public PackageLabelText clone() {
        try {
            return (PackageLabelText) super.clone();
        } catch (CloneNotSupportedException e) {
            // This branch cannot be reached because the class implements Cloneable. Wrapping the
            // exception keeps clone free of a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
