/*
 * Describes a promotion coupon: a validity date range, a daily usable time window, a spend
 * threshold, printing and sale settings, income accounting, and the PromotionRule it carries.
 * effective() reads several of these fields to decide whether the coupon applies at a given moment
 * for a given total. isOpenUsageLimitAmount and isOpenIncome turn integer codes into booleans.
 * clone() makes a shallow copy, so a clone shares the same mutable Date objects and the same
 * promotionRule with its original.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.DatetimeUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

/**
 * 促销券
 */
public class PromotionCoupon implements Cloneable {
    /**
     * 主键
     */
    private long uid;

    /**
     * 促销券类型
     */
    private Integer couponType;

    /**
     * 券的编码长度
     */
    private Integer codeLength;

    /**
     * 促销券名称
     */
    private String name;

    /**
     * 有效期开始时间
     */
    private Date startDate;

    /**
     * 有效期结束时间
     */
    private  Date endDate;

    /**
     * 可用时间 只有时分秒才有效
     */
    private Date avaliableBeginTime;

    /**
     * The upper bound of the daily window in effective(). Null means no upper bound, just as a
     * null avaliableBeginTime means no lower bound.
     */
    private Date avaliableEndTime;

    /**
     * 促销券的一些描述
     */
    private String description;

    /**
     * 默认的可用数量
     */
    private Integer avaliableQuantity;

    /**
     * 券模板
     */
    private String couponTemplate;

    /**
     * 立即使用
     */
    private Integer canUseJustInTime;

    /**
     * 需满前置金额
     */
    private Integer printingRequireAmount;

    /**
     * 打印所需金额
     */
    private BigDecimal requiredAmount;

    private Integer printable;

    /**
     * 0 不启用
     */
    private int enable;

    private Integer printingRequireCustomer;

    /**
     * 促销规则
     */
    private transient PromotionRule promotionRule = new PromotionRule();

    /**
     * 打印促销券的金额上限类型
     */
    private int usageLimitAmountType;

    /**
     * 打印促销券的金额上限
     */
    private BigDecimal usageLimitAmount;

    /**
     * 是否统计收益 (1 统计)
     */
    private Integer countAmountInUse;

    /**
     * 收益的零钱
     */
    private BigDecimal couponIncomeValue;

    /**
     * 收益支付方式
     */
    private String couponIncomeCustomPaymethod;

    /**
     * 售卖价格
     */
    private BigDecimal sellingPrice;


    /**
     * 制造开始时间
     */
    private Date makeStartDate;

    /**
     * 制造结束时间
     */
    private Date makeEndDate;

    /**
     * 促销券适用的商品或类别
     */
    private long printingProductSelectionRuleUid;

    /**
     * 是否有其他端可以售卖
     */
    private boolean clientSalable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public Integer getCodeLength() {
        return codeLength;
    }

    public void setCodeLength(Integer codeLength) {
        this.codeLength = codeLength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getAvaliableQuantity() {
        return avaliableQuantity;
    }

    public void setAvaliableQuantity(Integer avaliableQuantity) {
        this.avaliableQuantity = avaliableQuantity;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public Integer getCanUseJustInTime() {
        return canUseJustInTime;
    }

    public void setCanUseJustInTime(Integer canUseJustInTime) {
        this.canUseJustInTime = canUseJustInTime;
    }

    public Integer getPrintingRequireAmount() {
        return printingRequireAmount;
    }

    public void setPrintingRequireAmount(Integer printingRequireAmount) {
        this.printingRequireAmount = printingRequireAmount;
    }

    public BigDecimal getRequiredAmount() {
        return requiredAmount;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public Integer getPrintable() {
        return printable;
    }

    public void setPrintable(Integer printable) {
        this.printable = printable;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Integer getPrintingRequireCustomer() {
        return printingRequireCustomer;
    }

    public void setPrintingRequireCustomer(Integer printingRequireCustomer) {
        this.printingRequireCustomer = printingRequireCustomer;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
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

    public Integer getCountAmountInUse() {
        return countAmountInUse;
    }

    public void setCountAmountInUse(Integer countAmountInUse) {
        this.countAmountInUse = countAmountInUse;
    }

    public BigDecimal getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public void setCouponIncomeValue(BigDecimal couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public Date getMakeStartDate() {
        return makeStartDate;
    }

    public void setMakeStartDate(Date makeStartDate) {
        this.makeStartDate = makeStartDate;
    }

    public Date getMakeEndDate() {
        return makeEndDate;
    }

    public void setMakeEndDate(Date makeEndDate) {
        this.makeEndDate = makeEndDate;
    }

    public long getPrintingProductSelectionRuleUid() {
        return printingProductSelectionRuleUid;
    }

    public void setPrintingProductSelectionRuleUid(long printingProductSelectionRuleUid) {
        this.printingProductSelectionRuleUid = printingProductSelectionRuleUid;
    }

    public boolean getClientSalable() {
        return clientSalable;
    }

    public void setClientSalable(boolean clientSalable) {
        this.clientSalable = clientSalable;
    }

    @Override
    public PromotionCoupon clone() {
        // The copy shares Date and PromotionRule references with the original. Mutating startDate
        // through one object, or the rule's state, shows in both.
        PromotionCoupon o = null;
        try {
            o = (PromotionCoupon) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * The checks run in this order: enabled flag, date range, time-of-day window, then spend
     * threshold. The first failing check returns false. startDate and endDate must be non-null, or
     * before()/after() throws NullPointerException. The range is inclusive at both ends because
     * before() and after() are strict: a date equal to endDate passes. A ParseException from
     * DatetimeUtil propagates to the caller.
     */
    public boolean effective(Date date, BigDecimal totalAmount) throws ParseException {
        if (this.enable == 0) {
            return false;
        }
        //判断优惠券是否在有效期内
        if (date.before(startDate)) {
            return false;
        }
        if (date.after(endDate)) {
            return false;
        }

        //判断优惠券是否在可以使用的小时
        if (this.avaliableBeginTime != null&&this.avaliableBeginTime.
                after(DatetimeUtil.parseTimeStringToDate(DatetimeUtil.parseDateToTimeString(date)))) {
            return false;
        }
        if (this.avaliableEndTime != null&&this.avaliableEndTime.
                before(DatetimeUtil.parseTimeStringToDate(DatetimeUtil.parseDateToTimeString(date)))) {
            return false;
        }

        //检查优惠券的启用金额
        if (totalAmount != null && this.printingRequireAmount != null && this.printingRequireAmount != 0 &&
                this.requiredAmount != null && this.requiredAmount.compareTo(totalAmount) > 0 ) {
            return false;
        }

        return true;
    }

    public boolean isOpenUsageLimitAmount() {
        // Requires a positive uid, type code 1 and a non-null limit. A coupon whose uid is still 0
        // never reports the limit as on, whatever its other fields hold.
        if (this.uid > 0 && this.usageLimitAmountType == 1 && this.usageLimitAmount != null) {
            return true;
        }
        return false;
    }

    public boolean isOpenIncome() {
        // The null check comes first, so the Integer comparison never unboxes null. Only the value
        // 1 turns income on.
        if (this.countAmountInUse != null && this.countAmountInUse == 1) {
            return true;
        }
        return false;
    }
}
