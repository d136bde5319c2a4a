/*
 * Serializable grant linking an SdkCashier to an SdkAuth, with an int enable flag and created and
 * updated timestamps kept as strings. SdkCashier.hasAuth reads enable and sdkAuth from these
 * grants and counts a grant only when enable is 1 and sdkAuth is non-null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCashierAuth implements Serializable {
    private long uid;
    /**
     * Reference to a cashier. When it points to the cashier whose list holds this grant, the two
     * form a cycle that any code walking or copying the graph must handle.
     */
    private SdkCashier sdkCashier;
    private SdkAuth sdkAuth;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;

    public SdkCashierAuth() {
    }

    public SdkCashierAuth(long uid, SdkCashier sdkCashier, SdkAuth sdkAuth, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkAuth = sdkAuth;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public SdkAuth getSdkAuth() {
        return sdkAuth;
    }

    public void setSdkAuth(SdkAuth sdkAuth) {
        this.sdkAuth = sdkAuth;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
