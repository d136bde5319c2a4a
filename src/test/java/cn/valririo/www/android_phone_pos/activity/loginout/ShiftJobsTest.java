/*
 * Runs the shift and store screens under Robolectric against the server the base case provides.
 * Each test builds its screen directly, taps its views, and checks what the server kept, what the
 * app's globals hold, or what the screen shows. Before each test, setUp signs the store in, resets
 * the hang receipts and installs cashier 201 with one auth. await, shown and texts are the waiting
 * and reading helpers. restart, leave, open, ticked, text and pick serve the tests that check a
 * setting outlives a new start: they reset AppConfig and run the Application's onCreate again.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyActivity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyDateTimePicker;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.product.CashIncomeExpenseActivity;
import cn.valririo.www.android_phone_pos.activity.setting.AboutActivity;
import cn.valririo.www.android_phone_pos.activity.setting.AccountActivity;
import cn.valririo.www.android_phone_pos.activity.setting.GeneralActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.HandoverDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ServerStandInCase;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.upload.DataReloader;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkTicketPayment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.CloudServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The shift and store jobs on their screens against the server stand-in: handover, daily
 * statement, cash in/out and a general setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class ShiftJobsTest extends ServerStandInCase {

    @Before
    public void setUp() throws Exception {
        ValririoDatabase.upgradeSchema();
        // A fresh list for each test, since the hang-order tests add a parked order to it at index
        // 0.
        AppGlobals.hangReceipts = new ArrayList<>();
        signIn("shop001", "pass001");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        cashier.setName("店长");
        cashier.setJobNumber("1001");
        SdkAuth handoverScreen = new SdkAuth();
        handoverScreen.setUid(1369619075620681065L);
        // The cashier's single auth. The logout test swaps in one with another uid before opening
        // the account screen.
        cashier.setSdkCashierAuths(Collections.singletonList(new SdkCashierAuth(1, null, handoverScreen, 1, null, null)));
        AppGlobals.cashierData = new CashierData(cashier);
        // A login time is set so a shift has a start. A completed handover clears it to an empty
        // string, as the first test asserts.
        AppGlobals.cashierData.setLoginDatetime("2026-12-16 08:00:00");
    }

    private ApiRespondData reply(String tag) {
        // Scans the answers the base case collects and returns the first with this tag. It returns
        // null until that request's answer has arrived, which await polls for.
        for (ApiRespondData data : replies) {
            if (tag.equals(data.getTag())) {
                return data;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 300 rounds moves the looper's clock 100 ms and sleeps 20 ms of real time
        // for other threads. The final assertion fails the test when the condition is still false
        // after about 30 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the screen as laid out on a tall phone. */
    private static String shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 2560 px tall, so a long screen lays out its lower rows too and list rows below the fold
        // are present.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        return texts(root);
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            // Each TextView's text is followed by '|', depth first, so a label and its value can
            // be matched as neighbours, for example 小票数|2|.
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static SdkTicketPayment cash(String amount) {
        SdkTicketPayment payment = new SdkTicketPayment();
        // Code 1 named 现金 is the cash method, as in the checkout tests.
        payment.setPayMethodCode(1);
        payment.setPayMethod("现金");
        payment.setAmount(new BigDecimal(amount));
        return payment;
    }

    @Test
    public void handoverShowsTheShiftsSalesAndUploadsIt() throws Exception {
        // Two cash receipts, 12.50 and 7.50, make the shift's 2 tickets and 20 in takings.
        AppGlobals.cashierData.saveReceiptData(false, false, new BigDecimal("12.50"), Collections.singletonList(cash("12.50")), null, null, null, null, 1, null);
        AppGlobals.cashierData.saveReceiptData(false, false, new BigDecimal("7.50"), Collections.singletonList(cash("7.50")), null, null, null, null, 2, null);
        Activity handover = Robolectric.buildActivity(HandoverActivity.class).setup().get();
        String shown = shown(handover);
        assertTrue(shown, shown.contains("小票数|2|"));
        // 12.50 + 7.50 shows as 20, without trailing zeros.
        assertTrue(shown, shown.contains("商品实收|20|"));

        // Confirming hands the shift over. The screen finishes once that is done, and the handover
        // must be on the server, under cashier 201, with the login time cleared.
        handover.findViewById(R.id.ok_btn).performClick();
        await(handover::isFinishing);
        JsonArray handovers = server.getHandovers();
        assertEquals(1, handovers.size());
        assertEquals("201", handovers.get(0).getAsJsonObject().get("cashierUid").getAsString());
        assertEquals("", AppGlobals.cashierData.getLoginDatetime());
    }

    @Test
    public void logoutGoesOnToConfirmWhileTheCashierIsSignedInOnline() {
        // A shift row is opened locally and saved as the cashier's current data before the account
        // screen is built.
        long shift = HandoverDao.getInstance().insertHandover(0, "2026-12-16 08:00:00");
        CashierData.saveCashierData(shift, 1);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No toast may have shown; if one did, its text becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast() + "", ShadowToast.getTextOfLatestToast() == null);
        // The tap leads on to the confirmation fragment rather than being refused.
        assertFalse(account.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    @Config(application = cn.valririo.www.android_phone_pos.app.ValririoApp.class)
    public void logoutUploadsTheHandoverAndClearsTheStoreAccount() throws Exception {
        // The store account is saved first, so the logout has one to clear.
        cn.valririo.www.setting.AppSettings.saveAccount(AppGlobals.valririoAccount);
        long shift = HandoverDao.getInstance().insertHandover(0, "2026-12-16 08:00:00");
        CashierData.saveCashierData(shift, 1);
        SdkAuth logout = new SdkAuth();
        logout.setUid(1369619075620445801L);
        AppGlobals.cashierData.getLoginCashier().setSdkCashierAuths(Collections.singletonList(new SdkCashierAuth(1, null, logout, 1, null, null)));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Reset so that this tap is not dropped as following an earlier one too closely.
        cn.valririo.www.util.ClickGuard.reset();
        account.findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms logout in the dialog the tap opened.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        await(account::isFinishing);
        // The account screen hands back result code 1 after logging out, once the handover has
        // reached the server.
        assertEquals(1, shadowOf(account).getResultCode());
        assertEquals(1, server.getHandovers().size());
        assertFalse(cn.valririo.www.setting.AppSettings.loadValririoAccount().isCorrect());
        // the next store login empties every table first: they are there again, empty
        ValririoDatabase.deleteAllTableData();
        // the main screen closes the app's screens and starts that login in the same process
        ManagerApp.getInstance().exit();
        // Exiting the app's screens alone does not kill the process.
        assertFalse(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Back on that store login ends the app: its screen closes and the process ends
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void handoverIgnoresTheLoadingAnswersOfOtherScreens() {
        HandoverActivity handover = Robolectric.buildActivity(HandoverActivity.class).setup().get();
        cn.valririo.www.otto.LoadingEvent answer = new cn.valririo.www.otto.LoadingEvent();
        // A success answer tagged for the daily statement is posted on the bus the handover
        // listens on. It must not be taken for the handover's own answer: the screen stays open
        // and the cashier is still signed in.
        answer.setTag("DailyStatementActivity-addSummaries");
        answer.setCallBackCode(cn.valririo.www.otto.LoadingEvent.CALL_BACK_SUCCESS);
        BusProvider.getInstance().post(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handover.isFinishing());
        assertEquals("店长", AppGlobals.cashierData.getLoginCashier().getName());
    }

    @Test
    public void offlineHandoverIsUploadedOnceTheNetworkIsBack() throws Exception {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) ManagerApp.getInstance().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later, then removed, so the handover
        // is done without reaching the server.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        org.robolectric.android.controller.ActivityController<HandoverActivity> screen = Robolectric.buildActivity(HandoverActivity.class).setup();
        screen.get().findViewById(R.id.ok_btn).performClick();
        await(screen.get()::isFinishing);
        screen.pause().stop().destroy();
        // Nothing reached the server while offline.
        assertEquals(0, server.getHandovers().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The upload runs twice, each time on its own thread, and each run is waited for with
        // await. Still only one handover is on the server, so the second run adds no copy.
        for (int i = 0; i < 2; i++) {
            Thread upload = new Thread(DataReloader::uploadHandovers);
            upload.start();
            await(() -> !upload.isAlive());
        }
        assertEquals(1, server.getHandovers().size());
        // The uploaded handover carries the shift start that setUp gave the cashier.
        assertEquals("2026-12-16 08:00:00", server.getHandovers().get(0).getAsJsonObject().get("startDatetime").getAsString());
    }

    @Test
    public void leavingTheSettingsKeepsTheShiftsTotals() throws Exception {
        cn.valririo.www.setting.AppSettings.saveAccount(AppGlobals.valririoAccount);
        AppGlobals.cashierData.saveReceiptData(false, false, new BigDecimal("12.50"), Collections.singletonList(cash("12.50")), null, null, null, null, 1, null);
        Activity settings = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.setting.SettingActivity.class).setup().get();
        settings.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        await(settings::isFinishing);
        // compareTo, so 12.50 matches whatever scale the sale amount keeps.
        assertEquals(0, new BigDecimal("12.50").compareTo(AppGlobals.cashierData.getSaleAmount()));
    }

    @Test
    public void dailyStatementShowsTheStoresTicketsAndCommitsThem() throws Exception {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("uid", 88);
        // Stamped with the current time, so the ticket falls inside the period the screen opens
        // on.
        ticket.addProperty("datetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        ticket.addProperty("totalAmount", 20);
        ticket.add("sdkTicketpayments", JsonUtil.getGson().toJsonTree(Collections.singletonList(cash("20"))));
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("tickets", Collections.singletonList(ticket));
        // Added through the app's request queue. reply then waits for its answer under the tag
        // ticket before the screen is built.
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.ticketAddUrl, params, null, "ticket"));
        await(() -> reply("ticket") != null);

        DailyStatementActivity daily = Robolectric.buildActivity(DailyStatementActivity.class).setup().windowFocusChanged(true).get();
        // The screen loads the ticket after opening, so the test waits until its 20 shows before
        // committing.
        await(() -> shown(daily).contains("¥20"));
        daily.findViewById(R.id.daily_statement_commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The summary the server kept under this path is the committed statement, sent with
        // cashier 201 and the ticket's 20.
        await(() -> server.getKept("auth/mobile/shop/dailycashiersummaries/add").size() == 1);
        JsonObject sent = server.getKept("auth/mobile/shop/dailycashiersummaries/add").get(0).getAsJsonObject().getAsJsonObject("data");
        assertEquals(201, sent.get("cashierUid").getAsInt());
        assertEquals(0, new BigDecimal("20").compareTo(sent.get("totalAmount").getAsBigDecimal()));
    }

    @Test
    public void storeDailyCountsTheSoldItemsLessTheReturnedOnes() throws Exception {
        List<JsonObject> tickets = new ArrayList<>();
        // Index 0 is a sale of 3 items for 6. Index 1 is a return, refund 1, of 1 item for -2.
        for (int refund = 0; refund < 2; refund++) {
            JsonObject item = new JsonObject();
            item.addProperty("quantity", refund == 0 ? 3 : 1);
            JsonObject ticket = new JsonObject();
            ticket.addProperty("uid", 90 + refund);
            ticket.addProperty("refund", refund);
            ticket.addProperty("datetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            ticket.addProperty("totalAmount", refund == 0 ? 6 : -2);
            ticket.add("ticketItems", JsonUtil.getGson().toJsonTree(Collections.singletonList(item)));
            tickets.add(ticket);
        }
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("tickets", tickets);
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.ticketAddUrl, params, null, "ticket"));
        await(() -> reply("ticket") != null);

        StoreDailyActivity daily = Robolectric.buildActivity(StoreDailyActivity.class).setup().windowFocusChanged(true).get();
        // Net takings 6 - 2 = 4 must show.
        await(() -> shown(daily).contains("¥4"));
        // The sold count net of returns, 3 - 1 = 2 件, shows, and so does the 1 件 returned.
        assertTrue(shown(daily), shown(daily).contains("|2 件|") && shown(daily).contains("|1 件|"));
    }

    /** 日期 › 今天 in the store daily's picker: the day is asked for from 00:00:00 to 23:59:59 and its sale shows. */
    @Test
    public void storeDailyShowsTheDayChosenInItsPicker() throws Exception {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("uid", 95);
        ticket.addProperty("datetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        ticket.addProperty("totalAmount", 6);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("tickets", Collections.singletonList(ticket));
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.ticketAddUrl, params, null, "ticket"));
        await(() -> reply("ticket") != null);

        StoreDailyActivity daily = Robolectric.buildActivity(StoreDailyActivity.class).setup().get();
        daily.findViewById(R.id.datetime_ll).performClick();
        // The picker is built from the intent the store daily started, so it reads that screen's
        // extras as it would on a device.
        Activity picker = Robolectric.buildActivity(StoreDailyDateTimePicker.class, shadowOf(daily).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.today_tv).performClick();
        picker.findViewById(R.id.ok_btn).performClick();
        shadowOf(daily).callOnActivityResult(327, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> shown(daily).contains("¥6"));
    }

    /** 日期 › 昨天 in the store daily's picker picks the day before today, also on the first of a month. */
    @Test
    public void storeDailyPickerYesterdayIsTheDayBeforeToday() {
        StoreDailyActivity daily = Robolectric.buildActivity(StoreDailyActivity.class).setup().get();
        daily.findViewById(R.id.datetime_ll).performClick();
        Activity picker = Robolectric.buildActivity(StoreDailyDateTimePicker.class, shadowOf(daily).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.yesterday_tv).performClick();
        picker.findViewById(R.id.ok_btn).performClick();
        // The expected day comes from Calendar, which rolls month and year over. On the first of a
        // month it gives the last day of the month before.
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // equals, so the extra must be exactly the date, with no time part.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()),
                shadowOf(picker).getResultIntent().getStringExtra("defaultStartDatetime"));
    }

    /** A day whose only ticket is a return: the store daily lists the day, its average price left empty. */
    @Test
    public void storeDailyOfADayWithOnlyAReturnListsTheDay() throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("quantity", 1);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("uid", 96);
        ticket.addProperty("refund", 1);
        ticket.addProperty("datetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        ticket.addProperty("totalAmount", -2);
        ticket.add("ticketItems", JsonUtil.getGson().toJsonTree(Collections.singletonList(item)));
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("tickets", Collections.singletonList(ticket));
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.ticketAddUrl, params, null, "ticket"));
        await(() -> reply("ticket") != null);

        StoreDailyActivity daily = Robolectric.buildActivity(StoreDailyActivity.class).setup().windowFocusChanged(true).get();
        await(() -> shown(daily).contains("¥-2"));
        // An empty text follows the average price label: with no sale, the average is left empty.
        assertTrue(shown(daily), shown(daily).contains(daily.getString(R.string.average_price) + "||"));
    }

    /** 台湾发票 with upload ticked and the fields left empty: save keeps the screen open and upload off. */
    @Test
    public void taiwanInvoiceUploadStaysOffWhileItsFieldsAreEmpty() {
        Activity invoice = open(cn.valririo.www.android_phone_pos.activity.setting.TwInvoiceSettingActivity.class);
        ((android.widget.CheckBox) invoice.findViewById(R.id.allowInvoiceCb)).setChecked(true);
        // Saving with upload ticked and nothing filled in must neither close the screen nor store
        // upload as on.
        invoice.findViewById(R.id.saveLl).performClick();
        assertFalse(invoice.isFinishing());
        assertFalse(cn.valririo.www.setting.AppSettings.isUploadTaiwanInvoice());
    }

    @Test
    public void dailyStatementsHandoverButtonReturnsToTheHandoverWhichHandsOver() throws Exception {
        org.robolectric.android.controller.ActivityController<HandoverActivity> screen = Robolectric.buildActivity(HandoverActivity.class).setup();
        HandoverActivity handover = screen.get();
        // right_iv opens the daily statement. Its started intent is used to build that screen, so
        // it carries the handover's extras.
        handover.findViewById(R.id.right_iv).performClick();
        android.content.Intent opened = shadowOf(handover).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<DailyStatementActivity> dailyScreen = Robolectric.buildActivity(DailyStatementActivity.class, opened).setup().windowFocusChanged(true);
        DailyStatementActivity daily = dailyScreen.get();
        await(() -> shown(daily).contains("营业额"));
        daily.findViewById(R.id.daily_statement_commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Waits for the dialog saying the statement was committed. Its cancel closes the daily
        // statement.
        await(() -> texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("日结已提交"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(daily.isFinishing());
        dailyScreen.pause().stop().destroy();
        // The daily statement's result reaches the handover, which must stay open until its own ok
        // is tapped. Exactly one handover then reaches the server.
        shadowOf(handover).receiveResult(opened, shadowOf(daily).getResultCode(), null);
        assertFalse(handover.isFinishing());
        handover.findViewById(R.id.ok_btn).performClick();
        await(handover::isFinishing);
        screen.pause().stop().destroy();
        assertEquals(1, server.getHandovers().size());
    }

    @Test
    public void dailyStatementRangePickerOpensWithoutAMinimumDate() {
        assertDatePickerKeepsItsMinimum(DailyStatementActivity.class, DailyStatementDateTimePicker.class);
    }

    @Test
    public void storeDailyRangePickerOpensWithoutAMinimumDate() {
        assertDatePickerKeepsItsMinimum(StoreDailyActivity.class, StoreDailyDateTimePicker.class);
    }

    /** The screen's date row opens its picker with no minDate; the picker keeps its 2010 minimum. */
    private static void assertDatePickerKeepsItsMinimum(Class<? extends Activity> screen, Class<? extends Activity> pickerClass) {
        // Each picker is built from the intent its screen started, so the check covers the extras
        // that screen sends.
        Activity opener = Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
        opener.findViewById(R.id.datetime_ll).performClick();
        Activity picker = Robolectric.buildActivity(pickerClass, shadowOf(opener).getNextStartedActivity()).setup().get();
        assertEquals(2010, ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.start_year_np)).getMinValue());
    }

    @Test
    public void cashIncomeOfTenIsRecordedOnTheServerAndInTheShift() throws Exception {
        CashIncomeExpenseActivity cash = Robolectric.buildActivity(CashIncomeExpenseActivity.class).setup().get();
        cash.findViewById(R.id.income_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The keypad's digits arrive as InputEvents posted on the bus: 1 then 0 make 10.
        for (String key : new String[]{"1", "0"}) {
            InputEvent event = new InputEvent();
            event.setType(4);
            event.setData(key);
            BusProvider.getInstance().post(event);
        }
        cash.findViewById(R.id.commit_btn).performClick();
        await(() -> server.getKept("pos/v1/incomeExpenses/addRecord").size() == 1);
        assertEquals(0, BigDecimal.TEN.compareTo(server.getKept("pos/v1/incomeExpenses/addRecord").get(0).getAsJsonObject().get("amount").getAsBigDecimal()));
        // The shift's income and expense total is waited for rather than read at once.
        await(() -> BigDecimal.TEN.compareTo(AppGlobals.cashierData.getIncomeExpenseAmount()) == 0);
    }

    @Test
    public void functionChosenInTheSettingsIsKeptOnTheNextStart() {
        Activity functions = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.setting.FunListActivity.class).setup().get();
        android.widget.ListView items = functions.findViewById(R.id.fun_ls);
        // Position 3, the fourth row, sets funMode to 4. It must still be 4 after AppConfig is
        // reset and the Application's onCreate runs again.
        items.performItemClick(null, 3, 3);
        assertEquals(4, AppConfig.funMode);
        // the next start of the process: every value back to its start, then the Application's onCreate
        AppConfig.resetConfig();
        ManagerApp.getInstance().onCreate();
        assertEquals(4, AppConfig.funMode);
    }

    @Test
    public void clientFunctionRefusedOnAMobileNetworkIsNotKeptOnTheNextStart() {
        Activity functions = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.setting.FunListActivity.class).setup().get();
        android.widget.ListView items = functions.findViewById(R.id.fun_ls);
        // the device is on a mobile network: the client function (1) is refused
        items.performItemClick(null, 1, 1);
        assertEquals("该模式不支持移动网络，请切换到WiFi网络", ShadowToast.getTextOfLatestToast());
        AppConfig.resetConfig();
        ManagerApp.getInstance().onCreate();
        // funMode is 0 after the new start, so the refused choice was never saved.
        assertEquals(0, AppConfig.funMode);
    }

    @Test
    public void clientCheckoutTickedIsKeptOnTheNextStartAndTheHangOrderOffersCheckout() {
        // Function 1 with a server address, applied to AppConfig before the function screen opens.
        cn.valririo.www.setting.AppSettings.setFunInfo(1);
        cn.valririo.www.setting.AppSettings.setServerIpInfo("127.0.0.1");
        AppConfig.refreshConfig();
        Activity fun = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.setting.FunActivity.class).setup().get();
        ((android.widget.CheckBox) fun.findViewById(R.id.checkout_cb)).setChecked(true);
        // Back saves the ticked box, and a second screen after the new start must show it ticked.
        fun.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        AppConfig.resetConfig();
        ManagerApp.getInstance().onCreate();
        Activity again = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.setting.FunActivity.class).setup().get();
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.checkout_cb)).isChecked());

        // A fresh selling state and one parked order, mark 8, at index 0 of the global list, since
        // the detail screen is given that index.
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        cn.valririo.www.mo.HangReceipt parked = new cn.valririo.www.mo.HangReceipt(1, "2026-12-16 09:00:00", "", new ArrayList<>(), null, null);
        parked.setMarkNO("8");
        AppGlobals.hangReceipts.add(parked);
        android.content.Intent open = new android.content.Intent(ManagerApp.getInstance(), cn.valririo.www.android_phone_pos.activity.hang.HangOrderDetailActivity.class);
        open.putExtra("hangTable", parked);
        open.putExtra("hangReceiptIndex", 0);
        Activity detail = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.hang.HangOrderDetailActivity.class, open).setup().get();
        // With client checkout saved, the parked order's checkout button is enabled.
        assertTrue(detail.findViewById(R.id.checkout_btn).isEnabled());
    }

    @Test
    public void checkoutOfAHangOrderWithoutAFlagAsksForAnAuthorisation() {
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        cn.valririo.www.mo.HangReceipt parked = new cn.valririo.www.mo.HangReceipt(1, "2026-12-16 09:00:00", "", new ArrayList<>(), null, null);
        parked.setMarkNO("8");
        AppGlobals.hangReceipts.add(parked);
        android.content.Intent open = new android.content.Intent(ManagerApp.getInstance(), cn.valririo.www.android_phone_pos.activity.hang.HangOrderDetailActivity.class);
        open.putExtra("hangTable", parked);
        open.putExtra("hangReceiptIndex", 0);
        cn.valririo.www.android_phone_pos.activity.hang.HangOrderDetailActivity detail = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.hang.HangOrderDetailActivity.class, open).setup().get();
        // Here no client checkout is set, and the tap opens an authorisation dialog fragment
        // instead.
        detail.findViewById(R.id.checkout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment));
    }

    @Test
    public void aHangItemWithoutAFlagLeftAsItWasClosesItsDialogWithoutAChange() {
        cn.valririo.www.vo.SdkProduct tea = new cn.valririo.www.vo.SdkProduct();
        tea.setName("茶");
        tea.setSellPrice(BigDecimal.TEN);
        // One tea, quantity 1, with sell price and amount 10.
        cn.valririo.www.mo.Product item = new cn.valririo.www.mo.Product(tea, BigDecimal.ONE);
        item.setAmount(BigDecimal.TEN);
        cn.valririo.www.mo.HangReceipt parked = new cn.valririo.www.mo.HangReceipt(1, "2026-12-16 09:00:00", "", new ArrayList<>(Collections.singletonList(item)), null, null);
        android.content.Intent open = new android.content.Intent(ManagerApp.getInstance(), cn.valririo.www.android_phone_pos.activity.hang.PopHangProductOperateActivity.class);
        open.putExtra("selectReceipt", parked);
        open.putExtra("product", item);
        cn.valririo.www.android_phone_pos.activity.hang.PopHangProductOperateActivity dialog = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.hang.PopHangProductOperateActivity.class, open).setup().get();
        // Reset, so the keypad's confirm is not dropped as following an earlier tap.
        cn.valririo.www.util.ClickGuard.reset();
        ((cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment) dialog.getSupportFragmentManager().findFragmentById(R.id.keyboard_fl)).clickOk();
        // Confirming the keypad with nothing changed finishes the dialog with RESULT_CANCELED,
        // which hands no change back.
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }

    @Test
    public void payVoiceSwitchIsKeptAfterLeavingGeneralSettings() {
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        android.widget.CheckBox payVoice = general.findViewById(R.id.pay_voice_cb);
        // The switch is flipped from whatever it starts at, so the test holds either way.
        boolean changed = !payVoice.isChecked();
        payVoice.setChecked(changed);
        // Back saves it. A second screen and AppConfig.payVoiceEnabled must both show the flipped
        // value.
        general.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        GeneralActivity again = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        assertEquals(changed, ((android.widget.CheckBox) again.findViewById(R.id.pay_voice_cb)).isChecked());
        assertEquals(changed, AppConfig.payVoiceEnabled);
    }

    /** A second start of the app: every value back to its start, then the Application's start. */
    private static void restart() {
        // Used by the tests that check a setting outlives a new start. A value only held in
        // AppConfig and not saved comes back at its start value.
        AppConfig.resetConfig();
        ManagerApp.getInstance().onCreate();
    }

    private static void leave(Activity screen) {
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static boolean ticked(Activity screen, int box) {
        return ((android.widget.CheckBox) screen.findViewById(box)).isChecked();
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** The choice a picker screen started by the given screen hands back to it. */
    private static void pick(Activity screen, Class<? extends Activity> picker, int list, int position) {
        android.content.Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(picker, opened).setup().get();
        android.widget.ListView items = chooser.findViewById(list);
        // performItemClick is given the row view built from the adapter at that position. The
        // chooser's result is then handed back under the same intent, as Android would.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(screen).receiveResult(opened, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void checkoutSettingsFeedbackCodeAndBalanceWarningAreKeptOnTheNextStart() {
        Activity settings = open(cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutSettingActivity.class);
        // performClick toggles the QR box from its default, while the balance warning is set off
        // directly. After the new start, both must read as left.
        settings.findViewById(R.id.print_receipt_qrcode_cb).performClick();
        ((android.widget.CheckBox) settings.findViewById(R.id.customer_balance_not_enough_warning_cb)).setChecked(false);
        leave(settings);
        restart();
        Activity again = open(cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutSettingActivity.class);
        assertTrue(ticked(again, R.id.print_receipt_qrcode_cb));
        assertFalse(ticked(again, R.id.customer_balance_not_enough_warning_cb));
    }

    @Test
    public void kioskCallNumberSwitchIsKeptOnTheNextStart() {
        cn.valririo.www.setting.AppSettings.setFunInfo(3);
        AppConfig.refreshConfig();
        Activity fun = open(cn.valririo.www.android_phone_pos.activity.setting.FunActivity.class);
        // In function 3 the box starts ticked, and one tap turns it off.
        assertTrue(ticked(fun, R.id.hys_no_dwdh_cb));
        fun.findViewById(R.id.hys_no_dwdh_cb).performClick();
        leave(fun);
        restart();
        assertFalse(ticked(open(cn.valririo.www.android_phone_pos.activity.setting.FunActivity.class), R.id.hys_no_dwdh_cb));
    }

    @Test
    public void scaleUnitChosenIsKeptOnTheNextStart() {
        // The scale unit option is only offered with this feature flag on.
        cn.valririo.www.util.FeatureFlags.set("supportsScaleUnitExchange", true);
        Activity scale = open(cn.valririo.www.android_phone_pos.activity.setting.ScaleSettingActivity.class);
        scale.findViewById(R.id.scale_unit_exchange_cb).performClick();
        scale.findViewById(R.id.scale_unit_ll).performClick();
        // Position 2 of the value list gives 斤, which the screen must show again after the new
        // start.
        pick(scale, cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity.class, R.id.list, 2);
        leave(scale);
        restart();
        assertEquals("斤", text(open(cn.valririo.www.android_phone_pos.activity.setting.ScaleSettingActivity.class), R.id.scale_unit_tv));
    }

    @Test
    public void labelTailTypedIsKeptOnTheNextStart() {
        Activity setting = open(cn.valririo.www.android_phone_pos.activity.product.PopProductLabelSettingActivity.class);
        setting.findViewById(R.id.tail_ll).performClick();
        // The same pattern as pick, except that the tail is typed into the input screen and
        // committed before its result is handed back.
        android.content.Intent opened = shadowOf(setting).getNextStartedActivityForResult().intent;
        Activity input = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.product.PopLabelTailInputActivity.class, opened).setup().get();
        ((android.widget.EditText) input.findViewById(R.id.input_et)).setText("请冷藏");
        input.findViewById(R.id.commit_tv).performClick();
        shadowOf(setting).receiveResult(opened, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        restart();
        assertEquals("请冷藏", text(open(cn.valririo.www.android_phone_pos.activity.product.PopProductLabelSettingActivity.class), R.id.tail_tv));
    }

    @Test
    public void receiptLabelTemplateChosenIsKeptOnTheNextStart() throws Exception {
        sync();
        cn.valririo.www.setting.AppSettings.saveAccount(AppGlobals.valririoAccount);
        Activity printer = open(cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterActivity.class);
        printer.findViewById(R.id.template_ll).performClick();
        // Picks the first template listed. Its name must show again after the new start.
        pick(printer, cn.valririo.www.android_phone_pos.activity.setting.ReceiptLabelTemplateActivity.class, R.id.list, 0);
        restart();
        assertEquals("小票标签-40*30mm", text(open(cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterActivity.class), R.id.template_tv));
    }

    @Test
    public void flowOutModeChosenIsKeptOnTheNextStart() {
        Activity scan = open(cn.valririo.www.android_phone_pos.activity.product.FlowTransferScanSearchActivity.class);
        scan.findViewById(R.id.right_iv).performClick();
        // The mode is chosen in the popup that the right icon opens. After the new start, the icon
        // must not be activated.
        shadowOf(ManagerApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.auto_add_tv).performClick();
        restart();
        assertFalse(open(cn.valririo.www.android_phone_pos.activity.product.FlowTransferScanSearchActivity.class).findViewById(R.id.right_iv).isActivated());
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdateDialogAndLaterClosesIt() throws Exception {
        // The server's seed data is reached by reflection so it offers version 9.0.0.0.
        java.lang.reflect.Field seed = CloudServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((JsonObject) seed.get(server)).getAsJsonObject("version").addProperty("number", "9.0.0.0");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.version_ll).performClick();
        // The dialog shows only after the version check is answered, so it is waited for.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("立即更新", ((TextView) update.findViewById(R.id.btn_ok)).getText().toString());
        assertEquals("稍后更新", ((TextView) update.findViewById(R.id.btn_cancel)).getText().toString());
        update.findViewById(R.id.btn_cancel).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void aDownloadedUpdateReachesTheInstallerThroughTheFileProvider() throws Exception {
        java.lang.reflect.Field seed = CloudServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject version = ((JsonObject) seed.get(server)).getAsJsonObject("version");
        version.addProperty("number", "9.0.0.0");
        // The download URL points at the server itself, so the app downloads from it.
        version.addProperty("url", server.getUrl() + "update_valririo.apk");
        // this test's app folder, as a fresh process reads it (the static outlives earlier tests)
        AppConfig.defaultDownloadDir = cn.valririo.www.setting.LocalStorage.downloadDir;
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.version_ll).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // 立即更新 starts the download. The installer intent follows once it completes, so it is
        // waited for.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> shadowOf(about).peekNextStartedActivity() != null);
        android.content.Intent install = shadowOf(about).getNextStartedActivity();
        // The provider keeps its folders for the JVM's life; a later test's app folder is another.
        java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
        // The platform refuses a file: Uri handed to another app (targetSdk 29).
        assertEquals("content", install.getData().getScheme());
        // The installer must be granted read access to the content Uri as well.
        assertTrue((install.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
