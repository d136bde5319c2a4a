/*
 * Carries a toast message to listeners: a type, an error text, an untyped payload, two extra
 * strings and a device code.
 */
package cn.valririo.www.otto;

/**
 * A message to show as a toast.
 */
public class ToastEvent {
    private int type;
    private String errorMsg;
    /**
     * Any object. data1 and data2 are separate strings, each null unless set.
     */
    private Object data;
    private String data1;
    private String data2;
    /**
     * Reads 0 when never set, so a listener cannot tell an unset device from a posted 0.
     */
    private int device;

    public ToastEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }
}
