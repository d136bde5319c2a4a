/*
 * Stores cashier permissions in table auth, with a unique uid, behind a lazily made singleton.
 * createTable must run before saveAuth or queryAuths so that the table exists. saveAuth calls
 * queryAuths first to choose between insert and update, which keeps one row per uid.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkAuth;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions (auths) that cashiers can be granted; cashierauth links them to cashiers.
 */
public class AuthTable {
    private static AuthTable instance;

    private SQLiteDatabase database;

    private AuthTable() {
        // The constructor captures the database once; createTable fetches it again, so the field
        // points at the current database once the table is created.
        database = ValririoDatabase.getDatabase();
    }

    public synchronized static AuthTable getInstance() {
        if (instance == null) {
            instance = new AuthTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS auth (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,UNIQUE(uid));");
        return true;
    }

    /**
     * Inserts the auth, or rewrites its name when the uid is already stored.
     */
    public synchronized void saveAuth(SdkAuth auth) {
        ContentValues values = new ContentValues();
        values.put("uid", auth.getUid());
        values.put("name", auth.getName());

        // The uid goes in as a string bind argument, so uid 12 becomes "12". An empty result means
        // no row has this uid and a new row is inserted; otherwise only that row's uid and name
        // are rewritten.
        if (queryAuths("uid=?", new String[]{auth.getUid() + ""}).isEmpty()) {
            database.insert("auth", null, values);
        } else {
            database.update("auth", values, "uid=?", new String[]{auth.getUid() + ""});
        }
    }

    public List<SdkAuth> queryAuths(String selection, String[] selectionArgs) {
        List<SdkAuth> auths = new ArrayList<>();
        // The selection and its arguments are passed straight through, so a null selection returns
        // every auth. Columns are read by position: uid is index 0 and name is index 1.
        Cursor cursor = database.query("auth", new String[]{"uid", "name"}, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkAuth auth = new SdkAuth(cursor.getLong(0));
                auth.setName(cursor.getString(1));
                auths.add(auth);
            }
            // The cursor is closed once all rows are read. A null cursor skips the loop and yields
            // an empty list.
            cursor.close();
        }

        return auths;
    }
}
