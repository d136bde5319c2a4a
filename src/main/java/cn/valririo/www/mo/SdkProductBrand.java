/*
 * Mutable serializable bean for one product brand, holding a name, a long uid, an int id, a user
 * id and a created time as text, all read and written directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkProductBrand implements Serializable {
    private String name;
    /**
     * The long uid and the int id are separate fields; setting one leaves the other unchanged, and
     * both read 0 until set.
     */
    private long uid;
    private int id;
    private int userId;
    private String createdDateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
