/*
 * Serializable record of a Bluetooth device: its name, MAC address, integer device type and a
 * target uid. It can be built empty and filled through setters, or filled in one call. No method
 * checks the MAC format or the type value.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class BleDeviceExt implements Serializable {
    private String name;
    private String macAddress;
    private int deviceType;
    private long targetUid;

    /**
     * Leaves name and macAddress null, and deviceType and targetUid at 0, until the setters run.
     */
    public BleDeviceExt() {
    }

    /**
     * Copies the four arguments into the fields unchanged, with no null or format check.
     */
    public BleDeviceExt(String name, String macAddress, int deviceType, long targetUid) {
        this.name = name;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
        this.targetUid = targetUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }
}
