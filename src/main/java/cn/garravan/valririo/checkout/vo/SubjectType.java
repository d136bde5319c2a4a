package cn.garravan.valririo.checkout.vo;

/**
 * What a discount applies to: the goods, other charges of the item, or its additional prices.
 */
public enum SubjectType {
    Goods,
    Others,
    Additional
}
