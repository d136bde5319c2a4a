/*
 * Holds a promotion coupon definition as a large Serializable bean: name and uid, date and time
 * windows as strings, code settings, printing and usage limits, prices and income values, custom
 * code category data and a nested SimpleCodeInfo. The int settings declared before couponType read
 * 0 when unset. The numeric fields from couponType onward are Integer or Long and can be null. No
 * accessor validates or derives anything; each value is stored and returned as given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionCoupon implements Serializable {
    private String name;
    /**
     * A primitive long uid, so an unset coupon reads 0, while printingProductSelectionRuleUid and
     * the other Long ids read null instead.
     */
    private long uid;
    /**
     * Dates and times are plain strings; no format is parsed or enforced here, so whatever text
     * the setter receives is returned unchanged.
     */
    private String startDate;
    private String endDate;
    private String avaliableBeginTime;
    private String avaliableEndTime;
    /**
     * A nested object holding the code's creator customer uid and source type. It is null until
     * set, so reading through it needs a null check.
     */
    private SimpleCodeInfo simpleCodeInfo;
    private String couponIncomeCustomPaymethod;
    /**
     * A primitive int, so it reads 0 both when unset and when set to 0.
     */
    private int codeLength;
    private String description;
    /**
     * An int count stored as given; no accessor decrements it or checks it against actual usage.
     */
    private int avaliableQuantity;
    private String couponTemplate;
    private int printingRequireCustomer;
    /**
     * printingRequireAmount is an int while requiredAmount below is a BigDecimal. They are
     * separate fields, and no accessor keeps them related.
     */
    private int printingRequireAmount;
    /**
     * BigDecimal equals also compares scale, so 10.0 and 10.00 are unequal; compare amounts with
     * compareTo.
     */
    private BigDecimal requiredAmount;
    /**
     * An int stored as given, like the other int settings in this block, and nothing restricts it
     * to particular values.
     */
    private int enable;
    private int canUseJustInTime;
    private int printable;
    private int usageLimitAmountType;
    private BigDecimal usageLimitAmount;
    private BigDecimal sellingPrice;
    private int clientSalable;
    private int countAmountInUse;
    private BigDecimal couponIncomeValue;
    /**
     * From here on the numeric settings are wrappers, so null is a possible value. Unboxing a null
     * one into an int or long throws NullPointerException; for example, int t = getCouponType()
     * fails on an unset coupon.
     */
    private Integer couponType;
    private String makeStartDate;
    private String makeEndDate;
    private Long printingProductSelectionRuleUid;
    private Long customCodeCategoryUid;
    /**
     * Typed Long, so comparing it with an int user id from another object needs a conversion.
     * Also, == between two Long objects compares references, not values.
     */
    private Long customCodeCategoryUserId;
    private Integer customCodeCategoryOrderIndex;
    /**
     * An Integer rather than a Boolean, so any int value or null can be stored.
     */
    private Integer isWechatMerchantCode;
    private String wechatMerchantCouponBatchId;
    private String payMethodLimit;
    private Integer usageLimitType;
    /**
     * An Integer that can be null, so comparing it with the Long customerAlreadyUsedCodeCount
     * requires both to be unboxed or converted first.
     */
    private Integer usageLimitTimes;
    private Integer giftAble;
    private Integer beginDays;
    private Integer enableCustomCode;
    /**
     * The text of a custom code, kept independently of enableCustomCode; setting one does not
     * change the other.
     */
    private String customCode;
    /**
     * Separate from customCode; both are plain strings, and neither length is checked against
     * codeLength.
     */
    private String promotionCouponCode;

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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public void setAvaliableBeginTime(String avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public String getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(String avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public SimpleCodeInfo getSimpleCodeInfo() {
        return simpleCodeInfo;
    }

    public void setSimpleCodeInfo(SimpleCodeInfo simpleCodeInfo) {
        this.simpleCodeInfo = simpleCodeInfo;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAvaliableQuantity() {
        return avaliableQuantity;
    }

    public void setAvaliableQuantity(int avaliableQuantity) {
        this.avaliableQuantity = avaliableQuantity;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public int getPrintingRequireCustomer() {
        return printingRequireCustomer;
    }

    public void setPrintingRequireCustomer(int printingRequireCustomer) {
        this.printingRequireCustomer = printingRequireCustomer;
    }

    public int getPrintingRequireAmount() {
        return printingRequireAmount;
    }

    public void setPrintingRequireAmount(int printingRequireAmount) {
        this.printingRequireAmount = printingRequireAmount;
    }

    public BigDecimal getRequiredAmount() {
        return requiredAmount;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getCanUseJustInTime() {
        return canUseJustInTime;
    }

    public void setCanUseJustInTime(int canUseJustInTime) {
        this.canUseJustInTime = canUseJustInTime;
    }

    public int getPrintable() {
        return printable;
    }

    public void setPrintable(int printable) {
        this.printable = printable;
    }

    public int getUsageLimitAmountType() {
        return usageLimitAmountType;
    }

    public void setUsageLimitAmountType(int usageLimitAmountType) {
        this.usageLimitAmountType = usageLimitAmountType;
    }

    public BigDecimal getUsageLimitAmount() {
        return usageLimitAmount;
    }

    public void setUsageLimitAmount(BigDecimal usageLimitAmount) {
        this.usageLimitAmount = usageLimitAmount;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public int getClientSalable() {
        return clientSalable;
    }

    public void setClientSalable(int clientSalable) {
        this.clientSalable = clientSalable;
    }

    public int getCountAmountInUse() {
        return countAmountInUse;
    }

    public void setCountAmountInUse(int countAmountInUse) {
        this.countAmountInUse = countAmountInUse;
    }

    public BigDecimal getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public void setCouponIncomeValue(BigDecimal couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public String getMakeStartDate() {
        return makeStartDate;
    }

    public void setMakeStartDate(String makeStartDate) {
        this.makeStartDate = makeStartDate;
    }

    public String getMakeEndDate() {
        return makeEndDate;
    }

    public void setMakeEndDate(String makeEndDate) {
        this.makeEndDate = makeEndDate;
    }

    public Long getPrintingProductSelectionRuleUid() {
        return printingProductSelectionRuleUid;
    }

    public void setPrintingProductSelectionRuleUid(Long printingProductSelectionRuleUid) {
        this.printingProductSelectionRuleUid = printingProductSelectionRuleUid;
    }

    public Long getCustomCodeCategoryUid() {
        return customCodeCategoryUid;
    }

    public void setCustomCodeCategoryUid(Long customCodeCategoryUid) {
        this.customCodeCategoryUid = customCodeCategoryUid;
    }

    public Long getCustomCodeCategoryUserId() {
        return customCodeCategoryUserId;
    }

    public void setCustomCodeCategoryUserId(Long customCodeCategoryUserId) {
        this.customCodeCategoryUserId = customCodeCategoryUserId;
    }

    public Integer getCustomCodeCategoryOrderIndex() {
        return customCodeCategoryOrderIndex;
    }

    public void setCustomCodeCategoryOrderIndex(Integer customCodeCategoryOrderIndex) {
        this.customCodeCategoryOrderIndex = customCodeCategoryOrderIndex;
    }

    public Integer getIsWechatMerchantCode() {
        return isWechatMerchantCode;
    }

    public void setIsWechatMerchantCode(Integer isWechatMerchantCode) {
        this.isWechatMerchantCode = isWechatMerchantCode;
    }

    public String getWechatMerchantCouponBatchId() {
        return wechatMerchantCouponBatchId;
    }

    public void setWechatMerchantCouponBatchId(String wechatMerchantCouponBatchId) {
        this.wechatMerchantCouponBatchId = wechatMerchantCouponBatchId;
    }

    public String getPayMethodLimit() {
        return payMethodLimit;
    }

    public void setPayMethodLimit(String payMethodLimit) {
        this.payMethodLimit = payMethodLimit;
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

    public Integer getGiftAble() {
        return giftAble;
    }

    public void setGiftAble(Integer giftAble) {
        this.giftAble = giftAble;
    }

    public Integer getBeginDays() {
        return beginDays;
    }

    public void setBeginDays(Integer beginDays) {
        this.beginDays = beginDays;
    }

    public Integer getEnableCustomCode() {
        return enableCustomCode;
    }

    public void setEnableCustomCode(Integer enableCustomCode) {
        this.enableCustomCode = enableCustomCode;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }

    public void setPromotionCouponCode(String promotionCouponCode) {
        this.promotionCouponCode = promotionCouponCode;
    }

    /**
     * A static nested type, so it can be created without a coupon instance. It is also
     * Serializable, which Java serialization requires of the coupon's non-null simpleCodeInfo
     * field.
     */
    public static class SimpleCodeInfo implements Serializable {
        /**
         * A Long, so it is null when no creating customer is recorded, and the getter returns that
         * null unchanged.
         */
        private Long createdByCustomerUid;
        /** Where the code came from; third-party platforms have their own range. */
        private Integer sourceType;

        public Integer getSourceType() {
            return sourceType;
        }

        public void setSourceType(Integer sourceType) {
            this.sourceType = sourceType;
        }

        public Long getCreatedByCustomerUid() {
            return createdByCustomerUid;
        }

        public void setCreatedByCustomerUid(Long createdByCustomerUid) {
            this.createdByCustomerUid = createdByCustomerUid;
        }
    }

    /**
     * Declared after the nested class but still an instance field of the coupon, so it is
     * serialized like the fields above.
     */
    private Long customerAlreadyUsedCodeCount;

    /**
     * Returns null until set, so an unset count reads null rather than 0.
     */
    public Long getCustomerAlreadyUsedCodeCount() {
        return customerAlreadyUsedCodeCount;
    }

    public void setCustomerAlreadyUsedCodeCount(Long customerAlreadyUsedCodeCount) {
        this.customerAlreadyUsedCodeCount = customerAlreadyUsedCodeCount;
    }
}
