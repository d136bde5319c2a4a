/*
 * Runs the app's customer and member features against a test server: each test signs in, sends
 * requests through CustomerRequests or through the raw post helper, and waits for the reply by its
 * tag with await. It then checks the server's new state with further queries. Some tests drive
 * real activities under Robolectric: they click views, then poll the main looper, up to 250
 * rounds, until a dialog, toast, started intent or text shows up. Tests that use AppGlobals state
 * such as sellingState, promotionCoupons, cashierData or sdkUser set it themselves before building
 * the screens that read it.
 */
package cn.valririo.www.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerSearchNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerAddActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponSelectActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerEditActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderDetailNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardDetailActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ServerStandInCase;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CountCustomerExchangeTimesDto;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.PointExchangeCoupon;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCustomerProductDeposit;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.GiftPackageSellInfo;
import cn.valririo.www.vo.GiftPackageSellInfoItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import hardware.my_payment_equipment.ExtPayActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The member jobs through the app's customer requests against the server stand-in: 张三 is customer 801. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class CustomerJobsTest extends ServerStandInCase {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts signed in as shop001 before it sends any
        // request.
        signIn("shop001", "pass001");
    }

    /**
     * Sends a request straight to an API path instead of through CustomerRequests, then blocks
     * until the reply carrying this tag arrives. The caller's map is changed in place, so a map
     * reused for a second call already holds the base parameters.
     */
    private ApiRespondData post(String path, Map<String, Object> params, Class type, String tag) throws InterruptedException {
        // putAll lets the base parameters win over any caller key of the same name, so callers
        // must not rely on setting one of those keys themselves.
        params.putAll(ApiConfig.baseParams);
        // The URL is the host plus the given path, for example hostUrl followed by
        // pos/v1/customer/updateCustomer.
        ManagerApp.getRequestQueue().add(new ApiRequest(ApiConfig.buildUrl(ApiConfig.hostUrl, path), params, type, tag));
        return await(tag);
    }

    private CustomerAttachedInfo attachedInfo() throws InterruptedException {
        // The request helper adds the suffix customerAttachedInfo to the tag it is given, which is
        // why the reply is awaited as t plus that suffix. Customer 801 is fixed and the remaining
        // numeric flags are passed as constant values.
        CustomerRequests.queryCustomerAttachedInfo("t", 801L, 1, 1, 1, 0, 0, null, null, 0, 0, 0);
        return (CustomerAttachedInfo) await("tcustomerAttachedInfo").getResult();
    }

    @Test
    public void detailHoldsCouponAndCardAndAPassProductSoldIsUsedOnce() throws Exception {
        // Customer 801 starts with 2 coupons and a first shopping card holding a balance of 100,
        // both checked before anything changes them.
        CustomerAttachedInfo info = attachedInfo();
        assertEquals(2, info.getCustomerCoupons().size());
        assertEquals(0, new BigDecimal("100").compareTo(info.getSdkShoppingCards().get(0).getBalance()));
        // the one bought below comes after the pass products 张三 holds
        int held = info.getPassProducts().size();

        Map<String, Object> buy = new HashMap<>();
        buy.put("uid", 77L);
        buy.put("customerUid", 801L);
        buy.put("passProductUid", 901L);
        buy.put("payMethod", "现金");
        // The purchase is keyed by uid 77, which the ticket below uses again to say which bought
        // pass product it spends.
        assertTrue(post("pos/v1/passproduct/buyPassProduct", buy, null, "buy").isSuccess());
        // The same map and the same uid 77 are posted a second time, and the server refuses it, so
        // a purchase uid cannot be bought twice.
        assertFalse(post("pos/v1/passproduct/buyPassProduct", buy, null, "again").isSuccess());
        // A freshly bought pass product offers 10 uses.
        assertEquals(10, (int) attachedInfo().getPassProducts().get(held).getAvailableTimes());

        // The cost uses the purchase uid 77 and a use time of 1, so the ticket spends exactly one
        // use of the bought product.
        SdkCustomerPassProductCost cost = new SdkCustomerPassProductCost();
        cost.setUid(77L);
        cost.setUseTime(1);
        SdkTicketAddItem item = new SdkTicketAddItem();
        item.setSdkcustomerPassProductCost(cost);
        SdkTicketAdd ticket = new SdkTicketAdd();
        ticket.setUid(1L);
        ticket.setCustomerUid(801L);
        ticket.setTicketItems(Arrays.asList(item));
        Map<String, Object> tickets = new HashMap<>();
        tickets.put("tickets", Arrays.asList(ticket));
        assertTrue(post("pos/v1/ticket/addTickets", tickets, null, "ticket").isSuccess());
        // Trace: 10 available after buying, minus the 1 use on the ticket, leaves 9.
        assertEquals(9, (int) attachedInfo().getPassProducts().get(held).getAvailableTimes());
        // The tag h becomes hhistory_ticket once the request adds its suffix, and the one ticket
        // posted above is the only history entry, together with its payments.
        CustomerRequests.queryCustomerHistoryTickets(801L, null, null, 0, null, "h", null, 0);
        CustomerHistoryResult history = (CustomerHistoryResult) await("hhistory_ticket").getResult();
        assertEquals(1, history.getCustomerHistoryTickets().size());
        assertNotNull(history.getCustomerHistoryTickets().get(0).getTicketpayments());
    }

    @Test
    public void pointsBuyCouponsAndARuleCostingMoreThanHeHoldsIsRefused() throws Exception {
        CustomerRequests.fetchCustomerByUid("801", "before");
        // The points held before any exchange, kept so the total deduction can be checked at the
        // end.
        BigDecimal before = ((SdkCustomer) await("before").getResult()).getPoint();
        CustomerRequests.exchangeCouponCode(801L, 981L, "x1");
        // A successful exchange returns a non-empty code string for the coupon it gives.
        assertTrue(((PointExchangeCoupon) await("x1").getResult()).getCodes().length() > 0);
        CustomerRequests.exchangeCouponCode(801L, 981L, "x2");
        assertTrue(await("x2").isSuccess());
        JsonObject dear = new JsonObject();
        dear.addProperty("uid", "982");
        dear.addProperty("giftUid", "951");
        dear.addProperty("pointToExchange", "100000");
        // Adds rule 982 to the server's rule table, keyed by uid, costing 100000 points. That is
        // far more than the member holds, so the exchange below fails with error 3006.
        server.putRow("SyncCustomerPointExchangeRule", "uid", dear);
        CustomerRequests.exchangeCouponCode(801L, 982L, "x3");
        assertEquals(Integer.valueOf(3006), await("x3").getErrorCode());

        CustomerRequests.countCustomerExchangeTimes(801L, 981L, "count");
        // Rule 981 was exchanged twice, so the count reads 2. The refused rule 982 is not counted
        // here.
        assertEquals(0, new BigDecimal(2).compareTo(((CountCustomerExchangeTimesDto[]) await("count").getResult())[0].getCustomerExchangeQuantity()));
        // The 2 starting coupons plus 2 from the two exchanges make 4.
        assertEquals(4, attachedInfo().getCustomerCoupons().size());
        CustomerRequests.fetchCustomerByUid("801", "full");
        // The two accepted exchanges took 10 points in all. The refused one took none, so the
        // points are the earlier value minus 10.
        assertEquals(0, before.subtract(BigDecimal.TEN).compareTo(((SdkCustomer) await("full").getResult()).getPoint()));
    }

    @Test
    public void theStoresEmployeesAreTheGuidersToChoose() throws Exception {
        // The guider list is built from synced store data, so sync has to finish before
        // initGuiderList runs.
        sync();
        AppGlobals.initGuiderList();
        assertEquals("导购小王", AppGlobals.sdkGuiders.get(1).getName());
        assertEquals(301L, AppGlobals.sdkGuiders.get(1).getUid());
    }

    @Test
    public void kioskLoginFindsTheMemberByPhone() throws Exception {
        // An exact-number search by phone finds the kiosk member.
        CustomerRequests.searchCustomersByEqualNumber("13700000003", "phone");
        assertEquals("李卡", ((SdkCustomerSearch) await("phone").getResult()).getSdkCustomers().get(0).getName());
    }

    @Test
    public void aPhoneAnotherMemberHasIsWarnedAndAddedOnContinue() throws Exception {
        Activity add = Robolectric.buildActivity(CustomerAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.card_num_et)).setText("C0101");
        ((EditText) add.findViewById(R.id.name_et)).setText("赵六");
        // 张三's phone
        ((EditText) add.findViewById(R.id.tel_et)).setText("13700000001");
        // The phone belongs to customer 801, so pressing save does not add the member straight
        // away. It first shows a warning dialog.
        add.findViewById(R.id.action_tv).performClick();
        Dialog warning = null;
        // Idles until a dialog shows up, giving up after 250 rounds. If none appears, warning
        // stays null and the next line fails.
        for (int i = 0; i < 250 && warning == null; i++) {
            idle();
            warning = ShadowDialog.getLatestDialog();
        }
        assertEquals("该手机号已被其他会员使用", ((TextView) warning.findViewById(R.id.msg_tv)).getText().toString());
        // Pressing ok on the warning continues with the add, even though the phone is already in
        // use.
        warning.findViewById(R.id.ok_btn).performClick();
        boolean added = false;
        for (int i = 0; i < 250 && !added; i++) {
            idle();
            // Walks a copy of replies, so replies that arrive while the loop runs do not disturb
            // it. The activity puts its own prefix on the tag, so only the addCustomer ending is
            // matched, and |= keeps added true once it is set.
            for (ApiRespondData reply : new ArrayList<>(replies)) {
                added |= reply.getTag().endsWith("addCustomer") && reply.isSuccess();
            }
        }
        // Searching by the new card number proves the member was stored.
        CustomerRequests.searchCustomersByEqualNumber("C0101", "added");
        assertEquals("赵六", ((SdkCustomerSearch) await("added").getResult()).getSdkCustomers().get(0).getName());
    }

    @Test
    public void editRefusesAnEmptyNameAndKeepsAName() throws Exception {
        Map<String, Object> edit = new HashMap<>();
        edit.put("customerUid", 801L);
        edit.put("name", "");
        // A blank name is refused, and the name stays as it was.
        assertFalse(post("pos/v1/customer/updateCustomer", edit, null, "empty").isSuccess());
        // The same map is reused, so only the name changes between the two posts.
        edit.put("name", "张三丰");
        assertTrue(post("pos/v1/customer/updateCustomer", edit, null, "named").isSuccess());
        CustomerRequests.fetchCustomerByUid("801", "full");
        assertEquals("张三丰", ((SdkCustomer) await("full").getResult()).getName());
    }

    @Test
    public void giftPackageGivesItsCouponsAndDepositsAddUp() throws Exception {
        GiftPackageSellInfoItem sold = new GiftPackageSellInfoItem();
        sold.setGiftPackageUid(991L);
        sold.setGiftPackageSellQuantity(BigDecimal.ONE);
        GiftPackageSellInfo sale = new GiftPackageSellInfo();
        sale.setUid(5L);
        sale.setCustomerUid(801L);
        sale.setItems(Arrays.asList(sold));
        CustomerRequests.buyGiftPackage(sale, "gift");
        ApiRespondData gift = await("gift");
        // The raw reply is the failure message, so a refused purchase shows what the server said.
        assertTrue(gift.getRaw(), gift.isSuccess());
        // Buying one package lifts the member's coupons to 4.
        assertEquals(4, attachedInfo().getCustomerCoupons().size());

        // An empty cashier is put in AppGlobals before the deposit request is made.
        AppGlobals.cashierData = new CashierData(new SdkCashier());
        // Deposits 2 units of product 1002 for customer 801.
        CustomerRequests.addProductDeposit(new Product(new SdkProduct(1002L), new BigDecimal(2)), 801L, "", "deposit");
        assertTrue(await("deposit").isSuccess());
        CustomerRequests.queryCustomerDeposits(801L, "deposits");
        // The first deposit row reads 5 after adding 2, so the new units add to the quantity
        // already held instead of replacing it.
        assertEquals(0, new BigDecimal(5).compareTo(((SdkCustomerProductDeposit[]) await("deposits").getResult())[0].getQuantity()));
    }

    @Test
    public void aShoppingCardRuleChargesTheCardNotTheBalance() throws Exception {
        Map<String, Object> recharge = new HashMap<>();
        recharge.put("uid", 3L);
        recharge.put("customerUid", 801L);
        recharge.put("rechargeMoney", 100);
        recharge.put("chargeRuleUid", 965L);
        // Recharging 100 under rule 965 leaves the member's money at 50.
        assertEquals(0, new BigDecimal(50).compareTo(((SdkCustomer) post("auth/pad/customer/recharge/", recharge, SdkCustomer.class, "card").getResult()).getMoney()));
        // The 100 goes to the first shopping card instead, raising it from 100 to 200.
        assertEquals(0, new BigDecimal(200).compareTo(attachedInfo().getSdkShoppingCards().get(0).getBalance()));
    }

    @Test
    public void aSingleHitOnTheKeypadOpensTheDetailWithTheMembersLevel() throws Exception {
        CustomerSearchNewActivity search = Robolectric.buildActivity(CustomerSearchNewActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.keyword_et)).setText("88001234");
        // A keyword that matches exactly one member skips any result list and starts the detail
        // screen directly.
        search.findViewById(R.id.ok_btn).performClick();
        Intent detail = null;
        // Polls about every 20 ms, up to 250 rounds, until an activity is started. The latest
        // toast becomes the failure message, so a server error shows up if nothing starts.
        for (int i = 0; i < 250 && detail == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            detail = shadowOf(search).getNextStartedActivity();
        }
        assertNotNull(ShadowToast.getTextOfLatestToast(), detail);
        assertEquals(CustomerDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        // The member is passed to the detail screen as a Serializable extra, and it must carry its
        // category, which here is the basic member level.
        assertEquals("普通会员", ((SdkCustomer) detail.getSerializableExtra("sdkCustomer")).getSdkCustomerCategory().getName());
    }

    @Test
    public void theCodeOnAMembersPhoneOpensHisDetail() throws Exception {
        CustomerSearchNewActivity search = Robolectric.buildActivity(CustomerSearchNewActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.keyword_et)).setText("6288010000000000000000000000000000000801");
        search.findViewById(R.id.ok_btn).performClick();
        Intent detail = null;
        for (int i = 0; i < 250 && detail == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            detail = shadowOf(search).getNextStartedActivity();
        }
        assertNotNull(ShadowToast.getTextOfLatestToast(), detail);
        // The code leads to member number C0001, whose detail is opened.
        assertEquals("C0001", ((SdkCustomer) detail.getSerializableExtra("sdkCustomer")).getNumber());
    }

    @Test
    public void afterARechargeTheDetailReloadsTheCoupons() throws Exception {
        AppGlobals.sellingState = new SellingManager();
        AppGlobals.promotionCoupons = new ArrayList<>();
        CustomerRequests.fetchCustomerByUid("801", "full");
        SdkCustomer zhang = (SdkCustomer) await("full").getResult();
        Activity detail = Robolectric.buildActivity(CustomerDetailActivityNew.class,
                new Intent().putExtra("sdkCustomer", zhang)).setup().get();
        // Clearing the coupons first makes the reload visible: the loop below waits until the
        // detail screen fills them in again.
        AppGlobals.sellingState.sellingData.customerCoupons = null;
        // Feeds the detail screen the result a finished recharge would return, with request code
        // 31 and the same member.
        shadowOf(detail).callOnActivityResult(31, Activity.RESULT_OK, new Intent().putExtra("sdkCustomer", zhang));
        for (int i = 0; i < 250 && AppGlobals.sellingState.sellingData.customerCoupons == null; i++) {
            Thread.sleep(20);
            // idleFor also moves the looper clock ahead 100 ms each round, so delayed posted work
            // gets to run as well.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // After the reload the member holds 2 coupons. The toast text is the failure message.
        assertEquals(ShadowToast.getTextOfLatestToast() + "", 2, AppGlobals.sellingState.sellingData.customerCoupons.size());
    }

    @Test
    public void aCouponWhoseRuleHasNoEndDateIsListedFromItsStart() throws Exception {
        sync();
        // The detail and coupon screens read the synced data in memory, the user and the user
        // options, so these are loaded before the activity is built.
        AppGlobals.reloadRamData(true);
        AppGlobals.sdkUser = new SdkUser();
        AppGlobals.sdkUser.setId(5001);
        AppConfig.loadUserOption();
        AppGlobals.sellingState = new SellingManager();
        CustomerRequests.fetchCustomerByUid("802", "li");
        Activity detail = Robolectric.buildActivity(CustomerDetailActivityNew.class,
                new Intent().putExtra("sdkCustomer", (SdkCustomer) await("li").getResult())).setup().windowFocusChanged(true).get();
        TextView count = detail.findViewById(R.id.coupon_tv);
        // Waits until the coupon count shows 1 before opening the coupon list.
        for (int i = 0; i < 250 && !"1".equals(count.getText().toString()); i++) {
            idle();
        }
        detail.findViewById(R.id.coupon_ll).performClick();
        // The coupon list is built from the intent the detail screen started, so it gets the same
        // extras as in the app.
        Activity coupons = Robolectric.buildActivity(CustomerCouponSelectActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        idle();
        // A rule with no end date shows its start date followed by a dash and nothing after it.
        assertEquals("2020/01/01 - ", ((TextView) coupons.findViewById(R.id.dateTimeTv)).getText().toString());
    }

    @Test
    public void aUsedCouponLeavesTheMembersCouponsAndIsRefusedAsUsed() throws Exception {
        AppGlobals.sellingState = new SellingManager();
        CustomerPromotionCoupon coupon = new CustomerPromotionCoupon();
        coupon.setCode("Q9520101");
        coupon.setPromotionCouponUid(952L);
        // A coupon is named by its code and promotion uid, and using it takes it away from the
        // member.
        CustomerRequests.usePromotionCouponCode(coupon, "use");
        assertTrue(await("use").isSuccess());
        // Customer 801 drops to 1 coupon once this one is used.
        assertEquals(1, attachedInfo().getCustomerCoupons().size());
        CustomerRequests.usePromotionCouponCode(coupon, "again");
        // Using the same code a second time is refused with error 6002.
        assertEquals(Integer.valueOf(6002), await("again").getErrorCode());
    }

    @Test
    public void theHistoryDetailOpensATicketWithoutAGuider() throws Exception {
        SdkTicketAdd ticket = new SdkTicketAdd();
        ticket.setUid(2L);
        ticket.setCustomerUid(801L);
        ticket.setTotalAmount(new BigDecimal("3.50"));
        // An empty item list and no guider set make a ticket with no guider.
        ticket.setTicketItems(new ArrayList<>());
        Map<String, Object> tickets = new HashMap<>();
        tickets.put("tickets", Arrays.asList(ticket));
        assertTrue(post("pos/v1/ticket/addTickets", tickets, null, "ticket").isSuccess());
        CustomerRequests.queryCustomerHistoryTickets(801L, null, null, 0, null, "h", null, 0);
        CustomerHistoryResult history = (CustomerHistoryResult) await("hhistory_ticket").getResult();
        Activity detail = Robolectric.buildActivity(CustomerHistoryOrderDetailNewActivity.class, new Intent()
                .putExtra("customer", new SdkCustomer()).putExtra("data", history.getCustomerHistoryTickets().get(0))).setup().get();
        // The guider field falls back to the app's null_str text when the ticket has no guider.
        assertEquals(detail.getString(R.string.null_str), ((TextView) detail.findViewById(R.id.guider_tv)).getText().toString());
    }

    public void aCardRechargeWithNoTerminalShowsTheTerminalsMessage() throws Exception {
        CustomerRequests.fetchCustomerByUid("801", "full");
        Activity recharge = Robolectric.buildActivity(CustomerRechargeActivity.class,
                new Intent().putExtra("sdkCustomer", (SdkCustomer) await("full").getResult())).setup().get();
        // The payment activity is set up with only an operation extra. The result it sets is then
        // handed to the recharge screen as that screen's activity result.
        Activity terminal = Robolectric.buildActivity(ExtPayActivity.class, new Intent().putExtra("operation", 16845)).setup().get();
        shadowOf(recharge).callOnActivityResult(16841, shadowOf(terminal).getResultCode(), shadowOf(terminal).getResultIntent());
        // The recharge screen shows the terminal's message as a toast.
        assertEquals("no payment terminal", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRechargeOnAnotherMembersDetailLeavesTheSalesMember() throws Exception {
        AppGlobals.sellingState = new SellingManager();
        AppGlobals.promotionCoupons = new ArrayList<>();
        CustomerRequests.fetchCustomerByUid("801", "zhang");
        SdkCustomer zhang = (SdkCustomer) await("zhang").getResult();
        CustomerRequests.fetchCustomerByUid("802", "li");
        // The sale's member is customer 802, which is different from the member whose detail is
        // open.
        AppGlobals.sellingState.sellingData.loginMember = (SdkCustomer) await("li").getResult();
        Activity detail = Robolectric.buildActivity(CustomerDetailActivityNew.class,
                new Intent().putExtra("sdkCustomer", zhang)).setup().get();
        // A recharge result for customer 801 must not replace another member who is on the sale.
        shadowOf(detail).callOnActivityResult(31, Activity.RESULT_OK, new Intent().putExtra("sdkCustomer", zhang));
        // The sale still holds customer 802.
        assertEquals(802L, AppGlobals.sellingState.sellingData.loginMember.getUid());
        // 张三 on the sale as another object, as after a screen change: his recharge reaches the sale
        CustomerRequests.fetchCustomerByUid("801", "onSale");
        AppGlobals.sellingState.sellingData.loginMember = (SdkCustomer) await("onSale").getResult();
        // This time the sale holds customer 801 as a separate object, so the check has to go by
        // member identity, not by object reference.
        shadowOf(detail).callOnActivityResult(31, Activity.RESULT_OK, new Intent().putExtra("sdkCustomer", zhang));
        // The sale's member is replaced by the very object the recharge returned.
        assertSame(zhang, AppGlobals.sellingState.sellingData.loginMember);
    }

    @Test
    public void anEditedEmailAndQqAreKeptByTheServer() throws Exception {
        CustomerRequests.fetchCustomerByUid("801", "full");
        CustomerEditActivity edit = Robolectric.buildActivity(CustomerEditActivity.class,
                new Intent().putExtra("sdkCustomer", (SdkCustomer) await("full").getResult())).setup().get();
        ((EditText) edit.findViewById(R.id.email_et)).setText("zs@example.com");
        ((EditText) edit.findViewById(R.id.qq_et)).setText("12345");
        // Saving sends the update with the activity's tag followed by customer-update, which is
        // the tag awaited below.
        edit.findViewById(R.id.action_tv).performClick();
        assertTrue(await(edit.getTag() + "customer-update").isSuccess());
        CustomerRequests.fetchCustomerByUid("801", "after");
        // The member is fetched again, so the check reads what the server stored rather than the
        // screen's copy.
        SdkCustomer after = (SdkCustomer) await("after").getResult();
        assertEquals("zs@example.com", after.getEmail());
        assertEquals("12345", after.getQq());
    }

    /** 储值卡详情: the search key of the soft keyboard looks the typed card up and shows its balance. */
    @Test
    public void aCardSearchedFromTheKeyboardShowsItsBalance() throws Exception {
        sync();
        Activity detail = Robolectric.buildActivity(PrepaidCardDetailActivity.class).setup().get();
        EditText keyword = detail.findViewById(R.id.keyword_et);
        keyword.setText("880003");
        // Fires the search action of the keyboard instead of pressing the ok button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView balance = detail.findViewById(R.id.sell_price_tv);
        // Polls until the balance field has any text, up to 250 rounds of about 20 ms each.
        for (int i = 0; i < 250 && balance.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The balance shows the app's currency symbol followed by 30.
        assertEquals(CurrencyConfig.currencySymbol + "30", balance.getText().toString());
    }

    /** 储值卡详情: a number no card has is answered with the server's message, and the loading cover goes. */
    @Test
    public void anUnknownCardNumberShowsTheMessageAndLeavesTheScreenUsable() throws Exception {
        Activity detail = Robolectric.buildActivity(PrepaidCardDetailActivity.class).setup().get();
        ((EditText) detail.findViewById(R.id.keyword_et)).setText("889999");
        // Unlike the test above, this search is started with the ok button.
        detail.findViewById(R.id.ok_btn).performClick();
        // Waits for any toast at all, then checks its text.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("预付卡不存在", ShadowToast.getTextOfLatestToast());
        // A failed lookup must also take down the loading cover, or the screen stays blocked.
        assertFalse(loadingShown());
    }

    /** Whether a window showing the screens' loading text (the loading cover) is up. */
    private static boolean loadingShown() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Goes through every window root the window manager holds, which covers dialogs shown
        // outside the activity's own view tree.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // Skips names that have no root and windows that are not shown. Any shown window
            // containing the load_str view counts as the loading cover.
            if (root != null && root.isShown() && root.findViewById(R.id.load_str) != null) {
                return true;
            }
        }
        return false;
    }
}
