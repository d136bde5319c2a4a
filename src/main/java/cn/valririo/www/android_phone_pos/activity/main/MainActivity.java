package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainView;
import cn.valririo.www.android_phone_pos.activity.checkout.HangController;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.ProductCheckChain;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.FlowProductCursorAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.adapter.ProductCursorAdapter;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser.ScaleBarcodeResult;
import cn.valririo.www.android_phone_pos.view.SubCategoryPopup;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductStockDao;
import cn.valririo.www.hardware.DeviceHelper;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitTextView;

public class MainActivity extends BaseActivity {

    /**
     * Sets sellMode to 9 before super.enter(), so anything the base entry reads from the selling
     * state already sees this mode; the title, button text and flow summary are applied after it.
     */
    class FlowInState extends BaseState {
        @Override
        public void enter() {
            AppGlobals.sellingState.sellMode = 9;
            super.enter();
            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));
            refreshFlowSummary();
        }
    }

    /**
     * All four resource fields and sellMode 12 are assigned before super.enter(), so the shared
     * ProductListState entry runs with this state's titles and warnings.
     */
    class AdjustPriceState extends ProductListState {
        @Override
        public void enter() {
            titleRes = R.string.menu_adjust_price;
            listTitleRes = R.string.adjust_price_list;
            deleteWarningRes = R.string.adjust_price_product_delete_warning;
            exitWarningRes = R.string.adjust_price_check_exit;
            AppGlobals.sellingState.sellMode = 12;
            super.enter();
        }

        /**
         * The base handling runs first, then the adjust-price screen opens for the same product.
         */
        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            ActivityLauncher.openProductAdjustPrice(MainActivity.this, product);
        }
    }

    /**
     * Same pattern as AdjustPriceState: the discard resources and sellMode 7 must be in place
     * before super.enter() runs.
     */
    class DiscardState extends ProductListState {
        @Override
        public void enter() {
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

    /**
     * super.enter() runs first, so every setting below overrides what the plain selling entry
     * applied. sellMode becomes 13 and the pass-product option and amount are reset to -1 and zero
     * on every entry.
     */
    class AppointmentMode extends SellingMode {
        @Override
        public void enter() {
            super.enter();
            leftIv.setImageResource(R.drawable.ic_page_back);
            AppGlobals.sellingState.sellMode = 13;
            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
            titleTv.setText(R.string.select_appointment_product);
            // Hang and serving controls are hidden while choosing appointment products.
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

    /**
     * Reuses the selling entry, then switches to mode 6 and hides the hang and serving controls so
     * a hang-add cannot start another hang.
     */
    class HangAddMode extends SellingMode {
        @Override
        public void enter() {
            super.enter();
            leftIv.setImageResource(R.drawable.ic_page_back);
            AppGlobals.sellingState.sellMode = 6;
            titleTv.setText(R.string.hang_add);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.hang_add);
        }
    }

    // Shows a short "+1" toast for the added product once, when requested
    private class ProductAddedCallback extends ProductSaleCallback {
        /**
         * The flag is cleared after the first toast, so later additions stay silent until
         * showAddToast is set to true again.
         */
        @Override
        public void onProductAdded(Product product) {
            super.onProductAdded(product);
            if (MainActivity.this.showAddToast) {
                MainActivity.this.showToastText(product.getSdkProduct().getName() + " +1");
                MainActivity.this.showAddToast = false;
            }
        }
    }

    private Cursor productCursor;
    private CategoryAdapter categoryAdapter;
    private ComboGroupAdapter comboGroupAdapter;
    private ProductListAdapter productListAdapter;
    private CheckProductCursorAdapter checkProductAdapter;
    private FlowProductCursorAdapter flowProductAdapter;
    private DiscardProductCursorAdapter discardProductAdapter;
    private PositionActionListener comboActionListener;
    private ItemActionListener checkActionListener;
    private ProductGridAdapter productGridAdapter;
    private PositionActionListener listProductActionListener;
    private MainActionCallback currentState;
    private SellingMode sellingMode;
    private RefundMode refundMode;
    private HangAddMode hangAddMode;
    private CheckProductMode checkProductMode;
    private SellingState sellState;
    private CheckZeroState checkZeroState;
    private DiscardState discardState;
    private FlowOutState flowOutState;
    private FlowInState flowInState;
    private AdjustPriceState adjustPriceState;
    private AppointmentMode appointmentMode;
    private ProductCheckChain productCheckChain;
    private ItemActionListener sellingActionListener;
    private View headerView;
    private SdkCategoryOption selectedCategoryOption;
    private ScaleBarcodeResult scaleBarcodeResult;
    private WarningDialogFragment warningDialog;
    private ProductCursorAdapter hysProductAdapter;
    private Timer idleTimer;
    private TimerTask idleTimerTask;
    private SoundPool soundPool;
    private int beepSoundId;
    private int errorSoundId;
    private int soundLoadCount;
    private View popupView;
    private TextView popupTextView;
    private ChineseFoodMainView chineseFoodHandler;
    private PopupWindow popupWindow;
    private PopupWindow hintPopupWindow;
    private SdkCategoryOption lastCategoryOption;
    private boolean showAddToast;
    private long lastScanTime;
    TextView amountSymbolTv;
    TextView amountTv;
    RelativeLayout bottomLl;
    RelativeLayout carInfoRl;
    ImageView carIv;
    LinearLayout carLl;
    RelativeLayout cart_info_rl;
    ImageView checkZeroLogIv;
    TextView checkoutBtn;
    TextView checkoutTv;
    LinearLayout ctgLl;
    ListView ctgLs;
    TextView discardAmountTv;
    LinearLayout discardBottomLl;
    TextView discardSubtotalTv;
    LinearLayout flowNtfLl;
    TextView flowNtfMsgTv;
    Button fun1Btn;
    private LoadingDialog loadingDialog;
    ImageView hangGetIv;
    TextView hangTv;
    RelativeLayout hang_rl;
    ImageView hysSetting;
    LinearLayout hysTitleBar;
    RecyclerView hysTitleBarRv;
    private HangController hangController;
    ImageView leftIv;
    LinearLayout llCheckoutBtn;
    ImageView mainCarIv;
    ImageView messageIv;
    RelativeLayout messageLl;
    TextView messageQtyTv;
    ImageView moreIv;
    ImageView netStatusIv;
    ImageView noCodeIv;
    ImageView ntfCloseIv;
    LinearLayout ntfLl;
    AutofitTextView ntfMsgTv;
    LinearLayout operaLl;
    GridView productGv;
    ListView productLs;
    TextView productLsHeaderTv;
    TextView qtyAmountTv;
    TextView qtyTv;
    TextView quickAmountTv;
    LinearLayout quickBottomRl;
    LinearLayout quickCheckoutRl;
    TextView quickCurrencyTv;
    TextView quickQtyTv;
    AppCompatTextView rfid_title_tv;
    ImageView rightIv;
    TextView rightTv;
    TextView rightTvClear;
    RelativeLayout rlBottom;
    RelativeLayout rlMain;
    ImageView scan_mode_iv;
    ImageView searchIv;
    LinearLayout selfOrderNtfLl;
    AutofitTextView selfOrderNtfMsgTv;
    ImageView servingIv;
    RelativeLayout servingLl;
    TextView servingQtyTv;
    LinearLayout shoppingCardLl;
    LinearLayout takeoutNtfLl;
    AutofitTextView takeoutNtfMsgTv;
    LinearLayout titleBar;
    View titleBarLeftDv;
    AutofitTextView titleTv;
    private boolean categoryLoaded = false;
    private long lastCheckClickTime = 0L;
    /**
     * Idle timeout in milliseconds: 180000 ms is 3 minutes.
     */
    private int idleTimeout = 180000;
    private int selectedPosition = -1;
    private long lastRefreshTime = 0L;
    private long lastSyncTime = 0L;
    private final int exitInterval;
    private long selectedCategoryUid;
    private boolean hysEnabled;
    SubCategoryPopup subCategoryPopup;
    private int clickCount;
    private int retryCount;
    private boolean scanning;
    ProductStockDao productStockDao;
    private boolean paused;
    // Message id for refreshing the cart summary
    protected int refreshQtyWhat;
    Handler handler;
    private boolean checkoutOpened;
    private boolean hangLoaded;
    private boolean notified;
    private boolean initialized;
    ProductDao productDao;
    private int pageNo;
    private DeviceHelper deviceHelper;
    private boolean printing;
    private boolean reloadNeeded;
    private boolean exitConfirmed;
    private final List<PrintEvent> pendingPrintEvents;

    /**
     * Views are not bound yet when this runs. The popup and handler callbacks below touch views,
     * so they only work once those fields are set.
     */
    public MainActivity() {
        exitInterval = 3000;
        selectedCategoryUid = -999L;
        hysEnabled = FeatureFlags.isEnabled();
        subCategoryPopup = new SubCategoryPopup() {
            @Override
            protected void onSubCategorySelected(String categoryName, SdkCategoryOption option) {
                // The header is updated at once. The list and adapter swap happen inside the
                // runnable.
                String optionName = getOptionName(option);
                MainActivity.this.productLsHeaderTv.setText(categoryName + " > " + optionName);
                MainActivity.this.productLsHeaderTv.setVisibility(View.VISIBLE);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A parent uid of -998 marks a combo category
                        if (option.getSdkCategory().getParentUid() == -998L) {
                            // comboGroups is replaced with this category's groups, and the adapter
                            // is built over that same list. onComboItemClick indexes this list by
                            // the adapter position, so the list and adapter must stay in step.
                            AppGlobals.sellingState.comboGroups = AppGlobals.sellingState.getComboGroups(true, option.getCategoryUid());
                            MainActivity.this.comboGroupAdapter = new ComboGroupAdapter(MainActivity.this,
                                    AppGlobals.sellingState.comboGroups, MainActivity.this.comboActionListener);
                            MainActivity.this.productLs.setAdapter(MainActivity.this.comboGroupAdapter);
                        } else {
                            // Any other parent uid is treated as an ordinary category.
                            MainActivity.this.selectCategory(option);
                        }
                        // The footer is refreshed in both branches so its totals match whichever
                        // list is now shown.
                        MainActivity.this.refreshFooter();
                    }
                });
            }
        };
        activityMode = 3;
        clickCount = 0;
        retryCount = 0;
        scanning = false;
        productStockDao = ProductStockDao.getInstance();
        paused = false;
        // Any value works as long as no other message sent to this handler uses the same what.
        refreshQtyWhat = 4396;
        // Handler() with no Looper binds to the thread that constructs the activity, the main
        // thread, so handleMessage may update views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == MainActivity.this.refreshQtyWhat) {
                    MainActivity.this.qtyAmountTv.setText(CurrencyConfig.currencySymbol
                            + NumberUtil2.formatNumber(AppGlobals.sellingState.sellingData.amount));
                    MainActivity.this.qtyTv.setText(NumberUtil2.formatNumber(AppGlobals.sellingState.sellingData.totalQty));
                    MainActivity.this.qtyTv.setVisibility(View.VISIBLE);
                    // Pops the quantity from 150% back to 100% around its centre over 500 ms.
                    // fillAfter is false, so the view stays at normal size afterwards.
                    ScaleAnimation scaleAnim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnim.setDuration(500);
                    scaleAnim.setRepeatMode(Animation.RESTART);
                    scaleAnim.setFillAfter(false);
                    MainActivity.this.qtyTv.startAnimation(scaleAnim);
                }
            }
        };
        checkoutOpened = false;
        hangLoaded = false;
        notified = false;
        initialized = false;
        productDao = ProductDao.getInstance();
        // Paging starts at page 1.
        pageNo = 1;
        deviceHelper = null;
        printing = false;
        reloadNeeded = false;
        exitConfirmed = false;
        pendingPrintEvents = new ArrayList<>();
    }

    /**
     * One instance per mode or state is created here and reused on every switch, so fields set on
     * a state persist between entries.
     */
    private void initStates() {
        sellingMode = new SellingMode();
        refundMode = new RefundMode();
        hangAddMode = new HangAddMode();
        checkProductMode = new CheckProductMode();
        sellState = new SellingState();
        checkZeroState = new CheckZeroState();
        discardState = new DiscardState();
        flowOutState = new FlowOutState();
        flowInState = new FlowInState();
        adjustPriceState = new AdjustPriceState();
        appointmentMode = new AppointmentMode();
    }

    /**
     * Does nothing when comboGroups is empty. position must be a valid index into comboGroups,
     * which the combo adapter is built from.
     */
    public void onComboItemClick(int position) {
        AppLog.printLong("comboItemClickListener position = " + position);
        int sellMode = AppGlobals.sellingState.sellMode;
        AppLog.printLong("RamStatic.sellingMrg = " + AppGlobals.sellingState);
        AppLog.printLong("RamStatic.sellingMrg.showComboGroups = " + AppGlobals.sellingState.comboGroups);
        if (AppGlobals.sellingState.comboGroups.size() > 0) {
            // Combos are only sold, not handled in the stock modes
            if (sellMode == 3) {
                // checkZero only chooses which refusal message is shown; sellMode 3 always blocks
                // combos.
                showToastRes(AppGlobals.sellingState.checkZero ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
                return;
            }
            if (sellMode == 9) {
                showToastRes(R.string.combo_can_not_flow_in);
                return;
            }
            if (sellMode == 4) {
                showToastRes(R.string.combo_can_not_flow_out);
                return;
            }
            if (sellMode == 7) {
                showToastRes(R.string.combo_can_not_discard);
                return;
            }
            if (sellMode == 12) {
                showToastRes(R.string.combo_can_not_adjust_price);
                return;
            }
            // The mode refusals are checked first. A locked sale ignores the click without any
            // toast.
            if (AppGlobals.sellingState.isLocked()) {
                return;
            }
            SdkPromotionComboGroup group = AppGlobals.sellingState.comboGroups.get(position);
            // A group with no rows in promotioncombo cannot be sold. comboGroup is cleared on this
            // path so a group from an earlier click is not left behind.
            if (ValririoDatabase.count("promotioncombo", "promotionComboGroupUid=?", new String[]{"" + group.getUid()})
                    == 0L) {
                AppGlobals.sellingState.sellingData.comboGroup = null;
                showToastRes(R.string.combo_product_not_exist);
            } else {
                // The group is stored in sellingData before the select screen opens.
                AppGlobals.sellingState.sellingData.comboGroup = group;
                ActivityLauncher.openComboSelect(this, group.getComboName(), null, group.getComboPrice(),
                        group.getComboPriceMax(), -1, null);
            }
        }
    }

    private void initListeners() {
        comboActionListener = new PositionActionListener() {
            // Selling needs this cashier permission; ask for it before editing the combo
            private void onComboClick(int position) {
                if (AppGlobals.sellingState.sellMode == 1 && !AppGlobals.hasAuth(1533391464052506157L)) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                    fragment.setCallback(new AuthDialogFragment.Callback() {
                        @Override
                        public void onPass(SdkCashier cashier) {
                            // The edit runs only after the permission is granted. Cancelling does
                            // nothing.
                            editComboInCart(position);
                        }

                        @Override
                        public void onCancel() {}
                    });
                    fragment.show(MainActivity.this.baseActivity);
                } else {
                    editComboInCart(position);
                }
            }

            // Finds the cart line of this combo group and opens it for editing
            private void editComboInCart(int position) {
                // Only lines without a main product are checked. A line matches when its group uid
                // equals the group's promotion rule uid, not the group's own uid. The first match
                // is edited; if nothing matches, nothing happens.
                SdkPromotionComboGroup group = AppGlobals.sellingState.comboGroups.get(position);
                int size = AppGlobals.sellingState.groupProducts.size();
                for (int i = 0; i < size; i++) {
                    GroupProduct product = AppGlobals.sellingState.groupProducts.get(i);
                    if (product.getMainProduct() == null) {
                        Long groupUid = product.getGroupUid();
                        if (groupUid != null && groupUid.longValue() == group.getSdkPromotionRule().getUid()) {
                            AppGlobals.sellingState.editGroupProduct(i, true);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onItemClick(int position) {
                onComboClick(position);
            }

            @Override
            public void onItemAdd(int position, ImageView leftIcon, ImageView rightIcon) {
                // Adding from the combo list only counts while the first category option is
                // selected, compared by reference. Otherwise the tap is ignored.
                if (AppGlobals.sellingState.comboGroups.size() > 0 && MainActivity.this.selectedCategoryOption == AppGlobals.categoryOptions.get(0)) {
                    MainActivity.this.onComboItemClick(position);
                }
            }

            @Override
            public void onItemLongClick(int position) {}
        };
        sellingActionListener = new ItemActionListener() {
            @Override
            public void onItemLongClick(long uid) {
                ProductDao dao = ProductDao.getInstance();
                SdkProduct product = dao.queryProductByUid(uid);
                if (product == null) {
                    MainActivity activity = MainActivity.this;
                    activity.showToastText(activity.getString(R.string.product_not_exist));
                    return;
                }
                String firstPartBarcode = product.getFirstPartBarcode();
                Product product1 = new Product(product, AppGlobals.getSaleStep(product));
                product1.setShowBarcode(firstPartBarcode);
                if (firstPartBarcode.contains("-")) {
                    Cursor cursor = dao.searchProducts(firstPartBarcode, 1, AppGlobals.sellingState.sellMode);
                    // With 0 matches a toast is shown and with several a picker opens. With
                    // exactly one, the detail screen opens if enabled; otherwise the product goes
                    // to the check flow, but only in mode 3. In any other mode nothing happens.
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count == 0) {
                            MainActivity activity = MainActivity.this;
                            activity.showToastText(activity.getString(R.string.product_not_exist));
                        } else if (count > 1) {
                            // The picker receives the barcode prefix with searchType 1 and target
                            // 1.
                            Intent intent = new Intent(MainActivity.this, PopProductSelectActivity.class);
                            intent.putExtra("preBarcode", firstPartBarcode);
                            intent.putExtra("searchType", 1);
                            intent.putExtra("target", 1);
                            ActivityLauncher.openPopProductSelect(MainActivity.this, intent);
                        } else if (SellingManager.isProductDetailEnabled()) {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ProductDetailActivity.class);
                            intent.putExtra("product", product1);
                            ActivityLauncher.openProductDetail(MainActivity.this, intent);
                        } else if (AppGlobals.sellingState.sellMode == 3) {
                            // Only check records not tied to a plan or participant (null or 0) are
                            // loaded for this product.
                            List<SdkProductCK> list = ProductCheckDao.getInstance()
                                    .queryAllChecks("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                                    new String[]{"" + product.getSdkCategory().getUid(), "" + product.getUid()});
                            MainActivity.this.handleProductCheck(product1, list, "");
                        }
                        // The cursor is closed on every branch, but only when the search returned
                        // one.
                        cursor.close();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, ProductDetailActivity.class);
                    intent.putExtra("product", product1);
                    ActivityLauncher.openProductDetail(MainActivity.this, intent);
                }
            }

            @Override
            public void onItemClick(long uid) {
                // Same permission gate as the combo list. Without it the product is selected only
                // after the dialog passes.
                if (AppGlobals.sellingState.sellMode == 1 && !AppGlobals.hasAuth(1533391464052506157L)) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                    fragment.setCallback(new AuthDialogFragment.Callback() {
                        @Override
                        public void onPass(SdkCashier cashier) {
                            MainActivity.this.selectProductById(uid);
                        }

                        @Override
                        public void onCancel() {}
                    });
                    fragment.show(MainActivity.this.baseActivity);
                } else {
                    MainActivity.this.selectProductById(uid);
                }
            }

            @Override
            public void onItemAdd(long uid, ImageView leftIcon, ImageView rightIcon) {
                MainActivity.this.selectProduct(uid, leftIcon, rightIcon);
            }

            @Override
            public void onItemDelete(long uid) {}
        };
        checkActionListener = new ItemActionListener() {
            @Override
            public void onItemLongClick(long uid) {
                // Ignore repeated events within 30 ms
                if (System.currentTimeMillis() - MainActivity.this.lastCheckClickTime < 30L) {
                    return;
                }
                // The timestamp is only updated for events that get through, so a steady stream 30
                // ms apart is still accepted.
                MainActivity.this.lastCheckClickTime = System.currentTimeMillis();
                SdkProduct product = MainActivity.this.productDao.queryProductByUid(uid);
                if (product == null) {
                    MainActivity.this.showToastRes(R.string.product_not_found);
                    return;
                }
                String firstPartBarcode = product.getFirstPartBarcode();
                Product product1 = new Product(product, AppGlobals.getSaleStep(product));
                product1.setShowBarcode(firstPartBarcode);
                // Case products open the case screen unless checkZero is set. With checkZero they
                // go straight to the check flow.
                if (!AppGlobals.sellingState.checkZero && product.getIsCaseProduct() == 1) {
                    ActivityLauncher.openCaseProduct(MainActivity.this, product1);
                    return;
                }
                List<SdkProductCK> list = ProductCheckDao.getInstance()
                        .queryAllChecks("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                        new String[]{"" + product.getSdkCategory().getUid(), "" + product.getUid()});
                MainActivity.this.handleProductCheck(product1, list, "");
            }

            @Override
            public void onItemAdd(long uid, ImageView leftIcon, ImageView rightIcon) {}

            @Override
            public void onItemClick(long uid) {}

            @Override
            public void onItemDelete(long uid) {}
        };
        listProductActionListener = new PositionActionListener() {
            @Override
            public void onItemLongClick(int position) {
                Product product = AppGlobals.sellingState.listProducts.get(position);
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ProductDetailActivity.class);
                intent.putExtra("product", product);
                ActivityLauncher.openProductDetail(MainActivity.this, intent);
            }

            @Override
            public void onItemClick(int position) {
                // Fast repeat taps are dropped before the permission dialog could open twice.
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }
                if (AppGlobals.sellingState.sellMode == 1 && !AppGlobals.hasAuth(1533391464052506157L)) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                    fragment.setCallback(new AuthDialogFragment.Callback() {
                        @Override
                        public void onPass(SdkCashier cashier) {
                            // The product is read by position when the permission passes, not when
                            // tapped. If listProducts changed while the dialog was open, the item
                            // now at that position is added.
                            Product product1 = AppGlobals.sellingState.listProducts.get(position);
                            AppGlobals.sellingState.addProduct(product1.getSdkProduct());
                        }

                        @Override
                        public void onCancel() {}
                    });
                    fragment.show(MainActivity.this.baseActivity);
                } else {
                    Product product = AppGlobals.sellingState.listProducts.get(position);
                    AppGlobals.sellingState.addProduct(product.getSdkProduct());
                }
            }

            @Override
            public void onItemAdd(int position, ImageView leftIcon, ImageView rightIcon) {
                // Unlike onItemClick, which always adds to the sale, this hands the product to the
                // current state, so the result depends on the active mode.
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }
                Product product = AppGlobals.sellingState.listProducts.get(position);
                MainActivity.this.currentState.onProductChosen(product);
            }
        };
    }
}
