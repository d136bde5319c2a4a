/*
 * Keeps unpack requests that were not completed while offline, at most one per caseItemProductUid,
 * so they can be found, changed or removed later. insert, update and delete each query by
 * caseItemProductUid first. insert does nothing when a row already exists, and update and delete
 * do nothing when no row exists. saveRequest picks insert or update by the same check. Rows come
 * back as SdkCaseProductRequest objects read by column position, at most 50 per query.
 * deleteTransferRequests removes the STOCKFLOW_TRANSFER requests tied to one sync uid.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkSync;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CaseProductItemForOfflineTable {

    private SQLiteDatabase database;

    private static CaseProductItemForOfflineTable instance;

    public static synchronized CaseProductItemForOfflineTable getInstance() {
        if (instance == null) {
            instance = new CaseProductItemForOfflineTable();
        }

        return instance;
    }


    /**
     * 私有化构造函数
     */
    private CaseProductItemForOfflineTable() {
        database = ValririoDatabase.getDatabase();
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // The UNIQUE constraint is on unPackUid, while every lookup in this class matches
        // caseItemProductUid.
        String sqlString = "CREATE TABLE IF NOT EXISTS caseProductItemForOffline"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "unPackUid INTEGER,"
                + "caseProductItemRuleUId INTEGER,"
                + "caseItemProductUid INTEGER,"
                + "atLeastNeedCaseItemProductStock decimal(10,5),"
                + "createTime TEXT,"
                + "operateType VARCHAR(64),"
                + "operateUid INTEGER DEFAULT NULL,"
                + "UNIQUE(unPackUid)"
                + ");";

        database.execSQL(sqlString);

        return true;
    }

    /**
     * 插入离线时未完成的拆包请求
     */
    public synchronized void insertRequest(SdkCaseProductRequest unPackDataRequestResult) {
        // If a request for the same caseItemProductUid is already stored, the new one is dropped
        // rather than merged.
        List<SdkCaseProductRequest> requests = queryRequests("caseItemProductUid=?", new String[]{"" + unPackDataRequestResult.getCaseItemProductUid()});
        if (requests.size() > 0) {
            return;
        }

        ContentValues sv = new ContentValues();
        sv.put("unPackUid", unPackDataRequestResult.getUnPackUid());
        sv.put("caseProductItemRuleUId", unPackDataRequestResult.getCaseProductItemRuleUId());
        sv.put("caseItemProductUid", unPackDataRequestResult.getCaseItemProductUid());
        // The stock is saved as decimal text so queryRequests can rebuild it with new BigDecimal.
        sv.put("atLeastNeedCaseItemProductStock", NumberUtil2.toDecimalString(unPackDataRequestResult.getAtLeastNeedCaseItemProductStock()));
        sv.put("createTime", unPackDataRequestResult.getCreateTime());
        sv.put("operateType", unPackDataRequestResult.getOperateType());
        sv.put("operateUid", unPackDataRequestResult.getOperateUid());

        database.insert("caseProductItemForOffline", null, sv);
    }

    /**
     * 更新离线时未完成的拆包请求
     */
    public synchronized void updateRequest(SdkCaseProductRequest unPackDataRequestResult) {
        List<SdkCaseProductRequest> requests = queryRequests("caseItemProductUid=?", new String[]{"" + unPackDataRequestResult.getCaseItemProductUid()});
        if (requests.size() == 0) {
            return;
        }

        ContentValues sv = new ContentValues();
        sv.put("unPackUid", unPackDataRequestResult.getUnPackUid());
        sv.put("caseProductItemRuleUId", unPackDataRequestResult.getCaseProductItemRuleUId());
        sv.put("caseItemProductUid", unPackDataRequestResult.getCaseItemProductUid());
        sv.put("atLeastNeedCaseItemProductStock", NumberUtil2.toDecimalString(unPackDataRequestResult.getAtLeastNeedCaseItemProductStock()));
        sv.put("createTime", unPackDataRequestResult.getCreateTime());
        sv.put("operateType", unPackDataRequestResult.getOperateType());
        sv.put("operateUid", unPackDataRequestResult.getOperateUid());

        // Every column, including caseItemProductUid itself, is rewritten on the row matching that
        // uid.
        database.update("caseProductItemForOffline", sv, "caseItemProductUid=?", new String[]{"" + unPackDataRequestResult.getCaseItemProductUid()});
    }

    /**
     * 删除离线时未完成的拆包请求
     */
    public synchronized void deleteRequest(SdkCaseProductRequest unPackDataRequestResult) {
        List<SdkCaseProductRequest> requests = queryRequests("caseItemProductUid=?", new String[]{"" + unPackDataRequestResult.getCaseItemProductUid()});
        if (requests.size() == 0) {
            return;
        }

        database.delete("caseProductItemForOffline", "caseItemProductUid=?", new String[]{"" + unPackDataRequestResult.getCaseItemProductUid()});
    }

    /**
     * 删除离线时未完成的拆包请求
     */
    public synchronized void deleteWhere(String whereClause, String[] whereArgs) {
        // A null where clause removes every row.
        database.delete("caseProductItemForOffline", whereClause, whereArgs);
    }


    /**
     * 根据条件查询未完成的拆包请求
     */
    public synchronized List<SdkCaseProductRequest> queryRequests(String selection, String[] selectionArgs) {
        List<SdkCaseProductRequest> records = new ArrayList<>();

        // The "50" limit caps each result, so callers that list requests see at most 50 rows.
        Cursor cursor = database.query("caseProductItemForOffline", null, selection, selectionArgs, null, null, null, "50");
        if (cursor != null) {
            // On an empty cursor isAfterLast is already true, so the loop body never runs even
            // though moveToFirst's result is ignored.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Index 0 (id) is skipped; indexes 1 to 7 follow the column order in createTable.
                long unPackUid = cursor.getLong(1);
                long caseProductItemRuleUId = cursor.getLong(2);
                long caseItemProductUid = cursor.getLong(3);
                BigDecimal atLeastNeedCaseItemProductStock = new BigDecimal(cursor.getString(4));
                String createTime = cursor.getString(5);
                String operateType = cursor.getString(6);
                long operateUid = cursor.getLong(7);

                SdkCaseProductRequest item = new SdkCaseProductRequest();
                item.setUnPackUid(unPackUid);
                item.setCaseProductItemRuleUId(caseProductItemRuleUId);
                item.setCaseItemProductUid(caseItemProductUid);
                item.setAtLeastNeedCaseItemProductStock(atLeastNeedCaseItemProductStock);
                item.setCreateTime(createTime);
                item.setOperateType(operateType);
                item.setOperateUid(operateUid);

                records.add(item);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return records;
    }

    public void saveRequest(SdkCaseProductRequest item) {
        // Chooses insert when no row has this caseItemProductUid and update otherwise; the called
        // method checks again under its own lock.
        List<SdkCaseProductRequest> list = queryRequests("caseItemProductUid=?", new String[]{"" + item.getCaseItemProductUid()});
        if (list.size() == 0) {
            insertRequest(item);
        } else {
            updateRequest(item);
        }
    }

    public void deleteTransferRequests(SdkSync sync) {
        // The sync uid is turned into text and matched against operateUid together with the fixed
        // operateType.
        deleteWhere("operateType=? AND operateUid=?", new String[]{"STOCKFLOW_TRANSFER", sync.getUid() + ""});
    }
}
