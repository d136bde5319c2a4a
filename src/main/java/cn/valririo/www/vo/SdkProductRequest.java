/*
 * Carries a product request made of a datetime string, remarks, an int sent marker and a list of
 * SdkProductRequestItem lines, each read and stored through a plain getter and setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkProductRequest implements Serializable {
    private String datetime;
    private List<SdkProductRequestItem> sdkProductRequestItems;
    private String remarks;
    private int isSent;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this request;
     * the value is null until it is set.
     */
    public List<SdkProductRequestItem> getSdkProductRequestItems() {
        return sdkProductRequestItems;
    }

    public void setSdkProductRequestItems(List<SdkProductRequestItem> sdkProductRequestItems) {
        this.sdkProductRequestItems = sdkProductRequestItems;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getIsSent() {
        return isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }
}
