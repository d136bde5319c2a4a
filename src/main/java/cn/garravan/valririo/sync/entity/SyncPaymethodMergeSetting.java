/*
 * Holds one setting for merging payment methods: three int pay method codes, a display name, a
 * merge flag and a uid, each read and written through direct accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncPaymethodMergeSetting extends Entity implements Serializable {
    /**
     * The code fields are int and default to 0; this class does not check their values against any
     * list.
     */
    private int wxpayMethodCode;
    private int alipayPayMethodCode;
    private String showName;
    private int unionpayMethodCode;
    /**
     * An int flag; the class does not define which values mean merged.
     */
    private int merge;
    private long uid;

    public int getWxpayMethodCode() {
        return wxpayMethodCode;
    }

    public void setWxpayMethodCode(int wxpayMethodCode) {
        this.wxpayMethodCode = wxpayMethodCode;
    }

    public int getAlipayPayMethodCode() {
        return alipayPayMethodCode;
    }

    public void setAlipayPayMethodCode(int alipayPayMethodCode) {
        this.alipayPayMethodCode = alipayPayMethodCode;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getUnionpayMethodCode() {
        return unionpayMethodCode;
    }

    public void setUnionpayMethodCode(int unionpayMethodCode) {
        this.unionpayMethodCode = unionpayMethodCode;
    }

    public int getMerge() {
        return merge;
    }

    public void setMerge(int merge) {
        this.merge = merge;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
