/*
 * Displays one web takeout order and moves it through its server states: receiving, kitchen
 * printing (KDS), shipping or dispatching to a logistics platform, checking out and cancelling,
 * plus SN code selection before checkout. onCreate takes the order from an intent extra or looks
 * it up by a hang receipt's web order number; fillOrderInfo renders it, and updateStateButtons
 * enables the actions that fit the current state code. Tagged requests are answered on the event
 * bus in onHttpRespond, which drops any tag not registered with addTag, while logistics calls
 * answer through ApiCallback objects. State results in onHttpRespond update the button row, the
 * local order table and the in-memory order together. Picker screens report back through
 * onActivityResult, told apart by request code and a title extra.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.TicketListener;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CustomerTable;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.ProductSnDao;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.StaticListView;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DeliverOrderCancelReason;
import cn.valririo.www.vo.LogisticsOrderDistributionInfo;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.ProductorderExtraFee;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * The view fields are package-private because the binder in this package assigns them directly;
 * renaming one means changing the binder's bind and unbind as well.
 */
public class TakeOutDetailActivity extends BaseActivity {
    AutofitTextView titleTv;
    TextView rightTv;
    TextView deliveryTv;
    TextView customerInfoTv;
    LinearLayout remarkLl;
    TextView remarkTv;
    StaticListView productLv;
    LinearLayout orderFeeLl;
    LinearLayout orderPayLl;
    TextView orderReceiveTv;
    TextView orderKdsTv;
    TextView orderDeliveryTv;
    TextView orderCheckoutTv;
    TextView dateTimeTv;
    LinearLayout orderKdsLl;
    ImageView orderKdsArrow;

    FrameLayout lineFl;
    ImageView indicatorIv;
    LinearLayout deliverLl;
    ImageView deliverTypeIv;
    TextView deliverTypeTv;
    TextView deliverStatusTv;

    Button copy_btn;

    Button re_print_btn;

    TextView sn_select_info_tv;

    /**
     * The order on screen. Its state and logistics fields are changed in place by the handlers,
     * and exit() returns this same object to the caller.
     */
    private ProductOrderAndItems order;
    /**
     * Non-null only when the screen was opened from a hang receipt. finishFlow closes the screen
     * only in that case, and checkout with pay type 2 passes it to createTicketAsync.
     */
    private HangReceipt hangReceipt;

    /**
     * Keeps the deliveryOrder response from printing a second delivery slip. createDelivery sets
     * it after printing the slip itself, and delivery status 100 sets it before sending the
     * automatic ship request; nothing in this class sets it back to false.
     */
    private boolean skipDeliveryPrint = false;
    /**
     * Uid of the current logistics order, 0 when there is none. createDelivery overwrites it with
     * a newly generated uid before the create request is sent. Status queries and cancellation
     * read this field rather than the order's copy.
     */
    private long logisticsOrderUid;
    /**
     * Reasons from the latest loadCancelReasons call. The cancel-reason picker returns an index
     * into this array, so the array must be loaded before that result arrives.
     */
    private DeliverOrderCancelReason[] cancelReasons;
    /**
     * Set when cancelling the order needs the delivery cancelled first. Once the delivery cancel
     * succeeds, it makes the result handler go on to cancelOrder instead of only refreshing the
     * delivery status.
     */
    private boolean cancelPending = false;
    //进销存 Sn 码相关
    private HashMap<Item, ArrayList<String>> productSnMap;
    /**
     * Sum of quantities over the items that need SN codes; it is the denominator of the SN label.
     * Example: quantities 2 and 3 give 5, shown as SN 0/5 before any selection.
     */
    private int snTotal = 0;
    /**
     * Result of the last successful createLogisticsOrder. It is held until DeliveryStatusCallback
     * saves it into the order, and is cleared after that.
     */
    TakeoutDeliverOrder deliverOrder;
    /**
     * Cargo types from loadGoodsTypes; the goods-type picker result is an index into this list.
     */
    private List<DeliverGoodsType.CargoTypesBean> cargoTypes;

