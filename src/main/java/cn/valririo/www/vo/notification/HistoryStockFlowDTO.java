/*
 * Holds one stock-flow record and its item lines as plain data. The outer class carries the
 * record's ids, type number, remarks, creation time, confirmation values and three SdkUser
 * references, and each StockFlowItemsDTO in stockFlowItems carries one product line with its
 * prices, quantities, supplier and two nested holders. Every method only reads or writes its own
 * field, with no checks, parsing or derived values, so whatever a caller sets comes back
 * unchanged. The nested types are static, so each can be built and serialized without an outer
 * instance. Java serialization of a filled object also needs every non-null object it references,
 * such as SdkUser or SdkSupplier, to be Serializable.
 */
package cn.valririo.www.vo.notification;

import cn.valririo.www.vo.SdkSupplier;
import java.math.BigDecimal;
import cn.valririo.www.vo.SdkUser;
import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field changes that value, and serialized forms written before the change no longer
 * read back.
 */
public class HistoryStockFlowDTO implements Serializable {
    /**
     * user and operatorUserId are independent fields; setting one never updates the other.
     */
    private SdkUser user;
    /**
     * Two separate sync identifiers, a Long and a String; neither is derived from the other here,
     * and syncUid reads null until set.
     */
    private Long syncUid;
    private String syncId;
    private Integer operatorUserId;
    /**
     * Primitive, so it reads 0 before setId is called, and an unset id cannot be told apart from
     * an explicitly stored 0.
     */
    private long id;
    /**
     * Wrapper type: null means no type number was set, unlike the int fields below, which default
     * to 0.
     */
    private Integer stockflowTypeNumber;
    private String remarks;
    /**
     * Kept as the string the caller supplied; nothing here parses or validates its format.
     */
    private String createdDateTime;
    /**
     * confirmed and toUserId are ints, so an unset value reads 0; varianceConfirmation is an
     * Integer and reads null instead.
     */
    private int confirmed;
    private int toUserId;
    /**
     * The next-flow user is held twice, as an SdkUser object and as nextStockFlowUserId; each
     * setter touches only its own field, so callers must keep the two in step.
     */
    private SdkUser nextStockFlowUser;
    private Integer nextStockFlowUserId;
    private SdkUser fromStockFlowUser;
    /**
     * The getter hands back the same list the setter stored, not a copy, so adding or removing
     * items through either reference changes this record; the field is null until set.
     */
    private List<StockFlowItemsDTO> stockFlowItems;
    private Integer varianceConfirmation;

    public SdkUser getUser() {
        return user;
    }

    public void setUser(SdkUser user) {
        this.user = user;
    }

