/*
 * Prints label jobs on a cloud label printer. printItem turns a PrintJob into calls on abstract
 * drawing hooks that subclasses implement, and sends the result through the CloudPrinter sender
 * chosen by the printer's brand. Text output builds up in labelBuffer, which printItem resets at
 * the start of each job and after each "finish" marker; bitmap jobs are rendered and sent one line
 * at a time. Sending is asynchronous, and the callbacks mark a job for retry and post status 4
 * when the brand's response reports failure. When a job's label size differs from the stored
 * printer record, the record is updated to match.
 */
package cn.valririo.www.hardware.printer2;

import android.graphics.Bitmap;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CloudPrinterDao;
import cn.valririo.www.hardware.cloudprint.sender.CloudPrinter;
import cn.valririo.www.hardware.cloudprint.sender.CloudPrinterRegistry;
import cn.valririo.www.hardware.cloudprint.sender.PrintCallback;
import cn.valririo.www.hardware.receipt.GroupPurchasePrintJob;
import cn.valririo.www.hardware.receipt.ImageLabelItem;
import cn.valririo.www.hardware.receipt.LabelPrintJob;
import cn.valririo.www.hardware.receipt.PackageLabelJob;
import cn.valririo.www.hardware.receipt.PriceLabelItem;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.ProductTagReceipt;
import cn.valririo.www.hardware.receipt.QrCodeLabelItem;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.res.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;
import cn.valririo.www.vo.labelPrint.ReceiptLabelPrintItem;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

public abstract class AbstractLabelPrinter extends LabelPrinter {

    /**
     * Display name read once from app resources when the class loads.
     */
    protected static final String NAME = ManagerApp.getInstance().getString(R.string.printer_name_label);

    /**
     * Stored printer record; printItem reads its brand and label size and overwrites that size to
     * match each job.
     */
    protected SdkCloudPrinter printer;
    /**
     * Sender looked up by brand in the constructor and used for both text and bitmap sends.
     */
    protected CloudPrinter cloudPrinter;
    /**
     * Accumulates text commands for the current label; it is replaced with a new builder per job
     * and after each "finish" marker.
     */
    protected StringBuilder labelBuffer;
    protected boolean hasPrinter;

    public SdkCloudPrinter getPrinter() {
        return printer;
    }

    /**
     * Sets printerType to 0, derives lineWidth from the configured label width, and uses the
     * printer uid as index, which addDefaultTasks checks.
     */
    public AbstractLabelPrinter(SdkCloudPrinter printer) {
        this.printer = printer;
        this.printerType = 0;
        // Scales label width by 24/40 and rounds to the nearest whole number, e.g. 40 gives 24, 50
        // gives 30, and 30 gives 18.5 which truncates to 18.
        this.lineWidth = (int) ((float) AppConfig.labelWidth / 40 * 24 + 0.5);
        // index is assigned only when a printer record is present.
        this.hasPrinter = printer != null;
        if (hasPrinter) {
            this.index = printer.getUid();
        }
        this.printUtil = new PrintUtil(this);

        this.cloudPrinter = CloudPrinterRegistry.INSTANCE.getSender(printer.getBrand());
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the superclass check passes and the other printer's record is non-null
        // and equal to this one's; a null record on the other side always gives false.
        if (super.equals(obj) && obj instanceof AbstractLabelPrinter) {
            AbstractLabelPrinter label = (AbstractLabelPrinter) obj;
            if (label.getPrinter() != null) {
                return label.getPrinter().equals(this.printer);
            }
        }

        return false;
    }

    @Override
    public void addDefaultTasks() {
        // A uid of 4 supports only price labels, and the early return keeps the uid-3 list from
        // being added as well.
        if (index == 4L) {
            jobKeys.add(new SupportPrintType(PriceLabelItem.class, 0L));
            return;
        }

        // A uid of 3 registers seven job types, all with key 0; any other uid registers nothing.
        if (index == 3L) {
            jobKeys.add(new SupportPrintType(QrCodeLabelItem.class, 0L));
            jobKeys.add(new SupportPrintType(ProductTagReceipt.class, 0L));
            jobKeys.add(new SupportPrintType(GroupPurchasePrintJob.class, 0L));
            jobKeys.add(new SupportPrintType(LabelPrintJob.class, 0L));
            jobKeys.add(new SupportPrintType(PackageLabelJob.class, 0L));
            jobKeys.add(new SupportPrintType(PriceLabelItem.class, 0L));
            jobKeys.add(new SupportPrintType(ImageLabelItem.class, 0L));
        }
    }

