/*
 * Keeps one printer connection per address:port in a shared map, guarded by synchronizing on that
 * map, and hands it out through two entry points. openAndUse opens a fresh connection, runs the
 * callback on it and closes it, while callers that find a live entry only wait for it to finish
 * connecting. acquire returns a connection for the caller to use, waiting on one another thread
 * holds and retrying once if it turns out to be released. A shared released placeholder stands for
 * failure, so acquire never returns null.
 */
package cn.valririo.www.hardware.printer2;

import android.util.Log;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.setting.HangOrderLogger;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Timer;

/**
 * 连接池
 */
public class ConnectionPool {

    /**
     * Keyed by makeKey; every read and write of the map is done inside synchronized (connections).
     */
    private static HashMap<String, PrinterConnection> connections = new HashMap<String, PrinterConnection>();
    /**
     * Already released and without a key, so evict ignores it and callers see isReleased() as
     * true.
     */
    private static final PrinterConnection failedConnection = PrinterConnection.createReleased();
    private static Timer timer = new Timer();

    private static String makeKey(String address, int port) {
        return address + ":" + port;
    }

    /**
     * Removes the entry only if the map still holds this exact instance, so a newer connection
     * stored under the same key is left alone.
     */
    private static void evict(PrinterConnection connection) {
        String key =  connection.getKey();
        if (key != null) {
            synchronized (connections) {
                PrinterConnection tempConn = connections.get(key);
                if (tempConn == connection) {
                    connections.remove(key);
                }
            }
        }
    }

    public static boolean openAndUse(String address, int port, ConnectionCallback callback) {
        boolean rlt = true;
        boolean needConnect = false;
        PrinterConnection connection;
        String key = makeKey(address, port);
        synchronized (connections) {
            connection = connections.get(key);
            // A released entry is replaced only once it is older than the retry window, measured
            // from its last successful connect: 1000 ms under quick retry, else 5000 ms. A
            // connection released 3 s after connecting is kept, so no new socket is opened and no
            // callback runs for it.
            if (connection != null && connection.isReleased() && !connection.isRecentlyUsed(connection.isQuickRetry() ? 1000 : 5000)) {
                connection = null;
            }
            if (connection == null) {
                connection = new PrinterConnection(address, port);
                connections.put(key, connection);
                needConnect = true;
            }
        }

        // Only the thread that created the entry connects and runs the callback; the connection is
        // closed afterwards even if the callback throws, and closing also wakes waiting threads.
        if (needConnect) {
            if (connection.connect()) {
                try {
                    if (callback != null) {
                        callback.handleConnection(connection);
                    }
                }
                finally {
                    connection.close();
                }
            }
        }
        else {
            // Another thread owns this connection; wait up to 5 s for it to leave the connecting
            // states, without using it.
            connection.awaitConnecting(5000);
        }

        // Success means a connect happened within the last 5 s; a failed connect never sets the
        // activity time, so it yields false.
        if (connection.isQuickRetry() || !connection.isRecentlyUsed(5000)) {
            rlt = false;
        }

        return rlt;
    }

    public static PrinterConnection acquire(String address, int port) {
        String key = makeKey(address, port);
        PrinterConnection connection;
        int state = 0;
        boolean needConnect;
        // state tracks the retry: 0 on the first pass, 1 after a released result asks for one more
        // pass, 2 on that last pass.
        do {
            if (state == 1) {
                needConnect = false;
                state = 2;
            }
            else {
                needConnect = false;
            }
            synchronized (connections) {
                connection = connections.get(key);
                if (connection != null && connection.isReleased()) {
                    connection = null;
                }
                if (connection == null) {
                    connection = new PrinterConnection(address, port);
                    connections.put(key, connection);
                    needConnect = true;
                }
            }
            boolean needEvict;
            if (needConnect) {
                // The connect result is not checked here; a failed connection comes back already
                // released.
                connection.connect();
                needEvict = false;
            }
            else {
                // awaitState returns 1 when the connection is claimed, 2 when waiting times out,
                // and 3 when it was released while waiting.
                int connState = connection.awaitState();
                if (connState == 2) {
                    connection = failedConnection;
                    needEvict = false;
                }
                else if (connState == 3) {
                    // On the first release, evict it and loop once to build a new connection; a
                    // second release gives up with the placeholder, whose null key makes evict a
                    // no-op.
                    if (state == 0) {
                        state = 1;
                    }
                    else {
                        connection = failedConnection;
                    }
                    needEvict = true;
                }
                else {
                    needEvict = false;
                }
            }
            if (needEvict) {
                evict(connection);
            }
        } while(state == 1);
        return connection;
    }

    /**
     * Used for the streams and the socket; close failures are logged and swallowed so the
     * remaining cleanup goes on.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (AppConfig.logEnabled) { HangOrderLogger.logHangInfo("打印异常：释放对象异常: " + Log.getStackTraceString(e)); }
            }
        }
    }
}
