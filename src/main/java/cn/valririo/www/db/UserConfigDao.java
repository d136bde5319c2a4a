/*
 * Keeps per-user configuration values in the userconfig table, one value for each (userId,
 * configTypeNumber) pair as the UNIQUE constraint requires. save inserts only when queryList finds
 * no row for that pair, so no method here replaces a stored value. queryList maps rows by column
 * position into SyncUserConfig objects.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserConfig;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * 用户参数 userconfig
 *
 */
public class UserConfigDao {

    private static UserConfigDao instance;
    private SQLiteDatabase database;

    private UserConfigDao() {
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static UserConfigDao getInstance() {
        if (instance == null) {
            instance = new UserConfigDao();
        }

        return instance;
    }


    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS userconfig (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "configTypeNumber INT(5) NOT NULL," +
                "configValue VARCHAR(50) NOT NULL," +
                "UNIQUE(userId, configTypeNumber)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * Insert-only: a second save for the same user and type returns early. For example, saving
     * value B for user 3, type 12 after value A leaves A stored. synchronized keeps two threads on
     * this instance from both passing the existence check.
     */
    public synchronized void save(SyncUserConfig userConfig) {
        String searchKeywords = "userId=? AND configTypeNumber=?";
        String[] values = {userConfig.getUserId() + "", userConfig.getConfigTypeNumber() + ""};
        List<SyncUserConfig> list = queryList(searchKeywords, values);
        if (list.size() > 0) {
            return;
        }

        ContentValues values2 = new ContentValues();

        values2.put("userId", userConfig.getUserId());
        values2.put("configTypeNumber", userConfig.getConfigTypeNumber());
        values2.put("configValue", userConfig.getConfigValue());

        database.insert("userconfig", null, values2);
    }

    public List<SyncUserConfig> queryList(String searchKeywords, String[] values) {
        List<SyncUserConfig> syncUserConfigList = new LinkedList<>();
        Cursor cursor = database.query("userconfig", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reads columns 1 to 3 by position, skipping id at 0, so the order userId,
                    // configTypeNumber, configValue in createTable must hold.
                    Integer userId = cursor.getInt(1);
                    int configTypeNumber = cursor.getInt(2);
                    String configValue = cursor.getString(3);
                    SyncUserConfig dbUserConfig = new SyncUserConfig();
                    dbUserConfig.setUserId(userId);
                    dbUserConfig.setConfigTypeNumber(configTypeNumber);
                    dbUserConfig.setConfigValue(configValue);

                    syncUserConfigList.add(dbUserConfig);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return syncUserConfigList;
    }
}
