/*
 * Adds nothing to Entity except that the subclass is marked Serializable.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProducer extends Entity implements Serializable {
}
