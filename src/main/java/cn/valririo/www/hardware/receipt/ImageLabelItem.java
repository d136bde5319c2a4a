package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;

import java.util.ArrayList;
import java.util.List;

/**
 * A label drawn from JSON label items (printType 1): the label printer renders it to a bitmap.
 */
public class ImageLabelItem extends AbstractLabelJob {
    private final String labelJson;

    public ImageLabelItem(String labelJson) {
        this.labelJson = labelJson;
        this.printType = 1;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        List<String> lines = new ArrayList<>();
        lines.add(labelJson);
        lines.add("finish");
        return lines;
    }
}
