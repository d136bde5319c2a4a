/*
 * Describes a label layout: four int size settings, a reverse flag, an index string and a list of
 * PackageLabelText entries, all as plain get/set fields.
 */
package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;

public class PackageLabelMode implements Serializable {
    /**
     * No units or limits are applied to width, height, gap or margin, and they read 0 until set.
     */
    private int width;
    private int height;
    private int gap;
    private int margin;
    private boolean reverse;
    private String index;
    /**
     * The list is null until set and is stored by reference, not copied.
     */
    private List<PackageLabelText> packageLabelTexts;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public boolean getReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<PackageLabelText> getPackageLabelTexts() {
        return packageLabelTexts;
    }

    public void setPackageLabelTexts(List<PackageLabelText> packageLabelTexts) {
        this.packageLabelTexts = packageLabelTexts;
    }
}
