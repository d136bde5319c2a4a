/*
 * Bundles a recognised Product with a tag, a message, an int status and a callback code, so one
 * event carries both the item and how the check went.
 */
package cn.valririo.www.otto;

/**
 * A product recognised by the AI camera during stock-taking.
 */
public class AiCheckEvent {
    private cn.valririo.www.mo.Product product;
    private String tag;
    private String msg;
    /**
     * status and callBackCode are plain ints with no fixed set of values defined here.
     */
    private int status;
    private int callBackCode;

    public AiCheckEvent() {
    }

    /**
     * Sets only the product; tag and msg stay null and the int fields stay zero.
     */
    public AiCheckEvent(cn.valririo.www.mo.Product product) {
        this.product = product;
    }

    public cn.valririo.www.mo.Product getProduct() {
        return product;
    }

    public void setProduct(cn.valririo.www.mo.Product product) {
        this.product = product;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }
}
