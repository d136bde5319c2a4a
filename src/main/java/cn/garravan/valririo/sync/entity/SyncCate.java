/*
 * A serializable entity of flags and printer settings for one product uid under a user id. The
 * accessors only store and return values: no field is parsed, checked or derived from another.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncCate extends Entity implements Serializable {
    /**
     * One string, as is labelPrinterUids; this class neither splits it nor checks its format.
     */
    private String printerUids;
    private String labelPrinterUids;
    /**
     * Like canSelfHelp, isAllowUpdateSaleQuantity and isCounting, a plain int that reads 0 until
     * set; no values are defined or checked here.
     */
    private int isWeighing;
    private long productUid;
    private int userId;
    private int canSelfHelp;
    /**
     * An int with no range check; any value passes through the setter.
     */
    private int sellState;
    private int isAllowUpdateSaleQuantity;
    private int isCounting;
    /**
     * Held as raw text and never parsed in this class.
     */
    private String printerSetting;

    public String getPrinterUids() {
        return printerUids;
    }

    public void setPrinterUids(String printerUids) {
        this.printerUids = printerUids;
    }

    public String getLabelPrinterUids() {
        return labelPrinterUids;
    }

    public void setLabelPrinterUids(String labelPrinterUids) {
        this.labelPrinterUids = labelPrinterUids;
    }

    public int getIsWeighing() {
        return isWeighing;
    }

    public void setIsWeighing(int isWeighing) {
        this.isWeighing = isWeighing;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCanSelfHelp() {
        return canSelfHelp;
    }

    public void setCanSelfHelp(int canSelfHelp) {
        this.canSelfHelp = canSelfHelp;
    }

    public int getSellState() {
        return sellState;
    }

    public void setSellState(int sellState) {
        this.sellState = sellState;
    }

    public int getIsAllowUpdateSaleQuantity() {
        return isAllowUpdateSaleQuantity;
    }

    public void setIsAllowUpdateSaleQuantity(int isAllowUpdateSaleQuantity) {
        this.isAllowUpdateSaleQuantity = isAllowUpdateSaleQuantity;
    }

    public int getIsCounting() {
        return isCounting;
    }

    public void setIsCounting(int isCounting) {
        this.isCounting = isCounting;
    }

    public String getPrinterSetting() {
        return printerSetting;
    }

    public void setPrinterSetting(String printerSetting) {
        this.printerSetting = printerSetting;
    }
}
