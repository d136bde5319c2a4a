/*
 * Keeps per-product stock-count rows in the product_check table and answers the queries built on
 * them. Each row copies a product snapshot plus the counted quantity (updateStock), its unit,
 * remarks, adjust and reset flags, and the plan and participant it belongs to; rows whose planUid
 * and participantUid are NULL or 0 form a separate, unplanned set. Writes go through replaceCheck,
 * which deletes the matching row before inserting, and then clears the product's productSellAdjust
 * entry. Reads either rebuild objects by fixed column position, which ties readProduct and
 * readProductCheck to the CREATE TABLE column order, or return cursors from joins. Those joins
 * convert counted quantities to base units via productUnitExchange, compare them with book stock,
 * or list products a plan has not covered yet.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkStockTakingItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>标题: 数据库表操作类</p>
 */
public class ProductCheckDao extends BaseTable {
    /**
     * Projection for plain check rows: "id _id" supplies the _id column Android cursor adapters
     * expect, and the row's own stock is exposed as oldStock.
     */
    public static final String[] checkColumns = new String[]{"planUid", "participantUid", "uid", "barcode", "name", "updateStock", "remarks", "productUnitUid", "productUnitName", "id _id", "attribute1", "attribute2", "stock AS oldStock", "attribute4"};
    /**
     * Projection that needs aliases pc, sst, ex and pu in the FROM clause. realStock is the
     * counted quantity in base units: updateStock itself when no unit is set (NULL or 0),
     * otherwise updateStock times the exchange quantity, so 3 units at exchangeQuantity 12 give
     * 36.
     */
    public static final String[] checkProductColumns = new String[]{"planUid", "participantUid", "pc.uid", "barcode", "pc.name", "updateStock", "remarks", "pc.productUnitUid", "pc.productUnitName", "pc.id AS _id", "attribute1", "attribute2", "sst.newStock AS oldStock", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock", "pu.name AS baseUnitName"};
    /**
     * Projection for queryCheckWithBatch: when a batch row (bsi.productBatchNo) exists, its taking
     * stock, unit and unit name replace the check's own values. oldStock is the batch's current
     * stock, or pc.stock when there is none. realStock multiplies the taking quantity by
     * ex.exchangeQuantity, or by 1 when no exchange row matched, so 4 at exchangeQuantity 10 gives
     * 40.
     */
    public static final String[] checkBatchColumns = new String[]{"planUid", "pc.participantUid", "pc.uid", "barcode", "pc.name", "(CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) AS updateStock", "pc.remarks", "(CASE WHEN productBatchNo IS NOT NULL THEN takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid", "(CASE WHEN productBatchNo IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName", "pc.id AS _id", "attribute1", "attribute2", "(CASE WHEN pb.currentStock IS NOT NULL THEN pb.currentStock ELSE pc.stock END) AS oldStock", "((CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock", "pu2.name AS baseUnitName", "bsi.productBatchNo AS batchNo", "attribute5"};
    /**
     * Projection for queryCheckWithSummary: like checkBatchColumns, but oldStock comes from
     * bsi.newStock, falling back to the StockTakingProductBatchItem row's newStock. It also needs
     * the joins that queryCheckWithSummary adds.
     */
    public static final String[] checkSummaryColumns = new String[]{"planUid", "pc.participantUid", "pc.uid", "barcode", "pc.name", "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) AS updateStock", "pc.remarks", "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid", "(CASE WHEN pu.name IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName", "pc.id AS _id", "attribute1", "attribute2", "(CASE WHEN bsi.newStock IS NOT NULL THEN bsi.newStock ELSE item.newStock END) AS oldStock", "((CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock", "pu2.name AS baseUnitName", "bsi.productBatchNo AS batchNo", "attribute5"};
    /**
     * Lazily created shared instance; getInstance is synchronized, so only one is built even when
     * threads race.
     */
    private static ProductCheckDao instance;
    CategoryDao categoryDao;
    /**
     * LEFT JOIN of batch stock items onto a check row matched by product, plan and participant; it
     * expects product_check to be aliased pc, and one check row can yield one joined row per
     * batch.
     */
    private String batchJoin;
    /**
     * Batch lookup keyed on bsi.productBatchNo, so it has to be appended after batchJoin, which
     * introduces the bsi alias.
     */
    private String productBatchJoin;
    /**
     * Join chain for the queryBy* methods, written against alias tpc: ex/pu give the enabled base
     * unit and its name, ex2 the exchange row for the unit actually entered, pbi the batch items,
     * and tpsc the plan's stock snapshot.
     */
    private String checkJoin;

    /**
     * Private, so callers go through getInstance; it fixes the table name and grabs the shared
     * category DAO and database handle.
     */
    private ProductCheckDao() {
        tableName = "product_check";
        categoryDao = CategoryDao.getInstance();
        // The join fragments are kept as fields so that several query methods can concatenate the
        // same text; the order of concatenation matters, because later fragments refer to aliases
        // that earlier ones define.
        batchJoin = " LEFT JOIN StockTakingPlanProductBatchStockItem bsi ON (pc.uid=bsi.productUid AND pc.planUid=bsi.stockTakingPlanUid AND pc.participantUid=bsi.participantUid) ";
        productBatchJoin = " LEFT JOIN productBatch pb ON (pc.uid=pb.productUid AND bsi.productBatchNo=pb.batchNo) ";
        checkJoin = " LEFT JOIN productUnitExchange ex ON (tpc.uid=ex.productUid AND ex.isBase=1 AND ex.enable=1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid " +
                "LEFT JOIN productUnitExchange ex2 ON (tpc.uid=ex2.productUid AND tpc.productUnitUid=ex2.productUnitUid) " +
                "LEFT JOIN StockTakingProductBatchItem pbi ON tpc.uid=pbi.productUid " +
                " LEFT JOIN productStocksCheck tpsc ON (tpc.planUid=tpsc.planUid AND tpc.uid=tpsc.productUid) ";
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static ProductCheckDao getInstance() {
        if (instance == null) {
            instance = new ProductCheckDao();
        }
        return instance;
    }

    /**
     * Creates the table and its uid index if absent and always returns false, so the return value
     * does not signal whether anything was created.
     */
    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Column order here is what readProduct and readProductCheck index by position:
        // supplierUid is 27, syncUid 28, updateStock 29, productUnitUid 32, adjustType 42 and
        // stockReset 43. Inserting or reordering a column shifts all of these. The UNIQUE key
        // spans syncUid, uid, planUid and participantUid.
        database.execSQL("CREATE TABLE IF NOT EXISTS product_check (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER," +
                "name TEXT,barcode TEXT,buyPrice decimal(10,5),sellPrice decimal(10,5)," +
                "stock decimal(10,5),maxStock decimal(10,5),minStock decimal(10,5),pinyin TEXT,sellPrice2 decimal(10,5),customerPrice TEXT,productionDate TEXT," +
                "shelfLife INTEGER,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,isPoint INTEGER," +
                "isCustomerDiscount INTEGER,enable INTEGER,description TEXT,createdDatetime TEXT," +
                "updatedDatetime TEXT,isGift INTEGER," +
                "uid INTEGER,categoryUid INTEGER,supplierUid INTEGER,syncUid INTEGER,updateStock TEXT,remarks TEXT," +
                "iscaseproduct INTEGER,productUnitUid INTEGER,productUnitName TEXT," +
                "planUid BIGINT(19) DEFAULT NULL,participantUid BIGINT(19) DEFAULT NULL," +
                "attribute5 TEXT,attribute6 TEXT,attribute7 TEXT,attribute8 TEXT,attribute9 TEXT,attribute10 TEXT," +
                "adjustType TINYINT DEFAULT 0," +
                "stockReset TINYINT DEFAULT 0," +
                "UNIQUE(syncUid, uid, planUid, participantUid));");
        // Indexes uid because most joins and NOT IN subqueries in this class look check rows up by
        // product uid.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `product_check` (`uid`);");

        // Fixed false regardless of the outcome of the two statements.
        return false;
    }

    /**
     * Flattens the product snapshot and the check fields into one row. Prices and stock go in as
     * decimal strings via NumberUtil2, matching the parseDecimal reads in readProduct. Duplicates
     * are handled by replaceCheck deleting first, not here.
     */
    public synchronized void insertCheck(SdkProductCK productCheck) {
        ContentValues contentValues = new ContentValues();

        SdkProduct p = productCheck.getSdkProduct();
        contentValues.put("userId", 0);
        contentValues.put("name", p.getName());
        contentValues.put("barcode", p.getBarcode());
        // Monetary and quantity columns are stored as text produced by
        // NumberUtil2.toDecimalString; SQL arithmetic on them elsewhere relies on SQLite's numeric
        // affinity for decimal columns.
        contentValues.put("buyPrice", NumberUtil2.toDecimalString(p.getBuyPrice()));
        contentValues.put("sellPrice", NumberUtil2.toDecimalString(p.getSellPrice()));
        contentValues.put("stock", NumberUtil2.toDecimalString(p.getStock()));
        contentValues.put("maxStock", NumberUtil2.toDecimalString(p.getMaxStock()));
        contentValues.put("minStock", NumberUtil2.toDecimalString(p.getMinStock()));
        contentValues.put("pinyin", p.getPinyin());
        contentValues.put("sellPrice2", NumberUtil2.toDecimalString(p.getSellPrice2()));
        contentValues.put("customerPrice", NumberUtil2.toDecimalString(p.getCustomerPrice()));
        contentValues.put("productionDate", p.getProductionDate());
        contentValues.put("shelfLife", p.getShelfLife());
        contentValues.put("attribute1", p.getAttribute1());
        contentValues.put("attribute2", p.getAttribute2());
        contentValues.put("attribute3", p.getAttribute3());
        contentValues.put("attribute4", p.getAttribute4());
        contentValues.put("isPoint", p.getIsPoint());
        contentValues.put("isCustomerDiscount", p.getIsCustomerDiscount());
        contentValues.put("enable", p.getEnable());
        contentValues.put("description", p.getDescription());
        contentValues.put("createdDatetime", p.getCreatedDatetime());
        // updatedDatetime records the insert time, not the product's own update time;
        // createdDatetime is copied from the product.
        contentValues.put("updatedDatetime", DateUtil.getDateTimeStr());
        contentValues.put("isGift", p.getIsGift());

        contentValues.put("uid", p.getUid());
        // A missing category or supplier is stored as 0; readProduct then finds no category with
        // uid 0 and falls back to a default one.
        contentValues.put("categoryUid", p.getSdkCategory() == null ? 0 : p.getSdkCategory().getUid());
        contentValues.put("supplierUid", p.getSdkSupplier() != null ? p.getSdkSupplier().getUid() : 0);
        contentValues.put("syncUid", productCheck.getSyncUid());
        // updateStock is written only when present, so a check without a count keeps the column
        // NULL and the realStock expressions evaluate to NULL for it.
        if (productCheck.getUpdateStock() != null) {
            contentValues.put("updateStock", NumberUtil2.toDecimalString(productCheck.getUpdateStock()));
        }
        contentValues.put("remarks", productCheck.getRemarks());
        contentValues.put("iscaseproduct", p.getIsCaseProduct());
        contentValues.put("productUnitUid", productCheck.getProductUnitUid());
        contentValues.put("productUnitName", productCheck.getProductUnitName());

        contentValues.put("planUid", productCheck.getPlanUid());
        contentValues.put("participantUid", productCheck.getParticipantUid());

        contentValues.put("attribute5", p.getAttribute5());
        contentValues.put("attribute6", p.getAttribute6());
        contentValues.put("attribute7", p.getAttribute7());
        contentValues.put("attribute8", p.getAttribute8());
        contentValues.put("attribute9", p.getAttribute9());
        contentValues.put("attribute10", p.getAttribute10());
        contentValues.put("adjustType", productCheck.getAdjustType());
        contentValues.put("stockReset", productCheck.getStockReset());

        // The insert result is ignored; with the UNIQUE constraint, a duplicate planned row would
        // not be stored, which is why replaceCheck deletes first.
        database.insert(tableName, null, contentValues);
    }

    /**
     * Thin wrapper whose selection and args go straight to delete, so a null selection removes
     * every row in the table.
     */
    public synchronized void deleteChecks(String selection, String[] selectionArgs) {
        database.delete(tableName, selection, selectionArgs);
    }

    /**
     * Rebuilds an SdkProduct purely by column position, so the cursor must return the full
     * product_check row in CREATE TABLE order, which queryChecks and queryProducts get by passing
     * null columns. Reads advance startIndex in step with that order; the skipped positions are
     * the check-only columns handled by readProductCheck.
     */
    private SdkProduct readProduct(Cursor cursor) {
        int startIndex = 0;
        // The first two reads take the id and userId columns (positions 0 and 1); the product uid
        // actually used is read again from position 25 below.
        long userUid = cursor.getLong(startIndex++);
        long uid = cursor.getLong(startIndex++);
        String name = cursor.getString(startIndex++);
        String barcode = cursor.getString(startIndex++);
        BigDecimal buyPrice = NumberUtil2.parseDecimal(cursor.getString(startIndex++));
        BigDecimal sellPrice = NumberUtil2.parseDecimal(cursor.getString(startIndex++));
        BigDecimal stock = NumberUtil2.parseDecimal(cursor.getString(startIndex++));
        BigDecimal maxStock = NumberUtil2.parseDecimal(cursor.getString(startIndex++));
        BigDecimal minStock = NumberUtil2.parseDecimal(cursor.getString(startIndex++));
        String pinyin = cursor.getString(startIndex++);
        BigDecimal sellPrice2 = NumberUtil2.parseDecimal(cursor.getString(startIndex++));
        BigDecimal customerPrice = NumberUtil2.parseDecimal(cursor.getString(startIndex++));
        String productionDate = cursor.getString(startIndex++);
        int shelfLife = cursor.getInt(startIndex++);
        String attribute1 = cursor.getString(startIndex++);
        String attribute2 = cursor.getString(startIndex++);
        String attribute3 = cursor.getString(startIndex++);
        String attribute4 = cursor.getString(startIndex++);
        // isPoint keeps NULL as null instead of getInt's 0, so startIndex is advanced separately
        // after the null test.
        Integer isPoint = cursor.isNull(startIndex) ? null : cursor.getInt(startIndex);
        startIndex++;
        int isCustomerDiscount = cursor.getInt(startIndex++);
        int enable = cursor.getInt(startIndex++);
        String description = cursor.getString(startIndex++);
        String createdDatetime = cursor.getString(startIndex++);
        String updatedDatetime = cursor.getString(startIndex++);
        int isGift = cursor.getInt(startIndex++);

        // Position 25 is the uid column; this overwrites the value read from position 1.
        uid = cursor.getLong(startIndex++);
        long categoryUid = cursor.getLong(startIndex++);

        // The eight skips below keep startIndex aligned across positions 27–30 and 32–35 so that
        // attribute5 lands at position 36.
        startIndex++; // supplierUid 不用
        startIndex++; // syncUid 不用
        startIndex++; // updateStock 不用
        startIndex++; // remarks 不用

        int isCaseProduct = cursor.getInt(startIndex++); // isCaseProduct

        startIndex++; // productUnitUid 不用
        startIndex++; // productUnitName 不用

        startIndex++; // planUid 不用
        startIndex++; // participantUid 不用

        String attribute5 = cursor.getString(startIndex++);
        String attribute6 = cursor.getString(startIndex++);
        String attribute7 = cursor.getString(startIndex++);
        String attribute8 = cursor.getString(startIndex++);
        String attribute9 = cursor.getString(startIndex++);
        String attribute10 = cursor.getString(startIndex++);

        // One category lookup per row; when the category table has no match, a default category
        // carrying the stored uid is built so the product still has a non-null category.
        List<SdkCategory> categories = categoryDao.queryCategories("uid=?", new String[]{"" + categoryUid});
        SdkCategory sdkCategory;
        if (categories.size() > 0) {
            sdkCategory = categories.get(0);
        } else {
            sdkCategory = CurrencyConfig.createDefaultCategory();
            sdkCategory.setUid(categoryUid);
        }

        SdkProduct product = new SdkProduct(uid, sdkCategory, null, null, name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice,
                productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);
        product.setCategoryUid(categoryUid);
        product.setIsCaseProduct(isCaseProduct);
        product.setAttribute5(attribute5);
        product.setAttribute6(attribute6);
        product.setAttribute7(attribute7);
        product.setAttribute8(attribute8);
        product.setAttribute9(attribute9);
        product.setAttribute10(attribute10);

        return product;
    }

    /**
     * Reads full rows (null columns) with SQLite's "offset,count" limit, so begin 20 and num 10
     * skip 20 rows and return the next 10. Each row goes through readProductCheck, and the cursor
     * is closed after the loop; an empty result gives an empty list.
     */
    public List<SdkProductCK> queryChecks(String selection, String[] selectionArgs, long num, long begin) {
        List<SdkProductCK> products = new LinkedList<>();

        // No ORDER BY, so the paging order is whatever SQLite returns for the selection.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null, begin + "," + num);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProductCK product = readProductCheck(cursor);
                    products.add(product);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return products;
    }

    /**
     * Builds the product part through readProduct, then picks the check fields by fixed positions
     * 28–43 from the same full-row cursor. stockReset is read as text here but as an int in
     * queryProducts. The unit name is stored in both updateUnitName and productUnitName.
     */
    public SdkProductCK readProductCheck(Cursor cursor) {
        SdkProduct product = readProduct(cursor);
        // supplierUid is read but not passed on; the product snapshot leaves its supplier null.
        long supplierUid = cursor.getLong(27); // supplierUid
        long syncUid = cursor.getLong(28); // syncUid
        String updateStockStr = cursor.getString(29); // updateStock
        AppLog.printLong("XXXXXX updateStockStr = " + updateStockStr);
        BigDecimal updateStock = NumberUtil2.parseDecimal(updateStockStr);
        AppLog.printLong("XXXXXX updateStock = " + updateStock);
        String remarks = cursor.getString(30); // remarks
        long productUnitUid = cursor.getLong(32); // productUnitUid
        String productUnitName2 = cursor.getString(33); // productUnitName
        long planUid = cursor.getLong(34); // planUid
        long participantUid = cursor.getLong(35); // participantUid
        int adjustType = cursor.getInt(42);
        String stockReset = cursor.getString(43);

        SdkProductCK productCheck = new SdkProductCK(product, syncUid);
        productCheck.setUpdateStock(updateStock);
        productCheck.setRemarks(remarks);
        productCheck.setProductUnitUid(productUnitUid);
        productCheck.setUpdateUnitName(productUnitName2);
        productCheck.setProductUnitName(productUnitName2);
        productCheck.setPlanUid(planUid);
        productCheck.setParticipantUid(participantUid);
        productCheck.setAdjustType(adjustType);
        productCheck.setStockReset(stockReset);

        return productCheck;
    }

    /**
     * Effectively unpaged: offset 0 with a cap of 100000 rows.
     */
    public List<SdkProductCK> queryAllChecks(String selection, String[] selectionArgs) {
        return queryChecks(selection, selectionArgs, 100000, 0);
    }

    /**
     * Same full-row paging as queryChecks, but each row becomes a Product carrying the counted
     * quantity, with oldStock and flag taken from the adjustType and stockReset columns.
     */
    public List<Product> queryProducts(String selection, String[] selectionArgs, long num, long begin) {
        List<Product> products = new LinkedList<>();

        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null, begin + "," + num);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProduct psProduct = readProduct(cursor);// 商品
                    long supplierUid = cursor.getLong(27); // supplierUid
                    long syncUid = cursor.getLong(28); // syncUid
                    String updateStockStr = cursor.getString(29); // updateStock
                    AppLog.printLong("XXXXXX updateStockStr = " + updateStockStr);
                    BigDecimal updateStock = NumberUtil2.parseDecimal(updateStockStr);
                    AppLog.printLong("XXXXXX updateStock = " + updateStock);
                    String remarks = cursor.getString(30); // remarks
                    long productUnitUid = cursor.getLong(32); // productUnitUid
                    String productUnitName2 = cursor.getString(33); // productUnitName
                    int adjustType = cursor.getInt(42);
                    int stockReset = cursor.getInt(43);

                    Product product = new Product(psProduct, updateStock);
                    product.setRemarks(remarks);
                    product.setProductUnitUid(productUnitUid);
                    product.setProductUnitName(productUnitName2);
                    // adjustType 1 clears oldStock; any other value exposes the snapshot's stock
                    // as the old stock.
                    if (adjustType == 1) {
                        product.setOldStock(null);
                    } else {
                        product.setOldStock(psProduct.getStock());
                    }
                    // The stockReset column (position 43) becomes the product's flag.
                    product.setFlag(stockReset);

                    products.add(product);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return products;
    }

