/*
 * Lets the operator choose how much of each sold ticket line to return and carries out the refund.
 * Selected quantities live in itemQtys, index-aligned with ticketItems; the row buttons, the
 * quantity picker and the batch picker all write into it, and updateTotals redisplays the amount.
 * On checkout, onClick validates, then either asks the server to refund the web order or has
 * refundByPayMethod offer reversal through the original payment; those paths continue in
 * refundFlow, which may refresh the member and void the invoice before
 * calculateRefundAmount(false) saves the refund order, informs payment hardware and commits or
 * closes. calculateRefundAmount(true) runs the same arithmetic but stops at the amount.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.android_phone_pos.PhonePosConfig;
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.api.PaymentRefundApi;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CustomerPassProductDao;
import cn.valririo.www.db.ProductBatchDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.ThirdPartyPaymentDao;
import cn.valririo.www.db.TicketItemDao;
import cn.valririo.www.hardware.payment_equipment.InnerPayEquipment;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.invoice.InvoiceHttpClient;
import cn.valririo.www.invoice.InvoiceService;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.ticket.ResultCallback;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PayMethodNamer;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.vo.ClientRefundProductOrderItemInfoDTO;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TaiwanReplyResult;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;
import cn.valririo.www.vo.web_order.ProductOrderTradeType;

import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 退货
 */
public class RefundProductActivity extends BaseActivity {
    /**
     * Views assigned by ButterKnife.bind in onCreate; checkoutBtn's click is routed to onClick.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    ListView productLs;
    TextView amountTv;
    TextView qtyTv;
    TextView checkoutBtn;
    LinearLayout carInfoLl;

    /**
     * The sold ticket being refunded, read from the intent; its first payment, customer and
     * SdkTicket are cached in the fields below.
     */
    private Ticket ticket;
    /**
     * Lines of that ticket loaded from the database; itemQtys and itemAmounts hold one entry per
     * line at the same index, starting at zero, which means nothing selected.
     */
    private List<SdkTicketItem> ticketItems;
    private List<BigDecimal> itemQtys;
    private List<BigDecimal> itemAmounts;
    private ProductAdapter productAdapter;
    /**
     * Local web order matching the ticket's web order number, or null; when present its order
     * source is copied onto the ticket and it is used to build the refund extra.
     */
    private ProductOrderAndItems productOrder;
    private SdkCustomer sdkCustomer;
    private SdkTicketPayment firstPayment;
    private SdkTicket sdkTicket;
    /**
     * Set only for a web order with pay type 2, preferring its web order number and falling back
     * to its order number; handed to the remote reversal calls in refundByPayMethod.
     */
    private String webOrderNo = null;
    /**
     * Set by refundFlow; when true calculateRefundAmount(false) builds a new cash payment instead
     * of reusing the ticket's first payment, and offerRefundToEquipment passes the flag on.
     */
    private boolean isCashRefund = false;
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    private TicketUtil ticketUtil;
    private LoadingDialog loadingDialog;
    /**
     * Total already refunded on this ticket by earlier returns, from the intent; may be null, and
     * for the proportional pay methods it is subtracted from the ticket total.
     */
    private BigDecimal allRefundedAmount;
    /**
     * 保存当前点击的 position，在 onActivityResult 时使用
     */
    public int clickedPosition = -1;
    /**
     * Batches per ticket line uid, created lazily by loadItemBatches; the batch picker result
     * replaces an entry with the operator's chosen quantities.
     */
    private HashMap<Long, List<SdkProductBatch>> productBatchMap;

    /**
     * Loads the ticket and its lines, prepares zero selections and looks up the matching web
     * order; the list and totals are built later in initOnFirstFocus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_product);
        ButterKnife.bind(this);
        registerBus();

        // Precondition: the intent carries "ticket"; "allRefundedAmount" is optional and may come
        // back null.
        ticket = (Ticket) getIntent().getSerializableExtra("ticket");
        allRefundedAmount = (BigDecimal) getIntent().getSerializableExtra("allRefundedAmount");
        ticketItems = TicketItemDao.getInstance().queryTicketItems("ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""});
        sdkCustomer = ticket.getSdkTicket().getSdkCustomer();

        List<SdkTicketPayment> paymentList = ticket.getSdkTicketpayments();
        // Assumes the ticket has at least one payment, since get(0) throws on an empty list;
        // refundByPayMethod and the Landi/Fuiou check read this first payment.
        firstPayment = paymentList.get(0);
        sdkTicket = ticket.getSdkTicket();

        // 标题
        titleTv.setText(R.string.return_goods);

        // Both lists are filled with zeros so every index exists before the adapter and
        // updateTotals read them.
        itemQtys = new ArrayList<>(ticketItems.size());
        itemAmounts = new ArrayList<>(ticketItems.size());

        for (int i = 0; i < ticketItems.size(); i++) {
            itemQtys.add(BigDecimal.ZERO);
            itemAmounts.add(BigDecimal.ZERO);
        }

        // finish() only schedules the close, so the rest of onCreate still runs with the empty
        // list.
        if (ListUtils.isEmpty(ticketItems)) {
            showToastResShort(R.string.no_refund_products);
            finish();
        }

        // A fresh external order number for this screen; the saved refund order, the refund extra
        // and the external pay refund all reuse this same value.
        AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();

        productOrder = ProductOrderDao.getInstance().queryByOrderNo(sdkTicket.getWebOrderNo());
        if (productOrder != null) {
            ticket.setOrderSource(productOrder.getOrderSource());
        }
        // Only pay type 2 sets webOrderNo; for every other order it stays null in the reversal
        // calls.
        if (productOrder != null && productOrder.getPayType() == 2) {
            webOrderNo = productOrder.getWebOrderNo();
            if (webOrderNo == null) {
                webOrderNo = productOrder.getOrderNo();
            }
        }
    }

    /**
     * Creates the adapter and the first totals when the base class reports first focus; with
     * nothing selected the totals show zero quantity.
     */
    @Override
    protected boolean initOnFirstFocus() {
        productAdapter = new ProductAdapter();
        productLs.setAdapter(productAdapter);
        updateTotals();
        return super.initOnFirstFocus();
    }

