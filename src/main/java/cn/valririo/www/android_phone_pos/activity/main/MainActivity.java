/*
 * Runs the main cashier screen: a category column beside a product list or grid, plus a cart bar.
 * The list's adapter and click handling change with a state object held in currentState (selling,
 * refund, hang-add, appointment, product check, zero check, discard, adjust price, flow out and
 * flow in). Each state writes AppGlobals.sellingState.sellMode, and the list builders,
 * onActivityResult and the Otto bus handlers read that value to decide what a tapped or scanned
 * product does, so a state's enter() has to set the mode before it triggers a category click.
 * Taps, scanner InputEvents and results from launched screens mostly end in
 * currentState.onProductChosen or productCheckChain.sell, and recalculated totals come back as
 * CaculateEvents that repaint the amount views. A timer, a SoundPool, HTTP responses matched by
 * tag, and an update downloader add order alerts, stock paging and app upgrades around that flow.
 */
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
import cn.valririo.www.db.PromotionComboDao;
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

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import androidx.recyclerview.widget.LinearLayoutManager;
import butterknife.ButterKnife;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.android_phone_pos.activity.appointment.AppointmentApi;
import cn.valririo.www.android_phone_pos.activity.checkZero.CheckZeroLogActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.PopHysPayQrcodeActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity;
import cn.valririo.www.android_phone_pos.activity.comm.HysADActivity;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowRequestModeSelectDialog;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckWithStockActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductPriceHelper;
import cn.valririo.www.android_phone_pos.activity.weborder.DeliverPackageHelper;
import cn.valririo.www.android_phone_pos.activity.weborder.PopDeliverPackageFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.SingleItemButtonSelectDialog;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.api.CashierHandover;
import cn.valririo.www.api.StockChecker;
import cn.valririo.www.api.StockFlowApi;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.api.VipUserChecker;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CheckHistoryDao;
import cn.valririo.www.db.NotificationDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.ProductSnDao;
import cn.valririo.www.db.SelfServiceOrderDao;
import cn.valririo.www.download.ApkDownloader;
import cn.valririo.www.download.DownloadCompleteEvent;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.ProductTagReceipt;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.ResponseCallback;
import cn.valririo.www.http.ShopRequests;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.message.MessageHelper;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.MessageUpdateEvent;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.otto.OrderRingEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.security.cipher.PasswordCipher;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.service.base.session.SessionManager;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.service.logging.ClientDisplay;
import cn.valririo.www.hardware.receipt.EmptyPrintJob;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderApi;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.tag.ProductTagCategory;
import cn.valririo.www.takeout.AutoOrderManager;
import cn.valririo.www.util.BarcodeUtilKt;
import cn.valririo.www.util.CartAnimator;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.MyShopSignInResult;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.squareup.otto.Subscribe;
import hardware.my_printer.PrinterManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 主收银UI
 */
public class MainActivity extends BaseActivity {

    /**
     * Stock-in state. It reuses BaseState's layout (back arrow, flow summary bar, empty selection,
     * first category auto-clicked) and differs only in the mode number, the title and the list
     * button text.
     */
    class FlowInState extends BaseState {
        FlowInState() {
            super();
        }

        @Override
        public void enter() {
            // Set before super.enter(): the category click fired inside BaseState.enter runs
            // selectCategory, which builds a FlowProductCursorAdapter only when sellMode is 4, 5
            // or 9.
            AppGlobals.sellingState.sellMode = 9;
            super.enter();
            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));
            // BaseState.enter has just cleared selectedProductList, so this repaints the summary
            // as zero lines, disables fun1Btn and applies mode 9's amount wording.
            refreshFlowSummary();
        }
    }

    /**
     * Price adjustment state built on ProductListState: it fills the four resource ids that
     * ProductListState reads and sets sellMode 12, which makes the category click build a
     * DiscardProductCursorAdapter and hides the amount label in updateSummaryViews.
     */
    class AdjustPriceState extends ProductListState {
        @Override
        public void enter() {
            // The resource ids are filled before super.enter(), because that method reads titleRes
            // and listTitleRes at once; deleteWarningRes and exitWarningRes are kept for the
            // long-press and exit dialogs it sets up.
            titleRes = R.string.menu_adjust_price;
            listTitleRes = R.string.adjust_price_list;
            deleteWarningRes = R.string.adjust_price_product_delete_warning;
            exitWarningRes = R.string.adjust_price_check_exit;
            AppGlobals.sellingState.sellMode = 12;
            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            // Every chosen product opens the adjust-price screen for that product; nothing is
            // added to selectedProductList here.
            ActivityLauncher.openProductAdjustPrice(MainActivity.this, product);
        }
        AdjustPriceState() {
            super();
        }
    }

    /**
     * 报损
     */
    class DiscardState extends ProductListState {


        DiscardState() {
            super();


        }
        /**
         * Same pattern as AdjustPriceState with mode 7 and the discard strings; mode 7 makes
         * refreshFlowSummary add each line's discard amount only when AppGlobals.checkAuth passes
         * for the id it checks.
         */
        @Override
        public void enter() {
            titleRes = R.string.menu_discard;
            listTitleRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitWarningRes = R.string.check_discard_exit;
            AppGlobals.sellingState.sellMode = 7;
            // The fields and the mode are written before super.enter() because
            // ProductListState.enter reads them and fires the first category click, which chooses
            // the discard adapter from mode 7.
            super.enter();
        }


        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            // A chosen product opens the discard screen; the quantity it returns is merged into
            // selectedProductList by the result handlers, not here.
            ActivityLauncher.openProductDiscard(MainActivity.this, product);
        }
    }

    /**
     * Appointment product picking: a normal selling screen (SellingMode.enter runs first and
     * writes mode 1) that is then switched to mode 13 with the hang, serving and hang-get controls
     * hidden.
     */
    class AppointmentMode extends SellingMode {
        AppointmentMode() {
            super();
        }

        @Override
        public void enter() {
            super.enter();

            leftIv.setImageResource(R.drawable.ic_page_back);
            // Overrides the mode 1 written by SellingMode.enter. In mode 13 checkExProductWarning
            // returns false at once, no-code products are refused in onClick, and
            // queryCategoryProducts uses the 200-row category query.
            AppGlobals.sellingState.sellMode = 13;

            // Clears any pass-product choice: option -1 and a zero amount, so nothing from an
            // earlier sale stays applied to the appointment cart.
            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;

            titleTv.setText(R.string.select_appointment_product);

            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            // The checkout button keeps its role (currentState.confirm in SellingMode) but is
            // labelled as confirming the selected products.
            checkoutTv.setText(R.string.product_selected);
        }

        @Override
        public void confirm() {
            // Confirm behaves exactly like SellingMode.confirm: it opens checkout with
            // authorisation when the cart has lines and shows car_empty otherwise.
            super.confirm();
        }
    }

    /**
     * Adding items to an already hung order. onActivityResult enters it when the hang screen
     * returns 440, after storing the returned receipt in sellingState.hangReceipt and its customer
     * as the member.
     */
    class HangAddMode extends SellingMode {
        HangAddMode() {
            super();
        }
        @Override
        public void enter() {
            super.enter();
            leftIv.setImageResource(R.drawable.ic_page_back);
            // Mode 6 is read by queryCategoryProducts (the 200-row category query) and by the list
            // builders, which treat it like normal selling.
            AppGlobals.sellingState.sellMode = 6;
            titleTv.setText(R.string.hang_add);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.hang_add);
        }
    }
    //类别商品列表数据
    private Cursor productCursor;
    //列表适配器
    private CategoryAdapter categoryAdapter;
    /**
     * Built whenever a combo category (uid -998) or combo sub-category is shown; onCaculateEvent
     * refreshes it only when it is non-null.
     */
    private ComboGroupAdapter comboGroupAdapter;
    /**
     * Rebuilt over productCursor on every mode 3 category click; promptLastCheck and
     * restoreCheckList notify or re-cursor whichever instance was built last.
     */
    private CheckProductCursorAdapter checkProductAdapter;
    /**
     * Set for modes 4, 5 and 9. onCaculateEvent refreshes the flow list and summary only once this
     * is non-null, so a mode 9 set by another screen does not touch views here.
     */
    private FlowProductCursorAdapter flowProductAdapter;
    /**
     * Shared by modes 7 and 12; the discard result handlers and the long-press removal refresh
     * this instance after editing selectedProductList.
     */
    private DiscardProductCursorAdapter discardProductAdapter;
    /**
     * Row listeners built once in initListeners. They read AppGlobals.sellingState at click time,
     * so mode changes apply without rebuilding them.
     */
    private PositionActionListener comboActionListener;
    private ItemActionListener checkActionListener;
    private PositionActionListener listProductActionListener;
    //当前操作状态
    private MainActionCallback currentState;
    //界面控制器
    private SellingMode sellingMode;
    /**
     * One instance per state, created in initStates. goBackState, onKeyDown and several result
     * branches compare currentState with these fields by identity, so states must not be recreated
     * elsewhere.
     */
    private RefundMode refundMode;
    private HangAddMode hangAddMode;
    private ProductCheckMode checkProductMode;
    private SellingState sellState;
    private CheckZeroState checkZeroState;
    private DiscardState discardState;
    private FlowOutState flowOutState;
    private FlowInState flowInState;
    private AdjustPriceState adjustPriceState;
    private AppointmentMode appointmentMode;
    /**
     * 商品数据整合
     **/
    private ProductCheckChain productCheckChain;
    /**
     * Shared by the main, grid, flow and discard product adapters: tap removes a cart line, long
     * press opens details, the icon callback adds the product.
     */
    private ItemActionListener sellingActionListener;
    // 加号视图
    private View headerView;
    /**
     * 称重条码解析结果
     */
    private ScaleBarcodeResult scaleBarcodeResult;
    /**
     * The single print-error dialog. showPrintErrorDialog dismisses the previous one before
     * building a new one, so at most one is shown.
     */
    private WarningDialogFragment warningDialog;
    /**
     * Grid adapter used when funMode is 4 (applyCategoryOption) or appType is 4 (selectCategory);
     * the list view is hidden while it is shown.
     */
    private ProductCursorAdapter hysProductAdapter;
    private Timer idleTimer;
    private TimerTask idleTimerTask;
    private SoundPool soundPool;
    /**
     * beepSoundId holds the dingdong sample and errorSoundId the new_order sample; playSyncSound
     * takes one of these ids and throttles each of them separately.
     */
    private int beepSoundId;
    private int errorSoundId;
    /**
     * Counts load completions reported by the SoundPool; runCheckSyncTask plays only when it
     * equals 2, meaning both samples have finished loading. stopCheckSyncSound resets it to 0.
     */
    private int soundLoadCount;
    private View popupView;
    private TextView popupTextView;
    /**
     * Created by initChineseFood when SellingMode enters with funMode 6 and destroyed when another
     * funMode enters; most callers check it for null first.
     */
    private ChineseFoodMainView chineseFoodHandler;
    private PopupWindow popupWindow;
    private PopupWindow hintPopupWindow;
    private SdkCategoryOption lastCategoryOption;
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
    /**
     * The handover progress dialog. Each handover path replaces it and tags it with tag +
     * "handover", the same tag onLoadingEvent matches to log out.
     */
    private LoadingDialog loadingDialog;
    /**
     * 取单按钮
     */
    ImageView hangGetIv;
    TextView hangTv;
    RelativeLayout hang_rl;
    ImageView hysSetting;
    LinearLayout hysTitleBar;
    RecyclerView hysTitleBarRv;
    /**
     * Created in initCheckout before ButterKnife binds the views; its callbacks only run later,
     * after binding, so they can use the view fields.
     */
    private HangController hangController;
    //视图组件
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
    //商品列表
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
    /**
     * 正在服务
     */
    RelativeLayout servingLl;
    TextView servingQtyTv;
    LinearLayout shoppingCardLl;
    LinearLayout takeoutNtfLl;
    AutofitTextView takeoutNtfMsgTv;
    /**
     * 标题栏
     */
    LinearLayout titleBar;
