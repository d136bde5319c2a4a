/*
 * Value object for a gift package: a named bundle with a sell price, a validity window given as
 * two datetime strings, and a list of SdkGiftPackageItem entries. It only holds data; every field
 * is read and written through a plain getter and setter, and no method checks or combines them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkGiftPackage implements Serializable {
    private BigDecimal sellPrice;
    private String name;
    private long uid;
    private int userId;
    private int showInEshop;
    private int showInRshop;
    private List<SdkGiftPackageItem> giftPackageItems;
    /**
     * Both ends of the window are stored as text exactly as set; nothing here parses them or
     * checks that start comes before end.
     */
    private String startDatetime;
    private String endDatetime;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getShowInEshop() {
        return showInEshop;
    }

    public void setShowInEshop(int showInEshop) {
        this.showInEshop = showInEshop;
    }

    public int getShowInRshop() {
        return showInRshop;
    }

    public void setShowInRshop(int showInRshop) {
        this.showInRshop = showInRshop;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show in this
     * package; null until set.
     */
    public List<SdkGiftPackageItem> getGiftPackageItems() {
        return giftPackageItems;
    }

    public void setGiftPackageItems(List<SdkGiftPackageItem> giftPackageItems) {
        this.giftPackageItems = giftPackageItems;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }
}
