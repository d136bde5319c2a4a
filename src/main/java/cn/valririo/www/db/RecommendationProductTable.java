/*
 * Stores links between a rule uid and a product uid and returns them as SdkRecommenDationProduct
 * objects. Unlike the criteria and rule tables, it reads through the WCDB Cursor type. createTable
 * refetches the singleton's handle, and queryRecommendationProducts uses that handle as stored.
 */
package cn.valririo.www.db;

import cn.valririo.www.vo.SdkRecommenDationProduct;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class RecommendationProductTable {

    private static RecommendationProductTable instance;

    private SQLiteDatabase database = ValririoDatabase.getDatabase();

    private RecommendationProductTable() {
    }

    public synchronized static RecommendationProductTable getInstance() {
        if (instance == null) {
            instance = new RecommendationProductTable();
        }
        return instance;
    }

    //建表语句
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid, ruleUid and productUid are declared LONG, which gives NUMERIC affinity. UNIQUE(uid)
        // limits the table to one row per uid, while several rows may share a ruleUid.
        String createTable = "CREATE TABLE IF NOT EXISTS recommendationproduct " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +   //自增id
                "uid LONG," +
                "userId INTEGER," +
                "ruleUid LONG," +
                "productUid LONG," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(createTable);
        return true;
    }

    /**
     * 通过条件查询推荐商品
     *
     * @param selection     条件
     * @param selectionArgs 条件参数
     * @return 查询结果
     */
    public ArrayList<SdkRecommenDationProduct> queryRecommendationProducts(String selection, String[] selectionArgs) {
        ArrayList<SdkRecommenDationProduct> recommenDationProducts = new ArrayList<>();
        // All columns come back in declaration order: 1 uid, 2 userId, 3 ruleUid, 4 productUid,
        // with the id at 0 not read. No ordering is requested, so row order is whatever SQLite
        // returns.
        Cursor cursor = database.query("recommendationproduct", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long ruleUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);


                    SdkRecommenDationProduct sdkRecommenDationProduct = new SdkRecommenDationProduct(uid, userId, ruleUid, productUid);
                    recommenDationProducts.add(sdkRecommenDationProduct);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return recommenDationProducts;
    }


}
