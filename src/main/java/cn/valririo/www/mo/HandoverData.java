/*
 * Carries one handover figure: a name, a pay method code, an amount and a separate absAmount. It
 * can also hold nested HandoverData entries, so figures can form a tree of any depth.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class HandoverData implements Serializable {
    private BigDecimal amount;
    /**
     * Set on its own; nothing in the class derives it from amount, so callers must keep the two
     * consistent.
     */
    private BigDecimal absAmount;
    /**
     * Null until set; the getter returns the held list itself, so edits made through it change
     * this object.
     */
    private List<HandoverData> subHandoverDatas;
    private String name;
    private int payMethodCode;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAbsAmount() {
        return absAmount;
    }

    public void setAbsAmount(BigDecimal absAmount) {
        this.absAmount = absAmount;
    }

    public List<HandoverData> getSubHandoverDatas() {
        return subHandoverDatas;
    }

    public void setSubHandoverDatas(List<HandoverData> subHandoverDatas) {
        this.subHandoverDatas = subHandoverDatas;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }
}
