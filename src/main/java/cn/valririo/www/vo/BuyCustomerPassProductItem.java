/*
 * Describes one pass product bought for a customer: the times of use bought, the price paid, the
 * product and guider uids, the line's own uid, and a list of per-item time settings. All fields
 * are set through setters; the long and int fields read 0 and the price and list read null until
 * then.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BuyCustomerPassProductItem implements Serializable {
    /**
     * An int count with no range check, so 0 or a negative number is stored as given.
     */
    private int buyAvailableTimes;
    private BigDecimal buyPrice;
    private long passProductUid;
    private long guiderUid;
    /**
     * The list is stored by reference, so changes the caller makes to it after setCppItemTimesDtos
     * show through getCppItemTimesDtos.
     */
    private List<SpecifyCppItemTimesDto> cppItemTimesDtos;
    private long uid;

    public int getBuyAvailableTimes() {
        return buyAvailableTimes;
    }

    public void setBuyAvailableTimes(int buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public List<SpecifyCppItemTimesDto> getCppItemTimesDtos() {
        return cppItemTimesDtos;
    }

    public void setCppItemTimesDtos(List<SpecifyCppItemTimesDto> cppItemTimesDtos) {
        this.cppItemTimesDtos = cppItemTimesDtos;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
