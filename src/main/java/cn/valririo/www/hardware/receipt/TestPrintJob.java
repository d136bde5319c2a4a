/*
 * Print job that always outputs one fixed line, ABD plus a newline, after binding the given
 * printer and a new PrintUtil to the inherited fields.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;

import java.util.ArrayList;
import java.util.List;

public class TestPrintJob extends PrintJob {

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildTestLines(printer);
    }

    public synchronized ArrayList<String> buildTestLines(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> lines = new ArrayList<>();
        lines.add("ABD\n");
        return lines;
    }
}
