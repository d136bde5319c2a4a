/*
 * Opens one serial port lazily and reuses it: open() returns the cached port even when called
 * again with other arguments, and close() releases it so the next open() creates a fresh one.
 */
package cn.valririo.www.hardware.serial;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class SerialPortManager {

    private SerialPort serialPort = null;

    /// <summary>
    /// 打开串口
    /// </summary>
    public SerialPort open(String port, int baudRate) throws IOException {
        if (serialPort == null) {
            // check arguments
            if (port.length() == 0 || baudRate == -1) {
                // An empty path or a baud rate of -1 is rejected; a null port fails earlier with a
                // NullPointerException.
                throw new InvalidParameterException();
            }

            // create ports if not exist
            serialPort = new SerialPort(new File(port), baudRate, 0);
        }
        return serialPort;
    }

    /// <summary>
    /// 关闭串口
    /// </summary>
    public void close() {
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }
}
