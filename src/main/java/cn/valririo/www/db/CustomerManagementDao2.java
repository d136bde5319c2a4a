/*
 * Holds only table creation and a read. createTable defines the member-management settings table,
 * and queryManagements turns each matching row into a SyncCustomerManagement by reading columns at
 * fixed positions. The shared instance keeps one database handle, refreshed whenever createTable
 * runs, and both methods use it. No method here writes rows.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerManagement;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 与会员管理设置对应的数据表的操作类
 * <p/>
 * 用于存放会员管理基本信息 - 读操作
 */
public class CustomerManagementDao2 {
    private static cn.valririo.www.db.CustomerManagementDao2 singleton;

    /**
     * Lazily creates the single shared instance; the method lock keeps concurrent first callers
     * from each building one.
     */
    public static synchronized cn.valririo.www.db.CustomerManagementDao2 getInstance() {
        if (singleton == null) {

            singleton = new cn.valririo.www.db.CustomerManagementDao2();
        }
        return singleton;
    }

    private SQLiteDatabase database;
    /**
     * Table name used by both the CREATE statement and every query.
     */
    private static final String T_NAME = "customermanagement";

    private CustomerManagementDao2() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * 创建“会员管理”信息表
     */
    public boolean createTable() {
        // Takes the current handle from ValririoDatabase before creating, because the constructor's
        // handle may be an earlier one.
        database = ValririoDatabase.getDatabase();

        // Column positions here fix the indexes used in queryManagements: userId is 1 and
        // customerDays is 13, so adding a column anywhere but the end shifts them all. There is no
        // UNIQUE key, so several settings rows may exist and a query may return more than one.
        String customerManagementTableCreateSql = "CREATE TABLE IF NOT EXISTS " + T_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10)," //用户id
                + "membershipCardImagePath VARCHAR(255) DEFAULT NULL," //会员卡图片路径
                + "promotionCouponUidForFresher INTEGER DEFAULT NULL," //推荐新客成功后赠送优惠券id
                + "promotionCouponUidForTicketComment INTEGER DEFAULT NULL," //小票评价成功后赠送优惠券id
                + "rewardPointForFresher INT(10) DEFAULT NULL," //推荐新客成功赠送积分
                + "defaultCategoryUidForFresher INTEGER DEFAULT NULL," //推荐新客的默认客户分类id
                + "rewardPointForReferrer INT(10) DEFAULT NULL," //推荐人赠送积分
                + "rewardCouponUidForReferrer INTEGER DEFAULT NULL," //推荐人赠送优惠券id
                + "customerDayType INT DEFAULT NULL," //客户日类型
                + "customerDay INT(2) DEFAULT NULL," //客户日
                + "customerDayPointMultiple DECIMAL(10,2) DEFAULT NULL," //客户日积分倍数
                + "defaultCategoryUidForClient INTEGER DEFAULT NULL,"
                + "customerDays VARCHAR(255) DEFAULT NULL" //客户日数组
                + ");";

        database.execSQL(customerManagementTableCreateSql);
        return true;
    }

    /**
     * 查询会员管理基本信息，存于数据库中
     */
    public ArrayList<SyncCustomerManagement> queryManagements(String where, String[] values) {
        ArrayList<SyncCustomerManagement> syncCustomerManagementList = new ArrayList<>();
        // Logs on every call; the values array prints as an object reference, not its contents.
        AppLog.printLong("GGG database = " + database + ", tbname = " + T_NAME + ", searchKeywords = " + where + ", values = " + values);
        // A null where returns all rows; the values array fills the ? placeholders in where, in
        // order.
        Cursor customerCursor = database.query(T_NAME, null, where, values, null, null, null);
        if (customerCursor != null) {
            if (customerCursor.moveToFirst()) {
                // Walks from the first row until isAfterLast, adding one object per row.
                while (!customerCursor.isAfterLast()) {
                    int userId = customerCursor.getInt(1);
                    String membershipCardImagePath = customerCursor.getString(2);
                    long promotionCouponUidForFresher = customerCursor.getLong(3);
                    long promotionCouponUidForTicketComment = customerCursor.getLong(4);
                    int rewardPointForFresher = customerCursor.getInt(5);
                    long defaultCategoryUidForFresher = customerCursor.getLong(6);
                    int rewardPointForReferrer = customerCursor.getInt(7);
                    long rewardCouponUidForReferrer = customerCursor.getLong(8);
                    int customerDayType = customerCursor.getInt(9);
                    int customerDay = customerCursor.getInt(10);
                    // The DECIMAL(10,2) multiplier is read as text and parsed by
                    // NumberUtil2.parseDecimal rather than read as a double, which keeps the
                    // stored digits.
                    BigDecimal customerDayPointMultiple = NumberUtil2.parseDecimal(customerCursor.getString(11));
                    long defaultCategoryUidForClient = customerCursor.getLong(12);
                    // customerDays is passed on as the raw stored string, without parsing.
                    String customerDays = customerCursor.getString(13);

                    SyncCustomerManagement syncCustomerManagement = new SyncCustomerManagement();
                    syncCustomerManagement.setUserId(userId);
                    syncCustomerManagement.setMembershipCardImagePath(membershipCardImagePath);
                    syncCustomerManagement.setPromotionCouponUidForFresher(promotionCouponUidForFresher);
                    syncCustomerManagement.setPromotionCouponUidForTicketComment(promotionCouponUidForTicketComment);
                    syncCustomerManagement.setRewardPointForFresher(rewardPointForFresher);
                    syncCustomerManagement.setDefaultCategoryUidForFresher(defaultCategoryUidForFresher);
                    syncCustomerManagement.setRewardPointForReferrer(rewardPointForReferrer);
                    syncCustomerManagement.setRewardCouponUidForReferrer(rewardCouponUidForReferrer);
                    syncCustomerManagement.setCustomerDay(customerDay);
                    syncCustomerManagement.setCustomerDayPointMultiple(customerDayPointMultiple);
                    syncCustomerManagement.setDefaultCategoryUidForClient(defaultCategoryUidForClient);
                    syncCustomerManagement.setCustomerDayType(customerDayType);
                    syncCustomerManagement.setCustomerDays(customerDays);

                    syncCustomerManagementList.add(syncCustomerManagement);
                    customerCursor.moveToNext();
                }
            }
            // Closed on both the empty and non-empty paths, once the loop has finished.
            customerCursor.close();
        }
        return syncCustomerManagementList;
    }
}
