/*
 * Empty serializable subclass of Entity; it adds no fields or methods.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncPetType extends Entity implements Serializable {
}
