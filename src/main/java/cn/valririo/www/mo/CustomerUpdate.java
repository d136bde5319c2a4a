/*
 * A Serializable set of customer fields, identified by customerUid, with plain accessors and no
 * logic. Nothing here checks, trims or converts any value, so whatever a caller sets is exactly
 * what is read back or serialized.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.HashMap;

public class CustomerUpdate implements Serializable {
    /**
     * The primitive uids default to 0 when they are never set, while every String and the archive
     * map default to null. A reader can therefore tell an unset object field apart from a set one,
     * but cannot tell an unset uid apart from a real 0.
     */
    private long customerCategoryUid;
    /**
     * Birthday and expiry date are kept as strings; this class neither parses them nor checks
     * their format.
     */
    private String birthday;
    private String expiryDate;
    /**
     * Archive values must be Strings here, unlike the Object values in CustomerAttachedInfo. The
     * map is stored as the caller passes it, not copied, so later changes to that map show up
     * here.
     */
    private HashMap<String,String> customerArchives;
    private long customerUid;
    private String name;
    private String tel;
    private String address;
    private String remarks;
    private String email;
    private String qq;

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public HashMap<String,String> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String,String> customerArchives) {
        this.customerArchives = customerArchives;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
