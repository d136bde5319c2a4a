/*
 * Drives the checkout's payment flows under Robolectric from the welcome screen onward, signing in
 * against the server that the base case provides. A list of activity controllers, with a parallel
 * list of request codes, serves as the back stack. follow builds the screen the top one started
 * and records the code it was started under. back pops the top screen and hands its result to the
 * one below. type, click, clickTile and text act on the top screen. later moves the main looper's
 * clock in step with real time, so posted delays and background answers both come due. Each test
 * then reads what the server received: tickets, payments, online charges or customer data.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.checkout.CheckoutActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.SwipingCardActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearch;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.http.ServerStandInCase;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.pay_data.PayInfoData;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.google.gson.JsonObject;

import hardware.my_printer.PrinterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.CheckoutArea;
import standin.printer.NetworkPrinterServer;

/**
 * The checkout's pay flows as a person runs them from the app's start: shop001, cashier 1001, cart
 * 矿泉水×2 + 薯片 = 9.40.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPayJobsTest extends ServerStandInCase {
    /**
     * Ordered bottom to top: top() is always the last entry, and every helper acts on it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Kept in step with stack: the request code each screen was started for, or -1 when it was not
     * started for a result. back delivers no result for -1.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Set only by the voucher test, and closed after each test that opened it.
     */
    private NetworkPrinterServer printer;

    @After
    public void closePrinter() throws Exception {
        if (printer != null) {
            printer.close();
        }
    }

    /** Store and cashier login from the app's start. */
    private void signIn(String account) throws Exception {
        // Granted before the first screen is built, so the start flow runs with these permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // The welcome screen is the root; -1 records that it has no caller to report to.
        stack.add(Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true));
        codes.add(-1);
        follow(10000);
        type(R.id.account_name_et, account);
        type(R.id.account_psw_et, "pass001");
        click(top().findViewById(R.id.login_btn));
        // The longest wait of the sign-in: the cashier login screen is started only after the
        // store login has been answered.
        follow(60000);
        type(R.id.job_number_et, "1001");
        type(R.id.cashier_psw_et, "123456");
        click(top().findViewById(R.id.login_btn));
        follow(20000);
        assertEquals(MainActivity.class, top().getClass());
    }

    /** 矿泉水×2 + 薯片 scanned on the main screen. */
    private void cart() throws Exception {
        cart("6900000000011", "6900000000011", "6900000000035");
    }

    private void cart(String... codes) throws Exception {
        for (String code : codes) {
            // Each digit reaches the top screen as a key down and a key up, and the added newline
            // as ENTER. For example, '6' becomes KEYCODE_0 + 6, which is KEYCODE_6.
            for (char ch : (code + "\n").toCharArray()) {
                int key = ch == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (ch - '0');
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
        }
        later(1500);
        // the cart's lines come from a background recalculation, which a busy machine ends later;
        // the main screen ignores taps until it has
        for (int i = 0; i < 100 && (AppGlobals.sellingState.sellingData.resultPlus.isEmpty() || SellingManager.recalculating); i++) {
            // The loop is bounded at 100 rounds of 200 ms, about 20 s. If the cart never fills, it
            // ends without failing, and the caller goes on.
            later(200);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private static void later(long ms) throws InterruptedException {
        // Idles the main looper for 100 ms of its clock for each 100 ms of real sleep, so looper
        // delays and answers from other threads both come due. It does not run at all when ms is 0
        // or less.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Opens the screen the top one started, under the request code it was started for. */
    private Activity follow(long ms) throws Exception {
        Intent next = null;
        // Polls until the top screen has started something or ms has passed. It returns null when
        // nothing starts, which openCheckout uses to tell whether an optional screen appeared.
        for (long end = System.currentTimeMillis() + ms; next == null && System.currentTimeMillis() < end; ) {
            later(100);
            next = shadowOf(top()).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        int code = -1;
        ShadowActivity.IntentForResult started;
        // Drains the for-result queue and keeps the code of the entry naming the started class.
        // With no match, the code stays -1 and back later delivers no result.
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent().getClassName().equals(next.getComponent().getClassName())) {
                code = started.requestCode;
            }
        }
        // The screen below is paused before the new one is set up, in the order a real launch
        // uses. The new screen also gets window focus, as it would on a device.
        stack.get(stack.size() - 1).pause();
        stack.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().windowFocusChanged(true));
        codes.add(code);
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    /** Hands the finished top screen's result to the one below, as Android does. */
    private void back() throws Exception {
        // Lets the finishing screen's posted work run before its result is read.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<? extends Activity> child = stack.remove(stack.size() - 1);
        int code = codes.remove(codes.size() - 1);
        // Only a screen started for a result, with code 0 or above, reports back. Its result code
        // and intent are whatever it set before finishing.
        if (code >= 0) {
            shadowOf(top()).callOnActivityResult(code, shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
        }
        // The result is delivered before the parent resumes, the order Android uses. The child is
        // destroyed in between.
        child.pause().stop().destroy();
        stack.get(stack.size() - 1).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps after a pause, as the app drops taps that follow each other within a second. */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(1100);
        // Climbs to the nearest clickable ancestor, because a label found by text() usually sits
        // inside a clickable row or tile. The assertion fails when no click listener runs, for
        // example when the climb reaches the root without finding a clickable view.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View text(View view, String text) {
        // Depth first, it returns the first TextView whose text equals the string exactly, or null
        // when none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void clickTile(String name) throws Exception {
        RecyclerView tiles = top().findViewById(R.id.pay_method_rv);
        // A RecyclerView creates its item views only when laid out, so it is measured and laid out
        // at 720×1280 first. Without this, no tile text would be found.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 720, 1280);
        click(text(tiles, name));
    }

    /** The new checkout from the main screen, past its first-use guide. */
    private void openCheckout() throws Exception {
        click(top().findViewById(R.id.shopping_card_ll));
        // The tap must start the new checkout, not some other screen.
        assertEquals(CheckoutNewActivity.class, follow(5000).getClass());
        // A second screen started within 2.5 s is the first-use guide: it is finished and popped.
        // On later openings nothing starts, follow returns null after its wait, and nothing is
        // popped.
        if (follow(2500) != null) {
            top().finish();
            back();
        }
    }

    private void payWeChatCode(String code) throws Exception {
        clickTile("微信");
        follow(3000);
        // The WeChat tile opens the scan screen, and its manual-input link opens the code entry.
        // The two backs below pop both screens back to the checkout. The final 3 s leaves time for
        // the server's answer.
        click(top().findViewById(R.id.manual_input_tv));
        follow(3000);
        type(R.id.code_et, code);
        click(top().findViewById(R.id.ok_btn));
        back();
        back();
        later(3000);
    }

    @Test
    public void salesPaidByRefusedThenPaidCodePrepaidCardQrCodeWithARemarkAndPartlyByShoppingCard() throws Exception {
        signIn("shop001");
        // A refused WeChat code leaves the sale due; a paid one after it ends the sale.
        cart();
        openCheckout();
        // Per the comment above, this code is refused. So nothing is booked: no pay amounts, the
        // full 9.40 still due, and the method tiles still shown.
        payWeChatCode("134999999999999999");
        assertTrue(CheckoutState.INSTANCE.getPayAmountsByMethod().isEmpty());
        assertEquals("9.40", ((TextView) top().findViewById(R.id.real_take_tv)).getText().toString());
        assertEquals(View.VISIBLE, top().findViewById(R.id.pay_method_rv).getVisibility());
        payWeChatCode("134500000000000001");
        // Once the paid code has ended the sale, this pops the checkout and returns to the main
        // screen for the next sale.
        back();
        JsonObject payment = server.getTickets().get(0).getAsJsonObject().getAsJsonArray("sdkTicketpayments").get(0).getAsJsonObject();
        assertEquals(13, payment.get("payMethodCode").getAsInt());
        // compareTo rather than equals, so 9.4 and 9.40 count as the same amount whatever scale
        // the server keeps.
        assertEquals(0, new BigDecimal("9.40").compareTo(payment.get("amount").getAsBigDecimal()));

        // Prepaid card 880003 typed in (cashier 1001 may type card numbers) pays the sale.
        cart();
        openCheckout();
        clickTile("预付卡");
        assertEquals(PrePaidActivity.class, follow(3000).getClass());
        type(R.id.input_tv, "880003");
        EditText input = top().findViewById(R.id.input_tv);
        // ENTER on the card field starts the card lookup. The list fills only after the server
        // answers, hence the 2 s wait.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        later(2000);
        RecyclerView cards = top().findViewById(R.id.rv_pre_paid);
        cards.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 720, 1280);
        // The list is laid out before position 0 is asked for, since an unlaid RecyclerView has no
        // item views.
        click(cards.getLayoutManager().findViewByPosition(0));
        click(top().findViewById(R.id.ok_tv));
        back();
        click(top().findViewById(R.id.finish_btn));
        later(4000);
        back();
        // Index 1 because each sale of this test adds one ticket to the server in order.
        JsonObject cost = server.getTickets().get(1).getAsJsonObject().getAsJsonArray("prepaidCardCostList").get(0).getAsJsonObject();
        assertEquals("880003", cost.get("cardNumber").getAsString());
        assertEquals(0, new BigDecimal("9.40").compareTo(cost.get("amount").getAsBigDecimal()));
        // the card is one of the payments: the ticket's total counts it once
        assertEquals(0, new BigDecimal("9.40").compareTo(server.getTickets().get(1).getAsJsonObject().get("totalAmount").getAsBigDecimal()));

        // The QR screen shows the POS code; the customer's payment on the platform ends the sale.
        cart();
        // The main screen is laid out so the checkout bar has a real width, which the assertion
        // checks before the QR pay label is found and tapped.
        View main = top().getWindow().getDecorView();
        main.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        main.layout(0, 0, 720, 1280);
        assertTrue(top().findViewById(R.id.ll_checkout_btn).getWidth() > 0);
        click(text(main, top().getString(R.string.main_qrcode_pay)));
        // When no screen starts, the failure message is the latest toast, which shows why the app
        // refused.
        assertNotNull(ShadowToast.getTextOfLatestToast(), follow(5000));
        // the code and its hint show once the platform's answer is laid out, and the screen ends
        // once the app's poll reads the payment and the ticket is up: each waited for (up to 30 s)
        for (int i = 0; i < 120 && !(top().findViewById(R.id.qrcode_iv) instanceof ImageView
                && ((ImageView) top().findViewById(R.id.qrcode_iv)).getDrawable() != null
                && text(top().getWindow().getDecorView(), "微信扫码") != null); i++) {
            later(250);
        }
        assertNotNull(text(top().getWindow().getDecorView(), "微信扫码"));
        assertNotNull(((ImageView) top().findViewById(R.id.qrcode_iv)).getDrawable());
        CheckoutArea.customerPays(server);
        for (int i = 0; i < 120 && !(top().isFinishing() && server.getTickets().size() > 2); i++) {
            later(250);
        }
        assertTrue(top().isFinishing());
        // The QR payment is booked under -13, unlike the 13 of the scanned WeChat code in the
        // first sale.
        assertEquals(-13, server.getTickets().get(2).getAsJsonObject().getAsJsonArray("sdkTicketpayments").get(0)
                .getAsJsonObject().get("payMethodCode").getAsInt());
        back();

        // 设置 › 结账时填写备注 shows the checkout's 备注 row; the remark typed there reaches the ticket.
        cart();
        openCheckout();
        assertEquals(View.GONE, top().findViewById(R.id.remark_ll).getVisibility());
        click(top().findViewById(R.id.right_iv));
        assertEquals(CheckoutSettingActivity.class, follow(3000).getClass());
        // The checkbox is toggled with a plain performClick, without click()'s one-second pause.
        top().findViewById(R.id.remark_cb).performClick();
        // Back finishes the settings screen. back() then pops it and resumes the checkout, which
        // now shows the 备注 row.
        top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back();
        assertEquals(View.VISIBLE, top().findViewById(R.id.remark_ll).getVisibility());
        click(top().findViewById(R.id.remark_ll));
        follow(3000);
        type(R.id.remark_et, "少冰");
        click(top().findViewById(R.id.commit_tv));
        back();
        payWeChatCode("134500000000000001");
        back();
        // Index 3: the fourth sale of this test.
        assertEquals("少冰", server.getTickets().get(3).getAsJsonObject().get("remark").getAsString());

        // 可乐×2 + 鲜牛奶×2 = 20.00, all 饮料, which 张三's 百元购物卡 9611 (100.00) pays for
        cart("6900000000028", "6900000000028", "6901500000022", "6901500000022");
        openCheckout();
        // Combined pay makes each tile take a part amount rather than settling the whole sale.
        // Here the first 购物卡 tap opens a member search.
        click(top().findViewById(R.id.combine_pay_ll));
        clickTile("购物卡");
        follow(3000);
        type(R.id.keyword_et, "13700000001");
        click(top().findViewById(R.id.ok_btn));
        // the single hit's detail chooses him and closes, and so does the search
        follow(5000);
        later(3000);
        back();
        back();
        // With the member chosen, the same tile now opens the amount keypad instead of the search.
        clickTile("购物卡");
        assertEquals(PopPayInputActivity.class, follow(5000).getClass());
        ((TextView) top().findViewById(R.id.input_tv)).setText("13.5");
        click(top().findViewById(R.id.ok_btn));
        back();
        // The rest, 20.00 - 13.5 = 6.50, is paid in cash, and the sale is finished with 完成.
        payTheRestInCashAndFinish();
        back();
        JsonObject cardCost = server.getTickets().get(4).getAsJsonObject().getAsJsonArray("shoppingCardCostList").get(0).getAsJsonObject();
        assertEquals(9611, cardCost.get("uid").getAsLong());
        assertEquals(0, new BigDecimal("13.5").compareTo(cardCost.get("amount").getAsBigDecimal()));
        // Reads customer 801's cards back from the server through the base case's await. 100.00 -
        // 13.5 leaves 86.5 on the card.
        CustomerRequests.queryCustomerAttachedInfo("t", 801L, 1, 1, 1, 0, 0, null, null, 0, 0, 0);
        CustomerAttachedInfo info = (CustomerAttachedInfo) await("tcustomerAttachedInfo").getResult();
        assertEquals(0, new BigDecimal("86.5").compareTo(info.getSdkShoppingCards().get(0).getBalance()));
    }

    @Test
    public void aPassCardLineShowsTwoDecimals() {
        PayInfoData line = new PayInfoData();
        line.setName("次卡促销");
        line.setResult(new BigDecimal("-4.857143"));
        // The row is built straight from the adapter, with no list or parent, so only its
        // formatting is under test.
        View row = new PayDataAdapter(Robolectric.buildActivity(Activity.class).setup().get(), Collections.singletonList(line)).getView(0, null, null);
        assertEquals("-4.86", ((TextView) row.findViewById(R.id.result_tv)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.result_tv)).getText().toString().contains("4.857"));
    }

    /** 现金 for what is still due (or the banknote tapped, where one is given), confirmed on its keypad, then 完成. */
    private void payTheRestInCashAndFinish(String... banknote) throws Exception {
        clickTile("现金");
        follow(3000);
        // Each banknote given is tapped by its label. With none, the keypad's own amount, which is
        // what is still due, is confirmed as it is.
        for (String note : banknote) {
            click(text(top().getWindow().getDecorView(), note));
        }
        click(top().findViewById(R.id.ok_btn));
        back();
        click(top().findViewById(R.id.finish_btn));
        // Leaves time after 完成 for the ticket to reach the server and for any printing.
        later(4000);
    }

    /** 团购券 on the sale: the code typed in the voucher search and checked on the keypad. */
    private void voucher(String code) throws Exception {
        clickTile("团购券");
        assertEquals(PopTuangouCouponSearch.class, follow(3000).getClass());
        type(R.id.code_et, code);
        // ok_btn is looked up inside keyboard_fl because the screen holds more than one view with
        // that id; coupon_ll has one too.
        click(top().findViewById(R.id.keyboard_fl).findViewById(R.id.ok_btn));
        later(1500);
    }

    @Test
    public void aGroupBuyVoucherTakesItsValueOffAndAnUnknownOneIsRefused() throws Exception {
        File paper = File.createTempFile("paper", ".bin");
        // Receives into the temp file whatever is sent to local port 9100. The app's printer
        // address is then pointed at this machine, and printers start only after sign-in.
        printer = new NetworkPrinterServer(paper, 9100);
        AppSettings.setPrinterIpInfo("127.0.0.1");
        signIn("shop001");
        PrinterManager.startPrinters();
        cart();
        openCheckout();
        // The due amount is read from the screen rather than written in, so the voucher is checked
        // as a difference.
        BigDecimal due = new BigDecimal(((TextView) top().findViewById(R.id.real_take_tv)).getText().toString());
        voucher("TG9999");
        assertEquals("团购券不存在", ShadowToast.getTextOfLatestToast());
        // After the refusal the search screen stays open, so the second code goes into the same
        // field.
        type(R.id.code_et, "TG1001");
        click(top().findViewById(R.id.keyboard_fl).findViewById(R.id.ok_btn));
        later(1500);
        // Confirms the found voucher in its coupon panel, which holds the other ok_btn.
        click(top().findViewById(R.id.coupon_ll).findViewById(R.id.ok_btn));
        later(1500);
        back();
        // equals, not compareTo, so the shown amount must also keep two decimals: 9.40 - 5 gives
        // 4.40.
        assertEquals(due.subtract(new BigDecimal(5)), new BigDecimal(((TextView) top().findViewById(R.id.real_take_tv)).getText().toString()));
        // 10 in cash for the 4.40 due, the voucher's payment books what its buyer paid for it (团购价 3)
        payTheRestInCashAndFinish("10");
        // Payment index 1 is the voucher's. It books 3, what was paid for the voucher, not the 5
        // it took off.
        JsonObject payment = server.getTickets().get(0).getAsJsonObject().getAsJsonArray("sdkTicketpayments").get(1).getAsJsonObject();
        assertEquals(-5001, payment.get("payMethodCode").getAsInt());
        assertEquals(0, new BigDecimal(3).compareTo(payment.get("amount").getAsBigDecimal()));
        // the receipt gives the change handed back, not the payments' shortfall from the total
        String text = waitForPaper(paper, "找零：");
        assertTrue(text, text.contains("找零：5.60"));
    }

    @Test
    public void aCreditSaleAddsToTheMembersDebt() throws Exception {
        // pf001's 王五批发 (limit 500, owing 499) buys 矿泉水 + 可乐 at 10 % (0.50) on credit (挂账)
        signIn("pf001");
        // A member is chosen through the top bar's search by the code P0001. Its detail screen is
        // waited for and then popped together with the search.
        click(top().findViewById(R.id.right_iv));
        follow(5000);
        type(R.id.keyword_et, "P0001");
        click(top().findViewById(R.id.ok_btn));
        follow(5000);
        later(3000);
        back();
        back();
        cart("6900000000011", "6900000000028");
        openCheckout();
        // Whole-order discount: percent mode, with 1 then 0 typed as 10.
        click(top().findViewById(R.id.discount_btn));
        follow(3000);
        click(top().findViewById(R.id.discount_percent_ll));
        click(top().findViewById(R.id.num_1));
        click(top().findViewById(R.id.num_0));
        click(top().findViewById(R.id.ok_btn));
        back();
        clickTile("挂账");
        later(1500);
        click(top().findViewById(R.id.finish_btn));
        later(4000);
        CustomerRequests.fetchCustomerByUid("803", "debt");
        // 499 owing plus the 0.50 charged on credit gives 499.50, within the 500 limit. compareTo
        // ignores scale.
        assertEquals(0, new BigDecimal("499.50").compareTo(((SdkCustomer) await("debt").getResult()).getAmountInArrear()));
    }

    /** The ✕ of the pay line named name. */
    private void clearLine(String name) throws Exception {
        // Lets the pay lines settle before they are searched.
        later(2000);
        View line = text(top().findViewById(R.id.pay_data_sls), name);
        // Climbs from the line's name to the nearest ancestor holding a clear_iv, which is that
        // line's row. A name not on screen makes text() return null.
        while (line.findViewById(R.id.clear_iv) == null) {
            line = (View) line.getParent();
        }
        click(line.findViewById(R.id.clear_iv));
        later(2000);
    }

    /**
     * 张三, 矿泉水×2, his pass card declined: the ✕ takes 积分抵现 off for good, 整单折扣 › 90 and its ✕ work,
     * and the older checkout (设置 › 切换回旧版结账) goes back to the new one with 新版.
     */
    @Test
    public void payLinesAreTakenOffByTheirCrossAndTheOlderCheckoutLeadsBack() throws Exception {
        signIn("shop001");
        click(top().findViewById(R.id.right_iv));
        follow(5000);
        type(R.id.keyword_et, "13700000001");
        click(top().findViewById(R.id.ok_btn));
        follow(5000);
        later(3000);
        back();
        back();
        cart("6900000000011", "6900000000011");
        // Dismisses the dialog that appears after the scan, declining the pass card as the comment
        // above says.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn));
        later(1500);
        openCheckout();
        clearLine("积分抵现");
        // With 积分抵现 gone, two 矿泉水 at 2.00 are due: 4.00.
        assertEquals("4.00", ((TextView) top().findViewById(R.id.real_take_tv)).getText().toString());
        click(top().findViewById(R.id.discount_btn));
        follow(3000);
        click(top().findViewById(R.id.d90));
        later(1500);
        // 90 % of 4.00 shows as 3.6 on the discount screen, without a trailing zero.
        assertEquals("3.6", ((TextView) top().findViewById(R.id.amount_after_discount_tv)).getText().toString());
        click(top().findViewById(R.id.ok_btn));
        back();
        later(1500);
        clearLine("整单折扣");
        // Removing the discount line brings the due amount back to the full 4.00.
        assertEquals("4.00", ((TextView) top().findViewById(R.id.real_take_tv)).getText().toString());

        click(top().findViewById(R.id.right_iv));
        follow(3000);
        // Choosing the old version, then popping both settings and the checkout, leaves the main
        // screen. The main screen itself then starts the older checkout.
        click(top().findViewById(R.id.back_to_old_version_tv));
        back();
        later(1500);
        back();
        assertEquals(CheckoutActivity.class, follow(3000).getClass());
        // right_sb on the older checkout leads back. Once that checkout is popped, the main screen
        // starts the new one.
        click(top().findViewById(R.id.right_sb));
        later(3000);
        back();
        assertEquals(CheckoutNewActivity.class, follow(3000).getClass());
    }

    /** The older checkout (设置 › 切换回旧版结账) opens on 现金, not on the group-buy method: 20 gives 10.60 change. */
    @Test
    public void theOlderCheckoutOpensOnCashAndGivesChange() throws Exception {
        signIn("shop001");
        cart();
        openCheckout();
        click(top().findViewById(R.id.right_iv));
        follow(3000);
        click(top().findViewById(R.id.back_to_old_version_tv));
        back();
        later(1500);
        back();
        assertEquals(CheckoutActivity.class, follow(3000).getClass());
        later(1500);
        // 2 then 0 gives 20 received: 20 - 9.40 = 10.60 change.
        click(top().findViewById(R.id.num_2));
        click(top().findViewById(R.id.num_0));
        assertEquals("10.60", ((TextView) top().findViewById(R.id.change_tv)).getText().toString());
        click(top().findViewById(R.id.ok_btn));
        later(4000);
        // Code 1 is cash, the method the older checkout opened on.
        JsonObject payment = server.getTickets().get(0).getAsJsonObject().getAsJsonArray("sdkTicketpayments").get(0).getAsJsonObject();
        assertEquals(1, payment.get("payMethodCode").getAsInt());
        assertEquals(0, new BigDecimal("9.4").compareTo(payment.get("amount").getAsBigDecimal()));
    }

    /** The older checkout, 现金 + 微信 combined, 微信 taken on a card reader: the card is charged 微信's 9.40. */
    @Test
    public void theSwipedCardInTheSecondSlotIsChargedItsOwnAmount() throws Exception {
        signIn("shop001");
        // 微信 is taken by swiping a card on this store's reader (set in the back office)
        for (SdkCustomerPayMethod method : AppGlobals.customerPayMethod) {
            // Marks only the method with code 13 for the card-reader sale and clears the mark on
            // every other method.
            method.setOCBCSale(method.getCode() == 13);
        }
        cart();
        openCheckout();
        click(top().findViewById(R.id.right_iv));
        follow(3000);
        click(top().findViewById(R.id.back_to_old_version_tv));
        back();
        later(1500);
        back();
        assertEquals(CheckoutActivity.class, follow(3000).getClass());
        later(1500);
        // Combined pay on the older checkout. Its tile list is laid out before the 微信 tile is
        // searched for, as in clickTile.
        click(top().findViewById(R.id.combine_pay_ll));
        RecyclerView tiles = top().findViewById(R.id.pay_type_rv);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 720, 1280);
        click(text(tiles, "微信"));
        click(top().findViewById(R.id.ok_btn));
        assertEquals(SwipingCardActivity.class, follow(3000).getClass());
        ((TextView) top().findViewById(R.id.edit_card_no)).setText("6222000000000001");
        click(top().findViewById(R.id.ok_btn));
        back();
        later(3000);
        JsonObject charged = server.getOnlinePayments().get(0).getAsJsonObject();
        assertEquals("wxpayInStore", charged.get("paymethod").getAsString());
        assertEquals(0, new BigDecimal("9.4").compareTo(charged.get("receiptAmount").getAsBigDecimal()));
    }

    /** 组合支付: 现金 0.00 is refused, a second tap on 组合支付 keeps the 5 in cash, 单一支付 switches back. */
    @Test
    public void combinedPayRefusesNoughtKeepsItsLinesAndSwitchesBackToSingle() throws Exception {
        signIn("shop001");
        cart();
        openCheckout();
        click(top().findViewById(R.id.combine_pay_ll));
        clickTile("现金");
        assertEquals(PopPayInputActivity.class, follow(3000).getClass());
        ((TextView) top().findViewById(R.id.input_tv)).setText("0.00");
        // A zero amount is refused: the keypad stays open, which the next assertion checks.
        click(top().findViewById(R.id.ok_btn));
        assertFalse(top().isFinishing());
        ((TextView) top().findViewById(R.id.input_tv)).setText("5");
        click(top().findViewById(R.id.ok_btn));
        back();
        // One amount recorded, the 5 in cash.
        assertEquals(1, CheckoutState.INSTANCE.getPayAmountsByMethod().size());
        // A second tap on 组合支付 while it is already on leaves the recorded amount in place.
        click(top().findViewById(R.id.combine_pay_ll));
        assertEquals(1, CheckoutState.INSTANCE.getPayAmountsByMethod().size());
        click(top().findViewById(R.id.single_pay_ll));
        assertTrue(top().findViewById(R.id.single_pay_tv).isSelected());
    }

    /** A WeChat code the customer never confirms: 取消在线支付 cancels it, its dialog shows 支付已取消 and closes. */
    @Test
    public void cancellingAPendingOnlinePaymentClosesItsDialog() throws Exception {
        signIn("shop001");
        cart();
        openCheckout();
        payWeChatCode("134777777777777777");
        // Closes the pending-payment prompt. 取消在线支付 is then tapped in the dialog that shows next.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn));
        click(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), top().getString(R.string.online_pay_cancel)));
        // the platform's answer shows 支付已取消, and the dialog closes by itself
        Dialog cancelling = ShadowDialog.getLatestDialog();
        View shown = null;
        // Up to 50 rounds of 100 ms, about 5 s, for 支付已取消 to show.
        for (int i = 0; i < 50 && shown == null; i++) {
            later(100);
            shown = text(cancelling.getWindow().getDecorView(), top().getString(R.string.pay_cancel_already));
        }
        assertNotNull(shown);
        later(2000);
        assertFalse(cancelling.isShowing());
        // No ticket reaches the server for the cancelled payment.
        assertEquals(0, server.getTickets().size());
    }
}
