/*
 * Adds nothing to Entity except that the subclass is marked Serializable.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncPointExchangeRule extends Entity implements Serializable {
}
