/*
 * Adds nothing to Entity except that the subclass is marked Serializable.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductBatchPrice extends Entity implements Serializable {
}
