package cn.valririo.www.hardware.printer2;

import android.content.Context;
import android.hardware.usb.UsbDevice;

/**
 * Second USB printer (index 1) that answers status requests.
 */
public class ExtraProtocolUsbPrinter extends BasicUsbPrinter {
    public ExtraProtocolUsbPrinter(Context context, UsbDevice usbDevice) {
        super(context, usbDevice);
        this.index = 1;
    }
}
