/*
 * Reads weight frames from a serial scale at 9600 baud on AppConfig.scalePort. onScaleUpdate
 * interrupts the previous reader, closes the previous port, opens a new one and starts a daemon
 * ReadThread. If the port cannot be opened, it sets stopped and shows a toast instead. The reader
 * passes every received byte through a state machine kept in fields, so a frame may span several
 * reads. cursor stays -1 until a 0x01 byte and then a 0x02 byte have been seen. It then counts
 * frame positions while the layout is decided from the bytes, and at the end the weight text is
 * parsed and posted with mode 0.
 */
package hardware.scale;

import android_serialport_api.SerialPort;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.scale.ScaleBase;
import cn.valririo.www.hardware.serial.SerialPortManager;
import cn.valririo.www.log.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.InvalidParameterException;

/**
 * 串口式电子秤控制类
 */
public class SerialScale extends ScaleBase {

    protected SerialPort mSerialPort;
    private SerialPortManager portHelper;

    private ReadThread mReadThread;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private BigDecimal weight;
    private byte startByte = 0x01;
    private byte endByte = 0x02;
    private boolean stopped = false;

    /**
     * cursor is -1 while hunting for the opening pair; otherwise it is the position in buffer
     * where the next frame byte is stored.
     */
    private int cursor = -1;
    private byte[] buffer = new byte[20];
    /**
     * pendingStart stays set once startByte is seen, and other bytes do not clear it, so bytes
     * between startByte and endByte are skipped.
     */
    private byte pendingStart = -1;
    /**
     * dataLength is the width of the weight text (5, 6 or 7). dataFlag is 2, or 1 when a G byte
     * directly follows the weight. Later frame positions move earlier by (6 - dataLength) + (2 -
     * dataFlag). Neither field is reset when a new frame starts: position 7 sets dataLength again,
     * and later bytes may change both.
     */
    private int dataLength = 6;
    private int dataFlag = 2;

