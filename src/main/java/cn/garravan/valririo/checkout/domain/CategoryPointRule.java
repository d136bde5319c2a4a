/*
 * Holds one product category's point-earning rule and computes the points a sale line earns under
 * it. calculatePoint chooses its formula from ruleType through the two private checks. Type 1
 * multiplies the per-unit fixedPoint by the quantity, and type 2 takes sellPricePercent percent of
 * the sale amount. Any other type, or a missing rate for the chosen type, yields zero.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * 商品类别积分规则
 */

public class CategoryPointRule {

    // 类别Uid
    private long categoryUid;

    // 规则类型，1：按销售数量计算；2：按销售金额计算
    private int ruleType;

    // 每销售一个可获得积分
    private BigDecimal fixedPoint;

    // 销售金额中计入积分的百分比
    private BigDecimal sellPricePercent;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public BigDecimal getFixedPoint() {
        return fixedPoint;
    }

    public void setFixedPoint(BigDecimal fixedPoint) {
        this.fixedPoint = fixedPoint;
    }

    public BigDecimal getSellPricePercent() {
        return sellPricePercent;
    }

    public void setSellPricePercent(BigDecimal sellPricePercent) {
        this.sellPricePercent = sellPricePercent;
    }

    /**
     * Example: with ruleType 2, sellPricePercent 5 and amount 200, the result is 200 × 5 / 100 =
     * 10; with ruleType 1, fixedPoint 2 and quantity 3, it is 6. Only the argument the chosen type
     * uses is read, so the other may be null.
     */
    public BigDecimal calculatePoint(BigDecimal sellQuantity, BigDecimal sellTotalAmount) {

        BigDecimal point;
        if (calculatePointBySellQuantity()) {
            point = fixedPoint == null ? BigDecimal.ZERO : fixedPoint.multiply(sellQuantity);
        }
        else if (calculatePointBySellTotalAmount()) {
            // Dividing by exactly 100 always gives a terminating decimal, so this unscaled divide
            // cannot throw for a non-terminating result.
            point = sellPricePercent == null ? BigDecimal.ZERO : sellTotalAmount.multiply(sellPricePercent).divide(BigDecimal
                    .valueOf(100));
        }
        else {
            point = BigDecimal.ZERO;
        }
        return point;
    }

    private boolean calculatePointBySellQuantity() {
        return ruleType == 1;
    }

    private boolean calculatePointBySellTotalAmount() {
        return ruleType == 2;
    }
}
