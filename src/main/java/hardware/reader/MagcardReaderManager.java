/*
 * Reads swiped card data on a daemon thread and posts each non-empty read, with spaces removed, as
 * a type 5 InputEvent. The constructor always creates a MagcardReaderDevice and drops it if it has
 * no name, which makes start a no-op. The thread opens the device, exits if it is not ready, then
 * polls until stop clears the running flag, and finally prepares and releases the device.
 */
package hardware.reader;

import cn.valririo.www.hardware.device.Peripheral;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

/**
 * 刷卡设备
 *
 */

public class MagcardReaderManager {

    private static MagcardReaderManager instance;

    public static synchronized MagcardReaderManager getInstance() {
        if (instance == null) {
            instance = new MagcardReaderManager();
        }
        AppLog.printLong("MagcardManager = " + instance);
        return instance;
    }

    private boolean isRunning;

    private Peripheral reader;

    private Thread readerThread;

    private MagcardReaderManager() {

        if (reader == null) {
            reader = new MagcardReaderDevice();
        }
        if (reader.getName() == null) {
            reader = null;
        }
    }

    public void start() {
        if (reader == null) {
            return;
        }

        readerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (reader == null) {
                    return;
                }

                isRunning = true;
                AppLog.printLong("XXXXXX MagcardManager openDevice start");

                // Only the call matters here; its result is ignored and readiness is checked next.
                reader.isConnected();
                AppLog.printLong("XXXXXX MagcardManager openDevice end");

                // If the device is not ready, the thread ends without releasing it.
                if (!reader.isReady()) {
                    AppLog.printLong("XXXXXX MagcardManager hasInited = false");
                    return;
                }

                AppLog.printLong("XXXXXX MagcardManager readTrack start");
                while (isRunning) {

                    if (reader != null) {
                        // Reads with a wait time of 1; a null or empty result posts nothing.
                        byte[] data = reader.readData(1);

                        AppLog.printLong("XXXXXX MagcardManager readTrack = " + data);
                        if (null != data && data.length > 0) {
                            AppLog.printLong("MagcardManager readTrack(1).len = " + data.length);

                            String cardno = new String(data);
                            AppLog.printLong("MagcardManager data = " + cardno);

                            cardno = cardno.replace(" ", "");
                            InputEvent event = new InputEvent();
                            event.setType(5);
                            event.setData(cardno);
                            BusProvider.getInstance().post(event);
                        }

                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A reader that has become null ends the loop as if stopped.
                        isRunning = false;
                        break;
                    }
                }

                if (reader != null) {
                    // prepare runs before release, and only on the normal exit path.
                    reader.prepare();
                    reader.release();
                }
                AppLog.printLong("XXXXXX MagcardManager read stop");

            }
        });

        readerThread.setDaemon(true);
        readerThread.start();
    }

    public void stop() {
        AppLog.printLong("XXXXXX MagcardManager stopRead");
        isRunning = false;
        // The next getInstance builds a new manager; the running thread stops after its current
        // 300 ms sleep.
        instance = null;
    }
}
