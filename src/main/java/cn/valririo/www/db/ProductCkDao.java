/*
 * Stores stock-count lines in the product_ck table, each a copy of a product's fields plus
 * counting fields such as updateStock, actualQuantity and giftQuantity, grouped by syncUid. Rows
 * are identified by syncUid together with barcode: insert, update and save each look the pair up
 * through query before writing, so insert never overwrites and update never creates. query
 * rebuilds SdkProduct and SdkProductCK objects from positional columns and attaches a category
 * loaded through CategoryDao, while insert also replaces the product's stored images through
 * ProductImageDao. createTable has to run first so the table and its uid index exist.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * product_ck关联类
 */
public class ProductCkDao {
    private static ProductCkDao instance;
    /**
     * Captured when the instance is built. createTable reads the handle again, so calls made after
     * it use whatever ValririoDatabase returns at that time.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    /**
     * Lazy creation under the class lock, so concurrent first callers get the same instance and
     * the same captured database handle.
     */
    public static synchronized ProductCkDao getInstance() {
        if (instance == null) {
            instance = new ProductCkDao();
        }
        return instance;
    }

    private ProductCkDao() {
    }

    /**
     * 创建表
     *
     * @return 总是返回 false
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // The column order here fixes the cursor positions that query reads, from 0 for id to 43
        // for attribute10, so a new column has to be appended at the end and read at the next
        // index. The UNIQUE constraint covers syncUid with uid, while the methods below match rows
        // on syncUid with barcode.
        String sql = "CREATE TABLE IF NOT EXISTS product_ck (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "barcode TEXT," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "stock decimal(10,5)," +
                "maxStock decimal(10,5)," +
                "minStock decimal(10,5)," +
                "pinyin TEXT," +
                "sellPrice2 decimal(10,5)," +
                "customerPrice TEXT," +
                "productionDate TEXT," +
                "shelfLife INTEGER," +
                "attribute1 TEXT," +
                "attribute2 TEXT," +
                "attribute3 TEXT," +
                "attribute4 TEXT," +
                "isPoint INTEGER," +
                "isCustomerDiscount INTEGER," +
                "enable INTEGER," +
                "description TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "isGift INTEGER," +
                "uid INTEGER," +
                "categoryUid INTEGER," +
                "supplierUid INTEGER," +
                "syncUid INTEGER," +
                "updateStock TEXT," +
                "remarks TEXT," +
                "iscaseproduct INTEGER," +
                "updateUnitName TEXT," +
                "varianceConfirmation INTEGER DEFAULT NULL," +
                "actualQuantity TEXT," +
                "productUnitUid INTEGER," +
                "giftQuantity TEXT," +
                "actualGiftQuantity TEXT," +
                "attribute5 TEXT," +
                "attribute6 TEXT," +
                "attribute7 TEXT," +
                "attribute8 TEXT," +
                "attribute9 TEXT," +
                "attribute10 TEXT," +
                "UNIQUE(syncUid, uid)" +
                ");";
        database.execSQL(sql);

        // A separate index on uid alone, so lookups by product uid that do not filter on syncUid
        // can use it.
        sql = "CREATE INDEX IF NOT EXISTS `productCkUidIdx` ON `product_ck` (`uid`);";
        database.execSQL(sql);

        return false;
    }

    /**
     * 插入一条记录
     *
     * @param productCk 要插入的记录
     */
    public synchronized void insert(SdkProductCK productCk) {
        // The same barcode under the same syncUid is skipped entirely; because of the early
        // return, the image handling at the end of this method is skipped as well.
        String selectionStr = "syncUid=? AND barcode=?";
        // getSdkProduct() is dereferenced here and throughout, so a line without an attached
        // product fails before anything is written.
        String[] selectionArgs = {productCk.getSyncUid() + "", productCk.getSdkProduct().getBarcode()};
        List<SdkProductCK> list = query(selectionStr, selectionArgs);
        if (list.size() > 0) {
            return;
        }
        // 创建ContentValues对象并设置要插入的字段值
        ContentValues values = new ContentValues();
        SdkProduct product = productCk.getSdkProduct();

        // userId is always stored as 0 and is never taken from the record.
        values.put("userId", 0);
        values.put("name", product.getName());
        values.put("barcode", product.getBarcode());
        // Decimal fields go through NumberUtil2.formatDecimal, and actualQuantity and
        // actualGiftQuantity through toDecimalString; query parses every one of them back with new
        // BigDecimal, so each helper's result must be a numeric string.
        values.put("buyPrice", NumberUtil2.formatDecimal(product.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.formatDecimal(product.getSellPrice()));
        values.put("stock", NumberUtil2.formatDecimal(product.getStock()));
        values.put("maxStock", NumberUtil2.formatDecimal(product.getMaxStock()));
        values.put("minStock", NumberUtil2.formatDecimal(product.getMinStock()));
        values.put("pinyin", product.getPinyin());
        values.put("sellPrice2", NumberUtil2.formatDecimal(product.getSellPrice2()));
        values.put("customerPrice", NumberUtil2.formatDecimal(product.getCustomerPrice()));
        values.put("productionDate", product.getProductionDate());
        values.put("shelfLife", product.getShelfLife());
        values.put("attribute1", product.getAttribute1());
        values.put("attribute2", product.getAttribute2());
        values.put("attribute3", product.getAttribute3());
        values.put("attribute4", product.getAttribute4());
        values.put("isPoint", product.getIsPoint());
        values.put("isCustomerDiscount", product.getIsCustomerDiscount());
        values.put("enable", product.getEnable());
        values.put("description", product.getDescription());
        values.put("createdDatetime", product.getCreatedDatetime());
        values.put("updatedDatetime", product.getUpdatedDatetime());
        values.put("isGift", product.getIsGift());
        values.put("uid", product.getUid());
        // A missing category or supplier is stored as uid 0. update instead falls back to
        // product.getCategoryUid() for the category, so the same product can end up with different
        // categoryUid values depending on which path wrote it.
        values.put("categoryUid", product.getSdkCategory() == null ? 0 : product.getSdkCategory().getUid());
        values.put("supplierUid", product.getSdkSupplier() == null ? 0 : product.getSdkSupplier().getUid());
        values.put("syncUid", productCk.getSyncUid());
        values.put("updateStock", NumberUtil2.formatDecimal(productCk.getUpdateStock()));
        values.put("remarks", productCk.getRemarks());
        values.put("iscaseproduct", product.getIsCaseProduct());
        values.put("updateUnitName", productCk.getUpdateUnitName());
        // May be null; the column defaults to NULL, and query keeps a NULL distinct from 0 when
        // reading it back.
        values.put("varianceConfirmation", productCk.getVarianceConfirmation());
        values.put("actualQuantity", NumberUtil2.toDecimalString(productCk.getActualQuantity()));
        values.put("productUnitUid", productCk.getProductUnitUid());
        values.put("giftQuantity", NumberUtil2.formatDecimal(productCk.getGiftQuantity()));
        values.put("actualGiftQuantity", NumberUtil2.toDecimalString(productCk.getActualGiftQuantity()));
        values.put("attribute5", product.getAttribute5());
        values.put("attribute6", product.getAttribute6());
        values.put("attribute7", product.getAttribute7());
        values.put("attribute8", product.getAttribute8());
        values.put("attribute9", product.getAttribute9());
        values.put("attribute10", product.getAttribute10());

        database.insert("product_ck", null, values);

        // Every image row stored under this product uid is deleted first, then the product's
        // current list is saved. The image table therefore ends up matching the inserted product,
        // and a null or empty list leaves the product with no images at all.
        ProductImageDao productImageDao = ProductImageDao.getInstance();
        List<SdkProductImage> productImages = productImageDao.query("productUid=?", new String[]{product.getUid() + ""});
        for (SdkProductImage img : productImages) {
            productImageDao.delete(img);
        }
        List<SdkProductImage> sdkProductImages = product.getSdkProductImages();
        AppLog.printLong("QQQQQQQ sdkProductImages = " + sdkProductImages);
        if (sdkProductImages != null && sdkProductImages.size() > 0) {
            for (SdkProductImage img : sdkProductImages) {
                img.setSdkProduct(product);
                productImageDao.save(img);
            }
        }
    }

    /**
     * 更新product_ck表中的记录
     *
     * @param productCk 更新product_ck中的记录
     */
    public synchronized void update(SdkProductCK productCk) {
        // The lookup uses the record's current barcode, so a record whose barcode differs from the
        // stored one finds no row, and nothing is written.
        String selectionStr = "syncUid=? AND barcode=?";
        String[] selectionArgs = {productCk.getSyncUid() + "", productCk.getSdkProduct().getBarcode()};
        List<SdkProductCK> list = query(selectionStr, selectionArgs);
        if (list.size() == 0) {
            return;
        }
        // 创建ContentValues对象并设置要更新的字段值
        ContentValues values = new ContentValues();
        SdkProduct product = productCk.getSdkProduct();

        values.put("userId", 0);
        values.put("name", product.getName());
        values.put("barcode", product.getBarcode());
        values.put("buyPrice", NumberUtil2.formatDecimal(product.getBuyPrice()));
        values.put("sellPrice", NumberUtil2.formatDecimal(product.getSellPrice()));
        values.put("stock", NumberUtil2.formatDecimal(product.getStock()));
        values.put("maxStock", NumberUtil2.formatDecimal(product.getMaxStock()));
        values.put("minStock", NumberUtil2.formatDecimal(product.getMinStock()));
        values.put("pinyin", product.getPinyin());
        values.put("sellPrice2", NumberUtil2.formatDecimal(product.getSellPrice2()));
        values.put("customerPrice", NumberUtil2.formatDecimal(product.getCustomerPrice()));
        values.put("productionDate", product.getProductionDate());
        values.put("shelfLife", product.getShelfLife());
        values.put("attribute1", product.getAttribute1());
        values.put("attribute2", product.getAttribute2());
        values.put("attribute3", product.getAttribute3());
        values.put("attribute4", product.getAttribute4());
        values.put("isPoint", product.getIsPoint());
        values.put("isCustomerDiscount", product.getIsCustomerDiscount());
        values.put("enable", product.getEnable());
        values.put("description", product.getDescription());
        values.put("createdDatetime", product.getCreatedDatetime());
        values.put("updatedDatetime", product.getUpdatedDatetime());
        values.put("isGift", product.getIsGift());
        values.put("uid", product.getUid());
        SdkCategory sdkCategory = product.getSdkCategory();
        // Unlike insert, a product without an SdkCategory keeps its own categoryUid instead of
        // being stored as 0.
        values.put("categoryUid", sdkCategory == null ? product.getCategoryUid() : sdkCategory.getUid());
        values.put("supplierUid", product.getSdkSupplier() == null ? 0 : product.getSdkSupplier().getUid());
        values.put("syncUid", productCk.getSyncUid());
        values.put("updateStock", NumberUtil2.formatDecimal(productCk.getUpdateStock()));
        values.put("remarks", productCk.getRemarks());
        values.put("iscaseproduct", product.getIsCaseProduct());
        values.put("updateUnitName", productCk.getUpdateUnitName());
        values.put("varianceConfirmation", productCk.getVarianceConfirmation());
        values.put("actualQuantity", NumberUtil2.toDecimalString(productCk.getActualQuantity()));
        values.put("productUnitUid", productCk.getProductUnitUid());
        values.put("giftQuantity", NumberUtil2.formatDecimal(productCk.getGiftQuantity()));
        values.put("actualGiftQuantity", NumberUtil2.toDecimalString(productCk.getActualGiftQuantity()));
        values.put("attribute5", product.getAttribute5());
        values.put("attribute6", product.getAttribute6());
        values.put("attribute7", product.getAttribute7());
        values.put("attribute8", product.getAttribute8());
        values.put("attribute9", product.getAttribute9());
        values.put("attribute10", product.getAttribute10());

        // Every column is rewritten, uid included, on all rows matching the pair. Unlike insert,
        // images are not touched here.
        database.update("product_ck", values, "syncUid=? AND barcode=?", new String[]{productCk.getSyncUid() + "", productCk.getSdkProduct().getBarcode()});
    }

    /**
     * 查询符合条件的记录
     *
     * @param selection     SQLite查询条件
     * @param selectionArgs SQLite查询参数
     * @return 符合条件的product_ck记录
     */
    public List<SdkProductCK> query(String selection, String[] selectionArgs) {
        List<SdkProductCK> list = new LinkedList<>();

        // The null column list returns all columns in table order, which matches the fixed indexes
        // below. Ordering by the autoincrement id returns rows in insertion order.
        Cursor cursor = database.query("product_ck", null, selection, selectionArgs, null, null, "id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Fetched once per query and then asked once per row for the category whose uid
                // matches.
                CategoryDao categoryDao = CategoryDao.getInstance();
                do {
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    // Each decimal column is read as text and parsed with new BigDecimal. A NULL
                    // or non-numeric value in any of them makes the whole query throw instead of
                    // skipping that row.
                    BigDecimal buyPrice = new BigDecimal(cursor.getString(4));
                    BigDecimal sellPrice = new BigDecimal(cursor.getString(5));
                    BigDecimal stock = new BigDecimal(cursor.getString(6));
                    BigDecimal maxStock = new BigDecimal(cursor.getString(7));
                    BigDecimal minStock = new BigDecimal(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = new BigDecimal(cursor.getString(10));
                    BigDecimal customerPrice = new BigDecimal(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    int isPoint = cursor.getInt(18);
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    String description = cursor.getString(21);
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    long supplierUid = cursor.getLong(27);
                    long syncUid = cursor.getLong(28);
                    BigDecimal updateStock = new BigDecimal(cursor.getString(29));
                    String remarks = cursor.getString(30);
                    int isCaseProduct = cursor.getInt(31);
                    String updateUnitName = cursor.getString(32);
                    // The isNull check keeps an unset confirmation as null instead of the number
                    // getInt would produce.
                    Integer varianceConfirmation = cursor.isNull(33) ? null : cursor.getInt(33);
                    BigDecimal actualQuantity = new BigDecimal(cursor.getString(34));
                    long productUnitUid = cursor.getLong(35);
                    BigDecimal giftQuantity = new BigDecimal(cursor.getString(36));
                    BigDecimal actualGiftQuantity = new BigDecimal(cursor.getString(37));
                    String attribute5 = cursor.getString(38);
                    String attribute6 = cursor.getString(39);
                    String attribute7 = cursor.getString(40);
                    String attribute8 = cursor.getString(41);
                    String attribute9 = cursor.getString(42);
                    String attribute10 = cursor.getString(43);

                    SdkCategory category;
                    // For example, categoryUid 12 with no stored category gives the default
                    // category from CurrencyConfig with its uid set to 12, so the stored uid
                    // survives even when the category row is gone.
                    List<SdkCategory> categories = categoryDao.queryCategories("uid=?", new String[]{categoryUid + ""});
                    if (categories.size() > 0) {
                        category = categories.get(0);
                    } else {
                        category = CurrencyConfig.createDefaultCategory();
                        category.setUid(categoryUid);
                    }

                    SdkProduct product = new SdkProduct(uid, category, null, null,
                            name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2,
                            customerPrice, productionDate, shelfLife, attribute1, attribute2, attribute3,
                            attribute4, isPoint, isCustomerDiscount, isGift, description, enable,
                            createdDatetime, updatedDatetime);
                    product.getProductCommonAttribute();
                    // categoryUid is also set directly on the product, alongside the category
                    // object passed to the constructor.
                    product.setCategoryUid(categoryUid);
                    product.setIsCaseProduct(isCaseProduct);
                    product.setAttribute5(attribute5);
                    product.setAttribute6(attribute6);
                    product.setAttribute7(attribute7);
                    product.setAttribute8(attribute8);
                    product.setAttribute9(attribute9);
                    product.setAttribute10(attribute10);

                    // syncUid goes in through the constructor; the counting fields are set
                    // afterwards from the same row.
                    SdkProductCK productCk = new SdkProductCK(product, syncUid);
                    productCk.setUpdateStock(updateStock);
                    productCk.setRemarks(remarks);
                    productCk.setUpdateUnitName(updateUnitName);
                    productCk.setVarianceConfirmation(varianceConfirmation);
                    productCk.setActualQuantity(actualQuantity);
                    productCk.setProductUnitUid(productUnitUid);
                    productCk.setGiftQuantity(giftQuantity);
                    productCk.setActualGiftQuantity(actualGiftQuantity);
                    list.add(productCk);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }

    /**
     * 通过关键词搜索
     *
     * @param keyword 关键词
     * @return 找到的记录
     */
    public List<SdkProductCK> search(long syncUid, String keyword) {
        // The keyword is lowercased and wrapped in %, so "Ab" becomes "%ab%". pinyin is lowercased
        // in SQL to match it, while barcode, name and attribute4 rely on SQLite LIKE, which
        // ignores case for ASCII letters by default. A null keyword throws before any query runs.
        String likeStr = '%' + keyword.toLowerCase() + '%';
        // syncUid is always part of the filter, so results only ever come from the given syncUid.
        String selectionStr = "syncUid=? AND (barcode LIKE ? OR name LIKE ? OR lower(pinyin) LIKE ? OR attribute4 LIKE ?)";
        String[] selectionArgs = {syncUid + "", likeStr, likeStr, likeStr, likeStr};

        return query(selectionStr, selectionArgs);
    }

    /**
     * Synchronized like insert and update, so the lookup and the chosen write run under one lock
     * on this instance. Since that lock is reentrant, insert and update run inside it and repeat
     * the same syncUid plus barcode lookup.
     */
    public synchronized void save(SdkProductCK productCk) {
        String selectionStr = "syncUid=? AND barcode=?";
        String[] selectionArgs = {productCk.getSyncUid() + "", productCk.getSdkProduct().getBarcode()};
        List<SdkProductCK> list = query(selectionStr, selectionArgs);
        if (list.size() > 0) {
            update(productCk);
        } else {
            insert(productCk);
        }
    }
}
