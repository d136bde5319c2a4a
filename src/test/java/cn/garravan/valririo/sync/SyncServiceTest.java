/*
 * Checks how SyncService.persistSelectResult writes a server sync reply into the app's local
 * tables. Each test parses a JSON reply with Gson into a SyncDefinitionItemExecuteResult and
 * persists its entity name and result. It then reads the rows back as one text string through
 * query. openDatabase first drops and recreates the product and UserOption tables, so every test
 * starts from empty tables.
 */
package cn.garravan.valririo.sync;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.UserOptionDao;
import cn.valririo.www.db.ValririoDatabase;

import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private SQLiteDatabase db;

    @Before
    public void openDatabase() {
        // The database is initialized with the application before getDatabase is called.
        ValririoDatabase.initialize(RuntimeEnvironment.getApplication());
        db = ValririoDatabase.getDatabase();
        // Dropping before the DAOs recreate the tables clears any rows left from an earlier test
        // in the same database.
        db.execSQL("DROP TABLE IF EXISTS product");
        db.execSQL("DROP TABLE IF EXISTS UserOption");
        ProductDao.getInstance().createTables();
        UserOptionDao.getInstance().createTable();
    }

    /** The server's reply for one entity, as DatabaseSyncRequest receives it. */
    private static SyncDefinitionItemExecuteResult reply(String json) {
        return new Gson().fromJson(json, SyncDefinitionItemExecuteResult.class);
    }

    /**
     * Flattens the rows into comma-separated column text, each row ending in ";", such as
     * "1001,a,2;1002,b,3.5;". A NULL column shows as "null", because getString returns null and
     * StringBuilder appends it as that word.
     */
    private String query(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                rows.append(i == 0 ? "" : ",").append(cursor.getString(i));
            }
            rows.append(";");
        }
        cursor.close();
        return rows.toString();
    }

    @Test
    public void fullSyncInsertsAndIncrementalSyncUpdatesTheProduct() {
        // The full reply carries a serverOnly field that has no product column, yet the known
        // fields are still stored. Its sellPrice "2.00" reads back as 2.
        SyncDefinitionItemExecuteResult full = reply("{\"entityName\":\"SyncProduct\",\"result\":{"
                + "\"fields\":[{\"name\":\"uid\"},{\"name\":\"name\"},{\"name\":\"sellPrice\"},{\"name\":\"serverOnly\"}],"
                + "\"rowResults\":[{\"values\":[\"1001\",\"矿泉水\",\"2.00\",\"x\"]},{\"values\":[\"1002\",\"可乐\",\"3.50\",null]}]}}");
        SyncService.persistSelectResult(full.getEntityName(), full.getResult());
        assertEquals("1001,矿泉水,2;1002,可乐,3.5;", query("SELECT uid,name,sellPrice FROM product ORDER BY uid"));

        // The second reply names only uid 1001 and carries fewer fields; that row is updated by
        // uid, and 1002 is left as it was.
        SyncDefinitionItemExecuteResult changed = reply("{\"entityName\":\"SyncProduct\",\"result\":{"
                + "\"fields\":[{\"name\":\"uid\"},{\"name\":\"name\"},{\"name\":\"sellPrice\"}],"
                + "\"rowResults\":[{\"values\":[\"1001\",\"矿泉水大瓶\",\"2.50\"]}]}}");
        SyncService.persistSelectResult(changed.getEntityName(), changed.getResult());
        assertEquals("1001,矿泉水大瓶,2.5;1002,可乐,3.5;", query("SELECT uid,name,sellPrice FROM product ORDER BY uid"));
    }

    @Test
    public void userOptionKeepsOneRowPerStoreInItsRenamedColumns() {
        // The same store's row is sent twice, first with template "old" and then with "new".
        for (String template : new String[]{"old", "new"}) {
            SyncDefinitionItemExecuteResult option = reply("{\"entityName\":\"SyncUserOption\",\"result\":{"
                    + "\"fields\":[{\"name\":\"userId\"},{\"name\":\"stockBelowZero\"},{\"name\":\"kitchenPrinterTemplate\"}],"
                    + "\"rowResults\":[{\"values\":[\"5001\",\"1\",\"" + template + "\"]}]}}");
            SyncService.persistSelectResult(option.getEntityName(), option.getResult());
        }
        // The two replies for user 5001 leave a single row holding the later value, and the
        // kitchenPrinterTemplate field lands in the kitchenPrinterTemplate58 column.
        assertEquals("5001,1,new;", query("SELECT userId,stockBelowZero,kitchenPrinterTemplate58 FROM UserOption"));
    }
}
