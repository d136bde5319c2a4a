/*
 * Marks a sync entity type that adds no fields to Entity.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncAutoUpgradeRule extends Entity implements Serializable {
}
