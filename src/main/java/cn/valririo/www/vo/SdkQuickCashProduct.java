/*
 * Serializable pair of a product barcode and an int order position; the barcode starts null and
 * the order starts at 0 when unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkQuickCashProduct implements Serializable {
    private String barcode;
    private int order;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
