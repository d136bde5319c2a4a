/*
 * Holds one order line that needs allocation: the requested quantity and unit, the sorting result,
 * any shortage, delivery-route ordering and an optional auxiliary (original request) unit. Sorting
 * state lives in two linked fields. setSortedValue records a sorted quantity and clears the
 * shortage, while setShortageValue marks the whole requested quantity short and zeroes the sorted
 * quantity. isSorted and isShortage read those fields back. Whether the product is weighed or sold
 * by barcode scale is looked up through the category and product DAOs on first use, then cached in
 * the object, and the display helpers build quantity strings from the main and auxiliary units.
 */
package cn.valririo.www.mo.sorting;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.db.CateDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * 需配货订单项.
 */
public class NeedAllocationOrderItem implements Serializable, Cloneable {
    private int id;

    private String orderSourceType;
    private String orderSourceKey;

    private String orderItemSourceKey;
    private Long supplierUid;
    private BigDecimal quantity;
    private Long productUnitUid;
    private String remark;
    //配货结果
    private List<AllocationItem> allocationItems;

    private Long productUid;
    private BigDecimal sortingQty;
    /**
     * Primitive, so it defaults to 0 rather than null; setShortageValue resets it to 0.
     */
    private long sortingProductUnitUid;
    private String productName;
    private String productUnitName;
    /**
     * Positive only after setShortageValue copies quantity into it; setSortedValue sets it back to
     * null.
     */
    private BigDecimal shortageQuantity;
    private Integer deliveryRouteId;
    private Integer deliveryRouteStoreSortNumber;

    //辅助单位数量
    private BigDecimal originalRequestQuantity;
    //辅助单位ID
    private Long originalRequestProductUnitUid;
    //辅助单位名称
    private String originalRequestProductUnitName;

    //辅助单位分拣数量
    private BigDecimal sortingAssistQty;
    //商品条码
    private String productBarcode;
    //配货单号
    private String allocationNumber;
    //配货单状态
    private int status;

    /**
     * Cached lookup results, where null means not yet looked up; once set, isBarcodeScaleProduct
     * and isWeighting keep the first answer even if productUid changes later.
     */
    private Boolean isBarcodeScaleProduct;
    private Boolean isWeighting;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    /**
     * Replaces a null remark with an empty string and stores it, so callers never receive null
     * from this getter.
     */
    public String getRemark() {
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<AllocationItem> getAllocationItems() {
        return allocationItems;
    }

    public void setAllocationItems(List<AllocationItem> allocationItems) {
        this.allocationItems = allocationItems;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }

    public long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public void setSortingProductUnitUid(long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getShortageQuantity() {
        return shortageQuantity;
    }

    public void setShortageQuantity(BigDecimal shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public Long getOriginalRequestProductUnitUid() {
        return originalRequestProductUnitUid;
    }

    public void setOriginalRequestProductUnitUid(Long originalRequestProductUnitUid) {
        this.originalRequestProductUnitUid = originalRequestProductUnitUid;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) {
        this.originalRequestProductUnitName = originalRequestProductUnitName;
    }

    public BigDecimal getSortingAssistQty() {
        return sortingAssistQty;
    }

    public void setSortingAssistQty(BigDecimal sortingAssistQty) {
        this.sortingAssistQty = sortingAssistQty;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getAllocationNumber() {
        return allocationNumber;
    }

    public void setAllocationNumber(String allocationNumber) {
        this.allocationNumber = allocationNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Object.clone makes a shallow copy: the allocationItems list and the other object fields are
     * shared with the original, and the two cached lookup flags are copied as they stand.
     */
    @Override
    public NeedAllocationOrderItem clone() {
        NeedAllocationOrderItem o = null;
        try {
            o = (NeedAllocationOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * In multi-sorting mode (per AppSettings) only status 2 counts as sorted. Otherwise an item is
     * sorted when sortingQty is above zero, so a null or 0 quantity, as left by setShortageValue,
     * reads as not sorted.
     */
    public boolean isSorted() {
        if (AppSettings.isMulSortingModel()) {
            return status == 2;
        }
        return sortingQty != null && sortingQty.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Clearing shortageQuantity makes isShortage false, so an item is not left both sorted and
     * short.
     */
    public void setSortedValue(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
        this.shortageQuantity = null;
    }

    public boolean isShortage() {
        return shortageQuantity != null && shortageQuantity.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Marks the full requested quantity as short. For example, quantity 5 gives shortageQuantity
     * 5, sortingQty 0 and sorting unit uid 0, so isShortage is true and, outside multi-sorting
     * mode, isSorted is false. If quantity is null or 0, isShortage stays false.
     */
    public void setShortageValue() {
        this.shortageQuantity = quantity;
        this.sortingQty = BigDecimal.ZERO;
        setSortingProductUnitUid(0);
    }

    /**
     * Queries the categories linked to productUid once and stores false first. It switches to true
     * as soon as any category has isWeighing equal to 1, and later calls return the cached flag
     * without touching the database.
     */
    public boolean isWeighting() {
        if (isWeighting != null) {
            return isWeighting;
        }

        isWeighting = false;
        List<SyncCate> cateList = CateDao.getInstance().queryCates("productUid=?", new String[]{"" + productUid});
        if (cateList != null && cateList.size() > 0) {
            for (SyncCate cate : cateList) {
                if (cate.getIsWeighing() == 1) {
                    isWeighting = true;
                    return isWeighting;
                }
            }
        }
        return isWeighting;
    }

    /**
     * Looks up the enabled product once; if none is found the cached answer stays false, otherwise
     * it takes the product's own barcode-scale flag.
     */
    public boolean isBarcodeScaleProduct() {
        if (isBarcodeScaleProduct != null) {
            return isBarcodeScaleProduct;
        }
        isBarcodeScaleProduct = false;
        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledProduct(productUid);
        if (sdkProduct != null) {
            isBarcodeScaleProduct = sdkProduct.isBarcodeScaleProduct();
        }
        return isBarcodeScaleProduct;
    }

    /**
     * An auxiliary unit counts only when its quantity is set and its unit name is non-empty; a
     * quantity without a name is ignored.
     */
    public boolean hasAuxiliaryUnit() {
        return getOriginalRequestQuantity() != null
                && !TextUtils.isEmpty(getOriginalRequestProductUnitName());
    }

    /**
     * Builds "quantity unit" and, when an auxiliary unit exists, appends it in brackets with no
     * space before its unit name. For example, quantity 2.5, unit kg, auxiliary 5 and bag give
     * "2.5 kg (5bag)". BigDecimal.toString keeps the scale, so 2.50 prints as 2.50.
     */
    public String getOrderQtySty() {
        String orderQtySty = getQuantity() + " " + getProductUnitName();
        if (hasAuxiliaryUnit()) {
            orderQtySty += " (" + getOriginalRequestQuantity().toString() + getOriginalRequestProductUnitName() + ")";
        }
        return orderQtySty;
    }

    /**
     * Formats the sorted auxiliary quantity in brackets, e.g. 3 and bag give "(3bag)". Unlike
     * getOrderQtySty, it does not check hasAuxiliaryUnit first.
     */
    public String getSortingAssistQtyIncludeUnitName() {
        return "(" + sortingAssistQty + getOriginalRequestProductUnitName() + ")";
    }
}
