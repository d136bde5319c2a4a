/*
 * Serializable permission entry with a uid and a name; the uid-only constructor leaves name null.
 * SdkCashier.hasAuth matches grants against this uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkAuth implements Serializable {
    private long uid;
    private String name;

    public SdkAuth() {
    }

    public SdkAuth(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
