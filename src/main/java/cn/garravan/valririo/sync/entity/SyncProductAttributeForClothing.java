/*
 * Serializable Entity subclass with an empty body; any state comes from Entity.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductAttributeForClothing extends Entity implements Serializable {
}
