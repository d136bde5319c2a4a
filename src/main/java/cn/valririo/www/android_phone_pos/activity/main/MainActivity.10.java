package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.util.LongSparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.activity.checkZero.CheckZeroLogActivity;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.product.ProductPriceHelper;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.api.VipUserChecker;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductStockDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.message.MessageHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Hosts several working states, each an inner class whose enter() writes
 * AppGlobals.sellingState.mode and reshapes the same shared views. A state must therefore hide or
 * show every view it depends on itself, since the previous state may have left it in any
 * visibility.
 */
public class MainActivity extends BaseActivity {
    private Cursor productCursor;
    private CategoryAdapter categoryAdapter;
    private DiscardProductCursorAdapter discardProductAdapter;
    private ItemActionListener productListener;
    private SdkCategoryOption selectedCategory;
    ImageView checkZeroLogIv;
    LinearLayout ctgLl;
    ListView ctgLs;
    LinearLayout discardBottomLl;
    LinearLayout flowNtfLl;
    TextView flowNtfMsgTv;
    Button fun1Btn;
    ImageView hangGetIv;
    ImageView leftIv;
    ImageView messageIv;
    RelativeLayout messageLl;
    TextView messageQtyTv;
    ImageView moreIv;
    ImageView noCodeIv;
    LinearLayout operaLl;
    ListView productLs;
    TextView qtyAmountTv;
    TextView qtyTv;
    LinearLayout quickCheckoutRl;
    ImageView rightIv;
    TextView rightTvClear;
    ImageView scan_mode_iv;
    ImageView searchIv;
    /**
     * 正在服务
     */
    RelativeLayout servingLl;
    LinearLayout titleBar;
    View titleBarLeftDv;
    AutofitTextView titleTv;
    ProductStockDao checkZeroManager;

    class AppointmentMode extends SellingMode {
        @Override
        public void enter() {
            super.enter();

            leftIv.setImageResource(R.drawable.ic_page_back);
            // These writes come after super.enter(), so they replace whatever the base selling
            // mode set. The pass-product option goes to -1 and the pass amount to zero on every
            // entry.
            AppGlobals.sellingState.mode = 13;
            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;

            titleTv.setText(R.string.select_appointment_product);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.product_selected);
        }

