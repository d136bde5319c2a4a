package cn.valririo.www.hardware.printer2;

import android.content.Context;
import android.hardware.usb.UsbDevice;

/**
 * Second USB printer (index 1), e.g. a kitchen or label printer on the same host.
 */
public class ExtraBasicUsbPrinter extends BasicUsbPrinter {
    public ExtraBasicUsbPrinter(Context context, UsbDevice usbDevice) {
        super(context, usbDevice);
        this.index = 1;
    }
}
