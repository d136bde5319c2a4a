/*
 * Drives one print job over a byte stream. executeTask opens a connection if needed, print writes
 * the header, the job's lines, the footer and a flush, and a finally block closes the connection,
 * so every job reconnects. Progress is reported through traceJob (1 started, 2 done, 4 failed) and
 * job.setStatus (2 done, 0 failed). The type chosen at construction decides which job classes
 * addTypeTasks registers. Subclasses plug in their own stream through openOutputStream and
 * openInputStream, and can hold the job back with startPrint or writeKitchenOrder.
 */
package cn.valririo.www.hardware.printer2;

import android.graphics.Bitmap;

import cn.valririo.www.hardware.receipt.*;
import cn.valririo.www.hardware.print.job.diningcar.DiningCarDailyReportJob;
import cn.valririo.www.hardware.print.job.diningcar.DiningCarInOrderJob;
import cn.valririo.www.hardware.print.job.diningcar.DiningCarOutOrderJob;
import cn.valririo.www.hardware.print.job.diningcar.DiningCarSettlementJob;
import cn.valririo.www.hardware.printer.receipt.PrintCashierSummary;
import cn.valririo.www.hardware.printer.receipt.StockFlowReceiptJob;
import cn.valririo.www.hardware.printer2.receipt.FlowSyncReceiptJob;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * ESC/POS text printer: a job's print strings are written to the printer's output stream between an
 * init header and a feed-and-cut footer. With an ip set, the stream is a TCP connection to port
 * 9100 taken from ConnectionPool; Bluetooth, BLE, USB and cloud printers supply their own streams.
 */
public abstract class BasePrinter extends BasePrinter2 {
    /** 0 receipt, 1 table, 2 delivery, other values kitchen (by index). */
    protected int type;
    protected int printMode;
    /**
     * The number of newlines appendSpacing writes before the cut command.
     */
    protected int feedLineCount = 3;
    protected int sizeLevel = 1;
    /**
     * Empty by default, so open() makes no network connection until a valid address is stored.
     */
    protected String ip = "";
    protected String printerName;
    /**
     * Set when connectTo runs and cleared by close. isConnected reads the connection itself, not
     * this flag.
     */
    protected boolean connected;
    /**
     * Held for a single job only; executeTask closes it and sets it to null afterwards.
     */
    private PrinterConnection connection;

    public byte[] largeOnBytes = fontLargeCmd;
    /**
     * These strings use the platform default charset and become bytes again through charset in
     * appendText. That round trip keeps a command unchanged only while its bytes stay below 0x80,
     * as in the literal arrays here.
     */
    public String largeOnStr = new String(largeOnBytes);
    public byte[] largeOffBytes = { (byte) 31, (byte) 33, (byte) 0 };
    public String largeOffStr = new String(largeOffBytes);
    public String smallOnStr = new String(fontSmallCmd);
    public String smallOffStr = largeOffStr;
    /**
     * ESC a n is the ESC/POS alignment command: 1 centres, 2 aligns right, 0 returns to left.
     */
    public byte[] centerOpenBytes = { (byte) 0x1B, (byte) 0x61, (byte) 1 };
    public String centerOpenStr = new String(centerOpenBytes);
    public byte[] centerCloseBytes = { (byte) 0x1B, (byte) 0x61, (byte) 0 };
    public String centerCloseStr = new String(centerCloseBytes);
    public byte[] rightOpenBytes = { (byte) 0x1B, (byte) 0x61, (byte) 2 };
    public String rightOpenStr = new String(rightOpenBytes);
    /**
     * Closing a right-aligned block sends the same ESC a 0 as closing a centred one.
     */
    public byte[] rightCloseBytes = centerCloseBytes;
    public String rightCloseStr = centerCloseStr;

    public BasePrinter() {
    }

    public BasePrinter(int type) {
        this.type = type;
    }

    public BasePrinter(long delayMs) {
        // The long is cast to the inherited int field, so values above Integer.MAX_VALUE wrap.
        this.delayMs = (int) delayMs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String getName() {
        // Falls back to DeviceNames.NAME when no name is set.
        return printerName != null ? printerName : DeviceNames.NAME;
    }

    public void setName(String name) {
        this.printerName = name;
    }

    /**
     * Printers of one name (the kitchen printers) differ by index and address.
     */
    @Override
    public boolean equals(Object o) {
        // Two printers match only if the parent's equality holds and their indexes agree. When the
        // other object is also a BasePrinter, its ip must match too; Objects.equals treats two
        // null ips as equal.
        if (!super.equals(o) || ((BasePrinter2) o).getIndex() != index) {
            return false;
        }
        return !(o instanceof BasePrinter) || java.util.Objects.equals(((BasePrinter) o).ip, ip);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getName(), index, ip);
    }

