/*
 * Holds one order number in a public String field, without accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class WholeSalePlaceOrderResponse implements Serializable {
    public String orderNo;
}
