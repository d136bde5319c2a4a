/*
 * Empty serializable type with no fields or methods.
 */
package cn.valririo.www.http.vo;

import java.io.Serializable;

public class SyncData implements Serializable {
}
