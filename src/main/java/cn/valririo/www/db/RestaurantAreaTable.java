/*
 * Persists dining areas and keeps their tables in step through RestaurantTableTable. save chooses
 * insert or update by looking up the area's uid with queryAreas. insert writes the area row and
 * then saves each attached table; update rewrites the row, deletes every stored table of the area,
 * then inserts the attached list afresh. delete removes the row plus the tables attached to the
 * passed object, and queryAreas rebuilds each area with its tables and stamps the area name on
 * each.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RestaurantAreaTable {
    private static RestaurantAreaTable instance;
    /**
     * Captured at construction; createTable replaces it with whatever handle ValririoDatabase
     * returns at that time.
     */
    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private RestaurantAreaTable() {
    }

    public synchronized static RestaurantAreaTable getInstance() {
        if (instance == null) {
            instance = new RestaurantAreaTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        String createTable = "CREATE TABLE IF NOT EXISTS restaurantArea (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "uid INTEGER," +   //uid
                "name TEXT," +   //区域名
                "userId INTEGER," +   //用户id
                "areaType INTEGER," +   //区域类型
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTable);
        return true;
    }

    //新增区域
    public synchronized void insert(SdkRestaurantArea area) {
        // If the uid already exists, insert does nothing, and the attached tables are not saved
        // either; save sends such areas to update instead.
        ArrayList<SdkRestaurantArea> restaurantAreas = queryAreas("uid=?", new String[]{area.getUid() + ""});
        if (restaurantAreas.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", area.getUid());
        values.put("name", area.getName());
        values.put("userId", area.getUserId());
        values.put("areaType", area.getAreaType());

        database.insert("restaurantArea", null, values);
        // Tables go through save rather than insert, so a table whose uid is already stored is
        // updated, including its restaurantAreaUid.
        List<SdkRestaurantTable> sdkRestaurantTables = area.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            RestaurantTableTable restaurantTableTable = RestaurantTableTable.getInstance();
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                restaurantTableTable.save(sdkRestaurantTable);
            }
        }

    }

    //删除区域
    public synchronized void delete(SdkRestaurantArea area) {
        ArrayList<SdkRestaurantArea> sdkAreas = queryAreas("uid=?", new String[]{area.getUid() + ""});
        if (sdkAreas.size() == 0) {
            return;
        }

        // Only the tables listed on the passed object are deleted. Stored tables of this area that
        // are missing from that list stay in restaurantTable with their restaurantAreaUid.
        database.delete("restaurantArea", "uid=?", new String[]{area.getUid() + ""});
        List<SdkRestaurantTable> sdkRestaurantTables = area.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            RestaurantTableTable restaurantTableTable = RestaurantTableTable.getInstance();
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                restaurantTableTable.delete(sdkRestaurantTable);
            }
        }
    }

    //更新区域
    public synchronized void update(SdkRestaurantArea area) {
        ArrayList<SdkRestaurantArea> sdkAreas = queryAreas("uid=?", new String[]{area.getUid() + ""});
        if (sdkAreas.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", area.getUid());
        values.put("name", area.getName());
        values.put("userId", area.getUserId());
        values.put("areaType", area.getAreaType());

        database.update("restaurantArea", values, "uid=?", new String[]{area.getUid() + ""});

        // The tables are replaced in two passes. First, every stored table whose restaurantAreaUid
        // equals this uid is deleted; then each attached table is inserted, which rewrites those
        // tables with the new values because insert's uid check no longer finds them. A table
        // whose uid is still stored under another area is skipped by that check. An area updated
        // with a null or empty list ends up with no tables.
        RestaurantTableTable restaurantTableTable = RestaurantTableTable.getInstance();
        List<SdkRestaurantTable> sdkRestaurantTables = restaurantTableTable.queryTables("restaurantAreaUid=?", new String[]{area.getUid() + ""});
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                restaurantTableTable.delete(sdkRestaurantTable);
            }
        }

        sdkRestaurantTables = area.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                restaurantTableTable.insert(sdkRestaurantTable);
            }
        }
    }

    /**
     * 根据条件查询区域信息
     *
     * @param selection     条件
     * @param selectionArgs 条件参数
     * @return 查询结果
     */
    public ArrayList<SdkRestaurantArea> queryAreas(String selection, String[] selectionArgs) {
        ArrayList<SdkRestaurantArea> areas = new ArrayList<>();

        // A null selection lists every area. For each area row, a further query fetches its tables
        // by restaurantAreaUid, so N areas cost N+1 queries.
        Cursor cursor = database.query("restaurantArea", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                RestaurantTableTable restaurantTableTable = RestaurantTableTable.getInstance();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    String name = cursor.getString(2);
                    long userId = cursor.getLong(3);
                    int areaType = cursor.getInt(4);

                    // restaurantAreaName is not a column of restaurantTable, so it is filled from
                    // this row's name. The tables arrive sorted by tableOrder.
                    List<SdkRestaurantTable> sdkRestaurantTables = restaurantTableTable.queryTables("restaurantAreaUid=?", new String[]{uid + ""});
                    for(SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables){
                        sdkRestaurantTable.setRestaurantAreaName(name);
                    }

                    SdkRestaurantArea sdkArea = new SdkRestaurantArea(uid, name, userId, areaType, sdkRestaurantTables);
                    cursor.moveToNext();
                    areas.add(sdkArea);
                }
            }
            cursor.close();
        }
        return areas;
    }

    /**
     * 保存区域信息
     *
     * @param area 区域
     */
    public void save(SdkRestaurantArea area) {
        // This lookup runs outside the lock that insert and update take, and each of them repeats
        // its own uid check before writing.
        ArrayList<SdkRestaurantArea> sdkRestaurantAreas = queryAreas("uid=?", new String[]{area.getUid() + ""});
        if (sdkRestaurantAreas.size() == 0) {
            //插入区域
            insert(area);
        } else {
            //更新区域
            update(area);
        }
    }

}
