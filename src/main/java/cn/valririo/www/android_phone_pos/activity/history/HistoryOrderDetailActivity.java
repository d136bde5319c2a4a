/*
 * Shows one stored sale or refund ticket together with the non-reversed tickets linked to it, and
 * lets the cashier refund, reverse, reprint, share or query its payment. onCreate loads the
 * tickets and their items from the local database, then refreshTicketViews fills the views and
 * enables each action from the payments, order source and sent state. Reversal is a chain:
 * reverseTicket calls doReverse, which may start a customer lookup or a server refund and return
 * at once; onHttpRespond, the coupon callback or onActivityResult then calls reverseTicket or
 * completeReverse again. The fields customerSearched, reverseDone, couponCancelling and
 * extPayStarted let each pass skip finished steps, and completeReverse finally voids the ticket
 * locally, prints it and may reload it for editing.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.adyen.AdyenHelper;
import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher;
import cn.valririo.www.android_phone_pos.activity.checkout.OuterCouponKtKt;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.HistoryOrderItemAdapter;
import cn.valririo.www.android_phone_pos.activity.hang.PrintSelectPopup;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.api.PaymentRefundApi;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.HandoverDao;
import cn.valririo.www.db.OuterCouponHistoryTable;
import cn.valririo.www.db.PaymentDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.ThirdPartyPaymentDao;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.db.TicketItemDao;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.printer2.ReceiptPrinter;
import cn.valririo.www.hardware.receipt.GroupPurchasePrintJob;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.hardware.printer.receipt.RePrintInvoiceEvent;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.ThirdPartyCouponApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.invoice.InvoiceHttpClient;
import cn.valririo.www.invoice.InvoiceService;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.setting.SaleReversalHelper;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DimenUtils;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PayMethodNamer;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.TakeoutTicketUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TaiwanReplyResult;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;
import cn.valririo.www.vo.web_order.ProductOrderTradeType;

import com.android.volley.Response;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;

/**
 * 历史小票详情的展示和操作界面
 */
public class HistoryOrderDetailActivity extends BaseActivity {

    /**
     * Views assigned by HistoryOrderDetailActivity$$ViewBinder when onCreate calls
     * ButterKnife.bind(this) and set to null by its unbind; they are package-private so the binder
     * can assign them.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    TextView tableTv;
    LinearLayout tableLl;
    TextView customerTv;
    LinearLayout customerLl;
    TextView remarkTv;
    LinearLayout remarkLl;
    StaticExpandableListView historyOrderEls;
    TextView qtyTv;
    TextView amountTv;
    TextView deliverFeeTv;
    TextView discountTv;
    TextView payAmountTv;
    NonScrollListView paymentsLs;
    TextView realTakeTv;
    LinearLayout subtotalLl;
    ScrollView dataLs;
    TextView refundBtn;
    TextView reverseBtn;
    TextView printBtn;
    LinearLayout carInfoLl;
    View refundDv;
    TextView refundQtyTv;
    TextView refundPaymentTv;
    TextView refundAmountTv;
    LinearLayout refundLl;
    LinearLayout payLl;
    LinearLayout deliverFeeLl;
    LinearLayout taxFeeLl;
    TextView taxFeeTv;
    LinearLayout serviceFeeLl;
    TextView serviceFeeTv;
    LinearLayout discountLl;
    TextView queryBtn;
    TextView realTakeText;
    LinearLayout shippingFeeLl;
    TextView shippingFeeTv;
    LinearLayout surchargeLl;
    TextView surchargeTv;
    LinearLayout tippingLl;
    TextView tippingTv;

    /**
     * Ticket uid from the "uid" intent extra; 0 means the extra was missing, and onCreate then
     * closes the screen.
     */
    private long uid;
    /**
     * The SdkTicket of mainTicket, kept as a shortcut; doReverse and saveReceipt read it directly.
     */
    private SdkTicket sdkTicket;
    private Ticket mainTicket;
    /**
     * Index 0 is mainTicket, followed by the non-reversed tickets whose sellTicketUid points at
     * it; refreshRefundInfo counts those extra entries as refunds.
     */
    private List<Ticket> ticketList;
    /**
     * Items of mainTicket only, the same list as itemLists.get(0); totals, reversal and printing
     * all use it.
     */
    private List<SdkTicketItem> ticketItems;
    /**
     * One item list per ticket, in the same order as ticketList; onCreate finishes the screen if
     * any of them is empty.
     */
    private List<List<SdkTicketItem>> itemLists;

    /**
     * Uids from TicketDao.queryDepositTicketUids; null until the end of onCreate, which is why the
     * refund and reverse clicks test for null before contains.
     */
    private List<Long> depositTicketUids = null;
    /**
     * 可退款的退款总金额
     */
    private BigDecimal refundAmount = BigDecimal.ZERO;
    /**
     * 是否允许直接退款
     */
    private boolean directRefundAllowed = true;
    /**
     * Set to true in refreshTicketViews when a payment has method code 19; it makes
     * showReverseDialog offer the reuse choice, and only refreshTicketViews writes it.
     */
    private boolean hasExternalPayment = false;

    /**
     * 是否重新编辑订单
     */
    public boolean reuseTicket = false;
    /**
     * 作废原因
     */
    public String reverseRemark;
    /**
     * 是否已经查询过顾客
     */
    private boolean customerSearched = false;

    /**
     * Customer of mainTicket, read by doReverse before the lookup that comes ahead of any server
     * reversal.
     */
    private SdkCustomer sdkCustomer = null;
    /**
     * Web order matching the main ticket's webOrderNo, or null when there is none; onHttpRespond
     * sets it to null after a successful web-order refund, which turns off isMiniAppWxpay,
     * isPlatformOrder and isYushouOrder from then on.
     */
    private ProductOrderAndItems productOrder;

    /**
     * 小票使用的外部券
     */
    private List<UseOuterCoupon> outerCoupons;
    /**
     * 是否已发起团购券取消
     */
    private boolean couponCancelling = false;
    /**
     * True once completeReverse has launched the external reversal; it stays true after success so
     * the next completeReverse pass skips the launch, and is reset when that reversal returns no
     * data or fails.
     */
    private boolean extPayStarted = false;
    /**
     * True after a server reversal succeeded, so the next doReverse call returns false and the
     * local reversal runs instead of a second server request.
     */
    private boolean reverseDone = false;

