/*
 * Reads refund requests for product orders from the productOrderRefundRequest table. queryLatest
 * applies the caller's filter, sorts by createDateTime descending and keeps one row, so its result
 * holds zero or one request, the newest that matches. parseCursor turns each row into a
 * SyncProductOrderRefundRequest by column position and closes the cursor.
 */
package cn.valririo.www.db;

import cn.valririo.www.vo.SyncProductOrderRefundRequest;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductOrderRefundRequestDao {
    private static ProductOrderRefundRequestDao instance;
    private SQLiteDatabase database;

    private ProductOrderRefundRequestDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static ProductOrderRefundRequestDao getInstance() {
        if (instance == null) {
            instance = new ProductOrderRefundRequestDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // Order id, order user id and both timestamps are NOT NULL, so inserts must supply them;
        // state falls back to 0 when omitted.
        database.execSQL("CREATE TABLE IF NOT EXISTS productOrderRefundRequest (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid bigint(19),"+
                "productOrderId int(10) NOT NULL,"+
                "productOrderUserId int(10) NOT NULL,"+
                "state smallint(1) NOT NULL DEFAULT '0',"+
                "comment varchar(250) DEFAULT NULL,"+
                "createDateTime datetime NOT NULL,"+
                "updateDateTime datetime NOT NULL,"+
                "UNIQUE(uid));");

        return true;
    }

    /**
     * searchKeywords is a selection with ? placeholders filled from values; null matches every
     * row.
     */
    public List<SyncProductOrderRefundRequest> queryLatest(String searchKeywords,String[] values){
        Cursor cursor = database.query(
                "productOrderRefundRequest",
                null,
                searchKeywords,
                values,
                null,
                null,
                "createDateTime desc",
                "1"
                );

        return parseCursor(cursor);
    }

    /**
     * Returns an empty list for a null cursor or one without rows.
     */
    private List<SyncProductOrderRefundRequest> parseCursor(Cursor cursor){
        List<SyncProductOrderRefundRequest> refundRequests = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reading starts at index 1, so the id column is not read; the indexes follow
                    // createTable's column order.
                    long uid=cursor.getLong(1);
                    long productOrderId=cursor.getLong(2);
                    long productOrderUserId=cursor.getLong(3);
                    int state=cursor.getInt(4);
                    String comment=cursor.getString(5);
                    String createDateTime = cursor.getString(6);
                    String updateDateTime = cursor.getString(7);

                    SyncProductOrderRefundRequest refundRequest = new SyncProductOrderRefundRequest();
                    refundRequest.setUid(uid);
                    refundRequest.setProductOrderId(productOrderId);
                    refundRequest.setProductOrderUserId(productOrderUserId);
                    refundRequest.setState(state);
                    refundRequest.setComment(comment);
                    refundRequest.setCreateDateTime(createDateTime);
                    refundRequest.setUpdateDateTime(updateDateTime);

                    refundRequests.add(refundRequest);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return refundRequests;
    }
}
