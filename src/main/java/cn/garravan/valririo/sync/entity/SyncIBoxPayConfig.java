/*
 * Holds one user's payment configuration as plain strings: an app code, two URL fields, a merchant
 * number and key values, with direct accessors and no validation.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncIBoxPayConfig extends Entity implements Serializable {
    private int userId;
    private String appCode;
    /**
     * tpfUrl and callbackUrl are stored as text and never parsed as URLs here, so malformed values
     * are accepted.
     */
    private String tpfUrl;
    /**
     * apiKey, md5key and md5 are ordinary String fields that their getters return unchanged;
     * nothing in this class hides or encrypts them.
     */
    private String apiKey;
    private String md5key;
    private String callbackUrl;
    private String merchantNo;
    private String md5;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getTpfUrl() {
        return tpfUrl;
    }

    public void setTpfUrl(String tpfUrl) {
        this.tpfUrl = tpfUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getMd5key() {
        return md5key;
    }

    public void setMd5key(String md5key) {
        this.md5key = md5key;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
