package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.CheckHistoryDao;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.ProductSnDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.message.MessageHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.MessageUpdateEvent;
import cn.valririo.www.otto.OrderRingEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitTextView;

public class MainActivity extends BaseActivity {

    ListView ctgLs;
    LinearLayout ntfLl;
    LinearLayout takeoutNtfLl;
    AutofitTextView takeoutNtfMsgTv;
    RecyclerView hysTitleBarRv;
    TextView checkoutTv;
    TextView hangTv;

    ProductDao productDao;

    private SoundPool soundPool;
    private int beepSoundId;
    private int errorSoundId;
    private int soundLoadCount;

    /**
     * 当前的操作模式
     */
    private MainActionCallback currentState;

    /**
     * 最后同步提示音播放时间
     */
    private long lastPlayTime = 0;
    /**
     * 最后外卖订单提示音播放时间
     */
    private long lastOrderPlayTime = 0;

    private Cursor productCursor;
    private CategoryAdapter categoryAdapter;
    private CheckProductCursorAdapter checkProductAdapter;
    private CheckZeroState flowOutState;
    private TimerTask refreshTask;
    private Timer refreshTimer;

    /**
     * 扫码加入商品后，是否提示 +1
     */
    private boolean plusOnePending;

    /**
     * 称重条码解析结果
     */
    private ScaleBarcodeParser.ScaleBarcodeResult pendingPriceOption;

    /**
     * 定时检测间隔（毫秒），-1表示关闭
     */
    private int notifyIntervalMillis = 180000;

    /**
     * Starts at -1, so the first updateCheckSyncTimer call goes ahead unless the setting also
     * returns -1.
     */
    private int selectedIndex = -1;
    private long categoryUid;
    private boolean featureEnabled;

    /**
     * 报货state
     */
    class FlowInState extends BaseState {
        @Override
        public void enter() {
            // sellMode is set before super.enter(). The title and button text are set after it.
            AppGlobals.sellingState.sellMode = 9;
            super.enter();
            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));

