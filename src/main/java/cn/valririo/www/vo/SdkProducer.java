/*
 * Value object for a producer record: name, number, phone, role and enable codes, a created
 * datetime string, and a long uid with an int userId. It only holds data; no method checks or
 * combines fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProducer implements Serializable {
    private String name;
    /**
     * number is a String, so leading zeros and letters are kept as entered.
     */
    private String number;
    private long uid;
    private int userId;
    private String tel;
    /**
     * role and enable are bare ints; this class defines none of their values, and both default to
     * 0.
     */
    private int role;
    private int enable;
    /**
     * Kept as text; nothing here parses it.
     */
    private String createdDatetime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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
}
