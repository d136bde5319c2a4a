package cn.garravan.valririo.checkout.vo;

/**
 * The kind of discount one composite put on a basket item. Names are stored with tickets, so
 * those shared with ActivityType are spelled the same.
 */
public enum DiscountType {
    NONE,
    ITEM_MANUAL_DISCOUNT,
    ENTIRE_DISCOUNT,
    CUSTOMER_DISCOUNT,
    CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT,
    CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT,
    CUSTOMER_PASS_PRODUCT_DISCOUNT,
    PROMOTION_GIFT,
    PROMOTION_COMBO,
    PROMOTION_PRODUCT_DISCOUNT,
    PROMOTION_PRODUCT_HALF_PRICE,
    PROMOTION_GRADIENT_DISCOUNT,
    PROMOTION_PRODUCT_REDEMPTION,
    PROMOTION_CASH_BACK,
    BATCH_PRICE_DISCOUNT
}
