/*
 * Stores the pass products customers hold, one row per uid, in the customerPassProduct table, and
 * maps rows to SyncCustomerPassProduct objects. Every write first looks the uid up through
 * queryPassProducts: insert skips uids already present, update and updateFromPassProduct skip uids
 * that are absent, and save routes to one or the other. The writers lock on the shared instance,
 * and Java locks are reentrant, so save can call insert or update while holding the lock. Dates
 * are stored as text and read back as Date or Timestamp values.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 限次卡信息
 */

public class CustomerPassProductDao {
    private static cn.valririo.www.db.CustomerPassProductDao singleton;

    public static synchronized cn.valririo.www.db.CustomerPassProductDao getInstance() {
        if (singleton == null) {

            singleton = new cn.valririo.www.db.CustomerPassProductDao();
        }
        return singleton;
    }

    private SQLiteDatabase database;
    /**
     * Writes expireDate and validStartTime as yyyy-MM-dd HH:mm:ss, a layout Timestamp.valueOf can
     * parse back in queryPassProducts. SimpleDateFormat keeps internal state, and this one is used
     * only inside the synchronized insert and update, so its uses never overlap.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private CustomerPassProductDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * 创建限次卡信息表
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Positions matter: queryPassProducts reads uid at 1, chargeUserId at 3 and
        // buyAvailableTimes at 12 by index. UNIQUE(uid) keeps one row per held pass.
        String customerPayMethodCreateSql = "CREATE TABLE IF NOT EXISTS customerPassProduct ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "chargeUserId INTEGER,"
                + "customerUid INTEGER,"
                + "passProductUid INTEGER,"
                + "availableTimes INTEGER,"
                + "buyDate TEXT,"
                + "payMethod VARCHAR,"
                + "buyPrice DECIMAL(10,3),"
                + "expireDate TEXT,"
                + "validStartTime TEXT,"
                + "buyAvailableTimes INTEGER,"
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(customerPayMethodCreateSql);
        // Indexes on passProductUid and customerUid serve lookups by those columns. IF NOT EXISTS
        // lets createTable run again, as recreate does, without error.
        database.execSQL("CREATE INDEX IF NOT EXISTS passProductUidIndex ON customerPassProduct (passProductUid);");
        database.execSQL("CREATE INDEX IF NOT EXISTS customerUidIndex ON customerPassProduct (customerUid);");
        return true;
    }

    /**
     * 存入限次卡拥有信息
     */
    public synchronized void insert(SyncCustomerPassProduct syncCustomerPassProduct) {
        // Returns without writing if the uid is already stored, so a repeated insert does nothing
        // rather than failing on UNIQUE(uid).
        if (queryPassProducts("uid=?", new String[]{"" + syncCustomerPassProduct.getUid()}).size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", syncCustomerPassProduct.getUid());
        values.put("chargeUserId", syncCustomerPassProduct.getChargeUserId());
        values.put("customerUid", syncCustomerPassProduct.getCustomerUid());
        values.put("passProductUid", syncCustomerPassProduct.getPassProductUid());
        values.put("availableTimes", syncCustomerPassProduct.getAvailableTimes());
        values.put("payMethod", syncCustomerPassProduct.getPayMethod());
        Date buyDate = syncCustomerPassProduct.getBuyDate();
        // Null dates and prices are stored as SQL NULL, and the reader keeps them null instead of
        // parsing them.
        values.put("buyDate", buyDate != null ? DateUtil.formatDateDefault(buyDate) : null);
        BigDecimal buyPrice = syncCustomerPassProduct.getBuyPrice();
        values.put("buyPrice", buyPrice != null ? NumberUtil2.formatDecimal(syncCustomerPassProduct.getBuyPrice()) : null);
        // Both timestamps use dateFormat, while buyDate uses DateUtil.formatDateDefault. The
        // reader pairs them with Timestamp.valueOf and DateUtil.parseDateTime.
        values.put("expireDate", syncCustomerPassProduct.getExpireDate() != null ? dateFormat.format(syncCustomerPassProduct.getExpireDate()) : null);
        values.put("validStartTime", syncCustomerPassProduct.getValidStartTime() != null ? dateFormat.format(syncCustomerPassProduct.getValidStartTime()) : null);
        values.put("buyAvailableTimes", syncCustomerPassProduct.getBuyAvailableTimes());
        database.insert("customerPassProduct", null, values);
    }

    /**
     * 更新限次卡拥有信息
     */
    public synchronized void update(SyncCustomerPassProduct syncCustomerPassProduct) {
        // Nothing is written when the uid has no row; update never creates one.
        if (queryPassProducts("uid=?", new String[]{"" + syncCustomerPassProduct.getUid()}).size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", syncCustomerPassProduct.getUid());
        values.put("chargeUserId", syncCustomerPassProduct.getChargeUserId());
        values.put("customerUid", syncCustomerPassProduct.getCustomerUid());
        values.put("passProductUid", syncCustomerPassProduct.getPassProductUid());
        values.put("availableTimes", syncCustomerPassProduct.getAvailableTimes());
        values.put("payMethod", syncCustomerPassProduct.getPayMethod());
        Date buyDate = syncCustomerPassProduct.getBuyDate();
        values.put("buyDate", buyDate != null ? DateUtil.formatDateDefault(buyDate) : null);
        BigDecimal buyPrice = syncCustomerPassProduct.getBuyPrice();
        values.put("buyPrice", buyPrice != null ? NumberUtil2.formatDecimal(syncCustomerPassProduct.getBuyPrice()) : null);
        values.put("expireDate", syncCustomerPassProduct.getExpireDate() != null ? dateFormat.format(syncCustomerPassProduct.getExpireDate()) : null);
        values.put("validStartTime", syncCustomerPassProduct.getValidStartTime() != null ? dateFormat.format(syncCustomerPassProduct.getValidStartTime()) : null);
        values.put("buyAvailableTimes", syncCustomerPassProduct.getBuyAvailableTimes());
        // Replaces every mapped column of the single row with this uid.
        database.update("customerPassProduct", values, "uid=?", new String[]{"" + syncCustomerPassProduct.getUid()});
    }

    /**
     * 根据条件查询客户限次卡信息
     */
    public List<SyncCustomerPassProduct> queryPassProducts(String where, String[] values) {
        ArrayList<SyncCustomerPassProduct> syncCustomerPassProducts = new ArrayList<>();
        // A null where returns all rows; the values array binds the where placeholders.
        Cursor customerPayMethodCursor = database.query("customerPassProduct", null, where, values, null, null, null);
        if (customerPayMethodCursor != null) {
            if (customerPayMethodCursor.moveToFirst()) {
                while (!customerPayMethodCursor.isAfterLast()) {
                    // Reads by position and skips column 2, userId, which stays unset on the
                    // result.
                    long uid = customerPayMethodCursor.getLong(1);
                    int chargeUserId = customerPayMethodCursor.getInt(3);
                    long customerUid = customerPayMethodCursor.getLong(4);
                    long passProductUid = customerPayMethodCursor.getLong(5);
                    int availableTimes = customerPayMethodCursor.getInt(6);
                    String buyDate = customerPayMethodCursor.getString(7);
                    String payMethod = customerPayMethodCursor.getString(8);
                    BigDecimal buyPrice = null;
                    String buyPriceStr = customerPayMethodCursor.getString(9);
                    // A NULL price stays null instead of being passed to NumberUtil2.parseDecimal.
                    if (buyPriceStr != null) {
                        buyPrice = NumberUtil2.parseDecimal(buyPriceStr);
                    }

                    String expireDate = customerPayMethodCursor.getString(10);
                    String validStartTime = customerPayMethodCursor.getString(11);

                    Integer buyAvailableTimes = null;
                    // isNull is checked first so that a missing count becomes null rather than
                    // whatever getInt returns.
                    if (!customerPayMethodCursor.isNull(12)) {
                        buyAvailableTimes = customerPayMethodCursor.getInt(12);
                    }

                    SyncCustomerPassProduct syncCustomerPassProduct = new SyncCustomerPassProduct();
                    syncCustomerPassProduct.setUid(uid);
                    syncCustomerPassProduct.setChargeUserId(chargeUserId);
                    syncCustomerPassProduct.setCustomerUid(customerUid);
                    syncCustomerPassProduct.setPassProductUid(passProductUid);
                    syncCustomerPassProduct.setAvailableTimes(availableTimes);
                    syncCustomerPassProduct.setPayMethod(payMethod);
                    syncCustomerPassProduct.setBuyPrice(buyPrice);
                    if (buyDate != null) {
                        try {
                            // A buyDate that DateUtil.parseDateTime cannot read is printed and
                            // left unset; the row is still returned.
                            syncCustomerPassProduct.setBuyDate(DateUtil.parseDateTime(buyDate));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    syncCustomerPassProduct.setBuyPrice(buyPrice);
                    if (expireDate != null) {
                        // Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss with optional fractional
                        // seconds and throws IllegalArgumentException otherwise. That exception is
                        // not caught here, so it ends the whole query.
                        syncCustomerPassProduct.setExpireDate(Timestamp.valueOf(expireDate));
                    }
                    if (validStartTime != null) {
                        syncCustomerPassProduct.setValidStartTime(Timestamp.valueOf(validStartTime));
                    }
                    syncCustomerPassProduct.setBuyAvailableTimes(buyAvailableTimes);

                    syncCustomerPassProducts.add(syncCustomerPassProduct);
                    customerPayMethodCursor.moveToNext();
                }
            }
            customerPayMethodCursor.close();
        }
        return syncCustomerPassProducts;
    }

    /**
     * 存入限次卡拥有信息
     */
    public synchronized void save(SyncCustomerPassProduct syncCustomerPassProduct) {
        // This lookup runs under the same lock as insert and update, so the row state cannot
        // change between the lookup and the write.
        if (queryPassProducts("uid=?", new String[]{"" + syncCustomerPassProduct.getUid()}).size() == 0) {
            insert(syncCustomerPassProduct);
        } else {
            update(syncCustomerPassProduct);
        }
    }

    /**
     * 根据uid查询用户限次卡拥有数据
     */
    public SyncCustomerPassProduct getByUid(long uid) {
        // uid is UNIQUE, so the list holds at most one row; null comes back when none matches.
        List<SyncCustomerPassProduct> syncCustomerPassProductList = queryPassProducts("uid=?", new String[]{"" + uid});
        if (ListUtils.isNotEmpty(syncCustomerPassProductList)) {
            return syncCustomerPassProductList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 将PassProduct信息同步到客户限次卡信息
     */
    public synchronized void updateFromPassProduct(PassProduct passProduct) {
        // Matches on the customer pass product uid carried by the PassProduct; if that row is
        // absent, nothing changes.
        if (queryPassProducts("uid=?", new String[]{"" + passProduct.getCustomerPassProductUid()}).size() == 0) {
            return;
        }

        // Only uid, availableTimes and expireDate are written; the other columns keep their stored
        // values.
        ContentValues values = new ContentValues();
        values.put("uid", passProduct.getCustomerPassProductUid());
        values.put("availableTimes", passProduct.getAvailableTimes());
        values.put("expireDate", passProduct.getExpireDate());
        database.update("customerPassProduct", values, "uid=?", new String[]{"" + passProduct.getCustomerPassProductUid()});
    }

    /**
     * 删除限次卡拥有信息
     */
    public synchronized void deleteByUid(long uid) {
        // Deleting a uid that is not stored removes nothing and raises no error.
        database.delete("customerPassProduct", "uid=?", new String[]{"" + uid});
    }

    /**
     * 删除表重建
     */
    public void recreate() {
        // Dropping the table removes all rows and its indexes. createTable then refreshes the
        // handle and rebuilds both the table and its indexes.
        database.execSQL("DROP TABLE IF EXISTS customerPassProduct");
        createTable();
    }
}
