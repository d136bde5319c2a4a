/*
 * Keeps the local product table: creates it, inserts, updates and counts rows, and builds the SQL
 * behind product search, category, tag, brand and stock-check lists. Writes use ContentValues
 * keyed by uid or barcode, and synchronized methods first check the row with queryProducts. Reads
 * turn cursor rows into SdkProduct objects through buildProduct, which reads the first 38 columns
 * by position, so every query feeding it must select product.* first. Search and listing SQL is
 * built from shared parts: a filter prefix ending in "AND ", a selection picked by a numeric type,
 * optional grouping of related products, and an ORDER BY from getOrderBy whose aliases lp, ps, pb,
 * po and pa the query must select. Methods returning a Cursor leave closing it to the caller,
 * while those returning lists close their cursors themselves.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkSupplier;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Product数据表操作接口，实现对数据表的增删该查等操作，对外提供的接口请尽量与对象类型匹配
 */
public class ProductDao {

    /**
     * Single shared instance, created lazily by getInstance; the private constructor means every
     * caller shares it, so the synchronized write methods all lock on this one object.
     */
    private static ProductDao instance;

    /**
     * Plain ordering for queries on the product table alone, where the productoption alias po used
     * by defaultOrderBy does not exist.
     */
    public static String defaultOrderColumn = "createdDatetime";
    /**
     * Default ordering for joined queries. po is the productoption.productOrder alias, and IFNULL
     * turns a product without an option row into 9999999, so ordered products come first
     * (ascending) and the rest follow by creation time. Example: po 3, po NULL and po 1 sort as 1,
     * 3, then NULL. Valid only where the SELECT defines "productoption.productOrder AS po".
     */
    public static String defaultOrderBy = "IFNULL(po,9999999), " + defaultOrderColumn;

    /**
     * 启用批次的商品关联批次号
     */
    private String batchJoinClause = " LEFT JOIN (SELECT productUid AS batchProductUid, batchNo FROM productBatch WHERE enabled=1 GROUP BY batchProductUid) ON (pca.enableBatch=1 AND product.uid=batchProductUid) ";

    /**
     * Handle taken in the constructor and replaced again by createTables; several search methods
     * call ValririoDatabase.getDatabase() directly instead of reading this field.
     */
    private SQLiteDatabase database;

    /**
     * synchronized so that two threads calling at once cannot each construct an instance.
     */
    public static synchronized ProductDao getInstance() {
        if (instance == null) {
            instance = new ProductDao();
        }

        return instance;
    }

    private ProductDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * 新建表格
     */
    public boolean createTables() {
        // Re-reads the handle so the field and the created tables refer to the same database
        // object.
        database = ValririoDatabase.getDatabase();
        // Column order is a contract: buildProduct and querySingleProduct read by position (id 0,
        // userId 1, name 2, barcode 3, prices and stock 4–11, uid 25, categoryUid 26, supplierUid
        // 27, productOrder 28, iscaseproduct 29, quickTick 30, noStock 31, attribute5–attribute10
        // at 32–37), so a new column must be added at the end and those readers updated.
        // UNIQUE(uid) allows at most one row per uid.
        String createSql = "CREATE TABLE IF NOT EXISTS product (" +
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
                "productOrder INTEGER default 9999999," +
                "iscaseproduct INTEGER default 0," +
                "quickTick INTEGER default 0," +
                "noStock INTEGER default 0," +
                "attribute5 TEXT," +
                "attribute6 TEXT," +
                "attribute7 TEXT," +
                "attribute8 TEXT," +
                "attribute9 TEXT," +
                "attribute10 TEXT," +
                "UNIQUE(uid)" +
                ");";
        // IF NOT EXISTS on the table and on every index lets this run again on an existing
        // database without error.
        database.execSQL(createSql);
        // Indexes cover the columns the filters here compare: categoryUid in category lists, name,
        // barcode, pinyin and attribute4 in searches.
        database.execSQL("CREATE INDEX IF NOT EXISTS `categoryUidIdx` ON `product` (`categoryUid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `nameIdx` ON `product` (`name`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `barcodeIdx` ON `product` (`barcode`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `pinyinIdx` ON `product` (`pinyin`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `attribute4Idx` ON `product` (`attribute4`);");

        // Always returns true; an execSQL failure surfaces as an exception rather than as a false
        // result.
        return true;
    }

    /**
     * 禁止并发的插入
     *
     * @param searchType 0：按uid判断是否已存在，1：按条码判断是否已存在
     */
    public synchronized void insertProduct(SdkProduct sdkProduct, int searchType, boolean doImage) {
        // A uid of 0 is rejected before any query, so this path never writes a row with uid 0.
        long productUid = sdkProduct.getUid();

        if (productUid == 0) {
            return;
        }

        // Duplicate check: searchType 0 skips the insert when a row with this uid exists, 1 when a
        // row with this barcode exists, and any other value goes straight to the insert, where
        // UNIQUE(uid) still applies. Example: searchType 1 with barcode "690123" already stored
        // under another uid inserts nothing.
        if (searchType == 0) {
            List<SdkProduct> sdkProducts = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
            if (sdkProducts.size() > 0) {
                return;
            }
        } else if (searchType == 1) {
            List<SdkProduct> sdkProducts = queryProducts("barcode=?", new String[]{sdkProduct.getBarcode()});
            if (sdkProducts.size() > 0) {
                return;
            }
        }

        // userId is always written as 0; prices and stock go through NumberUtil2.toDecimalString
        // before storing.
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);

        cv.put("name", sdkProduct.getName());
        AppLog.printLong("KKKKK barcode = " + sdkProduct.getBarcode());
        cv.put("barcode", sdkProduct.getBarcode());
        cv.put("buyPrice", NumberUtil2.toDecimalString(sdkProduct.getBuyPrice()));
        cv.put("sellPrice", NumberUtil2.toDecimalString(sdkProduct.getSellPrice()));
        cv.put("stock", NumberUtil2.toDecimalString(sdkProduct.getStock()));
        cv.put("maxStock", NumberUtil2.toDecimalString(sdkProduct.getMaxStock()));
        cv.put("minStock", NumberUtil2.toDecimalString(sdkProduct.getMinStock()));
        cv.put("pinyin", sdkProduct.getPinyin());
        cv.put("sellPrice2", NumberUtil2.toDecimalString(sdkProduct.getSellPrice2()));
        cv.put("customerPrice", NumberUtil2.toDecimalString(sdkProduct.getCustomerPrice()));

        cv.put("productionDate", sdkProduct.getProductionDate());
        cv.put("shelfLife", sdkProduct.getShelfLife());
        cv.put("attribute1", sdkProduct.getAttribute1());
        cv.put("attribute2", sdkProduct.getAttribute2());
        cv.put("attribute3", sdkProduct.getAttribute3());
        cv.put("attribute4", sdkProduct.getAttribute4());
        cv.put("isPoint", sdkProduct.getIsPoint());
        cv.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        cv.put("enable", sdkProduct.getEnable());

        cv.put("description", sdkProduct.getDescription());
        cv.put("createdDatetime", sdkProduct.getCreatedDatetime());
        cv.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        cv.put("isGift", sdkProduct.getIsGift());
        cv.put("uid", sdkProduct.getUid());


        // The category uid comes from the attached SdkCategory when there is one, else from the
        // bare categoryUid field, so a product carrying only a uid still lands in its category. A
        // missing supplier is stored as 0, which buildProduct reads back as no supplier.
        long categoryUid = sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid();
        cv.put("categoryUid", categoryUid);
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        cv.put("supplierUid", sdkSupplier != null ? sdkSupplier.getUid() : 0L);

        // These flags are stored as given; the search and count filters treat NULL and 0 alike for
        // iscaseproduct and noStock.
        cv.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        cv.put("quickTick", sdkProduct.getQuickTick());
        cv.put("noStock", sdkProduct.getNoStock());

        cv.put("attribute5", sdkProduct.getAttribute5());
        cv.put("attribute6", sdkProduct.getAttribute6());
        cv.put("attribute7", sdkProduct.getAttribute7());
        cv.put("attribute8", sdkProduct.getAttribute8());
        cv.put("attribute9", sdkProduct.getAttribute9());
        cv.put("attribute10", sdkProduct.getAttribute10());

        database.insert("product", null, cv);

