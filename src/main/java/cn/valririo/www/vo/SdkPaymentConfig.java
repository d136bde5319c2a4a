/*
 * Settings for one payment option: an int code, an enable value and an order number, all ints that
 * default to 0. The class sets no range on any of them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPaymentConfig implements Serializable {
    private int code;
    private int enable;
    private int order;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
