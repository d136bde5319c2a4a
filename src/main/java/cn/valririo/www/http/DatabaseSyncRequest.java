/*
 * startSync, syncEntities and querySync all go through pull. pull splits the entities' simple
 * names into batches and sends each batch as a blocking ApiFutureRequest. Each reply is written to
 * the database in one transaction before the next batch is sent. pull returns the syncTime from
 * the first batch's reply, and the callers store it in ValririoDatabase.lastUpdateTime unless the
 * sync is partial. On any failure pull posts -1 and returns null, lastUpdateTime stays unchanged,
 * and batches already written remain in the database.
 */
package cn.valririo.www.http;

import android.content.Context;
import com.tencent.wcdb.database.SQLiteConstraintException;

import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.garravan.valririo.sync.SyncService;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.logging.ServiceLogger;

import com.android.volley.toolbox.RequestFuture;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 数据同步：按实体从服务器拉取数据并写入本地表。Runs on the calling thread (callers start it on a
 * worker thread; the context is the caller's). Progress goes out as ProgressEvent on the bus:
 * 20..99 while syncing, 100 when done, -1 on failure.
 */
public class DatabaseSyncRequest {
    /**
     * Joined to ApiConfig.syncBaseUrl when each batch is sent.
     */
    public static final String SYNC_PATH = "pos/v1/sync/querySyncData";
    /**
     * For example, 20 entities are sent as three requests of 8, 8 and 4 names.
     */
    private static final int ENTITIES_PER_REQUEST = 8;

    /**
     * 登录后全量同步所有实体。
     */
    public static boolean startSync(ValririoAccount account, boolean partial, Context context) {
        return syncEntities(account, FirstApiSync.getAllLoadClasses(), partial, context);
    }

    /**
     * Fetches all rows of the given entities. A partial sync (some entities only) leaves the
     * incremental base time as it is, since the other entities were not refreshed.
     */
    public static boolean syncEntities(ValririoAccount account, List<? extends Class<?>> entities, boolean partial, Context context) {
        // A since value of 0 asks for all rows.
        Long syncTime = pull(account, entities, 0L);
        if (syncTime == null) {
            return false;
        }
        if (!partial) {
            ValririoDatabase.lastUpdateTime = syncTime;
        }
        return true;
    }

    /**
     * 增量同步：只拉取上次同步之后服务器上改动过的数据。
     */
    public static boolean querySync(ValririoAccount account, Context context) {
        // Uses the stored base time, so only changes after the last full or incremental sync come
        // back.
        Long syncTime = pull(account, FirstApiSync.getAllLoadClasses(), ValririoDatabase.lastUpdateTime);
        if (syncTime == null) {
            return false;
        }
        ValririoDatabase.lastUpdateTime = syncTime;
        return true;
    }

    private static Long pull(ValririoAccount account, List<? extends Class<?>> entities, long since) {
        List<String> names = new ArrayList<>(entities.size());
        for (Class<?> entity : entities) {
            names.add(entity.getSimpleName());
        }
        Long syncTime = null;
        try {
            for (int start = 0; start < names.size(); start += ENTITIES_PER_REQUEST) {
                List<String> batch = names.subList(start, Math.min(start + ENTITIES_PER_REQUEST, names.size()));
                // A copy, so the keys added per batch never reach the shared ApiConfig map.
                Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                params.put("account", account.getAccount());
                // subList is a view of names, so it is copied before it goes into the request
                // body.
                params.put("entityNames", new ArrayList<>(batch));
                params.put("lastUpdateTime", since);
                RequestFuture<ApiRespondData<SyncDefinitionItemExecuteResult[]>> future = RequestFuture.newFuture();
                // With no token, ApiFutureRequest adds no token signature and no refresh can
                // happen.
                String token = account.getValririoTocken() == null ? null : account.getValririoTocken().getAccessToken();
                ApiFutureRequest<SyncDefinitionItemExecuteResult[]> request = new ApiFutureRequest<>(
                        ApiConfig.buildUrl(ApiConfig.syncBaseUrl, SYNC_PATH), params, SyncDefinitionItemExecuteResult[].class, future, token);
                // Replaces the 30 s no-retry policy set by the constructor: up to six attempts of
                // 30 s each.
                request.setRetryPolicy(ApiRequest.newRetryPolicy30sRetry5());
                ManagerApp.getRequestQueue().add(request);
                // Blocks the calling thread for up to 150 s; a timeout throws and is handled by
                // the catch below.
                ApiRespondData<SyncDefinitionItemExecuteResult[]> respond = future.get(150, TimeUnit.SECONDS);
                // A null reply, a reply that is not a success, or a missing result stops the whole
                // sync at this batch.
                if (respond == null || !respond.isSuccess() || respond.getResult() == null) {
                    ServiceLogger.getInstance().log("同步失败：" + batch + "，" + (respond == null ? "null" : respond.getRaw()));
                    progress(-1);
                    return null;
                }
                persist(respond.getResult());
                // Only the first batch's syncTime is kept. It is the top-level "syncTime" field of
                // the raw reply, or the current time if that field is absent.
                if (syncTime == null) {
                    syncTime = new JSONObject(respond.getRaw()).optLong("syncTime", System.currentTimeMillis());
                }
                // Multiplication comes before division. With 20 entities the batches post 20 +
                // 632/20 = 51, then 20 + 1264/20 = 83, then 20 + 79 = 99.
                progress(20 + 79 * Math.min(start + ENTITIES_PER_REQUEST, names.size()) / names.size());
            }
        } catch (Exception e) {
            // Covers timeouts, interrupts, failed requests, bad JSON and write conflicts that
            // persist rethrows.
            ServiceLogger.getInstance().log("同步出错：" + e);
            progress(-1);
            return null;
        }
        // Posted only after every batch has been written.
        progress(100);
        // the sync's refresh: the category lists and the main screen load the synced data again
        RefreshEvent refresh = new RefreshEvent();
        refresh.setType(RefreshEvent.TYPE_CTG);
        BusProvider.getInstance().post(refresh);
        // An empty entity list sends no request, so the current time is returned.
        return syncTime == null ? System.currentTimeMillis() : syncTime;
    }

    private static void persist(SyncDefinitionItemExecuteResult[] results) {
        SQLiteDatabase db = ValririoDatabase.getDatabase();
        // All results of one reply share one transaction.
        db.beginTransaction();
        try {
            for (SyncDefinitionItemExecuteResult result : results) {
                // As in ProductRequests.applySyncResults, a constraint conflict rolls the batch back
                // and fails the sync.
                try {
                    SyncService.persistSelectResult(result.getEntityName(), result.getResult());
                } catch (SQLiteConstraintException e) {
                    ServiceLogger.getInstance().log("同步写入冲突：" + result.getEntityName() + "，" + e);
                    throw e;
                }
            }
            // Reached only when every result was written; any exception skips it, so
            // endTransaction rolls back the whole reply.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void progress(int value) {
        // Each call posts a new event: 20..99 while syncing, 100 when done, -1 on failure.
        ProgressEvent event = new ProgressEvent();
        event.setProgress(value);
        BusProvider.getInstance().post(event);
    }
}