    /**
     * Returns false only when the printer is not open. Otherwise it returns true once drawing and
     * finishPrint have run, before any asynchronous send has reported back, so failures appear
     * later through job status and postStatus.
     */
    @Override
    public boolean printItem(PrintJob printJob) throws UnsupportedEncodingException {
        //0.打印前通知
        traceJob(printJob, 1);

        // Status 4 is posted both here and by the send callbacks when a send fails.
        if (!isOpen()) {
            postStatus(4);
            //没有打印机
            traceJob(printJob, 4);
            return false;
        }

        // prepare must run before toPrintStrings so the strings reflect the prepared job.
        printJob.prepare();
        List<String> contentStrings = printJob.toPrintStrings(this);

        // 普通文本时，无打印内容，直接返回成功
        boolean isPackageLabel = printJob instanceof PackageLabelJob;
        // Package and price labels are drawn from their own item lists rather than contentStrings,
        // so an empty string list does not end those jobs early.
        if (!isPackageLabel && !(printJob instanceof PriceLabelItem) && ListUtils.isEmpty(contentStrings)) {
            return true;
        }

        //0-2-1.每次开始打印都重新赋一下打印宽度
        lineWidth = (int) ((float) printJob.getLabelWidth() / 40 * 24 + 0.5);

        //1.打印前通知
        traceJob(printJob, 2);

        // Fresh buffer so text from a previous job is not sent again.
        labelBuffer = new StringBuilder();

        //2.打印操作
        if (printer.getLabelWidth() != printJob.getLabelWidth() || printer.getLabelHeight() != printJob.getLabelHeight()) {
            // Persists the job's size to the stored printer before changing the device size, so a
            // later job of the same size skips this block.
            printer.setLabelWidth(printJob.getLabelWidth());
            printer.setLabelHeight(printJob.getLabelHeight());
            CloudPrinterDao.getInstance().update(printer);

            setLabelSize(printJob.getLabelWidth(), printJob.getLabelHeight());
        }
        // Set on every job, since reverse printing can differ from job to job.
        setReversePrint(printJob.getReversePrint());

        // 打印内容
        int alpa;
        // Package labels: a block wrapped in BR###...### or SCALE$$...$$SCALE is drawn through
        // drawText, then its bare text is printed one line below it.
        if (isPackageLabel) {
            for (PackageLabelText block : ((PackageLabelJob) printJob).getLabelMode().getPackageLabelTexts()) {
                String content = block.getParameter();
                if (content.trim().startsWith("BR###") && content.endsWith("###")
                        || content.trim().startsWith("SCALE$$") && content.endsWith("$$SCALE")) {
                    content = content.trim().replace("BR###", "").replace("###", "").replace("SCALE$$", "")
                            .replace("$$SCALE", "");

                    // Text longer than 13 characters uses alpa 1, otherwise 2; e.g. a 13-digit
                    // code gives 2 and a 14-digit code gives 1.
                    alpa = content.length() > 13 ? 1 : 2;
                    drawText(content, block.getX(), block.getY(), alpa, block.getHeight());

                    // A clone is modified so the original block keeps its position; the copy sits
                    // at y + height + 1.
                    PackageLabelText os = block.clone();
                    os.setParameter(content);
                    os.setY(block.getY() + os.getHeight() + 1);
                    printPackageLabelText(null, os);
                    continue;
                }
                printPackageLabelText(null, block);
            }
        } else if (printJob instanceof PriceLabelItem && printJob.getPrintType() == 0) {
            // Only reached when printType is 0; price labels with other print types fall through
            // to the generic string branch.
            PriceLabelItem item = (PriceLabelItem) printJob;
            for (PriceLabelPrintItem printItem : item.getPrintItems()) {
                String text = printItem.getText();
                // Same barcode-then-text handling as package labels, without the SCALE marker.
                if (text.trim().startsWith("BR###") && text.endsWith("###")) {
                    text = text.trim().replace("BR###", "").replace("###", "");
                    alpa = text.length() > 13 ? 1 : 2;
                    drawText(text, printItem.getX(), printItem.getY(), alpa, printItem.getHeight());
                    PriceLabelPrintItem os = printItem.clone();
                    os.setText(text);
                    os.setY(printItem.getY() + printItem.getHeight() + 1);
                    printPriceLabelItem(null, os);
                    continue;
                }
                printPriceLabelItem(null, printItem);
            }
        } else {
            // y tracks the vertical position on the current label and is reset for each new label.
            int y = AppConfig.labelStartY;
            for (int i = 0, len = contentStrings.size(); i < len; i++) {
                String content = contentStrings.get(i);
                // "finish" marks the end of one label. In text mode the buffer is sent now; in
                // bitmap mode each line has already been sent.
                if (content.equals("finish")) {
                    if (printJob.getPrintType() != 1) {
                        sendTextPrint(printJob);
                    }
                    // Both the buffer and y are reset after the send; sendTextPrint has already
                    // taken the buffer's string, so the reset does not affect it.
                    labelBuffer = new StringBuilder();
                    y = AppConfig.labelStartY;
                } else if (printJob.getPrintType() == 1) {
                    // 第一行追加退货或重打标记
                    if (printJob instanceof GroupPurchasePrintJob && i == 0) {
                        // Only the first line of a group-purchase job is changed: mode 1 appends
                        // the return text and mode 8 the reprint text; other modes leave the line
                        // unchanged.
                        int mode = ((GroupPurchasePrintJob) printJob).getPrintMode();
                        String text = null;
                        if (mode == 1) {
                            text = ManagerApp.getInstance().getString(R.string.kitchen_receipt_return);
                        } else if (mode == 8) {
                            text = ManagerApp.getInstance().getString(R.string.kitchen_receipt_reprint);
                        }

                        if (text != null) {
                            // In bitmap mode each line is a JSON array of label items; the suffix
                            // is added to the first item's show text and the array is serialized
                            // again.
                            ReceiptLabelPrintItem[] labelContent = JsonUtil.getGson().fromJson(content, ReceiptLabelPrintItem[].class);
                            labelContent[0].setShowText(labelContent[0].getShowText() + text);
                            content = JsonUtil.getGson().toJson(labelContent);
                        }
                    }

                    // A null bitmap is skipped without sending or marking the job.
                    Bitmap bitmap = createLabelBitmap(content, printJob.getLabelWidth(), printJob.getLabelHeight());
                    if (bitmap != null) {
                        sendBitmapPrint(printJob, bitmap);
                    }
                } else {
                    // Set when the line was drawn as a barcode or QR code, so it is not printed
                    // again as text.
                    boolean zhm = false;
                    if (content.trim().startsWith("BR###") && content.endsWith("###")) {
                        // The marker's offset is taken from the untrimmed line, so leading
                        // characters shift x by 12 each; e.g. two leading spaces give x = 24, and
                        // no offset keeps x = 10.
                        int len1 = content.indexOf("BR###");
                        int x = 10;
                        content = content.trim().replace("BR###", "").replace("###", "");
                        if (len1 > 0) {
                            x = 12 * len1;
                        }
                        // 30-wide labels use the smaller alpa 1; the barcode is drawn 48 high and
                        // y advances 50 to leave a gap.
                        alpa = AppConfig.labelWidth == 30 ? 1 : 2;
                        drawText(content, x, y, alpa, 48);
                        y += 50;
                        zhm = true;
                    } else if (content.trim().startsWith("#QRC{") && content.endsWith("}")) {
                        // QR lines use the same x rule as barcodes and advance y by 100.
                        int len1 = content.indexOf("#QRC{");
                        int x = 10;
                        // Every closing brace in the line is removed, not only the final one.
                        content = content.trim().replace("#QRC{", "").replace("}", "");
                        if (len1 > 0) {
                            x = 12 * len1;
                        }
                        drawQrCode(content, x, y);
                        y += 100;
                        zhm = true;
                    }

                    // Lines without an alignment marker keep the configured expected length.
                    int expectLen = AppConfig.labelExpectLength;
                    if (!zhm) {
                        // 对齐标记只从打印内容中去掉，括号标记仅在计算长度时去掉
                        if (content.contains("-#对齐") || content.contains("-#align")) {
                            // The alignment marker is removed from the printed text, but the [%
                            // and [[ markers are stripped only from the copy used to measure
                            // length.
                            boolean percentBlock = content.contains("[%");
                            boolean bracketBlock = content.contains("[[");
                            if (content.contains("<居中>") || content.contains("<center>")) {
                                content = content.replace("-#对齐<居中>", "");
                                content = content.replace("-#align<center>", "");
                                String measureText = content;
                                if (percentBlock) {
                                    measureText = measureText.replace("[%", "");
                                    measureText = measureText.replace("%]", "");
                                }
                                if (bracketBlock) {
                                    measureText = measureText.replace("[[", "");
                                    measureText = measureText.replace("]]", "");
                                }
                                // Center (mode 1) and right (mode 2) lengths are divided by 8;
                                // left (mode 0) is used as returned.
                                expectLen = getAlignedLength(measureText, 1, percentBlock) / 8;
                            } else if (content.contains("<居右>") || content.contains("<right>")) {
                                content = content.replace("-#对齐<居右>", "");
                                content = content.replace("-#align<right>", "");
                                String measureText = content;
                                if (percentBlock) {
                                    measureText = measureText.replace("[%", "");
                                    measureText = measureText.replace("%]", "");
                                }
                                if (bracketBlock) {
                                    measureText = measureText.replace("[[", "");
                                    measureText = measureText.replace("]]", "");
                                }
                                expectLen = getAlignedLength(measureText, 2, percentBlock) / 8;
                            } else if (content.contains("<居左>") || content.contains("<left>")) {
                                content = content.replace("-#对齐<居左>", "");
                                content = content.replace("-#align<left>", "");
                                String measureText = content;
                                if (percentBlock) {
                                    measureText = measureText.replace("[%", "");
                                    measureText = measureText.replace("%]", "");
                                }
                                if (bracketBlock) {
                                    measureText = measureText.replace("[[", "");
                                    measureText = measureText.replace("]]", "");
                                }
                                expectLen = getAlignedLength(measureText, 0, percentBlock);
                            }
                        }

                        // printTextLine returns the height it used, which moves y down for the
                        // next line.
                        y += printTextLine(null, content, expectLen, y);
                    }
                }
            }
        }

        // 发送打印
        finishPrint();
        return true;
    }

