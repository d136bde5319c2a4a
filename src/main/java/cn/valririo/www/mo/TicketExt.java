package cn.valririo.www.mo;

import java.io.Serializable;

public class TicketExt implements Serializable {
    private int isTwInvoiceUploadSuccess;
    private String twInvoicePeriod;
    private String twInvoiceNo;
    private String twInvoiceDatetime;
    private long ticketUid;
    private String fjInvoiceNo;
    private int twInvoiceSequenceNumber;
    private String twInvoiceRandomNumber;
    private String twInvoiceEncryptData;
    private String twInvoiceBuyer;
    private int containWanYouPay;
    private String wanYouPayType;
    private String wanYouCustCardNo;
    private String miRleInvoiceNo;
    private String twVehicleCode;
    private String reserve1;
    private String reserve2;

    public int getIsTwInvoiceUploadSuccess() {
        return isTwInvoiceUploadSuccess;
    }

    public void setIsTwInvoiceUploadSuccess(int isTwInvoiceUploadSuccess) {
        this.isTwInvoiceUploadSuccess = isTwInvoiceUploadSuccess;
    }

    public String getTwInvoicePeriod() {
        return twInvoicePeriod;
    }

    public void setTwInvoicePeriod(String twInvoicePeriod) {
        this.twInvoicePeriod = twInvoicePeriod;
    }

    public String getTwInvoiceNo() {
        return twInvoiceNo;
    }

    public void setTwInvoiceNo(String twInvoiceNo) {
        this.twInvoiceNo = twInvoiceNo;
    }

    public String getTwInvoiceDatetime() {
        return twInvoiceDatetime;
    }

    public void setTwInvoiceDatetime(String twInvoiceDatetime) {
        this.twInvoiceDatetime = twInvoiceDatetime;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getFjInvoiceNo() {
        return fjInvoiceNo;
    }

    public void setFjInvoiceNo(String fjInvoiceNo) {
        this.fjInvoiceNo = fjInvoiceNo;
    }

    public int getTwInvoiceSequenceNumber() {
        return twInvoiceSequenceNumber;
    }

    public void setTwInvoiceSequenceNumber(int twInvoiceSequenceNumber) {
        this.twInvoiceSequenceNumber = twInvoiceSequenceNumber;
    }

    public String getTwInvoiceRandomNumber() {
        return twInvoiceRandomNumber;
    }

    public void setTwInvoiceRandomNumber(String twInvoiceRandomNumber) {
        this.twInvoiceRandomNumber = twInvoiceRandomNumber;
    }

    public String getTwInvoiceEncryptData() {
        return twInvoiceEncryptData;
    }

    public void setTwInvoiceEncryptData(String twInvoiceEncryptData) {
        this.twInvoiceEncryptData = twInvoiceEncryptData;
    }

    public String getTwInvoiceBuyer() {
        return twInvoiceBuyer;
    }

    public void setTwInvoiceBuyer(String twInvoiceBuyer) {
        this.twInvoiceBuyer = twInvoiceBuyer;
    }

    public int getContainWanYouPay() {
        return containWanYouPay;
    }

    public void setContainWanYouPay(int containWanYouPay) {
        this.containWanYouPay = containWanYouPay;
    }

    public String getWanYouPayType() {
        return wanYouPayType;
    }

    public void setWanYouPayType(String wanYouPayType) {
        this.wanYouPayType = wanYouPayType;
    }

    public String getWanYouCustCardNo() {
        return wanYouCustCardNo;
    }

    public void setWanYouCustCardNo(String wanYouCustCardNo) {
        this.wanYouCustCardNo = wanYouCustCardNo;
    }

    public String getMiRleInvoiceNo() {
        return miRleInvoiceNo;
    }

    public void setMiRleInvoiceNo(String miRleInvoiceNo) {
        this.miRleInvoiceNo = miRleInvoiceNo;
    }

    public String getTwVehicleCode() {
        return twVehicleCode;
    }

    public void setTwVehicleCode(String twVehicleCode) {
        this.twVehicleCode = twVehicleCode;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }
}