            refreshFlowSummary();
        }
    }

    class DiscardState extends ProductListState {
        @Override
        public void enter() {
            // Resources and sellMode are set before super.enter(), so the base state's enter runs
            // with them in place.
            titleRes = R.string.menu_discard;
            listTitleRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitWarningRes = R.string.check_discard_exit;

            AppGlobals.sellingState.sellMode = 7;
            super.enter();
        }

        @Override
        public void onProductChosen(Product p) {
            super.onProductChosen(p);
            // Opens the discard screen after the base list handling of the chosen product.
            ActivityLauncher.openProductDiscard(MainActivity.this, p);
        }
    }

    /**
     * 扫码加入商品后提示 +1
     */
    private class PlusOneListener extends ProductSaleCallback {
        @Override
        public void addProduct(Product plu) {
            super.addProduct(plu);
            // Shows the toast at most once per scan, then clears the flag so later additions stay
            // quiet.
            if (plusOnePending) {
                showToastTextShort(plu.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    //扫条码入口
    @com.squareup.otto.Subscribe
    public void onInputEvent(InputEvent event) {
        // Only type 0 events, or type 9 events while scanning, are handled, and only while the
        // activity is active.
        if ((event.getType() == 0 || (event.getType() == 9 && scanning)) && isActive) {
            String barcode = event.getData();
            if (barcode == null || barcode.isEmpty()) {
                return;
            }
            String searchBarcode = StringUtil2.formatBarcode(barcode);
            // Validity is checked on the raw barcode, while the query uses the formatted one.
            if (!StringUtil2.isValidBarcode(barcode)) return;
            // Type 9 events search with searchType 4 and all others with 1.
            int searchType = event.getType() == 9 ? 4 : 1;
            // The query runs on the calling thread, and only the UI work is posted. In sellMode 4
            // the search ignores the current category. Otherwise FeatureFlags chooses between a
            // search limited to categoryUid and a plain product search.
            Cursor matchCursor = AppGlobals.sellingState.sellMode == 4
                    ? productDao.queryCategorySearch(searchBarcode, searchType) : FeatureFlags.isCategorySearchEnabled() ?
                    this.productDao.queryCategoryCursor(searchBarcode, searchType, this.categoryUid, false, AppGlobals.sellingState.sellMode)
                    : this.productDao.searchProductCursor(searchBarcode, false, searchType, 0, AppGlobals.sellingState.sellMode);

            //in UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Fallback order is: product match, then serial number, then scale barcode,
                    // then other-category check, then the add-product path. Every branch that
                    // returns early closes matchCursor first.
                    if (matchCursor != null && matchCursor.getCount() != 0) {
                        ClickGuard.beginScan();
                        // With one match the product goes straight to the current state.
                        // plusOnePending makes PlusOneListener show a single "+1" toast for it.
                        if (matchCursor.getCount() == 1) {
                            plusOnePending = true;
                            matchCursor.moveToFirst();
                            Product product = productDao.readPosProduct(matchCursor);
                            currentState.onProductChosen(product);
                        } else {
                            //多结果处理
                            stopScanning();
                            plusOnePending = true;
                            Intent intent = new Intent(MainActivity.this, PopProductSelectActivity.class);
                            intent.putExtra("preBarcode", barcode);
                            // searchType is passed as 1 here even when the search used 4.
                            intent.putExtra("searchType", 1);
                            intent.putExtra("categoryUid", categoryUid);
                            if (AppGlobals.sellingState.sellMode == 4) {
                                intent.putExtra("target", 3);
                            }
                            ActivityLauncher.openProductSelectIntent(MainActivity.this, intent);
                        }
                        matchCursor.close();
                        return;
                    }

                    if (FeatureFlags.isSnEnabled()) {
                        final SyncProductSN sn = ProductSnDao.getInstance().findBySn(barcode);
                        if (sn != null) {
                            SdkProduct product = productDao.findEnabledProduct(sn.getProductUid());
                            plusOnePending = true;
                            final BigDecimal saleStep = AppGlobals.getSaleStep(product);
                            Product tmp = new Product(product, saleStep);
                            // Marks the item as serial-numbered and carries the scanned serial
                            // with it into the current state.
                            tmp.setEnableSn(1);
                            tmp.setProductSn(sn.getSn());
                            currentState.onProductChosen(tmp);
                            if (matchCursor != null) {
                                matchCursor.close();
                            }
                            return;
                        }
                    }

                    if (handleScaleBarcode(barcode)) {
                        if (matchCursor != null) {
                            matchCursor.close();
                        }
                        return;
                    }

                    if (matchCursor != null) {
                        matchCursor.close();
                    }

                    ClickGuard.beginSearch();

                    // 当前分类下找不到时，检查是否属于其他分类
                    if (categoryUid != -999L) {
                        Cursor sdkProductCursor = productDao.queryCategoryIdCursor(barcode, 1, -999L, AppGlobals.sellingState.sellMode);
                        if (sdkProductCursor != null) {
                            if (sdkProductCursor.getCount() > 0) {
                                showToastResShort(R.string.product_under_other_category);
                                sdkProductCursor.close();
                                return;
                            }
                            sdkProductCursor.close();
                        }
                    }
                    // Without add-product permission, the flow stops here, before either add path.
                    if (!AppConfig.canAddProduct) {
                        showToastResShort(R.string.store_has_no_add_product_auth);
                        return;
                    }
                    // With scanning enabled the unknown barcode is added directly. Otherwise a
                    // dialog offers to add it. A cashier without the authority is asked for
                    // authorization first, and both ways end in openProductAddFromInput.
                    if (isScanEnabled()) {
                        addUnrecognizedBarcode(barcode);
                    } else {
                        SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.createWithMessage(getString(R.string.barcode_product_not_found, barcode));
                        fragment.setCancelText(getString(R.string.skip));
                        fragment.setOkText(getString(R.string.menu_product_add));
                        fragment.setCallback(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onPositive(Intent data) {
                                if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                                    openProductAddFromInput(event);
                                } else {
                                    AuthDialogFragment authFragment = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                                    authFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                        @Override
                                        public void onAuthSuccess(SdkCashier cashier) {
                                            openProductAddFromInput(event);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                    authFragment.showFromActivity(MainActivity.this);
                                }

                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onNeutral() {

                            }
                        });
                        fragment.showFromActivity(MainActivity.this);
                    }
                    ClickGuard.endSearch();
                }
            });
        }
    }

    /**
     * Only acts in retail mode. Returns true when the parsed result carries a cursor, meaning the
     * barcode was consumed. Returns false otherwise, so the caller goes on to the
     * unrecognized-barcode handling.
     */
    public boolean handleScaleBarcode(String barcode) {
        if (!SellingManager.isRetailMode()) {
            return false;
        }

        pendingPriceOption = ScaleBarcodeParser.parseScaleBarcode(barcode, this);
        if (pendingPriceOption != null) {
            final Cursor cursor = pendingPriceOption.cursor;
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    plusOnePending = true;
                    cursor.moveToFirst();

                    Product weightedProduct = ScaleUtil.buildWeighedProduct(ProductDao.getInstance().buildFullProduct(cursor), pendingPriceOption.weight, pendingPriceOption.amount);
                    // Cleared after the single-match product is built. In the multi-match branch
                    // it is left set.
                    pendingPriceOption = null;
                    ValririoDatabase.closeCursor(cursor);
                    // When no weighed product can be built, false lets the scan continue as
                    // unrecognized.
                    if (weightedProduct == null) {
                        return false;
                    }

                    currentState.onProductChosen(weightedProduct);
                } else {
                    plusOnePending = true;

                    Intent intent = new Intent(MainActivity.this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", pendingPriceOption.barcode);
                    intent.putExtra("searchType", 1);
                    ActivityLauncher.openProductSelectIntent(MainActivity.this, intent);
                }
                ValririoDatabase.closeCursor(cursor);
                return true;
            }
        }
        return false;
    }

    /**
     * 打开新增商品页面，带入扫描到的条码
     *
     * @param event
     */
    private void openProductAddFromInput(InputEvent event) {
        ActivityLauncher.openProductAdd(MainActivity.this, event.getData());
    }

    private void refreshCheckoutButton() {
        String replenishDate = AppSettings.getReplenishTicketDateValue();
        // A non-empty replenish date turns the button into the red replenish-ticket button.
        if (TextUtils.isEmpty(replenishDate)) {
            checkoutTv.setText(R.string.quick_checkout);
            checkoutTv.setBackground(getResources().getDrawable(R.drawable.cart_checkout_btn));
        } else {
            checkoutTv.setText(R.string.replenish_ticket);
            checkoutTv.setBackground(getResources().getDrawable(R.drawable.cart_checkout_btn_red));
        }
    }

    private void refreshHangButton() {
        hangTv.setText(R.string.menu_hang_get);
        hangTv.setTextColor(UiHelper.getColor(R.color.grayNull));
        hangTv.setTypeface(Typeface.DEFAULT_BOLD);
        hangTv.setEnabled(true);
    }

    /**
     * -999代表全部分类（含子分类）
     */
    private void refreshCategoryChecks(long checkCategoryUid) {
        if (checkCategoryUid == -999L) {
            // Covers top-level categories and their direct children from categoryOptionsByUid, one
            // level deep.
            for (SdkCategoryOption option : AppGlobals.categoryOptions) {
                long currentCategoryUid = option.getSdkCategory().getUid();
                refreshSingleCategory(currentCategoryUid);
                List<SdkCategoryOption> options = AppGlobals.categoryOptionsByUid.get(currentCategoryUid);
                if (ListUtils.isNotEmpty(options)) {
                    for (SdkCategoryOption subOption : options) {
                        long sonUid = subOption.getSdkCategory().getUid();
                        refreshSingleCategory(sonUid);
                    }
                }
            }
        } else {
            refreshSingleCategory(checkCategoryUid);
        }
    }

    private void refreshSingleCategory(long categoryUid) {
        // Counts check rows for the category that belong to no plan and no participant, where null
        // and 0 both count as none. Zero rows clears the category's check; otherwise a history
        // entry is saved.
        long fCount = ValririoDatabase.countRows("product_check", "syncUid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{categoryUid + ""});
        if (fCount == 0) {
            resetCategoryCheck(categoryUid);
        } else {
            saveCheckHistory(categoryUid);
        }
    }

    private void saveCheckHistory(long categoryUid) {
        SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
        checkHistory.setCategoryUid(categoryUid);
        checkHistory.setDatetime(DateUtil.getDateTimeStr());
        checkHistory.setState(0);
        CheckHistoryDao.getInstance().save(checkHistory);
        // An entry equal to the new one is replaced in the in-memory list, otherwise the new one
        // is appended.
        int index = AppGlobals.productCheckHistories.indexOf(checkHistory);
        if (index == -1) {
            AppGlobals.productCheckHistories.add(checkHistory);
        } else {
            AppGlobals.productCheckHistories.set(index, checkHistory);
        }
    }

    /**
     * 清空盘点记录，-999代表全部分类
     *
     * @param categoryUid 要清空的分类
     */
    private void resetCategoryCheck(long categoryUid) {
        // In flowOutState only rows with planUid and participantUid both -1 are deleted, whatever
        // categoryUid is.
        if (currentState == flowOutState) {
            ProductCheckDao.getInstance().deleteChecks("planUid=-1 AND participantUid=-1", new String[]{});
        } else {
            if (categoryUid != -999) {
                ProductCheckDao.getInstance().deleteChecks("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
                boolean delete = true;
                // Only the first history entry for the category decides. State 1 keeps it, any
                // other state lets it be deleted.
                for (SdkProductCheckHistory checkHistory : AppGlobals.productCheckHistories) {
                    if (checkHistory.getCategoryUid() == categoryUid) {
                        if (checkHistory.getState() == 1) {
                            delete = false;
                        }
                        break;
                    }
                }
                if (delete) {
                    // The entry passed to delete and remove carries only the category uid.
                    SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
                    checkHistory.setCategoryUid(categoryUid);
                    CheckHistoryDao.getInstance().delete(checkHistory);
                    AppGlobals.productCheckHistories.remove(checkHistory);
                }
            } else {
                // -999 removes every unplanned check row and recreates the checkHistory table
                // empty. AppGlobals.productCheckHistories is not changed here.
                ProductCheckDao.getInstance().deleteChecks("planUid ISNULL AND participantUid ISNULL", new String[]{});
                ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
                CheckHistoryDao.getInstance().createTable();
            }
        }
    }

    /**
     * Replaces the selected list. Each check becomes a product whose quantity is its updated
     * stock, with its unit name and unit uid.
     */
    private void restoreCheckList(List<SdkProductCK> checks) {
        AppGlobals.sellingState.selectedProductList.clear();
        Product product;
        for (SdkProductCK check : checks) {
            product = new Product(check.getSdkProduct(), check.getUpdateStock());
            product.setProductUnitName(check.getUpdateUnitName());
            product.setProductUnitUid(check.getProductUnitUid());
            AppGlobals.sellingState.selectedProductList.add(product);
        }
        checkProductAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
    }


    private void promptLastCheck(final long lastCategoryUid) {
        AppLog.printLong("getLastCheck categoryUid = " + lastCategoryUid);
        final List<SdkProductCK> checkHistories;
        ProductCheckDao checkDao = ProductCheckDao.getInstance();
        // 0 and -999 both restore checks from all categories.
        if (lastCategoryUid == -999L || lastCategoryUid == 0) {
            checkHistories = checkDao.queryAllChecks("planUid ISNULL AND participantUid ISNULL", null);
        } else {
            checkHistories = checkDao.queryAllChecks("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{lastCategoryUid + ""});
        }
        AppLog.printLong("getLastCheck funPLUs = " + AppGlobals.sellingState.selectedProductList);
        //有数据可以恢复
        if (checkHistories.size() > 0) {
            final WarningDialogFragment fragment = WarningDialogFragment.createWithMessageRes(R.string.has_check_history);
            fragment.setUseSingleButton(false);
            fragment.setOkText(getString(R.string.continue_last_check));
            fragment.setCloseVisible(false);
            // The dialog cannot be closed by back or the close button, so the user must continue
            // or reset. The neutral path resets storage without refreshing the views.
            fragment.setBackCancelable(false);
            fragment.setCancelText(getString(R.string.reset_last_check));
            fragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onPositive(Intent data) {
                    //还原上次盘点
                    restoreCheckList(checkHistories);
                }

                @Override
                public void onNegative() {
                    resetCategoryCheck(lastCategoryUid);
                    resetCheckView();
                    checkProductAdapter.changeCursor(productCursor);
                    categoryAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNeutral() {
                    resetCategoryCheck(lastCategoryUid);
                }
            });
            fragment.showFromActivity(MainActivity.this);
        }
    }

    private void launchProductCheck(Product product, List<SdkProductCK> onhands, String tagFrom) {
        Intent intent = new Intent(MainActivity.this, PopProductCheckActivity.class);
        // The quantity is preset from the first existing check's updated stock, or null when there
        // is none.
        if (ListUtils.isNotEmpty(onhands)) {
            product.setQty(onhands.get(0).getUpdateStock());
        } else {
            product.setQty(null);
        }
        intent.putExtra("product", product);
        intent.putExtra("tag_from", tagFrom);
        ActivityLauncher.startForResult22(MainActivity.this, intent);
    }

    private void initTitleBar() {
        // 创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hysTitleBarRv.setLayoutManager(layoutManager);
        // 设置适配器
        TitleCategoryAdapter titleCategoryAdapter = new TitleCategoryAdapter(this, ctgLs);
        hysTitleBarRv.setAdapter(titleCategoryAdapter);
    }

    @com.squareup.otto.Subscribe
    public void onWebOrderEvent(WebOrderEvent event) {
        if (event.getType() != 0) {
            return;
        }

        playSyncSound(errorSoundId);

        // Only the activity at index 0 of the stack is checked. The notice is skipped when that
        // activity is TakeOutActivity.
        Activity a = BaseActivity.activityStack.get(0);
        AppLog.error("dev", "MainActivity onWebOrderEvent >>> " + a);
        if (a.getClass() != TakeOutActivity.class) {
            refreshWebOrderNotice();
        }
    }

    @com.squareup.otto.Subscribe
    public void onTakeOutOrderEvent(TakeOutOrderEvent event) {
        Activity a = BaseActivity.activityStack.get(0);
        AppLog.error("dev", "MainActivity onTakeOutOrderEvent >>> " + a);
        if (a.getClass() != TakeOutActivity.class) {
            List<ProductOrderAndItems> insertOrderList = event.getInsertOrderList();
            List<ProductOrderAndItems> cancelOrderList = event.getCancelOrderList();
            if (ListUtils.isNotEmpty(insertOrderList)) {
                playSyncSound(errorSoundId);
                refreshWebOrderNotice();
            } else if (ListUtils.isNotEmpty(cancelOrderList)) {
                takeoutNtfMsgTv.setText(getString(R.string.deal_with_web_order_canceled));
                // When the notice shows, ntfLl is hidden, so only one banner is visible.
                // featureEnabled keeps the takeout banner hidden.
                takeoutNtfLl.setVisibility(featureEnabled ? View.GONE : View.VISIBLE);
                ntfLl.setVisibility(View.GONE);
            }
        }
    }

    private void refreshWebOrderNotice() {
        // Counts orders whose state is neither 4 nor 3. The count runs on the calling thread and
        // the views are updated on the UI thread.
        final int pendingCount = ProductOrderDao.getInstance().countWhere("state!=? and state!=?", new String[]{"4", "3"});
        AppLog.error("dev", "webOrderCnt >>> " + pendingCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (pendingCount > 0) {
                    if (AppSettings.isWebOrderPrompt()) {
                        takeoutNtfMsgTv.setText(getString(R.string.takeout_notify, pendingCount));
                        takeoutNtfLl.setVisibility(featureEnabled ? View.GONE : View.VISIBLE);
                        ntfLl.setVisibility(View.GONE);
                    } else {
                        takeoutNtfLl.setVisibility(View.GONE);
                    }

                    //通知刷新未处理消息
                    BusProvider.getInstance().post(new MessageUpdateEvent());

                } else {
                    takeoutNtfLl.setVisibility(View.GONE);
                }

            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onOrderRingEvent(OrderRingEvent event) {
        playSyncSound(errorSoundId);
    }

    /**
     * Returns early when the setting index is unchanged. Index 0 switches the check off (-1), 1 to
     * 5 map to 1, 2, 3, 5 and 10 minutes, and any other index keeps the previous interval. When
     * the result is -1 the method returns before a new timer is created.
     */
    public void updateCheckSyncTimer() {
        int newSelect = AppSettings.getNotifyIntervalValue();
        if (newSelect == selectedIndex) {
            return;
        }
        selectedIndex = newSelect;
        switch (newSelect) {
            case 0:
                notifyIntervalMillis = -1;
                break;
            case 1:
                notifyIntervalMillis = 60000;
                break;
            case 2:
                notifyIntervalMillis = 120000;
                break;
            case 3:
                notifyIntervalMillis = 180000;
                break;
            case 4:
                notifyIntervalMillis = 300000;
                break;
            case 5:
                notifyIntervalMillis = 600000;
                break;
            default:
                break;
        }

        if (notifyIntervalMillis == -1) {
            return;
        }

        stopCheckSyncTask();

        // This is a daemon timer, so it does not keep the process alive. The previous one is
        // stopped first, so only one check timer runs after a reschedule.
        refreshTimer = new Timer("check-sync", true);
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, not the UI thread. The check only runs in workMode 0,
                // or in workMode 4 while workModeFlag is false.
                if (AppConfig.workMode == 0
                        || (AppConfig.workMode == 4 && !AppConfig.workModeFlag))

                    runCheckSyncTask();
            }

        };
        // The first run comes after 1 second, then repeats every notifyIntervalMillis. With index
        // 3 that is every 180000 ms, i.e. 3 minutes.
        refreshTimer.schedule(refreshTask, 1000, notifyIntervalMillis);
    }

    private void runCheckSyncTask() {

        MessageHelper.updateWebOrderCount();
        int orderCount = AppGlobals.messageData.getMsgWebOrderCount();
        AppLog.error("dev", "timerTask run + web count " + orderCount);
        int smsCount = AppGlobals.messageData.getMsgFlowSyncCount();
        AppLog.error("dev", "timerTask run + flow  count " + smsCount);
        int autoServiceCount = AppGlobals.messageData.getmMsgSelfServiceOrderCount();

        if (smsCount > 0) {
            // A sound plays only when soundPool exists and soundLoadCount is 2. Otherwise the tick
            // passes silently and lastPlayTime is not updated.
            if (soundPool != null && soundLoadCount == 2) {
                soundPool.play(beepSoundId, 1, 1, 0, 0, 1);
                AppLog.printLong("checkSyncTask play");
                lastPlayTime = System.currentTimeMillis();
            }
        }

        if (orderCount > 0 || autoServiceCount > 0) {
            // When ClickGuard refuses, the order sound is skipped for this tick. The sync beep
            // above has already played.
            if (!ClickGuard.canTrigger()) {
                return;
            }

            //先播放同步提示音，再延迟播放订单提示音
            if (smsCount > 0) {
                // Waits 3 seconds after the sync beep so the order sound does not overlap it. The
                // sleep blocks only the timer thread.
                SystemClock.sleep(3000);
            }
            if (soundPool != null && soundLoadCount == 2) {
                soundPool.play(errorSoundId, 1, 1, 0, 0, 1);
                lastOrderPlayTime = System.currentTimeMillis();
            }
        }
    }

}
