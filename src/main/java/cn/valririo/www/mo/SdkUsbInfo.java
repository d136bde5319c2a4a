/*
 * Describes a USB device by vendor and product ids, vendor and product names, a serial number and
 * several int type codes, and matches a live UsbDevice against that description. isSameType
 * compares only the two ids; isSameDeviceWithoutSerial adds the names and isSameDevice adds the
 * serial, and both call isSameType first, so a null device is rejected before any of its getters
 * run.
 */
package cn.valririo.www.mo;

import android.hardware.usb.UsbDevice;
import java.io.Serializable;

public class SdkUsbInfo implements Serializable {
    private int vendorId;
    private int productId;
    private int type;
    private int protocolType;
    private String deviceName;
    private int extraType;
    private String vendorName;
    private String productName;
    private String serialNumber;

    public SdkUsbInfo() {
    }

    /**
     * Sets every field except serialNumber, which stays null until setSerialNumber is called;
     * until then isSameDevice matches any device with the same ids.
     */
    public SdkUsbInfo(int vendorId, int productId, String deviceName, int type, int protocolType, int extraType, String vendorName, String productName) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceName = deviceName;
        this.type = type;
        this.protocolType = protocolType;
        this.extraType = extraType;
        this.vendorName = vendorName;
        this.productName = productName;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    /** The device is of this model: same vendor and product ids. */
    public boolean isSameType(UsbDevice device) {
        // Example: stored ids 10 and 20 against a device reporting 10 and 20 give true; a device
        // reporting 10 and 21, or a null device, gives false.
        return device != null && device.getVendorId() == vendorId && device.getProductId() == productId;
    }

    /** The device is of this model and, when known, has the same vendor and product names; the serial is ignored. */
    public boolean isSameDeviceWithoutSerial(UsbDevice device) {
        // A null stored name acts as a wildcard; a non-null one must equal the device's name
        // exactly, so a device that reports null for that name fails. The device is already known
        // to be non-null when these getters run.
        return isSameType(device)
                && (vendorName == null || vendorName.equals(device.getManufacturerName()))
                && (productName == null || productName.equals(device.getProductName()));
    }

    /** The device is this one: same model and, when known, the same serial number. */
    public boolean isSameDevice(UsbDevice device) {
        if (!isSameType(device)) {
            return false;
        }
        // An empty serial is treated like a missing one, so either way any device with the same
        // ids matches.
        if (serialNumber == null || serialNumber.isEmpty()) {
            return true;
        }
        try {
            // Android throws SecurityException from getSerialNumber when the app lacks permission
            // for the device; the catch then counts the device as a match on its ids alone.
            return serialNumber.equals(device.getSerialNumber());
        } catch (SecurityException e) {
            return true;
        }
    }
}
