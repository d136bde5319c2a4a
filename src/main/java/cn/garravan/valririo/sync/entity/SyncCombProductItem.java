/*
 * A sync entity type with no fields of its own.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCombProductItem extends Entity implements Serializable {
}
