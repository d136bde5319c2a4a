/*
 * Stores stock-check entries (SdkProductCK) as flat rows in product_check_zero_log. Each row holds
 * a copy of the product's fields together with check fields such as syncUid, updateStock, planUid,
 * participantUid and adjustType. insertProductCk writes a row. queryProductCks reads rows page by
 * page through readProductCk, which calls readProduct for the product part, and readProduct
 * resolves the category through CategoryDao. Both readers use fixed column positions that follow
 * the CREATE TABLE order, so the column list, the insert and the readers have to change together.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品盘点记录
 */
public class ProductCheckZeroLogDao extends BaseTable {


    private static ProductCheckZeroLogDao instance;
    /**
     * readProduct uses this to turn each row's categoryUid into a SdkCategory.
     */
    CategoryDao categoryDao;

    /**
     * tableName and database are fields inherited from BaseTable, and they are set here before any
     * other method uses them.
     */
    private ProductCheckZeroLogDao() {
        this.tableName = "product_check_zero_log";
        categoryDao = CategoryDao.getInstance();
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized ProductCheckZeroLogDao getInstance() {
        if (instance == null) {
            instance = new ProductCheckZeroLogDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // The UNIQUE(syncUid, uid, planUid, participantUid) constraint rejects a second row with
        // the same four values. SQLite treats NULLs as distinct in a UNIQUE constraint, so rows
        // whose planUid or participantUid is NULL do not collide.
        database = ValririoDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",userId INTEGER"
                + ",name TEXT"
                + ",barcode TEXT"
                + ",buyPrice decimal(10,5)"
                + ",sellPrice decimal(10,5)"
                + ",stock decimal(10,5)"
                + ",maxStock decimal(10,5)"
                + ",minStock decimal(10,5)"
                + ",pinyin TEXT"
                + ",sellPrice2 decimal(10,5)"
                + ",customerPrice TEXT"
                + ",productionDate TEXT"
                + ",shelfLife INTEGER"
                + ",attribute1 TEXT"
                + ",attribute2 TEXT"
                + ",attribute3 TEXT"
                + ",attribute4 TEXT"
                + ",isPoint INTEGER"
                + ",isCustomerDiscount INTEGER"
                + ",enable INTEGER"
                + ",description TEXT"
                + ",createdDatetime TEXT"
                + ",updatedDatetime TEXT"
                + ",isGift INTEGER"
                + ",uid INTEGER"
                + ",categoryUid INTEGER"
                + ",supplierUid INTEGER"
                + ",syncUid INTEGER"
                + ",updateStock TEXT"
                + ",remarks TEXT"
                + ",iscaseproduct INTEGER"
                + ",productUnitUid INTEGER"
                + ",productUnitName TEXT"
                + ",planUid BIGINT(19) DEFAULT NULL"
                + ",participantUid BIGINT(19) DEFAULT NULL"
                + ",attribute5 TEXT"
                + ",attribute6 TEXT"
                + ",attribute7 TEXT"
                + ",attribute8 TEXT"
                + ",attribute9 TEXT"
                + ",attribute10 TEXT"
                + ",adjustType TINYINT DEFAULT 0"
                + ",UNIQUE(syncUid, uid, planUid, participantUid)"
                + ");");

        // The index on uid serves lookups by product uid. The method returns false even after both
        // statements succeed.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `" + tableName + "` (`uid`);");
        return false;
    }


    /**
     * Copies the product's fields and the check fields into one row. userId is always 0.
     * updatedDatetime is the current time rather than the product's own value. The insert's result
     * is not checked, so a row rejected by the UNIQUE constraint is not reported here.
     */
    public synchronized void insertProductCk(SdkProductCK productCk) {
        ContentValues cv = new ContentValues();
        SdkProduct product = productCk.getSdkProduct();
        cv.put("userId", 0);
        cv.put("name", product.getName());
        cv.put("barcode", product.getBarcode());
        // Prices go through formatDecimal, while stock and updateStock go through toDecimalString.
        // readProduct parses all of them back with parseDecimal.
        cv.put("buyPrice", NumberUtil2.formatDecimal(product.getBuyPrice()));
        cv.put("sellPrice", NumberUtil2.formatDecimal(product.getSellPrice()));
        cv.put("stock", NumberUtil2.toDecimalString(product.getStock()));
        cv.put("maxStock", NumberUtil2.formatDecimal(product.getMaxStock()));
        cv.put("minStock", NumberUtil2.formatDecimal(product.getMinStock()));
        cv.put("pinyin", product.getPinyin());
        cv.put("sellPrice2", NumberUtil2.formatDecimal(product.getSellPrice2()));
        cv.put("customerPrice", NumberUtil2.formatDecimal(product.getCustomerPrice()));
        cv.put("productionDate", product.getProductionDate());
        cv.put("shelfLife", product.getShelfLife());
        cv.put("attribute1", product.getAttribute1());
        cv.put("attribute2", product.getAttribute2());
        cv.put("attribute3", product.getAttribute3());
        cv.put("attribute4", product.getAttribute4());
        cv.put("isPoint", product.getIsPoint());
        cv.put("isCustomerDiscount", product.getIsCustomerDiscount());
        cv.put("enable", product.getEnable());
        cv.put("description", product.getDescription());
        cv.put("createdDatetime", product.getCreatedDatetime());
        cv.put("updatedDatetime", DateUtil.getDateTimeStr());
        cv.put("isGift", product.getIsGift());
        cv.put("uid", product.getUid());
        // When the category or supplier object is missing, 0 is stored as its uid. On read,
        // readProduct then looks up category uid 0, and if none exists it builds a default
        // category.
        cv.put("categoryUid", product.getSdkCategory() == null ? 0 : product.getSdkCategory().getUid());
        cv.put("supplierUid", product.getSdkSupplier() == null ? 0 : product.getSdkSupplier().getUid());
        cv.put("syncUid", productCk.getSyncUid());
        cv.put("updateStock", NumberUtil2.toDecimalString(productCk.getUpdateStock()));
        cv.put("remarks", productCk.getRemarks());
        cv.put("iscaseproduct", product.getIsCaseProduct());
        cv.put("productUnitUid", productCk.getProductUnitUid());
        cv.put("productUnitName", productCk.getProductUnitName());
        cv.put("planUid", productCk.getPlanUid());
        cv.put("participantUid", productCk.getParticipantUid());
        cv.put("attribute5", product.getAttribute5());
        cv.put("attribute6", product.getAttribute6());
        cv.put("attribute7", product.getAttribute7());
        cv.put("attribute8", product.getAttribute8());
        cv.put("attribute9", product.getAttribute9());
        cv.put("attribute10", product.getAttribute10());
        cv.put("adjustType", productCk.getAdjustType());
        database.insert(tableName, null, cv);
    }

    /**
     * The where clause and its arguments go straight to delete, so a null where clears the whole
     * table.
     */
    public synchronized void deleteWhere(String where, String[] selectArgs) {
        database.delete(tableName, where, selectArgs);
    }

    /**
     * Reads columns 0 to 26, 31 and 36 to 41 by position. The check columns in between (27 to 30
     * and 32 to 35) and column 42 are left to readProductCk, so this only works on a cursor that
     * selects all columns in table order.
     */
    private SdkProduct readProduct(Cursor cursor) {
        long id = cursor.getLong(0);
        long userId = cursor.getLong(1);
        String name = cursor.getString(2);
        String barcode = cursor.getString(3);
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

        // isPoint stays null when the stored value is NULL, so a missing flag is kept distinct
        // from 0.
        Integer isPoint = null;
        if (!cursor.isNull(18)) {
            isPoint = cursor.getInt(18);
        }

        int isCustomerDiscount = cursor.getInt(19);
        int enable = cursor.getInt(20);
        String description = cursor.getString(21);
        String createdDatetime = cursor.getString(22);
        String updatedDatetime = cursor.getString(23);
        int isGift = cursor.getInt(24);
        long uid = cursor.getLong(25);
        long categoryUid = cursor.getLong(26);
        int isCaseProduct = cursor.getInt(31);

        String attribute5 = cursor.getString(36);
        String attribute6 = cursor.getString(37);
        String attribute7 = cursor.getString(38);
        String attribute8 = cursor.getString(39);
        String attribute9 = cursor.getString(40);
        String attribute10 = cursor.getString(41);

        SdkCategory category;

        // This runs one category query for every row read, so a page of N rows makes N extra
        // queries.
        List<SdkCategory> cs = categoryDao.queryCategories("uid=?", new String[]{categoryUid + ""});

        if (cs.size() > 0) {
            category = cs.get(0);
        } else {
            // If no category has this uid, a default category is used, and the stored uid is
            // copied onto it so the product still carries its original category uid.
            category = CurrencyConfig.createDefaultCategory();
            category.setUid(categoryUid);
        }


        SdkProduct product = new SdkProduct(uid, category, null, null,
                name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice,
                productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint,
                isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);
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
     * SQLite's "offset,limit" form is used. For example, limit 50 with offset 100 gives "100,50",
     * which returns rows 101 to 150. There is no ORDER BY, so page order is whatever SQLite
     * returns.
     */
    public List<SdkProductCK> queryProductCks(String where, String[] selectArgs, long limit, long offset) {
        List<SdkProductCK> list = new LinkedList<SdkProductCK>();
        Cursor cursor = database.query(tableName, null, where, selectArgs, null, null, null, offset + "," + limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(readProductCk(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * This is public so that callers holding a select-all cursor on this table can map rows
     * themselves. Positions 27 to 42 follow the CREATE TABLE order.
     */
    public SdkProductCK readProductCk(Cursor cursor) {
        SdkProduct product = readProduct(cursor);
        long supplierUid = cursor.getLong(27);
        long syncId = cursor.getLong(28);
        String updateStockStr = cursor.getString(29);
        AppLog.printLong("XXXXXX updateStockStr = " + updateStockStr);
        BigDecimal updateStock = NumberUtil2.parseDecimal(updateStockStr);
        AppLog.printLong("XXXXXX updateStock = " + updateStock);
        String remarks = cursor.getString(30);
        long productUnitUid = cursor.getLong(32);
        String productUnitName = cursor.getString(33);
        long planUid = cursor.getLong(34);
        long participantUid = cursor.getLong(35);
        int adjustType = cursor.getInt(42);

        SdkProductCK productCk = new SdkProductCK(product, syncId);
        productCk.setUpdateStock(updateStock);
        productCk.setRemarks(remarks);
        productCk.setProductUnitUid(productUnitUid);
        // The one stored productUnitName fills both the update unit name and the product unit
        // name.
        productCk.setUpdateUnitName(productUnitName);
        productCk.setProductUnitName(productUnitName);
        productCk.setPlanUid(planUid);
        productCk.setParticipantUid(participantUid);
        productCk.setAdjustType(adjustType);
        return productCk;
    }

    /**
     * Reads from offset 0 with a limit of 100000, so at most 100000 rows come back in one call.
     */
    public List<SdkProductCK> queryProductCks(String where, String[] selectArgs) {
        return queryProductCks(where, selectArgs, 100000, 0);
    }
}
