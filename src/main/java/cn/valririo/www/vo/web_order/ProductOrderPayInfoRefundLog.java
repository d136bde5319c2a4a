/*
 * Declares no fields or methods, so an instance holds no data of its own and is only a
 * serializable marker object that can sit in a list.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderPayInfoRefundLog implements Serializable {
}
