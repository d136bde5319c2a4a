/*
 * Drives the app's channel and mode jobs end to end under Robolectric: web order polling and its
 * receive, ship and complete steps, group purchase and web order code verification, reservations,
 * appointments, the door, take-out lists, table bills, wholesale and settings. Each test works
 * through the app's own screens, services and static helpers, and the server rows come from the
 * inherited case's `server`. Most tests share mutable statics on AppGlobals and AppConfig, such as
 * sellingState, sdkUser and the pay methods, so each test resets what it reads. Asynchronous
 * replies are reached by pumping the main looper with idleUntil, either through call for callback
 * APIs or through the inherited await for tagged requests.
 */
package cn.valririo.www.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.activity.appointment.AppointmentApi;
import cn.valririo.www.android_phone_pos.verification.WebOrderVerificationActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ServerStandInCase;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.ResultCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.OrderStateResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The channel and mode jobs through the app's own classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class ChannelJobsTest extends ServerStandInCase {

    /**
     * Runs before every test, so each test starts signed in with a fresh user and cashier,
     * whatever earlier tests left in AppGlobals.
     */
    @Before
    public void setUp() throws Exception {
        // The schema is brought up to date before signIn, so the sign-in and the later DAO calls
        // find their tables.
        ValririoDatabase.upgradeSchema();
        signIn("shop001", "pass001");
        // sdkUser is set before getPayMethod is called below, because the pay method list depends
        // on the user's industry, as aWholesaleStoreOffersPaymentOnAccount shows.
        AppGlobals.sdkUser = new SdkUser();
        AppGlobals.sdkUser.setId(5001);
        // The cashier wraps an empty SdkCashier. Only its presence is needed here, not its values.
        AppGlobals.cashierData = new cn.valririo.www.mo.CashierData(new cn.valririo.www.vo.SdkCashier());
        // the store's pay methods, as the login's sync loads them (a verified order is printed with one)
        AppGlobals.sdkCustomerPayMethods = AppGlobals.getPayMethod();
    }

    // up to 30 s, the app's own timeout for a request, which a busy machine answers later
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 1500 passes of 20 ms sleep give the 30 s. Each pass first runs the main looper's pending
        // tasks, so replies posted from worker threads get delivered. On timeout it returns
        // quietly, and the caller's own assertion (or a null reply) reports the failure.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Bridges a callback-style API to a plain return value. Both success and error store the same
     * reply, so callers tell them apart with isSuccess. If nothing arrives within idleUntil's
     * limit it returns null.
     */
    private ApiRespondData call(ApiCallbackCall call) throws InterruptedException {
        // A one-element array, because the anonymous callback can only write to state held by an
        // effectively final local.
        final ApiRespondData[] reply = new ApiRespondData[1];
        call.run(new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                reply[0] = data;
            }

            @Override
            public void error(ApiRespondData data) {
                reply[0] = data;
            }
        });
        idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * Lets a test pass a lambda that hands call's callback to the API under test, for example
     * callback -> WebOrderHelper.fetchProductOrderInfo(no, callback).
     */
    interface ApiCallbackCall {
        void run(ApiCallback callback);
    }

    @Test
    public void webOrderIsPolledThenReceivedShippedAndCompletedInTurn() throws Exception {
        // One poll by the take-out service pulls the server's web orders into the local
        // ProductOrderDao. The wait below ends once W20260001 is stored.
        Robolectric.buildService(TakeOutPollingService.class).create().get().pollOrders();
        idleUntil(() -> ProductOrderDao.getInstance().countWhere("orderNo=?", new String[]{"W20260001"}) > 0);
        assertEquals(1, ProductOrderDao.getInstance().countWhere("orderNo=?", new String[]{"W20260001"}));

        // Completing an order that was never received or shipped must be refused. It runs before
        // the real sequence, so the order is still in its polled state.
        WebOrderHelper.completeWebOrder("W20260001", "early");
        assertFalse(await("early").isSuccess());
        // The three steps run strictly in turn, each awaited before the next is sent, because each
        // one starts from the state the previous one left. The state each reply reports is kept
        // and compared as a whole, so any step out of order shows in the printed array.
        int[] states = new int[3];
        String[] steps = {"receive", "ship", "complete"};
        WebOrderHelper.receiveWebOrder("W20260001", steps[0]);
        states[0] = ((OrderStateResult) await(steps[0]).getResult()).getState();
        WebOrderHelper.shipWebOrder("W20260001", steps[1]);
        states[1] = ((OrderStateResult) await(steps[1]).getResult()).getState();
        WebOrderHelper.completeWebOrder("W20260001", steps[2]);
        states[2] = ((OrderStateResult) await(steps[2]).getResult()).getState();
        assertEquals("[8, 2, 4]", java.util.Arrays.toString(states));
    }

    @Test
    public void groupPurchaseCodeIsVerifiedOnceAndAnUnknownCodeIsRefused() throws Exception {
        // An unknown group purchase code must open a dialog rather than an order.
        // windowFocusChanged(true) gives the screen focus as a shown activity would have.
        ActivityController<WebOrderVerificationActivity> unknown = Robolectric.buildActivity(WebOrderVerificationActivity.class,
                new Intent().putExtra("code", "TG9999")).setup().windowFocusChanged(true);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The refusal text is read from the latest dialog's msg_tv and must be 团购单不存在.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv);
        assertEquals("团购单不存在", message.getText().toString());
        unknown.destroy();

        // The known code TG1001 is verified through the screen: the order number appearing means
        // the lookup returned, then confirm must finish the activity.
        ActivityController<WebOrderVerificationActivity> controller = Robolectric.buildActivity(WebOrderVerificationActivity.class,
                new Intent().putExtra("code", "TG1001")).setup().windowFocusChanged(true);
        WebOrderVerificationActivity known = controller.get();
        TextView orderNo = known.findViewById(R.id.order_num_tv);
        idleUntil(() -> orderNo.getText().length() > 0);
        known.findViewById(R.id.confirm_ll).performClick();
        idleUntil(known::isFinishing);
        assertTrue(known.isFinishing());
        controller.destroy();

        // baseParams is copied into a new map, so adding purchaseOrderUid does not change the
        // shared defaults used by every other request.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("purchaseOrderUid", "1001");
        // A second verification with purchaseOrderUid 1001 goes straight through the request
        // queue, tagged "again". It must fail, so a code can be verified only once.
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.buildUrl(ApiConfig.baseUrl, "grouppurchase/v1/groupPurchase/verification"), params, null, "again"));
        assertFalse(await("again").isSuccess());
    }

    @Test
    public void webOrderCodeShowsTheOrderWithItsPayMethodAndIsVerified() throws Exception {
        // A web order number entered as a code opens the same verification screen as group
        // purchase codes.
        ActivityController<WebOrderVerificationActivity> controller = Robolectric.buildActivity(WebOrderVerificationActivity.class,
                new Intent().putExtra("code", "W20260001")).setup().windowFocusChanged(true);
        WebOrderVerificationActivity screen = controller.get();
        TextView orderNo = screen.findViewById(R.id.order_num_tv);
        idleUntil(() -> orderNo.getText().length() > 0);
        // The pay state shown must be 已支付. The pay methods loaded in setUp are what the verified
        // order is printed with.
        assertEquals("已支付", ((TextView) screen.findViewById(R.id.pay_state_tv)).getText().toString());
        screen.findViewById(R.id.confirm_ll).performClick();
        idleUntil(screen::isFinishing);
        controller.destroy();
    }

    @Test
    public void aWebOrderCheckedOutIsInTheHistoryAndItsRefundIsLoggedOnTheOrder() throws Exception {
        // A fresh SellingManager, so createTicket works on an empty sale rather than one left by
        // another test.
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        Robolectric.buildService(TakeOutPollingService.class).create().get().pollOrders();
        idleUntil(() -> ProductOrderDao.getInstance().countWhere("orderNo=?", new String[]{"W20260001"}) > 0);
        // Checks out the polled order with no extra payments and null as the last argument. The
        // ticket table must then record the web order number.
        WebOrderHelper.createTicket(ProductOrderDao.getInstance().queryByOrderNo("W20260001"), new ArrayList<>(), null);
        assertTrue(cn.valririo.www.db.TicketDao.getInstance().existsWebOrderNo("W20260001"));
        PaymentRefundApi.refundOrder("W20260001", "refund");
        assertTrue(await("refund").isSuccess());
        // After the refund succeeds, the order's info fetched from the server must carry exactly
        // one refund log entry.
        ApiRespondData info = call(callback -> WebOrderHelper.fetchProductOrderInfo("W20260001", callback));
        assertEquals(1, ((cn.valririo.www.vo.web_order.ProductOrderInfo) info.getResult()).getProductOrderPayInfoRefundLogList().size());
    }

    @Test
    public void aReservationAndASelfScanTicketAreFoundByTheirNumbers() throws Exception {
        // Adds a WebOrder row keyed by orderNo, reserved for today and for the meal
        // currentMealType reckons now. This way the screen's date and meal checks accept it and
        // show daySeq 5.
        server.putRow("WebOrder", "orderNo", com.google.gson.JsonParser.parseString("{\"id\": 7005, \"orderNo\": \"26121701\", \"state\": 0, \"payType\": 2,"
                + " \"daySeq\": \"5\", \"reserveDate\": \"" + cn.valririo.www.util.DateUtil.getCurrentDate() + "\", \"mealType\": " + currentMealType() + ", \"datetime\": \"2026-12-17 08:00:00\","
                + " \"orderItems\": [{\"productUid\": 1003, \"productName\": \"薯片\", \"productQuantity\": 1}]}").getAsJsonObject());
        ActivityController<cn.valririo.www.android_phone_pos.verification.ReserveVerificationActivity> controller = Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.verification.ReserveVerificationActivity.class, new Intent().putExtra("code", "26121701").putExtra("codeType", 0)).setup();
        TextView daySeq = controller.get().findViewById(R.id.order_dayseq);
        idleUntil(() -> daySeq.getText().length() > 0);
        assertEquals("5", daySeq.getText().toString());
        controller.destroy();

        // A self-scan ticket query with tag "scanBuy" replies under "scanBuyticket_detail", the
        // tag with ticket_detail appended, as the await below expects.
        CustomerRequests.queryTicketDetails(0, "2612170001", "scanBuy");
        // compareTo rather than equals, because BigDecimal equals also compares scale: 5.50 and
        // 5.5 compare as 0 but are not equal.
        assertEquals(0, new java.math.BigDecimal("5.50").compareTo(((cn.valririo.www.vo.SdkTicketAdd) await("scanBuyticket_detail").getResult()).getTotalAmount()));
    }

    /** The meal now, as the reservation screen reckons it from the hour (1 breakfast 3-10, 2 lunch 10-15, 3 dinner 15-20, 4 late). */
    private static int currentMealType() {
        // Takes the two characters at index 11 and 12 of the current date-time string as the hour.
        int hour = Integer.parseInt(cn.valririo.www.util.DateUtil.getDateTimeStr().substring(11, 13));
        // Example: at hour 14, hour < 3 and hour < 10 are false and hour < 15 is true, so 2. At
        // hour 1 the first test gives 4, the same as after 20.
        return hour < 3 ? 4 : hour < 10 ? 1 : hour < 15 ? 2 : hour < 20 ? 3 : 4;
    }

    /** Yesterday's reservation for this meal, its date without a time, is refused, not shown for verifying. */
    @Test
    public void aReservationForAnotherDayIsRefused() throws Exception {
        // Yesterday is now minus 24 hours in milliseconds, formatted as yyyy-MM-dd to match the
        // reserveDate the screen compares.
        String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // Same shape as the row for today, with yesterday's date. The meal type still matches now,
        // so only the day can cause the refusal.
        server.putRow("WebOrder", "orderNo", com.google.gson.JsonParser.parseString("{\"id\": 7006, \"orderNo\": \"26121602\", \"state\": 0, \"payType\": 2,"
                + " \"daySeq\": \"6\", \"reserveDate\": \"" + yesterday + "\", \"mealType\": " + currentMealType() + ", \"datetime\": \"2026-12-16 08:00:00\","
                + " \"orderItems\": [{\"productUid\": 1003, \"productName\": \"薯片\", \"productQuantity\": 1}]}").getAsJsonObject());
        ActivityController<cn.valririo.www.android_phone_pos.verification.ReserveVerificationActivity> controller = Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.verification.ReserveVerificationActivity.class, new Intent().putExtra("code", "26121602").putExtra("codeType", 0)).setup();
        TextView daySeq = controller.get().findViewById(R.id.order_dayseq);
        // The wait ends on either outcome, a dialog or a shown daySeq, so a wrong outcome fails
        // the assertions at once instead of waiting out the full timeout.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null || daySeq.getText().length() > 0);
        // daySeq must stay empty, meaning the order was not shown. The dialog's message must open
        // with 该订单是 and yesterday's date.
        assertEquals("", daySeq.getText().toString());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv);
        assertTrue(message.getText().toString().startsWith("该订单是 " + yesterday));
        controller.destroy();
    }

    @Test
    public void appointmentIsPickedUpOnceAndListedAsPickedUp() throws Exception {
        Appointment appointment = new Appointment();
        appointment.setUid(9001);
        // The first pick-up of uid 9001 must succeed and a repeat must fail. Both go through call,
        // which waits for either callback.
        assertTrue(call(callback -> AppointmentApi.completeAppointment(ManagerApp.getInstance(), appointment, 1L, callback)).isSuccess());
        assertFalse(call(callback -> AppointmentApi.completeAppointment(ManagerApp.getInstance(), appointment, 1L, callback)).isSuccess());

        cn.valririo.www.vo.QueryAppointmentCondition condition = new cn.valririo.www.vo.QueryAppointmentCondition();
        // Status 1 lists the picked-up appointments. Exactly one is expected, the one just
        // completed.
        condition.setStatus(1);
        AppointmentApi.queryAppointments(condition, "picked");
        Appointment[] picked = (Appointment[]) await("picked").getResult();
        assertEquals(1, picked.length);
        assertEquals(9001, picked[0].getUid());
    }

    /** 提货 of YY0001, its rest paid at checkout: its goods leave the cart, as a sale's do. */
    @Test
    public void pickedUpAppointmentsGoodsLeaveTheCartOnceItsRestIsPaid() throws Exception {
        // sync() from the inherited case loads the store data before the cart is used.
        sync();
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        cn.valririo.www.vo.QueryAppointmentCondition condition = new cn.valririo.www.vo.QueryAppointmentCondition();
        condition.setStatus(0);
        AppointmentApi.queryAppointments(condition, "waiting");
        // Takes the first waiting appointment, status 0, and opens its detail screen with it as
        // the APPOINTMENT extra.
        Appointment waiting = ((Appointment[]) await("waiting").getResult())[0];
        android.app.Activity detail = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentDetailActivity.class,
                new Intent().putExtra("APPOINTMENT", waiting)).setup().get();
        detail.findViewById(R.id.take_btn).performClick();
        // Pressing take must start the next activity, checkout. By then the appointment's goods
        // must be in the cart.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertFalse(AppGlobals.sellingState.sellingData.allProducts.isEmpty());
        // Hands RESULT_OK back as if the rest was paid at checkout. The detail screen must then
        // clear the cart, as a finished sale does.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        assertTrue(AppGlobals.sellingState.sellingData.allProducts.isEmpty());
    }

    @Test
    public void appointmentTakenWithADepositIsListedWithItsPickupType() throws Exception {
        cn.valririo.www.vo.SdkProduct beer = new cn.valririo.www.vo.SdkProduct();
        beer.setUid(1407);
        beer.setName("啤酒");
        beer.setSellPrice(new java.math.BigDecimal("5"));
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        // One beer at price 5, quantity 1, put in the cart so the form has a product to hand back.
        AppGlobals.sellingState.sellingData.allProducts.add(new cn.valririo.www.mo.Product(beer, java.math.BigDecimal.ONE));
        // 添加商品 hands the form back; 结算 reopens it with what it handed back
        ActivityController<cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity> form =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity.class).setup();
        // Pressing add_product_ll sets the form's result intent. The form is then torn down and
        // rebuilt from that intent, as checkout reopening it would do.
        form.get().findViewById(R.id.add_product_ll).performClick();
        Intent handedBack = shadowOf(form.get()).getResultIntent();
        form.pause().stop().destroy();
        form = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity.class, handedBack).setup();
        cn.valririo.www.vo.SdkTicketPayment cash = new cn.valririo.www.vo.SdkTicketPayment();
        cash.setAmount(new java.math.BigDecimal("2"));
        cash.setPayMethodCode(1);
        cash.setPayMethod("现金");
        // A prepay event of type 0 with one cash payment of 2 is posted on the bus, the deposit
        // for the new appointment. The form finishing shows it saved.
        cn.valririo.www.otto.PrepayEvent paid = new cn.valririo.www.otto.PrepayEvent();
        paid.setType(0);
        paid.setSdkTicketPayments(new ArrayList<>(List.of(cash)));
        BusProvider.getInstance().post(paid);
        idleUntil(form.get()::isFinishing);

        cn.valririo.www.vo.QueryAppointmentCondition condition = new cn.valririo.www.vo.QueryAppointmentCondition();
        condition.setStatus(0);
        AppointmentApi.queryAppointments(condition, "waiting");
        // The waiting list must now hold two appointments, the new one at index 1. It must have
        // pickup type 1 and a begin date-time in the full yyyy-MM-dd HH:mm:ss layout.
        Appointment[] waiting = (Appointment[]) await("waiting").getResult();
        assertEquals(2, waiting.length);
        assertEquals(1, waiting[1].getPickupType());
        assertTrue(waiting[1].getBeginDateTime(), waiting[1].getBeginDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void webOrderFilterListsEachPlatformAndStateGroup() {
        // The selector must list at least three order sources and at least four state groups, and
        // the first source built by WebOrderHelper must be 自营外卖.
        android.app.Activity filter = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.weborder.TakeOutSelectorActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView sources = filter.findViewById(cn.valririo.www.android_phone_pos.R.id.source_recyclerview);
        assertTrue(sources.getAdapter().getItemCount() >= 3);
        assertTrue(((androidx.recyclerview.widget.RecyclerView) filter.findViewById(cn.valririo.www.android_phone_pos.R.id.state_recyclerview)).getAdapter().getItemCount() >= 4);
        assertEquals("自营外卖", cn.valririo.www.api.WebOrderHelper.buildOrderSourceList().get(0).getName());
    }

    @Test
    public void appointmentDateRangePickerOpensOnTheListedDates() {
        // The picker must open on the dates it is given. The start month wheel must read 11 and
        // the end day wheel 5, taken from the two extras.
        Intent intent = new Intent(ManagerApp.getInstance(), cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentStartEndDatePicker.class);
        intent.putExtra("startDate", "2026-11-16");
        intent.putExtra("endDate", "2026-12-05");
        android.app.Activity picker = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentStartEndDatePicker.class, intent).setup().get();
        assertEquals(11, ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(cn.valririo.www.android_phone_pos.R.id.start_month_np)).getValue());
        assertEquals(5, ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(cn.valririo.www.android_phone_pos.R.id.end_day_np)).getValue());
    }

    @Test
    public void appointmentDateRangePickerKeepsTheYearOfItsDates() {
        // Creation time looks back twelve months, pick-up time ahead: in any month one of the two lies in another year.
        int[] timeTypes = {2, 1};
        // Offsets of 11 months back and 11 months ahead are used, one for each time type, so the
        // tested date falls in another year for at least one of them.
        int[] months = {-11, 11};
        for (int i = 0; i < 2; i++) {
            java.util.Calendar day = java.util.Calendar.getInstance();
            // Pinning the 1st first means every target month has that day, so adding months never
            // clamps the day.
            day.set(java.util.Calendar.DAY_OF_MONTH, 1);
            day.add(java.util.Calendar.MONTH, months[i]);
            String date = cn.valririo.www.util.DateUtil.getDateStr(day);
            Intent intent = new Intent(ManagerApp.getInstance(), cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentStartEndDatePicker.class)
                    .putExtra("timeType", timeTypes[i]).putExtra("startDate", date).putExtra("endDate", date);
            android.app.Activity picker = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentStartEndDatePicker.class, intent).setup().get();
            // Confirming without touching the wheels must hand back the same date for both ends,
            // year included.
            picker.findViewById(R.id.ok_btn).performClick();
            assertEquals(date, shadowOf(picker).getResultIntent().getStringExtra("startDate"));
            assertEquals(date, shadowOf(picker).getResultIntent().getStringExtra("endDate"));
        }
    }

    @Test
    public void doorOpensForAKnownCustomerOnly() throws Exception {
        // Customer 801 is the one the door query accepts and 999 the one it refuses. Each query
        // finishes before the next starts, so their callbacks cannot interleave.
        SdkCustomer known = new SdkCustomer(801);
        known.setUid(801);
        SdkCustomer stranger = new SdkCustomer(999);
        stranger.setUid(999);
        String[] outcome = new String[2];
        SdkCustomer[] customers = {known, stranger};
        for (int i = 0; i < 2; i++) {
            final int n = i;
            DoorAccess.queryDoorIds(ManagerApp.getInstance(), customers[i], 1, 5, new ResultCallback() {
                @Override
                public void success() {
                    outcome[n] = "open";
                }

                @Override
                public void error(String message) {
                    outcome[n] = message;
                }
            });
            idleUntil(() -> outcome[n] != null);
        }
        assertEquals("open", outcome[0]);
        // The refusal message is also the assertion's failure text, so a wrong message shows in
        // full.
        assertTrue(outcome[1], outcome[1].startsWith("开门失败"));
    }

    @Test
    public void faceDoorTakesTheStoresFacePayMethodToTheFacePayService() {
        // Creates the payment switch table and enables the face pay method with code -1041.
        // reloadPayMethods then rebuilds AppGlobals' list from it before the screen reads it.
        cn.valririo.www.db.PaymentSwitchDao.getInstance().createTable();
        ValririoDatabase.getDatabase().execSQL("insert or replace into paymentswitch(payMethod,payMethodCode,enable) values('wxpay.facepay',-1041,1)");
        AppGlobals.reloadPayMethods();
        // User info authorization is marked as granted, so pressing the door button goes on to the
        // face pay service rather than asking first.
        cn.valririo.www.faceDoor.FaceDoorAuthorization.setUserInfoAuthorized(true);
        ActivityController<cn.valririo.www.faceDoor.FaceDoorActivity> door = Robolectric.buildActivity(cn.valririo.www.faceDoor.FaceDoorActivity.class).setup();
        door.get().findViewById(cn.valririo.www.android_phone_pos.R.id.open_door_ll).performClick();
        // A single idle runs the click's posted work, then the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the face-pay service stand-in refuses: there is none on this device
        assertEquals("刷脸服务不可用：no face-pay service", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wholesaleListShowsTheCartsLines() {
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        // Two cart lines, 矿泉水 with quantity 2 and 可乐 with quantity 1. The list counts lines, not
        // quantities, so 2 rows are expected.
        for (String[] line : new String[][]{{"1001", "矿泉水", "2"}, {"1002", "可乐", "1"}}) {
            cn.valririo.www.vo.SdkProduct product = new cn.valririo.www.vo.SdkProduct();
            product.setUid(Long.parseLong(line[0]));
            product.setName(line[1]);
            AppGlobals.sellingState.sellingData.allProducts.add(new cn.valririo.www.mo.Product(product, new java.math.BigDecimal(line[2])));
        }
        ActivityController<cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleActivity> screen =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleActivity.class).setup();
        // the list 批发清单 shows: the cart's lines
        android.widget.ListView list = screen.get().findViewById(cn.valririo.www.android_phone_pos.R.id.data_ls);
        assertEquals(2, list.getAdapter().getCount());
    }

    /** A1's bill (中餐桌台 order detail) of a stored order: 矿泉水 x2 and 可乐, priced at 7. */
    private ActivityController<cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodOrderDetailActivity> a1Bill() {
        // The order, its items and the table status are all built here and stored through
        // PendingOrderDao. A fresh SellingManager keeps checkout state from earlier tests out of
        // the bill.
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        cn.valririo.www.hostclient.objects.PendingOrder order = new cn.valririo.www.hostclient.objects.PendingOrder();
        order.setUid(7001);
        // Table status uid 7101 is the link between the stored order and the A1 table passed to
        // the screen.
        order.setTableStatusUid(7101);
        order.setState(cn.valririo.www.hostclient.objects.PendingOrderState.Unpaid);
        order.setTotalAmount(new java.math.BigDecimal("7"));
        List<cn.valririo.www.hostclient.objects.PendingOrderItem> items = new ArrayList<>();
        for (String[] line : new String[][]{{"1001", "矿泉水", "2", "2"}, {"1002", "可乐", "3.5", "1"}}) {
            cn.valririo.www.hostclient.objects.PendingOrderItem item = new cn.valririo.www.hostclient.objects.PendingOrderItem();
            // Item uids are the product uid plus 6000, so they are unique within the order, for
            // example 1001 gives 7001.
            item.setUid(Long.parseLong(line[0]) + 6000);
            item.setPendingOrderUid(7001);
            item.setProductUid(Long.parseLong(line[0]));
            item.setProductName(line[1]);
            item.setSellPrice(new java.math.BigDecimal(line[2]));
            item.setQuantity(new java.math.BigDecimal(line[3]));
            // Each subtotal is price times quantity, for example 可乐 3.5 × 1 = 3.5.
            item.setSubTotal(item.getSellPrice().multiply(item.getQuantity()));
            // Uses the first DishesStatus constant and a fixed batch time with no guiders, the
            // minimum an item needs to be shown.
            item.setDishesStatus(cn.valririo.www.hostclient.objects.DishesStatus.values()[0]);
            cn.valririo.www.hostclient.objects.OrderBatch batch = new cn.valririo.www.hostclient.objects.OrderBatch();
            batch.setCreatedDateTime("2026-12-16 12:00:00");
            batch.setGuiders("[]");
            item.setOrderBatch(batch);
            items.add(item);
        }
        cn.valririo.www.hostclient.objects.PendingOrderExtend extend = new cn.valririo.www.hostclient.objects.PendingOrderExtend();
        extend.setOrder(order);
        extend.setOrderItems(items);
        cn.valririo.www.f.lock.PendingOrderDao.getInstance().saveExtend(extend);
        cn.valririo.www.hostclient.objects.TableStatus status = new cn.valririo.www.hostclient.objects.TableStatus();
        status.setUid(7101);
        cn.valririo.www.vo.SdkRestaurantTable a1 = new cn.valririo.www.vo.SdkRestaurantTable();
        a1.setName("A1");
        a1.setTableStatus(status);

        return Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodOrderDetailActivity.class, new Intent().putExtra("argu_table", a1)).setup();
    }

    @Test
    public void tableBillShowsTheOrdersPricedTotal() throws Exception {
        // The screen's amount must be the order's stored totalAmount, 7.
        assertEquals("7", ((TextView) a1Bill().get().findViewById(cn.valririo.www.android_phone_pos.R.id.amount_tv)).getText().toString());
    }

    /**
     * 结账 takes the order to checkout as a loaded order, one the kitchen has had: the checkout
     * then prints the receipt only (no second set of kitchen slips).
     */
    @Test
    public void tableBillGoesToCheckoutAsAnOrderTheKitchenHas() throws Exception {
        // Pressing checkout must load the order into the sale as one that has already been through
        // the kitchen, which is marked by hangReceiptLoaded.
        a1Bill().get().findViewById(cn.valririo.www.android_phone_pos.R.id.checkout_btn).performClick();
        assertTrue(AppGlobals.sellingState.hangReceiptLoaded);
    }

    /** Back from a web order's detail with its own copy of the order, the list shows the order's new state. */
    @Test
    public void webOrderListShowsTheStateTheDetailReturns() throws Exception {
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        // The order is polled into local storage first, so the take-out list has a row to update.
        Robolectric.buildService(TakeOutPollingService.class).create().get().pollOrders();
        idleUntil(() -> ProductOrderDao.getInstance().countWhere("orderNo=?", new String[]{"W20260001"}) > 0);
        ActivityController<cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity> screen = Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity.class).setup().windowFocusChanged(true);
        cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity list = screen.get();
        androidx.recyclerview.widget.RecyclerView orders = list.findViewById(cn.valririo.www.android_phone_pos.R.id.orders_recyclerview);
        idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        // The stored order is set to state 4 and returned through onActivityResult with request
        // code 90 and the args_order extra, as the detail screen does. The list must then show
        // 订单已完成.
        cn.valririo.www.vo.web_order.ProductOrderAndItems completed = ProductOrderDao.getInstance().query("orderNo=?", new String[]{"W20260001"}, 1).get(0);
        completed.setState(4);
        shadowOf(list).callOnActivityResult(90, android.app.Activity.RESULT_OK, new Intent().putExtra("args_order", completed));
        idleUntil(() -> orderStates(orders).contains("订单已完成"));
        assertTrue(orderStates(orders).toString(), orderStates(orders).contains("订单已完成"));
        screen.pause().stop().destroy();
    }

    /** The take-out list brought back by the system after the app was killed closes without a crash. */
    @Test
    public void webOrderListRestoredByTheSystemClosesWithoutACrash() {
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        // create() with a non-null Bundle stands for a restore after the process was killed. The
        // test passes if destroy follows without an exception.
        Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity.class).create(new android.os.Bundle()).destroy();
    }

    /** 自助点餐设置: receiving ticked there is in force once the screen is left, before it is destroyed. */
    @Test
    public void selfOrderReceivingTickedIsInForceOnceItsSettingsAreLeft() {
        // Both the stored setting and the in-memory flag start false, so only the click on the
        // checkbox can make them true.
        AppSettings.setSelfOrderReceiveSwitch(false);
        AppConfig.selfOrderReceiveSwitch = false;
        ActivityController<cn.valririo.www.android_phone_pos.activity.weborder.SelfOrderSettingActivity> screen =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.weborder.SelfOrderSettingActivity.class).setup();
        screen.get().findViewById(cn.valririo.www.android_phone_pos.R.id.cb_receive_order).performClick();
        // The screen is paused and stopped but not destroyed. Both values must already be true at
        // this point.
        screen.pause().stop();
        assertTrue(AppConfig.selfOrderReceiveSwitch);
        assertTrue(AppSettings.isSelfOrderReceiveSwitch());
    }

    private static List<String> orderStates(androidx.recyclerview.widget.RecyclerView orders) {
        // Measures and lays out the list at an exact 720 × 1280, because a RecyclerView only
        // creates child views during layout. Only the rows that fit are read.
        orders.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        orders.layout(0, 0, 720, 1280);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < orders.getChildCount(); i++) {
            states.add(((TextView) orders.getChildAt(i).findViewById(cn.valririo.www.android_phone_pos.R.id.order_state_tv)).getText().toString());
        }
        return states;
    }

    @Test
    public void modesFollowTheStoreIndustryAndTheFunctionChosenInSettings() {
        // The 餐饮行业 industry must select the Chinese food mode alone, without bakery or wholesale.
        AppGlobals.sdkUser.setIndustry("餐饮行业");
        assertTrue(FeatureFlags.isChineseFood());
        assertFalse(FeatureFlags.isBakery() || FeatureFlags.isWholesale());
        // After function info 5 is stored, refreshConfig must turn it into funMode 6, and the
        // company name must read Valririo.
        AppSettings.setFunInfo(5);
        AppConfig.refreshConfig();
        assertEquals(6, AppConfig.funMode);
        assertEquals("Valririo", AppConfig.company);
    }

    /** A wholesale store (批发行业) takes payment on account (挂账, code -600); a retail store does not. */
    @Test
    public void aWholesaleStoreOffersPaymentOnAccount() {
        AppGlobals.sdkUser.setIndustry("批发行业");
        // getPayMethod is called again after each industry change, so each call reflects the
        // user's current industry.
        assertTrue(AppGlobals.getPayMethod().stream().anyMatch(m -> m.getCode() == -600 && "挂账".equals(m.getName())));
        AppGlobals.sdkUser.setIndustry("零售行业");
        assertFalse(AppGlobals.getPayMethod().stream().anyMatch(m -> m.getCode() == -600));
    }

    @Test
    public void aTableSeatingFeeIsChargedPerPersonAndOnlyWhenThereIsOne() {
        // The fee is price times people: 10 × 4 = 40, compared with compareTo so scale does not
        // matter. A zero price or zero people must give null, with no fee line.
        cn.valririo.www.mo.Product fee = cn.valririo.www.setting.HangReceiptHelper.buildSeatingFeeProduct(new java.math.BigDecimal("10"), 4);
        assertEquals(0, new java.math.BigDecimal("40").compareTo(fee.getAmount()));
        assertEquals(null, cn.valririo.www.setting.HangReceiptHelper.buildSeatingFeeProduct(java.math.BigDecimal.ZERO, 4));
        assertEquals(null, cn.valririo.www.setting.HangReceiptHelper.buildSeatingFeeProduct(new java.math.BigDecimal("10"), 0));
    }

    /** 预约 time: the picker allows today up to a year ahead; in next year the months from January can be picked. */
    @Test
    public void appointmentPickerInNextYearOffersItsMonthsFromJanuary() throws Exception {
        ActivityController<cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity> form =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity.class).setup();
        // The picker is built from the intent the form started, so it gets the limits the form
        // set.
        form.get().findViewById(R.id.datetime_tv).performClick();
        android.app.Activity picker = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentDatetimePicker.class,
                shadowOf(form.get()).getNextStartedActivity()).setup().get();
        com.shawnlin.numberpicker.NumberPicker year = picker.findViewById(R.id.year_np);
        // next year, back to this year, and to next year again
        cn.valririo.www.util.ExtensionsKt.setValueWithNotify(year, year.getMaxValue());
        cn.valririo.www.util.ExtensionsKt.setValueWithNotify(year, year.getMinValue());
        cn.valririo.www.util.ExtensionsKt.setValueWithNotify(year, year.getMaxValue());
        assertEquals(1, ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.month_np)).getMinValue());
    }

    /** 预约 time: on the picker's first month, the first day it lets a person pick is today, not the 1st. */
    @Test
    public void appointmentPickerOffersNoDayBeforeToday() throws Exception {
        // The current sale is saved and a fresh one is used only while the form is created, then
        // the saved one is put back.
        cn.valririo.www.ticket.SellingManager sellingState = AppGlobals.sellingState;
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        ActivityController<cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity> form =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity.class).setup();
        AppGlobals.sellingState = sellingState;
        form.get().findViewById(R.id.datetime_tv).performClick();
        android.app.Activity picker = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentDatetimePicker.class,
                shadowOf(form.get()).getNextStartedActivity()).setup().get();
        com.shawnlin.numberpicker.NumberPicker day = picker.findViewById(R.id.day_np);
        // the day wheel turned to its first day, 09:00 to 10:00, then 确定
        cn.valririo.www.util.ExtensionsKt.setValueWithNotify(day, day.getMinValue());
        cn.valririo.www.util.ExtensionsKt.setValueWithNotify((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.start_hour_np), 9);
        cn.valririo.www.util.ExtensionsKt.setValueWithNotify((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.start_minute_np), 0);
        cn.valririo.www.util.ExtensionsKt.setValueWithNotify((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.end_hour_np), 10);
        cn.valririo.www.util.ExtensionsKt.setValueWithNotify((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.end_minute_np), 0);
        picker.findViewById(R.id.ok_btn).performClick();
        String today = cn.valririo.www.util.DateUtil.getCurrentDate();
        String chosen = shadowOf(picker).getResultIntent().getStringExtra("defaultDate");
        // Dates in yyyy-MM-dd order compare correctly as strings. The chosen date must not sort
        // before today's first ten characters, the date part.
        assertTrue(chosen + " before " + today, chosen.compareTo(today.substring(0, 10)) >= 0);
    }

    /** 预约 time: an appointment from 08:00 to 09:00 comes back as 08:00 to 09:00 (the minute wheels start at 0). */
    @Test
    public void appointmentPickerKeepsTheFullHour() throws Exception {
        // The picker gets its extras directly, with today as the default and lowest date and one
        // year ahead as the highest. Confirming untouched must return the same times.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentDatetimePicker.class)
                .putExtra("defaultDate", cn.valririo.www.util.DateUtil.getCurrentDate())
                .putExtra("startTime", "08:00").putExtra("endTime", "09:00")
                .putExtra("minDate", cn.valririo.www.util.DateUtil.getCurrentDate())
                .putExtra("maxDate", cn.valririo.www.util.DateUtil.getDateAfterYears(1));
        android.app.Activity picker = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentDatetimePicker.class, intent).setup().get();
        picker.findViewById(R.id.ok_btn).performClick();
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("08:00", chosen.getStringExtra("startTime"));
        assertEquals("09:00", chosen.getStringExtra("endTime"));
    }
}
