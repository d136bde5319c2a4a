/*
 * Collects a whole print job as marked-up text in commandBuffer and sends it to a cloud printing
 * service through the sender registered for the printer's brand. The type code picks the role: 1
 * is the table slip, 2 the delivery slip, and any other value the receipt. The role sets line
 * width, name and accepted job kinds. The append overrides only add to the buffer, and stream and
 * bitmap hooks do nothing. executeTask empties the buffer first, and startPrint sends what has
 * built up. If the send fails, or the brand's reply reports an error, the job is flagged for retry
 * and status 4 is posted.
 */
package cn.valririo.www.hardware.printer2;

import android.graphics.Bitmap;
import android.os.SystemClock;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.cloudprint.sender.CloudPrinter;
import cn.valririo.www.hardware.cloudprint.sender.CloudPrinterRegistry;
import cn.valririo.www.hardware.cloudprint.sender.PrintCallback;
import cn.valririo.www.hardware.receipt.ImageJob;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.ReceiptJob;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.res.R;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.cloudPrint.ChaseResponse;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.XPPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

public abstract class AbstractCloudPrinter extends BasePrinter {

    // 打印机名称
    protected final String receiptPrinterName = "收银云小票机";
    protected final String tablePrinterName = "压桌单云小票机";
    protected final String deliveryPrinterName = "配送单云小票机";

    /**
     * Set to true in the constructor and never changed in this class.
     */
    protected boolean connected;
    protected SdkCloudPrinter sdkPrinter;
    protected CloudPrinter cloudSender;
    /**
     * Holds the job's full text until startPrint sends it; executeTask and startPrint both reset
     * it so one job's text never carries into the next.
     */
    protected StringBuilder commandBuffer;


    /**
     * True when the printer uid is above 1000; such receipt printers take their width from
     * AppConfig.receiptNarrowPaper and get no type tasks from addDefaultTasks.
     */
    private boolean legacyUid = false;

    public AbstractCloudPrinter(int type, SdkCloudPrinter sdkPrinter) {
        this.ready = false;
        this.type = type;

        this.sdkPrinter = sdkPrinter;
        this.connected = true;
        // The uid doubles as the printer index, which getName matches against the user printer
        // list.
        this.index = sdkPrinter.getUid();
        this.legacyUid = sdkPrinter.getUid() > 1000;

        // The sender is looked up once by brand, so all sends for this instance use the same
        // service.
        this.cloudSender = CloudPrinterRegistry.INSTANCE.getSender(sdkPrinter.getBrand());
        this.commandBuffer = new StringBuilder();

        if (type == 1) {
            // Integer division of the inherited bufferSize; for example a bufferSize of 1344 gives
            // 42 on narrow paper (1344/32) and 32 on wide paper (1344/42).
            this.charsPerLine = AppConfig.tableNarrowPaper ? (this.bufferSize / 32) : (this.bufferSize / 42);
            this.lineWidth = AppConfig.tableNarrowPaper ? 32 : 48;
        }
        else if (type == 2) {
            this.lineWidth = AppConfig.deliveryNarrowPaper ? 32 : 48;
        }
        else if (legacyUid) {
            this.lineWidth = AppConfig.receiptNarrowPaper ? 32 : 48;
        }
        else {
            // Receipt printers with a uid of 1000 or less take their width from PaperUtil, not
            // from AppConfig.
            this.lineWidth = PaperUtil.getPaperLineWidth();
        }

        // With one feed line, appendSpacing writes two newlines; beep and cut strings and bytes
        // are left empty.
        this.feedLineCount = 1;
        this.beepStr = "";
        this.beepBytes = new byte[0];
        this.cutStr = "";
        this.cutBytes = new byte[0];
        setTracing(true);
    }

    public SdkCloudPrinter getSdkPrinter() {
        return sdkPrinter;
    }

    @Override
    public String getName() {
        if (type == 1) {
            return tablePrinterName;
        } else if (type == 2) {
            return deliveryPrinterName;
        }

        // The first user printer whose uid equals index supplies the name; with no match the fixed
        // receipt name is returned.
        String name = null;
        for (LocalUserPrinter up : AppGlobals.userPrinters) {
            if (up.getSyncUserPrinter().getUid() == index) {
                name = up.getSyncUserPrinter().getName();
                break;
            }
        }

        if (name != null) {
            return name;
        }

        return receiptPrinterName;
    }

    @Override
    public String getShowName() {
        if (type == 1) {
            return ManagerApp.getInstance().getString(R.string.printer_name_table);
        } else if (type == 2) {
            return ManagerApp.getInstance().getString(R.string.printer_name_delivery);
        }

        return ManagerApp.getInstance().getString(R.string.printer_name_receipt);
    }

    @Override
    public void addDefaultTasks() {
        // Delivery printers accept only image jobs; receipt printers with a legacy uid get no job
        // types at all from here.
        if (type == 2) {
            jobKeys.add(new SupportPrintType(ImageJob.class, 0));
            return;
        }

        if (!legacyUid) {
            addTypeTasks();
        }
    }

