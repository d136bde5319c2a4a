package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import cn.valririo.www.android_phone_pos.activity.comm.HysADActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainView;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CashierHandover;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.service.core.ClientDisplay;
import cn.valririo.www.service.core.ServiceLogger;
import cn.valririo.www.service.core.data.DatabaseHolder;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    ListView ctgLs;
    private CategoryAdapter categoryAdapter;
    LinearLayout operaLl;

    private long lastClickTime;
    private int idleAdDelay;

    // interaction state
    private MainActionCallback currentState;
    private SellingMode normalMode;
    private CheckProductMode categoryState;
    private FlowOutState flowOutState;
    private CheckProductSubMode checkProductSubMode;
    private DiscardState discardState;
    private CloseState closeState;
    private FlowInState flowInState;
    private AdjustPriceState adjustPriceState;

    private LoadingDialog loadingDialog;
    ImageView checkZeroLogIv;
    private ChineseFoodMainView chineseFoodHandler;

    class FlowInState extends BaseState {

        @Override
        public void enter() {
            AppGlobals.sellingState.mode = 9;

            super.enter();

            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));

            refreshFlowSummary();
        }
    }

    class DiscardState extends ProductListState {

        @Override
        public void enter() {
            // These texts are filled in before super.enter() runs.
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

    class HangAddMode extends SellingMode {

        @Override
        public void enter() {
            super.enter();

            leftIv.setImageResource(R.drawable.ic_page_back);
            // Set after super.enter(), so the mode ends as 6 whatever the base selling setup
            // assigns.
            AppGlobals.sellingState.mode = 6;
            titleTv.setText(R.string.hang_add);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.hang_add);
        }
    }

    private class PlusOneToastCallback extends ProductSaleCallback {

        @Override
        public void onProductAdded(Product product) {
            super.onProductAdded(product);
            // Toasts at most once per pending flag; clearing it stops later additions from
            // toasting.
            if (plusOnePending) {
                showToast(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    /**
     * Opens the idle ad once no touch has been seen for idleAdDelay ms, measured from
     * lastClickTime, which onUserInteraction updates.
     */
    private void scheduleAdTimeout(int delay) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive) {
                    long currentTime = System.currentTimeMillis();
                    // 500 ms of slack so a timer firing slightly early still opens the ad instead
                    // of re-arming for a tiny delay.
                    if (currentTime - lastClickTime > idleAdDelay - 500) {
                        // start ad
                        Intent intent = new Intent(MainActivity.this, HysADActivity.class);
                        startActivity(intent);
                    } else {
                        // Re-arms for the time still left, e.g. idleAdDelay 60000 with the last
                        // touch 40000 ms ago waits 20000 ms more. The chain stops once the
                        // activity is no longer active.
                        int mismatch = (int) ((idleAdDelay) - (currentTime - lastClickTime));
                        scheduleAdTimeout(mismatch);
                    }
                }
            }
        }, delay);
    }

    private void scheduleLogoutTimeout(int delay) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive) {
                    long currentTime = System.currentTimeMillis();
                    // Fixed idle limit of 120000 ms (two minutes), with the same 500 ms slack as
                    // the ad timer.
                    if (currentTime - lastClickTime > 120000 - 500) {
                        showSyncWarning();
                    } else {
                        // Waits only for the remainder, e.g. a touch 90000 ms ago re-arms for
                        // 30000 ms.
                        int mismatch = (int) ((120000) - (currentTime - lastClickTime));
                        scheduleLogoutTimeout(mismatch);
                    }
                }
            }
        }, delay);
    }

    @Override
    protected void onPause() {
        ServiceLogger.getInstance().log(tag, ">>onPause()");
        super.onPause();
        // The app manager is told after the framework pause has finished.
        ValririoApp.appManager.onActivityPaused();
    }

    @Override
    protected void onStop() {
        ServiceLogger.getInstance().log(tag, ">>onStop()");
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ServiceLogger.getInstance().log(tag, ">>onStart()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ServiceLogger.getInstance().log(tag, ">>onRestart()");
    }

    @Override
    protected void onDestroy() {
        ServiceLogger.getInstance().log(tag, ">>onDestroy()");
        // Work and sound tied to the activity stop before the database holder is destroyed.
        // super.onDestroy() comes last.
        releaseResources();
        stopCheckSyncTask();
        stopCheckSyncSound();
        DatabaseHolder.getInstance().destroy();

        // The food view may never have been created.
        if (chineseFoodHandler != null) {
            chineseFoodHandler.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onTitleLeftClick(View view) {
        goBackState();
    }

    private void goBackState() {
        // exit() returning false keeps the current state. Check, discard and adjust-price states,
        // close and flow-in stay as they are. Selling and flow-out open the menu, and category
        // mode reopens the category chooser.
        if (currentState.exit()) {
            if (currentState == normalMode) {
                ActivityLauncher.openMenu(this);
            } else if (currentState == categoryState) {
                ActivityLauncher.launchForResult(this, new Intent(this, ChooseProductCategoryActivity.class));
            } else if (currentState != checkProductSubMode
                    && currentState != discardState
                    && currentState != adjustPriceState) {
                if (currentState == flowOutState) {
                    ActivityLauncher.openMenu(this);
                } else if (currentState != closeState
                        && currentState != flowInState) {
                    // Any other state falls back to selling mode.
                    currentState = normalMode;
                    currentState.enter();
                }
            }
        }
    }

    /**
     * Selling state is cleared before a fresh adapter is set and normal mode entered, so the new
     * list and mode start empty.
     */
    private void resetToHomeState() {
        selectCategory(-999);
        checkZeroLogIv.setVisibility(View.GONE);
        AppGlobals.sellingState.mode = 1;
        AppGlobals.sellingState.modeFlag = false;
        AppGlobals.sellingState.selectedProductList.clear();
        AppGlobals.sellingState.resetState();
        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);
        currentState = normalMode;
        currentState.enter();
    }

    private void confirmCheckZeroExit() {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.check_zero_exit);
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent extras) {
                resetToHomeState();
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
        showCustomerDetail();
    }

    @Override
    public void onUserInteraction() {
        AppLog.printLong("ActivityMain onUserInteraction");
        // Every touch pushes both idle timers back, since they measure from this value.
        lastClickTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    public void setSystemUiVisibilityListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
            }
        });
    }

    public void goToHandover(final SdkCashier cashier) {
        // A null cashier does nothing.
        if (cashier == null) {
            return;
        }

        AppLog.printLong("go2Handover");

        final SdkCashier loginCashier = cashier;
        // Holders of this auth go to the handover screen directly. Others with hang receipts open
        // must confirm handover_error first.
        if (loginCashier.hasAuth(1369619075620681065L)) {
            ActivityLauncher.openHandover(this);
        } else {
            if (AppGlobals.hangReceipts.size() == 0) {
                handoverCashier(loginCashier);
            } else {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(getString(R.string.handover_error));
                warningDialogFragment.setOkText(getString(R.string.menu_handover));
                warningDialogFragment.showFromActivity(currentActivity);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent extras) {
                        handoverCashier(cashier);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }
    }

    private void handoverCashier(final SdkCashier cashier) {
        // With hang receipts open the handover starts at once. With none, the cashier must first
        // confirm handover_warning.
        if (cashier.hasAuth(1382324675028873891L)) {
            ActivityLauncher.openBlindHandover(this);
        } else {
            if (AppGlobals.hangReceipts.size() > 0) {
                // The loading tag is registered before the handover call so the dialog under this
                // tag can be matched to its result.
                final String loadingTag = tag + "handover";
                addTag(loadingTag);
                loadingDialog = LoadingDialog.create(loadingTag, UiHelper.getString(R.string.handover_ing));
                loadingDialog.showFromActivity(this);
                CashierHandover.handover(this, null, loadingTag);
            } else {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.handover_warning);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent extras) {
                        String loadingTag = tag + "handover";
                        addTag(loadingTag);
                        loadingDialog = LoadingDialog.create(loadingTag, UiHelper.getString(R.string.handover_ing));
                        loadingDialog.showFromActivity(MainActivity.this);
                        CashierHandover.handover(MainActivity.this, null, loadingTag);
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
        }
    }

    /**
     * Returns true while a confirm dialog is up, so the caller should hold off. Each answer sets
     * usePointEx to 1 or -1 and re-runs the check, which then passes because it only fires while
     * usePointEx is 0.
     */
    public boolean checkExProductWarning() {
        // Mode 13 never prompts.
        if (AppGlobals.sellingState.mode == 13) {
            return false;
        }

        for (Product product : AppGlobals.sellingState.sellingData.products) {
            SdkProduct sdkProduct = product.getSdkProduct();

            if (AppGlobals.sellingState.sellingData.usePointEx == 0 && AppGlobals.sellingState.isExchangeProduct(sdkProduct)) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.confirm_use_ex_product);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent extras) {
                        AppGlobals.sellingState.sellingData.usePointEx = 1;
                        AppGlobals.sellingState.recalculate();
                        checkExProductWarning();
                    }

                    @Override
                    public void onCancel() {
                        AppGlobals.sellingState.sellingData.usePointEx = -1;
                        AppGlobals.sellingState.recalculate();
                        checkExProductWarning();
                    }

                    @Override
                    public void onDismiss() {
                        AppGlobals.sellingState.sellingData.usePointEx = -1;
                        AppGlobals.sellingState.recalculate();
                        checkExProductWarning();
                    }
                });
                warningDialogFragment.showFromActivity(this);

                return true;
            }
        }

        return false;
    }

    // handle pull hang receipts into sellingData
    public void handleHangReceipts() {
        // Nothing is shown and no state changes when there is nothing to merge.
        if (AppGlobals.sellingState.pendingHangReceipts == null || AppGlobals.sellingState.pendingHangReceipts.size() == 0) {
            return;
        }

        showLoadingRes(R.string.handle_hang_order);

        AppLog.printLong("XXXXXX handleHangReceipts");
        AppGlobals.sellingState.hangReceiptsHandled = true;

        List<Product> products = new ArrayList<Product>();
        List<SdkRestaurantTable> tables = new ArrayList<>();
        BigDecimal allAmount = BigDecimal.ZERO;
        BigDecimal allQty = BigDecimal.ZERO;
        AppGlobals.sellingState.sellingData.expectPromotions = new ArrayList<>(8);
        long lastSameId = 0;
        int cnt = 0;
        boolean sameNoNeed = false;
        SdkCustomer sameCustomer = null;
        String sameCustomerDatetime = null;

        for (HangReceipt entity : AppGlobals.sellingState.pendingHangReceipts) {
            List<Product> hProducts = entity.getProducts();
            for (Product product : hProducts) {
                // Hang uids are zeroed on the receipt's own products before the copy, so both the
                // originals and the copies carry 0.
                product.setHangItemUid(0);
                product.setHangReceiptUid(0);
                allQty = allQty.add(product.getQty());
                products.add(product.deepCopy());
            }

            if (entity.getSdkRestaurantTables() != null) {
                tables.addAll(entity.getSdkRestaurantTables());
            }

            // Receipts with no customer are ignored here. Two different customers clear the match
            // for good, so loginMember is then left as it was.
            if (!sameNoNeed && entity.getSdkCustomer() != null) {
                if (sameCustomer == null) {
                    sameCustomer = entity.getSdkCustomer();
                    if (sameCustomerDatetime == null) {
                        sameCustomerDatetime = entity.getDatetime();
                    }
                } else if (!sameCustomer.equals(entity.getSdkCustomer())) {
                    sameNoNeed = true;
                    sameCustomer = null;
                    sameCustomerDatetime = null;
                } else {
                    // Keeps the later datetime by string order; it decides whether the customer is
                    // still shown on the client display.
                    if (sameCustomerDatetime.compareTo(entity.getDatetime()) < 0) {
                        sameCustomerDatetime = entity.getDatetime();
                    }
                }
            }

            // Counts are summed only when sameId changes from the previous receipt. For sameIds
            // 5,5,7 with cnt 2,2,3 the total is 5. A first receipt with sameId 0 adds nothing,
            // because lastSameId starts at 0.
            if (entity.getSameId() != lastSameId) {
                cnt += entity.getCnt();
                lastSameId = entity.getSameId();
            }

            allAmount = allAmount.add(entity.getAmount());

            HangReceiptHelper.processHangReceipt(entity);

            SdkGuider sdkGuider = entity.getSdkGuider();
            // When several receipts have a guider, the last one in the list wins.
            if (sdkGuider != null) {
                AppGlobals.sellingState.sellingData.guider = sdkGuider;
            }
        }

        // One receipt takes its single table number, a combined label for several tables, or its
        // own markNo if it has no table. Several receipts always get the combined label.
        if (AppGlobals.sellingState.pendingHangReceipts.size() == 1) {
            if (ListUtils.isNotEmpty(tables)) {
                if (tables.size() == 1) {
                    AppGlobals.sellingState.sellingData.markNo = tables.get(0).getNumber();
                } else {
                    AppGlobals.sellingState.sellingData.markNo = getString(R.string.hang_table_combine);
                }
            } else {
                AppGlobals.sellingState.sellingData.markNo = AppGlobals.sellingState.pendingHangReceipts.get(0).getMarkNO();
            }
        } else if (AppGlobals.sellingState.pendingHangReceipts.size() > 1) {
            AppGlobals.sellingState.sellingData.markNo = getString(R.string.hang_table_combine);
        }

        AppGlobals.sellingState.sellingData.totalQty = allQty;
        AppGlobals.sellingState.sellingData.amount = allAmount;
        AppGlobals.sellingState.sellingData.products.clear();
        AppGlobals.sellingState.sellingData.products.addAll(products);
        AppGlobals.sellingState.sellingData.resultPlus.clear();
        // resultPlus gets the same copied objects as products, not separate copies.
        AppGlobals.sellingState.sellingData.resultPlus.addAll(products);

        if (sameCustomer != null) {
            AppGlobals.sellingState.sellingData.loginMember = sameCustomer;
        }

        AppGlobals.sellingState.sellingData.cnt = cnt;
        AppGlobals.sellingState.sellingData.sdkRestaurantTables = tables;


        // 数据都准备就绪后，触发ClientDisplayEvent的事件生成
        if (sameCustomer != null && sameCustomerDatetime != null) {
            long dt = DateUtil.parseDateTimeToSeconds(sameCustomerDatetime);
            // Only pushes the customer to the client display if their latest receipt is at most
            // 10800 s (three hours) old.
            if (System.currentTimeMillis() / 1000 - dt <= 3 * 60 * 60) {
                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(1);
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(sameCustomer.getUid());
                cdCustomer.setName(sameCustomer.getName());
                cdCustomer.setMoney(sameCustomer.getMoney());
                cdCustomer.setPoint(sameCustomer.getPoint());
                cdCustomer.setNumber(sameCustomer.getNumber());
                cdCustomer.setPhotoPath(sameCustomer.getPhotoPath());
                if (sameCustomer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(sameCustomer.getSdkCustomerCategory().getName());
                }
                clientDisplayEvent.setCDCustomer(cdCustomer);
                BusProvider.getInstance().post(clientDisplayEvent);
                ClientDisplay.send(clientDisplayEvent);
            }
        }

        // Runs last, so totals are recomputed from the fully assembled selling data.
        AppGlobals.sellingState.recalculate();
    }
}