    /**
     * Binds the views and registers on the event bus, then resolves the order: first the
     * args_order extra, otherwise the local order found by the hang receipt's web order number.
     * With neither, it returns before anything is filled and leaves the layout's default content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_takeout_detail);
        ButterKnife.bind(this);
        // The @Subscribe methods below receive events only after this registration.
        registerBus();
        if (getIntent() != null) {
            order = (ProductOrderAndItems) getIntent().getSerializableExtra("args_order");
            hangReceipt = (HangReceipt) getIntent().getSerializableExtra("args_hang_receipt");
            if (order == null && hangReceipt != null) {
                String orderNo = hangReceipt.getWebOrderNo();
                order = ProductOrderDao.getInstance().queryByOrderNo(orderNo);
            }
        }
        if (order == null) {
            return;
        }
        logisticsOrderUid = order.getLogisticsOrderUid();

        fillOrderInfo();
        // Runs after fillOrderInfo on purpose. The updateStateButtons call inside fillOrderInfo
        // sees productSnMap still null and hides the SN label; refreshSnInfo then builds the map
        // and sets the label's text and visibility.
        refreshSnInfo(order.getState());
    }

    /**
     * Rebuilds every order section from order. It runs from onCreate and again after a refund
     * refresh, so the fee and payment containers are emptied before rows are added, and each
     * visibility is set in both branches.
     */
    private void fillOrderInfo() {
        titleTv.setText(R.string.takeout_detail_title);
        rightTv.setText(R.string.order_cancel);
        rightTv.setClickable(true);

        SimpleDateFormat sdfMMddHHMM = new SimpleDateFormat("MM-dd HH:mm");
        // Delivery types 1 and 2 get fixed labels. Any other type shows the delivery time, else
        // the reservation time, else the deliver-now label, with times formatted as MM-dd HH:mm.
        // The delivery time is written before its label, the reservation time after it.
        Integer type = order.getDeliveryType();
        if (type == 1) {
            deliveryTv.setText(R.string.delivery_self);
        } else if (type == 2) {
            deliveryTv.setText(R.string.instore);
        } else {
            Date deliveryTime = order.getDeliveryTime();
            if (deliveryTime != null) {
                String timeStr = sdfMMddHHMM.format(deliveryTime);
                deliveryTv.setText(timeStr + deliveryTv.getResources().getString(R.string.takeout_order_delivery));
            } else {
                Date reservationTime = order.getReservationTime();
                if (reservationTime != null) {
                    String timeStr = sdfMMddHHMM.format(reservationTime);
                    deliveryTv.setText(UiHelper.getString(R.string.takeout_reversation) + timeStr);
                } else {
                    deliveryTv.setText(UiHelper.getString(R.string.takeout_order_delivery_now));
                }
            }
        }

        String customerName = order.getCustomerName();
        String customerTel = order.getCustomerTel();
        String customerAddress = order.getCustomerAddress();

        // Name and phone go on the first line and the address on the second; StringBuilder writes
        // a null part as the text null.
        StringBuilder customerInfo = new StringBuilder();
        customerInfo
                .append(customerName)
                .append(" ")
                .append(customerTel)
                .append("\n")
                .append(customerAddress);
        customerInfoTv.setText(customerInfo);

        String remark = order.getComment();
        if (!TextUtils.isEmpty(remark)) {
            remarkLl.setVisibility(View.VISIBLE);
            remarkTv.setText(remark);
        } else {
            remarkLl.setVisibility(View.GONE);
        }

        dateTimeTv.setText(sdfMMddHHMM.format(order.getDatetime()));

        List<Item> orderItems = order.getOrderItems();

        AppLog.error("chl", "productList size >>> " + orderItems.size());

        // The product total is summed here rather than taken from the server: every item except
        // those in state 2 adds its total amount. Example: items of 10.00, 5.00 in state 2, and
        // 3.50 give 13.50. The adapter marks the same state 2 items with the refund label, so the
        // list and this total agree.
        BigDecimal total = BigDecimal.ZERO;
        if (ListUtils.isNotEmpty(orderItems)) {

            ProductAdapter adapter = new ProductAdapter(TakeOutDetailActivity.this, orderItems);
            productLv.setAdapter(adapter);
            // Tapping a row shows its combo sub-items in a single-button dialog; a row without
            // sub-items ignores the tap.
            productLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<ProductOrderItemTakeawaySubItem> comboItems = orderItems.get(position).getOrderItemTakeawaySubItems();
                    if (ListUtils.isNotEmpty(comboItems)) {
                        StringBuilder comboStr = new StringBuilder();
                        comboStr.append(UiHelper.getString(R.string.product_list_of_combo));
                        for (ProductOrderItemTakeawaySubItem subItem : comboItems) {
                            comboStr
                                    .append(subItem.getProductName())
                                    .append("*")
                                    .append(NumberUtil2.formatDecimal(subItem.getProductQuantity()))
                                    .append(",");
                        }
                        // substring drops the trailing comma left by the loop. Example: sub-items
                        // A with quantity 1 and B with quantity 2 give the prefix followed by
                        // A*1,B*2.
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(comboStr.substring(0, comboStr.length() - 1));
                        warningDialogFragment.setUseSingleButton(true);
                        warningDialogFragment.showFromActivity(TakeOutDetailActivity.this);
                    }

                }
            });

            for (Item i : orderItems) {
                if (i.getState() == 2) {
                    continue;
                }
                total = total.add(i.getProductTotalAmount());
            }
        } else {
            productLv.setVisibility(View.GONE);
        }

        // Rows are added in a fixed order: total quantity, product total, shipping fee, extra
        // fees, packaging fee, tax, receivable.
        orderFeeLl.removeAllViews();
        //总份数
        String totalQtyStr = getString(R.string.takeout_total_qty, order.getTotalQuantity().intValue());
        // The quantity row has no right-hand text. intValue drops any fraction, so a quantity of
        // 2.5 is shown as 2.
        TakeOutFeeView totalViewQty = new TakeOutFeeView(TakeOutDetailActivity.this, totalQtyStr, null);
        orderFeeLl.addView(totalViewQty.getView());

        //商品合计
        String productTotalStr = UiHelper.getString(R.string.takeout_order_product_total_amount);
        String totalAmountStr = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(total);
        TakeOutFeeView totalViewAmount = new TakeOutFeeView(TakeOutDetailActivity.this, productTotalStr, totalAmountStr);
        orderFeeLl.addView(totalViewAmount.getView());

        //配送费
        String shappingfeeStr = UiHelper.getString(R.string.takeout_order_shipping_fee);
        // The shipping row is always added with a plus sign, even when the fee is zero. Packaging
        // and tax rows, by contrast, appear only when their fee is above zero.
        String shappingfeeAmountStr = "+" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(order.getShippingFee());
        TakeOutFeeView shappingfeeViewAmount = new TakeOutFeeView(TakeOutDetailActivity.this, shappingfeeStr, shappingfeeAmountStr);
        orderFeeLl.addView(shappingfeeViewAmount.getView());

        //其他费用
        addExtraFees(order.getExtraFees());

        if (order.getPackageFee() != null && order.getPackageFee().compareTo(BigDecimal.ZERO) > 0) {
            //打包费
            String packingfeeStr = UiHelper.getString(R.string.takeout_order_package_fee);
            String packingfeeAmountStr = "+" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(order.getPackageFee());
            TakeOutFeeView packingfeeViewAmount = new TakeOutFeeView(TakeOutDetailActivity.this, packingfeeStr, packingfeeAmountStr);
            orderFeeLl.addView(packingfeeViewAmount.getView());
        }
        if (order.getTaxFee() != null && order.getTaxFee().compareTo(BigDecimal.ZERO) > 0) {
            //税费
            String tax = "+" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(order.getTaxFee());
            TakeOutFeeView packingfeeViewAmount = new TakeOutFeeView(TakeOutDetailActivity.this, UiHelper.getString(R.string.tax_amount), tax);
            orderFeeLl.addView(packingfeeViewAmount.getView());
        }

        //应收金额
        String receivableStr = UiHelper.getString(R.string.takeout_order_receivable_amount);
        // Receivable is the server's order total, not the local product sum, so it covers every
        // fee above. Both sides are drawn in the blue color to set the row apart.
        String receivableAmountStr = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(order.getTotalAmount());
        TakeOutFeeView receivableViewAmount = new TakeOutFeeView(TakeOutDetailActivity.this, receivableStr, receivableAmountStr);
        receivableViewAmount.setLeftTextStyle(0, UiHelper.getColor(R.color.pp_blue));
        receivableViewAmount.setRightTextStyle(0, UiHelper.getColor(R.color.pp_blue));
        orderFeeLl.addView(receivableViewAmount.getView());

        orderPayLl.removeAllViews();
        //实收金额 / 在线支付
        List<OrderPayInfo> orderPayinfos = order.getOrderPayinfos();
        // Each pay info record becomes its own row. Without records, a single row shows the order
        // total under a name chosen in this order: the payment method string, then the label for
        // pay type 1, then a label for the ZIYING_PLATFORM source, else the generic online-pay
        // label.
        if (ListUtils.isNotEmpty(orderPayinfos)) {
            for (OrderPayInfo p : orderPayinfos) {
                String payMethodName = WebOrderHelper.getPayMethodLabel(p.getPayMethodName(), p, true);
                String payAmount = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(p.getPayAmount());
                TakeOutFeeView payMethodAmount = new TakeOutFeeView(TakeOutDetailActivity.this, payMethodName, payAmount);
                orderPayLl.addView(payMethodAmount.getView());
            }
        } else { // payinfos 拿不到，用totalAmount作为显示
            String paymentMethod = order.getPaymentMethod();
            String paymentMethodName;
            if (!TextUtils.isEmpty(paymentMethod)) {
                paymentMethodName = WebOrderHelper.getPayMethodDisplayName(paymentMethod);
            } else {
                if (order.getPayType().intValue() == 1) {
                    paymentMethodName = UiHelper.getString(R.string.takeout_order_cash_on_delivery);
                } else {
                    if (order.getOrderSource().equals("ZIYING_PLATFORM")) {
                        paymentMethodName = UiHelper.getString(R.string.order_source_ziying_platform_pay);
                    } else {
                        paymentMethodName = UiHelper.getString(R.string.takeout_order_pay_online);
                    }
                }
            }

            String payAmount = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(order.getTotalAmount());
            TakeOutFeeView payMethodAmount = new TakeOutFeeView(TakeOutDetailActivity.this, paymentMethodName, payAmount);
            orderPayLl.addView(payMethodAmount.getView());
        }

        // The received row repeats the order total rather than summing the pay rows above it.
        TakeOutFeeView receiveAmount = new TakeOutFeeView(TakeOutDetailActivity.this, UiHelper.getString(R.string.takeout_order_received_amount), NumberUtil2.formatDecimal(order.getTotalAmount()));
        receiveAmount.setLeftTextStyle(0, UiHelper.getColor(R.color.pp_blue));
        receiveAmount.setRightTextStyle(0, UiHelper.getColor(R.color.pp_blue));
        orderPayLl.addView(receiveAmount.getView());

        // 不是餐饮，烘焙，茶饮的行业，就不显示KDS
        if (!"餐饮行业".equals(AppGlobals.sdkUser.getIndustry())
                && !"烘焙行业".equals(AppGlobals.sdkUser.getIndustry())
                && !"茶饮行业".equals(AppGlobals.sdkUser.getIndustry())
        ) {
            orderKdsLl.setVisibility(View.GONE);
            orderKdsArrow.setVisibility(View.GONE);
        } else {
            orderKdsLl.setVisibility(View.VISIBLE);
            orderKdsArrow.setVisibility(View.VISIBLE);
        }

        Integer state = order.getState();
        // This runs before the delivery label choice below, so that choice replaces the text the
        // state switch set for state 3. States 101 and -1 get the delivering text either way.
        updateStateButtons(state);

        if (state == 101 || state == -1) {
            orderDeliveryTv.setText(getString(R.string.delivering));
        } else if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
            orderDeliveryTv.setText(R.string.order_delivery);
        } else {
            orderDeliveryTv.setText(R.string.instore);
        }

        // 配送信息
        if (logisticsOrderUid == 0 || state == 3) {
            // The delivery panel is hidden when there is no logistics order, and in state 3
            // whatever the uid.
            deliverLl.setVisibility(View.GONE);
            lineFl.setVisibility(View.GONE);
        } else {
            deliverLl.setVisibility(View.VISIBLE);
            lineFl.setVisibility(View.VISIBLE);
            // Posted so the button and indicator have been measured before the indicator is moved.
            // The delivery status query is sent from the same runnable, after the layout change.
            deliverLl.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    orderDeliveryTv.getLocationOnScreen(location);
                    int indicatorX = location[0];
                    int indicatorWidth = indicatorIv.getMeasuredWidth();
                    // Centres the indicator under the delivery button. Example: a button with its
                    // left edge at 300 and a width of 200, and an indicator 20 wide, give left 300
                    // + 100 - 10 = 390 and right 410; top and bottom are kept.
                    int indicatorL = indicatorX + orderDeliveryTv.getMeasuredWidth() / 2 - indicatorWidth / 2;
                    indicatorIv.layout(indicatorL, indicatorIv.getTop(), indicatorWidth + indicatorL, indicatorIv.getBottom());

                    //状态抓取并显示
                    WebOrderHelper.queryLogisticsOrderDetail(logisticsOrderUid, 102, new DeliveryStatusCallback());
                }
            });
        }
    }

    /**
     * Rebuilds the SN requirement from the local SN table. Every order item whose product has at
     * least one SN row gets an empty code list and adds its quantity to snTotal. Earlier
     * selections are discarded because the map is replaced. The label shows SN 0/total only when
     * the feature flag is on, the state is neither 3 nor 4, and at least one item needs codes.
     */
    private void refreshSnInfo(Integer state) {
        snTotal = 0;
        productSnMap = new HashMap<>(order.getOrderItems().size());
        for (Item orderItem : order.getOrderItems()) {
            // 有 SN 数据的商品才需要选择 SN 码
            if (ListUtils.isNotEmpty(ProductSnDao.getInstance().query("productUid=?", new String[]{orderItem.getProductUid() + ""}))) {
                // The list starts empty with its capacity set to the quantity; checkout later
                // compares the list size with that quantity.
                productSnMap.put(orderItem, new ArrayList<>(orderItem.getProductQuantity().intValue()));
                snTotal += orderItem.getProductQuantity().intValue();
            }
        }
        if (FeatureFlags.isSnEnabled() && state != 4 && state != 3 && productSnMap.size() > 0) {
            sn_select_info_tv.setText("SN 0/" + snTotal);
            sn_select_info_tv.setVisibility(View.VISIBLE);
        } else {
            sn_select_info_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Each extra fee becomes one row labelled with its description. A positive fee is shown with a
     * plus sign. Zero and negative fees take the minus branch with the absolute value, so -2.50
     * shows as a minus sign, the currency symbol and 2.50.
     */
    private void addExtraFees(List<ProductorderExtraFee> extraFees) {
        if (ListUtils.isNotEmpty(extraFees)) {
            for (ProductorderExtraFee extraFee : extraFees) {
                BigDecimal fee = extraFee.getFee();
                String symbol;
                if (fee.compareTo(BigDecimal.ZERO) > 0) {
                    symbol = "+ ";
                } else {
                    fee = fee.abs();
                    symbol = "- ";
                }
                String desc = extraFee.getDesc();
                String amount = symbol + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(fee);
                TakeOutFeeView packingfeeViewAmount = new TakeOutFeeView(TakeOutDetailActivity.this, desc, amount);
                orderFeeLl.addView(packingfeeViewAmount.getView());
            }
        }
    }

    /**
     * Resets all four action buttons to a white background, orange text and disabled, then
     * highlights and enables what fits the state: 0 or 1 receive; 2 checkout; 5 or 8 KDS and
     * delivery; 100 KDS-again and delivery; 101 or -1 delivery, highlighted but still disabled.
     * State 3 only relabels delivery and hides the delivery panel. Any other value, such as 4,
     * leaves every button disabled.
     */
    private void updateStateButtons(int state) {
        int orangeColor = UiHelper.getColor(R.color.takeout_order_item_completed);
        int whiteColor = UiHelper.getColor(R.color.white);

        orderReceiveTv.setBackgroundResource(R.color.white);
        orderReceiveTv.setTextColor(orangeColor);

        orderKdsTv.setBackgroundResource(R.color.white);
        orderKdsTv.setTextColor(orangeColor);

        orderDeliveryTv.setBackgroundResource(R.color.white);
        orderDeliveryTv.setTextColor(orangeColor);

        orderCheckoutTv.setBackgroundResource(R.color.white);
        orderCheckoutTv.setTextColor(orangeColor);

        orderReceiveTv.setEnabled(false);
        orderKdsTv.setEnabled(false);
        orderDeliveryTv.setEnabled(false);
        orderCheckoutTv.setEnabled(false);

        // Reprint is offered only in states 2 and 4, independent of the switch below.
        if (state == 2 || state == 4) {
            re_print_btn.setVisibility(View.VISIBLE);
        } else {
            re_print_btn.setVisibility(View.GONE);
        }

        switch (state) {
            case 0:
            case 1:
                orderReceiveTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderReceiveTv.setTextColor(whiteColor);
                orderReceiveTv.setEnabled(true);
                break;
            case 2:
                orderCheckoutTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderCheckoutTv.setTextColor(whiteColor);
                orderCheckoutTv.setEnabled(true);
                break;
            case 3:
                orderDeliveryTv.setText(R.string.order_delivery);
                deliverLl.setVisibility(View.GONE);
                lineFl.setVisibility(View.GONE);
                break;
            case 5:
            case 8:
                // The KDS label is reset here because state 100 may earlier have changed it to the
                // again text.
                orderKdsTv.setText(R.string.order_kds);
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderKdsTv.setTextColor(whiteColor);
                orderKdsTv.setEnabled(true);

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(whiteColor);
                orderDeliveryTv.setEnabled(true);
                break;
            case 100: // 已 KDS 固定再次 KDS
                orderKdsTv.setText(R.string.takeout_order_kds_again);
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderKdsTv.setTextColor(whiteColor);
                orderKdsTv.setEnabled(true);

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(whiteColor);
                orderDeliveryTv.setEnabled(true);
                break;
            case 101:
            case -1:
                orderDeliveryTv.setText(UiHelper.getString(R.string.delivering));

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(whiteColor);
                // The button is highlighted yet disabled, so in states 101 and -1 it shows its
                // status but a click never reaches onClick.
                orderDeliveryTv.setEnabled(false);
                break;
        }
        // This runs on every state change. The label shows only with the SN feature on and when
        // at least one item needs SNs.
        if (FeatureFlags.isSnEnabled() && state != 4 && state != 3 && productSnMap != null && productSnMap.size() > 0) {
            // productSnMap is still null on the first call from fillOrderInfo, which the null
            // check covers. This code only sets visibility; refreshSnInfo and the SN result
            // handler set the text.
            sn_select_info_tv.setVisibility(View.VISIBLE);
        } else {
            sn_select_info_tv.setVisibility(View.GONE);
        }


    }

    /**
     * One handler serves all seven clickable views, chosen by view id. A downgraded order
     * (getDowngraded() == 1) is stopped before the switch with a single-button warning, but only
     * for checkout; every other button goes on.
     */
    public void onClick(View v) {
        if (order.getDowngraded() == 1 && v.getId() == R.id.order_checkout_tv) {
            SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.createWithRes(R.string.web_order_downgrade_warning);
            dialogFragment.setUseSingleButton(true);
            dialogFragment.showFromActivity(this);
            return;
        }
        String orderNo = order.getOrderNo();
        // state is read once, at click time. The KDS dialog callback compares against this
        // captured value even if the order changed while the dialog was open.
        int state = order.getState();
        switch (v.getId()) {

            case R.id.re_print_btn:
                // The reprint dialog's two buttons act as two print choices: OK reprints the
                // kitchen order, Cancel reprints the delivery slip. Closing the dialog prints
                // nothing.
                SimpleWarningDialogFragment reprintDialogFragment = SimpleWarningDialogFragment.createWithMessageRes(R.string.takeout_order_kds_again, R.string.reprint_kiechen_and_delivery_order);
                reprintDialogFragment.setOkText(getString(R.string.reprint_kiechen));
                reprintDialogFragment.setCancelText(getString(R.string.reprint_delivery_order));
                reprintDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent data) {
                        // 重印厨房单
                        WebOrderHelper.dispatchPrintTask(order, 3);
                    }

                    @Override
                    public void onCancel() {
                        // 只有配送类型为 0 和 4 的订单才有配送单
                        if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
                            // 重印配送单
                            WebOrderHelper.printOrderTicket(order, 1);
                        } else {
                            showToastResShort(R.string.not_delivery_order_can_not_print);
                        }
                    }

                    @Override
                    public void onClose() {
                    }
                });
                reprintDialogFragment.showFromActivity(currentActivity);
                break;
            case R.id.deliver_ll:
                // Opens the delivery detail screen; its outcome comes back in onActivityResult
                // under DeliverDetailActivity.requestCode.
                ActivityLauncher.openDeliverDetail(currentActivity, order);
                break;
            case R.id.copy_btn:
                // Copies the name, the phone and, when it is non-empty, the address as separate
                // clip items in that order. If the clipboard service is unavailable, nothing is
                // copied and no toast is shown.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    String address = order.getCustomerAddress();
                    String name = order.getCustomerName();
                    String tel = order.getCustomerTel();
                    ClipData clipData = ClipData.newPlainText("valririo", name);
                    clipData.addItem(new ClipData.Item(tel));
                    if (StringUtil2.isNotEmpty(address)) {
                        clipData.addItem(new ClipData.Item(address));
                    }
                    cmb.setPrimaryClip(clipData);
                    showToastResShort(R.string.copy_success_hint);
                }
                break;
            case R.id.order_receive_tv:
                // The loading dialog shown here is dismissed by the receivedOrder branch of
                // onHttpRespond.
                showLoadingRes(R.string.takeout_order_receiving);
                requestReceiveOrder(orderNo);
                break;
            case R.id.order_kds_tv:
                // Confirming moves the order to state 100 once, in the buttons, the local table
                // and the in-memory order, and then prints to the kitchen. If the order is already
                // in state 100, only the print is repeated. No tagged request is registered for
                // this step.
                final WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.takeout_order_kds_confirm, R.string.takeout_order_kds_confirm_desc);
                warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
                warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_yes));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(Intent data) {
                        if (state != 100) {
                            updateStateButtons(100);
                            ProductOrderDao.getInstance().updateState(order.getId(), 100);
                            order.setState(100);
                        }
                        WebOrderHelper.printWebOrderKitchen(order);
                    }

                    @Override
                    public void onClose() {

                    }
                });
                warningDialogFragment.showFromActivity(this);
                break;
            case R.id.order_delivery_tv:
                // Rejects a repeated click in quick succession, on top of the binder's debouncing.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // Dispatch to a logistics platform is used only when the helper allows it and the
                // order has no shipping template uid above 0. Otherwise a plain ship request goes
                // to the server.
                if (WebOrderHelper.shouldDispatchLogistics(order) && order.getShippingtemplateUid() <= 0) {
                    // With exactly two delivery options, the second one (index 1) is used directly
                    // without a picker. Type ids 2, 11 and 5 ask for package details, and 4 asks
                    // for a goods type first. Any other id maps to a platform name and creates the
                    // logistics order, but only if none exists yet; when one exists, the click
                    // does nothing.
                    if (AppGlobals.deliverBeans.size() == 2) {
                        int logisticsModeType = AppGlobals.deliverBeans.get(1).getTypeId();
                        if (logisticsModeType == 2 || logisticsModeType == 11) {
                            showPackageDialog(logisticsModeType);
                        } else if (logisticsModeType == 5) {
                            showPackageDialog(logisticsModeType);
                        } else if (logisticsModeType == 4) {
                            //shunfeng
                            loadGoodsTypes();
                        } else {
                            if (order.getLogisticsOrderUid() == 0) {
                                String platform = ExtensionsKt.getLogisticsPlatformName(logisticsModeType);
                                if (platform != null) {
                                    createDelivery(platform);
                                } else {
                                    showToastResShort(R.string.delivery_platform_not_support);
                                }
                            }
                        }
                    } else {
                        // Any other number of options opens a picker listing all of them. The
                        // choice returns to onActivityResult with request code 215 and the
                        // deliver-type title.
                        ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
                        for (int i = 0; i < AppGlobals.deliverBeans.size(); i++) {
                            String str = AppGlobals.deliverBeans.get(i).getType();
                            int imgRes = UiHelper.getLogoResId(AppGlobals.deliverBeans.get(i).getTypeId());
                            SingleItemSelectBean singleItemSelectBean = new SingleItemSelectBean(imgRes, str);
                            singleItemSelectBeans.add(singleItemSelectBean);
                        }
                        ActivityLauncher.openSingleItemButtonSelect(currentActivity, getString(R.string.title_deliver_type), singleItemSelectBeans, -1, getString(R.string.deliver));
                    }
                } else {
                    showLoadingRes(R.string.takeout_order_deliverying);
                    requestDeliveryOrder(orderNo);
                }
                break;
            case R.id.order_checkout_tv:
                checkout();
                break;
        }
    }

    /**
     * 查询会员
     */
    private void queryMember() {
        // Checkout continues here after the optional refresh. With a customer number, the customer
        // is fetched first and onHttpRespond's memberInfo branch then sends the checkout; without
        // one, the checkout request is sent at once.
        String customerNumber = order.getCustomerNumber();
        if (!TextUtils.isEmpty(customerNumber)) {
            String tag = this.tag + "memberInfo";
            WebOrderHelper.fetchCustomerByNumber(customerNumber, tag);
            addTag(tag);
        } else {
            requestCheckoutOrder(order.getOrderNo());
        }
    }

    /**
     * Back first runs exit(), which sets RESULT_OK with the order and finishes, then still passes
     * the key on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLog.error("chl", "keyCode " + keyCode);
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title bar's left button leaves the same way as Back, returning the order to the caller.
     */
    @Override
    public void onTitleLeftClick(View v) {
        AppLog.error("chl", "onTitleLeftClick????");
        exit();
    }

    /**
     * The title bar's right button cancels the order. In state 3 it only shows a toast and runs
     * finishFlow. When a logistics order of type 0 exists, the delivery status is fetched first
     * and the last distribution entry decides. Statuses 10 and 100 refuse the cancel, and 70 and
     * 101 cancel the order directly. Any other status, or no entries at all, cancels the delivery
     * first through the reason picker, with cancelPending set. Example: statuses 1, 5, 10 end at
     * 10, so the cancel is refused.
     */
    @Override
    public void onTitleRightClick(View v) {
        AppLog.error("chl", "onTitleRightClick????");

        if (order.getState() == 3) {
            showToastResShort(R.string.takeout_order_canceed);
            finishFlow();
            return;
        }

        // A successful delivery cancel sets logisticsOrderType to 1, so a later press skips the
        // status query and cancels the order directly.
        if (order.getLogisticsOrderUid() != 0 && order.getLogisticsOrderType() == 0) {
            WebOrderHelper.queryLogisticsOrderDetail(logisticsOrderUid, 102, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    if (apiRespondData.isSuccess()) {
                        boolean permitCancel = true;
                        // 配送状态为 70 或 101 时直接取消订单，否则先取消配送
                        boolean canCancel = false;
                        TakeoutDeliverOrderDetail deliverOrder = (TakeoutDeliverOrderDetail) apiRespondData.getResult();

                        if (deliverOrder != null && deliverOrder.getDistributionInfos() != null && deliverOrder.getDistributionInfos().length > 0) {
                            LogisticsOrderDistributionInfo[] distributionInfos = deliverOrder.getDistributionInfos();
                            Integer currentStatus = distributionInfos[distributionInfos.length - 1].getCurrentStatus();
                            if (currentStatus == 10 || currentStatus == 100) {
                                permitCancel = false;
                            }
                            if (currentStatus == 70 || currentStatus == 101) {
                                canCancel = true;
                            }
                        }

                        if (!permitCancel) {
                            showToastTextShort(UiHelper.getString(R.string.order_delivering_cancel_fail));
                        } else {
                            if (canCancel) {
                                cancelOrder();
                            } else {
                                cancelPending = true;
                                loadCancelReasons();
                            }
                        }
                    } else {
                        String[] messages = apiRespondData.getMessages();
                        AppLog.error("chl", " error message : " + messages);
                        if (messages != null && messages.length > 0) {
                            ManagerApp.getInstance().showToast(messages[0]);
                        }
                    }
                }

                @Override
                public void error(ApiRespondData apiError) {
                    String[] messages = apiError.getMessages();
                    AppLog.error("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }
                }
            });
        } else {
            cancelOrder();
        }
    }

    /**
     * Orders in state 4 are refused with a warning. Otherwise the tagged cancel request is sent,
     * and onHttpRespond's cancelOrder branch updates the state and calls finishFlow.
     */
    private void cancelOrder() {
        if (order.getState() == 4) {
            showToastResShort(R.string.web_order_cancel_warning);
            return;
        }
        showLoadingRes(R.string.takeout_order_canceling);
        requestCancelOrder(order.getOrderNo());
    }

    /**
     * Fetches the cancel reasons for order.getLogisticsPlatform(). A null or empty list shows a
     * toast; otherwise a picker titled with title_cancel_reason opens, and its index comes back to
     * onActivityResult.
     */
    private void loadCancelReasons() {
        showLoadingLogged(UiHelper.getString(R.string.loading));
        WebOrderHelper.queryCancelReasons(103, order.getLogisticsPlatform(), new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                dismissLoading();
                if (apiRespondData.isSuccess()) {
                    cancelReasons = (DeliverOrderCancelReason[]) apiRespondData.getResult();
                    if (cancelReasons == null || cancelReasons.length == 0) {
                        showToastResShort(R.string.can_not_get_message);
                    } else {
                        ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
                        for (DeliverOrderCancelReason c : cancelReasons) {
                            SingleItemSelectBean singleItemSelectBean = new SingleItemSelectBean(c.getReason());
                            singleItemSelectBeans.add(singleItemSelectBean);
                        }
                        ActivityLauncher.openSingleItemButtonSelect(currentActivity, getString(R.string.title_cancel_reason), singleItemSelectBeans, -1, getString(R.string.deliver_cancel));
                    }
                } else {
                    String[] messages = apiRespondData.getMessages();
                    AppLog.error("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiError) {
                dismissLoading();

                String[] messages = apiError.getMessages();
                AppLog.error("chl", " error message : " + messages);
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().showToast(messages[0]);
                }
            }
        });
    }

    /**
     * Three callers report back here: the single-item picker (request code 215), the delivery
     * detail screen (DeliverDetailActivity.requestCode) and the SN result (request code 321).
     * Picker results carry a title extra naming the list that was shown, and a defaultPosition
     * index into the matching array.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 215) {
            if (resultCode == Activity.RESULT_OK) {
                final String title = data.getStringExtra("title");
                if (getString(R.string.title_deliver_type).equals(title)) {
                    final int defaultPosition = data.getIntExtra("defaultPosition", -1);
                    final int deliverTypeId = AppGlobals.deliverBeans.get(defaultPosition).getTypeId();
                    // Type id 0 is sent as a plain ship request; the other ids follow the same
                    // routing as the two-option case in onClick.
                    if (deliverTypeId == 0) {
                        showLoadingRes(R.string.takeout_order_deliverying);
                        requestDeliveryOrder(order.getOrderNo());
                    } else if (deliverTypeId == 2 || deliverTypeId == 11) {
                        showPackageDialog(deliverTypeId);
                    } else if (deliverTypeId == 5) {
                        showPackageDialog(deliverTypeId);
                    } else if (deliverTypeId == 4) {
                        //shunfeng
                        loadGoodsTypes();

                    } else {
                        if (order.getLogisticsOrderUid() == 0) {
                            // The create call is posted to the view's message queue, so it runs
                            // after onActivityResult returns.
                            deliveryTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    String platform = ExtensionsKt.getLogisticsPlatformName(deliverTypeId);
                                    if (platform != null) {
                                        createDelivery(platform);
                                    } else {
                                        showToastResShort(R.string.delivery_platform_not_support);
                                    }
                                }
                            });
                        }
                    }

                } else if (getString(R.string.title_deliver_goods_type).equals(title)) {
                    final int defaultPosition = data.getIntExtra("defaultPosition", -1);
                    // The chosen cargo type is stored on the order before createDelivery reads it.
                    // The platform string is the same one loadGoodsTypes queried.
                    int type = cargoTypes.get(defaultPosition).getType();
                    order.setCargoType(type);
                    deliveryTv.post(new Runnable() {
                        @Override
                        public void run() {
                            createDelivery("ShunFeng");
                        }
                    });
                } else if (getString(R.string.title_cancel_reason).equals(title)) {
                    showLoadingLogged(UiHelper.getString(R.string.deliver_canceling));
                    int defaultPosition = data.getIntExtra("defaultPosition", -1);
                    // On success the order moves to state -1 with logisticsOrderType 1 and is
                    // saved. With cancelPending, the order cancel follows; otherwise the buttons
                    // show state -1 and the delivery status is fetched again. A refused cancel
                    // shows the first server message in a dialog.
                    WebOrderHelper.cancelLogisticsOrder(logisticsOrderUid, cancelReasons[defaultPosition].getId(), cancelReasons[defaultPosition].getReason(), 3, new ApiCallback() {
                        @Override
                        public void success(ApiRespondData apiRespondData) {
                            dismissLoading();
                            if (apiRespondData.isSuccess()) {
                                order.setState(-1);
                                order.setLogisticsOrderType(1);
                                ProductOrderDao.getInstance().saveOrder(order);

                                if (cancelPending) {
                                    cancelOrder();
                                } else {
                                    showToastTextShort(UiHelper.getString(R.string.cancel_success));
                                    updateStateButtons(-1);
                                    WebOrderHelper.queryLogisticsOrderDetail(logisticsOrderUid, 102, new DeliveryStatusCallback());
                                }
                            } else {
                                String[] messages = apiRespondData.getMessages();
                                AppLog.error("chl", " error message : " + messages);
                                if (messages != null && messages.length > 0) {
                                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(UiHelper.getString(R.string.title_cancel_deliver_fail), messages[0]);
                                    warningDialogFragment.setUseSingleButton(true);
                                    warningDialogFragment.showFromActivity(currentActivity);
                                }
                            }
                        }

                        @Override
                        public void error(ApiRespondData apiError) {
                            dismissLoading();

                            String[] messages = apiError.getMessages();
                            AppLog.error("chl", " error message : " + messages);
                            if (messages != null && messages.length > 0) {
                                ManagerApp.getInstance().showToast(messages[0]);
                            }
                        }
                    });
                }
            }
        } else if (DeliverDetailActivity.requestCode == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // RESULT_OK from the delivery detail screen drops the logistics order locally,
                // saves that change, hides the panel and sends a plain ship request.
                logisticsOrderUid = 0L;
                order.setLogisticsOrderUid(logisticsOrderUid);
                ProductOrderDao.getInstance().saveOrder(order);
                //重新下单
                deliverLl.setVisibility(View.GONE);
                lineFl.setVisibility(View.GONE);

                showLoadingRes(R.string.takeout_order_deliverying);
                requestDeliveryOrder(order.getOrderNo());
            } else if (1 == resultCode) {
                ProductOrderAndItems productOrderAndItems = (ProductOrderAndItems) data.getSerializableExtra(DeliverDetailActivity.deliverEntityKey);
                int state = productOrderAndItems.getState();
                logisticsOrderUid = productOrderAndItems.getLogisticsOrderUid();
                int logisticsOrderType = productOrderAndItems.getLogisticsOrderType();
                String logisticsOrderPlatform = productOrderAndItems.getLogisticsPlatform();
                order.setState(state);
                order.setLogisticsOrderUid(logisticsOrderUid);
                order.setLogisticsOrderType(logisticsOrderType);
                order.setLogisticsPlatform(logisticsOrderPlatform);
                updateStateButtons(order.getState());

                //状态抓取显示
                WebOrderHelper.queryLogisticsOrderDetail(logisticsOrderUid, 102, new DeliveryStatusCallback());
            }
        } else if (requestCode == 321) {
            // The returned map replaces the current one, and the label counts the selected codes.
            // Example: lists of 2 and 1 codes with snTotal 5 show SN 3/5. RESULT_OK retries
            // checkout, which checks the counts again.
            productSnMap = (HashMap<Item, ArrayList<String>>) data.getSerializableExtra("productSnMap");
            if (productSnMap != null && productSnMap.size() > 0) {
                int selectedSnNum = 0;
                for (ArrayList<String> snList : productSnMap.values()) {
                    if (snList != null) {
                        selectedSnNum += snList.size();
                    }
                }
                sn_select_info_tv.setText("SN " + selectedSnNum + "/" + snTotal);
            }
            if (resultCode == Activity.RESULT_OK) {
                checkout();
            }
        }

    }

    /**
     * Returns the order, possibly updated, to the caller with RESULT_OK and closes the screen.
     */
    private void exit() {
        Intent data = new Intent();
        data.putExtra("args_order", order);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Receives every tagged response posted on the bus and ignores tags this activity never
     * registered. The member lookup continues the checkout, and a tag containing web_order_refund
     * cancels the order after a refund. The other tags carry an OrderStateResult that updates the
     * buttons, the local table and the order.
     */
    @Subscribe
    public void onHttpRespond(final ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!tags.contains(tag)) {
            return;
        }
        // A failed member lookup stops the checkout with a toast. A successful one saves the
        // returned customer, if any, under this order number before checking out.
        if (tag.equals(this.tag + "memberInfo")) {
            // 会员信息请求
            if (apiRespondData.isSuccess()) {
                SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
                if (sdkCustomer != null) {
                    TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, order.getOrderNo());
                    //保存会员信息
                    CustomerTable.getInstance().insert(ticketCustomer);
                }
                requestCheckoutOrder(order.getOrderNo());
            } else {
                dismissLoading();
                showToastResShort(R.string.web_order_customer_error);
            }
        } else if (tag.contains("web_order_refund")) {
            showToastResShort(R.string.refund_success);
            requestCancelOrder(order.getOrderNo());
        } else {
            final long id = order.getId();
            // A success with a result writes the returned state the same way for each tag, then
            // runs that tag's own follow-up. A success without a result only dismisses loading.
            if (apiRespondData.isSuccess()) {
                OrderStateResult orderStateResult = (OrderStateResult) apiRespondData.getResult();
                if (orderStateResult != null) {
                    int state = orderStateResult.getState();
                    int payType = order.getPayType();
                    if (tag.equals(this.tag + "cancelOrder")) {
                        updateStateButtons(state);
                        ProductOrderDao.getInstance().updateState(id, state);
                        order.setState(state);
                        // finishFlow runs before dismissLoading; when there is a hang receipt, it
                        // finishes the activity.
                        finishFlow();
                        dismissLoading();
                    } else if (tag.equals(this.tag + "receivedOrder")) {
                        updateStateButtons(state);
                        ProductOrderDao.getInstance().updateState(id, state);
                        order.setState(state);
                        dismissLoading();

                    } else if (tag.equals(this.tag + "deliveryOrder")) {
                        // The slip is printed here only if neither createDelivery nor an automatic
                        // status-100 ship has already printed one, and only for delivery types 0
                        // and 4.
                        if (!skipDeliveryPrint) {
                            // 只有配送类型为 0 和 4 的订单才有配送单
                            if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
                                WebOrderHelper.printOrderTicket(order, 1);
                            }
                        }

                        updateStateButtons(state);
                        ProductOrderDao.getInstance().updateState(id, state);
                        order.setState(state);
                        dismissLoading();

                        // 支付类型为 2 时提示收银
                        if (payType == 2) {
                            // With pay type 2, a successful ship asks whether to check out now.
                            // Confirming starts checkout; declining only logs.
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.takeout_order_checkout_warning, R.string.takeout_order_checkout_warning_desc);
                            warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_not));
                            warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_yes));
                            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onCancel() {
                                    AppLog.error("chl", "发货成功 下次再说");
                                }

                                @Override
                                public void onConfirm(Intent data) {
                                    AppLog.error("chl", "发货成功，收银单据");
                                    checkout();
                                }

                                @Override
                                public void onClose() {

                                }
                            });
                            warningDialogFragment.showFromActivity(this);
                        }
                    } else if (tag.equals(this.tag + "checkoutOrder")) {
                        updateStateButtons(state);
                        ProductOrderDao.getInstance().updateState(id, state);
                        order.setState(state);
                        dismissLoading();

                        // isDirty is forced to 0 so that a successful checkout always takes the
                        // completed branch of handleCheckoutResult.
                        orderStateResult.setIsDirty(0);
                        handleCheckoutResult(orderStateResult, payType);
                    }
                } else {
                    dismissLoading();
                }
            } else {
                // A failed response may still carry the server's state, which is applied to the
                // order, the buttons and the table. A checkout failure with state 4 is treated as
                // a checkout result using the server's isDirty, and the error toast is skipped
                // unless that isDirty is -1. A failure with state 3 runs finishFlow. Example:
                // checkout fails with state 4 and isDirty 1, so only the already-checked-out toast
                // appears.
                OrderStateResult orderStateResult = (OrderStateResult) apiRespondData.getResult();
                int isDirty = -1;
                if (orderStateResult != null) {
                    int state = orderStateResult.getState();
                    order.setState(state);
                    if (tag.equals(this.tag + "checkoutOrder") && state == 4) {
                        isDirty = orderStateResult.getIsDirty();
                        handleCheckoutResult(orderStateResult, order.getPayType());
                    } else if (state == 3) {
                        finishFlow();
                    }
                    updateStateButtons(state);
                    ProductOrderDao.getInstance().updateState(id, state);
                }

                if (isDirty == -1) {
                    // 请求失败
                    String[] errorMessage = apiRespondData.getMessages();
                    if (errorMessage != null && errorMessage.length > 0) {
                        showToastTextShort(errorMessage[0]);
                    }
                }
                dismissLoading();
            }
        }
    }

    /**
     * Completes a checkout when isDirty is 0; any other value only shows a toast. For pay types
     * other than 2, it loads the items into selling, opens the order detail through this package's
     * WebOrderHelper (a different class from the imported one) and runs finishFlow. Pay type 2
     * creates a ticket asynchronously, then offers printing or finishing. In both cases the hang
     * receipt for the order is deleted right away.
     */
    private void handleCheckoutResult(OrderStateResult orderStateResult, int payType) {
        int isDirty = orderStateResult.getIsDirty();
        if (isDirty == 0) {
            if (payType != 2) {
                WebOrderHelper.loadOrderItemsToSelling(order);
                cn.valririo.www.android_phone_pos.activity.weborder.WebOrderHelper.openOrderDetail(TakeOutDetailActivity.this, order);
                finishFlow();
            } else {
                ArrayList<SdkTicketItem> sdkTicketItems = new ArrayList<>();
                WebOrderHelper.createTicketAsync(order, sdkTicketItems, hangReceipt, new TicketListener() {
                    @Override
                    public void onTicket(Ticket ticket) {
                        // The ticket arrives later, so the dialog is shown only if the activity is
                        // still active by then.
                        if (isActive) {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.takeout_order_online, R.string.takeout_order_checkout_complete_desc);
                            warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_print));
                            warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_completed));
                            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onCancel() {
                                    AppLog.error("chl", "收银成功！打印小票");
                                    // Printing submits the ticket with products rebuilt from the
                                    // order, then runs finishFlow, the same as the finish choice.
                                    List<Product> products = WebOrderHelper.buildProducts(order);
                                    ServiceHub.getInstance().submit(new PrintTicketEvent(ticket, products, 0, null));
                                    finishFlow();
                                }

                                @Override
                                public void onConfirm(Intent data) {
                                    AppLog.error("chl", "收银成功！直接完成");
                                    finishFlow();
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                            warningDialogFragment.showFromActivity(currentActivity);
                        }
                    }
                });
            }
            WebOrderHelper.deleteHangReceiptByWebOrder(order.getDeliveryType(), orderStateResult.getState(), order.getOrderNo());
        } else {
            showToastResShort(R.string.takeout_order_have_checkouted);
        }

    }

    /**
     * Applies a state pushed for the same order number on the UI thread. It updates only the
     * in-memory order and the buttons; the local table is not written here.
     */
    @Subscribe
    public void onTakeOutOrderAutoEvent(final TakeOutOrderAutoEvent event) {
        int state = event.getState();
        if (event.getOrderNo().equals(order.getOrderNo())) {
            AppLog.error("chl", "Detail onTakeOutOrderAutoEvent");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final int oldState = order.getState();
                    order.setState(state);
                    updateStateButtons(state);
                }
            });
        }
    }

    /**
     * Each request method builds its tag from this activity's tag plus a suffix. It registers the
     * tag only when the helper reports the request as sent, because onHttpRespond drops
     * unregistered tags. The suffix must match the one compared in onHttpRespond.
     */
    public void requestCancelOrder(String orderNo) {
        String tag = this.tag + "cancelOrder";
        if (WebOrderHelper.cancelWebOrder(orderNo, tag)) {
            addTag(tag);
        }
    }

    private void requestReceiveOrder(String orderNo) {
        String tag = this.tag + "receivedOrder";
        if (WebOrderHelper.receiveWebOrder(orderNo, tag)) {
            addTag(tag);
        }
    }

    private void requestDeliveryOrder(String orderNo) {
        String tag = this.tag + "deliveryOrder";
        if (WebOrderHelper.shipWebOrder(orderNo, tag)) {
            addTag(tag);
        }
    }

    private void requestCheckoutOrder(String orderNo) {
        String tag = this.tag + "checkoutOrder";
        if (WebOrderHelper.completeWebOrder(orderNo, tag)) {
            addTag(tag);
        }

    }

    /**
     * Takes the refreshed items and refund logs for the same order id, copies the current SN
     * selections onto the new items by map lookup, and redraws the order. It also receives the
     * event that onOrderItemsLoaded posts. productSnMap and snTotal are not rebuilt here.
     */
    @Subscribe
    public void updateProductOrderRefundResult(final RefreshEvent refreshEvent) {
        if (refreshEvent.getType() == RefreshEvent.TYPE_UPDATE_PRODUCT_ORDER_REFUND_RESULT) {
            ProductOrderAndItems productOrderAndItems = refreshEvent.getProductOrderAndItems();
            if (productOrderAndItems == null) {
                return;
            }
            if (order.getId().equals(productOrderAndItems.getId())) {
                if (productSnMap != null && productSnMap.size() > 0) {
                    for (Item item : productOrderAndItems.getOrderItems()) {
                        item.setProductSns(productSnMap.get(item));
                    }
                }
                order.setOrderItems(productOrderAndItems.getOrderItems());
                order.setProductOrderPayInfoRefundLogList(productOrderAndItems.getProductOrderPayInfoRefundLogList());
                fillOrderInfo();
            }
        }
    }

    /**
     * The SN check comes first. When the feature is on, any SN item with fewer selected codes than
     * its quantity opens the warning screen with the map, whose result returns under request code
     * 321; for example, quantity 3 with 2 codes stops here. After that, the latest order info is
     * fetched when configured, and queryMember sends the checkout.
     */
    private void checkout() {
        if (FeatureFlags.isSnEnabled()) {
            if (productSnMap != null && productSnMap.size() > 0) {
                for (Item item : productSnMap.keySet()) {
                    if (item.getProductQuantity().intValue() > productSnMap.get(item).size()) {
                        ActivityLauncher.openSnProductWarning(this, productSnMap);
                        return;
                    }
                }
            }
        }
        showLoadingRes(R.string.takeout_order_checkout_online);
        // The refresh happens only when the config flag is on and the order has a number; either
        // path ends in queryMember.
        if (AppConfig.queryOrderInfoOnCheckout && !TextUtils.isEmpty(order.getOrderNo())) {
            WebOrderHelper.queryProductOrderInfoAsync(tag + "orderService/queryProductOrderInfoForClient", order.getOrderNo())
                    .setSuccessListener(data -> onOrderItemsLoaded(data))
                    .setErrorListener(error -> onNetworkError(error));
        } else {
            queryMember();
        }
    }

    /**
     * On success, the refreshed items, with SN selections attached, replace the order's items, and
     * a refresh event redraws the screen. Checkout goes on even when no order could be built. On
     * failure, loading is dismissed and the combined error message is shown.
     */
    private void onOrderItemsLoaded(ApiRespondData data) {
        if (data.isSuccess()) {
            ProductOrderAndItems newOrder = WebOrderHelper.buildOrderFromInfo((ProductOrderInfo) data.getResult());
            if (newOrder != null) {
                if (productSnMap != null && productSnMap.size() > 0) {
                    for (Item item : newOrder.getOrderItems()) {
                        item.setProductSns(productSnMap.get(item));
                    }
                }

                order.setOrderItems(newOrder.getOrderItems());
                order.setProductOrderPayInfoRefundLogList(newOrder.getProductOrderPayInfoRefundLogList());
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(RefreshEvent.TYPE_UPDATE_PRODUCT_ORDER_REFUND_RESULT);
                refreshEvent.setProductOrderAndItems(newOrder);
                BusProvider.getInstance().post(refreshEvent);
            }

            queryMember();
        } else {
            dismissLoading();
            showToastTextShort(data.getAllErrorMessage());
        }
    }

    /**
     * A network error during the refresh ends the checkout with a timeout toast.
     */
    private void onNetworkError(VolleyError error) {
        dismissLoading();
        showToastResShort(R.string.time_out_pls_check_net);
    }

    /**
     * Deletes the hang receipt entry for this order's delivery type, state and number. The screen
     * closes with RESULT_OK and no data only when it was opened from a hang receipt; otherwise it
     * stays open.
     */
    private void finishFlow() {
        if (order != null) {
            WebOrderHelper.deleteHangReceiptByWebOrder(order.getDeliveryType(), order.getState(), order.getOrderNo());
            if (hangReceipt != null) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Shows one distribution entry: the platform logo and name, then the status text. The drawable
     * and color are reset first because callers show entries one after another. Status 101 toasts
     * the server message, or a default one, and falls through to the -1 failure display. Status 10
     * styles the courier text, and status 100 shows the finish time and ships the order unless its
     * state is 8, 2 or 4.
     */
    private void showDeliveryStatus(LogisticsOrderDistributionInfo distributionInfo) {

        int imgRes = WebOrderHelper.getDeliverTypeCode(order.getLogisticsPlatform());
        deliverTypeIv.setImageResource(UiHelper.getLogoResId(imgRes));

        String deliverName = WebOrderHelper.getDeliverNameByPlatform(order.getLogisticsPlatform());
        deliverTypeTv.setText(deliverName);
        deliverStatusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        deliverStatusTv.setTextColor(UiHelper.getColor(R.color.deliver_status_color));
        switch (distributionInfo.getCurrentStatus()) {
            case 101:
                String message = distributionInfo.getContent();
                if (StringUtil2.isNotEmpty(message)) {
                    ManagerApp.getInstance().showToast(message);
                } else {
                    ManagerApp.getInstance().showToast(R.string.deliver_fail);
                }
                // 继续显示配送失败
            case -1:
                Drawable errorDrawable = getResources().getDrawable(R.drawable.error_deliver);
                deliverStatusTv.setCompoundDrawablesWithIntrinsicBounds(errorDrawable, null, null, null);
                deliverStatusTv.setCompoundDrawablePadding(UiHelper.dipToPx(8));
                deliverStatusTv.setText(getString(R.string.deliver_fail));
                deliverStatusTv.setTextColor(UiHelper.getColor(R.color.deliver_fail_color));
                break;
            case 5:
                deliverStatusTv.setText(UiHelper.getString(R.string.deliver_waiting_take));
                break;
            case 1:
                deliverStatusTv.setText(UiHelper.getString(R.string.deliver_waiting_receive));
                break;
            case 2:
                deliverStatusTv.setText(UiHelper.getString(R.string.deliver_waiting_retry_receive));
                break;
            case 10:
                String deliverInfo = UiHelper.getString(R.string.delivering_info, distributionInfo.getDeliverName(), distributionInfo.getDeliverTel());
                SpannableString deliverInfoSpannable = new SpannableString(deliverInfo);
                // The split at character 6 is fixed, whatever the length of the name and phone.
                // The first six characters get the status color at 16dp, the rest the order-number
                // color at 12dp.
                deliverInfoSpannable.setSpan(new ForegroundColorSpan(UiHelper.getColor(R.color.deliver_status_color)), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                deliverInfoSpannable.setSpan(new ForegroundColorSpan(UiHelper.getColor(R.color.deliver_order_no_color)), 6, deliverInfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                deliverInfoSpannable.setSpan(new AbsoluteSizeSpan(16, true), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                deliverInfoSpannable.setSpan(new AbsoluteSizeSpan(12, true), 6, deliverInfo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                deliverStatusTv.setText(deliverInfoSpannable);
                break;
            case 100:
                Integer orderState = order.getState();
                if (orderState != 8 && orderState != 2 && orderState != 4) {
                    // Sends the ship request automatically, with skipDeliveryPrint set so no
                    // delivery slip is printed for it.
                    showLoadingRes(R.string.takeout_order_deliverying);
                    skipDeliveryPrint = true;
                    requestDeliveryOrder(order.getOrderNo());
                }

                // Characters 5 to 15 of the update time are shown; for a yyyy-MM-dd HH:mm:ss
                // string, that is MM-dd HH:mm.
                String deliverTime = distributionInfo.getUpdateTime().substring(5, 16);
                deliverStatusTv.setText(UiHelper.getString(R.string.deliver_success, deliverTime));
                break;
        }
    }

    /**
     * Fetches cargo types for the platform and shows them in a picker titled with
     * title_deliver_goods_type; the chosen index returns to onActivityResult. An error response
     * only dismisses loading.
     */
    private void loadGoodsTypes() {
        showDefaultLoading();
        WebOrderHelper.queryDeliverGoodsTypes("ShunFeng", 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                dismissLoading();
                if (apiRespondData.isSuccess()) {
                    DeliverGoodsType deliverGoodsType = (DeliverGoodsType) apiRespondData.getResult();
                    if (deliverGoodsType == null || ListUtils.isEmpty(deliverGoodsType.getCargoTypes())) {
                        showToastResShort(R.string.can_not_get_message);
                    } else {
                        cargoTypes = deliverGoodsType.getCargoTypes();
                        ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
                        for (int i = 0; i < cargoTypes.size(); i++) {
                            String info = cargoTypes.get(i).getTypeName();
                            SingleItemSelectBean singleItemSelectBean = new SingleItemSelectBean(info);
                            singleItemSelectBeans.add(singleItemSelectBean);
                        }
                        ActivityLauncher.openSingleItemButtonSelect(currentActivity, getString(R.string.title_deliver_goods_type), singleItemSelectBeans, -1, getString(R.string.deliver));
                    }
                } else {
                    String[] messages = apiRespondData.getMessages();
                    AppLog.error("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiError) {
                dismissLoading();
            }
        });
    }



    /**
     * Asks for the package count, weight and platform packing, prefilled with the order's total
     * quantity. A count above NumberUtil2.BASE_VALUE stores the three values on the order and
     * creates the logistics order. Type ids 2, 5 and 11 map to three LogisticsPlatform enum names,
     * and every caller passes one of those ids.
     */
    private void showPackageDialog(int deliverTypeId) {
        DeliverPackageHelper.showDeliverPackage(TakeOutDetailActivity.this, order.getTotalQuantity(), WebOrderHelper.getDeliverNameByCode(deliverTypeId), new PopDeliverPackageFragment.QuantityWeightListener() {

            @Override
            public void onConfirm(BigDecimal cargoNum, BigDecimal cargoWeight, boolean needPlatformPack) {
                if (cargoNum.compareTo(NumberUtil2.BASE_VALUE) > 0) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    AppLog.printAll("打包信息：数量=", cargoNum, "，重量=", cargoWeight, "，平台打包=", needPlatformPack);
                    order.setCargoNum(cargoNum);
                    order.setCargoWeight(cargoWeight);
                    order.setIsNeedPackage(needPlatformPack ? 1 : 0);

                    String deliverName = null;
                    switch (deliverTypeId) {
                        case 2:
                            deliverName = Productorder.LogisticsPlatform.FengNiao.name();
                            break;
                        case 5:
                            deliverName = Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
                            break;
                        case 11:
                            deliverName = Productorder.LogisticsPlatform.FengNiaoKA.name();
                    }
                    createDelivery(deliverName);
                }
            }
        });
    }

    /**
     * Generates a new logistics uid before sending, so the field changes even if creation fails.
     * On success it stores the returned delivery order, marks the buttons as state 101, prints the
     * delivery slip for types 0 and 4, shows the panel and queries the status; that query's
     * callback saves the order. A refused request shows the first message in a dialog.
     */
    private void createDelivery(String platform) {
        showLoadingRes(R.string.deliver_loading);
        logisticsOrderUid = NumberUtil2.generateUid();
        WebOrderHelper.createLogisticsOrder(order, logisticsOrderUid, platform, 101, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                dismissLoading();

                if (apiRespondData.isSuccess()) {
                    deliverOrder = (TakeoutDeliverOrder) apiRespondData.getResult();
                    // 开始配送
                    updateStateButtons(101);

                    // 只有配送类型为 0 和 4 的订单才有配送单
                    if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
                        WebOrderHelper.printOrderTicket(order, 1);
                        skipDeliveryPrint = true;
                    }

                    // 显示配送
                    deliverLl.setVisibility(View.VISIBLE);
                    lineFl.setVisibility(View.VISIBLE);

                    //状态抓取显示
                    WebOrderHelper.queryLogisticsOrderDetail(logisticsOrderUid, 102, new DeliveryStatusCallback());
                } else {
                    String[] messages = apiRespondData.getMessages();
                    AppLog.error("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(UiHelper.getString(R.string.title_deliver_fail), messages[0]);
                        warningDialogFragment.setUseSingleButton(true);
                        warningDialogFragment.showFromActivity(TakeOutDetailActivity.this);
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiError) {
                dismissLoading();

                String[] messages = apiError.getMessages();
                AppLog.error("chl", " error message : " + messages);
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().showToast(messages[0]);
                }
            }
        });
    }

    /**
     * Marks the order as state 101 with the current logistics uid, type 0 and the returned
     * platform, then saves it to the local table.
     */
    public void saveDeliveryOrder(TakeoutDeliverOrder deliverOrder) {
        order.setState(101);
        order.setLogisticsOrderUid(logisticsOrderUid);
        order.setLogisticsOrderType(0);
        order.setLogisticsPlatform(deliverOrder.getLogisticsPlatform());
        ProductOrderDao.getInstance().saveOrder(order);
    }

    /**
     * Handles every delivery status query. Unless the overall status is -1, a pending created
     * delivery order is saved into the order; the pending one is cleared either way. Entries are
     * shown in array order, each replacing the previous text, and the loop stops at the first 101
     * or -1, showing the -1 message in a dialog. Example: entries 1, 5, 10 end on the status-10
     * text, while 1, -1, 10 stop at -1.
     */
    class DeliveryStatusCallback implements ApiCallback {
        @Override
        public void success(ApiRespondData apiRespondData) {
            if (apiRespondData.isSuccess()) {
                TakeoutDeliverOrderDetail deliverOrder = (TakeoutDeliverOrderDetail) apiRespondData.getResult();

                if (deliverOrder.getStatus() != -1) {
                    if (TakeOutDetailActivity.this.deliverOrder != null) {
                        saveDeliveryOrder(TakeOutDetailActivity.this.deliverOrder);
                    }
                }
                TakeOutDetailActivity.this.deliverOrder = null;

                if (deliverOrder.getDistributionInfos() != null && deliverOrder.getDistributionInfos().length > 0) {
                    for (LogisticsOrderDistributionInfo distributionInfo : deliverOrder.getDistributionInfos()) {
                        showDeliveryStatus(distributionInfo);

                        if (distributionInfo.getCurrentStatus() == 101) {
                            return;
                        } else if (distributionInfo.getCurrentStatus() == -1) {
                            if (!TextUtils.isEmpty(distributionInfo.getContent())) {
                                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(distributionInfo.getContent());
                                warningDialogFragment.setUseSingleButton(true);
                                warningDialogFragment.showFromActivity(currentActivity);
                            }
                            return;
                        }
                    }
                }
            } else {
                String[] messages = apiRespondData.getMessages();
                AppLog.error("chl", " error message : " + messages);
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().showToast(messages[0]);
                }
            }
        }

        /**
         * A failed query leaves the panel as it is and shows the first message, if there is one.
         */
        @Override
        public void error(ApiRespondData apiError) {
            String[] messages = apiError.getMessages();
            AppLog.error("chl", " error message : " + messages);
            if (messages != null && messages.length > 0) {
                ManagerApp.getInstance().showToast(messages[0]);
            }
        }
    }

    /**
     * List adapter over the order's own item list, kept by reference; fillOrderInfo creates a new
     * adapter on every run.
     */
    class ProductAdapter extends BaseAdapter {
        private Context mContext;
        private List<Item> items;

        public ProductAdapter(Context mContext, List<Item> items) {
            this.mContext = mContext;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is given. The holder is stored in the
            // view's tag and reused, so bindItem sets every field and visibility for each row.
            ProductViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_takeout_detail, parent, false);
                holder = new ProductViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            Item item = items.get(position);
            holder.bindItem(item);

            return convertView;
        }

        class ProductViewHolder {
            NetworkImageView iv;
            TextView nameTv;
            TextView remarkTv;
            TextView qtyTv;
            TextView refundSuccessTv;
            TextView price_tv;

            public ProductViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * For sources that isWaimaiSource rejects, the name gains the local product's
             * attribute summary in brackets. The price comes from resolveSellPrice for the order
             * source, the remark is hidden when empty, the quantity drops fractions, and items in
             * state 2 show the refund label.
             */
            public void bindItem(Item item) {
                ExtensionsKt.setProductImage(iv, item.getProductBarcode(), UiHelper.getProductSmallBg());
                String productName = item.getProductName();
                BigDecimal productQty = item.getProductQuantity();
                if (!WebOrderHelper.isWaimaiSource(order.getOrderSource())) {
                    SdkProduct product = ProductDao.getInstance().findAttributes(item.getProductUid());
                    if (product != null) {
                        String summary = SellingManager.getProductSummary(product);
                        if (!TextUtils.isEmpty(summary)) {
                            productName = productName + "(" + summary + ")";
                        }
                    }
                }

                nameTv.setText(productName);

                BigDecimal itemPrice = WebOrderHelper.resolveSellPrice(order.getOrderSource(), item);
                price_tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(itemPrice));

                String remark = WebOrderHelper.buildAttributeText(item.getAttributes(),
                        item.getComment());
                if (!TextUtils.isEmpty(remark)) {
                    remarkTv.setVisibility(View.VISIBLE);
                    remarkTv.setText(remark);
                } else {
                    remarkTv.setVisibility(View.GONE);
                }

                qtyTv.setText("x" + productQty.intValue());
                if (item.getState() == 2) {
                    refundSuccessTv.setVisibility(View.VISIBLE);
                } else {
                    refundSuccessTv.setVisibility(View.GONE);
                }

            }
        }
    }


}
