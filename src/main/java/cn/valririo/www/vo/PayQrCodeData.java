/*
 * Serializable holder that pairs a local order number with a list of SdkQrCodeData. The list is
 * stored and returned as the same reference, so changes made through the getter show up in this
 * object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class PayQrCodeData implements Serializable {
    private String localOrderNo;
    private List<SdkQrCodeData> sdkQrCodeDatas;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public List<SdkQrCodeData> getSdkQrCodeDatas() {
        return sdkQrCodeDatas;
    }

    public void setSdkQrCodeDatas(List<SdkQrCodeData> sdkQrCodeDatas) {
        this.sdkQrCodeDatas = sdkQrCodeDatas;
    }
}
