/*
 * Replays stored print lines: toPrintStrings returns a copy of the saved lines unchanged,
 * targetClass records which job kind produced them, and the abstract is whatever the caller sets.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints again the lines stored in the print history of a job of targetClass.
 */
public class ReprintTask extends PrintJob {
    private final Class<? extends PrintJob> targetClass;
    private final List<String> lines;
    private String printAbstract;

    public ReprintTask(Class<? extends PrintJob> targetClass, List<String> lines) {
        this.targetClass = targetClass;
        this.lines = lines;
        // Every reprint is marked as a retry print.
        this.retryPrint = true;
    }

    public Class<? extends PrintJob> getTargetClass() {
        return targetClass;
    }

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        // A new list is returned each time, so a caller that changes it leaves the stored lines
        // unchanged.
        return new ArrayList<>(lines);
    }

    @Override
    public String getPrintAbstract() {
        return printAbstract;
    }

    public void setPrintAbstract(String printAbstract) {
        this.printAbstract = printAbstract;
    }
}