    /**
     * Loads everything before any view is filled: a missing uid, an unknown ticket or an empty
     * item list on any ticket shows the error toast and finishes. ButterKnife.bind has to come
     * before refreshTicketViews because that method writes to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_detail);
        ButterKnife.bind(this);
        registerBus();

        uid = getIntent().getLongExtra("uid", 0);
        if (uid == 0) {
            showToastResShort(R.string.error_ticket);
            finish();
            return;
        }

        List<Ticket> tempTicketList = TicketDao.getInstance().queryTickets("uid=?", new String[]{uid + ""});
        if (ListUtils.isEmpty(tempTicketList)) {
            showToastResShort(R.string.error_ticket);
            finish();
            return;
        }
        mainTicket = tempTicketList.get(0);
        sdkTicket = mainTicket.getSdkTicket();

        // Linked tickets are those sold against this one and not reversed; the list capacity adds
        // one slot for mainTicket at index 0.
        tempTicketList = TicketDao.getInstance().queryTickets("sellTicketUid=? AND reversed=0", new String[]{mainTicket.getSdkTicket().getUid() + ""});
        ticketList = new ArrayList<>(tempTicketList.size() + 1);
        ticketList.add(0, mainTicket);
        if (ListUtils.isNotEmpty(tempTicketList)) {
            ticketList.addAll(tempTicketList);
        }

        itemLists = new ArrayList<>(ticketList.size());
        for (Ticket t : ticketList) {
            SdkTicket st = t.getSdkTicket();
            List<SdkTicketItem> items = TicketItemDao.getInstance().queryTicketItems("ticketUid=?", new String[]{st.getUid() + ""});
            // An empty item list on any linked ticket aborts the whole screen, not only that
            // ticket, because itemLists must stay parallel to ticketList.
            if (!ListUtils.isNotEmpty(items)) {
                showToastResShort(R.string.error_ticket);
                finish();
                return;
            } else {
                itemLists.add(items);
            }
        }

        ticketItems = itemLists.get(0);

        // The discount row is hidden before refreshTicketViews runs, so the discount text it
        // writes later stays out of sight.
        if (ClickGuard.isDiscountHidden()) {
            discountLl.setVisibility(View.GONE);
        }

        refreshTicketViews();

        // Loaded after the views are filled, so only the click handlers use it.
        depositTicketUids = TicketDao.getInstance().queryDepositTicketUids();
    }

    /**
     * Handles two request codes: 57 closes with RESULT_OK when the child returned RESULT_OK, and
     * 16841 carries a PayResultData and an operation code that defaults to 16843 when the extra is
     * absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.printLong("requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == 57) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }

        if (requestCode == 16841) {
            if (data == null) {
                // No result was returned, so a pending external reversal can be launched again.
                extPayStarted = false;
                return;
            }
            PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
            int operation = data.getIntExtra("operation", 16843);
            AppLog.error("chl", "operation  === " + operation);
            if (resultCode == RESULT_OK) {
                // Operation 16843 is the reversal path: extPayStarted is still true here, so
                // completeReverse skips the launch and goes on to the local reversal; result code
                // 1 tells the caller the ticket was reloaded for editing.
                if (operation == 16843) {
                    showToastResShort(R.string.refund_success);

                    if (reverseRemark != null) {
                        mainTicket.setReverRemark(reverseRemark);
                    }

                    if (completeReverse(reuseTicket)) {
                        if (reuseTicket) {
                            setResult(1);
                        } else {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                } else if (operation == 16848) {
                    showToastResShort(R.string.reprint_success);

                    printWithAuth();

                } else {
                    // Any other operation is treated as a payment query: result 0 applies the
                    // payment, -1 marks the ticket failed, and any other value leaves it
                    // unconfirmed.
                    int resultCode2 = payResultData.getResultCode();
                    if (resultCode2 == 0) {
                        SdkTicketPayment payment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                        applyPaymentResult(payResultData, payment);
                    } else if (resultCode2 == -1) {
                        showToastTextShort(payResultData.getErrorMsg());
                        printBtn.setEnabled(false);
                        realTakeText.setText(R.string.history_order_pay_fail);
                        queryBtn.setVisibility(View.GONE);
                        // Sent state 11 is what refreshTicketViews reads as a failed payment,
                        // which keeps refund, reverse and print disabled on the next load.
                        mainTicket.setSentState(11);
                        TicketDao.getInstance().updateTicket(mainTicket);
                    } else {
                        // Only one configured company with the manual-confirm setting turned on
                        // may force-complete the order through confirmManually; everyone else just
                        // sees the unconfirmed message.
                        if (AppConfig.company.equalsIgnoreCase("landiERP")
                                && AppSettings.isLandiQueryConfirm()) {// 并且要求必须人工确认
                            confirmManually(payResultData);
                        } else {
                            showToastResShort(R.string.history_order_query_unconfirm);
                        }
                    }
                }
            } else {
                // On a non-OK result a reprint still prints locally, and a failed reversal clears
                // extPayStarted so the cashier can start the reversal again.
                showToastTextShort(payResultData.getErrorMsg());

                if (operation == 16848) {
                    printWithAuth();
                } else if (operation == 16843) {
                    extPayStarted = false;
                }
            }
        }
    }

    /**
     * One row of the payment list: a display name and the amount shown beside it.
     */
    class PaymentLine {
        String name;
        BigDecimal amount;
    }

    /**
     * Two method codes, -20001 and 96, get fixed names; every other code is named by
     * PayMethodNamer.
     */
    private String getRealPaymentName(SdkTicketPayment payment) {
        int code = payment.getPayMethodCode();
        AppLog.printLong("getRealPaymentName code = " + code);
        if (code == -20001) {
            return UiHelper.getString(R.string.takeout_order_pay_online);
        }

        if (code == 96) {
            return UiHelper.getString(R.string.order_source_ziying_platform_pay);
        }

        return PayMethodNamer.getPayMethodName(payment);
    }

