/*
 * Receipt-confirmation popup for incoming stock: it shows the selected products' count, total
 * quantity and buy-price total, takes an amount typed on a number keyboard and an optional remark,
 * and posts a stock-in request. onCreate embeds the keyboard and hooks its action to a
 * confirmation dialog, whose confirm button calls submitStockFlowIn. That method turns
 * AppGlobals.sellingState.selectedProductList into items through buildStockFlowItem and sends them
 * as request type 8. The reply arrives in success or error, which either print a receipt and close
 * with RESULT_OK or report the failure and dismiss the loading dialog. The remark goes out to
 * CommRemarkInputActivity and comes back through onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.hardware.receipt.StockFlowReceipt;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 收货确认
 */

public class PopAdvanceCheckActivity extends PopBaseActivity implements ApiCallback {

    /**
     * View fields filled by the view binder on ButterKnife.bind in onCreate, and cleared again by
     * its unbind.
     */
    AutofitTextView nameTv;
    TextView cancelBtn;
    TextView stockTv;
    TextView currentStockTv;
    LinearLayout currentStockLl;
    TextView remarkTv;
    RelativeLayout remarkRl;
    FrameLayout keyboardFl;
    LinearLayout rootRl;

    private NumberKeyboardFragment numberKeyboard;
    /**
     * Last cleaned remark returned by the input screen; it starts empty and is handed back to that
     * screen so editing resumes from it.
     */
    String remark = "";
    /**
     * Read from the launching intent, defaulting to true, and forwarded unchanged as the request's
     * confirmationRequired flag.
     */
    private boolean confirmationRequired;

    /**
     * Taken from the user's company at submit time, passed to the receipt on success, and reset to
     * null once any reply is handled.
     */
    private String companyName;

    /**
     * Shown right after a request is queued and dismissed by success or error.
     */
    private LoadingDialog loadingDialog;

