/*
 * Drives the wholesale billing or refund entry screen, where the user picks customer, warehouse,
 * outbound way and guider before adding products. All cart data lives in the shared
 * AppGlobals.sellingState; the screen reads it to fill its labels and writes the user's choices
 * back before opening the product screen. onCreate sets defaults, then overrides them from a
 * loaded ticket when sellingState flags one. Row clicks open pickers for a result, and
 * onActivityResult applies each result by request code. Totals refresh whenever the bus posts a
 * CaculateEvent. Leaving clears the selling list.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.RepertoryUser;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class BillingActivity extends BaseActivity {

    AutofitTextView titleTv;
    ImageView leftIv;
    TextView customerTv;
    LinearLayout customerLl;
    TextView warehouseTv;
    LinearLayout warehouseLl;
    TextView outboundTv;
    LinearLayout outboundLl;
    TextView productAddTv;
    TextView tvNumAndAmount;
    LinearLayout guiderLl;
    TextView guiderTv;
    View outboundLine;

    private String[] outboundWays;
    /**
     * Position in outboundWays: 0 is normal billing and sent on as model 1, any other value is
     * picking and sent on as model 2. The default of 1 starts the screen in picking.
     */
    private int outboundWayIndex = 1;
    /**
     * Warehouse the goods leave from; it starts as the logged-in user's own store and is handed to
     * SellingManager when products are added.
     */
    private RepertoryUser warehouseUser;
    private boolean isRefund = false;

    /**
     * Never left null after onCreate: a placeholder with uid 0 and the null_str name stands in for
     * "no guider".
     */
    private SdkGuider guider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        // Must run before any field below is used, because binding is what fills the view fields.
        ButterKnife.bind(this);
        // Registers for the bus so onCaculateEvent receives cart total changes.
        registerBus();

        Intent intent = getIntent();
        isRefund = intent.getBooleanExtra("isRefund", false);

        // A refund has no outbound way, so both the row and its divider are hidden.
        outboundLl.setVisibility(isRefund ? View.GONE : View.VISIBLE);
        outboundLine.setVisibility(isRefund ? View.GONE : View.VISIBLE);

        titleTv.setText(getString(isRefund ? R.string.menu_product_back : R.string.billing));

        // 默认仓库为当前
        RepertoryUser defaultWarehouseUser = new RepertoryUser(AppGlobals.sdkUser);
        // The label reads as the default warehouse name followed by the user's company in
        // brackets.
        defaultWarehouseUser.setCompany(getString(R.string.default_warehouse) + "(" + AppGlobals.sdkUser.getCompany() + ")");
        warehouseUser = defaultWarehouseUser;
        warehouseTv.setText(warehouseUser.getCompany());

        outboundWays = getResources().getStringArray(R.array.outbound_way);

        // The default guider is the one whose job number matches the logged-in cashier's. The loop
        // stops at the first match, and if nothing matches the placeholder is used further down.
        SdkCashier loginCashier = AppGlobals.cashierData.getLoginCashier();

        if (loginCashier != null) {
            String jobNum = loginCashier.getJobNumber();

            if (AppGlobals.sdkGuiders != null && AppGlobals.sdkGuiders.size() > 0) {
                for (SdkGuider sdkGuider : AppGlobals.sdkGuiders) {
                    if (sdkGuider.getJobNumber().equals(jobNum)) {
                        guider = sdkGuider;
                        break;
                    }
                }
            }
        }

        // 特殊单据 读取单据中信息
        if (AppGlobals.sellingState.loadedFromTicket) {
            // The flag is cleared at once so the ticket data is applied only on this first
            // creation.
            AppGlobals.sellingState.loadedFromTicket = false;

            // A stockFlowType of 1 maps to index 0, normal billing. Any other value maps to index
            // 1, picking.
            outboundWayIndex = AppGlobals.sellingState.sellingData.stockFlowType == 1 ? 0 : 1;

            RepertoryUser repertoryUser = new RepertoryUser();
            repertoryUser.setCompany(AppGlobals.sellingState.sellingData.warehouseUserName);
            repertoryUser.setUserId((int) AppGlobals.sellingState.sellingData.warehouseUserId);
            warehouseUser = repertoryUser;
            warehouseTv.setText(warehouseUser.getCompany());

            // The guider from the ticket replaces the cashier match even when it is null; the null
            // case then falls through to the placeholder below.
            guider = AppGlobals.sellingState.sellingData.guider;

            if (AppGlobals.sellingState.sellingData.loginMember != null) {
                customerTv.setText(AppGlobals.sellingState.sellingData.loginMember.getName() + " " + AppGlobals.sellingState.sellingData.loginMember.getTel());
            }
        }

        // The placeholder uses uid 0, the same value onActivityResult treats as "no guider".
        if (guider == null) {
            guider = new SdkGuider(0L);
            guider.setName(getString(R.string.null_str));
            guider.setJobNumber(getString(R.string.null_str));
        }
        guiderTv.setText(guider.getName());

        refreshOutboundWayText();
        refreshNumAndAmount();

        if (ListUtils.isNotEmpty(AppGlobals.categoryOptions)) {
            // The list is walked from the end so that removing an item does not shift the items
            // still to be checked. Entries whose category uid is -998 or -997 are removed from the
            // shared list itself.
            for (int i = AppGlobals.categoryOptions.size() - 1; i >= 0; i--) {
                if (AppGlobals.categoryOptions.get(i).getSdkCategory().getUid() == -998 || AppGlobals.categoryOptions.get(i).getSdkCategory().getUid() == -997) {
                    AppGlobals.categoryOptions.remove(i);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void confirmBack() {
        // Asks for confirmation only when resultPlus holds entries. With an empty cart the screen
        // exits without a prompt.
        if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
            WarningDialogFragment dialogFragment = WarningDialogFragment.createWithMessageRes(R.string.billing_back);
            dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent intent) {
                    exitBilling();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            dialogFragment.showFromActivity(this);
        } else {
            exitBilling();
        }
    }

    private void exitBilling() {
        // Clears the shared selling state before finishing, so the next sale does not inherit this
        // cart.
        AppGlobals.sellingState.clearSellingList(true);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A customer result may set or clear loginMember. With a member set, pending point and
        // pass-product prompts are offered first. Either way the discount is recalculated for the
        // new customer.
        if ((requestCode == 27 || requestCode == CustomerDetailActivityNew.Companion.getREQUEST_CODE()) && resultCode == RESULT_OK) {
            if (AppGlobals.sellingState.sellingData.loginMember != null) {
                checkProductPrompts();

                customerTv.setText(AppGlobals.sellingState.sellingData.loginMember.getName() + " " + AppGlobals.sellingState.sellingData.loginMember.getTel());
            } else {
                customerTv.setText(getString(R.string.wholesale_choose_customer));
            }

            AppGlobals.sellingState.delayRecalculateDiscount();
        }

        // Request 144 ends billing when it returns either resultCode 1 or RESULT_OK.
        if (requestCode == 144 && (resultCode == 1 || resultCode == RESULT_OK)) {
            exitBilling();
        }

        if (requestCode == 143 && resultCode == RESULT_OK) {
            warehouseUser = (RepertoryUser) data.getSerializableExtra("selected_user");
            warehouseTv.setText(warehouseUser.getCompany());

            // 选择不是当前仓库
            if (warehouseUser.getUserId() != AppGlobals.sdkUser.getId()) {
                outboundWayIndex = 1;
                refreshOutboundWayText();
            }
        }

        if (requestCode == 75 && resultCode == RESULT_OK) {
            // The selector returns the chosen position, and 0 means normal billing, as in
            // refreshOutboundWayText.
            outboundWayIndex = data.getIntExtra("defaultPosition", 0);
            refreshOutboundWayText();
        }

        if (requestCode == 41 && resultCode == RESULT_OK) {
            guider = (SdkGuider) data.getSerializableExtra("singleGuider");

            // A null result or uid 0 resets to the placeholder, so guider stays non-null for the
            // next picker call.
            if (guider == null || guider.getUid() == 0) {
                guider = new SdkGuider(0L);
                guider.setName(getString(R.string.null_str));
                guider.setJobNumber(getString(R.string.null_str));
                guiderTv.setText(getString(R.string.null_str));
            } else {
                guiderTv.setText(guider.getName());
            }
        }
    }

    private void refreshOutboundWayText() {
        outboundTv.setText(getString(outboundWayIndex == 0 ? R.string.normal_billing : R.string.picking_billing));
    }

    private void refreshNumAndAmount() {
        // The notice string gets the formatted quantity, then the amount prefixed with the
        // currency symbol.
        tvNumAndAmount.setText(getString(R.string.billing_notice_num_and_amount, NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty),
                CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)));
    }

    /**
     * Called through the bus registered in onCreate, so the totals label follows every cart
     * recalculation.
     */
    @Subscribe
    public void onCaculateEvent(CaculateEvent o) {
        AppLog.printLong("MainActivity onCaculateEvent");
        refreshNumAndAmount();
    }

    /**
     * Shows at most one prompt per call and returns true when it does, or false when nothing is
     * pending. An option value of 0 means "not asked yet". Each answer sets 1 or -1 and calls this
     * again, so an answered prompt is skipped and the walk moves to the next one. Example: a cart
     * with one point-exchangeable product and one pass product shows the point dialog; confirming
     * sets usePointEx to 1, the next call shows the pass dialog, and once that is answered the
     * third call returns false.
     */
    public boolean checkProductPrompts() {
        for (Product product : AppGlobals.sellingState.sellingData.allProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();

            if (AppGlobals.sellingState.sellingData.usePointEx == 0 && AppGlobals.sellingState.canExchangeByPoint(sdkProduct)) {
                WarningDialogFragment dialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.confirm_use_ex_product);
                dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onCancel() {
                        AppGlobals.sellingState.sellingData.usePointEx = -1;
                        AppGlobals.sellingState.delayRecalculateDiscount();
                        checkProductPrompts();
                    }

                    @Override
                    public void onConfirm(Intent intent) {
                        AppGlobals.sellingState.sellingData.usePointEx = 1;
                        AppGlobals.sellingState.delayRecalculateDiscount();
                        checkProductPrompts();
                    }

                    @Override
                    public void onDismiss() {
                        AppGlobals.sellingState.sellingData.usePointEx = -1;
                        AppGlobals.sellingState.delayRecalculateDiscount();
                        checkProductPrompts();
                    }
                });
                dialogFragment.showFromActivity(this);
                return true;
            }

            // Declining or dismissing the pass-product prompt also zeroes passProductAmount and
            // clears the chosen pass product uids, so no pass deduction remains.
            if (AppGlobals.sellingState.sellingData.usePassProductOption == 0) {
                final List passProducts = AppGlobals.sellingState.getAvailablePassProducts(sdkProduct);
                if (ListUtils.isNotEmpty(passProducts)) {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.confirm_use_pass_product);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onCancel() {
                            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
                            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
                            AppGlobals.sellingState.clearPassProductUids();
                            AppGlobals.sellingState.delayRecalculateDiscount();
                            checkProductPrompts();
                        }

                        @Override
                        public void onConfirm(Intent intent) {
                            AppGlobals.sellingState.sellingData.usePassProductOption = 1;
                            AppGlobals.sellingState.addPassProductUids(passProducts);
                            AppGlobals.sellingState.delayRecalculateDiscount();
                            checkProductPrompts();
                        }

                        @Override
                        public void onDismiss() {
                            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
                            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
                            AppGlobals.sellingState.clearPassProductUids();
                            AppGlobals.sellingState.delayRecalculateDiscount();
                            checkProductPrompts();
                        }
                    });
                    dialogFragment.showFromActivity(this);
                    return true;
                }
            }
        }

        return false;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.customer_ll:
                // With a customer already chosen, it is passed to the detail screen; otherwise a
                // plain customer search opens.
                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    Intent intent = new Intent(this, CustomerDetailActivityNew.class);
                    intent.putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember);
                    ActivityLauncher.openCustomerSearchForResult(this, intent);
                } else {
                    ActivityLauncher.openCustomerSearch(this);
                }
                break;
            case R.id.guider_ll:
                Intent intent = new Intent(this, GuiderChooseActivity.class);
                // The current guider, possibly the placeholder, is passed so the picker can show
                // it as selected in single-select mode.
                intent.putExtra("singleGuider", guider);
                intent.putExtra("singleSelect", true);
                ActivityLauncher.openLogin41(this, intent);
                break;
            case R.id.left_iv:
                confirmBack();
                break;
            case R.id.outbound_ll:
                SdkCashier loginCashier = AppGlobals.cashierData.getLoginCashier();
                // Changing the outbound way needs this cashier permission and the user's own
                // warehouse; otherwise only a toast is shown and the picker stays closed.
                if (!loginCashier.hasAuth(1393235742745002815L)) {
                    showToastResShort(R.string.just_warehouse_distribution);
                    return;
                }

                if (warehouseUser.getUserId() != AppGlobals.sdkUser.getId()) {
                    showToastResShort(R.string.not_default_warehouse_just_picking);
                    return;
                }

                ActivityLauncher.openSingleItemSelector(this, getString(R.string.outbound_way), outboundWays, outboundWayIndex);
                break;
            case R.id.product_add_tv:
                // 1: distribution, 2: picking
                int outboundModel = outboundWayIndex == 0 ? 1 : 2;
                // A member is required either way: this first check only picks the more specific
                // message for a non-refund picking order, and the next check covers every other
                // case.
                if (!isRefund && outboundModel == 2 && AppGlobals.sellingState.sellingData.loginMember == null) {
                    showToastResShort(R.string.customer_must_choose);
                    return;
                }

                if (AppGlobals.sellingState.sellingData.loginMember == null) {
                    showToastResShort(R.string.wholesale_choose_customer);
                    return;
                }

                // The chosen warehouse is handed over through a static field that must be set
                // before the wholesale screen opens.
                SellingManager.repertoryUser = warehouseUser;
                ActivityLauncher.openWholeSale(this, outboundModel, guider, isRefund);
                break;
            case R.id.warehouse_ll:
                ActivityLauncher.openWareHouseSelector(warehouseUser, this);
                break;
        }
    }
}
