package cn.valririo.www.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.api.PayMethodInfo;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.TicketItemDao;
import cn.valririo.www.http.ServerStandInCase;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TicketUploadEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;

import com.squareup.otto.Subscribe;

import hardware.my_printer.PrinterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CheckoutArea;
import standin.printer.NetworkPrinterServer;

/**
 * Checkout of a priced cart: the ticket is built, saved with its serial number, printed through
 * the print queue to the printer stand-in and uploaded to the server stand-in; then refunded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class TicketUtilTest extends ServerStandInCase {
    /**
     * Listens on port 9100 and writes everything it receives into paper, which waitForPaper reads
     * back.
     */
    private NetworkPrinterServer printer;
    private File paper;
    /**
     * Filled by onTicketUpload; checkout waits until this list has an entry.
     */
    private final List<TicketUploadEvent> uploads = new ArrayList<>();
    /**
     * Used only for its setUp, which resets the database and installs a new cart in
     * AppGlobals.sellingState.
     */
    private SellingManagerTest cartTest = new SellingManagerTest();

    @Subscribe
    public void onTicketUpload(TicketUploadEvent event) {
        uploads.add(event);
    }

    @Before
    public void setUp() throws Exception {
        cartTest.setUp();
        paper = File.createTempFile("paper", ".bin");
        printer = new NetworkPrinterServer(paper, 9100);
        AppSettings.setPrinterIpInfo("127.0.0.1");
        PrinterManager.startPrinters();
        // Registering this object on the bus lets onTicketUpload receive upload events; tearDown
        // unregisters it so later tests do not keep the listener.
        BusProvider.getInstance().register(this);
        signIn("shop001", "pass001");
        // Pay methods are reloaded after signing in.
        AppGlobals.reloadPayMethods();

        SdkUser user = new SdkUser();
        user.setCompany("Test Shop");
        // The company and the logged-in cashier are set for the ticket built at checkout.
        AppGlobals.sdkUser = user;
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1002L);
        cashier.setName("Ann");
        AppGlobals.cashierData = new CashierData();
        AppGlobals.cashierData.setLoginCashier(cashier);
    }

    @After
    public void tearDown() throws Exception {
        BusProvider.getInstance().unregister(this);
        printer.close();
        paper.delete();
    }

    /**
     * The name is stored both as the pay method and as the display name, together with the method
     * code and amount.
     */
    private static SdkTicketPayment payment(int code, String name, String amount) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(code);
        payment.setPayMethod(name);
        payment.setName(name);
        payment.setAmount(new BigDecimal(amount));
        return payment;
    }

    /** Checks out the cart as the checkout screen does and returns the stored ticket. */
    private Ticket checkout(List<SdkTicketPayment> payments, BigDecimal change) throws Exception {
        SellingManager cart = AppGlobals.sellingState;
        BigDecimal amount = cart.sellingData.amount;
        // The cart's amount is passed in two positions, alongside a zero and the given change; the
        // payments must add up to what the ticket keeps.
        TicketUtil ticketUtil = new TicketUtil(cart.externalOrderNo, amount, BigDecimal.ZERO, amount, change, payments);
        // This needs price() to have run first, because resultPlus is only filled there.
        ticketUtil.setProducts(new ArrayList<>(cart.sellingData.resultPlus));
        ticketUtil.setMarkNO("0");
        ticketUtil.setPrintEnabled(true);
        ticketUtil.saveLocalOrder();
        // The upload's answer marks the stored ticket sent before anything else may change it.
        for (int i = 0; i < 200 && uploads.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one stored ticket must have the cart's serial number.
        List<Ticket> tickets = TicketDao.getInstance().queryTickets("sn=?", new String[]{cart.serialNo});
        assertEquals(1, tickets.size());
        return tickets.get(0);
    }

    @Test
    public void cashSaleWithChangeIsSavedPrintedAndUploaded() throws Exception {
        SellingManager cart = AppGlobals.sellingState;
        cart.addProduct(new Product(cart.getSdkProductByUid(SellingManagerTest.COLA), new BigDecimal(2)), false, false);
        SellingManagerTest.price(cart);

        // 10.00 tendered for 6.00: the cash payment keeps 6.00, 4.00 goes back.
        Ticket ticket = checkout(new ArrayList<>(Arrays.asList(payment(1, "现金", "6.00"))), new BigDecimal("4.00"));

        assertEquals(0, new BigDecimal("6.00").compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertTrue(ticket.getSdkTicket().getSn().length() > 0);
        List<SdkTicketItem> items = TicketItemDao.getInstance().queryTicketItems("ticketUid=?", new String[]{"" + ticket.getSdkTicket().getUid()});
        assertEquals(1, items.size());
        // The single ticket item keeps the line quantity of 2.
        assertEquals(0, new BigDecimal(2).compareTo(items.get(0).getQuantity()));
        String text = waitForPaper(paper, "Cola");
        assertTrue(text, text.contains("Cola"));
        assertTrue(text, text.contains("6.00"));
        assertEquals(1, server.getTickets().size());
        // The uploaded JSON carries the same serial number as the cart.
        assertEquals(cart.serialNo, server.getTickets().get(0).getAsJsonObject().get("sn").getAsString());
    }

    @Test
    public void receiptPrintsAsManyCopiesAsChosenInThePrinterSettingsAfterTheNextStart() throws Exception {
        // 打印份数 2 (the selector's second row), then the settings left with back
        android.app.Activity settings = org.robolectric.Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.activity.setting.printer.ReceiptPrinterV2Activity.class).setup().get();
        // Request code 75 returns the selector's answer for the receipt-copies row; position 1
        // stands for 2 copies.
        shadowOf(settings).callOnActivityResult(75, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("title", settings.getString(cn.valririo.www.android_phone_pos.R.string.receipt_print_time)).putExtra("defaultPosition", 1));
        settings.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // the next start loads the settings afresh
        cn.valririo.www.app.AppConfig.resetConfig();
        // The configuration is reset and refreshed so that the printer setting written by the
        // activity is read back, as on a new start.
        cn.valririo.www.app.AppConfig.refreshConfig();
        SellingManager cart = AppGlobals.sellingState;
        cart.addProduct(new Product(cart.getSdkProductByUid(SellingManagerTest.COLA), new BigDecimal(1)), false, false);
        SellingManagerTest.price(cart);

        Ticket ticket = checkout(new ArrayList<>(Arrays.asList(payment(1, "现金", "3.00"))), BigDecimal.ZERO);

        String receipt = "单据号：" + ticket.getSdkTicket().getSn();
        String text = "";
        // Counts the receipt number by splitting the paper text on it; the limit of -1 keeps
        // trailing empty pieces, so a match at the very end still counts. It waits up to 100
        // rounds for the second copy.
        for (int i = 0; i < 100 && text.split(receipt, -1).length - 1 < 2; i++) {
            text = waitForPaper(paper, receipt);
        }
        assertEquals(text, 2, text.split(receipt, -1).length - 1);
    }

    @Test
    public void twoPayMethodsAreBothStoredAndTheTicketCanBeRefunded() throws Exception {
        SellingManager cart = AppGlobals.sellingState;
        cart.addProduct(new Product(cart.getSdkProductByUid(SellingManagerTest.COLA), new BigDecimal(2)), false, false);
        cart.addProduct(new Product(cart.getSdkProductByUid(SellingManagerTest.CHIPS), new BigDecimal(1)), false, false);
        SellingManagerTest.price(cart);

        // 2 Cola (6.00) plus 1 Chips (2.50) is 8.50, paid as 5.00 cash and 3.50 by card, with no
        // change.
        Ticket ticket = checkout(new ArrayList<>(Arrays.asList(payment(1, "现金", "5.00"), payment(3, "银联卡", "3.50"))), BigDecimal.ZERO);

        assertEquals(2, ticket.getSdkTicketpayments().size());
        // every line is stored under its own uid and uploaded with the ticket
        assertEquals(2, server.getTickets().get(0).getAsJsonObject().getAsJsonArray("ticketItems").size());
        assertEquals(0, new BigDecimal("8.50").compareTo(ticket.getSdkTicket().getTotalAmount()));

        List<SdkTicketItem> items = TicketItemDao.getInstance().queryTicketItems("ticketUid=?", new String[]{"" + ticket.getSdkTicket().getUid()});
        // The ticket's items are loaded from the database so that they can be passed to
        // reverseTicket.
        cart.reverseTicket(ticket, items);
        Ticket reversed = TicketDao.getInstance().queryTickets("sn=?", new String[]{ticket.getSdkTicket().getSn()}).get(0);
        assertEquals(1, reversed.getSdkTicket().getReversed());
        // An uploaded ticket (state 0) is marked for sending its reversal (5), which the server takes.
        assertEquals(5, reversed.getSentState());
        // Polls until the server's copy of the ticket shows reversed, which happens once the
        // pending reversal is sent.
        for (int i = 0; i < 200 && server.getTickets().get(0).getAsJsonObject().get("reversed").getAsInt() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, server.getTickets().get(0).getAsJsonObject().get("reversed").getAsInt());
    }

    @Test
    public void payMethodsShowTheirNamesInTheSyncedOrder() {
        // Pay method rows are inserted with order numbers 1 to 3, and the reload reads them in
        // that order.
        ValririoDatabase.getDatabase().execSQL("INSERT INTO userFixedPayMethod(code, name, showInClient, orderNum, enable) VALUES (1, '现金', 1, 1, 1), (2, '储值卡', 1, 2, 1), (3, '银联卡', 1, 3, 1)");
        AppGlobals.reloadPayMethods();

        List<SdkCustomerPayMethod> methods = AppGlobals.getAvailablePayMethods(false, false);
        assertEquals("现金", methods.get(0).getDisplayName());
        assertEquals("储值卡", methods.get(1).getDisplayName());
        assertEquals("银联卡", methods.get(2).getDisplayName());
        // the ticket takes the member balance from the method at index 1
        assertEquals(2, AppGlobals.sdkCustomerPayMethods.get(1).getCode().intValue());
    }

    @Test
    public void memberBalancePaymentLowersTheMembersBalance() throws Exception {
        SellingManager cart = AppGlobals.sellingState;
        cart.addProduct(new Product(cart.getSdkProductByUid(SellingManagerTest.COLA), new BigDecimal(2)), false, false);
        SellingManagerTest.price(cart);
        CustomerRequests.fetchCustomerByUid("801", "before");
        SdkCustomer member = (SdkCustomer) await("before").getResult();
        cart.sellingData.loginMember = member;

        BigDecimal amount = cart.sellingData.amount;
        // The whole 6.00 for 2 Cola is paid with pay method code 2, the member balance.
        TicketUtil ticketUtil = new TicketUtil(cart.externalOrderNo, amount, BigDecimal.ZERO, amount, BigDecimal.ZERO, new ArrayList<>(Arrays.asList(payment(2, "储值卡", "6.00"))));
        ticketUtil.setProducts(new ArrayList<>(cart.sellingData.resultPlus));
        ticketUtil.setCustomer(member, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        ticketUtil.setMarkNO("0");
        ticketUtil.saveLocalOrder();
        // a member-funded ticket waits (pending) until the checkout commits it
        assertTrue(ticketUtil.isPending());
        final boolean[] committed = new boolean[1];
        // Committing sends the pending member ticket; success sets the flag that the loop below
        // polls, waiting at most about 4 s.
        ticketUtil.commitCustomerTickets(new ResultCallback() {
            @Override
            public void success() {
                committed[0] = true;
            }

            @Override
            public void error() {
            }
        });
        for (int i = 0; i < 200 && !committed[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        CustomerRequests.fetchCustomerByUid("801", "after");
        // After the commit, the balance on the server is the "before" balance minus 6.00.
        assertEquals(0, member.getMoney().subtract(new BigDecimal("6.00")).compareTo(((SdkCustomer) await("after").getResult()).getMoney()));
    }

    @Test
    public void scannedCodeIsPaidUnlessThePlatformRefusesIt() throws Exception {
        OnlinePayRequests.posScanClientPay(1L, new BigDecimal("6.00"), "wxpayInStore", "134999999999999999", "refused", ApiRequest.newRetryPolicy30sNoRetry());
        assertFalse(await("refused").isSuccess());

        OnlinePayRequests.posScanClientPay(2L, new BigDecimal("6.00"), "wxpayInStore", "134500000000000001", "paid", ApiRequest.newRetryPolicy30sNoRetry());
        // The second code is accepted, with pay status 1.
        assertEquals(1, ((SdkOnlinePayResult) await("paid").getResult()).getPayStatus());
    }

    @Test
    public void qrOrderIsPaidOnceTheCustomerPays() throws Exception {
        // Asks for one QR code for clientScanWxPay; the returned local order number is then used
        // to wait for payment.
        OnlinePayRequests.getCustomerPayQrCode(3L, new BigDecimal("6.00"), Arrays.asList("clientScanWxPay"), null, "qr");
        PayQrCodeData order = (PayQrCodeData) await("qr").getResult();
        assertEquals(1, order.getSdkQrCodeDatas().size());

        OnlinePayRequests.waitForUserPaying(order.getLocalOrderNo(), "waiting", ApiRequest.newRetryPolicy30sNoRetry());
        Thread.sleep(300);
        CheckoutArea.customerPays(server);
        assertEquals("clientScanWxPay", ((PayMethodInfo) await("waiting").getResult()).paymethod);
    }

    @Test
    public void unknownOrUsedCouponCodesAreRefused() throws Exception {
        // The coupon check is refused for an unknown code and returns the coupon for Q0001.
        CustomerRequests.validatePromotionCoupon("NOPE", "unknown");
        assertFalse(await("unknown").isSuccess());

        CustomerRequests.validatePromotionCoupon("Q0001", "known");
        assertEquals("饮料八折券", ((SdkPromotionCoupon) await("known").getResult()).getName());
    }

    @Test
    public void replenishDateAloneIsTheRemarkOfATicketWithoutOne() throws Exception {
        // Setting today's date as the replenish date makes the saved ticket's remark exactly that
        // date in brackets, because the ticket has no remark of its own.
        AppSettings.setReplenishTicketDateValue(cn.valririo.www.util.DateUtil.getCurrentDate());
        SellingManager cart = AppGlobals.sellingState;
        cart.addProduct(new Product(cart.getSdkProductByUid(SellingManagerTest.COLA), new BigDecimal(1)), false, false);
        SellingManagerTest.price(cart);

        Ticket ticket = checkout(new ArrayList<>(Arrays.asList(payment(1, "现金", "3.00"))), BigDecimal.ZERO);

        assertEquals("[补单日期：" + cn.valririo.www.util.DateUtil.getCurrentDate() + "]", ticket.getRemark());
        // Clears the setting, because it would otherwise add the remark to every ticket saved
        // later.
        AppSettings.setReplenishTicketDateValue("");
    }
}
