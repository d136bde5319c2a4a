/*
 * Runs a stock-in screen that collects products into a list and posts them to the server as stock
 * flow items. The list is the global AppGlobals.sellingState.selectedProductList, which this
 * screen shares with the adapter. While the screen is open, sellMode is set to 9, and onDestroy
 * restores the saved value. Products arrive from scanner and keyboard events through
 * tryLocalBarcode and handleBarcode, and from other screens through onActivityResult. Each arrival
 * is merged by addProducts or edited on a check screen, after which refreshSummary recomputes the
 * totals. The supplier mode (none, single or multi) decides how suppliers are shown and applied.
 * Submission goes through commitStockIn, submitStockIn and the ApiCallback methods; on success a
 * receipt is printed and the screen finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.SupplierDao;
import cn.valririo.www.hardware.receipt.StockFlowReceipt;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.BarcodeUtilKt;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkSupplier;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowListNewActivity extends BaseActivity implements ApiCallback {
    /**
     * View fields are package-private so the generated ViewBinder in the same package can assign
     * them directly.
     */
    TextView supplierTv;
    ImageView rightIv;
    TextView title_mode_tv;
    TextView title_edit_tv;
    RecyclerView productLs;
    Button submitBtn;
    Button inStockBtn;

    TextView subtotalTv;
    TextView amountTv;

    EmptyView emptyView;

    CheckBox productMergeRb;
    LinearLayout productMergeLl;


    private FlowInProductAdapter productAdapter;
    /**
     * Assigned in onCreate to the global selected-product list itself, so clearing or editing it
     * changes shared selling state. It is also passed to the adapter, and the code indexes it with
     * adapter positions (onItemClick, addProducts), so both must keep the same order.
     */
    private List<Product> products;


    private LoadingDialog loadingDialog;

    private PopupWindow settingPopup;

    /**
     * Holds the last parsed scale barcode. It is consumed (set back to null) once a weighed
     * product is built from it, either in tryLocalBarcode or in the onActivityResult branch that
     * reads a "chooseProduct" extra.
     */
    private ScaleBarcodeParser.ScaleBarcodeResult scaleBarcodeResult;
    /**
     * Captured in submitStockIn for the printed receipt, and cleared once the server answers.
     */
    private String companyName;

    private SdkSupplier supplier;
    /**
     * Supplier modes: SINGLE applies one supplier to every row at commit, MULTI shows each row's
     * supplier and sorts by it, and NONE clears suppliers.
     */
    private final int SUPPLIER_TYPE_NONE = 0;
    private final int SUPPLIER_TYPE_SINGLE = 1;
    private final int SUPPLIER_TYPE_MULTI = 2;
    private int supplierType = SUPPLIER_TYPE_NONE;

    /**
     * sellMode value found on entry; onDestroy writes it back.
     */
    private int savedCartMode = 0;
    /**
     * Only mode 1 reports scanning as enabled through isScanEnabled. This field is unrelated to
     * handleBarcode's parameter of the same name, which selects the database search.
     */
    private int searchMode = 0;  // 0拍照, 1RFID, 2分类

    private SdkCashier sdkCashier;

    /**
     * 最后扫描时间
     */
    private long scanedTime = 0;

    public FlowListNewActivity() {
        // The cashier is read when the activity is constructed, before onCreate. Its permissions
        // decide which submit buttons are visible and the confirm dialog's OK text.
        sdkCashier = AppGlobals.cashierData.getAuthCashier();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves before the layout is set or bound, so products stays null. That is why onDestroy
        // checks products before restoring sellMode.
        if (AppGlobals.isSellingStateNull()) {
            return;
        }

        setContentView(R.layout.activity_flow_list_new);
        ButterKnife.bind(this);
        registerBus();

        savedCartMode = AppGlobals.sellingState.sellMode;
        // Overrides the shared sell mode for as long as this screen lives; onDestroy restores
        // savedCartMode.
        AppGlobals.sellingState.sellMode = 9;

        products = AppGlobals.sellingState.selectedProductList;

        Intent data = getIntent();
        if (data != null) {
            // The supplier type defaults to NONE when the extra is absent, and supplier may be
            // null. showSupplier then leaves the supplier label as the layout defines it.
            supplierType = data.getIntExtra("typeSupplier", SUPPLIER_TYPE_NONE);
            supplier = (SdkSupplier) data.getSerializableExtra("supplier");
        }

        showSupplier();

        initRecyclerView();

        // 初始化总件数和总金额
        updateSummary(0, BigDecimal.ZERO, BigDecimal.ZERO);

        focusKeyEnabled = true;
        focusKeyMode = 1;
        // scanEnabled records whether the device supports the scanning mode. The settings popup
        // greys out that option and refuses to switch to mode 1 when it is false.
        scanEnabled = BarcodeUtilKt.isCustomDeviceSet();

        // RFID
        if (scanEnabled) {
            searchMode = 1;
        }
        // Called even when searchMode stays 0, so the title shows the edit view instead of the
        // scan status.
        onScanToggled();

        // Each submit button is shown only if the authorised cashier holds the matching
        // permission; updateSummary separately enables or disables both by row count.
        if (sdkCashier.hasAuth(1393235742745002816L)) {  // 入库确认
            submitBtn.setVisibility(View.VISIBLE);
        } else {
            submitBtn.setVisibility(View.GONE);
        }
        if (sdkCashier.hasAuth(1356752396878970742L)) {  // 直接入库
            inStockBtn.setVisibility(View.VISIBLE);
        } else {
            inStockBtn.setVisibility(View.GONE);
        }

        // Loaded once here and updated by the settings popup. When the value is 1, a single
        // barcode match is added directly; any other value opens the check screen instead.
        AppConfig.flowInMode = AppSettings.getRetailFlowInMode();

        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyText(getString(R.string.product_flow_null));
        emptyView.setEmptyImageResource(R.drawable.ic_empty_order);

        // Returns true for every touch, so the checkbox never toggles itself. On ACTION_UP it
        // forwards to productMergeLl's click, whose onClick branch flips the checkbox and pushes
        // the new state to the adapter, which keeps a single toggle path.
        productMergeRb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    productMergeLl.performClick();
                }

                return true;
            }
        });

        // Posted so it runs after the view is attached. It flips the checkbox once from its layout
        // default and applies that state as the adapter's merge mode.
        productMergeLl.post(new Runnable() {
            @Override
            public void run() {
                productMergeLl.performClick();
            }
        });
    }

    /**
     * Does nothing when supplier is null. Otherwise it formats the supplier name into an HTML
     * resource string and shows it.
     */
    private void showSupplier() {
        if (supplier != null) {
            supplierTv.setVisibility(View.VISIBLE);
            String msg = getString(R.string.flow_supply_text, getString(R.string.flow_supply_by), supplier.getName(), getString(R.string.flow_supply_uniformly));
            supplierTv.setText(Html.fromHtml(msg));
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        productLs.setLayoutManager(linearLayoutManager);
        // Adds vertical spacing between rows, using the main product padding dimension.
        productLs.addItemDecoration(new RecyclerViewItemDecoration(LinearLayoutManager.VERTICAL, UiHelper.getDimensionPx(R.dimen.main_product_padding)));
        productAdapter = new FlowInProductAdapter(products, productLs);
        // Only MULTI mode shows a supplier per row; SINGLE shows the supplier once in supplierTv
        // instead.
        if (supplierType == SUPPLIER_TYPE_MULTI) {
            productAdapter.setShowSupplier(true);
        }
        productLs.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppLog.error("chl", "position === " + position);
                // Reads the row from products using the adapter position, which relies on both
                // lists sharing one order.
                Product product = products.get(position);
                openProductCheck(product);
            }
        });
    }

    /**
     * Chooses one of three edit screens. Batch-enabled products (feature flag on and the product's
     * common attribute) go to the batch check screen. Products for which the adapter returns more
     * than one child product go to a selection list. All others go to the single-product check
     * screen.
     */
    private void openProductCheck(Product product) {
        if (FeatureFlags.isBatchEnabled()
                && ProductCommonAttributeDao.getInstance().isBatchEnabled(product.getSdkProduct().getUid())) {
            Intent intent = new Intent(this, PopProductBatchCheckActivity.class);
            intent.putExtra("tag_from", "FlowInNew");
            // Ext products are cleared on this product object before it is put into the intent.
            // That object may be the list's own row (see handleBarcode).
            product.setExtProducts(null);
            intent.putExtra("product", product);
            // Only MULTI is forwarded as is; SINGLE is sent as NONE, because the single supplier
            // is applied at commit time instead.
            intent.putExtra("typeSupplier", supplierType == SUPPLIER_TYPE_MULTI ? SUPPLIER_TYPE_MULTI : SUPPLIER_TYPE_NONE);
            ActivityLauncher.openScanCheckSupplierList(this, intent);
        } else {
            ArrayList<Product> childProducts = productAdapter.getChildProducts(product);
            if (childProducts != null && childProducts.size() > 1) {
                ActivityLauncher.openProductSelectNewWithList(currentActivity, product, 1007, supplierType, childProducts);
            } else {
                Intent intent = new Intent(this, PopProductCheckActivity.class);
                intent.putExtra("tag_from", "FlowInNew");
                product.setExtProducts(null);
                intent.putExtra("product", product);
                intent.putExtra("typeSupplier", supplierType == SUPPLIER_TYPE_MULTI ? SUPPLIER_TYPE_MULTI : SUPPLIER_TYPE_NONE);
                ActivityLauncher.openScanCheckSupplierList(this, intent);
            }
        }
    }

    /**
     * Both buttons are enabled only when cnt is positive. The empty view, however, follows whether
     * products is empty, not cnt.
     */
    private void updateSummary(int cnt, BigDecimal qty, BigDecimal amount) {
        if (cnt > 0) {
            submitBtn.setEnabled(true);
            inStockBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
            inStockBtn.setEnabled(false);
        }

        String amountText = "";
        // The same permission check in refreshSummary picks buy price or sell price, so the label
        // here always matches how the amount was computed.
        if (AppGlobals.checkAuth(1376879633495704861L)) {  // flow in amount
            amountText += getString(R.string.flow_in_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount);
        } else {
            amountText += getString(R.string.flow_sell_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount);
        }

        // cnt is the number of rows and qty is the summed quantity; for example, 2 rows holding 3
        // and 1 show 2 and 4.
        subtotalTv.setText(getString(R.string.outbound_cnt, cnt + "", NumberUtil2.formatDecimal(qty)));
        amountTv.setText(amountText);

        // 列表为空时显示空视图
        if (!ListUtils.isNotEmpty(products)) {
            emptyView.setVisibility(View.VISIBLE);
            productLs.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            productLs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新统计数据
     */
    private void refreshSummary() {
        // Without rows, the summary falls back to all zeros.
        if (ListUtils.isNotEmpty(products)) {
            BigDecimal qty = BigDecimal.ZERO;
            BigDecimal amount = BigDecimal.ZERO;
            int cnt = products.size();
            // Each row adds its own qty to the total. Its amount comes from its ext products when
            // that list is non-null, otherwise from the row itself. A non-null but empty ext list
            // therefore adds 0 to the amount while its row qty still counts. Example: qty 3 at buy
            // price 2.50 plus qty 1 at 4.00 gives an amount of 11.50.
            for (Product product : products) {
                qty = qty.add(product.getQty());
                if (AppGlobals.checkAuth(1376879633495704861L)) {  // flow in amount
                    if (product.getExtProducts() != null) {
                        for (Product product1 : product.getExtProducts()) {
                            amount = amount.add(product1.getSdkProduct().getBuyPrice().multiply(product1.getQty()));
                        }
                    } else {
                        amount = amount.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
                    }
                } else {
                    if (product.getExtProducts() != null) {
                        for (Product product1 : product.getExtProducts()) {
                            amount = amount.add(product1.getSdkProduct().getSellPrice().multiply(product1.getQty()));
                        }
                    } else {
                        amount = amount.add(product.getSdkProduct().getSellPrice().multiply(product.getQty()));
                    }
                }
            }

            updateSummary(cnt, qty, amount);
        } else {
            updateSummary(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    public void onClick(View view) {
        // Rapid repeat clicks are ignored before any dispatch.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.scanner_iv:  // 扫码
                ActivityLauncher.openFlowScanSearch(this, supplierType);
                break;
            case R.id.submit_btn:  // 提交(加库存，未确认)
                // The flag passed to commitStockIn becomes confirmationRequired in the request.
                // submit_btn sends true and in_stock_btn sends false.
                commitStockIn(true);
                break;
            case R.id.in_stock_btn:  // 直接入库 (加库存，已确认)
                commitStockIn(false);
                break;
            case R.id.ll_search:  // 搜索
                ActivityLauncher.openProductSearchBySupplier(this, 1007, supplierType);
                break;
            case R.id.product_merge_ll:
                // Also reached through productMergeRb's touch listener and through the click
                // posted in onCreate.
                productMergeRb.setChecked(!productMergeRb.isChecked());
                productAdapter.setMergeMode(productMergeRb.isChecked());
                break;

        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        // With rows present, leaving asks first, because confirming clears the shared product
        // lists.
        if (ListUtils.isNotEmpty(products)) {
            confirmExit();
        } else {
            super.onTitleLeftClick(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. With no rows, the screen finishes with RESULT_CANCELED
        // directly; otherwise the user is asked first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ListUtils.isNotEmpty(products)) {
                confirmExit();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isScanEnabled() {
        // Scanning counts as enabled only in mode 1.
        return searchMode == 1;
    }

    @Override
    protected void onScanToggled() {
        // Modes 0 and 2 show the edit title. Mode 1 shows a status text instead, chosen from the
        // scanning flag.
        if (searchMode == 0 || searchMode == 2) {
            title_edit_tv.setVisibility(View.VISIBLE);
            title_mode_tv.setVisibility(View.GONE);
        } else if (searchMode == 1) {
            title_edit_tv.setVisibility(View.GONE);
            title_mode_tv.setVisibility(View.VISIBLE);
            if (scanning) {
                title_mode_tv.setText(R.string.check_recognizing);
            } else {
                title_mode_tv.setText(R.string.check_pause);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // products is non-null only when onCreate got past the null-state guard and overrode
        // sellMode, so only then is there something to restore.
        if (products != null) {
            AppGlobals.sellingState.sellMode = savedCartMode;
        }

        super.onDestroy();
    }

    private void confirmExit() {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(getString(R.string.flow_in_exit2));
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent data) {
                // Clears the shared list through its products alias, and the pending products as
                // well, before cancelling.
                products.clear();
                AppGlobals.sellingState.pendingProducts.clear();
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        warningDialogFragment.showFromActivity(this);
    }

    @Override
    public void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        showSettingPopup();
    }

    private void commitStockIn(final boolean confirmationRequired) {
        // In SINGLE mode, the chosen supplier is stamped on every row, or on its ext products,
        // before either submit path runs.
        if (supplierType == SUPPLIER_TYPE_SINGLE) {
            if (supplier != null) {
                setSupplier(supplier);
            }
        }

        // With the quick flow-in flag on, the user confirms in a dialog and the screen submits
        // directly, with paid 0. Otherwise the advance check screen handles the submission.
        if (FeatureFlags.isQuickFlowIn()) {
            BigDecimal amount = BigDecimal.ZERO;
            // This total always uses buy price times row qty and ignores ext products. Example:
            // rows of 2 at 1.50 and 1 at 3.00 give 6.00.
            for (Product product : AppGlobals.sellingState.selectedProductList) {
                amount = amount.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
            }

            String amountStr = "";
            if (AppGlobals.checkAuth(1376879633495704861L)) {  // flow in amount
                amountStr = CurrencyConfig.currencySymbol + amount;
            } else {
                // Without the amount permission, the dialog shows *** in place of the amount.
                amountStr = "***";
            }

            String message = "";
            // The message text depends on the logged-in cashier's permission, while the OK text
            // below depends on the authorised cashier held in sdkCashier.
            if (AppGlobals.cashierData.getLoginCashier().hasAuth(1356752396878970742L)) {  // direct flow in
                message = getString(R.string.flow_in_commit_affirm, AppGlobals.sellingState.selectedProductList.size() + "", AppGlobals.sellingState.getTotalQty(), amountStr);
            } else {
                message = getString(R.string.flow_in_commit, AppGlobals.sellingState.selectedProductList.size() + "", AppGlobals.sellingState.getTotalQty(), amountStr);
            }

            CommDialogFragmentNew commDialogFragment = CommDialogFragmentNew.newInstanceWithMsg(message);
            if (!sdkCashier.hasAuth(1356752396878970742L)) {  // direct flow in
                commDialogFragment.setOkText(UiHelper.getString(R.string.commit));
            }
            commDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    submitStockIn(BigDecimal.ZERO, confirmationRequired);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            commDialogFragment.showFromActivity(this);
        } else {
            ActivityLauncher.openAdvanceCheck(this, confirmationRequired);
        }
    }

    /**
     * A non-empty ext product list receives the supplier on each of its entries; otherwise the row
     * itself gets it. Passing null clears the supplier everywhere.
     */
    private void setSupplier(SdkSupplier supplier) {
        for (Product product : products) {
            if (ListUtils.isNotEmpty(product.getExtProducts())) {
                for (Product product1 : product.getExtProducts()) {
                    product1.getSdkProduct().setSdkSupplier(supplier);
                }
            } else {
                product.getSdkProduct().setSdkSupplier(supplier);
            }
        }
    }

    public void submitStockIn(BigDecimal paid, boolean confirmationRequired) {
        // Stores the company name for the receipt only when the user and the company are both
        // present.
        if (AppGlobals.sdkUser != null && AppGlobals.sdkUser.getCompany() != null) {
            companyName = AppGlobals.sdkUser.getCompany();
        }

        List<StockFlowsInItem> stockFlowItems = new ArrayList<>();
        // Flattens rows: each ext product becomes its own item, and a row without ext products
        // becomes one item.
        for (Product product : AppGlobals.sellingState.selectedProductList) {
            if (ListUtils.isNotEmpty(product.getExtProducts())) {
                for (Product extProduct : product.getExtProducts()) {
                    stockFlowItems.add(toStockFlowItem(extProduct));
                }
            } else {
                stockFlowItems.add(toStockFlowItem(product));
            }
        }

        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
        // Starts from a copy of the common API parameters and adds this submission's fields to it.
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("paid", paid);
        data.put("confirmationRequired", confirmationRequired);
        data.put("stockFlowsInItems", stockFlowItems);
        data.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        // A fresh uid is generated on every call, so each submit sends a distinct identifier.
        data.put("uid", NumberUtil2.generateUid());

        // The 8 passed here is the request type that success() checks; this activity is the
        // callback.
        VolleyRequests.addRequest(url, this, data, null, 8, this);

        // Shown after the request is queued. success and error both dismiss it.
        loadingDialog = LoadingDialog.newInstance(UiHelper.getString(R.string.flow_in_going));
        loadingDialog.showFromActivity(this);
    }

    /**
     * Converts one product into a stock flow item. A missing supplier becomes uid 0 with a null
     * name. The product's category must be set, because its uid is read unconditionally.
     */
    private StockFlowsInItem toStockFlowItem(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();

        StockFlowsInItem inItem = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(), sdkProduct.getSdkCategory().getUid(),
                product.getQty(), sdkProduct.getBuyPrice(),
                sdkSupplier == null ? 0 : sdkSupplier.getUid(), sdkSupplier == null ? null : sdkSupplier.getName(), sdkProduct.getBarcode(),
                sdkProduct.getSellPrice());

        inItem.setProductUnitUid(product.getProductUnitUid());
        inItem.setProductUnitName(product.getProductUnitName());
        inItem.setSns(product.getSdkProduct().getProductSns());
        inItem.setGiftUnitQuantity(product.getGiftUnitQuantity());

        // Batches are copied only when present. Expiry and production dates are formatted with the
        // "YMD" pattern and left unset when null.
        if (ListUtils.isNotEmpty(product.getProductBatches())) {
            List<StockFlowsInItem.StockFlowItemBatch> stockFlowItemBatchs = new ArrayList<>();

            for (SdkProductBatch batch : product.getProductBatches()) {
                SyncProductBatch productBatch = batch.getProductBatch();
                StockFlowsInItem.StockFlowItemBatch stockFlowItemBatch = new StockFlowsInItem.StockFlowItemBatch(productBatch.getBatchNo(), batch.getQty());
                if (productBatch.getExpiryDate() != null) {
                    stockFlowItemBatch.setExpiryDate(DateUtil.dateToString(productBatch.getExpiryDate(), "YMD"));
                }
                if (productBatch.getProductionDate() != null) {
                    stockFlowItemBatch.setProductionDate(DateUtil.dateToString(productBatch.getProductionDate(), "YMD"));
                }
                stockFlowItemBatchs.add(stockFlowItemBatch);
            }

            inItem.setStockFlowItemBatchs(stockFlowItemBatchs);
        }

        return inItem;
    }

    @Override
    public void success(ApiRespondData respondData) {
        // A successful response is acted on only for request type 8. It prints a receipt built
        // from the selected list, then finishes with RESULT_OK so the caller can react.
        if (respondData.isSuccess()) {
            if (respondData.getRequestType() == 8) {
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
        // A transport-level error shows the network dialog when the activity is active, or a toast
        // otherwise. Any other error shows the failure text followed by all server messages.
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

    private void onSupplierTypeChanged(int oldType) {
        // Acts when the type changed, and also whenever SINGLE is picked again, so choosing SINGLE
        // always reopens supplier selection.
        if (oldType != supplierType || supplierType == SUPPLIER_TYPE_SINGLE) {  // 类型变化或选择单一供应商
            switch (supplierType) {
                case SUPPLIER_TYPE_NONE:
                    supplierTv.setVisibility(View.GONE);
                    productAdapter.setShowSupplier(false);
                    productAdapter.notifyDataSetChanged();

                    // Switching to NONE removes the supplier from every row and ext product.
                    setSupplier(null);

                    break;
                case SUPPLIER_TYPE_SINGLE:
                    // SINGLE opens the supplier selection screen from here.
                    ActivityLauncher.openFlowSupplierSelect(this, -1);
                    break;
                case SUPPLIER_TYPE_MULTI:
                    supplierTv.setVisibility(View.GONE);
                    productAdapter.setShowSupplier(true);
                    productAdapter.notifyDataSetChanged();

                    break;
            }
        }
    }

    /**
     * Merges incoming products into the list. For a product already listed, it keeps the existing
     * supplier when the incoming one lacks a uid or name. When flowIn is true, it adds the
     * existing quantity to the incoming one and appends the existing ext products. It then
     * replaces the row, or removes it when the incoming quantity is zero or less. A product not
     * yet listed gets its SN flag and supplier resolved from the database and is inserted at the
     * top.
     */
    private void addProducts(List<Product> products, boolean flowIn) {
        productAdapter.mergeList(products);

        for (Product product : products) {
            // Captured before any merge, so removal depends on the incoming quantity alone.
            // Example: an incoming 0 against an existing 2 removes the row, while an incoming 1
            // with flowIn replaces it with 3.
            BigDecimal qty1 = product.getQty();

            int index = productAdapter.indexOfProduct(product);
            if (index > -1) {
                Product product1 = this.products.get(index);

                // 保留原有供应商
                SdkSupplier supplier = product.getSdkProduct().getSdkSupplier();
                if (supplier == null || supplier.getUid() == 0 || supplier.getName() == null) {
                    product.getSdkProduct().setSdkSupplier(product1.getSdkProduct().getSdkSupplier());
                }

                if (flowIn) {
                    product.setQty(product.getQty().add(product1.getQty()));
                    if (product.getExtProducts() != null && product1.getExtProducts() != null) {
                        product.getExtProducts().addAll(product1.getExtProducts());
                    }
                }

                if (FeatureFlags.isSnEnabled()) {
                    if (product1.getEnableSn() != null
                            && product1.getEnableSn() == 1) {
                        // An SN-enabled existing row opens the check screen and returns at once.
                        // The remaining products, the sorting, the notify and the summary refresh
                        // are all skipped.
                        openProductCheck(product1);
                        return;
                    }
                }

                if (qty1.compareTo(BigDecimal.ZERO) > 0) {
                    productAdapter.replaceItem(index, product);
                } else {
                    productAdapter.removeItem(index);
                }
            } else {  // 列表中不存在该商品，查数据库
                // 查询商品是否要录入SN
                if (FeatureFlags.isSnEnabled()
                        && product.getEnableSn() == null) {
                    List<SyncProductCommonAttribute> existingCommonAttrs = ProductCommonAttributeDao.getInstance().query(
                            "productUid=?",
                            new String[]{product.getSdkProduct().getUid() + ""}
                    );
                    if (existingCommonAttrs.size() > 0) {
                        SyncProductCommonAttribute commonAttribute = existingCommonAttrs.get(0);
                        product.setEnableSn(commonAttribute.getEnableSN());
                    }
                }

                SdkSupplier supplier = product.getSdkProduct().getSdkSupplier();
                // A supplier with a uid is replaced by the enabled database record. When no
                // enabled record exists, the supplier is cleared.
                if (supplier != null && supplier.getUid() != 0) {
                    List<SdkSupplier> suppliers = SupplierDao.getInstance().querySuppliers("uid=? AND enable=?", new String[]{supplier.getUid() + "", "1"});
                    if (suppliers.size() > 0) {
                        supplier = suppliers.get(0);
                        product.getSdkProduct().setSdkSupplier(supplier);
                    } else {
                        product.getSdkProduct().setSdkSupplier(null);
                    }
                }

                if (FeatureFlags.isSnEnabled()) {
                    if (product.getEnableSn() != null
                            && product.getEnableSn() == 1) {
                        openProductCheck(product);
                        return;
                    }
                }

                // New products go to the top of the list.
                productAdapter.insertItem(0, product);
            }
        }

        // MULTI mode re-sorts and recolours the rows by supplier before the full refresh.
        if (supplierType == SUPPLIER_TYPE_MULTI) {
            productAdapter.sortAndColorBySupplier();
        }

        productAdapter.notifyDataSetChanged();
        refreshSummary();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch handles one request code and returns. Most act only on RESULT_OK.
        if (requestCode == 165) {
            if (resultCode == RESULT_OK) {
                productAdapter.notifyDataSetChanged();
                refreshSummary();
            }

            return;
        }

        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                AppLog.error("chl", "select " + sdkProduct.getName());

                Product product;
                // A pending scale result turns the chosen product into a weighed one and is then
                // consumed; otherwise the quantity is 1. Both go through addSingleProduct, so a
                // product already listed adds to its quantity.
                if (scaleBarcodeResult != null) {
                    product = ScaleUtil.buildWeighedProduct(sdkProduct, scaleBarcodeResult.weight, scaleBarcodeResult.amount);
                    scaleBarcodeResult = null;
                } else {
                    product = new Product(sdkProduct, BigDecimal.ONE);
                }

                addSingleProduct(product);
            }

            return;
        }

        if (requestCode == 20) {  // 新建商品
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                AppLog.error("chl", "add " + sdkProduct.getName());

                // The product arriving in the "sdkProduct" extra is opened on the check screen
                // with quantity 1, without being added first.
                openProductCheck(new Product(sdkProduct, BigDecimal.ONE));
            }

            return;
        }

        if (requestCode == 168) {
            if (resultCode == RESULT_OK) {
                // The returned supplier is shown and applied to every row right away.
                supplier = (SdkSupplier) data.getSerializableExtra("supplier");

                showSupplier();
                supplierTv.setVisibility(View.VISIBLE);

                setSupplier(supplier);
            }

            return;
        }

        // 添加商品返回
        if (requestCode == 19 || requestCode == 295) {
            if (resultCode == RESULT_OK) {
                // A result flagged as coming from the add row opens the check screen; any other
                // result is merged into the list.
                if (data.getBooleanExtra("fromProductAddResult", false)) {  // 从添加行跳转过来的
                    Product product = (Product) data.getSerializableExtra("product");

                    openProductCheck(product);
                } else {
                    boolean colorSizeBatchSelect = data.getBooleanExtra("colorSizeBatchSelect", false);
                    List<Product> products = new ArrayList<>();

                    if (colorSizeBatchSelect) {
                        List<Product> batchProducts = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");
                        products.addAll(batchProducts);
                        // Falls back to the single "product" extra when the batch list is empty.
                        if (ListUtils.isEmpty(batchProducts)) {
                            products.add((Product) data.getSerializableExtra("product"));
                        }
                    } else {
                        products.add((Product) data.getSerializableExtra("product"));
                    }

                    // Only request 19 adds to existing quantities; for 295 the incoming quantity
                    // replaces the row's.
                    addProducts(products, requestCode == 19);
                }
            }

            return;
        }

        // 商品检查页面返回
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product modifyProduct = (Product) data.getSerializableExtra("product");
                BigDecimal modifyQty = modifyProduct.getQty();

                // Finds the edited product with indexOf, so a match depends on Product equality
                // and not on object identity.
                int index = products.indexOf(modifyProduct);
                if (modifyQty.compareTo(BigDecimal.ZERO) > 0) {  // 增加或修改
                    if (index > -1) {  // 修改
                        // 未设置供应商时沿用原有供应商
                        SdkSupplier supplier = modifyProduct.getSdkProduct().getSdkSupplier();
                        // An edited product without a supplier uid keeps the supplier of the row
                        // it replaces.
                        if (supplier == null || supplier.getUid() == 0) {
                            modifyProduct.getSdkProduct().setSdkSupplier(products.get(index).getSdkProduct().getSdkSupplier());
                        }
                        productAdapter.replaceItem(index, modifyProduct);
                        if (supplierType == SUPPLIER_TYPE_MULTI) {
                            productAdapter.sortAndColorBySupplier();
                            productAdapter.notifyDataSetChanged();
                        } else {
                            productAdapter.notifyItemChanged(index);
                        }

                        refreshSummary();
                    } else {  // 增加
                        productAdapter.insertItem(0, modifyProduct);
                        if (supplierType == SUPPLIER_TYPE_MULTI) {
                            productAdapter.sortAndColorBySupplier();
                            productAdapter.notifyDataSetChanged();
                        } else {
                            productAdapter.notifyItemInserted(0);
                        }

                        if (products.size() > 1) {
                            // After an insert at 0, the row that was on top moves to position 1
                            // and is rebound.
                            productAdapter.notifyItemChanged(1);
                        }

                        refreshSummary();
                    }
                } else {  // 删除
                    if (index > -1) {
                        productAdapter.removeItem(index);
                        if (supplierType == SUPPLIER_TYPE_MULTI) {
                            productAdapter.sortAndColorBySupplier();
                            productAdapter.notifyDataSetChanged();
                        } else {
                            productAdapter.notifyItemRemoved(index);
                            // Rows from the removed index onward are rebound with their new
                            // positions.
                            productAdapter.notifyItemRangeChanged(index, products.size());
                        }
                        refreshSummary();
                    }
                }
            }

            return;
        }

        if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                // Clears both shared lists before finishing with RESULT_OK.
                AppGlobals.sellingState.selectedProductList.clear();
                AppGlobals.sellingState.pendingProducts.clear();

                setResult(RESULT_OK);
                finish();
            }

            return;
        }

        if (requestCode == 303) {
            // This branch checks for resultCode 1, not RESULT_OK (-1).
            if (resultCode == 1) {
                productAdapter.notifyDataSetChanged();
                refreshSummary();
            }

            return;
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        // Events are ignored while the activity is not active.
        if (!isActive) {
            return;
        }

        String barcode = event.getData();
        int eventType = event.getType();

        // 输入关键字
        if (eventType == 9 && scanning) {
            if (StringUtil2.isNotBlank(barcode)) {
                AppLog.error("chl", "check mode searchKeyWord =" + barcode.trim());
                runOnUiThread(() -> searchByKeyword(barcode));
            }

            return;
        }

        // The time window is checked and scanedTime updated before the blank check, so even a
        // blank accepted event restarts the 500 ms window. Example: with events at 1000, 1300 and
        // 1600 ms, the second is dropped and the third is accepted (600 ms after 1000).
        if ((eventType == 1
                || eventType == 5
                || eventType == 0) && !cardReaderStopped && (System.currentTimeMillis() - scanedTime) >= 500) {
            scanedTime = System.currentTimeMillis();

            if (StringUtil2.isNotBlank(barcode)) {
                boolean isScaleBarcode = tryLocalBarcode(barcode);
                // Only barcodes that tryLocalBarcode does not handle as scale barcodes are looked
                // up by handleBarcode.
                if (!isScaleBarcode) {
                    handleBarcode(barcode, 1);
                }
            }
        }
    }

    private void searchByKeyword(String input) {
        // Same lookup as a scan, but with database search mode 4 instead of 1.
        handleBarcode(input, 4);
    }

    /**
     * 处理扫码
     *
     * @param barcode    条码
     * @param searchMode 搜索模式
     */
    private void handleBarcode(final String barcode, int searchMode) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }

        ProductDao productDao = ProductDao.getInstance();
        Cursor cursor = productDao.queryCategorySearch(barcode, searchMode);
        if (cursor == null) {
            return;
        }

        if (cursor.getCount() == 0) { // 没有数据时，询问后进入添加流程
            // Scanning stops before the dialog so further scans do not stack dialogs, and
            // onScanToggled updates the title status.
            stopScanning();
            ClickGuard.onScanFailed();
            onScanToggled();

            SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.createWithMessage(getString(R.string.barcode_product_not_found, barcode));
            dialogFragment.setCancelText(getString(R.string.skip));
            dialogFragment.setOkText(getString(R.string.menu_product_add));
            dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    // Without the product-add permission, an authorisation dialog lets another
                    // cashier approve. Both paths open the add screen with this barcode.
                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {  // product add
                        addProductByBarcode(barcode);
                    } else {
                        AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                        fragment.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier cashier) {
                                addProductByBarcode(barcode);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        fragment.showFromActivity(FlowListNewActivity.this);
                    }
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
            ClickGuard.onScanSuccess();

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Product product = productDao.readPosProduct(cursor);

                // 自动添加
                if (AppConfig.flowInMode == 1) {
                    addSingleProduct(product);
                } else {
                    int index = products.indexOf(product);
                    // Passes the list's own instance when an equal product is already listed, so
                    // the check screen edits that row's data.
                    openProductCheck(index != -1 ? products.get(index) : product);
                }
            } else {  // 打开搜索
                stopScanning();
                onScanToggled();

                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("searchType", 1);
                intent.putExtra("preBarcode", barcode);
                intent.putExtra("target", 3);
                ActivityLauncher.openProductSelect(this, intent);
            }
        }

        // Reached on every path after a non-null cursor, so the cursor is closed in each case.
        cursor.close();
    }

    private void addSingleProduct(Product product) {
        ArrayList<Product> products = new ArrayList<>();
        products.add(product);

        // flowIn is true, so scanning a listed product adds to its quantity; for example, a row
        // holding 2 becomes 3 after a scan of quantity 1.
        addProducts(products, true);
    }

    private void addProductByBarcode(final String barcode) {
        ActivityLauncher.openProductAdd(this, barcode);
    }

    /**
     * 尝试作为秤码处理
     *
     * @param barcode 待处理条码
     * @return 是否处理成功
     */
    public boolean tryLocalBarcode(final String barcode) {
        scaleBarcodeResult = ScaleBarcodeParser.parseScaleBarcode(barcode, this);
        if (scaleBarcodeResult != null && scaleBarcodeResult.cursor != null) {
            Cursor cursor = scaleBarcodeResult.cursor;
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                Product product = ScaleUtil.buildWeighedProduct(ProductDao.getInstance().buildFullProduct(cursor), scaleBarcodeResult.weight, scaleBarcodeResult.amount);
                scaleBarcodeResult = null;
                if (product == null) {
                    cursor.close();
                    return false;
                }

                addSingleProduct(product);
            } else {
                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", scaleBarcodeResult.barcode);
                intent.putExtra("searchType", 1);
                ActivityLauncher.openProductSelect(this, intent);
            }

            cursor.close();

            return true;
        }

        return false;
    }

    private void showSettingPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with the decor view only for layout parameters and is not attached
        // there; a new popup is built on every open.
        View settingView = layoutInflater.inflate(R.layout.layout_flow_in_setting, (ViewGroup) getWindow().getDecorView(), false);

        TextView cameraModeTv = (TextView) settingView.findViewById(R.id.camera_mode_tv);
        TextView rfidModeTv = (TextView) settingView.findViewById(R.id.rfid_mode_tv);
        TextView ctgMenuModeTv = (TextView) settingView.findViewById(R.id.ctg_menu_mode_tv);

        TextView supplierNoneTv = (TextView) settingView.findViewById(R.id.flow_supplier_none_tv);
        TextView supplierSingleTv = (TextView) settingView.findViewById(R.id.flow_supplier_single_tv);
        TextView supplierMultiTv = (TextView) settingView.findViewById(R.id.flow_supplier_multi_tv);

        CheckBox giftCb = (CheckBox) settingView.findViewById(R.id.enable_flow_in_gift_cb);

        TextView autoAddTv = (TextView) settingView.findViewById(R.id.auto_add_tv);
        TextView manualInputTv = (TextView) settingView.findViewById(R.id.manual_input_tv);

        giftCb.setChecked(AppSettings.isEnableFlowInGift());

        // The RFID option stays clickable when unsupported; onSettingItemClick answers it with a
        // toast.
        if (!scanEnabled) {
            rfidModeTv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        }

        autoAddTv.setActivated(false);
        manualInputTv.setActivated(false);
        // Highlights manual input for mode 0 and auto-add for any other value.
        if (AppConfig.flowInMode == 0) {
            manualInputTv.setActivated(true);
            autoAddTv.setActivated(false);
        } else {
            manualInputTv.setActivated(false);
            autoAddTv.setActivated(true);
        }

        giftCb.setOnCheckedChangeListener((buttonView, isChecked) -> onGiftToggle(buttonView, isChecked));

        View.OnClickListener clickListener = v -> onSettingItemClick(v);

        cameraModeTv.setOnClickListener(clickListener);
        rfidModeTv.setOnClickListener(clickListener);
        ctgMenuModeTv.setOnClickListener(clickListener);

        supplierNoneTv.setOnClickListener(clickListener);
        supplierSingleTv.setOnClickListener(clickListener);
        supplierMultiTv.setOnClickListener(clickListener);

        autoAddTv.setOnClickListener(clickListener);
        manualInputTv.setOnClickListener(clickListener);

        settingPopup = new PopupWindow(settingView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        settingPopup.setOutsideTouchable(true);
        // Focusable plus outside-touchable lets a tap outside dismiss the popup, which triggers
        // the alpha restore below.
        settingPopup.setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settingPopup.setElevation(10);
        }
        settingPopup.showAsDropDown(rightIv, -10, -25);

        // Dims the window to 0.7 while the popup is open; dismissSettingPopup sets it back to 1.0.
        setWindowAlpha(0.7f);
        settingPopup.setOnDismissListener(() -> dismissSettingPopup());
    }

    private void onGiftToggle(CompoundButton buttonView, boolean isChecked) {
        // Persisted at once. Turning gifts off zeroes the gift quantity on every row but not on
        // ext products.
        AppSettings.setEnableFlowInGift(isChecked);

        if (!isChecked) {
            for (Product product : products) {
                product.setGiftUnitQuantity(BigDecimal.ZERO);
            }
        }
    }

    private void onSettingItemClick(View view) {
        // A fast repeat click returns before the popup is dismissed, so the popup stays open.
        if (ClickGuard.isFastClick()) {
            return;
        }

        int oldSupplierType = supplierType;

        switch (view.getId()) {
            case R.id.camera_mode_tv:  // 拍照模式
                ActivityLauncher.openFlowScanSearch(this, supplierType);
                stopScanning();

                // Camera and category modes open their own screens and stop scanning;
                // isScanEnabled reports false outside mode 1.
                searchMode = 0;
                onScanToggled();
                break;
            case R.id.rfid_mode_tv:  // RFID模式
                if (scanEnabled) {
                    searchMode = 1;
                    onScanToggled();
                } else {
                    showToastResShort(R.string.device_nnot_support_rfid);
                    // Returns early, leaving the popup open and the mode unchanged.
                    return;
                }
                break;
            case R.id.ctg_menu_mode_tv:  // 分类菜单模式
                ActivityLauncher.openCategoryFlowIn(this);
                stopScanning();

                searchMode = 2;
                onScanToggled();
                break;
            case R.id.flow_supplier_none_tv:
                // Once MULTI is active, no supplier option can change the type from here; a toast
                // explains this instead.
                if (supplierType != SUPPLIER_TYPE_MULTI) {
                    supplierType = SUPPLIER_TYPE_NONE;
                    onSupplierTypeChanged(oldSupplierType);
                } else {
                    showToastResShort(R.string.flow_supplier_type_change_desc);
                }

                break;
            case R.id.flow_supplier_single_tv:
                if (supplierType != SUPPLIER_TYPE_MULTI) {
                    supplierType = SUPPLIER_TYPE_SINGLE;
                    onSupplierTypeChanged(oldSupplierType);
                } else {
                    showToastResShort(R.string.flow_supplier_type_change_desc);
                }

                break;
            case R.id.flow_supplier_multi_tv:
                if (supplierType != SUPPLIER_TYPE_MULTI) {
                    supplierType = SUPPLIER_TYPE_MULTI;
                    onSupplierTypeChanged(oldSupplierType);
                } else {
                    showToastResShort(R.string.flow_supplier_type_change_desc);
                }

                break;
            case R.id.auto_add_tv:  // 自动添加
                AppSettings.setRetailFlowInMode(1);
                // Updates both the saved setting and the in-memory value, so handleBarcode uses
                // the new mode for the next scan.
                AppConfig.flowInMode = 1;
                break;
            case R.id.manual_input_tv:  // 手动输入
                AppSettings.setRetailFlowInMode(0);
                AppConfig.flowInMode = 0;
                break;
        }

        settingPopup.dismiss();
    }

    private void dismissSettingPopup() {
        // Undoes the dimming applied when the popup was shown.
        setWindowAlpha(1.0f);
    }
}
