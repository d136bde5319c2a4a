/*
 * Reports a stock level together with the company and account strings it belongs to, as one
 * serializable row.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockInBrotherStore implements Serializable {
    /**
     * Null until set; BigDecimal keeps fractional stock exact.
     */
    private BigDecimal stock;
    private String company;
    private String account;

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
