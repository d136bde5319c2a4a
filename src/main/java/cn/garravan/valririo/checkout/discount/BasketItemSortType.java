/*
 * Sort direction for basket items: ascending or descending.
 */
package cn.garravan.valririo.checkout.discount;

public enum BasketItemSortType {
    ASC,
    DESC
}
