/*
 * Builds a snapshot of the running device: device code name from Build.DEVICE, MAC address from
 * DeviceUtils, processor count and OS release string.
 */
package cn.valririo.network.entity;

import android.os.Build;

import cn.valririo.network.util.DeviceUtils;

public class DeviceInfo {
    public String OSVersion;
    public String ComputerName;
    public String MacAddress;
    public int CpuCount;

    public static DeviceInfo getCurrentDevice() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.ComputerName = Build.DEVICE;
        deviceInfo.MacAddress = DeviceUtils.getMacAddress();
        // availableProcessors reports the processors available to the JVM at call time, so the
        // count can vary between calls.
        deviceInfo.CpuCount = Runtime.getRuntime().availableProcessors();
        deviceInfo.OSVersion = Build.VERSION.RELEASE;
        return deviceInfo;
    }
}
