/*
 * Builds the customertag table for member tags and reads its rows back as SyncCustomerTag objects
 * through a lazily created singleton. createTable must run first so that the table exists.
 * queryTags takes a caller-built WHERE clause and its arguments and maps each row by column
 * position. A tag refers to its group only through the groupUid value it carries.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class CustomerTagTable {

    private SQLiteDatabase database;
    private static CustomerTagTable instance;

    private CustomerTagTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized CustomerTagTable getInstance() {
        if (instance == null) {
            instance = new CustomerTagTable();
        }
        return instance;
    }

    /**
     * 创建会员自定义标签表
     *
     * @return true
     */
    public boolean createTable() {
        // Refetches the handle so that later queries use the database that is current when the
        // table is created.
        database = ValririoDatabase.getDatabase();
        String id = "id INTEGER PRIMARY KEY AUTOINCREMENT,";                        //本地自增长主键
        String userId = "userId INTEGER,";
        String uid = "uid INTEGER,";
        String name = "name VARCHAR(32),";                                          //标签名
        String orderIndex = "orderIndex INTEGER,";                                  //标签序号
        String groupUid = "groupUid BIGINT(19) DEFAULT NULL,";                      //附属标签分组
        // Uniqueness is on the pair, so a uid may appear once per userId. For example, uid 7 under
        // userId 1 and uid 7 under userId 2 are both allowed, but a second uid 7 under userId 1 is
        // rejected.
        String unique = "UNIQUE(userId, uid)";
        String sql = "CREATE TABLE IF NOT EXISTS customertag ("
                + id
                + userId
                + uid
                + name
                + orderIndex
                + groupUid
                + unique + ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * 查询会员自定义标签列表
     *
     * @param searchKeywords 查询条件
     * @param values         查询条件对应的值
     * @return 查询结果
     */
    public ArrayList<SyncCustomerTag> queryTags(final String searchKeywords, final String[] values) {
        // Returned empty, not null, when nothing matches or the cursor is null.
        ArrayList<SyncCustomerTag> tagList = new ArrayList<SyncCustomerTag>();
        AppLog.printLong("GGG database = " + database + ", tbname = customertag, searchKeywords = " + searchKeywords + ", values = " + values);
        // The positional reads below assume the declared order: 1 userId, 2 uid, 3 name, 4
        // orderIndex, 5 groupUid. Index 0, the local id, is not copied.
        Cursor cursor = database.query("customertag", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int orderIndex = cursor.getInt(4);
                    // groupUid is read as a primitive long, so the tag always receives a number
                    // rather than null.
                    long groupUid = cursor.getLong(5);
                    SyncCustomerTag tag = new SyncCustomerTag();
                    tag.setUserId(userId);
                    tag.setUid(uid);
                    tag.setName(name);
                    tag.setOrderIndex(orderIndex);
                    tag.setGroupUid(groupUid);
                    tagList.add(tag);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return tagList;
    }

}
