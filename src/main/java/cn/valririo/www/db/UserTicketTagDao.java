/*
 * Creates the userTicketTag table and reads its rows back as SyncUserTicketTag objects through a
 * lazily created shared instance. createTable refreshes the held database before running its
 * statement, and query reads columns by position in the order that statement declares.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * 小票标签操作数据库
 */
public class UserTicketTagDao {
    private SQLiteDatabase database;
    private static UserTicketTagDao sInstance;

    /**
     * Created on first call, taking the database from ValririoDatabase at that time. createTable
     * replaces it later.
     */
    public static UserTicketTagDao getInstance() {
        if (sInstance == null) {
            sInstance = new UserTicketTagDao();
        }
        return sInstance;
    }

    private UserTicketTagDao() {
        this.database = ValririoDatabase.getDatabase();
    }

    /**
     * uid is UNIQUE, and IF NOT EXISTS leaves an existing table and its rows untouched, so calling
     * this again is harmless.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS userTicketTag(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name TEXT,enable INTEGER,datetime TEXT,groupUid INTEGER,UNIQUE(uid));");
        return true;
    }

    /**
     * 查询小票标签
     */
    public List<SyncUserTicketTag> query(String whereSql, String[] args) {
        List<SyncUserTicketTag> ticketTags = new LinkedList<>();
        Cursor cursor = database.query("userTicketTag", null, whereSql, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int enable = cursor.getInt(4);
                    String datetime = cursor.getString(5);
                    long groupUid = cursor.getLong(6);

                    SyncUserTicketTag ticketTag = new SyncUserTicketTag();
                    ticketTag.setUserId(userId);
                    ticketTag.setUid(uid);
                    ticketTag.setName(name);
                    ticketTag.setEnable(enable);
                    // datetime is stored as text and converted here by DateUtil.parseDateTime, so
                    // the stored format must be one that this parser accepts.
                    ticketTag.setDatetime(DateUtil.parseDateTime(datetime));
                    ticketTag.setGroupUid(groupUid);
                    ticketTags.add(ticketTag);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return ticketTags;
    }
}
