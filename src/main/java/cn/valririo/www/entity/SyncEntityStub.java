/*
 * Declares an empty Entity subclass with no fields or overrides of its own.
 */
package cn.valririo.www.entity;

import cn.garravan.valririo.sync.entity.Entity;

public class SyncEntityStub extends Entity {
}
