/*
 * Pairs a payment-method string with the QR code content for it; both fields start null and
 * neither is checked.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkQrCodeData implements Serializable {
    private String paymethod;
    private String qrCodeData;

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }
}
