/*
 * Base for label print jobs that supplies label size, gap, margin and reverse-print settings, a
 * line length derived from the print spec, and two helpers for template text: replacing the
 * footnote tag and deleting placeholder markers. Subclasses may override the getters to take the
 * label geometry from elsewhere.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.res.R;

public abstract class AbstractLabelJob extends PrintJob {
    /**
     * Copied from AppConfig when the job is constructed, so later config changes do not affect an
     * existing job.
     */
    protected int labelWidth = AppConfig.labelWidth;
    protected int labelHeight = AppConfig.labelHeight;
    protected int labelGap = AppConfig.labelGap;
    /**
     * Fixed at 1 rather than taken from config.
     */
    protected int labelMargin = 1;
    protected boolean reversePrint = AppConfig.labelReverse;

    @Override
    public int getLabelWidth() {
        return labelWidth;
    }

    @Override
    public int getLabelHeight() {
        return labelHeight;
    }

    @Override
    public int getLabelGap() {
        return labelGap;
    }

    @Override
    public int getLabelMargin() {
        return labelMargin;
    }

    @Override
    public boolean getReversePrint() {
        return reversePrint;
    }

    /**
     * Scales the base 24 characters by the spec's width over 40: spec type 1 gives 30/40, so 24 ×
     * 0.75 = 18; type 2 gives 80/40 = 2, so 48; type 0 and any other value keep 40 and give 24.
     * Adding 0.5 before the int cast rounds to the nearest whole number.
     */
    protected void updateMaxLineLen() {
        int maxEnLen = 40;
        switch (AppConfig.printSpec.getSpecType()) {
            case 1:
                maxEnLen = 30;
                break;

            case 2:
                maxEnLen = 80;
                break;

            case 0:
            default:
                break;
        }

        float per = maxEnLen / 40f;

        maxLineLen = (int) (24 * per + 0.5);

        AppLog.error("kmt", " ============= maxLineLen ==== " + maxLineLen);
    }

    protected String replaceNoteTag(String unformatted) {
        // The resource string is the fallback; a non-null, non-empty label message from the user
        // options replaces it.
        if (unformatted.contains("#{尾注}")) {
            String lableStr = getResourceString(R.string.table_receipt_msg);
            if (AppGlobals.userOption != null) {
                String lableMess = AppGlobals.userOption.getLabelMessage();
                AppLog.printLong("XXXXX lableStr = " + lableMess);
                if (lableMess != null && !lableMess.equals("")) {
                    lableStr = lableMess;
                }
            }

            unformatted = unformatted.replace("#{尾注}", lableStr);
        }

        return unformatted;
    }

    protected String stripPlaceholders(String unformatted) {
        // The with-newline forms are removed first so a marker on its own line takes its line
        // break with it; reversing the order would leave empty lines.
        return unformatted.replace("[%%]\n", "")
                .replace("[%%]", "")
                .replace("[[]]\n", "")
                .replace("[[]]", "");
    }
}
