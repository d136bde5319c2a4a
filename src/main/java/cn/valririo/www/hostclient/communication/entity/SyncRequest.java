package cn.valririo.www.hostclient.communication.entity;

/**
 * 增量同步请求 (command 130): the actions after SyncId
 */
public class SyncRequest {
    private long SyncId;

    public long getSyncId() {
        return SyncId;
    }

    public void setSyncId(long syncId) {
        SyncId = syncId;
    }
}
