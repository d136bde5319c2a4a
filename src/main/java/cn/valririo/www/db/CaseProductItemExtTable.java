/*
 * Stores substitute-product entries tied to a case product item, unique by uid, and reads them
 * back as SyncCaseProductItemExt objects. createTable refreshes the database handle and creates
 * the table if it is missing. queryItemsExt runs the caller's selection against the table and maps
 * each row by column position.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCaseProductItemExt;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CaseProductItemExtTable {
    private SQLiteDatabase database;
    private static CaseProductItemExtTable instance;

    public static synchronized CaseProductItemExtTable getInstance() {
        if (instance == null) {
            instance = new CaseProductItemExtTable();
        }
        return instance;
    }

    private CaseProductItemExtTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        // Re-reads the handle so creation uses the database ValririoDatabase returns now, not the
        // one taken in the constructor.
        database = ValririoDatabase.getDatabase();

        String sqlString = "CREATE TABLE IF NOT EXISTS caseproductitemext "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "caseProductItemUid INTEGER,"//组合关系Id
                + "substituteProductUid INTEGER,"
                + "substituteProductUnitUid INTEGER,"
                + "substituteProductQuantity decimal(10,5),"
                + "sortValue INTEGER,"
                + "UNIQUE(uid)"
                + ");";

        database.execSQL(sqlString);

        return true;
    }

    public ArrayList<SyncCaseProductItemExt> queryItemsExt(String selection, String[] selectionArgs) {
        ArrayList<SyncCaseProductItemExt> caseProductItemExtList = new ArrayList<>();

        // A null projection returns all columns in schema order, which the positional reads below
        // depend on.
        Cursor cursor = database.query("caseproductitemext", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is id and index 1 is userId; both are skipped, so the returned items
                    // carry no userId.
                    long uid = cursor.getLong(2);
                    long caseProductItemUid = cursor.getLong(3);
                    long substituteProductUid = cursor.getLong(4);
                    long substituteProductUnitUid = cursor.getLong(5);
                    // The quantity is stored as decimal text and parsed exactly, so a row with a
                    // NULL quantity makes the BigDecimal constructor throw.
                    BigDecimal substituteProductQuantity = new BigDecimal(cursor.getString(6));
                    int sortValue = cursor.getInt(7);

                    SyncCaseProductItemExt item = new SyncCaseProductItemExt();
                    item.setUid(uid);
                    item.setCaseProductItemUid(caseProductItemUid);
                    item.setSubstituteProductUid(substituteProductUid);
                    item.setSubstituteProductUnitUid(substituteProductUnitUid);
                    item.setSubstituteProductQuantity(substituteProductQuantity);
                    item.setSortValue(sortValue);

                    caseProductItemExtList.add(item);

                    // Moving forward before the isAfterLast check ends the loop after the last
                    // row; an empty result never enters the loop because moveToFirst returns
                    // false.
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return caseProductItemExtList;
    }
}
