/*
 * Empty sync entity that adds no fields or methods to Entity and only declares itself
 * Serializable.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncVipUser extends Entity implements Serializable {
}
