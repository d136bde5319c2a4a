package cn.valririo.www.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/**
 * Opens a USB device by vendor and product id, for native drivers that want its file descriptor.
 */
public class UsbHelper {
    private final UsbManager usbManager;
    private UsbDevice device;
    private UsbDeviceConnection connection;

    public UsbHelper(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** The open device's file descriptor, or -1 when it is absent or cannot be opened. */
    public int getDeviceFd(int vendorId, int productId) {
        close();
        if (usbManager == null) {
            return -1;
        }
        for (UsbDevice d : usbManager.getDeviceList().values()) {
            if (d.getVendorId() == vendorId && d.getProductId() == productId) {
                connection = usbManager.openDevice(d);
                if (connection != null) {
                    device = d;
                    return connection.getFileDescriptor();
                }
            }
        }
        return -1;
    }

    public String getDevicePath() {
        return device == null ? null : device.getDeviceName();
    }

    public void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        device = null;
    }
}
