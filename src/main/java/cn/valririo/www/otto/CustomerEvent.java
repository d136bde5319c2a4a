/*
 * Carries the outcome of a customer lookup or change: an int type and status, a tag, a callback
 * code, text content, an untyped data object, the SDK customer with its shopping cards, checked
 * pass products and a count of self-service orders. All fields are plain properties set after
 * construction, so any of them may be absent.
 */
package cn.valririo.www.otto;

/**
 * A customer chosen or changed.
 */
public class CustomerEvent {
    private int type;
    private int status;
    private String tag;
    private int callBackCode;
    private String content;
    /**
     * data is typed Object, so receivers must cast it to the class they expect.
     */
    private Object data;
    private cn.valririo.www.vo.SdkCustomer sdkCustomer;
    /**
     * Both lists are held by reference and are null until set, so receivers should check them
     * before iterating.
     */
    private java.util.List<cn.valririo.www.vo.SdkShoppingCard> sdkShoppingCards;
    private java.util.List<cn.valririo.www.mo.CheckedPassProduct> passProducts;
    /**
     * The count is a primitive int, so zero also stands for never set.
     */
    private int selfServiceOrderCnt;

    public CustomerEvent() {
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

    public cn.valririo.www.vo.SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(cn.valririo.www.vo.SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public java.util.List<cn.valririo.www.vo.SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public void setSdkShoppingCards(java.util.List<cn.valririo.www.vo.SdkShoppingCard> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    public java.util.List<cn.valririo.www.mo.CheckedPassProduct> getPassProducts() {
        return passProducts;
    }

    public void setPassProducts(java.util.List<cn.valririo.www.mo.CheckedPassProduct> passProducts) {
        this.passProducts = passProducts;
    }

    public int getSelfServiceOrderCnt() {
        return selfServiceOrderCnt;
    }

    public void setSelfServiceOrderCnt(int selfServiceOrderCnt) {
        this.selfServiceOrderCnt = selfServiceOrderCnt;
    }
}
