/*
 * Sends bytes to a USB printer through Android's USB host API. open() finds a bulk OUT endpoint
 * and any bulk IN one, checks permission, opens the device and claims the interface, and posts a
 * status on success or failure. Both stream factories wrap bulkTransfer on the shared connection
 * and return null until open() has succeeded. close() clears that connection, which is also what
 * isConnected() tests.
 */
package cn.valririo.www.hardware.printer2;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.res.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * USB receipt printer: bytes go out through the bulk OUT endpoint of the printer interface.
 */
public class BasicUsbPrinter extends BasePrinter {
    protected final Context context;
    protected final UsbDevice usbDevice;
    private UsbDeviceConnection usbConnection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;

    public BasicUsbPrinter(Context context, UsbDevice usbDevice) {
        super(0);
        this.context = context;
        this.usbDevice = usbDevice;
        this.port = 2;
        this.lineWidth = PaperUtil.getPaperLineWidth();
    }

    @Override
    public String getName() {
        return ManagerApp.getInstance().getString(R.string.printer_name_receipt);
    }

    @Override
    public boolean open() {
        // An open connection is reused as is, so repeated calls neither reopen the device nor post
        // a status.
        if (usbConnection != null) {
            return true;
        }
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The outer loop stops after the first interface with a bulk OUT endpoint, but only after
        // all of that interface's endpoints are scanned, so its IN endpoint is still picked up.
        // Endpoints found on an earlier failed call stay set, so a later call skips the scan.
        for (int i = 0; i < usbDevice.getInterfaceCount() && outEndpoint == null; i++) {
            UsbInterface intf = usbDevice.getInterface(i);
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = ep;
                        usbInterface = intf;
                    } else {
                        inEndpoint = ep;
                    }
                }
            }
        }
        // Permission is only checked here, not requested; nothing is opened without it.
        if (outEndpoint == null || manager == null || !manager.hasPermission(usbDevice)) {
            postStatus(4);
            return false;
        }
        usbConnection = manager.openDevice(usbDevice);
        // Passing true to claimInterface detaches any kernel driver bound to the interface. On
        // failure close() releases whatever was opened, and it does nothing if openDevice returned
        // null.
        if (usbConnection == null || !usbConnection.claimInterface(usbInterface, true)) {
            close();
            postStatus(4);
            return false;
        }
        postStatus(1);
        return true;
    }

    @Override
    protected boolean isConnected() {
        return usbConnection != null;
    }

    @Override
    public synchronized void close() {
        if (usbConnection != null) {
            if (usbInterface != null) {
                usbConnection.releaseInterface(usbInterface);
            }
            usbConnection.close();
            usbConnection = null;
        }
    }

    @Override
    protected OutputStream openOutputStream() {
        if (usbConnection == null) {
            return null;
        }
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                byte[] data = off == 0 && len == b.length ? b : java.util.Arrays.copyOfRange(b, off, off + len);
                int sent = 0;
                // bulkTransfer may take fewer bytes than asked, so the loop resends from offset
                // sent: 10000 bytes accepted as 4096, 4096 and 1808 take three passes. Each pass
                // waits up to 5000 ms. A connection cleared by close(), or a zero or negative
                // count, throws instead of looping.
                while (sent < data.length) {
                    int n = usbConnection == null ? -1
                            : usbConnection.bulkTransfer(outEndpoint, data, sent, data.length - sent, 5000);
                    if (n <= 0) {
                        throw new IOException("USB write failed");
                    }
                    sent += n;
                }
            }
        };
    }

    @Override
    protected InputStream openInputStream() {
        if (usbConnection == null || inEndpoint == null) {
            return null;
        }
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) == 1 ? (b[0] & 0xFF) : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                byte[] buf = new byte[len];
                // Reads up to len bytes into a scratch buffer with a 1000 ms timeout, then copies
                // them to b at off; a negative failure result is returned as is.
                int n = usbConnection.bulkTransfer(inEndpoint, buf, len, 1000);
                if (n > 0) {
                    System.arraycopy(buf, 0, b, off, n);
                }
                return n;
            }
        };
    }
}
