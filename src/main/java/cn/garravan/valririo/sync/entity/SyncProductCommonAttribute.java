/*
 * Gathers many per-product settings into one mutable record with getters and setters and no logic.
 * It stores productUid and brandUid as longs. Some fields are boxed Integers that may be null,
 * while the int and short fields default to 0 and the BigDecimal fields start as null. Nothing in
 * the class checks ranges or relations between fields.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductCommonAttribute extends Entity implements Serializable {
    /**
     * atLeastAmount stays null until set, so arithmetic on the getter's result needs a null check
     * first.
     */
    private BigDecimal atLeastAmount;
    /**
     * minutesForSalePrice and atLeastMinutes are Integers and can be null, whereas minutesForFree
     * is an int that reads 0 when unset; unboxing a null Integer into an int throws
     * NullPointerException.
     */
    private Integer minutesForSalePrice;
    private Integer atLeastMinutes;
    /**
     * enableSN, enableBatch and isBarcodeScale are nullable Integer flags, while isTiming,
     * isNewly, isPacking and the other flags are ints; only the boxed ones can show that a value
     * was never set.
     */
    private Integer enableSN;
    private int minutesForFree;
    private String stockPosition;
    private long productUid;
    private int userId;
    /**
     * commissionType is an int and commissionValue a BigDecimal; nothing here decides how the
     * value is read for a given type.
     */
    private int commissionType;
    private BigDecimal commissionValue;
    private BigDecimal rewardPoint;
    /**
     * canAppointed is stored as a String rather than a number or boolean, so callers compare its
     * text exactly as given.
     */
    private String canAppointed;
    private int isTiming;
    private Integer enableBatch;
    private int stockDeductionType;
    /**
     * rewardPointType is a BigDecimal like rewardPoint; the two are stored independently and never
     * combined here.
     */
    private BigDecimal rewardPointType;
    private long brandUid;
    /**
     * pluCode is text, so leading zeros are kept exactly as set.
     */
    private String pluCode;
    private Integer isBarcodeScale;
    /**
     * discardPriceType is a short: setDiscardPriceType needs a short argument, so an int value
     * needs an explicit cast, and casting 40000 wraps it to -25536.
     */
    private short discardPriceType;
    /**
     * weight and weightUnit are stored separately with no conversion; changing the unit does not
     * rescale the weight.
     */
    private BigDecimal weight;
    private Integer weightUnit;
    private int isNewly;
    /**
     * These int flags accept any value, not just 0 or 1.
     */
    private int enableTraceabilityCode;
    private int isPacking;
    private int ifNeedMake;
    private int isWeighRefund;

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public void setAtLeastAmount(BigDecimal atLeastAmount) {
        this.atLeastAmount = atLeastAmount;
    }

    public Integer getMinutesForSalePrice() {
        return minutesForSalePrice;
    }

    public void setMinutesForSalePrice(Integer minutesForSalePrice) {
        this.minutesForSalePrice = minutesForSalePrice;
    }

    public Integer getAtLeastMinutes() {
        return atLeastMinutes;
    }

    public void setAtLeastMinutes(Integer atLeastMinutes) {
        this.atLeastMinutes = atLeastMinutes;
    }

    public Integer getEnableSN() {
        return enableSN;
    }

    public void setEnableSN(Integer enableSN) {
        this.enableSN = enableSN;
    }

    public int getMinutesForFree() {
        return minutesForFree;
    }

    public void setMinutesForFree(int minutesForFree) {
        this.minutesForFree = minutesForFree;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(int commissionType) {
        this.commissionType = commissionType;
    }

    public BigDecimal getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(BigDecimal commissionValue) {
        this.commissionValue = commissionValue;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public String getCanAppointed() {
        return canAppointed;
    }

    public void setCanAppointed(String canAppointed) {
        this.canAppointed = canAppointed;
    }

    public int getIsTiming() {
        return isTiming;
    }

    public void setIsTiming(int isTiming) {
        this.isTiming = isTiming;
    }

    public Integer getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(Integer enableBatch) {
        this.enableBatch = enableBatch;
    }

    public int getStockDeductionType() {
        return stockDeductionType;
    }

    public void setStockDeductionType(int stockDeductionType) {
        this.stockDeductionType = stockDeductionType;
    }

    public BigDecimal getRewardPointType() {
        return rewardPointType;
    }

    public void setRewardPointType(BigDecimal rewardPointType) {
        this.rewardPointType = rewardPointType;
    }

    public long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(long brandUid) {
        this.brandUid = brandUid;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public Integer getIsBarcodeScale() {
        return isBarcodeScale;
    }

    public void setIsBarcodeScale(Integer isBarcodeScale) {
        this.isBarcodeScale = isBarcodeScale;
    }

    public short getDiscardPriceType() {
        return discardPriceType;
    }

    public void setDiscardPriceType(short discardPriceType) {
        this.discardPriceType = discardPriceType;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getIsNewly() {
        return isNewly;
    }

    public void setIsNewly(int isNewly) {
        this.isNewly = isNewly;
    }

    public int getEnableTraceabilityCode() {
        return enableTraceabilityCode;
    }

    public void setEnableTraceabilityCode(int enableTraceabilityCode) {
        this.enableTraceabilityCode = enableTraceabilityCode;
    }

    public int getIsPacking() {
        return isPacking;
    }

    public void setIsPacking(int isPacking) {
        this.isPacking = isPacking;
    }

    public int getIfNeedMake() {
        return ifNeedMake;
    }

    public void setIfNeedMake(int ifNeedMake) {
        this.ifNeedMake = ifNeedMake;
    }

    public int getIsWeighRefund() {
        return isWeighRefund;
    }

    public void setIsWeighRefund(int isWeighRefund) {
        this.isWeighRefund = isWeighRefund;
    }
}
