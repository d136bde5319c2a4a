// Stand-in for the blelib BleService: a bound service over the platform Bluetooth LE API (scan,
// connect, write a characteristic) that reports through BleListener.
package com.junkchen.blelib;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

@SuppressLint("MissingPermission")
public class BleService extends Service {
    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private boolean connected;
    private BleListener.OnServicesDiscoveredListener servicesListener;
    private BleListener.OnDataAvailableListener dataListener;
    private BleListener.OnReadRemoteRssiListener rssiListener;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean initialize() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    public boolean enableBluetooth(boolean enable) {
        if (adapter == null) {
            return false;
        }
        return enable ? adapter.isEnabled() || adapter.enable() : adapter.disable();
    }

    /**
     * Runs classic Bluetooth discovery, whose results come only as platform ACTION_FOUND
     * broadcasts, and nothing here reports the devices it finds; blelib scans with the LE scan API
     * instead.
     */
    public void scanLeDevice(boolean enable) {
        if (adapter == null || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        if (!enable) {
            adapter.cancelDiscovery();
        } else {
            adapter.startDiscovery();
        }
    }

    public boolean connect(String address) {
        if (adapter == null) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(this, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                if (connected) {
                    g.discoverServices();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                if (servicesListener != null) {
                    servicesListener.onServicesDiscovered(g);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (dataListener != null) {
                    dataListener.onCharacteristicRead(g, c, status);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                if (dataListener != null) {
                    dataListener.onCharacteristicChanged(g, c);
                }
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                if (rssiListener != null) {
                    rssiListener.onReadRemoteRssi(g, rssi, status);
                }
            }
        });
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connected = false;
    }

    public boolean isConnect() {
        return connected;
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (gatt == null) {
            return false;
        }
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    public void setOnServicesDiscoveredListener(BleListener.OnServicesDiscoveredListener l) {
        this.servicesListener = l;
    }

    public void setOnDataAvailableListener(BleListener.OnDataAvailableListener l) {
        this.dataListener = l;
    }

    public void setOnReadRemoteRssiListener(BleListener.OnReadRemoteRssiListener l) {
        this.rssiListener = l;
    }
}