    /**
     * Upsert by delete-then-insert under the instance lock. An unplanned check (planUid null or 0)
     * replaces rows with the same syncUid and product uid whose plan and participant are NULL or
     * 0. A planned check replaces the row with the same syncUid, plan, participant and product
     * uid. Afterwards the product's entry in ProductSellAdjustTable is deleted.
     */
    public synchronized void replaceCheck(SdkProductCK check) {
        Long planUid = check.getPlanUid();
        Long participantUid = check.getParticipantUid();

        // Both NULL and 0 mean "no plan". SQLite treats NULLs as distinct in UNIQUE keys, so
        // without this delete, unplanned rows for the same product would accumulate instead of
        // conflicting.
        if (planUid == null || planUid == 0) {
            deleteChecks("syncUid=? AND uid=?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"" + check.getSyncUid(), "" + check.getSdkProduct().getUid()});
            insertCheck(check);
        } else {
            deleteChecks("syncUid=? AND planUid=? AND participantUid=? AND uid=?", new String[]{"" + check.getSyncUid(), "" + planUid, "" + participantUid, "" + check.getSdkProduct().getUid()});
            insertCheck(check);
        }

        // Runs after either branch, so saving any count drops the product's sell-adjust entry that
        // queryWithFilter and queryRemainStock* would otherwise prefer over updateStock.
        ProductSellAdjustTable.INSTANCE.delete(check.getSdkProduct().getUid());
    }

    /**
     * Converts the Product to an SdkProductCK for the given plan and participant and stores it
     * through replaceCheck, so the same replace and adjust-clearing rules apply.
     */
    public synchronized void replaceFromProduct(Product product, Long planUid, Long participantUid) {
        SdkProductCK productCK = product.productConvert2Ck(planUid, participantUid);
        replaceCheck(productCK);
    }

    /**
     * Returns an open cursor over checkColumns, newest id first; the caller must close it.
     */
    public Cursor queryCheckRecords(String selection, String[] selectionArgs) {
        return database.query(tableName, checkColumns, selection, selectionArgs, null, null, "id DESC");
    }

    /**
     * Each check row fans out to one row per matching batch item. ex joins the exchange row for
     * whichever unit was counted (the batch unit when a batch exists, else the check's unit); pu
     * names the batch unit only; ex2/pu2 give the enabled base unit. The caller owns and closes
     * the cursor.
     */
    public Cursor queryCheckWithBatch(String selection, String[] selectionArgs) {
        return database.query(tableName + " pc" + batchJoin + productBatchJoin +
                        " LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid  AND (CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE pc.productUnitUid END)=ex.productUnitUid)" +
                        " LEFT JOIN productUnit pu ON (pu.uid=(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE NULL END)) " +
                        "LEFT JOIN productUnitExchange ex2 ON (pc.uid=ex2.productUid AND ex2.isBase=1 AND ex2.enable=1) " +
                        "LEFT JOIN productUnit pu2 ON (pu2.uid=ex2.productUnitUid)",
                checkBatchColumns, selection, selectionArgs, null, null, "pc.id DESC");
    }

    /**
     * Like queryCheckWithBatch, plus tempSummaryStockTaking and StockTakingProductBatchItem joins
     * that checkSummaryColumns reads its oldStock from; selection may use any of these aliases.
     */
    public Cursor queryCheckWithSummary(String selection, String[] selectionArgs) {
        return database.query(tableName + " pc" + " LEFT JOIN tempSummaryStockTaking sst ON pc.uid=sst.productUid" + batchJoin + productBatchJoin +
                        " LEFT JOIN StockTakingProductBatchItem item  ON (bsi.productUid=item.productUid AND bsi.productBatchNo=item.productBatchNo)" +
                        " LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid  AND (CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE pc.productUnitUid END)=ex.productUnitUid)" +
                        " LEFT JOIN productUnit pu ON (pu.uid=(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE NULL END)) " +
                        "LEFT JOIN productUnitExchange ex2 ON (pc.uid=ex2.productUid AND ex2.isBase=1 AND ex2.enable=1) " +
                        "LEFT JOIN productUnit pu2 ON (pu2.uid=ex2.productUnitUid)",
                checkSummaryColumns, selection, selectionArgs, null, null, "pc.id DESC");
    }

    /**
     * Builds the FROM, columns, WHERE and args for one category (sync) of checks. sync -999
     * selects rows whose syncUid is not -1 instead of equal to sync. A non-zero planUid limits
     * rows to that plan and participant, otherwise to unplanned rows. type picks the comparison of
     * book stock against realStock.
     */
    public TableQuery buildCheckQuery(long sync, Long planUid, Long participantUid, int type, String keyword) {
        // syncUid
        String[] syncUidSelectionArgs;

        // Default filter for unplanned rows, bound to no arguments, so in that branch the args
        // array holds only the syncUid value.
        String append = " AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ";
        if (planUid != null && planUid != 0) {
            // For planned queries the arg order is syncUid, planUid, participantUid, matching the
            // placeholder order "syncUid=? AND planUid=? AND participantUid=?".
            if (sync == -999) {
                syncUidSelectionArgs = new String[]{"-1", "" + planUid, "" + participantUid};
            } else {
                syncUidSelectionArgs = new String[]{"" + sync, "" + planUid, "" + participantUid};
            }

            // participantUid is bound as text, so a null participant becomes the string "null" in
            // the args.
            append = " AND planUid=? AND participantUid=? ";
        } else {
            if (sync == -999) {
                syncUidSelectionArgs = new String[]{"-1"};
            } else {
                syncUidSelectionArgs = new String[]{"" + sync};
            }
        }

        String kWSelection = buildKeywordFilter("pc", keyword);
        TableQuery tq = new TableQuery();
        // type 2 lists checks without comparing stock and returns NULL as realStock.
        if (type == 2) {
            tq.setTable(tableName + " pc");
            tq.setColumns(new String[]{"pc.*, pc.uid _id, NULL AS realStock"});

            // The keyword filter is appended as inline SQL text, not as arguments; it starts with
            // " AND", so it can follow the selection directly.
            if (sync != -999) {
                tq.setSelection("syncUid=? " + append + kWSelection);
            } else {
                tq.setSelection("syncUid<>? " + append + kWSelection);
            }

            tq.setSelectionArgs(syncUidSelectionArgs);
        } else {
            // result
            String ope = "=";
            // Maps type to the operator used in "pc.stock <op> realStock": 0 equal, 1 different, 3
            // book stock below the count, 4 above it; any other value falls back to "=".
            if (type == 0) {
                ope = "=";
            } else if (type == 1) {
                ope = "<>";
            } else if (type == 3) {
                ope = "<";
            } else if (type == 4) {
                ope = ">";
            }

            // The exchange join matches the unit the count was entered in. When a unit is set but
            // no exchange row matches, realStock is NULL, the comparison is NULL and the row is
            // left out for every operator.
            tq.setTable(tableName + " pc LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid)");
            tq.setColumns(new String[]{"pc.*, pc.uid _id", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock"});

            if (sync != -999) {
                // The WHERE clause refers to the realStock alias from the column list, which
                // SQLite resolves. Example: updateStock 3 at exchangeQuantity 12 gives realStock
                // 36, and with type 3 a row with stock 30 matches because 30 < 36.
                tq.setSelection("syncUid=? " + append + " AND pc.stock " + ope + " realStock" + kWSelection);
            } else {
                tq.setSelection("syncUid<>? " + append + " AND pc.stock " + ope + " realStock" + kWSelection);
            }

            tq.setSelectionArgs(syncUidSelectionArgs);
        }
        return tq;
    }

    /**
     * Runs buildCheckQuery with no keyword and returns the open cursor for the caller to close.
     */
    public Cursor queryCheckCursor(long sync, Long planUid, Long participantUid, int type) {
        TableQuery tq = buildCheckQuery(sync, planUid, participantUid, type, null);
        Cursor cursor = tq.query(database);

        return cursor;
    }

    /**
     * Counts rows by materialising the cursor and closing it; 0 when no cursor comes back.
     */
    public int countCheck(long sync, Long planUid, Long participantUid, int type) {
        Cursor cursor = queryCheckCursor(sync, planUid, participantUid, type);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Returns {row count, sum of updateStock} for the same filter as buildCheckQuery. The sum adds
     * raw updateStock values as entered, without unit conversion.
     */
    public BigDecimal[] sumCheck(long sync, Long planUid, Long participantUid, int type, String keyword) {
        BigDecimal[] summary = {BigDecimal.ZERO, BigDecimal.ZERO};
        TableQuery tq = buildCheckQuery(sync, planUid, participantUid, type, keyword);
        Cursor c = tq.query(database);
        if (c != null) {
            // The first pass runs the filtered query only to count its rows.
            summary[0] = new BigDecimal(c.getCount());
            c.close();
        }

        // The TableQuery is reused with SUM columns. For types other than 2, the realStock
        // expression must stay in the column list because the WHERE clause compares pc.stock
        // against that alias.
        tq.setColumns(type == 2 ? new String[]{"SUM(updateStock) AS allStock"}
                : new String[]{"SUM(updateStock) AS allStock", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock"});
        c = tq.query(database);
        if (c != null) {
            if (c.moveToFirst()) {
                int index = c.getColumnIndex("allStock");
                if (index > -1) {
                    // Reads the aggregate by name from the first row; if the column is not found,
                    // the sum stays zero.
                    summary[1] = NumberUtil2.parseDecimal(c.getString(index));
                }
            }
            c.close();
        }

        return summary;
    }

    /**
     * Same as sumCheck without a keyword filter.
     */
    public BigDecimal[] sumCheckAll(long sync, Long planUid, Long participantUid, int type) {
        return sumCheck(sync, planUid, participantUid, type, null);
    }

    /**
     * Pages check rows into stock-taking items. Cursor positions are fixed by the column list: 0
     * uid, 1 updateStock, 2 remarks, 3 unit uid, 5 realStock. newStock is therefore the base-unit
     * quantity, and takingStock is the quantity in the entered unit.
     */
    public List<SdkStockTakingItem> queryStockItems(String selection, String[] selectionArgs, long num, long begin) {
        List<SdkStockTakingItem> products = new LinkedList<>();

        Cursor cursor = database.query(tableName + " pc LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid)",
                new String[]{"pc.uid", "updateStock", "remarks", "pc.productUnitUid AS productUnitUid",
                        "pc.productUnitName AS productUnitName", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS " + "realStock"},
                selection, selectionArgs, null, null, null, begin + "," + num);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkStockTakingItem spi = new SdkStockTakingItem();

                    spi.setProductUid(cursor.getLong(0));
                    // Position 5 is realStock, so for 2 boxes at exchangeQuantity 6 newStock is 12
                    // while takingStock stays 2.
                    spi.setNewStock(NumberUtil2.parseDecimal(cursor.getString(5)));
                    spi.setRemark(cursor.getString(2));
                    spi.setTakingStockUnitUid(cursor.getLong(3));
                    spi.setProductUnitName(null);
                    spi.setTakingStock(NumberUtil2.parseDecimal(cursor.getString(1)));

                    products.add(spi);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return products;
    }


    /**
     * 获取所有未盘点的商品
     */
    public List<SdkStockTakingItem> queryUncheckedItems(long uid, long num, long begin) {
        // Lists enabled products with no unplanned check row yet and turns each into a zero count;
        // paging uses "begin,num", and GROUP BY product.uid removes duplicates produced by the
        // LEFT JOIN.
        List<SdkStockTakingItem> products = new LinkedList<>();
        Cursor cursor;
        // uid -999 covers every category except 0 and excludes products that already have an
        // unplanned check with any non-zero syncUid. Otherwise only category uid counts, and only
        // checks whose syncUid equals that uid exclude a product.
        if (uid == -999) {
            cursor = database.query("product LEFT JOIN product_check tpc ON product.uid = tpc.uid",
                    new String[]{"product.uid"},
                    "product.categoryUid<>? AND product.enable=1   AND product.uid NOT IN (SELECT tpc.uid FROM product_check tpc WHERE tpc.syncUid<>0 AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) )",
                    new String[]{"0"},
                    "product.uid", null, null, begin + "," + num);
        } else {
            // The uid is concatenated into the subquery text but bound as an argument for the
            // outer categoryUid test.
            cursor = database.query("product LEFT JOIN product_check tpc ON product.uid = tpc.uid",
                    new String[]{"product.uid"},
                    "product.categoryUid=? AND product.enable=1   AND product.uid NOT IN (SELECT tpc.uid FROM product_check tpc WHERE tpc.syncUid=" + uid + " AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) )",
                    new String[]{"" + uid},
                    "product.uid", null, null, begin + "," + num);
        }
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkStockTakingItem spi = new SdkStockTakingItem();

                    spi.setProductUid(cursor.getLong(0));
                    spi.setNewStock(BigDecimal.ZERO);
                    spi.setRemark(null);
                    spi.setTakingStockUnitUid(null);
                    spi.setProductUnitName(null);
                    spi.setTakingStock(BigDecimal.ZERO);
                    // Every item from this method is marked as a zero count with new and taking
                    // stock 0.
                    spi.setIsZeroCheck(1);

                    products.add(spi);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return products;
    }

    /**
     * Like queryStockItems, but the unit uid at position 3 is the enabled base unit (ex2),
     * takingStock is left null, and the reset flag is carried over.
     */
    public List<SdkStockTakingItem> queryStockItemsWithReset(String selection, String[] selectionArgs, long num, long begin) {
        List<SdkStockTakingItem> products = new LinkedList<>();

        // The last column string "realStock,pc.stockReset" expands to two result columns, which is
        // why stockReset is read at position 6.
        Cursor cursor = database.query(tableName + " pc" +
                        " LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid)" +
                        " LEFT JOIN productUnitExchange ex2 ON (pc.uid=ex2.productUid AND ex2.isBase=1 AND ex2.enable=1)",
                new String[]{"pc.uid", "updateStock", "remarks", "ex2.productUnitUid AS productUnitUid",
                        "pc.productUnitName AS productUnitName", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS " + "realStock,pc.stockReset"},
                selection, selectionArgs, null, null, null, begin + "," + num);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkStockTakingItem spi = new SdkStockTakingItem();

                    spi.setProductUid(cursor.getLong(0));
                    spi.setNewStock(NumberUtil2.parseDecimal(cursor.getString(5)));
                    spi.setRemark(cursor.getString(2));
                    spi.setTakingStockUnitUid(cursor.getLong(3));
                    spi.setProductUnitName(null);
                    spi.setTakingStock(null);
                    spi.setStockRest(cursor.getInt(6));

                    products.add(spi);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return products;
    }

    /**
     * Lists enabled products in the given categories that the check table does not yet cover;
     * products with a non-zero noStock flag are left out. categoryUids must be non-empty because
     * its first element is tested, and -999 there selects every category except 0. The caller
     * closes the returned cursor.
     */
    public Cursor queryProductsForPlan(List<Long> categoryUids, Long planUid, Long participantUid) {
        // Builds a quoted list such as '3','8' by appending a trailing comma after each uid and
        // then removing the last one.
        StringBuilder stringBuilder = new StringBuilder(256);
        for (long categoryUid : categoryUids) {
            stringBuilder.append("'");
            stringBuilder.append(categoryUid);
            stringBuilder.append("'");
            stringBuilder.append(',');
        }

        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        // With both plan and participant given, the columns imitate a check row (literal plan and
        // participant, NULL count, unit and remarks) so the cursor can be shown alongside stored
        // check rows.
        if (planUid != null && participantUid != null) {
            // The category list is also used as the syncUid list in the NOT IN subquery, so a
            // product is excluded only by check rows whose syncUid is one of the selected
            // categories.
            if (categoryUids.get(0) == -999) {
                return database.query("product", new String[]{planUid + " AS planUid", participantUid + " AS participantUid", "product.uid", "product.barcode", "product.name"
                        , "NULL AS updateStock", "NULL AS remarks", "NULL AS productUnitUid", "NULL AS productUnitName", "product.uid _id", "attribute1"
                        , "attribute2", "attribute4"},
                        "product.categoryUid<>? AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0)   AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc " + "WHERE tpc.syncUid<>0 AND planUid=? AND participantUid=? )",
                        new String[]{"0", "" + planUid, "" + participantUid},
                        null, null, null, null);
            } else {
                return database.query("product", new String[]{planUid + " AS planUid", participantUid + " AS participantUid", "product.uid", "product.barcode", "product.name"
                        , "NULL AS updateStock", "NULL AS remarks", "NULL AS productUnitUid", "NULL AS productUnitName", "product.uid _id", "attribute1"
                        , "attribute2", "attribute4"},
                        "product.categoryUid IN (" + stringBuilder + ") AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0)   AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc " + "WHERE tpc.syncUid IN (" + stringBuilder + ") AND planUid=? AND participantUid=? )",
                        new String[]{"" + planUid, "" + participantUid},
                        null, null, null, null);
            }
        } else {
            if (categoryUids.get(0) == -999) {
                // Without a plan, full product rows are returned with an extra 0 column; the NOT
                // IN subquery then looks only at unplanned check rows.
                return database.query("product", new String[]{"product.*, 0 AS quickTick, product.uid _id"}, "product.categoryUid<>? AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0)   AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc " + "WHERE tpc.syncUid<>0 AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) )", new String[]{"0"}, null, null, null, null);
            } else {
                return database.query("product", new String[]{"product.*, 0, product.uid _id"}, "product.categoryUid IN (" + stringBuilder + ") AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0)   AND product.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc " + "WHERE tpc.syncUid IN (" + stringBuilder + ") AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) )", null, null, null, null, null);
            }
        }
    }

    /**
     * True when at least one check row exists for the plan and participant; both ids are
     * concatenated into the SQL as numbers.
     */
    public boolean hasCheckRows(long planUid, long participantUid) {
        String sql = "SELECT updateStock FROM " + tableName + " WHERE planUid=" + planUid + " AND participantUid=" + participantUid;

        boolean result = false;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();

        return result;
    }

    /**
     * Counts joined rows, so a check whose product appears several times in tempSummaryStockTaking
     * is counted once per match; products without a summary row are not counted.
     */
    public int countSummaryChecked(long planUid, long participantUid) {
        Cursor cursor = database.query(tableName + " pc JOIN tempSummaryStockTaking sst ON pc.uid=sst.productUid",
                new String[]{"pc.uid"},
                "planUid=? AND participantUid=?",
                new String[]{planUid + "", participantUid + ""},
                null, null, null, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Same count as countCheck, for the given sync value, plan and participant.
     */
    public int countCheckRows(long uid, Long planUid, Long participantUid, int type) {
        Cursor cursor = queryCheckCursor(uid, planUid, participantUid, type);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    /**
     * Cursor of checks in the given categories, optionally narrowed by a keyword; flag and
     * priceDiff are applied in queryWithFilter. The FROM clause aliases product_check as tpc
     * because checkJoin is written against that alias.
     */
    public com.tencent.wcdb.Cursor queryByCategory(long planUid, int flag, int priceDiff, String keyWord, long... categoryUids) {
        StringBuilder sb = buildInClause("tpc.categoryUid", categoryUids);
        sb.append(buildKeywordFilter("tpc", keyWord));

        return queryWithFilter(planUid, flag, sb, "product_check tpc " + checkJoin, priceDiff);
    }

    /**
     * queryByCategory without keyword.
     */
    public com.tencent.wcdb.Cursor queryByCategoryAll(long planUid, int flag, int priceDiff, long... categoryUids) {
        return queryByCategory(planUid, flag, priceDiff, null, categoryUids);
    }

    /**
     * Filters checks by product brand via productcommonattribute; an empty brand list adds no
     * brand condition.
     */
    public com.tencent.wcdb.Cursor queryByBrand(long planUid, int flag, int priceDiff, long... brandUids) {
        StringBuilder sb = buildInClause("pca.brandUid", brandUids);

        return queryWithFilter(planUid, flag, sb, "product_check" + " tpc "
                + " LEFT JOIN productcommonattribute pca ON pca.productUid=tpc.uid" + checkJoin, priceDiff);
    }

    /**
     * Filters checks by product tag; a product with several tags produces several joined rows,
     * which queryWithFilter groups back by tpc.uid.
     */
    public com.tencent.wcdb.Cursor queryByTag(long planUid, int flag, int priceDiff, long... tagUids) {
        StringBuilder sb = buildInClause("ptm.productTagUid", tagUids);

        return queryWithFilter(planUid, flag, sb, "product_check" + " tpc "
                + " LEFT JOIN producttagmapping ptm ON ptm.productUid=tpc.uid" + checkJoin, priceDiff);
    }

    /**
     * Filters checks to products stocked in one area via ProductAreaStock.
     */
    public com.tencent.wcdb.Cursor queryByArea(long planUid, int flag, int priceDiff, long areaUid) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("pas.areaUid=").append(areaUid);

        return queryWithFilter(planUid, flag, sb, "product_check" + " tpc "
                + " LEFT JOIN ProductAreaStock pas ON pas.productUid=tpc.uid" + checkJoin, priceDiff);
    }


    /**
     * Shared back end of the queryBy* methods. flag maps to an operator as in buildCheckQuery (0
     * =, 1 <>, 3 <, 4 >, otherwise =), and 2 means no stock comparison. priceDiff 1 or 2 orders by
     * value difference, descending or ascending. Results are grouped by tpc.uid so join fan-out
     * collapses to one row per check product; the caller closes the cursor.
     */
    private com.tencent.wcdb.Cursor queryWithFilter(long planUid, int flag, StringBuilder sb, String table, int priceDiff) {
        // result
        String ope = "=";
        if (flag == 0) {
            ope = "=";
        } else if (flag == 1) {
            ope = "<>";
        } else if (flag == 3) {
            ope = "<";
        } else if (flag == 4) {
            ope = ">";
        }

        com.tencent.wcdb.Cursor c;

        // Here realStock is tpc.updateStock unconverted; conversion to base units happens in the
        // WHERE and ORDER BY expressions through ex2. For flag 2, oldStock repeats the counted
        // quantity; otherwise it prefers the plan's tpsc.stock snapshot over the row's stock.
        String[] columns = new String[]{
                "tpc.*, tpc.uid _id",
                "tpc.updateStock AS realStock",
                "tpc.updateStock AS updateStock",
                "NULL AS remarks",
                "tpc.productUnitUid AS productUnitUid",
                "tpc.productUnitName AS productUnitName",
                "pu.name AS baseUnitName",
                flag == 2 ? "tpc.updateStock AS oldStock" : "(CASE WHEN tpsc.stock IS NOT NULL THEN tpsc.stock ELSE tpc.stock END) AS oldStock",
                "productBatchNo AS batchNo",
                "attribute1", "attribute2", "attribute4",
                "ex2.exchangeQuantity AS exchangeQuantity"
        };
        // For flag 2 the only filter is the caller's clause in sb; planUid is not applied in this
        // branch.
        if (flag == 2) {
            c = database.query(table, columns, sb.toString(), null, "tpc.uid", null, "tpc.id ASC", null);
        } else {
            String orderBy = "tpc.id ASC";
            // Orders by |(count in base units − book stock) × sellPrice|: updateStock 2 at
            // exchangeQuantity 6 is 12, against stock 10 and price 3 that gives |2 × 3| = 6.
            if (priceDiff == 1) {
                orderBy = "ABS(((CASE WHEN ex2.exchangeQuantity IS NULL THEN tpc.updateStock ELSE tpc.updateStock * ex2.exchangeQuantity END) - tpc.stock) * tpc.sellPrice) DESC";
            } else if (priceDiff == 2) {
                orderBy = "ABS(((CASE WHEN ex2.exchangeQuantity IS NULL THEN tpc.updateStock ELSE tpc.updateStock * ex2.exchangeQuantity END) - tpc.stock) * tpc.sellPrice) ASC";
            }

            // The sell-adjust join is added only on this path, because only the comparison below
            // reads tpa.adjustQty.
            table = table + " LEFT JOIN productSellAdjust tpa ON tpa.productUid=tpc.uid ";
            StringBuilder ss = new StringBuilder();
            // A product's adjustQty, when present, replaces the counted quantity in the
            // comparison; otherwise realStock is scaled by ex2. With updateStock 2 and
            // exchangeQuantity 6 the target is 12, so flag 4 keeps rows whose stock exceeds 12.
            // The caller's filter is appended with AND only when sb is non-empty.
            ss.append("tpc.planUid=").append(planUid)
                    .append(" AND tpc.stock ").append(ope).append(" (CASE WHEN tpa.adjustQty IS NOT NULL THEN tpa.adjustQty ELSE (CASE WHEN ex2.exchangeQuantity IS NULL THEN realStock ELSE realStock * ex2.exchangeQuantity END) END)").append(sb.length() == 0 ? "" : " AND " + sb);
            c = database.query(table, columns, ss.toString(), null, "tpc.uid", null, orderBy, null);
        }

        return c;
    }

    /**
     * Counts by category with default ordering (priceDiff 0); the count is taken from the cursor,
     * which is then closed.
     */
    public long countByCategory(long planUid, int flag, long... categoryUids) {
        Cursor cursor = queryByCategoryAll(planUid, flag, 0, categoryUids);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    /**
     * Brand counterpart of countByCategory.
     */
    public long countByBrand(long planUid, int flag, long... brandUids) {
        Cursor cursor = queryByBrand(planUid, flag, 0, brandUids);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    /**
     * Tag counterpart of countByCategory.
     */
    public long countByTag(long planUid, int flag, long... tagUids) {
        Cursor cursor = queryByTag(planUid, flag, 0, tagUids);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    /**
     * Enabled products, optionally limited to the given brands, that have no check row for planUid
     * under any participant. When includeZero is true only products with stock above 0 are kept.
     * onlyId returns just tp.uid, which queryStockItemsForPlan and queryCheckedIds read at
     * position 0.
     */
    public com.tencent.wcdb.Cursor queryNotInPlan(long planUid, boolean includeZero, boolean onlyId, long... brandUids) {
        StringBuilder sb = buildInClause("pca.brandUid", brandUids);

        // The condition starts with AND and is placed after "tp.enable=1 ", so an empty string
        // leaves the clause valid.
        String stockCondition = includeZero ? "AND tp.stock > 0" : "";

        return database.query(
                "product tp " +
                        " LEFT JOIN productcommonattribute pca ON pca.productUid=tp.uid",
                new String[]{onlyId ? "tp.uid" : "tp.*, tp.uid _id"},
                "tp.enable=1 " + stockCondition + "  " + (sb.length() > 0 ? " AND " + sb : "") + "AND tp.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.planUid=" + planUid + ")",
                null, null, null, null, null);
    }

    /**
     * Tag version of queryNotInPlan: the same stock, onlyId and plan exclusion rules, filtered on
     * producttagmapping.
     */
    public com.tencent.wcdb.Cursor queryNotInPlanByTag(long planUid, boolean includeZero, boolean onlyId, long... tagUids) {
        StringBuilder sb = buildInClause("ptm.productTagUid", tagUids);

        String stockCondition = includeZero ? "AND tp.stock > 0" : "";

        return database.query(
                "product tp " +
                        " LEFT JOIN producttagmapping ptm ON ptm.productUid=tp.uid",
                new String[]{onlyId ? "tp.uid" : "tp.*, tp.uid _id"},
                "tp.enable=1 " + stockCondition + "  " + (sb.length() > 0 ? " AND " + sb : "") + "AND tp.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.planUid=" + planUid + ")",
                null, null, null, null, null);
    }

    /**
     * Area counterpart of countByCategory.
     */
    public long countByArea(long planUid, int flag, long areaUid) {
        Cursor cursor = queryByArea(planUid, flag, 0, areaUid);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    /**
     * Area version of queryNotInPlan, limited to products with a ProductAreaStock row for areaUid.
     */
    public com.tencent.wcdb.Cursor queryNotInPlanByArea(long planUid, boolean includeZero, boolean onlyId, long areaUid) {
        StringBuilder sb = new StringBuilder(64);
        // The trailing space keeps the following "AND tp.uid NOT IN" separated from the area uid.
        sb.append("pas.areaUid=").append(areaUid).append(' ');

        String stockCondition = includeZero ? "AND tp.stock > 0" : "";

        return database.query(
                "product tp " +
                        " LEFT JOIN ProductAreaStock pas ON pas.productUid=tp.uid",
                new String[]{onlyId ? "tp.uid" : "tp.*, tp.uid _id"},
                "tp.enable=1 " + stockCondition + "  " + (sb.length() > 0 ? " AND " + sb : "") + "AND tp.uid NOT IN (SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.planUid=" + planUid + ")",
                null, null, null, null, null);
    }

    /**
     * Returns " col IN(1,2,3) " for ids {1,2,3}, or an empty builder for an empty array, so
     * callers test its length before prefixing AND. The ids are written as numbers straight into
     * the SQL.
     */
    private StringBuilder buildInClause(String colName, long[] idArr) {
        StringBuilder sb = new StringBuilder(256);
        if (idArr.length > 0) {
            sb.append(" ").append(colName).append(" IN(");
            for (long u : idArr) {
                sb.append(u);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(") ");
        }
        return sb;
    }

    /**
     * Products not yet in the plan and not in productSellAdjust, optionally limited to categories
     * and a keyword. Products flagged noStock and case products are skipped, and includeZero true
     * keeps only stock above 0. oldStock prefers the productStocksCheck snapshot. Rows are grouped
     * by tp.uid; the caller closes the cursor.
     */
    public com.tencent.wcdb.Cursor queryProductsForCheck(long planUid, boolean includeZero, boolean onlyId, String keyWord, long... categoryUids) {
        StringBuilder sb = buildInClause("tp.categoryUid", categoryUids);
        String stockCondition = includeZero ? "AND tp.stock > 0" : "";
        String kwSelection = buildKeywordFilter("tp", keyWord);

        String baseConditions = kwSelection + " AND (tp.noStock IS NULL OR tp.noStock == 0) ";

        baseConditions += " AND (tp.iscaseproduct IS NULL OR tp.iscaseproduct=0) ";

        // The UNION also removes any product with a sell-adjust entry, even one not checked in
        // this plan.
        String subSql = "(SELECT tpc.uid FROM " + tableName + " tpc WHERE tpc.planUid=" + planUid + " UNION SELECT productUid FROM productSellAdjust)";
        return database.query(
                "product tp " +
                        " LEFT JOIN productStocksCheck tpsc ON tp.uid=tpsc.productUid ",
                new String[]{onlyId ? "tp.uid" : "tp.*, " + "(CASE WHEN tpsc.stock IS NOT NULL THEN tpsc.stock ELSE tp.stock END) AS oldStock" + ", tp.uid _id"},
                "tp.enable=1 " + stockCondition + "  " + (sb.length() > 0 ? " AND " + sb : "") + "AND tp.uid NOT IN " + subSql + baseConditions,
                null, "tp.uid", null, null, null);
    }

    /**
     * 获取商品搜索的条件语句
     */
    private static String buildKeywordFilter(String table, String keyWord) {
        // Returns an empty string for a null or empty keyword; otherwise the fragment begins with
        // " AND", so it can be appended after any existing condition.
        String kwSelection;
        // Example: keyword O'K becomes '%O''K%' and is matched by LIKE against barcode, name,
        // pinyin and attribute4; % and _ typed by the user still act as LIKE wildcards.
        if (keyWord != null && keyWord.length() > 0) {
            // 转义单引号，防止拼接SQL出错
            keyWord = "'%" + keyWord.replace("'", "''") + "%'";
            kwSelection = " AND (" + table + ".barcode LIKE " + keyWord + " OR " + table + ".name LIKE " + keyWord + " OR " + table + ".pinyin LIKE " + keyWord + " OR " + table + ".attribute4 LIKE " + keyWord + ") ";
        } else {
            kwSelection = "";
        }
        return kwSelection;
    }


    /**
     * queryProductsForCheck without a keyword.
     */
    public com.tencent.wcdb.Cursor queryProductsForCheckAll(long planUid, boolean includeZero, boolean onlyId, long... categoryUids) {
        return queryProductsForCheck(planUid, includeZero, onlyId, null, categoryUids);
    }

    /**
     * Turns the products a plan has not covered into zero-count items. type selects the source
     * query, and every call passes includeZero false (no stock filter) and onlyId true.
     * Unrecognised types yield an empty list.
     */
    public List<SdkStockTakingItem> queryStockItemsForPlan(long plan, int type, long... uids) {
        Cursor cursor;
        List<SdkStockTakingItem> products = new LinkedList<>();
        // -9999, -9994 and -9993 all treat uids as category uids; -9998 treats them as brand uids.
        if (type == -9999 || type == -9994 || type == -9993) {
            cursor = queryProductsForCheckAll(plan, false, true, uids);
        } else if (type == -9998) {
            cursor = queryNotInPlan(plan, false, true, uids);
        } else if (type == -9997) {
            // The area path uses only uids[0], so it needs at least one element.
            cursor = queryNotInPlanByArea(plan, false, true, uids[0]);
        } else {
            cursor = null;
        }

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkStockTakingItem scp = new SdkStockTakingItem();

                    scp.setProductUid(cursor.getLong(0));
                    scp.setNewStock(BigDecimal.ZERO);
                    scp.setRemark(null);
                    scp.setTakingStockUnitUid(null);
                    scp.setProductUnitName(null);
                    scp.setTakingStock(BigDecimal.ZERO);
                    scp.setIsZeroCheck(1);

                    products.add(scp);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return products;
    }

    /**
     * Collects the product uids returned by the uncovered-product queries: category-based for
     * -9999 and brand-based for any other type, without a stock filter.
     */
    public List<Long> queryCheckedIds(long plan, int type, long... uids) {
        Cursor cursor;
        List<Long> ids = new ArrayList<>(512);

        if (type == -9999) {
            cursor = queryProductsForCheckAll(plan, false, true, uids);
        } else {
            cursor = queryNotInPlan(plan, false, true, uids);
        }

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    ids.add(uid);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return ids;
    }

    /**
     * Cursor of check rows with remainStock = snapshot stock − (adjustQty if present, else
     * updateStock): stock 50, no adjustment and count 8 give 42. The values in syncUids are
     * matched against tpc.uid, and the list must be non-empty, since removing the last character
     * otherwise deletes the opening parenthesis. The caller closes the cursor.
     */
    public Cursor queryRemainStockChecks(long planUid, ArrayList<Long> syncUids) {
        StringBuilder sb = new StringBuilder("SELECT tpc.*, (tpsc.stock-(CASE WHEN tadj.adjustQty IS NOT NULL THEN tadj.adjustQty ELSE tpc.updateStock END)) AS remainStock, tpc.uid AS _id"
                + " FROM " + tableName + " tpc"
                + " LEFT JOIN productStocksCheck tpsc ON tpc.uid=tpsc.productUid"
                + " LEFT JOIN productSellAdjust tadj ON tpc.uid=tadj.productUid"
                + " WHERE participantUid =? AND tpc.uid in (");

        // One slot for the first placeholder plus one per uid, in the same order as the ? marks.
        String[] selectionArg = new String[syncUids.size() + 1];
        int k = 0;

        // The first placeholder is the participantUid condition, and it receives the planUid
        // argument.
        selectionArg[k++] = planUid + "";
        for (int j = 0; j < syncUids.size(); j++) {
            sb.append("?,");
            selectionArg[k++] = "" + syncUids.get(j);
        }

        // Drops the trailing comma after the last "?" before closing the IN list.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(')');

        return database.rawQuery(sb.toString(), selectionArg);
    }

    /**
     * Product rows with remainStock = snapshot stock − adjustQty, where a missing adjustment
     * counts as 0; products without a productStocksCheck row get a NULL remainStock. productUids
     * must be non-empty for the IN list to stay valid.
     */
    public Cursor queryRemainStockProducts(ArrayList<Long> productUids) {
        StringBuilder sb = new StringBuilder("SELECT tp.*, (tpsc.stock-" +
                "(CASE WHEN tadj.adjustQty IS NOT NULL THEN tadj.adjustQty ELSE 0 END)" +
                ") AS remainStock, tp.uid AS _id"
                + " FROM product tp"
                + " LEFT JOIN productStocksCheck tpsc ON tp.uid=tpsc.productUid"
                + " LEFT JOIN productSellAdjust tadj ON tp.uid=tadj.productUid"
                + " WHERE tp.uid in (");

        String[] selectionArg = new String[productUids.size()];
        int k = 0;
        for (int j = 0; j < productUids.size(); j++) {
            sb.append("?,");
            selectionArg[k++] = "" + productUids.get(j);
        }

        sb.deleteCharAt(sb.length() - 1);
        sb.append(')');

        return database.rawQuery(sb.toString(), selectionArg);
    }
}