    @Override
    public void initialize() {
        // initialize calls prepare, which calls addDefaultTasks, which calls addTypeTasks. A
        // subclass can override any link in that chain to change what gets registered.
        prepare();
    }

    /**
     * Registers the jobs this printer takes.
     */
    public void prepare() {
        addDefaultTasks();
    }

    public void addDefaultTasks() {
        addTypeTasks();
    }

    protected void addTypeTasks() {
        // Type 0 registers every listed receipt job under key 0. Types 1 and 2 each take a single
        // job class.
        if (type == 0) {
            Class<?>[] receiptJobs = {PrintTicketEvent.class, EmptyPrintJob.class, PrinterTestReceipt.class, TestPrintJob.class,
                    TicketReceiptPrinter.class, ReceiptPrintTask.class, ReprintTask.class, RechargeReceipt.class,
                    RenewCardReceipt.class, CustomerUpgradeReceipt.class, PassProductPrinter.class, PassProductUsePrint.class,
                    GiftPackagePurchasePrint.class, CardToCardRechargePrint.class, RechargeInvoicePrint.class, CouponPrint.class,
                    StockFlowReceipt.class, OutboundReceiptPrinter.class, ProductRequestPrint.class, RequestFlowReceipt.class,
                    AllocationReceiptPrinter.class, SortingTaskReceiptPrinter.class, QueueTicketPrinter.class,
                    ServiceRecordPrinter.class, PetProtocolPrinter.class, TableExchangePrintJob.class, IcbcTicketPrint.class,
                    CashIncomeExpensePrint.class, SaleReceipt.class, DiningCarDailyReportJob.class, DiningCarInOrderJob.class,
                    DiningCarOutOrderJob.class, DiningCarSettlementJob.class, AppointmentPrintTask.class,
                    CouponExchangeTask.class, NotificationPrintTask.class, ProduceTicket.class, DiscardRecord.class,
                    ProductListEvent.class, DepositRequestEvent.class, LogoutEvent.class, HandoverLogoutEvent.class,
                    CouponReceiveEvent.class, PrintPrepaidCardEvent.class, PrintJob2.class, PrintCashierSummary.class,
                    StockFlowReceiptJob.class, FlowSyncReceiptJob.class};
            for (Class<?> clazz : receiptJobs) {
                // asSubclass throws ClassCastException at registration time if any listed class is
                // not a PrintJob.
                addJobKey(new SupportPrintType(clazz.asSubclass(PrintJob.class), 0L));
            }
        } else if (type == 1) {
            addJobKey(new SupportPrintType(ReceiptJob.class, 0L));
        } else if (type == 2) {
            addJobKey(new SupportPrintType(ImageJob.class, 0L));
        } else {
            // Kitchen printers register under their own index instead of 0, so each one takes only
            // the kitchen tickets for that index.
            addJobKey(new SupportPrintType(KitchenTicketSelector.class, index));
        }
    }

    /**
     * Connects to the stored ip (if any) and waits delayMs.
     */
    public boolean open() {
        // A TCP connection is tried only when ip is non-empty and passes ClickGuard.isIp.
        // Otherwise the current state is returned unchanged.
        if (ip != null && !ip.isEmpty() && ClickGuard.isIp(ip)) {
            connectTo(ip);
        }
        return isOpen();
    }

    public void release() {
        close();
    }

    public boolean waitUntilReady(boolean sync) {
        // Returns true without reconnecting when already open; otherwise it calls open().
        return isOpen() || open();
    }

    protected void connectTo(String address) {
        // A connection that is still live is reused. A dead one is closed before a new one is
        // acquired from the pool on port 9100.
        if (connection != null && connection.isConnected()) {
            return;
        }
        if (connection != null) {
            connection.close();
        }
        connection = ConnectionPool.acquire(address, 9100);
        connected = connection.isConnected();
        // Posts 1 on success, or the same 4 that checkConnection and executeTask post on failure.
        postStatus(connected ? 1 : 4);
    }

    protected PrinterConnection getConnection() {
        return connection;
    }

