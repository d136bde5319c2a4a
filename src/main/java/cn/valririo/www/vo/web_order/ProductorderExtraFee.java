/*
 * Pairs one fee amount with a text description, and Productorder holds a list of these as
 * extraFees.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductorderExtraFee implements Serializable {
    /**
     * Null until set, and no sign or scale is checked.
     */
    private BigDecimal fee;
    private String desc;

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
