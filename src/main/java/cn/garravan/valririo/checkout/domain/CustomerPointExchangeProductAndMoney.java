/*
 * Plain holder for one exchange offer, either points for a product or points for money, with the
 * uid of the rule it came from, its active period and the customer categories it applies to. The
 * same type covers both kinds, so callers tell them apart through productUid. Every method only
 * stores or returns a field.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 积分兑换商品&amp;&amp;积分兑换金额
 */

public class CustomerPointExchangeProductAndMoney {

    // 兑换的商品UID，积分兑换金额时为0
    private long productUid;

    // 已兑换数量
    private BigDecimal exchangedQuantity;

    // 积分兑换金额需要的积分
    private BigDecimal requirePoint;

    // 积分兑换金额需要的消费额
    private BigDecimal requireMoney;

    // 积分兑换、金额兑换规则的生效日期
    private Date beginDateTime;

    // 积分兑换、金额兑换规则的结束生效日期
    private Date endDateTime;

    // 积分兑换规则uid
    private long pointExchangeRuleUid;

    // 适用的客户类型uid列表
    private List<Long> customerCategoryUids = new ArrayList<Long>();

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getExchangedQuantity() {
        return exchangedQuantity;
    }

    public void setExchangedQuantity(BigDecimal exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public BigDecimal getRequirePoint() {
        return requirePoint;
    }

    public void setRequirePoint(BigDecimal requirePoint) {
        this.requirePoint = requirePoint;
    }

    public BigDecimal getRequireMoney() {
        return requireMoney;
    }

    public void setRequireMoney(BigDecimal requireMoney) {
        this.requireMoney = requireMoney;
    }

    /**
     * The begin and end Date objects are stored and returned as given, so changing one outside
     * this object also changes this offer's period.
     */
    public Date getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(Date beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public long getPointExchangeRuleUid() {
        return pointExchangeRuleUid;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    /**
     * The list starts empty rather than null and is returned live, so adding to the result changes
     * this object.
     */
    public List<Long> getCustomerCategoryUids() {
        return customerCategoryUids;
    }

    /**
     * The setter replaces the list reference with whatever is passed, including null, after which
     * the getter returns null.
     */
    public void setCustomerCategoryUids(List<Long> customerCategoryUids) {
        this.customerCategoryUids = customerCategoryUids;
    }
}
