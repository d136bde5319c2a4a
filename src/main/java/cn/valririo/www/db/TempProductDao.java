/*
 * Keeps a temporary copy of product records in the tempProduct table and reads them back by
 * category. A singleton created on first use holds the database handle, and createTable refreshes
 * that handle before creating the table. insertProduct maps one SdkProduct onto a row, and
 * insertAll writes an array of them inside one transaction. queryByCategories returns whole rows
 * plus an _id column, filtered by category unless the first uid is -999 or no uids are given.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 临时商品操作
 */

public class TempProductDao {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static TempProductDao INSTANCE = null;
    /**
     * Set in the constructor and replaced each time createTable runs.
     */
    private SQLiteDatabase database;

    private TempProductDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized TempProductDao getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TempProductDao();
        }

        return INSTANCE;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("tempProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("userId INTEGER,");
        sb.append("name TEXT,");
        sb.append("barcode TEXT,");
        sb.append("buyPrice decimal(10,5),");
        sb.append("sellPrice decimal(10,5),");
        sb.append("stock decimal(10,5),");
        sb.append("maxStock decimal(10,5),");
        sb.append("minStock decimal(10,5),");
        sb.append("pinyin TEXT,");
        sb.append("sellPrice2 decimal(10,5),");
        sb.append("customerPrice TEXT,");
        sb.append("productionDate TEXT,");
        sb.append("shelfLife INTEGER,");
        sb.append("attribute1 TEXT,");
        sb.append("attribute2 TEXT,");
        sb.append("attribute3 TEXT,");
        sb.append("attribute4 TEXT,");
        sb.append("isPoint INTEGER,");
        sb.append("isCustomerDiscount INTEGER,");
        sb.append("enable INTEGER,");
        sb.append("description TEXT,");
        sb.append("createdDatetime TEXT,");
        sb.append("updatedDatetime TEXT,");
        sb.append("isGift INTEGER,");
        sb.append("uid INTEGER,");
        sb.append("categoryUid INTEGER,");
        sb.append("supplierUid INTEGER,");
        // insertProduct never sets productOrder, so inserted rows take the default 9999999.
        sb.append("productOrder INTEGER default 9999999,");
        sb.append("iscaseproduct INTEGER default 0,");
        sb.append("quickTick INTEGER default 0,");
        // uid is unique, so a second product with the same uid conflicts with the stored row.
        sb.append("UNIQUE(uid)");

        sb.append(");");
        database.execSQL(sb.toString());

        return true;
    }

    public synchronized void insertProduct(SdkProduct sdkProduct) {
        ContentValues cv = new ContentValues();
        // userId is always written as 0.
        cv.put("userId", 0);
        cv.put("name", sdkProduct.getName());
        AppLog.printLong("KKKKK barcode = " + sdkProduct.getBarcode());
        cv.put("barcode", sdkProduct.getBarcode());
        // Prices and stock levels are passed through NumberUtil2.formatDecimal before being
        // stored.
        cv.put("buyPrice", NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()));
        cv.put("sellPrice", NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        cv.put("stock", NumberUtil2.formatDecimal(sdkProduct.getStock()));
        cv.put("maxStock", NumberUtil2.formatDecimal(sdkProduct.getMaxStock()));
        cv.put("minStock", NumberUtil2.formatDecimal(sdkProduct.getMinStock()));
        cv.put("pinyin", sdkProduct.getPinyin());
        cv.put("sellPrice2", NumberUtil2.formatDecimal(sdkProduct.getSellPrice2()));
        cv.put("customerPrice", NumberUtil2.formatDecimal(sdkProduct.getCustomerPrice()));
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
        // The category object's uid takes precedence over the plain categoryUid field, which is
        // used only when getSdkCategory returns null.
        long categoryUid = sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid();
        cv.put("categoryUid", categoryUid);
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        // A product with no supplier is stored with supplierUid 0.
        long supplierUid = sdkSupplier == null ? 0 : sdkSupplier.getUid();
        cv.put("supplierUid", supplierUid);
        cv.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        cv.put("quickTick", sdkProduct.getQuickTick());
        AppLog.printLong("FFFFFF getQuickTick() = " + sdkProduct.getQuickTick());

        database.insert("tempProduct", null, cv);
    }

    /**
     * The inserts are committed together by setTransactionSuccessful and endTransaction after the
     * loop.
     */
    public synchronized void insertAll(SdkProduct[] sdkProducts) {
        database.beginTransaction();

        for (SdkProduct sdkOnlineProduct : sdkProducts) {
            insertProduct(sdkOnlineProduct);
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * With null or no uids, the selection stays empty and every row is returned. If the first uid
     * is -999, every row is also returned and the remaining uids are ignored. Otherwise, (2, 5)
     * builds " categoryUid IN ('2','5')".
     */
    public Cursor queryByCategories(long... syncTakingPlanCategoryUids) {
        StringBuilder sb = new StringBuilder(256);

        if (syncTakingPlanCategoryUids != null && syncTakingPlanCategoryUids.length > 0) {
            if (syncTakingPlanCategoryUids[0] != -999) {
                sb.append(" categoryUid IN (");

                for (long categoryUid : syncTakingPlanCategoryUids) {
                    sb.append("'");
                    sb.append(categoryUid);
                    sb.append("',");
                }

                // This removes the comma after the last quoted uid before the list is closed.
                sb.deleteCharAt(sb.length() - 1);
                sb.append(")");
            }
        }

        // The alias lets the column list refer to this table as product.
        String table = "tempProduct AS product";

        String selection = sb.toString();

        // The single column string expands to all columns plus uid repeated as _id. The caller
        // must close the cursor.
        return database.query(table, new String[]{"product.*,product.uid _id"}, selection, null, null, null, null, null);
    }
}
