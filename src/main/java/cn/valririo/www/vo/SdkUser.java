/*
 * Holds a user's account and contact details and can be built empty, from an id alone, or from a
 * synced user row whose values it copies. The row itself is also kept in syncUser; the copied
 * fields are read once in the constructor, so later changes to that row object do not reach them,
 * and setters here do not write back to the row.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncUser;
import java.io.Serializable;

public class SdkUser implements Serializable {
    private String industry;
    /**
     * A long id, separate from the int userId; the SyncUser constructor fills id but leaves userId
     * at 0.
     */
    private long id;
    private String company;
    private String account;
    private String tel;
    private String address;
    private String email;
    /**
     * Boxed, so it can be null when the source row carries none.
     */
    private Integer userType;
    private String secondIndustry;
    private int userId;
    /**
     * Not filled by the SyncUser constructor; it stays null until set.
     */
    private String createdDatetime;
    private SyncUser syncUser;

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getSecondIndustry() {
        return secondIndustry;
    }

    public void setSecondIndustry(String secondIndustry) {
        this.secondIndustry = secondIndustry;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public SyncUser getSyncUser() {
        return syncUser;
    }

    public void setSyncUser(SyncUser syncUser) {
        this.syncUser = syncUser;
    }
    public SdkUser() {
    }

    public SdkUser(long id) {
        // Sets only id; every other field stays null or 0.
        this.id = id;
    }

    /** The user (store) of a synced user row. */
    public SdkUser(SyncUser syncUser) {
        // syncUser must not be null, since its getters are called right away. id, company,
        // account, tel, address, email, userType, industry and secondIndustry are copied from it,
        // while userId and createdDatetime stay unset.
        this.syncUser = syncUser;
        this.id = syncUser.getId();
        this.company = syncUser.getCompany();
        this.account = syncUser.getAccount();
        this.tel = syncUser.getTel();
        this.address = syncUser.getAddress();
        this.email = syncUser.getEmail();
        this.userType = syncUser.getUserType();
        this.industry = syncUser.getIndustry();
        this.secondIndustry = syncUser.getSecondIndustry();
    }
}
