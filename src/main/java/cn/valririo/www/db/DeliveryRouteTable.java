/*
 * Stores delivery routes in the deliveryRoute table and reads them back as SyncDeliveryRoute
 * objects, including the local autoincrement id. queryRoutes runs a caller-built filter over all
 * columns and maps rows by position. getById builds on it by filtering on that local id and
 * returning the first match or null.
 */
package cn.valririo.www.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncDeliveryRoute;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class DeliveryRouteTable {

    private SQLiteDatabase database;
    private static DeliveryRouteTable instance;

    private DeliveryRouteTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized DeliveryRouteTable getInstance() {
        if (instance == null) {
            instance = new DeliveryRouteTable();
        }
        return instance;
    }

    /**
     * 创建配送路线表
     *
     * @return true
     */
    public boolean createTable() {
        // Refetches the handle so that the table is created in the current database.
        database = ValririoDatabase.getDatabase();
        String id = "id INTEGER PRIMARY KEY AUTOINCREMENT,";                        //主键
        String userId = "userId INTEGER,";
        String uid = "uid INTEGER,";                                                //SyncDeliveryRoute 云端id
        String routeNumber = "routeNumber TEXT,";                                   //路线编号
        String routeName = "routeName TEXT,";                                       //路线名称
        String enable = "enable INTEGER,";                                          //是否启用
        String createUserId = "createUserId INTEGER,";                              //创建人id
        // uid is unique, so one uid maps to at most one local row. getById, however, looks rows up
        // by the local id, not by uid.
        String unique = "UNIQUE(uid)";
        String sql = "CREATE TABLE IF NOT EXISTS deliveryRoute ("
                + id
                + userId
                + uid
                + routeNumber
                + routeName
                + enable
                + createUserId
                + unique + ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * 查询配送路线列表
     *
     * @param searchKeywords 查询条件
     * @param values         查询条件对应的值
     * @return 查询结果
     */
    public ArrayList<SyncDeliveryRoute> queryRoutes(final String searchKeywords, final String[] values) {
        // Empty, not null, when nothing matches or the cursor is null.
        ArrayList<SyncDeliveryRoute> categoryList = new ArrayList<>();
        AppLog.printLong("GGG database = " + database + ", tbname = deliveryRoute, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("deliveryRoute", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Unlike the other readers in this package, this one copies the local id at
                    // index 0 onto the route, which is the value getById filters on.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String routeNumber = cursor.getString(3);
                    String routeName = cursor.getString(4);
                    // enable is declared INTEGER in the table but read here with getShort.
                    short enable = cursor.getShort(5);
                    int createUserId = cursor.getInt(6);
                    SyncDeliveryRoute deliveryRoute = new SyncDeliveryRoute();
                    deliveryRoute.setId(id);
                    deliveryRoute.setUserId(userId);
                    deliveryRoute.setUid(uid);
                    deliveryRoute.setRouteNumber(routeNumber);
                    deliveryRoute.setRouteName(routeName);
                    deliveryRoute.setEnable(enable);
                    deliveryRoute.setCreateUserId(createUserId);
                    categoryList.add(deliveryRoute);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return categoryList;
    }

    /**
     * Looks up one route by its local primary key. For example, id 5 becomes the selection "id=?"
     * with the argument "5", which matches at most one row because id is the primary key. No match
     * yields null. The call goes through getInstance(), which returns this same singleton.
     */
    public SyncDeliveryRoute getById(int id) {
        ArrayList<SyncDeliveryRoute> routes = getInstance().queryRoutes("id=?", new String[]{id + ""});
        if (ListUtils.isNotEmpty(routes)) {
            return routes.get(0);
        }
        return null;
    }
}
