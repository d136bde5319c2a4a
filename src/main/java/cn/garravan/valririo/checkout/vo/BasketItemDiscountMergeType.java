package cn.garravan.valririo.checkout.vo;

/**
 * After calculation, items are merged back into one line per product or split per discount.
 */
public enum BasketItemDiscountMergeType {
    MERGE,
    SPLIT
}
