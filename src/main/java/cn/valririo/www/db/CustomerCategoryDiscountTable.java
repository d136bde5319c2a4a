/*
 * Stores discounts per pairing of customer category and product category, and reads them back.
 * queryDiscounts runs a filtered query and maps each row, by column position, into a
 * SyncCustomerCategoryDiscount. getDiscount2 uses queryDiscounts to fetch the discount for one
 * product category and customer category pair. It returns null when no such pair is stored.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerCategoryDiscount;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 顾客类型折扣表
 */
public class CustomerCategoryDiscountTable {
    private static CustomerCategoryDiscountTable instance;

    public static synchronized CustomerCategoryDiscountTable getInstance() {
        if (instance == null) {
            instance = new CustomerCategoryDiscountTable();
        }
        return instance;
    }

    private SQLiteDatabase database;

    private CustomerCategoryDiscountTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // SQLite does not enforce the BIGINT(19) and DECIMAL(10,2) sizes. No uniqueness is
        // declared, so the same category pair can appear in several rows.
        String sql1 = "CREATE TABLE IF NOT EXISTS customerCategoryDiscount" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid BIGINT(19)," +
                "customerCategoryUid BIGINT(19)," +
                "productCategoryUserId INTEGER," +
                "productCategoryUid BIGINT(19)," +
                "discount DECIMAL(10,2)" +
                ");";

        database = ValririoDatabase.getDatabase();
        database.execSQL(sql1);
        return true;
    }

    /**
     * 根据条件查找顾客类型折扣
     *
     * @param selection     查找关键字
     * @param selectionArgs 查找参数
     */
    public ArrayList<SyncCustomerCategoryDiscount> queryDiscounts(String selection, String[] selectionArgs) {
        ArrayList<SyncCustomerCategoryDiscount> discounts = new ArrayList<SyncCustomerCategoryDiscount>();
        // All columns are selected, so positions 1 to 6 below match the CREATE TABLE order after
        // the id at 0. The discount is read as text and turned into a BigDecimal by
        // NumberUtil2.parseDecimal. A null cursor or no matching row gives an empty list, and the
        // cursor is closed once it has been read.
        Cursor cursor = database.query("customerCategoryDiscount", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long customerCategoryUid = cursor.getLong(3);
                    int productCategoryUserId = cursor.getInt(4);
                    long productCategoryUid = cursor.getLong(5);
                    BigDecimal discount = NumberUtil2.parseDecimal(cursor.getString(6));

                    SyncCustomerCategoryDiscount categoryDiscount = new SyncCustomerCategoryDiscount();
                    categoryDiscount.setUserId(userId);
                    categoryDiscount.setUid(uid);
                    categoryDiscount.setCustomerCategoryUid(customerCategoryUid);
                    categoryDiscount.setProductCategoryUserId(productCategoryUserId);
                    categoryDiscount.setProductCategoryUid(productCategoryUid);
                    categoryDiscount.setDiscount(discount);

                    discounts.add(categoryDiscount);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return discounts;
    }

    /**
     * 查询某个商品分类在某顾客类别下的折扣
     */
    public BigDecimal getDiscount2(long productCategoryUid, long customerCategoryUid) {
        // Both uids are passed as bind strings; for example, product category 12 and customer
        // category 3 become "12" and "3". When several rows match, the first returned is used.
        // There is no ORDER BY, so SQLite decides which row that is. Callers must handle the null
        // returned when nothing matches.
        List<SyncCustomerCategoryDiscount> categoryDiscounts = queryDiscounts("productCategoryUid=? and customerCategoryUid=?",
                new String[]{productCategoryUid + "", customerCategoryUid + ""});

        if (categoryDiscounts.size() > 0) {
            //找到折扣
            SyncCustomerCategoryDiscount discount = categoryDiscounts.get(0);
            return discount.getDiscount();
        }

        //未找到折扣
        return null;

    }

}
