/*
 * Three plain constants with no fields; their ordinals are EXPIRED 0, INVALID 1 and VALID 2.
 */
package cn.valririo.www.mo;

public enum CustomerCouponStatus {
    EXPIRED, INVALID, VALID;
}
