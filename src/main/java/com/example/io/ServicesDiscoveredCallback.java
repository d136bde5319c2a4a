/*
 * Registered by BleConnection's handler as the services-discovered listener, keeping the
 * connection that created it.
 */
package com.example.io;

import com.junkchen.blelib.BleListener;

final class ServicesDiscoveredCallback implements BleListener.OnServicesDiscoveredListener {
    private BleConnection owner;

    ServicesDiscoveredCallback(BleConnection connection) {
        this.owner = connection;
    }

}
