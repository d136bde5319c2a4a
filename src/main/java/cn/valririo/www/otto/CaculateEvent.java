/*
 * Carries the lines produced by a recalculation, together with a type, an int result code, a
 * message, an action and the uids of receipts to delete.
 */
package cn.valririo.www.otto;

/**
 * The result of a discount recalculation: the priced lines.
 */
public class CaculateEvent {
    /**
     * Holds the caller's list by reference; it is null when the no-argument constructor is used.
     */
    private java.util.List<cn.valririo.www.mo.Product> resultPlus;
    private int type;
    private int result;
    private String msg;
    private int action;
    /**
     * Receipt uids are boxed Longs, so the list may hold null entries as given.
     */
    private java.util.List<Long> deleteReceiptUids;

    public CaculateEvent() {
    }

    /**
     * Sets only resultPlus; the int fields stay zero, and msg and deleteReceiptUids stay null.
     */
    public CaculateEvent(java.util.List<cn.valririo.www.mo.Product> resultPlus) {
        this.resultPlus = resultPlus;
    }

    public java.util.List<cn.valririo.www.mo.Product> getResultPlus() {
        return resultPlus;
    }

    public void setResultPlus(java.util.List<cn.valririo.www.mo.Product> resultPlus) {
        this.resultPlus = resultPlus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public java.util.List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(java.util.List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }
}
