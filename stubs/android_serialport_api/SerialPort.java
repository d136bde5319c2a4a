// Stand-in for the android-serialport-api SerialPort (JNI tty access): opens the device path as a
// file, so a regular file, a named pipe or a pty on this machine plays the serial device.
package android_serialport_api;

import android.content.Context;

import com.example.io.Transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

public class SerialPort implements Transport {
    private InputStream inputStream;
    private OutputStream outputStream;
    private RandomAccessFile device;
    private TransportListener listener;

    public SerialPort() {
    }

    /**
     * The baudrate and flags are ignored here, whereas the library's constructor opens the tty
     * through JNI with that baud rate and those open flags.
     */
    public SerialPort(File file, int baudrate, int flags) throws SecurityException, IOException {
        openFile(file);
    }

    private void openFile(File file) throws IOException {
        // the stand-in's setting "serialport<device path>" names the file or pipe that plays that device
        file = new File(System.getProperty("serialport" + file.getPath(), file.getPath()));
        if (!file.exists()) {
            throw new IOException("no serial device " + file);
        }
        // This throws at once, whereas the library first tries to make the device readable and
        // writable through su and chmod, and throws SecurityException only if that fails.
        if (!file.canRead() || !file.canWrite()) {
            throw new SecurityException("no read/write permission on " + file);
        }
        if (file.isFile()) {
            inputStream = new FollowingInputStream(new FileInputStream(file));
            outputStream = new FileOutputStream(file, true);
        } else {
            // Pipes and character devices are opened read-write at once so opening never blocks.
            device = new RandomAccessFile(file, "rw");
            inputStream = Channels.newInputStream(device.getChannel());
            outputStream = Channels.newOutputStream(device.getChannel());
        }
    }

    /**
     * Like a serial line, a regular file never ends: at its end a read waits for more bytes.
     */
    private static class FollowingInputStream extends InputStream {
        private final FileInputStream in;
        private volatile boolean closed;

        FollowingInputStream(FileInputStream in) {
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) == 1 ? (one[0] & 0xFF) : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            while (!closed) {
                int n = in.read(b, off, len);
                if (n != -1) {
                    return n;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            return -1;
        }

        @Override
        public int available() throws IOException {
            return in.available();
        }

        @Override
        public void close() throws IOException {
            closed = true;
            in.close();
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int open(Context ctx, TransportListener l) {
        this.listener = l;
        return 0;
    }

    @Override
    public boolean isReady() {
        return inputStream != null;
    }

    /**
     * parameter: the device path, optionally followed by ":baudrate".
     */
    @Override
    public int connect(String parameter) {
        String path = parameter.contains(":") ? parameter.substring(0, parameter.indexOf(':')) : parameter;
        try {
            openFile(new File(path));
        } catch (IOException | SecurityException e) {
            if (listener != null) {
                listener.onError(-1);
            }
            return -1;
        }
        if (listener != null) {
            listener.onError(0);
        }
        return 0;
    }

    @Override
    public int read(byte[] bytes, int length, int timeout) {
        if (inputStream == null) {
            return -1;
        }
        long end = System.currentTimeMillis() + timeout;
        try {
            do {
                // A file only reads what is there; a device read blocks until bytes come.
                if (device != null || inputStream.available() > 0) {
                    int n = inputStream.read(bytes, 0, length);
                    if (n > 0) {
                        return n;
                    }
                }
                Thread.sleep(10);
            } while (System.currentTimeMillis() < end);
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    @Override
    public int write(byte[] bytes) {
        if (outputStream == null) {
            return -1;
        }
        try {
            outputStream.write(bytes);
            outputStream.flush();
            return bytes.length;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (device != null) {
                device.close();
            }
        } catch (IOException e) {
            return -1;
        } finally {
            inputStream = null;
            outputStream = null;
            device = null;
        }
        if (listener != null) {
            listener.onDisconnect();
        }
        return 0;
    }
}
