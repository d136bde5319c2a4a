/*
 * Holds a label printer entry as a long uid, an int id, an int userId, a name and an address, all
 * stored and returned without checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserLabelPrinter implements Serializable {
    /**
     * uid (long) and id (int) are separate fields; setting one does not touch the other.
     */
    private long uid;
    private String address;
    private String name;
    private int userId;
    private int id;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
