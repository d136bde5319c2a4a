/*
 * Declares no members; the sync entity type is Entity made Serializable.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerPointRule extends Entity implements Serializable {
}
