/*
 * Holds the data of a pass product and its sub-items as a serializable, cloneable bean. Most
 * members are plain accessors, and three methods derive values from the fields.
 * getActualTotalPrice and getActualTotalTimes prefer buyPrice and buyAvailableTimes over price and
 * times whenever those are set. getTimes(DiscountContext) picks the count used in discount
 * calculation. It switches first on the context's calculation method and then, when times equals
 * Integer.MAX_VALUE, on timeLimitType. clone returns a shallow copy whose items list is shared
 * with the original.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 通票产品
 */
public class PassProduct implements Serializable, Cloneable {

    /**
     * Fixed so that serialized instances stay readable while this value is unchanged; altering it
     * makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -2052968007679311623L;

    /**
     * 无使用次数限制
     */
    public final static int USAGE_LIMIT_TYPE_NONE = 0;

    /**
     * 每天可以使用的次数
     */
    public final static int USAGE_LIMIT_TYPE_DAY = 1;
    /**
     * 每星期可以使用的次数
     */
    public final static int USAGE_LIMIT_TYPE_WEEK = 2;
    /**
     * 每月可以使用的次数
     */
    public final static int USAGE_LIMIT_TYPE_MONTH = 3;

    private long uid;
    private String description;
    private long productUid;
    private BigDecimal actualPrice; //商品原价
    /**
     * Count set on the product; getActualTotalTimes falls back to it when buyAvailableTimes is
     * null, and getTimes(DiscountContext) returns it except in its time-based branch.
     */
    private int times;
    /**
     * Fallback for getActualTotalPrice when buyPrice is null.
     */
    private BigDecimal price;
    private int enable;
    private int availableTimes;
    private int totalAvailableTimes; // 一开始购买的时候，总共的可用次数
    private long customerPassProductUid;
    private String productName;
    private String expireDate;
    private String payMethod; //购买通票的支付方式
    private Long promotionRuleUid;
    private Integer showInEshop;

    /**
     * Boxed, so it may be null, which matches none of the USAGE_LIMIT_TYPE constants.
     */
    private Integer usageLimitType; // 使用限制的类型 0 - 无限制  1 - 天级别限制 2 - 周级别限制 3 - 月级别限制

    private Integer usageLimitTimes; // 使用限制的次数
    private Integer passProductType;

    private Integer promotionRuleUserId;
    private Integer showInRshop;
    private String validStartTime; // 通票有效起始时间

    //---- 计时通票 -----
    private Integer durationInDays; //持续的天数
    /**
     * Read by getTimes(DiscountContext) only when times is Integer.MAX_VALUE and the calculation
     * method is not 0: 0 keeps times, 1 uses durationInDays, any other value uses the span between
     * limitBeginDateTime and limitEndDateTime.
     */
    private Integer timeLimitType; //时间限制类型
    /**
     * Both limit timestamps must be set when getTimes takes its range branch, since it reads their
     * epoch milliseconds directly.
     */
    private Timestamp limitBeginDateTime;
    private Timestamp limitEndDateTime;

    //------ 通票佣金设置 -------
    private Integer commissionType; //佣金计算方式
    private BigDecimal commissionValue; //佣金设置的数值

    /**
     * Starts as an empty list, so getItems returns non-null unless setItems is given null; clone
     * copies this reference, not the list.
     */
    private List<PassProductItem> items = new ArrayList<>();

    /**
     * When non-null, overrides price in getActualTotalPrice.
     */
    private BigDecimal buyPrice;

    /**
     * When non-null, overrides times in getActualTotalTimes.
     */
    private Integer buyAvailableTimes;

    private Integer timeLimitable;

    public PassProduct() {

    }

    /**
     * Returns buyPrice when set, else price; e.g. price 100 with buyPrice 80 gives 80, and with
     * buyPrice null gives 100; null comes back if both are null.
     */
    public BigDecimal getActualTotalPrice() {
        if (buyPrice == null) {
            return price;
        } else {
            return buyPrice;
        }
    }

