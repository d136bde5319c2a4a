/*
 * Reads key presses from a scale keypad on /dev/ttyS9 at 9600 baud and replays them as Android key
 * events. open starts a daemon thread running readLoop. readLoop opens the port, then keeps
 * reading up to 64 bytes, takes the fifth and sixth characters as a two-digit key code, maps it
 * with mapCode and injects it through sendKeyEvent, optionally with a click sound. close sets the
 * volatile stop flag and closes the stream and port helper, which ends the loop.
 */
package cn.valririo.www.hardware.scale.hotkey;

import android.text.TextUtils;
import android.view.KeyEvent;

import android_serialport_api.SerialPort;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.IntegerCache;
import cn.valririo.www.hardware.serial.SerialPortManager;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.SoundPoolUtil;

import java.io.IOException;
import java.io.InputStream;

public class QiHuaScaleHotKeySetting implements ScaleHotKeyListener {

    private InputStream inputStream;

    private SerialPortManager serialHelper;
    private SerialPort serialPort;

    private SoundPoolUtil stats;

    public static QiHuaScaleHotKeySetting instance;

    private QiHuaScaleHotKeySetting() {
    }

    public static QiHuaScaleHotKeySetting getInstance() {
        if (instance == null) {
            instance = new QiHuaScaleHotKeySetting();
        }
        return instance;
    }

    @Override
    public void open(){
        AppLog.printLong("chllll QiHuaScaleHotKeySetting open!!! ");
        // Each call to open starts another reader thread, and all such threads share this object's
        // fields.
        Thread dataReaderThread = new Thread(this::readLoop);
        dataReaderThread.setDaemon(true);
        dataReaderThread.start();
    }

    /**
     * volatile, so the reader thread sees the value written by close on another thread.
     */
    private volatile boolean stopped = false;

    private void readLoop() {
        try {
            serialHelper = new SerialPortManager();
            // An IOException is only printed. The serialPort null check below then ends the
            // thread.
            serialPort = serialHelper.open("/dev/ttyS9", 9600);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (serialPort == null) {
            stopped = true;
            return;
        }

        if (AppConfig.soundEnabled) {
            stats = new SoundPoolUtil();
        }
        // Reset to false, so the loop can run again after an earlier close.
        stopped = false;

        inputStream = serialPort.getInputStream();

        while (!stopped) {
            try {
                int size;
                // size is only logged. The String is decoded from the whole 64-byte buffer, so
                // bytes past size come through as NUL characters.
                byte[] temp = new byte[64];
                if (inputStream == null) {
                    return;
                }
                size = inputStream.read(temp);

                String data = new String(temp);

                AppLog.printLong("chllll size = " + size);
                AppLog.printLong("chllll data = " + data);

                if (!TextUtils.isEmpty(data) && data.length() >= 6) {
                    // 第5、6个字符为按键码
                    String keyData = data.substring(4, 6);
                    try {
                        int realData = Integer.parseInt(keyData);
                        // Codes not in the table map to 0, and sendKeyEvent is still called with
                        // that 0.
                        sendKeyEvent(mapCode(realData));

                        // stats is null when sound is disabled, so no click is played.
                        if (stats != null) {
                            stats.playClickSound();
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close(){
        AppLog.printLong("chllll QiHuaScaleHotKeySetting close!!! ");
        // The flag is set first. Closing the stream can end a blocked read; the loop then sees
        // stopped, or finds inputStream null and returns.
        stopped = true;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Set to null even if closing failed, so the reader's null check stops the loop.
                inputStream = null;
            }
        }

        if (serialHelper != null) {
            serialHelper.close();
        }

        if (stats != null) {
            // stats is released but keeps its reference. A later readLoop with sound enabled
            // creates a new one.
            stats.release();
        }
    }

    @Override
    public void updateKeyboardFunctions(){
        AppLog.printLong("chllll QiHuaScaleHotKeySetting updateKeyboardFunctions!!! ");
        // Writes five fixed key-to-value pairs into the shared IntegerCache: 0x83 to 1, 0x84 to
        // 25, 0x86 to 10, 0x88 to 12 and 0x87 to 22. 0x85 is not written. Repeated calls store the
        // same values again.
        IntegerCache.getCache().put(0x83, 1);
        IntegerCache.getCache().put(0x84, 25);
        IntegerCache.getCache().put(0x86, 10);
        IntegerCache.getCache().put(0x88, 12);
        IntegerCache.getCache().put(0x87, 22);
    }

    /**
     * 将秤键盘的按键码转换为Android按键码，未知按键返回0
     */
    public int mapCode(int code) {
        // Scale codes have a tens digit from 1 to 5 and a units digit from 1 to 5, and the first
        // group only uses 11 to 14. For example, 43 maps to KEYCODE_3 and 52 to KEYCODE_PERIOD.
        switch (code) {
            case 11:
                code = KeyEvent.KEYCODE_BACK;
                break;
            case 12:
                code = KeyEvent.KEYCODE_F4;
                break;
            case 13:
                code = KeyEvent.KEYCODE_F3;
                break;
            case 14:
                code = KeyEvent.KEYCODE_F1;
                break;
            case 21:
                code = KeyEvent.KEYCODE_7;
                break;
            case 22:
                code = KeyEvent.KEYCODE_8;
                break;
            case 23:
                code = KeyEvent.KEYCODE_9;
                break;
            case 24:
                code = KeyEvent.KEYCODE_F5;
                break;
            case 25:
                code = KeyEvent.KEYCODE_CAPS_LOCK;
                break;
            case 31:
                code = KeyEvent.KEYCODE_4;
                break;
            case 32:
                code = KeyEvent.KEYCODE_5;
                break;
            case 33:
                code = KeyEvent.KEYCODE_6;
                break;
            case 34:
                code = KeyEvent.KEYCODE_F6;
                break;
            case 35:
                code = KeyEvent.KEYCODE_F11;
                break;
            case 41:
                code = KeyEvent.KEYCODE_1;
                break;
            case 42:
                code = KeyEvent.KEYCODE_2;
                break;
            case 43:
                code = KeyEvent.KEYCODE_3;
                break;
            case 44:
                code = KeyEvent.KEYCODE_F9;
                break;
            case 45:
                code = KeyEvent.KEYCODE_F12;
                break;
            case 51:
                code = KeyEvent.KEYCODE_0;
                break;
            case 52:
                code = KeyEvent.KEYCODE_PERIOD;
                break;
            case 53:
                code = KeyEvent.KEYCODE_DEL;
                break;
            case 54:
                code = KeyEvent.KEYCODE_F2;
                break;
            case 55:
                code = KeyEvent.KEYCODE_SPACE;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }

}
