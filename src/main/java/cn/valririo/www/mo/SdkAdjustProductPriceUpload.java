package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkAdjustProductPriceUpload implements Serializable {
    private long cashierUid;
    private String items;
    private long uid;
    private String createdDatetime;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public static class UploadItem implements Serializable {
    }
}
