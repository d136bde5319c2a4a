/*
 * Stores product serial numbers, each with a state, and looks them up or changes their state.
 * query maps any selection to SyncProductSN objects. findBySn fetches one serial number for the
 * current selling mode by joining productcommonattribute, and updateState rewrites the state of a
 * serial number. createTable builds the table and a productUid index and must come first.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductSnDao {
    private SQLiteDatabase database;
    private static ProductSnDao instance;

    private ProductSnDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductSnDao getInstance() {
        if (instance == null) {
            instance = new ProductSnDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS productSn (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "productUid BIGINT(19) NOT NULL,"
                + "sn VARCHAR(32) NOT NULL,"
                + "state SMALLINT(1) NOT NULL,"
                + "createDateTime VARCHAR(32),"
                + "sysUpdateTime VARCHAR(32),"
                + "UNIQUE(SN));";
        // UNIQUE(SN) names the sn column because SQLite identifiers are case-insensitive, so a
        // serial number exists at most once across all products.
        database.execSQL(sql);

        // Indexes productUid so lookups by product do not scan the whole table.
        sql = "CREATE INDEX IF NOT EXISTS `productUidIndex` ON `productSn` (`productUid`)";
        database.execSQL(sql);

        return true;
    }


    /**
     * A null selection returns all rows, and an empty list comes back when nothing matches. The
     * values bind to the ? marks in searchKeywords.
     */
    public ArrayList<SyncProductSN> query(String searchKeywords, String[] values) {
        Cursor cursor;
        ArrayList<SyncProductSN> sns = new ArrayList<SyncProductSN>();
        cursor = database.query("productSn", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes 1 to 6 follow the CREATE TABLE order, with index 0 being id.
                    Integer userId = cursor.getInt(1);
                    Long productUid = cursor.getLong(2);
                    String sn = cursor.getString(3);
                    Integer state = cursor.getInt(4);
                    String createDateTime = cursor.getString(5);
                    String sysUpdateTime = cursor.getString(6);

                    SyncProductSN productSn = new SyncProductSN();
                    productSn.setUserId(userId);
                    productSn.setProductUid(productUid);
                    productSn.setSn(sn);
                    productSn.setState(state);
                    productSn.setCreateDateTime(createDateTime);
                    productSn.setSysUpdateTime(sysUpdateTime);
                    sns.add(productSn);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sns;
    }

    /**
     * 根据sn码查找
     */
    public SyncProductSN findBySn(String sn) {
        // Stays null when no row passes the filters or the cursor is null.
        SyncProductSN syncProductSN = null;

        // The state filter is 2 when sellMode is 2 and funProductMode is false, otherwise 1.
        // Because pca.enableSn=1 sits in WHERE, products without a productcommonattribute row are
        // dropped, as with an inner join. Only the first matching row is read.
        String sql = "select psn.* from productSn psn left join productcommonattribute pca on psn.productUid=pca.productUid where psn.sn=?"
                + " and psn.state=" + (AppGlobals.sellingState.sellMode == 2 && !AppGlobals.sellingState.funProductMode ? 2 : 1) + " and pca.enableSn=1";
        Cursor cursor = database.rawQuery(sql, new String[]{sn}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // psn.* puts the productSn columns first, in table order, so the same indexes as
                // in query apply.
                Integer userId = cursor.getInt(1);
                Long productUid = cursor.getLong(2);
                String snCode = cursor.getString(3);
                Integer state = cursor.getInt(4);
                String createDateTime = cursor.getString(5);
                String sysUpdateTime = cursor.getString(6);
                AppLog.printAll("chl", " ===productUid===", productUid, "===sn=", snCode);

                syncProductSN = new SyncProductSN();
                syncProductSN.setUserId(userId);
                syncProductSN.setProductUid(productUid);
                syncProductSN.setState(state);
                syncProductSN.setSn(snCode);
                syncProductSN.setCreateDateTime(createDateTime);
                syncProductSN.setSysUpdateTime(sysUpdateTime);
            }

            cursor.close();
        }
        return syncProductSN;
    }


    /**
     * Sets the state of the row with this serial number. Because sn is unique, at most one row
     * changes, and the logged count is 0 for an unknown number.
     */
    public void updateState(String sn, int state) {
        ContentValues vs = new ContentValues();
        vs.put("state", state);
        String whereClause = "sn=?";
        String[] whereArgs = {sn};
        int res = database.update("productSn", vs, whereClause, whereArgs);
        AppLog.printAll("chl", "  editProductSnState res== ", res);
    }

}
