/*
 * Sends a job to a network printer that has to report an idle status before it takes data. Writes
 * made through the overridden getOutputStream are held in pendingChunks and do not reach the
 * socket. writeKitchenOrder then joins those chunks and polls four-byte status replies through
 * writeRaw and readRaw on the base class streams. It sends the joined bytes once the status bits
 * allow it, making at most maxRetries + 1 attempts. retryTime and closed are shared by these
 * steps: every history update records retryTime, and close marks the printer closed so later error
 * reports are skipped.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.db.PrintHistoryDao;
import cn.valririo.www.hardware.receipt.KitchenTicketSelector;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.PrintTask;
import cn.valririo.www.hardware.receipt.PrinterTestReceipt;
import cn.valririo.www.hardware.receipt.ReprintTask;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 由于新的XP网络打印机读取数据时，要先发送判断是否处于打印状态，处于打印的话，要等待打印
 * 完成才能发送下一次的
 * 所以要先把数据保存到pendingChunks中，到时候一并处理
 * 目前保存2次失败机会
 */
public class NetXpPrinter extends BasePrinter {

    /**
     * Bounds the attempt loop in writeKitchenOrder, which runs while retryTime <= 2, so starting
     * from 0 there are at most three attempts.
     */
    private final int maxRetries = 2;

    /**
     * Recreated on each open(); getOutputStream hands it out so that writes are buffered instead
     * of sent.
     */
    private NetXpPrinter.BufferStream bufferStream;

    //保存要打印的数据到pendingChunks中，到时候一并处理
    private List<byte[]> pendingChunks;

    //重写Outputstream用这个暂时保存数据
    class BufferStream extends OutputStream{
        /**
         * Single-byte writes are dropped; only array writes reach pendingChunks.
         */
        @Override
        public void write(int arg0) {
        }

        /**
         * Copies just the off to off+len range, so the caller may reuse its array afterwards.
         */
        @Override
        public void write(byte[] b, int off, int len){
            AppLog.info("", ByteUtil.bytesToHex(b));
            pendingChunks.add(Arrays.copyOfRange(b, off, off + len));
        }

        @Override
        public void write(byte[] b){

            AppLog.info("", ByteUtil.bytesToHex(b));
            // Stores the caller's array itself, not a copy, so later changes to it show up when
            // joinBuffers runs.
            pendingChunks.add(b);
        }
    }

    /**
     * Counts failed attempts for the current job and goes into every history update; close() sets
     * it to maxRetries+1.
     */
    private int retryTime = 0;
    /**
     * Set by close() and cleared at the start of print(); while it is true, connection and print
     * errors are not reported.
     */
    private boolean closed = false;

    public NetXpPrinter(long delayMs) {
        super(delayMs);
    }