    /**
     * Sums the selected quantities and shows the amount from calculateRefundAmount(true), so the
     * displayed figure already includes refunded tax, service fee, rounding and any pay-method
     * rescaling. That call flags selected lines as refunded in memory but returns before anything
     * is saved.
     */
    private void updateTotals() {
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;

        for (int i = 0; i < ticketItems.size(); i++) {
            totalQty = totalQty.add(itemQtys.get(i));
            // Each pass recomputes the whole refund, so totalAmount ends as the full refund amount
            // no matter the index; with no lines the amount stays zero.
            totalAmount = calculateRefundAmount(true);
        }

        String amountStr = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalAmount);
        amountTv.setText(getString(R.string.shopping_car_amount, amountStr));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatDecimal(totalQty)));
    }

    /**
     * Voids an uploaded invoice before the refund is saved. Only when TicketExt reports upload
     * flag 1 does InvoiceService run on a background executor; success and failure both return to
     * the UI thread, show the message and go on to calculateRefundAmount(false), so a failed void
     * still lets the refund proceed. Without an uploaded invoice the refund is saved at once.
     */
    private void submitInvoiceVoid() {
        TicketExt ticketExt = ticket.getTicketExt();
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1) {
            showLoadingLogged("上傳作廢發票...");
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    InvoiceService.cancelInvoice(ticket, new InvoiceHttpClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    // The success result is cast to a TaiwanReplyResult reply and
                                    // its message shown as returned.
                                    TaiwanReplyResult.Reply res = (TaiwanReplyResult.Reply) result;
                                    showToastTextShort(res.message);
                                    calculateRefundAmount(false);
                                }
                            });
                        }

                        @Override
                        public void onFailure(final Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    // Falls back to a fixed text when the exception carries no
                                    // message.
                                    if (TextUtils.isEmpty(e.getMessage())) {
                                        showToastTextShort("作廢失敗");
                                    } else {
                                        showToastTextShort(e.getMessage());
                                    }
                                    calculateRefundAmount(false);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            calculateRefundAmount(false);
        }
    }

    /**
     * Builds the refund from itemQtys. With isActuallyReturn true it only computes and returns the
     * amount; with false it also flags lines in the database, restores pass-product uses, builds a
     * TicketUtil, saves the local order, informs payment equipment and either commits to the
     * server or finishes. The method is synchronized on the activity.
     */
    private synchronized BigDecimal calculateRefundAmount(boolean isActuallyReturn) {
        List<SdkTicketItem> refundItems = new ArrayList<>();

        // 订单退货金额
        BigDecimal refundAmount = BigDecimal.ZERO;
        BigDecimal refundProfit = BigDecimal.ZERO;
        BigDecimal passProductAmount = BigDecimal.ZERO;
        // 订单总金额
        BigDecimal orderAmount = BigDecimal.ZERO;

        // 退货商品列表
        int size = ticketItems.size();
        for (int i = 0; i < size; i++) {
            // orderAmount sums the old total of every line, selected or not; it is only used as
            // the divisor for the Landi/Fuiou rescaling below.
            SdkTicketItem ticketItem = ticketItems.get(i);

            // 计算订单总金额
            orderAmount = orderAmount.add(ticketItem.getOldTotalAmount());

            BigDecimal qty = itemQtys.get(i);
            // Only lines with a positive selected quantity are refunded: the original line is
            // flagged and a clone carries the refunded share.
            if (qty != null && qty.compareTo(BigDecimal.ZERO) > 0) {
                ticketItem.setHasRefund(true);
                SdkTicketItem returnItem = null;
                try {
                    returnItem = (SdkTicketItem) ticketItem.clone();

                    BigDecimal oldQty = ticketItem.getQuantity();
                    BigDecimal totalAmount = ticketItem.getTotalAmount();
                    BigDecimal totalProfit = ticketItem.getTotalProfit();
                    BigDecimal taxFee = ticketItem.getTaxFee();
                    BigDecimal serviceFee = ticketItem.getServiceFee();
                    BigDecimal sellAmount = ticketItem.getSellAmount();

                    // The clone keeps the sold quantity as oldQty; the batch step near the end
                    // reads it to decide which batches to return.
                    returnItem.setOldQty(oldQty);

                    // A partial return scales amount, profit and non-zero fees by qty/oldQty at
                    // scale 9: a 30.00 line of 3 units returning 2 gives 30.00 × 2 / 3 =
                    // 20.000000000. A full return keeps the original values.
                    if (oldQty.compareTo(qty) != 0) {
                        returnItem.setQuantity(qty);
                        // 计算
                        totalAmount = totalAmount.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        totalProfit = totalProfit.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);

                        if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
                            taxFee = taxFee.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        }

                        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                            serviceFee = serviceFee.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        }

                        if (sellAmount != null && sellAmount.compareTo(BigDecimal.ZERO) != 0) {
                            sellAmount = sellAmount.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                        }
                    }

                    returnItem.setTotalAmount(totalAmount);
                    returnItem.setTotalProfit(totalProfit);
                    returnItem.setTaxFee(taxFee);
                    returnItem.setServiceFee(serviceFee);
                    returnItem.setSellAmount(sellAmount);

                    refundAmount = refundAmount.add(returnItem.getTotalAmount());
                    refundProfit = refundProfit.add(returnItem.getTotalProfit());

                    refundItems.add(returnItem);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }//遍历商品列表

        SdkTicket sdkTicket = ticket.getSdkTicket();
        // 订单金额
        BigDecimal ticketAmount = sdkTicket.getTotalAmount();
        BigDecimal taxFee = sdkTicket.getTaxFee();
        BigDecimal serviceFee = sdkTicket.getServiceFee();
        // 舍零取反
        BigDecimal rounding = sdkTicket.getRounding().negate();
        BigDecimal refundTaxFee = BigDecimal.ZERO;
        BigDecimal refundServiceFee = BigDecimal.ZERO;
        BigDecimal refundRounding = BigDecimal.ZERO;

        // 客户积分
        BigDecimal ticketPoint = ticket.getCustomerRewardPoint();
        BigDecimal refundTicketPointBase = BigDecimal.ZERO;
        BigDecimal ticketPointTotal = BigDecimal.ZERO;

        // 1.将税、服务费以及舍去的金额去除
        if (!AppConfig.taxIncluded) {
            // Step 1 turns the ticket total into a goods base: tax is removed only when prices
            // exclude tax, while service fee and rounding are removed whenever non-zero. This base
            // is the divisor for the rounding share.
            if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
                // 去除税
                ticketAmount = ticketAmount.subtract(taxFee);
            }
        }

        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
            // 去除服务费
            ticketAmount = ticketAmount.subtract(serviceFee);
        }

        if (rounding != null && rounding.compareTo(BigDecimal.ZERO) != 0) {
            // 去除舍零
            ticketAmount = ticketAmount.subtract(rounding);
        }

        // 2.计算退货的各个金额
        if (ticketAmount.compareTo(BigDecimal.ZERO) > 0) {
            // Reached only when the goods base is positive; otherwise refunded tax, service fee
            // and rounding all stay zero. Refunded tax and service fee are the sums of the clones'
            // scaled fees.
            if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
                for (SdkTicketItem ticketItem : refundItems) {
                    refundTaxFee = refundTaxFee.add(ticketItem.getTaxFee());
                }
            }

            if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                for (SdkTicketItem ticketItem : refundItems) {
                    refundServiceFee = refundServiceFee.add(ticketItem.getServiceFee());
                }
            }

            // Extra tax on the refunded service fee, only when the service fee includes tax and
            // both that fee and the user's tax rate are non-zero: refundServiceFee × rate /
            // PERCENT_BASE at scale 5, rounded half-even.
            BigDecimal serviceFeeTax = AppGlobals.userOption.getTaxFeeRate();
            BigDecimal additionalTaxFee = BigDecimal.ZERO;
            if (AppConfig.serviceFeeTaxIncluded && refundServiceFee != null && refundServiceFee.compareTo(BigDecimal.ZERO) != 0 && serviceFeeTax != null && serviceFeeTax.compareTo(BigDecimal.ZERO) != 0) {
                // 服务费含税，退货要退服务费的税
                additionalTaxFee = refundServiceFee.multiply(serviceFeeTax).divide(NumberUtil2.PERCENT_BASE, 5, BigDecimal.ROUND_HALF_EVEN);
            }
            refundTaxFee = refundTaxFee.add(additionalTaxFee);

            // The refunded rounding is the goods share of the ticket rounding: continuing the
            // example, returning 20.00 of a 100.00 base gives -0.30 × 20 / 100 = -0.06000, so the
            // refund becomes 19.94 and TicketUtil later stores 0.06000.
            if (rounding != null && rounding.compareTo(BigDecimal.ZERO) != 0) {
                // 退货的舍零
                refundRounding = rounding.multiply(refundAmount).divide(ticketAmount, 5, BigDecimal.ROUND_HALF_UP);
            }
        }

        AppLog.printLong("rounding = " + rounding + ",backRounding = " + refundRounding);

        // 3.退货的总金额
        if (!AppConfig.taxIncluded) {
            // Step 3: tax is added back only for tax-exclusive prices, since tax-inclusive line
            // totals already hold it; service fee and rounding shares are always added.
            if (refundTaxFee != null && refundTaxFee.compareTo(BigDecimal.ZERO) != 0) {
                refundAmount = refundAmount.add(refundTaxFee);
            }
        }

        if (refundServiceFee != null && refundServiceFee.compareTo(BigDecimal.ZERO) != 0) {
            refundAmount = refundAmount.add(refundServiceFee);
        }

        // 加上退货的舍零
        if (refundRounding != null && refundRounding.compareTo(BigDecimal.ZERO) != 0) {
            refundAmount = refundAmount.add(refundRounding);
        }

        // For these two pay methods the refund is rescaled to what was really paid, at scale 2:
        // returning 20.00 of lines worth 100.00 on a 90.00 ticket gives 20.00 × 90.00 / 100.00 =
        // 18.00; with 30.00 refunded earlier the 90.00 drops to 60.00 and the result is 12.00.
        if (OnlinePayRequests.isLandiErpPayMethod(firstPayment.getPayMethodCode())
                || OnlinePayRequests.isFuiouPayMethod(firstPayment.getPayMethodCode())) {
            BigDecimal orderTrueAmount = sdkTicket.getTotalAmount();
            if (allRefundedAmount != null) {
                //部分退货
                orderTrueAmount = orderTrueAmount.subtract(allRefundedAmount);
            }
            // 退款金额 = 去除抹零的退货金额 * 实际订单金额 / 所有商品总金额
            refundAmount = refundAmount.multiply(orderTrueAmount).divide(orderAmount, 2, BigDecimal.ROUND_HALF_UP);
            // Fuiou refunds are raised to at least 0.01, so even a zero selection reports 0.01.
            if (OnlinePayRequests.isFuiouPayMethod(firstPayment.getPayMethodCode())) {
                if (refundAmount.compareTo(new BigDecimal("0.01")) < 0) {
                    refundAmount = new BigDecimal("0.01");
                }
            }
        }

        // The preview path ends here; nothing below runs for isActuallyReturn true.
        if (isActuallyReturn) {
            return refundAmount;
        }

        // This local hides the firstPayment field. In the non-cash case it is the first payment
        // from the ticket's payment list, and its amount is overwritten with the refund amount.
        SdkTicketPayment firstPayment;
        // 构造退货付款方法
        if (isCashRefund) {
            // 退现金
            firstPayment = new SdkTicketPayment();
            firstPayment.setPayMethod(getString(R.string.refund_product_cash));
            firstPayment.setName(getString(R.string.refund_product_cash));
            firstPayment.setPayMethodCode(1);
        } else {
            firstPayment = ticket.getSdkTicketpayments().get(0);
        }

        firstPayment.setAmount(refundAmount);
        List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>();
        sdkTicketPayments.add(firstPayment);

        BigDecimal debt = BigDecimal.ZERO;
        String payMethod = firstPayment.getPayMethod();
        // debt equals the refund for every method except the two listed method names, which leave
        // it at zero.
        if (payMethod != null && !payMethod.equals("次卡") && !payMethod.equals("赊账")) {
            // 除了次卡/赊账，其它的都是等额
            debt = firstPayment.getAmount();
        }

        BigDecimal fuckTotalAmount = BigDecimal.ZERO;
        HashMap<Long, BigDecimal> categoryTicketAmountMap = new HashMap<>(10);

        // Persists the refunded flag for each returned line; the rest of the loop gathers
        // discount, pass-product, category and point data.
        for (SdkTicketItem returnItem : refundItems) {
            // 更新数据库，商品设置为已退货
            returnItem.setHasRefund(true);
            TicketItemDao.getInstance().updateHasRefund(returnItem);

            // Each discount detail's total becomes its per-unit discount × returned quantity; the
            // grand sum over all returned lines is then written onto every ticket-level discount
            // detail below.
            if (ListUtils.isNotEmpty(returnItem.getDiscountDetails())) {
                for (SdkDiscountDetail detail : returnItem.getDiscountDetails()) {
                    if (detail.getDiscountAmount() != null) {
                        BigDecimal itemTotalDiscountAmount = detail.getDiscountAmount().multiply(returnItem.getQuantity());
                        detail.setDiscountTotalAmount(itemTotalDiscountAmount);
                        fuckTotalAmount = fuckTotalAmount.add(itemTotalDiscountAmount);
                    }
                }
            }

            // 如果有会员/计次，则需要恢复会员的计次次数
            if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
                // Member-only work: lines bought with a pass-product discount add their amount to
                // passProductAmount and get a cost record whose use time is the returned quantity
                // as an int, so 2 returned gives 2 uses and 2.5 is truncated to 2.
                CustomerPassProductDao customerPassProductDao = CustomerPassProductDao.getInstance();
                List<String> discountTypes = returnItem.getDiscountTypes();
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    passProductAmount = passProductAmount.add(returnItem.getTotalAmount());
                    String where = "uid=?";
                    List<SyncCustomerPassProduct> syncCustomerPassProducts = customerPassProductDao.queryPassProducts(where, new String[]{returnItem.getSdkCustomerPassProductCost().getUid() + ""});
                    if (ListUtils.isNotEmpty(syncCustomerPassProducts)) {
                        SyncCustomerPassProduct syncCustomerPassProduct = syncCustomerPassProducts.get(0);
                        SdkCustomerPassProductCost cost = new SdkCustomerPassProductCost();
                        cost.setUid(syncCustomerPassProduct.getUid());
                        cost.setUseTime(returnItem.getQuantity().intValue());
                        AppLog.printLong("SdkCustomerPassProductCost = " + cost.getUseTime());
                        returnItem.setSdkCustomerPassProductCost(cost);
                    }
                }

                // 商品ctg类别
                SdkProduct sdkProduct = returnItem.getSdkProduct();
                // The category uid falls back to the product's category object when missing or 0;
                // a line whose uid still ends as 0 is left out of the per-category map.
                Long ctgUid = sdkProduct.getCategoryUid();
                if (ctgUid == null || ctgUid == 0) {
                    if (sdkProduct.getSdkCategory() == null) {
                        ctgUid = 0L;
                    } else {
                        ctgUid = sdkProduct.getSdkCategory().getUid();
                    }
                }

                if (ctgUid != null && ctgUid != 0) {
                    BigDecimal totalAmount = categoryTicketAmountMap.get(ctgUid);
                    if (totalAmount == null) {
                        totalAmount = returnItem.getTotalAmount();
                    } else {
                        totalAmount = totalAmount.add(returnItem.getTotalAmount());
                    }

                    AppLog.printLong("XXXXXX categoryUid = " + ctgUid + ", ctgAmount = " + totalAmount);
                    // categoryUid不为0，有意义存储起来
                    categoryTicketAmountMap.put(ctgUid, totalAmount);
                }
            }

            // 计算积分判断
            if (ticketPoint != null && ticketPoint.compareTo(BigDecimal.ZERO) > 0) {
                // Only when the ticket earned points: lines whose product isPoint is null or 1 add
                // their returned amount to the point base.
                Integer isPoint = returnItem.getSdkProduct().getIsPoint();
                if (isPoint == null || isPoint == 1) {
                    refundTicketPointBase = refundTicketPointBase.add(returnItem.getTotalAmount());
                }
            }
        }

        if (fuckTotalAmount.compareTo(BigDecimal.ZERO) > 0 && ListUtils.isNotEmpty(sdkTicket.getDiscountDetails())) {
            for (TicketDiscountDetailDto discountDetail : sdkTicket.getDiscountDetails()) {
                discountDetail.setDiscountTotalAmount(fuckTotalAmount);
            }
        }

        // Points to take back are the returned share of point-eligible sales: with 40 points,
        // 80.00 eligible on the ticket and 20.00 of it returned, 20.00 × 40 / 80.00 = 10.
        BigDecimal customerRewardPoint = BigDecimal.ZERO;
        if (refundTicketPointBase.compareTo(BigDecimal.ZERO) > 0) {
            // Re-reads every line of the ticket from the database (this local hides the field) to
            // get the point-eligible total used as divisor.
            List<SdkTicketItem> ticketItems = TicketItemDao.getInstance().queryTicketItems("ticketUid=?", new String[]{sdkTicket.getUid() + ""});
            for (SdkTicketItem ticketItem : ticketItems) {
                Integer isPoint = ticketItem.getSdkProduct().getIsPoint();
                if (isPoint == null || isPoint == 1) {
                    ticketPointTotal = ticketPointTotal.add(ticketItem.getTotalAmount());
                }
            }

            customerRewardPoint = refundTicketPointBase.multiply(ticketPoint).divide(ticketPointTotal, 9, BigDecimal.ROUND_HALF_UP);
        }

        // Publishes the pass-product amount on the shared selling data next to the TicketUtil
        // built below.
        AppGlobals.sellingState.sellingData.passProductAmount = passProductAmount;

        // The refund order reuses this screen's external order number, the debt worked out above
        // and the single payment built above.
        ticketUtil = new TicketUtil(AppGlobals.sellingState.externalOrderNo, debt, sdkTicketPayments);
        AppLog.error("dev", "refundProductActivity ticketUtil === " + ticketUtil);
        ticketUtil.setPrintEnabled(true);
        ticketUtil.setMarkNO(ticket.getMarkNO());
        ticketUtil.setRestaurantTables(ticket.getSdkRestaurantTables());
        ticketUtil.setSdkTicketDeliveryType(ticket.getSdkTicket().getSdkTicketDeliveryType());
        ticketUtil.setSellTicketUid(ticket.getSdkTicket().getUid());
        ticketUtil.setTaxFee(refundTaxFee);
        ticketUtil.setServiceFee(refundServiceFee);
        ticketUtil.setCustomerRewardPoint(customerRewardPoint);
        // Stored with its sign flipped back.
        if (refundRounding != null) {
            ticketUtil.setRounding(refundRounding.negate());
        }


        // A member is attached with zero usable points and coupons, so the refund order spends
        // neither.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            // 该订单可用积分和优惠券
            BigDecimal pointCanUse = BigDecimal.ZERO;
            BigDecimal couponCanUse = BigDecimal.ZERO;
            ticketUtil.setCustomer(sdkCustomer, BigDecimal.ZERO, pointCanUse, BigDecimal.ZERO, couponCanUse);
        }

        List<Product> productList = new ArrayList<>();
        // Each returned clone becomes a Product with a new uid that points back to the sale line:
        // the line's own originalTicketItemUid when non-zero, otherwise its uid.
        for (SdkTicketItem returnItem : refundItems) {
            Product product = SellingManager.productFromTicketItem(returnItem);

            if (returnItem.getOriginalTicketItemUid() != 0) {
                product.setOriginalTicketItemUid(returnItem.getOriginalTicketItemUid());
            } else {
                product.setOriginalTicketItemUid(returnItem.getUid());
            }
            product.setUid(NumberUtil2.generateUid());

            // Batch choice: a multi-unit line uses the picker's result from productBatchMap once
            // that map exists; otherwise a batch-tracked line gets its loaded batches with only
            // the first set to quantity 1.
            if (productBatchMap != null && returnItem.getOldQty().compareTo(BigDecimal.ONE) > 0) {
                List<SdkProductBatch> productBatches = productBatchMap.get(returnItem.getUid());
                product.setProductBatches(productBatches);
            } else if (ListUtils.isNotEmpty(returnItem.getBatchCosts())) {
                // 如果是有批号的商品，需要退回所有批号
                List<SdkProductBatch> batches = loadItemBatches(returnItem);
                if (ListUtils.isNotEmpty(batches)) {
                    batches.get(0).setQty(BigDecimal.ONE);
                }
                product.setProductBatches(batches);
            }
            productList.add(product);
        }

        ticketUtil.setProducts(productList);
        ServiceLogger.getInstance().log(tag, "保存单据，商品数量=", productList.size());

        ticketUtil.setRefund(true);
        ticketUtil.setNoDiscountRule(true);
        ticketUtil.setRemark(ticket.getRemark());
        ticketUtil.setSdkGuider(ticket.getSdkGuider());
        ticketUtil.setSaleGuiderList(ticket.getSaleGuiderList());
        ticketUtil.setStockFlowType(ticket.getStockFlowType());
        ticketUtil.setWarehouseUserId(ticket.getWarehouseUserId());
        // 储存第三方付款信息
        ticketUtil.setThirdPartyPayments(thirdPartyPayments);
        ticket.setCustomerPoint(null);
        ticketUtil.setOrderSource(ticket.getOrderSource());
        ticketUtil.setWebOrderNo(sdkTicket.getWebOrderNo());

        //保存单据
        ticketUtil.setLocalOrderNo(ticket.getLocalOrderNo());
        // Saves the refund locally under the original ticket's local order number before any
        // hardware or server step.
        ticketUtil.saveLocalOrder();

        //到设备
        offerRefundToEquipment(sdkTicketPayments, ticket.getSdkTicket().getSn());
        // The payment equipment is told first, using isCashRefund as set by refundFlow. A pending
        // TicketUtil then needs a server commit: a waiting dialog opens and the commit result is
        // posted as a LoadingEvent with status 1 or 2 under the waitPay tag, which onLoadingEvent
        // handles. Otherwise the screen closes with RESULT_OK now.
        if (ticketUtil.isPending()) {
            loadingDialog = LoadingDialog.newInstance(tag + "waitPay", getString(R.string.refunding));
            loadingDialog.showFromActivity(this);
            //需要提交到服务端
            ticketUtil.commitCustomerTickets(new ResultCallback() {
                @Override
                public void success() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                LoadingEvent event = new LoadingEvent();
                                event.setTag(tag + "waitPay");
                                event.setStatus(1);
                                event.setMsg(getString(R.string.pay_success));
                                BusProvider.getInstance().post(event);
                            }
                        }
                    });
                }

                @Override
                public void error() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                LoadingEvent event = new LoadingEvent();
                                event.setTag(tag + "waitPay");
                                event.setStatus(2);
                                event.setMsg(getString(R.string.pay_fail));
                                BusProvider.getInstance().post(event);
                            }
                        }
                    });
                }
            });
        } else {
            // Clears the logged-in member from the shared selling data, as finishWithSuccess does.
            AppGlobals.sellingState.sellingData.loginMember = null;
            setResult(RESULT_OK);
            //无需要提交服务端单据
            finish();
        }//end of if (ticketUtil.isPending()) {

        return refundAmount;
    }

    /**
     * Refetches the member by uid; the reply arrives in onHttpResponse under the searchCustomers
     * tag and replaces sdkCustomer before the invoice void.
     */
    private void searchCustomer(SdkCustomer customer) {
        showDefaultLoading();
        String loadTag = tag + "searchCustomers";
        CustomerRequests.fetchCustomerByUid(customer.getUid() + "", loadTag);
        addTag(loadTag);
    }

    /**
     * Handles replies only for tags this screen registered. Member lookup leads to
     * submitInvoiceVoid; a pay reversal shows success and continues with refundFlow(false); a web
     * order refund continues with refundFlow(false). Failures show the server message when there
     * is no network error, otherwise a network dialog while active or a toast.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        if (!tags.contains(apiRespondData.getTag())) {
            return;
        }
        dismissLoading();

        if (apiRespondData.isSuccess()) {
            if (apiRespondData.getTag().equals(tag + "searchCustomers")) {
                // A successful lookup with no result leaves sdkCustomer null, so the refund is
                // saved without a member.
                sdkCustomer = null;
                SdkCustomer obj = (SdkCustomer) apiRespondData.getResult();
                if (obj != null) {
                    sdkCustomer = obj;
                }
                submitInvoiceVoid();
            } else if (apiRespondData.getTag().contains("orderReverse") || apiRespondData.getTag().contains("generalPayReverse")) {
                showToastResShort(R.string.refund_success);
                refundFlow(false);
            } else if (apiRespondData.getTag().contains(tag + "orderService/refundGoodsForPos")) {
                refundFlow(false);
            }
        } else {
            if (apiRespondData.getVolleyError() == null) {
                showToastTextShort(apiRespondData.getAllErrorMessage());
            } else if (isActive) {
                NetWarningDialogFragment.newInstance().showFromActivity(this);
            } else {
                showToastResShort(R.string.net_error_warning);
            }
        }
    }

    /**
     * Checkout entry point wired by the binder. It refuses when nothing is selected, when shopping
     * cards paid the ticket or when more than one prepaid card did; web orders then go to the
     * server when web order refund is enabled, and all other tickets go through refundByPayMethod.
     */
    public void onClick() {
        isCashRefund = false;
        boolean selectActually = false;
        for (BigDecimal qty : itemQtys) {
            if (qty != null && qty.compareTo(BigDecimal.ZERO) > 0) {
                selectActually = true;
                break;
            }
        }

        if (!selectActually) {
            showToastResShort(R.string.return_null_error);
            return;
        }

        if (ListUtils.isNotEmpty(ticket.getShoppingCardCostList())) {
            showToastResShort(R.string.can_no_support_shopping_card_refund);
            return;
        }

        List<PrepaidCardCost> prepaidCardCostList = ticket.getPrepaidCardCostList();
        if (prepaidCardCostList != null && prepaidCardCostList.size() > 1) {
            showToastResShort(R.string.prepaidcard_refund_error);
            return;
        }

        isCashRefund = false;
        // Uses the ticket's own web order number, not the webOrderNo field, which is set only for
        // pay type 2.
        String webOrderNo = this.ticket.getSdkTicket().getWebOrderNo();
        if (AppConfig.webOrderRefundEnabled && !TextUtils.isEmpty(webOrderNo)) {
            refundByWebOrder(webOrderNo);
        } else {
            refundByPayMethod();
        }
    }

    /**
     * Common continuation once payment is settled: records whether the refund is cash, then
     * refreshes a member with a non-zero uid first or goes straight to the invoice void; both
     * paths end in calculateRefundAmount(false).
     */
    private void refundFlow(boolean needCashRefund) {
        isCashRefund = needCashRefund;
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            searchCustomer(sdkCustomer);
        } else {
            submitInvoiceVoid();
        }
    }

    /**
     * Sends the selected lines to the server's web order refund with product uid, name, quantity
     * and amount; the reply comes back to onHttpResponse, which continues with refundFlow(false).
     */
    private void refundByWebOrder(String webOrderNo) {
        String loadTag = tag + "orderService/refundGoodsForPos";
        List<ClientRefundProductOrderItemInfoDTO> clientRefundProductOrderItemInfos = new ArrayList<>();
        for (int i = 0; i < ticketItems.size(); i++) {
            if (itemQtys.get(i).compareTo(BigDecimal.ZERO) > 0) {
                SdkTicketItem ticketItem = ticketItems.get(i);
                BigDecimal amount = ticketItem.getTotalAmount();
                // Lines sharing a positive product order item id each send the sum of all such
                // lines' totals, selected or not: two lines of 10.00 and 5.00 with the same id
                // each send 15.00.
                if (ticketItem.getProductOrderItemId() > 0) {
                    amount = BigDecimal.ZERO;
                    for (SdkTicketItem item : ticketItems) {
                        if (ticketItem.getProductOrderItemId() == item.getProductOrderItemId()) {
                            amount = amount.add(item.getTotalAmount());
                        }
                    }
                }

                ClientRefundProductOrderItemInfoDTO info = new ClientRefundProductOrderItemInfoDTO(ticketItem.getSdkProduct().getUid(),
                        ticketItem.getSdkProduct().getName(), itemQtys.get(i), amount);
                clientRefundProductOrderItemInfos.add(info);
            }
        }
        PaymentRefundApi.refundGoods(webOrderNo, clientRefundProductOrderItemInfos, loadTag);
        addTag(loadTag);
        showLoadingRes(R.string.refunding);
    }

    /**
     * 按原付款方式退货
     */
    private void refundByPayMethod() {
        //退货金额
        BigDecimal refundAmount = calculateRefundAmount(true);
        // The amount is computed once here and captured by the dialog callbacks below; the refund
        // extra is also built once, before branching, for the online reversals.
        AppLog.error("dev", "====退货金额===" + NumberUtil2.formatDecimal(refundAmount));
        //原订单的付款方式
        int paymthodCode = firstPayment.getPayMethodCode();
        String payMthodName = PayMethodNamer.getPayMethodName(firstPayment);
        // 退货时要查询是否存在在线支付，若存在，弹框确认是否退现金
        ProductOrderRefundExtra extra = ProductOrderRefundExtra.buildProductOrderRefundExtra(productOrder, AppGlobals.sellingState.externalOrderNo, ProductOrderTradeType.REFUND);
        // Old online payments: OK reverses through PaymentRefundApi unless the amount is zero, and
        // Cancel refunds as cash; both continue in onHttpResponse or refundFlow.
        if (firstPayment.isOldOnlinePay()) {
            WarningDialogFragment fragment = WarningDialogFragment.createWithHintMessage(getString(R.string.refund_product_back_paymeth, payMthodName));
            fragment.setCancelText(getString(R.string.refund_product_by_cash));
            fragment.setOkText(getString(R.string.refund_product_ok));
            fragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onCancel() {
                    isCashRefund = true;
                    refundFlow(true);
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onOk(Intent data) {
                    // A zero refund skips the remote reversal and saves the refund directly.
                    if (refundAmount.compareTo(BigDecimal.ZERO) == 0) {
                        refundFlow(false);
                        return;
                    }
                    String loadTag = tag + "orderReverse";
                    PaymentRefundApi.refundSelectedPayment(ticket.getLocalOrderNo(), webOrderNo, Long.valueOf(sdkTicket.getUid()), firstPayment, refundAmount, loadTag, extra);
                    addTag(loadTag);
                    showDefaultLoading();
                }

            });
            fragment.showFromActivity(this);
        } else if (firstPayment.isGeneralOpenPay()) {
            // General open payments work the same way, but reverse by pay method code through
            // refundByAvailableOrder under the generalPayReverse tag.
            WarningDialogFragment fragment = WarningDialogFragment.createWithHintMessage(getString(R.string.refund_product_back_paymeth, payMthodName));
            fragment.setCancelText(getString(R.string.refund_product_by_cash));
            fragment.setOkText(getString(R.string.refund_product_ok));
            fragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onCancel() {
                    refundFlow(true);
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onOk(Intent data) {
                    if (refundAmount.compareTo(BigDecimal.ZERO) == 0) {
                        refundFlow(false);
                        return;
                    }
                    String loadTag = tag + "generalPayReverse";
                    PaymentRefundApi.refundByAvailableOrder(ticket.getLocalOrderNo(), webOrderNo, sdkTicket.getUid(), paymthodCode, refundAmount, loadTag, extra);
                    addTag(loadTag);
                    showDefaultLoading();
                }

            });
            fragment.showFromActivity(this);
        } else if ((paymthodCode == 3 && !AppConfig.company.equals("sunmi") || AppGlobals.excludeRechargePayCodes.contains(paymthodCode)) && PhonePosConfig.extPayEnabled) {
            WarningDialogFragment fragment = WarningDialogFragment.createWithHintMessage(getString(R.string.refund_product_back_paymeth, payMthodName));
            fragment.setCancelText(getString(R.string.refund_product_cash));
            fragment.setOkText(getString(R.string.refund_product_ok));
            fragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onCancel() {
                    refundFlow(true);
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onOk(Intent data) {
                    // OK hands the refund to ExtPayLauncher with the ticket sn, external order
                    // number, amount and pay method code; Cancel refunds as cash.
                    ExtPayLauncher.startRefund((Activity) RefundProductActivity.this, ticket.getSdkTicket().getSn(), AppGlobals.sellingState.externalOrderNo, refundAmount, paymthodCode);
                }

            });
            fragment.showFromActivity(this);
        } else {
            // Any other method needs no reversal step and goes straight to refundFlow as a
            // non-cash refund.
            refundFlow(false);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    private void finishWithSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppGlobals.sellingState.sellingData.loginMember = null;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Reacts only while the screen is active and only to the waitPay dialog: code 1 updates and
     * prints the saved refund and closes with RESULT_OK, code 2 closes with RESULT_CANCELED.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (!isActive) return;
        if (event.getTag().equals(tag + "waitPay")) {
            if (event.getCallBackCode() == 1) {
                ticketUtil.updateAndPrint();
                finishWithSuccess();
            } else if (event.getCallBackCode() == 2) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Quantity picker result for clickedPosition: a quantity below the sold quantity is stored
        // with a proportional amount, anything else is capped, so choosing 5 of 3 stores 3 and the
        // full line total.
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal productQty = product.getQty();

                // The bounds check ignores a result when no row was recorded or the index is out
                // of range.
                if (clickedPosition > -1 && clickedPosition < ticketItems.size()) {
                    SdkTicketItem ticketItem = ticketItems.get(clickedPosition);
                    BigDecimal itemTotalAmount = ticketItem.getTotalAmount();
                    if (productQty.compareTo(ticketItem.getQuantity()) < 0) {
                        itemQtys.set(clickedPosition, productQty);
                        // 退货金额计算
                        BigDecimal itemAmount = itemTotalAmount.multiply(productQty)
                                .divide(ticketItem.getQuantity(), 9, BigDecimal.ROUND_HALF_UP);
                        itemAmounts.set(clickedPosition, itemAmount);
                    } else {
                        itemQtys.set(clickedPosition, ticketItem.getQuantity());
                        itemAmounts.set(clickedPosition, itemTotalAmount);
                    }

                    productAdapter.notifyDataSetChanged();
                    updateTotals();
                }
            }
        } else if (requestCode == 16841) {
            // External pay refund result: with RESULT_OK, payResultData is expected in the intent,
            // its third-party payments are kept for the saved order and the refund continues as
            // non-cash; otherwise any returned error message is shown.
            PayResultData payResultData = data == null ? null : (PayResultData) data.getSerializableExtra("payResultData");
            if (resultCode == RESULT_OK) {
                thirdPartyPayments = payResultData.getSdkThirdPartyPayments();
                showToastResShort(R.string.refund_success);
                // 输出销售单
                refundFlow(false);
            } else if (payResultData != null) {
                showToastTextShort(payResultData.getErrorMsg());
            }
        } else if (requestCode == 283) {
            // Batch picker result: stores the chosen batches for that line and sets its quantity
            // to their summed qty, so batches of 1 and 2 give 3. It relies on productBatchMap
            // having been created by loadItemBatches when the picker was opened.
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                SdkTicketItem item = ticketItems.get(position);
                productBatchMap.put(item.getUid(), product.getProductBatches());
                BigDecimal qty = BigDecimal.ZERO;
                for (SdkProductBatch b : product.getProductBatches()) {
                    qty = qty.add(b.getQty());
                }
                updateItemQty(item, position, qty);
                updateTotals();
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Informs the built-in payment equipment only when one exists and the refund has exactly one
     * payment with code 1 or 2 and third-party records for the ticket sn; the first record
     * supplies payUid and reserve1, and the ticket uid goes in reserve2.
     */
    private void offerRefundToEquipment(List<SdkTicketPayment> paymentList, String ticketSn) {
        if (ListUtils.isEmpty(paymentList)) {
            return;
        }

        InnerPayEquipment equipment = ManagerApp.instance.getInnerPayEquipment(ManagerApp.getInstance());
        if (equipment != null) {
            if (paymentList.size() == 1) {
                SdkTicketPayment payment = paymentList.get(0);
                int paycode = payment.getPayMethodCode();
                if (paycode == 1 || paycode == 2) {
                    List<SdkThirdPartyPayment> thirdParties = ThirdPartyPaymentDao.getInstance().queryPayments("sn=?", new String[]{ticketSn});
                    if (thirdParties.size() > 0) {
                        RefundData refundData = new RefundData();
                        refundData.setPaycode(paycode);
                        refundData.setAmount(payment.getAmount());
                        refundData.setPayUid(thirdParties.get(0).getPayUid());
                        refundData.setPackageName(ClickGuard.getPackageName());
                        refundData.setSdkThirdPartyPayments(thirdParties);
                        refundData.setReserve1(thirdParties.get(0).getReserve1());
                        refundData.setReserve2(sdkTicket.getUid() + "");
                        refundData.setCashRefund(isCashRefund);

                        equipment.offerRefundOrderInfo(refundData, null);
                    }
                }
            }
        }
    }

    /**
     * Sets a line's selected quantity, capped at the sold quantity, with its proportional amount:
     * 2 of 3 at 30.00 gives 20.000000000, 4 of 3 stores 3 and 30.00, and 0 stores a zero amount.
     */
    private void updateItemQty(SdkTicketItem ticketItem, int position, BigDecimal qty) {
        BigDecimal itemTotalAmount = ticketItem.getTotalAmount();
        if (qty.compareTo(ticketItem.getQuantity()) < 0) {
            itemQtys.set(position, qty);
            // 退货金额计算
            BigDecimal itemAmount = itemTotalAmount.multiply(qty)
                    .divide(ticketItem.getQuantity(), 9, BigDecimal.ROUND_HALF_UP);
            itemAmounts.set(position, itemAmount);
        } else {
            itemQtys.set(position, ticketItem.getQuantity());
            itemAmounts.set(position, itemTotalAmount);
        }
    }

    /**
     * One row per ticket line, reading ticketItems and itemQtys directly; each row tags its
     * controls with position and type so one shared listener serves every row.
     */
    class ProductAdapter extends BaseAdapter {

        /**
         * Type tags for the subtract, quantity and add controls, compared against the tag read
         * back in onClickListener.
         */
        final int TYPE_SUBTRACT = -1;
        final int TYPE_QTY = 0;
        final int TYPE_ADD = 1;
        private LayoutInflater inflater;

        public ProductAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ticketItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ticketItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The holder lives in the view's tag, so a reused view is rebound only when its position
         * changes; the quantity text is set on every call because itemQtys changes without a
         * rebind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;

            if (view == null) {
                view = inflater.inflate(R.layout.adapter_refund_product, parent, false);
            }

            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
            }

            if (viewHolder.position != position) {
                viewHolder.bindItem(position);
            }

            BigDecimal qty = itemQtys.get(position);

            viewHolder.qtyEt.setText(NumberUtil2.formatDecimal(qty));

            view.setTag(viewHolder);
            return view;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tags are set in bindItem; a clicked view lacking either is ignored.
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                SdkTicketItem ticketItem = ticketItems.get(position);
                // Batch-tracked lines sold in more than one unit ignore all three controls and
                // open the batch picker, whose result sets the quantity from the chosen batches.
                if ((type.equals(TYPE_QTY) || type.equals(TYPE_ADD) || type.equals(TYPE_SUBTRACT))
                        && ticketItem.getQuantity().compareTo(BigDecimal.ONE) > 0
                        && ListUtils.isNotEmpty(ticketItem.getBatchCosts())) {
                    // 如果是有批号的商品，并且商品数量大于1，需要显示全部批号
                    showBatchSelector(ticketItem, position);
                    return;
                }

                // The quantity field opens the product check screen; clickedPosition tells
                // onActivityResult which line the returned quantity belongs to.
                if (type.equals(TYPE_QTY)) {
                    // 如果是商品，需要选择数量
                    clickedPosition = position;
                    Intent intent = new Intent(RefundProductActivity.this, PopProductCheckActivity.class);
                    intent.putExtra("product", SellingManager.productFromTicketItem(ticketItem));
                    // 标记来自退货页面
                    intent.putExtra("tag_from", "RefundProduct");
                    ActivityLauncher.openScanCheckSupplierList(RefundProductActivity.this, intent);
                } else {
                    // 检测数量
                    BigDecimal qty = itemQtys.get(position);
                    // Subtract only when at least 1 is selected, so the quantity never goes below
                    // zero.
                    if (type.equals(TYPE_SUBTRACT)) {
                        if (qty.compareTo(BigDecimal.ONE) >= 0) {
                            qty = qty.subtract(BigDecimal.ONE);
                            updateItemQty(ticketItem, position, qty);
                        }
                    } else if (type.equals(TYPE_ADD)) {
                        // Add only while at most quantity − 1 is selected: with 3 sold, 2 becomes
                        // 3 but 3 stays 3.
                        if (qty.compareTo(ticketItem.getQuantity().subtract(BigDecimal.ONE)) <= 0) {
                            qty = qty.add(BigDecimal.ONE);
                            updateItemQty(ticketItem, position, qty);
                        }
                    }
                    AppLog.printLong("ProduceAdapter position = " + position + ", qty = " + qty);
                    notifyDataSetChanged();
                    updateTotals();
                }
            }
        };

        /**
         * Loads or reuses the line's cached batches and opens the batch picker with the line's
         * product, sold quantity and position; the result branch in onActivityResult reads that
         * position back.
         */
        private void showBatchSelector(SdkTicketItem ticketItem, int position) {
            List<SdkProductBatch> sdkProductBatches = loadItemBatches(ticketItem);
            Product product = new Product(ticketItem.getSdkProduct(), ticketItem.getQuantity());
            product.setProductBatches(sdkProductBatches);
            ActivityLauncher.openProductBatch(currentActivity, product, position, true);
        }

        class ViewHolder {
            NetworkImageView img;
            TextView nameTv;
            TextView priceTv;
            ImageView addIv;
            ImageView subtractIv;
            EditText qtyEt;
            TextView qtyTv;
            LinearLayout qtyLl;
            TextView discountTv;
            TextView attrsTv;
            NonScrollListView groupProductLs;
            LinearLayout extLl;
            /**
             * Index of the line this holder last showed; -1 forces the first bind.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Picks a cover image by barcode, keeping the last one with a non-empty path after
             * normalizing it.
             */
            private void loadProductImage(SdkProduct sdkProduct) {
                String where = "barcode=? AND isCover=?";
                String[] arg = {sdkProduct.getBarcode(), "1"};

                SdkProductImage sdkProductImage = null;
                List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().query(where, arg);
                if (sdkProductImages.size() > 0) {
                    for (SdkProductImage image : sdkProductImages) {
                        if (image.getPath() != null && !image.getPath().equals("")) {
                            image.setPath(ImagePathUtil.normalizePath(image.getPath()));
                            sdkProductImage = image;
                        }
                    }
                }

                // The img tag remembers the path already requested, so an unchanged image is not
                // loaded again; no path clears both the image and the tag.
                String lastPath = (String) img.getTag();
                img.setDefaultImageResId(UiHelper.getProductSmallBg());
                img.setErrorImageResId(UiHelper.getProductSmallBg());

                String imagePath = null;
                if (sdkProductImage != null) {
                    imagePath = sdkProductImage.getPath();
                }

                if (StringUtil2.isNullOrEmpty(imagePath)) {
                    img.setImageUrl(null, ManagerApp.getImageLoader());
                    img.setTag(null);
                } else if (StringUtil2.isNullOrEmpty(lastPath) || !lastPath.equals(sdkProductImage.getPath())) {
                    String fullPath = ApiConfig.getImageBaseUrl() + sdkProductImage.getPath();
                    img.setImageUrl(fullPath, ManagerApp.getImageLoader());
                    img.setTag(sdkProductImage.getPath());
                }
            }

            /**
             * Fills a row: name, unit price, sold quantity, control tags and listeners, and the
             * attribute line.
             */
            void bindItem(int position) {
                SdkTicketItem ticketItem = ticketItems.get(position);

                loadProductImage(ticketItem.getSdkProduct());

                nameTv.setText(ticketItem.getName());

                BigDecimal amount = ticketItem.getTotalAmount();
                BigDecimal qty = ticketItem.getQuantity();
                BigDecimal price = null;

                // Unit price is line total over sold quantity at scale 9, such as 30.00 / 3 =
                // 10.000000000; it stays null when the quantity is zero.
                if (qty.compareTo(BigDecimal.ZERO) != 0) {
                    price = amount.divide(qty, 9, BigDecimal.ROUND_HALF_UP);
                }

                priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(price));
                qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatDecimal(qty)));

                // 减少数量
                subtractIv.setTag(R.id.tag_position, position);
                subtractIv.setTag(R.id.tag_type, TYPE_SUBTRACT);
                subtractIv.setOnClickListener(onClickListener);

                // 增加数量
                addIv.setTag(R.id.tag_position, position);
                addIv.setTag(R.id.tag_type, TYPE_ADD);
                addIv.setOnClickListener(onClickListener);

                // 数量
                qtyEt.setTag(R.id.tag_position, position);
                qtyEt.setTag(R.id.tag_type, TYPE_QTY);
                qtyEt.setOnClickListener(onClickListener);

                String attrAddPriceStr = "";
                BigDecimal attrAddPrice = BigDecimal.ZERO;
                String remarks = ticketItem.getRemarks();
                List<SdkProductAttribute> productAttributes = ticketItem.getSdkProductAttributes();

                List<String> productSns = ticketItem.getProductSns();

                // Attribute line: remarks, then each attribute name with its signed extra price in
                // brackets, such as a name followed by (+2), joined by commas; it is hidden when
                // there are no remarks, attributes or serial numbers.
                if (!StringUtil2.isNullOrEmpty(remarks)
                        || ListUtils.isNotEmpty(productAttributes)
                        || ListUtils.isNotEmpty(productSns)) {
                    StringBuffer sb = new StringBuffer(20);

                    if (ListUtils.isNotEmpty(productAttributes)) {
                        for (int i = 0, j = productAttributes.size(); i < j; i++) {
                            SdkProductAttribute productAttribute = productAttributes.get(i);
                            // The attribute value must be a numeric string, since BigDecimal's
                            // constructor throws otherwise.
                            BigDecimal itemAddPrice = new BigDecimal(productAttribute.getAttributeValue());
                            attrAddPrice = attrAddPrice.add(itemAddPrice);
                            if (itemAddPrice.signum() == 1) {
                                attrAddPriceStr = "(+" + NumberUtil2.formatDecimal(itemAddPrice) + ")";
                            } else if (itemAddPrice.signum() == -1) {
                                attrAddPriceStr = "(" + NumberUtil2.formatDecimal(itemAddPrice) + ")";
                            } else {//0
                                attrAddPriceStr = "";
                            }
                            sb.append(productAttribute.getAttributeName() + attrAddPriceStr);

                            if (i != j - 1) {
                                sb.append(",");
                            }
                        }
                    }

                    String result = (StringUtil2.isNullOrEmpty(remarks) ? "" : remarks + ", ") + sb.toString();
                    // When serial numbers exist, only the first one is shown, after any remarks,
                    // and it replaces the attribute text rather than being appended.
                    if (ListUtils.isNotEmpty(productSns)) {
                        StringBuilder snStr = new StringBuilder();
                        snStr.append("SN: " + productSns.get(0));

                        result = (StringUtil2.isNullOrEmpty(remarks) ? "" : remarks + ", ") + snStr.toString();
                    }
                    attrsTv.setText(result);
                    attrsTv.setVisibility(View.VISIBLE);
                } else {
                    attrsTv.setText("");
                    attrsTv.setVisibility(View.GONE);
                }

                // Recorded last so getView skips rebinding this position next time.
                this.position = position;
            }
        }
    }

    /**
     * Returns the batches a line was sold from, cached in productBatchMap by line uid and creating
     * the map on first use. On a cache miss each batch cost is looked up by batch uid; missing
     * batches are skipped, and found ones get originalQty set to the cost and qty 0, so nothing is
     * returned until the picker or calculateRefundAmount sets a quantity.
     */
    private List<SdkProductBatch> loadItemBatches(SdkTicketItem ticketItem) {
        List<SdkProductBatch> sdkProductBatches = null;
        List<ProductBatchCost> productBatchCosts = ticketItem.getBatchCosts();
        if (productBatchMap == null) {
            productBatchMap = new HashMap<>();
        } else {
            sdkProductBatches = productBatchMap.get(ticketItem.getUid());
        }

        // A cached entry, including one replaced by the picker result, is returned as it is
        // without querying again.
        if (sdkProductBatches == null) {
            sdkProductBatches = new ArrayList<>();
            for (ProductBatchCost cost : productBatchCosts) {
                List<SdkProductBatch> batches = ProductBatchDao.getInstance().querySdkBatches("uid=?", new String[]{"" + cost.getBatchUid()});
                if (batches.size() > 0) {
                    SdkProductBatch batch = batches.get(0);
                    batch.setOriginalQty(cost.getCost());
                    batch.setQty(BigDecimal.ZERO);
                    sdkProductBatches.add(batch);
                }
            }
            productBatchMap.put(ticketItem.getUid(), sdkProductBatches);
        }
        return sdkProductBatches;
    }
}
