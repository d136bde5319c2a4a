/*
 * Holds a supplier's details: name, contact person, gender, email, address, remarks, an enable
 * flag and created and updated times as text. Accessors are direct field access, and nothing
 * validates the email, gender or times. The class keeps both uid and supplierUid, and only the
 * one-argument constructor sets them together.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSupplier implements Serializable {
    /**
     * Separate from supplierUid; setUid does not update supplierUid or the other way round.
     */
    private long uid;
    private String name;
    private String linkman;
    private String gender;
    private String email;
    private String address;
    private String remarks;
    /**
     * An int flag with no range check; it reads 0 when never set.
     */
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    private long supplierUid;

    /**
     * Leaves uid and supplierUid at 0 and every string null.
     */
    public SdkSupplier() {
    }

    /**
     * Both ids get the same value, e.g. new SdkSupplier(42) gives uid 42 and supplierUid 42; later
     * setters can change them independently.
     */
    public SdkSupplier(long supplierUid) {
        // the callers pass the supplier's uid (supplier.uid, product.supplierUid)
        this.uid = supplierUid;
        this.supplierUid = supplierUid;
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

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }
}
