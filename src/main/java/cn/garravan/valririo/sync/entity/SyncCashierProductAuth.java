/*
 * A field-free Entity subclass; serializing one writes no field values.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCashierProductAuth extends Entity implements Serializable {
}
