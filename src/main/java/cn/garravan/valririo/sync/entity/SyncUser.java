/*
 * Holds a user record: a numeric id, an account string, int type codes, and contact and industry
 * text fields, each with a plain getter and setter and no validation.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncUser extends Entity implements Serializable {
    private String company;
    /**
     * An int code rather than a boolean, so any int value is accepted as given.
     */
    private int isReturnOut;
    private int userType;
    /**
     * Primitive long, so an unset id reads 0.
     */
    private long id;
    private String account;
    /**
     * tel, address and email are free Strings with no format check, and each is null until set.
     */
    private String tel;
    private String address;
    private String email;
    private String industry;
    /**
     * industry and secondIndustry are set independently; nothing here requires one when the other
     * is present.
     */
    private String secondIndustry;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getIsReturnOut() {
        return isReturnOut;
    }

    public void setIsReturnOut(int isReturnOut) {
        this.isReturnOut = isReturnOut;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSecondIndustry() {
        return secondIndustry;
    }

    public void setSecondIndustry(String secondIndustry) {
        this.secondIndustry = secondIndustry;
    }
}
