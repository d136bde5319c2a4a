/*
 * Holds the base data of a promotion rule: identity, owner, name and type; schedule text with a
 * start and end time; who the rule is for and which modes and pay methods allow it; usage and
 * customer limits; and flags that affect how it combines with other discounts. Callers read and
 * write it only through plain accessors, and clone returns a copy with its own modes list.
 */
package cn.garravan.valririo.checkout.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromotionRule implements Cloneable, Serializable {

    private long uid;
    private long userId;
    private String name;
    private String type;
    /**
     * The schedule and the excluded times are kept as raw strings; nothing here parses them.
     */
    private String cronExpression;
    private String excludeDateTime;
    private Date startDateTime;
    private Date endDateTime;
    /**
     * forCustomer and useType default to 0 rather than null, while customerLimitTimes and
     * usageLimitType start as null.
     */
    private Integer forCustomer = 0;
    /**
     * The list starts empty, but setModes may store null, and clone carries that null over.
     */
    private List<String> modes = new ArrayList<>();
    private String paymethods;
    private Integer useType = 0;
    private Integer customerLimitTimes;
    private Integer usageLimitType;
    /**
     * The primitive int limits default to 0 and can never be null, unlike the boxed fields above.
     */
    private int usageLimitTimes;
    private int newCustomerLimitable;
    /**
     * PromotionCashBackRule.initDiscountCompositeGroup reads this flag and, when it is set, adds
     * the customer discount model to its group.
     */
    private boolean enjoyCustomerDiscount;
    private boolean initByCoupon;
    private boolean privilegeCard;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Integer getForCustomer() {
        return forCustomer;
    }

    public void setForCustomer(Integer forCustomer) {
        this.forCustomer = forCustomer;
    }

    public List<String> getModes() {
        return modes;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public Integer getUseType() {
        return useType;
    }

    public void setUseType(Integer useType) {
        this.useType = useType;
    }

    public Integer getCustomerLimitTimes() {
        return customerLimitTimes;
    }

    public void setCustomerLimitTimes(Integer customerLimitTimes) {
        this.customerLimitTimes = customerLimitTimes;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public int getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(int usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public int getNewCustomerLimitable() {
        return newCustomerLimitable;
    }

    public void setNewCustomerLimitable(int newCustomerLimitable) {
        this.newCustomerLimitable = newCustomerLimitable;
    }

    public boolean isEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(boolean enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public boolean isInitByCoupon() {
        return initByCoupon;
    }

    public void setInitByCoupon(boolean initByCoupon) {
        this.initByCoupon = initByCoupon;
    }

    public boolean isPrivilegeCard() {
        return privilegeCard;
    }

    public void setPrivilegeCard(boolean privilegeCard) {
        this.privilegeCard = privilegeCard;
    }

    /**
     * Subclasses such as CashCouponRule call this method and cast the result, which works because
     * Object.clone keeps the runtime class of the object.
     */
    @Override
    public PromotionRule clone() {
        PromotionRule clone = null;
        try {
            // Object.clone copies fields shallowly, so the dates and every other reference stay
            // shared with the original; only modes is replaced.
            clone = (PromotionRule) super.clone();
            // A fresh list keeps changes to one object's modes from showing in the other; a null
            // list stays null.
            clone.modes = modes == null ? null : new ArrayList<>(modes);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