        @Override
        public void confirm() {
            super.confirm();
        }
    }

    class HangAddMode extends SellingMode {
        @Override
        public void enter() {
            super.enter();
            leftIv.setImageResource(R.drawable.ic_page_back);
            AppGlobals.sellingState.mode = 6;
            titleTv.setText(R.string.hang_add);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.hang_add);
        }
    }

    /**
     * The "+1" toast shows once per plusOnePending flag. The flag is cleared after the first add,
     * so later adds stay silent until it is set again.
     */
    private class PlusOneListener extends ProductSaleCallback {
        @Override
        public void addProduct(Product product) {
            // The product is added first, so it is added whether or not the toast shows.
            super.addProduct(product);
            if (plusOnePending) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    @Subscribe
    public void onUpdateProductPriceScheduleCountEvent(ProductPriceScheduleEvent event) {
        AppLog.printLong("onUpdateProductPriceScheduleCountEvent");
        updateMessageVisibility();
    }

    /**
     * 根据当前状态更新消息图标显示
     */
    private void updateMessageVisibility() {
        // The message icon is shown only in mode 1, the mode SellingState sets. In every other
        // mode it is hidden.
        if (AppGlobals.sellingState.mode == 1) {
            messageLl.setVisibility(View.VISIBLE);
            // 延迟刷新消息数
            messageIv.postDelayed(() -> refreshMessageCount(), 300);
        } else {
            messageLl.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新消息数量显示和动画
     */
    private void refreshMessageCount() {
        // All three counts are updated before the total is read, so the badge sums fresh values.
        MessageHelper.updateProductPriceScheduleCount();
        MessageHelper.updateSystemMessageCount();
        MessageHelper.updateAcceptanceNoticeCount();

        int totalCount = MessageHelper.getTotalMessageCount();
        if (totalCount > 0) {
            messageQtyTv.setVisibility(View.VISIBLE);
            messageQtyTv.setText("" + totalCount);
            // The shake replays on every refresh that finds a nonzero count.
            messageIv.startAnimation(AnimationUtils.loadAnimation(ManagerApp.getAppContext(), R.anim.shake));
        } else {
            messageQtyTv.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onInitEvent(InitEvent event) {
        if (event.getType() == 6) {
            stopCheckSyncTask();
        }
    }

    @Subscribe
    public void onAcceptanceNoticeEvent(AcceptanceNoticeEvent event) {
        AppLog.printLong("onAcceptanceNoticeEvent");
        MessageHelper.updateAcceptanceNoticeCount();
    }

    @Subscribe
    public void onUpdateStorePasswordEvent(UpdateStorePasswordEvent event) {
        if (event.getType() == 1) {
            // Type 1 goes through runOnUiThread so the dialog is shown from the UI thread. Any
            // other type goes straight to the application on the posting thread.
            runOnUiThread(() -> showLoginExpiredError());
        } else {
            ((ValririoApp) getApplication()).onStorePasswordChanged();
        }
    }

    /**
     * 显示登录过期错误提示
     */
    private void showLoginExpiredError() {
        showWarningDialog("连接主机失败：登录过期，需要重启软件");
    }

    class FlowInState extends BaseState {
        @Override
        public void enter() {
            // The mode is set before super.enter(), so the category click and list setup done by
            // BaseState already see mode 9.
            AppGlobals.sellingState.mode = 9;
            super.enter();
            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));
            refreshFlowSummary();
        }
    }

    class FlowOutState extends BaseState {
        @Override
        public void enter() {
            AppGlobals.sellingState.mode = 4;
            // Each entry into flow-out gets a fresh uid, so two visits never share one.
            AppGlobals.sellingState.flowOutUid = NumberUtil2.generateUid();
            super.enter();
            titleTv.setText(AppGlobals.syncUser != null && AppGlobals.syncUser.getIsReturnOut() == 1 ? R.string.flow_out_refund_type : R.string.flow_out_common_type);
            fun1Btn.setText(getString(R.string.flow_out_list));
            AppConfig.refreshConfig();
            // The map is dropped when a config exists and the user type is not eligible. Otherwise
            // a new empty map with initial capacity 256 replaces any earlier one.
            if (AppConfig.currentConfig != null && !VipUserChecker.isVip1800Eligible(AppGlobals.syncUser.getUserType())) {
                AppGlobals.uidDecimalMap = null;
            } else {
                AppGlobals.uidDecimalMap = new LongSparseArray<>(256);
            }
            RelativeLayout.LayoutParams operaLayoutParams = (RelativeLayout.LayoutParams) operaLl.getLayoutParams();
            // Pushes the operation area down 44dp. The notice bar made visible just below takes
            // that space.
            operaLayoutParams.topMargin = UiHelper.dipToPx(44);
            operaLl.setLayoutParams(operaLayoutParams);

            flowNtfLl.setVisibility(View.VISIBLE);
            flowNtfMsgTv.setText(AppGlobals.sdkUser.getCompany() + " -> " + AppGlobals.syncUser.getCompany());
            if (scanEnabled) {
                // With scanning enabled, the RFID flow-out list opens right away on entry.
                ActivityLauncher.openFlowOutListWithRfid(MainActivity.this);
            }
        }

        @Override
        public void onProductChosen(Product product) {
            // When the helper returns true, adding is left to onPriceReady. When it returns false,
            // the product is added here at once.
            boolean instantPrice =  ProductPriceHelper.applyFlowOutPrice(MainActivity.this, product,
                new ProductPriceHelper.ProductFlowOutCallback() {
                    @Override
                    public void onPriceReady(Product product) {
                        addFlowOutProduct(product);
                    }
                });
            if (instantPrice) {
                return;
            }
            addFlowOutProduct(product);
        }

        private void addFlowOutProduct(Product product) {
            ProductPriceHelper.fillEnableSn(product);
            // Serial-number products go to serial selection. The existing cart line for the same
            // product is reused if there is one, so serials attach to that line instead of a new
            // one.
            if (product.getEnableSn() != null && product.getEnableSn().intValue() != 0) {
                Product sellingProduct = null;
                for (Product p : AppGlobals.sellingState.selectedProductList) {
                    if (p.getSdkProduct().equals(product.getSdkProduct())) {
                        sellingProduct = p;
                        break;
                    }
                }
                sellingProduct = sellingProduct == null ? product : sellingProduct;
                ActivityLauncher.openFlowOutSnSelect(currentActivity, sellingProduct);
            } else {
                // In list mode 0 the check screen opens first. Any other mode adds straight to the
                // cart.
                if (AppConfig.productListMode == 0) {
                    openProductCheck(product);
                } else {
                    addProductToCart(product);
                }
            }
        }
    }

    /**
     * Shared entry for the flow-in and flow-out states. Every entry clears the selection and
     * builds a new category adapter, so nothing carries over between visits.
     */
    class BaseState implements MainActionCallback {
        @Override
        public void enter() {
            leftIv.setImageResource(R.drawable.ic_page_back);
            rightIv.setVisibility(View.GONE);
            titleBarLeftDv.setVisibility(View.GONE);
            quickCheckoutRl.setVisibility(View.GONE);
            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            moreIv.setVisibility(View.VISIBLE);
            discardBottomLl.setVisibility(View.VISIBLE);
            // The totals read zero and fun1Btn stays disabled until products are selected.
            updateSummaryViews(0, BigDecimal.ZERO, BigDecimal.ZERO);
            fun1Btn.setEnabled(false);

            AppGlobals.sellingState.clearSelectedProducts();
            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);
            if (AppGlobals.categoryOptions.size() > 0) {
                // 第一个分类 uid 为 -998 时自动点击第二个分类
                if (AppGlobals.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    if (categoryAdapter.getCount() > 1) {
                        ctgLs.performItemClick(null, 1, 0);
                    }
                } else {
                    ctgLs.performItemClick(null, 0, 0);
                }
            } else {
                // With no categories at all, the product list is left empty.
                productLs.setAdapter(null);
            }
        }

        @Override
        public boolean exit() {
            confirmExit();
            // Always returns true here; leaving the state is up to confirmExit().
            return true;
        }

        @Override
        public void confirm() {
            // The flow list opens only with at least one selected product. An empty cart just gets
            // a toast.
            if (ListUtils.isNotEmpty(AppGlobals.sellingState.selectedProductList)) {
                ActivityLauncher.openFlowList(MainActivity.this);
            } else {
                showToastResShort(R.string.flow_out_car_empty);
            }
        }

        @Override
        public void onProductChosen(Product product) {
            openProductCheck(product);
        }
    }

    class AdjustPriceState extends ProductListState {
        @Override
        public void enter() {
            // These fields must be filled before super.enter(), which reads them for the title and
            // the button text.
            titleRes = R.string.menu_adjust_price;
            listTitleRes = R.string.adjust_price_list;
            deleteWarningRes = R.string.adjust_price_product_delete_warning;
            exitWarningRes = R.string.adjust_price_check_exit;
            AppGlobals.sellingState.mode = 12;

            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            ActivityLauncher.openProductAdjustPrice(MainActivity.this, product);
        }
    }

    class DiscardState extends ProductListState {
        @Override
        public void enter() {
            titleRes = R.string.menu_discard;
            listTitleRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitWarningRes = R.string.check_discard_exit;
            AppGlobals.sellingState.mode = 7;

            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            ActivityLauncher.openProductDiscard(MainActivity.this, product);
        }
    }

    /**
     * Base for the discard and adjust-price states. Subclasses set the four resource fields and
     * the mode before calling enter().
     */
    class ProductListState implements MainActionCallback {
        public int deleteWarningRes;
        public int exitWarningRes;
        public int titleRes;
        public int listTitleRes;

        @Override
        public void enter() {
            leftIv.setImageResource(R.drawable.ic_page_back);
            titleTv.setText(titleRes);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            rightIv.setVisibility(View.GONE);
            quickCheckoutRl.setVisibility(View.GONE);
            discardBottomLl.setVisibility(View.VISIBLE);
            updateSummaryViews(0, BigDecimal.ZERO, BigDecimal.ZERO);
            fun1Btn.setEnabled(false);
            fun1Btn.setText(listTitleRes);

            AppGlobals.sellingState.clearSelectedProducts();
            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);
            if (AppGlobals.categoryOptions.size() > 0) {
                // 第一个分类 uid 为 -998 时自动点击第二个分类
                if (AppGlobals.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    if (categoryAdapter.getCount() > 1) {
                        ctgLs.performItemClick(null, 1, 0);
                    }
                } else {
                    ctgLs.performItemClick(null, 0, 0);
                }
            } else {
                // Without categories, mode 12 shows an empty list. Other modes show the discard
                // cursor adapter over productCursor.
                if (AppGlobals.sellingState.mode == 12) {
                    productLs.setAdapter(null);
                } else {
                    discardProductAdapter = new DiscardProductCursorAdapter(MainActivity.this, productCursor, false);
                    discardProductAdapter.setListener(productListener);
                    productLs.setAdapter(discardProductAdapter);
                }
            }

            productLs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row id is used as the product uid. Returning true on every path consumes
                    // the long press, so no item click follows it.
                    SdkProduct productTemp = ProductDao.getInstance().findEnabledProduct(id);
                    if (productTemp == null) {
                        showToastResShort(R.string.product_not_found);
                        return true;
                    }

                    // Only the first matching cart line is targeted. If nothing matches, no dialog
                    // is shown.
                    int removeIndex = -1;
                    for (int i = 0; i < AppGlobals.sellingState.selectedProductList.size(); i++) {
                        if (AppGlobals.sellingState.selectedProductList.get(i).getSdkProduct().equals(productTemp)) {
                            removeIndex = i;
                            break;
                        }
                    }

                    if (removeIndex > -1) {
                        final WarningDialogFragment dialogFragment = WarningDialogFragment.createWithMessageRes(deleteWarningRes);
                        final int removeIndexFinal = removeIndex;
                        dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onConfirm(Intent data) {
                                AppGlobals.sellingState.selectedProductList.remove(removeIndexFinal);
                                categoryAdapter.notifyDataSetChanged();
                                discardProductAdapter.notifyDataSetChanged();
                                refreshFlowSummary();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        dialogFragment.showFromActivity(MainActivity.this);
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean exit() {
            // Returns true at once. The state is reset only if the warning is confirmed.
            final WarningDialogFragment dialogFragment = WarningDialogFragment.createWithMessageRes(exitWarningRes);
            dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    resetToCategoryMode();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            dialogFragment.showFromActivity(MainActivity.this);
            return true;
        }

        @Override
        public void onProductChosen(Product product) {
            for (Product p : AppGlobals.sellingState.selectedProductList) {
                if (p.getSdkProduct().equals(product.getSdkProduct())) {
                    break;
                }
            }
        }

        @Override
        public void confirm() {

        }
    }

    class CheckZeroState extends CheckProductMode {
        @Override
        public void enter() {
            AppGlobals.sellingState.mode = 3;
            AppGlobals.sellingState.checkMode = true;

            // A lastQueriedUid of 0 starts a new check. In that case the not-exist uid list is
            // cleared, the table is recreated and the check is prepared. Any other value keeps the
            // existing check data.
            if (StockTakingApi.lastQueriedUid == 0L) {
                // Posted through the view so the loading dialog is shown from the UI thread after
                // the current layout work.
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        showDefaultLoading();
                    }
                });

                StockTakingApi.clearNotExistUids();
                checkZeroManager.recreateTable();
                prepareCheckZero();
            }

            // The selection is cleared before super.enter() so the base mode starts from an empty
            // cart.
            AppGlobals.sellingState.clearSelectedProducts();

            super.enter();

            titleTv.setText(R.string.menu_product_check_zero);
            checkZeroLogIv.setVisibility(View.VISIBLE);
            checkZeroLogIv.setOnClickListener(v -> openCheckZeroLog(v));
        }

        private void openCheckZeroLog(View v) {
            // Request code 92 identifies the log screen's result.
            startActivityForResult(new Intent(currentActivity, CheckZeroLogActivity.class), 92);
        }

        @Override
        public boolean exit() {
            confirmCheckZeroExit();
            return true;
        }

        @Override
        public void confirm() {
            long categoryUid;
            // While the category column is visible, the count uses -999 in place of a category
            // uid. Otherwise selectedCategory supplies it, so that field must be set whenever the
            // column is hidden.
            if (ctgLl.getVisibility() == View.VISIBLE) {
                categoryUid = -999;
            } else {
                categoryUid = selectedCategory.getSdkCategory().getUid();
            }
            int checkCount = ProductCheckDao.getInstance().countCheck(
                    categoryUid,
                    -1L,
                    -1L, 2);
            if (checkCount > 0) {
                ActivityLauncher.openCheckZeroProductList(MainActivity.this, 0);
            } else {
                showToastResShort(R.string.check_zero_car_empty);
            }
        }

        @Override
        public void onProductChosen(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // Only rows with planUid and participantUid both -1 are fetched. An empty result is
            // still passed on to addCheckProduct.
            List<SdkProductCK> checkList = ProductCheckDao.getInstance().queryAllChecks(
                    "syncUid=? AND uid=? AND planUid=-1 AND participantUid=-1 ",
                    new String[]{
                            sdkProduct.getSdkCategory().getUid() + "",
                            sdkProduct.getUid() + ""});
            addCheckProduct(product, checkList, "CheckZero");
        }
    }

    class SellingState extends SellingMode {
        @Override
        public void enter() {
            super.enter();
            // Selling data is reset after super.enter(), so anything the base mode put there is
            // discarded.
            AppGlobals.sellingState.resetSellingData();
            AppGlobals.sellingState.mode = 1;

            titleTv.setText(R.string.fun_hys);

            servingLl.setVisibility(View.GONE);
            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            searchIv.setVisibility(View.GONE);
            rightIv.setVisibility(View.INVISIBLE);
            rightTvClear.setVisibility(View.VISIBLE);
            // Shows the currency symbol followed by "0.00"; a symbol of "$" gives "$0.00".
            qtyAmountTv.setText(CurrencyConfig.currencySymbol + "0.00");
            qtyTv.setVisibility(View.GONE);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The params are built as MATCH_PARENT, then the height is replaced by the dimension
            // value.
            rlp.height = UiHelper.getDimensionPx(R.dimen.hye_title_bar_height);
            titleBar.setLayoutParams(rlp);
        }

        @Override
        public boolean exit() {
            // The title bar height is set before the check below, so it is applied even when exit
            // is refused.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp.height = UiHelper.getDimensionPx(R.dimen.hye_title_bar_height);
            titleBar.setLayoutParams(rlp);

            // Exit is refused while resultPlus holds any entry. The warning toast shows and the
            // state stays active.
            if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                showToastResShort(R.string.selling_warning);
                return false;
            }
            return true;
        }
    }
}