    /**
     * Draws barcode-style text at x, y; alpa is 1 or 2 as chosen by the callers, and height uses
     * the same units as y.
     */
    protected abstract void drawText(String text, int x, int y, int alpa, int height);

    protected abstract void setReversePrint(boolean reversePrint);

    protected abstract void drawQrCode(String text, int x, int y);

    protected abstract void setLabelSize(int labelWidth, int labelHeight);

    /**
     * Sends the buffered text as it is at call time. Brand 1 counts a response with empty data as
     * a failure; brand 2 counts any error code other than "0" as a failure. Other brands are not
     * checked on success.
     */
    private void sendTextPrint(PrintJob printJob) {
        PrintCallback callback = new PrintCallback() {

            @Override
            public void onSuccess(String response) {
                switch (printer.getBrand()) {
                    case 1:
                        Type fieResponseType = new TypeToken<FeieResponse<String>>() {
                        }.getType();
                        FeieResponse feieResponse = JsonUtil.getGson().fromJson(response, fieResponseType);

                        String data = (String) feieResponse.getData();
                        if (StringUtil2.isNullOrEmpty(data)) {
                            // Status 0 together with the retry flag marks the job to be printed
                            // again.
                            printJob.setStatus(0);
                            printJob.setRetryPrint(true);
                            postStatus(4);
                        }

                        break;
                    case 2:
                        Type ylyResponseType = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                        }.getType();
                        YlyResponse ylyResponse = JsonUtil.getGson().fromJson(response, ylyResponseType);

                        if (!"0".equals(ylyResponse.getError())) {
                            printJob.setStatus(0);
                            printJob.setRetryPrint(true);
                            postStatus(4);
                        }

                        break;
                }
            }

            @Override
            public void onError(VolleyError error, String response) {
                // 失败处理
                printJob.setStatus(0);
                printJob.setRetryPrint(true);
                postStatus(4);
            }
        };

