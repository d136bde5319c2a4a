/*
 * Stores the line items of pending orders in a local SQLite table named pendingOrderItem and turns
 * rows back into PendingOrderItem objects. A single lazily created instance holds one database
 * handle, and every query, insert, update and delete uses that handle. Writes go through
 * toContentValues, which maps fields to columns by name, while queryItems reads columns by
 * position, so both depend on the column order declared in createTable. The save methods try an
 * update keyed on uid and fall back to an insert; replaceItems instead clears every item of one
 * pending order before inserting the new list.
 */
package cn.valririo.www.f.lock;

import android.content.ContentValues;

import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductAttributeDao;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PendingOrderItemDao {
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static PendingOrderItemDao instance;
    /**
     * Taken once when the instance is built; createTable overwrites it, and every other method
     * reads this field at call time.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private PendingOrderItemDao() {
    }

    /**
     * synchronized so two threads calling at once cannot both see null and build two instances,
     * each with its own handle.
     */
    public static synchronized PendingOrderItemDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderItemDao();
        }
        return instance;
    }

    /**
     * Takes a fresh handle from ValririoDatabase first; all later calls use the handle taken here.
     * Because of IF NOT EXISTS, an existing table keeps its old columns, so editing this column
     * list never changes a table that is already there. UNIQUE(uid, userId) makes a second insert
     * with the same pair fail.
     */
    public boolean createTable() {
        this.database = ValririoDatabase.getDatabase();
        this.database.execSQL("CREATE TABLE IF NOT EXISTS pendingOrderItem (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT NOT NULL,uid INTEGER NOT NULL,pendingOrderUid INTEGER NOT NULL,productUid INTEGER,isNullCodeProduct TINYINT(1),buyPrice DECIMAL(10,4),systemPrice DECIMAL(10,4),sellPrice DECIMAL(10,4),promotionalPrice DECIMAL(10,4),customerPrice DECIMAL(10,4),customerDiscount DECIMAL(10,4),manualDiscount DECIMAL(10,4),promotionDiscount DECIMAL(10,4),productAttributeSubtotal DECIMAL(10,4),discountedProductAttributeSubtotal DECIMAL(10,4),quantity DECIMAL(10,4),sellPriceWithoutTax DECIMAL(10,4),taxFee DECIMAL(10,4),promotionComboGroupBatchNo VARCHAR(50),promotionComboGroupUid INTEGER,promotionComboGroupQuantity DECIMAL(10,4),promotionComboGroupName VARCHAR (50),promotionComboGroupSystemPrice DECIMAL (10,4),promotionComboGroupSellPrice DECIMAL (10,4),PromotionComboGroupRuleUid INTEGER,productName VARCHAR(50),barcode VARCHAR(50),scanBarcode VARCHAR(50) DEFAULT NULL,totalProfit DECIMAL(10,4),subTotal DECIMAL(10,4),giveReason VARCHAR(200) DEFAULT NULL,orderBatchUid INTEGER,orderBatch TEXT,productAttributes TEXT,guiders TEXT,discountDetails TEXT,dishesStatus SMALLINT(6),createdDateTime TEXT,updatedDateTime TEXT,remark VARCHAR,kdsItemUid INTEGER,UNIQUE(uid, userId));");
        return true;
    }

    /**
     * Runs the query with the given where clause and bound arguments, and builds one
     * PendingOrderItem per row. A null where returns every row. The result is an empty list, never
     * null, when nothing matches or the cursor is null.
     */
    public ArrayList<PendingOrderItem> queryItems(String where, String[] selectionArgs) {
        ArrayList<PendingOrderItem> pendingOrderItems = new ArrayList<>();
        // A null column list selects every column in table order, which the fixed indexes below
        // rely on: index 0 is id, 1 is userId, 2 is uid, and so on up to 41 for kdsItemUid.
        Cursor cursor = this.database.query("pendingOrderItem", null, where, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long pendingOrderUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    int isNullCodeProduct = cursor.getInt(5);
                    BigDecimal buyPrice = NumberUtil2.parseDecimal(cursor.getString(6));
                    BigDecimal systemPrice = NumberUtil2.parseDecimal(cursor.getString(7));
                    BigDecimal sellPrice = NumberUtil2.parseDecimal(cursor.getString(8));
                    // These five price and discount overrides keep SQL NULL as a Java null instead
                    // of parsing it. This matches toContentValues, which leaves these keys out
                    // when they are null.
                    BigDecimal promotionalPrice = cursor.isNull(9) ? null : NumberUtil2.parseDecimal(cursor.getString(9));
                    BigDecimal customerPrice = cursor.isNull(10) ? null : NumberUtil2.parseDecimal(cursor.getString(10));
                    BigDecimal customerDiscount = cursor.isNull(11) ? null : NumberUtil2.parseDecimal(cursor.getString(11));
                    BigDecimal manualDiscount = cursor.isNull(12) ? null : NumberUtil2.parseDecimal(cursor.getString(12));
                    BigDecimal promotionDiscount = cursor.isNull(13) ? null : NumberUtil2.parseDecimal(cursor.getString(13));
                    BigDecimal productAttributeSubtotal = NumberUtil2.parseDecimal(cursor.getString(14));
                    BigDecimal discountedProductAttributeSubtotal = NumberUtil2.parseDecimal(cursor.getString(15));
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(16));
                    BigDecimal sellPriceWithoutTax = NumberUtil2.parseDecimal(cursor.getString(17));
                    BigDecimal taxFee = NumberUtil2.parseDecimal(cursor.getString(18));
                    String promotionComboGroupBatchNo = cursor.getString(19);
                    long promotionComboGroupUid = cursor.getLong(20);
                    BigDecimal promotionComboGroupQuantity = NumberUtil2.parseDecimal(cursor.getString(21));
                    String promotionComboGroupName = cursor.getString(22);
                    BigDecimal promotionComboGroupSystemPrice = NumberUtil2.parseDecimal(cursor.getString(23));
                    BigDecimal promotionComboGroupSellPrice = NumberUtil2.parseDecimal(cursor.getString(24));
                    long promotionComboGroupRuleUid = cursor.getLong(25);
                    String productName = cursor.getString(26);
                    String barcode = cursor.getString(27);
                    String scanBarcode = cursor.getString(28);
                    BigDecimal totalProfit = NumberUtil2.parseDecimal(cursor.getString(29));
                    BigDecimal subTotal = NumberUtil2.parseDecimal(cursor.getString(30));
                    String giveReason = cursor.getString(31);
                    long orderBatchUid = cursor.getLong(32);
                    String orderBatchStr = cursor.getString(33);
                    String productAttributesStr = cursor.getString(34);
                    String guidersStr = cursor.isNull(35) ? null : cursor.getString(35);
                    String discountDetails = cursor.getString(36);
                    int dishesStatus = cursor.getInt(37);
                    String createdDateTime = cursor.getString(38);
                    String updatedDateTime = cursor.getString(39);
                    String remark = cursor.getString(40);
                    long kdsItemUid = cursor.getLong(41);
                    PendingOrderItem pendingOrderItem = new PendingOrderItem();
                    pendingOrderItem.setId(id);
                    pendingOrderItem.setUid(uid);
                    pendingOrderItem.setUserId(userId);
                    pendingOrderItem.setPendingOrderUid(pendingOrderUid);
                    pendingOrderItem.setProductUid(productUid);
                    // The column is written from a Boolean, which is stored as 1 or 0; any
                    // non-zero value reads back as true.
                    pendingOrderItem.setNullCodeProduct(isNullCodeProduct != 0);
                    pendingOrderItem.setBuyPrice(buyPrice);
                    pendingOrderItem.setSystemPrice(systemPrice);
                    pendingOrderItem.setSellPrice(sellPrice);
                    pendingOrderItem.setPromotionalPrice(promotionalPrice);
                    pendingOrderItem.setCustomerPrice(customerPrice);
                    pendingOrderItem.setCustomerDiscount(customerDiscount);
                    pendingOrderItem.setManualDiscount(manualDiscount);
                    pendingOrderItem.setPromotionDiscount(promotionDiscount);
                    pendingOrderItem.setProductAttributeSubtotal(productAttributeSubtotal);
                    pendingOrderItem.setDiscountedProductAttributeSubtotal(discountedProductAttributeSubtotal);
                    pendingOrderItem.setQuantity(quantity);
                    pendingOrderItem.setSellPriceWithoutTax(sellPriceWithoutTax);
                    pendingOrderItem.setTaxFee(taxFee);
                    pendingOrderItem.setPromotionComboGroupBatchNo(promotionComboGroupBatchNo);
                    pendingOrderItem.setPromotionComboGroupUid(promotionComboGroupUid);
                    pendingOrderItem.setPromotionComboGroupQuantity(promotionComboGroupQuantity);
                    pendingOrderItem.setPromotionComboGroupName(promotionComboGroupName);
                    pendingOrderItem.setPromotionComboGroupSystemPrice(promotionComboGroupSystemPrice);
                    pendingOrderItem.setPromotionComboGroupSellPrice(promotionComboGroupSellPrice);
                    pendingOrderItem.setPromotionComboGroupRuleUid(promotionComboGroupRuleUid);
                    pendingOrderItem.setProductName(productName);
                    pendingOrderItem.setBarcode(barcode);
                    pendingOrderItem.setScanBarcode(scanBarcode);
                    pendingOrderItem.setTotalProfit(totalProfit);
                    pendingOrderItem.setSubTotal(subTotal);
                    pendingOrderItem.setGiveReason(giveReason);
                    pendingOrderItem.setOrderBatchUid(orderBatchUid);
                    // Gson writes a null OrderBatch as the JSON text null, which fromJson parses
                    // back to null. Only a SQL NULL skips parsing and leaves the field unset.
                    if (orderBatchStr != null) {
                        pendingOrderItem.setOrderBatch(JsonUtil.getGson().fromJson(orderBatchStr, OrderBatch.class));
                    }
                    if (productAttributesStr != null) {
                        // The TypeToken carries the generic element type, so Gson builds
                        // SdkProductAttribute objects rather than plain maps.
                        List<SdkProductAttribute> sdkProductAttributes = (List) JsonUtil.getGson().fromJson(productAttributesStr, new TypeToken<List<SdkProductAttribute>>() {
                        }.getType());
                        if (sdkProductAttributes != null) {
                            // restore each attribute's original value from the stored product attribute
                            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                                // This runs one extra query per attribute per row, so a large
                                // order with many attributed items issues that many lookups. An
                                // attribute with no stored match keeps whatever original value its
                                // JSON held.
                                List<SdkProductAttribute> savedAttrs = ProductAttributeDao.getInstance().query("uid=?", new String[]{sdkProductAttribute.getUid() + ""});
                                if (savedAttrs.size() > 0) {
                                    sdkProductAttribute.setOriginalAttributeValue(savedAttrs.get(0).getAttributeValue());
                                }
                            }
                        }
                        pendingOrderItem.setProductAttributes(sdkProductAttributes);
                    }
                    pendingOrderItem.setGuiders(guidersStr);
                    pendingOrderItem.setDiscountDetails(discountDetails);
                    // Maps the stored int back through DishesStatus; toContentValues writes it
                    // with getStatus, so the two must stay inverse.
                    pendingOrderItem.setDishesStatus(DishesStatus.getDishesStatus(dishesStatus));
                    pendingOrderItem.setCreatedDateTime(createdDateTime);
                    pendingOrderItem.setUpdatedDateTime(updatedDateTime);
                    pendingOrderItem.setRemark(remark);
                    pendingOrderItems.add(pendingOrderItem);
                    // Advancing past the last row makes isAfterLast true, which ends the loop.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return pendingOrderItems;
    }

    // updates the row with the same uid, inserts when none matched
    public boolean saveItem(PendingOrderItem item) {
        // Short-circuit: the insert runs only when the update changed zero rows. The result is
        // true for any update count above zero, or for any insert row id other than -1, which
        // insert returns on failure. The update matches on uid alone, so if the same uid exists
        // under several userIds, all of those rows are rewritten and no insert happens.
        return updateItem(item) > 0 || insertItem(item) > -1;
    }

    public long insertItem(PendingOrderItem item) {
        // Returns the new row id, or -1 when the insert fails, for example when the (uid, userId)
        // pair already exists.
        return this.database.insert("pendingOrderItem", null, toContentValues(item));
    }

    public int updateItem(PendingOrderItem item) {
        // Returns the number of rows changed; 0 means no row has this uid. Nullable price keys
        // left out by toContentValues keep their stored values.
        return this.database.update("pendingOrderItem", toContentValues(item), "uid=?", new String[]{item.getUid() + ""});
    }

    /**
     * Deletes every item of the given pending order, then inserts the list in order. On the first
     * failed insert it returns false at once: the old rows are already gone and only the items
     * before the failure are stored. An empty list just clears the order and returns true.
     */
    public boolean replaceItems(long pendingOrderUid, List<PendingOrderItem> items) {
        this.database.delete("pendingOrderItem", "pendingOrderUid=?", new String[]{pendingOrderUid + ""});
        for (PendingOrderItem pendingOrderItem : items) {
            if (insertItem(pendingOrderItem) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the column values used by both insert and update, so each key must name a column from
     * createTable. The id key is never put, so an insert gets a new autoincrement id and an update
     * keeps the old one.
     */
    private ContentValues toContentValues(PendingOrderItem item) {
        ContentValues values = new ContentValues();
        values.put("userId", Integer.valueOf(item.getUserId()));
        values.put("uid", Long.valueOf(item.getUid()));
        values.put("pendingOrderUid", Long.valueOf(item.getPendingOrderUid()));
        values.put("productUid", Long.valueOf(item.getProductUid()));
        values.put("isNullCodeProduct", Boolean.valueOf(item.isNullCodeProduct()));
        values.put("buyPrice", NumberUtil2.formatDecimal(item.getBuyPrice()));
        values.put("systemPrice", NumberUtil2.formatDecimal(item.getSystemPrice()));
        values.put("sellPrice", NumberUtil2.formatDecimal(item.getSellPrice()));
        // A null value here omits the key, so an insert stores NULL and an update leaves the
        // column's previous value in place. The same holds for the four blocks below.
        if (item.getPromotionalPrice() != null) {
            values.put("promotionalPrice", NumberUtil2.formatDecimal(item.getPromotionalPrice()));
        }
        if (item.getCustomerPrice() != null) {
            values.put("customerPrice", NumberUtil2.formatDecimal(item.getCustomerPrice()));
        }
        if (item.getCustomerDiscount() != null) {
            values.put("customerDiscount", NumberUtil2.formatDecimal(item.getCustomerDiscount()));
        }
        if (item.getManualDiscount() != null) {
            values.put("manualDiscount", NumberUtil2.formatDecimal(item.getManualDiscount()));
        }
        if (item.getPromotionDiscount() != null) {
            values.put("promotionDiscount", NumberUtil2.formatDecimal(item.getPromotionDiscount()));
        }
        values.put("productAttributeSubtotal", NumberUtil2.formatDecimal(item.getProductAttributeSubtotal()));
        values.put("discountedProductAttributeSubtotal", NumberUtil2.formatDecimal(item.getDiscountedProductAttributeSubtotal()));
        values.put("quantity", NumberUtil2.formatDecimal(item.getQuantity()));
        values.put("sellPriceWithoutTax", NumberUtil2.formatDecimal(item.getSellPriceWithoutTax()));
        values.put("taxFee", NumberUtil2.formatDecimal(item.getTaxFee()));
        values.put("promotionComboGroupBatchNo", item.getPromotionComboGroupBatchNo());
        values.put("promotionComboGroupUid", Long.valueOf(item.getPromotionComboGroupUid()));
        values.put("promotionComboGroupQuantity", NumberUtil2.formatDecimal(item.getPromotionComboGroupQuantity()));
        values.put("promotionComboGroupName", item.getPromotionComboGroupName());
        values.put("promotionComboGroupSystemPrice", NumberUtil2.formatDecimal(item.getPromotionComboGroupSystemPrice()));
        values.put("promotionComboGroupSellPrice", NumberUtil2.formatDecimal(item.getPromotionComboGroupSellPrice()));
        values.put("PromotionComboGroupRuleUid", Long.valueOf(item.getPromotionComboGroupRuleUid()));
        values.put("productName", item.getProductName());
        values.put("barcode", item.getBarcode());
        values.put("scanBarcode", item.getScanBarcode());
        values.put("totalProfit", NumberUtil2.formatDecimal(item.getTotalProfit()));
        values.put("subTotal", NumberUtil2.formatDecimal(item.getSubTotal()));
        values.put("giveReason", item.getGiveReason());
        values.put("orderBatchUid", Long.valueOf(item.getOrderBatchUid()));
        // Both JSON columns are always written; a null object becomes the JSON text null rather
        // than SQL NULL.
        values.put("orderBatch", JsonUtil.getGson().toJson(item.getOrderBatch()));
        values.put("productAttributes", JsonUtil.getGson().toJson(item.getProductAttributes()));
        values.put("guiders", item.getGuiders());
        values.put("discountDetails", item.getDiscountDetails());
        // getDishesStatus must not return null, since getStatus is called on it directly.
        values.put("dishesStatus", Integer.valueOf(item.getDishesStatus().getStatus()));
        values.put("createdDateTime", item.getCreatedDateTime());
        values.put("updatedDateTime", item.getUpdatedDateTime());
        values.put("remark", item.getRemark());
        return values;
    }

    /**
     * Saves items one by one and returns false at the first failure; items saved before it stay
     * saved. An empty list returns true.
     */
    public boolean saveItems(List<PendingOrderItem> items) {
        for (PendingOrderItem pendingOrderItem : items) {
            if (!saveItem(pendingOrderItem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Insert only, so any item whose (uid, userId) pair already exists makes insert return -1 and
     * ends the loop with false. Earlier inserts stay in place.
     */
    public boolean insertItems(List<PendingOrderItem> items) {
        for (PendingOrderItem pendingOrderItem : items) {
            if (insertItem(pendingOrderItem) <= -1) {
                return false;
            }
        }
        return true;
    }

    public void deleteAllData() {
        // A null where clause deletes every row in the table.
        this.database.delete("pendingOrderItem", null, null);
    }

    /**
     * Passing a null where deletes every row, the same as deleteAllData.
     */
    public void deleteItems(String where, String[] whereArgs) {
        this.database.delete("pendingOrderItem", where, whereArgs);
    }

    /**
     * Returns the first row with this uid, or null if there is none. When several userIds share
     * the uid, which row comes first depends on the query's row order.
     */
    public PendingOrderItem getItemByUid(long uid) {
        List<PendingOrderItem> items = queryItems("uid=?", new String[]{uid + ""});
        if (items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    /**
     * Returns true only when the pending order has at least one counted item and every counted
     * item's dishesStatus equals ServeOfFood. An order with no counted items gives false.
     */
    public boolean isAllServed(long pendingOrderUid) {
        SQLiteDatabase db = this.database;
        String[] columns = new String[1];
        columns[0] = "dishesStatus";
        // Items whose productUid equals this fixed value are left out of the check. The value is
        // bound as a string, and the INTEGER affinity of productUid makes SQLite compare it as a
        // number.
        Cursor cursor = db.query("pendingOrderItem", columns, "pendingOrderUid=? AND productUid<>?", new String[]{pendingOrderUid + "", "999912388869479999"}, null, null, null);
        boolean isAllServe = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                isAllServe = true;
                // Stops at the first item that is not served. For example, with statuses served,
                // served, and any other status, the third row sets false and the loop breaks.
                while (true) {
                    if (cursor.isAfterLast()) {
                        break;
                    } else if (cursor.getInt(0) != DishesStatus.ServeOfFood.getStatus()) {
                        isAllServe = false;
                        break;
                    } else {
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        }
        return isAllServe;
    }
}
