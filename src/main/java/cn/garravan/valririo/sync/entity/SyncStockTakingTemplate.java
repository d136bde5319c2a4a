/*
 * Keeps the settings of a stock-taking template as mutable fields with plain accessors: name, an
 * ordering string, int flag codes, and creation and update times.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockTakingTemplate extends Entity implements Serializable {
    private long id;
    private long uid;
    private String name;
    /**
     * Kept as raw text; this class neither parses nor checks it.
     */
    private String productOrderBy;
    private int userId;
    /**
     * enable and calProfitOrLoss are int codes with no range check, so any int, negatives
     * included, is stored as given.
     */
    private int enable;
    /**
     * Both datetimes are Strings, so no parsing or format check happens on set, and sorting them
     * compares text rather than time.
     */
    private String createdDatetime;
    private String sysUpdateDatetime;
    private int calProfitOrLoss;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductOrderBy() {
        return productOrderBy;
    }

    public void setProductOrderBy(String productOrderBy) {
        this.productOrderBy = productOrderBy;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public int getCalProfitOrLoss() {
        return calProfitOrLoss;
    }

    public void setCalProfitOrLoss(int calProfitOrLoss) {
        this.calProfitOrLoss = calProfitOrLoss;
    }
}
