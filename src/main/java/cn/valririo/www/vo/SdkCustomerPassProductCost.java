/*
 * Pairs a uid with a use count in a plain serializable bean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerPassProductCost implements Serializable {
    /**
     * An int that is 0 until set, with no bound or sign check.
     */
    private int useTime;
    private long uid;

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
