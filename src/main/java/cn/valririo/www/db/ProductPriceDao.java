/*
 * Keeps last purchase prices per product and supplier in the productPrice table. The constructor
 * sets both the database handle and the table name, so createTable and query use the handle
 * fetched when the instance was built. query returns matching rows oldest first, by ascending id.
 */
package cn.valririo.www.db;

import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductPriceDao extends BaseTable {
    private static ProductPriceDao instance;

    public ProductPriceDao() {
        database = ValririoDatabase.getDatabase();
        tableName = "productPrice";
    }

    public static synchronized ProductPriceDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // There is no UNIQUE constraint, so one product may have several rows, for example one per
        // supplier. Without a supplier given, supplierUid becomes 0 and supplierName a fixed
        // default name.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`lastBuyPrice` DECIMAL(10,3) NULL DEFAULT NULL," +
                "`supplierUid` BIGINT(19) NOT NULL DEFAULT '0'," +
                "`supplierName` VARCHAR(255) NOT NULL DEFAULT '未知供应商'" +
                ");");
        // The composite index covers lookups filtered by userId and productUid.
        database.execSQL("CREATE INDEX IF NOT EXISTS `" + tableName + "_index` on `" + tableName + "` (`userId`, `productUid`);");
        return true;
    }

    public ArrayList<SyncProductPrice> query(String selection, String[] selectionArgs) {
        ArrayList<SyncProductPrice> ret = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + selection + ", values = " + selectionArgs);
        // id asc returns rows in insertion order.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, "id asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // id at index 0 is not read; indexes 1 to 5 follow createTable's column order.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    // lastBuyPrice is the one nullable column and goes to NumberUtil2 as whatever
                    // text the cursor returns.
                    BigDecimal lastBuyPrice = NumberUtil2.parseDecimal(cursor.getString(3));
                    long supplierUid = cursor.getLong(4);
                    String supplierName = cursor.getString(5);

                    SyncProductPrice vo = new SyncProductPrice();
                    vo.setUserId(userId);
                    vo.setProductUid(productUid);
                    vo.setLastBuyPrice(lastBuyPrice);
                    vo.setSupplierUid(supplierUid);
                    vo.setSupplierName(supplierName);
                    ret.add(vo);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return ret;
    }
}
