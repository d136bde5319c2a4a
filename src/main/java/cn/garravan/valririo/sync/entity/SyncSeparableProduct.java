/*
 * Declares no members; the sync entity type is Entity made Serializable.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncSeparableProduct extends Entity implements Serializable {
}
