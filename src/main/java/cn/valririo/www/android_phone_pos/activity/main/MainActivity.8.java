package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.activity.checkout.HangController;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckWithStockActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.StockChecker;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.setting.HangOrderApi;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    ListView ctgLs;
    LinearLayout discardBottomLl;
    TextView discardAmountTv;
    TextView discardSubtotalTv;
    LinearLayout flowNtfLl;
    Button fun1Btn;
    ListView productLs;
    ImageView netStatusIv;
    ImageView moreIv;
    LinearLayout operaLl;
    private boolean flagP;
    private HangController checkoutFragment;
    private NormalState normalMode;

    private MainActionCallback currentState;

    private int netStatus;
    private CheckProductCursorAdapter checkProductAdapter;
    private CategoryAdapter categoryAdapter;
    private ItemActionListener checkProductListener;
    private Cursor productCursor;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private int beepSoundId;
    private int errorSoundId;
    private SoundPool soundPool;
    private int soundLoadCount;
    private int notifyIntervalMillis = 1000 * 60 * 3;
    private long lastPlayTime = 0;
    private long lastOrderPlayTime = 0;

    /**
     * 准备播放的声音 新消息 叮咚叮咚
     */
    public void prepareCheckSyncSound() {
        AppLog.printLong("prepareCheckSyncSound");
        // Up to 3 simultaneous streams on the notification stream. The ids returned by load() are
        // what playSyncSound compares its type against.
        soundPool = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 0);

        //第一个参数：Context 第二个参数：资源Id 第三个参数：优先级
        beepSoundId = soundPool.load(this, R.raw.dingdong, 0);
        errorSoundId = soundPool.load(this, R.raw.new_order, 0);
        AppLog.printLong("prepareCheckSyncSound soundIdDingdong = " + beepSoundId);
        AppLog.printLong("prepareCheckSyncSound soundIdNewOrder = " + errorSoundId);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                AppLog.printAll("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status);
                soundLoadCount++;
            }
        });
    }

    /**
     * 停止声音提示
     */
    private void stopCheckSyncSound() {
        AppLog.printLong("stopCheckSyncSound");

        if (soundPool != null) {
            soundPool.stop(beepSoundId);
            soundPool.stop(errorSoundId);
            // The pool is released and nulled so the next prepareCheckSyncSound() builds a fresh
            // one.
            soundPool.release();
            soundPool = null;
        }

        soundLoadCount = 0;
    }

    /**
     * 停止同步任务
     */
    public void stopCheckSyncTask() {
        AppLog.printLong("stopCheckSyncTask");
        if (refreshTask != null) {
            refreshTask.cancel();
        }

        // A cancelled Timer cannot schedule again, so restarting the task needs a new Timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public void playSyncSound(int type) {
        // Sounds play only in notify mode 0, or in mode 4 while notifications are not paused;
        // otherwise every call is a no-op.
        if (AppConfig.notifyMode == 0 || (AppConfig.notifyMode == 4 && !AppConfig.notifyPaused)) {
            long timeMillis = System.currentTimeMillis();
            AppLog.printLong("playSyncTaskCurrent notifyIntervalTime = " + notifyIntervalMillis);
            AppLog.printLong("playSyncTaskCurrent timeMillis = " + timeMillis);
            if (type == beepSoundId) {
                AppLog.printLong("playSyncTaskCurrent lastPlayTime = " + lastPlayTime);
                // Each sound has its own timestamp and plays at most once per 3000 ms; 0 means it
                // has never played. Example: played at 10000, a call at 12500 is skipped, one at
                // 13001 plays.
                if (lastPlayTime == 0 || (timeMillis - lastPlayTime) > 3000) {
                    soundPool.play(type, 1f, 1f, 0, 0, 1f);
                    lastPlayTime = timeMillis;
                }
            } else if (type == errorSoundId) {
                // The new-order sound has an extra gate: it returns before its own 3000 ms
                // throttle is checked or updated.
                if (!ClickGuard.isPlayAllowed()) {
                    return;
                }

                AppLog.printLong("playSyncTaskCurrent lastOrderPlayTime = " + lastOrderPlayTime);
                if (lastOrderPlayTime == 0 || (timeMillis - lastOrderPlayTime) > 3000) {
                    soundPool.play(type, 1f, 1f, 0, 0, 1f);
                    lastOrderPlayTime = timeMillis;
                }
            }
        }
    }

    public void playSyncDingdong() {
        playSyncSound(beepSoundId);
    }

    class FlowInState extends BaseState {
        @Override
        public void enter() {
            // The mode is set before super.enter() and before refreshFlowSummary(), which branches
            // on it.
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
            // These fields and the mode are assigned before super.enter() so they are already in
            // place when it runs.
            titleRes = R.string.menu_discard;
            listTitleRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitWarningRes = R.string.check_discard_exit;
            AppGlobals.sellingState.sellMode = 7;
            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            ActivityLauncher.openProductDiscard(MainActivity.this, product);
        }
    }

    private void showInitialList() {
        if (AppGlobals.categoryOptions.size() > 0) {
            long uid = AppGlobals.categoryOptions.get(0).getSdkCategory().getUid();
            // When the first category has uid -998 it is skipped, and index 1 is clicked only if
            // it exists. With no categories at all, the product cursor is bound directly.
            if (uid == -998L) {
                if (categoryAdapter.getCount() > 1) {
                    ctgLs.performItemClick(null, 1, 0);
                }
            } else {
                ctgLs.performItemClick(null, 0, 0);
            }
        } else {
            (checkProductAdapter = new CheckProductCursorAdapter(MainActivity.this, productCursor, false)).setOnItemActionListener(checkProductListener);
            productLs.setAdapter(checkProductAdapter);
        }
    }

    private class PlusOneListener extends ProductSaleCallback {
        @Override
        public void addProduct(Product product) {
            super.addProduct(product);
            // The toast shows once per pending flag; clearing it keeps later adds silent.
            if (plusOnePending) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    private void refreshFlowSummary() {
        // An empty list sends zeros, which also disables fun1Btn.
        if (AppGlobals.sellingState.selectedProductList.size() > 0) {
            BigDecimal qty = BigDecimal.ZERO;
            BigDecimal discardAmount = BigDecimal.ZERO;
            int listSize = AppGlobals.sellingState.selectedProductList.size();
            for (Product p : AppGlobals.sellingState.selectedProductList) {
                qty = qty.add(p.getQty());
                SdkProduct sdkProduct = p.getSdkProduct();
                // Amount rules per mode: 4 and any other mode use buy price times qty. In 9, buy
                // price times qty with the auth check, otherwise sell price times base-unit qty.
                // In 7, the stored discard amount with the auth check, otherwise it stays zero.
                // Example: qty 3 at 2.00 plus qty 1.5 at 4.00 gives qty 4.5 and amount 12.00.
                if (AppGlobals.sellingState.sellMode == 4) {
                    discardAmount = discardAmount.add(sdkProduct.getBuyPrice().multiply(p.getQty()));
                } else if (AppGlobals.sellingState.sellMode == 9) {
                    if (AppGlobals.checkAuth(1376879633495704861L)) {
                        discardAmount = discardAmount.add(sdkProduct.getBuyPrice().multiply(p.getQty()));
                    } else {
                        discardAmount = discardAmount.add(sdkProduct.getSellPrice().multiply(p.getBaseUnitQty()));
                    }
                } else if (AppGlobals.sellingState.sellMode == 7) {
                    if (AppGlobals.checkAuth(1376879633495704861L)) {
                        discardAmount = discardAmount.add(p.getDiscardAmount());
                    }
                } else {
                    discardAmount = discardAmount.add(sdkProduct.getBuyPrice().multiply(p.getQty()));
                }
            }

            updateSummaryViews(listSize, qty, discardAmount);
        } else {
            updateSummaryViews(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    private void updateSummaryViews(int listSize, BigDecimal qty, BigDecimal discardAmount) {
        if (listSize > 0) {
            fun1Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
        }

        discardSubtotalTv.setVisibility(View.VISIBLE);
        discardAmountTv.setVisibility(View.VISIBLE);

        // The title stays empty for modes other than 7, 4 and 9. Without the auth check the amount
        // is masked in 7 and 4, while 9 switches to the sell-amount label instead.
        String title = "";
        if (AppGlobals.sellingState.sellMode == 7) {
            // 报损
            if (AppGlobals.checkAuth(1376879633495704861L)) {
                title = getString(R.string.discard_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(discardAmount);
            } else {
                title = getString(R.string.discard_amount) + "***";
            }
        } else if (AppGlobals.sellingState.sellMode == 12) {
            // 库存调整
            discardAmountTv.setVisibility(View.INVISIBLE);
        } else if (AppGlobals.sellingState.sellMode == 4) {
            // 出库
            if (AppGlobals.checkAuth(1487215197754462327L)) {
                title = getString(R.string.flow_out_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(discardAmount);
            } else {
                title = getString(R.string.flow_out_amount) + "**";
            }
        } else if (AppGlobals.sellingState.sellMode == 9) {
            // 进货
            if (AppGlobals.checkAuth(1376879633495704861L)) {
                title = getString(R.string.flow_in_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(discardAmount);
            } else {
                title = getString(R.string.flow_sell_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(discardAmount);
            }
        }

        if (AppGlobals.sellingState.sellMode == 12) {
            discardSubtotalTv.setText(getString(R.string.adjust_kuan, "" + listSize));
        } else {
            discardSubtotalTv.setText(getString(R.string.outbound_cnt, "" + listSize, NumberUtil2.formatDecimal(qty)));
        }

        discardAmountTv.setText(title);
    }

    private void resetToCategoryMode() {
        // Clears the selection and selling data, drops the long-click handler and rebuilds the
        // category adapter before the normal state is entered.
        AppGlobals.sellingState.sellMode = 1;
        AppGlobals.sellingState.selectedProductList.clear();

        discardBottomLl.setVisibility(View.GONE);

        AppGlobals.sellingState.clearSellingData();

        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);

        productLs.setOnItemLongClickListener(null);
        currentState = normalMode;
        currentState.enter();
    }

    /**
     * 商品数量加一，不在列表中时以基本单位加入列表
     */
    private void addProductToCart(Product product) {
        // Stock is checked for one unit first, then for the new total when the product is already
        // listed. Example: listed qty 2 checks 3. A failed check returns without changing the list
        // or recalculating.
        if (!StockChecker.checkStock(BigDecimal.ONE, product.getSdkProduct())) {
            return;
        }

        // Lookup uses Product.equals through List.indexOf.
        int indexOf = AppGlobals.sellingState.selectedProductList.indexOf(product);
        if (indexOf > -1) {
            Product match = AppGlobals.sellingState.selectedProductList.get(indexOf);
            if (!StockChecker.checkStock(match.getQty().add(BigDecimal.ONE), product.getSdkProduct())) {
                return;
            }
            match.setQty(match.getQty().add(BigDecimal.ONE));
            AppGlobals.sellingState.selectedProductList.set(indexOf, match);
        } else {
            // A new entry takes the base unit's name and uid when one exists; otherwise its unit
            // fields are left as passed.
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            if (baseUnit != null) {
                AppLog.printLong("back selectedUnit.name = " + baseUnit.getSyncProductUnit().getName());
                product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
                product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
            }

            AppGlobals.sellingState.selectedProductList.add(product);
        }

        onCaculateEvent(null);
    }

    // 打开修改商品数量的界面，已选中的商品带上已选数量
    private void openProductCheck(Product product) {
        Intent intent;
        // Mode 4 opens the screen variant that also shows stock.
        if (AppGlobals.sellingState.sellMode == 4) {
            intent = new Intent(MainActivity.this, PopProductCheckWithStockActivity.class);
        } else {
            intent = new Intent(MainActivity.this, PopProductCheckActivity.class);
        }

        // If the product is already selected, the list entry is sent instead, so the screen opens
        // with the chosen qty. Matching is by SdkProduct.equals.
        for (Product item : AppGlobals.sellingState.selectedProductList) {
            if (item.getSdkProduct().equals(product.getSdkProduct())) {
                product = item;
                break;
            }
        }

        // The same tag is sent for every sell mode.
        intent.putExtra("tag_from", "FlowOut");
        intent.putExtra("product", product);
        ActivityLauncher.startForResult22(MainActivity.this, intent);
    }

    private void confirmExit() {
        String msg = "";
        // Only modes 4 and 9 set a message; other modes show the dialog with an empty string. The
        // wording depends on whether anything is selected.
        if (AppGlobals.sellingState.sellMode == 4) {
            msg = getString(AppGlobals.sellingState.selectedProductList.size() > 0 ? R.string.flow_out_exit2 : R.string.flow_out_exit);
        } else if (AppGlobals.sellingState.sellMode == 9) {
            msg = getString(AppGlobals.sellingState.selectedProductList.size() > 0 ? R.string.flow_in_exit2 : R.string.flow_in_exit);
        }

        WarningDialogFragment f = WarningDialogFragment.createWithHintMessage(msg);
        f.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(Intent data) {
                finishFlowAndReset();
            }

            @Override
            public void onDismiss() {

            }
        });
        f.showFromActivity(MainActivity.this);
    }

    private void finishFlowAndReset() {
        moreIv.setVisibility(View.GONE);
        discardBottomLl.setVisibility(View.GONE);
        // Must run before sellMode is reset to 1 below, or the flow-out cleanup is skipped.
        if (AppGlobals.sellingState.sellMode == 4) {
            // 清除门店精度map
            AppGlobals.uidDecimalMap = null;
            flowNtfLl.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) operaLl.getLayoutParams();
            layoutParams.topMargin = 0;
            operaLl.setLayoutParams(layoutParams);
        }
        AppGlobals.sellingState.sellMode = 1;
        AppGlobals.sellingState.selectedProductList.clear();
        AppGlobals.sellingState.clearSellingData();

        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);

        resetScanner();
        // flagP is cleared before onScanToggled() runs.
        flagP = false;
        onScanToggled();
        stopScanning();

        currentState = normalMode;
        currentState.enter();
    }

    @com.squareup.otto.Subscribe
    public void onToastEvent(final ToastEvent event) {
        // Only type 1 is handled. It goes through runOnUiThread so the toast works whichever
        // thread posts the event.
        if (event.getType() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastTextShort(getString(R.string.img_can_not_print, event.getData2(), event.getData1()));
                }
            });
        }
    }

    // 自助点餐订单挂单到所选桌台
    private void hangSelfOrderTable() {
        // Expects at least one selected table; get(0) throws on an empty list.
        final SdkRestaurantTable table = AppGlobals.sellingState.sellingData.sdkRestaurantTables.get(0);
        String tableName = table.getRestaurantAreaName().concat(".").concat(table.getName());
        WarningDialogFragment f = WarningDialogFragment.createWithTitleAndMessage(getString(R.string.self_order_hang_confirm),
                getString(R.string.self_order_hang_table, tableName));
        f.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(Intent data) {
                // Show state 0 creates a new hang receipt, 3 is refused, 1 or 2 appends to the
                // table's first unpaid receipt (payFlag 0) or creates one. Any other state does
                // nothing.
                int status = table.getShowState();
                int peopleNum = AppGlobals.sellingState.sellingData.webOrder.getPeopleNum();
                if (status == 0) {
                    // The receipt is created before the web order is saved and its state set to 2.
                    HangReceiptHelper.createHangReceipt("0", AppGlobals.sellingState.sellingData,
                            peopleNum, AppGlobals.sellingState.sellingData.sdkRestaurantTables);
                    WebOrderHelper.saveWebOrder(AppGlobals.sellingState.sellingData.webOrder);

                    HangOrderApi.updateOrderState(AppGlobals.sellingState.sellingData.webOrder.getOrderNo(), 2);

                    checkoutFragment.enablePassProduct();
                    showToastResShort(R.string.hang_myself_success);
                } else if (status == 3) {
                    showToastResShort(R.string.combined_can_not_split);
                } else if (status == 1 || status == 2) {
                    List<HangReceipt> singleHangReceipts = HangOrderApi.getTableReceipts(table);

                    if (ListUtils.isNotEmpty(singleHangReceipts)) {
                        HangReceipt hangReceipt = null;
                        for (HangReceipt h : singleHangReceipts) {
                            if (h.getPayFlag() == 0) {
                                hangReceipt = h;
                                break;
                            }
                        }
                        if (hangReceipt != null) {
                            HangReceiptHelper.appendToHangReceipt(hangReceipt, AppGlobals.sellingState.sellingData, true);
                        } else {
                            HangReceiptHelper.createHangReceipt("0", AppGlobals.sellingState.sellingData,
                                    peopleNum, AppGlobals.sellingState.sellingData.sdkRestaurantTables);
                        }

                        WebOrderHelper.saveWebOrder(AppGlobals.sellingState.sellingData.webOrder);
                        HangOrderApi.updateOrderState(AppGlobals.sellingState.sellingData.webOrder.getOrderNo(), 2);
                    }

                    checkoutFragment.enablePassProduct();
                    showToastResShort(R.string.hang_myself_success);

                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(33);
                    BusProvider.getInstance().post(refreshEvent);
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        f.showFromActivity(MainActivity.this);
    }

    @com.squareup.otto.Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        AppLog.printLong("onDeviceEvent = " + event.getDevice() + ", type = " + event.getType());
        // The stored entry is found with DeviceEvent.equals and replaced only when its type
        // differs, so the list keeps one entry per matching event.
        int indexOf = AppGlobals.deviceEvents.indexOf(event);
        if (indexOf > -1) {
            DeviceEvent savedEvent = AppGlobals.deviceEvents.get(indexOf);
            if (event.getType() != savedEvent.getType()) {
                AppGlobals.deviceEvents.set(indexOf, event);
            }
        } else {
            AppGlobals.deviceEvents.add(event);
        }

        // 1 正常，3 离线，5 内网
        List<DeviceEvent> deviceEvents = AppGlobals.deviceEvents;
        // Status precedence is offline (3) over inner network (5) over normal (1): an offline
        // device 5 breaks the loop at once, so a 5 seen earlier is overridden, and a 5 seen later
        // is never reached.
        int status = 1;
        for (DeviceEvent deviceEvent : deviceEvents) {
            if (deviceEvent != null) {
                if (deviceEvent.getDevice() == 5) {
                    if (deviceEvent.getType() == 3) {
                        status = 3;
                        break;
                    }
                    if (deviceEvent.getType() == 5) {
                        status = 5;
                    }
                }
                if (deviceEvent.getDevice() == 0 && deviceEvent.getType() == 4) {
                    status = 5;
                }
            }
        }

        // Only a real change in the combined status posts work to the UI thread; netStatus is
        // stored even when the activity is finishing.
        if (netStatus == status) {
            return;
        }
        netStatus = status;
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity can start finishing between posting the
                // runnable and running it.
                if (isFinishing()) {
                    return;
                }
                if (netStatus == 1) {
                    netStatusIv.clearAnimation();
                    netStatusIv.setVisibility(View.GONE);
                } else if (netStatus == 5) {
                    netStatusIv.clearAnimation();
                    netStatusIv.setImageResource(R.drawable.net_state_inner);
                    netStatusIv.setVisibility(View.VISIBLE);
                } else if (netStatus == 3) {
                    netStatusIv.clearAnimation();
                    netStatusIv.setImageResource(R.drawable.net_state_offline);
                    netStatusIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
