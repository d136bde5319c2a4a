/*
 * Pairs an SdkSocketOrder with a type code, a markNO string and an account string in one
 * serializable holder. No field is checked or derived.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.web_order.SdkSocketOrder;
import java.io.Serializable;

public class HangTicket implements Serializable {
    /**
     * An int code that defaults to 0; its valid values are not defined in this class.
     */
    private int type;
    private String markNO;
    private SdkSocketOrder sdkSocketOrder;
    private String account;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public SdkSocketOrder getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public void setSdkSocketOrder(SdkSocketOrder sdkSocketOrder) {
        this.sdkSocketOrder = sdkSocketOrder;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
