/*
 * Empty serializable subclass of Entity that declares no members of its own.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductSupplierRange extends Entity implements Serializable {
}
