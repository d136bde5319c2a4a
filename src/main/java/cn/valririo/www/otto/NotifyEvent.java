/*
 * Carries a type, a callback code and a product list from the poster to listeners, and computes
 * nothing.
 */
package cn.valririo.www.otto;

/**
 * A notification from the server.
 */
public class NotifyEvent {
    private int type;
    private int callBackCode;
    private java.util.List<cn.valririo.www.mo.Product> resultPlus;

    public NotifyEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public java.util.List<cn.valririo.www.mo.Product> getResultPlus() {
        return resultPlus;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes by the poster show up for
     * listeners. It is null until set.
     */
    public void setResultPlus(java.util.List<cn.valririo.www.mo.Product> resultPlus) {
        this.resultPlus = resultPlus;
    }
}
