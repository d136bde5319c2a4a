/*
 * A serializable Entity subtype that declares no members beyond Entity's.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncStoreInfo extends Entity implements Serializable {
}
