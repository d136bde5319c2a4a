/*
 * Adds nothing to Entity; instances carry no data of their own.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCashierAuth extends Entity implements Serializable {
}
