/*
 * Template for plain slips. toPrintStrings stores the printer and a PrintUtil for it, then stacks
 * the store header, the formatted title, a separator, the subclass body and the footer. Subclasses
 * may use printUtil and row only within appendBody, after that setup.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A slip of the store header, a title, a body and the footer; subclasses give title and body.
 */
public abstract class SimpleSlip extends PrintJob {

    protected abstract String getTitle();

    protected abstract void appendBody(List<String> lines);

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> lines = new ArrayList<>(printUtil.getStoreHeader());
        lines.addAll(printUtil.formatTitle(getTitle()));
        lines.add(printUtil.getSeparatorLine());
        appendBody(lines);
        lines.addAll(printUtil.getFooterLines(true));
        return lines;
    }

    protected void row(List<String> lines, String left, Object right) {
        // A null side prints as empty; the right side goes through String.valueOf, so numbers and
        // counts can be passed directly.
        lines.addAll(printUtil.printLeftRight(left == null ? "" : left, right == null ? "" : String.valueOf(right)));
    }
}
