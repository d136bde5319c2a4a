/*
 * Wraps one TCP socket to a printer and tracks its life in an atomic state that the pool reads: -2
 * created, -1 connecting, 0 and 1 connected, 2 closed, 3 failed. connect drives -2 to -1 to 1, or
 * to 3 on error; close and failures move any state below 2 to the final 2 or 3 and wake threads
 * waiting on stateLock. awaitConnecting and awaitState let other threads wait for those changes,
 * and awaitState claims a connection by moving 0 to 1. The streams exist only after a successful
 * connect.
 */
package cn.valririo.www.hardware.printer2;

import android.os.SystemClock;
import android.util.Log;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.setting.HangOrderLogger;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

public class PrinterConnection implements Closeable {
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Monitor for wait/notify between threads that connect or close and threads that wait; the
     * state value itself is atomic.
     */
    private Object stateLock = new Object();
    /**
     * Set only on a successful connect, so isRecentlyUsed measures time since the last connect.
     */
    private long lastActiveTime = 0;
    private long lastFailedTime = 0;
    private long connectTime = 0;
    private boolean quickRetry = false; // 快速重试
    private AtomicInteger state;
    private String key;
    private String address;
    private int port;

    /**
     * Starts in state 2 with no key or address, for the pool's failure placeholder.
     */
    private PrinterConnection() {
        state = new AtomicInteger(2);
    }

    public PrinterConnection(String address, int port) {
        this.key = makeKey(address, port);
        this.address = address;
        this.port = port;
        state = new AtomicInteger(-2);
    }

    static String makeKey(String address, int  port) {
        return address + ":" + port;
    }

    static PrinterConnection createReleased() {
        return new PrinterConnection();
    }

    String getKey() {
        return key;
    }

    boolean connect() {
        boolean rlt = true;
        try {
            // Only a fresh -2 connection becomes -1; the outcome is settled in the finally block.
            state.compareAndSet(-2, -1);

            socket = new Socket();
            InetSocketAddress inetSocketAddress = new InetSocketAddress(address, port);
            socket.setKeepAlive(true);
            // Blocks for up to 30 s.
            socket.connect(inetSocketAddress, 30000);

            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            if (AppConfig.logEnabled) { HangOrderLogger.logHangInfo("打印失败：连接[" + address + "]异常: " + Log.getStackTraceString(e)); }
            rlt = false;
        } catch (IOException e) {
            e.printStackTrace();
            if (AppConfig.logEnabled) { HangOrderLogger.logHangInfo("打印失败：连接[" + address + "]异常: " + Log.getStackTraceString(e)); }
            rlt = false;
        } catch (Throwable e) {
            rlt = false;
            // Any other error is rethrown, but finally still marks the connection failed and wakes
            // waiters.
            throw e;
        } finally {
            if (rlt) {
                // Success does not notify stateLock, so waiters see it on their next poll of at
                // most 500 ms.
                state.compareAndSet(-1, 1);
                connectTime = System.currentTimeMillis();
                lastActiveTime = connectTime;
            }
            else {
                // Frees whatever was opened and moves the state to 3 unless it is already 2 or 3.
                closeAndSetState(3);
                lastFailedTime = System.currentTimeMillis();
                notifyStateChange();
            }
        }

        return rlt;
    }

    /**
     * Returns once the state is 0 or more, or when timeout ms have passed; it does not report
     * which.
     */
    void awaitConnecting(int timeout) {
        if (state.get() < 0) {
            long startTime = System.currentTimeMillis();
            do {
                // 剩余等待时间，每次最多等待500毫秒
                int t1 = (int) (timeout - (System.currentTimeMillis() - startTime));
                // wait(0) would block with no limit, so each slice is kept between 1 and 500 ms;
                // with a 5000 ms timeout that is about ten 500 ms waits.
                if (t1 > 500) {
                    t1 = 500;
                }
                if (t1 < 1) {
                    t1 = 1;
                }
                synchronized (stateLock) {
                    try {
                        stateLock.wait(t1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if (AppConfig.logEnabled) { HangOrderLogger.logHangInfo("打印异常：等待打印机[" + address + "]的连接状态被中断: " + Log.getStackTraceString(e)); }
                    }
                }

            } while (state.get() < 0 && startTime + timeout > System.currentTimeMillis());
        }
    }

    /**
     * Tries to claim an idle connection by moving 0 to 1; otherwise waits in 500 ms steps. After
     * 21 waits, about 10.5 s, it gives up with 2; once the state reaches 2 or 3 it returns 3.
     */
    int awaitState() {
        int i = 0;
        while (state.get() < 2) {
            if (state.compareAndSet(0, 1)) {
                return 1;
            }
            else {
                synchronized (stateLock) {
                    try {
                        stateLock.wait(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if (AppConfig.logEnabled) { HangOrderLogger.logHangInfo("打印异常：等待打印机[" + address + "]的连接状态被中断: " + Log.getStackTraceString(e)); }
                    }
                }
                if (i++ >= 20) {
                    return 2;
                }
            }
        }
        return 3;
    }

    void notifyStateChange() {
        synchronized (stateLock) {
            stateLock.notifyAll();
        }
    }

    /**
     * ms is the window; an activity time of 0 means never connected, which counts as not recent.
     */
    boolean isRecentlyUsed(int ms) {
        long lastActiveTime = this.lastActiveTime;
        return lastActiveTime > 0 && lastActiveTime + ms > System.currentTimeMillis();
    }

    /**
     * True only for states 0 and 1.
     */
    boolean isConnected() {
        int s = state.get();
        return s >= 0 && s < 2;
    }

    /**
     * 检测连接是否断开
     * @return 是否已经断开连接
     */
    boolean isReleased() {
        return state.get() >= 2;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Polls available() and sleeps 50 ms when nothing is buffered, checking the clock after each
     * pass, so at least one pass runs even with timeout 0. Throws IOException if any of the length
     * bytes are still unread when time runs out.
     */
    public void readWithTimeout(byte[] bytes, int offset, int length, int timeout) throws IOException {
        long startTime = System.currentTimeMillis();
        int readBytes;
        do {
            int avails = inputStream.available();
            if (avails > 0) {
                readBytes = Math.min(avails, length);
                inputStream.read(bytes, offset, readBytes);
                offset += readBytes;
                length -= readBytes;
            }
            else {
                SystemClock.sleep(50);
            }
        } while (length > 0 && (System.currentTimeMillis() - startTime < timeout));
        if (length > 0) {
            throw new IOException("Read data from Printer timeout!");
        }
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Closes input, output and socket, nulling each. The state changes only from below 2 to a
     * target of 2 or 3, by compare-and-set against the value just read, so a concurrent change is
     * not overwritten and 2 and 3 stay final.
     */
    private void closeAndSetState(int state) {
        ConnectionPool.closeQuietly(inputStream);
        inputStream = null;
        ConnectionPool.closeQuietly(outputStream);
        outputStream = null;
        ConnectionPool.closeQuietly(socket);
        socket = null;

        int s = this.state.get();
        if (s < 2 && state >= 2) {
            this.state.compareAndSet(s, state);
        }
    }

    boolean isQuickRetry() {
        return quickRetry;
    }

    @Override
    public void close() {
        try {
            closeAndSetState(2);
        }
        finally {
            notifyStateChange();
        }
    }
}
