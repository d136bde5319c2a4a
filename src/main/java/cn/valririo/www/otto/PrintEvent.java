/*
 * Describes one print job's progress for listeners: which record and class it belongs to, counts,
 * status, the job itself, and the device and messages to show. Every field is set through its
 * setter and nothing is derived.
 */
package cn.valririo.www.otto;

/**
 * The progress of one print job.
 */
public class PrintEvent {
    private long uid;
    /**
     * Holds a Class object, not an instance, and is null until set.
     */
    private Class<?> clazz;
    private int qty;
    private int status;
    private int type;
    private int index;
    /**
     * Stored as passed, so a listener sees the same PrintJob object the poster holds, along with
     * any later changes to it.
     */
    private cn.valririo.www.hardware.receipt.PrintJob printJob;
    /**
     * printErrorMsg, msg and showName are three separate strings, and each stays null unless its
     * own setter is called.
     */
    private String printErrorMsg;
    /**
     * Reads 0 when never set, so 0 here cannot be told apart from a posted 0.
     */
    private int device;
    private String deviceName;
    private String msg;
    private String showName;

    public PrintEvent() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public cn.valririo.www.hardware.receipt.PrintJob getPrintJob() {
        return printJob;
    }

    public void setPrintJob(cn.valririo.www.hardware.receipt.PrintJob printJob) {
        this.printJob = printJob;
    }

    public String getPrintErrorMsg() {
        return printErrorMsg;
    }

    public void setPrintErrorMsg(String printErrorMsg) {
        this.printErrorMsg = printErrorMsg;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
