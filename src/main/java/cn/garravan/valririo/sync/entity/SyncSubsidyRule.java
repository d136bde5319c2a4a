/*
 * A serializable Entity subtype that adds no fields or methods of its own.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncSubsidyRule extends Entity implements Serializable {
}
