/*
 * An Entity subclass with no fields, getters or setters of its own.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCashier extends Entity implements Serializable {
}
