/*
 * Serializable pair of merchantId and partnerId strings, stored and returned as given with no
 * checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AlipayFacePayConfig implements Serializable {
    private String merchantId;
    private String partnerId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
