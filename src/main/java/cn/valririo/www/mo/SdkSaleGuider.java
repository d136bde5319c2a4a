/*
 * Holds one guider's type, uid, name and job number, an int append mode and a list of
 * SdkSchemeCommission entries, as a serializable bean with one plain getter and setter per field;
 * nothing here derives, checks or links any value.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class SdkSaleGuider implements Serializable {
    private String guiderType;
    /**
     * A primitive, so it reads 0 until set; this class gives no meaning to any value.
     */
    private int appendMode;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through the
     * getter; null until set, and each entry's own guiderType is never compared with this
     * guider's.
     */
    private List<SdkSchemeCommission> sdkSchemeCommissions;
    private long guiderUid;
    private String guiderName;
    private String guiderJobNumber;

    public String getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public int getAppendMode() {
        return appendMode;
    }

    public void setAppendMode(int appendMode) {
        this.appendMode = appendMode;
    }

    public List<SdkSchemeCommission> getSdkSchemeCommissions() {
        return sdkSchemeCommissions;
    }

    public void setSdkSchemeCommissions(List<SdkSchemeCommission> sdkSchemeCommissions) {
        this.sdkSchemeCommissions = sdkSchemeCommissions;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }
}
