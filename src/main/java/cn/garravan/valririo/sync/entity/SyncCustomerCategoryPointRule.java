/*
 * Declares a serializable Entity subclass that adds no fields or methods.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerCategoryPointRule extends Entity implements Serializable {
}
