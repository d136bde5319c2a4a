/*
 * Holds the fields of one item for a delivery order request; they are set only by the static
 * factory, which copies them from an Item.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductOrderAddItem implements Serializable {
    private long productUid;
    private String productName;
    private String productBarcode;
    private BigDecimal productQuantity;
    private BigDecimal productPrice;
    private String unit;
    private int boxNum;
    private BigDecimal boxPrice;
    private int isNeedPackage;

    /** The item of a delivery order request built from an online order's item. */
    public static ProductOrderAddItem fromProductOrderItem(Item item, int isNeedPackage) {
        ProductOrderAddItem addItem = new ProductOrderAddItem();
        // A null item throws NullPointerException here, at the first getter call.
        addItem.productUid = item.getProductUid();
        addItem.productName = item.getProductName();
        addItem.productBarcode = item.getProductBarcode();
        addItem.productQuantity = item.getProductQuantity();
        // Prefers the sell price and falls back to productPrice: sell 12.50 with price 10.00 gives
        // 12.50, sell null with price 10.00 gives 10.00, and both null leave the price null.
        addItem.productPrice = item.getProductSellPrice() != null ? item.getProductSellPrice() : item.getProductPrice();
        addItem.unit = item.getUnit();
        addItem.boxNum = item.getBoxNum();
        addItem.boxPrice = item.getBoxPrice();
        // Taken from the argument; the item's own isNeedPackage value is not read.
        addItem.isNeedPackage = isNeedPackage;
        return addItem;
    }
}