    /**
     * Generated once per screen in onCreate and sent as uid on every submit, so a retry after a
     * failed reply carries the same value.
     */
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_advance_check);
        ButterKnife.bind(this);

        confirmationRequired = getIntent().getBooleanExtra("confirmationRequired", true);

        numberKeyboard = NumberKeyboardFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The keyboard fragment is committed into keyboard_fl; digits typed on it go into
        // currentStockTv, set as its input view below.
        ft.add(R.id.keyboard_fl, numberKeyboard, numberKeyboard.getClass().getName()).commit();

        numberKeyboard.setInputView(currentStockTv);
        numberKeyboard.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // Sums buy price × quantity over the selected products; for example, 2.50 × 4 plus
                // 10 × 1 gives 20.00. This total is only displayed, while the typed amount is what
                // gets submitted.
                BigDecimal total = BigDecimal.ZERO;
                for(Product product : AppGlobals.sellingState.selectedProductList) {
                    total = total.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
                }
                // Captured when the keyboard action fires, so confirming submits the amount shown
                // at that moment.
                final BigDecimal currentStock = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                // Without the permission checked here, the total is masked as *** in the message.
                final String totalStr = AppGlobals.checkAuth(1376879633495704861L) ? CurrencyConfig.currencySymbol + total : "***";
                // Chooses between two message templates by a login-cashier permission; both take
                // the product count, the total quantity and the total string.
                CommDialogFragmentNew commDialogFragment = CommDialogFragmentNew.newInstanceWithMsg(AppGlobals.cashierData.getLoginCashier().hasAuth(1356752396878970742L) ? getString(R.string.flow_in_commit_affirm, "" + AppGlobals.sellingState.selectedProductList.size(), AppGlobals.sellingState.getTotalQty(), totalStr)
                        : getString(R.string.flow_in_commit, "" + AppGlobals.sellingState.selectedProductList.size(), AppGlobals.sellingState.getTotalQty(), totalStr));
                // Relabels the confirm button with the commit text when the auth cashier lacks
                // that same permission.
                if (!AppGlobals.cashierData.getAuthCashier().hasAuth(1356752396878970742L)) {
                    commDialogFragment.setConfirmText(UiHelper.getString(R.string.commit));
                }
                commDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        // Only confirm submits; cancel and close leave the screen open for another
                        // try.
                        submitStockFlowIn(currentStock, confirmationRequired);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                commDialogFragment.showFromActivity(PopAdvanceCheckActivity.this);
            }
        });

        //初始化
        currentStockTv.setText("" + 0);
        // With the 0 set above, the amount starts at zero, so confirming without typing submits
        // paid as 0.
        currentStockTv.setActivated(true);


        uid = NumberUtil2.generateUid();
    }

    /**
     * Builds and posts the stock-in request, with paid being the typed amount, then shows the
     * loading dialog. A selected product that has ext products contributes one item per ext
     * product instead of an item for itself: three ext products give three items and none for the
     * parent.
     */
    public void submitStockFlowIn(BigDecimal paid, boolean confirmationRequired) {
        // Left null when there is no user or no company, because each reply handler resets it.
        if(AppGlobals.sdkUser != null && AppGlobals.sdkUser.getCompany() != null) {
            companyName = AppGlobals.sdkUser.getCompany();
        }

        List<StockFlowsInItem> stockFlowsInItems = new ArrayList<>();
        for(Product product : AppGlobals.sellingState.selectedProductList) {
            if (ListUtils.isNotEmpty(product.getExtProducts())) {
                for (Product ext : product.getExtProducts()) {
                    StockFlowsInItem stockFlowsInItem = buildStockFlowItem(ext);
                    stockFlowsInItems.add(stockFlowsInItem);
                }
            } else {
                StockFlowsInItem stockFlowsInItem = buildStockFlowItem(product);
                stockFlowsInItems.add(stockFlowsInItem);
            }
        }

        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
        // Copies the shared base parameters so that adding request fields leaves
        // ApiConfig.baseParams unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("paid", paid);
        params.put("confirmationRequired", confirmationRequired);
        params.put("stockFlowsInItems", stockFlowsInItems);
        params.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        params.put("uid", uid);

        // The remark row shows a placeholder when no remark is set; that exact placeholder text is
        // sent as an empty remark.
        String remark = remarkTv.getText().toString();

        params.put("remark", getString(R.string.flow_in_add_reamrk).equals(remark) ? "" : remark);
        // Request type 8 is the value success checks before printing and closing.
        VolleyRequests.addRequest(url, this, params, null, 8, this);

        loadingDialog = LoadingDialog.newInstance(UiHelper.getString(R.string.flow_in_going));
        loadingDialog.showFromActivity(PopAdvanceCheckActivity.this);
    }

    /**
     * Maps one product to a stock-in item from its SdkProduct: uid, name, category uid, quantity,
     * buy and sell price, barcode and supplier. With no supplier, the supplier uid is 0 and the
     * name is null. It expects the SdkProduct and its category to be present. Unit, serial numbers
     * and gift quantity are copied next, and batch lines are added only when the product has
     * batches.
     */
    private StockFlowsInItem buildStockFlowItem(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        StockFlowsInItem stockFlowsInItem = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(), sdkProduct.getSdkCategory().getUid(), product.getQty(),
                sdkProduct.getBuyPrice(), sdkSupplier == null ? 0L : sdkSupplier.getUid(), sdkSupplier == null ? null : sdkSupplier.getName(), sdkProduct.getBarcode(), sdkProduct.getSellPrice());
        stockFlowsInItem.setProductUnitUid(product.getProductUnitUid());
        stockFlowsInItem.setProductUnitName(product.getProductUnitName());
        stockFlowsInItem.setSns(sdkProduct.getProductSns());
        stockFlowsInItem.setGiftUnitQuantity(product.getGiftUnitQuantity());
        if (ListUtils.isNotEmpty(product.getProductBatches())) {
            List<StockFlowsInItem.StockFlowItemBatch> stockFlowItemBatchs = new ArrayList<>();
            // Each batch becomes a line with its batch number and quantity; expiry and production
            // dates are formatted with the YMD pattern and stay unset when absent.
            for (SdkProductBatch productBatch : product.getProductBatches()) {
                SyncProductBatch productBatch1 = productBatch.getProductBatch();
                StockFlowsInItem.StockFlowItemBatch stockFlowItemBatch = new StockFlowsInItem.StockFlowItemBatch(productBatch1.getBatchNo(), productBatch.getQty());
                if (productBatch1.getExpiryDate() != null) {
                    stockFlowItemBatch.setExpiryDate(DateUtil.dateToString(productBatch1.getExpiryDate(), "YMD"));
                }

                if (productBatch1.getProductionDate() != null) {
                    stockFlowItemBatch.setProductionDate(DateUtil.dateToString(productBatch1.getProductionDate(), "YMD"));
                }
                stockFlowItemBatchs.add(stockFlowItemBatch);
            }
            stockFlowsInItem.setStockFlowItemBatchs(stockFlowItemBatchs);
        }
        return stockFlowsInItem;
    }

    @Override
    public void success(ApiRespondData respondData) {
        if (respondData.isSuccess()) {
            if (respondData.getRequestType() == 8) {
                //小票打印
                StockFlowReceipt stockFlowReceipt = new StockFlowReceipt(companyName, AppGlobals.sellingState.selectedProductList, "", 1);
                ServiceHub.getInstance().addPrintJob(stockFlowReceipt);

                showToastResShort(R.string.flow_in_success);
                loadingDialog.dismissAllowingStateLoss();

                companyName = null;

                setResult(RESULT_OK);
                finish();
            }
        } else {
            loadingDialog.dismissAllowingStateLoss();

            companyName = null;
            showToastTextShort(respondData.getMessage());
        }
    }

    @Override
    public void error(ApiRespondData respondData) {
        if (respondData.getVolleyError() != null) {
            if (isActive) {
                NetWarningDialogFragment.newInstance().showFromActivity(this);
            } else {
                showToastResShort(R.string.net_error_warning);
            }
        } else {
            showToastTextShort(getString(R.string.flow_in_failed) + respondData.getAllErrorMessage());
        }

        loadingDialog.dismissAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies immersive mode on each resume, only in function mode 4.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only results for request code 107 that carry data; a result without data leaves
        // the remark as it was. A non-empty remark is cleaned, kept in remark and shown, while an
        // empty one restores the placeholder, which submit then sends as empty.
        if (requestCode == 107 && null != data) {
            remark = data.getStringExtra("remark");
            if (!TextUtils.isEmpty(remark)) {
                remark = StringUtil2.clean(remark, "");
                remarkTv.setText(remark);
            } else {
                remarkTv.setText(getString(R.string.flow_in_add_reamrk));
            }
        }
    }


    @Override
    protected boolean initOnFirstFocus() {
        return super.initOnFirstFocus();
    }

    /**
     * Cancel closes with RESULT_CANCELED without sending anything; the remark row opens the input
     * screen, titled for remark entry and seeded with the current remark.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.remark_rl:
                Intent remarkInputIntent = new Intent(this, CommRemarkInputActivity.class);
                remarkInputIntent.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
                remarkInputIntent.putExtra("remark", remark);
                ActivityLauncher.openFlowHelper(PopAdvanceCheckActivity.this, remarkInputIntent);
                break;
        }
    }
}
