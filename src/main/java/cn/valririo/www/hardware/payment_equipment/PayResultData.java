/*
 * Serializable holder for one payment outcome: a result code, an error message, the third-party
 * payment records and extra info, all set and read through plain accessors.
 */
package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.mo.SdkThirdPartyPayment;

import java.io.Serializable;
import java.util.List;

/**
 * 支付结果
 */
public class PayResultData implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = -7212528000916152117L;
    /**
     * Failure is negative, success is zero, and the positive codes mark an unconfirmed or refunded
     * outcome; an unset resultCode is 0 and so reads as RESULT_SUCCESS.
     */
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_UNCONFIRM = 1;
    public static final int RESULT_REFUNDED = 2;

    /**
     * 支付结果，RESULT_SUCCESS、RESULT_FAIL、RESULT_UNCONFIRM 或 RESULT_REFUNDED
     */
    private int resultCode;

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * The setter stores the list as passed and the getter returns that same list, so callers share
     * one instance.
     */
    private List<SdkThirdPartyPayment> sdkThirdPartyPayments;

    /**
     * 额外信息
     */
    private String extInfo;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<SdkThirdPartyPayment> getSdkThirdPartyPayments() {
        return sdkThirdPartyPayments;
    }

    public void setSdkThirdPartyPayments(List<SdkThirdPartyPayment> sdkThirdPartyPayments) {
        this.sdkThirdPartyPayments = sdkThirdPartyPayments;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
