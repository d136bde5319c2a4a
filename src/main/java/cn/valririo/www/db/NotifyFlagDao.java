/*
 * Keeps one bookmark per message type, the last id and time seen, in SQLite so later fetches can
 * resume from it. createTable must be called first because it alone sets the connection field.
 * queryByMessageTypes reads flags and adds placeholder flags for types with no row; saveAll fills
 * blank times with the current time and writes each flag through save, which replaces any row for
 * the same type.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.notification.NotifyFlag;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NotifyFlagDao {

    private static NotifyFlagDao instance;
    private SQLiteDatabase database;

    private NotifyFlagDao() {
    }

    public static NotifyFlagDao getInstance() {
        if (instance == null) {
            instance = new NotifyFlagDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS notifyFlag ("
                + "messageType INTEGER PRIMARY KEY NOT NULL,"
                + "lastId BIGINT(19) NOT NULL,"
                + "lastTime TEXT,"
                + "UNIQUE(messageType));";
        database.execSQL(sql);

        return true;
    }

    /**
     * 保存信息
     *
     * @param notifyFlag
     */
    public synchronized void save(NotifyFlag notifyFlag) {
        ContentValues cv = new ContentValues();
        cv.put("messageType", notifyFlag.getMessageType());
        cv.put("lastId", notifyFlag.getLastId());
        cv.put("lastTime", notifyFlag.getLastTime());
        // replace acts as insert-or-replace on the messageType primary key, so saving an existing
        // type overwrites its lastId and lastTime.
        database.replace("notifyFlag", null, cv);
    }

    public void clear() {
        database.delete("notifyFlag", null, null);
    }

    /**
     * str is a where clause whose ? placeholders are filled from values; a null str returns every
     * row.
     */
    public List<NotifyFlag> query(String str, String[] values) {
        Cursor cursor = database.query("notifyFlag", null, str, values, null, null, null);
        return parseFlags(cursor);
    }


    private List<NotifyFlag> parseFlags(Cursor cursor) {
        List<NotifyFlag> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions follow the column order messageType, lastId, lastTime, which holds
                    // because both callers select all columns.
                    int messageType = cursor.getInt(0);
                    long lastId = cursor.getLong(1);
                    String lastTime = cursor.getString(2);
                    NotifyFlag flag = new NotifyFlag();
                    flag.setMessageType(messageType);
                    flag.setLastId(lastId);
                    flag.setLastTime(lastTime);
                    list.add(flag);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    public List<NotifyFlag> queryByMessageTypes(int[] messageTypes) {
        String sql = "select * from notifyFlag";
        // A null or empty array keeps the plain select, returning all rows with no placeholders
        // added. Otherwise the ints are joined into an IN list, e.g. {3, 7} gives select * from
        // notifyFlag where messageType in (3, 7); being ints, they need no quoting.
        if (messageTypes != null && messageTypes.length != 0) {
            StringBuilder sBuilder = new StringBuilder(256);
            sBuilder.append("select * from ").append("notifyFlag").append(" where messageType in (");

            for (int i = 0; i < messageTypes.length; i++) {
                if (i == 0) {
                    sBuilder.append(messageTypes[i]);
                } else {
                    sBuilder.append(", ").append(messageTypes[i]);
                }
            }

            sBuilder.append(")");
            sql = sBuilder.toString();
        }

        Cursor cursor = database.rawQuery(sql, null);
        List<NotifyFlag> notifyFlags = parseFlags(cursor);

        // Each requested type without a stored row gets a flag with lastId -1 and a null lastTime.
        // For {3, 7} with only type 3 stored, the result is the stored flag for 3 plus a new one
        // for 7. A repeated type gets one placeholder, since the one added first is found on the
        // next pass.
        if (messageTypes != null && messageTypes.length > 0) {
            for (int messageType : messageTypes) {
                boolean queryed = false;
                for (int i = 0; i < notifyFlags.size(); i++) {
                    if (notifyFlags.get(i).getMessageType() == messageType) {
                        queryed = true;
                        break;
                    }
                }

                if (!queryed) {
                    NotifyFlag notifyFlag = new NotifyFlag();
                    notifyFlag.setMessageType(messageType);
                    notifyFlag.setLastId(-1);
                    notifyFlag.setLastTime(null);
                    notifyFlags.add(notifyFlag);
                }
            }
        }

        return notifyFlags;
    }


    /**
     * 保存所有信息
     *
     * @param notifyFlags
     */
    public void saveAll(List<NotifyFlag> notifyFlags) {
        NotifyFlag notifyFlag;
        for (int i = 0; i < notifyFlags.size(); i++) {
            notifyFlag = notifyFlags.get(i);
            // The flag objects in the caller's list are changed in place, so they carry the filled
            // time after the call.
            if (TextUtils.isEmpty(notifyFlag.getLastTime())) {
                notifyFlag.setLastTime(DateUtil.getDateTimeStr());
            }

            save(notifyFlag);
        }

    }
}