//购物车动画图标加入区域

    View titleBarLeftDv;
    /**
     * 标题view
     */
    AutofitTextView titleTv;
    private boolean categoryLoaded = false;
    private long lastCheckClickTime = 0L;
    private int idleTimeout = 180000;
    private int selectedPosition = -1;
    private long lastRefreshTime = 0L;
    private long lastSyncTime = 0L;
    private final int exitInterval;
    /**
     * -999 means no category restriction. Product check sets it from the picked category (request
     * 21); resetToHomeState and ProductCheckMode.exit restore -999. Scans and searches use it to
     * limit the lookup.
     */
    private long categoryUid;
    /**
     * Read once from FeatureFlags when the activity is constructed. When true, many result
     * branches reopen the menu and the back path runs goBackState.
     */
    private boolean hysEnabled;
    /**
     * Sub-category popup shown from the category click when the category has sub-options; its
     * callback loads the chosen option's products.
     */
    SubCategoryPopup subCategoryPopup;
    // 库存分页查询时最后一条记录的ID
    private int clickCount;
    private int retryCount;
    /**
     * Lets type-9 InputEvents through onInputEvent and selects the RFID title text (recognising or
     * paused) in onScanToggled.
     */
    private boolean scanning;
    ProductStockDao productStockDao;
    private boolean paused;
    // Message id for refreshing the cart summary
    protected int refreshQtyWhat;
    /**
     * Created in the constructor and processes the delayed cart-badge message; releaseResources
     * clears its queue in onDestroy so no pending message runs after the views go.
     */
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
    SubCategoryPopup productGridCallback;

    /**
     * Time of the last accepted product tap; selectProduct drops taps arriving within 30 ms of it.
     */
    private long lastItemClickTime = 0L;
    private MainProductCursorAdapter productAdapter;
    //当前选中的类别
    private SdkCategoryOption selectedCategory;

    private View listFooterView;
    private TextView listFooterTv;

    /**
     * Time of the last user interaction, updated by onUserInteraction and onResume. Both idle
     * checks, the ad timeout and the delayed sync reload, measure from it.
     */
    private long lastClickTime;

    /**
     * Idle time in ms before the ad screen opens in funMode 4; read from ClickGuard on each
     * resume, and 0 or less disables the ad.
     */
    private int idleAdDelay;

    private boolean needNetCheck;
    /**
     * Set by onRefreshEvent when product or category data changed. onResume shows the sync warning
     * and reloads while it is set, unless skipSyncWarning asks to skip one resume.
     */
    private boolean pendingSyncWarning;
    /**
     * Set when request 194 returns OK; onResume turns it into clearNewCheck so the new-check data
     * is cleared on return.
     */
    private boolean syncCompleted;
    private boolean clearNewCheck;
    private boolean skipSyncWarning;
    /**
     * Set when a quiet update finished downloading while this screen was in the background;
     * onResume then asks whether to install.
     */
    private boolean pendingApkInstall;

    /**
     * Set when the empty-category plus button opens product add; when request 20 returns (and
     * hysEnabled is false) selling mode is re-entered and the plus view is re-evaluated.
     */
    private boolean addClicked = false;
    /**
     * The periodic order-check timer and its task, built by updateCheckSyncTimer.
     * stopCheckSyncTask cancels both; the relogin result also cancels them before finishing.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private boolean resultConfirmed;
    private boolean productPicked;
    private boolean flagP;
    /**
     * Returned by isScanEnabled. When false, an unknown scanned barcode opens the not-found dialog
     * instead of addUnrecognizedBarcode; finishFlowAndReset sets it to false.
     */
    private boolean flagZ;
    /**
     * Popup dismissed by onSyncFinished before the categories reload.
     */
    private PopupWindow loadingPopup2;
    /**
     * True while a delayed sync reload is posted on operaLl, so onRefreshEvent posts at most one
     * such check at a time.
     */
    private boolean syncRefreshPending;
    /**
     * Adapter over sellingState.promotionPassProducts, built when the -997 category is chosen and
     * refreshed by onCaculateEvent when non-null.
     */
    private MainProductAdapter passProductAdapter;

    /**
     * 最后同步提示音播放时间
     */
    private long lastPlayTime = 0;
    /**
     * 最后外卖订单提示音播放时间
     */
    private long lastOrderPlayTime = 0;

    /**
     * 扫码加入商品后，是否提示 +1
     */
    private boolean plusOnePending;

    /**
     * 定时检测间隔（毫秒），-1表示关闭
     */
    private int notifyIntervalMillis = 180000;

    /**
     * Index of the notify-interval setting last applied. It starts at -1, so the first
     * updateCheckSyncTimer call never matches and always applies the setting.
     */
    private int selectedIndex = -1;

    /**
     * Last network status drawn (1, 3 or 5, as computed in onDeviceEvent). It starts at 0, so the
     * first device event always repaints the status icon.
     */
    private int netStatus;
    /**
     * The flow-out "more" menu popup; kept in a field so its click listener can dismiss it.
     */
    private PopupWindow moreMenuPopup;

    private ApkDownloader apkUpdater;
    /**
     * True when the current download is a quiet update; onApkDownloadCompleteEvent then asks
     * before installing instead of installing at once.
     */
    private boolean quietDownload;
    private boolean installPending;
    /**
     * Failed print events, newest first. showPrintErrorDialog shows the first one, and any answer
     * to that dialog clears the whole list.
     */
    private final List<PrintEvent> printErrorEvents = new ArrayList<>();
    /**
     * RFID scanning mode for the flow screens; onScanToggled shows the RFID title only while it is
     * true.
     */
    private boolean rfidMode;
    private boolean isReload;

    /**
     * Field setup only. Views are not bound at this point, so the code here that touches views
     * (the popup callback and the handler) runs later from callbacks.
     */
    public MainActivity() {
        exitInterval = 3000;
        categoryUid = -999L;
        hysEnabled = FeatureFlags.isEnabled();
        // The popup shows "category > option" in the list header and loads the chosen sub-category
        // into the list.
        subCategoryPopup = new SubCategoryPopup() {
            @Override
            protected void onOptionSelected(String categoryName, SdkCategoryOption option) {
                String optionName = getOptionLabel(option);
                MainActivity.this.productLsHeaderTv.setText(categoryName + " > " + optionName);
                MainActivity.this.productLsHeaderTv.setVisibility(View.VISIBLE);
                // The list swap runs through runOnUiThread: on the main thread it runs at once,
                // from any other thread it is queued on the main looper.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A parent uid of -998 marks a combo category
                        if (option.getSdkCategory().getParentUid() == -998L) {
                            // Combo sub-category: the combo groups under this option's category
                            // uid replace sellingState.comboGroups, which onComboItemClick and the
                            // combo listener index by row position, so the adapter is rebuilt over
                            // the new list.
                            AppGlobals.sellingState.comboGroups = AppGlobals.sellingState.queryComboGroups(true, option.getCategoryUid());
                            MainActivity.this.comboGroupAdapter = new ComboGroupAdapter(MainActivity.this,
                                    AppGlobals.sellingState.comboGroups, MainActivity.this.comboActionListener);
                            MainActivity.this.productLs.setAdapter(MainActivity.this.comboGroupAdapter);
                        } else {
                            // Any other option goes through applyCategoryOption, where an option
                            // with category uid 0 stands for the whole parent and re-clicks the
                            // first category.
                            MainActivity.this.applyCategoryOption(option);
                        }
                        MainActivity.this.refreshFooter();
                    }
                });
            }
        };
        animType = 3;
        clickCount = 0;
        retryCount = 0;
        scanning = false;
        productStockDao = ProductStockDao.getInstance();
        paused = false;
        // A private message code for the cart-badge refresh; handleMessage ignores every other
        // code.
        refreshQtyWhat = 4396;
        // A Handler built with no looper argument uses the looper of the constructing thread, the
        // main thread for an activity, so handleMessage may update views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == MainActivity.this.refreshQtyWhat) {
                    // The badge shows the current selling amount and total quantity, read when the
                    // message runs, not when it was queued.
                    MainActivity.this.qtyAmountTv.setText(CurrencyConfig.currencySymbol
                            + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));
                    MainActivity.this.qtyTv.setText(NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty));
                    MainActivity.this.qtyTv.setVisibility(View.VISIBLE);
                    // The quantity badge shrinks from 1.5x to normal size around its centre in 500
                    // ms; with fill-after false it stays at normal scale afterwards.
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
        // DAO singletons are taken once here and reused by the click and scan paths.
        productDao = ProductDao.getInstance();
        pageNo = 1;
        deviceHelper = null;
        printing = false;
        reloadNeeded = false;
        exitConfirmed = false;
        pendingPrintEvents = new ArrayList<>();
    }

    /**
     * One instance of every state. This must run before a state's enter(), since onCreate compares
     * and enters these fields right after.
     */
    private void initStates() {
        sellingMode = new SellingMode();
        refundMode = new RefundMode();
        hangAddMode = new HangAddMode();
        checkProductMode = new ProductCheckMode();
        sellState = new SellingState();
        checkZeroState = new CheckZeroState();
        discardState = new DiscardState();
        flowOutState = new FlowOutState();
        flowInState = new FlowInState();
        adjustPriceState = new AdjustPriceState();
        appointmentMode = new AppointmentMode();
    }

    /**
     * Opens the combo picker for the combo group at the given row, except in stock modes where
     * combos cannot be handled.
     */
    public void onComboItemClick(int position) {
        AppLog.printLong("comboItemClickListener position = " + position);
        // The mode is read once before the checks; a toast names the refused operation. Mode 3
        // shows the zero-check wording when sellingState.checkZero is true.
        int sellMode = AppGlobals.sellingState.sellMode;
        AppLog.printLong("RamStatic.sellingState = " + AppGlobals.sellingState);
        AppLog.printLong("RamStatic.sellingState.showComboGroups = " + AppGlobals.sellingState.comboGroups);
        // comboGroups may be empty when no combo category has been loaded; then the tap does
        // nothing.
        if (AppGlobals.sellingState.comboGroups.size() > 0) {
            // Combos are only sold, not handled in the stock modes
            if (sellMode == 3) {
                showToastResShort(AppGlobals.sellingState.checkZero ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
                return;
            }
            if (sellMode == 9) {
                showToastResShort(R.string.combo_can_not_flow_in);
                return;
            }
            if (sellMode == 4) {
                showToastResShort(R.string.combo_can_not_flow_out);
                return;
            }
            if (sellMode == 7) {
                showToastResShort(R.string.combo_can_not_discard);
                return;
            }
            if (sellMode == 12) {
                showToastResShort(R.string.combo_can_not_adjust_price);
                return;
            }
            // While selling is locked the tap is dropped silently, after the stock-mode checks
            // have had their say.
            if (AppGlobals.sellingState.sellingLocked) {
                return;
            }
            // position indexes the same comboGroups list the adapter was built from, so the list
            // must not be replaced without rebuilding the adapter.
            SdkPromotionComboGroup group = AppGlobals.sellingState.comboGroups.get(position);
            // Counts rows of the promotioncombo table for this group's uid. Zero means the group
            // has no items: the stored group is cleared so a stale one is not used, and a toast
            // explains.
            if (ValririoDatabase.countRows("promotioncombo", "promotionComboGroupUid=?", new String[]{"" + group.getUid()})
                    == 0L) {
                AppGlobals.sellingState.sellingData.promotionComboGroup = null;
                showToastResShort(R.string.combo_product_not_exist);
            } else {
                AppGlobals.sellingState.sellingData.promotionComboGroup = group;
                // The picker gets the group name, its combo rows, price and maximum price; -1 and
                // null are passed through unchanged.
                ActivityLauncher.openComboSelectWithMaxQty(this, group.getComboName(),
                        PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{"" + group.getUid()}), group.getComboPrice(),
                        group.getComboPriceMax(), -1, null);
            }
        }
    }

    /**
     * Builds the four row listeners used by the adapters. They only read global selling state when
     * a row is touched, so one set serves every mode.
     */
    private void initListeners() {
        comboActionListener = new PositionActionListener() {
            // Selling needs this cashier permission; ask for it before editing the combo
            private void onComboClick(int position) {
                // Only mode 1 asks; a cashier who already holds the permission, or any other mode,
                // goes straight to the edit.
                if (AppGlobals.sellingState.sellMode == 1 && !AppGlobals.hasAuth(1533391464052506157L)) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                    fragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            editComboInCart(position);
                        }

                        @Override
                        public void onCancel() {}
                    });
                    fragment.showFromActivity(MainActivity.this);
                } else {
                    editComboInCart(position);
                }
            }

            // Finds the cart line of this combo group and opens it for editing
            private void editComboInCart(int position) {
                // Looks for the cart group whose main product is null and whose groupUid equals
                // the combo group's promotion rule uid. The first match is removed with
                // removeGroup(i, true) and the loop stops, so one tap removes at most one line.
                SdkPromotionComboGroup group = AppGlobals.sellingState.comboGroups.get(position);
                int size = AppGlobals.sellingState.groupProducts.size();
                for (int i = 0; i < size; i++) {
                    GroupProduct product = AppGlobals.sellingState.groupProducts.get(i);
                    if (product.getMainProduct() == null) {
                        Long groupUid = product.getGroupUid();
                        if (groupUid != null && groupUid.longValue() == group.getSdkPromotionRule().getUid()) {
                            AppGlobals.sellingState.removeGroup(i, true);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onItemClick(int position) {
                onComboClick(position);
            }

            // Here the icon callback opens the combo picker, and only while combo groups exist and
            // the first category option is the selected one.
            @Override
            public void setIcons(int position, ImageView leftIcon, ImageView rightIcon) {
                if (AppGlobals.sellingState.comboGroups.size() > 0 && MainActivity.this.selectedCategory == AppGlobals.categoryOptions.get(0)) {
                    MainActivity.this.onComboItemClick(position);
                }
            }

            @Override
            public void onItemLongClick(int position) {}
        };
        sellingActionListener = new ItemActionListener() {
            @Override
            public void onItemLongClick2(long uid) {
                // Long press on a product row: the product is read again by uid so a row drawn
                // from old data cannot open a missing product.
                ProductDao dao = ProductDao.getInstance();
                SdkProduct product = dao.findProductByUid(uid);
                if (product == null) {
                    MainActivity activity = MainActivity.this;
                    activity.showToastTextShort(activity.getString(R.string.product_not_exist));
                    return;
                }
                String firstPartBarcode = product.getFirstPartBarcode();
                // A working Product with the sale step as quantity; the first-part barcode is what
                // the detail screens display.
                Product product1 = new Product(product, AppGlobals.getSaleStep(product));
                product1.setShowBarcode(firstPartBarcode);
                // A first-part barcode containing '-' may be one of several specs. It is searched
                // with method 1: 0 matches warns, more than 1 opens the selection list (search
                // type 1, target 1), exactly 1 opens the detail screen in retail mode or the check
                // screen in mode 3.
                if (firstPartBarcode.contains("-")) {
                    Cursor cursor = dao.queryProductCursor(firstPartBarcode, false, 1, AppGlobals.sellingState.sellMode);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count == 0) {
                            MainActivity activity = MainActivity.this;
                            activity.showToastTextShort(activity.getString(R.string.product_not_exist));
                        } else if (count > 1) {
                            Intent intent = new Intent(MainActivity.this, PopProductSelectActivity.class);
                            intent.putExtra("preBarcode", firstPartBarcode);
                            intent.putExtra("searchType", 1);
                            intent.putExtra("target", 1);
                            ActivityLauncher.openProductSelect(MainActivity.this, intent);
                        } else if (SellingManager.isRetailMode()) {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, ProductDetailActivity.class);
                            intent.putExtra("product", product1);
                            ActivityLauncher.openProductSelectForResult(MainActivity.this, intent);
                        } else if (AppGlobals.sellingState.sellMode == 3) {
                            List<SdkProductCK> list = ProductCheckDao.getInstance()
                                    .queryAllChecks("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                                    new String[]{"" + product.getSdkCategory().getUid(), "" + product.getUid()});
                            MainActivity.this.launchProductCheck(product1, list, "");
                        }
                        // Closed on every path that got a cursor, including a single match when
                        // neither retail mode nor mode 3 applies and nothing opens.
                        cursor.close();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, ProductDetailActivity.class);
                    intent.putExtra("product", product1);
                    ActivityLauncher.openProductSelectForResult(MainActivity.this, intent);
                }
            }

            @Override
            public void onItemClick2(long uid) {
                // Tapping a row in a selling list removes or chooses that product's cart line
                // through selectProductById; in mode 1 a cashier without the permission
                // authenticates first and the removal then runs from the dialog callback.
                if (AppGlobals.sellingState.sellMode == 1 && !AppGlobals.hasAuth(1533391464052506157L)) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                    fragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            MainActivity.this.selectProductById(uid);
                        }

                        @Override
                        public void onCancel() {}
                    });
                    fragment.showFromActivity(MainActivity.this);
                } else {
                    MainActivity.this.selectProductById(uid);
                }
            }

            @Override
            public void setIcons(long uid, ImageView leftIcon, ImageView rightIcon) {
                // The icon callback adds the product; the two icons are passed on so selectProduct
                // can run the fly-to-cart animation in funMode 4.
                MainActivity.this.selectProduct(uid, leftIcon, rightIcon);
            }

            @Override
            public void onItemDelete(long uid) {}
        };
        checkActionListener = new ItemActionListener() {
            @Override
            public void onItemLongClick2(long uid) {
                // Ignore repeated events within 30 ms
                if (System.currentTimeMillis() - MainActivity.this.lastCheckClickTime < 30L) {
                    return;
                }
                // The click time is stored after the check, so of a burst of long presses only the
                // first within each 30 ms window gets through.
                MainActivity.this.lastCheckClickTime = System.currentTimeMillis();
                SdkProduct product = MainActivity.this.productDao.findProductByUid(uid);
                if (product == null) {
                    MainActivity.this.showToastResShort(R.string.product_not_found);
                    return;
                }
                String firstPartBarcode = product.getFirstPartBarcode();
                Product product1 = new Product(product, AppGlobals.getSaleStep(product));
                product1.setShowBarcode(firstPartBarcode);
                // Outside zero check, case products (isCaseProduct 1) open their own screen
                // instead of the count dialog.
                if (!AppGlobals.sellingState.checkZero && product.getIsCaseProduct() == 1) {
                    ActivityLauncher.openIsCaseProduct(MainActivity.this, product1);
                    return;
                }
                // Saved counts for this product that belong to no plan and no participant;
                // launchProductCheck pre-fills the count from the first of them.
                List<SdkProductCK> list = ProductCheckDao.getInstance()
                        .queryAllChecks("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                        new String[]{"" + product.getSdkCategory().getUid(), "" + product.getUid()});
                MainActivity.this.launchProductCheck(product1, list, "");
            }

            @Override
            public void setIcons(long uid, ImageView leftIcon, ImageView rightIcon) {}

            @Override
            public void onItemClick2(long uid) {}

            @Override
            public void onItemDelete(long uid) {}
        };
        // Listener that indexes sellingState.funProducts by row position.
        listProductActionListener = new PositionActionListener() {
            @Override
            public void onItemLongClick(int position) {
                Product product = AppGlobals.sellingState.funProducts.get(position);
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ProductDetailActivity.class);
                // Long press opens the detail screen with the list's own Product object; the
                // result returns through onActivityResult.
                intent.putExtra("product", product);
                ActivityLauncher.openProductSelectForResult(MainActivity.this, intent);
            }

            @Override
            public void onItemClick(int position) {
                // Taps closer together than ClickGuard allows are dropped.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (AppGlobals.sellingState.sellMode == 1 && !AppGlobals.hasAuth(1533391464052506157L)) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                    fragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            Product product1 = AppGlobals.sellingState.funProducts.get(position);
                            // A fresh Product built from the stored SdkProduct with the sale step
                            // as quantity is added, so cart edits never change the entry held in
                            // funProducts.
                            AppGlobals.sellingState.addProductWithRecalc(new Product(product1.getSdkProduct(), AppGlobals.getSaleStep(product1.getSdkProduct())));
                        }

                        @Override
                        public void onCancel() {}
                    });
                    fragment.showFromActivity(MainActivity.this);
                } else {
                    Product product = AppGlobals.sellingState.funProducts.get(position);
                    AppGlobals.sellingState.addProductWithRecalc(new Product(product.getSdkProduct(), AppGlobals.getSaleStep(product.getSdkProduct())));
                }
            }

            @Override
            public void setIcons(int position, ImageView leftIcon, ImageView rightIcon) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                Product product = AppGlobals.sellingState.funProducts.get(position);
                // The icon callback hands the list entry to the current state's onProductChosen,
                // unlike a row tap which always adds to the cart.
                MainActivity.this.currentState.onProductChosen(product);
            }
        };
    }

    /**
     * 从购物车中移除所点商品，同条码的商品有多个时打开选择界面
     */
    public void selectProductById(long productId) {
        // 添加快速点击事件拦截
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Looks the product up in the current selling data; null means the cart changed after the
        // row was drawn.
        SdkProduct clickRestaurantProduct = AppGlobals.sellingState.getSdkProductByUid(productId);
        if (clickRestaurantProduct == null) {
            showToastResShort(R.string.product_has_changed);
            return;
        }
        String clickProductBarcode = clickRestaurantProduct.getBarcode();
        // Only the part up to and including the first '-' is kept. Example: "1002-L" gives
        // "1002-", which matches "1002-M" but not "10021"; a barcode without '-' is used whole and
        // matches any cart barcode containing it.
        int index = clickProductBarcode.indexOf("-");
        //-前面条码一样则同一个商品
        if (index > -1) {
            clickProductBarcode = clickProductBarcode.substring(0, index + 1);
        }
        //收集条码相同的products
        ArrayList<Product> samePros = new ArrayList<>(4);
        // Cart products match on the barcode prefix or equal SdkProduct, or failing that on the
        // same non-empty attribute5.
        for (Product product : AppGlobals.sellingState.sellingData.allProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct.getBarcode().contains(clickProductBarcode)
                    || clickRestaurantProduct.equals(sdkProduct)) {
                samePros.add(product);
            } else {
                //条码不同时按 attribute5 匹配
                String attribute5 = product.getSdkProduct().getAttribute5();
                if (!TextUtils.isEmpty(attribute5) && attribute5.equals(clickRestaurantProduct.getAttribute5())) {
                    samePros.add(product);
                }
            }
        }
        // One match removes that product from the cart; several open a chooser seeded with the
        // first match; no match does nothing.
        if (samePros.size() == 1) {
            AppGlobals.sellingState.removeSellingProduct(samePros.get(0).getSdkProduct());
        } else if (samePros.size() > 1) {
            ActivityLauncher.openSameCartProduct(MainActivity.this, samePros.get(0));
        }
    }

    //查看客户信息
    private void showCustomerDetail() {
        // No member logged in opens member search; with a member, the detail screen gets that
        // member and its result returns for the discount refresh.
        if (AppGlobals.sellingState.sellingData.loginMember == null) {
            ActivityLauncher.openCustomerSearch(MainActivity.this);
        } else {
            Intent intent = new Intent(MainActivity.this, CustomerDetailActivityNew.class);
            intent.putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember);
            ActivityLauncher.openCustomerSearchForResult(MainActivity.this, intent);
        }
    }

    /**
     * 添加商品后按需提示 +1
     */
    private class PlusOneListener extends ProductSaleCallback {
        @Override
        public void addProduct(Product product) {
            // The base callback does the actual add first; the toast follows only when a scan set
            // plusOnePending.
            super.addProduct(product);
            // plusOnePending is set by the scan paths just before the product is chosen, and
            // cleared after one toast, so row taps never show "+1".
            if (plusOnePending) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    @Override
    protected void backToWelcome() {
        // After the base behaviour, the welcome screen is opened through ActivityLauncher.
        super.backToWelcome();
        ActivityLauncher.open(this, new Intent(this, WelcomeActivity.class));
    }

    /**
     * Loads one sub-category option into the adapter that suits sellMode: 3 check rows, 7 or 12
     * discard rows, 4, 5 or 9 flow rows, anything else the grid in funMode 4 or the list
     * otherwise.
     */
    private void applyCategoryOption(SdkCategoryOption option) {
        // Category uid 0 is the option for the whole parent; it selects the first category and
        // simulates a click on its row, which runs the normal category path.
        if (option.getCategoryUid().longValue() == 0L) {
            selectedCategory = AppGlobals.categoryOptions.get(0);
            ctgLs.performItemClick(null, 0, 0L);
        } else {
            selectedCategory = option;
            // The previous cursor is closed before the query so at most one category cursor is
            // open, and queryCategoryProducts reads selectedCategory set just above.
            clearProductList();
            queryCategoryProducts();
            if (AppGlobals.sellingState.sellMode == 3) {
                checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                checkProductAdapter.setActionListener(checkActionListener);
                productLs.setAdapter(checkProductAdapter);
            } else if (AppGlobals.sellingState.sellMode != 7 && AppGlobals.sellingState.sellMode != 12) {
                if (AppGlobals.sellingState.sellMode != 4 && AppGlobals.sellingState.sellMode != 5
                        && AppGlobals.sellingState.sellMode != 9) {
                    // Only one of grid and list is visible at a time; the grid gets its click
                    // listener through setClickListener, the list adapter through setListener.
                    if (AppConfig.funMode == 4) {
                        hysProductAdapter = new ProductCursorAdapter(this, productCursor, false);
                        hysProductAdapter.setClickListener(sellingActionListener);
                        productGv.setAdapter(hysProductAdapter);
                        productGv.setVisibility(View.VISIBLE);
                        productLs.setVisibility(View.GONE);
                    } else {
                        productAdapter = new MainProductCursorAdapter(this, productCursor, false);
                        productAdapter.setListener(sellingActionListener);
                        productLs.setAdapter(productAdapter);
                        productGv.setVisibility(View.GONE);
                        productLs.setVisibility(View.VISIBLE);
                    }
                } else {
                    flowProductAdapter = new FlowProductCursorAdapter(this, productCursor, false);
                    flowProductAdapter.setListener(sellingActionListener);
                    productLs.setAdapter(flowProductAdapter);
                }
            } else {
                discardProductAdapter = new DiscardProductCursorAdapter(this, productCursor, false);
                discardProductAdapter.setListener(sellingActionListener);
                productLs.setAdapter(discardProductAdapter);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When BaseActivity reports restoredFromState, this screen skips all of its setup.
        if (restoredFromState) {
            return;
        }

        // Lifecycle steps are logged through ServiceLogger under this activity's tag.
        ServiceLogger.getInstance().log(tag, "onCreate()");

        setContentView(R.layout.activity_main);

        //初始化参数
        initCheckout();
        // Binds the view fields after initCheckout; the HangController built there touches views
        // only from later callbacks, so that order works.
        ButterKnife.bind(this);
        // Registers this object's @Subscribe methods on the bus; events posted before this point
        // are not delivered here.
        registerBus();
        focusKeyEnabled = true;
        focusKeyMode = 1;

        //开启扫码枪功能
        scanEnabled = BarcodeUtilKt.isCustomDeviceSet();
        // A new SellingManager replaces any earlier global selling state, and loadCategory(true)
        // fills AppGlobals.categoryOptions, which every category click below indexes.
        AppGlobals.sellingState = new SellingManager();
        AppGlobals.sellingState.loadCategory(true);
        productCheckChain = ProductCheckChain.create(this);
        // Sales made through the chain go through PlusOneListener, which shows the "+1" toast
        // after scans.
        productCheckChain.setSaleHandler(new PlusOneListener());
        // 创建列表底部提示视图
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with productLs as layout parent but not attached; refreshFooter
        // adds and removes it.
        listFooterView = inflater.inflate(R.layout.list_footer, productLs, false);
        listFooterTv = (TextView) listFooterView.findViewById(R.id.tv);

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.printLong("ctgLs position = " + position);
                // Clicks simulated before categories exist, or after a reload shrank the list, are
                // ignored.
                if (ListUtils.isEmpty(AppGlobals.categoryOptions)) {
                    return;
                }
                if (position >= AppGlobals.categoryOptions.size()) {
                    return;
                }
                // A combo category in first place (uid -998) cannot be used in mode 3 or mode 8;
                // the toast picks the zero-check wording from funProductMode.
                if (position == 0 && AppGlobals.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    if (AppGlobals.sellingState.sellMode == 3) {
                        showToastResShort(AppGlobals.sellingState.funProductMode ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
                        return;
                    } else if (AppGlobals.sellingState.sellMode == 8) {
                        showToastResShort(R.string.combo_can_not_label_print);
                        return;
                    }
                }
                SdkCategoryOption categoryOption = AppGlobals.categoryOptions.get(position);
                long ctgUid = categoryOption.getSdkCategory().getUid();
                // Sub-options are looked up by the parent's uid. When there are any the popup
                // opens, and the parent's own products still load below.
                List<SdkCategoryOption> SubCategoryOptions = AppGlobals.categoryOptionsByUid.get(ctgUid);
                productLsHeaderTv.setVisibility(View.GONE);
                if (ListUtils.isNotEmpty(SubCategoryOptions)) {
                    AppLog.printLong("showSubcategoryPop");
                    subCategoryPopup.show(MainActivity.this, view, categoryOption, SubCategoryOptions);
                }
                // The highlighted row is updated before the products load, and the footer is
                // refreshed after, because refreshFooter reads the new adapter's count.
                categoryAdapter.setSelectedPosition(position);
                selectCategory(position);
                refreshFooter();
            }
        });

        // Row taps outside funMode 4 add the product by row id; for the cursor adapters that is
        // the product's _id column.
        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.printLong("productLs onItemClick = " + position);
                if (AppConfig.funMode != 4) {
                    selectProduct(id, null, null);
                }
            }
        });

        //判断操作按钮事件
        initListeners();

        // States must exist and listeners must be built before enter(), which fires category
        // clicks whose adapters take these listeners.
        initStates();
        // funMode 4 starts in SellingState (the self-checkout layout); every other mode starts in
        // SellingMode.
        if (AppConfig.funMode == 4) {
            currentState = sellState;
            currentState.enter();
        } else {
            currentState = sellingMode;
            currentState.enter();
        }

        setSystemUiVisibilityListener();
        // Marks data sync as pending for the rest of the app; logging out or switching cashier
        // clears it.
        AppGlobals.syncPending = true;

        // Builds the order-check timer from the saved interval (first run after 1 s);
        // runCheckSyncTask checks soundPool for null, and the pool is created on the next line.
        updateCheckSyncTimer();
        prepareCheckSyncSound();

        // Take-out polling starts only in funMode 0 or 4.
        if (AppConfig.funMode == 0 || AppConfig.funMode == 4) {
            TakeOutPollingService.startIfEnabled(this);
        }

        // 自动接单相关设置
        if (AppSettings.isAutoSetting()) {
            AutoOrderManager.getInstance().start();
        }

        SessionManager.getInstance().checkSession();
        //检查是否有新版本
        checkAppUpdate();
        // Queries notifications with tag + "searchMessage"; the tag is added so onHttpRespond
        // accepts the reply and stores the notifications.
        MessageHelper.queryNotifications(null, null, tag);
        addTag(tag + "searchMessage");

        //测试解密
        try {
            // Decrypts two fixed ciphertexts through PasswordCipher and logs the ciphertext plus
            // "******" when the result is non-empty, so the decrypted text itself is not written
            // to the log; any exception is printed and onCreate carries on.
            String enPassword = "CC0018572C1FFA1189A5C0A8251575DF";
            AppLog.printLong("jiemiqian: " + enPassword);
            String decrypted = PasswordCipher.decrypt(enPassword);
            AppLog.printLong("jiemihou:" + (TextUtils.isEmpty(decrypted) ? "" : "******"));
            enPassword = "8B0FD54C9278BF6D279477130B651378";
            AppLog.printLong("jiemiqian: " + enPassword);
            decrypted = PasswordCipher.decrypt(enPassword);
            AppLog.printLong("jiemihou:" + (TextUtils.isEmpty(decrypted) ? "" : "******"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新商品列表底部提示
     */
    private void refreshFooter() {
        // Only the list view gets a footer; the grid has none. Removing first keeps at most one
        // footer attached.
        if (productLs.getVisibility() == View.VISIBLE) {
            productLs.removeFooterView(listFooterView);
            // Counted after the footer is removed so the footer row is not included; 0 means the
            // category has no products.
            if (productLs.getAdapter().getCount() == 0) {
                listFooterTv.setText(R.string.category_no_product);
                UiHelper.addFooterView(productLs, 60, listFooterView, false);
            } else {
                listFooterTv.setText(R.string.list_end);
                UiHelper.addFooterView(productLs, 60, listFooterView, true);
            }
        }

    }

    private void initCheckout() {
        // HangController calls back when a ticket is finished and when the checkout state changes;
        // both callbacks repaint this screen.
        hangController = new HangController(this) {
            @Override
            public void onHangCompleted() {
                // the order was paid, hung or booked: it leaves the cart
                AppGlobals.sellingState.clearSellingList(true);
                // After the cart is cleared, pass products are reset; outside mode 1 the back
                // arrow is clicked to leave the special mode.
                enablePassProduct();
                if (AppGlobals.sellingState.sellMode != 1) {
                    //买单结束后回到主页
                    leftIv.performClick();
                }
            }

            @Override
            public void updateCheckoutState(boolean hasTicket) {
                // The cart badge is reset to the currency symbol and 0.00 and hidden, then the
                // amount views repaint from the selling data.
                rightIv.setSelected(!hasTicket);
                qtyAmountTv.setText(CurrencyConfig.currencySymbol + "0.00");
                qtyTv.setVisibility(View.GONE);
                refreshAmountViews();
                categoryAdapter.notifyDataSetChanged();

                //选中第一个类别
                if (AppGlobals.categoryOptions.size() > 0) {
                    // Re-clicking the first category rebuilds the product list so quantities drawn
                    // in its rows reset.
                    ctgLs.performItemClick(null, 0, 0L);
                }

                //display menu
                if (hysEnabled) {
                    // With hysEnabled the menu reopens after checkout, except in hang-add and
                    // discard states.
                    if (currentState != hangAddMode && currentState != discardState) {
                        ActivityLauncher.openMenu(MainActivity.this);
                    }
                }

                // Tells other subscribers that the main screen is showing again.
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(RefreshEvent.TYPE_MAIN_SHOWED);
                BusProvider.getInstance().post(refreshEvent);
            }
        };
    }

    private void initChineseFood() {
        // ViewStub.inflate works only once; later SellingMode.enter calls reuse the handler
        // through init() instead of calling this again.
        View view = ((ViewStub) findViewById(R.id.vs)).inflate();
        chineseFoodHandler = new ChineseFoodMainView(this, view);
        chineseFoodHandler.init();
    }

    private void addSdkProduct(SdkProduct sdkProduct) {
        // The sale step becomes the starting quantity before the product reaches the current
        // state.
        BigDecimal step = AppGlobals.getSaleStep(sdkProduct);
        Product product = new Product(sdkProduct, step);
        currentState.onProductChosen(product);
    }

    /**
     * 选择产品，添加到购物车
     *
     * @param productId 产品ID
     */
    private void selectProduct(long productId, ImageView item, ImageView imageView) {
        // Drops a second tap within 30 ms of the last accepted one.
        if (System.currentTimeMillis() - lastItemClickTime < 30L) {
            return;
        }
        lastItemClickTime = System.currentTimeMillis();
        // Only enabled products are returned; anything else shows product_not_found.
        SdkProduct sdkProduct = productDao.findEnabledProduct(productId);
        if (sdkProduct == null) {
            showToastResShort(R.string.product_not_found);
            return;
        }
        // 添加停售提示
        if (AppConfig.stopSellingEnabled) {
            // 停售状态下不允许添加到购物车
            if (sdkProduct.getNewlyState() == 3) {
                showToastTextShort(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                return;
            }
        }
        String barcode = sdkProduct.getFirstPartBarcode();
        Product product = new Product(sdkProduct, AppGlobals.getSaleStep(sdkProduct));
        //数量小于最小售卖量时使用最小售卖量
        BigDecimal multiMinQty = sdkProduct.getMiniQty();
        // Example: a sale step of 1 and a minimum quantity of 3 start the line at 3; a step of 5
        // against a minimum of 3 stays 5.
        if (product.getQty().compareTo(multiMinQty) < 0) {
            product.setQty(multiMinQty);
        }
        //用于显示的条码
        product.setShowBarcode(barcode);
        if (SellingManager.isRetailMode()) {
            //售卖模式下要考虑同条码的不同售卖选项
            Cursor cursor;
            // attribute5 groups products sold as options of one item; when it is set, the search
            // uses it with method 5 instead of the barcode.
            if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) {
                cursor = productDao.queryCategorySearchCursor(sdkProduct.getAttribute5(), 5, AppGlobals.sellingState.sellMode);
            } else {
                int searchMethod;
                // Method 1 searches by the dash prefix when dash splitting is on and the barcode
                // has '-', method 4 otherwise.
                if (AppConfig.dashSplitEnabled && barcode.contains("-")) {
                    searchMethod = 1;
                } else {
                    searchMethod = 4;
                }
                cursor = productDao.queryCategorySearchCursor(barcode, searchMethod, AppGlobals.sellingState.sellMode);
            }
            if (cursor != null) {
                int count = cursor.getCount();
                // Several specs open the selection list; exactly one is added directly or, for
                // weighed goods with the detail flag on, through the detail screen; none does
                // nothing.
                if (count > 1) {
                    //此商品对应多个规格，显示列表供用户选择
                    ActivityLauncher.openProductSelectNew(this, product);
                } else if (count == 1) {
                    if (sdkProduct.isWeighting() && FeatureFlags.isWeightDetailEnabled()) {
                        //称重的商品跳转到详情页输入重量
                        Intent intent = new Intent();
                        intent.setClass(this, ProductDetailActivity.class);
                        intent.putExtra("product", product);
                        ActivityLauncher.openProductSelectForResult(this, intent);
                    } else {
                        //单一规格可快速售卖
                        currentState.onProductChosen(product);
                    }
                    // The fly-to-cart animation runs in funMode 4 after either single-spec branch,
                    // including when the weigh detail screen opened.
                    if (AppConfig.funMode == 4 && !product.tagHas2Select()) {
                        //2Select商品不做加入购物车动画
                        CartAnimator.flyToCart(item, imageView, this, rlMain, carIv);
                    }
                }
                // Closed here after the count is read; the selection and detail screens run their
                // own queries.
                cursor.close();
            }
        } else {
            //非售卖模式仍然快速售卖
            currentState.onProductChosen(product);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch is recorded before normal dispatch, and the result of normal dispatch is
        // returned unchanged.
        com.github.touch.record.TouchRecorder.getInstance().record(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Runs the base first-focus work; restoredFromState returns false so this screen does no
        // further setup.
        super.initOnFirstFocus();
        if (restoredFromState) {
            return false;
        }
        // With categories, the first one is clicked to fill the list; without any, the plus view
        // is inflated from its stub once and shown.
        if (categoryAdapter.getCount() > 0) {
            ctgLs.performItemClick(null, 0, 0L);
        } else {
            // 初始化加号视图
            headerView = ((ViewStub) findViewById(R.id.product_add_vs)).inflate();
            updateAddProductView();
        }
        return true;
    }

    private void updateAddProductView() {
        // headerView exists only if there were no categories at first focus; later calls switch
        // between the plus view and the operation and bottom bars.
        if (headerView != null) {
            // 没有类别
            if (AppGlobals.categoryOptions.isEmpty()) {
                // 显示加号
                headerView.setVisibility(View.VISIBLE);
                operaLl.setVisibility(View.GONE);
                bottomLl.setVisibility(View.GONE);
                // 加号的添加点击事件
                headerView.findViewById(R.id.add_btn).setOnClickListener(this::onAddButtonClick);
            } else {
                operaLl.setVisibility(View.VISIBLE);
                bottomLl.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.GONE);
            }
        }
    }

    private void onAddButtonClick(View view) {
        // addClicked tells the request 20 result to re-enter selling mode and re-check the plus
        // view.
        ActivityLauncher.openProductAdd((Context) this, (String) null);
        addClicked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServiceLogger.getInstance().log(tag, ">>onResume()");
        // 门店密码已在后台修改：必须先输入新密码
        if (AppSettings.isUpdateStorePassword()) {
            ActivityLauncher.openUpdateStorePassword(this);
        }
        // The Chinese-food view gets its own resume call whenever it has been created.
        if (chineseFoodHandler != null) {
            chineseFoodHandler.resume();
        }
        // Currency labels are set from CurrencyConfig on every resume rather than once.
        amountSymbolTv.setText(CurrencyConfig.currencySymbol);
        quickCurrencyTv.setText(CurrencyConfig.currencySymbol);

        // funMode 4 uses the full-screen self-checkout layout with the horizontal title bar
        // instead of the category column.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
            hysTitleBar.setVisibility(View.VISIBLE);
            ctgLl.setVisibility(View.GONE);
            // Resets the idle clock and starts a fresh ad check chain on each resume; the previous
            // chain stopped when isActive went false.
            idleAdDelay = ClickGuard.getIdleTimeout();
            if (idleAdDelay > 0) {
                lastClickTime = System.currentTimeMillis();
                scheduleAdTimeout(idleAdDelay);
            }
            // With a logged-in user that has a company, the title and menu button give way to the
            // cart info area.
            if (AppGlobals.sdkUser != null && AppGlobals.sdkUser.getCompany() != null) {
                titleTv.setVisibility(View.INVISIBLE);
                leftIv.setVisibility(View.GONE);
                titleBarLeftDv.setVisibility(View.GONE);
                carInfoRl.setVisibility(View.VISIBLE);
                quickCheckoutRl.setVisibility(View.GONE);
            }
        } else {
            hysTitleBar.setVisibility(View.GONE);
            rightTvClear.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            // With hysEnabled the left icon becomes a back arrow and the divider is hidden.
            if (hysEnabled) {
                leftIv.setImageResource(R.drawable.ic_page_back);
                titleBarLeftDv.setVisibility(View.GONE);
            } else {
                titleBarLeftDv.setVisibility(View.VISIBLE);
            }
            carInfoRl.setVisibility(View.GONE);
            productGv.setVisibility(View.GONE);
        }
        // The checkout button may switch to the red replenish-ticket look while a replenish date
        // is set.
        refreshCheckoutButton();
        // needNetCheck is cleared only once NetworkUtil reports state 1. Until then, every resume
        // shows the network warning again.
        if (needNetCheck) {
            // onResume中检测是否有网络
            if (NetworkUtil.getState() == 1) {
                needNetCheck = false;
            } else {
                // The warning dialog repeats on each resume until the network state reads 1.
                NetWarningDialogFragment.newInstance().showFromActivity(this);
            }
        }
        // syncCompleted is set by request 194 returning OK; it becomes clearNewCheck so the
        // new-check data is cleared below.
        if (syncCompleted) {
            syncCompleted = false;
            clearNewCheck = true;
        }
        // A pending data refresh shows the update warning and reloads the categories, clearing
        // new-check data after it if needed; skipSyncWarning skips exactly one resume and leaves
        // the warning pending.
        if (pendingSyncWarning) {
            if (!skipSyncWarning) {
                pendingSyncWarning = false;
                showSyncWarning();
                if (clearNewCheck) {
                    clearNewCheck = false;
                    StockTakingManager.clear();
                }
            } else {
                skipSyncWarning = false;
            }
        } else if (clearNewCheck) {
            // With no refresh pending, a finished sync clears the new-check data, returns to mode
            // 1 and reloads the categories through onSyncFinished.
            clearNewCheck = false;
            StockTakingManager.clear();
            AppGlobals.sellingState.sellMode = 1;
            onSyncFinished();
        }
        // Makes this the activity the application treats as current; onPause clears it.
        ValririoApp.instance.bindActivity(this);
        lastClickTime = System.currentTimeMillis();
        // Hung receipts chosen while another screen was on top are merged into the cart only when
        // ticketEdited is set and the list is non-empty.
        if (AppGlobals.sellingState.ticketEdited
                && ListUtils.isNotEmpty(AppGlobals.sellingState.hangReceipts)) {
            handleHangReceipts();
        }

        // A quiet update that finished while in the background asks to install now, once.
        if (pendingApkInstall) {
            pendingApkInstall = false;
            promptApkInstall();
        }
        // Member icon, print errors and message badge are refreshed from global state on each
        // resume.
        updateMemberIcon();
        showPrintErrorDialog();
        updateMessageVisibility();
    }

    private void scheduleAdTimeout(int delay) {
        // Posts a check on operaLl. If there was no interaction for idleAdDelay minus a 500 ms
        // margin, the ad screen opens; otherwise the check reposts for the rest. Example: delay
        // 60000 and last touch 20000 ms ago reposts for 40000 ms.
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An inactive screen ends the chain; onResume starts a new one.
                if (isActive) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > idleAdDelay - 500) {
                        // start ad
                        Intent intent = new Intent(MainActivity.this, HysADActivity.class);
                        startActivity(intent);
                    } else {
                        int mismatch = (int) ((idleAdDelay) - (currentTime - lastClickTime));
                        scheduleAdTimeout(mismatch);
                    }
                }
            }
        }, delay);
    }

    private void scheduleLogoutTimeout(int delay) {
        // The flag covers the whole life of the posted check and is cleared when it runs, even on
        // an inactive screen, where pendingSyncWarning still lets onResume show the warning.
        syncRefreshPending = true;
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncRefreshPending = false;
                if (isActive) {
                    long currentTime = System.currentTimeMillis();
                    // Same pattern with a fixed 120000 ms: after two idle minutes (less 500 ms)
                    // the sync warning reloads the data. Example: a touch 10000 ms before the
                    // check fires reposts it for 110000 ms.
                    if (currentTime - lastClickTime > 120000 - 500) {
                        showSyncWarning();
                    } else {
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
        // Clears the current-activity record that onResume set.
        ValririoApp.instance.clearCurrentActivity();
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
        // Work and sound tied to the activity stop; the app's database stays open for the
        // screens that follow (the DAOs hold it). super.onDestroy() comes last.
        releaseResources();
        // Cancels the order-check timer and releases the sound pool; stopCheckSyncSound also
        // resets soundLoadCount to 0.
        stopCheckSyncTask();
        stopCheckSyncSound();

        if (chineseFoodHandler != null) {
            // The Chinese-food view releases its own resources before the activity is torn down.
            chineseFoodHandler.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onTitleLeftClick(View view) {
        // The title's left button acts as back for every state.
        goBackState();
    }

    private void goBackState() {
        // States that confirm with a dialog return true at once and finish the exit in the dialog
        // callback, so only the routing below runs here. Selling opens the menu, product check
        // returns to the category picker, flow out opens the menu, and refund, hang-add and
        // appointment fall back to selling mode.
        if (currentState.exit()) {
            if (currentState == sellingMode) {
                ActivityLauncher.openMenu(this);
            } else if (currentState == checkProductMode) {
                ActivityLauncher.openScanCheckSupplierSetting(this, new Intent(this, ChooseProductCategoryActivity.class));
            } else if (currentState != checkZeroState
                    && currentState != discardState
                    && currentState != adjustPriceState) {
                if (currentState == flowOutState) {
                    ActivityLauncher.openMenu(this);
                } else if (currentState != sellState
                        && currentState != flowInState) {
                    currentState = sellingMode;
                    currentState.enter();
                }
            }
        }
    }

    private void resetToHomeState() {
        // Leaves zero check: clears the category filter, the selection and the selling list,
        // restores mode 1 and a fresh category adapter, then enters selling mode.
        categoryUid = -999L;
        checkZeroLogIv.setVisibility(View.GONE);
        AppGlobals.sellingState.sellMode = 1;
        AppGlobals.sellingState.funProductMode = false;
        AppGlobals.sellingState.selectedProductList.clear();
        AppGlobals.sellingState.resetSellingList();
        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);
        currentState = sellingMode;
        currentState.enter();
    }

    private void confirmCheckZeroExit() {
        // Confirming the dialog returns to the home selling state; cancel and dismiss keep zero
        // check open.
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
        // The right title button always opens member search or member details.
        showCustomerDetail();
    }

    @Override
    public void onUserInteraction() {
        AppLog.printLong("ActivityMain onUserInteraction");
        // Every touch or key event refreshes lastClickTime, which pushes back both idle checks.
        lastClickTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    public void setSystemUiVisibilityListener() {
        // Registers a listener that ignores system UI visibility changes.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
            }
        });
    }

    public void goToHandover(final SdkCashier cashier) {
        // A null cashier leaves nothing to hand over.
        if (cashier == null) {
            return;
        }

        AppLog.printLong("go2Handover");

        final SdkCashier loginCashier = cashier;
        // Cashiers holding the first permission id go to the handover screen; others hand over
        // here, directly when AppGlobals.hangReceipts is empty, or after confirming a warning when
        // hung receipts remain.
        if (loginCashier.hasAuth(1369619075620681065L)) {
            ActivityLauncher.openHandover(this);
        } else {
            if (AppGlobals.hangReceipts.size() == 0) {
                handoverCashier(loginCashier);
            } else {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(getString(R.string.handover_error));
                warningDialogFragment.setOkText(getString(R.string.menu_handover));
                // The dialog is shown before its callback is set; the callback is only needed when
                // a button is pressed later.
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
        // The id checked here picks the blind handover screen. Otherwise CashierHandover runs
        // behind a loading dialog, and its result comes back as a LoadingEvent tagged tag +
        // "handover", which onLoadingEvent turns into a logout on codes 1 or 4.
        if (cashier.hasAuth(1382324675028873891L)) {
            ActivityLauncher.openBlindHandover(this);
        } else {
            // With hung receipts present the handover starts at once; with none, a warning must be
            // confirmed first.
            if (AppGlobals.hangReceipts.size() > 0) {
                final String loadingTag = tag + "handover";
                addTag(loadingTag);
                loadingDialog = LoadingDialog.newInstance(loadingTag, UiHelper.getString(R.string.handover_ing));
                loadingDialog.showFromActivity(this);
                // A null amount here, unlike request 94, which passes the amount entered on the
                // blind screen.
                CashierHandover.handover(this, null, loadingTag);
            } else {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.handover_warning);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent extras) {
                        String loadingTag = tag + "handover";
                        addTag(loadingTag);
                        loadingDialog = LoadingDialog.newInstance(loadingTag, UiHelper.getString(R.string.handover_ing));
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

    public boolean checkExProductWarning() {
        // Mode 13 (appointment) never asks about point exchange.
        if (AppGlobals.sellingState.sellMode == 13) {
            return false;
        }

        for (Product product : AppGlobals.sellingState.sellingData.allProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();

            // usePointEx 0 means "not asked yet". The first exchangeable product shows the dialog
            // and returns true; any answer sets 1 or -1, recalculates and calls this method again,
            // which then finds nothing to ask and returns false.
            if (AppGlobals.sellingState.sellingData.usePointEx == 0 && AppGlobals.sellingState.canExchangeByPoint(sdkProduct)) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.confirm_use_ex_product);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent extras) {
                        AppGlobals.sellingState.sellingData.usePointEx = 1;
                        AppGlobals.sellingState.requestRecalculate();
                        checkExProductWarning();
                    }

                    @Override
                    public void onCancel() {
                        AppGlobals.sellingState.sellingData.usePointEx = -1;
                        AppGlobals.sellingState.requestRecalculate();
                        checkExProductWarning();
                    }

                    @Override
                    public void onDismiss() {
                        AppGlobals.sellingState.sellingData.usePointEx = -1;
                        AppGlobals.sellingState.requestRecalculate();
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
        // Nothing to merge when the list is missing or empty.
        if (AppGlobals.sellingState.hangReceipts == null || AppGlobals.sellingState.hangReceipts.size() == 0) {
            return;
        }

        showLoadingRes(R.string.handle_hang_order);

        AppLog.printLong("XXXXXX handleHangReceipts");
        // Marks the hung receipts as loaded into the cart for the rest of the selling flow.
        AppGlobals.sellingState.hangReceiptLoaded = true;

        List<Product> products = new ArrayList<Product>();
        List<SdkRestaurantTable> tables = new ArrayList<>();
        BigDecimal allAmount = BigDecimal.ZERO;
        BigDecimal allQty = BigDecimal.ZERO;
        // A fresh list for loadExpectPromotions, which is called once per receipt in the loop.
        AppGlobals.sellingState.sellingData.expectPromotions = new ArrayList<>(8);
        long lastSameId = 0;
        int cnt = 0;
        boolean sameNoNeed = false;
        SdkCustomer sameCustomer = null;
        String sameCustomerDatetime = null;

        // Merges every hung receipt into one cart: product copies with their hang ids zeroed,
        // summed quantity and amount, all tables, one guider and a shared customer if there is
        // one.
        for (HangReceipt entity : AppGlobals.sellingState.hangReceipts) {
            List<Product> hProducts = entity.getProducts();
            for (Product product : hProducts) {
                // The hang ids are zeroed on the stored product before deepCopy, so the copies
                // added to the cart carry zero ids as well.
                product.setHangItemUid(0L);
                product.setHangReceiptUid(0L);
                allQty = allQty.add(product.getQty());
                products.add(product.deepCopy());
            }

            if (entity.getSdkRestaurantTables() != null) {
                tables.addAll(entity.getSdkRestaurantTables());
            }

            // sameCustomer survives only while every receipt that has a customer has an equal one;
            // the first different customer sets sameNoNeed and clears it for good.
            // sameCustomerDatetime keeps the latest datetime of that customer's receipts, compared
            // as strings.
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
                    if (sameCustomerDatetime.compareTo(entity.getDatetime()) < 0) {
                        sameCustomerDatetime = entity.getDatetime();
                    }
                }
            }

            // cnt is added once per run of equal sameId values. Example: sameIds 5, 5, 7 with cnt
            // 2, 2, 3 give 5; a first receipt whose sameId is 0 matches the starting lastSameId
            // and is not counted.
            if (entity.getSameId() != lastSameId) {
                cnt += entity.getCnt();
                lastSameId = entity.getSameId();
            }

            allAmount = allAmount.add(entity.getAmount());

            HangReceiptHelper.loadExpectPromotions(entity);

            // When several receipts have a guider, the last non-null one wins.
            SdkGuider sdkGuider = entity.getSdkGuider();
            if (sdkGuider != null) {
                AppGlobals.sellingState.sellingData.guider = sdkGuider;
            }
        }

        // A single receipt names the order after its one table, "combined" for several tables, or
        // its mark number with no tables; several receipts are always "combined".
        if (AppGlobals.sellingState.hangReceipts.size() == 1) {
            if (ListUtils.isNotEmpty(tables)) {
                if (tables.size() == 1) {
                    AppGlobals.sellingState.sellingData.orderNo = tables.get(0).getNumber();
                } else {
                    AppGlobals.sellingState.sellingData.orderNo = getString(R.string.hang_table_combine);
                }
            } else {
                AppGlobals.sellingState.sellingData.orderNo = AppGlobals.sellingState.hangReceipts.get(0).getMarkNO();
            }
        } else if (AppGlobals.sellingState.hangReceipts.size() > 1) {
            AppGlobals.sellingState.sellingData.orderNo = getString(R.string.hang_table_combine);
        }

        // Both cart lists receive the same merged Product objects; the member is replaced only
        // when all receipts with a customer agree.
        AppGlobals.sellingState.sellingData.totalQty = allQty;
        AppGlobals.sellingState.sellingData.amount = allAmount;
        AppGlobals.sellingState.sellingData.allProducts.clear();
        AppGlobals.sellingState.sellingData.allProducts.addAll(products);
        AppGlobals.sellingState.sellingData.resultPlus.clear();
        AppGlobals.sellingState.sellingData.resultPlus.addAll(products);

        if (sameCustomer != null) {
            AppGlobals.sellingState.sellingData.loginMember = sameCustomer;
        }

        AppGlobals.sellingState.sellingData.cnt = cnt;
        AppGlobals.sellingState.sellingData.sdkRestaurantTables = tables;


        // 数据都准备就绪后，触发ClientDisplayEvent的事件生成
        if (sameCustomer != null && sameCustomerDatetime != null) {
            // The customer display is updated only if the customer's latest receipt is at most 3
            // hours old: 3 * 60 * 60 = 10800 seconds against the current time in seconds.
            long dt = DateUtil.parseDateTimeToSeconds(sameCustomerDatetime);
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
                ClientDisplay.show(clientDisplayEvent);
            }
        }

        // Recalculation runs last, after every field of the selling data is filled.
        AppGlobals.sellingState.requestRecalculate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // HangController sees every result first. Most request branches below return, but 15, 91
        // and 1065 fall through into the checks that follow them.
        hangController.onActivityResult(requestCode, resultCode, data);
        // In mode 1 with Chinese food on, the Chinese-food view is shown again and sees the result
        // too.
        if (FeatureFlags.isChineseFood() && AppGlobals.sellingState.sellMode == 1) {
            setChineseFoodVisibility(View.VISIBLE);
            if (chineseFoodHandler != null) {
                chineseFoodHandler.onActivityResult(requestCode, resultCode, data);
            }
        }

        AppLog.printLong("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

        // The batch chosen in scan mode's quick cart (283) goes to that cart (MainScanFragment).
        if (requestCode == 283 && currentFragment != null) {
            // Request 283 goes to the open fragment and nothing else handles it.
            currentFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Request 8: a product chosen from search or selection. productPicked is set whatever the
        // result.
        if (requestCode == 8) {
            productPicked = true;

            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");

                // Modes other than 3 and 8 start from the sale step; modes 3 and 8 use a quantity
                // of one.
                if (AppGlobals.sellingState.sellMode != 3 && AppGlobals.sellingState.sellMode != 8) {
                    Product product = new Product(sdkProduct, AppGlobals.getSaleStep(sdkProduct));

                    // 称重条码商品
                    if (scaleBarcodeResult != null) {
                        // A pending scale barcode turns the chosen product into a weighed line
                        // from the parsed weight and amount; the result is cleared even when
                        // building fails, so one scale scan is used only once.
                        Product weightProduct = ScaleUtil.buildWeighedProduct(product.getSdkProduct(), scaleBarcodeResult.weight, scaleBarcodeResult.amount);
                        scaleBarcodeResult = null;
                        if (weightProduct != null) {
                            productCheckChain.sell(weightProduct);
                        }
                        return;
                    }

                    // target 0 or 3 adds the product at once; other targets open the detail screen
                    // first.
                    int target = data.getIntExtra("target", 0);
                    if (target != 0 && target != 3) {
                        Intent intent = new Intent();
                        intent.setClass(this, ProductDetailActivity.class);
                        intent.putExtra("product", product);
                        ActivityLauncher.openProductSelectForResult(this, intent);
                    } else {
                        currentState.onProductChosen(product);
                    }
                } else {
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    currentState.onProductChosen(product);
                }
            }
            return;
        }

        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                // The menu returns -1 when nothing was chosen, which skips the switch.
                int menuId = data.getIntExtra("menu", -1);
                if (menuId > -1) {
                    if (menuId != 12) {
                        // Every menu choice except raw code 12 hides the Chinese-food view first.
                        setChineseFoodVisibility(View.GONE);
                    }

                    // MenuNewActivity returns its own codes; map them to the cases below (-1: none)
                    int[] menuCases = {0, 1, 7, 18, 22, 5, 6, 2, 8, 9, 17, 11, 12, 31, 13, 15, 16, 44, 45, 19, 20, -1, 46, -1, -1, 25, 26, 47, 28, 29, -1, 37, 48, 33, 34, 35, 36, 43, 27, 39, 38, 41, -1};
                    // Maps the menu's code to a case by index. Example: code 2 → menuCases[2] = 7
                    // → refund mode; code 21 → -1 → default. Codes at or past the table's 43
                    // entries become -1.
                    menuId = menuId < menuCases.length ? menuCases[menuId] : -1;
                    switch (menuId) {
                        case 0:
                            goToHandover(AppGlobals.cashierData.getLoginCashier());
                            break;
                        case 1:
                            // 开钱箱: an empty print job sends only the cash drawer command
                            ServiceHub.getInstance().addPrintJob(EmptyPrintJob.getInstance());
                            break;
                        case 2:
                            // State switch: exit() on the old state, then enter() on zero check;
                            // exit's return value is not consulted here.
                            currentState.exit();
                            currentState = checkZeroState;
                            currentState.enter();
                            break;
                        case 3:
                            ActivityLauncher.openEditProductSelect(this, selectedCategory);
                            break;
                        case 4:
                            ActivityLauncher.openCategory(this);
                            break;
                        case 5:
                            ActivityLauncher.openProductAdd((Context) this, (String) null);
                            break;
                        case 6: {
                            // When checkAuth passes the picker opens at once; otherwise the
                            // authorisation dialog opens it on success, and cancel does nothing.
                            // Cases 12, 35 and 36 follow the same pattern.
                            if (AppGlobals.checkAuth(1393235705915497972L)) {
                                ActivityLauncher.openScanCheckSupplierSetting(this, new Intent(this, ChooseProductCategoryActivity.class));
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1393235705915497972L});
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    ActivityLauncher.openScanCheckSupplierSetting(MainActivity.this, new Intent(MainActivity.this, ChooseProductCategoryActivity.class));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialogFragment.showFromActivity(this);
                            break;
                        }
                        case 7:
                            currentState.exit();
                            currentState = refundMode;
                            currentState.enter();
                            break;
                        case 8: {
                            // 商品要货: the requisition page, as the flow-request choice of case 19
                            showDefaultLoading();
                            // The tag is added so onHttpRespond accepts the reply; a successful
                            // reply opens the requisition web page with the single sign-on token.
                            String tagRequestFlow = tag + "template-flow-request-oauth-token";
                            ShopRequests.requestStoreSso(tagRequestFlow);
                            addTag(tagRequestFlow);
                            break;
                        }
                        case 9:
                            // Opens the flow-out type picker as request 2; result OK there enters
                            // the flow-out state.
                            startActivityForResult(new Intent(currentActivity, FlowOutTypeSelectActivity.class), 2);
                            break;
                        case 10:
                            ActivityLauncher.openHistoryOrderList(this);
                            break;
                        case 11:
                            currentState.exit();
                            currentState = discardState;
                            currentState.enter();
                            break;
                        case 12: {
                            // 只有店员是老板时有权限直接进设置
                            if (AppGlobals.cashierData.getLoginCashier().getAuthBackend() == 1) {
                                ActivityLauncher.openSetting(this);
                                break;
                            }
                            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(new long[]{222220L});
                            dialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    ActivityLauncher.openSetting(MainActivity.this);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialogFragment.showFromActivity(this);
                            break;
                        }
                        case 13:
                            ActivityLauncher.openTakeOut(this);
                            break;
                        case 14:
                            ActivityLauncher.openSelfOrderGet(this, false);
                            break;
                        case 15:
                            ActivityLauncher.openMessageCenter(this);
                            break;
                        case 16:
                            ActivityLauncher.openSpecialOffer(this, new Intent(this, HangTableActivity.class));
                            break;
                        case 17:
                            ActivityLauncher.openProduceMain(this);
                            break;
                        case 18:
                            ActivityLauncher.openCustomerAdd(this);
                            break;
                        case 19:
                            // When the flow-request mode can be chosen and the user is not a valid
                            // VIP1800, a dialog offers the order page or the web requisition page;
                            // otherwise the order page opens directly.
                            if (FeatureFlags.isFlowRequestModeSelectable() && !VipUserChecker.isValidVip1800()) {
                                PopFlowRequestModeSelectDialog dialog = new PopFlowRequestModeSelectDialog();
                                dialog.showFromActivity(this);
                                dialog.setCallback(new BaseDialogFragment.DialogListener() {
                                    @Override
                                    public void onPrimaryClick() {
                                        ActivityLauncher.openOrderGoods(MainActivity.this.currentActivity);
                                    }

                                    @Override
                                    public void onResult(Intent intent) {
                                        showDefaultLoading();
                                        String tagRequestFlow = tag + "template-flow-request-oauth-token";
                                        ShopRequests.requestStoreSso(tagRequestFlow);
                                        addTag(tagRequestFlow);
                                    }

                                    @Override
                                    public void onSecondaryClick() {

                                    }
                                });
                                break;
                            }
                            ActivityLauncher.openOrderGoods(currentActivity);
                            break;
                        case 20:
                            startActivity(new Intent(this, FlowInTypeSelectActivity.class));
                            break;
                        case 22:
                            ActivityLauncher.openHistoryOrderList(this);
                            break;
                        case 25:
                            ActivityLauncher.openBilling(this, false);
                            break;
                        case 26:
                            ActivityLauncher.openWebOrderH5((Context) this, (String) null);
                            break;
                        case 27:
                            ActivityLauncher.openProductTraceCodeMain(this);
                            break;
                        case 28:
                            ActivityLauncher.openBilling(this, true);
                            break;
                        case 29: {
                            // Mode 16 is set for the category picker and reset to 1 when request
                            // 10086 returns, whatever its result.
                            AppGlobals.sellingState.sellMode = 16;
                            Intent intent = new Intent(this, ChooseProductCategoryActivity.class);
                            intent.putExtra("target", 2);
                            startActivityForResult(intent, 10086);
                            break;
                        }
                        case 31:
                            ActivityLauncher.openFlowSyncList(this);
                            break;
                        case 32:
                            ActivityLauncher.openWkMain(this);
                            break;
                        case 33:
                            currentState.exit();
                            currentState = adjustPriceState;
                            currentState.enter();
                            break;
                        case 34: {
                            showDefaultLoading();
                            String tagAcceptance = tag + "acceptance-notice-oauth-token";
                            ShopRequests.requestStoreSso(tagAcceptance);
                            addTag(tagAcceptance);
                            break;
                        }
                        case 35: {
                            if (AppGlobals.checkAuth(1818881192022051101L)) {
                                ActivityLauncher.openOutboundTypeSelect(currentActivity);
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1818881192022051101L});
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    ActivityLauncher.openOutboundTypeSelect(MainActivity.this.currentActivity);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialogFragment.showFromActivity(this);
                            break;
                        }
                        case 36: {
                            if (AppGlobals.checkAuth(1635845133418500281L)) {
                                showDefaultLoading();
                                String tagPartner = tag + "partner-oauth-token";
                                ShopRequests.requestStoreSso(tagPartner);
                                addTag(tagPartner);
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1635845133418500281L});
                            authDialogFragment.showFromActivity(currentActivity);
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    showDefaultLoading();
                                    String tagPartner = tag + "partner-oauth-token";
                                    ShopRequests.requestStoreSso(tagPartner);
                                    addTag(tagPartner);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        case 37:
                            ActivityLauncher.openPrepaidCardBuy(this);
                            break;
                        case 38:
                            ActivityLauncher.openStoreDaily(this);
                            break;
                        case 39:
                            // Posted to productLs, so the token request runs on a later main-loop
                            // pass after this result has been handled.
                            productLs.post(this::requestMyShopToken);
                            break;
                        case 40:
                            ActivityLauncher.openCustomerSearch(this);
                            break;
                        case 41:
                            productLs.post(this::requestEnterpriseManagerToken);
                            break;
                        case 43:
                            // the appointment list first; its "new" comes back as result 1 of 290
                            ActivityLauncher.openBakeAppointment(this);
                            break;
                        case 44:
                            ActivityLauncher.openServing(this);
                            break;
                        case 45:
                            ActivityLauncher.openLabelPrintMain(this);
                            break;
                        case 46:
                            ActivityLauncher.openCashIncomeExpense(this);
                            break;
                        case 47:
                            ActivityLauncher.openWholeSaleStockSearch(this);
                            break;
                        case 48:
                            ActivityLauncher.openCaseProduct(this);
                            break;
                        default:
                            break;
                    }
                }
            }
            return;
        }

        // Request 59: result OK re-enters the base selling state for the funMode, calling exit
        // only when leaving a different state; result 1 restarts the app at the welcome screen
        // with relogin set.
        if (requestCode == 59) {
            if (resultCode == RESULT_OK) {
                if (AppConfig.funMode == 4) {
                    if (currentState != sellState) {
                        currentState.exit();
                    }
                    currentState = sellState;
                    currentState.enter();
                } else {
                    if (currentState != sellingMode) {
                        currentState.exit();
                    }
                    currentState = sellingMode;
                    currentState.enter();
                }

                // funMode 0 hides the serving button, funMode 1 shows it; other modes keep what
                // enter() set.
                if (AppConfig.funMode == 0) {
                    servingLl.setVisibility(View.GONE);
                } else if (AppConfig.funMode == 1) {
                    servingLl.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == 1) {
                // The order-check timer is cancelled before the app exits so it cannot fire
                // against a finished activity.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }

                if (refreshTask != null) {
                    refreshTask.cancel();
                }

                ValririoApp.instance.exit();
                finish();
                Intent intent = new Intent(this,
                        WelcomeActivity.class);
                intent.putExtra("relogin", true);
                startActivity(intent);
            }
            return;
        }

        if (requestCode == 27) {
            if (resultCode == RESULT_OK) {
                // Member changes recalculate the discount ceiling and the cart.
                refreshMemberDiscount();
            }
            return;
        }

        if (requestCode == CustomerDetailActivityNew.Companion.getREQUEST_CODE()) {
            if (resultCode == RESULT_OK) {
                refreshMemberDiscount();
            }
            return;
        }

        // Request 15 does not return after handling, so it also reaches the 91 and 1065 checks
        // below, which it cannot match.
        if (requestCode == 15) {
            handleCheckoutResult(resultCode);
        }

        // Request 91 with result 1 or OK: the cart is cleared and pass products reset.
        if (requestCode == 91 && (resultCode == 1 || resultCode == RESULT_OK)) {
            AppGlobals.sellingState.clearSellingList(true);
            hangController.enablePassProduct();
        }

        // Request 1065 is the payment QR screen opened from ll_checkout_btn: OK clears the cart, 0
        // shows a failure toast, any other result does nothing.
        if (requestCode == 1065) {
            if (resultCode == RESULT_OK) {
                showToastResShort(R.string.customer_pay_success);
                AppGlobals.sellingState.clearSellingList(true);
                hangController.enablePassProduct();
            } else if (resultCode == 0) {
                showToastResShort(R.string.pay_fail);
            }
        }

        // Request 11, a price change: the new sell price is saved to the product table, the old
        // and new prices are recorded in currentPrices, then the product is sold at the new price.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                AppLog.printLong("XXXXXXXX currentPrice = " + currentPrice);

                SdkProduct sdkProduct = product.getSdkProduct();
                BigDecimal oldPrice = sdkProduct.getSellPrice();

                // 更新db数据
                sdkProduct.setSellPrice(currentPrice);
                // The stored SdkProduct is updated in place, so the Product sold below carries the
                // new price.
                ProductDao.getInstance().updateProduct(sdkProduct, 0);

                // 记录改价
                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);
                AppGlobals.sellingState.currentPrices.add(sdkCurrentPrice);

                productCheckChain.sell(product);
            }
            return;
        }

        // Request 6: OK switches cashier, result 1 restarts at welcome with relogin, anything else
        // reopens the menu when hysEnabled.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                // 去到切换员工
                Intent intent = new Intent(this, CashierLoginActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
                AppGlobals.syncPending = false;
            } else if (resultCode == 1) {
                ValririoApp.instance.exit();
                finish();
                Intent intent = new Intent(this,
                        WelcomeActivity.class);
                intent.putExtra("relogin", true);
                startActivity(intent);
            } else if (hysEnabled) {
                ActivityLauncher.openMenu(this);
            }
            return;
        }

        // Requests 9 and 295 skip this whole block and reach the product-add path at the end of
        // the method.
        if (requestCode != 9 && requestCode != 295) {
            if (requestCode == 14) {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    productCheckChain.sell(product);
                }
                return;
            }

            // Request 21: a category chosen for product check, or -999 for all categories.
            if (requestCode == 21) {
                if (resultCode == RESULT_OK) {
                    SdkCategoryOption category = (SdkCategoryOption) data.getSerializableExtra("category");
                    categoryUid = category.getSdkCategory().getUid();
                    AppLog.printLong("categoryUid = " + categoryUid);

                    // Only target 0 switches to product check; other targets keep the current
                    // state but still re-enter it.
                    if (data.getIntExtra("target", 0) == 0) {
                        currentState = checkProductMode;
                    }
                    currentState.enter();

                    // -999 shows the category column and clicks the first category; a specific
                    // category hides the column, titles the screen with its name and loads only
                    // its products.
                    if (categoryUid == -999L) {
                        ctgLl.setVisibility(View.VISIBLE);
                        showInitialList();
                    } else {
                        ctgLl.setVisibility(View.GONE);
                        selectedCategory = category;
                        titleTv.setText(category.geteShopDisplayName());
                        clearProductList();
                        queryCategoryProducts();

                        if (AppGlobals.sellingState.sellMode == 3) {
                            checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                            checkProductAdapter.setActionListener(checkActionListener);
                            productLs.setAdapter(checkProductAdapter);
                        }
                    }
                    // Product check then offers to continue or reset an earlier unfinished count.
                    if (currentState == checkProductMode) {
                        promptLastCheck(categoryUid);
                    }
                } else {
                    // Cancelling the picker leaves product check for selling mode, and the menu
                    // reopens when hysEnabled.
                    if (currentState == checkProductMode) {
                        currentState.exit();
                        currentState = sellingMode;
                        currentState.enter();
                    }
                    if (hysEnabled) {
                        ActivityLauncher.openMenu(this);
                    }
                }
                return;
            }

            // Request 22: the count or quantity screen returned a product.
            if (requestCode == 22) {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    if (currentState == checkProductMode || currentState == checkZeroState) {
                        // A count is kept as a stock-take record: the zero check's outside any
                        // plan (-1), the product check's with none.
                        AppGlobals.sellingState.updateFunProduct(product);
                        if (currentState == checkZeroState) {
                            AppGlobals.sellingState.saveFunProductDefault(product);
                        } else {
                            AppGlobals.sellingState.saveFunProduct(product);
                        }
                        onCaculateEvent(null);
                    } else if (AppGlobals.sellingState.sellMode != 4 && AppGlobals.sellingState.sellMode != 9) {
                        if (currentState == refundMode) {
                            AppGlobals.sellingState.addProductWithRecalc(product);
                        } else {
                            AppGlobals.sellingState.addProductWithRecalc(product);
                        }
                        onCaculateEvent(null);
                    } else {
                        // A quantity above zero replaces the listed line (matched by
                        // Product.equals) or appends it; zero or less removes an existing line.
                        // Example: setting a listed item to 0 drops it; a new item at 0 is
                        // ignored.
                        BigDecimal qty = product.getQty();
                        int index = AppGlobals.sellingState.selectedProductList.indexOf(product);
                        if (qty.compareTo(BigDecimal.ZERO) > 0) {
                            if (index > -1) {
                                AppGlobals.sellingState.selectedProductList.set(index, product);
                            } else {
                                AppGlobals.sellingState.selectedProductList.add(product);
                            }
                            showToastResShort(R.string.flow_out_add_success);
                        } else if (index > -1) {
                            AppGlobals.sellingState.selectedProductList.remove(index);
                        }
                        onCaculateEvent(null);
                    }
                }
                return;
            }

            // Request 23, check submitted: check history is refreshed for the scope shown, then
            // the screen returns to selling mode.
            if (requestCode == 23) {
                if (resultCode == RESULT_OK) {
                    if (ctgLl.getVisibility() == View.VISIBLE) {
                        refreshCategoryChecks(-999L);
                    } else {
                        refreshCategoryChecks(selectedCategory.getSdkCategory().getUid());
                    }

                    currentState.exit();
                    currentState = sellingMode;
                    currentState.enter();
                }
                return;
            }

            // Zero-check log result: OK reloads the selected category; result 1 refreshes check
            // history for all categories and re-enters the current state.
            if (requestCode == 92 || requestCode == 92) {
                if (resultCode == RESULT_OK) {
                    refreshProducts();
                } else if (resultCode == 1) {
                    refreshCategoryChecks(-999L);
                    currentState.enter();
                }
            }

            // Requests 18 and 19 skip to the confirm and add path after this block; 50 and 51
            // handle hang table results.
            if (requestCode != 18 && requestCode != 19) {
                if (requestCode != 50 && requestCode != 51) {
                    // Request 244: a member chosen elsewhere becomes the logged-in member, then
                    // discount and icon refresh.
                    if (requestCode == 244) {
                        if (resultCode == RESULT_OK) {
                            SdkCustomer customer = (SdkCustomer) data.getSerializableExtra("args_customer");
                            if (customer != null) {
                                AppGlobals.sellingState.sellingData.loginMember = customer;
                                refreshMemberDiscount();
                                updateMemberIcon();
                            }
                        }
                        return;
                    }

                    if (requestCode == 12) {
                        if (resultCode == RESULT_OK) {
                            Product product = (Product) data.getSerializableExtra("product");
                            AppGlobals.sellingState.addProductWithRecalc(product);
                        }
                        return;
                    }

                    // Request 55 shows the remaining kitchen items as the serving badge count,
                    // hiding it at 0.
                    if (requestCode == 55) {
                        // 刷新餐饮上餐数量
                        if (resultCode == RESULT_OK) {
                            int count = GeTuiPushService.kitchenItemQueue.size();
                            if (count == 0) {
                                servingQtyTv.setVisibility(View.GONE);
                            } else {
                                servingQtyTv.setText("" + count);
                                servingQtyTv.setVisibility(View.VISIBLE);
                            }
                        }
                        return;
                    }

                    // Request 84 prints one tag label for the returned product.
                    if (requestCode == 84) {
                        if (resultCode == RESULT_OK) {
                            Product product = (Product) data.getSerializableExtra("product");
                            List<Product> products = new ArrayList<>(1);
                            products.add(product);
                            // Gets a clone of the label printer flags array and a new String of
                            // its name, so the job does not share the config's array.
                            ProductTagReceipt receipt = new ProductTagReceipt(products,
                                    AppConfig.labelPrinterFlags.clone(),
                                    new String(AppConfig.labelPrinterName));
                            receipt.setHaveToTrace(true);
                            ServiceHub.getInstance().addPrintJob(receipt);
                            PrintEvent event = new PrintEvent();
                            event.setUid(product.getSdkProduct().getUid());
                            event.setClazz(ProductTagReceipt.class);
                            event.setQty(product.getQty().intValue());
                            event.setIndex(0);
                            event.setStatus(0);
                        }
                        return;
                    }

                    // Request 94: handover with the amount entered on the blind screen, tracked by
                    // the same handover tag as the other paths.
                    if (requestCode == 94) {
                        if (resultCode == RESULT_OK) {
                            BigDecimal amount = (BigDecimal) data.getSerializableExtra("amount");
                            AppLog.debug("chl", "amount == " + amount);
                            String tagHandover = tag + "handover";
                            addTag(tagHandover);
                            loadingDialog = LoadingDialog.newInstance(tagHandover,
                                    UiHelper.getString(R.string.handover_ing));
                            loadingDialog.showFromActivity(this);
                            CashierHandover.handover(this, String.valueOf(amount), tagHandover);
                        }
                        return;
                    }

                    // Request 108 merges the returned quantity like request 22, then refreshes the
                    // discard list and summary.
                    if (requestCode == 108) {
                        if (resultCode == RESULT_OK) {
                            Product product = (Product) data.getSerializableExtra("product");
                            BigDecimal qty = product.getQty();
                            int index = AppGlobals.sellingState.selectedProductList.indexOf(product);
                            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                                if (index > -1) {
                                    AppGlobals.sellingState.selectedProductList.set(index, product);
                                } else {
                                    AppGlobals.sellingState.selectedProductList.add(product);
                                }
                            } else if (index > -1) {
                                AppGlobals.sellingState.selectedProductList.remove(index);
                            }
                            categoryAdapter.notifyDataSetChanged();
                            discardProductAdapter.notifyDataSetChanged();
                            refreshFlowSummary();
                        }
                        return;
                    }

                    // Request 109: result 0 refreshes the discard list; OK means the list was
                    // submitted, so it is cleared and the screen returns to category mode.
                    if (requestCode == 109) {
                        if (resultCode == 0) {
                            categoryAdapter.notifyDataSetChanged();
                            discardProductAdapter.notifyDataSetChanged();
                            refreshFlowSummary();
                        } else if (resultCode == RESULT_OK) {
                            AppGlobals.sellingState.selectedProductList.clear();
                            resetToCategoryMode();
                        }
                        return;
                    }

                    // Request 110: result 0 refreshes the flow list; OK finishes the flow and
                    // resets to selling.
                    if (requestCode == 110) {
                        if (resultCode == 0) {
                            onCaculateEvent(null);
                            refreshFlowSummary();
                        } else if (resultCode == RESULT_OK) {
                            finishFlowAndReset();
                        }
                        return;
                    }

                    // The listed codes skip to the menu reopening after this block; unlisted codes
                    // are checked one by one below and then return.
                    if (requestCode != 29 && requestCode != 56 && requestCode != 20 && requestCode != 118
                            && requestCode != 228 && requestCode != 93 && requestCode != 87 && requestCode != 105
                            && requestCode != 147 && requestCode != 157 && requestCode != 158 && requestCode != 163
                            && requestCode != 194 && requestCode != 271) {
                        if (requestCode == 142) {
                            hangController.enablePassProduct();
                            return;
                        }

                        // Request 170 adds the chosen entry of sameProducts; the Product is read
                        // before the list is cleared.
                        if (requestCode == 170) {
                            if (resultCode == RESULT_OK) {
                                int position = data.getIntExtra("choosePosition", -1);
                                if (position > -1) {
                                    Product product = AppGlobals.sellingState.sellingData.sameProducts.get(position);
                                    AppGlobals.sellingState.sellingData.sameProducts.clear();
                                    AppGlobals.sellingState.addProductWithRecalc(product);
                                }
                            }
                            return;
                        }

                        // Result 176 means "open hang-get": the click guard is reset so the
                        // simulated tap on hangGetIv is not dropped as a fast click. Other results
                        // are treated as checkout results.
                        if (requestCode == 176) {
                            if (resultCode == 176) {
                                ClickGuard.reset();
                                onClick(hangGetIv);
                                return;
                            }
                            handleCheckoutResult(resultCode);
                            return;
                        }

                        // Request 10086 opens product editing for the returned category and puts
                        // the screen back in mode 1.
                        if (requestCode == 10086) {
                            AppGlobals.sellingState.sellMode = 1;
                            if (resultCode == RESULT_OK) {
                                ActivityLauncher.openEditProductSelect(this, (SdkCategoryOption) data.getSerializableExtra("category"));
                            }
                            if (FeatureFlags.isChineseFood()) {
                                setChineseFoodVisibility(View.VISIBLE);
                            } else {
                                AppGlobals.sellingState.resetSellingList();
                                if (hysEnabled) {
                                    ActivityLauncher.openMenu(this);
                                }
                            }
                            return;
                        }

                        if (requestCode == 206) {
                            onCaculateEvent(null);
                            return;
                        }

                        if (requestCode == 2) {
                            if (resultCode == RESULT_OK) {
                                currentState.exit();
                                currentState = flowOutState;
                                currentState.enter();
                            }
                            return;
                        }

                        // Request 290 result 1 opens the appointment page or enters appointment
                        // mode, depending on the feature flag.
                        if (requestCode == 290) {
                            if (resultCode == 1) {
                                if (FeatureFlags.isAppointmentPageEnabled()) {
                                    runOnUiThread(this::openAppointment);
                                } else {
                                    enterAppointmentMode();
                                }
                            }
                            return;
                        }

                        // Request 311 replaces or appends the returned product, with no removal
                        // for zero quantities.
                        if (requestCode == 311) {
                            if (resultCode == RESULT_OK) {
                                Product product = (Product) data.getSerializableExtra("product");
                                int index = AppGlobals.sellingState.selectedProductList.indexOf(product);
                                if (index > -1) {
                                    AppGlobals.sellingState.selectedProductList.set(index, product);
                                } else {
                                    AppGlobals.sellingState.selectedProductList.add(product);
                                }
                                onCaculateEvent(null);
                            }
                            return;
                        }

                        if (requestCode == 306) {
                            refreshProducts();
                        }
                        return;
                    }

                    // Request 194: OK sets syncCompleted for onResume; any other result returns to
                    // mode 1.
                    if (requestCode == 194) {
                        if (resultCode == RESULT_OK) {
                            syncCompleted = true;
                        } else {
                            AppGlobals.sellingState.sellMode = 1;
                            AppGlobals.sellingState.resetSellingList();
                            if (FeatureFlags.isChineseFood()) {
                                setChineseFoodVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // With hysEnabled, every listed code reopens the menu and returns here.
                    if (hysEnabled) {
                        ActivityLauncher.openMenu(this);
                        return;
                    }
                    // Only request 20 after the plus button re-enters selling mode and re-checks
                    // the plus view.
                    if (requestCode == 20 && addClicked) {
                        addClicked = false;
                        currentState.exit();
                        currentState = sellingMode;
                        currentState.enter();
                        updateAddProductView();
                    }
                    return;
                }

                // 挂单返回
                if (resultCode != 441) {
                    // Hang table results (50/51): 441 does nothing; 440 enters hang-add mode with
                    // the returned table receipt and its customer; 443 and 0 reset pass products;
                    // 9875 sets the returned member.
                    if (resultCode == 440) {
                        // currentState is replaced without calling exit() on the old state.
                        currentState = hangAddMode;
                        hangController.enablePassProduct();
                        AppGlobals.sellingState.hangReceipt = (HangReceipt) data.getSerializableExtra("hangTable");
                        if (AppGlobals.sellingState.hangReceipt.getSdkCustomer() != null) {
                            AppGlobals.sellingState.sellingData.loginMember = AppGlobals.sellingState.hangReceipt.getSdkCustomer();
                        }
                        currentState.enter();
                    } else if (resultCode == 443) {
                        hangController.enablePassProduct();
                    } else if (resultCode == 0) {
                        hangController.enablePassProduct();
                    } else if (resultCode == 9875) {
                        SdkCustomer customer = (SdkCustomer) data.getSerializableExtra("args_customer");
                        if (customer != null) {
                            AppGlobals.sellingState.sellingData.loginMember = customer;
                            refreshMemberDiscount();
                            updateMemberIcon();
                        }
                    }
                }
                return;
            }

            // Requests 18 and 19: result 1 confirms the current state; OK adds the returned
            // product according to sellMode.
            if (resultCode == 1) {
                currentState.confirm();
            } else if (resultCode == RESULT_OK) {
                if (AppGlobals.sellingState.sellMode == 4) {
                    // A colour/size batch returns a list of products; otherwise a single product.
                    boolean batch = data.getBooleanExtra("colorSizeBatchSelect", false);
                    List<Product> products = new ArrayList<>();
                    if (batch) {
                        products.addAll((List<Product>) data.getSerializableExtra("colorSizeBatchProducts"));
                    } else {
                        products.add((Product) data.getSerializableExtra("product"));
                    }
                    // With a flow-out price type and no VIP1800 eligibility, the price comes from
                    // the product: type 2 uses the sell price, 3 the second sell price, others the
                    // buy price. Products already listed keep their price.
                    if (AppConfig.flowOutPriceType != null && !VipUserChecker.isVip1800Eligible(AppGlobals.syncUser.getUserType())) {
                        for (Product product : products) {
                            ProductPriceHelper.fillEnableSn(product);
                            SdkProduct sdkProduct = product.getSdkProduct();
                            if (!AppGlobals.sellingState.selectedProductList.contains(product)) {
                                int priceType = AppConfig.flowOutPriceType;
                                if (priceType == 2) {
                                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                                } else if (priceType == 3) {
                                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                                } else {
                                    sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                                }
                            }
                        }
                        addProducts(products);
                    } else {
                        // 加载商品成本价
                        List<Long> productUidList = new ArrayList<>();
                        // Otherwise buy prices come from the shared cache bigDecimalSparseArray;
                        // only uids missing from it are fetched.
                        for (Product product : products) {
                            SdkProduct sdkProduct = product.getSdkProduct();
                            if (AppGlobals.bigDecimalSparseArray.get(sdkProduct.getUid()) == null) {
                                productUidList.add(sdkProduct.getUid());
                            }
                        }
                        if (productUidList.size() > 0) {
                            showLoadingRes(R.string.get_flow_out_price);
                            StockFlowApi.fetchBuyPrices(productUidList.toArray(new Long[productUidList.size()])
                                    , new ResponseCallback<ProductFlowOutPrice[]>() {
                                        // The fetched prices fill the cache, then each product
                                        // with a cached price takes it as buy price, and the
                                        // products are added.
                                        @Override
                                        public void success(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                                            dismissLoading();
                                            ProductFlowOutPrice[] productFlowOutPrices = apiRespondData.getResult();
                                            if (productFlowOutPrices != null) {
                                                for (ProductFlowOutPrice productFlowOutPrice : productFlowOutPrices) {
                                                    AppGlobals.bigDecimalSparseArray.put(productFlowOutPrice.getProductUid(), productFlowOutPrice.getBuyPrice());
                                                }
                                            }

                                            // 加载完，遍历商品设置成本价
                                            for (Product product : products) {
                                                long productUid = product.getSdkProduct().getUid();
                                                BigDecimal buyPrice = AppGlobals.bigDecimalSparseArray.get(productUid);
                                                if (buyPrice != null) {
                                                    product.getSdkProduct().setBuyPrice(buyPrice);
                                                }
                                            }

                                            addProducts(products);
                                        }

                                        @Override
                                        public void error(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                                            dismissLoading();
                                            showToastTextShort(apiRespondData.getAllErrorMessage());
                                        }
                                    });
                        } else {
                            // Every price was already cached, so they are applied without a
                            // request.
                            for (Product product : products) {
                                product.getSdkProduct().setBuyPrice(AppGlobals.bigDecimalSparseArray.get(product.getSdkProduct().getUid()));
                            }
                            addProducts(products);
                        }
                    }
                    return;
                }

                Product product = (Product) data.getSerializableExtra("product");
                // Modes 7 and 12 use the listed entry for the same product, so the screen opens at
                // the quantity already chosen.
                if (AppGlobals.sellingState.sellMode != 7 && AppGlobals.sellingState.sellMode != 12) {
                    // Modes 5 and 9 add one unit to the list; other modes go through the current
                    // state.
                    if (AppGlobals.sellingState.sellMode != 5 && AppGlobals.sellingState.sellMode != 9) {
                        addSdkProduct(product.getSdkProduct());
                    } else {
                        addProductToCart(product);
                    }
                } else if (product != null) {
                    for (Product p : AppGlobals.sellingState.selectedProductList) {
                        if (p.getSdkProduct().equals(product.getSdkProduct())) {
                            product = p;
                            break;
                        }
                    }
                    if (AppGlobals.sellingState.sellMode == 12) {
                        ActivityLauncher.openProductAdjustPrice(this, product);
                        return;
                    }
                    ActivityLauncher.openProductDiscard(this, product);
                    return;
                }
            }
            return;
        }

        // Requests 9 and 295 reach here: product-add and detail results.
        productPicked = true;

        if (resultCode == RESULT_OK) {
            // A colour/size batch sells each product in turn.
            if (data.getBooleanExtra("colorSizeBatchSelect", false)) {
                List<Product> products = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");
                for (Product product : products) {
                    productCheckChain.sell(product);
                }
                return;
            }

            // A position means the product came from an existing cart line: the line with
            // isAllSameProduct is found, a quantity above zero replaces it, zero or less removes
            // it, and no match sells it as new.
            int position = data.getIntExtra("position", -1);
            Product product = (Product) data.getSerializableExtra("product");
            if (position != -1) {
                int index = -1;
                for (int i = 0; i < AppGlobals.sellingState.sellingData.allProducts.size(); i++) {
                    if (AppGlobals.sellingState.sellingData.allProducts.get(i).isAllSameProduct(product)) {
                        index = i;
                        break;
                    }
                }

                if (index == -1) {
                    productCheckChain.sell(product);
                    return;
                }

                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    AppGlobals.sellingState.sellingData.allProducts.remove(index);
                    AppGlobals.sellingState.addProductWithRecalc(product);
                    return;
                }
                AppGlobals.sellingState.removeProductAt(index);
                return;
            }
            productCheckChain.sell(product);
        }
    }

    private void requestMyShopToken() {
        // Same pattern as the other sign-on requests: loading shown, request sent, tag added so
        // onHttpRespond opens the page.
        showDefaultLoading();
        String tagId = tag + "my-shop-oauth-token";
        ShopRequests.requestMyShopSignIn(tagId);
        addTag(tagId);
    }

    private void requestEnterpriseManagerToken() {
        showDefaultLoading();
        String tagId = tag + "enterprise_manager-token";
        ShopRequests.requestStoreSso(tagId);
        addTag(tagId);
    }

    private void enterAppointmentMode() {

        // Loads KDS bake settings, then enters appointment mode. The error path also enters it; a
        // success with a null result does not.
        showDefaultLoading();
        //查询KDS设置
        AppointmentApi.queryKdsBakeSettings(currentActivity, new ApiCallback() {
            @Override
            public void success(final ApiRespondData apiRespondData) {

                if (apiRespondData.getResult() != null) {
                    KdsBakeResult[] kdsBakeResults = (KdsBakeResult[]) apiRespondData.getResult();
                    if (kdsBakeResults != null && kdsBakeResults.length > 0) {
                        List<KdsBakeResult> kdsBakeResultList = Arrays.asList(kdsBakeResults);
                        AppGlobals.kdsBakeResults = new ArrayList<>();
                        KdsBakeResult kdsBakeResult = new KdsBakeResult();
                        // The list starts with a "disable" entry; when nothing was saved yet, the
                        // first real result becomes the saved choice.
                        kdsBakeResult.setClientNo(UiHelper.getString(R.string.disable_bake_kds));
                        kdsBakeResult.setStoreCompany(getString(R.string.null_str));

                        AppGlobals.kdsBakeResults.add(kdsBakeResult);
                        AppGlobals.kdsBakeResults.addAll(kdsBakeResultList);

                        // 尚未选择时默认选择第一个
                        if (AppSettings.loadKdsBake() == null) {
                            AppSettings.saveKdsBake(kdsBakeResults[0]);
                        }
                    }
                    currentState.exit();
                    currentState = appointmentMode;
                    currentState.enter();
                }
            }

            @Override
            public void error(ApiRespondData respond) {
                currentState.exit();
                currentState = appointmentMode;
                currentState.enter();
            }
        });
    }

    private void addProducts(List<Product> products) {
        // A single product without attribute5 opens the quantity screen; several products, or one
        // with attribute5, are each added one unit at a time.
        if (products.size() == 1 && TextUtils.isEmpty(products.get(0).getSdkProduct().getAttribute5())) {
            openProductCheck(products.get(0));
        } else {
            for (Product product : products) {
                addProductToCart(product);
            }
        }
    }

    private void handleCheckoutResult(int resultCode) {
        // 1 clears the cart and resets the checkout state; OK resets pass products. Either way,
        // leaving mode 1 goes back. 998 opens member details; anything else refreshes the member
        // discount.
        if (resultCode == 1 || resultCode == RESULT_OK) {
            HangOrderLogger.logClearSellingList();
            if (resultCode == 1) {
                AppGlobals.sellingState.clearSellingList(false);
                hangController.updateCheckoutState(false);
            } else {
                //重置传菜
                hangController.enablePassProduct();
            }
            if (AppGlobals.sellingState.sellMode != 1) {
                leftIv.performClick();
            }
        } else if (resultCode == 998) {
            onTitleRightClick(rightIv);
        } else {
            refreshMemberDiscount();
        }
    }

    private void refreshMemberDiscount() {
        // Marks discounts dirty before anything else, so the delayed recalculation at the end
        // applies the new ceiling.
        AppGlobals.sellingState.discountDirty = true;
        //修改会员状态
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            rightIv.setSelected(true);
            checkExProductWarning();
            // maxDiscount comes from the member category when it has a non-zero uid, else from the
            // member; with no member it is the full discount.
            SdkCustomerCategory sdkCustomerCategory = AppGlobals.sellingState.sellingData.loginMember.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0) {
                AppGlobals.sellingState.sellingData.maxDiscount = sdkCustomerCategory.getDiscount();
            } else {
                AppGlobals.sellingState.sellingData.maxDiscount = AppGlobals.sellingState.sellingData.loginMember.getDiscount();
            }
        } else {
            rightIv.setSelected(false);
            AppGlobals.sellingState.sellingData.maxDiscount = NumberUtil2.FULL_DISCOUNT;
        }
        AppGlobals.sellingState.delayRecalculateDiscount();
    }

    private void requestStockUpdate() {
        // Asks for the stock page after id clickCount; the response tag tag + "update-stock" is
        // added so onHttpRespond handles it.
        StockTakingApi.pullStockUpdates(tag, clickCount);
        String tagId = tag + "update-stock";
        addTag(tagId);
        AppLog.printLong("onHttpRespond 00 data = " + tagId);
    }

    public void onClick(View v) {
        // All bound clicks pass through here. They are ignored while the cart recalculates or
        // after a fast click; checkout() and the 176 result also call this method directly.
        if (SellingManager.recalculating || ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.serving_ll:
            case R.id.ntf_ll:
                ActivityLauncher.openServing(MainActivity.this);
                ntfLl.setVisibility(View.GONE);
                break;
            case R.id.message_ll:
                ActivityLauncher.openMessageCenter(MainActivity.this);
                break;
            case R.id.takeout_ntf_ll: {
                ActivityLauncher.openTakeOut(MainActivity.this);
                takeoutNtfLl.setVisibility(View.GONE);
            }
            break;
            case R.id.ntf_close_iv:
                ntfLl.setVisibility(View.GONE);
                break;
            case R.id.self_order_ntf_ll:
                selfOrderNtfLl.setVisibility(View.GONE);
                // With auto-hang on, the orders are already hung, so the tap only hides the
                // banner.
                if (AppSettings.isSelfOrderAutoHang()) {
                    return;
                }
                ActivityLauncher.openSelfOrderGet(MainActivity.this, false);
                break;
            case R.id.self_order_ntf_close_iv:
                selfOrderNtfLl.setVisibility(View.GONE);
                break;
            case R.id.takeout_ntf_close_iv:
                takeoutNtfLl.setVisibility(View.GONE);
                break;
            case R.id.scan_mode_iv:
                showFromActivity(MainScanFragment.newInstance());
                break;
            case R.id.net_status_iv:
                ActivityLauncher.openNetWarning(MainActivity.this);
                break;
            case R.id.rl_bottom:
                // The cart list opens only with items in it.
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    ActivityLauncher.openShoppingCarList(MainActivity.this);
                } else {
                    showToastResShort(R.string.car_empty);
                }
                break;
            case R.id.search_iv:
                // Search scope: product and zero checks search within categoryUid with code 1003;
                // flow out searches everything with 1008; other states search everything with
                // 1000.
                if (currentState == checkProductMode || currentState == checkZeroState) {
                    ActivityLauncher.openProductSearchByCategory(MainActivity.this, categoryUid, 1003);
                } else if (currentState == flowOutState) {
                    ActivityLauncher.openProductSearchByCategory(MainActivity.this, -999L, 1008);
                } else {
                    ActivityLauncher.openProductSearchByCategory(MainActivity.this, -999L, 1000);
                }
                break;
            case R.id.right_tv_clear:
                //传菜清空
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    hangController.enablePassProduct();
                }
                break;
            case R.id.hang_tv://挂单
                if (AppGlobals.sellingState.sellingData.selfServiceOrder != null) {
                    hangSelfOrderTable();
                } else {
                    ActivityLauncher.openTableOrNoCommitMark(this, null);
                }

                break;
            case R.id.hang_get_iv://取单
                // Hang-get is refused while the cart has lines, so a pulled order is not mixed
                // into an unsaved sale.
                if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                    showToastResShort(R.string.selling_warning);
                    return;
                }

                // With restaurant areas the table screen opens; otherwise the plain hang list.
                if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                    ActivityLauncher.openHangTableGet(MainActivity.this);
                } else {
                    ActivityLauncher.openHangGetV1(MainActivity.this);
                }
                break;
            case R.id.fun1_btn:
                // Discard and adjust price show their product list, flow out and flow in their
                // flow list.
                if (AppGlobals.sellingState.sellMode == 7 || AppGlobals.sellingState.sellMode == 12) {
                    ActivityLauncher.openDiscardProductList(MainActivity.this);
                } else if (AppGlobals.sellingState.sellMode == 4
                        || AppGlobals.sellingState.sellMode == 9) {
                    ActivityLauncher.openFlowList(this);
                }
                break;
            case R.id.checkout_tv:
                checkout();
                break;
            case R.id.more_iv:
                showMoreMenu();
                break;
            case R.id.hys_setting:
                goBackState();
                break;
            case R.id.no_code_iv:
                if (currentState == appointmentMode) {
                    showToastResShort(R.string.appointment_can_not_add_no_code_product);
                    break;
                }
                if (!AppGlobals.sellingState.checkAccountCanSell()) {
                    //需要授权时先验证权限
                    if (AppGlobals.checkAuth(1369635735297559806L)) {
                        AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(new long[]{1369635735297559806L});
                        dialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier cashier) {
                                ActivityLauncher.openNoCodeProduct(MainActivity.this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialogFragment.showFromActivity(this);
                        return;
                    }

                    ActivityLauncher.openNoCodeProduct(this);
                }
                break;
            case R.id.right_tv:
            case R.id.shopping_card_ll:
                currentState.confirm();
                break;
            case R.id.ll_checkout_btn:
                //先检查商品
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    // No scan-pay methods, no custom pay and no in-store methods leave nothing to
                    // pay with.
                    if (AppGlobals.clientScanSortedMethods.size() == 0 && !AppConfig.customPayEnabled && AppGlobals.inStorePayMethods.size() == 0) {
                        showToastResShort(R.string.hys_no_payments);
                        return;
                    }

                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    //生成外部订单号
                    AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
                    //跳转二维码页面
                    Intent intent = new Intent(this, PopHysPayQrcodeActivity.class);
                    // The payment QR screen returns as request 1065.
                    startActivityForResult(intent, 1065);
                } else {
                    showToastResShort(R.string.car_empty);
                }
                break;
            case R.id.car_ll:
                currentState.confirm();
                break;
            default:
                break;
        }
    }

    public void checkout() {
        // checkoutMode 1 without direct checkout hangs the cart through the hang button; a
        // self-service order with items hangs to its table; otherwise any product with too many
        // serial numbers blocks checkout with a warning.
        if (AppConfig.checkoutMode == 1 && !AppConfig.directCheckout) {
            //先检查商品
            if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                //HYS直接挂单
                onClick(hangTv);
            } else {
                showToastResShort(R.string.car_empty);
            }

            return;
        } else if (AppGlobals.sellingState.sellingData.selfServiceOrder != null && ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
            hangSelfOrderTable();
        } else {
            // The pass-product customer check runs first, and cart routing only when it did not
            // take over.
            final Product largeSnProduct = SellingManager.findLargeSnProduct();
            if (largeSnProduct == null) {
                //先检查传菜商品
                if (!hangController.checkPassProductCustomer()) {
                    hangController.checkCartAndRoute();
                }
            } else {
                WarningDialogFragment.createWithHintMessage(getString(R.string.product_sn_qty_error, largeSnProduct.getSdkProduct().getName()))
                        .showFromActivity(MainActivity.this);
            }
        }
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData respond) {
        // Receives every HTTP response on the bus; only tags this screen added are handled,
        // matched by contains, endsWith or equals depending on the request.
        String tag = respond.getTag();
        AppLog.printLong("respondTag = " + tag + ", isSuccess = " + respond.isSuccess());
        if (!tags.contains(tag)) {
            return;
        }
        flagZ = false;

        if (tag.contains("update-stock")) {
            if (respond.isSuccess()) {

                // Stock rows are written on a new background thread. A full page of 1000 rows asks
                // for the next page after its last id; a shorter page ends paging, syncs stocks
                // into products, and then fetches missing products by uid in batches. Example:
                // 2500 rows arrive as pages of 1000, 1000 and 500.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) respond.getResult();
                        AppLog.printLong("productStocks.size = " + productStocks.length);
                        productStockDao.insertStocks(productStocks);
                        //满一页时继续拉取下一页
                        if (productStocks.length == 1000) {
                            clickCount = productStocks[productStocks.length - 1].getId();
                            requestStockUpdate();
                        } else {
                            productStockDao.syncProductStocks();
                            //查询下一批待同步的商品
                            if (StockTakingApi.syncNextStockBatch(MainActivity.this.tag)) {
                                addTag(MainActivity.this.tag + "queryProductsByUids");
                            } else {
                                StockTakingApi.clearStockCache();
                                onStockSyncFinished();
                            }

                        }
                    }
                }).start();
            } else {
                showRespondError(respond);
            }
        } else if (respond.isSuccess()) {
            // Each uid batch is inserted, then the next is requested until none remain, which
            // clears the stock cache and finishes the sync.
            if (tag.endsWith("queryProductsByUids")) {
                SdkProduct[] sdkProducts = (SdkProduct[]) respond.getResult();
                ProductDao.getInstance().insertProducts(sdkProducts, 0, false);
                if (!StockTakingApi.syncNextStockBatch(MainActivity.this.tag)) {
                    StockTakingApi.clearStockCache();
                    onStockSyncFinished();
                }
            } else if (tag.equals(this.tag + "searchMessage")) {
                // New notifications are stored one by one, then the message badge is refreshed.
                MessageResult result = (MessageResult) respond.getResult();
                List<SyncNotification> syncNotifications = result.getSyncNotifications();
                if (ListUtils.isNotEmpty(syncNotifications)) {
                    for (SyncNotification syncNotification : syncNotifications) {
                        NotificationDao.getInstance().insert(syncNotification);
                    }
                    //更新通知列表
                    updateMessageVisibility();
                }


            } else if (tag.equals(this.tag + "acceptance-notice-oauth-token")
                    || tag.equals(this.tag + "partner-oauth-token")
                    || tag.equals(this.tag + "template-flow-request-oauth-token")) {

                // Sign-on replies: the token builds a login URL for the page that tag asked for,
                // opened in the in-app web screen.
                dismissLoading();
                //单点登录
                String token = (String) respond.getResult();
                String oauthUrl;
                if (tag.equals(this.tag + "acceptance-notice-oauth-token")) {
                    oauthUrl = ShopRequests.buildOAuthLoginUrl(token, "/ChainStoreSupplyH5/Order/ReceiveSheetList");
                } else if (tag.equals(this.tag + "partner-oauth-token")) {
                    oauthUrl = ShopRequests.buildOAuthLoginUrl(token, "/ClientFrame/Distributer/Manage");
                } else {
                    oauthUrl = ShopRequests.buildOAuthLoginUrl(token, "/ProductRequestH5/Order/OrderMode");
                }

                AppLog.printAll("mainlog", "===oauthUrl==", oauthUrl);

                Intent intent = new Intent(MainActivity.this, CommWebActivity.class);
                intent.putExtra("args_url", oauthUrl);
                ActivityLauncher.openCollectProductActivity(MainActivity.this, intent);

            } else if (tag.equals(this.tag + "my-shop-oauth-token")) {

                dismissLoading();
                //MyShop单点登录
                MyShopSignInResult result = (MyShopSignInResult) respond.getResult();
                String oauthUrl = ShopRequests.buildProductOrdersUrl(result.getUserToken());
                Intent intent = new Intent(MainActivity.this, CommWebActivity.class);
                intent.putExtra("args_url", oauthUrl);
                ActivityLauncher.openCollectProductActivity(MainActivity.this, intent);

            } else if (tag.equals(this.tag + "enterprise_manager-token")) {
                dismissLoading();
                String token = (String) respond.getResult();
                String oauthUrl = ShopRequests.buildEnterpriseUrl(token);
                AppLog.printAll("mainlog", "===oauthUrl==", oauthUrl);

                Intent intent = new Intent(MainActivity.this, CommWebActivity.class);
                intent.putExtra("args_url", oauthUrl);
                ActivityLauncher.openCollectProductActivity(MainActivity.this, intent);
            }
        } else {
            // On failure loading is dismissed; sign-on errors and uid batch errors are shown, the
            // uid batch also clearing the stock cache; other failures stay silent.
            dismissLoading();
            if (tag.equals(this.tag + "acceptance-notice-oauth-token") || tag.equals(this.tag + "partner-oauth-token")) {
                showRespondError(respond);
                return;
            }
            if (tag.endsWith("queryProductsByUids")) {
                StockTakingApi.clearStockCache();
                showRespondError(respond);
            }
        }
    }

    private void showRespondError(ApiRespondData respond) {
        // A server error without a Volley error shows its messages; a network error shows the
        // dialog when active and a toast otherwise.
        if (respond.getVolleyError() == null) {
            showToastTextShort(respond.getAllErrorMessage());
        } else {
            if (isActive) {
                NetWarningDialogFragment.newInstance().showFromActivity(MainActivity.this);
            } else {
                showToastResShort(R.string.net_error_warning);
            }
        }
    }

    private void onStockSyncFinished() {
        //重新加载商品列表
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInitialList();
                if (isActive) {
                    dismissLoading();
                }
                showToastResShort(R.string.get_stock_ok);
                // A non-zero value makes CheckZeroState.enter skip the full stock reload next
                // time.
                StockTakingApi.lastQueriedUid = System.currentTimeMillis();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: true is returned even without a logged-in cashier, so back
        // never leaves this screen on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing() && AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
                // An open fragment is closed first and then forgotten.
                if (currentFragment != null) {
                    onBackPressed();
                    currentFragment = null;
                    return true;
                } else if (currentState == sellingMode) {
                    // In selling mode, hysEnabled goes back through goBackState; otherwise a
                    // successful exit starts the handover.
                    if (hysEnabled) {
                        goBackState();
                    } else if (currentState.exit()) {
                        goToHandover(AppGlobals.cashierData.getLoginCashier());
                    }

                } else if (currentState == checkProductMode) {
                    currentState.exit();
                    ActivityLauncher.openScanCheckSupplierSetting(MainActivity.this, new Intent(MainActivity.this, ChooseProductCategoryActivity.class));
                } else if (currentState == checkZeroState || currentState == discardState || currentState == adjustPriceState) {
                    currentState.exit();

                } else if (currentState == flowOutState || currentState == flowInState) {
                    currentState.exit();
                } else if (currentState.exit()) {
                    currentState = sellingMode;
                    currentState.enter();
                }

            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected boolean isScanEnabled() {
        // Scanning of unknown barcodes is allowed only while flagP is set.
        return flagP;
    }

    private void clearProductList() {
        //清除现有的产品列表并释放资源
        productLs.setAdapter(null);
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }

    /**
     * Picks the cursor query by sellMode into productCursor. Callers either close the old cursor
     * first or hand the new one to changeCursor, which closes the old one.
     */
    private void queryCategoryProducts() {
        List<Long> categoryUids = new ArrayList<>();
        categoryUids.add(selectedCategory.getSdkCategory().getUid());
        int sellMode = AppGlobals.sellingState.sellMode;

        // Modes 1, 2, 6 and 13 use the category query with 200; mode 3 product check passes null
        // plan values and zero check -1/-1; other modes use the plain category cursor.
        if (sellMode == 1 || sellMode == 2) {
            productCursor = ProductDao.getInstance().queryByCategoryList(categoryUids, 200);
        } else if (sellMode == 3) {
            if (currentState == checkProductMode) {
                productCursor = ProductDao.getInstance()
                        .queryByPlanCategories(null, null
                                , false, categoryUids);
            } else {
                productCursor = ProductDao.getInstance()
                        .queryByPlanCategories(-1L, -1L, false, categoryUids);
            }
        } else if (sellMode == 6 || sellMode == 13) {
            productCursor = ProductDao.getInstance().queryByCategoryList(categoryUids, 200);
        } else {
            productCursor = ProductDao.getInstance().queryByCategoryListCursor(categoryUids);
        }
    }

    private void selectCategory(int position) {
        // Special uids: -998 combo groups, -997 pass products, -996 tagged products of the parent.
        // Other categories follow the mode-to-adapter mapping, here choosing the grid by appType 4
        // rather than by funMode 4.
        selectedCategory = AppGlobals.categoryOptions.get(position);
        long categoryUid = selectedCategory.getSdkCategory().getUid();

        if (categoryUid == -998L) {
            AppGlobals.sellingState.comboGroups = AppGlobals.sellingState.queryComboGroups(true, 0L);
            comboGroupAdapter = new ComboGroupAdapter(this, AppGlobals.sellingState.comboGroups, comboActionListener);
            productLs.setAdapter(comboGroupAdapter);
            return;
        } else if (categoryUid == -997L) {
            // Pass products are queried fresh on each click and shown through the position
            // listener.
            AppGlobals.sellingState.promotionPassProducts = ProductDao.getInstance().queryPassProducts();
            passProductAdapter = new MainProductAdapter(this, AppGlobals.sellingState.promotionPassProducts, listProductActionListener);
            productLs.setAdapter(passProductAdapter);
            return;
        } else if (categoryUid == -996L) {
            loadParentCategoryProducts(selectedCategory);
            return;
        }

        clearProductList();
        queryCategoryProducts();

        if (AppGlobals.sellingState.sellMode == 3) {
            checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
            checkProductAdapter.setActionListener(checkActionListener);
            productLs.setAdapter(checkProductAdapter);
        } else if (AppGlobals.sellingState.sellMode == 7 || AppGlobals.sellingState.sellMode == 12) {
            discardProductAdapter = new DiscardProductCursorAdapter(this, productCursor, false);
            discardProductAdapter.setListener(sellingActionListener);
            productLs.setAdapter(discardProductAdapter);
        } else if (AppGlobals.sellingState.sellMode == 4 || AppGlobals.sellingState.sellMode == 5 || AppGlobals.sellingState.sellMode == 9) {
            flowProductAdapter = new FlowProductCursorAdapter(this, productCursor, false);
            flowProductAdapter.setListener(sellingActionListener);
            productLs.setAdapter(flowProductAdapter);
        } else {
            if (AppConfig.appType == 4) {
                hysProductAdapter = new ProductCursorAdapter(this, productCursor, false);
                hysProductAdapter.setClickListener(sellingActionListener);
                productGv.setAdapter(hysProductAdapter);
                productGv.setVisibility(View.VISIBLE);
                productLs.setVisibility(View.GONE);
            } else {
                productAdapter = new MainProductCursorAdapter(this, productCursor, false);
                productAdapter.setListener(sellingActionListener);
                productLs.setAdapter(productAdapter);
                productGv.setVisibility(View.GONE);
                productLs.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadParentCategoryProducts(SdkCategoryOption selectedCategory) {
        // Only with tag category sync enabled; otherwise the list is cleared and stays empty.
        if (selectedCategory.getSdkCategory() == null) {
            return;
        }

        clearProductList();

        if (ProductTagCategory.INSTANCE.isSyncEnabled()) {
            productCursor = ProductDao.getInstance().queryByTag(selectedCategory.getSdkCategory().getParentUid());
            productAdapter = new MainProductCursorAdapter(this, productCursor, false);
            productAdapter.setListener(sellingActionListener);
            productLs.setAdapter(productAdapter);
            productGv.setVisibility(View.GONE);
            productLs.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onCaculateEvent(CaculateEvent newEvent) {
        AppLog.printLong("MainActivity onCaculateEvent");

        if (FeatureFlags.isChineseFood() && AppGlobals.sellingState.sellMode == 1) {
            chineseFoodHandler.onCaculateEvent(newEvent);
        } else if (AppGlobals.sellingState.sellMode == 4 ||
                AppGlobals.sellingState.sellMode == 5 ||
                AppGlobals.sellingState.sellMode == 9) {
            // only while this screen's own flow list is shown (the stock-in screen sets mode 9 too)
            if (flowProductAdapter != null) {
                // The flow list, category counts and flow summary repaint together.
                flowProductAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                refreshFlowSummary();
            }
        } else if (AppGlobals.sellingState.sellMode == 3) {
            // Mode 3 re-queries so counted quantities in the rows update; changeCursor closes the
            // previous cursor.
            queryCategoryProducts();
            checkProductAdapter.changeCursor(productCursor);
            categoryAdapter.notifyDataSetChanged();
        } else {
            List resultPlus = null;

            if (newEvent != null) {
                resultPlus = newEvent.getResultPlus();
            }

            AppLog.printLong("resultPlus = " + resultPlus);

            // A new result list replaces the cart's display lines, then amounts, badge and
            // adapters repaint.
            if (resultPlus != null) {
                AppGlobals.sellingState.sellingData.resultPlus.clear();
                AppGlobals.sellingState.sellingData.resultPlus.addAll(resultPlus);
                AppGlobals.sellingState.sellingData.resultPlus.clear();
                AppGlobals.sellingState.sellingData.resultPlus.addAll(resultPlus);

                refreshAmountViews();
                // The badge update runs 500 ms later through the handler.
                handler.sendEmptyMessageDelayed(refreshQtyWhat, 500);
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(RefreshEvent.TYPE_MAIN_SHOWED);
                BusProvider.getInstance().post(refreshEvent);
                categoryAdapter.notifyDataSetChanged();

                if (comboGroupAdapter != null) {
                    comboGroupAdapter.notifyDataSetChanged();
                }
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                if (passProductAdapter != null) {
                    passProductAdapter.notifyDataSetChanged();
                }
            }

            hangController.showPassProductDialog();

            if (isActive) {
                // hangFlag means a hang was requested before the recalculation; once it is done
                // the cart opens for hanging, unless the pass-product customer check takes over.
                if (AppGlobals.sellingState.hangFlag) {
                    dismissLoading();
                    if (!hangController.checkPassProductCustomer()) {
                        Intent intent = new Intent(MainActivity.this, ShoppingCarActivity.class);
                        intent.putExtra("hangCheckout", true);
                        ActivityLauncher.openHangActivity(this, intent);
                    }
                }
            }

            // An empty cart in mode 1 clears hangFlag so it does not trigger on the next
            // recalculation.
            if (AppGlobals.sellingState.sellMode == 1 && AppGlobals.sellingState.hangFlag && ListUtils.isEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                AppGlobals.sellingState.hangFlag = false;
            }
        }
    }

    private void refreshAmountViews() {
        amountTv.setText(NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));
        quickAmountTv.setText(NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));
        // With items: bold labels and a visible quantity; appType 1 without hang disables the hang
        // button. Empty: normal weight, and the hang button shows hang-get in appType 1 or the
        // table count otherwise.
        if (AppGlobals.sellingState.sellingData.totalQty.compareTo(BigDecimal.ZERO) > 0) {
            quickQtyTv.setText(NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty));
            quickQtyTv.setVisibility(View.VISIBLE);
            quickCheckoutRl.setSelected(true);
            quickAmountTv.setTypeface(Typeface.DEFAULT_BOLD);
            quickCurrencyTv.setTypeface(Typeface.DEFAULT_BOLD);
            checkoutTv.setTypeface(Typeface.DEFAULT_BOLD);

            if (AppConfig.appType == 1 && !AppConfig.hangEnabled) {
                hangTv.setTypeface(Typeface.DEFAULT);
                hangTv.setEnabled(false);
                hangTv.setTextColor(UiHelper.getColor(R.color.cart_checkout_btn_tv));
            } else {
                hangTv.setTypeface(Typeface.DEFAULT_BOLD);
                hangTv.setEnabled(true);
                hangTv.setText(R.string.hang);
                hangTv.setTextColor(UiHelper.getColor(R.color.white));
            }
        } else {
            quickQtyTv.setVisibility(View.GONE);
            quickCheckoutRl.setSelected(false);
            quickAmountTv.setTypeface(Typeface.DEFAULT);
            quickCurrencyTv.setTypeface(Typeface.DEFAULT);
            checkoutTv.setTypeface(Typeface.DEFAULT);
            hangTv.setTypeface(Typeface.DEFAULT);
            if (AppConfig.appType == 1) {
                refreshHangButton();
            } else {
                int count = AppGlobals.countTables();
                hangTv.setText(getString(R.string.get_hang_ph, count));
                hangTv.setEnabled(true);
                hangTv.setTextColor(UiHelper.getColor(R.color.grayNull));
            }
        }
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        // Type 7 highlights the left icon, 1 and 9 clear it, 15 refreshes the member discount.
        switch (event.getType()) {
            case 7:
                leftIv.setSelected(true);
                break;
            case 1:
            case 9:
                leftIv.setSelected(false);
                break;
            case 15:
                refreshMemberDiscount();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onNotifyEvent(NotifyEvent newEvent) {
        // Kitchen-served notices: one item shows its table and name, more show a count; the banner
        // and the serving badge follow the queue size.
        switch (newEvent.getType()) {
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int msgSize = GeTuiPushService.kitchenItemQueue.size();

                        if (msgSize == 1) {
                            SdkKitchenProductItem notifyKitchenProduct = GeTuiPushService.kitchenItemQueue.get(0);
                            String msg = notifyKitchenProduct.getNumberName() + "  " + getString(R.string.kitchenServed) + "\n" + notifyKitchenProduct.getName();
                            ntfMsgTv.setText(msg);
                        } else if (msgSize > 1) {
                            String msg = getString(R.string.ntf_kitchen_serve, msgSize);
                            ntfMsgTv.setText(msg);
                        }

                        if (msgSize > 0) {
                            ntfLl.setVisibility(View.VISIBLE);
                            takeoutNtfLl.setVisibility(View.GONE);
                        } else {
                            ntfLl.setVisibility(View.GONE);
                        }

                        if (msgSize == 0) {
                            servingQtyTv.setVisibility(View.GONE);
                        } else {
                            servingQtyTv.setText(msgSize + "");
                            servingQtyTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        AppLog.printLong("DDDDDDDDD onSericeInitedOK");
        // Type 0 starts the printers once services are initialised.
        switch (event.getType()) {
            case 0:
                PrinterManager.startPrinters();
                break;
            case 1:
                event.getStatus();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onHangEvent(HangEvent event) {
        // Hang events are handled by HangController.
        hangController.onHangEvent(event);
    }

    private void logoutToLogin() {
        // logoutCashier gets whether the cashier holds the id handoverCashier uses to pick the
        // blind screen and whether handover auth is enabled.
        CashierHandover.logoutCashier(AppGlobals.cashierData.getLoginCashier().hasAuth(1382324675028873891L) && AppConfig.handoverAuthEnabled);
        Intent intent = new Intent(MainActivity.this, CashierLoginActivity.class);

        intent.putExtra("from", 1);
        startActivity(intent);
        finish();
        // Sync is no longer pending once this screen has finished.
        AppGlobals.syncPending = false;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // HangController sees every loading event first. Handover events with code 1 or 4 log out;
        // an event tagged "9" that this screen did not add re-queries the product list.
        hangController.onLoadingEvent(event);
        AppLog.printLong(event);
        String tag = event.getTag();
        if (tags.contains(tag)) {
            int callBackCode = event.getCallBackCode();

            if (tag.contains("handover")) {
                if (callBackCode == 1 || callBackCode == 4) {
                    logoutToLogin();
                    return;
                }
            }
        } else if (tag.equals(String.valueOf(9)) && productAdapter != null) {
            queryCategoryProducts();
            productAdapter.changeCursor(productCursor);
        }
    }

    public void onSyncFinished() {
        // Reloads categories after a data sync. Modes 3 and 8 stop when inactive; zero check
        // reloads in place, product check and mode 8 back out through onTitleLeftClick; other
        // modes get the new adapter and first category.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingPopup2 != null && loadingPopup2.isShowing()) {
                    loadingPopup2.dismiss();
                }

                AppGlobals.sellingState.loadCategory(true);
                categoryAdapter = new CategoryAdapter(MainActivity.this);

                if (AppGlobals.sellingState.sellMode == 3) {
                    if (!isActive) {
                        return;
                    }
                    if (AppGlobals.sellingState.checkZero) {
                        showToastResShort(R.string.check_zero_ctg_or_product_is_updated);
                        ctgLs.setAdapter(categoryAdapter);
                        showInitialList();
                    } else {
                        showToastResShort(R.string.check_ctg_or_product_is_updated);
                        onTitleLeftClick(null);
                    }
                } else if (AppGlobals.sellingState.sellMode == 8) {
                    if (!isActive) {
                        return;
                    }
                    showToastResShort(AppGlobals.sellingState.checkZero ? R.string.check_zero_ctg_or_product_is_updated : R.string.check_ctg_or_product_is_updated);
                    onTitleLeftClick(null);
                } else {
                    ctgLs.setAdapter(categoryAdapter);
                    if (categoryAdapter.getCount() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                    // The plus view is re-checked because the sync may have added the first
                    // category.
                    updateAddProductView();
                }
            }
        });
    }

    private void showSyncWarning() {
        AppLog.printLong("syncFlusher");
        // The warning and the reload run on the main thread, since callers may be on other
        // threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastResShort(R.string.main_update_warning);
                onSyncFinished();
            }
        });
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int type = event.getType();
        AppLog.printLong("onRefreshEvent type = " + type);

        if (isFinishing()) {
            return;
        }

        // Any product, category, option or pass-product change schedules a data reload.
        if (type == RefreshEvent.TYPE_COMBO
                || type == RefreshEvent.TYPE_CTG
                || type == RefreshEvent.TYPE_PRODUCT
                || type == RefreshEvent.TYPE_PRODUCT_OPTION
                || type == RefreshEvent.TYPE_CTG_OPTION
                || type == RefreshEvent.TYPE_USER_OPTION
                || type == RefreshEvent.TYPE_PASS_PRODUCT) {
            AppLog.printLong("onRefreshEvent currentFragment = " + currentFragment + ", isActive = " + isActive);
            // Set even when inactive, so onResume shows the warning later.
            pendingSyncWarning = true;
            if (!isActive) {
                return;
            }

            long currentTime = System.currentTimeMillis();

            // Reload right away once two minutes have passed, otherwise wait for the rest of them
            if ((currentTime - lastClickTime) > 120000L) {
                showSyncWarning();
            } else if (!syncRefreshPending) {
                // Example: last touch 30000 ms ago schedules the reload in 120000 − 30000 = 90000
                // ms.
                int cashierOperateTimeIn2 = (int) (120000L - (currentTime - lastClickTime));
                scheduleLogoutTimeout(cashierOperateTimeIn2);
            }
        } else if (type == RefreshEvent.TYPE_DELIVER_CANCELED) {
            // A canceled delivery plays the beep and shows the take-out banner, hidden with
            // hysEnabled.
            playSyncDingdong();
            takeoutNtfMsgTv.setText(getString(R.string.order_cancel_deliver));
            takeoutNtfLl.setVisibility(hysEnabled ? View.GONE : View.VISIBLE);
            ntfLl.setVisibility(View.GONE);
        } else if (type == RefreshEvent.TYPE_DELIVER_COMPLETE) {
            // The order matched by its logistics uid gets state 2 and is passed to
            // AutoOrderManager.
            String logisticsOrderUid = event.getContent();
            List<ProductOrderAndItems> productOrderList = ProductOrderDao.getInstance().query("logisticsOrderUid=?", new String[]{"" + logisticsOrderUid}, 1);
            if (ListUtils.isNotEmpty(productOrderList)) {
                ProductOrderAndItems productOrderAndItems = productOrderList.get(0);
                productOrderAndItems.setState(2);
                ArrayList<ProductOrderAndItems> productOrderAndItemsList = new ArrayList<>();
                productOrderAndItemsList.add(productOrderAndItems);
                AutoOrderManager.getInstance().updateOrders(productOrderAndItemsList);
            }
        } else if (type == RefreshEvent.TYPE_DELIVER_GOODS_SELECT) {
            if (isActive) {
                chooseDeliverGoodsType(event.getContent());
            }
        } else if (type == RefreshEvent.TYPE_DELIVER_TYPE_SELECT) {
            if (isActive) {
                chooseDeliveryType(event.getContent());
            }
        } else if (type == RefreshEvent.TYPE_DELIVER_PACKAGE) {
            // Delivery type id defaults to 2 when the event carries none.
            Intent data = event.getData();
            int id = 2;
            if (data != null) {
                id = data.getIntExtra("id", 2);
            }
            handlePackageDelivery(id, event.getContent());
        } else if (type == RefreshEvent.TYPE_REFRESH_SELF_ORDER) {
            // New self-service orders play the order sound; the Chinese-food view handles them
            // when present.
            if (FeatureFlags.isSelfServiceEnabled() && event.getSelfServiceOrderCnt() > 0) {
                playSyncSound(errorSoundId);
                if (chineseFoodHandler != null) {
                    chineseFoodHandler.refreshSelfOrders(event.getSelfServiceOrderCnt());
                } else {
                    if (AppSettings.isSelfOrderAutoHang()) {
                        // Auto-hang syncs the orders on the executor, then shows the banner on the
                        // main thread.
                        ExecutorHolder.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                WebOrderHelper.syncSelfServiceOrders(event.getSelfServiceOrderCnt());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        selfOrderNtfMsgTv.setText(getString(R.string.self_order_new_auto_hang));
                                        selfOrderNtfLl.setVisibility(hysEnabled ? View.GONE : View.VISIBLE);
                                    }
                                });
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Counts stored self-service orders that have a table name.
                                List<SyncSelfServiceOrder> selfServiceOrderList = SelfServiceOrderDao.getInstance().query("restaurantTableName IS NOT NULL", null);
                                selfOrderNtfMsgTv.setText(getString(R.string.self_order_count_un_handler, selfServiceOrderList.size()));
                                selfOrderNtfLl.setVisibility(hysEnabled ? View.GONE : View.VISIBLE);
                            }
                        });
                    }
                }
            }
        } else if (event.getType() == RefreshEvent.TYPE_UPDATE_PAY_DATA) {
            updateMessageVisibility();
        }
    }

    //扫条码入口
    @com.squareup.otto.Subscribe
    public void onInputEvent(InputEvent event) {
        // Scanner input: type 0 always, type 9 only while scanning, and only while this screen is
        // active.
        if ((event.getType() == 0 || (event.getType() == 9 && scanning)) && isActive) {
            String barcode = event.getData();
            if (barcode == null || barcode.isEmpty()) {
                return;
            }
            // The normalised form is used for searching; the raw barcode is used for validity,
            // serial numbers and scale parsing.
            String searchBarcode = StringUtil2.normalizeKeyword(barcode);
            if (!StringUtil2.isValidBarcode(barcode)) return;
            // Type 9 searches with method 4, everything else with method 1.
            int searchType = event.getType() == 9 ? 4 : 1;
            // Flow out searches all categories; with category search on, the search stays within
            // categoryUid; otherwise a general search. The query runs on the calling thread; its
            // result is handled on the main thread.
            Cursor matchCursor = AppGlobals.sellingState.sellMode == 4
                    ? productDao.queryCategorySearch(searchBarcode, searchType) : FeatureFlags.isCategorySearchEnabled() ?
                    this.productDao.queryCategoryCursor(searchBarcode, searchType, this.categoryUid, false, AppGlobals.sellingState.sellMode)
                    : this.productDao.searchProductCursor(searchBarcode, false, searchType, 0, AppGlobals.sellingState.sellMode);

            //in UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (matchCursor != null && matchCursor.getCount() != 0) {
                        ClickGuard.onScanSuccess();
                        // One match is chosen directly with the "+1" toast armed; several stop
                        // scanning and open the selection list (target 3 in flow out).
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
                            intent.putExtra("searchType", 1);
                            intent.putExtra("categoryUid", categoryUid);
                            if (AppGlobals.sellingState.sellMode == 4) {
                                intent.putExtra("target", 3);
                            }
                            ActivityLauncher.openProductSelect(MainActivity.this, intent);
                        }
                        matchCursor.close();
                        return;
                    }

                    // An unknown barcode may be a serial number: its product is chosen with SN
                    // enabled and the serial attached.
                    if (FeatureFlags.isSnEnabled()) {
                        final SyncProductSN sn = ProductSnDao.getInstance().findBySn(barcode);
                        if (sn != null) {
                            SdkProduct product = productDao.findEnabledProduct(sn.getProductUid());
                            if (product == null) {
                                showToastResShort(R.string.product_not_found);
                                if (matchCursor != null) {
                                    matchCursor.close();
                                }
                                return;
                            }
                            plusOnePending = true;
                            final BigDecimal saleStep = AppGlobals.getSaleStep(product);
                            Product tmp = new Product(product, saleStep);
                            tmp.setEnableSn(1);
                            tmp.setProductSn(sn.getSn());
                            currentState.onProductChosen(tmp);
                            if (matchCursor != null) {
                                matchCursor.close();
                            }
                            return;
                        }
                    }

                    // Next, the barcode may be a scale label; handleScaleBarcode adds or selects
                    // the weighed product.
                    if (handleScaleBarcode(barcode)) {
                        if (matchCursor != null) {
                            matchCursor.close();
                        }
                        return;
                    }

                    if (matchCursor != null) {
                        matchCursor.close();
                    }

                    ClickGuard.recordClick();

                    // 当前分类下找不到时，检查是否属于其他分类
                    if (categoryUid != -999L) {
                        // When filtered by a category, a match in any category is reported as
                        // "under another category".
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
                    // Stores without the add-product right stop here.
                    if (!AppConfig.canAddProduct) {
                        showToastResShort(R.string.store_has_no_add_product_auth);
                        return;
                    }
                    if (isScanEnabled()) {
                        addUnrecognizedBarcode(barcode);
                    } else {
                        SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.createWithMessage(getString(R.string.barcode_product_not_found, barcode));
                        fragment.setCancelText(getString(R.string.skip));
                        fragment.setOkText(getString(R.string.menu_product_add));
                        fragment.setCallback(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onPositive(Intent data) {
                                // Adding a product needs the permission id checked here, asked for
                                // when missing.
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
                    ClickGuard.reset();
                }
            });
        }
    }

    public boolean handleScaleBarcode(String barcode) {
        // Returns true when the barcode parsed as a scale label and its product cursor existed;
        // false lets onInputEvent continue.
        if (!SellingManager.isRetailMode()) {
            return false;
        }

        scaleBarcodeResult = ScaleBarcodeParser.parseScaleBarcode(barcode, this);
        if (scaleBarcodeResult != null) {
            final Cursor cursor = scaleBarcodeResult.cursor;
            if (cursor != null) {
                // One match builds the weighed line straight away; any other count opens the
                // selection list and leaves scaleBarcodeResult set, so request 8 builds the
                // weighed product from the user's choice.
                if (cursor.getCount() == 1) {
                    plusOnePending = true;
                    cursor.moveToFirst();

                    Product weightedProduct = ScaleUtil.buildWeighedProduct(ProductDao.getInstance().buildFullProduct(cursor), scaleBarcodeResult.weight, scaleBarcodeResult.amount);
                    // Cleared before the cursor closes, so the result is not reused by the next
                    // selection.
                    scaleBarcodeResult = null;
                    ValririoDatabase.closeCursor(cursor);
                    if (weightedProduct == null) {
                        return false;
                    }

                    currentState.onProductChosen(weightedProduct);
                } else {
                    plusOnePending = true;

                    Intent intent = new Intent(MainActivity.this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", scaleBarcodeResult.barcode);
                    intent.putExtra("searchType", 1);
                    ActivityLauncher.openProductSelect(MainActivity.this, intent);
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
        // A replenish date set in settings turns the checkout button into the red replenish-ticket
        // button.
        if (TextUtils.isEmpty(replenishDate)) {
            checkoutTv.setText(R.string.quick_checkout);
            checkoutTv.setBackground(getResources().getDrawable(R.drawable.cart_checkout_btn));
        } else {
            checkoutTv.setText(R.string.replenish_ticket);
            checkoutTv.setBackground(getResources().getDrawable(R.drawable.cart_checkout_btn_red));
        }
    }

    private void refreshHangButton() {
        // appType 1 with an empty cart shows hang-get as an enabled bold grey button.
        hangTv.setText(R.string.menu_hang_get);
        hangTv.setTextColor(UiHelper.getColor(R.color.grayNull));
        hangTv.setTypeface(Typeface.DEFAULT_BOLD);
        hangTv.setEnabled(true);
    }

    // Hang mode: the hang-get button shows and the checkout button checks out
    private void showHangMode() {
        hangGetIv.setVisibility(View.VISIBLE);
        refreshCheckoutButton();
    }

    // Serving mode: orders go to serving, so the hang-get button is hidden
    private void showServingMode() {
        hangGetIv.setVisibility(View.GONE);
    }

    // Reloads the selected category so the list shows current stock and checks
    private void refreshProducts() {
        if (selectedCategory != null) {
            applyCategoryOption(selectedCategory);
        }
    }

    // Drops the products of a check that was not continued
    private void resetCheckView() {
        AppGlobals.sellingState.selectedProductList.clear();
    }

    private void openAppointment() {
        ActivityLauncher.openBakeAppointmentAdd(this, null);
    }

    private void releaseResources() {
        // Drops pending badge messages and closes the category cursor.
        handler.removeCallbacksAndMessages(null);
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
        }
    }

    /**
     * -999代表全部分类（含子分类）
     */
    private void refreshCategoryChecks(long checkCategoryUid) {
        // -999 refreshes every top category and each of its sub-categories; any other uid
        // refreshes just that one.
        if (checkCategoryUid == -999L) {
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
        // Counts check rows of the category outside plans: none clears its checks and history,
        // some save a history entry with state 0.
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
        // indexOf relies on SdkProductCheckHistory.equals; a match is replaced and anything else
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
        // Zero check deletes every -1/-1 row, whatever uid is passed.
        if (currentState == checkZeroState) {
            ProductCheckDao.getInstance().deleteChecks("planUid=-1 AND participantUid=-1", new String[]{});
        } else {
            // A single category deletes its plan-free checks and its history entry unless that
            // entry's state is 1.
            if (categoryUid != -999) {
                ProductCheckDao.getInstance().deleteChecks("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
                boolean delete = true;
                for (SdkProductCheckHistory checkHistory : AppGlobals.productCheckHistories) {
                    if (checkHistory.getCategoryUid() == categoryUid) {
                        if (checkHistory.getState() == 1) {
                            delete = false;
                        }
                        break;
                    }
                }
                if (delete) {
                    SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
                    checkHistory.setCategoryUid(categoryUid);
                    CheckHistoryDao.getInstance().delete(checkHistory);
                    // remove finds the stored entry only if SdkProductCheckHistory.equals matches
                    // on what this new object holds, the category uid.
                    AppGlobals.productCheckHistories.remove(checkHistory);
                }
            } else {
                // -999 deletes every plan-free check and rebuilds the checkHistory table empty.
                ProductCheckDao.getInstance().deleteChecks("planUid ISNULL AND participantUid ISNULL", new String[]{});
                ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
                CheckHistoryDao.getInstance().createTable();
            }
        }
    }

    private void restoreCheckList(List<SdkProductCK> checks) {
        // Rebuilds the selection from saved checks, with each count as the quantity and its unit
        // name and uid.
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
        // -999 or 0 looks across all categories.
        if (lastCategoryUid == -999L || lastCategoryUid == 0) {
            checkHistories = checkDao.queryAllChecks("planUid ISNULL AND participantUid ISNULL", null);
        } else {
            checkHistories = checkDao.queryAllChecks("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{lastCategoryUid + ""});
        }
        AppLog.printLong("getLastCheck funPLUs = " + AppGlobals.sellingState.selectedProductList);
        //有数据可以恢复
        if (checkHistories.size() > 0) {
            // The dialog cannot be dismissed by back and has no close button: continue restores
            // the counts; reset clears them and reloads the list; the neutral answer clears them
            // only.
            final WarningDialogFragment fragment = WarningDialogFragment.createWithMessageRes(R.string.has_check_history);
            fragment.setUseSingleButton(false);
            fragment.setOkText(getString(R.string.continue_last_check));
            fragment.setCloseVisible(false);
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
        // The first saved count pre-fills the dialog; null quantity means the product has not been
        // counted yet.
        if (ListUtils.isNotEmpty(onhands)) {
            product.setQty(onhands.get(0).getUpdateStock());
        } else {
            product.setQty(null);
        }
        intent.putExtra("product", product);
        intent.putExtra("tag_from", tagFrom);
        ActivityLauncher.openScanCheckSupplierList(MainActivity.this, intent);
    }

    private void initTitleBar() {
        // 创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A horizontal strip of categories linked to ctgLs for the funMode 4 title bar.
        hysTitleBarRv.setLayoutManager(layoutManager);
        // 设置适配器
        TitleCategoryAdapter titleCategoryAdapter = new TitleCategoryAdapter(this, ctgLs);
        hysTitleBarRv.setAdapter(titleCategoryAdapter);
    }

    @com.squareup.otto.Subscribe
    public void onWebOrderEvent(WebOrderEvent event) {
        // Only type 0 orders are handled.
        if (event.getType() != 0) {
            return;
        }

        playSyncSound(errorSoundId);

        // When the first entry of BaseActivity.activityStack is the take-out screen, the banner is
        // left alone.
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
            // New orders play the order sound and refresh the banner; cancellations only show the
            // cancel banner.
            if (ListUtils.isNotEmpty(insertOrderList)) {
                playSyncSound(errorSoundId);
                refreshWebOrderNotice();
            } else if (ListUtils.isNotEmpty(cancelOrderList)) {
                takeoutNtfMsgTv.setText(getString(R.string.deal_with_web_order_canceled));
                takeoutNtfLl.setVisibility(hysEnabled ? View.GONE : View.VISIBLE);
                ntfLl.setVisibility(View.GONE);
            }
        }
    }

    private void refreshWebOrderNotice() {
        // Counts orders whose state is neither 4 nor 3 on the calling thread, then updates the
        // banner on the main thread.
        final int pendingCount = ProductOrderDao.getInstance().countWhere("state!=? and state!=?", new String[]{"4", "3"});
        AppLog.error("dev", "webOrderCnt >>> " + pendingCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (pendingCount > 0) {
                    // With prompts off, pending orders still post MessageUpdateEvent but the
                    // banner stays hidden.
                    if (AppSettings.isWebOrderPrompt()) {
                        takeoutNtfMsgTv.setText(getString(R.string.takeout_notify, pendingCount));
                        takeoutNtfLl.setVisibility(hysEnabled ? View.GONE : View.VISIBLE);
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

    public void updateCheckSyncTimer() {
        // Maps the setting to an interval: 0 off (-1), 1 one minute, 2 two, 3 three, 4 five, 5
        // ten; other values keep the previous interval. An unchanged setting returns early.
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

        // Index 0 returns here without building a timer.
        if (notifyIntervalMillis == -1) {
            return;
        }

        stopCheckSyncTask();

        // A daemon timer, so it never keeps the process alive; the first run comes after 1000 ms,
        // then one every notifyIntervalMillis.
        refreshTimer = new Timer("check-sync", true);
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Checks run only in funMode 0, or in funMode 4 without workModeFlag.
                if (AppConfig.funMode == 0
                        || (AppConfig.funMode == 4 && !AppConfig.workModeFlag))

                    runCheckSyncTask();
            }

        };
        refreshTimer.schedule(refreshTask, 1000, notifyIntervalMillis);
    }

    private void runCheckSyncTask() {

        // Runs on the timer thread. Pending flow syncs play the beep; web or self-service orders
        // play the order sound, both only once the two samples have loaded.
        MessageHelper.updateWebOrderCount();
        int orderCount = AppGlobals.messageData.getMsgWebOrderCount();
        AppLog.error("dev", "timerTask run + web count " + orderCount);
        int smsCount = AppGlobals.messageData.getMsgFlowSyncCount();
        AppLog.error("dev", "timerTask run + flow  count " + smsCount);
        int autoServiceCount = AppGlobals.messageData.getmMsgSelfServiceOrderCount();

        if (smsCount > 0) {
            if (soundPool != null && soundLoadCount == 2) {
                soundPool.play(beepSoundId, 1, 1, 0, 0, 1);
                AppLog.printLong("checkSyncTask play");
                lastPlayTime = System.currentTimeMillis();
            }
        }

        if (orderCount > 0 || autoServiceCount > 0) {
            // ClickGuard decides whether the order sound may play now.
            if (!ClickGuard.canTrigger()) {
                return;
            }

            //先播放同步提示音，再延迟播放订单提示音
            if (smsCount > 0) {
                // Waits 3 s so the two sounds do not overlap; this blocks only the timer thread.
                SystemClock.sleep(3000);
            }
            if (soundPool != null && soundLoadCount == 2) {
                soundPool.play(errorSoundId, 1, 1, 0, 0, 1);
                lastOrderPlayTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 准备播放的声音 新消息 叮咚叮咚
     */
    public void prepareCheckSyncSound() {
        AppLog.printLong("prepareCheckSyncSound");
        // Three streams on the notification stream; loads are asynchronous and soundLoadCount
        // counts every completion, whatever its status.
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

        // Stops both samples and releases the pool; playback must not be attempted afterwards.
        if (soundPool != null) {
            soundPool.stop(beepSoundId);
            soundPool.stop(errorSoundId);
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
        // The task and its timer are both cancelled; updateCheckSyncTimer builds new ones.
        if (refreshTask != null) {
            refreshTask.cancel();
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public void playSyncSound(int type) {
        // Sounds play only in notifyMode 0, or 4 when not paused. Each sample has its own 3000 ms
        // throttle: it plays only if it never played or last played more than 3 s ago. Example:
        // two order events 1 s apart give one sound.
        if (AppConfig.notifyMode == 0 || (AppConfig.notifyMode == 4 && !AppConfig.notifyPaused)) {
            long timeMillis = System.currentTimeMillis();
            AppLog.printLong("playSyncTaskCurrent notifyIntervalTime = " + notifyIntervalMillis);
            AppLog.printLong("playSyncTaskCurrent timeMillis = " + timeMillis);
            if (type == beepSoundId) {
                AppLog.printLong("playSyncTaskCurrent lastPlayTime = " + lastPlayTime);
                if (lastPlayTime == 0 || (timeMillis - lastPlayTime) > 3000) {
                    soundPool.play(type, 1f, 1f, 0, 0, 1f);
                    lastPlayTime = timeMillis;
                }
            } else if (type == errorSoundId) {
                // The order sound also needs ClickGuard's permission to play.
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

    private void showInitialList() {
        // Clicks the first category, or the second when the first is the combo category (-998). No
        // categories: an empty check adapter over the current cursor.
        if (AppGlobals.categoryOptions.size() > 0) {
            long uid = AppGlobals.categoryOptions.get(0).getSdkCategory().getUid();
            if (uid == -998L) {
                if (categoryAdapter.getCount() > 1) {
                    ctgLs.performItemClick(null, 1, 0);
                }
            } else {
                ctgLs.performItemClick(null, 0, 0);
            }
        } else {
            (checkProductAdapter = new CheckProductCursorAdapter(MainActivity.this, productCursor, false)).setActionListener(checkActionListener);
            productLs.setAdapter(checkProductAdapter);
        }
    }

    private void refreshFlowSummary() {
        // Sums quantity and an amount per mode: 4 buy price × qty; 9 buy price × qty with the
        // permission, else sell price × base-unit qty; 7 discard amount only with the permission;
        // others buy price × qty. Example: mode 4 with 2 at 3.50 and 1 at 10 gives 3 items and
        // 17.00.
        if (AppGlobals.sellingState.selectedProductList.size() > 0) {
            BigDecimal qty = BigDecimal.ZERO;
            BigDecimal discardAmount = BigDecimal.ZERO;
            int listSize = AppGlobals.sellingState.selectedProductList.size();
            for (Product p : AppGlobals.sellingState.selectedProductList) {
                qty = qty.add(p.getQty());
                SdkProduct sdkProduct = p.getSdkProduct();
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
        // fun1Btn opens the list, so it is enabled only when there are lines.
        if (listSize > 0) {
            fun1Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
        }

        discardSubtotalTv.setVisibility(View.VISIBLE);
        discardAmountTv.setVisibility(View.VISIBLE);

        String title = "";
        // Without the permission the amount is masked: "***" for discard, "**" for flow out; flow
        // in shows the sell-price label instead.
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

        // Adjust price shows only a product count; other modes show count and quantity.
        if (AppGlobals.sellingState.sellMode == 12) {
            discardSubtotalTv.setText(getString(R.string.adjust_kuan, "" + listSize));
        } else {
            discardSubtotalTv.setText(getString(R.string.outbound_cnt, "" + listSize, NumberUtil2.formatDecimal(qty)));
        }

        discardAmountTv.setText(title);
    }

    private void resetToCategoryMode() {
        // Leaves discard or adjust price: clears the selection and cart, hides the bottom bar and
        // returns to selling with a fresh category adapter.
        AppGlobals.sellingState.sellMode = 1;
        AppGlobals.sellingState.selectedProductList.clear();

        discardBottomLl.setVisibility(View.GONE);

        AppGlobals.sellingState.clearSellingList(false);

        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);

        // Removes the long-press removal that ProductListState.enter installed.
        productLs.setOnItemLongClickListener(null);
        currentState = sellingMode;
        currentState.enter();
    }

    /**
     * 商品数量加一，不在列表中时以基本单位加入列表
     */
    private void addProductToCart(Product product) {
        // Stock is checked for one unit, then for the listed quantity plus one. Example: listed 4
        // with stock allowing 4 fails the second check and the line stays 4.
        if (!StockChecker.checkStock(BigDecimal.ONE, product.getSdkProduct())) {
            return;
        }

        int indexOf = AppGlobals.sellingState.selectedProductList.indexOf(product);
        if (indexOf > -1) {
            Product match = AppGlobals.sellingState.selectedProductList.get(indexOf);
            if (!StockChecker.checkStock(match.getQty().add(BigDecimal.ONE), product.getSdkProduct())) {
                return;
            }
            match.setQty(match.getQty().add(BigDecimal.ONE));
            AppGlobals.sellingState.selectedProductList.set(indexOf, match);
        } else {
            // New lines start in the product's base unit when it has one.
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
        // Flow out uses the variant of the quantity screen that also shows stock.
        if (AppGlobals.sellingState.sellMode == 4) {
            intent = new Intent(MainActivity.this, PopProductCheckWithStockActivity.class);
        } else {
            intent = new Intent(MainActivity.this, PopProductCheckActivity.class);
        }

        // An existing line is passed instead, so the screen starts at the quantity already chosen.
        for (Product item : AppGlobals.sellingState.selectedProductList) {
            if (item.getSdkProduct().equals(product.getSdkProduct())) {
                product = item;
                break;
            }
        }

        intent.putExtra("tag_from", "FlowOut");
        intent.putExtra("product", product);
        ActivityLauncher.openScanCheckSupplierList(MainActivity.this, intent);
    }

    private void confirmExit() {
        String msg = "";
        // The message depends on mode and on whether lines exist; other modes get an empty
        // message.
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
        // Leaving flow out also drops the price cache, hides the banner and removes the 44 dp top
        // margin that FlowOutState.enter added.
        moreIv.setVisibility(View.GONE);
        discardBottomLl.setVisibility(View.GONE);
        if (AppGlobals.sellingState.sellMode == 4) {
            // 清除门店精度map
            AppGlobals.bigDecimalSparseArray = null;
            flowNtfLl.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) operaLl.getLayoutParams();
            layoutParams.topMargin = 0;
            operaLl.setLayoutParams(layoutParams);
        }
        AppGlobals.sellingState.sellMode = 1;
        AppGlobals.sellingState.selectedProductList.clear();
        AppGlobals.sellingState.clearSellingList(false);

        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);

        // The scanner is reset and scanning stopped, and isScanEnabled returns false from here on.
        resetScanner();
        flagP = false;
        onScanToggled();
        stopScanning();

        currentState = sellingMode;
        currentState.enter();
    }

    @com.squareup.otto.Subscribe
    public void onToastEvent(final ToastEvent event) {
        // Type 1 toasts that an image cannot be printed, with the event's two values.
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
        // Uses the first table of the selling data; the dialog names it as "area.table".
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
                // showState 0 creates a new hung receipt; 3 (combined) is refused; 1 or 2 appends
                // to the table's first unpaid receipt or creates one. The order is then saved and
                // marked state 2.
                int status = table.getShowState();
                int peopleNum = AppGlobals.sellingState.sellingData.selfServiceOrder.getPeopleNum();
                if (status == 0) {
                    HangReceiptHelper.createHangReceipt("0", AppGlobals.sellingState.sellingData,
                            peopleNum, AppGlobals.sellingState.sellingData.sdkRestaurantTables);
                    WebOrderHelper.saveWebOrder(AppGlobals.sellingState.sellingData.selfServiceOrder);

                    HangOrderApi.updateOrderState(AppGlobals.sellingState.sellingData.selfServiceOrder.getOrderNo(), 2);

                    hangController.enablePassProduct();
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
                            HangReceiptHelper.appendToReceipt(hangReceipt, AppGlobals.sellingState.sellingData, true);
                        } else {
                            HangReceiptHelper.createHangReceipt("0", AppGlobals.sellingState.sellingData,
                                    peopleNum, AppGlobals.sellingState.sellingData.sdkRestaurantTables);
                        }

                        WebOrderHelper.saveWebOrder(AppGlobals.sellingState.sellingData.selfServiceOrder);
                        HangOrderApi.updateOrderState(AppGlobals.sellingState.sellingData.selfServiceOrder.getOrderNo(), 2);
                    }

                    hangController.enablePassProduct();
                    showToastResShort(R.string.hang_myself_success);

                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(RefreshEvent.TYPE_REFRESH_SELF_ORDER_HANG);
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
        // Keeps one saved event per device (matched by equals), replacing it when its type
        // changed.
        AppLog.printLong("onDeviceEvent = " + event.getDevice() + ", type = " + event.getType());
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
        // Status starts at 1. Device 5 with type 3 gives 3 and stops the scan; device 5 with type
        // 5, or device 0 with type 4, gives 5. Example: events (5,5) and (0,1) give 5.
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

        // Only a change of status repaints, and not while finishing.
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
                // Checked again on the main thread, since the activity may have started finishing
                // in between.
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

    private void chooseDeliverGoodsType(final String orderNo){
        // Fetches cargo types with the carrier code and 104 as given, lists them by name, and on
        // confirm stores state 102 with the chosen cargo type on the order.
        WebOrderHelper.queryDeliverGoodsTypes("ShunFeng", 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                if (!response.isSuccess()) {
                    String[] messages = response.getMessages();
                    AppLog.error("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0)
                        ManagerApp.getInstance().showToast(messages[0]);
                    return;
                }
                DeliverGoodsType deliverGoodsType = (DeliverGoodsType) response.getResult();
                if (deliverGoodsType == null || ListUtils.isEmpty(deliverGoodsType.getCargoTypes())) {
                    MainActivity.this.showToastResShort(R.string.can_not_get_message);
                    return;
                }
                final List<DeliverGoodsType.CargoTypesBean> cargoTypes = deliverGoodsType.getCargoTypes();
                ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
                for (int i = 0; i < cargoTypes.size(); i++) {
                    SingleItemSelectBean itemSelectBean = new SingleItemSelectBean(cargoTypes.get(i).getTypeName());
                    singleItemSelectBeans.add(itemSelectBean);
                }
                SingleItemButtonSelectDialog singleItemButtonSelectDialog = SingleItemButtonSelectDialog
                        .newInstance(UiHelper.getString(R.string.title_deliver_goods_type),
                                UiHelper.getString(R.string.deliver), singleItemSelectBeans, -1);
                singleItemButtonSelectDialog.showFromActivity(currentActivity);
                singleItemButtonSelectDialog.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        int position = intent.getIntExtra("defaultPosition", -1);
                        int type = cargoTypes.get(position).getType();
                        // The order is looked up again by number at confirm time, not when the
                        // dialog opened.
                        List<ProductOrderAndItems> productOrderAndItems = ProductOrderDao.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
                        if (ListUtils.isNotEmpty(productOrderAndItems)) {
                            ProductOrderAndItems productOrderAndItem = productOrderAndItems.get(0);
                            productOrderAndItem.setState(102);
                            productOrderAndItem.setCargoType(type);
                            ArrayList<ProductOrderAndItems> orderAndItemsList = new ArrayList<>();
                            orderAndItemsList.add(productOrderAndItem);
                            AutoOrderManager.getInstance().updateOrders(orderAndItemsList);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismissed() {
                    }
                });

            }

            @Override
            public void error(ApiRespondData error) {

            }
        });
    }



    private void handlePackageDelivery(int deliverType,final String orderNo){

        // Orders not found locally are ignored.
        final List<ProductOrderAndItems> productOrderAndItems = ProductOrderDao.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtils.isEmpty(productOrderAndItems)) {
            return;
        }
        final ProductOrderAndItems productOrderAndItem = productOrderAndItems.get(0);

            DeliverPackageHelper.showDeliverPackage(this, productOrderAndItem.getTotalQuantity(),
                    WebOrderHelper.getDeliverNameByCode(deliverType), new PopDeliverPackageFragment.QuantityWeightListener() {
                        @Override
                        public void onConfirm(BigDecimal quantity, BigDecimal weight, boolean isNeedPackage) {
                            // A quantity of zero or less is ignored; a fast second confirm is
                            // dropped.
                            if (quantity.compareTo(NumberUtil2.ZERO) <= 0) {
                                return;
                            }

                            if (ClickGuard.isFastClick()) {
                                return;
                            }

                            AppLog.printAll("打包信息：数量=", quantity, "，重量=", weight, "，平台打包=", isNeedPackage);
                            // State 102 with no cargo type, the package count and weight, and the
                            // platform-packing flag as 1 or 0.
                            productOrderAndItem.setState(102);
                            productOrderAndItem.setCargoType(null);
                            productOrderAndItem.setCargoNum(quantity);
                            productOrderAndItem.setCargoWeight(weight);
                            productOrderAndItem.setIsNeedPackage(isNeedPackage ? 1 : 0);
                            List<ProductOrderAndItems> orderAndItemsList = new ArrayList<>(1);
                            orderAndItemsList.add(productOrderAndItem);
                            AutoOrderManager.getInstance().updateOrders(orderAndItemsList);
                        }
                    });
        }


    public void chooseDeliveryType(final String orderNo){
        // Lists AppGlobals.deliverBeans with their logos; confirm acts on the chosen type id.
        ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
        for (DeliverBean deliverBean : AppGlobals.deliverBeans) {
            String typeIdName = deliverBean.getType();
            int typeId = deliverBean.getTypeId();

            int defaultDeliverImage = UiHelper.getLogoResId(typeId);
            singleItemSelectBeans.add(new SingleItemSelectBean(defaultDeliverImage, typeIdName));
        }
        SingleItemButtonSelectDialog singleItemButtonSelectDialog = SingleItemButtonSelectDialog
                .newInstance(UiHelper.getString(R.string.title_deliver_goods_type), UiHelper.getString(R.string.deliver), singleItemSelectBeans, -1);
        singleItemButtonSelectDialog.showFromActivity(currentActivity);
        singleItemButtonSelectDialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                int position = intent.getIntExtra("defaultPosition", -1);
                int typeId = AppGlobals.deliverBeans.get(position).getTypeId();
                // Types 2, 5 and 11 ask for package size; 4 asks for the cargo type; 0 marks state
                // 103; any other id marks state 102.
                switch (typeId) {
                    case 2:
                    case 5:
                    case 11:
                        handlePackageDelivery(typeId,orderNo);
                        return;
                    case 4:
                        //顺丰
                        chooseDeliverGoodsType(orderNo);
                        return;
                    case 0:
                        List<ProductOrderAndItems> productOrderAndItems = ProductOrderDao.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
                        if (ListUtils.isNotEmpty(productOrderAndItems)) {
                            ProductOrderAndItems productOrderAndItem = productOrderAndItems.get(0);
                            productOrderAndItem.setState(103);
                            productOrderAndItem.setCargoType(null);
                            List<ProductOrderAndItems> orderAndItemsList = new ArrayList<>();
                            orderAndItemsList.add(productOrderAndItem);
                            AutoOrderManager.getInstance().updateOrders(orderAndItemsList);
                        }
                        return;
                    default:
                        List<ProductOrderAndItems> items = ProductOrderDao.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
                        if (ListUtils.isNotEmpty(items)) {
                            ProductOrderAndItems productOrderAndItem = items.get(0);
                            productOrderAndItem.setState(102);
                            productOrderAndItem.setCargoType(null);
                            List<ProductOrderAndItems> orderAndItemsList = new ArrayList<>();
                            orderAndItemsList.add(productOrderAndItem);
                            AutoOrderManager.getInstance().updateOrders(orderAndItemsList);
                        }
                        return;
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissed() {

            }
        });
    }

    private void checkAppUpdate() {
        // The JSON of account and client type is signed with the account password; the client type
        // is "ANDROID_PHONE_POS_" plus "FACEDOOR".
        Map<String, String> data = new HashMap<>(3);
        data.put("account", AppGlobals.valririoAccount.getAccount());
        data.put("clientType", "ANDROID_PHONE_POS_" + "faceDoor".toUpperCase());
        String dataJson = JsonUtil.getGson().toJson(data);
        String authKey = CryptoUtil.sign(dataJson, AppGlobals.valririoAccount.getPassword());
        VolleyRequests.addRequestWithTag(ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/version/queryLatestUserUpdateVersion"), this, data, SdkUpgrade.class, null, authKey, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                if (!response.isSuccess()) {
                    showToastTextShort(getString(R.string.query_new_version_error));
                    return;
                }
                final SdkUpgrade sdkUpgrade = (SdkUpgrade) response.getResult();
                if (sdkUpgrade == null) {
                    AppLog.printLong("云端未配置该账号UserUpdateVersion或该更新已过期");
                    return;
                }
                // An update applies only when its edition is greater and its expiry later than
                // now, both compared as strings: "3.1.0" is greater than "3.0.9".
                if (!(sdkUpgrade.getEdition().compareTo(ClickGuard.getVersionName()) > 0
                        && sdkUpgrade.getExpiredDateTime().compareTo(DateUtil.getDateTimeStr()) > 0)) {
                    AppLog.printLong("已经是最新版本了");
                    return;
                }
                apkUpdater = new ApkDownloader(MainActivity.this);
                // Quiet updates download straight away on Wi-Fi; without Wi-Fi the user is asked
                // first.
                if (sdkUpgrade.getQuiet() != null && sdkUpgrade.getQuiet() == 1) {
                    // quiet updates download straight away on Wi-Fi
                    if (ClickGuard.isWifiConnected(currentActivity)) {
                        quietDownload = true;
                        apkUpdater.download(sdkUpgrade.getUrl(), sdkUpgrade.getEdition(), ClickGuard.getAppName() + sdkUpgrade.getEdition(), ClickGuard.getAppName());
                        return;
                    }
                    WarningDialogFragment dialogFragment = WarningDialogFragment.createWithTitleAndMessage(getString(R.string.title_new_vsesion), getString(R.string.tips_no_wifi_update));
                    dialogFragment.setOkText(getString(R.string.update_now));
                    dialogFragment.showFromActivity(currentActivity);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onConfirm(Intent intent) {
                            downloadUpgrade(sdkUpgrade);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismissed() {

                        }
                    });
                    return;
                }
                // Release notes are shown when present; otherwise a generic upgrade message with
                // the app name.
                String message = sdkUpgrade.getNews();
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.app_upgrade, new Object[]{ClickGuard.getAppName()});
                }
                WarningDialogFragment dialogFragment = WarningDialogFragment
                        .createWithTitleAndMessage(getString(R.string.title_new_vsesion), message);
                dialogFragment.setOkText(getString(R.string.update_now));
                dialogFragment.showFromActivity(currentActivity);
                dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        downloadUpgrade(sdkUpgrade);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismissed() {

                    }
                });
            }

            @Override
            public void error(ApiRespondData error) {
               showToastTextShort(getString(R.string.query_new_version_error));
            }
        });

    }

    private void downloadUpgrade(SdkUpgrade sdkUpgrade) {
        // Starts the download and shows the progress dialog, which closes itself at 100 percent.
        apkUpdater.download(sdkUpgrade.getUrl(), sdkUpgrade.getEdition(), ClickGuard.getAppName() + sdkUpgrade.getEdition(), ClickGuard.getAppName());
        final UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance();
        updateDialogFragment.showFromActivity(currentActivity);
        apkUpdater.setProgressListener(new ApkDownloader.ProgressListener() {
            @Override
            public void update(int handled, int total) {
                // Multiplied as long so large byte counts do not overflow. Example: 512 of 2048
                // gives 25.
                long percent = ((((long) handled) * 100) / ((long) total));
                AppLog.printLong("下载进度>>>>>" + percent + "%");
                updateDialogFragment.setProgress((int) percent);
                if (percent == 100) {
                    updateDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onApkDownloadCompleteEvent(DownloadCompleteEvent event) {
        // a quiet download asks before installing, later if the screen is in the background
        if (!quietDownload) {
            // A non-quiet download was already agreed to, so it installs at once.
            apkUpdater.installApk();
        } else if (isActive) {
            promptApkInstall();
        } else {
            pendingApkInstall = true;
        }
    }

    private void promptApkInstall() {
        // Confirm installs the downloaded package; cancel leaves it unused.
        WarningDialogFragment dialogFragment = WarningDialogFragment
                .createWithTitleAndMessage(getString(R.string.hint_apk_install_now), UiHelper.getString(R.string.message_install_app_hint));
        dialogFragment.showFromActivity(currentActivity);
        dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                apkUpdater.installApk();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissed() {

            }
        });
    }

    private void updateMemberIcon() {
        // The member icon is selected exactly when a member is logged in.
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            rightIv.setSelected(true);
        } else {
            rightIv.setSelected(false);
        }
    }

    private void setChineseFoodVisibility(int visibility) {
        // Does nothing until the Chinese-food view exists.
        if (chineseFoodHandler != null) {
            chineseFoodHandler.setVisibility(visibility);
        }
    }

    @Override
    protected void onScanToggled() {
        // The RFID title shows only in RFID mode, reading "recognising" while scanning and
        // "paused" otherwise.
        if (rfidMode) {
            rfid_title_tv.setVisibility(View.VISIBLE);
            if (scanning) {
                rfid_title_tv.setText(R.string.check_recognizing);
            } else {
                rfid_title_tv.setText(R.string.check_pause);
            }
        } else {
            rfid_title_tv.setVisibility(View.GONE);
        }
    }

    private void showMoreMenu() {
        // The flow-out more menu: scanner, camera and RFID scan options plus auto-add or manual
        // input.
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flow_check_menu, (ViewGroup) getWindow().getDecorView(), false);
        TextView scannerModeTv = view.findViewById(R.id.scanner_mode_tv);
        TextView camera_mode_tv = view.findViewById(R.id.camera_mode_tv);
        TextView rfid_mode_tv = view.findViewById(R.id.rfid_mode_tv);
        TextView autoAddTv = view.findViewById(R.id.auto_add_tv);
        TextView manualInputTv = view.findViewById(R.id.manual_input_tv);
        // With a printer connected the camera option is greyed, otherwise the scanner option;
        // without scan support RFID is greyed. Greyed options stay clickable and re-check when
        // tapped.
        boolean printerConnected = AppGlobals.isPrinterConnected();
        if (printerConnected) {
            camera_mode_tv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        } else {
            scannerModeTv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        }
        if (!scanEnabled) {
            rfid_mode_tv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scanner_mode_tv:
                        if (!printerConnected) {
                            showToastResShort(R.string.device_hs_not_camera);
                            return;
                        }
                        rfidMode = false;
                        stopScanning();
                        onScanToggled();
                        ActivityLauncher.openFlowList(currentActivity);
                        break;
                    case R.id.camera_mode_tv:
                        ActivityLauncher.openFlowTransferScanSearch(currentActivity);
                        rfidMode = false;
                        stopScanning();
                        onScanToggled();
                        break;
                    case R.id.rfid_mode_tv:
                        if (!scanEnabled) {
                            showToastResShort(R.string.device_nnot_support_rfid);
                            return;
                        } else {
                            ActivityLauncher.openFlowListWithRfid(MainActivity.this);
                        }
                        break;
                    case R.id.auto_add_tv:
                        // The flow-out input mode is saved and mirrored in AppConfig, so it
                        // applies without a restart.
                        AppSettings.setFlowOutMode(1);
                        AppConfig.flowOutMode = 1;
                        break;
                    case R.id.manual_input_tv:
                        AppSettings.setFlowOutMode(0);
                        AppConfig.flowOutMode = 0;
                        break;
                }
                moreMenuPopup.dismiss();
            }
        };
        scannerModeTv.setOnClickListener(onClickListener);
        camera_mode_tv.setOnClickListener(onClickListener);
        autoAddTv.setOnClickListener(onClickListener);
        manualInputTv.setOnClickListener(onClickListener);
        rfid_mode_tv.setOnClickListener(onClickListener);

        autoAddTv.setActivated(false);
        manualInputTv.setActivated(false);
        // The active option shows the current flow-out mode.
        if (AppConfig.flowOutMode == 1) {
            autoAddTv.setActivated(true);
        } else if (AppConfig.flowOutMode == 0) {
            manualInputTv.setActivated(true);
        }
        scannerModeTv.setActivated(false);
        camera_mode_tv.setActivated(false);
        rfid_mode_tv.setActivated(false);
        // A focusable popup with a transparent background, so outside taps dismiss it; the window
        // is dimmed to 0.7 and restored on dismiss.
        moreMenuPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            moreMenuPopup.setElevation(10);
        }
        moreMenuPopup.showAsDropDown(moreIv, -10, -25);
        setWindowAlpha(0.7f);
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onPrintEvent(PrintEvent event) {
        // Type 1 failures are kept only with the prompt enabled and only once each (by equals);
        // the dialog shows at once when active, or at the next resume.
        if (event.getType() == 1 && FeatureFlags.isPrintErrorPromptEnabled() && !printErrorEvents.contains(event)) {
            printErrorEvents.add(0, event);
            if (isActive) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPrintErrorDialog();
                    }
                });
            }
        }
    }

    private void showPrintErrorDialog() {
        // Nothing to show without failures.
        if (printErrorEvents.size() == 0) {
            return;
        }
        if (warningDialog != null) {
            warningDialog.dismissAllowingStateLoss();
        }
        // Shows the newest failure; retry resubmits every stored job at its own index with retry
        // set and status 0.
        warningDialog = WarningDialogFragment.createWithTitleAndMessage("厨打", printErrorEvents.get(0).getPrintErrorMsg());
        warningDialog.setCancelText("忽略");
        warningDialog.setOkText("重试");
        warningDialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                // resubmit every failed job
                for (PrintEvent pe : printErrorEvents) {
                    PrintJob printJob = pe.getPrintJob();
                    printJob.setRetryPrint(true);
                    printJob.setStatus(0);
                    ServiceHub.getInstance().addPrintJob(printJob, printJob.getIndex());
                }
                printErrorEvents.clear();
            }

            @Override
            public void onCancel() {
                printErrorEvents.clear();
            }

            @Override
            public void onDismissed() {
                printErrorEvents.clear();
            }
        });
        warningDialog.showFromActivity(this);
    }

    @Subscribe
    public void onUpdateProductPriceScheduleCountEvent(ProductPriceScheduleEvent event) {
        AppLog.printLong("onUpdateProductPriceScheduleCountEvent");
        // Price schedule changes refresh the message badge.
        updateMessageVisibility();
    }

    /**
     * 根据当前状态更新消息图标显示
     */
    private void updateMessageVisibility() {
        // The message icon shows only in mode 1; its count refreshes 300 ms later.
        if (AppGlobals.sellingState.sellMode == 1) {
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
        // Counts are updated before the total is read; a non-zero total shakes the icon.
        MessageHelper.updateProductPriceScheduleCount();
        MessageHelper.updateSystemMessageCount();
        MessageHelper.updateAcceptanceNoticeCount();

        int totalCount = MessageHelper.getTotalMessageCount();
        if (totalCount > 0) {
            messageQtyTv.setVisibility(View.VISIBLE);
            messageQtyTv.setText("" + totalCount);
            messageIv.startAnimation(AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake));
        } else {
            messageQtyTv.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onInitEvent(InitEvent event) {
        // Type 6 stops the order-check timer.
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
        // Type 1 shows the login-expired warning on the main thread; other types notify the
        // application of the changed store password.
        if (event.getType() == 1) {
            runOnUiThread(() -> showLoginExpiredError());
        } else {
            ((ValririoApp) getApplication()).onStorePasswordChanged();
        }
    }

    /**
     * 显示登录过期错误提示
     */
    private void showLoginExpiredError() {
        // A fixed warning text telling the user the host connection failed because the login
        // expired and the app must restart.
        showWarningDialog("连接主机失败：登录过期，需要重启软件");
    }

    /**
     * Flow-out state: mode 4, a new order uid, the price cache, the 44 dp banner showing source
     * and target company, and RFID scanning when available.
     */
    class FlowOutState extends BaseState {
        @Override
        public void enter() {
            AppGlobals.sellingState.sellMode = 4;
            // Every entry gets a new selling order uid.
            AppGlobals.sellingState.setSellingOrderUid(NumberUtil2.generateUid());
            super.enter();
            titleTv.setText(AppGlobals.syncUser != null && AppGlobals.syncUser.getIsReturnOut() == 1 ? R.string.flow_out_refund_type : R.string.flow_out_common_type);
            fun1Btn.setText(getString(R.string.flow_out_list));
            AppConfig.refreshConfig();
            // With a config and no VIP1800 eligibility prices come from the product, so the cache
            // is dropped; otherwise a fresh cache of capacity 256.
            if (AppConfig.currentConfig != null && !VipUserChecker.isVip1800Eligible(AppGlobals.syncUser.getUserType())) {
                AppGlobals.bigDecimalSparseArray = null;
            } else {
                AppGlobals.bigDecimalSparseArray = new LongSparseArray<>(256);
            }
            RelativeLayout.LayoutParams operaLayoutParams = (RelativeLayout.LayoutParams) operaLl.getLayoutParams();
            operaLayoutParams.topMargin = UiHelper.dipToPx(44);
            operaLl.setLayoutParams(operaLayoutParams);

            flowNtfLl.setVisibility(View.VISIBLE);
            flowNtfMsgTv.setText(AppGlobals.sdkUser.getCompany() + " -> " + AppGlobals.syncUser.getCompany());
            // With scanning support, the RFID flow list opens straight away.
            if (scanEnabled) {
                ActivityLauncher.openFlowListWithRfid(MainActivity.this);
            }
        }

        @Override
        public void onProductChosen(Product product) {
            // applyFlowOutPrice returns true when it will call back later; then the callback adds
            // the product and this call returns.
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
            // SN-enabled products open serial selection with the listed entry if any; others open
            // the quantity screen in productListMode 0 or add one unit.
            ProductPriceHelper.fillEnableSn(product);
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
                if (AppConfig.productListMode == 0) {
                    openProductCheck(product);
                } else {
                    addProductToCart(product);
                }
            }
        }
    }

    /**
     * Shared layout for the flow states: back arrow, more menu, flow summary bar, empty selection,
     * and the first category (second when the first is combos) clicked.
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
            updateSummaryViews(0, BigDecimal.ZERO, BigDecimal.ZERO);
            fun1Btn.setEnabled(false);

            AppGlobals.sellingState.selectedProductList.clear();
            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);
            // With no categories the list is emptied.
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
                productLs.setAdapter(null);
            }
        }

        @Override
        public boolean exit() {
            // Always confirms through confirmExit and returns true; the dialog does the reset.
            confirmExit();
            return true;
        }

        @Override
        public void confirm() {
            // The flow list opens only when something is selected.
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

    /**
     * Shared base for discard and adjust price. Subclasses fill the four resource ids before
     * enter().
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

            AppGlobals.sellingState.selectedProductList.clear();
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
                // With no categories, mode 12 empties the list and other modes show an empty
                // discard adapter.
                if (AppGlobals.sellingState.sellMode == 12) {
                    productLs.setAdapter(null);
                } else {
                    discardProductAdapter = new DiscardProductCursorAdapter(MainActivity.this, productCursor, false);
                    discardProductAdapter.setListener(sellingActionListener);
                    productLs.setAdapter(discardProductAdapter);
                }
            }

            // Long press on a listed product asks with deleteWarningRes, then removes it and
            // repaints; unlisted products are ignored.
            productLs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row id is the product uid, looked up among enabled products.
                    SdkProduct productTemp = ProductDao.getInstance().findEnabledProduct(id);
                    if (productTemp == null) {
                        showToastResShort(R.string.product_not_found);
                        return true;
                    }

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
            // Exit always asks with exitWarningRes and returns true; confirming resets to category
            // mode.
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

    /**
     * Zero check: mode 3 with checkZero set; a full stock reload runs only while lastQueriedUid is
     * 0.
     */
    class CheckZeroState extends ProductCheckMode {
        @Override
        public void enter() {
            AppGlobals.sellingState.sellMode = 3;
            AppGlobals.sellingState.checkZero = true;

            if (StockTakingApi.lastQueriedUid == 0L) {
                // Loading is posted to ctgLs so it shows after the current pass; the stock table
                // is recreated and paging starts from clickCount.
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        showDefaultLoading();
                    }
                });

                StockTakingApi.clearNotExistUids();
                productStockDao.recreateTable();
                requestStockUpdate();
            }

            AppGlobals.sellingState.selectedProductList.clear();

            // ProductCheckMode.enter sets mode 3 again, colours the bars and offers to restore an
            // earlier count.
            super.enter();

            titleTv.setText(R.string.menu_product_check_zero);
            checkZeroLogIv.setVisibility(View.VISIBLE);
            // The log icon opens the zero-check log as request 92.
            checkZeroLogIv.setOnClickListener(v -> openCheckZeroLog(v));
        }

        private void openCheckZeroLog(View v) {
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
            if (ctgLl.getVisibility() == View.VISIBLE) {
                categoryUid = -999;
            } else {
                categoryUid = selectedCategory.getSdkCategory().getUid();
            }
            // Counts zero-check rows (plan and participant -1) in the shown scope; none shows
            // check_zero_car_empty.
            int checkCount = ProductCheckDao.getInstance().countCheck(
                    categoryUid,
                    -1L,
                    -1L, 2);
            if (checkCount > 0) {
                ActivityLauncher.openProductActivity92(MainActivity.this, 0);
            } else {
                showToastResShort(R.string.check_zero_car_empty);
            }
        }

        @Override
        public void onProductChosen(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // Zero-check counts use planUid and participantUid -1, unlike the product check's
            // plan-free rows.
            List<SdkProductCK> checkList = ProductCheckDao.getInstance().queryAllChecks(
                    "syncUid=? AND uid=? AND planUid=-1 AND participantUid=-1 ",
                    new String[]{
                            sdkProduct.getSdkCategory().getUid() + "",
                            sdkProduct.getUid() + ""});
            launchProductCheck(product, checkList, "CheckZero");
        }
    }

    /**
     * Self-checkout selling for funMode 4: SellingMode.enter runs first, then the list is reset,
     * mode 1 set, and most controls hidden.
     */
    class SellingState extends SellingMode {
        @Override
        public void enter() {
            super.enter();
            AppGlobals.sellingState.resetSellingList();
            AppGlobals.sellingState.sellMode = 1;

            titleTv.setText(R.string.fun_hys);

            servingLl.setVisibility(View.GONE);
            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            searchIv.setVisibility(View.GONE);
            rightIv.setVisibility(View.INVISIBLE);
            rightTvClear.setVisibility(View.VISIBLE);
            qtyAmountTv.setText(CurrencyConfig.currencySymbol + "0.00");
            qtyTv.setVisibility(View.GONE);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The title bar gets the self-checkout height.
            rlp.height = UiHelper.getDimensionPx(R.dimen.hye_title_bar_height);
            titleBar.setLayoutParams(rlp);
        }

        @Override
        public boolean exit() {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp.height = UiHelper.getDimensionPx(R.dimen.hye_title_bar_height);
            titleBar.setLayoutParams(rlp);

            // Leaving is refused while the cart has lines.
            if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                showToastResShort(R.string.selling_warning);
                return false;
            }
            return true;
        }
    }

    /**
     * 盘点
     */
    class ProductCheckMode implements MainActionCallback {

        @Override
        public void enter() {
            // Check colours apply to the title, status and navigation bars on API 21 and above.
            AppGlobals.sellingState.sellMode = 3;
            titleBar.setBackgroundColor(UiHelper.getColor(R.color.colorCheckProduct));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(UiHelper.getColor(R.color.colorCheckProduct));
                getWindow().setNavigationBarColor(UiHelper.getColor(R.color.colorCheckProduct));
            }
            titleTv.setText(R.string.menu_product_check);
            leftIv.setImageResource(R.drawable.ic_page_back);
            rightIv.setVisibility(View.GONE);
            titleBarLeftDv.setVisibility(View.GONE);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setClickable(true);
            quickCheckoutRl.setVisibility(View.GONE);
            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            searchIv.setVisibility(View.VISIBLE);
            servingLl.setVisibility(View.GONE);
            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);
            // Every entry checks all categories for an unfinished count.
            promptLastCheck(-999L);
        }

        @Override
        public boolean exit() {
            // Resets the category filter and refreshes history for the scope shown before clearing
            // funProducts.
            categoryUid = -999L;
            if (ctgLl.getVisibility() == View.VISIBLE) {
                refreshCategoryChecks(-999L);
            } else {
                refreshCategoryChecks(selectedCategory.getSdkCategory().getUid());
            }
            AppGlobals.sellingState.funProducts.clear();
            return true;
        }

        @Override
        public void onProductChosen(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // Case products open their own screen instead.
            if (sdkProduct.getIsCaseProduct() == 1) {
                ActivityLauncher.openIsCaseProduct(MainActivity.this, product);
                return;
            }
            List<SdkProductCK> list = ProductCheckDao.getInstance()
                    .queryAllChecks("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                    new String[]{"" + sdkProduct.getSdkCategory().getUid(), "" + sdkProduct.getUid()});
            // Input mode 0 asks for the count; mode 1 adds one to the saved count and saves it.
            // Example: saved 4 becomes 5.
            if (AppConfig.productCheckInputMode == 0) {
                launchProductCheck(product, list, "");
            } else if (AppConfig.productCheckInputMode == 1) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                if (ListUtils.isNotEmpty(list)) {
                    product.setQty(list.get(0).getUpdateStock().add(BigDecimal.ONE));
                } else {
                    product.setQty(BigDecimal.ONE);
                }
                AppGlobals.sellingState.saveFunProduct(product);
                onCaculateEvent(null);
            }
        }

        @Override
        public void confirm() {
            long checkCategoryUid;
            if (ctgLl.getVisibility() == View.VISIBLE) {
                checkCategoryUid = -999L;
            } else {
                checkCategoryUid = selectedCategory.getSdkCategory().getUid();
            }
            // Counts plan-free checks in the shown scope; none shows check_car_empty.
            if (ProductCheckDao.getInstance().countCheck(checkCategoryUid, null, null, 2) > 0) {
                ActivityLauncher.openCheckProductList(MainActivity.this, checkCategoryUid);
            } else {
                showToastResShort(R.string.check_car_empty);
            }
        }
    }

    /**
     * 退货
     */
    class RefundMode extends SellingMode {
        @Override
        public void enter() {
            // Refund skips SellingMode.enter: it sets mode 2 and its colours itself, and
            // resetSellingView provides the selling controls.
            AppGlobals.sellingState.sellMode = 2;
            titleBar.setBackgroundColor(UiHelper.getColor(R.color.colorRefund));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(UiHelper.getColor(R.color.colorRefund));
                getWindow().setNavigationBarColor(UiHelper.getColor(R.color.colorRefund));
            }
            titleTv.setText(R.string.menu_product_back);
            checkoutTv.setText(R.string.back_product_btn);
            leftIv.setImageResource(R.drawable.ic_page_back);
            mainCarIv.setImageResource(R.drawable.main_car_refund);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            resetSellingView();
            hang_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Normal selling: mode 1, primary colours, hang or serving controls by funMode, and the
     * Chinese-food view in funMode 6.
     */
    class SellingMode implements MainActionCallback {

        protected void resetSellingView() {
            // Shows the selling controls, resets the cart, rebuilds the category adapter and posts
            // the first category click so it runs after layout.
            titleBarLeftDv.setVisibility(View.VISIBLE);

            rightTv.setVisibility(View.GONE);
            rightIv.setVisibility(View.VISIBLE);

            quickCheckoutRl.setVisibility(View.VISIBLE);
            noCodeIv.setVisibility(View.VISIBLE);

            scan_mode_iv.setVisibility(View.VISIBLE);

            searchIv.setVisibility(View.VISIBLE);

            rightIv.setVisibility(View.VISIBLE);
            leftIv.setVisibility(View.VISIBLE);
            carLl.setEnabled(true);
            AppGlobals.sellingState.resetSellingList();

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            if (ctgLl.getVisibility() == View.GONE) {
                ctgLl.setVisibility(View.VISIBLE);
            }
            if (AppGlobals.categoryOptions.size() > 0) {
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        ctgLs.performItemClick(null, 0, 0L);
                    }
                });
            }
            // The message icon follows mode 1.
            updateMessageVisibility();
        }

        @Override
        public void enter() {
            AppGlobals.sellingState.sellMode = 1;
            titleBar.setBackgroundColor(UiHelper.getColor(R.color.colorPrimary));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(UiHelper.getColor(R.color.colorPrimaryDark));
                getWindow().setNavigationBarColor(UiHelper.getColor(R.color.colorPrimaryDark));

            }
            titleTv.setText("");
            leftIv.setImageResource(R.drawable.ic_main_menu);
            mainCarIv.setImageResource(R.drawable.main_car);
            hang_rl.setVisibility(View.VISIBLE);

            // funMode 0 uses hang-get with the table count; other modes use serving, and hangAuto
            // adds hang-get as well.
            if (AppConfig.funMode == 0) {
                servingLl.setVisibility(View.GONE);
                showHangMode();

                //设置取单count数量
                int tableCount = AppGlobals.countTables();
                hangTv.setText(getString(R.string.get_hang_ph, tableCount));

                hangTv.setEnabled(true);
                hangTv.setTextColor(UiHelper.getColor(R.color.grayNull));
            } else {
                servingLl.setVisibility(View.VISIBLE);
                showServingMode();
                if (AppConfig.hangAuto) {
                    showHangMode();
                } else {
                    checkoutTv.setText(R.string.hang);
                }
            }

            // isReload reopens the menu on entry, except from hang-add.
            if (isReload && currentState != hangAddMode) {
                ActivityLauncher.openMenu(MainActivity.this);
            }
            resetSellingView();

            // funMode 6 shows the Chinese-food view and turns scanning off; other modes turn
            // scanning on and destroy that view.
            if (AppConfig.funMode == 6) {
                if (chineseFoodHandler == null) {
                    initChineseFood();
                } else {
                    chineseFoodHandler.init();
                    setChineseFoodVisibility(View.VISIBLE);
                }
                scanEnabled = false;
            } else {
                scanEnabled = true;
                if (chineseFoodHandler != null) {
                    chineseFoodHandler.destroy();
                    setChineseFoodVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean exit() {
            // Leaving selling is refused while the cart has lines.
            if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                showToastResShort(R.string.selling_warning);
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onProductChosen(Product chosenProduct) {
            // Both branches sell the product; with too little stock the click guard is reset
            // first.
            if (AppGlobals.sellingState.hasEnoughStock(chosenProduct)) {
                productCheckChain.sell(chosenProduct);

            } else {
                ClickGuard.reset();
                productCheckChain.sell(chosenProduct);
            }
        }

        @Override
        public void confirm() {
            // Checkout opens only when active and the cart has lines.
            if (isActive) {
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    ActivityLauncher.openCheckoutWithAuth(MainActivity.this);
                } else {
                    showToastResShort(R.string.car_empty);
                }
            }
        }
    }
}
