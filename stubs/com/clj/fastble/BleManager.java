// Stand-in for FastBle's BleManager: connects through the platform BluetoothGatt API and writes to
// a characteristic in packets of 20 bytes.
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private Context context;
    /**
     * Never read here, so a connect has no time limit, unlike FastBle, which fails the connect
     * after this many milliseconds.
     */
    private long connectOverTime = 10000;
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        this.context = app;
    }

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleManager setConnectOverTime(long time) {
        this.connectOverTime = time;
        return this;
    }

    public BluetoothGatt connect(String mac, final BleGattCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || context == null) {
            callback.onConnectFail(null, new BleException(-1, "Bluetooth not available"));
            return null;
        }
        final BleDevice bleDevice = new BleDevice(adapter.getRemoteDevice(mac));
        callback.onStartConnect();
        BluetoothGatt gatt = bleDevice.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatts.remove(bleDevice.getMac());
                    // Every disconnect with a success status is reported as active, and any other
                    // status as a connect failure even for a link that was up; FastBle reports a
                    // dropped link through onDisConnected with false.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onDisConnected(true, bleDevice, gatt, status);
                    } else {
                        callback.onConnectFail(bleDevice, new BleException(status, "connect failed"));
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                gatts.put(bleDevice.getMac(), gatt);
                callback.onConnectSuccess(bleDevice, gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                BleWriteCallback writeCallback = writeCallbacks.get(bleDevice.getMac() + characteristic.getUuid());
                if (writeCallback != null && status != BluetoothGatt.GATT_SUCCESS) {
                    writeCallback.onWriteFailure(new BleException(status, "write failed"));
                }
            }
        });
        return gatt;
    }

    /**
     * Writes data in packets of 20 bytes, waiting intervalMs between packets; the callback hears of
     * each packet sent.
     */
    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalMs, BleWriteCallback callback) {
        BluetoothGatt gatt = gatts.get(device.getMac());
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(UUID.fromString(writeUuid));
        if (characteristic == null) {
            callback.onWriteFailure(new BleException(-2, "characteristic not found"));
            return;
        }
        writeCallbacks.put(device.getMac() + characteristic.getUuid(), callback);
        // sendNextWhenLastSuccess is ignored, and the calling thread sends every packet and sleeps
        // between them; success is reported once writeCharacteristic accepts a packet, not when
        // the device confirms the write as in FastBle.
        int packet = split ? 20 : Math.max(1, data.length);
        int total = (data.length + packet - 1) / packet;
        for (int i = 0; i < total; i++) {
            byte[] part = Arrays.copyOfRange(data, i * packet, Math.min(data.length, (i + 1) * packet));
            characteristic.setValue(part);
            if (!gatt.writeCharacteristic(characteristic)) {
                callback.onWriteFailure(new BleException(-3, "write refused"));
                return;
            }
            callback.onWriteSuccess(i + 1, total, part);
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void removeWriteCallback(BleDevice device, String writeUuid) {
        writeCallbacks.remove(device.getMac() + writeUuid);
    }

    public void removeConnectGattCallback(BleDevice device) {
        writeCallbacks.keySet().removeIf(key -> key.startsWith(device.getMac()));
    }

    public void disconnect(BleDevice device) {
        BluetoothGatt gatt = gatts.remove(device.getMac());
        if (gatt != null) {
            gatt.disconnect();
        }
    }
}
