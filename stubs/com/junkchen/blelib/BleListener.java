// Stand-in for the blelib BleListener callbacks that BleService reports to.
package com.junkchen.blelib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class BleListener {
    public interface OnServicesDiscoveredListener {
        default void onServicesDiscovered(BluetoothGatt gatt) {
        }
    }

    public interface OnDataAvailableListener {
        default void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        default void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }
    }

    public interface OnReadRemoteRssiListener {
        default void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }
    }
}
