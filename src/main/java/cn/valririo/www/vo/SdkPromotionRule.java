/*
 * Holds one promotion rule as a serializable bean: a uid, name, type, an enable value, a start/end
 * window kept as strings, a linked coupon uid, and assorted targeting, limit and display settings.
 * No method validates, parses or derives anything. Each getter returns the field exactly as last
 * set, and each setter overwrites it. Because no serialVersionUID is declared, Java computes one
 * from the class structure. Adding, removing or retyping a field therefore changes it, and
 * instances serialized under the old layout can no longer be read.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionRule implements Serializable {
    /**
     * The primitive int and long fields default to 0 when never set, so for them 0 cannot be told
     * apart from a value that was never provided.
     */
    private int forCustomer;
    /**
     * The cron expression and excluded date-time are opaque strings; this class neither parses
     * them nor checks their syntax.
     */
    private String cronExpression;
    private String excludeDateTime;
    private int enjoyCustomerDiscount;
    private int discountHighPriceProductFirst;
    private int forShop;
    private int forEShop;
    private int shoppingCardRuleUserId;
    private long shoppingCardRuleUid;
    private String promotionImageUrl;
    private int useType;
    /**
     * sortValue, usageLimitType and usageLimitTimes are boxed Integers and stay null until set,
     * unlike the primitive settings around them. Unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer sortValue;
    private String paymethods;
    private String modes;
    private int customerLimitTimes;
    private int newCustomerLimitable;
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    private String type;
    private long uid;
    /**
     * Null until set; no scale, sign or upper bound is enforced here.
     */
    private BigDecimal maxDiscountableQuantity;
    private String name;
    private int enable;
    /**
     * Start and end stay raw strings; nothing here parses them or checks that the start comes
     * before the end.
     */
    private String startDatetime;
    private String endDatetime;
    private long promotionCouponUid;

    /**
     * Leaves every field at its default: 0 for the primitives, and null for the strings, the boxed
     * Integers and the BigDecimal.
     */
    public SdkPromotionRule() {
    }

    /**
     * Sets only the uid; every other field keeps its default until a setter runs.
     */
    public SdkPromotionRule(long uid) {
        this.uid = uid;
    }

    /**
     * Assigns only uid, name, type, enable, the start/end strings and promotionCouponUid. The
     * targeting, limit, image and sort fields keep their defaults (0 or null), so callers fill
     * them through the setters afterwards.
     */
    public SdkPromotionRule(long uid, String name, String type, int enable, String startDatetime, String endDatetime, Object p6, Object p7, Object p8, Object p9, Object p10, Object p11, Object p12, Object p13, Object p14, long promotionCouponUid) {
        this.uid = uid;
        this.name = name;
        this.type = type;
        this.enable = enable;
        this.startDatetime = startDatetime;
        this.endDatetime = endDatetime;
        this.promotionCouponUid = promotionCouponUid;
    }

    public int getForCustomer() {
        return forCustomer;
    }

    public void setForCustomer(int forCustomer) {
        this.forCustomer = forCustomer;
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

    public int getEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(int enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public int getDiscountHighPriceProductFirst() {
        return discountHighPriceProductFirst;
    }

    public void setDiscountHighPriceProductFirst(int discountHighPriceProductFirst) {
        this.discountHighPriceProductFirst = discountHighPriceProductFirst;
    }

    public int getForShop() {
        return forShop;
    }

    public void setForShop(int forShop) {
        this.forShop = forShop;
    }

    public int getForEShop() {
        return forEShop;
    }

    public void setForEShop(int forEShop) {
        this.forEShop = forEShop;
    }

    public int getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(int shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public String getPromotionImageUrl() {
        return promotionImageUrl;
    }

    public void setPromotionImageUrl(String promotionImageUrl) {
        this.promotionImageUrl = promotionImageUrl;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public String getModes() {
        return modes;
    }

    public void setModes(String modes) {
        this.modes = modes;
    }

    public int getCustomerLimitTimes() {
        return customerLimitTimes;
    }

    public void setCustomerLimitTimes(int customerLimitTimes) {
        this.customerLimitTimes = customerLimitTimes;
    }

    public int getNewCustomerLimitable() {
        return newCustomerLimitable;
    }

    public void setNewCustomerLimitable(int newCustomerLimitable) {
        this.newCustomerLimitable = newCustomerLimitable;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }
}
