package cn.valririo.www.mo.appointment;

import java.io.Serializable;

public class KdsBakePrintInfo implements Serializable {
    private String kdsNo;
    private int toUserId;
    private long uid;
    private String printContent;

    public String getKdsNo() {
        return kdsNo;
    }

    public void setKdsNo(String kdsNo) {
        this.kdsNo = kdsNo;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPrintContent() {
        return printContent;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }
}
