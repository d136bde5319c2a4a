/*
 * Enumerates sale-guider choices; RANDOM is the only constant declared.
 */
package cn.valririo.www.mo;

public enum SaleGuiderType {
    RANDOM;
}