        // Reached only when the duplicate check let the insert run. Local images are replaced:
        // every stored image row for this uid is deleted, then each image carried on sdkProduct is
        // linked back to it with setSdkProduct and saved. A null or empty image list therefore
        // leaves the product with no stored images.
        if (doImage) {
            ProductImageDao productImageDao = ProductImageDao.getInstance();

            // 先删除本地图片信息
            List<SdkProductImage> sdkProductImages = productImageDao.query("productUid=?", new String[]{"" + sdkProduct.getUid()});
            for (SdkProductImage sdkProductImage : sdkProductImages) {
                productImageDao.delete(sdkProductImage);
            }

            // 再插入商品携带的图片信息
            List<SdkProductImage> onlineImages = sdkProduct.getSdkProductImages();
            AppLog.printLong("QQQQQQQ sdkProductImages = " + onlineImages);
            if (onlineImages != null && onlineImages.size() > 0) {
                for (SdkProductImage sdkProductImage : onlineImages) {
                    sdkProductImage.setSdkProduct(sdkProduct);
                    productImageDao.save(sdkProductImage);
                }
            }
        }
    }

    /**
     * 禁止并发的插入
     */
    public synchronized void insertProductWithImages(SdkProduct sdkProduct, int searchType) {
        // Same as insertProduct with images replaced; the nested call re-enters the lock this
        // method already holds.
        insertProduct(sdkProduct, searchType, true);
    }

    /**
     * 禁止并发的插入
     */
    public synchronized void insertProducts(SdkProduct[] sdkProducts, int tableOption, boolean doImage) {
        // A null or empty array returns before any transaction is opened.
        if (sdkProducts == null || sdkProducts.length == 0) {
            return;
        }

        // All inserts share one transaction, so the existence queries inside insertProduct see
        // rows inserted earlier in the same batch: two entries with the same uid under tableOption
        // 0 yield one row, from the first. tableOption is passed on as insertProduct's searchType.
        database.beginTransaction();
        for (SdkProduct sdkProduct : sdkProducts) {
            insertProduct(sdkProduct, tableOption, doImage);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 修改商品启用状态
     */
    public synchronized void toggleEnable(SdkProduct sdkProduct, int tableOption) {
        // Works on the stored row, not on the passed object: only its uid is used, to look the row
        // up, and the stored row is then rewritten through updateProduct by uid.
        if (sdkProduct.getUid() == 0) {
            return;
        }

        List<SdkProduct> sdkProducts = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
        if (sdkProducts.size() == 0) {
            return;
        }

        SdkProduct existProduct = sdkProducts.get(0);

        // Flip rule: a stored enable of -1 becomes 1 and any other value becomes -1. Example: 1
        // gives -1, -1 gives 1, 0 gives -1. buildBaseFilter with onlyEnabled false still leaves -1
        // rows out, since it accepts only 1, 0 or NULL.
        int enable = existProduct.getEnable() == -1 ? 1 : -1;
        existProduct.setEnable(enable);

        updateProduct(existProduct, 0);
    }

    /**
     * 更新商品信息
     */
    public synchronized void updateProduct(SdkProduct sdkProduct, int tableOption) {
        // Delegates with saveImage false, so only the columns change and image rows are left as
        // they are.
        updateProductFields(sdkProduct, tableOption, false);
    }

    /**
     * 更新商品信息
     *
     * @param tableOption 0：按uid更新，1：按条码更新
     */
    public synchronized void updateProductFields(SdkProduct sdkProduct, int tableOption, boolean saveImage) {
        // uid 0 is rejected even when the update is matched by barcode.
        if (sdkProduct.getUid() == 0) {
            return;
        }

        // The row must already exist under the chosen key, or the method returns without writing.
        // With any other tableOption the check is skipped and no update statement runs below,
        // though saveImage still saves images.
        if (tableOption == 0) {
            List<SdkProduct> sdkProducts = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
            if (sdkProducts.size() == 0) {
                return;
            }
        } else if (tableOption == 1) {
            List<SdkProduct> sdkProducts = queryProducts("barcode=?", new String[]{sdkProduct.getBarcode()});
            if (sdkProducts.size() == 0) {
                return;
            }
        }

        // Every column except id and uid is overwritten with what the object holds,
        // createdDatetime included; a null String field writes NULL. With tableOption 1, every row
        // sharing the barcode receives these values.
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("name", sdkProduct.getName());
        cv.put("barcode", sdkProduct.getBarcode());
        cv.put("buyPrice", NumberUtil2.toDecimalString(sdkProduct.getBuyPrice()));
        cv.put("sellPrice", NumberUtil2.toDecimalString(sdkProduct.getSellPrice()));
        cv.put("stock", NumberUtil2.toDecimalString(sdkProduct.getStock()));
        cv.put("maxStock", NumberUtil2.toDecimalString(sdkProduct.getMaxStock()));
        cv.put("minStock", NumberUtil2.toDecimalString(sdkProduct.getMinStock()));
        cv.put("pinyin", sdkProduct.getPinyin());
        cv.put("sellPrice2", NumberUtil2.toDecimalString(sdkProduct.getSellPrice2()));
        cv.put("customerPrice", NumberUtil2.toDecimalString(sdkProduct.getCustomerPrice()));

        cv.put("productionDate", sdkProduct.getProductionDate());
        cv.put("shelfLife", sdkProduct.getShelfLife());
        cv.put("attribute1", sdkProduct.getAttribute1());
        cv.put("attribute2", sdkProduct.getAttribute2());
        cv.put("attribute3", sdkProduct.getAttribute3());
        cv.put("attribute4", sdkProduct.getAttribute4());
        cv.put("isPoint", sdkProduct.getIsPoint());
        cv.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        cv.put("enable", sdkProduct.getEnable());

        cv.put("description", sdkProduct.getDescription());
        cv.put("createdDatetime", sdkProduct.getCreatedDatetime());
        cv.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        cv.put("isGift", sdkProduct.getIsGift());

        long categoryUid = sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid();
        cv.put("categoryUid", categoryUid);
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        cv.put("supplierUid", sdkSupplier != null ? sdkSupplier.getUid() : 0L);
        cv.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        cv.put("quickTick", sdkProduct.getQuickTick());
        cv.put("noStock", sdkProduct.getNoStock());

        cv.put("attribute5", sdkProduct.getAttribute5());
        cv.put("attribute6", sdkProduct.getAttribute6());
        cv.put("attribute7", sdkProduct.getAttribute7());
        cv.put("attribute8", sdkProduct.getAttribute8());
        cv.put("attribute9", sdkProduct.getAttribute9());
        cv.put("attribute10", sdkProduct.getAttribute10());

        AppLog.printLong("FFFFFF222 getIsCaseProduct = " + sdkProduct.getIsCaseProduct());

        // The WHERE key matches the existence check above: uid for 0, barcode for 1.
        if (tableOption == 0) {
            AppLog.printLong("DDDDDD SEARCH_TYPE_UID = " + sdkProduct.getUid());
            database.update("product", cv, "uid=?", new String[]{"" + sdkProduct.getUid()});
        } else if (tableOption == 1) {
            AppLog.printLong("DDDDDD SEARCH_TYPE_BARCODE = " + sdkProduct.getBarcode());
            database.update("product", cv, "barcode=?", new String[]{sdkProduct.getBarcode()});
        }

        // 修改图片
        if (saveImage) {
            // Images are only added here: each carried image is linked to this product and saved,
            // while image rows already stored are not removed first, unlike insertProduct.
            ProductImageDao productImageDao = ProductImageDao.getInstance();

            List<SdkProductImage> onlineImages = sdkProduct.getSdkProductImages();
            AppLog.printLong("QQQQQQQ sdkProductImages = " + onlineImages);
            if (onlineImages != null && onlineImages.size() > 0) {
                for (SdkProductImage sdkProductImage : onlineImages) {
                    sdkProductImage.setSdkProduct(sdkProduct);
                    productImageDao.save(sdkProductImage);
                }
            }
        }
    }

    /**
     * 通过Cursor读取Product对象，读取后关闭Cursor
     */
    public SdkProduct readProduct(Cursor cursor, boolean addCategory) {
        // Reads the row at the cursor's current position, so the caller must have moved the cursor
        // onto a row; the cursor is then closed, which limits this to one-row reads.
        SdkProduct sdkProduct = buildProduct(cursor, addCategory);

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return sdkProduct;
    }

    /**
     * 通过Cursor生成Product对象
     */
    public SdkProduct buildProduct(Cursor cursor, boolean addCategory) {
        // Reads by position from the current row, so the cursor must start with product's 38
        // columns in createTables order; joined columns after them are ignored except brandUid.
        // columnIndex starts at id (0) and is advanced past columns the object does not keep, such
        // as userId.
        int columnIndex = 0;
        columnIndex++;// id
        cursor.getLong(columnIndex++);// userId
        String name = cursor.getString(columnIndex++);
        String barcode = cursor.getString(columnIndex++);
        // Prices and stock go float, then String, then BigDecimal, so the BigDecimal carries the
        // float's decimal text: a stored 12.5 gives 12.5, while values needing more digits than a
        // float holds come back at float precision.
        BigDecimal buyPrice = new BigDecimal("" + cursor.getFloat(columnIndex++));
        BigDecimal sellPrice = new BigDecimal("" + cursor.getFloat(columnIndex++));
        BigDecimal stock = new BigDecimal("" + cursor.getFloat(columnIndex++));
        // maxStock and minStock stay null when the column is NULL; the other numeric columns get
        // no such check.
        BigDecimal maxStock = null;
        if (!cursor.isNull(columnIndex)) {
            maxStock = new BigDecimal("" + cursor.getFloat(columnIndex));
        }
        columnIndex++;
        BigDecimal minStock = null;
        if (!cursor.isNull(columnIndex)) {
            minStock = new BigDecimal("" + cursor.getFloat(columnIndex));
        }
        columnIndex++;
        String pinyin = cursor.getString(columnIndex++);
        BigDecimal sellPrice2 = new BigDecimal("" + cursor.getFloat(columnIndex++));
        BigDecimal customerPrice = new BigDecimal("" + cursor.getFloat(columnIndex++));
        String productionDate = cursor.getString(columnIndex++);
        int shelfLife = cursor.getInt(columnIndex++);
        String attribute1 = cursor.getString(columnIndex++);
        String attribute2 = cursor.getString(columnIndex++);
        String attribute3 = cursor.getString(columnIndex++);
        String attribute4 = cursor.getString(columnIndex++);
        // isPoint keeps NULL as null, which is why it is an Integer.
        Integer isPoint = null;
        if (!cursor.isNull(columnIndex)) {
            isPoint = cursor.getInt(columnIndex);
        }
        columnIndex++;
        int isCustomerDiscount = cursor.getInt(columnIndex++);
        int enable = cursor.getInt(columnIndex++);
        // A NULL description becomes an empty string.
        String description = cursor.getString(columnIndex) == null ? "" : cursor.getString(columnIndex);
        columnIndex++;
        String createdDatetime = cursor.getString(columnIndex++);
        String updatedDatetime = cursor.getString(columnIndex++);
        int isGift = cursor.getInt(columnIndex++);
        long uid = cursor.getLong(columnIndex++);
        long categoryUid = cursor.getLong(columnIndex++);
        long supplierUid = cursor.getLong(columnIndex++);

        // productOrder is skipped; the orderings here sort on productoption.productOrder through
        // the po alias instead.
        columnIndex++;// productOrder

        int iscaseproduct = cursor.getInt(columnIndex++);
        int quickTick = cursor.getInt(columnIndex++);
        int noStock = cursor.getInt(columnIndex++);

        String attribute5 = cursor.getString(columnIndex++);
        String attribute6 = cursor.getString(columnIndex++);
        String attribute7 = cursor.getString(columnIndex++);
        String attribute8 = cursor.getString(columnIndex++);
        String attribute9 = cursor.getString(columnIndex++);
        String attribute10 = cursor.getString(columnIndex++);


        // brandUid is read only when the cursor has a column of that name, as in queryByBrand,
        // which appends productcommonattribute.brandUid. getColumnIndex returns -1 when there is
        // none; index 0 always holds id, so the > 0 test loses nothing.
        Long brandUid = null;
        int brandUidIndex = cursor.getColumnIndex("brandUid");
        if (brandUidIndex > 0) {
            brandUid = cursor.getLong(cursor.getColumnIndex("brandUid"));
        }

        // A supplierUid of 0 yields no supplier object.
        SdkSupplier sdkSupplier = supplierUid == 0 ? null : new SdkSupplier(supplierUid);
        // the full category row when asked for, else the category by its uid only
        List<SdkCategory> categories = addCategory ? CategoryDao.getInstance().queryCategories("uid=?", new String[]{String.valueOf(categoryUid)}) : null;
        // When addCategory is set but CategoryDao finds no row, the same bare SdkCategory holding
        // only categoryUid is used. Each row read with addCategory true costs one category query,
        // so 100 rows mean 100 queries.
        SdkProduct sdkProduct = new SdkProduct(uid,
                categories == null || categories.isEmpty() ? new SdkCategory(categoryUid) : categories.get(0), sdkSupplier, null, name, barcode,
                buyPrice, sellPrice, stock,
                maxStock, minStock, pinyin,
                sellPrice2, customerPrice, productionDate,
                shelfLife, attribute1, attribute2,
                attribute3, attribute4, isPoint,
                isCustomerDiscount, isGift, description,
                enable, createdDatetime, updatedDatetime);
        // The raw categoryUid is set as well, so it stays on the product even when the attached
        // category object came from CategoryDao.
        sdkProduct.setCategoryUid(categoryUid);
        sdkProduct.setIsCaseProduct(iscaseproduct);
        sdkProduct.setQuickTick(quickTick);
        sdkProduct.setNoStock(noStock);
        sdkProduct.setAttribute5(attribute5);
        sdkProduct.setAttribute6(attribute6);
        sdkProduct.setAttribute7(attribute7);
        sdkProduct.setAttribute8(attribute8);
        sdkProduct.setAttribute9(attribute9);
        sdkProduct.setAttribute10(attribute10);
        sdkProduct.setBrandUid(brandUid);
        return sdkProduct;
    }

    /**
     * 读取出完整的商品信息
     */
    public SdkProduct buildFullProduct(Cursor cursor) {
        // Same as buildProduct with the category row attached; the cursor is neither moved nor
        // closed.
        SdkProduct sdkProduct = buildProduct(cursor, true);

        return sdkProduct;
    }

    /**
     * 通过Cursor读取Product列表
     */
    public List<SdkProduct> readProductList(Cursor cursor, boolean addCategory) {
        // Walks every row from the first, building each with buildProduct, then closes the cursor;
        // a null cursor or one with no rows gives an empty list, never null.
        List<SdkProduct> tmpList = new LinkedList<SdkProduct>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProduct sdkProduct = buildProduct(cursor, addCategory);
                    tmpList.add(sdkProduct);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return tmpList;
    }


    /**
     * 根据条件查询出商品列表信息
     */
    public List<SdkProduct> queryProducts(String selection, String[] selectionArgs) {
        // Null columns select all product columns in table order, which matches buildProduct's
        // positions; rows come back by createdDatetime.
        Cursor cursor = database.query("product", null, selection, selectionArgs, null, null, defaultOrderColumn);
        return readProductList(cursor, false);
    }

    /**
     * 根据条件查询出商品列表信息
     */
    public List<SdkProduct> queryProductsOrdered(String selection, String[] selectionArgs, String orderBy) {
        // orderBy may name only product columns, since this query has no join that defines the lp
        // or po aliases.
        Cursor cursor = database.query("product", null, selection, selectionArgs, null, null, orderBy);
        return readProductList(cursor, false);
    }

    /**
     * 根据条件查询出商品列表信息，主要是给商品的搜索用
     */
    public List<SdkProduct> searchProducts(String args, int productOption, String addtionalSql, int saleMode, int sellingMode) {
        // The keyword is stripped of single quotes and '$' and lowercased by escapeSearch, then
        // written into the SQL text. Example: "Tea's" becomes "teas" and the pattern '%teas%'.
        String productWeHave = escapeSearch(args);
        String selectionArgWithFuzzySearchProduct = "'%" + productWeHave + "%'";
        // Extended barcodes match exactly, lowercased, against the cleaned keyword, while the LIKE
        // patterns above match anywhere in the value.
        String extBarcodeCotains = "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode)='" + productWeHave + "')";

        String selection;
        // productOption picks the columns: 0 barcode, name, lowercased pinyin (lp) and extended
        // barcodes, plus attribute4 when product-number search is on; 1 barcode and extended
        // barcodes, plus attribute4 under the same switch; 2 name only; 4 exact lowercased barcode
        // or extended barcode; 5 exact lowercased attribute5.
        if (productOption == 0) {
            selection = AppConfig.searchProductNo || FeatureFlags.isProductNoSearchEnabled()
                    ? "(product.barcode LIKE " + selectionArgWithFuzzySearchProduct + " OR product.name LIKE " + selectionArgWithFuzzySearchProduct + " OR lp LIKE " + selectionArgWithFuzzySearchProduct + " OR product.attribute4 LIKE " + selectionArgWithFuzzySearchProduct + " OR product.uid in " + extBarcodeCotains + ")"
                    : "(product.barcode LIKE " + selectionArgWithFuzzySearchProduct
                    + " OR product.name LIKE " + selectionArgWithFuzzySearchProduct + " OR "
                    + "lp LIKE " + selectionArgWithFuzzySearchProduct + " OR product.uid in " + extBarcodeCotains + ")";
        } else if (productOption == 1) {
            selection = AppConfig.searchProductNo || FeatureFlags.isProductNoSearchEnabled()
                    ? "(product.barcode LIKE " + selectionArgWithFuzzySearchProduct + " OR product.attribute4 LIKE " + selectionArgWithFuzzySearchProduct + " OR product.uid in " + extBarcodeCotains + ")"
                    : "(product.barcode LIKE " + selectionArgWithFuzzySearchProduct
                    + " OR "
                    + "product.uid in " + extBarcodeCotains + ")";
        } else if (productOption == 2) {
            selection = "product.name LIKE " + selectionArgWithFuzzySearchProduct;
        } else if (productOption == 4) {
            selection = "(LOWER(product.barcode) ='" + productWeHave + "' OR product.uid in " + extBarcodeCotains + ")";
        } else if (productOption == 5) {
            selection = "LOWER(product.attribute5) = " + "'" + productWeHave + "'";
        } else {
            selection = null;
        }

        // When AppConfig.funMode is 4, products whose productoption sets hideFromSelfService are
        // left out; NULL counts as not hidden.
        String statusCondition = AppConfig.funMode == 4 ? " AND " + "(productoption.hideFromSelfService" + "=0 OR productoption.hideFromSelfService is null) " : "";
        boolean isRetailMode = SellingManager.isRetailSellMode(sellingMode);
        boolean isSpecialMode = SellingManager.isSpecialSellMode(sellingMode);
        boolean isSpecialCategory = isSpecialCategory(sellingMode);
        // The cleaned keyword is passed on, so with AppConfig.productOrder 2 exact and prefix
        // pinyin matches rank first.
        String orderBy = getOrderBy(productWeHave);
        // addtionalSql must end with "AND ", as buildBaseFilter's result does, because the
        // selection is appended right after it. product.* leads so buildProduct's positions hold,
        // and the aliases lp, ps, pb, po and pa serve WHERE and ORDER BY; SQLite lets WHERE refer
        // to the lp alias. The categoryOption join supplies hideFromClient for the retail-mode
        // filter. saleMode is a row limit: 0 means none, 30 appends " LIMIT 30".
        String sql = "select product.*,category.*,passProductPromotion.passProductUid,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa from product"
                + " LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN passProductPromotion ON product.uid=passProductPromotion.productUid"
                + " LEFT JOIN categoryOption ON category.uid=categoryOption.sdkCategoryUid"
                + " WHERE "
                + addtionalSql + selection
                + (isRetailMode ? (" AND " + "(productoption.hideFromEShop IS NULL OR " + "productoption.hideFromEShop=0) ") : "")
                + (isSpecialMode ? " AND " + "(product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                + (isSpecialCategory ? " AND (product.attribute9=4 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                + statusCondition
                + ((orderBy == null) ? "" : (" ORDER BY " + orderBy))
                + ((saleMode == 0) ? "" : (" LIMIT " + saleMode));

        Cursor cursor = ValririoDatabase.getDatabase().rawQuery(sql, null);

        return readProductList(cursor, false);
    }

    public List<SdkProduct> searchProductsPage(String keyword, int searchType, int saleMode, int sellingMode) {
        // Page search over enabled products only (onlyEnabled true) without forcing the no-stock
        // filter; saleMode is passed through as the row limit.
        return searchProductsWithPrice(keyword, false, searchType, saleMode, sellingMode, true);
    }

    public List<SdkProduct> searchProductsWithPrice(String keyword, boolean toggleEnable, int searchType, int saleMode, int sellingMode, boolean onlyEnabled) {
        // toggleEnable true always adds the no-stock filter. AppConfig.exactSearchIgnoreHidden is
        // passed as useOutlet, so when it is on the hidden-category check is skipped. With
        // onlyEnabled false, rows with enable 0 or NULL are returned too.
        String additionalSql = buildBaseFilter(toggleEnable, AppConfig.exactSearchIgnoreHidden, onlyEnabled);
        return searchProducts(keyword, searchType, additionalSql, saleMode, sellingMode);
    }

    public Cursor searchProductCursor(String keyword, boolean toggleEnable, int selectionType, int saleStep, int sellingMode) {
        // Cursor form of the search built by buildSearchSql; products must have enable=1, and
        // saleStep is the row limit, 0 for none.
        String additionalSql = buildEnabledFilter(toggleEnable, AppConfig.exactSearchIgnoreHidden);
        return querySearchCursor(keyword, selectionType, additionalSql, saleStep, sellingMode);
    }

    /**
     * 精确搜索条码
     */
    public Cursor queryCategoryProductCursor(String keyword, int selectionType, int saleStep, int sellingMode) {
        // Like searchProductCursor with toggleEnable false, so the no-stock filter depends only on
        // the stock-flow mode.
        String enable = buildEnabledFilter(false, AppConfig.exactSearchIgnoreHidden);
        return querySearchCursor(keyword, selectionType, enable, saleStep, sellingMode);
    }

    public Cursor queryProductCursor(String keyword, boolean toggleEnable, int selectionType, int sellingMode) {
        // Without exactSearchIgnoreHidden this is the normal search, ordered and unlimited. With
        // it, addtionalSql stays null and fills buildSearchSql's orderBy slot, so the inner
        // queries carry no ORDER BY and the outer SELECT orders the union instead.
        String stockCondition = buildEnabledFilter(toggleEnable, false);
        String orderBy = getOrderBy(escapeSearch(keyword));
        String addtionalSql = null;
        if (!AppConfig.exactSearchIgnoreHidden) {
            addtionalSql = orderBy;
        }

        String sql = buildSearchSql(keyword, selectionType, stockCondition, addtionalSql, 0, sellingMode);
        if (AppConfig.exactSearchIgnoreHidden) {
            stockCondition = buildEnabledFilter(toggleEnable, true);
            // The added branch uses selection type 10 (exact barcode, name or pinyin) with
            // useOutlet true, so an exact match is found even in a category whose
            // categoryOption.hideFromClient is set; UNION drops rows identical to ones in the
            // normal result.
            String sql1 = buildSearchSql(keyword, 10, stockCondition, addtionalSql, 0, sellingMode);
            sql = "SELECT * FROM (" + sql1 + " UNION " + sql + ") ORDER BY " + orderBy;
        }
        AppLog.printLong("sql = " + sql);
        return ValririoDatabase.getDatabase().rawQuery(sql, null);
    }

    public Cursor queryCategoryCursor(String keyword, int selectionType, long categoryUid, boolean toggleEnable, int saleMode) {
        String categoryCondition = "";
        // -999 means no category restriction. Any other value adds "product.categoryUid=<uid> AND
        // " after the enabled filter, keeping the trailing "AND " that buildSearchSql needs.
        // Example: 12 gives "...AND product.categoryUid=12 AND ".
        if (categoryUid != -999) {
            categoryCondition = "product.categoryUid=" + categoryUid + " AND ";
        }
        String stockEnable = buildEnabledFilter(toggleEnable, false);
        String stockCondition = stockEnable + categoryCondition;
        String orderBy = getOrderBy(escapeSearch(keyword));
        // saleMode goes into buildSearchSql's sellingMode slot, and the saleStep of 0 means no
        // LIMIT.
        String sql = buildSearchSql(keyword, selectionType, stockCondition, orderBy, 0, saleMode);
        if (AppConfig.exactSearchIgnoreHidden) {
            stockCondition = buildEnabledFilter(toggleEnable, true) + categoryCondition;
            // 条码精确匹配的商品也算进去
            String sql1 = buildSearchSql(keyword, 10, stockCondition, getOrderBy(escapeSearch(keyword)), 0, saleMode);
            // Exact matches found with the hidden-category check off are merged in; GROUP BY _id
            // keeps one row per product uid, since both branches can return the same product.
            sql = "SELECT * FROM (SELECT * FROM (" + sql1 + ") UNION SELECT * FROM (" + sql + ")) GROUP BY _id";
        }
        AppLog.printLong("sql = " + sql);
        return ValririoDatabase.getDatabase().rawQuery(sql, null);
    }

    /**
     * Builds a WHERE prefix that always ends with "AND " so the caller can append the next
     * condition. Example, outside retail mode with toggleEnable false and no stock-flow mode:
     * "product.enable=1 AND ".
     */
    private String buildEnabledFilter(boolean toggleEnable, boolean useOutlet) {
        StringBuilder condition = new StringBuilder();
        condition.append("product.enable=1 ");

        // In retail mode, products tied to a pass-product promotion are dropped when the promotion
        // has enable 0 or the pass product has showInRShop 0. Unless useOutlet, products whose
        // categoryOption.hideFromClient is set are dropped too, which needs categoryOption joined
        // in the caller's SQL.
        condition.append(SellingManager.isRetailMode() ? " AND "
                + "product.uid"
                + " NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON" +
                " ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " + (!useOutlet ? " "
                + " AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) " : "") : "");

        condition.append("AND ");
        // A false toggleEnable is replaced by the stock-flow mode of AppGlobals.sellingState, so
        // the no-stock exclusion applies when either is on; noStock NULL counts as 0.
        if (!toggleEnable) {
            toggleEnable = AppGlobals.sellingState.isStockFlowMode();
        }

        if (toggleEnable) {
            condition.append("(product.noStock=0 OR product.noStock is null) AND ");
        }
        return condition.toString();
    }

    /**
     * Same shape as buildEnabledFilter and also ending in "AND ", but onlyEnabled false widens the
     * enable test to 1, 0 or NULL; rows set to -1 by toggleEnable stay excluded.
     */
    private String buildBaseFilter(boolean toggleEnable, boolean useOutlet, boolean onlyEnabled) {
        StringBuilder condition = new StringBuilder();

        if (onlyEnabled) {
            condition.append("product.enable=1 ");
        } else {
            condition.append(" (product.enable=1 OR product.enable=0 OR product.enable is null) ");
        }
        condition.append(SellingManager.isRetailMode() ? " AND "
                + "product.uid"
                + " NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON" +
                " ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " + (!useOutlet ? " "
                + " AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0) " : "") : "");
        condition.append("AND ");
        if (!toggleEnable) {
            toggleEnable = AppGlobals.sellingState.isStockFlowMode();
        }
        if (toggleEnable) {
            condition.append("(product.noStock=0 OR product.noStock is null) AND ");
        }
        return condition.toString();
    }

    /**
     * 通过类目，根据sellingMode来做商品的过滤。
     */
    public List<SdkProduct> queryByCategories(int sellingMode, boolean excludeNoStock, long... categoryUids) {
        // Full product rows with category objects attached; readProductList closes the cursor.
        Cursor cursor = buildCategoryCursor(sellingMode, excludeNoStock, categoryUids, false);
        List<SdkProduct> products = readProductList(cursor, true);

        return products;
    }

    public Cursor buildCategoryCursor(int sellingMode, boolean excludeNoStock, long[] categoryUids, boolean getBitmap) {
        // Each uid is quoted and comma-joined for the IN list: {3, 5} gives "'3','5'".
        StringBuilder categoryUidStrings = new StringBuilder(64);
        for (long categoryUid : categoryUids) {
            categoryUidStrings.append("'").append(categoryUid).append("',");
        }
        if (categoryUidStrings.length() > 0) {
            categoryUidStrings.deleteCharAt(categoryUidStrings.length() - 1);
        }
        // With a null keyword, productOrder 2 sorts plainly by lp without match ranking.
        String orderBy = getOrderBy(null);
        boolean shopDefaultSelling = SellingManager.isRetailSellMode(sellingMode);
        // Full rows start with product.* for buildProduct. With getBitmap, only uid and the sort
        // aliases are selected and a single row is returned, so that cursor does not fit
        // buildProduct.
        String[] column = {"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"};
        String limit = null;
        if (getBitmap) {
            column = new String[]{"product.uid,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"};
            limit = "1";
        }
        String noStockCondition = " AND (product.noStock=0 OR product.noStock is null)";
        String eShopCondition = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) ";
        String attributeJoin = " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ";
        String sql;
        // Three variants share the enable and category filters. groupCaseProducts uses an inner
        // JOIN to productcommonattribute, leaving out products without such a row;
        // AppConfig.funMode 4 adds the hideFromSelfService test. Outside retail sell mode rows
        // with isTiming set are excluded, in retail sell mode hideFromEShop rows instead.
        // excludeNoStock adds the noStock filter.
        if (AppConfig.groupCaseProducts) {
            sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                    + " JOIN productcommonattribute ON product.uid=productcommonattribute.productUid"
                    + (shopDefaultSelling ? "" : attributeJoin);
            return database.query(sql, column, "product.categoryUid IN (" + categoryUidStrings + ") AND product.enable=1"
                    + (!shopDefaultSelling ? " AND (isTiming IS NULL OR isTiming=0) " : eShopCondition)
                    + (!excludeNoStock ? "" : noStockCondition), new String[]{}, null, null, orderBy, limit);
        } else if (AppConfig.funMode != 4) {
            sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                    + (shopDefaultSelling ? "" : attributeJoin);
            return database.query(sql, column, "product.categoryUid IN (" + categoryUidStrings + ") AND product.enable=1"
                    + (!shopDefaultSelling ? " AND (isTiming IS NULL OR isTiming=0) " : eShopCondition)
                    + (!excludeNoStock ? "" : noStockCondition), new String[]{}, null, null, orderBy, limit);
        } else {
            sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                    + (shopDefaultSelling ? "" : attributeJoin);
            return database.query(sql, column, "product.categoryUid IN (" + categoryUidStrings + ") AND product.enable=1"
                    + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                    + (!shopDefaultSelling ? " AND (isTiming IS NULL OR isTiming=0) " : eShopCondition)
                    + (!excludeNoStock ? "" : noStockCondition), new String[]{}, null, null, orderBy, limit);
        }
    }

    /**
     * Maps AppConfig.productOrder to an ORDER BY over aliases the caller's SELECT must define: 3
     * sorts by ps (sell price), 4 by pb (barcode), and 0 or any unlisted value by defaultOrderBy.
     * searchTrim goes into SQL text, so it must already be cleaned by escapeSearch.
     */
    public String getOrderBy(String searchTrim) {
        String orderBy = defaultOrderBy;
        switch (AppConfig.productOrder) {
            case 0:
                orderBy = defaultOrderBy;
                break;
            case 1:
                orderBy = "pa"; // attribute4，为空时取attribute5
                break;
            case 2:
                orderBy = "lp";
                // With a keyword, case 2 ranks by how lp matches it: equal 0, starting with it 1
                // (INSTR returns 1), anything else 2, then by pinyin. Example for "cha": lp "cha"
                // ranks 0, "chao" 1, "bcha" 2.
                if (searchTrim != null) {
                    orderBy = "(CASE WHEN lp='" + searchTrim + "' THEN 0 WHEN INSTR(lp,'" + searchTrim + "')=1 THEN 1 ELSE 2 END),pinyin";
                }
                break;
            case 3:
                orderBy = "ps";
                break;
            case 4:
                orderBy = "pb";
                break;
        }
        return orderBy;
    }

    /**
     * 获取前100个商品
     */
    public List<SdkProduct> queryTopProducts(int sellingMode) {
        // Returns at most 100 enabled products outside category 0, ordered by getOrderBy(null),
        // each with its category row attached. Outside retail sell mode rows with isTiming set are
        // left out.
        boolean shopDefaultSelling = SellingManager.isRetailSellMode(sellingMode);
        Cursor cursor;
        //商家若支持自助点餐, 则需要额外加上“自助收银机可点”的条件
        if (AppConfig.funMode == 4) {
            // Differs from the query below only by the hideFromSelfService test.
            cursor = database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid"
                            + (shopDefaultSelling ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ")
                    , new String[]{"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"},
                    "product.categoryUid<>? AND product.enable=1 AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)"
                            + (shopDefaultSelling ? "" : " AND (isTiming IS NULL OR isTiming=0) "),
                    new String[]{"0"},
                    null,
                    null,
                    getOrderBy(null),
                    "100");

            return readProductList(cursor, true);
        }

        cursor = database.query("product LEFT JOIN productoption ON product.uid=productoption.productUid"
                        + (shopDefaultSelling ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ")
                , new String[]{"product.*,LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa"},
                "product.categoryUid<>? AND product.enable=1 "
                        + (shopDefaultSelling ? "" : " AND (isTiming IS NULL OR isTiming=0) "),
                new String[]{"0"},
                null,
                null,
                getOrderBy(null),
                "100");
        return readProductList(cursor, true);
    }

    /**
     * Reads the first match by createdDatetime using fixed column indexes like buildProduct, but
     * parses prices and stock from the column text with NumberUtil2.parseDecimal instead of going
     * through float. Returns null when nothing matches or the cursor is null.
     */
    public SdkProduct querySingleProduct(String selection, String[] selectionArgs) {
        Cursor cursor = database.query("product", null, selection, selectionArgs, null, null, defaultOrderColumn, "1");
        AppLog.printLong("searchOneData cursor = " + cursor);
        SdkProduct product = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                CategoryDao categoryDao = CategoryDao.getInstance();
                if (!cursor.isAfterLast()) {
                    // Reading starts at index 1 because id (0) is not kept.
                    cursor.getLong(1);// userId
                    String productName = cursor.getString(2);
                    String productBarcode = cursor.getString(3);
                    BigDecimal buyPrice = NumberUtil2.parseDecimal(cursor.getString(4));
                    BigDecimal sellPrice = NumberUtil2.parseDecimal(cursor.getString(5));
                    BigDecimal stock = NumberUtil2.parseDecimal(cursor.getString(6));
                    BigDecimal maxStock = NumberUtil2.parseDecimal(cursor.getString(7));
                    BigDecimal minStock = NumberUtil2.parseDecimal(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = NumberUtil2.parseDecimal(cursor.getString(10));
                    BigDecimal customerPrice = NumberUtil2.parseDecimal(cursor.getString(11));

                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    Integer isPoint = null;
                    if (!cursor.isNull(18)) {
                        isPoint = cursor.getInt(18);
                    }
                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);

                    String description = cursor.getString(21) == null ? "" : cursor.getString(21);
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long categoryUid = cursor.getLong(26);
                    long supplierUid = cursor.getLong(27);

                    cursor.getInt(28);// productOrder
                    //多规格字段
                    int iscaseproduct = cursor.getInt(29);
                    int quickTick = cursor.getInt(30);
                    int noStock = cursor.getInt(31);

                    String attribute5 = cursor.getString(32);
                    String attribute6 = cursor.getString(33);
                    String attribute7 = cursor.getString(34);
                    String attribute8 = cursor.getString(35);
                    String attribute9 = cursor.getString(36);
                    String attribute10 = cursor.getString(37);

                    AppLog.printLong("searchOneData name = " + productName);
                    List<SdkCategory> sdkCategories = categoryDao.queryCategories("uid=?",
                            new String[]{"" + categoryUid});
                    AppLog.printLong("searchOneData sdkCategories.size = " + sdkCategories.size());
                    SdkCategory sdkCategory;
                    // When the category row is absent, a default category from CurrencyConfig
                    // takes the stored uid, so the product here always has a category object.
                    if (sdkCategories.size() > 0) {
                        sdkCategory = sdkCategories.get(0);
                    } else {
                        sdkCategory = CurrencyConfig.createDefaultCategory();
                        sdkCategory.setUid(categoryUid);
                    }

                    // Unlike buildProduct, a supplier object is built even for supplierUid 0, and
                    // categoryUid and brandUid are not set separately.
                    SdkSupplier sdkSupplier = new SdkSupplier(supplierUid);


                    product = new SdkProduct(uid,
                            sdkCategory, sdkSupplier, null, productName, productBarcode,
                            buyPrice, sellPrice, stock,
                            maxStock, minStock, pinyin,
                            sellPrice2, customerPrice, productionDate,
                            shelfLife,
                            attribute1, attribute2, attribute3, attribute4,
                            isPoint, isCustomerDiscount, isGift, description, enable,
                            createdDatetime, updatedDatetime);

                    product.setIsCaseProduct(iscaseproduct);
                    product.setQuickTick(quickTick);
                    product.setNoStock(noStock);
                    product.setAttribute5(attribute5);
                    product.setAttribute6(attribute6);
                    product.setAttribute7(attribute7);
                    product.setAttribute8(attribute8);
                    product.setAttribute9(attribute9);
                    product.setAttribute10(attribute10);
                    cursor.moveToNext();
                }
            } else {
                AppLog.printLong("searchOneData cursor.getCount() = 0");
            }

            cursor.close();
        } else {
            AppLog.printLong("searchOneData cursor = null");
        }

        return product;
    }

    /**
     * 某个商品条码是否已存在
     */
    public boolean existsBarcode(String barcode) {
        // Case-insensitive: both sides are lowercased, so "AB12" matches a stored "ab12". barcode
        // must not be null, since toLowerCase is called on it.
        long result = ValririoDatabase.countRows("product", "LOWER(barcode)=?", new String[]{barcode.toLowerCase()});

        return result > 0;
    }

    /**
     * 根据uid查找商品，查找启用类目下启用的商品
     */
    public SdkProduct findEnabledProductByUid(long uid) {
        SdkProduct sdkProduct = null;

        // All columns of the join come back with product's first, so buildProduct's positions
        // still hold. Although category is LEFT JOINed, the WHERE test category.enable=1 drops
        // products whose category row is absent or disabled.
        Cursor cursor = database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ",
                null,
                "category.enable=1 AND product.enable=1 AND product.uid=?",
                new String[]{"" + uid},
                null, null, defaultOrderColumn, "1");
        List<SdkProduct> result = readProductList(cursor, false);
        if (result.size() > 0) {
            sdkProduct = result.get(0);
        }

        return sdkProduct;
    }

    /**
     * 查询启用的商品
     */
    public SdkProduct findEnabledProduct(long uid) {
        SdkProduct sdkProduct = null;

        // Same join without the category test, so a product in an absent or disabled category is
        // still found.
        Cursor cursor = database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ",
                null,
                "product.enable=1 AND product.uid=?",
                new String[]{"" + uid},
                null, null, defaultOrderColumn, "1");
        List<SdkProduct> result = readProductList(cursor, false);
        if (result.size() > 0) {
            sdkProduct = result.get(0);
        }

        return sdkProduct;
    }

    public SdkProduct findProductByUid(long uid) {
        // Ignores enable, so disabled products are found too; null when no row has the uid.
        Cursor cursor = database.query("product", null,
                "product.uid=?",
                new String[]{"" + uid}, null, null,
                defaultOrderColumn, "1");
        List<SdkProduct> result = readProductList(cursor, false);
        if (result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

    /**
     * The product of each item of the customer pass product, in the order of its items; an empty
     * SdkProduct (uid 0) where the item's product is not in the table.
     */
    public List<SdkProduct> queryByCustomerPass(long customerPassProductUid) {
        List<SdkProduct> products = new ArrayList<>();
        // One findProductByUid query per item, and the placeholder for an absent product keeps
        // products.get(i) paired with items.get(i). A null item list gives an empty list.
        List<cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem> items = CustomerPassProductItemDao.getInstance()
                .queryItems("customerPassProductUid=?", new String[]{String.valueOf(customerPassProductUid)});
        if (items != null) {
            for (cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem item : items) {
                SdkProduct product = findProductByUid(item.getProductUid());
                products.add(product != null ? product : new SdkProduct());
            }
        }
        return products;
    }

    public List<SdkProduct> queryProductsByUids(List<Long> uids) {
        // Uids are quoted and joined as in buildCategoryCursor. Only enabled products return, with
        // category rows attached and ordered by createdDatetime, not by the order of the list.
        StringBuilder stringBuilder = new StringBuilder();
        for (long uid : uids) {
            stringBuilder.append("'").append(uid).append("',");
        }

        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        Cursor cursor = database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ",
                null,
                "product.enable=1 AND product.uid IN (" + stringBuilder + ")",
                null, null, null, defaultOrderColumn);

        return readProductList(cursor, true);
    }

    //===============================================================================================

    public synchronized void saveProduct(SdkProduct sdkProduct) {
        // Upsert by uid: an existing row is rewritten and the carried images are added to it;
        // otherwise the product is inserted and its stored images replaced by the carried ones.
        // uid 0 does nothing.
        if (sdkProduct.getUid() == 0) {
            return;
        }

        List<SdkProduct> sdkProducts = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
        if (sdkProducts.size() > 0) {
            updateProductFields(sdkProduct, 0, true);
        } else {
            insertProductWithImages(sdkProduct, 0);
        }
    }

    /**
     * 统计商品数量
     *
     * @param includeCaseProducts 是否包含独立规格商品
     * @param includeNoCategory   是否包含未分类的商品
     */
    public long countProducts(boolean includeCaseProducts, boolean includeNoCategory) {
        // Counts enabled rows only. includeNoCategory false drops categoryUid 0;
        // includeCaseProducts false drops rows whose iscaseproduct is neither NULL nor 0.
        long productCnt = ValririoDatabase.countRows("product",
                "enable=1" + (includeNoCategory ? "" : " AND categoryUid <> 0")
                        + (includeCaseProducts ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "),
                null);

        return productCnt;
    }

    /**
     * 统计可售商品的数量
     *
     * @param includeCaseProducts 是否包含独立规格商品
     */
    public long countSaleProducts(boolean includeCaseProducts) {
        // Always leaves out products with categoryUid 0.
        return countProducts(includeCaseProducts, false);
    }

    /**
     * 统计全部商品数量
     */
    public long countAllSaleProducts() {
        // Enabled products with a category, case products included.
        return countSaleProducts(true);
    }


    /**
     * Enabled products of one category; includeNoStock false drops rows whose noStock is neither
     * NULL nor 0.
     */
    public long countCategoryProducts(long categoryUid, boolean includeCaseProducts, boolean includeNoStock) {
        long productCnt = ValririoDatabase.countRows("product", "enable=1 AND categoryUid=?"
                + (includeCaseProducts ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ")
                + (includeNoStock ? "" : " AND (product.noStock=0 OR product.noStock IS NULL) "), new String[]{"" + categoryUid});

        return productCnt;
    }


    public long countCategoryProductsDefault(long categoryUid) {
        // Both flags true, so every enabled product of the category is counted.
        return countCategoryProducts(categoryUid, true, true);
    }

    public long countCategoryByFlag(long categoryUid) {
        // shopDefaultSelling is true outside special sell mode and is passed as
        // includeCaseProducts, so in special sell mode case products are not counted, as the
        // search filters also do. -999 counts across all categories except 0; any other uid counts
        // that category without noStock products.
        boolean shopDefaultSelling = !SellingManager.isSpecialSellMode(AppGlobals.sellingState.sellMode);
        if (categoryUid == -999) {
            return countSaleProducts(shopDefaultSelling);
        } else {
            return countCategoryProducts(categoryUid, shopDefaultSelling, false);
        }
    }

    /**
     * 统计某类目下的商品数量
     */
    public long countCategories(boolean includeCaseProducts, long... categoryUids) {
        // Counts enabled products of the listed categories, always without noStock rows; uids are
        // quoted and comma-joined, {1, 2} giving "'1','2'".
        StringBuilder categoryUidStrings = new StringBuilder(256);
        for (long categoryUid : categoryUids) {
            categoryUidStrings.append("'").append(categoryUid).append("'").append(',');
        }
        if (categoryUidStrings.length() > 0) {
            categoryUidStrings.deleteCharAt(categoryUidStrings.length() - 1);
        }

        long productCnt = ValririoDatabase.countRows("product", "enable=1  AND (product.noStock IS NULL OR product.noStock == 0) AND categoryUid IN (" + categoryUidStrings + ")"
                + (includeCaseProducts ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "), null);

        return productCnt;
    }

    public synchronized int updateStock(long productUid, BigDecimal stock) {
        // Returns -1 when no row has the uid, otherwise the number of rows updated, at most 1
        // under UNIQUE(uid). Only the stock column changes.
        List<SdkProduct> sdkProducts = queryProducts("uid=?", new String[]{"" + productUid});
        if (sdkProducts.size() == 0) {
            return -1;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("stock", NumberUtil2.toDecimalString(stock));

        return database.update("product", contentValues, "uid=?", new String[]{"" + productUid});
    }

    /**
     * 拼凑uid
     */
    private StringBuilder joinUids(List<Long> categoryUids) {
        // Quotes each uid and joins them with commas: [7, 9] gives "'7','9'" and an empty list "".
        // A null element throws when it is unboxed.
        StringBuilder categoryUidStrings = new StringBuilder(64);
        for (Long categoryUid : categoryUids) {
            long uid = categoryUid;
            categoryUidStrings.append("'").append(uid).append("',");
        }
        if (categoryUidStrings.length() > 0) {
            categoryUidStrings.deleteCharAt(categoryUidStrings.length() - 1);
        }
        return categoryUidStrings;
    }

    /**
     * 条码前缀字段，开启时取条码中'-'的位置
     */
    public static String getPrebarcodeColumn() {
        // prebarcode is INSTR's 1-based position of the first '-' in the barcode, 0 when there is
        // none. Example: "AB-01" gives 3, which the GROUP BY expressions turn into SUBSTR(barcode,
        // 1, 3) = "AB-", putting "AB-01" and "AB-02" in one group. When the flag is off the column
        // is NULL and grouping falls back to _id.
        if (AppConfig.barcodePrefixEnabled) {
            return "INSTR(product.barcode, '-') prebarcode";
        }
        return "NULL AS prebarcode";
    }

    /**
     * 获取包含最低价、最高价和分组商品数的字段
     */
    public String getProductColumns() {
        // Columns for grouped queries: MIN and MAX of the shown price over each group give its
        // price range and COUNT(1) its size, which buildPosProduct reads as itemCnt to set
        // hasMore. product.* stays first for buildProduct, and _id is the product uid.
        return "product.*,product.uid AS _id,"
                + getPrebarcodeColumn()
                + ",MIN(" + getPriceColumn() + ") lowPrice"
                + ", MAX(" + getPriceColumn() + ") highPrice"
                + ", COUNT(1) itemCnt"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    public String getProductColumnsWithPrice() {
        // Columns for ungrouped queries: lowPrice and highPrice are both the row's own price as
        // text, and no itemCnt is selected, so buildPosProduct leaves hasMore unset.
        return "product.*,product.uid AS _id,"
                + getPrebarcodeColumn()
                + "," + getSellPriceCast() + " lowPrice"
                + ", " + getSellPriceCast() + " highPrice"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
    }

    public static String buildSelectColumns(boolean joinPlanCheck, boolean groupByBatch, String relTable) {
        // The caller's FROM must supply the aliases used here: tpc for product_check, pu for
        // productUnit, and relTable, whose stock column follows the product columns. newStock
        // comes from tempSummaryStockTaking only when joinPlanCheck is set; groupByBatch true
        // selects NULL AS batchNo for queries that add no batchJoinClause. Unprefixed names such
        // as updateStock, remarks, productUnitName and participantUid must be unique among the
        // joined tables.
        String selectColumns = "product.*,product.uid _id," + getSellPriceCast() + " " + "lowPrice" + ", " + getSellPriceCast()
                + " " + "highPrice" + ", " + "updateStock" + ", " + "remarks" + ", " + "tpc" + "."
                + "productUnitUid"
                + ", " + "productUnitName" + ", "
                + "tpc" + "." + "planUid" + " AS planUid, "
                + "participantUid" + ", "
                + (joinPlanCheck ? "newStock" : "NULL AS newStock") + ", "
                + (groupByBatch ? ("NULL AS ") : "") + "batchNo"
                + ", pu" + ".name AS baseUnitName, " + relTable + ".stock, " + "tpc" + "." + "stockReset"
                + ",LOWER(product.pinyin) AS lp, product.sellPrice AS ps,product.barcode AS pb,productoption.productOrder AS po,IFNULL(product.attribute4,product.attribute5) AS pa";
        return selectColumns;
    }

    public String buildSelectColumnsFor(boolean doStockTaking, String relTable) {
        // Always takes batchNo from batchJoinClause, so the caller must add that clause.
        return buildSelectColumns(doStockTaking, false, relTable);
    }

    public Cursor queryByCategoryList(List<Long> categoryUids, int limit) {
        // Grouped listing: rows group by attribute5 when non-empty, else by the barcode prefix up
        // to and including '-', else by _id, so each group yields one row with its price range and
        // size, and limit counts groups. When AppConfig.funMode is not 4 the order follows
        // getOrderBy; with 4 it is always defaultOrderBy and hideFromSelfService products are
        // dropped. Both variants drop hideFromEShop products and those tied to a promotion with
        // enable 0 or a pass product with showInRShop 0.
        StringBuilder categoryUidStrings = joinUids(categoryUids);
        String orderBy;
        String additionalSelection;

        if (AppConfig.funMode != 4) {
            orderBy = getOrderBy(null);
            additionalSelection = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) "
                    + " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON" +
                    " ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        } else {
            orderBy = defaultOrderBy;
            additionalSelection = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) "
                    + " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON" +
                    " ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) "
                    + " AND " + "(productoption.hideFromSelfService" + "=0 OR productoption.hideFromSelfService is null)";
        }
        String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid";
        Cursor cursor = database.query(sql,
                new String[]{getProductColumns() + ", ca.isNewly"},
                "product.categoryUid IN (" + categoryUidStrings + ") AND product.enable=1 "
                        + additionalSelection,
                new String[]{},
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null,
                orderBy,
                "" + limit);

        return cursor;
    }

    /**
     * 根据标签获取到拥有该标签的商品
     */
    public Cursor queryByTag(long tagUid) {
        // AppConfig.tagProductOrder "1" sorts by attribute4 case-insensitively, "2" by pinyin, "3"
        // by sell price, all ascending; any other value leaves orderBy null and no ORDER BY is
        // applied. The value must not be null, since a switch on a null String throws
        // NullPointerException.
        String orderBy = null;
        switch (AppConfig.tagProductOrder) {
            case "1":
                orderBy = "LOWER(product.attribute4) asc";
                break;
            case "2":
                orderBy = "pinyin asc";
                break;
            case "3":
                orderBy = "product.sellPrice asc";
                break;
        }
        String additionalSelection;
        additionalSelection = " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) "
                + " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON" +
                " ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) ";
        String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN producttagmapping on product.uid=producttagmapping.productUid";
        // The tag LEFT JOIN behaves as an inner join because WHERE requires
        // producttagmapping.productTagUid to equal tagUid. Rows are grouped as in
        // queryByCategoryList.
        Cursor cursor = database.query(sql,
                new String[]{getProductColumns()},
                "product.enable=1 AND producttagmapping.productTagUid = " + tagUid + additionalSelection,
                null,
                "CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(product.barcode, 1, prebarcode) ELSE _id END",
                null,
                orderBy);

        return cursor;
    }



    public Cursor queryByCategoryListCursor(List<Long> categoryUids) {
        // Ungrouped listing by category using the global sell mode. shopDefaultSelling is true in
        // special sell mode, and then case products are excluded; in modes where isSpecialCategory
        // holds, only attribute9 values 4, 0, '' or NULL pass. Order follows getOrderBy(null).
        StringBuilder categoryUidStrings = joinUids(categoryUids);

        Cursor cursor;
        if (AppConfig.funMode != 4) {
            boolean shopDefaultSelling = SellingManager.isSpecialSellMode(AppGlobals.sellingState.sellMode);
            boolean isSpecialCategory = isSpecialCategory(AppGlobals.sellingState.sellMode);
            String additionalSelection = ""
                    + (shopDefaultSelling ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                    + (isSpecialCategory ? " AND (product.attribute9=4 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "");

            String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid";
            cursor = database.query(sql,
                    new String[]{getProductColumnsWithPrice()},
                    "product.categoryUid IN (" + categoryUidStrings + ") AND product.enable=1 " + additionalSelection,
                    new String[]{},
                    null,
                    null,
                    getOrderBy(null));

        } else {
            String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid";
            // With AppConfig.funMode 4 neither the case-product nor the attribute9 filter applies;
            // only hideFromSelfService products are dropped.
            cursor = database.query(sql, new String[]{getProductColumnsWithPrice()},
                    "product.categoryUid IN (" + categoryUidStrings + ") AND product.enable=1 AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)",
                    new String[]{}, null, null, getOrderBy(null));
        }

        return cursor;
    }

    public Cursor queryByPlanCategories(Long planUid, Long participantUid, boolean doStockTaking,
                                        List<Long> categoryUids) {
        // Same query with showStock false, so no stock condition is added.
        return queryByPlanCategoriesChecked(planUid, participantUid, doStockTaking, categoryUids, false);
    }

    public Cursor queryByPlanCategoriesChecked(Long planUid, Long participantUid, boolean doStockTaking, List<Long> categoryUids, boolean showStock) {
        StringBuilder categoryUidStrings = joinUids(categoryUids);

        // planCheckCondition sits inside the ON clause of the product_check LEFT JOIN, so it picks
        // which check row attaches to each product without removing products. Example: planUid 5
        // and participantUid 2 attach only check rows of that plan and participant; planUid null
        // or 0 attaches rows with no plan and no participant.
        String planCheckCondition =
                planUid != null && planUid != 0 ? ("AND tpc.planUid=" + planUid + " AND participantUid=" + participantUid)
                        : "AND (tpc.planUid ISNULL OR tpc.planUid=0) AND (participantUid ISNULL OR participantUid=0)";
        String stockTakingJoin = doStockTaking ? "LEFT JOIN tempSummaryStockTaking ON (product.uid=tempSummaryStockTaking.productUid)" : "";
        String stockTakingCondition = buildStockFilter(doStockTaking, showStock);
        String additionalSelection;
        boolean shopDefaultSelling = SellingManager.isSpecialSellMode(AppGlobals.sellingState.sellMode);
        // planUid为-1时不排除独立规格商品
        if (planUid != null && planUid == -1) {
            shopDefaultSelling = false;
        }
        boolean isSpecialCategory = isSpecialCategory(AppGlobals.sellingState.sellMode);
        // Unless FeatureFlags.isCheckIncludingNoStock, noStock products are left out.
        boolean categoryCheck = !FeatureFlags.isCheckIncludingNoStock();
        additionalSelection = ""
                + (categoryCheck ? " AND (product.noStock IS NULL OR product.noStock == 0) " : "")
                + (shopDefaultSelling ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                + (isSpecialCategory ? " AND (product.attribute9=4 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                + stockTakingCondition
                + "  ";

        // batchJoinClause refers to alias pca, so it must follow the productcommonattribute join
        // as here. It attaches an enabled batch's batchNo only when pca.enableBatch=1, and its
        // GROUP BY on productUid yields at most one batch row per product, so product rows are not
        // multiplied. The unit joins take the enabled base unit for baseUnitName, and psc supplies
        // the stock column through relTable.
        String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN product_check tpc ON (product.uid=tpc.uid "
                + planCheckCondition + ")"
                + stockTakingJoin
                + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                + batchJoinClause
                + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                + " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid";
        // Order comes from getOrderBy, whose aliases buildSelectColumns defines.
        Cursor cursor = database.query(sql,
                new String[]{buildSelectColumnsFor(doStockTaking, "psc")},
                "product.categoryUid IN (" + categoryUidStrings + ") AND product.enable=1 " + additionalSelection,
                new String[]{},
                null,
                null,
                getOrderBy(null));
        return cursor;
    }

    public Cursor queryByPlanBarcodes(Long planUid, Long participantUid, boolean doStockTaking, List<String> barcodes, boolean showStock) {
        // One placeholder per barcode, bound from the list: three barcodes give "?,?,?". Unlike
        // the category version, noStock products are always excluded here.
        StringBuilder barcodeStr = new StringBuilder(64);
        for (String barcode : barcodes) {
            barcodeStr.append("?,");
        }
        if (barcodeStr.length() > 0) {
            barcodeStr.deleteCharAt(barcodeStr.length() - 1);
        }
        String planCheckCondition =
                planUid != null && planUid != 0 ? ("AND tpc.planUid=" + planUid + " AND participantUid=" + participantUid)
                        : "AND (tpc.planUid ISNULL OR tpc.planUid=0) AND (participantUid ISNULL OR participantUid=0)";
        String stockTakingJoin = doStockTaking ? "LEFT JOIN tempSummaryStockTaking ON (product.uid=tempSummaryStockTaking.productUid)" : "";
        String stockTakingCondition = buildStockFilter(doStockTaking, showStock);
        boolean shopDefaultSelling = SellingManager.isSpecialSellMode(AppGlobals.sellingState.sellMode);
        // planUid为-1时不排除独立规格商品
        if (planUid != null && planUid == -1) {
            shopDefaultSelling = false;
        }
        boolean isSpecialCategory = isSpecialCategory(AppGlobals.sellingState.sellMode);

        String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN product_check tpc ON (product.uid=tpc.uid "
                + planCheckCondition + ")"
                + stockTakingJoin
                + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                + batchJoinClause
                + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                + " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid";
        Cursor cursor = database.query(sql,
                new String[]{buildSelectColumnsFor(doStockTaking, "psc")},
                "product.barcode IN (" + barcodeStr + ") AND product.enable=1 AND (product.noStock IS NULL OR product.noStock == 0) "
                        + (shopDefaultSelling ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + (isSpecialCategory ? " AND (product.attribute9=4 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : "")
                        + stockTakingCondition
                        + "  ",
                barcodes.toArray(new String[0]),
                null,
                null,
                getOrderBy(null));
        return cursor;

    }

    public Cursor queryByPlanArea(Long planUid, Long participantUid, boolean doStockTaking, long categoryUid, long areaUid, boolean showStock) {
        // Check rows of the given plan and participant attach through the ON clause. The INNER
        // JOIN keeps only products with a ProductAreaStock row, the WHERE picks the area, and
        // GROUP BY product.uid collapses each product to one row whose stock column comes from
        // pas.
        String planCheckCondition = "AND tpc.planUid=" + planUid + " AND participantUid=" + participantUid;
        String stockTakingJoin = doStockTaking ? "LEFT JOIN tempSummaryStockTaking ON (product.uid=tempSummaryStockTaking.productUid)" : "";
        String stockTakingCondition = buildStockFilter(doStockTaking, showStock);

        boolean shopDefaultSelling = SellingManager.isSpecialSellMode(AppGlobals.sellingState.sellMode);

        String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN product_check tpc ON (product.uid=tpc.uid "
                + planCheckCondition + ")"
                + stockTakingJoin
                + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                + batchJoinClause
                + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                + " INNER JOIN ProductAreaStock pas ON product.uid=pas.productUid";
        Cursor cursor = database.query(sql,
                new String[]{buildSelectColumnsFor(doStockTaking, "pas")},
                "product.categoryUid=" + categoryUid + " AND product.enable=1  AND (product.noStock IS NULL OR product.noStock == 0) "
                        + (shopDefaultSelling ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + stockTakingCondition
                        + " AND pas.areaUid=" + areaUid
                        + "  ",
                new String[]{},
                "product.uid",
                null,
                getOrderBy(null));
        return cursor;
    }

    public Cursor queryByPlanSearch(Long planUid, Long participantUid, String productWeHave, long selectionType, long... ids) {
        // The keyword is cleaned with escapeSearch and matched with LIKE against barcode, name, lp
        // and attribute4, or exactly against extended barcodes. ids are joined unquoted: {4, 8}
        // gives "4,8".
        String noStockIt = escapeSearch(productWeHave);
        // 生成String ids
        StringBuilder extraSelection = new StringBuilder(64);
        if (ids != null && ids.length > 0) {
            for (long id : ids) {
                extraSelection.append(id).append(",");
            }
            if (extraSelection.length() > 0) {
                extraSelection.deleteCharAt(extraSelection.length() - 1);
            }
        }


        String planCheckCondition =
                planUid != null && planUid != 0 ? ("AND tpc.planUid=" + planUid + " AND participantUid=" + participantUid)
                        : "AND (planUid ISNULL OR tpc.planUid=0) AND (participantUid ISNULL OR participantUid=0)";
        String selectionArgWithFuzzySearchProduct = "'%" + noStockIt + "%'";
        String extBarcodeCondition = "(select productUid from productextbarcodes where extBarcode='" + noStockIt + "')";
        String selection = "(product.barcode LIKE "
                + selectionArgWithFuzzySearchProduct + " OR "
                + "product.name LIKE "
                + selectionArgWithFuzzySearchProduct + " OR "
                + "lp LIKE "
                + selectionArgWithFuzzySearchProduct
                + " OR product.attribute4 LIKE " + selectionArgWithFuzzySearchProduct
                + " OR product.uid in " + extBarcodeCondition + ")";

        String joinTable = " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid";
        String store = "psc";
        String productCount = "";
        // ids restrict the search only when given and when selectionType is one of the three codes
        // below; otherwise all enabled products are searched. The area code also switches the
        // stock source from psc to pas and requires a ProductAreaStock row.
        if (extraSelection.length() > 0) {
            if (selectionType == -9999) { // 按类目查询
                productCount = "product.categoryUid IN (" + extraSelection + ") AND";
            } else if (selectionType == -9998) { // 按品牌查询
                productCount = "pca.brandUid IN (" + extraSelection + ") AND";
            } else if (selectionType == -9997) { // 按区域查询
                productCount = "pas.areaUid=" + extraSelection + " AND";
                joinTable = " INNER JOIN ProductAreaStock pas ON product.uid=pas.productUid";
                store = "pas";
            }
        }
        // Same case-product and attribute9 filters as the category version, taken from the global
        // sell mode.
        boolean shopDefaultSelling = SellingManager.isSpecialSellMode(AppGlobals.sellingState.sellMode);
        boolean isSpecialCategory = isSpecialCategory(AppGlobals.sellingState.sellMode);
        String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN product_check tpc ON (product.uid=tpc.uid "
                + planCheckCondition + ") LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid " + batchJoinClause
                + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable=1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid" + joinTable;


        // productCount ends in "AND" so the enable test follows it. getOrderBy receives the
        // cleaned keyword, so productOrder 2 ranks pinyin matches. In debug, dumpCursor prints the
        // rows and restores the cursor position afterwards.
        Cursor cursor = database.query(sql,
                new String[]{buildSelectColumnsFor(false, store)},
                productCount
                        + " product.enable=1 AND "
                        + selection
                        + (shopDefaultSelling ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                        + (isSpecialCategory ? " AND (product.attribute9=4 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : ""),
                new String[]{},
                null,
                null,
                getOrderBy(noStockIt));

        if (AppLog.debugEnabled) {
            DatabaseUtils.dumpCursor(cursor);
        }
        return cursor;
    }

    public Cursor queryByPlanSearchDefault(Long planUid, Long participantUid, String productWeHave, long... ids) {
        // participantUid doubles as selectionType, so the id filter follows the participant code:
        // -9999 categories, -9998 brands, -9997 area, anything else no filter. participantUid must
        // not be null, as it is unboxed.
        return queryByPlanSearch(planUid, participantUid, productWeHave, participantUid.longValue(), ids);
    }

    public Cursor queryByPlanSearchAll(Long planUid, Long participantUid, String productWeHave, long... ids) {
        // Always treats ids as category uids.
        return queryByPlanSearch(planUid, participantUid, productWeHave, -9999L, ids);
    }

    public Product readPosProduct(Cursor cursor) {
        // Builds the product with its category attached and wraps it with the sale step that
        // AppGlobals.getSaleStep gives for that product.
        SdkProduct sdkProduct = buildProduct(cursor, true);
        return buildPosProduct(cursor, sdkProduct, AppGlobals.getSaleStep(sdkProduct));
    }

    /**
     * Same, with the step supplied by the caller.
     */
    public Product readPosProductWithPrice(Cursor cursor, BigDecimal step) {
        SdkProduct sdkProduct = buildProduct(cursor, true);
        return buildPosProduct(cursor, sdkProduct, step);
    }

    /**
     * Reads each optional column by name and only when the cursor has it, so one method serves
     * grouped, ungrouped and promotion cursors.
     */
    private Product buildPosProduct(Cursor cursor, SdkProduct sdkProduct, BigDecimal step) {
        Product product = new Product(sdkProduct, step);
        int columnIndex = cursor.getColumnIndex("lowPrice");
        if (columnIndex > -1) {
            product.setShowMinPrice(NumberUtil2.parseDecimal(cursor.getString(columnIndex)));
        }
        columnIndex = cursor.getColumnIndex("highPrice");
        if (columnIndex > -1) {
            product.setShowMaxPrice(NumberUtil2.parseDecimal(cursor.getString(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex("itemCnt");
        if (columnIndex > -1) {
            // itemCnt above 1 means the row stands for a group, e.g. "AB-01" and "AB-02" counted
            // as 2.
            product.setHasMore(cursor.getInt(columnIndex) > 1);
        }

        columnIndex = cursor.getColumnIndex("passProductUid");
        if (columnIndex > -1) {
            product.setPromotionPassProductUid(cursor.getLong(columnIndex));
        }

        //磅秤
        int pluCodeIndex = cursor.getColumnIndex("pluCode");
        int isCountIndex = cursor.getColumnIndex("isCounting");
        int keyIndex = cursor.getColumnIndex("key");
        int hkPluCodeIndex = cursor.getColumnIndex("hkPluCode");
        if (pluCodeIndex > -1) {
            product.setPluCode(cursor.getString(pluCodeIndex));
        }
        if (isCountIndex > -1) {
            product.setIsCounting(cursor.getInt(isCountIndex));
        }
        if (keyIndex > -1) {
            product.setHotKey(cursor.getInt(keyIndex));
        }
        // hkPluCode is only checked for presence; its value itself is not kept.
        if (hkPluCodeIndex > -1 && cursor.getString(hkPluCodeIndex) != null) {
            product.setTransfer(true);
        }
        String barcode = sdkProduct.getBarcode();
        // For a group, the shown barcode is attribute5 when set, else the barcode up to and
        // including its first '-': "AB-01" shows "AB-", the same prefix the GROUP BY used. Single
        // products show their own barcode. The barcode must be non-null when hasMore is set and
        // attribute5 is empty.
        if (product.isHasMore() && !TextUtils.isEmpty(sdkProduct.getAttribute5())) {
            product.setShowBarcode(sdkProduct.getAttribute5());
        } else if (product.isHasMore() && barcode.contains("-")) {
            product.setShowBarcode(barcode.substring(0, barcode.indexOf("-") + 1));
        } else {
            product.setShowBarcode(barcode);
        }
        return product;
    }

    /**
     * 生成主要搜索界面的cursor
     */
    public Cursor querySearchCursor(String productWeHave, int selectionType,
                                    String stockCondition, int saleStep, int sellingMode) {
        // The cursor is moved to its first row before it is returned, so callers can read the
        // first row without moving it.
        String orderBy = getOrderBy(escapeSearch(productWeHave));
        String sql = buildSearchSql(productWeHave, selectionType, stockCondition, orderBy, saleStep, sellingMode);
        Cursor cursor = ValririoDatabase.getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            if (AppLog.debugEnabled) {
                DatabaseUtils.dumpCursor(cursor);
            }
            cursor.moveToFirst();
        }

        return cursor;
    }

    private String buildSearchSql(String productWeHave, int selectionType, String stockCondition, String orderBy, int saleStep, int sellingMode) {
        // Delegates with bitmap true, allowing the grouped form when the configuration calls for
        // it.
        return buildSearchSql(productWeHave, selectionType, stockCondition, orderBy, saleStep, sellingMode, true);
    }

    /**
     * 生成主要搜索界面的sql
     */
    private String buildSearchSql(String productWeHave, int selectionType, String stockCondition, String
            orderBy, int saleStep, int sellingMode, boolean bitmap) {
        // noStockIt is the cleaned keyword; it and the patterns built from it are written into the
        // SQL text.
        String noStockIt = escapeSearch(productWeHave);
        String selectionArgWithFuzzySearchProduct = "'%" + noStockIt + "%'";
        String extBarcodeCotains = "(select productUid from productextbarcodes where LOWER(productextbarcodes.extBarcode)='" + noStockIt + "')";


        String selection;
        // selectionType 0, 1, 2 and 4 match as in searchProducts, and 5 accepts exact attribute5
        // or attribute4; 6 exact attribute5 with attribute8=1; 7 LIKE on name, lp, attribute4,
        // extended barcode and brand name; 8 exact extended barcode; 11 LIKE on extended barcode;
        // 9 product uid; 10 exact barcode, lowercased name or pinyin; others no match condition.
        // Types 7, 8 and 11 need the productextbarcodes join and 7 the productBrand join, which
        // only the grouping branch below adds.
        if (selectionType == 0) {
            selection = AppConfig.searchProductNo || FeatureFlags.isProductNoSearchEnabled()
                    ? "(product.barcode LIKE " + selectionArgWithFuzzySearchProduct + " OR product.name LIKE " + selectionArgWithFuzzySearchProduct + " OR lp LIKE " + selectionArgWithFuzzySearchProduct + " OR product.attribute4 LIKE " + selectionArgWithFuzzySearchProduct + " OR product.uid in " + extBarcodeCotains + ")"
                    : "(product.barcode LIKE " + selectionArgWithFuzzySearchProduct
                    + " OR product.name LIKE " + selectionArgWithFuzzySearchProduct + " OR "
                    + "lp LIKE " + selectionArgWithFuzzySearchProduct + " OR product.uid in " + extBarcodeCotains + ")";
        } else if (selectionType == 1) {
            selection = AppConfig.searchProductNo || FeatureFlags.isProductNoSearchEnabled()
                    ? "(product.barcode LIKE " + selectionArgWithFuzzySearchProduct + " OR product.attribute4 LIKE " + selectionArgWithFuzzySearchProduct + " OR product.uid in " + extBarcodeCotains + ")"
                    : "(product.barcode LIKE " + selectionArgWithFuzzySearchProduct
                    + " OR "
                    + "product.uid in " + extBarcodeCotains + ")";
        } else if (selectionType == 2) {
            selection = "product.name LIKE " + selectionArgWithFuzzySearchProduct;
        } else if (selectionType == 4) {
            selection = "(LOWER(product.barcode)='" + noStockIt + "' OR product.uid in " + extBarcodeCotains + ")";
        } else if (selectionType == 5) {
            selection = "(LOWER(product.attribute5) = " + "'" + noStockIt + "' OR LOWER(product.attribute4) = '" + noStockIt + "')";
        } else if (selectionType == 6) {
            selection = "LOWER(product.attribute5) = " + "'" + noStockIt + "' AND product.attribute8=1";
        } else if (selectionType == 7) {
            selection = "(product.name LIKE "
                    + selectionArgWithFuzzySearchProduct
                    + " OR "
                    + "lp LIKE "
                    + selectionArgWithFuzzySearchProduct
                    + " OR product.attribute4 LIKE " + selectionArgWithFuzzySearchProduct
                    + " OR "
                    + "productextbarcodes.extBarcode LIKE "
                    + selectionArgWithFuzzySearchProduct + " OR productBrand.name LIKE " + selectionArgWithFuzzySearchProduct + ")";
        } else if (selectionType == 8) {
            selection = "LOWER(productextbarcodes.extBarcode) ='" + noStockIt + "'";
        } else if (selectionType == 11) {
            selection = "productextbarcodes.extBarcode LIKE "
                    + selectionArgWithFuzzySearchProduct;
        } else if (selectionType == 9) {
            selection = "product.uid = '" + noStockIt + "'";
        } else if (selectionType == 10) {
            selection = "(LOWER(product.barcode)='" + noStockIt + "' OR LOWER(product.name)='" + noStockIt + "' OR pinyin='" + noStockIt + "')";
        } else {
            selection = "";
        }

        String statusCondition = AppConfig.funMode == 4 ? " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null) " : "";

        // Grouping key: attribute5 when non-empty, else the barcode prefix up to '-' when
        // prebarcode is above 0, else _id, so unrelated products stay separate.
        String groupBy = " GROUP BY CASE WHEN attribute5 IS NOT NULL AND attribute5 <> '' THEN attribute5 WHEN prebarcode IS NOT NULL AND prebarcode>0 THEN SUBSTR(barcode, 1, prebarcode) ELSE _id END";
        String productFullSelect = "LEFT JOIN productextbarcodes ON product.uid=productextbarcodes.productUid ";
        String brand;

        // 只有需要分组展示时才关联扩展条码并分组
        if (bitmap && (AppConfig.groupCaseProducts || selectionType == 11 || AppConfig.searchProductNo
                && (sellingMode == 9 || sellingMode == 4
                || FeatureFlags.isGroupedRetailSearch()
                && (AppGlobals.sellingState.sellMode == 1 || AppGlobals.sellingState.sellMode == 14)))) {
            // Reached when bitmap is true and either AppConfig.groupCaseProducts is on,
            // selectionType is 11, or product-number search is on with sellingMode 9 or 4, or with
            // grouped retail search enabled and a global sellMode of 1 or 14. The else branch
            // clears groupBy and both extra joins.
            brand = selectionType == 7
                    ? "LEFT JOIN productBrand ON productBrand.uid=(select productcommonattribute.brandUid FROM productcommonattribute WHERE product.uid=productcommonattribute.productUid) "
                    : "";
        } else {
            brand = "";
            groupBy = "";
            productFullSelect = "";
        }

        // The hideFromEShop filter applies in retail sell mode and the case-product filter in
        // special sell mode, both judged on the sellingMode argument.
        boolean shopDefaultSelling = SellingManager.isRetailSellMode(sellingMode);
        boolean inSpecialSellingMode = SellingManager.isSpecialSellMode(sellingMode);
        Integer limitProductAuth = null;
        if (AppGlobals.cashierData.getLoginCashier() != null) {
            limitProductAuth = AppGlobals.cashierData.getLoginCashier().getLimitProductAuth();
        }
        // For sellingMode 9, 4, 12 or 16, a logged-in cashier whose limitProductAuth is 1 sees
        // only categories listed for that cashier in cashierproductauth; with nobody logged in
        // there is no restriction.
        String limitProductAuthbySellingMode = (sellingMode == 9 || sellingMode == 4 || sellingMode == 12 || sellingMode == 16) && limitProductAuth != null && limitProductAuth == 1
                ? " AND category.uid IN (select categoryUid from cashierproductauth where cashierUid ="
                + AppGlobals.cashierData.getLoginCashier().getUid() + ") " : "";
        String inSpecialCategory = isSpecialCategory(sellingMode)
                ? " AND (product.attribute9=4 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') "
                : "";
        // Grouped price range and itemCnt are selected only under groupCaseProducts; grouping
        // triggered by the other conditions uses single-row prices, so hasMore stays unset.
        // sellingMode 15 keeps only products with ca.enableTraceabilityCode=1.
        String productColumns = (AppConfig.groupCaseProducts ? getProductColumns() : getProductColumnsWithPrice()) + ",ca.isNewly";
        String enableTracecode = sellingMode == 15 ? "AND (ca.enableTraceabilityCode=1)" : "";
        // stockCondition must end with "AND " because the selection follows it directly. Example
        // with type 2, keyword "tea" and stockCondition "product.enable=1 AND ": "...AND
        // product.enable=1 AND product.name LIKE '%tea%' ORDER BY ...". saleStep 0 means no LIMIT.
        String sql = "select " + productColumns + ",passProductPromotion.passProductUid from product"
                + " LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN passProductPromotion ON product.uid=passProductPromotion.productUid"
                + " LEFT JOIN categoryOption ON category.uid=categoryOption.sdkCategoryUid"
                + " LEFT JOIN productcommonattribute ca ON ca.productUid=product.uid "
                + productFullSelect
                + brand
                + "WHERE product.enable=1 "
                + (shopDefaultSelling ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : "")
                + (inSpecialSellingMode ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : "")
                + limitProductAuthbySellingMode
                + inSpecialCategory
                + statusCondition
                + enableTracecode
                + "AND "
                + stockCondition
                + selection
                + groupBy
                + ((orderBy == null) ? "" : (" ORDER BY " + orderBy))
                + ((saleStep != 0) ? (" LIMIT " + saleStep) : "");

        return sql;
    }

    public Cursor queryCategorySearchCursor(String noStockIt, int selectionType, int sellingMode) {
        // Requires an enabled category; in retail mode also a category without hideFromClient and
        // no tie to a promotion with enable 0 or a pass product with showInRShop 0. The prefix
        // ends with "AND " for buildSearchSql.
        String stockCondition = (SellingManager.isRetailMode() ? " (category.enable=1 AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0)) " : "category.enable=1 ")
                + " AND product.enable=1 "
                + (AppGlobals.sellingState.sellMode != 3 ? "" : "  ")
                + (SellingManager.isRetailMode() ? " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " : "")
                + "AND ";
        return querySearchCursor(noStockIt, selectionType, stockCondition, 0, sellingMode);

    }

    public Cursor queryCategorySearch(String noStockIt, int selectionType) {
        // Passes bitmap false, so results are never grouped and the extended-barcode and brand
        // joins are never added; uses the global sell mode.
        String stockCondition = "category.enable=1  AND product.enable=1 AND ";
        String orderBy = getOrderBy(escapeSearch(noStockIt));
        Cursor cursor;

        String sql = buildSearchSql(noStockIt, selectionType, stockCondition, orderBy, 0, AppGlobals.sellingState.sellMode, false);
        cursor = ValririoDatabase.getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            if (AppLog.debugEnabled) {
                DatabaseUtils.dumpCursor(cursor);
            }
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor queryCategoryIdCursor(String noStockIt, int selectionType, long categoryId, int sellingMode) {
        // -999 searches all categories; in retail sell mode it then requires an enabled category
        // without hideFromClient and leaves out disabled or hidden pass promotions. Any other id
        // restricts to that category, with the pass-promotion filter only in retail mode.
        if (categoryId == -999) {
            String filter = SellingManager.isRetailSellMode(sellingMode)
                    ? " (category.enable=1 AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0))  AND product.enable=1  AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) AND "
                    : " product.enable=1 AND ";
            return querySearchCursor(noStockIt, selectionType, filter, 0, sellingMode);
        } else {
            String stockCondition = "product.enable=1 "
                    + (AppGlobals.sellingState.sellMode != 3 ? "" : "  ")
                    + (SellingManager.isRetailMode() ? " AND product.uid NOT IN (SELECT ppp.productUid FROM passProductPromotion ppp LEFT JOIN passproduct ON ppp.passProductUid = passproduct.uid WHERE (ppp.enable = 0 OR passproduct.showInRShop = 0)) " : "")
                    + " AND product.categoryUid=" + categoryId + " AND ";

            return querySearchCursor(noStockIt, selectionType, stockCondition, 0, sellingMode);
        }
    }

    /**
     * 刷新库存
     */
    public void refreshStockFromCursor(Cursor cursor) {
        // Reads each row's barcode and updateStock columns and writes updateStock into
        // product.stock of every row with that barcode; barcodes not in the table are skipped. The
        // cursor is left open, positioned after its last row.
        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String barcode = cursor.getString(cursor.getColumnIndex("barcode"));
                List<SdkProduct> sdkProducts = queryProducts("barcode=?", new String[]{barcode});
                if (sdkProducts.size() == 0) {
                    cursor.moveToNext();
                    continue;
                }

                String stock = cursor.getString(cursor.getColumnIndex("updateStock"));

                ContentValues cv = new ContentValues();
                cv.put("stock", stock);
                AppLog.printLong("DDDDDD editStock barCode = " + barcode + "stock = " + stock);
                database.update("product", cv, "barcode=?", new String[]{barcode});
                cursor.moveToNext();
            }
        }
    }

    /**
     * 通过条码查询启用的商品
     */
    public SdkProduct findByBarcode(String barcode) {
        // Exact match on barcode among enabled products; with several matches the row returned is
        // whichever comes first, as no order is given.
        List<SdkProduct> result = readProductList(database.query("product"
                , null,
                "enable=1 AND barcode=?",
                new String[]{barcode},
                null, null, null, "1"), false);

        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public SdkProduct findByBarcodeOrName(String barcodeOrName) {
        // Matches the text against either barcode or name; the first enabled hit is returned.
        List<SdkProduct> result = readProductList(database.query("product"
                , null,
                "enable=1 AND (barcode=? OR name=?)",
                new String[]{barcodeOrName, barcodeOrName},
                null, null, null, "1"), false);

        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public SdkProduct findByAttribute4(String attribute4) {
        // Exact attribute4 match among enabled products; first hit only, null when none.
        List<SdkProduct> result = readProductList(database.query("product"
                        , null,
                        "enable=1 AND attribute4=?",
                        new String[]{attribute4},
                        null, null, null, "1"),
                false);

        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Returns ZERO when no row has the uid; disabled products are read as well.
     */
    public BigDecimal getStock(long uid) {
        Cursor cursor = database.query("product",
                new String[]{"stock"},
                "uid=?",
                new String[]{"" + uid},
                null, null, null);


        BigDecimal stock = BigDecimal.ZERO;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                stock = NumberUtil2.parseDecimal(cursor.getString(0));
            }

            cursor.close();
        }
        return stock;
    }

    /**
     * 获得展示的售价
     */
    private static String getSellPriceCast() {
        // Cast to TEXT so buildPosProduct can parse lowPrice and highPrice from the column text;
        // FeatureFlags.isShowSellPrice2 switches the shown price to sellPrice2.
        return "CAST(" + (FeatureFlags.isShowSellPrice2() ? "product.sellPrice2" : "product.sellPrice") + " AS TEXT)";
    }

    private static String getPriceColumn() {
        // Same choice without the cast, for MIN and MAX in getProductColumns.
        return FeatureFlags.isShowSellPrice2() ? "product.sellPrice2" : "product.sellPrice";
    }

    public Cursor queryAllEnabled(boolean includeCaseProduct) {
        String sql;
        sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid";
        // Ungrouped listing of every enabled product with single-row prices; includeCaseProduct
        // false drops rows whose iscaseproduct is neither NULL nor 0.
        return database.query(sql,
                new String[]{getProductColumnsWithPrice()},
                "product.enable=1 " + (includeCaseProduct ? "" : " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) "),
                new String[]{},
                null,
                null,
                getOrderBy(null));
    }

    /**
     * 获取在某个时间段内创建的商品
     */
    public Cursor queryCreatedBetween(String start, String end) {
        // Strict string comparison on createdDatetime leaves out both bounds; start and end must
        // use the stored text format for the comparison to order correctly.
        Cursor cursor = database.query("product LEFT JOIN category ON product.categoryUid=category.uid LEFT JOIN productoption ON product.uid=productoption.productUid ",
                null,
                "product.enable=1 AND product.createdDatetime>? AND product.createdDatetime<?",
                new String[]{start, end},
                null, null, defaultOrderColumn, null);
        return cursor;
    }

    public void refreshProductStock(Product product) {
        BigDecimal stock;
        // Reloads stock from the table into the wrapped product; an absent row sets it to ZERO.
        stock = getStock(product.getSdkProduct().getUid());
        product.getSdkProduct().setStock(stock);
    }

    public void refreshStock(SdkProduct product) {
        BigDecimal stock;
        stock = getStock(product.getUid());
        product.setStock(stock);
    }

    /**
     * Depth-first, each child followed by all its descendants; the starting uid is not included.
     * Example: A with children B and C, and D under B, gives [B, D, C]. The category tree must
     * have no cycles, or the recursion has no end.
     */
    public List<Long> getChildCategoryUids(long categoryUid) {
        List<Long> result = new ArrayList<>();
        List<SdkCategoryOption> childOptions = CategoryDao.getInstance().queryChildOptionsForClient(categoryUid);
        long varCategoryUid;
        for (SdkCategoryOption childOption : childOptions) {
            varCategoryUid = childOption.getSdkCategory().getUid();
            result.add(varCategoryUid);
            result.addAll(getChildCategoryUids(varCategoryUid));
        }
        return result;
    }

    /**
     * Same flip as toggleEnable, given only the uid.
     */
    public synchronized void toggleEnableByUid(long uid) {
        if (uid == 0) {
            return;
        }

        List<SdkProduct> sdkProducts = queryProducts("uid=?", new String[]{"" + uid});
        if (sdkProducts.size() == 0) {
            return;
        }

        SdkProduct existProduct = sdkProducts.get(0);

        int enable = existProduct.getEnable() == -1 ? 1 : -1;
        existProduct.setEnable(enable);

        updateProduct(existProduct, 0);
    }

    /**
     * Enabled products in either list. When both are given, UNION merges the two selects and drops
     * duplicates, so a product in both appears once. limit and offset page the merged rows: offset
     * 20 with limit 10 gives rows 21–30. With both lists empty, every enabled product is paged.
     */
    public List<SdkProduct> queryByCategoryOrUids(int offset, int limit, List<Long> productUids, List<Long> categoryUids) {
        StringBuffer sb = new StringBuffer();
        sb.append("select t.* from (");
        List<String> params = new ArrayList<>();
        if (productUids.isEmpty() && categoryUids.isEmpty()) {
            appendBaseSelect(sb, params);
        } else if (!productUids.isEmpty() && !categoryUids.isEmpty()) {
            appendUidFilter(sb, params, productUids);
            sb.append(" UNION ");
            appendCategoryFilter(sb, params, categoryUids);
        } else if (!productUids.isEmpty()) {
            appendUidFilter(sb, params, productUids);
        } else {
            appendCategoryFilter(sb, params, categoryUids);
        }

        sb.append(") t limit " + limit + " offset " + offset);
        // params holds the bound values in placeholder order, uids before category uids, matching
        // the append order above.
        Cursor cursor = database.rawQuery(sb.toString(), params.toArray(new String[params.size()]));
        return readProductList(cursor, false);
    }

    /**
     * One "?" per uid, bound through params rather than written into the SQL text.
     */
    private void appendCategoryFilter(StringBuffer sb, List<String> params, List<Long> categoryUids) {
        appendBaseSelect(sb, params);
        sb.append(" and p.categoryUid in (");
        int size = categoryUids.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
            params.add(categoryUids.get(i).toString());
        }
        sb.append(")");
    }

    private void appendUidFilter(StringBuffer sb, List<String> params, List<Long> uids) {
        appendBaseSelect(sb, params);
        sb.append(" and p.uid in (");
        int size = uids.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
            params.add(uids.get(i).toString());
        }
        sb.append(")");
    }

    /**
     * Base select over enabled products; the filters append " and ..." conditions to it.
     */
    private void appendBaseSelect(StringBuffer sb, List<String> params) {
        sb.append("select p.* from product p where p.enable=1 ");
    }

    public List<SdkProduct> queryByBrand(List<Long> brandUids) {
        // brandUid is selected after the product columns so buildProduct picks it up by name; the
        // WHERE on productcommonattribute.brandUid keeps only products with a matching attribute
        // row.
        StringBuilder brandUidStrings = joinUids(brandUids);
        String columns = getProductColumnsWithPrice() + ", productcommonattribute.brandUid";
        String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid";
        Cursor cursor = database.query(sql,
                new String[]{columns},
                "productcommonattribute.brandUid IN (" + brandUidStrings + ") AND product.enable=1 ",
                new String[]{},
                null,
                null,
                getOrderBy(null));
        return readProductList(cursor, false);
    }

    public Cursor queryPassProductCursor() {
        // Lists products of enabled pass-product promotions whose pass product has showInRshop
        // NULL or 1 and has not passed limitEndDateTime, compared as strings with
        // DateUtil.getDateTimeStr(). product.* leads so buildProduct can read the rows; lowPrice
        // and highPrice are both the sell price.
        String sql = "select product.*, product.uid _id, product.sellPrice lowPrice, product.sellPrice highPrice"
                + ", passProductPromotion.passProductUid from passProductPromotion"
                + " INNER JOIN passproduct ON passProductPromotion.passProductUid=passproduct.uid"
                + " INNER JOIN product ON product.uid=passProductPromotion.productUid"
                + " where passProductPromotion.enable=1"
                + " AND (passproduct.showInRshop IS NULL OR passproduct.showInRshop=1)"
                + " AND product.enable=1"
                + " AND (passproduct.limitEndDateTime IS NULL OR passproduct.limitEndDateTime>'" + DateUtil.getDateTimeStr() + "')";

        return ValririoDatabase.getDatabase().rawQuery(sql, null);
    }

    /**
     * Each row becomes a Product with step 1, no category, the price range fixed to the sell
     * price, hasMore false and the promotion's passProductUid. A product in two promotions appears
     * twice.
     */
    public List<Product> queryPassProducts() {
        List<Product> result = new ArrayList<>();
        Cursor cursor = queryPassProductCursor();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkProduct sdkProduct = ProductDao.getInstance().buildProduct(cursor, false);
                    long passProductUid = cursor.getLong(cursor.getColumnIndex("passProductUid"));
                    if (sdkProduct != null) {
                        sdkProduct.setSdkCategory(null);
                        Product product = new Product(sdkProduct, BigDecimal.ONE);
                        BigDecimal sellPrice = sdkProduct.getSellPrice();
                        product.setShowMinPrice(sellPrice);
                        product.setShowMaxPrice(sellPrice);
                        product.setShowBarcode(sdkProduct.getBarcode());
                        product.setHasMore(false);
                        product.setPromotionPassProductUid(passProductUid);
                        result.add(product);
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Exact match against any row, enabled or not; true when no row has the barcode or the cursor
     * is null.
     */
    public boolean isBarcodeUnused(String barcode) {
        Cursor cursor = database.query("product",
                new String[]{"barcode"},
                "barcode=?",
                new String[]{barcode},
                null,
                null,
                defaultOrderColumn,
                "1");
        boolean result = true;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = false;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * true only when at least one row matches the caller's selection and arguments.
     */
    public boolean existsProduct(String selection, String[] selectionArgs) {
        Cursor cursor = database.query("product",
                null,
                selection,
                selectionArgs,
                null,
                null,
                defaultOrderColumn,
                "1");
        boolean exists = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        }
        return exists;
    }

    /**
     * 通过顾客次卡查出商品
     */
    public List<SdkProduct> queryByPassCustomer(long customerPassProductUid) {
        // Rows follow cpi.id order; selecting only product.* keeps buildProduct's column
        // positions.
        return readProductList(database.query(
                "customerPassProductItem cpi LEFT JOIN product ON cpi.productUid = product.uid",
                new String[]{"product.*"},
                "cpi.customerPassProductUid=?",
                new String[]{"" + customerPassProductUid}, null, null,
                "cpi.id"), false);
    }

    /**
     * Writes the object's stock without an existence check; an unknown uid updates nothing.
     */
    public void updateStockValue(SdkProduct product) {
        ContentValues cv = new ContentValues();
        cv.put("stock", NumberUtil2.toDecimalString(product.getStock()));
        database.update("product", cv, "uid=?", new String[]{"" + product.getUid()});
    }

    /**
     * 根据编号提取属性数据
     */
    public SdkProduct findAttributes(long uid) {
        // Loads attribute1 to attribute6 into a new SdkProduct holding only the uid; null when the
        // product is absent or not enabled.
        String[] columns = new String[]{"attribute1", "attribute2", "attribute3", "attribute4", "attribute5", "attribute6"};
        Cursor cursor = database.query("product", columns,
                "product.enable=1 AND product.uid=?",
                new String[]{"" + uid},
                null, null,
                defaultOrderColumn, "1");

        SdkProduct result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new SdkProduct(uid);
                int i = 0;
                result.setAttribute1(cursor.getString(i++));
                result.setAttribute2(cursor.getString(i++));
                result.setAttribute3(cursor.getString(i++));
                result.setAttribute4(cursor.getString(i++));
                result.setAttribute5(cursor.getString(i++));
                result.setAttribute6(cursor.getString(i++));
            }

            cursor.close();
        }

        return result;
    }

    public Cursor queryByBrandCursor(long planId, long brandUid, boolean doStockTaking) {
        // Check rows are those of the plan with participant -9998, the code
        // queryByPlanSearchDefault treats as a brand search. With doStockTaking only products with
        // stock above 0 or a check row remain. groupByBatch is true because no batch join is
        // added.
        String planCheckCondition = "AND tpc.planUid=" + planId + " AND participantUid=-9998";
        String stockTakingCondition = doStockTaking ? "AND (product.stock > 0 OR tpc.stock IS NOT NULL)" : "";
        boolean isSpecialCategory = isSpecialCategory(AppGlobals.sellingState.sellMode);

        String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN product_check tpc ON (product.uid=tpc.uid "
                + planCheckCondition + ")"
                + " LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid"
                + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                + " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid";
        Cursor cursor = database.query(sql,
                new String[]{buildSelectColumns(false, true, "psc")},
                "pca.brandUid=" + brandUid
                        + " AND product.enable=1 AND (product.noStock IS NULL OR product.noStock == 0) "
                        + stockTakingCondition
                        + (isSpecialCategory ? " AND (product.attribute9=4 OR product.attribute9 IS NULL OR product.attribute9=0 OR product.attribute9='') " : ""),
                new String[]{},
                null,
                null,
                getOrderBy(null));
        return cursor;
    }

    public long countByBrands(long... brandUids) {
        // Counts enabled non-case products whose attribute row has one of the brands; uids are
        // quoted and comma-joined as elsewhere.
        StringBuilder brandUidStrings = new StringBuilder(256);
        for (long temp : brandUids) {
            brandUidStrings.append("'").append(temp).append("'").append(',');
        }
        if (brandUidStrings.length() > 0) {
            brandUidStrings.deleteCharAt(brandUidStrings.length() - 1);
        }

        long productCnt = ValririoDatabase.countRows("product LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid",
                "enable=1  AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0)  AND pca.brandUid IN (" + brandUidStrings + ")",
                null);

        return productCnt;
    }

    /**
     * Same count over tag mappings instead of brands.
     */
    public long countByTags(long... productTagUids) {
        StringBuilder tagUidStrings = new StringBuilder(256);
        for (long temp : productTagUids) {
            tagUidStrings.append("'").append(temp).append("'").append(',');
        }
        if (tagUidStrings.length() > 0) {
            tagUidStrings.deleteCharAt(tagUidStrings.length() - 1);
        }

        long productCnt = ValririoDatabase.countRows("product LEFT JOIN producttagmapping ptm ON ptm.productUid=product.uid",
                "enable=1  AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0)  AND ptm.productTagUid IN (" + tagUidStrings + ")",
                null);

        return productCnt;
    }



    public Cursor queryByTagCursor(long planId, long tagId, boolean doStockTaking) {
        // Same as the brand query but with participant -9995 and tag mappings, and without the
        // attribute9 filter.
        String planCheckCondition = "AND tpc.planUid=" + planId + " AND participantUid=-9995";
        String stockTakingCondition = doStockTaking ? "AND (product.stock > 0 OR tpc.stock IS NOT NULL)" : "";

        String sql = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                + " LEFT JOIN product_check tpc ON (product.uid=tpc.uid "
                + planCheckCondition + ")"
                + " LEFT JOIN producttagmapping ptm ON ptm.productUid=product.uid"
                + " LEFT JOIN productUnitExchange ex ON (product.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"
                + " LEFT JOIN productStocksCheck psc ON product.uid=psc.productUid";
        Cursor cursor = database.query(sql,
                new String[]{buildSelectColumns(false, true, "psc")},
                "ptm.productTagUid=" + tagId
                        + " AND product.enable=1 AND (product.noStock IS NULL OR product.noStock == 0) "
                        + stockTakingCondition,
                new String[]{},
                null,
                null,
                getOrderBy(null));
        return cursor;
    }

    /**
     * null when the product is absent, disabled, or has an empty customerPrice; otherwise parsed
     * with NumberUtil2.parseDecimal.
     */
    public BigDecimal findCustomerPrice(long uid) {
        String[] columns = new String[]{"customerPrice"};
        Cursor cursor = database.query("product", columns,
                "product.enable=1 AND product.uid=?",
                new String[]{"" + uid},
                null, null,
                defaultOrderColumn, "1");
        BigDecimal price = null;
        if (cursor != null) {
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                price = NumberUtil2.parseDecimal(cursor.getString(0));
            }

            cursor.close();
        }
        return price;
    }

    /**
     * ZERO when the product is absent or disabled.
     */
    public BigDecimal findSellPrice(long uid) {
        Cursor cursor = database.query("product", new String[]{"sellPrice"},
                "product.enable=1 AND product.uid=?",
                new String[]{"" + uid},
                null, null,
                null, "1");
        BigDecimal price = BigDecimal.ZERO;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                price = NumberUtil2.parseDecimal(cursor.getString(0));
            }

            cursor.close();
        }
        return price;
    }

    /**
     * categoryList must not be empty: deleteCharAt(-1) on an empty builder throws
     * StringIndexOutOfBoundsException. Uids go in unquoted; the result holds enabled non-case
     * product uids sorted by categoryUid.
     */
    public ArrayList<Long> queryUidsByCategory(List<Long> categoryList) {
        StringBuilder sb = new StringBuilder(1024);
        for (Long categoryUid : categoryList) {
            sb.append(categoryUid).append(',');
        }
        sb.deleteCharAt(sb.length() - 1);

        Cursor cursor = database.query("product",
                new String[]{"uid"},
                "categoryUid IN (" + sb + ") AND product.enable=1 AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ", null, null, null, "categoryUid");

        ArrayList<Long> result = new ArrayList<>(5000);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Same rule and result shape as queryUidsByCategory, filtered on
     * productcommonattribute.brandUid.
     */
    public ArrayList<Long> queryUidsByBrand(List<Long> brandList) {
        StringBuilder sb = new StringBuilder(1024);
        for (Long brandUid : brandList) {
            sb.append(brandUid).append(',');
        }
        sb.deleteCharAt(sb.length() - 1);

        Cursor cursor = database.query("product LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid",
                new String[]{"product.uid"},
                "enable=1 AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0)  AND pca.brandUid IN (" + sb + ")", null, null, null, "categoryUid");

        ArrayList<Long> result = new ArrayList<>(2000);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Bound placeholders, one per tag; the list must not be empty, for the same deleteCharAt
     * reason.
     */
    public ArrayList<Long> queryUidsByTag(List<Long> tagList) {
        StringBuilder sb = new StringBuilder(1024);
        String[] args = new String[tagList.size()];
        for (int i = 0; i < args.length; i++) {
            sb.append("?,");
            args[i] = String.valueOf(tagList.get(i));
        }
        sb.deleteCharAt(sb.length() - 1);

        // A product under two of the tags is listed once.
        Cursor cursor = database.query("product LEFT JOIN producttagmapping ptm ON ptm.productUid=product.uid",
                new String[]{"product.uid"},
                "enable=1 AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0)  AND ptm.productTagUid IN (" + sb + ")", args, "product.uid", null, "categoryUid");

        ArrayList<Long> result = new ArrayList<>(2000);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * One transaction for all updates; the finally always ends it, so if an update throws,
     * setTransactionSuccessful is never reached and the whole batch rolls back. Products absent
     * locally update nothing. When ListUtils.isNotEmpty is false nothing runs.
     */
    public void batchUpdateStock(List<ProductStock> productStocks) {
        if (ListUtils.isNotEmpty(productStocks)) {
            try {
                database.beginTransaction();
                for (ProductStock productStock : productStocks) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("stock", NumberUtil2.toDecimalString(productStock.getStock()));
                    database.update("product", contentValues, "uid=?", new String[]{"" + productStock.getProductUid()});
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 根据编号查询该商品是否是赠品
     */
    public boolean isGiftProduct(long uid) {
        // true only when the row has isGift 1; any other value or an absent product gives false.
        Cursor cursor = database.query("product",
                new String[]{"uid"},
                "uid=? and isGift=?",
                new String[]{"" + uid, "1"},
                null, null, null, "1");

        boolean result = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }

            cursor.close();
        }

        return result;
    }

    public synchronized int updateFromCaseResponse(SdkCaseProductResponse sdkCaseProductResponse) {
        // Returns -1 when the product is absent, else the number of rows updated; stock is always
        // written, buyPrice only when non-null.
        List<SdkProduct> sdkProducts = queryProducts("uid=?", new String[]{"" + sdkCaseProductResponse.getProductUid()});
        if (sdkProducts.size() == 0) {
            return -1;
        }

        ContentValues cv = new ContentValues();
        cv.put("stock", NumberUtil2.toDecimalString(sdkCaseProductResponse.getStock()));
        //更新商品进价
        if (sdkCaseProductResponse.getBuyPrice() != null) {
            cv.put("buyPrice", NumberUtil2.toDecimalString(sdkCaseProductResponse.getBuyPrice()));
        }

        return database.update("product", cv, "uid=?", new String[]{"" + sdkCaseProductResponse.getProductUid()});
    }

    /**
     * Removes single quotes and '$', then lowercases: "O'Neil$" gives "oneil". Callers write the
     * result into SQL text; searchTrim must not be null.
     */
    public String escapeSearch(String searchTrim) {
        return searchTrim.replace("'", "").replace("$", "").toLowerCase();
    }

    /**
     * 需要按attribute9过滤商品的销售模式
     */
    private boolean isSpecialCategory(int sellingMode) {
        // Modes 14, 9, 3 and 7 filter on attribute9; where used, only products whose attribute9 is
        // 4, 0, '' or NULL pass.
        return sellingMode == 14 || sellingMode == 9
                || sellingMode == 3
                || sellingMode == 7;
    }

    /**
     * stockTakingCondition
     */
    private String buildStockFilter(boolean doStockTaking, boolean showStock) {
        // showStock false gives no condition. Otherwise a product needs stock above 0 or a check
        // row, and with doStockTaking a tempSummaryStockTaking row also counts; that table is
        // joined only when doStockTaking is true. Example: (true, true) gives the three-way OR.
        return !showStock ? "" : doStockTaking ? "AND (product.stock > 0 OR tpc.stock IS NOT NULL OR tempSummaryStockTaking.productUid IS NOT NULL)" : "AND (product.stock > 0 OR tpc.stock IS NOT NULL)";
    }
}
