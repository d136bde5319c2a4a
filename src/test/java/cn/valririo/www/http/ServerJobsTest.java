/*
 * Sends the app's own sign-in, sync, upload and token-refresh requests to the server set up by
 * ServerStandInCase, and checks both the local database and what the server recorded. signIn
 * replays the account login chain and fills AppGlobals.valririoAccount and ApiConfig.commonParams,
 * so nearly every test starts with it. Requests queued on ManagerApp's Volley queue are read back
 * by tag through await. Blocking calls such as DatabaseSyncRequest and DataReloader run on a
 * single worker thread through onWorker, while the test thread idles the main looper so responses
 * can be delivered. setUp resets the account, the refresh debounce and the schema before each
 * test.
 */
package cn.valririo.www.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.db.HandoverDao;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ValririoDatabaseTest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.upload.DataReloader;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicketAdd;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonObject;
import com.tencent.wcdb.database.SQLiteConstraintException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The login, sync and upload jobs through the app's own request classes against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class ServerJobsTest extends ServerStandInCase {
    /**
     * The server accepts this account and password; signIn("wrong") and changePassword show the
     * refused cases.
     */
    private static final String ACCOUNT = "shop001";
    private static final String PASSWORD = "pass001";

    /**
     * A single thread, so worker calls run one at a time; tearDown shuts it down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        // Cleared so that a token from an earlier test cannot be used; signIn sets it again only
        // on success.
        AppGlobals.valririoAccount = null;
        // TokenManager's 15 s debounce would hand one test's refresh to the next.
        Field lastRefresh = TokenManager.class.getDeclaredField("lastRefreshTime");
        lastRefresh.setAccessible(true);
        // The field is static, so it is set with a null target.
        lastRefresh.set(null, null);
        // Tables are dropped and then recreated, so each test syncs into empty tables.
        ValririoDatabaseTest.dropTables();
        ValririoDatabase.upgradeSchema();
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts a call that is still running.
        worker.shutdownNow();
    }

    /** Runs a blocking app call on a worker thread while the main looper keeps delivering. */
    private <T> T onWorker(Callable<T> call) throws Exception {
        Future<T> future = worker.submit(call);
        // Up to 1500 rounds of idle plus 20 ms, about 30 s; future.get then returns the result or
        // throws the call's failure wrapped in ExecutionException.
        for (int i = 0; i < 1500 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return future.get();
    }

    /** The sign-in chain of AccountLoginActivity: area domain, then signin signed with the password. */
    private ApiRespondData signIn(String password) throws Exception {
        // The area domain query carries the account in the URL and is awaited under tag "domain".
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.dispatchHost
                + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + ACCOUNT,
                new HashMap(0), AreaDomainConfig[].class, "domain"));
        ApiRespondData domain = await("domain");
        assertTrue(domain.isSuccess());
        // Stored before the signin URL is built; after signIn, ApiConfig.apiHost is expected to
        // equal the server's URL.
        ApiConfig.setAreaDomainConfigs(Arrays.asList((AreaDomainConfig[]) domain.getResult()));

        Map<String, Object> params = new HashMap<>(3);
        params.put("account", ACCOUNT);
        params.put("terminalType", 200);
        // The signature is computed with the given password over the Gson JSON of the params, so a
        // wrong password yields a signature the server refuses.
        String sign = CryptoUtil.sign(JsonUtil.getGson().toJson(params), password);
        // The password is part of the tag, so a refused attempt and a later valid one in the same
        // test wait on different tags.
        String tag = "login" + password;
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.buildUrl("auth/user/signin/"), params, null, tag, sign));
        ApiRespondData reply = await(tag);
        // On failure nothing global changes. On success, isMaster is optional (optBoolean gives
        // false), "token" is a JSON string parsed a second time with Gson, and a missing userId
        // throws.
        if (reply.isSuccess()) {
            JSONObject raw = new JSONObject(reply.getRaw());
            ValririoAccount account = new ValririoAccount(ACCOUNT, password, raw.optBoolean("isMaster"));
            account.setValririoTocken(JsonUtil.getGson().fromJson(raw.getString("token"), ValririoTocken.class));
            account.setUserId(raw.getInt("userId"));
            AppGlobals.valririoAccount = account;
            // The account goes into the shared common params, and later tests copy these into
            // their requests.
            ApiConfig.commonParams.put("account", ACCOUNT);
        }
        return reply;
    }

    private String productName(String uid) {
        Cursor cursor = ValririoDatabase.getDatabase().rawQuery("SELECT name FROM product WHERE uid=?", new String[]{uid});
        // Returns null when no product has this uid.
        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return name;
    }

    @Test
    public void storeAccountSignInGivesTokenAndWrongPasswordIsRefused() throws Exception {
        ApiRespondData refused = signIn("wrong");
        assertFalse(refused.isSuccess());
        // A refused sign-in carries error code 1032.
        assertEquals(Integer.valueOf(1032), refused.getErrorCode());

        assertTrue(signIn(PASSWORD).isSuccess());
        assertTrue(AppGlobals.valririoAccount.getValririoTocken().getAccessToken().length() > 0);
        assertEquals(server.getUrl(), ApiConfig.apiHost);
    }

    @Test
    public void cashierSignInRecordsShiftAndRefusesWrongPassword() throws Exception {
        signIn(PASSWORD);
        // A copy, so the cashier fields added below never reach the shared commonParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierJobNumber", "1002");
        params.put("cashierPassword", "bad");
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.buildUrl("auth/pad/cashier/signin/"), params, null, "cashierBad"));
        assertFalse(await("cashierBad").isSuccess());
        // A refused cashier sign-in records no shift on the server.
        assertEquals(0, server.getShifts().size());

        params.put("cashierPassword", "654321");
        params.put("loginDatetime", "2026-01-01 08:00:00");
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.buildUrl("auth/pad/cashier/signin/"), params, null, "cashier"));
        assertTrue(await("cashier").isSuccess());
        assertEquals(1, server.getShifts().size());
        // Job number 1002 signs in as cashier uid "202".
        assertEquals("202", server.getShifts().get(0).getAsJsonObject().get("cashierUid").getAsString());
    }

    @Test
    public void fullSyncAfterLoginFillsLocalTables() throws Exception {
        signIn(PASSWORD);
        // startSync runs on the worker with false and null, and it must return true.
        assertTrue(onWorker(() -> DatabaseSyncRequest.startSync(AppGlobals.valririoAccount, false, null)));
        assertEquals("矿泉水", productName("1001"));
        Cursor cursor = ValririoDatabase.getDatabase().rawQuery("SELECT count(*) FROM cashier", null);
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(0));
        cursor.close();
        assertTrue(ValririoDatabase.lastUpdateTime > 0);
        // the cashiers' permissions come with them: 1001 may authorize what 1002 may not do
        SdkCashier manager = CashierTable.getInstance().queryCashiers("jobNumber=?", new String[]{"1001"}).get(0);
        SdkCashier cashier = CashierTable.getInstance().queryCashiers("jobNumber=?", new String[]{"1002"}).get(0);
        // The same permission id is checked on both cashiers: job 1001 has it and job 1002 does
        // not.
        assertTrue(manager.hasAuth(1623053330421410274L));
        assertFalse(cashier.hasAuth(1623053330421410274L));
    }

    @Test
    public void incrementalSyncBringsProductChangedOnServer() throws Exception {
        signIn(PASSWORD);
        assertTrue(onWorker(() -> DatabaseSyncRequest.startSync(AppGlobals.valririoAccount, false, null)));
        JsonObject changed = new JsonObject();
        changed.addProperty("uid", "1002");
        changed.addProperty("name", "可乐（大瓶）");
        changed.addProperty("barcode", "6900000000028");
        changed.addProperty("sellPrice", "5.00");
        changed.addProperty("stock", "40");
        changed.addProperty("categoryUid", "101");
        changed.addProperty("enable", "1");
        // The changed product 1002 is put into the server's SyncProduct rows, keyed by uid.
        server.putRow("SyncProduct", "uid", changed);

        // The incremental querySync must bring the new name for 1002 and leave 1001 as the full
        // sync wrote it.
        assertTrue(onWorker(() -> DatabaseSyncRequest.querySync(AppGlobals.valririoAccount, null)));
        assertEquals("可乐（大瓶）", productName("1002"));
        assertEquals("矿泉水", productName("1001"));
    }

    private int rows(String table, String where, String... args) {
        // The table and where text are joined into the SQL, and only the args are bound as
        // parameters.
        Cursor cursor = ValririoDatabase.getDatabase().rawQuery("SELECT count(*) FROM " + table + " WHERE " + where, args);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /** A batch changed on the server that its local table cannot take: the sync fails and the old batch stays. */
    @Test
    public void incrementalSyncThatCannotWriteABatchFailsAndKeepsIt() throws Exception {
        signIn(PASSWORD);
        assertTrue(onWorker(() -> DatabaseSyncRequest.startSync(AppGlobals.valririoAccount, false, null)));
        // Kept so the check below can show that the failed sync did not move the base.
        long base = ValririoDatabase.lastUpdateTime;
        JsonObject changed = new JsonObject();
        changed.addProperty("uid", "1511");
        changed.addProperty("userId", "5001");
        changed.addProperty("productUid", "1502");
        changed.addProperty("stock", "8");
        changed.addProperty("datetime", "2026-01-03 00:00:00");
        // The changed batch sets only uid, userId, productUid, stock and datetime.
        server.putRow("SyncProductBatch", "uid", changed);

        boolean synced = onWorker(() -> DatabaseSyncRequest.querySync(AppGlobals.valririoAccount, null));
        // The old batch row with its original batch number still exists, and querySync returned
        // false.
        assertEquals(1, rows("productBatch", "uid=? AND batchNo=?", "1511", "B20260101"));
        assertFalse(synced);
        assertEquals(base, ValririoDatabase.lastUpdateTime);
    }

    /** A product's units synced again with one that its table cannot take: its old units stay. */
    @Test
    public void productUnitsThatCannotBeWrittenKeepTheOldUnits() throws Exception {
        signIn(PASSWORD);
        assertTrue(onWorker(() -> DatabaseSyncRequest.startSync(AppGlobals.valririoAccount, false, null)));
        // Two unit rows for product 1407; the second has a null exchangeQuantity.
        SyncDefinitionItemExecuteResult units = JsonUtil.getGson().fromJson("{\"entityName\":\"SyncProductUnitExchange\",\"result\":{"
                + "\"fields\":[{\"name\":\"userId\"},{\"name\":\"productUid\"},{\"name\":\"productUnitUid\"},{\"name\":\"exchangeQuantity\"}],"
                + "\"rowResults\":[{\"values\":[\"5001\",\"1407\",\"1451\",\"1\"]},{\"values\":[\"5001\",\"1407\",\"1452\",null]}]}}",
                SyncDefinitionItemExecuteResult.class);
        // The check below must hold whether or not the conflict is thrown here.
        try {
            ProductRequests.Companion.applySyncResults(Arrays.asList(units));
        } catch (SQLiteConstraintException conflict) {
            // the conflict reaches the caller
        }
        // The old row for unit 1452 with exchangeQuantity 12 is still there.
        assertEquals(1, rows("productUnitExchange", "productUid=? AND productUnitUid=? AND exchangeQuantity=12", "1407", "1452"));
    }

    @Test
    public void failedSyncReportsFailureAndKeepsIncrementalBase() throws Exception {
        signIn(PASSWORD);
        // A known base of 123 shows whether the failed sync writes a new one.
        ValririoDatabase.lastUpdateTime = 123L;
        // Both tokens are invalid and the password has changed on the server, so no refresh can
        // restore access; querySync returns false.
        AppGlobals.valririoAccount.getValririoTocken().setAccessToken("not-issued");
        AppGlobals.valririoAccount.getValririoTocken().setRefreshToken("not-issued");
        server.changePassword(ACCOUNT, "changed");
        assertFalse(onWorker(() -> DatabaseSyncRequest.querySync(AppGlobals.valririoAccount, null)));
        assertEquals(123L, ValririoDatabase.lastUpdateTime);
    }

    private SdkTicketAdd saveTicket(long uid, int sentState) {
        SdkTicketAdd ticket = new SdkTicketAdd();
        ticket.setUid(uid);
        ticket.setSn("SN" + uid);
        ticket.setDatetime("2026-01-01 10:00:00");
        ticket.setTotalAmount(new BigDecimal("2.00"));
        ticket.setTotalProfit(new BigDecimal("1.00"));
        ticket.setDiscount(new BigDecimal("100"));
        ticket.setRounding(BigDecimal.ZERO);
        // Inserted first, then given the requested sentState, which saved tickets pass as 6.
        TicketDao.getInstance().insertTicketAdd(ticket, null);
        TicketDao.getInstance().updateSentState(ticket, sentState, 1);
        return ticket;
    }

    private int sentState(long uid) {
        Cursor cursor = ValririoDatabase.getDatabase().rawQuery("SELECT sentState FROM ticket WHERE uid=?", new String[]{String.valueOf(uid)});
        cursor.moveToFirst();
        int state = cursor.getInt(0);
        cursor.close();
        return state;
    }

    @Test
    public void savedTicketIsUploadedAndMarkedSent() throws Exception {
        signIn(PASSWORD);
        saveTicket(9001L, 6);
        onWorker(() -> {
            DataReloader.uploadTickets();
            return null;
        });
        // After upload, the ticket's sentState reads 0 and the server holds exactly one ticket,
        // with sn "SN9001".
        assertEquals(0, sentState(9001L));
        assertEquals(1, server.getTickets().size());
        assertEquals("SN9001", server.getTickets().get(0).getAsJsonObject().get("sn").getAsString());
    }

    @Test
    public void ticketTheServerAlreadyHoldsIsMarkedDuplicate() throws Exception {
        signIn(PASSWORD);
        saveTicket(9002L, 6);
        onWorker(() -> {
            DataReloader.uploadTickets();
            return null;
        });
        // Setting the uploaded ticket back to state 6 makes the second upload send it again.
        TicketDao.getInstance().updateSentState(TicketDao.getInstance().queryTicketAddsByUid(9002L, 0).get(0), 6, 1);
        onWorker(() -> {
            DataReloader.uploadTickets();
            return null;
        });
        // The server keeps one copy, and the local ticket ends with sentState 1.
        assertEquals(1, sentState(9002L));
        assertEquals(1, server.getTickets().size());
    }

    @Test
    public void expiredTokenIsRefreshedAndRequestRetried() throws Exception {
        signIn(PASSWORD);
        String oldToken = AppGlobals.valririoAccount.getValririoTocken().getAccessToken();
        // Only the server-side access token is expired; the request below still sends the old one,
        // and it must succeed with a new token.
        server.expireAccessToken(ACCOUNT);

        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.buildUrl("auth/user/get/info/"),
                new HashMap<>(ApiConfig.commonParams), null, "userInfo"));
        ApiRespondData reply = await("userInfo");
        assertTrue(reply.isSuccess());
        assertNotEquals(oldToken, AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
    }

    /** A request signed through SignedApiRequest with an expired token: the token is refreshed and the request answered. */
    @Test
    public void signedRequestWithExpiredTokenIsRefreshedAndAnswered() throws Exception {
        signIn(PASSWORD);
        server.expireAccessToken(ACCOUNT);

        // RequestFuture serves as the request's listener; future.get blocks, so it runs on the
        // worker while the main looper delivers.
        RequestFuture<ApiRespondData<Object>> future = RequestFuture.newFuture();
        ManagerApp.getRequestQueue().add(new SignedApiRequest<>(ApiConfig.buildUrl("auth/user/get/info/"),
                JsonUtil.getGson().toJson(ApiConfig.commonParams), null, future));
        ApiRespondData<Object> reply = onWorker(() -> future.get(30, TimeUnit.SECONDS));
        assertTrue(reply.isSuccess());
    }

    @Test
    public void passwordChangedInBackOfficeAsksForTheNewOne() throws Exception {
        signIn(PASSWORD);
        server.changePassword(ACCOUNT, "changed");

        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.buildUrl("auth/user/get/info/"),
                new HashMap<>(ApiConfig.commonParams), null, "userInfoStale"));
        // The reply is awaited under the tag "refreshTokenExpired", not the request's own tag
        // "userInfoStale"; it fails and sets the store-password flag in AppSettings.
        ApiRespondData reply = await("refreshTokenExpired");
        assertFalse(reply.isSuccess());
        assertTrue(AppSettings.isUpdateStorePassword());
    }

    @Test
    public void syncAfterTokenExpiredRefreshesAndSucceeds() throws Exception {
        signIn(PASSWORD);
        server.expireAccessToken(ACCOUNT);
        // With the access token expired, startSync must still succeed and fill the products.
        assertTrue(onWorker(() -> DatabaseSyncRequest.startSync(AppGlobals.valririoAccount, false, null)));
        assertEquals("矿泉水", productName("1001"));
    }

    @Test
    public void openShiftIsNotUploadedAsHandover() throws Exception {
        signIn(PASSWORD);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201L);
        cashier.setJobNumber("1001");
        // A handover is inserted with 0 and only a start time for cashier 201, and uploadHandovers
        // must send none to the server.
        HandoverDao.getInstance().insertOfflineHandover(0, "2026-01-01 08:00:00", cashier);
        onWorker(() -> {
            DataReloader.uploadHandovers();
            return null;
        });
        assertEquals(0, server.getHandovers().size());
    }

    @Test
    public void paidServiceCheckAnswersNotPaidUnlessSet() throws Exception {
        signIn(PASSWORD);
        Map<String, Object> params = new HashMap<>(2);
        params.put("account", ACCOUNT);
        params.put("vipTypeNumber", "1100");
        String sign = CryptoUtil.sign(JsonUtil.getGson().toJson(params), PASSWORD);
        // The query goes to ApiConfig.apiHost, signed with the store password, and its result is
        // read as VipUserStatus.
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/user/queryVipUser"),
                params, cn.valririo.www.mo.VipUserStatus.class, "vip", sign));
        cn.valririo.www.mo.VipUserStatus status = (cn.valririo.www.mo.VipUserStatus) await("vip").getResult();
        // The server's answer must carry a non-empty upgradeMsg.
        assertFalse(status.getUpgradeMsg().isEmpty());
    }
}