    /**
     * Returns buyAvailableTimes when set, else times; e.g. times 10 with buyAvailableTimes 12
     * gives 12, and with it null gives 10.
     */
    public int getActualTotalTimes() {
        if (buyAvailableTimes != null) {
            return buyAvailableTimes;
        } else {
            return times;
        }
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public int getTotalAvailableTimes() {
        return totalAvailableTimes;
    }

    public void setTotalAvailableTimes(int totalAvailableTimes) {
        this.totalAvailableTimes = totalAvailableTimes;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Integer getDurationInDays() {
        return durationInDays;
    }

    public void setDurationInDays(Integer durationInDays) {
        this.durationInDays = durationInDays;
    }

    public Integer getTimeLimitType() {
        return timeLimitType;
    }

    public void setTimeLimitType(Integer timeLimitType) {
        this.timeLimitType = timeLimitType;
    }

    public Timestamp getLimitBeginDateTime() {
        return limitBeginDateTime;
    }

    public void setLimitBeginDateTime(Timestamp limitBeginDateTime) {
        this.limitBeginDateTime = limitBeginDateTime;
    }

    public Timestamp getLimitEndDateTime() {
        return limitEndDateTime;
    }

    public void setLimitEndDateTime(Timestamp limitEndDateTime) {
        this.limitEndDateTime = limitEndDateTime;
    }

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public BigDecimal getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(BigDecimal commissionValue) {
        this.commissionValue = commissionValue;
    }

    public Integer getShowInEshop() {
        return showInEshop;
    }

    public void setShowInEshop(Integer showInEshop) {
        this.showInEshop = showInEshop;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }


    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public Integer getPassProductType() {
        return passProductType;
    }

    public void setPassProductType(Integer passProductType) {
        this.passProductType = passProductType;
    }

    public Integer getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(Integer promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public Integer getShowInRshop() {
        return showInRshop;
    }

    public void setShowInRshop(Integer showInRshop) {
        this.showInRshop = showInRshop;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
    }

    /**
     * Object.clone copies every field as is, so the copy shares the items list, the timestamps and
     * the BigDecimal values with this instance; because the class implements Cloneable,
     * super.clone does not throw CloneNotSupportedException here.
     */
    @Override
    public PassProduct clone() {
        PassProduct target = null;
        try {
            target = (PassProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return target;
    }

    public BigDecimal getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(BigDecimal actualPrice) {
        this.actualPrice = actualPrice;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }

    public void setTimeLimitable(Integer timeLimitable) {
        this.timeLimitable = timeLimitable;
    }

    public Integer getBuyAvailableTimes() {
        return buyAvailableTimes;
    }

    public void setBuyAvailableTimes(Integer buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public List<PassProductItem> getItems() {
        return items;
    }

    public void setItems(List<PassProductItem> items) {
        this.items = items;
    }

    /**
     * The context must be non-null. Calculation method 0 always yields times; any other method
     * also yields times unless times equals Integer.MAX_VALUE, in which case timeLimitType
     * decides.
     */
    public int getTimes(DiscountContext context) {
        int calTimes;
        if (context.getPassProductCalMethod() == 0) {
            calTimes = times;
        } else {
            if (Integer.MAX_VALUE == times) {
                // timeLimitType is unboxed here, so it must be non-null on this path, and
                // durationInDays must be non-null for type 1. Any type other than 0 or 1 counts
                // whole days by dividing the millisecond difference by 86,400,000 with truncation:
                // a 36-hour span gives 1, a 72-hour span gives 3, and an end earlier than the
                // begin gives zero or a negative count.
                if (timeLimitType == 0) {
                    calTimes = times;
                } else if (timeLimitType == 1) {
                    calTimes = durationInDays;
                } else {
                    // 按限制时间范围计算天数
                    calTimes = (int) ((limitEndDateTime.getTime() - limitBeginDateTime.getTime()) / (1000L * 60 * 60 * 24));
                }
            } else {
                calTimes = times;
            }
        }
        return calTimes;
    }
}
