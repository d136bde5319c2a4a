/*
 * The two selling modes a sale can run in.
 */
package cn.garravan.valririo.checkout.vo;

public enum SalesMode {
    retail,
    wholesale
}
