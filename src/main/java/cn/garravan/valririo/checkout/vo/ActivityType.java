/*
 * Lists the kinds of basket activity, each with an integer code grouped by range: 1 for the
 * basket, 11 to 17 for promotions, 21 to 30 for discounts and 41 to 50 for fees.
 */
package cn.garravan.valririo.checkout.vo;

/***
 * 活动类型
 */
public enum ActivityType {
    BASKET(1),
    // region 促销活动
    PROMOTION_GIFT(11),
    PROMOTION_COMBO(12),
    PROMOTION_PRODUCT_DISCOUNT(13),
    PROMOTION_PRODUCT_HALF_PRICE(14),
    PROMOTION_GRADIENT_DISCOUNT(15),
    PROMOTION_PRODUCT_REDEMPTION(16),
    PROMOTION_CASH_BACK(17),
    // endregion

    // region 折扣活动
    MANUAL_DISCOUNT(21),
    ENTIRE_DISCOUNT(22),
    CUSTOMER_DISCOUNT(23),
    CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT(24),
    CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT(25),
    CUSTOMER_PASS_PRODUCT_DISCOUNT(26),
    SHOPPING_CARD_DISCOUNT(27),
    PAYMENT_DISCOUNT(28),
    ROUND_DISCOUNT(29),
    BATCH_PRICE_DISCOUNT(30),

    // endregion

    // region 费用

    TAX_FEE(41),
    SERVICE_FEE(42),
    SHIPPING_FEE(43),
    GRATUITY_FEE(44),
    COVERCHARGE_FEE(45),
    PACKAGE_FEE(46),
    BOX_FEE(47),
    SURCHARGE_FEE(48),
    EXTRA_FEE(49),
    MEAL_FEE(50),

    // endregion

    ;

    private int type;

    private ActivityType(int t) {
        this.type = t;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Changes the code on the one shared enum constant, so every user of that constant in the JVM
     * sees the new value, and codes are no longer guaranteed unique afterwards.
     */
    public void setType(int t) {
        this.type = t;
    }
}
