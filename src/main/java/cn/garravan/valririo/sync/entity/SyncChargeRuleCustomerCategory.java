/*
 * Carries no state: neither it nor Entity declares any field.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncChargeRuleCustomerCategory extends Entity implements Serializable {
}
