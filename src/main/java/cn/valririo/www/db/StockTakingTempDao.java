/*
 * Stages the counted items of a stock-taking in tempSummaryStockTaking, one row per product, and
 * answers the queries built on them: filtered and sorted cursors, stock totals, counts, pages, and
 * products not yet counted. A lazily created singleton caches a handle from ValririoDatabase that
 * createTable refreshes. clear either empties or creates the table, and it also clears the product
 * batch item table. insertItems and replaceAdjusts write rows inside transactions. Most reads join
 * the staged rows by productUid to product, the enabled base productUnitExchange, productUnit and
 * StockTakingProductBatchItem.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingItemAdjust;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StockTakingTempDao {
    /**
     * Single shared instance, built lazily under the synchronized getInstance.
     */
    private static StockTakingTempDao stockTakingTempDao;

    private SQLiteDatabase database;

    private StockTakingTempDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static StockTakingTempDao getInstance() {
        if (stockTakingTempDao == null) {
            stockTakingTempDao = new StockTakingTempDao();
        }
        return stockTakingTempDao;
    }

    public boolean createTable() {
        // Refreshes the cached handle, so every later call on this singleton uses the database
        // ValririoDatabase returns now.
        database = ValririoDatabase.getDatabase();

        // queryItems reads rows by position, so it depends on this column order, with _id at
        // position 0. UNIQUE(productUid) keeps one staged row per product.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "tempSummaryStockTaking" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "userId INTEGER," +
                "stockTakingId INTEGER," +
                "productUid BIGINT(19)," +
                "oldStock decimal(10,5)," +
                "newStock decimal(10,5)," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "losePrice decimal(10,5)," +
                "takingStock decimal(10,5)," +
                "takingStockUnitUid BIGINT(19)," +
                "UNIQUE(productUid)" +
                ");");
        return true;
    }

    /**
     * A product that is already staged is not inserted again because of UNIQUE(productUid), so its
     * existing row is kept. replaceAdjusts is the path that swaps rows out.
     */
    public synchronized void insertItem(SyncStockTakingItem item) {
        ContentValues updatevalues = new ContentValues();
        updatevalues.put("id", item.getId());
        updatevalues.put("userId", item.getUserId());
        updatevalues.put("stockTakingId", item.getStockTakingId());
        updatevalues.put("productUid", item.getProductUid());
        updatevalues.put("oldStock", NumberUtil2.formatDecimal(item.getOldStock()));
        updatevalues.put("newStock", NumberUtil2.formatDecimal(item.getNewStock()));
        updatevalues.put("buyPrice", NumberUtil2.formatDecimal(item.getBuyPrice()));
        updatevalues.put("sellPrice", NumberUtil2.formatDecimal(item.getSellPrice()));
        updatevalues.put("losePrice", NumberUtil2.formatDecimal(item.getLosePrice()));
        updatevalues.put("takingStock", NumberUtil2.formatDecimal(item.getTakingStock()));
        updatevalues.put("takingStockUnitUid", item.getTakingStockUnitUid());

        database.insert("tempSummaryStockTaking", null, updatevalues);
    }

    /**
     * Items and their batch items are written inside this one transaction. Batch items go through
     * StockTakingProductBatchItemDao.insertAll, and an item with a null or empty batch list skips
     * that call.
     */
    public synchronized void insertItems(SyncStockTakingItem[] items) {
        database.beginTransaction();
        for (SyncStockTakingItem item : items) {
            insertItem(item);

            List<SyncStockTakingProductBatchItem> productBatchItems = item.getProductBatchStockTakings();
            if (ListUtils.isNotEmpty(productBatchItems)) {
                StockTakingProductBatchItemDao.getInstance().insertAll(productBatchItems);
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * When the table does not exist it is created instead of emptied, so this works before
     * createTable has run. The batch item table is cleared in both cases.
     */
    public synchronized void clear() {
        if (ValririoDatabase.tableExists("tempSummaryStockTaking")) {
            database.delete("tempSummaryStockTaking", null, null);
        } else {
            createTable();
        }

        StockTakingProductBatchItemDao.getInstance().clear();
    }

    public ArrayList<SyncStockTakingItem> queryItems(String searchKeywords, String[] values) {
        ArrayList<SyncStockTakingItem> items = new ArrayList<>();

        // searchKeywords and values are passed as the selection and its arguments, and a null
        // selection returns every row. A null column list returns all columns in table order.
        Cursor c = database.query("tempSummaryStockTaking", null, searchKeywords, values, null, null, null);
        if (c == null) {
            return items;
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                SyncStockTakingItem item = new SyncStockTakingItem();
                // Positions follow createTable: 0 is _id and is skipped, 1 is id, and so on up to
                // 11, which is takingStockUnitUid. Adding or reordering columns there shifts every
                // index here.
                item.setId(c.getInt(1));
                item.setUserId(c.getInt(2));
                item.setStockTakingId(c.getString(3));
                item.setProductUid(c.getLong(4));
                item.setOldStock(NumberUtil2.parseDecimal(c.getString(5)));
                item.setNewStock(NumberUtil2.parseDecimal(c.getString(6)));
                item.setBuyPrice(NumberUtil2.parseDecimal(c.getString(7)));
                item.setSellPrice(NumberUtil2.parseDecimal(c.getString(8)));
                item.setLosePrice(NumberUtil2.parseDecimal(c.getString(9)));
                item.setTakingStock(NumberUtil2.parseDecimal(c.getString(10)));
                item.setTakingStockUnitUid(c.getLong(11));

                items.add(item);
                c.moveToNext();
            }
        }
        c.close();
        return items;
    }

    /**
     * 按查询类型与所选分类查询盘点数据
     *
     * @param type    2：全部已盘点商品；其他按原库存与实盘库存比较，0：相等，1：不等，3：小于，4：大于
     * @param sortWay 1：按盈亏金额绝对值降序，2：按盈亏金额绝对值升序，其他：按id升序
     * @param ids     分类uid，首个为-999时不按分类过滤
     */
    public Cursor queryStockTakingCursor(int type, int sortWay, long... ids) {
        StringBuilder categoryMsg = new StringBuilder(256);
        // A category filter is built only when ids has entries and the first one is not -999. For
        // example, {3, 7} gives " product.categoryUid IN ('3','7')". Null or empty ids leave the
        // filter empty.
        if (ids != null && ids.length > 0 && ids[0] != -999L) {
            categoryMsg.append(" product.categoryUid IN (");
            for (long categoryUid : ids) {
                categoryMsg.append("'");
                categoryMsg.append(categoryUid);
                categoryMsg.append("',");
            }
            categoryMsg.deleteCharAt(categoryMsg.length() - 1);
            categoryMsg.append(")");
        }

        //根据不同的类型得到数据库里的数据
        Cursor cursor = null;
        if (type == 2) {
            // Type 2 returns every staged product that keeps stock (noStock NULL or 0), whatever
            // its stock difference, in sst.id order, and sortWay is not used. With a category
            // filter the noStock test is wrapped in brackets, so its OR stays inside that test.
            // GROUP BY sst.productUid gives one row per product even when it has several batch
            // rows.
            cursor = database.query("tempSummaryStockTaking" + " sst JOIN product product ON sst.productUid=product.uid " +
                            "LEFT JOIN productUnitExchange ex ON (sst.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                            "LEFT JOIN " + "productUnit" + " pu ON pu.uid=ex.productUnitUid " +
                            "LEFT JOIN " + "StockTakingProductBatchItem" + " pbi ON sst.productUid=pbi.productUid ",
                    new String[]{"product.*, product.uid _id", "sst.newStock AS realStock", "sst.newStock updateStock",
                            "NULL AS remarks", "pu.uid productUnitUid", "pu.name productUnitName",
                            "sst.oldStock", "productBatchNo AS batchNo", "attribute1", "attribute2", "attribute4"},
                    (categoryMsg.length() == 0 ? " product.noStock IS NULL OR product.noStock == 0 " : categoryMsg.toString() + " AND (product.noStock IS NULL OR product.noStock == 0) "),
                    null, "sst.productUid", null, "sst.id" + " ASC", null);
            return cursor;
        }

        //原库存与实盘库存的比较方式
        String compare = "=";
        // Any type other than 0, 1, 3 or 4 keeps "=" and so gives the same rows as type 0.
        if (type == 0) {
            compare = "=";
        } else if (type == 1) {
            compare = "<>";
        } else if (type == 3) {
            compare = "<";
        } else if (type == 4) {
            compare = ">";
        }

        //排序方式
        String orderBy = "sst.id" + " ASC";
        if (sortWay == 1) {
            // realStock is the alias of sst.newStock, so the sort key is the size of the stock
            // change times the selling price. For example, newStock 8, oldStock 10 and sellPrice 3
            // give ABS(-2 * 3) = 6.
            orderBy = "ABS((realStock - " + "sst.oldStock" + ") * " + "product.sellPrice" + ") DESC";
        } else if (sortWay == 2) {
            orderBy = "ABS((realStock - " + "sst.oldStock" + ") * " + "product.sellPrice" + ") ASC";
        }

        // Keeps rows where sst.oldStock compared with realStock holds. For type 3, oldStock 5 and
        // newStock 7 pass because 5 < 7. Rows are grouped per product, and the open cursor is
        // returned for the caller to close.
        cursor = database.query("tempSummaryStockTaking" + " sst JOIN product ON sst.productUid=product.uid " +
                        "LEFT JOIN productUnitExchange ex ON (sst.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                        "LEFT JOIN " + "productUnit" + " pu ON pu.uid=ex.productUnitUid " +
                        "LEFT JOIN " + "StockTakingProductBatchItem" + " pbi ON sst.productUid=pbi.productUid ",
                new String[]{"product.*, product.uid AS _id", "sst.newStock AS realStock", "sst.newStock updateStock",
                        "NULL AS remarks", "pu.uid productUnitUid", "pu.name productUnitName",
                        "sst.oldStock", "productBatchNo AS batchNo", "product.attribute1", "product.attribute2", "product.attribute4"},
                " sst.oldStock " + compare + " realStock" + (categoryMsg.length() == 0 ? "" : " AND " + categoryMsg) + " AND (product.noStock IS NULL OR product.noStock == 0) ",
                null, "sst.productUid", null, orderBy, null);

        return cursor;
    }

    /**
     * Returns {sumRealStock, sumAllStock} over enabled products, with the same category and -999
     * rule as queryStockTakingCursor. The condition joins with " and " only when a category filter
     * is present.
     */
    public BigDecimal[] querySumStock(String tableName, Long... ids) {
        StringBuilder categoryMsg = new StringBuilder(256);
        if (ids != null && ids.length > 0 && ids[0] != -999L) {
            categoryMsg.append(" product.categoryUid IN (");
            for (long categoryUid : ids) {
                categoryMsg.append("'");
                categoryMsg.append(categoryUid);
                categoryMsg.append("',");
            }
            categoryMsg.deleteCharAt(categoryMsg.length() - 1);
            categoryMsg.append(")");

        }

        String selections = categoryMsg.toString();
        if (TextUtils.isEmpty(selections)) {
            selections += " product.enable = 1";
        } else {
            selections += " and product.enable = 1";
        }

        String field = "baseUnitStock";
        // For the adjust table the staged quantity is newStock; for any other table name the sum
        // reads that table's baseUnitStock column.
        if (tableName.equals("tempSummaryStockTakingAdjust")) {
            field = "newStock";
        }
        // product is the left side of the join, so every enabled product adds its stock to
        // sumAllStock, staged or not. Unstaged products contribute NULL to the first SUM, and SUM
        // skips NULL values.
        Cursor cursorNewStock = database.query("product" + " product LEFT JOIN " + tableName + " sst ON sst.productUid=product.uid",
                new String[]{"SUM(sst." + field + ") as sumRealStock", "SUM(" + "product.stock" + ") AS sumAllStock"}, selections, null, null, null, null, null);

        BigDecimal sumAllStock = BigDecimal.ZERO;
        BigDecimal sumRealStock = BigDecimal.ZERO;
        if (cursorNewStock != null) {
            // An aggregate query with no GROUP BY yields exactly one row, so moving to the first
            // row positions on the totals.
            cursorNewStock.moveToFirst();

            int sumAllStockIndex = cursorNewStock.getColumnIndex("sumAllStock");
            if (sumAllStockIndex > -1) {
                sumAllStock = NumberUtil2.parseDecimal(cursorNewStock.getString(sumAllStockIndex));
            }
            int sumRealStockIndex = cursorNewStock.getColumnIndex("sumRealStock");
            if (sumRealStockIndex != -1) {
                sumRealStock = NumberUtil2.parseDecimal(cursorNewStock.getString(sumRealStockIndex));
            }
            cursorNewStock.close();

        }

        return new BigDecimal[]{sumRealStock, sumAllStock};
    }

    /**
     * Counts by running queryStockTakingCursor with sortWay 0 and taking its row count, so the
     * type and category rules match that method and each product counts once.
     */
    public long countProducts(int type, long... categoryUids) {
        long count = 0;
        Cursor cursor = queryStockTakingCursor(type, 0, categoryUids);
        if (cursor == null) {
            return 0;
        }

        count = cursor.getCount();
        cursor.close();

        return count;
    }

    public long countByType(int type) {
        // The cast passes a null array, so queryStockTakingCursor applies no category filter.
        return countProducts(type, (long[]) null);
    }

    /**
     * Returns enabled products that keep stock and have no row in tempSummaryStockTaking.
     * excludeSyncedProducts also requires product.stock > 0. An empty list means no category
     * filter, and ids are unquoted here, so [3, 7] gives " AND product.categoryUid IN(3,7) ".
     */
    public Cursor queryProductsNotCounted(List<Long> categoryUids, boolean excludeSyncedProducts) {
        StringBuilder categories = new StringBuilder(256);
        if (categoryUids.size() > 0) {
            categories.append(" AND product.categoryUid IN(");
            for (long categoryUid : categoryUids) {
                categories.append(categoryUid);
                categories.append(",");
            }
            categories.deleteCharAt(categories.length() - 1);
            categories.append(") ");
        }

        String excludeSyncedProductsClause = excludeSyncedProducts ? "AND product.stock > 0" : "";

        Cursor cursor = database.query("product", new String[]{"product" + ".*, product.uid _id"}, "product.enable=1 " + excludeSyncedProductsClause + " AND (" + "product" + "." + "noStock" + " IS NULL OR " + "product" + "." + "noStock" + " == 0) " + " "
                + " " + (categories.length() > 0 ? categories.toString() : "") + "AND product.uid NOT IN" + " (SELECT productUid FROM " + "tempSummaryStockTaking" + ")", null, null, null, null, null);

        return cursor;
    }

    public List<SdkProductCK> queryPage(long rowCount, long offset) {
        List<SdkProductCK> products = new LinkedList<>();

        // The limit uses SQLite's "offset,count" form. With offset 20 and rowCount 10 it is
        // "20,10": 20 rows are skipped and the next 10 are returned. Batch items are not joined
        // here.
        Cursor cursor = database.query("tempSummaryStockTaking" + " sst JOIN product product ON sst.productUid=product.uid " +
                        "LEFT JOIN productUnitExchange ex ON (sst.productUid=ex.productUid AND ex.isBase=1 AND ex.enable=1) " +
                        "LEFT JOIN " + "productUnit" + " pu ON pu.uid=ex.productUnitUid",
                new String[]{"product.*, product.uid _id", "sst.newStock updateStock", "NULL AS remarks", "pu.uid productUnitUid", "pu.name productUnitName"}, null, null, null, null, null, offset + "," + rowCount);

        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // ProductDao builds the product from the joined row. Its quantity then becomes the
                // staged newStock, its unit becomes the base unit, and remarks is always null from
                // NULL AS remarks. Each product is then converted with productConvert2Ck(null,
                // null).
                Product product = ProductDao.getInstance().readPosProduct(cursor);
                BigDecimal qty = NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("updateStock")));
                product.setQty(qty);
                product.setProductUnitName(cursor.getString(cursor.getColumnIndex("productUnitName")));
                product.setProductUnitUid(cursor.getLong(cursor.getColumnIndex("productUnitUid")));
                product.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
                products.add(product.productConvert2Ck(null, null));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return products;
    }

    /**
     * Null or empty input does nothing. Otherwise it builds an IN list of product uids, so uids 5
     * and 9 give "(5,9)".
     */
    public void replaceAdjusts(SyncStockTakingItemAdjust[] adjusts) {
        if (adjusts == null || adjusts.length == 0) {
            return;
        }

        StringBuilder builder = new StringBuilder(10001);
        builder.append("(");
        for (SyncStockTakingItemAdjust adjust : adjusts) {
            builder.append(adjust.getProductUid());
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");

        // The delete must come before the inserts, because UNIQUE(productUid) would stop an
        // adjusted product that is still staged from being written again. The delete runs before
        // the transaction opens.
        database.delete("tempSummaryStockTaking", "productUid" + " IN " + builder, null);

        database.beginTransaction();
        for (SyncStockTakingItemAdjust adjust : adjusts) {
            // id and userId are not written, so these rows hold NULL in both columns.
            ContentValues values = new ContentValues();
            values.put("stockTakingId", adjust.getStockTakingId());
            values.put("productUid", adjust.getProductUid());
            values.put("oldStock", NumberUtil2.formatDecimal(adjust.getOldStock()));
            values.put("newStock", NumberUtil2.formatDecimal(adjust.getNewStock()));
            values.put("buyPrice", NumberUtil2.toDecimalString(adjust.getBuyPrice()));
            values.put("sellPrice", NumberUtil2.toDecimalString(adjust.getSellPrice()));
            values.put("losePrice", NumberUtil2.toDecimalString(adjust.getLosePrice()));
            values.put("takingStock", NumberUtil2.formatDecimal(adjust.getTakingStock()));
            values.put("takingStockUnitUid", adjust.getTakingStockUnitUid());

            database.insert("tempSummaryStockTaking", null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
