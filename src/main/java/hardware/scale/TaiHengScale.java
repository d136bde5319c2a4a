/*
 * Reads a scale over serial at 9600 baud on AppConfig.scalePort. onScaleUpdate stops the old
 * reader and port, opens a new port and starts ReadThread, or shows a toast if opening fails. The
 * reader polls every 50 ms, hex-encodes each read and passes it to onDataReceived. onDataReceived
 * pairs a header chunk, whose hex starts with 53 or 55, with the next chunk that carries the
 * weight. The weight is decoded, negated when that chunk starts with 2D, and posted with mode 2
 * when the header contains 4E57, otherwise mode 0.
 */
package hardware.scale;

import android.text.TextUtils;

import android_serialport_api.SerialPort;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.scale.ScaleBase;
import cn.valririo.www.hardware.serial.SerialPortManager;
import cn.valririo.www.log.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.InvalidParameterException;

/**
 * 台衡地磅秤，通过串口读取称重数据
 */
public class TaiHengScale extends ScaleBase {

    private SerialPortManager portHelper;
    protected SerialPort serialPort;
    private ReadThread readThread;
    private final int readIntervalMs = 50;
    private String zeroCommand = "ZERO" + "\r\n";
    private String tareCommand = "TARE" + "\r\n";

    @Override
    public void onScaleUpdate() {

        AppLog.printLong("台衡地磅秤");
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }

        /* Open the serial port */
        try {
            portHelper = new SerialPortManager();
            serialPort = portHelper.open(AppConfig.scalePort, 9600);

        } catch (InvalidParameterException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLog.printLong("XXXXXX mSerialPort = " + serialPort);

        if (serialPort == null) {
            ManagerApp.getInstance().showToast(R.string.scale_error);
        } else {
            readThread = new TaiHengScale.ReadThread();
            readThread.start();
        }
    }

    /**
     * Each byte is masked to 0..255 and written as two uppercase hex digits with a leading 0 when
     * needed, so byte -1 gives FF and 5 gives 05.
     */
    public static final String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Holds the latest header chunk until a weight chunk is processed; a newer header replaces it.
     */
    String pendingData = null;

    public void onDataReceived(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (data.startsWith("53") || data.startsWith("55")) {
            pendingData = data;
            return;
        }

        // A weight chunk that arrives with no stored header is dropped.
        if (pendingData == null) {
            return;
        }

        boolean isTare = pendingData.contains("4E57");
        boolean isNegate = data.startsWith("2D");

        // The weight is the text after the first byte up to "6B67". If that marker is missing,
        // the chunk is ignored.
        int endIndex = data.indexOf("6B67");
        // A missing marker gives -1, and a marker at index 0 or 1 leaves no weight text; both
        // return early and keep the header pending for the next chunk.
        if (endIndex < 2) {
            return;
        }
        String weightHex = data.substring(2, endIndex);

        // 提取 isNegate、isTare、weight 值
        AppLog.printLong("onDataReceived..isNegate=== " + isNegate + ",isTare= " + isTare + ",data=" + weightHex);
        String convertHexToString = hexToString(weightHex);
        setWeightFromString(isNegate, convertHexToString, isTare ? 2 : 0);
        // The header is cleared only after a weight has been posted.
        pendingData = null;
    }

    private void setWeightFromString(boolean isNegate, String str, int mode) {
        AppLog.error("scale", "str ===" + str);
        BigDecimal weight;
        try {
            weight = new BigDecimal(str.trim());
        } catch (Exception e) {
            // Text that cannot be parsed posts a weight of 0.0 rather than failing.
            weight = BigDecimal.valueOf(0.0);
        }

        if (isNegate) {
            weight = weight.negate();
        }

        AppLog.printAlways("XXXXX showOnPage  getWeight...." + weight);

        postWeightEvent(weight, null, mode);
    }

    private String hexToString(String hex) {
        AppLog.printLong("convertHexToString=" + hex);
        StringBuilder sb = new StringBuilder();
        // Walks two hex digits at a time and drops an odd final digit. 2E and 2D become a dot and
        // a minus, 20 and 2B are skipped, and other pairs become the char with that code, so
        // 2031322E35 gives 12.5. A pair that is not hex makes parseInt throw, which ends the
        // reader thread.
        for (int i = 0; i < hex.length() - 1; i += 2) {
            String output = hex.substring(i, i + 2);
            if (output.equalsIgnoreCase("2E")) {
                sb.append(".");
            } else if (output.equalsIgnoreCase("2D")) {
                sb.append("-");
            } else if (output.equalsIgnoreCase("20") || output.equalsIgnoreCase("2B")) {
                //do nothing
            } else {
                int decimal = Integer.parseInt(output, 16);
                sb.append((char) decimal);
            }
        }
        return sb.toString();
    }

    private class ReadThread extends Thread {
        public boolean running;

        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        @Override
        public void run() {
            super.run();
            // interrupted() also clears the flag. An interrupt ends the loop either here or by
            // making sleep throw, which the catch turns into a break. Any other exception,
            // including one from onDataReceived, also ends the reader.
            while (running && !interrupted()) {
                try {
                    byte[] buffer = new byte[64];
                    if (serialPort == null) {
                        return;
                    }
                    InputStream inputStream = serialPort.getInputStream();
                    int length = inputStream.read(buffer);
                    if (length > 0) {
                        // The whole 64-byte buffer is encoded, not only the first length bytes, so
                        // each chunk is 128 hex characters with unfilled positions as 00.
                        String byte2HexStr = bytesToHexString(buffer);
                        AppLog.printLong("TaiHengDBScale..data=" + byte2HexStr);
                        onDataReceived(byte2HexStr);
                    }

                    Thread.sleep(readIntervalMs);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
