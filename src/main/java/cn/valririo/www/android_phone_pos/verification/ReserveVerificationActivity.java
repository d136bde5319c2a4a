/*
 * Verifies meal reservation orders: on create it asks the server for orders either by order number
 * or by customer number limited to today's current meal. Replies arrive on the Otto bus in
 * onHttpRespond, which matches them by tag and shows either one order's detail or a list to pick
 * from. Verification, started by the confirm button or by the auto-verify setting, refetches the
 * full order through WebOrderHelper, checks its state and pay type, and hands it to
 * TakeoutOrderSync on a background executor. The screen then waits for a TakeOutOrderAutoEvent to
 * report the result. The reserveOrder field holds the order currently shown and is the order every
 * verify, reprint and complete call acts on.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.WebOrderHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.takeout.TakeoutOrderSync;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ResverveVerficationOrderDetial;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReserveVerificationActivity extends BaseActivity {
    /**
     * These fields are filled by the generated ViewBinder in bind and nulled in its unbind.
     */
    TextView orderTimeTv;
    TextView orderContentTv;
    TextView confirmTv;
    TextView orderDayseq;
    RelativeLayout contentRl;
    Button reprint_btn;
    TextView reservation_time_tv;
    TextView meal_tv;
    ListView orderLv;
    RelativeLayout orderDetialRl;

    /**
     * Each suffix is appended to this.tag to build a request tag, and onHttpRespond rebuilds the
     * same concatenation to route replies, so the two must stay in step.
     */
    public final String queryOrderApi = "queryReserveOrder";
    public final String queryOrderByNoApi = "queryReserveOrderByNo";
    /**
     * codeType is read from the intent extra and defaults to 0 when the extra is missing; 0 means
     * an order-number lookup, and any other value means a customer-code lookup.
     */
    private int codeType;
    /**
     * adapter is only created by showOrderList, so it stays null in single-order flows.
     */
    private ReserveOrderAdapter adapter;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_verification);
        // Views are bound before registering on the bus and before sending requests, because the
        // response handlers write straight into these fields.
        ButterKnife.bind(this);
        registerBus();
        ClickGuard.setStatusBarColor(this, R.color.web_order_search);
        code = getIntent().getStringExtra("code");
        codeType = getIntent().getIntExtra("codeType", 0);
        if (codeType == 0) { // 验订单号
            queryOrderByNo(code);
        } else { // 验顾客码
            queryOrdersByCustomer(code);
        }
    }

    /**
     * reserveOrder stays null until showOrderDetail runs; verifyOrder and onVerificationSuccess
     * dereference it without a check.
     */
    ResverveVerficationOrderDetial reserveOrder;

    /**
     * The query is narrowed to today only (start and end are the same date) and to a single meal
     * type taken from the clock. A customer with an order for a different meal therefore gets the
     * not-found dialog.
     */
    private void queryOrdersByCustomer(String code) {
        String tag = this.tag + queryOrderApi;
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/queryReserveOrderDetails");
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("customerNumber", code);
        String currentDate = DateUtil.getCurrentDate();
        data.put("reserveDateStart", currentDate);
        data.put("reserveDateEnd", currentDate);
        int mealType = currentMealType();
        Set<Integer> mealTypes = new HashSet<>();
        mealTypes.add(mealType);
        data.put("mealTypes", mealTypes);
        // The request has a 30-second timeout and no retry. Its tag is recorded with addTag so
        // that onHttpRespond accepts the reply.
        ApiRequest apiRequest = new ApiRequest<>(url, data, null, tag);
        apiRequest.setRetryPolicy(ApiRequest.newRetryPolicy30sNoRetry());
        ManagerApp.getRequestQueue().add(apiRequest);
        addTag(tag);
    }

    private void queryOrderByNo(String orderNo) {
        String tag = this.tag + queryOrderByNoApi;
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/queryReserveOrderDetailsByNo");
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("orderNo", orderNo);
        ApiRequest apiRequest = new ApiRequest<>(url, data, null, tag);
        apiRequest.setRetryPolicy(ApiRequest.newRetryPolicy30sNoRetry());
        ManagerApp.getRequestQueue().add(apiRequest);
        addTag(tag);
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        // Loading is dismissed for every response on the bus, even one whose tag does not belong
        // to this screen.
        String respondTag = respond.getTag();
        dismissLoading();
        // Responses from requests this activity did not register are ignored.
        if (tags.contains(respondTag)) {
            if (respondTag.equals(tag + queryOrderApi)) {
                if (respond.isSuccess()) {
                    List<ResverveVerficationOrderDetial> reserveOrers = JsonParser.parseList(respond.getRaw(), "data", ResverveVerficationOrderDetial.class);
                    if (ListUtils.isNotEmpty(reserveOrers)) {
                        // Exactly one match is shown at once and verified immediately if
                        // auto-verify is on. Several matches are listed for the user to choose
                        // from. No match ends in an error dialog naming today's date and the
                        // current meal.
                        if (reserveOrers.size() == 1) {
                            showOrderDetail(reserveOrers.get(0));
                            if (AppSettings.autoVerify()) {
                                verifyOrder();
                            }
                        } else {
                            showOrderList(reserveOrers);
                        }
                    } else {
                        showErrorDialog(getString(R.string.reserve_order_not_found, DateUtil.getCurrentDate() + " " + mealTypeName(currentMealType())));
                    }
                } else {
                    // A failed query gets no dialog: it plays the error sound, toasts the server
                    // message and closes the screen.
                    AudioPlayer.play(ReserveVerificationActivity.this, "audio/verification_error.mp3");
                    showToastTextShort("" + respond.getAllErrorMessage());
                    finish();
                }
            } else if (respondTag.equals(tag + queryOrderByNoApi)) {
                if (respond.isSuccess()) {
                    // An order found by number must belong to today and to the current meal. For
                    // example, if the date part is today but the order's meal type is 3 while the
                    // clock gives 2, the dialog shows the date followed by the meal-3 name and the
                    // order is not shown.
                    ResverveVerficationOrderDetial reserveOrder = JsonParser.parseObject(respond.getRaw(), "data", ResverveVerficationOrderDetial.class);
                    if (reserveOrder != null) {
                        String reserveDate = reserveOrder.getReserveDate();
                        // The first 10 characters are the date part, compared against
                        // DateUtil.getCurrentDate(). When the date is null or shorter than 10
                        // characters, the date and meal check is skipped and the order is shown.
                        if (reserveDate != null && reserveDate.length() >= 10) {
                            reserveDate = reserveDate.substring(0, 10);
                            int currentMealType = currentMealType();
                            if (!reserveDate.equals(DateUtil.getCurrentDate()) || reserveOrder.getMealType() != currentMealType) {
                                showErrorDialog(getString(R.string.order_not_current_meal, reserveDate + mealTypeName(reserveOrder.getMealType())));
                                return;
                            }
                        }
                        showOrderDetail(reserveOrder);
                        if (AppSettings.autoVerify()) {
                            verifyOrder();
                        }
                    } else {
                        // A successful reply with no data object is reported as not matching the
                        // scanned code.
                        showErrorDialog(getString(R.string.reserve_order_not_matching, code));
                    }
                } else {
                    AudioPlayer.play(ReserveVerificationActivity.this, "audio/verification_error.mp3");
                    showToastTextShort("" + respond.getAllErrorMessage());
                    finish();
                }
            }
        }
    }

    /**
     * Checks the freshly fetched order rather than the cached detail. State 4 or state 3 is
     * rejected with its own message, and any pay type other than 2 is rejected. The network is
     * checked before the loading indicator is shown. processOrderState runs on the shared executor
     * so the UI thread is not blocked, and the loading indicator stays up until onTakeOutAutoEvent
     * dismisses it.
     */
    private void verifyItems(final ProductOrderAndItems order) {
        if (order.getState() != null && 4 == order.getState()) {
            showErrorDialog(getString(R.string.the_order_has_been_verification));
        } else if (order.getState() != null && order.getState() == 3) {
            showErrorDialog(getString(R.string.the_order_has_been_cancelled));
        } else {
            if (order.getPayType() != 2) {
                showErrorDialog(getString(R.string.verification_not_support_instore_pay));
                return;
            }
            if (!NetworkUtil.isNetworkAvailable()) {
                showErrorDialog(getString(R.string.net_error_warning));
                return;
            }
            showLoadingRes(R.string.verification_goin);
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TakeoutOrderSync.processOrderState(order);
                }
            });
        }
    }

    @Subscribe
    public void onTakeOutAutoEvent(final TakeOutOrderAutoEvent event) {
        AppLog.error("jcs---->", "onTakeOutAutoEvent >>>> " + event.getState());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // State 43821 shows the event's message, or a fixed fallback text when that
                // message is empty. State 543133 counts as success. Any other state only dismisses
                // the loading indicator.
                if (event.getState() == 43821) {
                    String msg = event.getMsg();
                    if (StringUtil2.isNullOrEmpty(msg)) {
                        msg = "一键接单失败";
                    }
                    showErrorDialog(msg);
                } else if (event.getState() == 543133) {
                    // In list mode the screen stays open and the chosen row is marked verified, so
                    // other orders can still be handled; in single-order mode the screen closes
                    // after success.
                    if (orderLv.getVisibility() == View.VISIBLE) {
                        onVerificationSuccess(false);
                        adapter.markSelectedVerified();
                    } else {
                        onVerificationSuccess(true);
                    }
                }
            }
        });
    }

    /**
     * Shows one order in the detail panel and makes it the current reserveOrder. The reserve date
     * is cut to its first 10 characters when it is longer. The order time is parsed and
     * reformatted through DateUtil.
     */
    private void showOrderDetail(ResverveVerficationOrderDetial order) {
        orderDetialRl.setVisibility(View.VISIBLE);
        contentRl.setVisibility(View.VISIBLE);
        String reserveDate = order.getReserveDate();
        if (reserveDate != null && reserveDate.length() > 10) {
            reserveDate = reserveDate.substring(0, 10);
        }
        reservation_time_tv.setText(reserveDate);
        meal_tv.setText(mealTypeName(order.getMealType()));
        reserveOrder = order;
        orderDayseq.setText(order.getDaySeq());
        orderTimeTv.setText(DateUtil.formatDateDefault(DateUtil.parseDateTime(reserveOrder.getDatetime())));
        //商品信息
        List<Item> items = reserveOrder.getOrderItems();
        // Items are built as HTML: each item adds its name, an "x" quantity formatted by
        // NumberUtil2, each non-empty attribute name in a lighter colour, and then a line break.
        // For example, a rice item with quantity 2 and attribute "large" becomes three coloured
        // fragments followed by <br>.
        StringBuffer formateText = new StringBuffer();
        for (Item item : items) {
            formateText.append(boldItemText(item.getProductName()));
            formateText.append(boldItemText("x" + NumberUtil2.formatDecimal(item.getProductQuantity(), "0", 0)));
            List<ItemAttribute> itemAttributes = item.getAttributes();
            if (ListUtils.isNotEmpty(itemAttributes)) {
                for (ItemAttribute itemAttribute : itemAttributes) {
                    String name = itemAttribute.getAttributeName();
                    if (!TextUtils.isEmpty(name)) {
                        formateText.append(formatAttributeText(" " + name));
                    }
                }
            }
            formateText.append("<br>");
        }
        orderContentTv.setText(Html.fromHtml(formateText.toString()));
        // Reprint is hidden first so that, when the user switches between orders in the list, the
        // button from a previously shown verified order does not linger.
        reprint_btn.setVisibility(View.GONE);
        if (reserveOrder.getState() != null && reserveOrder.getState() == 4) {
            confirmTv.setText(getString(R.string.already_verification));
            reprint_btn.setVisibility(View.VISIBLE);
            // Reprint applies only to state-4 orders. It refetches the order info, rebuilds the
            // order and prints it, and a quick second tap is ignored through ClickGuard.
            reprint_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    showDefaultLoading();
                    WebOrderHelper.fetchProductOrderInfo(reserveOrder.getOrderNo(), new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respond) {
                            dismissLoading();
                            if (respond.isSuccess()) {
                                ProductOrderInfo orderInfo = (ProductOrderInfo) respond.getResult();
                                ProductOrderAndItems order = WebOrderHelper.buildProductOrderAndItems(orderInfo);
                                if (order != null) {
                                    WebOrderHelper.printNewOrder(order);
                                    return;
                                }
                            }
                            // A failed reply and an order that cannot be built both end in the
                            // same dialog, which closes the screen.
                            showErrorDialog("打印失败，找不到订单");
                        }

                        @Override
                        public void error(ApiRespondData respond) {
                            dismissLoading();
                            showErrorDialog(respond.getVolleyErrorMessage());
                        }
                    });
                }
            });
        } else if (reserveOrder.getState() != null && reserveOrder.getState() == 3) {
            confirmTv.setText(getString(R.string.invalid_orders));
        } else {
            confirmTv.setText(getString(R.string.confirm_verification));
        }
    }

    /**
     * The detail panel starts hidden until a row is tapped. Tapping records the selection for
     * highlighting and for markSelectedVerified, and shows that order in the detail panel, which
     * makes it the target of confirm.
     */
    private void showOrderList(final List<ResverveVerficationOrderDetial> orders) {
        orderLv.setVisibility(View.VISIBLE);
        contentRl.setVisibility(View.VISIBLE);
        orderDetialRl.setVisibility(View.GONE);
        adapter = new ReserveOrderAdapter(orders);
        orderLv.setAdapter(adapter);
        orderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                showOrderDetail(orders.get(position));
            }
        });
    }


    /**
     * completeOrder is sent without waiting for or checking its result. The success sound and
     * toast are played whether or not the screen closes.
     */
    private void onVerificationSuccess(boolean close) {
        dismissLoading();
        completeOrder(reserveOrder.getOrderNo());
        AudioPlayer.play(ReserveVerificationActivity.this, "audio/verification_success.mp3");
        showToastTextShort(getString(R.string.verification_success));
        if (close) {
            finish();
        }
    }

    private String boldItemText(String text) {
        // Each fragment is wrapped in &nbsp so adjacent names, quantities and attributes are
        // spaced apart.
        return "&nbsp<font color=\"#434343\">" + text + "&nbsp</font>";
    }

    /**
     * Attribute fragments use a lighter grey than names and quantities.
     */
    private String formatAttributeText(String text) {
        return "&nbsp<font color=\"#878787\">" + text + "&nbsp</font>";
    }

    /**
     * close_ib first backs out of the detail panel to the list when both are visible, and closes
     * the screen only when there is no list or the detail is already hidden.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                if (orderLv.getVisibility() == View.VISIBLE && orderDetialRl.getVisibility() == View.VISIBLE) {
                    orderDetialRl.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.confirm_tv:
                verifyOrder();
                break;
        }
    }

    /**
     * Checks the cached order first. State 3 or an already-completed verification is refused: in
     * auto-verify mode with the error sound, a toast and an immediate close, and in manual mode
     * with a dialog that closes on dismiss. Otherwise the full order is fetched again and passed
     * to verifyItems, which rechecks the fresh state.
     */
    private void verifyOrder() {
        if (reserveOrder.getState() != null && reserveOrder.getState() == 3) {
            if (AppSettings.autoVerify()) {
                AudioPlayer.play(ReserveVerificationActivity.this, "audio/verification_error.mp3");
                showToastTextShort(getString(R.string.the_order_has_been_cancelled));
                finish();
            } else {
                showErrorDialog(getString(R.string.the_order_has_been_cancelled));
            }
        } else if (reserveOrder.isVerificationComplete()) {
            if (AppSettings.autoVerify()) {
                AudioPlayer.play(ReserveVerificationActivity.this, "audio/verification_error.mp3");
                showToastTextShort(getString(R.string.the_order_has_been_verification));
                finish();
            } else {
                showErrorDialog(getString(R.string.the_order_has_been_verification));
            }
        } else {
            showLoadingLogged(getString(R.string.verification_goin));
            WebOrderHelper.fetchProductOrderInfo(reserveOrder.getOrderNo(), new ApiCallback() {
                @Override
                public void success(ApiRespondData respond) {
                    dismissLoading();
                    if (respond.isSuccess()) {
                        ProductOrderInfo orderInfo = (ProductOrderInfo) respond.getResult();
                        ProductOrderAndItems order = WebOrderHelper.buildProductOrderAndItems(orderInfo);
                        if (order != null) {
                            verifyItems(order);
                            return;
                        }
                    }
                    showErrorDialog(getString(R.string.weborder_verification_fail));
                }

                @Override
                public void error(ApiRespondData respond) {
                    dismissLoading();
                    showErrorDialog(respond.getVolleyErrorMessage());
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while loading, so the screen cannot be closed in the middle of a
        // verification.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isLoading) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every way out of the dialog finishes the activity, so an error dialog always ends this
     * screen after the error sound.
     */
    private void showErrorDialog(String content) {
        AudioPlayer.play(ReserveVerificationActivity.this, "audio/verification_error.mp3");
        WarningDialogFragment warningFragment = WarningDialogFragment.createWithHintMessage(content);
        warningFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onResult(Intent intent) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                finish();
            }

        });
        warningFragment.showFromActivity(ReserveVerificationActivity.this);
    }

    /**
     * Lists several same-day orders for one customer. selectedPosition is -1 until a row is
     * tapped.
     */
    class ReserveOrderAdapter extends BaseAdapter {
        private List<ResverveVerficationOrderDetial> orders;
        private int selectedPosition = -1;

        public ReserveOrderAdapter(List<ResverveVerficationOrderDetial> orders) {
            this.orders = orders;
        }

        /**
         * Marks the row verified only in this in-memory list (state set to 4), redraws the list so
         * its badge appears, and hides the detail panel. With no selection it does nothing.
         */
        public void markSelectedVerified() {
            if (selectedPosition != -1) {
                ResverveVerficationOrderDetial orderDetial = orders.get(selectedPosition);
                orderDetial.setState(4);
                this.notifyDataSetChanged();
                orderDetialRl.setVisibility(View.GONE);
            }
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int i) {
            return orders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder2 holder;
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.adapter_verfication, null);
                holder = new ViewHolder2(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }
            // The date is trimmed the same way as in showOrderDetail. The verified badge shows
            // only for state 4, and setActivated highlights the selected row.
            ResverveVerficationOrderDetial orderDetial = orders.get(i);
            String reserveDate = orderDetial.getReserveDate();
            if (orderDetial.getReserveDate() != null && orderDetial.getReserveDate().length() > 10) {
                reserveDate = orderDetial.getReserveDate().substring(0, 10);
            }
            holder.timeTv.setText(getString(R.string.reserve_date) + reserveDate);
            holder.meal_tv.setText(getString(R.string.meal_type) + mealTypeName(orderDetial.getMealType()));
            view.setTag(holder);
            if (orderDetial.getState() != null && orderDetial.getState() == 4) {
                holder.stateTv.setVisibility(View.VISIBLE);
            } else {
                holder.stateTv.setVisibility(View.GONE);
            }
            view.setActivated(selectedPosition == i);
            return view;
        }

        /**
         * Holds one row's child views, stored in the row's tag, so recycled rows skip
         * findViewById.
         */
        class ViewHolder2 {
            TextView timeTv;
            TextView meal_tv;
            TextView stateTv;

            ViewHolder2(View view) {
                timeTv = (TextView) view.findViewById(R.id.time_tv);
                meal_tv = (TextView) view.findViewById(R.id.meal_tv);
                stateTv = (TextView) view.findViewById(R.id.verfication_state_tv);
            }
        }

    }

    /**
     * Reads the hour from characters 11 to 12 of DateUtil.getDateTimeStr(): hours 3–9 give 1,
     * 10–14 give 2, 15–19 give 3, and 20–23 and 0–2 give 4. For example, 14:30 gives 2 and 01:10
     * gives 4. An hour outside 0–23 keeps the default of 2.
     */
    private static int currentMealType() {
        String currentTime = DateUtil.getDateTimeStr();
        int hour = Integer.parseInt(currentTime.substring(11, 13));
        int currentMealType = 2;
        if (hour >= 0 && hour < 3) {
            currentMealType = 4;
        } else if (hour >= 3 && hour < 10) {
            currentMealType = 1;
        } else if (hour >= 10 && hour < 15) {
            currentMealType = 2;
        } else if (hour >= 15 && hour < 20) {
            currentMealType = 3;
        } else if (hour >= 20 && hour < 24) {
            currentMealType = 4;
        }
        return currentMealType;
    }

    /**
     * Maps meal types 1–4 to their string resources; any other value yields an empty string.
     */
    private String mealTypeName(int mealType) {
        String result = "";
        if (mealType == 1) {
            result = getString(R.string.reserve_breakfast);
        } else if (mealType == 2) {
            result = getString(R.string.reserve_lunch);
        } else if (mealType == 3) {
            result = getString(R.string.reserve_dinner);
        } else if (mealType == 4) {
            result = getString(R.string.reserve_midnight);
        }
        return result;
    }

    /**
     * Sent through VolleyRequests with empty callbacks and without addTag, so its reply never
     * reaches onHttpRespond and a failure goes unreported.
     */
    private void completeOrder(String orderNo) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/completeOrder");
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("orderNo", orderNo);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
            }

            @Override
            public void error(ApiRespondData data) {
            }
        };
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), data, null, 0, callback);
    }

}
