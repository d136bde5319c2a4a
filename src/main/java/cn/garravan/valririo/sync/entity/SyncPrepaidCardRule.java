/*
 * Serializable Entity subclass with an empty body; any state comes from Entity.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncPrepaidCardRule extends Entity implements Serializable {
}
