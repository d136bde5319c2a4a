/*
 * Drives a printer over a Bluetooth RFCOMM socket held in the global AppGlobals.socket, so every
 * instance works on the same connection. When no socket exists, connect builds one from the saved
 * address, choosing the service UUID from the device's name or its advertised UUIDs. It then
 * starts the blocking connect on a background thread and returns at once. Output goes through the
 * socket's output stream, cached in socketOutput. close releases the stream and the socket and
 * clears the shared reference, which makes the next connect build a fresh socket.
 */
package cn.valririo.www.hardware.printer2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;
import android.os.SystemClock;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.res.R;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothPrinter extends BasePrinter {
    private static final int[] printerDeviceClasses = new int[]{1664, 7936};
    private static final String NAME = ManagerApp.getInstance().getString(R.string.printer_name_bluetooth);
    private BluetoothDevice bluetoothDevice;
    private OutputStream socketOutput;
    private int deviceClass = 0;

    public BluetoothPrinter() {
        this.port = 3;
        this.lineWidth = PaperUtil.getPaperLineWidth();
    }

    /**
     * Also caches the stream in socketOutput as a side effect. Returns true only when the shared
     * socket exists and a stream was obtained.
     */
    private boolean isSocketReady() {
        return AppGlobals.socket != null && ((this.socketOutput = this.openOutputStream()) != null);
    }

    /**
     * 连接蓝牙打印机
     *
     * @return 成功
     */
    @Override
    public boolean connect() {
        super.connect();
        // Default UUID, kept when the device name matches one of the two fixed patterns below or
        // the device advertises no UUIDs.
        UUID bluetoothMode = ServiceHub.sppUuid;
        try {
            AppLog.printLong("KKKKKKKK RamStatic.bluetoothSocket  = " + AppGlobals.socket);
            // With Bluetooth turned off in settings, nothing is attempted and the method falls
            // through to return false.
            if (AppSettings.getBtEnable()) {
                // 生成蓝牙连接
                if (AppGlobals.socket == null) {
                    // A stream from an earlier socket is closed and dropped, so openOutputStream
                    // will fetch one from the new socket.
                    if (this.socketOutput != null) {
                        try {
                            this.socketOutput.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                        this.socketOutput = null;
                    }
                    String addr = AppSettings.getBtAddr();
                    // A missing address fails at once. A malformed one makes getRemoteDevice
                    // throw, and the last catch turns that into false.
                    if (addr.equals("")) {
                        return false;
                    }


                    this.bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr);
                    if (this.bluetoothDevice == null) {
                        AppLog.printLong("KKKKKKKK bondDevice  = null");
                        return false;
                    }

                    if (this.bluetoothDevice.getBluetoothClass() != null) {
                        this.deviceClass = this.bluetoothDevice.getBluetoothClass().getDeviceClass();
                    }

                    // Otherwise the first advertised UUID is used; the loop only logs them all.
                    String blName = this.bluetoothDevice.getName();
                    if ("BT Printer".equals(blName) || (blName != null && blName.startsWith("HM-"))) {
                        bluetoothMode = ServiceHub.sppUuid;
                    } else {
                        ParcelUuid[] uuids = this.bluetoothDevice.getUuids();
                        AppLog.printLong("KKKKKKKK uuids = " + uuids);
                        if (uuids != null && uuids.length > 0) {
                            ParcelUuid[] uuidArray = uuids;
                            int uuidCount = uuids.length;

                            for (int i = 0; i < uuidCount; ++i) {
                                ParcelUuid uuid1 = uuidArray[i];
                                AppLog.printLong("KKKKKKKK parcelUuid = " + uuid1);
                            }

                            bluetoothMode = uuids[0].getUuid();
                        }
                    }

                    if (blName != null && blName.startsWith("HM-")) {
                        this.printMode = 1;
                    }

                    AppLog.printLong("KKKKKKKK bondDevice  = " + this.bluetoothDevice);
                    // Creates the shared socket but does not connect it; connectSocketAsync does
                    // that.
                    AppGlobals.socket = this.bluetoothDevice.createInsecureRfcommSocketToServiceRecord(bluetoothMode);
                    AppLog.error("btdev", "RamStatic.bluetoothSocket ==== " + AppGlobals.socket);
                    // 创建失败时最多重试三次
                    int retry = 3;
                    // Each retry waits 200 ms on the calling thread.
                    while (AppGlobals.socket == null && retry != 0) {
                        --retry;
                        SystemClock.sleep(200);
                        AppGlobals.socket = this.bluetoothDevice.createInsecureRfcommSocketToServiceRecord(bluetoothMode);
                    }

                    AppLog.printLong("KKKKKKKKK bondDevice.getBondState" + this.bluetoothDevice.getBondState());
                }
                // Also reached when a shared socket already exists, and connectSocketAsync runs on
                // that socket too. True means the attempt has started, not that the link is up.
                connectSocketAsync();
                return true;
            }
        } catch (IOException ioError) {
            ioError.printStackTrace();

            // 失败时改用反射创建 RFCOMM 连接
            try {
                AppLog.printLong("KKKKKKKK bluetoothSocket.connect() 111 start");
                // Fallback when socket creation throws: createRfcommSocket is called by reflection
                // with channel 1, and the result is connected in the background. If that fails
                // too, the shared socket is cleared.
                AppGlobals.socket = (BluetoothSocket) this.bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(this.bluetoothDevice, new Object[]{1});
                connectSocketAsync();
                AppLog.printLong("KKKKKKKK bluetoothSocket.connect() 111 end");
            } catch (Exception fallbackError) {
                AppGlobals.socket = null;
                fallbackError.printStackTrace();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return false;
    }

    /**
     * Open and connected are the same check. Both only require that a socket exists and yields a
     * stream; the state of the background connect is not consulted.
     */
    @Override
    public boolean isOpen() {
        return this.isSocketReady();
    }

    @Override
    public boolean isConnected() {
        return this.isSocketReady();
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Closes the stream before the socket, logging failures instead of throwing them. It then
     * clears both references and the device even if closing failed, so the next connect starts
     * from scratch.
     */
    public void close() {
        AppLog.printLong("KKKKKKKKKK PrintByBluetooth close");
        if (this.socketOutput != null) {
            try {
                this.socketOutput.close();
            } catch (Exception outputError) {
                AppLog.logException(outputError);
            }
        }

        try {
            if (AppGlobals.socket != null) {
                AppGlobals.socket.close();
            }
        } catch (Exception socketError) {
            AppLog.logException(socketError);
        }

        this.socketOutput = null;
        AppGlobals.socket = null;
        this.bluetoothDevice = null;
        AppLog.printLong("KKKKKKKKKK PrintByBluetooth close end");
    }

    /**
     * Nothing can be read from this printer; callers always get null.
     */
    @Override
    protected InputStream openInputStream() {
        return null;
    }

    @Override
    protected OutputStream openOutputStream() {
        // The cached stream is reused only while the shared socket exists. Otherwise a new one is
        // requested, and a failure clears the cache and returns null.
        if (AppGlobals.socket != null && this.socketOutput != null) {
            return this.socketOutput;
        }
        try {
            if (AppGlobals.socket != null) {
                this.socketOutput = AppGlobals.socket.getOutputStream();
                return this.socketOutput;
            }
        } catch (IOException streamError) {
            streamError.printStackTrace();
            this.socketOutput = null;
            return null;
        }
        return null;
    }

    @Override
    public void closeConnection() {
        this.close();
    }

    @Override
    public void initialize() {
        this.addTypeTasks();
    }

    @Override
    protected void appendHeader() {
        if (this.printMode == 0) {
            super.appendHeader();
        } else {
            super.appendHeader();
        }
    }

    @Override
    protected void appendFooter() {
        if (this.printMode == 0) {
            super.appendFooter();
        } else {
            super.appendFooter();
        }
    }

    /**
     * The thread reads the shared socket when it runs, not when it is started, and blocks in
     * connect there. Any failure, including the socket having been cleared to null meanwhile,
     * closes what it has. It then nulls the shared socket so the next connect builds a new one.
     */
    protected void connectSocketAsync() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = AppGlobals.socket;
                try {
                    socket.connect();
                } catch (Exception connectError) {
                    AppLog.printLong("connect fail");
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    AppGlobals.socket = null;
                    connectError.printStackTrace();
                }
            }
        })).start();
    }
}
