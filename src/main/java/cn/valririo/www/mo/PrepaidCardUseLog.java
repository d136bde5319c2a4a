/*
 * The time stays a string and is not parsed. afterUsedBalance is stored as given rather than
 * worked out from usedBalance, so the two amounts agree only if the code that writes them makes
 * them agree.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One use of a prepaid card: when, how much, and the balance left. */
public class PrepaidCardUseLog implements Serializable {
    private String datetime;
    private BigDecimal usedBalance;
    private BigDecimal afterUsedBalance;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getUsedBalance() {
        return usedBalance;
    }

    public void setUsedBalance(BigDecimal usedBalance) {
        this.usedBalance = usedBalance;
    }

    public BigDecimal getAfterUsedBalance() {
        return afterUsedBalance;
    }

    public void setAfterUsedBalance(BigDecimal afterUsedBalance) {
        this.afterUsedBalance = afterUsedBalance;
    }
}
