/*
 * Keeps the remark and its pay method code together: both setters write both fields at once, and
 * neither field can be changed alone.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Extra parameters of an online payment request: the order remark for the pay method used.
 */
public class OnlinePayExtParams implements Serializable {
    private String orderRemark;
    private int payMethodCode;

    public String getOrderRemark() {
        return orderRemark;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setOrderRemarkByPayMethodCode(String remark, int payMethodCode) {
        this.orderRemark = remark;
        this.payMethodCode = payMethodCode;
    }

    public void setOrderRemarkByPayMethodCode(String remark, String payMethodCode) {
        int code = 0;
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. Null, text such as "abc" and
            // numbers outside the int range all leave code at 0.
            code = payMethodCode == null ? 0 : Integer.parseInt(payMethodCode.trim());
        } catch (NumberFormatException ignored) {
        }
        setOrderRemarkByPayMethodCode(remark, code);
    }
}
