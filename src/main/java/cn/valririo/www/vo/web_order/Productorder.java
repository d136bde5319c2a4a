package cn.valririo.www.vo.web_order;

import java.util.Date;
import java.io.Serializable;
import java.math.BigDecimal;

public class Productorder implements Serializable {
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private long id;
    private Date datetime;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    /** Delivery platforms, by the names the server uses. */
    public enum LogisticsPlatform {
        DADA, FengNiao, KFW, ShunFeng, FengNiaoPaoTui, SELF, MeiTuanPeiSong, ShanSong, UUPT, MYT, FengNiaoKA
    }
}
