/*
 * Product record that holds catalog fields set by callers and, on demand, loads related rows
 * through the DAO singletons: units with their exchanges, attributes with their packages, reminder
 * and reminder cycles, the common attribute and the cate row. Each lazy getter stores what it
 * loads in a field on first use, so later calls reuse it and a setter can replace it. The unit
 * helpers convert quantities and prices between units through the exchange quantities. The flag
 * getters OR a field set by a caller with the matching flag read from the database. Equality and
 * hash use uid alone.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.db.CateDao;
import cn.valririo.www.db.ProductAttrMappingDao;
import cn.valririo.www.db.ProductAttrPackageDao;
import cn.valririo.www.db.ProductAttributeDao;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductReminderCycleTable;
import cn.valririo.www.db.ProductReminderDao;
import cn.valririo.www.db.ProductUnitDao;
import cn.valririo.www.db.ProductUnitExchangeDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SdkProduct implements Serializable {
    private String name;
    private String attribute8;
    private String attribute1;
    private String attribute2;
    private String barcode;
    private int newlyState;
    private int enable;
    private BigDecimal buyPrice;
    private BigDecimal customerPrice;
    private int isCustomerDiscount;
    private BigDecimal sellPrice;
    private String productionDate;
    private int shelfLife;
    /**
     * uid identifies the product: equals and hashCode use it alone, and every lazy loader below
     * queries by it, so it must be set before any of them is called.
     */
    private long uid;
    private String createdDatetime;
    /**
     * This field and the other lazily read ones (attributes, attributePackages, sdkProductUnits,
     * baseUnit, syncProductReminder, productCommonAttribute, timeAttribute) start null, and null
     * means not loaded yet, or for some of them nothing found; each getter fills its field on
     * first call.
     */
    private List<SyncProductReminderCycle> syncProductReminderCycles;
    private BigDecimal originalSellPrice;
    /**
     * timeProduct, weighting, counting, allowUpdateSaleQuantity, barcodeScaleProduct and
     * enableBatch only add to the flags read from the database: their is-getters return true when
     * either side is set, so setting one to false cannot turn off a stored flag.
     */
    private boolean timeProduct;
    private boolean hasCased;
    private String attribute9;
    private List<Product> caseProducts;
    private List<SdkProduct> combSdkProducts;
    private BigDecimal stock;
    private int noStock;
    private String attribute5;
    private String attribute7;
    private String attribute6;
    private String attribute4;
    /**
     * When this is left null, getFirstPartBarcode derives a value from barcode on every call
     * instead of storing one.
     */
    private String firstPartBarcode;
    private SdkProductUnit baseUnit;
    private BigDecimal maxStock;
    private BigDecimal minStock;
    private String pinyin;
    private BigDecimal sellPrice2;
    private String attribute3;
    /**
     * isPoint is an Integer, so it can be null, unlike the int flags around it.
     */
    private Integer isPoint;
    private String description;
    private int isGift;
    private SdkCategory sdkCategory;
    private SdkSupplier sdkSupplier;
    private int isCaseProduct;
    private String attribute10;
    private long categoryUid;
    private String updatedDatetime;
    private int quickTick;
    private List<SdkProductImage> sdkProductImages;
    /**
     * brandUid is a Long and may be null, unlike categoryUid.
     */
    private Long brandUid;
    private int caseProductDiningMode;
    private boolean weighting;
    private boolean allowUpdateSaleQuantity;
    private SyncProductCommonAttribute timeAttribute;
    private SdkProductImage cover;
    private boolean newProduct;
    private SyncProductCommonAttribute productCommonAttribute;
    private List<SdkProductUnit> sdkProductUnits;
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> attributes;
    /**
     * Fallback that getBaseUnitName returns when no unit in the unit list is marked base.
     */
    private String baseUnitName;
    private boolean disableDiscountProduct;
    private BigDecimal miniQty;
    private BigDecimal flowOutPrice;
    private List<String> productSns;
    private List<ProductUnitDto> productUnits;
    private boolean counting;
    private SyncProductCustomerPrice productCustomerPrice;
    private boolean barcodeScaleProduct;
    private SyncProductReminder syncProductReminder;
    private boolean enableBatch;
    private boolean countingOrWeighting;
    private boolean currentProduct;
    private SdkProduct sdkProduct;
    private BigDecimal outboundPrice;
    private String extBarcode;
    /**
     * Separate from uid; equals, hashCode and the loaders here do not use it.
     */
    private long productUid;
    private SdkProductBrand sdkProductBrand;

    /**
     * Leaves uid at 0, so all products built this way and never given a uid are equal to each
     * other.
     */
    public SdkProduct() {
    }

    /**
     * Stores the argument as uid, the identity used by equals and the lazy loaders, not in the
     * productUid field.
     */
    public SdkProduct(long productUid) {
        this.uid = productUid;
    }

    /**
     * Sets the catalog fields in one call. Everything not listed (units, attributes, attribute5 to
     * attribute10, flags, images) keeps its default until a setter or a lazy getter fills it.
     */
    public SdkProduct(long uid, SdkCategory sdkCategory, SdkSupplier sdkSupplier, SdkProductBrand sdkProductBrand, String name, String barcode, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal stock, BigDecimal maxStock, BigDecimal minStock, String pinyin, BigDecimal sellPrice2, BigDecimal customerPrice, String productionDate, int shelfLife, String attribute1, String attribute2, String attribute3, String attribute4, Integer isPoint, int isCustomerDiscount, int isGift, String description, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCategory = sdkCategory;
        this.sdkSupplier = sdkSupplier;
        this.sdkProductBrand = sdkProductBrand;
        this.name = name;
        this.barcode = barcode;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.stock = stock;
        this.maxStock = maxStock;
        this.minStock = minStock;
        this.pinyin = pinyin;
        this.sellPrice2 = sellPrice2;
        this.customerPrice = customerPrice;
        this.productionDate = productionDate;
        this.shelfLife = shelfLife;
        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
        this.attribute3 = attribute3;
        this.attribute4 = attribute4;
        this.isPoint = isPoint;
        this.isCustomerDiscount = isCustomerDiscount;
        this.isGift = isGift;
        this.description = description;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getNewlyState() {
        return newlyState;
    }

    public void setNewlyState(int newlyState) {
        this.newlyState = newlyState;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** Callers match a product loaded again from the database with the one in the cart by uid. */
    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, so a subclass instance with the same uid counts as
        // equal.
        return this == o || o instanceof SdkProduct && ((SdkProduct) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Derived from uid only, matching equals, so a product can serve as a HashMap or HashSet
        // key as long as its uid is not changed after insertion.
        return Long.hashCode(uid);
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setSyncProductReminderCycles(List<SyncProductReminderCycle> syncProductReminderCycles) {
        this.syncProductReminderCycles = syncProductReminderCycles;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public void setTimeProduct(boolean timeProduct) {
        this.timeProduct = timeProduct;
    }

    public boolean isHasCased() {
        return hasCased;
    }

    public void setHasCased(boolean hasCased) {
        this.hasCased = hasCased;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public List<Product> getCaseProducts() {
        return caseProducts;
    }

    public void setCaseProducts(List<Product> caseProducts) {
        this.caseProducts = caseProducts;
    }

    public List<SdkProduct> getCombSdkProducts() {
        return combSdkProducts;
    }

    public void setCombSdkProducts(List<SdkProduct> combSdkProducts) {
        this.combSdkProducts = combSdkProducts;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public int getNoStock() {
        return noStock;
    }

    public void setNoStock(int noStock) {
        this.noStock = noStock;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    /** The barcode up to its first "-" (sale options of one product share it), else the whole barcode. */
    public String getFirstPartBarcode() {
        // When no value was set, the result is derived on each call from barcode, and the cut
        // keeps the dash: "6901-02" gives "6901-", "A-B-C" gives "A-", and "6901" with no dash
        // comes back whole. With both fields null the result is null.
        if (firstPartBarcode == null && barcode != null) {
            return barcode.contains("-") ? barcode.substring(0, barcode.indexOf("-") + 1) : barcode;
        }
        return firstPartBarcode;
    }

    public void setFirstPartBarcode(String firstPartBarcode) {
        this.firstPartBarcode = firstPartBarcode;
    }

    public void setBaseUnit(SdkProductUnit baseUnit) {
        this.baseUnit = baseUnit;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public void setSdkSupplier(SdkSupplier sdkSupplier) {
        this.sdkSupplier = sdkSupplier;
    }

    public int getIsCaseProduct() {
        return isCaseProduct;
    }

    public void setIsCaseProduct(int isCaseProduct) {
        this.isCaseProduct = isCaseProduct;
    }

    public String getAttribute10() {
        return attribute10;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public int getQuickTick() {
        return quickTick;
    }

    public void setQuickTick(int quickTick) {
        this.quickTick = quickTick;
    }

    public List<SdkProductImage> getSdkProductImages() {
        return sdkProductImages;
    }

    public void setSdkProductImages(List<SdkProductImage> sdkProductImages) {
        this.sdkProductImages = sdkProductImages;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public void setCaseProductDiningMode(int caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public void setWeighting(boolean weighting) {
        this.weighting = weighting;
    }

    public void setAllowUpdateSaleQuantity(boolean allowUpdateSaleQuantity) {
        this.allowUpdateSaleQuantity = allowUpdateSaleQuantity;
    }

    public void setTimeAttribute(SyncProductCommonAttribute timeAttribute) {
        this.timeAttribute = timeAttribute;
    }

    public SdkProductImage getCover() {
        return cover;
    }

    public void setCover(SdkProductImage cover) {
        this.cover = cover;
    }

    public boolean isNewProduct() {
        return newProduct;
    }

    public void setNewProduct(boolean newProduct) {
        this.newProduct = newProduct;
    }

    public void setProductCommonAttribute(SyncProductCommonAttribute productCommonAttribute) {
        this.productCommonAttribute = productCommonAttribute;
    }

    /** The packages that hold the product's attributes, read once. */
    public List<SyncProductAttributePackage> getAttributePackages() {
        // Filled once. An empty list, from no attributes or no package rows, is kept as well, so
        // the tables are not read again until setAttributePackages replaces it.
        if (attributePackages == null) {
            attributePackages = new ArrayList<>();
            List<Long> packageUids = new ArrayList<>();
            // getAttributes may itself query the database the first time, so this getter can run
            // two rounds of queries.
            for (SdkProductAttribute attribute : getAttributes()) {
                // packageUids skips packages already fetched: three attributes in packages 7, 7
                // and 9 lead to two queries, for 7 and then 9, and the packages come out in the
                // order first seen.
                if (!packageUids.contains(attribute.getPackageUid())) {
                    packageUids.add(attribute.getPackageUid());
                    attributePackages.addAll(ProductAttrPackageDao.getInstance().query("uid=?", new String[]{String.valueOf(attribute.getPackageUid())}));
                }
            }
        }
        return attributePackages;
    }

    public void setAttributePackages(List<SyncProductAttributePackage> attributePackages) {
        this.attributePackages = attributePackages;
    }

    /** The attributes mapped to the product, each with its mapping, read once. */
    public List<SdkProductAttribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<>();
            // One query for the product's mappings, then one query per mapping for the attributes
            // it points at.
            for (SdkProductAttributeMapping mapping : ProductAttrMappingDao.getInstance().query("productUid=?", new String[]{String.valueOf(uid)})) {
                for (SdkProductAttribute attribute : ProductAttributeDao.getInstance().query("uid=?", new String[]{String.valueOf(mapping.getProductAttributeUid())})) {
                    // Each attribute gets its own ArrayList holding only the mapping that led to
                    // it; wrapping List.of in an ArrayList keeps the list changeable. An attribute
                    // uid reached through two mappings is added once per mapping.
                    attribute.setSdkProductAttributeMappings(new ArrayList<>(List.of(mapping)));
                    attributes.add(attribute);
                }
            }
        }
        return attributes;
    }

    public void setAttributes(List<SdkProductAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public boolean isDisableDiscountProduct() {
        return disableDiscountProduct;
    }

    public void setDisableDiscountProduct(boolean disableDiscountProduct) {
        this.disableDiscountProduct = disableDiscountProduct;
    }

    /** The least quantity sold at once; none set means no minimum. */
    public BigDecimal getMiniQty() {
        // Gives 0 rather than null, so callers can compare against it with no null check.
        return miniQty == null ? BigDecimal.ZERO : miniQty;
    }

    public void setMiniQty(BigDecimal miniQty) {
        this.miniQty = miniQty;
    }

    /** The price a transfer out takes the product at: the buy price fetched for it unless one is set. */
    public BigDecimal getFlowOutPrice() {
        // Both fields may be null; with neither set the result is null.
        return flowOutPrice != null ? flowOutPrice : buyPrice;
    }

    public void setFlowOutPrice(BigDecimal flowOutPrice) {
        this.flowOutPrice = flowOutPrice;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public List<ProductUnitDto> getProductUnits() {
        return productUnits;
    }

    public void setProductUnits(List<ProductUnitDto> productUnits) {
        this.productUnits = productUnits;
    }

    public void setCounting(boolean counting) {
        this.counting = counting;
    }

    public SyncProductCustomerPrice getProductCustomerPrice() {
        return productCustomerPrice;
    }

    public void setProductCustomerPrice(SyncProductCustomerPrice productCustomerPrice) {
        this.productCustomerPrice = productCustomerPrice;
    }

    public void setBarcodeScaleProduct(boolean barcodeScaleProduct) {
        this.barcodeScaleProduct = barcodeScaleProduct;
    }

    public void setSyncProductReminder(SyncProductReminder syncProductReminder) {
        this.syncProductReminder = syncProductReminder;
    }

    public boolean getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(boolean enableBatch) {
        this.enableBatch = enableBatch;
    }

    public void setCountingOrWeighting(boolean countingOrWeighting) {
        this.countingOrWeighting = countingOrWeighting;
    }

    public boolean isCurrentProduct() {
        return currentProduct;
    }

    public void setCurrentProduct(boolean currentProduct) {
        this.currentProduct = currentProduct;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    public String getExtBarcode() {
        return extBarcode;
    }

    public void setExtBarcode(String extBarcode) {
        this.extBarcode = extBarcode;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public SdkProductBrand getSdkProductBrand() {
        return sdkProductBrand;
    }

    public void setSdkProductBrand(SdkProductBrand sdkProductBrand) {
        this.sdkProductBrand = sdkProductBrand;
    }
    /** Units of this product with their exchange to the base unit, read once from the unit tables. */
    public List<SdkProductUnit> getSdkProductUnits() {
        // The list is built in a local variable and assigned only at the end, so an exception part
        // way leaves the field null and the next call tries again.
        if (sdkProductUnits == null) {
            List<SdkProductUnit> units = new ArrayList<>();
            // Only exchanges with enable=1 count. A disabled unit is left out of every conversion
            // below, and exchangeOf then treats it as 1.
            List<SyncProductUnitExchange> exchanges = ProductUnitExchangeDao.getInstance().query("productUid=? AND enable=1", new String[]{String.valueOf(uid)});
            // A null result from the DAO still ends in an empty list being stored, not null.
            if (exchanges != null) {
                for (SyncProductUnitExchange exchange : exchanges) {
                    SyncProductUnit unit = ProductUnitDao.getInstance().findByUid(exchange.getProductUnitUid());
                    // An exchange whose unit row is missing is skipped.
                    if (unit != null) {
                        SdkProductUnit sdkUnit = new SdkProductUnit();
                        sdkUnit.setSyncProductUnit(unit);
                        sdkUnit.setName(unit.getName());
                        sdkUnit.setExchangeQuantity(exchange.getExchangeQuantity());
                        // isBase 1 marks the base unit; getBaseUnit takes the first unit so
                        // marked.
                        sdkUnit.setBase(exchange.getIsBase() == 1);
                        units.add(sdkUnit);
                    }
                }
            }
            sdkProductUnits = units;
        }
        return sdkProductUnits;
    }

    public void setSdkProductUnits(List<SdkProductUnit> sdkProductUnits) {
        this.sdkProductUnits = sdkProductUnits;
        // Clears the stored base unit so getBaseUnit picks it again from the new list; without
        // this it would keep a unit from the old list.
        this.baseUnit = null;
    }

    public SdkProductUnit getBaseUnit() {
        // When no unit is marked base, the field stays null and the loop runs again on every call.
        if (baseUnit == null) {
            // If more than one unit is marked base, the first in list order wins.
            for (SdkProductUnit unit : getSdkProductUnits()) {
                if (unit.isBase()) {
                    baseUnit = unit;
                    break;
                }
            }
        }
        return baseUnit;
    }

    public String getBaseUnitName() {
        SdkProductUnit unit = getBaseUnit();
        // Falls back to the stored baseUnitName, which may be null, when no base unit is found.
        return unit == null ? baseUnitName : unit.getName();
    }

    /** How many base units one unit of unitUid holds (1 for the base unit, 0 or an unknown unit). */
    private BigDecimal exchangeOf(Long unitUid) {
        // Null or 0 skips the search and gives 1, the base unit. Otherwise the first unit whose
        // uid matches and whose exchange is above zero supplies the value. A match with a 0,
        // negative or null exchange, or no match at all, also gives 1, so the conversions below
        // never divide by zero.
        if (unitUid != null && unitUid != 0) {
            for (SdkProductUnit unit : getSdkProductUnits()) {
                if (unit.getSyncProductUnit() != null && unit.getSyncProductUnit().getUid() == unitUid
                        && unit.getExchangeQuantity() != null && unit.getExchangeQuantity().signum() > 0) {
                    return unit.getExchangeQuantity();
                }
            }
        }
        return BigDecimal.ONE;
    }

    /** qty given in unit unitUid, as a quantity of the base unit. */
    public BigDecimal getBaseUnitQty(BigDecimal qty, Long unitUid) {
        if (qty == null) {
            return null;
        }
        // Example: 3 of a unit with exchange 12 gives 36 base units. The result keeps the scale of
        // the multiplication, with no rounding.
        return qty.multiply(exchangeOf(unitUid));
    }

    /** qty given in unit fromUnitUid, as a quantity of unit toUnitUid (0 is the base unit). */
    public BigDecimal getConvertUnitQty(Long fromUnitUid, Long toUnitUid, BigDecimal qty) {
        if (qty == null) {
            return null;
        }
        // Goes through base units: qty × exchange(from) ÷ exchange(to), rounded half up to 5
        // places, then trailing zeros are dropped. 24 base units into a box of 12 gives 2.00000,
        // returned as 2; 5 base units gives 0.41667. Once trailing zeros are stripped, toString of
        // 20 prints 2E+1.
        return qty.multiply(exchangeOf(fromUnitUid)).divide(exchangeOf(toUnitUid), 5, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /** A price per unit fromUnitUid, as the price per unit toUnitUid (0 is the base unit). */
    public BigDecimal getConvertUnitBuyPrice(Long fromUnitUid, Long toUnitUid, BigDecimal price) {
        if (price == null) {
            return null;
        }
        // Prices move the other way: divide by exchange(from) at 5 places to get the base-unit
        // price, multiply by exchange(to), then round half up to 2 places. A box of 12 at 30 gives
        // 2.50 per base unit; 2.50 per base unit gives 30.00 per box. A box of 3 at 1 gives 0.33
        // per piece.
        return price.divide(exchangeOf(fromUnitUid), 5, RoundingMode.HALF_UP).multiply(exchangeOf(toUnitUid)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The unit the semi-finished product uidOfSemiFinished is produced in: its first non-base unit, else the base unit. */
    public SyncProductUnit getProduceUnit(long semiFinishedProductUid) {
        // Walks the units in load order, and the first non-base unit ends the search. base holds
        // the last base unit passed, which is returned when every unit is base; an empty list
        // gives null.
        SdkProductUnit base = null;
        for (SdkProductUnit unit : getSdkProductUnits()) {
            if (!unit.isBase()) {
                return unit.getSyncProductUnit();
            }
            base = unit;
        }
        return base == null ? null : base.getSyncProductUnit();
    }

    public SyncProductReminder getSyncProductReminder() {
        // If the DAO returns null, nothing is stored and the next call queries again.
        if (syncProductReminder == null) {
            syncProductReminder = ProductReminderDao.getInstance().findByProductUid(uid);
        }
        return syncProductReminder;
    }

    /** The reminder cycles set on this product itself. */
    public List<SyncProductReminderCycle> getSyncProductReminderCycles() {
        // Stored after the first query; a null result leaves the field null, so the next call
        // queries again.
        if (syncProductReminderCycles == null) {
            syncProductReminderCycles = ProductReminderCycleTable.INSTANCE.queryByProductUid(uid);
        }
        return syncProductReminderCycles;
    }

    /** The cycles of reminder productReminderUid. */
    public List<SyncProductReminderCycle> getSyncProductReminderCycles(long productReminderUid) {
        // Not cached: each call queries, and the result never touches syncProductReminderCycles.
        return ProductReminderCycleTable.INSTANCE.queryCycles("productReminderUid=?", new String[]{String.valueOf(productReminderUid)});
    }

    /** The product's reminder cycles as sold at datetime, kept with the ticket item; null when it has none. */
    public SdkTicketCycleProduct getSdkTicketCycleProduct(String datetime) {
        List<SyncProductReminderCycle> cycles = getSyncProductReminderCycles();
        // Null or empty cycles give null, so callers check for null rather than for an empty
        // object.
        if (cycles == null || cycles.isEmpty()) {
            return null;
        }
        SdkTicketCycleProduct cycleProduct = new SdkTicketCycleProduct();
        // The product's uid and the given datetime are copied as they are; nothing parses the
        // datetime.
        cycleProduct.setProductUid(uid);
        cycleProduct.setDatetime(datetime);
        // A new list, so later changes to the product's cached cycle list do not reach the
        // ticket's list; the cycle objects themselves are shared.
        cycleProduct.setCycles(new ArrayList<>(cycles));
        return cycleProduct;
    }

    /** Weighed, counted and time-billed items are never merged with or split from other lines. */
    public boolean ignoreMergeOrSplit() {
        // Stops at the first true. Each test may read the database on first use, through the cate
        // row or the common attribute.
        return isWeighting() || isCounting() || isTimeProduct();
    }

    /**
     * transient: not written when the product is serialized, so after deserialization cateLoaded
     * is false and the cate row is read again on first use.
     */
    private transient SyncCate cate;
    /**
     * A separate flag is needed because cate can be null; without it, a product with no cate row
     * would query on every flag check.
     */
    private transient boolean cateLoaded;

    /** The product's selling settings (weighed, counted, quantity editable ...), read once. */
    private SyncCate cate() {
        if (!cateLoaded) {
            // Queries by productUid equal to uid, so uid must be set first; with uid 0 it looks up
            // rows for 0.
            List<SyncCate> cates = CateDao.getInstance().queryCates("productUid=?", new String[]{String.valueOf(uid)});
            // Only the first matching row is used; no row gives null.
            cate = cates == null || cates.isEmpty() ? null : cates.get(0);
            cateLoaded = true;
        }
        return cate;
    }

    public SyncProductCommonAttribute getProductCommonAttribute() {
        // No row leaves the field null, so every later call, and each flag getter built on it,
        // queries again.
        if (productCommonAttribute == null) {
            List<SyncProductCommonAttribute> attributes = ProductCommonAttributeDao.getInstance().query("productUid=?", new String[]{String.valueOf(uid)});
            if (attributes != null && !attributes.isEmpty()) {
                productCommonAttribute = attributes.get(0);
            }
        }
        return productCommonAttribute;
    }

    /** Sold by weight. */
    public boolean isWeighting() {
        // && binds tighter than ||, so the field is checked first and then the cate flag; cate()
        // is called twice but loads only once.
        return weighting || cate() != null && cate().getIsWeighing() == 1;
    }

    /** Sold by piece on the scale. */
    public boolean isCounting() {
        return counting || cate() != null && cate().getIsCounting() == 1;
    }

    public boolean isCountingOrWeighting() {
        return isCounting() || isWeighting();
    }

    public boolean isAllowUpdateSaleQuantity() {
        return allowUpdateSaleQuantity || cate() != null && cate().getIsAllowUpdateSaleQuantity() == 1;
    }

    /** Billed by time (its common attribute says timing). */
    public boolean isTimeProduct() {
        // getProductCommonAttribute is called twice here, and when no row exists each of those
        // calls queries.
        return timeProduct || getProductCommonAttribute() != null && getProductCommonAttribute().getIsTiming() == 1;
    }

    public SyncProductCommonAttribute getTimeAttribute() {
        // Filled only for a time product; otherwise null is returned and the check runs again on
        // the next call. When timeProduct is true but no common attribute exists, the result is
        // still null.
        if (timeAttribute == null && isTimeProduct()) {
            timeAttribute = getProductCommonAttribute();
        }
        return timeAttribute;
    }

    /** Its barcode is printed by a label scale (price or weight inside the barcode). */
    public boolean isBarcodeScaleProduct() {
        SyncProductCommonAttribute attribute = getProductCommonAttribute();
        // getIsBarcodeScale is checked for null before it is unboxed, so a missing value counts as
        // false rather than throwing.
        return barcodeScaleProduct || attribute != null && attribute.getIsBarcodeScale() != null && attribute.getIsBarcodeScale() == 1;
    }

    /**
     * Unlike getEnableBatch, which returns only the field, this also counts the common attribute's
     * enableBatch, so the two getters can disagree.
     */
    public boolean isEnableBatch() {
        SyncProductCommonAttribute attribute = getProductCommonAttribute();
        return enableBatch || attribute != null && attribute.getEnableBatch() != null && attribute.getEnableBatch() == 1;
    }

    private SdkProductUnit checkUnit;

    public SdkProductUnit getCheckUnit() {
        return checkUnit;
    }

    public void setCheckUnit(SdkProductUnit checkUnit) {
        this.checkUnit = checkUnit;
    }

    /**
     * Stored as set; nothing here derives it from sellPrice.
     */
    private BigDecimal sellPriceWithoutTax;

    public BigDecimal getSellPriceWithoutTax() {
        return sellPriceWithoutTax;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        this.sellPriceWithoutTax = sellPriceWithoutTax;
    }
}
