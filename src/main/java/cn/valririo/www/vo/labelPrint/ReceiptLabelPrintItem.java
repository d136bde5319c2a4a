/*
 * Describes one text item for a receipt label: the text to show, a font size, and x and y values,
 * all kept as Strings.
 */
package cn.valririo.www.vo.labelPrint;

import java.io.Serializable;

public class ReceiptLabelPrintItem implements Serializable {
    private String showText;
    /**
     * fontSize, x and y are Strings, so no numeric range is checked here.
     */
    private String fontSize;
    private String x;
    private String y;

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
