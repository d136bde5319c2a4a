/*
 * Drives a customer LED display over a serial port at 2400 baud through a single shared instance.
 * getInstance records the device path and, on the first call, creates the instance and opens the
 * port through init. When openSerialPort does not obtain a new output stream, it clears the static
 * instance, so writeData drops output and the next getInstance builds a fresh object. writeData
 * turns action names into escape-style command strings. resetDisplay closes the port and clears
 * the instance.
 */
package cn.valririo.www.hardware.led;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import android_serialport_api.SerialPort;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.res.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 采用串口的LED实现LedDisplay接口
 */

public class SerialLedDisplay implements LedDisplay {
    /**
     * Static and overwritten by every getInstance call. It is read only when openSerialPort
     * actually opens a new port.
     */
    protected static String devicePath = "/dev/ttyLedDisplays";
    private StringBuffer commandBuffer;
    private SerialPort serialPort = null;
    private OutputStream outputStream;
    private Context context;
    private static SerialLedDisplay instance;

    protected SerialLedDisplay() {
    }


    /**
     * 获取当前的Led显示器实例
     *
     * @return 单例模式，返回LedDisplay实例
     */
    public synchronized static LedDisplay getInstance(String serialPortPath) {
        // The path is stored before the null check, so calling again with another path while an
        // instance exists does not reopen the port.
        devicePath = serialPortPath;

        if (instance == null) {
            AppLog.printLong("SerialLedDsp getInstance");
            instance = new SerialLedDisplay();
            instance.init(true);
        }

        return instance;
    }


    /**
     * 打开串口设备
     */
    public synchronized void openSerialPort() {
        if (serialPort == null) {
            AppLog.printLong("SerialLedDsp getSerialPort = " + devicePath);
            File device = new File(devicePath);
            // If the device is missing or not writable, serialPort stays null and no toast is
            // shown.
            if (device.exists() && device.canWrite()) {
                AppLog.printLong("SerialLedDsp getSerialPort 222");
                try {
                    // A SecurityException or IOException leaves serialPort null. context was set
                    // in init before this call, so the toast text can be looked up.
                    serialPort = new SerialPort(new File(devicePath), 2400, 0);
                } catch (SecurityException e) {
                    postToast(context.getString(R.string.led_can_not_connect));
                    e.printStackTrace();
                } catch (IOException e) {
                    postToast(context.getString(R.string.led_can_not_connect));
                    e.printStackTrace();
                }
            }
        }
        AppLog.printLong("SerialLedDsp mSerialPort = " + serialPort);

        // The else branch runs whenever no stream was newly obtained here, including when a stream
        // already exists from an earlier call.
        if (outputStream == null && serialPort != null) {
            outputStream = serialPort.getOutputStream();
        } else {
            instance = null;
        }
        AppLog.printLong("SerialLedDsp instance = " + instance);
    }

    /**
     * 关闭串口设备
     */
    public synchronized void closeSerialPort() {
        // The stream is closed before the port. Both fields are set to null, so a later
        // openSerialPort can open them again.
        if (serialPort != null) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream = null;
            }
            try {
                serialPort.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            serialPort = null;
        }
    }


    /**
     * The string is written as bytes in the platform default charset. Nothing is written while the
     * port or stream is closed, and write errors are only printed.
     */
    private synchronized void writeToPort(String strWrite) {
        AppLog.printAlways("FFFFF strWrite = " + strWrite);
        if (serialPort != null && outputStream != null) {
            try {
                outputStream.write(strWrite.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeData(String argsType, String argsNum, String light) {
        // This checks the static instance, not this object's fields, so writes are dropped after
        // resetDisplay or a failed open.
        if (instance == null) {
            return;
        }
        int capacity = 10;
        // A fresh buffer is built on every call. An unrecognised argsType leaves it empty, and an
        // empty string is then written.
        commandBuffer = new StringBuffer(capacity);
        if (argsType.equals("init")) {
            commandBuffer.append('\u001b');
            commandBuffer.append('@');
        } else if (argsType.equals("cls")) {
            // Char 12 is the form-feed control character.
            commandBuffer.append((char) 12);
        } else if (argsType.equals("num")) {
            // For "num", the output is ESC, 'Q', 'A', then argsNum, then a carriage return. For
            // example, "12.50" is sent as ESC Q A 12.50 CR. A null argsNum is appended as the text
            // "null".
            commandBuffer.append('\u001b');
            commandBuffer.append('Q');
            commandBuffer.append('A');
            commandBuffer.append(argsNum);
            commandBuffer.append('\r');
        } else if (argsType.equals("light")) {
            // For "light", the output is ESC followed by the light argument as given.
            commandBuffer.append('\u001b');
            commandBuffer.append(light);
        }
        writeToPort(commandBuffer.toString());
    }

    @Override
    public void resetDisplay() {
        closeSerialPort();
        // After this, writeData ignores every call until getInstance creates a new instance.
        instance = null;
    }

    /**
     * The application object is stored as the context before the port is opened, so a failure
     * during opening can show a toast.
     */
    public void init(final boolean isRestart) {
        context = ManagerApp.getInstance();
        openSerialPort();
    }

    protected void postToast(final String str) {
        // The toast is posted through the application's handler, so openSerialPort can report
        // failures from any thread.
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                showToast(str, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Builds a toast from the app's own toast layout, puts the message in R.id.msg and shows it at
     * the top centre. Nothing is shown if context is null.
     */
    protected void showToast(final String msg, int duration) {
        if (context != null) {
            Toast toast = new Toast(context);
            View v = View.inflate(context, R.layout.toast, null);
            TextView tv = (TextView) v.findViewById(R.id.msg);
            tv.setText(msg);
            toast.setView(v);
            toast.setDuration(duration);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }
}
