/*
 * Pairs a synced SyncUserPrinter record with a locally kept ip string and an int device type.
 * Nothing here links the ip or the type to the record, so callers must keep them in step.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import java.io.Serializable;

public class LocalUserPrinter implements Serializable {
    private SyncUserPrinter syncUserPrinter;
    private String ip;
    private int deviceType;

    public SyncUserPrinter getSyncUserPrinter() {
        return syncUserPrinter;
    }

    public void setSyncUserPrinter(SyncUserPrinter syncUserPrinter) {
        this.syncUserPrinter = syncUserPrinter;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
