/*
 * Event with a string type and an int callback code, both set through their setters after
 * construction.
 */
package cn.valririo.www.otto;

/**
 * Asks an activity to finish.
 */
public class CallActivityFinishEvent {
    /**
     * Unlike most events here, type is a String, and it is null until set.
     */
    private String type;
    private int callBackCode;

    public CallActivityFinishEvent() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }
}
