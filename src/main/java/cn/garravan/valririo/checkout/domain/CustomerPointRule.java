/*
 * Holds a store's customer point settings: whether and how purchases earn points, how points
 * convert to money or products, the cap on one use of points, the restricted-date settings, and
 * the payment methods excluded from exchange. Apart from noBarcodeProductCanGaintPoint, every
 * method only stores or returns a field. The boxed Integer and BigDecimal fields stay null until
 * set, while the primitive int fields default to 0.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 消费者积分规则
 */

public class CustomerPointRule {

    //可用积分制限日期-日期
    public static final int LIMIT_DATE_TYPE_DATE = 1;
    //可用积分制限日期-月份
    public static final int LIMIT_DATE_TYPE_MONTH = 2;
    //可用积分制限日期-星期
    public static final int LIMIT_DATE_TYPE_WEEK = 3;

    /**
     * uid is a primitive long, so a rule built without setUid reads 0.
     */
    private long uid;

    // 是否启动积分奖励，1：启用；0：不启用
    private int enablePointReward;

    // 积分奖励的类型，1：实时奖励；2：消费后奖励
    private int pointRewardType;

    // 积分奖励需要消费的金额
    private BigDecimal pointRewardRequiredAmount;

    // 现金到积分的兑换规则多少现金可兑换一个积分
    private BigDecimal amountExchangePoint;

    // 是否启动积分兑换，1：启用；0：不启用
    private int enablePointExchange;


    /**
     * These codes match pointExchangeType: money exchange is on for 1 or 3, and product exchange
     * for 2 or 3. A test for either kind must therefore also accept BOTH.
     */
    public static final int POINT_EXCHANGE_TYPE_MONEY = 1;
    public static final int POINT_EXCHANGE_TYPE_PRODUCT = 2;
    public static final int POINT_EXCHANGE_TYPE_BOTH = 3;

    // 积分兑换的类型，1：积分兑换金额；2：积分兑换商品；3：既可兑换金额也可兑换商品
    private int pointExchangeType;

    // 积分兑换金额，积分兑换产品时为0
    private BigDecimal pointExchangeAmount;

    // 积分兑换商品，每兑换一件商品需要的积分，积分兑换金额时为0
    private BigDecimal pointExchangeOneProduct;

    /**
     * amountToExchange has no default and stays null until set, so arithmetic on it needs a null
     * check.
     */
    private BigDecimal amountToExchange;

    // 是否折扣商品不累计会员积分
    private Integer discountNoPoint;

    // 非vip价商品是否不累计会员积分
    private Integer vipPriceNotPoint;

    // 收银时，当扫递的商品不是会员积分商品时，积分相关的操作
    // 1，算积分  2，回退积分  3，停用积分计算(积分页面会被隐藏)
    private int barcodeProductPoint;

    // 积分奖励计算的规则，1：每次计算；2：最多计算一次(每日)
    private Integer calculateRule;

    // 每次使用积分时，最多只可用多少积分
    private BigDecimal maxExchangePointOnce;

    // 可用积分制限日期不可用积分时，替代方法
    // 0=金额支付，1：不可支付
    private Integer shortfallExchangeable;

    private Integer enableLimitDate;

    /**
     * Nothing in this class checks limitDateType against the LIMIT_DATE_TYPE constants, so a value
     * outside 1 to 3 is stored unchanged.
     */
    private Integer limitDateType;

    /**
     * limitDate is kept as a raw string; nothing here parses or validates it.
     */
    private String limitDate;

    // 金额兑换模式：等于1时每满X元可使用，等于2时最大可用X%
    private Integer amountExchangeMode;

    // 金额支付最大限制百分比（仅在金额兑换模式为2时有效）
    private BigDecimal maxPercentage;

    // 积分，金额兑换时，并不适用的付款方法列表
    private List<Integer> paymethods = new ArrayList<Integer>();

    public Integer getEnableLimitDate() {
        return enableLimitDate;
    }

    public void setEnableLimitDate(Integer enableLimitDate) {
        this.enableLimitDate = enableLimitDate;
    }

    public Integer getLimitDateType() {
        return limitDateType;
    }

    public void setLimitDateType(Integer limitDateType) {
        this.limitDateType = limitDateType;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    public Integer getCalculateRule() {
        return calculateRule;
    }

    public void setCalculateRule(Integer calculateRule) {
        this.calculateRule = calculateRule;
    }

    public BigDecimal getMaxExchangePointOnce() {
        return maxExchangePointOnce;
    }

    public void setMaxExchangePointOnce(BigDecimal maxExchangePointOnce) {
        this.maxExchangePointOnce = maxExchangePointOnce;
    }

    /**
     * discountNoPoint and vipPriceNotPoint are boxed, so besides 0 or 1 they can be null; unboxing
     * a null one in a comparison throws NullPointerException.
     */
    public Integer getDiscountNoPoint() {
        return discountNoPoint;
    }

    public void setDiscountNoPoint(Integer discountNoPoint) {
        this.discountNoPoint = discountNoPoint;
    }

    /**
     * enablePointReward and enablePointExchange are primitive, so a rule whose setters were never
     * called reads 0, the disabled value.
     */
    public int getEnablePointReward() {
        return enablePointReward;
    }

    public void setEnablePointReward(int enablePointReward) {
        this.enablePointReward = enablePointReward;
    }

    public int getPointRewardType() {
        return pointRewardType;
    }

    public void setPointRewardType(int pointRewardType) {
        this.pointRewardType = pointRewardType;
    }

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public int getEnablePointExchange() {
        return enablePointExchange;
    }

    public void setEnablePointExchange(int enablePointExchange) {
        this.enablePointExchange = enablePointExchange;
    }

    public int getPointExchangeType() {
        return pointExchangeType;
    }

    public void setPointExchangeType(int pointExchangeType) {
        this.pointExchangeType = pointExchangeType;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

    public void setPointExchangeOneProduct(BigDecimal pointExchangeOneProduct) {
        this.pointExchangeOneProduct = pointExchangeOneProduct;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getPointRewardRequiredAmount() {
        return pointRewardRequiredAmount;
    }

    public void setPointRewardRequiredAmount(BigDecimal pointRewardRequiredAmount) {
        this.pointRewardRequiredAmount = pointRewardRequiredAmount;
    }

    /**
     * A rule built without setting this reads 0, which is none of the codes 1 to 3.
     */
    public int getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    public void setBarcodeProductPoint(int barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    /**
     * True only when barcodeProductPoint is 1, the count-points code; roll back (2), stop
     * calculation (3) and an unset 0 all give false.
     */
    public boolean noBarcodeProductCanGaintPoint() {
        return NumberUtil.equals(1, barcodeProductPoint);
    }

    public Integer getShortfallExchangeable() {
        return shortfallExchangeable;
    }

    public void setShortfallExchangeable(Integer shortfallExchangeable) {
        this.shortfallExchangeable = shortfallExchangeable;
    }

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }


    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public Integer getVipPriceNotPoint() {
        return vipPriceNotPoint;
    }

    public void setVipPriceNotPoint(Integer vipPriceNotPoint) {
        this.vipPriceNotPoint = vipPriceNotPoint;
    }

    /**
     * Returns the live list, which starts empty; setPaymethods stores the reference it is given,
     * so after it is passed null this returns null.
     */
    public List<Integer> getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(List<Integer> paymethods) {
        this.paymethods = paymethods;
    }
}