    @Override
    public void onScaleUpdate() {
        AppLog.printLong("顶尖OS2X电子秤");
        // Any previous reader is interrupted and released, and the previous port closed, before a
        // port is opened again on the configured path.
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
        /* Open the serial port */
        try {
            // Open failures of the listed kinds are only logged; mSerialPort then stays null and
            // the branch below reports the error.
            portHelper = new SerialPortManager();
            mSerialPort = portHelper.open(AppConfig.scalePort, 9600);

        } catch (InvalidParameterException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLog.printLong("XXXXXX mSerialPort = " + mSerialPort);

        if (mSerialPort == null) {
            // stopped keeps this instance's read loop from running; only a later successful update
            // sets it false again.
            stopped = true;
            ManagerApp.getInstance().showToast(R.string.scale_error);
        } else {
            stopped = false;
            mInputStream = mSerialPort.getInputStream();
            mOutputStream = mSerialPort.getOutputStream();

            // For scaleType 4 only, a fixed five-byte command is written once right after opening;
            // a failed write is only logged, and reading still starts.
            if (AppConfig.scaleType == 4) {
                byte[] data = new byte[]{0x3C, 0x50, 0x42, 0x3E, 0x09};
                try {
                    mOutputStream.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mReadThread = new ReadThread();
            mReadThread.setDaemon(true);
            mReadThread.start();
        }
    }

    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!stopped && !isInterrupted()) {
                try {
                    // This local 64-byte buffer holds one raw read and shadows the 20-byte frame
                    // field, which is why frame bytes are stored through SerialScale.this.buffer.
                    byte[] buffer = new byte[64];
                    if (mInputStream == null) {
                        return;
                    }
                    int size = mInputStream.read(buffer);
                    if (size > 0) {
                        AppLog.printLong("size = " + size);

                        for (int i = 0; i < size; i++) {
                            AppLog.printLong("buffer[" + i + "] = " + buffer[i]);

                            AppLog.printLong("XXXXX cusor = " + cursor);
                            if (cursor > -1) {
                                // The body limit is 14 minus the layout shift; with dataLength 6
                                // and dataFlag 2 the shift is 0, so positions 0 to 13 are stored.
                                if (cursor < 14 - (6 - dataLength) - (2 - dataFlag)) {
                                    SerialScale.this.buffer[cursor] = buffer[i];

                                    //判断是否为空格 空格的ASCII码是 32
                                    //数字 0 的ASCII码是 48
                                    //数字 9 的ASCII码是 57
                                    //逗号的ASCII码是 44
                                    //点的ASCII码是 46
                                    if (cursor == 0 && SerialScale.this.buffer[0] != 83) {//第一位必须是 S 的ASCII 是：83
                                        // A rejected byte resets cursor and is not itself tested
                                        // as a start byte, so hunting resumes with the next byte.
                                        cursor = -1;
                                        continue;
                                    }
                                    if (cursor == 1 && SerialScale.this.buffer[1] == 45) {//第二位不可以是 - 的ASCII 是：45
                                        cursor = -1;
                                        continue;
                                    }
                                    // With a 6-wide weight at positions 2 to 7, position 7 is its
                                    // last character. A digit, space, comma or dot there keeps
                                    // width 6; anything else means width 5, and a G there sets the
                                    // one-byte flag.
                                    if (cursor == 7) {
                                        //第八位决定是5位数据或者是6位数据
                                        if (SerialScale.this.buffer[7] == 46 || SerialScale.this.buffer[7] == 32
                                                || SerialScale.this.buffer[7] == 44
                                                || SerialScale.this.buffer[7] >= 48 && SerialScale.this.buffer[7] <= 57) {
                                            dataLength = 6;
                                        } else {
                                            dataLength = 5;
                                        }
                                        if (dataLength == 5 && SerialScale.this.buffer[7] == 71) {
                                            dataFlag = 1;
                                        }
                                    }

                                    // With width 6, a digit at position 8 widens the weight to 7
                                    // (positions 2 to 8). Otherwise a G there sets dataFlag to 1,
                                    // and any other byte sets it to 2.
                                    if (dataLength == 6 && cursor == 8) {
                                        //看第九位是否为数字
                                        if (SerialScale.this.buffer[cursor] >= 48 && SerialScale.this.buffer[cursor] <= 57) {
                                            dataLength = 7;
                                        } else if (SerialScale.this.buffer[cursor] == 71) {
                                            dataFlag = 1;
                                        } else {
                                            dataFlag = 2;
                                        }
                                    }
                                    if (dataLength == 7 && cursor == 9) {
                                        //判断这一位是否是“G” G的ASCII是：71
                                        if (SerialScale.this.buffer[cursor] == 71) {
                                            dataFlag = 1;
                                        } else {
                                            dataFlag = 2;
                                        }
                                    }

                                    //进行校验
                                    if (cursor == 10 - (6 - dataLength) - (2 - dataFlag)) {
                                        byte checkSum = (byte) (0x03);
                                        for (int j = 0; j < 10; j++) {
                                            checkSum = (byte) (SerialScale.this.buffer[j] ^ checkSum);
                                        }
                                        AppLog.printLong("XXXX checkSum = " + checkSum);
                                    }

                                    // Width 6 with flag 2 gives shift 0: 0x03 must sit at 11, 0x04
                                    // at 12, the weight is parsed at 13 and the frame ends at 14.
                                    // Width 5 with flag 1 gives shift 2, moving these to 9, 10, 11
                                    // and 12. A wrong marker drops the frame.
                                    if (cursor == 11 - (6 - dataLength) - (2 - dataFlag)
                                            && SerialScale.this.buffer[cursor] != 3) {
                                        cursor = -1;
                                        continue;
                                    }
                                    if (cursor == 12 - (6 - dataLength) - (2 - dataFlag)
                                            && SerialScale.this.buffer[cursor] != 4) {
                                        if (SerialScale.this.buffer[cursor] != 4) {
                                            cursor = -1;
                                            continue;
                                        }
                                    }
                                    if (cursor == 13 - (6 - dataLength) - (2 - dataFlag)) {


                                        // The weight text is dataLength bytes taken from position
                                        // 2, decoded with the platform default charset.
                                        final String weightStr = new String(SerialScale.this.buffer, 2, dataLength);
                                        AppLog.printLong("XXXXX weightStr = " + weightStr);

                                        // Commas become dots, spaces are dropped and any dot after
                                        // the first is skipped, so 1,250 becomes 1.250 and 1.2.5
                                        // becomes 1.25.
                                        String strWeight = weightStr.replace(",", ".").replace(" ", "");
                                        StringBuffer res = new StringBuffer(8);
                                        boolean flag = false;

                                        for (char c : strWeight.toCharArray()) {
                                            if (c == '.') {
                                                if (flag) continue;
                                                flag = true;
                                                res.append(c);
                                            } else {
                                                res.append(c);
                                            }
                                        }
                                        strWeight = res.toString();
                                        AppLog.printLong("XXXXX clearWeightStr = " + strWeight);

                                        // Text that BigDecimal cannot parse, such as an empty
                                        // string or one holding letters, drops the frame instead
                                        // of posting.
                                        try {
                                            BigDecimal getWeight = new BigDecimal(strWeight);
                                            AppLog.printLong("XXXXX getWeight = " + getWeight);

                                            //获取到重量的逻辑
                                            weight = getWeight;
                                            AppLog.printLong("XXXXX netWeight = " + weight);

                                            postWeightEvent(weight, null, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            cursor = -1;
                                            continue;
                                        }
                                    }
                                    // cursor advances only for a byte that passed every check;
                                    // reaching the body limit below returns to hunting for the
                                    // opening pair.
                                    cursor++;
                                }
                                if (cursor == 14 - (6 - dataLength) - (2 - dataFlag)) {
                                    cursor = -1;
                                }
                            } else {
                                //开头
                                if (buffer[i] == startByte) {
                                    pendingStart = startByte;
                                }
                                // An endByte seen without a pending startByte is ignored, and
                                // hunting continues.
                                if (buffer[i] == endByte) {
                                    //如果是结束位，并且上个字符是开始位
                                    if (pendingStart == startByte) {
                                        cursor = 0;
                                        pendingStart = -1;
                                    }
                                }
                            }
                        }

                        String getBytes = new String(buffer, 0, size);
                        AppLog.printLong("getBytes = " + getBytes);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