    /**
     * Fills the refund summary when the ticket has linked tickets or is itself a refund ticket;
     * otherwise refundLl keeps its layout visibility and the refundAmount field stays zero.
     */
    private void refreshRefundInfo() {
        if (ticketList.size() > 1 || sdkTicket.getRefund() == 1) {
            BigDecimal refundQty = BigDecimal.ZERO;
            BigDecimal refundAmount = BigDecimal.ZERO;

            //退款小票的订单,第一张是原单
            int startPos = ticketList.size() > 1 ? 1 : 0;

            // Example: a sale with two linked refund tickets of 5.00 (quantity 1) and 3.00
            // (quantity 2) gives a refund amount of 8.00 and a refund quantity of 3.
            for (int i = startPos; i < ticketList.size(); i++) {
                Ticket ticket = ticketList.get(i);
                refundAmount = refundAmount.add(ticket.getSdkTicket().getTotalAmount());

                List<SdkTicketItem> items = itemLists.get(i);
                for (SdkTicketItem ticketItem : items) {
                    refundQty = refundQty.add(ticketItem.getQuantity());
                }
            }

            refundQtyTv.setText(getString(R.string.history_order_back_qty, NumberUtil2.formatDecimal(refundQty)));
            // The payment name comes from the first payment of ticketList.get(0), so that ticket
            // must have at least one payment.
            SdkTicketPayment payment = ticketList.get(0).getSdkTicketpayments().get(0);
            refundPaymentTv.setText(getRealPaymentName(payment) + getString(R.string.back_product_btn));
            // The local refundAmount hides the field; this line copies the sum into the field that
            // startRefund passes on.
            this.refundAmount = refundAmount;
            refundAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(refundAmount));
            refundLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化小票信息
     */
    private void refreshTicketViews() {
        // Reads the order source, payments and fees of ticket 0 and may replace item prices.
        // applyPaymentResult calls it again after replacing payments, which rebuilds both adapters
        // and re-evaluates every button state.
        SdkTicket ticket0 = ticketList.get(0).getSdkTicket();
        // 判断是否为外卖,需要进行退款or作废时的必要参数。
        productOrder = ProductOrderDao.getInstance().queryByOrderNo(ticket0.getWebOrderNo());
        boolean webPayType = false;
        boolean useCheapOnLine = false;
        if (productOrder != null) {
            // Every ticket in the list gets the same readable order source, which the print click
            // later passes to TicketUtil.isInvoiceEnabled.
            String orderSource = WebOrderHelper.getOrderSourceName(productOrder.getOrderSource());
            mainTicket.setOrderSource(orderSource);
            for (Ticket t : ticketList) {
                t.setOrderSource(orderSource);
            }

            // Pay type 2 marks a web-paid order: it blocks refund once a refund exists, and in
            // doReverse it changes which order number the reversal uses.
            if (productOrder.getPayType() == 2) {
                webPayType = true;
            }

            // 支付信息中含有 -171 支付方式时,商品按当前售价显示
            List<OrderPayInfo> payinfos = productOrder.getOrderPayinfos();
            if (ListUtils.isNotEmpty(payinfos)) {
                for (OrderPayInfo payInfo : payinfos) {
                    if (payInfo.getPayMethodCode() == -171) {
                        useCheapOnLine = true;
                        break;
                    }
                }
            }
        }
        // The title text also gates sharing: onTitleRightClick copies a share link only while the
        // title reads sale_receipt, so refund tickets get neither the share icon nor the action.
        if (ticket0.getRefund() == 1) {
            titleTv.setText(R.string.back_receipt);
        } else {
            titleTv.setText(R.string.sale_receipt);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_share);
            rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            rightTv.setPadding(0, 0, DimenUtils.dp2px(this, 10.0F), 0);
        }

        List<SdkRestaurantTable> tables = mainTicket.getSdkRestaurantTables();
        if (ListUtils.isNotEmpty(tables)) {
            StringBuilder tableSB = new StringBuilder(32);
            // Area name of the first table, then each table name with a trailing comma that
            // deleteCharAt removes; example: area A, tables 1 and 2 with 4 people gives "A1,2 4".
            tableSB.append(tables.get(0).getRestaurantAreaName());
            for (SdkRestaurantTable table : tables) {
                tableSB.append(table.getName()).append(',');
            }
            tableSB.deleteCharAt(tableSB.length() - 1);

            Integer peopleNum = ticket0.getPeopleNum();
            if (peopleNum != null && peopleNum > 0) {
                tableSB.append(' ').append(peopleNum);
            }

            tableTv.setText(tableSB.toString());
        } else {
            String markNo = ticketList.get(0).getMarkNO();
            if (!StringUtil2.isNullOrEmpty(markNo) && !markNo.equals("0")) {
                tableTv.setText(markNo);
            } else {
                tableTv.setText(getString(R.string.no_table_number));
            }
        }

        SdkCustomer customer = ticket0.getSdkCustomer();
        // A customer with uid 0 counts as no customer, the same rule doReverse applies before its
        // customer lookup.
        if (customer != null && customer.getUid() != 0) {
            customerTv.setText(customer.getName());
        } else {
            customerTv.setText(R.string.no_customer);
        }

        String remark = mainTicket.getRemark();
        if (StringUtil2.isNullOrEmpty(remark)) {
            remarkTv.setText(R.string.no_remark);
        } else {
            remarkTv.setText(remark);
        }

        HistoryOrderItemAdapter itemAdapter = new HistoryOrderItemAdapter(ticketList, itemLists);
        historyOrderEls.setAdapter(itemAdapter);
        int count = historyOrderEls.getCount();
        for (int i = 0; i < count; i++) {
            historyOrderEls.expandGroup(i);
        }

        // Returning true consumes the group click, so the groups expanded above stay open.
        historyOrderEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //禁用 点击收缩或展开的功能
                return true;
            }
        });

        // Totals cover mainTicket's items only, never the linked refund tickets.
        // directRefundAllowed is reset here because this method can run more than once.
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal originalAmount = BigDecimal.ZERO;
        directRefundAllowed = true;
        BigDecimal pointExProductAmount = BigDecimal.ZERO;
        BigDecimal tagAmount = BigDecimal.ZERO;
        boolean promotionPassProduct = false;
        for (SdkTicketItem item : ticketItems) {
            // The current catalogue price overwrites the stored item and product price in memory,
            // so the totals below and any later reversal or printing of ticketItems use it.
            if (useCheapOnLine) {
                BigDecimal orPrice = ProductDao.getInstance().findSellPrice(item.getSdkProduct().getUid());
                item.setSellPrice(orPrice);
                item.getSdkProduct().setSellPrice(orPrice);
            }

            qty = qty.add(item.getQuantity());
            originalAmount = originalAmount.add(item.getSellPrice().multiply(item.getQuantity()));
            List<String> discountTypes = item.getDiscountTypes();
            if (ListUtils.isNotEmpty(discountTypes)) {
                for (String type : discountTypes) {
                    AppLog.printLong("discountType = " + type);
                    // contains rather than equals, so any discount type whose text includes the
                    // pass-product name blocks direct refund and lets showReverseDialog offer
                    // reuse.
                    if (type.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                        directRefundAllowed = false;
                    }

                    if (type.equals(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT.name())) {
                        // Product sell price times quantity; example: two items at 12.50 add 25.00
                        // to pointExProductAmount.
                        BigDecimal amount = item.getSdkProduct().getSellPrice().multiply(item.getQuantity());
                        AppLog.printLong("amount = " + amount);
                        pointExProductAmount = pointExProductAmount.add(amount);
                    }
                }
            }

            // 附加属性费用
            List<SdkProductAttribute> productAttributes = item.getSdkProductAttributes();
            if (ListUtils.isNotEmpty(productAttributes)) {
                for (SdkProductAttribute productAttribute : productAttributes) {
                    BigDecimal value = NumberUtil2.parseDecimal(productAttribute.getOriginalAttributeValue());
                    // Only positive attribute values count, each times the item quantity; an
                    // attribute value of 2 on 3 items adds 6 to tagAmount.
                    if (value.compareTo(BigDecimal.ZERO) > 0) {
                        tagAmount = tagAmount.add(value.multiply(item.getQuantity()));
                    }
                }
            }

            if (item.getPromotionPassProductUid() != 0) {
                promotionPassProduct = true;
            }
        }

        // Without the attribute fees, discountAmount below would come out lower by exactly those
        // fees.
        originalAmount = originalAmount.add(tagAmount);
        AppLog.printLong("pointExProductAmount = " + pointExProductAmount);
        qtyTv.setText(NumberUtil2.formatDecimal(qty));
        StringBuilder amountSB = new StringBuilder(32);
        amountSB.append(CurrencyConfig.currencySymbol).append(NumberUtil2.formatDecimal(originalAmount));
        if (AppConfig.taxIncluded) {
            amountSB.append(", ").append(getString(R.string.product_include_tax)).append(": ").append(CurrencyConfig.currencySymbol)
                    .append(NumberUtil2.formatDecimal(ticket0.getTaxFee()));
        }
        amountTv.setText(amountSB.toString());

        List<PaymentLine> paymentLines = new ArrayList<>(4);
        List<SdkTicketPayment> ticketpayments = mainTicket.getSdkTicketpayments();
        int paymentCount = ticketpayments.size();
        BigDecimal totalPaymentAmount = BigDecimal.ZERO;
        BigDecimal changeMoney = mainTicket.getChangeMoney();
        boolean hasOnlinePay = false;
        boolean hasLandiERP879 = false;
        boolean hasPrePayment = false;
        boolean hasSxf = false;
        // Walks every payment of mainTicket to set the flags that gate refund and reverse and to
        // build one display row per payment.
        for (int i = 0; i < paymentCount; i++) {
            SdkTicketPayment payment = ticketpayments.get(i);
            totalPaymentAmount = totalPaymentAmount.add(payment.getAmount());
            String paymentName = getRealPaymentName(payment);
            // 盲盒预付
            if (payment.isGeneralBlindBoxPrepayment() && !hasPrePayment) {
                hasPrePayment = true;
            }

            int methodCode = payment.getPayMethodCode();
            // Codes 8, 11 to 17 and -1100, or any general open pay, count as online pay, which
            // blocks refund once a refund exists and blocks reverse on a refund ticket.
            if (methodCode == 11 || methodCode == 13 || methodCode == 12 || methodCode == 16 || methodCode == 15
                    || methodCode == -1100 || methodCode == 14 || methodCode == 17 || methodCode == 8
                    || payment.isGeneralOpenPay()) {
                hasOnlinePay = true;
            }

            if (methodCode == -879) {
                hasLandiERP879 = true;
            }

            // hasSxf needs both a web order number and code 17 or 8; it disables reverse unless
            // isMiniAppWxpay or isPlatformOrder holds.
            if (!StringUtil2.isNullOrEmpty(ticket0.getWebOrderNo()) && (methodCode == 17 || methodCode == 8)) {
                hasSxf = true;
            }

            if (methodCode == 19) {
                hasExternalPayment = true;
            }

            BigDecimal amount = payment.getAmount();
            // Code 1 rows show the amount tendered, payment plus change; example: a payment of
            // 18.00 with change 2.00 shows 20.00 on that row, then a separate change row of 2.00.
            // The change row needs change above zero, while this addition runs for any non-zero
            // change.
            if ((methodCode == 1) && changeMoney.compareTo(BigDecimal.ZERO) != 0) {
                amount = amount.add(changeMoney);
            }

            PaymentLine pl = new PaymentLine();
            pl.name = paymentName;
            pl.amount = amount;
            paymentLines.add(pl);
        }

        if (changeMoney.compareTo(BigDecimal.ZERO) > 0) {
            PaymentLine pl = new PaymentLine();
            pl.name = getString(R.string.change);
            pl.amount = changeMoney;
            paymentLines.add(pl);
        }

        // A null points amount counts as zero so the subtractions below cannot fail.
        BigDecimal moneyFromPoint = mainTicket.getAppliedMoneyFromCustomerPoint();
        if (moneyFromPoint == null) {
            moneyFromPoint = BigDecimal.ZERO;
        }

        BigDecimal totalAmount = ticket0.getTotalAmount();
        AppLog.printLong("originalAmount = " + originalAmount + ", totalAmount = " + totalAmount + ", tagAmount = " + tagAmount);
        AppLog.printLong("appliedMoneyFromCustomerPoint = " + moneyFromPoint);

        // The discount is derived, not stored: original minus the charged total minus points
        // money, then corrected by each fee the total includes. Example: original 100, service fee
        // 10, total 95 and no points give 100 - 95 - 0 + 10 = 15.
        BigDecimal discountAmount = originalAmount.subtract(totalAmount).subtract(moneyFromPoint);

        BigDecimal taxFee = ticket0.getTaxFee();
        BigDecimal serviceFee = ticket0.getServiceFee();
        BigDecimal shippingFee = ticket0.getShippingFee();
        BigDecimal surchargeAmount = mainTicket.getSurchargeAmount();
        BigDecimal gratuity = ticket0.getGratuity();
        // Tax goes into the discount only when prices exclude tax, because then the total carries
        // it on top; with tax included it is already shown in amountTv.
        if (taxFee == null || NumberUtil2.nullToZero(taxFee).compareTo(BigDecimal.ZERO) == 0) {
            taxFeeLl.setVisibility(View.GONE);
        } else {
            if (!AppConfig.taxIncluded) {
                discountAmount = discountAmount.add(taxFee);

                taxFeeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(taxFee));
                taxFeeLl.setVisibility(View.VISIBLE);
            } else {
                taxFeeLl.setVisibility(View.GONE);
            }
        }

        if (serviceFee == null || NumberUtil2.nullToZero(serviceFee).compareTo(BigDecimal.ZERO) == 0) {
            serviceFeeLl.setVisibility(View.GONE);
        } else {
            discountAmount = discountAmount.add(serviceFee);

            serviceFeeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(serviceFee));
            serviceFeeLl.setVisibility(View.VISIBLE);
        }

        // Surcharge and gratuity are only displayed; unlike tax, service and shipping fees they
        // are not added into discountAmount.
        if (surchargeAmount == null || NumberUtil2.nullToZero(surchargeAmount).compareTo(BigDecimal.ZERO) == 0) {
            surchargeLl.setVisibility(View.GONE);
        } else {
            surchargeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(surchargeAmount));
            surchargeLl.setVisibility(View.VISIBLE);
        }

        if (gratuity == null || NumberUtil2.nullToZero(gratuity).compareTo(BigDecimal.ZERO) == 0) {
            tippingLl.setVisibility(View.GONE);
        } else {
            tippingTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(gratuity));
            tippingLl.setVisibility(View.VISIBLE);
        }

        if (shippingFee == null || NumberUtil2.nullToZero(shippingFee).compareTo(BigDecimal.ZERO) == 0) {
            shippingFeeLl.setVisibility(View.GONE);
        } else {
            discountAmount = discountAmount.add(shippingFee);

            shippingFeeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(shippingFee));
            shippingFeeLl.setVisibility(View.VISIBLE);
        }

        // Point-exchanged products were paid with points, so their value is taken out of the
        // discount and shown as its own payment row below.
        discountAmount = discountAmount.subtract(pointExProductAmount);
        if (moneyFromPoint.compareTo(BigDecimal.ZERO) > 0) {
            PaymentLine pl = new PaymentLine();
            pl.name = getString(R.string.point_ex_money);
            pl.amount = moneyFromPoint;
            paymentLines.add(pl);
        }

        // This row uses the same label as the points-money row above, so two rows with one name
        // can appear.
        if (pointExProductAmount.compareTo(BigDecimal.ZERO) > 0) {
            PaymentLine pl = new PaymentLine();
            pl.name = getString(R.string.point_ex_money);
            pl.amount = pointExProductAmount;
            paymentLines.add(pl);
        }

        discountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(discountAmount));
        payAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(ticket0.getTotalAmount()));
        // Refund tickets hide the payment block; the received amount shown is the ticket total,
        // not the sum of the rows.
        if (ticket0.getRefund() == 0) {
            // 原单才显示收款
            paymentsLs.setAdapter(new PaymentAdapter(paymentLines));
            realTakeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(ticket0.getTotalAmount()));
            payLl.setVisibility(View.VISIBLE);
        } else {
            // 退货单不显示收款信息
            payLl.setVisibility(View.GONE);
        }

        //初始化外部券
        outerCoupons = OuterCouponHistoryTable.INSTANCE.queryCoupons("ticketUid=? AND state=?", new String[]{ticket0.getUid() + "", "1"});

        // outerCoupons now holds the state 1 coupons of ticket 0; a non-empty list blocks refund
        // and makes doReverse cancel them before anything else.
        refreshRefundInfo();
        int prePay = mainTicket.getPrePay();
        AppLog.error("chl", "history prePay ===  " + prePay);
        // True for a refund ticket or a sale with linked tickets; online-paid or web-paid tickets
        // lose refund once this holds.
        boolean hasRefund = (ticket0.getRefund() == 1 || ticketList.size() > 1);
        // 退单、多种支付、预付、外部券等情况不允许退货
        if ((AppConfig.funMode == 4 && !AppConfig.company.equals("tyro"))
                || ticket0.getRefund() != 0
                || !directRefundAllowed
                || paymentCount > 1
                || (Constants.alwaysTrueCopy
                && (ticketpayments.get(0).getPayMethodCode() == 3 || hasSpecialPayment(ticketpayments))
                && !Constants.alwaysTrue)
                || prePay != 0
                || ticketpayments.get(0).getPayMethodCode() == 48
                || promotionPassProduct
                || FeatureFlags.isRefundDisabled()
                || !ListUtils.isEmpty(outerCoupons)
                || hasPrePayment) {
            // Any one condition disables refund, among them a refund ticket, a pass-product
            // discount, more than one payment, a non-zero pre-pay, method code 48, a promotion
            // pass product, the feature flag, active outer coupons or a blind-box prepayment. This
            // is the one place in this method that enables refund; every check after it can only
            // disable it.
            refundBtn.setEnabled(false);
        } else {
            refundBtn.setEnabled(true);
        }

        // Any payment whose code AppGlobals treats as an ignored error code disables refund,
        // whatever the checks above decided.
        for (SdkTicketPayment sdkTicketPayment : ticketpayments) {
            if (AppGlobals.isIgnoredErrorCode(sdkTicketPayment.getPayMethodCode())) {
                refundBtn.setEnabled(false);
                break;
            }
        }

        if ((hasOnlinePay || webPayType) && hasRefund) {
            refundBtn.setEnabled(false);
        }

        if (mainTicket.getSentState() == 10 || mainTicket.getSentState() == 11) {
            // 在收银中禁用退货
            refundBtn.setEnabled(false);
        }

        // 平台类外卖按配置禁止退货
        if (productOrder != null && "ZIYING_PLATFORM".equals(productOrder.getOrderSource())
                && (TextUtils.isEmpty(AppConfig.platformOrderMode)
                || "1".equals(AppConfig.platformOrderMode)
                || "0".equals(AppConfig.platformOrderMode)
                && ListUtils.isNotEmpty(productOrder.getOrderPayinfos())
                && productOrder.getOrderPayinfos().get(0).getPayMethodCode() == 96)) {
            // Platform orders lose refund when platformOrderMode is empty or "1", or when it is
            // "0" and the first pay info has code 96; && binds tighter than ||, so the code-96
            // test applies only to mode "0".
            refundBtn.setEnabled(false);
        }

        // For isMiniAppWxpay and platform orders the hasSxf block is lifted, as doReverse has its
        // own server branches for both.
        boolean allowReverse = isMiniAppWxpay() || isPlatformOrder();
        if (allowReverse) {
            hasSxf = false;
        }

        // Reverse needs no linked tickets, no hasSxf, a sent state other than 10 or 11, and, for a
        // refund ticket, no online or special payments.
        if (ticketList.size() <= 1 && !hasSxf
                && mainTicket.getSentState() != 10 && mainTicket.getSentState() != 11
                && (ticket0.getRefund() != 1 || (!hasOnlinePay && !hasSpecialPayment(ticketpayments)))) {
            reverseBtn.setEnabled(true);
        } else {
            reverseBtn.setEnabled(false);
        }

        // 允许作废
        if (prePay == 1) {
            // Pre-pay 1 overrides every check above; doReverse sends such tickets to
            // refundUnifiedPayment.
            reverseBtn.setEnabled(true);
        }

        // Code -879 disables refund after all other checks, and nothing later in this method
        // enables it again.
        if (hasLandiERP879) {
            refundBtn.setEnabled(false);
        }

        // Sent state 10 is an unconfirmed payment and the only state that shows the query button;
        // state 11 is a failed payment, and both block printing.
        if (mainTicket.getSentState() == 10) {
            queryBtn.setVisibility(View.VISIBLE);
            realTakeText.setText(R.string.history_order_pay_unconfirm);
            printBtn.setEnabled(false);
        } else if (mainTicket.getSentState() == 11) {
            queryBtn.setVisibility(View.GONE);
            realTakeText.setText(R.string.history_order_pay_fail);
            printBtn.setEnabled(false);
        } else {
            queryBtn.setVisibility(View.GONE);
            realTakeText.setText(R.string.product_real_take);
            printBtn.setEnabled(true);
        }
    }

    /**
     * On a sale receipt only, copies a share text with a link built from the account's user id and
     * the ticket uid to the clipboard, naming the customer when one is set; a null clipboard
     * service skips it without a message.
     */
    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);

        if (TextUtils.equals(titleTv.getText().toString(), getString(R.string.sale_receipt))) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                String companyName = AppGlobals.sdkUser.getCompany();
                SdkCustomer customer = mainTicket.getSdkTicket().getSdkCustomer();
                String userId = AppGlobals.valririoAccount.getUserId() + "";
                String ticketUid = mainTicket.getSdkTicket().getUid() + "";
                String content = "https://storefront.example/landing/sale/index.html?env=prod&userId="
                        + userId + "&ticketUid=" + ticketUid;
                ClipData clip;
                if (customer != null && !TextUtils.isEmpty(customer.getName())) {
                    clip = ClipData.newPlainText("storefront", getString(R.string.receipt_share_content1, companyName, customer.getName(), content));
                } else {
                    clip = ClipData.newPlainText("storefront", getString(R.string.receipt_share_content2, companyName, content));
                }
                clipboard.setPrimaryClip(clip);
                showToastResShort(R.string.receipt_share_toast);
            }
        }
    }

    /**
     * True when any payment method code is in AppGlobals.excludeRechargePayCodes.
     */
    private boolean hasSpecialPayment(List<SdkTicketPayment> ticketpayments) {
        for (SdkTicketPayment payment : ticketpayments) {
            if (AppGlobals.excludeRechargePayCodes.contains(payment.getPayMethodCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * reverseRemark is cleared first so a cancelled dialog leaves no remark from an earlier
     * attempt. Reuse (reverse, then reload for editing) is offered only when direct refund is
     * barred, an external payment exists or the ticket is a refund.
     */
    private void showReverseDialog() {
        reverseRemark = null;
        ReverseTicketDialogFragment fragment = ReverseTicketDialogFragment.newInstance(new ReverseTicketDialogFragment.ReverseListener() {

            @Override
            public void onReuse(String remark) {
                reverseTicket(remark, true);
                AppLog.printLong("reverseTicket reuse");
            }

            @Override
            public void onDirect(String remark) {
                reverseTicket(remark, false);
                AppLog.printLong("reverseTicket direct");
            }

            @Override
            public void onCancel() {

            }
        });

        if (!directRefundAllowed || hasExternalPayment || mainTicket.getSdkTicket().getRefund() == 1) {
            fragment.setReuseEnabled(true);
        } else {
            fragment.setReuseEnabled(false);
        }

        fragment.showFromActivity(this);
    }

    /**
     * Entry point of the reversal chain and the re-entry point for each async step; the remark and
     * reuse choice go into fields because onHttpRespond and the coupon callback call this again
     * with them. doReverse returning true means a step is pending, so nothing more happens now; on
     * false, reverseWithInvoice completes the local reversal and, when that finished at once, the
     * screen closes with result 1 for reuse or RESULT_OK.
     */
    public void reverseTicket(String remark, boolean reuse) {
        reuseTicket = reuse;
        reverseRemark = remark;
        if (!doReverse() && reverseWithInvoice(reuse)) {
            if (reuse) {
                setResult(1);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Shared click handler for the four buttons wired by the ViewBinder; ClickGuard drops a click
     * that comes too fast after the previous one.
     */
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.refund_btn: {
                // Orders for which isYushouOrder holds, and deposit tickets, are refused before
                // any permission check.
                if (isYushouOrder()) {
                    showToastResShort(R.string.yushou_order_only_support_reverse);
                    return;
                }

                if (depositTicketUids != null && depositTicketUids.contains(mainTicket.getSdkTicket().getUid())) {
                    showToastResShort(R.string.deposit_ticket_not_allow_refund);
                    return;
                }

                // Without the refund permission an authorisation dialog is shown, and a successful
                // authorisation starts the refund.
                if (AppGlobals.checkAuth(1382324675028800625L)) {
                    startRefund();
                } else {
                    AuthDialogFragment authFragment = AuthDialogFragment.newInstance(new long[]{1382324675028800625L});
                    authFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            startRefund();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    authFragment.showFromActivity(this);
                }
                break;
            }
            case R.id.query_btn: {
                SdkTicket sdkTicket = mainTicket.getSdkTicket();
                // Starts an external payment query by ticket sn and uid; the button is reachable
                // only while refreshTicketViews has made it visible, which happens in sent state
                // 10.
                ExtPayLauncher.startQuery(this, sdkTicket.getSn(), sdkTicket.getUid());
                break;
            }
            case R.id.reverse_btn: {
                if (depositTicketUids != null && depositTicketUids.contains(mainTicket.getSdkTicket().getUid())) {
                    showToastResShort(R.string.deposit_ticket_not_allow_refund);
                    return;
                }

                // Tickets dated before the last handover cannot be reversed unless
                // skipHandoverCheck is set; the dates are compared as strings, so both must use
                // the same sortable format.
                if (!AppConfig.skipHandoverCheck) {
                    String lastHandoverTime = HandoverDao.getInstance().getLastHandoverTime();
                    if (lastHandoverTime != null && this.sdkTicket.getDatetime().compareTo(lastHandoverTime) < 0) {
                        WarningDialogFragment warningFragment = WarningDialogFragment.createWithMessageRes(R.string.reverse_handover_ticket_error);
                        warningFragment.showFromActivity(this);
                        return;
                    }
                }

                // The reverse permission is checked on the logged-in cashier; the authorisation
                // dialog dismisses itself after success or cancel.
                if (AppGlobals.cashierData.getLoginCashier().hasAuth(1377242648924369935L)) {
                    showReverseDialog();
                } else {
                    AuthDialogFragment authFragment = AuthDialogFragment.newInstance(new long[]{1377242648924369935L});
                    authFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            showReverseDialog();
                            authFragment.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            authFragment.dismiss();
                        }
                    });

                    authFragment.showFromActivity(this);
                }

                break;
            }
            case R.id.print_btn: {
                // isOuterCoupon holds TicketUtil.isInvoiceEnabled for the order source; only a
                // non-refund, non-reversed sale with it set asks whether to reprint the receipt or
                // the invoice.
                boolean isOuterCoupon = TicketUtil.isInvoiceEnabled(mainTicket.getOrderSource());
                boolean needSelectPrint = mainTicket.getSdkTicket().getRefund() == 0 && mainTicket.getSdkTicket().getReversed() == 0 && isOuterCoupon;
                if (needSelectPrint) {
                    new PrintSelectPopup(currentActivity, this::onPrintChoice).show(printBtn);
                } else {
                    // printWithPayment hands the reprint to the external payment app when a
                    // payment needs it, and onActivityResult prints locally afterwards; otherwise
                    // the receipt prints here behind the print permission.
                    if (!printWithPayment()) {
                        printWithAuth();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Callback of PrintSelectPopup: choice 0 reprints the receipt as the print button does, 1
     * posts a RePrintInvoiceEvent, and any other value does nothing; it returns null for the
     * Kotlin Unit function type.
     */
    private Unit onPrintChoice(Integer choice) {
        if (choice == 0) {
            if (!printWithPayment()) {
                printWithAuth();
            }
        } else if (choice == 1) {
            RePrintInvoiceEvent event = new RePrintInvoiceEvent(mainTicket);
            ServiceHub.getInstance().post(event);
        }

        return null;
    }

    /**
     * Otto subscriber for API responses on the bus; a response whose tag is not in tags is
     * ignored, and this screen adds its request tags with addTag. Reversal tags call reverseTicket
     * again on success, and the customer lookup does the same after storing the customer.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String apiTag = apiRespondData.getTag();
        if (!tags.contains(apiTag)) {
            return;
        }
        dismissLoading();
        if (apiTag.contains("orderReverse")
                || apiTag.contains("generalPayReverse")
                || apiTag.contains("web_order_refund")
                || apiTag.contains(tag + "orderService/orderRefund")) {
            if (apiRespondData.isSuccess()) {
                reverseDone = true;
                showToastResShort(R.string.del_success);
                // The web order's state is set to 3 after its refund and productOrder becomes
                // null, so the isMiniAppWxpay, isPlatformOrder and isYushouOrder branches cannot
                // fire again.
                if (productOrder != null && apiTag.contains("web_order_refund")) {
                    ProductOrderDao.getInstance().updateState(productOrder.getId(), 3);
                    productOrder = null;
                }

                // reverseDone is now true, so this pass of doReverse skips the server step and the
                // local reversal runs.
                reverseTicket(reverseRemark, reuseTicket);
            } else {
                // On failure the chain stops here; nothing calls reverseTicket again until the
                // cashier starts another reversal.
                reverseDone = false;
                if (apiRespondData.getVolleyError() == null) {
                    showToastTextShort(apiRespondData.getAllErrorMessage());
                } else if (!NetworkUtil.isNetworkAvailable()) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                } else {
                    if (apiRespondData.getAllErrorMessage() != null) {
                        showToastTextShort(apiRespondData.getAllErrorMessage());
                    }
                }
            }
        } else if (apiTag.contains("searchCustomers")) {
            if (apiRespondData.isSuccess()) {
                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                // A null customer stops the chain with a toast, and customerSearched stays false
                // so the next attempt looks the customer up again.
                if (customer == null) {
                    dismissLoading();
                    showToastResShort(R.string.search_no_customers);
                    return;
                }

                // The fetched customer replaces the ticket's customer before the local reversal,
                // and customerSearched stops the next doReverse from fetching it again.
                mainTicket.getSdkTicket().setSdkCustomer(customer);

                customerSearched = true;

                reverseTicket(reverseRemark, reuseTicket);
            } else {
                if (apiRespondData.getVolleyError() == null) {
                    String errMsg = apiRespondData.getAllErrorMessage();
                    showToastTextShort(StringUtil2.isNullOrEmpty(errMsg) ? getString(R.string.http_error_search_customer) : errMsg);
                } else {
                    showToastResShort(R.string.net_error_warning);
                }
            }
        }
    }

    /**
     * 检验当前是否为微信小程序外卖
     */
    private boolean isMiniAppWxpay() {
        return productOrder != null
                && "ZIYING_MINIAPP".equals(productOrder.getOrderSource())
                && "Wxpay".equalsIgnoreCase(productOrder.getPaymentMethod());
    }

    private boolean isPlatformOrder() {
        return productOrder != null && "ZIYING_PLATFORM".equals(productOrder.getOrderSource());
    }

    private boolean isYushouOrder() {
        return productOrder != null && "ZIYING_YUSHOU".equals(productOrder.getOrderSource());
    }

    /**
     * Starts at most one asynchronous step and returns true while it is pending, or returns false
     * when the local reversal may run now. Checks run in this order: zero total, active outer
     * coupons, customer lookup, reversal already done, isMiniAppWxpay orders, pre-pay 1, platform
     * or isYushouOrder orders, and finally the kind of payment.
     */
    public boolean doReverse() {
        BigDecimal amount;
        String tagReverse;

        amount = mainTicket.getSdkTicket().getTotalAmount();
        // A zero total skips every server step, including coupon cancelling and the customer
        // lookup.
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            //没消费
            return false;
        }

        //将有效的外部券作废
        if (ListUtils.isNotEmpty(outerCoupons) && outerCoupons.get(0).getState() == 1) {
            // Only the first coupon's state is tested, but the whole list is passed on; loading
            // stays shown and this call returns true without starting anything else.
            OuterCouponKtKt.cancelOuterCoupons(this, sdkTicket.getUid(), outerCoupons);
            showDefaultLoading();
            return true;

        }

        sdkCustomer = mainTicket.getSdkTicket().getSdkCustomer();
        // A customer with a real uid is fetched once before any payment reversal; the response
        // handler sets customerSearched and calls reverseTicket again.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0 && !customerSearched) {
            showDefaultLoading();
            String requestTag = tag + "searchCustomers";
            CustomerRequests.fetchCustomerByUid(sdkCustomer.getUid() + "", requestTag);
            addTag(requestTag);
            return true;
        }

        if (reverseDone) {
            return false;
        }

        // 作废微信小程序外卖
        if (isMiniAppWxpay()) {
            showDefaultLoading();
            List<SdkTicketPayment> payments = mainTicket.getSdkTicketpayments();
            amount = productOrder.getTotalAmount();
            // With two payments only the Wxpay part is refunded, so 30 Wxpay and 20 cash on a 50
            // order refunds 30; otherwise the web order's whole total is refunded.
            if (payments.size() == 2) {
                // 混合支付中含有微信支付。
                for (SdkTicketPayment payment : payments) {
                    if (payment.getName().equalsIgnoreCase("Wxpay")) {
                        amount = payment.getAmount();
                        break;
                    }
                }
            }

            // The request tag ends in web_order_refund, which onHttpRespond uses to update the
            // stored web order after success.
            WebOrderHelper.refundPayment(AppGlobals.cashierData.getLoginCashier().getUid(), productOrder.getOrderNo(), amount, 34, tag + "web_order_refund");
            addTag(tag + "web_order_refund");
            return true;
        }

        /* 作废特殊支付的订单 */
        if (mainTicket.getPrePay() == 1) {
            showDefaultLoading();
            String requestTag = tag + "generalPayReverse";
            PaymentRefundApi.refundUnifiedPayment(mainTicket.getLocalOrderNo(),
                    sdkTicket.getUid(),
                    mainTicket.getSdkTicket().getTotalAmount(),
                    requestTag);
            addTag(requestTag);
            return true;
        }

        if (isPlatformOrder() || isYushouOrder()) {
            showDefaultLoading();
            String requestTag = tag + "orderService/orderRefund";
            PaymentRefundApi.refundOrder(productOrder.getOrderNo(), requestTag);
            addTag(requestTag);
            return true;
        }

        List<SdkTicketPayment> payments = mainTicket.getSdkTicketpayments();
        SdkTicketPayment payment = payments.get(0);
        // With two payments the first online, face, open-pay or AdyenHelper method is reversed;
        // otherwise the first payment is.
        if (payments.size() == 2) {
            for (SdkTicketPayment p : payments) {
                if (p.isGeneralOpenPay() || p.isGeneralFacePay() || p.isWxOrAliPay() || AdyenHelper.isAdyenPayMethod(p.getPayMethodCode())) {
                    payment = p;
                    break;
                }
            }
        }

        String webOrderNo = mainTicket.getSdkTicket().getWebOrderNo();
        // For web-paid orders (pay type 2) the product order's webOrderNo, or its orderNo when
        // that is null, replaces the ticket's number.
        if (productOrder != null && productOrder.getPayType() == 2) {
            webOrderNo = productOrder.getWebOrderNo();
            if (webOrderNo == null) {
                webOrderNo = productOrder.getOrderNo();
            }
        }

        if (payment.isOldOnlinePay() || payment.isGeneralFacePay() || payment.isGeneralOpenPay() || payment.isGeneralBlindBoxPrepayment()) {
            // For the online kinds, a ticket whose sn differs from its webOrderNo uses the
            // ticket's webOrderNo, overriding the pay-type-2 choice above.
            if (sdkTicket != null && !sdkTicket.getSn().equals(sdkTicket.getWebOrderNo())) {
                webOrderNo = sdkTicket.getWebOrderNo();
            }

            ProductOrderRefundExtra prdOrderRefundExtra = ProductOrderRefundExtra.buildProductOrderRefundExtra(productOrder, sdkTicket.getUid(), ProductOrderTradeType.REVERSE);
            // Three server routes: refund by order when that is enabled, or for blind-box prepay,
            // given an order number and product order; general open pay through
            // refundByAvailableOrder; every other online kind through refundSelectedPayment. Each
            // tag matches one that onHttpRespond checks.
            if ((AppConfig.refundByOrderEnabled || payment.isGeneralBlindBoxPrepayment()) && !TextUtils.isEmpty(webOrderNo)
                    && productOrder != null) {
                tagReverse = tag + "orderService/orderRefund";
                PaymentRefundApi.refundOrder(productOrder.getOrderNo(), tagReverse);
            } else if (payment.isGeneralOpenPay()) {
                tagReverse = tag + "generalPayReverse";
                PaymentRefundApi.refundByAvailableOrder(mainTicket.getLocalOrderNo(), webOrderNo, sdkTicket.getUid(), payment.getPayMethodCode(), payment.getAmount(), tagReverse, prdOrderRefundExtra);
            } else {
                tagReverse = tag + "orderReverse";
                PaymentRefundApi.refundSelectedPayment(mainTicket.getLocalOrderNo(), webOrderNo, sdkTicket.getUid(), payment, payment.getAmount(), tagReverse, prdOrderRefundExtra);
            }
        } else if (AdyenHelper.isAdyenPayMethod(payment.getPayMethodCode())) {
            // adyen作废
            if (TextUtils.isEmpty(AppConfig.adyenMerchantAccount)) {
                // Without a merchant account this returns true without any request, so the chain
                // stops and the ticket stays unreversed.
                showToastResShort(R.string.set_adyen_setting_warning);
                return true;
            }
            showDefaultLoading();
            tagReverse = tag + "orderReverse";
            AdyenHelper.reverse(AppConfig.adyenMerchantAccount, mainTicket.getLocalOrderNo(), tagReverse);
            addTag(tagReverse);
            return true;
        } else {
            // Any other payment kind needs no server step, and the local reversal runs at once.
            return false;
        }

        // Shared tail of the three online routes: registering the tag lets onHttpRespond accept
        // the answer.
        addTag(tagReverse);
        showDefaultLoading();

        return true;
    }

    /**
     * 台湾电子发票已上传时,需要先作废发票再完成作废
     */
    private boolean reverseWithInvoice(boolean reuse) {
        // Returns completeReverse's own result when no invoice was uploaded; otherwise it cancels
        // the invoice on a background thread and returns false, and completeReverse runs later on
        // the UI thread whether the cancel succeeded or failed.
        TicketExt ticketExt = mainTicket.getTicketExt();
        if (ticketExt == null || ticketExt.getIsTwInvoiceUploadSuccess() != 1) {
            return completeReverse(reuse);
        }
        showLoadingLogged("上傳作廢發票...");
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InvoiceService.cancelInvoice(mainTicket, new InvoiceHttpClient.ResultCallback() {
                    @Override
                    public void onSuccess(final Object result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                TaiwanReplyResult.Reply reply = (TaiwanReplyResult.Reply) result;
                                showToastTextShort(reply.message);
                                // The reply's message is shown, then the local reversal proceeds
                                // with the reuse choice captured when the call began.
                                completeReverse(reuse);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                if (TextUtils.isEmpty(e.getMessage())) {
                                    showToastTextShort("作廢失敗");
                                } else {
                                    showToastTextShort(e.getMessage());
                                }
                                completeReverse(reuse);
                            }
                        });
                    }
                });
            }
        });
        return false;
    }

    /**
     * Completes a reversal with the stored reuseTicket choice; with reuse it closes the screen
     * with result 1 when completion was immediate, without reuse it only runs the completion and
     * leaves the screen open.
     */
    public void confirmReverse() {
        if (reuseTicket) {
            if (reverseWithInvoice(true)) {
                setResult(1);
                finish();
            }
        } else {
            reverseWithInvoice(false);
        }
    }

    /**
     * 如果退的订单含有优惠卷,那么需要在服务上取消优惠卷,成功后再作废
     */
    private boolean completeReverse(boolean reuse) {
        // Runs the last steps in order and returns false while one is pending: first the first
        // coupon payment is cancelled on the server, then the first eligible payment with a
        // positive amount is reversed by the external payment app. Only when neither is pending is
        // the ticket voided locally, printed and, with reuse, reloaded.
        for (SdkTicketPayment payment : mainTicket.getSdkTicketpayments()) {
            // couponCancelling stays true after a successful cancel, so the re-entry through
            // reverseTicket passes this check; each failure resets it so the cashier can retry.
            if (payment.isCoupon() && !couponCancelling) {
                couponCancelling = true;
                showLoadingRes(R.string.tuangou_coupon_canceling);
                ThirdPartyCouponApi.INSTANCE
                        .cancelCoupon(payment.getPayMethodCode().toString(), payment.getLocalOrderNo())
                        .setSuccessListener(new Response.Listener<ApiRespondData<Object>>() {
                            @Override
                            public void onResponse(ApiRespondData<Object> respData) {
                                dismissLoading();
                                if (respData.isSuccess()) {
                                    try {
                                        // The success body holds a result array whose first
                                        // element alone decides; an empty array counts as failure.
                                        String resultJson = respData.getRawJson().getJSONArray("result").toString();
                                        ApiRespondData<Object>[] respDataArray = JsonUtil.getGson().fromJson(resultJson, ApiRespondData[].class);
                                        if (respDataArray.length > 0) {
                                            ApiRespondData<Object> subRespData = respDataArray[0];
                                            if (subRespData.isSuccess()) {
                                                showToastResShort(R.string.tuangou_coupon_cancel_success);
                                                reverseTicket(reverseRemark, reuseTicket);
                                            } else {
                                                couponCancelling = false;
                                                showToastTextShort(subRespData.getAllErrorMessage());
                                            }
                                        } else {
                                            couponCancelling = false;
                                            showToastResShort(R.string.tuangou_coupon_cancel_fail);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        couponCancelling = false;
                                        showToastResShort(R.string.tuangou_coupon_cancel_fail);
                                    }
                                } else {
                                    couponCancelling = false;
                                    showToastTextShort(respData.getAllErrorMessage());
                                }
                            }
                        });
                return false;
            }

            Integer payCode = payment.getPayMethodCode();
            // Code 3 qualifies except for one configured company, as does any code in
            // excludeRechargePayCodes; zero or negative amounts are skipped.
            if ((payCode.intValue() == 3 && !AppConfig.company.equals("sunmi"))
                    || AppGlobals.excludeRechargePayCodes.contains(payCode)) {
                BigDecimal amount = payment.getAmount();
                if (amount.compareTo(BigDecimal.ZERO) > 0) {
                    if (Constants.alwaysTrueCopy) {
                        // extPayStarted limits the launch to one; when onActivityResult later
                        // reports operation 16843 as OK, it calls this method again with the flag
                        // still set, so the local reversal runs.
                        if (!extPayStarted) {
                            extPayStarted = true;
                            SdkTicket sdkTicket = mainTicket.getSdkTicket();
                            AppLog.printLong("ExtPay.startReverse");
                            ExtPayLauncher.startReverse(this, sdkTicket.getSn(),
                                    sdkTicket.getUid(), amount, payCode);
                            return false;
                        }
                    }

                }
            }
        }

        if (reverseRemark != null) {
            mainTicket.setReverRemark(reverseRemark);
        }
        // The local void comes after every server and external step, and the ticket is printed
        // with mode 6, where reprintReceipt uses 3.
        AppGlobals.sellingState.reverseTicket(mainTicket, ticketItems);
        /*************** 打印小票 begin ****************/
        SellingManager.printTicketItems(mainTicket, ticketItems, 6);
        /*************** 打印小票 end ****************/

        if (reuse) {
            // With reuse the voided ticket and its items are loaded back into the selling state
            // for editing.
            AppGlobals.sellingState.loadTicketForEdit(mainTicket, ticketItems);
        }

        return true;
    }

    /**
     * 打印小票
     */
    private void reprintReceipt() {
        // A web order's defaults are attached to mainTicket before printing; once productOrder is
        // null this step is skipped.
        if (productOrder != null) {
            TakeoutTicketUtil.attachTakeoutOrderDefaults(mainTicket, productOrder);

        }

        SellingManager.printTicketItems(mainTicket, ticketItems, 3);
    }

    /**
     * 有打印权限时直接打印，否则先授权
     */
    private void printWithAuth() {
        // Same permission pattern as the other buttons, except that this dialog is dismissed here
        // only on cancel.
        if (AppGlobals.cashierData.getLoginCashier().hasAuth(1369619075620792870L)) {
            reprintReceipt();
        } else {
            AuthDialogFragment authFragment = AuthDialogFragment.newInstance(new long[]{1369619075620792870L});
            authFragment.setCallback(new AuthDialogFragment.AuthListener() {
                @Override
                public void onAuthSuccess(SdkCashier cashier) {
                    reprintReceipt();
                }

                @Override
                public void onCancel() {
                    authFragment.dismiss();
                }
            });

            authFragment.showFromActivity(this);
        }
    }

    /**
     * 保存小票信息并且打印
     *
     * @param sdkThirdPartyPayments 上次收款时失败，需要查询。若查询成功，更新下此次小票
     */
    public void saveReceipt(List<SdkThirdPartyPayment> sdkThirdPartyPayments) {
        // Called here only from applyPaymentResult once a queried payment is confirmed: records
        // the sale in the cashier data, passes the products to SaleReversalHelper, links the
        // third-party payments, saves, then prints the receipt and posts the print jobs.
        AppGlobals.cashierData.saveReceiptData(false, false, sdkTicket.getTotalAmount(),
                mainTicket.getSdkTicketpayments(), sdkTicket.getWebOrderNo(),
                sdkTicket.getTaxFee(), sdkTicket.getServiceFee(),
                TicketUtil.buildPromotionPassDataFromItems(ticketItems),
                sdkTicket.getUid(),
                mainTicket.getOrderSource()
        );

        List<Product> products = new ArrayList<>();
        for (SdkTicketItem ticketItem : ticketItems) {
            Product product = SellingManager.productFromTicketItem(ticketItem);
            products.add(product);
        }

        SaleReversalHelper.recordReversal(products, true);

        // Each third-party payment gets mainTicket's sn before its row is updated, linking the
        // queried payment to this ticket.
        if (sdkThirdPartyPayments != null && sdkThirdPartyPayments.size() > 0) {
            for (SdkThirdPartyPayment thirdPartyPayment : sdkThirdPartyPayments) {
                thirdPartyPayment.setSn(mainTicket.getSdkTicket().getSn());
                ThirdPartyPaymentDao.getInstance().update(thirdPartyPayment);
            }
        }

        CashierData.saveCashierData();

        ServiceHub serviceHub = ServiceHub.getInstance();
        // The print event is posted only when enabled; ReceiptPrinter and the
        // GroupPurchasePrintJob run in every case.
        if (AppConfig.printTicketEventEnabled) {
            PrintTicketEvent receiptEvent = new PrintTicketEvent(mainTicket, products, 0, null);
            serviceHub.post(receiptEvent);
        }
        ReceiptPrinter.printReceipt(mainTicket, products, 0, 0, null);

        GroupPurchasePrintJob staffPrintJob = new GroupPurchasePrintJob(mainTicket, products, 0L);
        serviceHub.post(staffPrintJob);

    }

    /**
     * Returns true after handing the reprint to the external payment app for the first payment
     * whose code passes the OnlinePayRequests pay-method check; false means no payment needed it
     * and the caller prints locally.
     */
    private boolean printWithPayment() {
        Ticket ticket = mainTicket;
        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
        for (SdkTicketPayment payment : payments) {
            Integer code = payment.getPayMethodCode();
            if (OnlinePayRequests.isLandiErpPayMethod(code)) {
                SdkTicket sdkTicket = ticket.getSdkTicket();
                ExtPayLauncher.startReprint(this, sdkTicket.getSn(),
                        sdkTicket.getUid(), code);

                return true;
            }
        }

        return false;
    }

    /**
     * 进入选择退货商品页面
     */
    private void startRefund() {
        // Passes the refund total from refreshRefundInfo, which is zero when no refund exists yet.
        ActivityLauncher.openRefundProduct(this, mainTicket, refundAmount);
    }

    /**
     * Offers to force-complete an unconfirmed payment; the result message, or a default when it is
     * empty, is shown. Confirming appends the manual-confirm remark and applies the result with no
     * payment, so the payment list and totals stay as stored.
     */
    private void confirmManually(PayResultData payResultData) {
        String queryBtnTv = payResultData.getErrorMsg();
        queryBtnTv = TextUtils.isEmpty(queryBtnTv) ? getString(R.string.history_order_query_unconfirm) : queryBtnTv;
        WarningDialogFragment fragment = WarningDialogFragment.createWithHintMessage(queryBtnTv + "\n或者点击\"强制完成\"直接完成订单");
        fragment.setOkText("强制完成");
        fragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent extra) {
                if (mainTicket.getRemark() == null) {
                    mainTicket.setRemark("人工确认");
                } else {
                    mainTicket.setRemark(mainTicket.getRemark() + "，" + " 人工确认");
                }

                applyPaymentResult(payResultData, null);
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onCancel() {

            }
        });
        fragment.showFromActivity(currentActivity);
    }

    /**
     * 根据支付结果更新订单
     *
     * @param payResultData 支付结果
     * @param payment       可为空
     */

    private void applyPaymentResult(PayResultData payResultData, SdkTicketPayment payment) {
        // Marks a queried payment as paid: the buttons return to normal, the third-party sn goes
        // into the remark, sent state becomes 1, and the ticket is saved and printed through
        // saveReceipt. The third-party payment list needs at least one entry because its first sn
        // is read.
        showToastResShort(R.string.pay_success);
        printBtn.setEnabled(true);
        realTakeText.setText(R.string.product_real_take);
        queryBtn.setVisibility(View.GONE);
        if (!reverseBtn.isEnabled()) {
            reverseBtn.setEnabled(true);
        }

        if (Constants.alwaysTrue && !refundBtn.isEnabled()) {
            refundBtn.setEnabled(true);
        }

        List<SdkThirdPartyPayment> sdkThirdPartyPayments = payResultData.getSdkThirdPartyPayments();
        String thirdPaySn = sdkThirdPartyPayments.get(0).getSn();
        AppLog.error("chl", "thirdPaySn >>> " + thirdPaySn);
        if (!TextUtils.isEmpty(thirdPaySn)) {
            // One configured company replaces the remark with the sn; every other company appends
            // it in brackets, so remark A and sn X give A(X).
            if (AppConfig.company.equals("landiERP")) {
                mainTicket.setRemark(thirdPaySn);
            } else {
                String remark = mainTicket.getRemark() == null ? thirdPaySn : mainTicket.getRemark() + "(" + thirdPaySn + ")";
                mainTicket.setRemark(remark);
            }
        }
        mainTicket.setSentState(1);

        // A new payment replaces the one whose code is in excludeRechargePayCodes, both in the
        // list and in PaymentDao, and the ticket total becomes the sum; example: cash 20 plus an
        // excluded-code 30 replaced by a new 30 payment gives 50.
        if (payment != null) {
            PaymentDao paymentDao = PaymentDao.getInstance();
            List<SdkTicketPayment> updatedPayments = new ArrayList<>(1);

            BigDecimal curTotalAmount = BigDecimal.ZERO;
            if (mainTicket.getSdkTicketpayments().size() == 2) {
                for (SdkTicketPayment existPayment : mainTicket.getSdkTicketpayments()) {
                    if (AppGlobals.excludeRechargePayCodes.contains(existPayment.getPayMethodCode())) {
                        paymentDao.deleteByPayMethod(existPayment, mainTicket.getSdkTicket().getSn());
                        paymentDao.insert(payment, mainTicket.getSdkTicket().getSn());
                        updatedPayments.add(payment);
                        curTotalAmount = curTotalAmount.add(payment.getAmount());
                    } else {
                        updatedPayments.add(existPayment);
                        curTotalAmount = curTotalAmount.add(existPayment.getAmount());
                    }
                }
            } else {
                // With one payment the list becomes the new payment in any case, but the stored
                // row is swapped only when the old code is excluded.
                updatedPayments.add(payment);
                curTotalAmount = payment.getAmount();

                SdkTicketPayment existPayment = mainTicket.getSdkTicketpayments().get(0);
                if (AppGlobals.excludeRechargePayCodes.contains(existPayment.getPayMethodCode())) {
                    paymentDao.deleteByPayMethod(existPayment, mainTicket.getSdkTicket().getSn());
                    paymentDao.insert(payment, mainTicket.getSdkTicket().getSn());
                }
            }

            mainTicket.setSdkTicketpayments(updatedPayments);
            mainTicket.getSdkTicket().setTotalAmount(curTotalAmount);
            mainTicket.setTakeMoney(curTotalAmount);

            // Redraws the totals and button states from the new payments.
            refreshTicketViews();
        }

        // The ticket is saved with sent state 1 and the new remark before saveReceipt prints it.
        TicketDao.getInstance().updateTicket(mainTicket);

        saveReceipt(payResultData.getSdkThirdPartyPayments());
    }

    /**
     * List adapter for the PaymentLine rows built in refreshTicketViews; each refresh sets a new
     * instance on paymentsLs.
     */
    class PaymentAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<PaymentLine> rows;

        public PaymentAdapter(List<PaymentLine> rows) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_history_order_payment, parent, false);
            }

            // The holder lives in the view's tag and rebinds only when its cached position
            // differs, so a repeat request for the same position on the same view does no work.
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder(convertView);
            }

            if (vh.position != position) {
                vh.bindRow(position);
            }

            convertView.setTag(vh);

            return convertView;
        }

        class ViewHolder {

            /**
             * -1 means nothing is bound yet, so the first getView on a new holder always binds.
             */
            int position = -1;

            TextView nameTv;
            TextView amountTv;

            /**
             * ButterKnife fills nameTv and amountTv through the holder's ViewBinder, looking them
             * up inside convertView.
             */
            ViewHolder(View convertView) {
                ButterKnife.bind(this, convertView);
            }

            void bindRow(int position) {
                nameTv.setText(rows.get(position).name);
                amountTv.setText(NumberUtil2.formatDecimal(rows.get(position).amount));
                this.position = position;
            }
        }
    }
}
