/*
 * Turns a print job's text lines into TSPL commands. printItem walks the lines: it starts a label
 * with setLabelSize, places each text or QR line at a running y in dots, and ends the label with
 * finishPrint, which sends PRINT and flushes. Every command goes through writeCommand, which logs
 * write errors and records them in writeFailed instead of throwing. A job therefore keeps sending
 * after a failure and reports it only through printItem's return value. executeTask closes the
 * connection after each job.
 */
package cn.valririo.www.hardware.printer2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.labelPrint.ReceiptLabelPrintItem;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Label printer speaking TSPL: each label is SIZE/GAP/CLS, one TEXT or QRCODE command per line
 * (8 dots a millimetre), then PRINT. Lines of a job up to "finish" make one label.
 */
public abstract class LabelPrinter extends BasePrinter {
    protected int printerType;
    protected PrintUtil printUtil;
    protected Object labelSetting;
    /**
     * Reset at the start of each printItem; set by any failed command write or flush.
     */
    private boolean writeFailed;

    public LabelPrinter() {
        this.lineWidth = 24;
    }

    public LabelPrinter(long index) {
        this();
        this.index = index;
    }

    @Override
    public boolean executeTask(PrintJob job) throws PrinterException, IOException, InterruptedException {
        if (!checkConnection(job)) {
            return false;
        }
        try {
            // ServiceHub.execute sets and posts the job's final state (printed or failed)
            return printItem(job);
        } finally {
            // Runs whether printItem returned or threw, so no connection is kept between jobs.
            if (getConnection() != null) {
                close();
            }
        }
    }

    public boolean printItem(PrintJob job) throws UnsupportedEncodingException {
        traceJob(job, 1);
        job.prepare();
        List<String> lines = job.toPrintStrings(this);
        // An empty job counts as printed: nothing is sent and the second trace is never posted.
        if (lines == null || lines.isEmpty()) {
            return true;
        }
        // printing now, as AbstractLabelPrinter posts it before sending
        traceJob(job, 2);
        writeFailed = false;
        setLabelSize(job.getLabelWidth(), job.getLabelHeight());
        int y = AppConfig.labelStartY;
        for (String line : lines) {
            // A "finish" line prints the current label, writes the header for the next one and
            // moves y back to the top.
            if ("finish".equals(line)) {
                finishPrint();
                setLabelSize(job.getLabelWidth(), job.getLabelHeight());
                y = AppConfig.labelStartY;
            } else if (line.trim().startsWith("#QRC{") && line.trim().endsWith("}")) {
                String content = line.trim();
                drawQrCode(content.substring(5, content.length() - 1), 10, y);
                y += 100;
            } else {
                y += printTextLine(null, line, 0, y);
            }
        }
        return !writeFailed;
    }

    protected void setLabelSize(int labelWidth, int labelHeight) {
        writeCommand("SIZE " + labelWidth + " mm," + labelHeight + " mm\r\nGAP " + AppConfig.labelGap + " mm,0\r\nCLS\r\n");
    }

    protected void setReversePrint(boolean reversePrint) {
        writeCommand("DIRECTION " + (reversePrint ? 1 : 0) + "\r\n");
    }

    protected void drawText(String text, int x, int y, int alpa, int height) {
        writeCommand("BARCODE " + x + "," + y + ",\"128\"," + height + "," + alpa + ",0,2,2,\"" + text + "\"\r\n");
    }

    protected void drawQrCode(String text, int x, int y) {
        writeCommand("QRCODE " + x + "," + y + ",L,4,A,0,\"" + text + "\"\r\n");
    }

    /**
     * Style 1 large, 2 bold, 3 wide, else normal.
     */
    protected void printText(OutputStream os, int x, int y, String text, int style) {
        // Style 1 doubles both scales and style 3 only the horizontal one; every other style
        // prints at scale 1.
        int mul = style == 1 ? 2 : 1;
        int wide = style == 3 ? 2 : mul;
        writeCommand("TEXT " + x + "," + y + ",\"TSS24.BF2\",0," + wide + "," + mul + ",\"" + text + "\"\r\n");
    }

