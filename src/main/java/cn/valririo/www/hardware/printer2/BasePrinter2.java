/*
 * Base for the printer drivers: it keeps each style, cut and newline command as a byte array plus
 * a matching string that subclasses may overwrite, a concurrent queue of pending jobs, and a list
 * of job keys naming the job classes and indexes this printer accepts. A job reaches the queue
 * through enqueueJob only after addJobKey has registered its key. A subclass's executeTask and its
 * stream and connection methods then produce the output. Status and job-progress changes are
 * posted on the event bus, and immediate repeats are suppressed.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.PrintHistoryDao;
import cn.valririo.www.hardware.receipt.KitchenTicketSelector;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.PrintTask;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BasePrinter2 {

    /**
     * Checked error thrown from executeTask. Instances of exactly this class are equal when their
     * messages are equal; any other comparison falls back to identity.
     */
    public static class PrinterException extends Exception {
        private static final long serialVersionUID = 702519727800277016L;

        public PrinterException(String message) {
            super(message);
        }

        @Override
        public boolean equals(Object otherObject) {
            if (otherObject != null && otherObject.getClass() == PrinterException.class) {
                return getMessage().equals(((PrinterException) otherObject).getMessage());
            } else {
                return super.equals(otherObject);
            }
        }
    }

    /**
     * Both defaults are replaced by initSizes in the static block below as soon as the class
     * loads.
     */
    public static int bufferSize = 8192;
    public static int charsPerLine = 20;

    // 按配置计算缓冲区大小与每行字符数
    static {
        initSizes();
    }

    /**
     * Static and not final, so this one array is shared by every printer and may be reassigned.
     */
    public static byte[] cashDrawerCmd = { (byte) 27, (byte) 112, (byte) 0, (byte) 127, (byte) 255 };
    public static final byte[] paperStatusCmd = { (byte) 27, (byte) 118 };
    public static final byte[] statusReq1Cmd = { (byte) 16, (byte) 4, (byte) 1 };
    public static final byte[] statusReq2Cmd = { (byte) 16, (byte) 4, (byte) 2 };
    public static final byte[] statusReq3Cmd = { (byte) 16, (byte) 4, (byte) 3 };
    public static final byte[] statusReq4Cmd = { (byte) 16, (byte) 4, (byte) 4 };
    public static final byte[] fontSmallCmd = { (byte) 31, (byte) 33, (byte) 90 };
    public static final byte[] fontLargeCmd = { (byte) 31, (byte) 33, (byte) 89 };

    public int printCount;
    public int qpPrint;
    protected long index;
    protected int ackCodeStart = 1111;
    protected int ackCodeEnd = 2222;
    protected int delayMs = 300;
    /**
     * Each style sequence is held as bytes and as a String built from them with the platform
     * default charset. A subclass that changes one must change the other, as the tag-based
     * subclasses do.
     */
    public byte[] boldOnBytes = new byte[] { (byte) 0x1C, (byte) 0x21, (byte) 0x0C, (byte) 0x1B, (byte) 0x21,
            (byte) 0x30 };
    public String boldOnStr = new String(boldOnBytes);

    public byte[] centerOnBytes = new byte[] { (byte) 0x1C, (byte) 0x21, (byte) 0x08, (byte) 0x1B, (byte) 0x21,
            (byte) 0x10 };
    public String centerOnStr = new String(centerOnBytes);

    public byte[] boldOffBytes = new byte[] { (byte) 0x1C, (byte) 0x21, (byte) 0, (byte) 0x1B, (byte) 0x21, (byte) 0 };

    public String boldOffStr = new String(boldOffBytes);
    public byte[] resetBytes = boldOffBytes;
    public String resetStr = boldOffStr;

    public byte[] initBytes = new byte[] { (byte) 0x1B, (byte) 0x40 };
    public byte[] defaultSpacingBytes = new byte[] { (byte) 0x1B, (byte) 0x32 };

    public byte[] lfBytes = new byte[] { (byte) 0x0D, (byte) 0x0A };

    public String newlineStr = new String(lfBytes);

    public String lfStr = "\n";

    public byte[] cutBytes = new byte[] { (byte) 0x1D, (byte) 0x56, (byte) 0x00 };
    public byte[] partialCutBytes = new byte[] { (byte) 0x1D, (byte) 0x56, (byte) 0x31, (byte) 0x00 };

    public String cutStr = new String(cutBytes);
    public String partialCutStr = new String(partialCutBytes);

    public byte[] beepBytes = new byte[] { (byte) 0x1B, (byte) 0x42, (byte) 0x04, (byte) 0x01 };
    public String beepStr = new String(beepBytes);
    public byte[] ejectBytes = new byte[] { (byte) 0x1D, 0x0C };

    // 获取最后交互时间
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    // 设置最后交互时间
    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public Queue<PrintJob> getPendingJobs() {
        return pendingJobs;
    }

    public PrintJob getCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(PrintJob currentJob) {
        this.currentJob = currentJob;
    }

    public abstract void initialize();

    public String getShowName() {
        return getName();
    }

    /**
     * Jobs whose class and index pair was not registered with addJobKey are dropped without
     * notice. For an accepted job, the id is assigned on the caller's object before cloning, so
     * the clone is made from the job with its new id. The clone, not the caller's job, gets the
     * history record and this printer's lineWidth, and it is what gets queued.
     */
    public void enqueueJob(PrintJob job, long index) {
        SupportPrintType key = new SupportPrintType(job.getClass(), index);
        if (jobKeys.contains(key)) {
            AppLog.printLong("jobComing add: printer = " + getClass() + ", job = " + job);
            assignJobId(job, index);
            PrintJob printJob = job.clone();
            attachPrintRecord(printJob, index);
            printJob.setMaxLineLen(lineWidth);
            this.pendingJobs.offer(printJob);
        }
    }

    /**
     * Only kitchen-ticket jobs that are not retries get a new uid and the index; a retry keeps the
     * uid it already has.
     */
    public void assignJobId(PrintJob job, long key) {
        if (job instanceof KitchenTicketSelector && !job.isRetryPrint()) {
            job.setUid(NumberUtil2.generateUid());
            job.setIndex(key);
        }
    }

    /**
     * Writes a history row only for kitchen-ticket jobs on a NetXpPrinter with a positive key. The
     * row holds the uid, fixed action 3 and state 0, the current time, and the job rendered
     * through toPrintStrings as JSON. When a configured user printer's uid equals the key, that
     * printer is added as JSON; with no match the device info stays unset.
     */
    public void attachPrintRecord(PrintJob job, long key) {
        if (job instanceof KitchenTicketSelector && key > 0 && this instanceof NetXpPrinter) {
            PrintTask record = new PrintTask();
            record.setUid(job.getUid());
            record.setPrintAction(3);
            record.setPrintState(0);
            record.setAddTime(DateUtil.getDateTimeStr());
            record.setPrintData(JsonUtil.getGson().toJson(job.toPrintStrings(this)));
            record.setPrintAbstract(job.getPrintAbstract());
            for (LocalUserPrinter up : AppGlobals.userPrinters) {
                if (up.getSyncUserPrinter().getUid() == key) {
                    record.setPrintDeviceInfo(JsonUtil.getGson().toJson(up));
                    break;
                }
            }
            PrintHistoryDao.getInstance().insert(record);
        }
    }

    public void offerJob(PrintJob printJob) {
        pendingJobs.offer(printJob);
    }

    public List<SupportPrintType> getJobKeys() {
        return jobKeys;
    }

    /**
     * jobKeys is a list, so this contains check is what keeps the keys unique.
     */
    public void addJobKey(SupportPrintType key) {
        if (!jobKeys.contains(key)) {
            jobKeys.add(key);
        }
    }

    public void clearJobKeys() {
        this.jobKeys.clear();
    }

    /**
     * Nothing is posted when both the status and the show name equal the last ones posted. With an
     * unchanged name, postStatus(2) twice posts once, and postStatus(3) afterwards posts again.
     */
    public void postStatusMsg(int status, String msg) {
        if (this.lastStatusCode == status && this.lastShowName != null && this.lastShowName.equals(getShowName())) {
            return;
        }

        // For one configured company value on two device models no event is ever posted, and
        // lastStatusCode is left unchanged.
        String model = ClickGuard.getDeviceModel();
        if (AppConfig.company.equals("sunmi") && ("rk3368".equalsIgnoreCase(model) || "rk3288".equalsIgnoreCase(model))) {
            return;
        }

        this.lastStatusCode = status;

        DeviceEvent event = new DeviceEvent();
        event.setDevice(0);
        event.setDeviceName(getName());
        event.setType(status);
        event.setIndex(index);
        event.setMsg(msg);
        this.lastShowName = this.getShowName();
        event.setShowName(this.lastShowName);
        // The global device state is updated before the bus post, so subscribers reading it see
        // this event.
        AppGlobals.updateDeviceEvent(event);
        BusProvider.getInstance().post(event);
    }

    public void postStatus(int status) {
        postStatusMsg(status, null);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof BasePrinter2))
            return false;
        BasePrinter2 tmpPrinter = (BasePrinter2) o;
        return getName().equals(tmpPrinter.getName());
    }

    public int getPort() {
        return port;
    }

    protected boolean isNeedReset() {
        return false;
    }

    protected boolean supportsStatus() {
        return true;
    }

    public long getIndex() {
        return index;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean connect() {
        return false;
    }

    protected int getStatus() {
        return 0;
    }

    /**
     * Reports the current job with status 3. A null job posts nothing, and the result is always
     * true.
     */
    protected boolean traceCurrentJob() {
        traceJob(currentJob, 3);
        return true;
    }

    /**
     * Posts only for jobs that ask to be traced, and skips a post whose uid and status match the
     * last event this printer sent. Example: statuses 3, 3, 4, 3 for one job post three events,
     * because only the most recent event is remembered.
     */
    public void traceJob(PrintJob j, int status) {
        if (j != null && j.isHaveToTrace()) {
            if (lastPrintEvent != null && lastPrintEvent.getUid() == j.getUid()
                    && lastPrintEvent.getStatus() == status) {
                return;
            }

            PrintEvent event = new PrintEvent();
            event.setUid(j.getUid());
            event.setClazz(j.getClass());
            event.setQty(j.getCnt());
            event.setStatus(status);
            lastPrintEvent = event;
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * The buffer size is the configured kilobytes times 1024. The character count is that size
     * divided by 32 for 58mm paper or 42 otherwise, then halved and reduced by 4. With 8 KB on
     * 58mm paper: 8192 / 32 = 256, and 256 / 2 - 4 = 124. With other paper: 8192 / 42 = 195, and
     * 97 - 4 = 93. The static block runs this only once, so a later configuration change needs
     * another call.
     */
    public static void initSizes() {
        bufferSize = AppConfig.printBufferKb * 1024;
        charsPerLine = AppConfig.paperSize.equals("58mm") ? bufferSize / 32 : bufferSize / 42;
        charsPerLine = charsPerLine / 2 - 4;

    }

    public boolean isTracing() {
        return tracing;
    }

    public void setTracing(boolean tracing) {
        this.tracing = tracing;
    }

    public void shutdown() {
    }

    protected void logDebug(String msg) {
        if (AppConfig.hangLogEnabled) {
            HangOrderLogger.logHangInfo(msg);
        }
    }

    /**
     * Centre alone picks centerOnBytes, centre with bold picks boldOnBytes, and bold without
     * centre picks nothing. Reset falls back to boldOffBytes only when nothing was picked. The
     * pick is copied so the shared field is never altered. With reset, 8 is ORed into the sixth
     * byte unless the name holds the text checked below, so this path expects sequences of at
     * least six bytes. Example: (false, true, false) returns null.
     */
    public byte[] buildCommandBytes(boolean center, boolean bold, boolean reset) {
        byte[] bytes = this.centerOnBytes;
        if (!center) {
            bytes = null;
        }
        if (center && bold) {
            bytes = this.boldOnBytes;
        }
        if (reset && bytes == null) {
            bytes = this.boldOffBytes;
        }
        if (bytes != null) {
            byte[] result = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                result[i] = bytes[i];
            }

            boolean land = false;
            if (getName() != null && getName().indexOf("内置打印机") != -1) {
                land = true;
            }

            if (reset && !land) {
                result[5] = (byte) (result[5] | (byte) 8);
            }

            return result;
        }

        return null;
    }

    public String buildCommandString(boolean center, boolean bold, boolean reset) {
        byte[] commandBytes = buildCommandBytes(center, bold, reset);
        return commandBytes == null ? "" : new String(commandBytes);
    }

    /**
     * Centred bold text is closed with boldOffStr and centred plain text with resetStr. Without
     * centre, the content is returned alone even when bold or reset is set. Example: (true, true,
     * false, "A") gives boldOnStr + "A" + boldOffStr.
     */
    public String formatLine(boolean center, boolean bold, boolean reset, String content) {
        String commandStr = buildCommandString(center, bold, reset);
        if (center && bold) {
            return commandStr + content + boldOffStr;
        } else if (center) {
            return commandStr + content + resetStr;
        }
        return content;
    }

    @Override
    public String toString() {
        return getName();
    }

    protected abstract boolean isOpen();

    public abstract void closeConnection();

    protected abstract OutputStream openOutputStream();

    protected abstract InputStream openInputStream();

    protected abstract boolean isConnected();

    protected int getMaxRetries() {
        return 0;
    }

    public abstract boolean executeTask(PrintJob job) throws PrinterException, IOException, InterruptedException;

    protected boolean canPrint(PrintJob printJob) {
        return true;
    }

    public boolean isAllowed(boolean printerThreadFeatureEnabled) {
        return true;
    }

    public abstract String getName();

    protected String charset = "GB18030";

    // 打印机配置
    protected int lineWidth = 42;
    protected int port = -1;
    private boolean tracing = false;
    protected int lastStatusCode = -1;
    protected String lastShowName = "";
    protected long lastActiveTime = 0;
    /**
     * Only the latest event is kept, so traceJob suppresses consecutive repeats only.
     */
    private PrintEvent lastPrintEvent;
    protected Queue<PrintJob> pendingJobs = new ConcurrentLinkedQueue<>();
    protected PrintJob currentJob;
    protected List<SupportPrintType> jobKeys = new ArrayList<>();

    protected boolean ready = true;

}
