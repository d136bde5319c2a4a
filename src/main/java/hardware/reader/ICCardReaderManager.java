/*
 * Polls a card reader on a daemon thread and posts each non-empty read as a type 1 InputEvent on
 * the bus. The singleton constructor keeps the reader only if it reports a name and a connection;
 * otherwise start returns without creating a thread. stop clears the running flag and the
 * singleton, and the thread releases the reader when it exits.
 */
package hardware.reader;

import cn.valririo.www.hardware.device.Connector;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

/**
 * IC卡读卡器
 *
 */

public class ICCardReaderManager {

    private static ICCardReaderManager instance;

    public static synchronized ICCardReaderManager getInstance() {
        if (instance == null) {
            instance = new ICCardReaderManager();
        }

        return instance;
    }

    private boolean isRunning;

    private Connector reader;

    private Thread readerThread;

    private ICCardReaderManager() {
            reader = new NullICCardReader();
        if (reader.getName() == null) {
            reader = null;
        } else {
            if (!reader.isConnected()) {
                reader = null;
            }
        }
    }

    public void start() {

        if (reader == null) {
            return;
        }

        isRunning = true;
        readerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (isRunning) {
                    AppLog.printLong("ICCardReader isRunning = " + isRunning);
                    // isBusy gates the read; while it is false the loop only sleeps 300 ms and
                    // polls again.
                    if (reader.isBusy()) {
                        byte[] data = reader.readAll();

                        if (data != null && data.length > 0) {
                            // Spaces are removed and letters uppercased, so "ab 12" posts "AB12".
                            String cardNum = new String(data).replace(" ", "").toUpperCase();
                            AppLog.printLong("ICCardReader data = " + cardNum);
                            InputEvent event = new InputEvent();
                            event.setType(1);
                            event.setData(cardNum);
                            BusProvider.getInstance().post(event);
                        }
                    }

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (reader != null) {
                    reader.release();
                    reader = null;
                }

            }
        });

        readerThread.setDaemon(true);
        readerThread.start();
    }

    public void stop() {
        isRunning = false;
        // Clearing the instance makes the next getInstance build a fresh manager; the old thread
        // exits after its current sleep.
        instance = null;
    }
}
