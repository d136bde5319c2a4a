/*
 * Drives table and pending-order actions through TableOrderManager and HostClient against an
 * in-process LanHostServer, with two registered client connections, devA and devB, under
 * Robolectric. setUp prepares the shared database and app globals and registers an Otto subscriber
 * that queues the NotifyInformation of each PendingOrderNotifyEvent. It then starts both
 * connections and writes devA's connection into the HostClient singleton's private connection
 * field. Tests read that queue through next and settled, which match notices by notify type and
 * action type and hold back the rest for later calls. Both connections write to the same process
 * database, so row checks wait for both the action reply and the sync. tearDown stops every
 * connection and closes the host.
 */
package cn.valririo.www.hostclient.communication.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import cn.valririo.network.tcp.HostEntry;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodTakeOrderActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.f.lock.PendingOrderDao;
import cn.valririo.www.f.lock.PendingOrderItemDao;
import cn.valririo.www.f.lock.TableStatusDao;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.communication.entity.ExtensionRegisterResponse;
import cn.valririo.www.hostclient.communication.entity.NotifyInformation;
import cn.valririo.www.hostclient.convert.TableOrderManager;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.request.KaiTaiRequest;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.ticket.CheckoutSession;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lanhost.LanHostServer;

/**
 * Two app clients (A through HostClient, B a second connection) and the LAN host stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HostClientTest {
    /**
     * Generated once and then reused by every later test in the JVM, including the second host in
     * connectionMovesOnToTheNextHost, which needs the same pair.
     */
    private static KeyPair keyPair;

    /**
     * Started on port 0, so it binds a free ephemeral port; register reads the actual port back
     * through getPort.
     */
    private LanHostServer host;
    /**
     * Kept in creation order, so index 0 is devA, which loginAndHeartbeat reads; tearDown stops
     * each one, including devC when a test adds it.
     */
    private final List<HostClientConnection> connections = new ArrayList<>();
    /**
     * Unbounded queue filled by the subscriber on whatever thread posts to the bus; next polls it
     * from the test thread.
     */
    private final BlockingQueue<NotifyInformation> events = new LinkedBlockingQueue<>();
    /**
     * Notices already taken from events that no earlier next call matched; a later call scans them
     * first, so arrival order does not matter.
     */
    private final List<NotifyInformation> skipped = new ArrayList<>();
    /**
     * A fresh anonymous object per test instance; it is registered in setUp and unregistered in
     * tearDown, so one test's events never reach another's queue.
     */
    private final Object subscriber = new Object() {
        @Subscribe
        public void onEvent(PendingOrderNotifyEvent event) {
            events.add(event.getNotifyInformation());
        }
    };

    @Before
    public void setUp() throws Exception {
        // The database is bound to the Robolectric application and upgraded before any DAO is
        // touched.
        ValririoDatabase.initialize(RuntimeEnvironment.getApplication());
        ValririoDatabase.upgradeSchema();
        // Cleared so that the status uids 1 and 2 and order uids 501 and 502, reused by every
        // test, start with no rows.
        TableStatusDao.getInstance().deleteAllData();
        PendingOrderDao.getInstance().deleteAllData();
        AppConfig.offlineMode = true;
        AppGlobals.cashierData = new CashierData(new SdkCashier());
        // User id 1 here matches the userId that openTable, order and item put on every row they
        // build.
        AppGlobals.cashierData.getLoginCashier().setUid(77);
        AppGlobals.valririoAccount = new ValririoAccount("store", "", true);
        AppGlobals.valririoAccount.setUserId(1);
        AppGlobals.sdkRestaurantAreas = new ArrayList<>();
        AppGlobals.sellingState = new SellingManager();
        // Registered before any connection starts, so no notice posted during login or the first
        // scene is missed.
        BusProvider.getInstance().register(subscriber);

        if (keyPair == null) {
            keyPair = LanHostServer.newKeyPair();
        }
        // Each test gets a new server on its own port; tearDown closes it.
        host = new LanHostServer(0, keyPair);
        // devA is connected first so that it is connections.get(0); devB's connection is only kept
        // in the list.
        HostClientConnection a = connect("devA", register(host));
        connect("devB", register(host));
        // The private field is set by reflection, so the HostClient.getInstance().sendAction call
        // in openTable goes out over devA's connection.
        Field field = HostClient.class.getDeclaredField("connection");
        field.setAccessible(true);
        field.set(HostClient.getInstance(), a);
        // Both device ids must be in the host's login list before the sync-point wait below means
        // anything.
        await(() -> host.getLogins().containsAll(List.of("devA", "devB")));
        // Each client's scene reply sets its sync point; an action sent before it may be folded
        // into the scene and never come as a sync of its own.
        await(() -> connections.stream().allMatch(c -> readField(c, "baseTimeStamp") != null));
    }

    @After
    public void tearDown() throws Exception {
        // Unregistered before stopping, so notices posted while connections shut down never reach
        // this instance's queue.
        BusProvider.getInstance().unregister(subscriber);
        for (HostClientConnection connection : connections) {
            connection.stop();
        }
        // Closed after the clients stop; in connectionMovesOnToTheNextHost this host is already
        // closed by the test.
        host.close();
    }

    @Test
    public void loginAndHeartbeat() throws Exception {
        HostClientConnection a = connections.get(0);
        // The private heartbeat timestamp is read before the tick so the later check can see it
        // move.
        Field last = HostClientConnection.class.getDeclaredField("lastHeartbeatTime");
        last.setAccessible(true);
        long before = (long) last.get(a);
        await(() -> readField(a, "baseTimeStamp") != null);
        // A 5 ms pause keeps an update made within the same millisecond from equalling before,
        // since the check below is strictly greater.
        Thread.sleep(5);
        // The private tick is called directly, so the test does not wait for any schedule.
        Method tick = HostClientConnection.class.getDeclaredMethod("heartbeatTick");
        tick.setAccessible(true);
        tick.invoke(a);
        // The host must have counted exactly one heartbeat: the one sent by this tick.
        await(() -> host.getHeartbeats() == 1);
        // Waits until the connection's lastHeartbeatTime has moved past the value read before the
        // tick.
        await(() -> {
            try {
                return (long) last.get(a) > before;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(a.isRunning());
    }

    @Test
    public void pendingOrderReachesTheOtherClientAndQueriesBack() {
        TableStatus status = openTable(1, 11);
        assertEquals(1, TableStatusDao.getInstance().queryByWhere("uid=?", new String[]{"" + status.getUid()}).size());

        // Order 501 for status 1 on table 11, with a single item 601.
        PendingOrder order = order(501, status);
        new TableOrderManager().addPendingOrder("add", status, order, Collections.singletonList(item(601, order)));
        // Only the sync notice for 2002 is awaited; its code must be 0, and order 501 must then be
        // stored.
        NotifyInformation sync = next(NotifyType.NOTIFY_SYNC, 2002);
        assertEquals(0, sync.getCode());
        assertNotNull(PendingOrderDao.getInstance().getOrderByUid(501));

        // Wiping the local orders makes the query below the only way order 501 can come back.
        PendingOrderDao.getInstance().deleteAllData();
        new TableOrderManager().queryPendingOrders("query", Collections.singletonList(501L), null);
        // The query reply for 3002 carries code 0, and it refills both the order and its one item
        // from the host.
        assertEquals(0, next(NotifyType.NOTIFY_ACTION, 3002).getCode());
        PendingOrder stored = PendingOrderDao.getInstance().getOrderByUid(501);
        assertEquals(status.getUid(), stored.getTableStatusUid());
        assertEquals(1, PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{"501"}).size());
    }

    @Test
    public void changeAndLinkTables() {
        TableStatus first = openTable(1, 11);
        TableStatus second = openTable(2, 12);
        // Tables 11 and 12 are linked under mark "M1"; afterwards both statuses carry that mark.
        new TableOrderManager().linkTables("link", "M1", List.of(table(11, stored(first)), table(12, stored(second))));
        assertEquals(0, settled(1004).getCode());
        assertEquals(2, TableStatusDao.getInstance().queryUidsByMarkNo("M1").size());

        // Table 11 moves to table 13, which has no status yet (null); the stored status then shows
        // table uid 13.
        new TableOrderManager().changeTable("change", table(11, stored(first)), table(13, null));
        assertEquals(0, settled(1003).getCode());
        assertEquals(13, stored(first).getTableUid());

        // the target is taken now: the host refuses and nothing changes locally
        new TableOrderManager().changeTable("change", table(13, stored(first)), table(12, stored(second)));
        // Only the action reply is awaited here, with code 3, unlike the two accepted moves above,
        // which use settled.
        assertEquals(3, next(NotifyType.NOTIFY_ACTION, 1003).getCode());
        assertEquals(13, stored(first).getTableUid());
    }

    @Test
    public void deleteAndConfirmPendingOrders() {
        TableStatus status = openTable(1, 11);
        PendingOrder order = order(501, status);
        new TableOrderManager().addPendingOrder("add", status, order, Collections.singletonList(item(601, order)));
        next(NotifyType.NOTIFY_SYNC, 2002);

        PendingOrder stale = PendingOrderDao.getInstance().getOrderByUid(501);
        // Raising the row version by 5 makes it differ from the host's copy; the host answers 2006
        // with code 2 and the local order stays.
        stale.setRowVersion(stale.getRowVersion() + 5);
        new TableOrderManager().deletePendingOrder("delete", stored(status), stale);
        assertEquals(2, next(NotifyType.NOTIFY_ACTION, 2006).getCode());
        assertNotNull(PendingOrderDao.getInstance().getOrderByUid(501));

        // Read fresh from the store, the row version matches, so this delete is answered by a sync
        // with code 0.
        new TableOrderManager().deletePendingOrder("delete", stored(status), PendingOrderDao.getInstance().getOrderByUid(501));
        assertEquals(0, next(NotifyType.NOTIFY_SYNC, 2006).getCode());
        assertNull(PendingOrderDao.getInstance().getOrderByUid(501));

        // With its only order gone, the table status's pendingOrderUid reads 0.
        assertEquals(0, stored(status).getPendingOrderUid());

        PendingOrder second = order(502, status);
        // stored(status) is passed because the table row changed after the earlier sync.
        new TableOrderManager().addPendingOrder("add", stored(status), second, Collections.singletonList(item(602, second)));
        next(NotifyType.NOTIFY_SYNC, 2002);
        // clearTable is a static global that setUp does not reset; each test that confirms sets it
        // first. Set to true, the confirm below also removes the table status row.
        AppConfig.clearTable = true;
        new TableOrderManager().confirmPendingOrders("confirm", List.of(PendingOrderDao.getInstance().getOrderByUid(502)), List.of(stored(status)));
        next(NotifyType.NOTIFY_SYNC, 2007);
        assertNull(PendingOrderDao.getInstance().getOrderByUid(502));
        assertTrue(TableStatusDao.getInstance().queryByWhere("uid=?", new String[]{"" + status.getUid()}).isEmpty());
    }

    /** A web order (互联网订单) added to a table is read back from the local store as a web order. */
    @Test
    public void aWebOrderIsReadBackAsAWebOrder() {
        TableStatus status = openTable(1, 11);
        PendingOrder order = order(501, status);
        // The source type is set on the order before it is sent; the stored copy is checked after
        // the sync.
        order.setSourceType(PendingOrderSourceType.WebOrder);
        new TableOrderManager().addPendingOrder("add", status, order, Collections.singletonList(item(601, order)));
        next(NotifyType.NOTIFY_SYNC, 2002);
        assertEquals(PendingOrderSourceType.WebOrder, PendingOrderDao.getInstance().getOrderByUid(501).getSourceType());
    }

    /** 结账后自动清台 off: the paid table waits to be cleared (待清台) on both clients until its 清台. */
    @Test
    public void paidTableWaitsToBeClearedUntilItIsCleared() {
        TableStatus status = openTable(1, 11);
        PendingOrder order = order(501, status);
        new TableOrderManager().addPendingOrder("add", status, order, Collections.singletonList(item(601, order)));
        next(NotifyType.NOTIFY_SYNC, 2002);
        // Set to false, the confirmed table stays with status ToBeCleared instead of being
        // removed.
        AppConfig.clearTable = false;
        new TableOrderManager().confirmPendingOrders("confirm", List.of(PendingOrderDao.getInstance().getOrderByUid(501)), List.of(stored(status)));
        settled(2007);
        assertNull(PendingOrderDao.getInstance().getOrderByUid(501));
        TableStatus paid = stored(status);
        assertEquals(TableInStatus.ToBeCleared, paid.getStatus());

        // removeTable takes the uid, the current row version and the mark number of the paid row,
        // plus table 11; once action 1002 is settled, no row is left.
        new TableOrderManager().removeTable("clear", paid.getUid(), paid.getRowVersion(), paid.getMarkNo(), 11);
        settled(1002);
        assertTrue(TableStatusDao.getInstance().queryByWhere("uid=?", new String[]{"" + status.getUid()}).isEmpty());
    }

    /**
     * A sync of two tables, one of them paid on this device: the paid table keeps its status and
     * the other table's change is saved.
     */
    @Test
    public void syncWithATablePaidHereSavesTheOtherTable() {
        // Status 1 on table 11 with order 501, already synced.
        TableStatus paid = orderedTable();
        // fromHost is a snapshot of the row taken before the local delete below changes the stored
        // row.
        TableStatus fromHost = stored(paid);
        TableStatus other = openTable(2, 12);
        // Only a local call with no notice awaited; stored(paid) reads LocalPaid later in the
        // test.
        new TableOrderManager().deletePendingOrders(List.of(PendingOrderDao.getInstance().getOrderByUid(501)));
        TableStatus changed = stored(other);
        // The people count of 4 is changed only on the in-memory copy, not yet saved.
        changed.setPeopleCount(4);

        // Both rows are saved in one call, the changed other table and the older snapshot of the
        // paid table. The paid row must keep LocalPaid, while the other row takes the count of 4.
        assertTrue(TableStatusDao.getInstance().saveAllTableStatus(false, List.of(changed, fromHost), null));
        assertEquals(TableInStatus.LocalPaid, stored(paid).getStatus());
        assertEquals(4, stored(other).getPeopleCount());
    }

    /**
     * 人数 › 3 on the order detail of a table without a seating fee: the host and the other client keep 3,
     * and the closed detail tells this device's table screen that the order changed.
     */
    @Test
    public void peopleCountChangedOnTheOrderDetailIsKeptByTheHost() {
        TableStatus status = orderedTable();
        // The detail screen opens on table 11 with its stored status under the "argu_table" extra.
        ChineseFoodOrderDetailActivity detail = detail(table(11, stored(status)));
        // This feeds the result for request code 264 with "number" 3, and the screen sends the
        // result to the host as action 2015.
        shadowOf(detail).callOnActivityResult(264, Activity.RESULT_OK, new Intent().putExtra("number", 3));
        assertEquals(0, settled(2015).getCode());
        assertEquals(3, stored(status).getPeopleCount());
        // the screen takes the host's answer on its own bus thread: wait until it shows the new count
        android.widget.TextView people = detail.findViewById(cn.valririo.www.android_phone_pos.R.id.people_cnt_tv);
        await(() -> {
            // The main looper is idled on each poll so that work posted to the UI thread runs
            // before the text is read.
            shadowOf(Looper.getMainLooper()).idle();
            return "3".contentEquals(people.getText());
        });
        // Closing the detail after the change sets the result code RESULT_FIRST_USER + 1.
        detail.findViewById(cn.valririo.www.android_phone_pos.R.id.close_ib).performClick();
        assertEquals(Activity.RESULT_FIRST_USER + 1, shadowOf(detail).getResultCode());
    }

    /** 下单 on a table with a seating fee of 10 for 2 people: the order goes to the host with the fee line of 20. */
    @Test
    public void aTableWithASeatingFeeIsOrderedWithTheFee() {
        // Table 21 has no status (null); the order is submitted onto it directly.
        SdkRestaurantTable table = table(21, null);
        table.setSeatingFee(new BigDecimal("10"));
        CheckoutSession session = new CheckoutSession();
        session.sdkRestaurantTables = new ArrayList<>(List.of(table));
        session.cnt = 2;
        SdkProduct noodles = new SdkProduct();
        noodles.setUid(9001);
        noodles.setName("Noodles");
        noodles.setSellPrice(new BigDecimal("12.50"));
        session.resultPlus.add(new Product(noodles, BigDecimal.ONE));
        // The order is created with uid 801, type Normal and all flags false; its items are read
        // back under uid 801.
        new TableOrderManager().submitTableOrder("order", session, 801, 901, PendingOrderSourceType.Normal, 0, null, false, false, false);
        assertEquals(0, settled(2009).getCode());
        List<PendingOrderItem> items = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{"801"});
        // A seating fee of 10 for a count of 2 gives a subtotal of 20. compareTo is used because
        // BigDecimal.equals also compares scale, so 20 and 20.00 would not be equal.
        assertTrue(items.stream().anyMatch(i -> i.getProductUid() == 999912388869479999L && i.getSubTotal().compareTo(new BigDecimal("20")) == 0));
    }

    /** 加菜 on the order detail opens the order screen for the table's order, once the host has locked it. */
    @Test
    public void addingDishesOpensTheOrderScreenForTheTablesOrder() {
        TableStatus status = orderedTable();
        ChineseFoodOrderDetailActivity detail = detail(table(11, stored(status)));
        detail.findViewById(cn.valririo.www.android_phone_pos.R.id.add_dishes_btn).performClick();
        // A one-element array carries the intent out of the lambda, since a captured local must be
        // effectively final.
        Intent[] started = new Intent[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so it is stored in the same step that
            // ends the wait.
            return (started[0] = shadowOf(detail).getNextStartedActivity()) != null;
        });
        assertEquals(ChineseFoodTakeOrderActivity.class.getName(), started[0].getComponent().getClassName());
        // The started screen gets table 11's order, uid 501, as the serialized "pendingOrder"
        // extra.
        assertEquals(501, ((PendingOrder) started[0].getSerializableExtra("pendingOrder")).getUid());
    }

    /** 赠菜 of the one dish with a reason: the dish is free on the host's order, with its reason. */
    @Test
    public void aGiftedDishIsFreeWithItsReason() {
        TableStatus status = orderedTable();
        ChineseFoodOrderDetailActivity detail = detail(table(11, stored(status)));
        // The sequence is gift, then an item click at position 1 with id 0, then gift again; the
        // reason then comes back as the result for request code 294.
        detail.findViewById(cn.valririo.www.android_phone_pos.R.id.gift_btn).performClick();
        ExpandableListView dishes = detail.findViewById(cn.valririo.www.android_phone_pos.R.id.order_els);
        dishes.performItemClick(null, 1, 0);
        detail.findViewById(cn.valririo.www.android_phone_pos.R.id.gift_btn).performClick();
        // The reason is sent with a leading space, and the stored giveReason is checked without
        // it.
        shadowOf(detail).callOnActivityResult(294, Activity.RESULT_OK, new Intent().putExtra("msg", " 菜品上错"));
        assertEquals(0, settled(2002).getCode());
        PendingOrderItem gifted = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{"501"}).get(0);
        // signum() is 0 for a zero subtotal at any scale.
        assertEquals(0, gifted.getSubTotal().signum());
        assertEquals("菜品上错", gifted.getGiveReason());
    }

    @Test
    public void connectionMovesOnToTheNextHost() throws Exception {
        // The second host uses the same key pair, so the keys from the first registration hold for
        // both.
        LanHostServer second = new LanHostServer(0, keyPair);
        try {
            ExtensionRegisterResponse response = register(host);
            // devC's registration points at the first host and lists the second in its clusters.
            response.setClusters(Collections.singletonList(register(second)));
            connect("devC", response);
            await(() -> host.getLogins().contains("devC"));
            // Once the first host is closed, devC must log in to the second one.
            host.close();
            await(() -> second.getLogins().contains("devC"));
        } finally {
            // Closed in finally, so a timeout above does not leave the second server open.
            second.close();
        }
    }

    /** Table 11 opened and ordered: order 501 with one dish. */
    private TableStatus orderedTable() {
        TableStatus status = openTable(1, 11);
        PendingOrder order = order(501, status);
        new TableOrderManager().addPendingOrder("add", status, order, Collections.singletonList(item(601, order)));
        settled(2002);
        return status;
    }

    private static ChineseFoodOrderDetailActivity detail(SdkRestaurantTable table) {
        // setup() drives the activity through creation to resume, so its views can be clicked
        // right away.
        return Robolectric.buildActivity(ChineseFoodOrderDetailActivity.class, new Intent().putExtra("argu_table", table)).setup().get();
    }

    private ExtensionRegisterResponse register(LanHostServer server) {
        // The response points at loopback and the server's actual port, with host device id "host"
        // and the server's public key.
        ExtensionRegisterResponse response = new ExtensionRegisterResponse();
        response.setHostIpList("127.0.0.1");
        response.setHostPort(server.getPort());
        response.setHostDeviceId("host");
        response.setKeydata(server.getPublicKey());
        return response;
    }

    private HostClientConnection connect(String deviceId, ExtensionRegisterResponse response) {
        // The device id is passed twice, with store "store", user 1 and token "token". The keys
        // come from getRasKeyDict, and the host list from hostIpToServerInfos.
        HostClientConnection connection = HostClientConnection.create();
        connection.configure("store", 1, "1.0", (byte) 2, deviceId, deviceId, "token", response.getRasKeyDict());
        connection.setHostDeviceId(response.getHostDeviceId());
        List<HostEntry> hosts = response.hostIpToServerInfos();
        connection.updateHostList(hosts);
        connection.start();
        // Recorded so tearDown stops it; tests index this list by order of connection.
        connections.add(connection);
        return connection;
    }

    private TableStatus openTable(long statusUid, long tableUid) {
        TableStatus status = new TableStatus();
        status.setUid(statusUid);
        status.setUserId(1);
        status.setTableUid(tableUid);
        status.setPeopleCount(2);
        // A BookedUp status with 2 people; the host assigns nothing here, so the uid given is the
        // one read back.
        status.setStatus(TableInStatus.BookedUp);
        status.setCreatedDateTime("2026-01-01 12:00:00");
        KaiTaiRequest request = new KaiTaiRequest();
        request.setStatus(status);
        // Sent through the HostClient singleton, which setUp pointed at devA's connection. Both
        // the reply and devB's sync for 1001 must arrive before the row is read back.
        HostClient.getInstance().sendAction(new ActionRequestCallbackData(1001, "open"), request);
        assertEquals(0, settled(1001).getCode());
        return stored(status);
    }

    private static TableStatus stored(TableStatus status) {
        // Always reads a fresh row by uid; get(0) throws when the row is gone, so callers use
        // queryByWhere directly to check for absence.
        return TableStatusDao.getInstance().queryByWhere("uid=?", new String[]{"" + status.getUid()}).get(0);
    }

    /**
     * status may be null for a table that has no open status.
     */
    private static SdkRestaurantTable table(long uid, TableStatus status) {
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(uid);
        table.setName("T" + uid);
        table.setTableStatus(status);
        return table;
    }

    private static PendingOrder order(long uid, TableStatus status) {
        PendingOrder order = new PendingOrder();
        order.setUid(uid);
        order.setUserId(1);
        order.setTableUid(status.getTableUid());
        order.setTableStatusUid(status.getUid());
        // The total of 12.50 equals the price of the single item that item() builds.
        order.setTotalAmount(new BigDecimal("12.50"));
        order.setCreatedDateTime("2026-01-01 12:01:00");
        order.setSourceNumber("");
        return order;
    }

    private static PendingOrderItem item(long uid, PendingOrder order) {
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(uid);
        item.setUserId(1);
        item.setPendingOrderUid(order.getUid());
        // One unit of product 9001 at 12.50, with a batch timed at the order's creation time.
        item.setProductUid(9001);
        item.setProductName("Noodles");
        item.setQuantity(BigDecimal.ONE);
        item.setSellPrice(new BigDecimal("12.50"));
        item.setDishesStatus(DishesStatus.Normal);
        OrderBatch batch = new OrderBatch();
        batch.setCreatedDateTime(order.getCreatedDateTime());
        item.setOrderBatch(batch);
        return item;
    }

    /**
     * Both clients share this process's database: the action's reply to A and B's sync of it must
     * both be applied before the local rows are checked, or B's late sync of an older action
     * overwrites them.
     */
    private NotifyInformation settled(int actionType) {
        // The reply is read first, but next keeps unmatched notices, so the sync may arrive before
        // it.
        NotifyInformation reply = next(NotifyType.NOTIFY_ACTION, actionType);
        next(NotifyType.NOTIFY_SYNC, actionType);
        return reply;
    }

    /** The next notice of this type and action, within 30 s; others are kept for later calls. */
    private NotifyInformation next(NotifyType type, int actionType) {
        // A 30 s deadline across all polls, not per poll.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                // Notices held back by earlier calls are searched before new ones are polled.
                for (NotifyInformation info : skipped) {
                    // The action type comes from the action item when present, otherwise from the
                    // callback data, otherwise -1, which matches no action in these tests.
                    if (info.getNotifyType() == type
                            && (info.getActionItem() != null ? info.getActionItem().getActionType()
                            : info.getCallbackData() != null ? info.getCallbackData().getActionType() : -1) == actionType) {
                        // Removing during the for-each is followed at once by return, so the
                        // iterator is never advanced after the change.
                        skipped.remove(info);
                        return info;
                    }
                }
                // A 200 ms poll keeps the deadline check running even when no notice comes.
                NotifyInformation info = events.poll(200, TimeUnit.MILLISECONDS);
                if (info != null) {
                    // Every polled notice goes to skipped, and the next pass of the loop checks it
                    // for a match.
                    skipped.add(info);
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no " + type + " for " + actionType);
    }

    private static Object readField(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so the field must be
            // declared there and not in a superclass.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // Checked every 50 ms until true; after 30 s it fails with "timed out".
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 下单 of a dish with a guider: the host's order batch carries that guider, as the order detail shows it. */
    @Test
    public void aDishOrderedWithAGuiderKeepsTheGuiderOnItsBatch() {
        CheckoutSession session = new CheckoutSession();
        session.sdkRestaurantTables = new ArrayList<>(List.of(table(21, null)));
        session.cnt = 2;
        SdkProduct noodles = new SdkProduct();
        noodles.setUid(9001);
        noodles.setName("Noodles");
        noodles.setSellPrice(new BigDecimal("12.50"));
        Product product = new Product(noodles, BigDecimal.ONE);
        // Guider id 5 with a name is attached to the product before it is added to the session.
        cn.valririo.www.vo.SdkGuider guider = new cn.valririo.www.vo.SdkGuider(5);
        guider.setName("Li");
        product.setSdkGuiders(new ArrayList<>(List.of(guider)));
        session.resultPlus.add(product);
        new TableOrderManager().submitTableOrder("order", session, 801, 901, PendingOrderSourceType.Normal, 0, null, false, false, false);
        assertEquals(0, settled(2009).getCode());
        // Only the line for product 9001 is taken, skipping any other line added to order 801.
        PendingOrderItem dish = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{"801"}).stream()
                .filter(i -> i.getProductUid() == 9001).findFirst().get();
        assertNotNull(dish.getGuiders());
        // The item's guiders must equal those on its order batch.
        assertEquals(dish.getGuiders(), dish.getOrderBatch().getGuiders());
    }

    /** 换台 from an opened table without dishes onto another opened one: the host answers the move, no crash. */
    @Test
    public void exchangeOntoAnOpenedTableWithoutDishesGetsTheHostsAnswer() {
        TableStatus first = openTable(1, 11);
        TableStatus second = openTable(2, 12);
        // mergeTables from table 11 onto the opened table 12 gets a reply for 1003 with code 3,
        // and status 1 stays on table 11.
        new TableOrderManager().mergeTables("merge", table(11, stored(first)), table(12, stored(second)));
        assertEquals(3, next(NotifyType.NOTIFY_ACTION, 1003).getCode());
        assertEquals(11, stored(first).getTableUid());
    }
}
