package cn.valririo.www.hardware.printer2;

import android.content.Context;
import android.hardware.usb.UsbDevice;

/**
 * USB printer that answers status requests (DLE EOT) through its bulk IN endpoint.
 */
public class ProtocolUsbPrinter extends BasicUsbPrinter {
    public ProtocolUsbPrinter(Context context, UsbDevice usbDevice) {
        super(context, usbDevice);

    }
}
