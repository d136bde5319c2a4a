/*
 * Two trade kinds; the refund factory turns REFUND into 1 and REVERSE into 2.
 */
package cn.valririo.www.vo.web_order;

public enum ProductOrderTradeType {
    REFUND, REVERSE;
}
