/*
 * An Entity subclass with an empty body, holding no values.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCouponPaySwitch extends Entity implements Serializable {
}
