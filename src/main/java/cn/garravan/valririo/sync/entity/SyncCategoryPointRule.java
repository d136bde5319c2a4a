/*
 * Declares a sync entity type that holds no fields.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCategoryPointRule extends Entity implements Serializable {
}
