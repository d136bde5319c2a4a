/*
 * A cancel reason for a delivery order, pairing a numeric id with its reason text.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class DeliverOrderCancelReason implements Serializable {
    private String reason;
    private int id;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
