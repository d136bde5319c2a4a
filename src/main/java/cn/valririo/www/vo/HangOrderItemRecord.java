/*
 * One item line of a hang order. It holds the item's own uid and origin uid, the owning order uid,
 * the product uid and barcode, price, quantity, manual discount and total, sort order, remarks,
 * the guider uid list as one string, codes, several time strings, the attribute records, and a
 * Product with an index and nowStr. It is a plain holder, and every amount is stored as given,
 * never recomputed. The three-argument constructor sets only product, index and nowStr.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.Product;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class HangOrderItemRecord implements Serializable {
    /**
     * The times here and in servingTime and datetime are strings that are not parsed or ordered by
     * this class.
     */
    private String updateDateTime;
    private long uid;
    /**
     * originItemUid is kept separately from uid; nothing here links the two.
     */
    private long originItemUid;
    private long hangOrderUid;
    /**
     * The discount is carried alongside currPrice and quantity, but totalAmount is not derived
     * from them here.
     */
    private BigDecimal manualDiscount;
    private long productUid;
    private String barcode;
    private BigDecimal currPrice;
    private BigDecimal quantity;
    /**
     * sort is an int that defaults to 0, so unset items tie.
     */
    private int sort;
    private String remarks;
    private BigDecimal totalAmount;
    /**
     * The guider uids are kept as one string; splitting it is left to callers.
     */
    private String guiderUidList;
    private long groupUid;
    /**
     * flag and lastOperate are int codes not interpreted here; they default to 0.
     */
    private int flag;
    private String servingTime;
    private String datetime;
    private int lastOperate;
    private long updateCashierUid;
    private String operateRemark;
    /**
     * The attribute records are stored by reference; each has its own hangOrderItemUid, which is
     * not set from uid here.
     */
    private List<HangOrderItemAttributeRecord> attrs;
    /**
     * When this record is serialized, for example by DeepCopier.copy, a non-null product must be
     * Serializable or the copy fails.
     */
    private Product product;
    /**
     * index and nowStr are set only by the three-argument constructor or their setters.
     */
    private int index;
    private String nowStr;

    public HangOrderItemRecord() {
    }

    /**
     * productUid, barcode, the prices and quantity stay 0 or null; none are copied from product
     * here.
     */
    public HangOrderItemRecord(Product product, int index, String nowStr) {
        this.product = product;
        this.index = index;
        this.nowStr = nowStr;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOriginItemUid() {
        return originItemUid;
    }

    public void setOriginItemUid(long originItemUid) {
        this.originItemUid = originItemUid;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(BigDecimal currPrice) {
        this.currPrice = currPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGuiderUidList() {
        return guiderUidList;
    }

    public void setGuiderUidList(String guiderUidList) {
        this.guiderUidList = guiderUidList;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getLastOperate() {
        return lastOperate;
    }

    public void setLastOperate(int lastOperate) {
        this.lastOperate = lastOperate;
    }

    public long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public List<HangOrderItemAttributeRecord> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<HangOrderItemAttributeRecord> attrs) {
        this.attrs = attrs;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getNowStr() {
        return nowStr;
    }

    public void setNowStr(String nowStr) {
        this.nowStr = nowStr;
    }
}