    public Long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(Long syncUid) {
        this.syncUid = syncUid;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public Integer getOperatorUserId() {
        return operatorUserId;
    }

    public void setOperatorUserId(Integer operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getStockflowTypeNumber() {
        return stockflowTypeNumber;
    }

    public void setStockflowTypeNumber(Integer stockflowTypeNumber) {
        this.stockflowTypeNumber = stockflowTypeNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public SdkUser getNextStockFlowUser() {
        return nextStockFlowUser;
    }

    public void setNextStockFlowUser(SdkUser nextStockFlowUser) {
        this.nextStockFlowUser = nextStockFlowUser;
    }

    public Integer getNextStockFlowUserId() {
        return nextStockFlowUserId;
    }

    public void setNextStockFlowUserId(Integer nextStockFlowUserId) {
        this.nextStockFlowUserId = nextStockFlowUserId;
    }

    public SdkUser getFromStockFlowUser() {
        return fromStockFlowUser;
    }

    public void setFromStockFlowUser(SdkUser fromStockFlowUser) {
        this.fromStockFlowUser = fromStockFlowUser;
    }

    public List<StockFlowItemsDTO> getStockFlowItems() {
        return stockFlowItems;
    }

    public void setStockFlowItems(List<StockFlowItemsDTO> stockFlowItems) {
        this.stockFlowItems = stockFlowItems;
    }

    public Integer getVarianceConfirmation() {
        return varianceConfirmation;
    }

    public void setVarianceConfirmation(Integer varianceConfirmation) {
        this.varianceConfirmation = varianceConfirmation;
    }

    /**
     * One product line of the record, identified by productUid and barcode; its price and quantity
     * fields are BigDecimal and null until set, while productUid and categoryUid are primitive
     * longs that read 0 when unset.
     */
    public static class StockFlowItemsDTO implements Serializable {
        private long productUid;
        private String barcode;
        private String productName;
        /**
         * unitBuyPrice and buyPrice are stored independently; no method here computes one from the
         * other or from a quantity.
         */
        private BigDecimal unitBuyPrice;
        private BigDecimal buyPrice;
        private long categoryUid;
        /**
         * Two separate sell prices; neither falls back to the other in this class.
         */
        private BigDecimal sellPrice;
        private BigDecimal sellPrice2;
        private SdkSupplier supplier;
        private ProductInfo productInfo;
        /**
         * unitQuantity and updateStock are plain stored values; this class applies no arithmetic
         * between them and no sign or range check.
         */
        private BigDecimal unitQuantity;
        private BigDecimal updateStock;
        private String remarks;
        /**
         * Long rather than long, so null marks an absent unit uid, whereas productUid reads 0 when
         * unset.
         */
        private Long productUnitUid;
        private StockFlowItemExt stockFlowItemExt;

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

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public BigDecimal getUnitBuyPrice() {
            return unitBuyPrice;
        }

        public void setUnitBuyPrice(BigDecimal unitBuyPrice) {
            this.unitBuyPrice = unitBuyPrice;
        }

        public BigDecimal getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(BigDecimal buyPrice) {
            this.buyPrice = buyPrice;
        }

        public long getCategoryUid() {
            return categoryUid;
        }

        public void setCategoryUid(long categoryUid) {
            this.categoryUid = categoryUid;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public BigDecimal getSellPrice2() {
            return sellPrice2;
        }

        public void setSellPrice2(BigDecimal sellPrice2) {
            this.sellPrice2 = sellPrice2;
        }

        public SdkSupplier getSupplier() {
            return supplier;
        }

        public void setSupplier(SdkSupplier supplier) {
            this.supplier = supplier;
        }

        public ProductInfo getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(ProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        public BigDecimal getUnitQuantity() {
            return unitQuantity;
        }

        public void setUnitQuantity(BigDecimal unitQuantity) {
            this.unitQuantity = unitQuantity;
        }

        public BigDecimal getUpdateStock() {
            return updateStock;
        }

        public void setUpdateStock(BigDecimal updateStock) {
            this.updateStock = updateStock;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public Long getProductUnitUid() {
            return productUnitUid;
        }

        public void setProductUnitUid(Long productUnitUid) {
            this.productUnitUid = productUnitUid;
        }

        public StockFlowItemExt getStockFlowItemExt() {
            return stockFlowItemExt;
        }

        public void setStockFlowItemExt(StockFlowItemExt stockFlowItemExt) {
            this.stockFlowItemExt = stockFlowItemExt;
        }

        /**
         * Ten free-form String slots with no meaning assigned here; the count is fixed by the
         * fields, so an eleventh slot needs a new field and accessor pair.
         */
        public static class ProductInfo implements Serializable {
            private String attribute1;
            private String attribute2;
            private String attribute3;
            private String attribute4;
            private String attribute5;
            private String attribute6;
            private String attribute7;
            private String attribute8;
            private String attribute9;
            private String attribute10;

            public String getAttribute1() {
                return attribute1;
            }

            public void setAttribute1(String attribute1) {
                this.attribute1 = attribute1;
            }

            public String getAttribute2() {
                return attribute2;
            }

            public void setAttribute2(String attribute2) {
                this.attribute2 = attribute2;
            }

            public String getAttribute3() {
                return attribute3;
            }

            public void setAttribute3(String attribute3) {
                this.attribute3 = attribute3;
            }

            public String getAttribute4() {
                return attribute4;
            }

            public void setAttribute4(String attribute4) {
                this.attribute4 = attribute4;
            }

            public String getAttribute5() {
                return attribute5;
            }

            public void setAttribute5(String attribute5) {
                this.attribute5 = attribute5;
            }

            public String getAttribute6() {
                return attribute6;
            }

            public void setAttribute6(String attribute6) {
                this.attribute6 = attribute6;
            }

            public String getAttribute7() {
                return attribute7;
            }

            public void setAttribute7(String attribute7) {
                this.attribute7 = attribute7;
            }

            public String getAttribute8() {
                return attribute8;
            }

            public void setAttribute8(String attribute8) {
                this.attribute8 = attribute8;
            }

            public String getAttribute9() {
                return attribute9;
            }

            public void setAttribute9(String attribute9) {
                this.attribute9 = attribute9;
            }

            public String getAttribute10() {
                return attribute10;
            }

            public void setAttribute10(String attribute10) {
                this.attribute10 = attribute10;
            }
        }

        /**
         * Carries a single BigDecimal, giftBaseUnitQuantity, which is null until set.
         */
        public static class StockFlowItemExt implements Serializable {
            private BigDecimal giftBaseUnitQuantity;

            public BigDecimal getGiftBaseUnitQuantity() {
                return giftBaseUnitQuantity;
            }

            public void setGiftBaseUnitQuantity(BigDecimal giftBaseUnitQuantity) {
                this.giftBaseUnitQuantity = giftBaseUnitQuantity;
            }
        }
    }
}
