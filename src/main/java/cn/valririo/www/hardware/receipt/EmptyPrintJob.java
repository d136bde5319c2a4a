/*
 * A print job with no output: toPrintStrings returns null rather than an empty list. getInstance
 * hands out one shared instance and create builds a fresh one; the constructor is private, so
 * these are the only ways to get one.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 空打印任务, 就是不打印任何内容
 */
public class EmptyPrintJob extends PrintJob {

    private final static EmptyPrintJob INSTANCE = new EmptyPrintJob();

    public static final EmptyPrintJob getInstance() {
        return INSTANCE;
    }

    public static EmptyPrintJob create() {
        return new EmptyPrintJob();
    }

    private EmptyPrintJob() {

    }

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildStrings(printer);
    }

    public synchronized ArrayList<String> buildStrings(BasePrinter2 printer) {
        return null;
    }

}
