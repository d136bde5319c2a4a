/*
 * Declares no members; it is an empty serializable type.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshScore implements Serializable {
}