    protected void printFontText(OutputStream os, int x, int y, int rotation, String content, int style, int multiple) {
        writeCommand("TEXT " + x + "," + y + ",\"TSS24.BF2\"," + rotation + "," + multiple + "," + multiple + ",\"" + content + "\"\r\n");
    }

    protected void printPackageLabelText(OutputStream os, PackageLabelText block) {
        String text = (block.getPrefix() == null ? "" : block.getPrefix()) + block.getParameter()
                + (block.getSuffix() == null ? "" : block.getSuffix());
        printFontText(os, block.getX(), block.getY(), 0, text, 0, block.isDoubleWidth() ? 2 : 1);
    }

    protected void printPriceLabelItem(OutputStream os, PriceLabelPrintItem item) {
        printText(os, item.getX(), item.getY(), item.getText(), 0);
    }

    /**
     * Text in [% %] prints large and text in [[ ]] bold; expectLen is the x offset in characters.
     * Returns the height taken.
     */
    protected int printTextLine(OutputStream os, String content, int expectLen, int y) {
        int style = 0;
        // Only one marker kind is handled per line, and [% wins when both appear. The height
        // returned, 54 dots for large text and 30 otherwise, is what printItem adds to y.
        if (content.contains("[%")) {
            style = 1;
            content = content.replace("[%", "").replace("%]", "");
        } else if (content.contains("[[")) {
            style = 2;
            content = content.replace("[[", "").replace("]]", "");
        }
        // At 8 dots a column, expectLen 3 places the text at x = 10 + 24 = 34.
        printText(os, 10 + expectLen * 8, y, content, style);
        return style == 1 ? 54 : 30;
    }

    /**
     * Dots left over on the label row after the text: align 1 centres (half of it), 2 right-aligns,
     * 0 starts at the left edge.
     */
    protected int getAlignedLength(String text, int align, boolean large) {
        // Worked through: a 40 mm label is 320 dots, and 10 columns of normal text take 120,
        // leaving 200. Centring then returns 100 and right alignment 200. Text wider than the
        // label gives 0.
        int labelDots = AppConfig.labelWidth * 8;
        int textDots = StringUtil2.getDisplayWidth(text) * (large ? 24 : 12);
        int free = Math.max(0, labelDots - textDots);
        if (align == 1) {
            return free / 2;
        } else if (align == 2) {
            return free;
        }
        return 0;
    }

    /**
     * Draws the JSON label items (ShowText at X/Y in millimetres) on a white bitmap of the label size.
     */
    protected Bitmap createLabelBitmap(String json, int labelWidth, int labelHeight) {
        ReceiptLabelPrintItem[] items = JsonUtil.getGson().fromJson(json, ReceiptLabelPrintItem[].class);
        if (items == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(labelWidth * 8, labelHeight * 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        for (ReceiptLabelPrintItem item : items) {
            // Values are strings in millimetres, parsed and scaled by 8; a value that is not a
            // number throws NumberFormatException. y adds the font size because drawText places
            // the baseline, so the item's Y marks the top of the text.
            float size = Float.parseFloat(item.getFontSize()) * 8;
            paint.setTextSize(size);
            float x = Float.parseFloat(item.getX()) * 8;
            float y = Float.parseFloat(item.getY()) * 8 + size;
            canvas.drawText(item.getShowText(), x, y, paint);
        }
        return bitmap;
    }

    public void finishPrint() {
        writeCommand("PRINT 1\r\n");
        try {
            // Flushing after PRINT pushes the label's buffered commands out to the printer.
            flushOutput();
        } catch (IOException e) {
            writeFailed = true;
            AppLog.logException(e);
        }
    }

    private void writeCommand(String command) {
        // Errors are logged rather than thrown, so later commands are still attempted.
        try {
            appendText(getOutputStream(), command);
        } catch (IOException e) {
            writeFailed = true;
            AppLog.logException(e);
        }
    }
}
