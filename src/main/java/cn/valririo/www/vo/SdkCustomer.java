/*
 * Holds one customer record as a mutable, serializable and cloneable bean. It keeps identity (uid,
 * customerId, number, account), contact details, a category link, balances such as money, point,
 * subsidy, credit limit and arrears, a discount, status numbers and an extension object. Getters
 * and setters move values in and out with no checks. The one piece of behaviour is clone, which
 * returns a shallow copy through Object.clone. A customer is built either empty or with only
 * customerId, and every other field then keeps its default.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

public class SdkCustomer implements Serializable, Cloneable {
    /**
     * Every monetary field here is a BigDecimal, for exact decimal sums, and stays null until set,
     * so callers must null-check before arithmetic.
     */
    private BigDecimal money;
    /**
     * uid and customerId are two independent longs. Neither setter touches the other, and the
     * one-argument constructor sets only customerId.
     */
    private long uid;
    /**
     * The category object and customerCategoryUid are stored independently, so setting one does
     * not update the other to match.
     */
    private SdkCustomerCategory sdkCustomerCategory;
    private long customerCategoryUid;
    private String name;
    private String number;
    private String password;
    private String tel;
    private long guiderUid;
    /**
     * Birthday, expiry and created dates are kept as strings, and no format is parsed or checked
     * here.
     */
    private String birthday;
    private String expiryDate;
    private String email;
    private String address;
    private String remarks;
    private int credit;
    private String qq;
    /**
     * Declared as HashMap rather than Map, so the setter accepts only that concrete class. A clone
     * shares this same map with the original.
     */
    private HashMap<String,String> customerArchives;
    private String createdDate;
    private BigDecimal point;
    private BigDecimal discount;
    /**
     * enable (int) and active (byte) are separate numeric fields with no range check. Both are 0
     * on a new instance.
     */
    private int enable;
    /**
     * Null until set. A clone refers to the same SdkCustomerExt instance as the original.
     */
    private SdkCustomerExt extInfo;
    /**
     * SdkCustomerExt also has a creditLimit field. The two values are stored separately and are
     * not kept in step.
     */
    private BigDecimal creditLimit;
    private BigDecimal amountInArrear;
    private String photoPath;
    private String account;
    private byte active;
    private BigDecimal subsidyBalance;
    private int createUserId;
    private String createUserCompany;
    private String nickName;
    private long customerId;

    public SdkCustomer() {
    }

    /**
     * Sets only customerId, so uid stays 0 and every reference field stays null.
     */
    public SdkCustomer(long customerId) {
        this.customerId = customerId;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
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

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * Returns the stored map itself, so changes made through it also change this customer and any
     * clone that shares the map.
     */
    public HashMap<String,String> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String,String> customerArchives) {
        this.customerArchives = customerArchives;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public SdkCustomerExt getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(SdkCustomerExt extInfo) {
        this.extInfo = extInfo;
    }

    public BigDecimal getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public void setAmountInArrear(BigDecimal amountInArrear) {
        this.amountInArrear = amountInArrear;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public byte getActive() {
        return active;
    }

    public void setActive(byte active) {
        this.active = active;
    }

    public BigDecimal getSubsidyBalance() {
        return subsidyBalance;
    }

    public void setSubsidyBalance(BigDecimal subsidyBalance) {
        this.subsidyBalance = subsidyBalance;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserCompany() {
        return createUserCompany;
    }

    public void setCreateUserCompany(String createUserCompany) {
        this.createUserCompany = createUserCompany;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * super.clone copies each field value, so the clone shares the category, the extension object
     * and the archives map with the original, and changes made inside them through either copy
     * show in both. The declared CloneNotSupportedException cannot arise, because the class
     * implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
