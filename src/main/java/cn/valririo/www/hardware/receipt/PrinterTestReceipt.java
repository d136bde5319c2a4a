/*
 * Produces a printer test page: the localized test text three times, each line ending with the
 * printer's newline, then one empty newline line.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印机测试小票
 */

public class PrinterTestReceipt extends PrintJob {

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        // The printer has to be stored first because newlineStr is read from it.
        this.printer = printer;
        List<String> printLines = new ArrayList<>();

        String text = getResourceString(R.string.printer_test) + printer.newlineStr;

        printLines.add(text);
        printLines.add(text);
        printLines.add(text);
        printLines.add(printer.newlineStr);

        return printLines;
    }

}
