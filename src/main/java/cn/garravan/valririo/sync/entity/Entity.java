/*
 * An empty Serializable base that the sync entity classes extend.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class Entity implements Serializable {
}
