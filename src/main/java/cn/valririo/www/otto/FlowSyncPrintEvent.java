/*
 * Carries a print result for a synced flow: an int type and status, a tag, a message, a callback
 * code and an untyped data object, all set after construction.
 */
package cn.valririo.www.otto;

/**
 * The result of printing a synced stock flow.
 */
public class FlowSyncPrintEvent {
    private int type;
    /**
     * status and type are plain ints that default to zero, with no allowed values defined here.
     */
    private int status;
    private String tag;
    private String msg;
    private int callBackCode;
    /**
     * data is typed Object and is null until set, so receivers must check it and cast it.
     */
    private Object data;

    public FlowSyncPrintEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
