/*
 * Holds one third-party payment record: int status and pay code, string uid, sn and pay name, two
 * reserve strings and a nested print-info object, each behind a plain getter and setter with no
 * checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkThirdPartyPayment implements Serializable {
    /**
     * status and payCode are primitives, so an unset record reads 0 for both; this class assigns
     * no meaning to any value.
     */
    private int status;
    private String payUid;
    private String reserve1;
    private String sn;
    private int payCode;
    private String reserve2;
    private String payName;
    private ExtPrintInfo extPrintInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public ExtPrintInfo getExtPrintInfo() {
        return extPrintInfo;
    }

    public void setExtPrintInfo(ExtPrintInfo extPrintInfo) {
        this.extPrintInfo = extPrintInfo;
    }

    /**
     * Declares no members; it implements Serializable so that a payment holding one can still be
     * written by Java serialization, which would otherwise fail with NotSerializableException.
     */
    public static class ExtPrintInfo implements Serializable {
    }
}