    public synchronized void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        // Setting connection to null is what makes the next job acquire a new connection.
        connected = false;
    }

    @Override
    public void closeConnection() {
        close();
    }

    @Override
    protected boolean isOpen() {
        return isConnected();
    }

    @Override
    protected boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    @Override
    protected OutputStream openOutputStream() {
        // Returns null when there is no connection. writeBytes and appendText then skip silently,
        // so printing with no stream writes nothing and does not throw.
        return connection != null ? connection.getOutputStream() : null;
    }

    @Override
    protected InputStream openInputStream() {
        return connection != null ? connection.getInputStream() : null;
    }

    protected OutputStream getOutputStream() {
        return openOutputStream();
    }

    /** open()'s answer decides: a network printer opens its buffer and reports a failed connect on the job itself. */
    public boolean checkConnection(PrintJob job) {
        // open() is tried only when the printer is not already open. On failure, the job's status
        // is left as it was, unlike the IOException path, which sets it to 0.
        if (!isOpen() && !open()) {
            postStatus(4);
            traceJob(job, 4);
            return false;
        }
        return true;
    }

    @Override
    public boolean executeTask(PrintJob job) throws PrinterException, IOException, InterruptedException {
        if (!checkConnection(job)) {
            return false;
        }
        try {
            return print(job);
        } catch (IOException e) {
            AppLog.logException(e);
            job.setStatus(0);
            postStatus(4);
            traceJob(job, 4);
            return false;
        } finally {
            // Runs after every job, whether it succeeded or failed, so the next job reconnects
            // through checkConnection.
            if (connection != null) {
                close();
            }
        }
    }

    /**
     * Writes the header, every line of the job (a "#QRC{...}" line as a QR code), the footer, and
     * sends it. An EmptyPrintJob writes only the cash drawer command.
     */
    protected boolean print(PrintJob job) throws PrinterException, IOException, InterruptedException {
        // The job is kept so appendFooter can pass it to appendSpacing.
        currentJob = job;
        traceJob(job, 1);
        onStart();
        // The job receives this printer, so it can embed this printer's command strings in its
        // lines.
        List<String> lines = job.toPrintStrings(this);
        OutputStream os = getOutputStream();
        appendHeader();
        // The drawer command follows the header and is written even when the job has no lines.
        if (job instanceof EmptyPrintJob) {
            writeBytes(cashDrawerCmd);
        }
        if (lines != null) {
            for (String line : lines) {
                // Null lines and the literal "finish" are skipped, not printed.
                if (line == null || "finish".equals(line)) {
                    continue;
                }
                String trimmed = line.trim();
                // The marker must be the whole line once trimmed. For example, " #QRC{AB12} "
                // trims to "#QRC{AB12}", and substring(5, length-1) gives "AB12". Other lines are
                // written untrimmed.
                if (trimmed.startsWith("#QRC{") && trimmed.endsWith("}")) {
                    printQrCode(trimmed.substring(5, trimmed.length() - 1));
                } else {
                    appendText(os, line);
                }
            }
            // The footer depends on the list size, not on what was printed. A list holding only
            // "finish" still feeds and cuts, while a null or empty list gets the header alone.
            if (!lines.isEmpty()) {
                appendFooter();
            }
        }
        // Because of &&, writeKitchenOrder runs only when startPrint succeeded.
        boolean done = startPrint(job) && writeKitchenOrder();
        onStop();
        job.setStatus(done ? 2 : 0);
        traceJob(job, done ? 2 : 4);
        // Updated only when print returns normally; an exception thrown earlier skips it.
        lastActiveTime = System.currentTimeMillis();
        return done;
    }

    protected boolean startPrint(PrintJob job) throws IOException {
        return sendBuffer();
    }

    /**
     * Last step of a job; printers that hold the job back until the printer is idle send it here.
     */
    protected boolean writeKitchenOrder() {
        return true;
    }

    /**
     * By default this always reports success, so a failure surfaces only as an IOException from
     * flush.
     */
    protected boolean sendBuffer() throws IOException {
        flushOutput();
        return true;
    }

    public void flushOutput() throws IOException {
        OutputStream os = getOutputStream();
        if (os != null) {
            os.flush();
        }
    }

    protected void clearBuffer() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void writeBytes(byte[] bytes) throws IOException {
        OutputStream os = getOutputStream();
        // A null stream, null bytes or an empty array are ignored without error.
        if (os != null && bytes != null && bytes.length > 0) {
            os.write(bytes);
        }
    }

    protected void appendHeader() {
        try {
            // The init bytes go first, then the spacing setting. An IOException is logged and
            // swallowed, so the job keeps going.
            writeBytes(initBytes);
            writeBytes(defaultSpacingBytes);
        } catch (IOException e) {
            AppLog.logException(e);
        }
    }

    protected void appendFooter() {
        try {
            // feedLineCount newlines are written before the cut command. Errors are logged and
            // swallowed here too.
            appendSpacing(currentJob);
            appendText(getOutputStream(), cutStr);
        } catch (IOException e) {
            AppLog.logException(e);
        }
    }

    protected void appendSpacing(PrintJob job) throws IOException {
        for (int i = 0; i < feedLineCount; i++) {
            appendText(getOutputStream(), newlineStr);
        }
    }

    protected boolean appendText(OutputStream os, String text) throws IOException {
        if (os == null || text == null) {
            return false;
        }
        // The text is encoded with the printer's charset field, not the platform default.
        os.write(text.getBytes(charset));
        return true;
    }

    protected boolean appendLargeText(OutputStream os, String text) throws IOException {
        // The size command wraps each call separately, so every line returns to normal size at its
        // end.
        return appendText(os, largeOnStr + text + largeOffStr);
    }

    protected boolean appendSmallText(OutputStream os, String text) throws IOException {
        return appendText(os, smallOnStr + text + smallOffStr);
    }

    /**
     * Style 1 large, 2 small, otherwise normal text.
     */
    public void printLines(List<String> lines, int style) throws IOException {
        // The stream is fetched once, and the chosen style applies to every line.
        OutputStream os = getOutputStream();
        for (String line : lines) {
            if (style == 1) {
                appendLargeText(os, line);
            } else if (style == 2) {
                appendSmallText(os, line);
            } else {
                appendText(os, line);
            }
        }
    }

    protected void printQrCode(String content) {
        // Always prints a QR code (dataType 1) with module size 6.
        appendQrCode(content, 1, 6);
    }

    /**
     * dataType 0 prints a CODE128 barcode, otherwise a QR code of module size qrSize.
     */
    protected void appendQrCode(String data, int dataType, int qrSize) {
        try {
            writeCode(data.getBytes(charset), dataType, qrSize);
            appendText(getOutputStream(), newlineStr);
        } catch (IOException e) {
            AppLog.logException(e);
        }
    }

    private void writeCode(byte[] content, int dataType, int qrSize) throws IOException {
        if (dataType == 0) {
            // GS k 73 selects CODE128. The "{B" prefix (0x7B 0x42) selects code set B, which is
            // why the single length byte is the content plus 2. Content longer than 253 bytes does
            // not fit that byte.
            writeBytes(new byte[]{0x1D, 0x6B, 73, (byte) (content.length + 2), 0x7B, 0x42});
            writeBytes(content);
        } else {
            // Three GS ( k calls set the module size, store the data, then print it. The store
            // length counts the content plus its three function bytes and is split into low and
            // high bytes. For example, 300 bytes gives 303, which splits into 47 and 1.
            int len = content.length + 3;
            writeBytes(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, (byte) qrSize});
            writeBytes(new byte[]{0x1D, 0x28, 0x6B, (byte) (len % 256), (byte) (len / 256), 0x31, 0x50, 0x30});
            writeBytes(content);
            writeBytes(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30});
        }
    }

    public int printBitmap(OutputStream os, Bitmap bitmap, int offset) throws IOException {
        if (os == null || bitmap == null) {
            return 0;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // GS v 0 raster: the width in bytes is rounded up to whole bytes. For example, 384 dots
        // gives 48 bytes and 385 gives 49. The height is sent as low and high bytes.
        int bytesPerRow = (width + 7) / 8;
        os.write(new byte[]{0x1D, 0x76, 0x30, 0, (byte) (bytesPerRow % 256), (byte) (bytesPerRow / 256),
                (byte) (height % 256), (byte) (height / 256)});
        byte[] row = new byte[bytesPerRow];
        for (int y = 0; y < height; y++) {
            // The row must be cleared each pass because bits are only ever set, never reset.
            java.util.Arrays.fill(row, (byte) 0);
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                int gray = (((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF)) / 3;
                // c >>> 24 gives the alpha as 0-255, where >> would sign-extend. A dot prints only
                // when the pixel is more than half opaque and its RGB average is below 128. For
                // example, opaque (100,100,100) averages 100 and prints, while any transparent
                // pixel stays blank.
                if ((c >>> 24) > 127 && gray < 128) {
                    // Bits are filled most significant first: x=0 sets 0x80 of byte 0, and x=9
                    // sets 0x40 of byte 1.
                    row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            os.write(row);
        }
        // Returns the number of dot rows written, or 0 when nothing was printed.
        return height;
    }

    /**
     * Prints the logo set up for this kind of job; printers without image support leave it out.
     */
    public void printImage(Class<? extends PrintJob> jobClass, SdkPrinterImage printerImage, OutputStream os, String name) {
    }

    public String wrapText(boolean center, boolean largeText, boolean eliminateSpaces, String sourceText) {
        return formatLine(center, largeText, false, sourceText);
    }

    /**
     * Wraps text in the font commands: large doubles width and height, middle doubles height, bold
     * emphasises.
     */
    public String getFontTypeWrap(boolean isMiddle, boolean isLarge, boolean isBold, String text) {
        // ESC ! n builds its mode from bits: 0x10 for double height, 0x20 for double width, 0x08
        // for emphasis. Large wins over middle, so large plus bold gives 0x38. The trailing ESC !
        // 0 resets all three, including any mode that was set before this call.
        int mode = 0;
        if (isLarge) {
            mode |= 0x30;
        } else if (isMiddle) {
            mode |= 0x10;
        }
        if (isBold) {
            mode |= 0x08;
        }
        return new String(new byte[]{0x1B, 0x21, (byte) mode}) + text + new String(new byte[]{0x1B, 0x21, 0});
    }
}
