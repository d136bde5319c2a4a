package cn.garravan.valririo.checkout.vo;

/**
 * How a composite was worked out: from a rate, a unit price, a money amount, or money taken off
 * after the other discounts.
 */
public enum CalculateType {
    Discount,
    Price,
    Money,
    MoneyAfter
}
