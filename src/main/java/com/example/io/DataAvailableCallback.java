/*
 * Registered by BleConnection's handler as the data-available listener, keeping the connection
 * that created it.
 */
package com.example.io;

import com.junkchen.blelib.BleListener;

final class DataAvailableCallback implements BleListener.OnDataAvailableListener {
    private BleConnection owner;

    DataAvailableCallback(BleConnection connection) {
        this.owner = connection;
    }

}
