/*
 * Shows one hang order together with the receipts grouped with it, and lets staff edit, serve or
 * delete items, print the order, send it back for more items, or check it out. onCreate reads the
 * receipt from the intent; showDetail and refreshReceipt either load a paid group as stored or
 * push the unpaid group's products into the shared AppGlobals.sellingState and call
 * delayRecalculateDiscount. refrushResult, on a TYPE_MAIN_SHOWED RefreshEvent, splits the
 * recalculated products back into each receipt and redraws. In hangMode 0 edits and deletions are
 * applied locally through the DAOs and helpers; otherwise they go out through HangOrderService and
 * are applied when a matching HangEvent succeeds. The caller learns the outcome from setResult
 * codes.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.HangProductDao;
import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangItemChange;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SelfHangOrderTemp;
import cn.valririo.www.mo.SocketHangItemChange;
import cn.valririo.www.mo.SocketHangServing;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.logging.HangOrderService;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.HangOrderApi;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.StaticExpandableListView;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

public class HangOrderDetailActivity extends BaseActivity {

    /**
     * The view fields below are assigned by HangOrderDetailActivity$$ViewBinder during
     * ButterKnife.bind in onCreate, so they must stay non-private and are null before that call.
     */
    ImageView leftIv;

    AutofitTextView titleTv;

    TextView rightTv;

    TextView tableTv;

    TextView customerTv;

    LinearLayout orderList;

    TextView amountTv;

    TextView deliverFeeTv;

    TextView discountTv;

    TextView payAmountTv;

    LinearLayout subtotalLl;

    ScrollView dataLs;

    TextView delBtn;

    TextView printBtn;

    TextView hangBtn;

    TextView checkoutBtn;

    LinearLayout carInfoLl;

    LinearLayout tableLl;

    LinearLayout customerLl;

    LinearLayout remarkLl;

    TextView remarkTv;

    StaticExpandableListView hangOrderEls;

    TextView qtyTv;

    LinearLayout discountLl;

    /**
     * The receipt passed in under the "hangTable" extra. Every action works on it and on the group
     * of receipts that share its id.
     */
    private HangReceipt selectedReceipt;
    /**
     * The group built by loadSameIdReceipts. Each receipt is one adapter group, so group and child
     * positions from the list index straight into it.
     */
    private List<HangReceipt> sameIdReceipts;
    private HangOrderAdapter hangOrderAdapter;
    /**
     * Group position saved by updateProduct outside hangMode 0. applyProductResult reads it back
     * once the server has confirmed the change.
     */
    private int savedGroupPosition;
    /**
     * Child position saved together with savedGroupPosition for the same deferred update.
     */
    private int savedChildPosition;
    /**
     * Set when an edit has been sent and not yet applied. applyProductResult clears it first, so
     * one edit is applied at most once.
     */
    private boolean productResultPending;
    /**
     * The group's non-empty remarks joined with commas. calculateCombinedResults rebuilds it and
     * refreshDetailViews shows it.
     */
    private StringBuffer remarkBuffer = new StringBuffer(64);
    private SdkCustomer sdkCustomer;
    private Integer hangReceiptIndex;
    /**
     * Stays at -1 until a child is clicked. The child-click listener sets it, and updateProduct
     * and removeListItem use it to find the product.
     */
    private int groupPosition = -1;
    private int selectedChildPosition = -1;
    private Product selectedProduct;
    private RePrintPopup.RePrintSelectListener printCallback;
    /**
     * Starts from the cashier's stored permission. confirmDelete sets it to true after a
     * successful authorization, so the prompt appears at most once per screen.
     */
    private boolean hasDelAuth = AppGlobals.checkAuth(1383290484018525230L);
    private LoadingDialog loadingDialog;
    /**
     * The product returned to onActivityResult under request code 54. A non-null value tells
     * refrushResult that an item was edited rather than loaded for the first time.
     */
    private Product resultProduct;
    /**
     * Reason text from the remark screen. It is logged with removals and deletions and reset to
     * null after a deletion is logged.
     */
    private String delReason;
    //合并商品ing
    private boolean calculatingCombined = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restoredFromState is set, the method returns before inflating, binding, registering
        // on the bus or reading extras, so none of the later setup runs.
        if (restoredFromState) {
            return;
        }

        setContentView(R.layout.activity_hang_order);
        ButterKnife.bind(this);

        // Registering on the bus is what lets the @Subscribe handlers below receive hang, loading,
        // refresh and HTTP events.
        registerBus();

        titleTv.setText(R.string.hang_detail);

        selectedReceipt = (HangReceipt) getIntent().getSerializableExtra("hangTable");
        hangReceiptIndex = (Integer) getIntent().getSerializableExtra("hangReceiptIndex");
        AppLog.printLong("HangGetFragment selectHangReceipt = " + selectedReceipt);

        hangOrderEls.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView elv, View view, int groupPosition, int childPosition, long id) {
                // A child click is swallowed while a combined recalculation is running, because
                // the group's products are being rebuilt until refrushResult clears the flag.
                if (calculatingCombined) {
                    return true;
                }
                AppLog.printLong("onChildClick groupPosition = " + groupPosition + ", childPosition = " + childPosition);
                // The position checks guard against clicks on a stale adapter. Returning true
                // marks the click as handled in every branch.
                if (groupPosition < 0 || groupPosition >= sameIdReceipts.size()) {
                    return true;
                }

                if (childPosition < 0 || childPosition >= sameIdReceipts.get(groupPosition).getProducts().size()) {
                    return true;
                }

                Product product = sameIdReceipts.get(groupPosition).getProducts().get(childPosition);
                // A product with flag 1 cannot be opened; the user gets the hang_item_served
                // message. A null flag counts as not set.
                Integer flag = product.getFlag();
                if (flag != null && flag == 1) {
                    showToastResShort(R.string.hang_item_served);
                    return true;
                }

                // Items of a receipt with payFlag above zero cannot be changed.
                if (isPaid(sameIdReceipts.get(groupPosition))) {
                    showToastTextShort(getString(R.string.paied_can_not_handle));
                    return true;
                }

                // The selection is stored before launching. onActivityResult's request-54 branch
                // and updateProduct rely on groupPosition, selectedChildPosition and
                // selectedProduct to know what to replace.
                HangOrderDetailActivity.this.groupPosition = groupPosition;
                selectedChildPosition = childPosition;
                selectedProduct = product;
                ActivityLauncher.openHangProductOperate(HangOrderDetailActivity.this, selectedReceipt, selectedProduct);

                return true;
            }
        });

        if (ClickGuard.isDiscountHidden()) {
            discountLl.setVisibility(View.GONE);
        }

        // showDetail sets the button states and customer text, then calls refreshReceipt to load
        // the group and start its totals.
        showDetail(selectedReceipt);

        // Each reprint choice from RePrintPopup is passed straight to print, which handles types 0
        // to 3 and ignores any other value.
        printCallback = new RePrintPopup.RePrintSelectListener() {
            @Override
            public void onSelect(int type) {
                AppLog.error("chl", "reprint type ====" + type);
                print(type);
            }
        };
    }

    /**
     * This refreshes the receipt a second time when the window first gains focus. For an unpaid
     * receipt it restarts calculateCombinedResults after the call made through showDetail.
     */
    @Override
    protected boolean initOnFirstFocus() {
        if (selectedReceipt != null) {
            refreshReceipt(selectedReceipt);
        }
        return super.initOnFirstFocus();
    }

    /**
     * The receipt is released through HangReceiptHelper before the screen leaves with
     * RESULT_CANCELED.
     */
    @Override
    public void cancelAndFinish() {
        HangReceiptHelper.releaseReceipt(selectedReceipt);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The remark screen opens prefilled with the current delReason.
     */
    private void openDelReasonPage() {
        ActivityLauncher.openRemarkInputWithType(this, delReason, 13);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 54, the edited product and its remark are read. updateProduct gets a deep
        // copy, so the copy placed in the list in hangMode 0 is a different object from the
        // resultProduct field.
        if (requestCode == 54) {
            if (resultCode == RESULT_OK) {
                resultProduct = (Product) data.getSerializableExtra("product");
                delReason = data.getStringExtra("remark");
                updateProduct(resultProduct.deepCopy());
            }
        } else if (requestCode == 42 && resultCode == RESULT_OK) {
            // For request 42 with RESULT_OK, the remark becomes the deletion reason before
            // deleteHangReceipt runs.
            delReason = data.getStringExtra("remark");
            deleteHangReceipt();
        }

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_hang_btn:
                if (selectedReceipt != null) {
                    // A paid receipt cannot be sent back for more items.
                    if (isPaid(selectedReceipt)) {
                        showToastTextShort(getString(R.string.paied_can_not_handle));
                        return;
                    }
                    //更新座位名
                    List<SdkRestaurantTable> tables = selectedReceipt.getSdkRestaurantTables();
                    if (ListUtils.isNotEmpty(tables)) {
                        // The receipt's show name is copied onto its first table before the
                        // receipt is returned.
                        tables.get(0).setShowName(selectedReceipt.getShowName());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("hangTable", selectedReceipt);
                    // Result code 440 hands the receipt back to the caller under the "hangTable"
                    // extra.
                    setResult(440, intent);
                    finish();
                } else {
                    showToastResShort(R.string.not_select_hang);
                }
                break;
            case R.id.checkout_btn:
                if (selectedReceipt != null) {
                    //已挂起的单据先唤起
                    if (selectedReceipt.getFlag() != null && selectedReceipt.getFlag() == 5) {
                        // While the receipt has flag 5, this button shows the hang_wake_up text
                        // and asks for confirmation instead of checking out.
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.hang_wake_up_warning);
                        warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void doPositiveClick(Intent data) {
                                //保存flag信息
                                selectedReceipt.setFlag(0);
                                // Each receipt in the group is set to flag 0 in memory as well;
                                // only selectedReceipt is written through updateFlag.
                                if (ListUtils.isNotEmpty(sameIdReceipts)) {
                                    for (HangReceipt hangReceipt : sameIdReceipts) {
                                        hangReceipt.setFlag(0);
                                    }
                                }

                                // print(3) marks the combined copy with status 11 and prints both
                                // the kitchen and the table receipt.
                                print(3);
                                HangReceiptDao.getInstance().updateFlag(selectedReceipt);
                                // The label switches back to checkout, so the next tap takes the
                                // authorization and checkout branch.
                                checkoutBtn.setText(R.string.order_checkout);
                            }

                            @Override
                            public void doNegativeClick() {

                            }

                            @Override
                            public void doCancel() {

                            }
                        });
                        warningDialogFragment.showFromActivity(this);
                    } else {
                        // With frontend authorization the checkout runs at once. Otherwise an
                        // AuthDialogFragment for permission 222221 must succeed first, and
                        // cancelling it does nothing.
                        if (AppGlobals.isFrontendAuth()) {
                            checkoutHangOrder();
                        } else {
                            AuthDialogFragment authDialog = AuthDialogFragment.newInstance(new long[]{222221L});
                            authDialog.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier sdkCashierAuth) {
                                    checkoutHangOrder();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialog.showFromActivity(this);
                        }
                    }
                } else {
                    showToastResShort(R.string.not_select_hang);
                }
                break;
            case R.id.del_btn:
                if (selectedReceipt != null) {
                    // A paid receipt cannot be deleted.
                    if (isPaid(selectedReceipt)) {
                        showToastTextShort(getString(R.string.paied_can_not_handle));
                        return;
                    }
                    confirmDelete();
                } else {
                    showToastResShort(R.string.not_select_hang);
                }
                break;
            case R.id.print_btn:
                if (selectedReceipt != null) {
                    // In hangMode 0 the user picks a print type from RePrintPopup, anchored on the
                    // print button. Any other mode prints type 0 directly.
                    if (AppConfig.hangMode == 0) {
                        RePrintPopup rePrintPopup = new RePrintPopup(this, printCallback);
                        rePrintPopup.show(printBtn);
                    } else {
                        print(0);
                    }
                } else {
                    showToastResShort(R.string.not_select_hang);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 挂菜单结账
     */
    private void checkoutHangOrder() {
        // A fresh external order number is generated on every checkout, whether or not the group
        // is paid.
        AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();

        // A paid group is saved as a finished local sale and the screen closes with 443. An unpaid
        // group is staged in sellingState and the caller gets 441 to continue the sale.
        if (isPaid(selectedReceipt)) {
            //跳到支付页面
            AppGlobals.sellingState.ticketEdited = true;
            // combineReceipts merges the whole group into one receipt, which becomes the only
            // entry of sellingState.hangReceipts.
            HangReceipt hangReceipt = HangReceiptHelper.combineReceipts(sameIdReceipts);
            AppGlobals.sellingState.hangReceipts = new ArrayList<>();
            AppGlobals.sellingState.hangReceipts.add(hangReceipt);

            // Payments are merged by pay method code. Each receipt's parsed payment carries that
            // receipt's amount, and a method already in the list has the amount added to it. For
            // example, receipts of 10 and 15 paid the same way give one payment of 25, and a third
            // receipt of 5 paid another way adds a second entry.
            List<SdkTicketPayment> payments = new ArrayList<>(sameIdReceipts.size());
            String localOrderNo = null;
            for (HangReceipt receipt : sameIdReceipts) {
                SdkTicketPayment forPayment = TicketUtil.parsePaymentMethod(receipt.getPaymentInfo());
                forPayment.setAmount(receipt.getAmount());

                boolean paymentExsit = false;
                for (SdkTicketPayment item : payments) {
                    if (item.getPayMethodCode().equals(forPayment.getPayMethodCode())) {
                        item.setAmount(item.getAmount().add(forPayment.getAmount()));
                        paymentExsit = true;
                        break;
                    }
                }
                if (!paymentExsit) {
                    payments.add(forPayment);
                }

                // When several receipts carry a local order number, the last one in group order
                // wins.
                if (StringUtil2.isNotEmpty(forPayment.getLocalOrderNo())) {
                    localOrderNo = forPayment.getLocalOrderNo();
                }
            }

            // The sale total is sellingData.amount rather than the sum of the payments built
            // above.
            TicketUtil sdkTicketSale = new TicketUtil(AppGlobals.sellingState.externalOrderNo, AppGlobals.sellingState.sellingData.amount, payments);
            sdkTicketSale.setLocalOrderNo(localOrderNo);
            List<Product> sdkProducts = new ArrayList<>();
            // 此处用新对象
            for (Product product : hangReceipt.getProducts()) {
                sdkProducts.add(product.deepCopy());
            }
            sdkTicketSale.setProducts(sdkProducts);
            ServiceLogger.getInstance().log(tag, "已支付挂单收银， 商品数量：" + sdkProducts.size());
            sdkTicketSale.setHangReceipt(true);
            sdkTicketSale.setInStoreTime(selectedReceipt.getDatetime());
            sdkTicketSale.setHangOrderTempUids(HangOrderApi.getHangOrderTempUids(sameIdReceipts));
            // The mark number is the first table's number when tables exist, otherwise the
            // receipt's own markNO.
            if (ListUtils.isNotEmpty(selectedReceipt.getSdkRestaurantTables())) {
                sdkTicketSale.setMarkNO(selectedReceipt.getSdkRestaurantTables().get(0).getNumber());
            } else {
                sdkTicketSale.setMarkNO(selectedReceipt.getMarkNO());
            }
            sdkTicketSale.setSelfServiceOrderId(selectedReceipt.getSelfServiceOrderId());

            // For a group, every receipt's self-service order id goes into the set; equal ids
            // collapse into one because it is a HashSet.
            if (sameIdReceipts != null && sameIdReceipts.size() > 1) {
                Set<Long> orderIds = new HashSet<>(sameIdReceipts.size());
                for (HangReceipt receipt : sameIdReceipts) {
                    orderIds.add(receipt.getSelfServiceOrderId());
                }
                sdkTicketSale.setSelfServiceOrderIds(orderIds);
            } else {
                Set<Long> orderIds = new HashSet<>(1);
                orderIds.add(selectedReceipt.getSelfServiceOrderId());
                sdkTicketSale.setSelfServiceOrderIds(orderIds);
            }

            // The steps run in order: save the local order, notify the helper, show the toast, set
            // 443 and finish. closeHangOrders still runs after finish, because finish only
            // schedules the close and does not return from the method.
            sdkTicketSale.saveLocalOrder();

            HangReceiptHelper.onHangOrderPaid();

            showToastResShort(R.string.hang_order_has_paied);
            setResult(443);
            finish();

            HangOrderApi.closeHangOrders(sameIdReceipts);
        } else {
            AppGlobals.sellingState.ticketEdited = true;

            HangReceipt hangReceipt = HangReceiptHelper.combineReceipts(sameIdReceipts);
            AppGlobals.sellingState.hangReceipts = new ArrayList<>();
            AppGlobals.sellingState.hangReceipts.add(hangReceipt);

            // With no mark number or "0", orderNo becomes the number of the single collected
            // table. With zero or several tables it becomes the hang_table_combine text.
            String markNO = selectedReceipt.getMarkNO();
            if (StringUtil2.isNullOrEmpty(markNO) || markNO.equals("0")) {
                List<SdkRestaurantTable> tables = new ArrayList<>();

                for (HangReceipt receipt : AppGlobals.sellingState.hangReceipts) {
                    if (receipt.getSdkRestaurantTables() != null) {
                        tables.addAll(receipt.getSdkRestaurantTables());
                    }
                }

                if (AppGlobals.sellingState.hangReceipts.size() == 1) {
                    if (tables.size() == 1) {
                        AppGlobals.sellingState.sellingData.orderNo = tables.get(0).getNumber();
                    } else {
                        AppGlobals.sellingState.sellingData.orderNo = getString(R.string.hang_table_combine);
                    }
                } else if (AppGlobals.sellingState.hangReceipts.size() > 1) {
                    AppGlobals.sellingState.sellingData.orderNo = getString(R.string.hang_table_combine);
                }

                // The collected tables are stored in sellingData whatever their count, including
                // an empty list.
                AppGlobals.sellingState.sellingData.sdkRestaurantTables = tables;
            }

            setResult(441);
            finish();
        }
    }

    /**
     * 展示挂菜订单信息
     */
    private void showDetail(final HangReceipt hangReceipt) {
        // A null receipt clears every text field and detaches the adapter; nothing is loaded.
        if (hangReceipt == null) {
            tableTv.setText("");
            customerTv.setText("");
            remarkTv.setText("");
            amountTv.setText("");
            deliverFeeTv.setText("");
            discountTv.setText("");
            payAmountTv.setText("");
            qtyTv.setText("");
            hangOrderEls.setAdapter((ExpandableListAdapter) null);
        } else {
            AppLog.printLong("selectedHangReceipt = " + hangReceipt);
            AppLog.printLong("selectedHangReceipt.markNO = " + hangReceipt.getMarkNO());
            AppLog.printLong("selectedHangReceipt.getSameId = " + hangReceipt.getSameId());
            // Flag 5 shows the hang_wake_up label, disabled in hangMode 1. For other flags,
            // hangMode 1 enables checkout only when clientCheckout is set, and every other mode
            // enables it.
            if (hangReceipt.getFlag() != null && hangReceipt.getFlag() == 5) {
                checkoutBtn.setText(R.string.hang_wake_up);
                if (AppConfig.hangMode == 1) {
                    checkoutBtn.setEnabled(false);
                } else {
                    checkoutBtn.setEnabled(true);
                }
            } else {
                checkoutBtn.setText(R.string.order_checkout);
                if (AppConfig.hangMode == 1) {
                    if (!AppConfig.clientCheckout) {
                        checkoutBtn.setEnabled(false);
                    } else {
                        checkoutBtn.setEnabled(true);
                    }
                } else {
                    checkoutBtn.setEnabled(true);
                }
            }

            printBtn.setEnabled(true);
            // This customer text is overwritten with the name alone when refreshDetailViews runs.
            // The field also becomes the loginMember used for member pricing.
            sdkCustomer = hangReceipt.getSdkCustomer();
            if (sdkCustomer != null) {
                customerTv.setText(sdkCustomer.getName() + "/" + sdkCustomer.getNumber());
            } else {
                customerTv.setText("");
            }

            refreshReceipt(hangReceipt);
        }
    }

    /**
     * A paid receipt is shown as stored: its customer, products and amount go straight into
     * sellingData and the views are redrawn at once. An unpaid receipt goes through
     * calculateCombinedResults, and its views are redrawn by refrushResult.
     */
    private void refreshReceipt(HangReceipt hangReceipt) {
        if (isPaid(hangReceipt)) {
            AppGlobals.sellingState.sellingData.loginMember = sdkCustomer;
            AppGlobals.sellingState.sellingData.allProducts = hangReceipt.getProducts();
            AppGlobals.sellingState.sellingData.resultPlus = hangReceipt.getProducts();
            AppGlobals.sellingState.sellingData.amount = hangReceipt.getAmount();
            loadSameIdReceipts(hangReceipt);
            refreshDetailViews();
        } else {
            calculateCombinedResults(hangReceipt);
        }
    }

    /**
     * Prints a combined copy of the group, never the stored receipts.
     */
    private void print(int type) {
        HangReceipt hangReceipt = HangReceiptHelper.combineReceipts(sameIdReceipts);

        // The combined copy's product list is replaced by the list from
        // HangOrderApi.getPrintProducts before printing.
        hangReceipt.setProducts(HangOrderApi.getPrintProducts(hangReceipt.getProducts()));

        // Type 0 prints the receipt. Types 1 and 2 set status 8 and print the kitchen or the table
        // receipt. Type 3 sets status 11 and prints both. Any other type prints nothing.
        switch (type) {
            case 0:
                HangReceiptHelper.printReceipt(hangReceipt, false);
                break;
            case 1:
                hangReceipt.setStatus(8);
                HangReceiptHelper.printKitchenReceipt(hangReceipt);
                break;
            case 2:
                hangReceipt.setStatus(8);
                HangReceiptHelper.printTableReceipt(hangReceipt);
                break;
            case 3:
                hangReceipt.setStatus(11);
                HangReceiptHelper.printKitchenReceipt(hangReceipt);
                HangReceiptHelper.printTableReceipt(hangReceipt);
                break;
            default:
                break;
        }
    }

    /**
     * Without delete permission, a successful authorization sets hasDelAuth and calls this method
     * again, which then shows the warning. Confirming the warning only opens the reason page;
     * nothing is deleted here.
     */
    private void confirmDelete() {
        AppLog.printLong("delete hasDelAuth = " + hasDelAuth);
        if (!hasDelAuth) {
            final AuthDialogFragment authDialog = AuthDialogFragment.newInstance(new long[]{1383290484018525230L});
            authDialog.setCallback(new AuthDialogFragment.AuthListener() {
                @Override
                public void onAuthSuccess(SdkCashier sdkCashierAuth) {
                    authDialog.dismiss();
                    hasDelAuth = true;
                    confirmDelete();
                }

                @Override
                public void onCancel() {
                    authDialog.dismiss();
                }
            });
            authDialog.showFromActivity(this);
        } else {
            AppLog.printLong("WarningDialogFragment selectHangReceipt = " + selectedReceipt);
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.hang_item_delete_hint);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void doPositiveClick(Intent data) {
                    AppLog.printLong("setDialogCallBack doPositiveClick");
                    openDelReasonPage();
                }

                @Override
                public void doNegativeClick() {

                }

                @Override
                public void doCancel() {

                }
            });
            warningDialogFragment.showFromActivity(this);
        }
    }

    private void deleteHangReceipt() {
        // hangMode 0 deletes locally and closes the screen with 442 at once. hangMode 1 sends a
        // delete request and closes later, from onLoadingEvent. Other modes do nothing.
        if (AppConfig.hangMode == 0) {
            // The combined copy is marked status 1 with the reason and saved. The selected receipt
            // is then cleared from its tables when table areas exist, or deleted otherwise, and
            // finally removed from the DAO.
            HangReceipt hangReceipt = HangReceiptHelper.combineReceipts(sameIdReceipts);
            if (hangReceipt != null) {
                hangReceipt.setStatus(1);
                hangReceipt.setDishDelReason(delReason);
                HangReceiptHelper.updateHangReceipt(hangReceipt, false, false);

                List<HangReceipt> hangReceipts = new ArrayList<>();
                hangReceipts.add(selectedReceipt);
                if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                    HangReceiptHelper.clearTableHangReceipts(hangReceipts);
                } else {
                    HangReceiptHelper.deleteReceipts(hangReceipts, true);
                }
                HangReceiptDao.getInstance().delete(selectedReceipt);
            }

            // The deletion is logged even when combineReceipts returned null. delReason is cleared
            // afterwards so a later removal does not reuse it.
            HangOrderLogger.logDeleteHangReceipt(selectedReceipt, delReason);
            delReason = null;
            HangOrderApi.closeHangOrders(sameIdReceipts);

            setResult(442);
            finish();
        } else if (AppConfig.hangMode == 1) {
            showDeleteLoading();
            HangOrderDel hangOrderDel = new HangOrderDel();
            hangOrderDel.setIsNotKitchenPrint(false);
            List<Long> hangOrderUids = new ArrayList<>(1);
            // The request identifies the group by the selected receipt's sameId, not its uid.
            hangOrderUids.add(selectedReceipt.getSameId());
            hangOrderDel.setDeleteReceiptUids(hangOrderUids);
            HangOrderService.sendHangOrderDel(hangOrderDel);
        }
    }

    /**
     * The dialog's tag is tag + "hangDel", the same tag onHangEvent posts for a type-5 event and
     * onLoadingEvent checks before finishing.
     */
    private void showDeleteLoading() {
        loadingDialog = LoadingDialog.newInstance(tag + "hangDel", UiHelper.getString(R.string.hang_delete_ing));
        loadingDialog.showFromActivity(this);
    }

    /**
     * Called when the group's only receipt has been removed; the caller sees result code 1.
     */
    private void finishWithResult() {
        setResult(1);
        finish();
    }

    /**
     * Removes one product after checking its positions. When its receipt holds only that product,
     * the whole receipt goes, through removeItemReceipt with table areas or removeReceipt without.
     * Otherwise only the product is deleted and the totals are recomputed.
     */
    public void removeListItem(int groupPosition, int childPosition) {
        AppLog.printLong("removeListItem");
        if (groupPosition < 0 || groupPosition >= sameIdReceipts.size()) {
            showToastResShort(R.string.not_select_product);
            return;
        }

        if (childPosition < 0 || childPosition >= sameIdReceipts.get(groupPosition).getProducts().size()) {
            showToastResShort(R.string.not_select_product);
            return;
        }

        HangReceipt hangReceipt = sameIdReceipts.get(groupPosition);
        AppLog.printLong("del item");
        if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
            // With table areas, removing a receipt's last product also closes that receipt's hang
            // order through HangOrderApi.
            if (hangReceipt.getProducts().size() == 1) {
                AppLog.printLong("del item.size = 1");
                removeItemReceipt(hangReceipt);
                List<HangReceipt> delReceipts = new ArrayList<>();
                delReceipts.add(hangReceipt);
                HangOrderApi.closeHangOrders(delReceipts);
            } else {
                AppLog.printLong("del item.size > 1");
                Product product = hangReceipt.getProducts().get(childPosition);

                //如果是组菜，则先处理同组的拆散，改为单品
                if (product.getGroupUid() > 0) {
                    // Every product sharing the batch uid, including the one being removed, gets
                    // its group and batch uids reset to 0. For example, a set of three items with
                    // batch 7 becomes three single items, and then one of them is removed.
                    long groupBatchUid = product.getGroupBatchUId();
                    for (Product checkProduct : hangReceipt.getProducts()) {
                        if (groupBatchUid == checkProduct.getGroupBatchUId()) {
                            checkProduct.setGroupUid(0L);
                            checkProduct.setGroupBatchUId(0L);
                        }
                    }
                }

                hangReceipt.setDishDelReason(delReason);
                // The change is recorded as type 5 before the DAO delete and the in-memory
                // removal, so it still refers to a product that is present.
                HangReceiptHelper.addItemChange(hangReceipt, product, 5);
                HangProductDao.getInstance().deleteProduct(hangReceipt, product);
                sameIdReceipts.get(groupPosition).getProducts().remove(product);

                if (hangOrderAdapter != null) {
                    hangOrderAdapter.notifyDataSetChanged();
                }

                // showDetail recomputes the totals for the changed group before the adapter
                // selection is cleared.
                showDetail(selectedReceipt);
                hangOrderAdapter.setSelectedPosition(-1, -1);
            }
        } else {
            //没有区域模块，删除订单
            if (hangReceipt.getProducts().size() == 1) {
                removeReceipt(hangReceipt);
            } else {
                Product product = hangReceipt.getProducts().get(childPosition);

                //如果是组菜，则先处理同组的拆散，改为单品
                if (product.getGroupUid() > 0) {
                    long groupBatchUid = product.getGroupBatchUId();
                    for (Product checkProduct : hangReceipt.getProducts()) {
                        if (groupBatchUid == checkProduct.getGroupBatchUId()) {
                            checkProduct.setGroupUid(0L);
                            checkProduct.setGroupBatchUId(0L);
                        }
                    }
                }
                hangReceipt.setDishDelReason(delReason);
                HangReceiptHelper.addItemChange(hangReceipt, product, 5);
                HangProductDao.getInstance().deleteProduct(hangReceipt, product);
                sameIdReceipts.get(groupPosition).getProducts().remove(product);
                if (hangOrderAdapter != null) {
                    hangOrderAdapter.notifyDataSetChanged();
                }

                showDetail(selectedReceipt);
                hangOrderAdapter.setSelectedPosition(-1, -1);
            }
        }

        // The log entry names resultProduct, the product returned from the operate screen,
        // together with delReason.
        List<Product> operateProducts = new ArrayList<>(1);
        operateProducts.add(resultProduct);
        HangOrderLogger.logRemoveHangItems(selectedReceipt, operateProducts, delReason);
    }

    /**
     * With table areas, the group is whatever sameIdMap holds for the same id. Without areas, it
     * is every global hang receipt whose mark number matches, ignoring case; a receipt without one
     * stands alone.
     */
    private void loadSameIdReceipts(HangReceipt hangReceipt) {
        if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
            AppLog.printLong("ManagerComm.sameIdMap = " + AppGlobals.sameIdMap);

            sameIdReceipts = AppGlobals.sameIdMap.get(hangReceipt.getSameId());
        } else {
            sameIdReceipts = new LinkedList<>();
            for (HangReceipt item : AppGlobals.hangReceipts) {
                if (item.getMarkNO() == null ? item.getUid() == hangReceipt.getUid() : item.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                    sameIdReceipts.add(item);
                }
            }
        }

        AppLog.printLong("sameIdHangReceipts 000 = " + sameIdReceipts);
    }

    /**
     * Sets calculatingCombined and shows the default loading; refrushResult clears the flag and
     * dismisses the loading.
     */
    private boolean calculateCombinedResults(HangReceipt selectHangReceipt) {
        calculatingCombined = true;
        showDefaultLoading();
        AppLog.printLong("caculateCombinedResults");
        AppLog.printLong("firstHangReceipt.getSameId = " + selectHangReceipt.getSameId());


        loadSameIdReceipts(selectHangReceipt);


        AppLog.printLong("sameIdHangReceipts 000 = " + sameIdReceipts);

        if (hangOrderAdapter != null) {
            hangOrderAdapter.notifyDataSetChanged();
        }

        // cusDate tracks the latest datetime among receipts that have a customer, so the customer
        // of the newest such receipt is copied onto the selected one. Datetimes are compared as
        // strings with compareTo.
        String cusDate = null;
        if (remarkBuffer.length() > 0) {
            remarkBuffer.delete(0, remarkBuffer.length());
        }

        // expectPromotions is reset to an empty list before loadExpectPromotions runs for each
        // receipt.
        AppGlobals.sellingState.sellingData.expectPromotions = new ArrayList<>(1);
        for (HangReceipt item : sameIdReceipts) {
            if (item.getSdkCustomer() != null) {
                if (cusDate == null || cusDate.compareTo(item.getDatetime()) < 0) {
                    selectHangReceipt.setSdkCustomer(item.getSdkCustomer());
                    cusDate = item.getDatetime();
                }
            }

            String remark = item.getRemark();
            if (!StringUtil2.isNullOrEmpty(remark)) {
                remarkBuffer.append(remark).append(",");
            }

            AppLog.printLong("000 getExpectPromotions = " + item.getExpectPromotions());

            HangReceiptHelper.loadExpectPromotions(item);
        }
        // The trailing comma is dropped: remarks "a" and "b" give "a,b".
        if (remarkBuffer.length() > 0) {
            remarkBuffer.deleteCharAt(remarkBuffer.length() - 1);
        }

        // Member promotion settings come from the selected receipt only, not from the other
        // receipts in the group.
        CustomerPromotionInfo customerPromotionInfo = selectHangReceipt.getCustomerPromotionInfo();
        if (customerPromotionInfo != null) {
            AppGlobals.sellingState.sellingData.payPoint = customerPromotionInfo.getPayPoint();
            AppGlobals.sellingState.sellingData.usePointEx = customerPromotionInfo.getUsePointEx();
            AppGlobals.sellingState.sellingData.usePassProductOption = customerPromotionInfo.getUsePassProductOption();
            AppGlobals.sellingState.sellingData.selectedUids = customerPromotionInfo.getExpectedCustomerPassProductUids();
            AppGlobals.sellingState.sellingData.promotionCoupons = customerPromotionInfo.getPromotionCoupons();
        }


        List<Product> products = new ArrayList<>(8);
        AppLog.printLong("hangReceipts = " + sameIdReceipts);
        AppLog.printLong("expectPromotions = " + AppGlobals.sellingState.sellingData.expectPromotions);
        if (ListUtils.isNotEmpty(sameIdReceipts)) {
            // Each product is tagged with its receipt's uid, so refrushResult can split the
            // recalculated list back by receipt.
            for (HangReceipt _hangReceipt : sameIdReceipts) {
                String receiptDatetime = _hangReceipt.getDatetime();
                AppLog.printLong("XXXXXXX hangReceipt = " + _hangReceipt.getDatetime());
                for (Product product : _hangReceipt.getProducts()) {
                    AppLog.printLong("XXXXXXX product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount() + ", discountTypes = " + product.getDiscountTypes() + ", manualDiscount = " + product.getManualDiscount() + ", flag = " + product.getFlag());
                    product.setHangReceiptUid(_hangReceipt.getUid());
                    // updateTimeQty is given the datetime of the product's own receipt.
                    product.updateTimeQty(receiptDatetime);
                    product.setPromotionPassProductUid(AppGlobals.sellingState.getPassProductUidBySku(product.getSdkProduct().getUid()));
                    // Set to 1 when the sku ignores merge or split, otherwise 0.
                    product.setDisableMergeAndSplit(product.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);

                    products.add(product);
                }
            }

            // sdkCustomer is the field set by showDetail, not the customer just copied onto the
            // receipt.
            AppGlobals.sellingState.sellingData.loginMember = sdkCustomer;
            SellingManager.applyMemberDiscount(sdkCustomer);

            AppGlobals.sellingState.sellingData.allProducts = products;

            //保留挂菜单手动整单折扣
            AppGlobals.sellingState.sellingData.entireDiscount = sameIdReceipts.get(0).getDiscount();

            //触发计算价格
            AppGlobals.sellingState.delayRecalculateDiscount();

            return true;
        }

        return false;
    }

    /**
     * Applies an edited product from the operate screen. In hangMode 0 the change is immediate; in
     * other modes requests go to the server and the list changes later.
     */
    private void updateProduct(Product resultProduct) {
        BigDecimal orgQty = selectedProduct.getQty();
        BigDecimal orgAmount = selectedProduct.getAmount();
        Integer flag = selectedProduct.getFlag() == null ? 0 : selectedProduct.getFlag();

        if (AppConfig.hangMode == 0) {
            // For the product with this sku uid, the receipt's cnt is set to the edited quantity.
            if (resultProduct.getSdkProduct().getUid() == 999912388869479999L) {
                selectedReceipt.setCnt(resultProduct.getQty().intValue());
            }

            // Zero quantity removes the item. Otherwise a quantity change is recorded as change
            // type 2 or, when the quantity is unchanged, an amount change as type 6. Then the
            // edited product replaces the old one in the list and the database.
            if (resultProduct.getQty().compareTo(BigDecimal.ZERO) == 0) {
                removeListItem(groupPosition, selectedChildPosition);
            } else {
                HangReceipt hangReceipt = sameIdReceipts.get(groupPosition);

                if (resultProduct.getQty().compareTo(orgQty) != 0) {
                    HangReceiptHelper.addItemChange(hangReceipt, resultProduct, 2);
                } else if (resultProduct.getAmount().compareTo(orgAmount) != 0) {
                    HangReceiptHelper.addItemChange(hangReceipt, resultProduct, 6);
                }

                hangReceipt.getProducts().set(selectedChildPosition, resultProduct);
                HangProductDao.getInstance().updateProduct(hangReceipt.getUid(), resultProduct);

                showDetail(selectedReceipt);
            }
        } else {
            // Positions are saved and a result is marked pending. The list changes only when a
            // successful type-4 or type-3 HangEvent calls applyProductResult.
            savedGroupPosition = groupPosition;
            savedChildPosition = selectedChildPosition;
            productResultPending = true;

            boolean needUpdateProduct = resultProduct.getQty().compareTo(orgQty) != 0 || resultProduct.getAmount().compareTo(orgAmount) != 0;
            if (needUpdateProduct) {
                // 更新item
                loadingDialog = LoadingDialog.newInstance("modifyProduct", UiHelper.getString(R.string.hang_product_mdf_ing));
                loadingDialog.showFromActivity(this);

                SocketHangItemChange socketHangItemChange = new SocketHangItemChange();
                socketHangItemChange.setHangOrderUid(resultProduct.getHangReceiptUid());
                socketHangItemChange.setHangOrderItemUid(resultProduct.getHangItemUid());
                // The price sent is the sell price times manualDiscount divided by FULL_DISCOUNT,
                // and the discount field is fixed at FULL_DISCOUNT. For example, a manualDiscount
                // of half FULL_DISCOUNT turns a price of 20 into 10.
                BigDecimal originPrice = resultProduct.getSdkProduct().getSellPrice();
                BigDecimal manualDiscount = resultProduct.getManualDiscount();
                BigDecimal resultPrice = originPrice;
                if (manualDiscount != null && manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
                    resultPrice = originPrice.multiply(manualDiscount).divide(NumberUtil2.FULL_DISCOUNT);
                }
                socketHangItemChange.setPrice(resultPrice);
                socketHangItemChange.setDiscount(NumberUtil2.FULL_DISCOUNT);
                socketHangItemChange.setQuantity(resultProduct.getQty());

                HangItemChange hangItemChange = new HangItemChange();
                List<SocketHangItemChange> socketHangItemChanges = new ArrayList<>(1);
                socketHangItemChanges.add(socketHangItemChange);
                hangItemChange.setSocketHangItemChanges(socketHangItemChanges);
                HangOrderService.sendItemChange(hangItemChange);
            }

            //出品
            if (selectedProduct.getFlag() == null) {
                selectedProduct.setFlag(0);
            }

            if (resultProduct.getFlag() == null) {
                resultProduct.setFlag(0);
            }

            // A changed flag sends a serving request with flag 1. One edit can send both an item
            // change and a serving request, each with its own loading dialog.
            if (!resultProduct.getFlag().equals(flag)) {
                AppLog.printLong("SocketHangServing.FLAG_SERVED");
                loadingDialog = LoadingDialog.newInstance("serviceProduct", UiHelper.getString(R.string.hang_product_serving));
                loadingDialog.showFromActivity(this);

                SocketHangServing socketHangServing = new SocketHangServing();
                socketHangServing.setHangOrderUid(resultProduct.getHangReceiptUid());
                socketHangServing.setHangOrderItemUid(resultProduct.getHangItemUid());
                socketHangServing.setFlag(1);
                socketHangServing.setServingTime(DateUtil.getDateTimeStr());

                HangServing hangServing = new HangServing();
                List<SocketHangServing> socketHangServings = new ArrayList<>(1);
                socketHangServings.add(socketHangServing);
                hangServing.setSocketHangServings(socketHangServings);
                HangOrderService.sendHangServing(hangServing);
            }
        }
    }

    /**
     * Runs at most once per pending edit: the flag is cleared first, so when both an item change
     * and a serving event succeed, the second finds nothing to apply.
     */
    private void applyProductResult() {
        if (!productResultPending) {
            return;
        }
        productResultPending = false;
        HangReceipt hangReceipt = sameIdReceipts.get(savedGroupPosition);
        // Zero quantity removes the item at the saved position, logs it with delReason and clears
        // the reason. Otherwise resultProduct replaces the item.
        if (resultProduct.getQty().compareTo(BigDecimal.ZERO) == 0) {
            hangReceipt.getProducts().remove(savedChildPosition);
            hangOrderAdapter.notifyDataSetChanged();
            List<Product> operateProducts = new ArrayList<>(1);
            operateProducts.add(resultProduct);
            HangOrderLogger.logRemoveHangItems(hangReceipt, operateProducts, delReason);
            delReason = null;
        } else {
            hangReceipt.getProducts().set(savedChildPosition, resultProduct);
        }
        showDetail(selectedReceipt);
    }

    @com.squareup.otto.Subscribe
    public void onHangEvent(final HangEvent hangEvent) {
        AppLog.printLong("HangGetFragment onHangEvent = " + hangEvent.getType() + "," + hangEvent.getResult());

        // The work runs on the UI thread and is skipped once the screen is inactive or finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isActive || isFinishing()) {
                    return;
                }
                int hangType = hangEvent.getType();
                int result = hangEvent.getResult();

                // In hangMode 0, only events whose result is 112233 are handled.
                if (AppConfig.hangMode == 0) {
                    if (result != 112233) {
                        return;
                    }
                    // Types 2, 3 and 4 recalculate the group when the event matches the selected
                    // receipt, compared by sameId with table areas or by uid without.
                    if (hangType == 2 || hangType == 4 || hangType == 3) {
                        if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                            if (selectedReceipt == null || selectedReceipt.getSameId() != hangEvent.getSameId()) {
                                return;
                            }

                            AppLog.printLong("HangGetFragment onHangEvent 111");

                            hangOrderAdapter.notifyDataSetChanged();
                            calculateCombinedResults(selectedReceipt);
                        } else {
                            AppLog.printLong("HangGetFragment onHangEvent getHangOrderUid = " + hangEvent.getHangOrderUid());
                            AppLog.printLong("HangGetFragment selectHangReceipt getUid = " + (selectedReceipt != null ? selectedReceipt.getUid() : null));

                            if (selectedReceipt == null || selectedReceipt.getUid() != hangEvent.getHangOrderUid()) {
                                return;
                            }

                            hangOrderAdapter.notifyDataSetChanged();
                            calculateCombinedResults(selectedReceipt);
                        }
                    } else if (hangType == 5) {
                        // Type 5 shows the message, and with table areas closes the screen with
                        // RESULT_CANCELED when the deleted list holds the selected receipt's
                        // sameId.
                        showToastResShort(R.string.client_del_order);
                        if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                            List<Long> undoSameIds = hangEvent.getDeleteReceiptUids();
                            for (Long uid : undoSameIds) {
                                AppLog.printLong("XXXXX deleteReceiptUid = " + uid);
                            }

                            AppLog.printLong("XXXX selectHangReceipt.getUid() = " + selectedReceipt.getUid());

                            if (undoSameIds.contains(selectedReceipt.getSameId())) {
                                showToastResShort(R.string.client_del_order);
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }
                    } else if (hangType == 8) {
                        // Type 8 for the selected receipt stores the message as payment info, sets
                        // payFlag to 10 and switches the amount label to the paid form.
                        long hangOrderUid = hangEvent.getHangPaymentInfo().getHangOrderUid();
                        String paymentInfo = hangEvent.getMsg();
                        if (selectedReceipt != null && hangOrderUid == selectedReceipt.getUid()) {
                            selectedReceipt.setPaymentInfo(paymentInfo);
                            selectedReceipt.setPayFlag(10);
                            amountTv.setText(UiHelper.getString(R.string.flow_in_has_pay) + ": " + CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.amount));
                        }
                    }
                } else {
                    AppLog.printLong("HangGetFragment onHangEvent 333");
                    // Outside hangMode 0, a result of 112233 counts as success. Types 4 and 3
                    // update the matching loading dialog by tag and apply the pending edit on
                    // success.
                    boolean success = hangEvent.getResult() == 112233;
                    if (hangType == 4) {
                        LoadingEvent modifyEvent = new LoadingEvent();
                        modifyEvent.setTag("modifyProduct");
                        modifyEvent.setStatus(success ? 1 : 2);
                        modifyEvent.setMsg(success ? getString(R.string.mdf_product_qty_success) : hangEvent.getMsg());
                        BusProvider.getInstance().post(modifyEvent);

                        if (success) {
                            applyProductResult();
                        }
                    } else if (hangType == 3) {
                        LoadingEvent servingEvent = new LoadingEvent();
                        servingEvent.setTag("serviceProduct");
                        servingEvent.setStatus(success ? 1 : 2);
                        servingEvent.setMsg(success ? getString(R.string.kitchenServed) : hangEvent.getMsg());
                        BusProvider.getInstance().post(servingEvent);

                        if (success) {
                            applyProductResult();
                        }
                    } else if (hangType == 5) { //Socket 挂单删除
                        // Type 5 logs the deletion, clears delReason and posts status 1 to the
                        // dialog tagged tag + "hangDel".
                        HangOrderLogger.logDeleteHangReceipt(selectedReceipt, delReason);
                        delReason = null;

                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag + "hangDel");
                        event.setStatus(1);
                        event.setMsg(UiHelper.getString(R.string.del_hang_ok));
                        BusProvider.getInstance().post(event);
                    }
                }
            }
        });
    }

    /**
     * Finishes with 442 when a callback with code 1 carries this screen's delete tag; every other
     * tag is ignored.
     */
    @com.squareup.otto.Subscribe
    public void onLoadingEvent(LoadingEvent loadCallback) {
        if (!isActive) {
            return;
        }
        String tag = loadCallback.getTag();
        if (loadCallback.getCallBackCode() == 1) {
            if (tag.equals(this.tag + "hangDel")) {
                setResult(442);
                finish();
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void refrushResult(RefreshEvent refreshEvent) {
        AppLog.printLong("HangOrderDetailActivity refrushResult");
        if (isFinishing()) {
            return;
        }

        // Results are written back only for a TYPE_MAIN_SHOWED event on an active screen; any
        // other event just dismisses the loading.
        if (isActive && !isFinishing() && refreshEvent.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            BigDecimal originAmount = AppGlobals.sellingState.sellingData.amount;
            List<Product> resultPlus = AppGlobals.sellingState.sellingData.resultPlus;

            AppLog.printLong("amount = " + originAmount);

            AppLog.printLong("sameIdHangReceipts = " + sameIdReceipts);

            // resultPlus is split back into receipts by hangReceiptUid, summing amounts per
            // receipt. For example, A (receipt 1, 12), B (receipt 2, 8) and C (receipt 1, 5) give
            // receipt 1 the products A and C with 17, and receipt 2 the product B with 8.
            for (HangReceipt review : sameIdReceipts) {
                long receiptUid = review.getUid();
                AppLog.printLong("receiptUid = " + receiptUid);
                List<Product> hangProductList = new ArrayList<>(10);

                BigDecimal receiptPrice = BigDecimal.ZERO;
                for (Product product : resultPlus) {
                    AppLog.printLong("product = " + product.getSdkProduct().getName() + ", qty = " + product.getQty());
                    if (product.getHangReceiptUid() == receiptUid) {
                        AppLog.printLong("receiptUid same");
                        hangProductList.add(product);
                        receiptPrice = receiptPrice.add(product.getAmount());
                    }
                }
                AppLog.printLong("receiptAmount = " + receiptPrice);

                //对应客户
                review.setCnt(selectedReceipt.getCnt());

                // After taking selectedReceipt's cnt, each receipt's product list and amount are
                // replaced by the split results and saved through the DAO.
                review.setProducts(hangProductList);
                review.setAmount(receiptPrice);
                HangReceiptDao.getInstance().update(review);
            }

            refreshDetailViews();

            // A non-null resultProduct means an item was edited, and hangMode 0 then syncs the
            // receipt. Otherwise saveHangOrderIfNeeded may start uploads, and the loading stays
            // until onHttpRespond dismisses it.
            if (resultProduct != null) {
                if (AppConfig.hangMode == 0) {
                    HangOrderApi.syncHangReceipt(selectedReceipt);
                }

                dismissLoading();
            } else {
                boolean hasSave = saveHangOrderIfNeeded();

                if (!hasSave) {
                    dismissLoading();
                }
            }
        } else {
            dismissLoading();
        }
        // Cleared on every path past the isFinishing check, which lets child clicks through again.
        calculatingCombined = false;
    }

    //计算完毕，根据结果刷新页面
    private void refreshDetailViews() {
        // Reads the recalculated totals from sellingData; it must run after a recalculation or
        // after refreshReceipt has filled sellingData for a paid receipt.
        BigDecimal amount = AppGlobals.sellingState.sellingData.amount;
        List<Product> resultPlus = AppGlobals.sellingState.sellingData.resultPlus;
        BigDecimal qtyDec = BigDecimal.ZERO;
        BigDecimal originAmount = BigDecimal.ZERO;
        // Time products count by getHangItemTimeQty at the selected receipt's datetime, others by
        // qty. Original amounts are summed for the total before discount.
        for (Product p : resultPlus) {
            AppLog.printLong("product = " + p.getSdkProduct().getName() + ", price = " + p.getAmount());
            if (p.getSdkProduct().isTimeProduct()) {
                qtyDec = qtyDec.add(p.getHangItemTimeQty(selectedReceipt.getDatetime()));
            } else {
                qtyDec = qtyDec.add(p.getQty());
            }

            originAmount = originAmount.add(p.getOriginalAmount());
        }

        if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
            // Stores the group back in sameIdMap under the selected receipt's sameId.
            AppGlobals.sameIdMap.put(selectedReceipt.getSameId(), sameIdReceipts);

            // Finds the area of the first table and writes the total onto the area's matching
            // table. A single table also gets the cnt; merged tables each get the same total
            // amount.
            List<SdkRestaurantTable> selectHangTables = selectedReceipt.getSdkRestaurantTables();
            SdkRestaurantTable firstHangTable = selectHangTables.get(0);
            SdkRestaurantArea sdkRestaurantArea = null;
            for (SdkRestaurantArea area : AppGlobals.sdkRestaurantAreas) {
                if (area.getUid() == firstHangTable.getRestaurantAreaUid()) {
                    sdkRestaurantArea = area;
                    break;
                }
            }

            if (sdkRestaurantArea != null) {
                List<SdkRestaurantTable> tables = sdkRestaurantArea.getSdkRestaurantTables();
                //没有合并订单
                if (selectHangTables.size() == 1) {
                    for (SdkRestaurantTable t : tables) {
                        if (t.getUid() == firstHangTable.getUid()) {
                            t.setAmount(amount);
                            t.setCnt(selectedReceipt.getCnt());
                            break;
                        }
                    }
                } else {
                    for (SdkRestaurantTable t : selectHangTables) {
                        for (SdkRestaurantTable et : tables) {
                            if (et.getUid() == t.getUid()) {
                                et.setAmount(amount);
                                break;
                            }
                        }
                    }

                }
            }

            // The table text is the area name, "--", the table names joined by commas, and the
            // show name in parentheses. For example, area Hall with tables 1 and 2 and show name
            // VIP gives "Hall--1,2(VIP)".
            List<SdkRestaurantTable> hangTables = selectedReceipt.getSdkRestaurantTables();
            StringBuffer sb = new StringBuffer(32);
            sb.append(hangTables.get(0).getRestaurantAreaName()).append("--");
            for (SdkRestaurantTable tab : hangTables) {
                sb.append(tab.getName()).append(",");
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            if (!TextUtils.isEmpty(selectedReceipt.getShowName())) {
                sb.append("(").append(selectedReceipt.getShowName()).append(")");
            }

            tableTv.setText(sb);
        } else {
            String markNo = selectedReceipt.getMarkNO();
            // An empty mark number or "0" shows the no_table_number text.
            if (StringUtil2.isNullOrEmpty(markNo) || markNo.equals("0")) {
                tableTv.setText(getString(R.string.no_table_number));
            } else {
                tableTv.setText(markNo);
            }
        }

        if (sdkCustomer != null) {
            customerTv.setText(sdkCustomer.getName());
        } else {
            customerTv.setText(R.string.no_customer);
        }

        if (remarkBuffer.length() > 0) {
            remarkTv.setText(remarkBuffer.toString());
        } else {
            remarkTv.setText(R.string.no_remark);
        }

        // The discount is the original total minus the calculated amount: 120 before and 100 after
        // shows a discount of 20 and a pay amount of 100. A paid receipt shows the paid amount in
        // the amount label instead of the original.
        BigDecimal discount = originAmount.subtract(amount);
        if (selectedReceipt != null && isPaid(selectedReceipt)) {
            amountTv.setText(UiHelper.getString(R.string.flow_in_has_pay) + ": " + CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(amount));
        } else {
            amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(originAmount));
        }
        discountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(discount));
        payAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(amount));
        String qtyText = UiHelper.getString(R.string.qty_text);
        // The quantity is truncated by intValue, so a total of 2.5 shows as 2.
        qtyTv.setText(String.format(qtyText, qtyDec.intValue()));

        // A new adapter is built on each refresh and every group is expanded. The group listener
        // returns true, so groups cannot be collapsed.
        hangOrderAdapter = new HangOrderAdapter(sameIdReceipts);
        hangOrderEls.setAdapter(hangOrderAdapter);
        int count = hangOrderEls.getCount();
        for (int i = 0; i < count; i++) {
            hangOrderEls.expandGroup(i);
        }

        hangOrderEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView elv, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Any payFlag above zero counts as paid; 10 is the value this class sets when payment info
     * arrives.
     */
    public boolean isPaid(HangReceipt hangReceipt) {
        return hangReceipt.getPayFlag() > 0;
    }

    /**
     * 删除选中的商品
     */
    private void removeItemReceipt(HangReceipt hangReceipt) {
        // This path runs when table areas exist. The group's only receipt gets status 4, its
        // tables are cleared and the screen finishes with result 1. A grouped receipt is split out
        // with removeCombinedReceipt and the detail reloads from the first remaining receipt.
        if (sameIdReceipts.size() == 1) {
            AppLog.printLong("del item no add");
            hangReceipt.setStatus(4);
            HangReceiptHelper.updateHangReceipt(hangReceipt, false, false);

            List<HangReceipt> dels = new ArrayList<>();
            dels.add(hangReceipt);
            HangReceiptHelper.clearTableHangReceipts(dels);

            finishWithResult();
            HangOrderLogger.logDeleteHangReceiptSimple(hangReceipt);
        } else {
            AppLog.printLong("del item has add");
            hangReceipt.setStatus(4);
            HangReceiptHelper.updateHangReceipt(hangReceipt, false, false);

            HangReceiptHelper.removeCombinedReceipt(hangReceipt, false);
            sameIdReceipts.remove(hangReceipt);

            hangOrderAdapter.notifyDataSetChanged();

            AppLog.printLong("setDetail END");

            hangOrderAdapter.setSelectedPosition(-1, -1);
            showDetail(sameIdReceipts.get(0));
        }
    }

    /**
     * This path runs without table areas. The group's only receipt gets status 5 and
     * deleteReceipts with true, then the screen finishes. A grouped receipt gets status 4 and
     * deleteReceipts with false before the first remaining receipt is reloaded.
     */
    private void removeReceipt(HangReceipt hangReceipt) {
        if (sameIdReceipts.size() == 1) {
            AppLog.printLong("del item no add");
            hangReceipt.setStatus(5);
            HangReceiptHelper.updateHangReceipt(hangReceipt, false, false);

            List<HangReceipt> dels = new ArrayList<>();
            dels.add(hangReceipt);
            HangReceiptHelper.deleteReceipts(dels, true);
            finishWithResult();
            HangOrderLogger.logDeleteHangReceiptSimple(hangReceipt);
        } else {
            AppLog.printLong("del item has add");
            hangReceipt.setStatus(4);
            HangReceiptHelper.updateHangReceipt(hangReceipt, false, false);

            List<HangReceipt> singleDelList = new ArrayList<>();
            singleDelList.add(hangReceipt);
            HangReceiptHelper.deleteReceipts(singleDelList, false);
            sameIdReceipts.remove(hangReceipt);

            hangOrderAdapter.notifyDataSetChanged();

            AppLog.printLong("setDetail END");

            hangOrderAdapter.setSelectedPosition(-1, -1);
            showDetail(sameIdReceipts.get(0));
        }
    }

    /**
     * Uploads each receipt of the group when syncHangOrder is on, table areas exist and the
     * receipt is unpaid. The shared tag is added to tags so onHttpRespond accepts the replies; the
     * return value says whether uploads started.
     */
    private boolean saveHangOrderIfNeeded() {
        if (AppConfig.syncHangOrder && ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas) && selectedReceipt != null && !isPaid(selectedReceipt)) {
            for (HangReceipt item : AppGlobals.sameIdMap.get(selectedReceipt.getSameId())) {
                HangOrderApi.saveHangOrder(item, tag + "saveHangOrder");
            }

            addTag(tag + "saveHangOrder");
            return true;
        }
        return false;
    }


    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        AppLog.printLong(" respondTag = " + respondTag);
        // A response whose tag this screen never added is ignored.
        if (!tags.contains(respondTag)) {
            return;
        }

        AppLog.printLong("data.isSuccess() = " + apiRespondData.isSuccess());
        // The loading is dismissed on the first matching response, whether or not it succeeded.
        dismissLoading();

        if (respondTag.equalsIgnoreCase(tag + "saveHangOrder")) {
            SelfHangOrderTemp selfHangOrderTemp = (SelfHangOrderTemp) apiRespondData.getResult();
            // A response with an order number is treated as payment: the payment info is built as
            // JSON, saved through the helper and set on the selected receipt with payFlag 10.
            if (selfHangOrderTemp != null && !TextUtils.isEmpty(selfHangOrderTemp.getOrderNo())) {
                HangPaymentInfo hangPaymentInfo = new HangPaymentInfo();
                hangPaymentInfo.setUserId(selfHangOrderTemp.getUserId());
                hangPaymentInfo.setHangOrderUid(selfHangOrderTemp.getUid());
                hangPaymentInfo.setLocalOrderNo(selfHangOrderTemp.getOrderNo());
                hangPaymentInfo.setPayAmount(selfHangOrderTemp.getPayAmount());
                hangPaymentInfo.setPayTime(selfHangOrderTemp.getPayTime());
                hangPaymentInfo.setPayMethodCode(selfHangOrderTemp.getPayMethodCode());
                String paymentInfo = JsonUtil.getGson().toJson(hangPaymentInfo);
                AppLog.error("chl", "updateHangReceiptPaymentInfo == " + HangReceiptHelper.updateHangReceiptPaymentInfo(selfHangOrderTemp.getUid(), paymentInfo));
                selectedReceipt.setPaymentInfo(paymentInfo);
                selectedReceipt.setPayFlag(10);
                amountTv.setText(UiHelper.getString(R.string.flow_in_has_pay) + ": " + CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.amount));
            }
        }
    }
}
