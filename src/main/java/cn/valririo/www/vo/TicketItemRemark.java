/*
 * Wraps one remark string for a ticket item; it stays null until setRemark is called.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketItemRemark implements Serializable {
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
