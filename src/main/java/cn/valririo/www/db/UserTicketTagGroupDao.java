/*
 * Creates the userTicketTagGroup table and returns its rows as SyncUserTicketTagGroup objects
 * ordered by orderIndex. The shared instance takes its database from ValririoDatabase, and
 * createTable refreshes it before creating the table.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserTicketTagGroupDao {
    private SQLiteDatabase database;
    private static UserTicketTagGroupDao sInstance;

    public synchronized static UserTicketTagGroupDao getInstance() {
        if (sInstance == null) {
            sInstance = new UserTicketTagGroupDao();
        }

        return sInstance;
    }

    private UserTicketTagGroupDao() {
        this.database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // name is NOT NULL, so every insert must supply one. groupType defaults to 1, while
        // isRequired and orderIndex default to NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS userTicketTagGroup (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name VARCHAR(255) NOT NULL,groupType INT(2) DEFAULT 1,isRequired INT(2) DEFAULT NULL,orderIndex INT DEFAULT NULL,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncUserTicketTagGroup> query(String whereSql, String[] args) {
        ArrayList<SyncUserTicketTagGroup> tagGroups = new ArrayList<>();

        Cursor cursor;

        // Sorting by orderIndex is ascending, and SQLite places NULL values first, so groups
        // without an index come before numbered ones.
        cursor = database.query("userTicketTagGroup", null, whereSql, args, null, null, "orderIndex");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    // The round trip through int is lossless, because getShort already returns a
                    // short and the setters cast it back; for example, 2 reads as 2.
                    int groupType = cursor.getShort(4);
                    int isRequired = cursor.getShort(5);
                    int orderIndex = cursor.getShort(6);

                    SyncUserTicketTagGroup tagGroup = new SyncUserTicketTagGroup();
                    tagGroup.setUserId(userId);
                    tagGroup.setUid(uid);
                    tagGroup.setName(name);
                    tagGroup.setGroupType((short) groupType);
                    tagGroup.setIsRequired((short) isRequired);
                    tagGroup.setOrderIndex((short) orderIndex);

                    tagGroups.add(tagGroup);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return tagGroups;
    }
}
