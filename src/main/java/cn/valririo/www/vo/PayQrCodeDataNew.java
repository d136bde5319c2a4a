/*
 * Serializable holder for a local order number and one QR code string, where PayQrCodeData holds a
 * list of SdkQrCodeData instead.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PayQrCodeDataNew implements Serializable {
    private String localOrderNo;
    private String qrCode;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
