/*
 * Builds label content as text tags in labelBuffer rather than as device commands. Coordinates,
 * rotation and height are ignored, so each element becomes its own tagged line ending in CRLF.
 * Both open and connected states come from the connected flag, and the stream, finish and
 * reverse-print hooks do nothing.
 */
package cn.valririo.www.hardware.printer2;

import android.text.TextUtils;

import cn.valririo.www.mo.SdkCloudPrinter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 云小票标签打印机
 */
public class CloudTagPrinter extends AbstractLabelPrinter {

    /**
     * Appended after every element, so each text or QR code ends up on its own line.
     */
    private final String lineBreak = "\r\n";

    public CloudTagPrinter(SdkCloudPrinter sdkPrinter) {
        super(sdkPrinter);
    }

    @Override
    protected boolean isOpen() {
        return connected;
    }

    @Override
    protected boolean isConnected() {
        return connected;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void setLabelSize(int width, int height) {
        // 云标签打印当前高度可忽略
        String w = String.format("%03d", width);
        labelBuffer.append("<PW>").append(w).append("</PW>");
    }

    @Override
    protected void drawText(String content, int x, int y, int fontSize, int dynamicSign) {
        // Position, font size and dynamicSign are ignored; every drawText call gives the same BR2
        // tag.
        labelBuffer.append("<BR2>").append(content).append("</BR2>");
        labelBuffer.append(lineBreak);
    }

    @Override
    protected void drawQrCode(String content, int x, int y) {
        labelBuffer.append("<QR>").append(content).append("</QR>").append(lineBreak);
    }

    @Override
    protected void printText(OutputStream os, int x, int y, String text, int style) {
        appendStyledText(x, y, text, style);
    }

    @Override
    protected void printFontText(OutputStream os, int x, int y, int rotation, String content, int style, int multiple) {
        appendFontSizeTag(x, y, content, style, multiple);
    }

    private void appendStyledText(int x, int y, String content, int style) {
        // Null or empty text adds nothing, not even a line break.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Style 1 maps to FH2, 2 to FS2 and 3 to FW2; any other style writes the text untagged.
        if (style == 1) {
            labelBuffer.append("<FH2>").append(content).append("</FH2>").append(lineBreak);
        } else if (style == 2) {
            labelBuffer.append("<FS2>").append(content).append("</FS2>").append(lineBreak);
        } else if (style == 3) {
            labelBuffer.append("<FW2>").append(content).append("</FW2>").append(lineBreak);
        } else {
            labelBuffer.append(content).append(lineBreak);
        }
    }

    /**
     * printFontText passes style as widthScale and multiple as heightScale; only widthScale is
     * used, so style 3 with "A" gives <FS3>A</FS3> plus CRLF.
     */
    private void appendFontSizeTag(int x, int y, String text, int widthScale, int heightScale) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        String tag = "FS";
        labelBuffer.append("<").append(tag).append(widthScale).append(">")
                .append(text)
                .append("</").append(tag).append(widthScale).append(">").append(lineBreak);
    }

    @Override
    protected InputStream openInputStream() {
        return null;
    }

    @Override
    protected OutputStream openOutputStream() {
        return null;
    }

    @Override
    public void finishPrint() {

    }

    @Override
    protected void setReversePrint(boolean isReverse) {

    }
}
