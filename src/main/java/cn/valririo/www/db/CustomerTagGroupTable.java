/*
 * Builds the customerTagGroup table for member tag groups and reads its rows back as
 * SyncCustomerTagGroup objects. The class extends BaseTable. Its constructor fills the inherited
 * tableName and database fields, and createTable and queryTagGroups both splice tableName into
 * their SQL. The singleton from getInstance is the only way to obtain an instance.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerTagGroup;
import cn.valririo.www.log.AppLog;

import java.util.ArrayList;

public class CustomerTagGroupTable extends BaseTable {

    private static CustomerTagGroupTable instance;

    private CustomerTagGroupTable() {
        // tableName must be set before createTable or queryTagGroups runs, because both build
        // their statements from it. The private constructor ensures this for the singleton.
        tableName = "customerTagGroup";
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized CustomerTagGroupTable getInstance() {
        if (instance == null) {
            instance = new CustomerTagGroupTable();
        }
        return instance;
    }

    /**
     * 创建会员自定义标签组表
     *
     * @return true
     */
    @Override
    public boolean createTable() {
        // Refetches the inherited handle before building the table, so the statement runs against
        // the current database.
        database = ValririoDatabase.getDatabase();
        String id = "id INTEGER PRIMARY KEY AUTOINCREMENT,";                        //本地自增长主键
        String userId = "userId INTEGER,";
        String uid = "uid INTEGER,";
        String name = "name VARCHAR(32),";                                          //标签名
        String orderIndex = "orderIndex SMALLINT(4) DEFAULT NULL,";                  //标签组序号
        String groupType = "groupType SMALLINT(4) DEFAULT NULL,";                   //分组类型
        String isRequired = "isRequired INTEGER DEFAULT NULL,";                     //是否为必填
        // uid is unique on its own, so the same group uid cannot be stored under two different
        // userIds.
        String unique = "UNIQUE(uid)";
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + id
                + userId
                + uid
                + name
                + orderIndex
                + groupType
                + isRequired
                + unique + ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * 查询会员自定义标签组列表
     *
     * @param searchKeywords 查询条件
     * @param values         查询条件对应的值
     * @return 查询结果
     */
    public ArrayList<SyncCustomerTagGroup> queryTagGroups(String searchKeywords, final String[] values) {
        ArrayList<SyncCustomerTagGroup> tagList = new ArrayList<SyncCustomerTagGroup>();
        AppLog.printLong("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // All columns come back in declaration order: 1 userId, 2 uid, 3 name, 4 orderIndex, 5
        // groupType, 6 isRequired. The local id at index 0 is not copied.
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    // orderIndex, groupType and isRequired are all read with getShort, although
                    // isRequired is declared INTEGER in the table.
                    short orderIndex = cursor.getShort(4);
                    short groupType = cursor.getShort(5);
                    short isRequired = cursor.getShort(6);
                    SyncCustomerTagGroup tag = new SyncCustomerTagGroup();
                    tag.setUserId(userId);
                    tag.setUid(uid);
                    tag.setName(name);
                    tag.setOrderIndex(orderIndex);
                    tag.setGroupType(groupType);
                    tag.setIsRequired(isRequired);
                    tagList.add(tag);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whether or not any row matched, and an empty result returns an
            // empty list.
            cursor.close();
        }
        return tagList;
    }
}
