package cn.garravan.valririo.checkout.vo;

/**
 * Whether a discount lets the item still take part in promotions.
 */
public enum DiscountMode {
    Enjoy_Promotion,
    No_Enjoy_Promotion
}
