/*
 * Enum with two constants, CUSTOMER_RECHARGE and SHOPPINGCARD_RECHARGE, and no fields or methods.
 */
package cn.valririo.www.mo;

public enum CommissionRuleSourceType {
    CUSTOMER_RECHARGE, SHOPPINGCARD_RECHARGE;
}
