/*
 * Serializable Entity subtype that declares no fields or methods of its own.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductTagGroup extends Entity implements Serializable {
}
