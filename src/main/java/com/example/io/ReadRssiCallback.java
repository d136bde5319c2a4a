/*
 * Registered by BleConnection's handler as the remote RSSI listener, keeping its creating
 * connection.
 */
package com.example.io;

import com.junkchen.blelib.BleListener;

final class ReadRssiCallback implements BleListener.OnReadRemoteRssiListener {
    private BleConnection owner;

    ReadRssiCallback(BleConnection connection) {
        this.owner = connection;
    }

}
