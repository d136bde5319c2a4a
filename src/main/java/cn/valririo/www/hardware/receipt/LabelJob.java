/*
 * Prints a label from ready-made text lines followed by a finish marker.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;

import java.util.ArrayList;
import java.util.List;

/**
 * A label of given text lines.
 */
public class LabelJob extends AbstractLabelJob {
    private final List<String> lines;

    public LabelJob(List<String> lines) {
        this.lines = lines;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        // Copying into a new list keeps finish out of the caller's list, so repeated calls do not
        // stack markers.
        List<String> result = new ArrayList<>(lines);
        result.add("finish");
        return result;
    }
}
