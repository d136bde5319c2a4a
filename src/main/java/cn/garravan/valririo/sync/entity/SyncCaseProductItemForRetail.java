/*
 * Declares no fields; the type adds only a name to Entity.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCaseProductItemForRetail extends Entity implements Serializable {
}
