/*
 * Pairs a takeout delivery order uid with the name of its logistics platform; the uid defaults to
 * 0 and the platform string to null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TakeoutDeliverOrder implements Serializable {
    private String logisticsPlatform;
    private long uid;

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
