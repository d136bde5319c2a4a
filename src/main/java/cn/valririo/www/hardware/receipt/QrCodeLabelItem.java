/*
 * Produces a label as three printer lines: a #QRC{...} command carrying content, the same content
 * as plain text, and a finish line that ends the label.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;

import java.util.ArrayList;
import java.util.List;

/**
 * A label holding one QR code and its text below it.
 */
public class QrCodeLabelItem extends AbstractLabelJob {
    private final String content;

    public QrCodeLabelItem(String content) {
        this.content = content;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        // Only the printer is stored; the lines depend on content alone.
        this.printer = printer;
        List<String> lines = new ArrayList<>();
        lines.add("#QRC{" + content + "}");
        lines.add(content);
        lines.add("finish");
        return lines;
    }
}