        // toString takes the buffer's current text, so resetting labelBuffer afterwards does not
        // change what is sent.
        cloudPrinter.printLabel(printer, labelBuffer.toString(), callback);
    }

    /**
     * Same success and failure rules as sendTextPrint, applied to a single rendered bitmap.
     */
    private void sendBitmapPrint(PrintJob printJob, Bitmap bitmap) {
        PrintCallback callback = new PrintCallback() {

            @Override
            public void onSuccess(String response) {
                switch (printer.getBrand()) {
                    case 1:
                        Type fieResponseType = new TypeToken<FeieResponse<String>>() {
                        }.getType();
                        FeieResponse feieResponse = JsonUtil.getGson().fromJson(response, fieResponseType);

                        String data = (String) feieResponse.getData();
                        if (StringUtil2.isNullOrEmpty(data)) {
                            printJob.setStatus(0);
                            printJob.setRetryPrint(true);
                            postStatus(4);
                        }
                        break;
                    case 2:
                        Type ylyResponseType = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                        }.getType();
                        YlyResponse ylyResponse = JsonUtil.getGson().fromJson(response, ylyResponseType);

                        if (!"0".equals(ylyResponse.getError())) {
                            printJob.setStatus(0);
                            printJob.setRetryPrint(true);
                            postStatus(4);
                        }

                        break;
                }
            }

            @Override
            public void onError(VolleyError error, String response) {
                // 失败处理
                printJob.setStatus(0);
                printJob.setRetryPrint(true);
                postStatus(4);
            }
        };

        cloudPrinter.printBitmap(printer, bitmap, callback);
    }

    /**
     * Returns null; the sends shown in this class go through cloudPrinter rather than a stream.
     */
    @Override
    protected InputStream openInputStream() {
        return null;
    }

    @Override
    protected OutputStream openOutputStream() {
        return null;
    }

}
