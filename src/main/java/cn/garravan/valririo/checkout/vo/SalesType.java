/*
 * Whether a transaction is a sale or a refund.
 */
package cn.garravan.valririo.checkout.vo;

public enum SalesType {
    SALE,
    REFUND
}
