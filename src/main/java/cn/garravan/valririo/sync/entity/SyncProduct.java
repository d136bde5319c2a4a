/*
 * Serializable Entity subclass with an empty body; it declares no fields or methods.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncProduct extends Entity implements Serializable {
}
