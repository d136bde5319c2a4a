/*
 * An Entity subclass whose instances hold no data.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncChargeRule extends Entity implements Serializable {
}
