/*
 * A sync entity type declaring no fields beyond its Entity base.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCaseProductItem extends Entity implements Serializable {
}