    /**
     * Always returns true: the connection is tried only when ip is non-empty and passes
     * ClickGuard.isIp, and its result is not checked. The delayMs sleep runs either way, and an
     * interrupt is only printed.
     */
    @Override
    public boolean open() {
        bufferStream = new NetXpPrinter.BufferStream();
        if (!ip.equals("") && ClickGuard.isIp(ip)) {
            connectTo(ip);
        }
        try {
            Thread.sleep(delayMs);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Returns the buffer rather than a socket stream, so anything written through this method
     * waits in pendingChunks; writeRaw calls super.getOutputStream() to reach the real stream.
     */
    @Override
    protected synchronized OutputStream getOutputStream() {
        return bufferStream;
    }

    //区分后厨打印
    private boolean isKitchenJob(PrintJob job) {
        // A job counts as kitchen work if it is a KitchenTicketSelector or a ReprintTask aimed at
        // that class; only these jobs update history or post events.
        return job instanceof KitchenTicketSelector
                || (job instanceof ReprintTask && ((ReprintTask)job).getTargetClass() == KitchenTicketSelector.class);
    }

    public void queryStatusAsync() {
        // Runs a test receipt through startPrint on the shared executor so the caller does not
        // block; failures are only printed.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    startPrint(new PrinterTestReceipt());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each job starts with an empty buffer and closed cleared, so neither data nor error
     * suppression carries over from the last job. A missing or disconnected connection is
     * reported, but the job still goes on to the base class.
     */
    @Override
    protected boolean print(PrintJob job) throws PrinterException, IOException, InterruptedException {
        //清空，用于保存数据
        pendingChunks = new ArrayList<>();
        closed = false;
        //如果没连接就提示
        PrinterConnection printer = getConnection();
        if(printer == null || !printer.isConnected()){
            reportConnectError(job);
        }
        return super.print(job);
    }

    //提示连接失败
    private void reportConnectError(PrintJob job) {
        AppLog.info("", "connectError>>>>>>>>>>>>>", job.getUid());
        if (isKitchenJob(job)) {
            if (!closed) {
                // The message is getIp() followed by :9100, stored in history with state 3 and
                // also posted on the bus.
                String error = ("" + getIp() + ":" + 9100);
                postPrintStatus(job, 3, error);
                postPrintError(job, error);
            }
        }
    }

    //提示打印成功
    private void reportPrintSuccess(PrintJob job) {

        if (!isKitchenJob(job)) {
            return;
        }

        AppLog.info("", "printSuccess>>>>>>>>>>>>>", job.getUid());
        postPrintStatus(job, 2, "");
    }

    //提示在打印
    private void reportPrinting(PrintJob job) {

        if (!isKitchenJob(job)) {
            return;
        }

        AppLog.info("", "printing>>>>>>>>>>>>>", job.getUid());
        // State 1 is written for every reply showing bit 6 of byte 2, so one job can record it
        // many times.
        postPrintStatus(job, 1, "");
    }
    //提示重打
    private void reportRetryPrint(PrintJob job) {

        if (!isKitchenJob(job)) {
            return;
        }

        AppLog.info("", "retryPrint>>>>>>>>>>>>>", job.getUid());
        // Recorded after retryTime was incremented, so the first retry stores 1.
        postPrintStatus(job, 4, "");
    }

    //提示打印错误
    private void reportPrintError(PrintJob job) {

        if (!isKitchenJob(job)) {
            return;
        }

        if (!closed) {
            postPrintStatus(job, 3, "厨打失败, 打印过程中出错, 请检查打印机!");
            postPrintError(job, "厨打失败, 打印过程中出错, 请检查打印机!");
        }
    }

    /**
     * Builds a fresh PrintTask keyed by the job's uid, carrying the current retryTime, and passes
     * it to PrintHistoryDao.update.
     */
    private void postPrintStatus(PrintJob job, int status, String message) {
        PrintTask task = new PrintTask();
        task.setUid(job.getUid());
        task.setRetryTime(retryTime);
        task.setPrintState(status);
        task.setPrintResultMsg(message);

        PrintHistoryDao.getInstance().update(task);
    }

    private void postPrintError(PrintJob job, String message) {
        PrintEvent event = new PrintEvent();
        event.setType(1);
        event.setPrintJob(job);
        event.setPrintErrorMsg(message);
        // Type 1 with status 4 is the pair used for every error event here; the job's class is
        // attached for receivers.
        event.setStatus(4);
        event.setClazz(job.getClass());

        BusProvider.getInstance().post(event);
    }

    //查询状态指令
    private static final byte[] EMPTY_BYTES = {};

    /**
     * Returns true only when the joined data was written and no status reply ended the attempt
     * with bit 5 of byte 2 set. Every path ends in close(), so the printer has to be opened again
     * for the next job.
     */
    @Override
    protected boolean writeKitchenOrder() {
        AppLog.printLong("chlll >>>>KitchenOrder write");
        ServiceLogger.getInstance().log("XPPrinterByNet completePrint");

        this.retryTime = 0;
        // An empty buffer means nothing was written for the job, so it is reported as a print
        // error without touching the network.
        if(pendingChunks == null || pendingChunks.size()==0){
            reportPrintError(currentJob);
            close();
            return false;
        }

        byte[] statusBytes = null;

        //把数据合并
        byte[] sendBytes = joinBuffers();

        boolean hasPrint = false;

        //循环发送指令获取是否处于打印状态
        while (retryTime <= maxRetries){
            // A zero-length write only flushes the base stream; its success is taken as a live
            // connection before the four-byte status read.
            if(writeRaw(EMPTY_BYTES)){
                statusBytes = new byte[4];
            }else{
                AppLog.printLong("chlll writeRaw XP_PRINTER_QUERY_STATUS fail");
                this.retryTime++;
                continue;
            }

            // readRaw treats any non-negative read as success, so a short reply leaves the rest of
            // statusBytes zero.
            if (!readRaw(statusBytes))
            {
                this.retryTime++;
                continue;
            }

            //这个是判断是否可发送其他命令的,如果处于打印状态,就不断发送获取状态
            AppLog.info("", ByteUtil.bytesToHex(statusBytes));

            PrinterConnection bp = getConnection();
            // The raw stream is read directly below so that exceptions can be told apart: any
            // IOException, including the EOF thrown at end of stream, counts as a lost connection.
            InputStream inputStream = openInputStream();
            boolean bl = true;
            while(bl){
                AppLog.info("", ByteUtil.bytesToHex(statusBytes));
                // Bit 6 of byte 3 starts the wait for the printer; with it clear, the data is sent
                // at once.
                if(((statusBytes[3] >> 6) & 1) == 1){
                    AppLog.info("", ByteUtil.bytesToHex(statusBytes));
                    // An all-zero reply is treated like a busy one, so reading goes on until a
                    // reply arrives that is neither zero nor busy.
                    while (isStatusBusy(statusBytes) || Arrays.equals(statusBytes, new byte[4])){
                        //一直读取
                        statusBytes = new byte[4];
                        try{
                            AppLog.printLong("");
                            if (inputStream.read(statusBytes) < 0) {
                                throw new java.io.EOFException();
                            }
                            AppLog.info("", ByteUtil.bytesToHex(statusBytes));
                        }catch (Exception ioException){
                            AppLog.info("", ioException.getMessage());
                            // 这里不能只打印，需要根据是否连接了来判断
                            if(bp==null || !bp.isConnected() || ioException instanceof IOException){
                                reportConnectError(currentJob);
                                // A value of 3 is above maxRetries, so after the increment further
                                // down the attempt loop ends and the job is reported as failed.
                                retryTime = 3;
                                bl = false;
                                break;
                            }
                        }
                    }
                    if(!bl){
                        break;
                    }
                    if(!writeRaw(new byte[]{})){
                        break;
                    }
                    if(!readRaw(statusBytes)){
                        break;
                    }
                    AppLog.info("", ByteUtil.bytesToHex(statusBytes));
                    // Waits for byte 3 to have bit 6 clear and bit 5 set; for example 0x20 ends
                    // the loop, while 0x60 keeps it reading.
                    while (((statusBytes[3] >> 6) & 1) != 0 || ((statusBytes[3] >> 5) & 1) != 1){
                        if(!readRaw(statusBytes)){
                            //有操作失败就不循环了
                            bl = false;
                            break;
                        }
                    }
                    // Two more query and reply exchanges follow before the data goes out; any
                    // failed write or read here ends the attempt unsent.
                    if(!writeRaw(new byte[]{})){
                        break;
                    }
                    if(!readRaw(statusBytes)){
                        break;
                    }
                    if(!writeRaw(new byte[]{})){
                        break;
                    }
                    if(!readRaw(statusBytes)){
                        break;
                    }
                }

                if (!bl) {
                    break;
                }

                if (!writeRaw(sendBytes)) {
                    break;
                }
                // hasPrint is set before the first reply is read, so once the data is written, a
                // failed read just after it still counts as printed.
                hasPrint = true;

                statusBytes = new byte[4];
                if(!readRaw(statusBytes)){
                    break;
                }


                // 循环读直到返回的命令都为0
                int retryReadTime = 6;
                // Reads replies until one is all zero. Bit 6 of byte 2 means still printing, bit 5
                // of byte 2 fails the attempt, and any other reply is polled every 500 ms.
                while (!Arrays.equals(statusBytes, new byte[4])){
                    AppLog.info("", ByteUtil.bytesToHex(statusBytes));
                    //处于打印状态，继续读取
                    if(((statusBytes[2] >> 6) & 1) == 1){
                        reportPrinting(currentJob);
                        statusBytes = new byte[4];
                        if(!readRaw(statusBytes)){
                            hasPrint = false;
                            bl = false;
                            break;
                        }
                        hasPrint = true;
                        continue;
                    }

                    //退出机制
                    if(((statusBytes[2] >> 5) & 1) != 0)
                    {
                        AppLog.printLong("");
                        hasPrint = false;
                        bl = false;
                        break;
                    }

                    try {
                        //加个延时；
                        Thread.sleep(500);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                    try {
                        AppLog.info("chllll inputStream.available() ====", inputStream.available());
                        if (inputStream.available() > 0) {
                            // read fills only what is available, and the bytes it does not reach
                            // keep their old values.
                            inputStream.read(statusBytes);
                        }
                        retryReadTime--;
                        AppLog.info("chllll >> retryReadTime==", retryReadTime);
                        // After six polls of about 500 ms each, roughly three seconds, the attempt
                        // is accepted as printed even without an all-zero reply.
                        if (retryReadTime == 0) {
                            hasPrint = true;
                            break;
                        }
                    }catch (IOException ioException){
                        ioException.printStackTrace();
                        AppLog.printLong("chlll available IOException");
                        // The IOException only marks the connection lost; polling goes on until
                        // the six tries run out.
                        connected = false;
                    }
                    hasPrint = true;
                }

                AppLog.info("", hasPrint);
                // A printed attempt ends the inner loop; a failed one has already cleared bl.
                if (hasPrint) {
                    bl = false;
                }
            }

            if(hasPrint){
                break;
            }else{
                this.retryTime++;
                reportRetryPrint(currentJob);
            }
        }


        if(!hasPrint){
            // A failure is always recorded with retryTime 2, whatever value the loop left behind.
            this.retryTime = 2;
            reportPrintError(currentJob);
        }else{
            // Keeps the stored count within maxRetries when success comes after the counter was
            // pushed past it.
            if(this.retryTime>maxRetries){
                this.retryTime = this.retryTime-1;
            }
            reportPrintSuccess(currentJob);
        }

        // close() sets closed, so error reports raised after this point are skipped.
        close();
        AppLog.printLong("KitchenOrder write end");
        return hasPrint;
    }

    /**
     * Concatenates the chunks in write order; chunks of 3 and 5 bytes give an 8-byte array with
     * the second chunk starting at offset 3.
     */
    private byte[] joinBuffers() {
      int totalLength = 0;
        for (int i = 0; i<pendingChunks.size(); i++ ) {
            totalLength += pendingChunks.get(i).length;
        }
        byte[] result = new byte[totalLength];

        int offset = 0;
        for (int i = 0; i<pendingChunks.size(); i++ ) {
            byte[] items = pendingChunks.get(i);
            System.arraycopy(items, 0, result, offset, items.length);
            offset += items.length;
        }

        return result;
    }

    //判断打印机是否忙
    private boolean isStatusBusy(byte[] mStatus) {

        // Busy if any of these holds: bit 5 of byte 0, bit 5 or bit 6 of byte 1, bits 2 and 3 of
        // byte 2 together, or bits 0 and 1 of byte 2 together. For example, byte 2 of 0x0C is
        // busy, but 0x04 alone is not.
        if (((mStatus[0] >> 5) & 1) == 1) {
            return true;
        } else if (((mStatus[1] >> 5) & 1) == 1) {
            return true;
        } else if (((mStatus[1] >> 6) & 1) == 1) {
            return true;
        } else if (((mStatus[2] >> 2) & 1) == 1 && ((mStatus[2] >> 3) & 1) == 1) {
            return true;
        } else if (((mStatus[2] >> 1) & 1) == 1 && ((mStatus[2] >> 0) & 1) == 1) {
            return true;
        } else {
            //空闲状态
            return false;
        }
    }

    /**
     * Writes to the base class stream, not the buffer. Returns false for a null stream, a null
     * array or an IOException, and the IOException also clears connected. The openInputStream
     * result is not used.
     */
    private boolean writeRaw(byte[] b) {
        AppLog.info("chlll writeRaw: ", ByteUtil.bytesToHex(b));
        OutputStream outputStream = super.getOutputStream();
        openInputStream();
        if(outputStream==null){
            return false;
        }
        if(b != null){
            try {
                outputStream.write(b);
                outputStream.flush();
            } catch (IOException ioException) {
                //出现异常，表示没连接，这个时候应该要停止后面操作
                ioException.printStackTrace();
                AppLog.printLong("chlll writeRaw IOException");
                connected = false;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true for any read that is not end of stream, even a short one, and also for a null
     * array without reading. Returns false for a null stream or an IOException, which also clears
     * connected.
     */
    private boolean readRaw(byte[] b) {
        AppLog.info("", ByteUtil.bytesToHex(b));
        InputStream inputStream = openInputStream();
        if(inputStream==null){
            return false;
        }
        if(b != null){
            try {
                int res = inputStream.read(b);
                AppLog.info("chlll readRaw res: ", res);
                return res >= 0;
            } catch (IOException ioException) {
                //出现异常，表示没连接，这个时候应该要停止后面操作
                ioException.printStackTrace();
                AppLog.printLong("chlll readRaw IOException");
                connected = false;
                return false;
            }
        }
        return true;
    }

    /**
     * Pushes retryTime past maxRetries and sets closed before the base close, so a running attempt
     * loop fails its next condition check and no further errors are posted.
     */
    @Override
    public synchronized void close() {
        ServiceLogger.getInstance().log("XPPrinterByNet closePrinter");
        this.retryTime = maxRetries+1;
        closed = true;
        super.close();
    }


}
