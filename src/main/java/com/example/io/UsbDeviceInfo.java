/*
 * Groups a UsbDevice, one of its interfaces and an index for a UsbTransport. It renders them as
 * unpadded lowercase hex vendor id, hex product id, then device name.
 */
package com.example.io;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import executor.TaskExecutor;

final class UsbDeviceInfo {
	private UsbTransport owner;
	UsbDevice usbDevice;
	UsbInterface usbInterface;
	int index;

	private UsbDeviceInfo(UsbTransport owner) {
		this.owner = owner;
	}

	/**
	 * The byte argument is ignored; this only delegates to the private constructor.
	 */
	UsbDeviceInfo(UsbTransport owner, byte unused) {
		this(owner);
	}

	@Override
	public String toString() {
		if (usbDevice == null || usbInterface == null)
			return ("");

		String string1 = Integer.toHexString(usbDevice.getProductId());
		String string2 = Integer.toHexString(usbDevice.getVendorId());
		return string2 + TaskExecutor.xorDecode("") + string1
				+ StringDecoder.decode("") + usbDevice.getDeviceName();
	}
}
