/*
 * Holds one piece of print text and derives its widths from the text's display width, doubled when
 * printType is 2.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.util.StringUtil2;

public class PrintContent {
    /**
     * 打印内容
     */
    private String content;
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 打印类型
     */
    private int printType;
    public int getPrintType() {
        return printType;
    }
    public void setPrintType(int printType) {
        this.printType = printType;
    }

    /**
     * 打印宽度
     */
    public int measureWidth() {
        return StringUtil2.getDisplayWidth(content);
    }

    /**
     * 缩放后宽度
     */
    public int getScaledWidth() {
        // Example: a display width of 5 gives 10 for type 2, otherwise 5.
        return printType == 2 ? measureWidth() * 2 : measureWidth();
    }

    /**
     * 占位点宽度
     */
    public int getDotWidth() {
        // Example: a display width of 5 gives 120 dots for type 2, otherwise 60.
        return printType == 2 ? measureWidth() * 24 : measureWidth() * 12;
    }
}
