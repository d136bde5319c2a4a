/*
 * Declares a sync entity type without fields, getters or setters.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomPayMethod extends Entity implements Serializable {
}
