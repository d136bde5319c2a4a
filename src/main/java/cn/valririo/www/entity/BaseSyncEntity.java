/*
 * Declares an Entity subclass that adds no fields, methods or overrides of its own.
 */
package cn.valririo.www.entity;

import cn.garravan.valririo.sync.entity.Entity;

public class BaseSyncEntity extends Entity {
}
