package cn.valririo.www.hardware.receipt;

import java.io.Serializable;

/**
 * One row of the print history (table printHistory). printAction is the job type (3 kitchen),
 * printState 0 waiting, 1 printing, 2 done, 3 failed, 4 retrying; printData the JSON of the
 * printed lines, printDeviceInfo the JSON of the user printer.
 */
public class PrintTask implements Serializable {
    private static final long serialVersionUID = 1L;
    private long uid;
    private int printAction;
    private int retryTime;
    private int printState;
    private String addTime;
    private String printData;
    private String printAbstract;
    private String printResultMsg;
    private String printDeviceInfo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPrintAction() {
        return printAction;
    }

    public void setPrintAction(int printAction) {
        this.printAction = printAction;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public int getPrintState() {
        return printState;
    }

    public void setPrintState(int printState) {
        this.printState = printState;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPrintData() {
        return printData;
    }

    public void setPrintData(String printData) {
        this.printData = printData;
    }

    public String getPrintAbstract() {
        return printAbstract;
    }

    public void setPrintAbstract(String printAbstract) {
        this.printAbstract = printAbstract;
    }

    public String getPrintResultMsg() {
        return printResultMsg;
    }

    public void setPrintResultMsg(String printResultMsg) {
        this.printResultMsg = printResultMsg;
    }

    public String getPrintDeviceInfo() {
        return printDeviceInfo;
    }

    public void setPrintDeviceInfo(String printDeviceInfo) {
        this.printDeviceInfo = printDeviceInfo;
    }

    // The history screens read the same columns under these names.
    public int getType() {
        return printAction;
    }
}
