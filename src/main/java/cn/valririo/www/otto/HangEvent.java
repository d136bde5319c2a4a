/*
 * Carries the result of a pending-order operation: type, result and status codes, a message, a tag
 * and a callback code, free content and data, uids of receipts to delete, the pending order's uid
 * and a related id, its payment info, a self-service order count and priced lines. Only the
 * no-argument constructor exists, so every field is set through its setter.
 */
package cn.valririo.www.otto;

/**
 * The result of a hang-order (pending order) operation.
 */
public class HangEvent {
    private int type;
    private int result;
    private String msg;
    private int status;
    private String tag;
    private int callBackCode;
    private String content;
    /**
     * data is typed Object, so receivers must cast it; it is null until set.
     */
    private Object data;
    /**
     * deleteReceiptUids and resultPlus are held by reference and stay null until set, so receivers
     * should check them before iterating.
     */
    private java.util.List<Long> deleteReceiptUids;
    /**
     * sameId and hangOrderUid are primitive longs, so a receiver sees zero when either was never
     * set.
     */
    private long sameId;
    private long hangOrderUid;
    /**
     * The payment info is null unless setHangPaymentInfo is called.
     */
    private cn.valririo.www.vo.HangPaymentInfo hangPaymentInfo;
    /**
     * The self-service count defaults to zero, like the other int fields.
     */
    private int selfServiceOrderCnt;
    private java.util.List<cn.valririo.www.mo.Product> resultPlus;

    public HangEvent() {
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

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public java.util.List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(java.util.List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public cn.valririo.www.vo.HangPaymentInfo getHangPaymentInfo() {
        return hangPaymentInfo;
    }

    public void setHangPaymentInfo(cn.valririo.www.vo.HangPaymentInfo hangPaymentInfo) {
        this.hangPaymentInfo = hangPaymentInfo;
    }

    public int getSelfServiceOrderCnt() {
        return selfServiceOrderCnt;
    }

    public void setSelfServiceOrderCnt(int selfServiceOrderCnt) {
        this.selfServiceOrderCnt = selfServiceOrderCnt;
    }

    public java.util.List<cn.valririo.www.mo.Product> getResultPlus() {
        return resultPlus;
    }

    public void setResultPlus(java.util.List<cn.valririo.www.mo.Product> resultPlus) {
        this.resultPlus = resultPlus;
    }
}