    @Override
    protected void addTypeTasks() {
        if (type == 1) {
            // Clearing first leaves table printers accepting only receipt jobs, even if other
            // kinds were added before.
            jobKeys.clear();
            jobKeys.add(new SupportPrintType(ReceiptJob.class, 0));
        } else if (type == 2) {
            jobKeys.clear();
            jobKeys.add(new SupportPrintType(ImageJob.class, 0));
        } else {
            super.addTypeTasks();
        }
    }

    @Override
    public boolean executeTask(PrintJob printJob) throws PrinterException, IOException, InterruptedException {
        // Drops leftover text before the base class handles the job; true is returned whatever the
        // base call does.
        commandBuffer.setLength(0);

        super.executeTask(printJob);
        return true;
    }

    @Override
    protected boolean startPrint(PrintJob printJob) {
        AppLog.printLong("CloudEscPrinter startPrint");

        // An empty buffer means nothing is sent and false is returned.
        if (commandBuffer.length() > 0) {
            // The reply arrives through the callback, so the retry flag may be set after this
            // method has already returned true.
            cloudSender.printText(sdkPrinter, commandBuffer.toString(), new PrintCallback() {

                @Override
                public void onSuccess(String response) {
                    AppLog.printLong("CloudEscPrinter response = " + response);

                    boolean isFail = false;

                    // Brand 1 fails on empty data, brand 2 on an error other than "0", brand 3 on
                    // a code other than "0", brand 4 on a nonzero code; any other brand is treated
                    // as success.
                    switch (sdkPrinter.getBrand()) {
                        case 1:
                            Type fResponseType = new TypeToken<FeieResponse<String>>() {
                            }.getType();
                            FeieResponse<String> fResponse = JsonUtil.getGson().fromJson(response, fResponseType);
                            isFail = StringUtil2.isNullOrEmpty(fResponse.getData());
                            break;
                        case 2:
                            Type yResponseType = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                            }.getType();
                            YlyResponse<YlyPrintResponse> yResponse = JsonUtil.getGson().fromJson(response, yResponseType);
                            isFail = !"0".equals(yResponse.getError());
                            break;
                        case 4:
                            XPPrintResponse xpResponse = JsonUtil.getGson().fromJson(response, XPPrintResponse.class);
                            isFail = xpResponse.getCode() != 0;
                            break;
                        case 3:
                            ChaseResponse chaseResponse = JsonUtil.getGson().fromJson(response, ChaseResponse.class);
                            isFail = !"0".equals(chaseResponse.getCode());
                            break;
                    }

                    // Same handling as a transport error: status 0, retry flag set, printer status
                    // 4.
                    if (isFail) {
                        printJob.setStatus(0);
                        printJob.setRetryPrint(true);
                        postStatus(4);
                    }
                }

                @Override
                public void onError(VolleyError error, String response) {
                    printJob.setStatus(0);
                    printJob.setRetryPrint(true);
                    postStatus(4);
                }
            });

            // Blocks the calling thread for 100 ms after the request is handed off.
            SystemClock.sleep(100);

            // Safe to clear because the text was already copied into a string for the request.
            commandBuffer.setLength(0);

            return true;
        }

        return false;
    }

    @Override
    public boolean checkConnection(PrintJob job) {
        if (!isOpen()) {
            postStatus(4);
            traceJob(job, 4);
            return false;
        }

        return true;
    }

    @Override
    protected void appendSpacing(PrintJob job) {
        // Writes feedLineCount newlines and then one more, so a value of 0 still gives one
        // newline.
        for (int i = 0; i < feedLineCount; i++) {
            commandBuffer.append(newlineStr);
        }

        commandBuffer.append(newlineStr);
    }

    @Override
    protected void printQrCode(String content) {
        // Removes the "_WAIMAI_" marker, then prints the result both as a QR code and as large
        // text; an exception from the large-text step is printed and does not stop the job.
        content = content.replace("_WAIMAI_", "");

        appendQrCode(content, 1, QuickQRcodeEncoder.getPrintModuleSize());

        // 同时将二维码内容作为大字文字打印
        try {
            appendLargeText(null, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean appendText(OutputStream os, String text) {
        // The stream argument is unused here and everywhere else in this class, so callers may
        // pass null.
        commandBuffer.append(text);
        return true;
    }

    @Override
    protected boolean appendLargeText(OutputStream os, String text) {
        commandBuffer.append(largeOnStr).append(text).append(largeOffStr);
        return true;
    }

    @Override
    protected boolean appendSmallText(OutputStream os, String text) {
        commandBuffer.append(smallOnStr).append(text).append(smallOffStr);
        return true;
    }

    @Override
    public String wrapText(boolean center, boolean largeText, boolean eliminateSpaces, String sourceText) {
        // Centered large text gets only bold markers and no center marker; eliminateSpaces is
        // ignored, and uncentered text is returned as it is.
        if (center && largeText) {
            return boldOnStr + sourceText + boldOffStr;
        } else if (center) {
            return centerOnStr + sourceText + resetStr;
        } else {
            return sourceText;
        }
    }

    @Override
    protected InputStream openInputStream() {
        return null;
    }

    @Override
    protected OutputStream openOutputStream() {
        return null;
    }

    @Override
    protected void clearBuffer() {

    }

    @Override
    public int printBitmap(OutputStream os, Bitmap bitmap, int offset) {
        return 0;
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onStop() {

    }

    @Override
    public void printLines(List<String> lines, int style) {

    }
}
