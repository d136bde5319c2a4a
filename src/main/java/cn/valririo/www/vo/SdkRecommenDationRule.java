/*
 * Serializable record of a recommendation rule's uid, owning userId and name, all stored as given
 * with no checks. The no-argument constructor leaves the name null and both ids at 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkRecommenDationRule implements Serializable {
    private long uid;
    private int userId;
    private String name;

    public SdkRecommenDationRule() {
    }

    public SdkRecommenDationRule(long uid, int userId, String name) {
        this.uid = uid;
        this.userId = userId;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
