/*
 * Declares no fields or methods; it is an empty serializable type.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class VoucherInfo implements Serializable {
}
