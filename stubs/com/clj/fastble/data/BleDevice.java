// Stand-in for FastBle's BleDevice: a Bluetooth LE device found or connected by BleManager.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    @Override
    public String toString() {
        return getMac();
    }
}
