/*
 * Runs the self-service ordering screen. A category list sits on the left, a product grid or
 * stock-check list in the middle and a cart strip at the bottom, and all of them read and write
 * the shared AppGlobals.sellingState. Product taps go through onProductClick, which either hands
 * the product to the current mode object (NormalMode, SellingMode or CheckZeroMode) or opens a
 * picker whose answer comes back in onActivityResult, keyed by request code. Cart changes arrive
 * as Otto bus events in onCaculateEvent, which copies the recalculated lines into sellingData and
 * schedules refreshHandler to redraw the totals and the order list. Checkout runs the mode's
 * confirm, an optional stock check, a payment-choice screen and, for member balance,
 * submitPayment; worker threads handle stock paging, ad downloads and the update check. Modes are
 * swapped by calling exit on the old one and enter on the new one, so that sellMode and the
 * visible panels stay in step.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PositionActionListener;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductAdapter;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.adapter.ComboGroupAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysCategoryAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysMainOrderListAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysSubCategoryAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.MainProductAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.SpaceItemDecoration;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.HysUseCouponResultFragment;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.api.CashierHandover;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.DialogHolder;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CheckHistoryDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductStockDao;
import cn.valririo.www.db.PromotionComboDao;
import cn.valririo.www.download.DownloadCompleteEvent;
import cn.valririo.www.download.ApkDownloader;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.SimpleCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.HysThemeColorNotifyEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.ticket.ResultCallback;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PrefUtils;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.wxfacepay.WxApiHelper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import hardware.my_printer.PrinterManager;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class HysMainActivity extends BaseActivity {
    /**
     * In the sale modes products are shown in this grid. Its column count is 2 or 3, depending on
     * AppSettings.isUseMode, and is set both in onCreate and on refresh event type 24.
     */
    @Bind(R.id.product_gv)
    GridView productGv;
    @Bind(R.id.my_order_item_ll)
    LinearLayout myOrderItemLl;
    /**
     * Category list for the sale modes; NormalMode.showFirstCategory and reloadCategories click
     * its row 0 to load the first category.
     */
    @Bind(R.id.ctg_ls)
    ListView ctgLs;
    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;
    /**
     * Category list for check mode (sellMode 3). CheckZeroMode.enter attaches categoryAdapter
     * here, and selectDefaultCategory and checkStockThenCheckout click rows of this list, not
     * ctgLs.
     */
    @Bind(R.id.hys_ctg_ls)
    ListView hysCtgLs;
    @Bind(R.id.hys_ctg_ll)
    LinearLayout hysCtgLl;
    /**
     * In check mode products are listed here through CheckProductAdapter instead of in productGv;
     * item clicks reach onProductClick with null views, so no fly animation runs.
     */
    @Bind(R.id.hys_product_ls)
    ListView hysProductLs;
    @Bind(R.id.customer_ll)
    LinearLayout customerLl;
    @Bind(R.id.customer_detail_ll)
    LinearLayout customerDetailLl;
    @Bind(R.id.qty_amount_tv)
    TextView qtyAmountTv;
    @Bind(R.id.original_price_tv)
    TextView originalPriceTv;
    @Bind(R.id.ll_original_price)
    LinearLayout llOriginalPrice;
    @Bind(R.id.ll_discount)
    LinearLayout llDiscount;
    @Bind(R.id.customer_avatar)
    NetworkImageView customerAvatar;
    @Bind(R.id.customer_name_tv)
    TextView customerNameTv;
    @Bind(R.id.customer_balance_tv)
    TextView customerBalanceTv;
    /**
     * Shows "parent > sub" after a subcategory is picked from the popup in the sale modes, and is
     * hidden again whenever a top-level category row is clicked.
     */
    @Bind(R.id.product_ls_header_tv)
    TextView productLsHeaderTv;
    @Bind(R.id.hys_product_ls_header_tv)
    TextView hysProductLsHeaderTv;
    /**
     * Cart icon used as the landing point of the fly-to-cart animation in flyProductToCart.
     */
    @Bind(R.id.car_iv)
    ImageView carIv;
    @Bind(R.id.customer_login_tv)
    TextView customerLoginTv;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.ll_discount_btn)
    LinearLayout llDiscountBtn;
    @Bind(R.id.ll_checkout_btn)
    LinearLayout llCheckoutBtn;
    @Bind(R.id.hys_opera_ll)
    LinearLayout hysOperaLl;
    @Bind(R.id.opera_ll)
    LinearLayout operaLl;
    @Bind(R.id.my_order_ll)
    LinearLayout myOrderLl;
    @Bind(R.id.order_list_rv)
    RecyclerView orderListRv;
    @Bind(R.id.rl_main)
    RelativeLayout rlMain;
    @Bind(R.id.left_bottom_tv)
    TextView leftBottomTv;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;

    /**
     * Replaced with a new instance, not refreshed, whenever categories reload or the mode changes;
     * ctgLs and hysCtgLs can both point at the same instance.
     */
    private HysCategoryAdapter categoryAdapter;
    private ComboGroupAdapter comboAdapter;
    /**
     * Grid adapter for the sale modes. It is null until the first non-combo category loads, so
     * every caller checks it before notifying.
     */
    private MainProductAdapter productGridAdapter;
    private CheckProductAdapter checkProductAdapter;
    /**
     * Rebuilt from scratch by refreshHandler on every cart change and detached by clearCart; holds
     * productActionListener for its rows.
     */
    private HysMainOrderListAdapter orderListAdapter;

    /**
     * Time of the last accepted product tap, used by onProductClick to drop taps that arrive
     * within 30 ms of it.
     */
    private long lastProductClickTime = 0L;
    /**
     * Read from settings in onResume. When true the discount button opens the coupon chooser; when
     * false the same button clears the cart, and its label is switched to match.
     */
    private boolean useDiscount = true;
    ProductDao dao = ProductDao.getInstance();

    /**
     * Reusable two-slot buffer that PathMeasure.getPosTan fills with the x and y of the current
     * point on the fly path.
     */
    private float[] pathPosition = new float[2];
    /**
     * Assigned afresh by each flyProductToCart call and read by that animation's update listener
     * to turn a travelled distance into a position.
     */
    private PathMeasure mPathMeasure;
    /**
     * flyImageView and flyStartView keep the tapped cell's views when the product needs a
     * second-level selection, so that result 2006 can run the fly animation after the selection
     * screen closes.
     */
    public ImageView flyImageView;
    public ImageView flyStartView;

    /**
     * Idle timeout in ms for funMode 4, read in onResume from ClickGuard; 0 means no screensaver
     * is scheduled.
     */
    private int idleTimeout = 0;

    /**
     * Paging cursor for the stock pull: the id of the last row of the previous full page, sent by
     * requestStockUpdate.
     */
    private int lastStockId = 0;
    /**
     * Page size of the stock pull; onHttpRespond treats a batch of exactly 1000 rows as a full
     * page and asks for the next one.
     */
    private final int stockPageSize = 1000;

    /**
     * Checked in onResume: when it is set and NetworkUtil.getState() returns 1 the flag clears,
     * otherwise the network warning dialog is shown; onHttpRespond clears it on every accepted
     * reply.
     */
    private boolean needNetWarning = false;

    ProductStockDao stockManager = ProductStockDao.getInstance();

    /**
     * Two-column vertical grid for the order strip; refreshHandler reads its first visible row
     * before replacing the adapter.
     */
    GridLayoutManager orderLayoutManager;
    /**
     * Combo groups for the combo category (uid -998). When this list is non-empty and the first
     * category is selected, onProductClick and removeProductAt read positions as indexes into it
     * rather than into currentProducts.
     */
    private List<SdkPromotionComboGroup> comboGroups = new ArrayList<>();
    /**
     * pos and savedTopOffset record the order strip's first visible row and that row's top pixel,
     * captured in refreshHandler just before the adapter is swapped.
     */
    private int pos = 0;
    private int savedTopOffset = 0;

    private LoadingDialog loadingDialog;

    /**
     * Value of Message.what that marks the delayed cart redraw that onCaculateEvent sends to
     * refreshHandler.
     */
    protected int refreshQtyMessage = 0x112c;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, which is the UI thread, so handleMessage can touch views. onCaculateEvent sends
     * the message with a 550 ms delay.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == refreshQtyMessage) {
                qtyAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));
                // Pulses the total from 130% back to 100% around its centre over 500 ms;
                // setFillAfter(false) leaves the view at its normal size afterwards.
                ScaleAnimation sa = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(500);
                sa.setRepeatMode(Animation.RESTART);
                sa.setFillAfter(false);
                qtyAmountTv.startAnimation(sa);
                // Category, combo and product cells are redrawn against the new cart contents; the
                // combo and grid adapters may still be null and are checked first.
                categoryAdapter.notifyDataSetChanged();
                if (comboAdapter != null) {
                    comboAdapter.notifyDataSetChanged();
                }
                if (productGridAdapter != null) {
                    productGridAdapter.notifyDataSetChanged();
                }

                if (orderListAdapter != null) {
                    // The order list gets a fresh adapter instead of a notify. The first visible
                    // row and its top offset are read from the layout manager before the swap,
                    // while the old rows still exist.
                    pos = orderLayoutManager.findFirstVisibleItemPosition();
                    View firstChildView = orderLayoutManager.findViewByPosition(pos);
                    if (firstChildView != null) {
                        savedTopOffset = firstChildView.getTop();
                    }
                    orderListAdapter = new HysMainOrderListAdapter(HysMainActivity.this, productActionListener);
                    orderListRv.setAdapter(orderListAdapter);

                    // Scrolls to half the group count, rounded up. With 5 groups (three rows of
                    // two) mPosition is 3; with 4 groups it is 2; with 0 groups it is 0.
                    int totalCount = AppGlobals.sellingState.groupProducts.size();
                    int mPosition = totalCount % 2 != 0 ? (totalCount + 1) / 2 : totalCount / 2;
                    orderLayoutManager.scrollToPosition(mPosition);
                }
            }
        }
    };

    /**
     * currentMode points at one of these three strategy objects. Every transition calls exit on
     * the old mode, which may refuse, and enter on the new one, which sets sellMode and the
     * panels.
     */
    private NormalMode normalMode;
    private SellingMode sellingMode;
    private CheckZeroMode checkZeroMode;
    private MainActionCallback currentMode;

    /**
     * Must run before onCreate chooses currentMode, because the mode fields are null until this
     * call.
     */
    private void initModes() {
        normalMode = new NormalMode();
        sellingMode = new SellingMode();
        checkZeroMode = new CheckZeroMode();
    }

    /**
     * Built in initProductListener and handed to every product, combo and order adapter, so it has
     * to exist before any of those adapters is created.
     */
    private PositionActionListener productActionListener;
    /**
     * Set by loadCategoryProducts. The item listener and removeProductAt read its uid to detect
     * the combo category (-998); it is null until the first category load.
     */
    private SdkCategoryOption currentCategoryOption;
    private SdkCategoryOption subCategoryOption;
    /**
     * Adapter positions index into this list, so it has to be the same list the current grid or
     * check adapter was built from.
     */
    public ArrayList<Product> currentProducts;

    UpdateDialogFragment updateDialog;

    /**
     * 点击套餐
     */
    public void clickComboItem(int position) {
        cn.valririo.www.log.AppLog.printLong("comboItemClickListener position = " + position);
        // Combos are refused in sellMode 3, 4, 5, 7 and 9, each with its own toast; in mode 3 the
        // message depends on funProductMode. Nothing happens when comboGroups is empty.
        int sellMode = AppGlobals.sellingState.sellMode;
        cn.valririo.www.log.AppLog.printLong("comboGroups = " + comboGroups);
        if (comboGroups.size() > 0) {
            if (sellMode == 3) {
                showToastResShort(AppGlobals.sellingState.funProductMode ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
            } else if (sellMode == 5) {
                showToastResShort(R.string.combo_can_not_flow_in);
            } else if (sellMode == 4) {
                showToastResShort(R.string.combo_can_not_flow_out);
            } else if (sellMode == 9) {
                showToastResShort(R.string.combo_can_not_flow_in);
            } else if (sellMode == 7) {
                showToastResShort(R.string.combo_can_not_discard);
            } else if (!AppGlobals.sellingState.checkAccountCanSell()) {
                SdkPromotionComboGroup comboGroup = comboGroups.get(position);
                // Loads the combo rows of the tapped group by its uid; an empty result gives a
                // toast instead of the selector.
                List combos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{"" + comboGroup.getUid()});
                cn.valririo.www.log.AppLog.printLong("combos.size = " + combos.size());
                if (combos.size() == 0) {
                    showToastResShort(R.string.combo_product_not_exist);
                } else {
                    // Opens the combo selector with the group's image path, name, minimum and
                    // maximum price and its combo rows.
                    cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startComboSelect(HysMainActivity.this, comboGroup.getDefaultImagePath(), comboGroup.getComboName(), combos, comboGroup.getComboPrice(), comboGroup.getComboPriceMax(), -1);
                }
            }
        }
    }

    private void initProductListener() {
        // One listener serves the adapters. onItemClick opens a detail screen or picker,
        // onItemLongClick removes one unit through removeProductAt, and setIcons adds through
        // onProductClick with the views for the fly animation.
        productActionListener = new PositionActionListener() {
            @Override
            public void onItemClick(int position) {
                // In the combo category positions refer to comboGroups, not currentProducts, so
                // plain clicks do nothing there.
                if (currentCategoryOption.getSdkCategory().getUid() == -998L) {
                    return;
                }

                Product product = currentProducts.get(position);
                String productBarcode = product.getShowBarcode();
                ProductDao.getInstance();
                // A barcode with a dash is searched with type 1 and any other with type 4; for
                // example "123-2" uses type 1 and "1232" uses type 4.
                int searchType = productBarcode.contains("-") ? 1 : 4;
                Cursor cursor = dao.queryCategorySearchCursor(productBarcode, searchType, AppGlobals.sellingState.sellMode);
                if (cursor != null) {
                    // Only retail mode acts on the match count: one match opens the detail screen
                    // for a result, several open the picker with target 1, which request 8 later
                    // turns into the detail screen, and none gives a toast. In every case the
                    // cursor is closed afterwards.
                    if (SellingManager.isRetailMode()) {
                        if (cursor.getCount() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(HysMainActivity.this, ProductDetailActivity.class);
                            intent.putExtra("product", product);
                            ActivityLauncher.openProductSelectForResult(HysMainActivity.this, intent);
                        } else if (cursor.getCount() > 1) {
                            Intent intent = new Intent(HysMainActivity.this, PopProductSelectActivity.class);
                            intent.putExtra("preBarcode", productBarcode);
                            intent.putExtra("searchType", searchType);
                            intent.putExtra("target", 1);
                            ActivityLauncher.openProductSelect(HysMainActivity.this, intent);
                        } else {
                            showToastResShort(R.string.product_not_found);
                        }
                    }
                    cursor.close();
                }
            }

            @Override
            public void onItemLongClick(int position) {
                removeProductAt(position);
            }

            @Override
            public void setIcons(int position, ImageView flyStartView, ImageView flyImageView) {
                onProductClick(position, flyStartView, flyImageView);
            }
        };
    }

    @Override
    protected void backToWelcome() {
        super.backToWelcome();
        ActivityLauncher.open(this, new Intent(this, WelcomeActivity.class));
    }

    private void showSubcategoryProducts(SdkCategoryOption categoryOption) {
        // A category uid of 0 loads nothing here. It resets subCategoryOption to the first
        // top-level option and re-clicks row 0 of ctgLs.
        if (categoryOption.getCategoryUid().longValue() == 0L) {
            subCategoryOption = AppGlobals.categoryOptions.get(0);
            ctgLs.performItemClick(null, 0, 0);
        } else {
            // A child of the -998 category shows its combo groups in the grid and returns, leaving
            // currentProducts as it was.
            if (categoryOption.getSdkCategory().getParentUid() == -998L) {
                subCategoryOption = categoryOption;
                comboGroups = AppGlobals.sellingState.queryComboGroups(true, categoryOption.getCategoryUid());
                comboAdapter = new ComboGroupAdapter(this, comboGroups, productActionListener);
                productGv.setAdapter(comboAdapter);
                return;
            }
            subCategoryOption = categoryOption;
            // loadProductsByCategory fills AppGlobals.products; copying it into a new list keeps
            // the adapter's rows fixed when the global list is later replaced or cleared.
            AppGlobals.sellingState.loadProductsByCategory(categoryOption, AppGlobals.sellingState.sellMode);
            currentProducts = new ArrayList<>(AppGlobals.products);
            // Check mode (3) lists products in hysProductLs with the check adapter, and every
            // other mode uses the grid.
            if (AppGlobals.sellingState.sellMode != 3) {
                productGridAdapter = new MainProductAdapter(this, currentProducts, productActionListener);
                productGv.setAdapter(productGridAdapter);
            } else {
                checkProductAdapter = new CheckProductAdapter(this, currentProducts);
                hysProductLs.setAdapter(checkProductAdapter);
            }
        }
    }

    /**
     * The popup currently shown, if any. The item listener dismisses it, and reloadCategories
     * dismisses it because its positions belong to the old category list.
     */
    private PopupWindow subcategoryPopup;

    private void showSubcategoryPopup(View rootView, final int parentPosition, final List<SdkCategoryOption> subCategoryOptions) {
        cn.valririo.www.log.AppLog.printLong("showSubcategoryPop rootView = " + rootView);
        // Clicks made with performItemClick(null, ...) pass a null view, so calls made from code
        // never open the popup.
        if (rootView == null) {
            return;
        }
        int[] rootViewXY = new int[2];
        rootView.getLocationOnScreen(rootViewXY);
        cn.valririo.www.log.AppLog.printLong("rootViewXY = " + rootViewXY[0] + ", " + rootViewXY[1]);
        // measure(0, 0) uses UNSPECIFIED specs, which lets arrowIv report its natural height
        // before any layout pass; the arrow is centred with that height below.
        View popView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.hys_pop_subcategory, null, false);
        popView.measure(0, 0);
        ImageView arrowIv = (ImageView) popView.findViewById(R.id.arrow_iv);
        ListView subcategoryLv = (ListView) popView.findViewById(R.id.subcategory_lv);
        subcategoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes first. The header label then uses each category's display name
                // and falls back to its plain name when the display name is empty.
                subcategoryPopup.dismiss();
                SdkCategoryOption parentOption = AppGlobals.categoryOptions.get(parentPosition);
                String parentName = parentOption.geteShopDisplayName();
                if (StringUtil2.isNullOrEmpty(parentName)) {
                    parentName = parentOption.getSdkCategory().getName();
                }
                final SdkCategoryOption subOption = subCategoryOptions.get(position);
                String subName = subOption.geteShopDisplayName();
                if (StringUtil2.isNullOrEmpty(subName)) {
                    subName = subOption.getSdkCategory().getName();
                }
                if (AppGlobals.sellingState.sellMode == 3) {
                    hysProductLsHeaderTv.setText(parentName + " > " + subName);
                    hysProductLsHeaderTv.setVisibility(View.VISIBLE);
                } else {
                    productLsHeaderTv.setText(parentName + " > " + subName);
                    productLsHeaderTv.setVisibility(View.VISIBLE);
                }
                // This listener already runs on the UI thread, so runOnUiThread runs the load
                // straight away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSubcategoryProducts(subOption);
                    }
                });
            }
        });
        subcategoryLv.setAdapter(new HysSubCategoryAdapter(this, subCategoryOptions));
        // 最多显示4行
        int popupHeight = (int) ((subCategoryOptions.size() > 4
                ? (UiHelper.getDimensionPx(R.dimen.main_ctg_mini_height) + 1) * 4
                : (UiHelper.getDimensionPx(R.dimen.main_ctg_mini_height) + 1) * subCategoryOptions.size()) + 1.5);
        // popupHeight above allows main_ctg_mini_height plus 1 px per row, at most 4 rows, plus
        // 1.5 truncated. With a 60 px row and 6 subcategories it is (61 × 4) + 1.5 → 245; with 2
        // subcategories it is 122 + 1.5 → 123.
        cn.valririo.www.log.AppLog.printLong("popupWindowHeight = " + popupHeight);

        // 弹窗与所点分类垂直居中，并限制在状态栏与导航栏之间，箭头随之调整
        int rootOffsetY = -rootView.getHeight() / 2;
        // showAsDropDown measures yOffset from the anchor's bottom edge. Starting at minus half
        // the anchor height moves the reference to the anchor's centre, and subtracting half the
        // popup height centres the popup on that row.
        int halfPopupHeight = popupHeight / 2;
        int offsetY = rootOffsetY - halfPopupHeight;
        int rootCenterY = rootViewXY[1] + rootView.getHeight() / 2;
        int statusBarHeight = ClickGuard.getStatusBarHeight(this);
        int popupTop = rootCenterY - halfPopupHeight;
        // If the centred popup would start above the status bar, it is pushed down by the
        // overshoot. Example: anchor centre 100, half height 120 and status bar 24 give popupTop
        // -20, so offsetY grows by 120 - 100 + 24 = 44.
        if (popupTop < statusBarHeight) {
            offsetY += halfPopupHeight - rootCenterY + statusBarHeight;
        }
        int navigationBarHeight = ClickGuard.getNavigationBarHeight(this);
        int screenHeight = ClickGuard.getScreenSize(this).y;
        int halfArrowHeight = arrowIv.getMeasuredHeight() / 2;
        // The arrow's top margin that places its centre at the popup's middle: half the popup
        // height minus half the arrow height.
        int arrowCenterMargin = halfPopupHeight - halfArrowHeight;
        int arrowTopMargin;
        // When the popup was pushed down, the arrow moves up by the same amount so it still points
        // at the row. In the example above, 110 - 44 = 66, which puts the arrow's centre at 76
        // inside a popup whose top is at 24, that is on screen 100.
        if (popupTop < statusBarHeight) {
            arrowTopMargin = arrowCenterMargin - (statusBarHeight - popupTop);
        } else {
            arrowTopMargin = arrowCenterMargin;
        }
        // Checked against the area above the navigation bar, using the uncorrected centre.
        // Example: centre 950, half height 120, visible bottom 1000: the popup moves up by 70 and
        // the arrow margin becomes 110 + (120 - 50) = 180, so its centre sits at 950 on screen. If
        // the row itself lies below the visible bottom, the margin is doubled instead.
        int popupBottom = rootCenterY + halfPopupHeight;
        int visibleBottom = screenHeight - navigationBarHeight;
        if (popupBottom > visibleBottom) {
            offsetY -= popupBottom - visibleBottom;
            if (halfArrowHeight + rootCenterY > visibleBottom) {
                arrowTopMargin += arrowCenterMargin;
            } else {
                arrowTopMargin += halfPopupHeight - (visibleBottom - rootCenterY);
            }
            cn.valririo.www.log.AppLog.printLong("arrowTopMargin = " + arrowTopMargin);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowIv.getLayoutParams();
        layoutParams.topMargin = arrowTopMargin;
        arrowIv.setLayoutParams(layoutParams);
        // Width -2 is WRAP_CONTENT, and the height is the row-based value computed above.
        subcategoryPopup = new PopupWindow(popView, -2, popupHeight);
        subcategoryPopup.setBackgroundDrawable(new ColorDrawable(UiHelper.getColor(R.color.transparent)));
        // Outside taps close the popup. A non-focusable popup leaves key events with the activity.
        subcategoryPopup.setOutsideTouchable(true);
        subcategoryPopup.setFocusable(false);
        // Placed at the hys_pop_margin_left offset to the right of the row, with the vertical
        // offset computed above.
        subcategoryPopup.showAsDropDown(rootView, UiHelper.getDimensionPx(R.dimen.hys_pop_margin_left), offsetY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore from saved state nothing is set up, not even the layout or the view
        // bindings, so no later code in this method runs.
        if (restoredFromState) {
            return;
        }
        setContentView(R.layout.activity_hys_main);

        focusKeyEnabled = true;
        AppConfig.mainActivityStarted = true;

        // Views are bound before registerBus, so bus handlers never find unbound views.
        ButterKnife.bind(this);
        registerBus();

        HysTheme.create(this);
        HysTheme.applyThemeToLayouts(HysMainActivity.this, titleBar, llCheckoutBtn, myOrderItemLl);
        // A new SellingManager replaces the global selling state, and a new uid becomes
        // externalOrderNo. The payment paths generate a fresh one again before each attempt.
        AppGlobals.sellingState = new SellingManager();
        AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();

        // Products to add to the cart go through this chain's dispatch, from
        // NormalMode.onProductChosen and several activity results.
        cartController = ProductHandlerChain.create(this);

        // 初始化界面
        setOrderVisible(true);

        // 初始化销售模式
        initModes();

        // funMode 4 starts in SellingMode and every other value in NormalMode. enter clicks ctgLs
        // row 0 before the click listener below exists, so that click has no effect and the first
        // real load comes from initOnFirstFocus.
        if (AppConfig.funMode == 4) {
            currentMode = sellingMode;
            currentMode.enter();
        } else {
            currentMode = normalMode;
            currentMode.enter();
        }

        // Two columns when isUseMode is set, three otherwise.
        productGv.setNumColumns(AppSettings.isUseMode() ? 2 : 3);

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cn.valririo.www.log.AppLog.printLong("ctgLs position = " + position);
                // In check mode the combo row at position 0 can't be opened and shows a toast
                // instead.
                if (AppGlobals.sellingState.sellMode == 3 && position == 0 && AppGlobals.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    showToastResShort(AppGlobals.sellingState.funProductMode ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
                } else {
                    // A top-level category with children in categoryOptionsByUid opens the
                    // subcategory popup anchored at the tapped row, while the parent's own
                    // products still load underneath.
                    long pCtgUid = AppGlobals.categoryOptions.get(position).getSdkCategory().getUid();

                    List<SdkCategoryOption> subCategoryOptions;
                    if (ListUtils.isNotEmpty(subCategoryOptions = AppGlobals.categoryOptionsByUid.get(pCtgUid))) {
                        cn.valririo.www.log.AppLog.printLong("showSubcategoryPop");
                        showSubcategoryPopup(view, position, subCategoryOptions);
                    }
                    productLsHeaderTv.setVisibility(View.GONE);
                    categoryAdapter.setSelectedPosition(position);

                    loadCategoryProducts(position);
                }
            }
        });

        hysCtgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cn.valririo.www.log.AppLog.printLong("ctgLs position = " + position);
                // Same flow as ctgLs, for the check-mode list, with a single fixed toast for the
                // combo row.
                if (AppGlobals.sellingState.sellMode == 3 && position == 0 && AppGlobals.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    showToastResShort(R.string.combo_can_not_check_zero);
                } else {
                    long pCtgUid = AppGlobals.categoryOptions.get(position).getSdkCategory().getUid();

                    List<SdkCategoryOption> subCategoryOptions;
                    if (ListUtils.isNotEmpty(subCategoryOptions = AppGlobals.categoryOptionsByUid.get(pCtgUid))) {
                        cn.valririo.www.log.AppLog.printLong("showSubcategoryPop");
                        showSubcategoryPopup(view, position, subCategoryOptions);
                    }
                    hysProductLsHeaderTv.setVisibility(View.GONE);
                    categoryAdapter.setSelectedPosition(position);

                    loadCategoryProducts(position);
                }
            }
        });

        hysProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cn.valririo.www.log.AppLog.printLong("productLs onItemClick = " + position);
                // List rows have no image views to animate, so null is passed and flyProductToCart
                // returns at once.
                onProductClick(position, null, null);
            }
        });
        // Has to run before the order adapter is built below, because that adapter keeps
        // productActionListener.
        initProductListener();

        AppGlobals.sellingState.reloadCategory();

        categoryAdapter = new HysCategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);

        setSystemUiListener();

        // Cleared again when the activity leaves for cashier login.
        AppGlobals.syncPending = true;

        titleBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the title bar switches modes; returning false leaves the long
                // press unconsumed.
                toggleSellingMode();
                return false;
            }
        });

        //底部 订单列表
        orderLayoutManager = new GridLayoutManager(this, 2);
        orderLayoutManager.setOrientation(RecyclerView.VERTICAL);
        orderListRv.setLayoutManager(orderLayoutManager);
        orderListRv.setHasFixedSize(true);
        // Spacing between order cells and extra space under the last row, both taken from
        // dimension resources.
        orderListRv.addItemDecoration(new SpaceItemDecoration(UiHelper.getDimensionPx(R.dimen.hys_order_rv_space), 0, 0, UiHelper.getDimensionPx(R.dimen.hys_order_rv_bottom_space)));

        orderListAdapter = new HysMainOrderListAdapter(this, productActionListener);
        orderListRv.setAdapter(orderListAdapter);

        //微信刷脸初始化
        WxApiHelper.initWxpayface(null);

        // The bottom-left label uses one colour for the first theme start colour and another for
        // the rest; onHysThemeColorNotifyEvent repeats this check after a theme change.
        if (HysTheme.startColor == HysTheme.startColorOptions[0]) {
            leftBottomTv.setTextColor(getResources().getColor(R.color.hys_red));
        } else {
            leftBottomTv.setTextColor(getResources().getColor(R.color.gray02));
        }
    }

    public void searchByKeyword(String keyword) {
        cn.valririo.www.log.AppLog.printLong("searchKeywords keyword = " + keyword);
        // An exact barcode match adds one unit with recalculation. Otherwise the keyword is tried
        // as a scale barcode, and only if that also fails is a toast shown.
        SdkProduct sdkProduct = ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{keyword});
        if (sdkProduct != null) {
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            AppGlobals.sellingState.addProductWithRecalc(product);
        } else {
            if (!handleBarcodeSearch(keyword)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastTextShort("搜索不到该条码商品：" + keyword);
                    }
                });
            }
        }
    }

    /**
     * Parsed scale barcode kept while the product picker is open, so request 8 can price the
     * chosen product by the scanned weight and amount and then close its cursor.
     */
    private ScaleBarcodeParser.ScaleBarcodeResult pendingSearchResult;

    public boolean handleBarcodeSearch(String keyword) {
        // Returns false when parsing gives null; the caller then shows the not-found toast.
        ScaleBarcodeParser.ScaleBarcodeResult typeBarcodeResult = ScaleBarcodeParser.parseScaleBarcode(keyword, currentActivity);
        pendingSearchResult = typeBarcodeResult;
        if (typeBarcodeResult != null) {
            Cursor cursor = typeBarcodeResult.cursor;
            // A single match becomes a weighed product at once. If building it gives null, the
            // method returns false and the caller shows a toast.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Product scaledProduct = ScaleUtil.buildWeighedProduct(ProductDao.getInstance().buildFullProduct(cursor), pendingSearchResult.weight, pendingSearchResult.amount);
                pendingSearchResult.cursor.close();
                pendingSearchResult = null;
                if (scaledProduct != null) {
                    AppGlobals.sellingState.addProductWithRecalc(scaledProduct);
                } else {
                    cursor.close();
                    return false;
                }
            } else {
                // With zero or several matches the picker opens on the parsed barcode with search
                // type 1, and pendingSearchResult stays set for onActivityResult.
                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", pendingSearchResult.barcode);
                intent.putExtra("searchType", 1);
                ActivityLauncher.openProductSelect(this, intent);
            }
            cursor.close();
            return true;
        } else {
            return false;
        }
    }

    private void onProductClick(int position, ImageView flyStartView, ImageView flyImageView) {
        // 30ms 内的重复点击忽略
        if (System.currentTimeMillis() - lastProductClickTime < 30) {
            return;
        } else {
            // The click time is stored only when the tap is accepted, so a burst of taps each
            // under 30 ms apart keeps being ignored.
            lastProductClickTime = System.currentTimeMillis();
        }

        // The reference comparison with the first category, together with a loaded combo list,
        // means positions index comboGroups, so the tap goes to clickComboItem.
        if (currentCategoryOption == AppGlobals.categoryOptions.get(0) && ListUtils.isNotEmpty(comboGroups)) {
            clickComboItem(position);
            return;
        }

        Product product = currentProducts.get(position);
        final SdkProduct sp = product.getSdkProduct();

        // In check mode the check screen opens with the already-counted entry if one has an equal
        // SdkProduct, otherwise with a new entry whose quantity is null.
        if (AppGlobals.sellingState.sellMode == 3) {
            Intent intent = new Intent(HysMainActivity.this, PopProductCheckActivity.class);
            Product funProduct = new Product(sp, null);
            List<Product> funProducts = AppGlobals.sellingState.funProducts;
            for (Product fp : funProducts) {
                if (fp.getSdkProduct().equals(sp)) {
                    funProduct = fp;
                    break;
                }
            }
            intent.putExtra("product", funProduct);
            ActivityLauncher.openScanCheckSupplierList(HysMainActivity.this, intent);
        } else {
            // Fast-add candidate: one unit, shown under the first part of the barcode.
            String barcode = sp.getFirstPartBarcode();
            Product fastProduct = new Product(sp, BigDecimal.ONE);
            fastProduct.setShowBarcode(barcode);

            int searchType;
            Cursor cursor;

            // A non-empty attribute5 is searched with type 5. Otherwise type 1 is used only when
            // sameBarcodeSearch is on and the barcode has a dash, and type 4 in all other cases.
            if (!TextUtils.isEmpty(sp.getAttribute5())) {
                searchType = 5;
                cursor = dao.queryCategorySearchCursor(sp.getAttribute5(), 5, AppGlobals.sellingState.sellMode);
            } else {
                searchType = AppConfig.sameBarcodeSearch && barcode.contains("-") ? 1 : 4;
                cursor = dao.queryCategorySearchCursor(barcode, searchType, AppGlobals.sellingState.sellMode);
            }
            if (cursor != null) {
                // Several matches open the picker; zero matches do nothing.
                if (cursor.getCount() > 1) {
                    Intent intent = new Intent(HysMainActivity.this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", barcode);
                    intent.putExtra("attribute5", sp.getAttribute5());
                    intent.putExtra("searchType", searchType);
                    ActivityLauncher.openProductSelect(HysMainActivity.this, intent);
                } else if (cursor.getCount() == 1) {
                    // The mode decides what happens with the product. The fly animation runs only
                    // when there is no second-level selection and stock is enough; with a
                    // second-level selection the views are kept for result 2006.
                    currentMode.onProductChosen(fastProduct);
                    if (!product.tagHas2Select() && AppGlobals.sellingState.hasEnoughStock(fastProduct)) {
                        flyProductToCart(flyStartView, flyImageView);
                    }
                    if (product.tagHas2Select()) {/*有二级选择保存控件*/
                        this.flyStartView = flyStartView;
                        this.flyImageView = flyImageView;
                    }
                }
                cursor.close();
            }
        }
    }

    private void flyProductToCart(ImageView flyStartView, ImageView flyImageView) {
        // Both views and a drawable are needed; list rows pass nulls and get no animation.
        if (flyStartView == null || flyImageView == null || flyImageView.getDrawable() == null) {
            return;
        }

        //创建小球
        final ImageView ballView = new ImageView(this);
        // newDrawable().mutate() gives the ball its own drawable state, so scaling it does not
        // change the product image it was copied from.
        Drawable drawable = flyImageView.getDrawable().getConstantState().newDrawable().mutate();
        ballView.setImageDrawable(drawable);
        // The ball has the image's size and starts at rlMain's top-left; translation then places
        // it along the path.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(flyImageView.getWidth(), flyImageView.getHeight());
        rlMain.addView(ballView, params);

        //计算起始位置
        int[] mainRootXY = new int[2];
        // Window coordinates minus rlMain's window position give coordinates inside rlMain, which
        // is where the ball's translation is measured from.
        rlMain.getLocationInWindow(mainRootXY);

        int[] startLocation = new int[2];
        flyStartView.getLocationInWindow(startLocation);
        int[] endLocation = new int[2];
        carIv.getLocationInWindow(endLocation);
        // The start is offset by the start view's full width and height. The end is carIv's
        // top-left offset by half the image width and a third of its height.
        float startX = startLocation[0] - mainRootXY[0] - flyStartView.getWidth();
        float startY = startLocation[1] - mainRootXY[1] - flyStartView.getHeight();
        float toX = endLocation[0] - mainRootXY[0] - flyImageView.getWidth() / 2;
        float toY = endLocation[1] - mainRootXY[1] - flyImageView.getHeight() / 3;

        //以贝塞尔曲线方式运动
        Path mPath = new Path();
        mPath.moveTo(startX, startY);

        // With the control point halfway across at the start height, the ball leaves level and
        // curves down toward the cart.
        float controlX = (startX + toX) / 2;
        float controlY = startY;

        mPath.quadTo(controlX, controlY, toX, toY);

        mPathMeasure = new PathMeasure(mPath, false);

        //缩小与沿曲线移动同时进行
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(ballView, "scaleX", 1f, 0.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ballView, "scaleY", 1f, 0.0f);
        // Runs from 0 to the path length; each update turns the travelled distance into a point
        // through getPosTan.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        // Scale-down and travel share 600 ms with an accelerating curve, so the ball speeds up
        // toward the cart.
        animSet.setDuration(600);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.play(animator).with(animator2).with(valueAnimator);
        animSet.start();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentValue = (Float) valueAnimator.getAnimatedValue();
                mPathMeasure.getPosTan(currentValue, pathPosition, null);
                ballView.setTranslationX(pathPosition[0]);
                ballView.setTranslationY(pathPosition[1]);
            }
        });

        valueAnimator.start();

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The ball is removed from rlMain when the travel ends, so each tap leaves no
                // extra view behind.
                rlMain.removeView(ballView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void removeProductAt(int position) {
        long ctgUid = currentCategoryOption.getSdkCategory().getUid();
        // In the combo category the first cart group with no main product whose group uid equals
        // the combo rule's uid is removed whole, with recalculation.
        if (ctgUid == -998L) {
            if (!ListUtils.isNotEmpty(comboGroups)) {
                return;
            }

            SdkPromotionComboGroup comboGroup = comboGroups.get(position);

            int count = AppGlobals.sellingState.groupProducts.size();
            for (int i = 0; i < count; i++) {
                GroupProduct groupProduct = AppGlobals.sellingState.groupProducts.get(i);
                if (groupProduct.getMainProduct() == null) {
                    Long groupUid = groupProduct.getGroupUid();
                    if (groupUid != null && groupUid == comboGroup.getSdkPromotionRule().getUid()) {
                        AppGlobals.sellingState.removeGroup(i, true);
                        break;
                    }
                }
            }
        } else {
            // 优先删除没有备注和口味的同款商品，否则删除第一个同款商品
            int delPosition = -1;
            int firstPosition = -1;
            // Because && binds tighter than ||, a line matches when the tapped product has more
            // variants and the line's barcode contains the shown barcode, or when isSameProduct is
            // true.
            Product curProduct = currentProducts.get(position);
            List<Product> resultPlus = AppGlobals.sellingState.sellingData.allProducts;
            int resultPlusSize = resultPlus.size();
            for (int i = 0; i < resultPlusSize; i++) {
                Product product = resultPlus.get(i);
                if (curProduct.isHasMore() && product.getSdkProduct().getBarcode().contains(curProduct.getShowBarcode())
                        || product.isSameProduct(curProduct)) {
                    // A line with no remarks and no tags is taken at once. Otherwise the first
                    // matching line is kept as the fallback.
                    if (StringUtil2.isNullOrEmpty(product.getRemarks())
                            && (product.getTags() == null || product.getTags().size() == 0)) {
                        delPosition = i;
                        cn.valririo.www.log.AppLog.printLong("GGGGG delPosition = " + delPosition);
                        break;
                    }
                    if (firstPosition == -1) {
                        cn.valririo.www.log.AppLog.printLong("GGGGG firstPosition = " + i);
                        firstPosition = i;
                    }
                }
            }
            if (delPosition == -1 && firstPosition != -1) {
                delPosition = firstPosition;
            }

            cn.valririo.www.log.AppLog.printLong("GGGGGG delPosition = " + delPosition);
            if (delPosition != -1) {
                Product delProduct = resultPlus.get(delPosition);
                cn.valririo.www.log.AppLog.printLong("GGGGGG delProduct = " + delProduct.getQty());
                // A quantity of 1 or less removes the line; more than 1 is lowered by one. For
                // example 3 becomes 2, while a weighed 0.5 is removed.
                if (delProduct.getQty().compareTo(BigDecimal.ONE) <= 0) {
                    resultPlus.remove(delPosition);
                } else {
                    delProduct.setQty(delProduct.getQty().subtract(BigDecimal.ONE));
                    resultPlus.set(delPosition, delProduct);
                }
            }

            // allProducts was changed directly, so a delayed discount recalculation is requested
            // to bring totals and views up to date.
            AppGlobals.sellingState.delayRecalculateDiscount();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event is recorded before normal dispatch, and the dispatch result is
        // returned unchanged.
        com.github.touch.record.TouchRecorder.getInstance().record(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean initOnFirstFocus() {
        // By the first window focus the ctgLs listener exists, so clicking row 0 loads the first
        // category; an empty category list gives a single-button warning instead.
        if (categoryAdapter.getCount() > 0) {
            ctgLs.performItemClick(null, 0, 0);
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.product_empty_hint);
            warningDialogFragment.setUseSingleButton(true);
            warningDialogFragment.showFromActivity(this);
        }

        // The order strip is hidden until a cart change shows it again.
        setOrderVisible(false);

        // 下载广告
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                startAdDownload();
            }
        });

        checkForUpdate();

        return super.initOnFirstFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only funMode 4 hides the shared dialog, switches to immersive mode, arms the idle
        // screensaver and sets the title.
        if (AppConfig.funMode == 4) {
            if (DialogHolder.dialog != null) {
                DialogHolder.dialog.hide();
            }

            applyImmersiveMode();
            idleTimeout = ClickGuard.getIdleTimeout();
            if (idleTimeout > 0) {
                // The idle clock restarts at resume, so time spent in other screens does not count
                // toward the screensaver.
                lastActivityTime = System.currentTimeMillis();
                scheduleScreensaver(idleTimeout);
            }

            if (AppGlobals.sellingState.funProductMode) {
                titleTv.setText(R.string.menu_product_check_zero);
            } else if (AppGlobals.sdkUser != null && AppGlobals.sdkUser.getCompany() != null) {
                titleTv.setText(AppGlobals.sdkUser.getCompany());
            }
        }

        if (needNetWarning) {
            if (NetworkUtil.getState() == 1) {
                needNetWarning = false;
            } else {
                NetWarningDialogFragment.newInstance().showFromActivity(this);
            }
        }

        // Registered here and cleared in onPause, so only a resumed activity is reported as
        // current.
        ValririoApp.instance.setCurrentActivity(this);

        // Reread on every resume, so a change made in settings takes effect when the user returns.
        useDiscount = AppSettings.isHysUseDiscount();
        leftBottomTv.setText(useDiscount ? R.string.hys_use_discount : R.string.hys_cancel_order);

        // An install dialog held back while the activity was inactive is shown now.
        if (installPending) {
            installPending = false;
            showInstallDialog();
        }
    }

    /**
     * Allows 500 ms of slack. Example: with idleTimeout 60000 and the last touch 59600 ms ago the
     * ad starts; with the last touch 20000 ms ago it checks again 40000 ms later. The chain stops
     * while the activity is inactive, and onResume starts a new one.
     */
    private void scheduleScreensaver(int delay) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive) {
                    return;
                }

                long now = System.currentTimeMillis();
                if (now - lastActivityTime > idleTimeout - 500) {
                    if (idleTimeout != 0) {
                        cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startAd(HysMainActivity.this);
                    }
                } else {
                    int newDelay = (int) (idleTimeout - (now - lastActivityTime));
                    scheduleScreensaver(newDelay);
                }
            }
        }, delay);
    }

    /**
     * 空闲20秒后刷新分类
     *
     * @param delay
     */
    private void scheduleLogoutCheck(int delay) {
        // Same pattern with a fixed 20 s window: after more than 19.5 s idle the categories
        // reload; otherwise it waits for the rest, e.g. 15000 ms when the last touch was 5 s ago.
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive) {
                    return;
                }

                long now = System.currentTimeMillis();
                if (now - lastActivityTime > 19500) {
                    reloadCategories();
                } else {
                    int newDelay = (int) (20000 - (now - lastActivityTime));
                    scheduleLogoutCheck(newDelay);
                }
            }
        }, delay);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ValririoApp.instance.clearCurrentActivity();
    }

    /**
     * 切换销售模式
     */
    private void toggleSellingMode() {
        // exit can refuse, either because the cart is not empty or because SellingMode asked for
        // authorisation. In SellingMode a successful exit opens the menu; from the other modes it
        // switches to SellingMode.
        if (!currentMode.exit()) {
            return;
        }
        if (currentMode == sellingMode) {
            ActivityLauncher.openMenu(this);
        } else {
            currentMode = sellingMode;
            currentMode.enter();
        }
    }

    /**
     * Updated on every user interaction and read by the screensaver, the category-refresh timer
     * and onRefreshEvent.
     */
    private long lastActivityTime;

    @Override
    public void onUserInteraction() {
        cn.valririo.www.log.AppLog.printLong("ActivityMain onUserInteraction");
        lastActivityTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    //监听android系统UI的显示与隐藏
    public void setSystemUiListener() {
        //当系统UI显示和隐藏时会执行这个方法
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

            }
        });
    }

    private void clearCart() {
        rightTv.setVisibility(View.INVISIBLE);
        // 清空购物车
        AppGlobals.sellingState.clearSellingList(true);

        qtyAmountTv.setText(CurrencyConfig.currencySymbol + "0.00");
        setOrderVisible(false);
        categoryAdapter.notifyDataSetChanged();
        if (productGridAdapter != null) {
            productGridAdapter.notifyDataSetChanged();
        }
        // The order list is detached. The next cart change builds a new adapter in refreshHandler.
        orderListRv.setAdapter(null);
        refreshCustomerInfo();
    }

    /**
     * 设置商品框显隐
     */
    private void setOrderVisible(boolean visible) {
        // GONE removes the strip from layout, so the product area takes its space.
        myOrderLl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 前往交班界面
     */
    public void goToHandover(SdkCashier cashier) {
        cn.valririo.www.log.AppLog.printLong("go2Handover");
        // 检查交班权限
        if (cashier.hasAuth(1369619075620681065L)) {
            ActivityLauncher.openHandover(HysMainActivity.this);
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.handover_warning);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent intent) {
                    String tagHandover = tag + "handover";
                    // The tag is registered before the request so that onLoadingEvent accepts the
                    // handover events; callback codes 1 and 4 then return to cashier login.
                    addTag(tagHandover);
                    loadingDialog = LoadingDialog.newInstance(tagHandover, UiHelper.getString(R.string.handover_ing));
                    loadingDialog.showFromActivity(HysMainActivity.this);
                    // 开始交班
                    CashierHandover.handover(HysMainActivity.this, null, tagHandover);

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cn.valririo.www.log.AppLog.printLong("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        if (requestCode == 8) { // 选择完商品
            // Request 8 is the product picker; a non-OK result only releases any pending scale
            // search.
            Product product;
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");

                // In check mode the picked product goes to the check screen with quantity 1.
                if (AppGlobals.sellingState.sellMode == 3) {
                    Intent intent = new Intent(HysMainActivity.this, PopProductCheckActivity.class);
                    Product funProduct = new Product(sdkProduct, BigDecimal.ONE);
                    intent.putExtra("product", funProduct);
                    ActivityLauncher.openScanCheckSupplierList(HysMainActivity.this, intent);
                } else {
                    product = new Product(sdkProduct, BigDecimal.ONE);
                    // A pending scale search wins. The picked product is priced by the scanned
                    // weight and amount, the cursor is closed, and the method returns early, so
                    // none of the request-code checks below run.
                    if (pendingSearchResult != null) {
                        SdkProduct sp = product.getSdkProduct();
                        Product thisProduct = ScaleUtil.buildWeighedProduct(sp, pendingSearchResult.weight, pendingSearchResult.amount);
                        pendingSearchResult.cursor.close();
                        pendingSearchResult = null;
                        if (thisProduct != null) {
                            AppGlobals.sellingState.addProductWithRecalc(thisProduct);
                        }
                        return;
                    }

                    // Target 0 hands the product to the current mode. Any other target, set to 1
                    // by the retail click path, opens the detail screen for a result.
                    int intExtra = data.getIntExtra("target", 0);
                    if (intExtra == 0) {
                        currentMode.onProductChosen(product);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, ProductDetailActivity.class);
                        intent.putExtra("product", product);
                        ActivityLauncher.openProductSelectForResult(this, intent);
                    }
                }
            } else {
                if (pendingSearchResult != null) {
                    pendingSearchResult.cursor.close();
                    pendingSearchResult = null;
                }
            }
        } else if (requestCode == 7) { // 主页快捷功能点击
            // Request 7 carries a menu id from the main menu; -1 or an id not listed does nothing.
            if (resultCode == RESULT_OK) {
                int menu = data.getIntExtra("menu", -1);
                if (menu > -1) {
                    switch (menu) {
                        case 0:
                            goToHandover(AppGlobals.cashierData.getLoginCashier());

                            break;
                        case 12:
                            // A cashier with authBackend 1 opens settings directly. Others must
                            // pass an authorisation dialog for a fixed permission id first.
                            if (AppGlobals.cashierData.getLoginCashier().getAuthBackend() == 1) {
                                ActivityLauncher.openSetting(HysMainActivity.this);
                            } else {
                                AuthDialogFragment authDialog = AuthDialogFragment.newInstance(new long[]{222220L});
                                authDialog.setCallback(new AuthDialogFragment.AuthListener() {
                                    @Override
                                    public void onAuthSuccess(SdkCashier cashier) {
                                        ActivityLauncher.openSetting(HysMainActivity.this);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                authDialog.showFromActivity(HysMainActivity.this);
                            }
                            break;
                        case 5:
                            ActivityLauncher.openProductAdd(this, null);
                            break;
                        case 3:
                            ActivityLauncher.openCustomerAdd(HysMainActivity.this);
                            break;
                        case 4:
                            ActivityLauncher.openHistoryOrderList(this);
                            break;
                        case 7:
                            currentMode = checkZeroMode;
                            currentMode.enter();
                            break;
                        case 6:
                            ActivityLauncher.openScanCheckSupplierSetting(HysMainActivity.this, new Intent(HysMainActivity.this, ChooseProductCategoryActivity.class));
                            break;
                        case 16:
                            ActivityLauncher.openSpecialOffer(HysMainActivity.this, new Intent(HysMainActivity.this, HangTableActivity.class));
                            break;
                        case 17:
                            ActivityLauncher.openServing(HysMainActivity.this);
                            break;
                    }
                }
            }
        } else if (requestCode == 59) {
            // Request 59 OK returns to the default mode (SellingMode for funMode 4, NormalMode
            // otherwise), calling exit on the old mode only when it differs, and then reloads
            // categories. Result 1 exits the app and restarts at the welcome screen with relogin
            // set.
            if (resultCode == RESULT_OK) {
                if (AppConfig.funMode == 4) {
                    if (currentMode != sellingMode) {
                        currentMode.exit();
                    }
                    currentMode = sellingMode;
                    currentMode.enter();
                } else {
                    if (currentMode != normalMode) {
                        currentMode.exit();
                    }
                    currentMode = normalMode;
                    currentMode.enter();
                }
                reloadCategories();
            } else if (resultCode == 1) {
                ValririoApp.instance.exit();
                finish();
                Intent intent = new Intent(HysMainActivity.this, WelcomeActivity.class);
                intent.putExtra("relogin", true);
                ActivityLauncher.open(this, intent);
            }
        } else if (requestCode == 15) {
            // Request 15 clears the cart on either OK or result 1.
            if (resultCode == 1 || resultCode == RESULT_OK) {
                clearCart();
            }
        }

        // These checks are separate from the chain above, so they run for every request code; five
        // payment request codes lead to the same success screen.
        if (requestCode == 2004 && resultCode == RESULT_OK) {
            cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPaySuccess(this);
        }
        if (requestCode == 2010 && resultCode == RESULT_OK) {
            cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPaySuccess(this);
        }
        if (requestCode == 2017 && resultCode == RESULT_OK) {
            HysActivityLauncher.startPaySuccess(this);
        }
        if (requestCode == 2021 && resultCode == RESULT_OK) {
            HysActivityLauncher.startPaySuccess(this);
        }
        if (requestCode == 2022 && resultCode == RESULT_OK) {
            cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPaySuccess(this);
        }

        // Request 2005 needs OK, while 2002 moves to the next coupon on any result.
        if (requestCode == 2005 && resultCode == RESULT_OK) {
            useNextCoupon();
        }

        if (requestCode == 2002) {
            useNextCoupon();
        }

        // A new else-if chain starts here. Request 11 saves an edited price to the database,
        // records the old and new price in currentPrices, updates the listed product and then adds
        // the product to the cart.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Product focusProduct = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                cn.valririo.www.log.AppLog.printLong("XXXXXXXX currentPrice = " + currentPrice);
                SdkProduct sdkProduct = focusProduct.getSdkProduct();
                BigDecimal oldPrice = sdkProduct.getSellPrice();
                sdkProduct.setSellPrice(currentPrice);
                ProductDao.getInstance().updateProduct(sdkProduct, 0);

                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);
                AppGlobals.sellingState.currentPrices.add(sdkCurrentPrice);
                applyCurrentPrice(sdkCurrentPrice);
                cartController.dispatch(focusProduct);
            }
        } else if (requestCode == 6) {
            // Request 6 OK leaves for cashier login and clears syncPending.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(HysMainActivity.this, CashierLoginActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
                AppGlobals.syncPending = false;
            }
        } else if (requestCode == 9 || requestCode == 295) {
            // Position -1 adds the product as a new line; any other position replaces the line at
            // that index, or adds it there.
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", -1);
                Product product = (Product) data.getSerializableExtra("product");
                if (position == -1) {
                    AppGlobals.sellingState.addProductWithRecalc(product);
                } else {
                    AppGlobals.sellingState.replaceOrAddProduct(product, position);
                }
            }
        } else if (requestCode == 2008) {
            // Request 2008 is the payment chooser, and each negative result code picks a launcher.
            // -31 and -21 look up a matching name in payments, which loadPaymentNames filled, and
            // show an error toast when none is found.
            if (resultCode == -31) {
                String payName = findAliPayment();
                pendingPaymentName = payName;
                if (payName != null) {
                    HysActivityLauncher.startDeliveryWithConfirm(this, null, payName);
                } else {
                    showToastTextShort(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -21) {
                String payName = findWxPayment();
                pendingPaymentName = payName;
                if (payName != null) {
                    HysActivityLauncher.startDeliveryWithConfirm(this, null, payName);
                } else {
                    showToastTextShort(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -100) {
                // -100 uses the first in-store method's name, if any such method exists.
                if (hasAlternatePayments()) {
                    HysActivityLauncher.startDeliveryWithConfirm(this, null, AppGlobals.inStorePayMethods.get(0).getName());
                } else {
                    showToastTextShort(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -99) {
                HysActivityLauncher.startShengSiDaPay(this);
            } else if (resultCode == -41) {
                HysActivityLauncher.startNetsPay(this, null, "nets");
            } else if (resultCode == -51) {
                HysActivityLauncher.startNetsPay(this, null, "nets_flash");
            } else if (resultCode == -61) {
                HysActivityLauncher.startNetsPay(this, null, "nets_qr");
            } else if (resultCode == -81) {
                HysActivityLauncher.startNetsPay(this, null, "cardit_card");
            } else if (resultCode == -71) {
                HysActivityLauncher.startCustomerPay(this, null, 2009);
            } else if (resultCode == -91) {
                HysActivityLauncher.startExtPay(this, null, "C200", null);
            } else if (resultCode == -96 || resultCode == -98) {
                HysActivityLauncher.startExtPay(this, null, "C610", null);
            } else if (resultCode == -92) {
                HysActivityLauncher.startExtPay(this, null, "C640", "GrabPay");
            } else if (resultCode == -93) {
                HysActivityLauncher.startExtPay(this, null, "C640", AppSettings.isDbsPayNow() ? "DBSMAX PAYNOW" : "OCBC PAYNOW");
            } else if (resultCode == -94) {
                HysActivityLauncher.startExtPay(this, null, "C640", "Wechat");
            } else if (resultCode == -95) {
                HysActivityLauncher.startExtPay(this, null, "C640", "Alipay");
            } else if (resultCode == -97) {
                HysActivityLauncher.startExtPay(this, null, "C640", "Singtel Dash");
            } else if (resultCode == -101) {
                // -101 pays with the method returned in data under a new order number, through
                // ExtPayLauncher with request 16842.
                SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payMethod");
                AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
                ExtPayLauncher.startPayment(this, "" + AppGlobals.sellingState.externalOrderNo, AppGlobals.sellingState.sellingData.amount, payMethod, null, null, null, null, 16842);
            }
        } else if (requestCode == 2009) {
            if (resultCode == RESULT_OK) {
                HysActivityLauncher.startPaySuccess(this);
            }
        } else if (requestCode == 2006) {
            // Request 2006 returns from a second-level selection; the views saved in
            // onProductClick are animated now, and then the product is added.
            if (resultCode == RESULT_OK) {
                flyProductToCart(flyStartView, flyImageView);
                Product product = (Product) data.getSerializableExtra("product");
                cartController.dispatch(product);
            }
        } else if (requestCode == 2007) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                if (position > -1) {
                    // A negative position leaves the cart unchanged.
                    AppGlobals.sellingState.replaceProductByGroupIndex(product, position);
                }
            }
        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product focusProduct = (Product) data.getSerializableExtra("product");
                currentMode.onProductChosen(focusProduct);
            }
        } else if (requestCode == 18) {
            // Request 18 with result 1 repeats the current mode's confirm.
            if (resultCode == 1) {
                currentMode.confirm();
            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                AppGlobals.sellingState.addProductWithRecalc(product);
            }
        } else if (requestCode == 2013 || requestCode == 2020) {
            if (resultCode == RESULT_OK) {
                // The mark number from the table screen becomes the order number before the
                // payment choice opens; submitPayment keeps it when tableNoMode is not 0.
                AppGlobals.sellingState.sellingData.orderNo = data.getStringExtra("markNo");
                showPaymentChoice();
            }
        } else if (requestCode == 92) {
            // Request 92 OK leaves check mode for SellingMode. Result 1 clears the counted
            // products, re-enters the current mode and reselects the default category.
            if (resultCode == RESULT_OK) {
                currentMode.exit();
                currentMode = sellingMode;
                currentMode.enter();
            } else if (resultCode == 1) {
                AppGlobals.sellingState.funProducts.clear();
                currentMode.enter();
                selectDefaultCategory();
            }
        } else if (requestCode == 16841) {
            cn.valririo.www.log.AppLog.printLong("resultCode = " + resultCode);
            if (resultCode == RESULT_OK) {
                HysActivityLauncher.startPaySuccess(this);
            } else {
                // A non-OK result is expected to carry payResultData, whose error message is
                // shown.
                PayResultData resultData = (PayResultData) data.getSerializableExtra("payResultData");
                showToastTextShort(resultData.getErrorMsg());
            }
        } else if (requestCode == 2016) {
            if (resultCode == RESULT_OK) {
                AppLog.printLong("dbg---->couponChooseOk");
                HysUseCouponResultFragment hysUseCouponResultFragment;
                hysUseCouponResultFragment = HysUseCouponResultFragment.newInstance(true);
                hysUseCouponResultFragment.showFromActivity(this);
            }
        } else if (requestCode == 2018) {
            if (resultCode == RESULT_OK) {
                // selectPayType 0 pays from member balance, and 1 uses the default method.
                int selectType = data.getIntExtra("selectPayType", 0);
                if (selectType == 0) {
                    // Without a logged-in member the login chooser opens with request 2019, which
                    // comes back to the payment chooser.
                    if (AppGlobals.sellingState.sellingData.loginMember == null) {
                        cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPopChoose(this, "login", 2019, SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
                        return;
                    }
                    if (AppGlobals.sellingState.sellingData.loginMember.getEnable() == 0) {
                        showToastResShort(R.string.customer_disable);
                        return;
                    }

                    // The expiry date is compared as a string against the current date-time
                    // string; an empty value means no expiry.
                    String expiryDate = AppGlobals.sellingState.sellingData.loginMember.getExpiryDate();
                    if (!StringUtil2.isNullOrEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getDateTimeStr()) < 0) {
                        showToastResShort(R.string.customer_expired);
                        return;
                    }

                    // The balance has to cover the amount. For example, balance 20.00 and amount
                    // 25.50 gives a toast showing 20.00, while balance 30.00 pays under a new
                    // order number with method code 2.
                    if (AppGlobals.sellingState.sellingData.loginMember.getMoney().compareTo(AppGlobals.sellingState.sellingData.amount) < 0) {
                        showToastTextShort(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.loginMember.getMoney()));
                    } else {
                        AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
                        submitPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
                    }
                } else if (selectType == 1) {
                    payWithDefaultMethod();
                }
            }

        } else if (requestCode == 2019) {
            if (resultCode == RESULT_OK) {
                HysActivityLauncher.startTyroOrCustomerChoose(currentActivity, 1);
            }
        }
    }

    private void submitPayment(SdkCustomerPayMethod customerPayMethod) {
        // The hint is posted to ctgLs, so it shows on the UI thread after the current work.
        ctgLs.post(() -> showPayingHint());

        // One payment line covers the whole cart amount.
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        SdkTicketPayment sdkTicketPayment = SdkTicketPayment.getTicketPayment(customerPayMethod, AppGlobals.sellingState.sellingData.amount);
        cn.valririo.www.log.AppLog.printLong("XXXX payment = " + sdkTicketPayment.getPayMethod() + ", code = " + sdkTicketPayment.getPayMethodCode() + ", amount = " + sdkTicketPayment.getAmount());
        payments.add(sdkTicketPayment);

        final TicketUtil ticketUtil = new TicketUtil(AppGlobals.sellingState.externalOrderNo, AppGlobals.sellingState.sellingData.amount, payments);
        // Deep copies keep the uploaded lines fixed if the cart changes while the ticket is
        // committed.
        List<Product> uploadProducts = new ArrayList<>();
        for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
            uploadProducts.add(product.deepCopy());
        }
        ticketUtil.setProducts(uploadProducts);

        String showMarkNo = AppGlobals.sellingState.sellingData.orderNo;
        // tableNoMode 0 makes a new mark number, while other modes keep the one stored from the
        // table screen. With serial numbers, the same day's cashierCode continues from
        // cashierNumber + 1 and a new day restarts at 1; "00" pads to two digits, so 7 → "07" and
        // 123 stays "123". funMode 4 adds the configured prefix.
        if (AppConfig.tableNoMode == 0) {
            if (AppConfig.useSerialMarkNo) {
                long number;
                if (AppGlobals.cashierCode != null && DateUtil.getDateStr().equals(AppGlobals.cashierCode)) {
                    number = AppGlobals.cashierNumber + 1;
                } else {
                    number = 1L;
                }

                DecimalFormat df = new DecimalFormat("00");
                showMarkNo = df.format(number);

                if (AppConfig.funMode == 4) {
                    showMarkNo = AppConfig.markNoPrefix + showMarkNo;
                }
            } else {
                int minMarkNo = AppSettings.getMinMarkNo();
                // Without serial numbers, the same day uses posMode and a new day uses the minimum
                // mark number from settings.
                showMarkNo = "" + (long) (AppGlobals.cashierCode != null && DateUtil.getDateStr().equals(AppGlobals.cashierCode) ? AppGlobals.posMode : minMarkNo);
            }
        }

        cn.valririo.www.log.AppLog.error("hys", "hys showMarkNo >> " + showMarkNo);

        ticketUtil.setMarkNO(showMarkNo);

        // Tax, service fee and rounding come from the discount result when one exists.
        if (AppGlobals.sellingState.sellingData.discountResult != null) {
            ticketUtil.setTaxFee(AppGlobals.sellingState.sellingData.discountResult.getTaxFee());
            ticketUtil.setServiceFee(AppGlobals.sellingState.sellingData.discountResult.getServiceFee());
            ticketUtil.setRounding(AppGlobals.sellingState.sellingData.discountResult.getRounding());
        }

        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            // The ticket gets a clone of the member. If cloning fails, the ticket carries no
            // customer.
            SdkCustomer cloneCustomer = null;
            try {
                cloneCustomer = (SdkCustomer) AppGlobals.sellingState.sellingData.loginMember.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (cloneCustomer != null) {
                BigDecimal chargeMoney = AppGlobals.sellingState.sellingData.pointDeduction.add(BigDecimal.ZERO);
                BigDecimal exchangeMoney = AppGlobals.sellingState.sellingData.appliedMoneyFromCustomerPoint.add(BigDecimal.ZERO);

                ticketUtil.setCustomer(cloneCustomer, BigDecimal.ZERO, chargeMoney, BigDecimal.ZERO, exchangeMoney);
            }
        }

        // The order is saved locally first. Only a pending ticket is committed, and success prints
        // it and opens the success screen, while failure shows a network or payment toast.
        ticketUtil.saveLocalOrder();
        if (ticketUtil.isPending()) {
            ticketUtil.commitCustomerTickets(new ResultCallback() {
                @Override
                public void success() {
                    onCommitSuccess(ticketUtil);
                }

                @Override
                public void error() {
                    onCommitError();
                }

                private void onCommitSuccess(final TicketUtil ticketUtil) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (ticketUtil != null) {
                                ticketUtil.updateAndPrint();
                                HysActivityLauncher.startPaySuccess(currentActivity);
                            }
                        }
                    });
                }

                private void onCommitError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!NetworkUtil.isNetworkAvailable()) {
                                showToastResShort(R.string.net_error_warning);
                            } else {
                                showToastResShort(R.string.pay_fail);
                            }
                            dismissLoading();
                        }
                    });
                }
            });
        }
    }

    private void showPayingHint() {
        showLoadingLogged(getString(R.string.paying));
    }

    private void useNextCoupon() {
        // Coupons are used from the head of the list. Together with the use-coupon reply in
        // onHttpRespond this walks the list one request at a time and clears the cart once it is
        // empty.
        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.customerCoupons)) {
            useCoupon(AppGlobals.sellingState.sellingData.customerCoupons.get(0));
        } else {
            clearCart();
        }
    }

    private void requestStockUpdate() {
        // The reply tag is registered, so onHttpRespond accepts the reply; paging starts after
        // lastStockId.
        StockTakingApi.pullStockUpdates(tag, lastStockId);
        String dataTag = tag + "update-stock";
        addTag(dataTag);
        cn.valririo.www.log.AppLog.printLong("onHttpRespond 00 data = " + dataTag);
    }

    @OnClick({R.id.ll_discount_btn, R.id.ll_checkout_btn, R.id.right_tv, R.id.left_iv, R.id.customer_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_ll:
                // Repeated fast taps on the member area are dropped.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // 已登录 退出登录
                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    HysCommDialogFragment dialogFragment = HysCommDialogFragment.ofMessageId(R.string.hys_customer_logout);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onConfirm(Intent intent) {
                            AppGlobals.sellingState.sellingData.loginMember = null;
                            AppGlobals.sellingState.clearMember();
                            AppGlobals.sellingState.delayRecalculateDiscount();
                            if (productGridAdapter != null) {
                                productGridAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    dialogFragment.showFromActivity(HysMainActivity.this);
                } else {
                    HysActivityLauncher.startDefaultPopChoose(this, "login");
                }
                break;
            case R.id.ll_discount_btn:
                // In discount mode an empty cart gives a toast. Otherwise earlier chosen coupons
                // are dropped, discounts are recalculated and the coupon chooser opens. Without
                // discount mode this button clears the cart.
                if (useDiscount) {
                    if (ListUtils.isEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                        showToastResShort(R.string.hys_choose_coupon_after_add_product);
                        break;
                    } else {
                        AppGlobals.sellingState.sellingData.customerCoupons = null;
                    }
                    AppGlobals.sellingState.delayRecalculateDiscount();
                    cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPopCouponChoose(this);
                } else {
                    clearCart();
                }
                break;
            case R.id.left_iv:
                confirmExit();
                break;
            case R.id.right_tv:
                // Check mode uses this label as its commit button; in the other modes it clears
                // the cart.
                if (currentMode == checkZeroMode) {
                    currentMode.confirm();
                } else {
                    clearCart();
                }
                break;
            case R.id.ll_checkout_btn: // 结算
                // Checkout taps are ignored while a recalculation is running.
                if (!SellingManager.recalculating) {
                    currentMode.confirm();
                }
                break;
        }
    }

    private void useCoupon(CustomerPromotionCoupon userCouponData) {
        // The tag is registered before the request goes out, so the reply is not dropped by
        // onHttpRespond.
        String tagUse = tag + "use-coupon";
        CustomerRequests.usePromotionCouponCode(userCouponData, tagUse);
        addTag(tagUse);
        showDefaultLoading();
    }

    @com.squareup.otto.Subscribe
    public void onHttpRespond(final ApiRespondData respondData) {
        String t = respondData.getTag();
        cn.valririo.www.log.AppLog.printLong("respondTag = " + t + ", isSuccess = " + respondData.isSuccess());
        // Bus replies reach every subscriber; only tags this activity registered are handled, and
        // the rest are ignored.
        if (!tags.contains(t)) {
            return;
        }
        dismissLoading();

        // A successful use drops the used head coupon and either uses the next or clears the cart.
        if (t.contains("use-coupon")) {
            if (respondData.isSuccess()) {
                if (t.equals(tag + "use-coupon")) {
                    cn.valririo.www.log.AppLog.printLong("cpn------>优惠券使用成功");
                    if (AppGlobals.sellingState.sellingData.customerCoupons.size() > 0) {
                        AppGlobals.sellingState.sellingData.customerCoupons.remove(0);
                    }
                    if (AppGlobals.sellingState.sellingData.customerCoupons.size() > 0) {
                        useCoupon(AppGlobals.sellingState.sellingData.customerCoupons.get(0));
                    } else {
                        clearCart();
                    }
                    return;
                }
            } else {
                cn.valririo.www.log.AppLog.printLong("cpn-------->" + respondData.getAllErrorMessage());
                VolleyError error = respondData.getVolleyError();
                // A failure drops all chosen coupons and clears the cart, then shows the network
                // dialog or a toast when there was a network error. The handling further down
                // still runs.
                if (t.equals(tag + "use-coupon")) {
                    AppGlobals.sellingState.sellingData.customerCoupons = null;
                    clearCart();
                }
                if (error != null) {
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showFromActivity(this);
                    } else {
                        showToastResShort(R.string.net_error_warning);
                    }
                }
            }
        }

        needNetWarning = false;
        // Stock rows are stored on a worker thread. A page of exactly 1000 rows asks for the next
        // page from its last id; for example 2500 rows arrive as 1000, 1000 and 500, and only the
        // 500-row page moves on to syncing.
        if (t.contains("update-stock")) {
            if (respondData.isSuccess()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) respondData.getResult();
                        cn.valririo.www.log.AppLog.printLong("productStocks.size = " + productStocks.length);
                        stockManager.insertStocks(productStocks);
                        if (productStocks.length == 1000) {
                            lastStockId = productStocks[productStocks.length - 1].getId();
                            requestStockUpdate();
                        } else {
                            stockManager.syncProductStocks();
                            // When another product batch is needed, its reply tag is registered.
                            // Otherwise the temporary stock table is dropped and the update
                            // finishes.
                            if (StockTakingApi.syncNextStockBatch(tag)) {
                                addTag(tag + "queryProductsByUids");
                            } else {
                                if (ValririoDatabase.tableExists("productStocks")) {
                                    ValririoDatabase.dropTable("productStocks");
                                }
                                onStockUpdated();
                            }
                        }
                    }
                }).start();
            } else {
                showRequestError(respondData);
            }
        } else {
            if (respondData.isSuccess()) {
                // Products returned for the stock sync are stored; when no batch remains, the
                // cache is cleared and the update finishes. A failed batch also clears the cache.
                if (t.endsWith("queryProductsByUids")) {
                    SdkProduct[] products = (SdkProduct[]) respondData.getResult();
                    ProductDao.getInstance().insertProducts(products, 0, false);
                    if (!StockTakingApi.syncNextStockBatch(tag)) {
                        StockTakingApi.clearStockCache();
                        onStockUpdated();
                    }
                }
            } else {
                dismissLoading();
                if (t.endsWith("queryProductsByUids")) {
                    StockTakingApi.clearStockCache();
                    showRequestError(respondData);
                }
            }
        }
    }

    private void showRequestError(ApiRespondData respondData) {
        VolleyError error = respondData.getVolleyError();
        // Without a network error the server's message is shown. A network error shows the dialog
        // when active and a toast otherwise.
        if (error == null) {
            showToastTextShort(respondData.getAllErrorMessage());
        } else {
            if (isActive) {
                NetWarningDialogFragment.newInstance().showFromActivity(this);
            } else {
                showToastResShort(R.string.net_error_warning);
            }
        }
    }

    private void onStockUpdated() {
        // Callers include the stock worker thread, so the UI work is posted to the UI thread. The
        // time saved in lastQueriedUid lets CheckZeroMode.enter skip a refetch for 5 minutes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectDefaultCategory();
                if (isActive) {
                    dismissLoading();
                }
                showToastResShort(R.string.get_stock_ok);
                StockTakingApi.lastQueriedUid = System.currentTimeMillis();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. NormalMode offers handover once its exit allows it, check mode
        // asks to confirm leaving, and SellingMode re-enters itself when exit allows it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentMode == normalMode) {
                if (currentMode.exit()) {
                    goToHandover(AppGlobals.cashierData.getLoginCashier());
                }
            } else if (currentMode == checkZeroMode) {
                confirmExit();
            } else if (currentMode.exit()) {
                currentMode = sellingMode;
                currentMode.enter();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void loadCategoryProducts(int position) {
        currentCategoryOption = AppGlobals.categoryOptions.get(position);

        // For the combo category the hidden rule uids come from a comma list in preferences. For
        // example "12,34" hides the groups whose rule uid is 12 or 34. With no list, the field
        // shares the global combo list itself.
        if (currentCategoryOption.getSdkCategory().getUid() == -998L) {
            comboGroups = new ArrayList<>(AppGlobals.sellingState.comboGroups.size());
            List<SdkPromotionComboGroup> comboGroups = AppGlobals.sellingState.comboGroups;
            String comboName = PrefUtils.getString(this, PrefUtils.hiddenComboRuleKey);
            if (!StringUtil2.isNullOrEmpty(comboName)) {
                // 跳过已设置隐藏的套餐
                String[] comboArray = comboName.split(",");
                int size = comboGroups.size();
                for (int i = 0; i < size; i++) {
                    SdkPromotionComboGroup group = comboGroups.get(i);
                    boolean isAdd = true;
                    for (int j = 0; j < comboArray.length; j++) {
                        if (comboArray[j].equals("" + group.getSdkPromotionRule().getUid())) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        this.comboGroups.add(group);
                    }
                }
            } else {
                this.comboGroups = comboGroups;
            }

            comboAdapter = new ComboGroupAdapter(this, this.comboGroups, productActionListener);
            productGv.setAdapter(comboAdapter);
        } else {
            // For a -996 category, products are read by tag using the category's parent uid, one
            // unit each at the current price. Unreadable rows are skipped, and an empty result
            // gives an empty list.
            if (currentCategoryOption.getSdkCategory().getUid() == -996L) {
                Cursor cursor = dao.queryByTag(currentCategoryOption.getSdkCategory().getParentUid());
                int cursorCount = cursor.getCount();
                if (cursor != null && cursorCount > 0) {
                    cursor.moveToFirst();
                    currentProducts = new ArrayList<>(cursorCount);

                    while (!cursor.isAfterLast()) {
                        Product product = dao.readPosProductWithPrice(cursor, BigDecimal.ONE);
                        if (product != null) {
                            currentProducts.add(product);
                        }
                        cursor.moveToNext();
                    }
                    ValririoDatabase.closeCursor(cursor);
                } else {
                    currentProducts = new ArrayList<>(1);
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            } else {
                // Ordinary categories go through loadProductsByCategory, and the same shallow copy
                // is taken as in showSubcategoryProducts.
                AppGlobals.sellingState.loadProductsByCategory(currentCategoryOption, AppGlobals.sellingState.sellMode);
                currentProducts = new ArrayList<>(AppGlobals.products);
            }
            cn.valririo.www.log.AppLog.printLong("result.size = " + currentProducts.size());
            cn.valririo.www.log.AppLog.printLong("TTTTTTT currentMode = " + AppGlobals.sellingState.sellMode);

            // The category's products are shown in the check adapter for mode 3 and in the grid
            // for the other modes.
            if (AppGlobals.sellingState.sellMode == 3) {
                checkProductAdapter = new CheckProductAdapter(this, currentProducts);
                hysProductLs.setAdapter(checkProductAdapter);
            } else {
                productGridAdapter = new MainProductAdapter(this, currentProducts, productActionListener);
                productGv.setAdapter(productGridAdapter);
            }
        }
    }

    public void applyCurrentPrice(SdkCurrentPrice sdkCurrentPrice) {
        // Stops at the first product with the matching uid. Since currentProducts for an ordinary
        // category is a shallow copy of AppGlobals.products, the grid's Product objects are the
        // ones updated, and a notify is enough.
        int updatePosition = -1;
        int size = AppGlobals.products.size();
        for (int i = 0; i < size; i++) {
            Product product = AppGlobals.products.get(i);
            SdkProduct sp = product.getSdkProduct();
            if (sp.getUid() == sdkCurrentPrice.getProductUid()) {
                updatePosition = i;
                final BigDecimal price = sdkCurrentPrice.getCurrentPrice();
                sp.setSellPrice(price);
                product.setShowMinPrice(price);
                product.setShowMaxPrice(price);
                break;
            }
        }
        cn.valririo.www.log.AppLog.printLong("setCurrentPriceProduct updatePosition = " + updatePosition);
        if (updatePosition > -1) {
            productGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 购物车发生改变时 的 回调
     *
     * @param caculateEvent
     */
    @com.squareup.otto.Subscribe
    public void onCaculateEvent(CaculateEvent caculateEvent) {
        cn.valririo.www.log.AppLog.printLong("MainActivity onCaculateEvent");
        // In check mode the event is never read, which is why CheckZeroMode can pass null.
        if (AppGlobals.sellingState.sellMode == 3) {
            if (checkProductAdapter != null) {
                checkProductAdapter.notifyDataSetChanged();
            }
            categoryAdapter.notifyDataSetChanged();
        } else {
            List<Product> resultPlus = caculateEvent.getResultPlus();
            cn.valririo.www.log.AppLog.printLong("resultPlus = " + resultPlus);
            refreshCustomerInfo();

            // A null list refreshes only the member area.
            if (resultPlus != null) {
                rightTv.setVisibility(ListUtils.isNotEmpty(resultPlus) ? View.VISIBLE : View.INVISIBLE);
                // 更新购物车数据
                AppGlobals.sellingState.sellingData.allProducts.clear();
                AppGlobals.sellingState.sellingData.allProducts.addAll(resultPlus);
                AppGlobals.sellingState.sellingData.resultPlus.clear();
                AppGlobals.sellingState.sellingData.resultPlus.addAll(resultPlus);

                if (AppGlobals.sellingState.groupProducts.size() > 0) {
                    setOrderVisible(true);
                } else {
                    setOrderVisible(false);
                }
                // The redraw waits 550 ms in refreshHandler; the RefreshEvent below tells other
                // subscribers that the cart changed.
                refreshHandler.sendEmptyMessageDelayed(refreshQtyMessage, 550);

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(RefreshEvent.TYPE_MAIN_SHOWED);
                BusProvider.getInstance().post(refreshEvent);

                // The undiscounted sum is compared with the charged amount. For example, 30.00
                // against 27.50 shows 30.00 struck through; when they are equal the row goes
                // INVISIBLE but keeps its space.
                BigDecimal originalAmount = BigDecimal.ZERO;
                for (int i = 0; i < resultPlus.size(); i++) {
                    originalAmount = originalAmount.add(resultPlus.get(i).getOriginalAmount());
                }
                if (originalAmount.compareTo(AppGlobals.sellingState.sellingData.amount) != 0) {
                    originalPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(originalAmount));
                    originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    llOriginalPrice.setVisibility(View.VISIBLE);
                } else {
                    originalPriceTv.setText("");
                    llOriginalPrice.setVisibility(View.INVISIBLE);
                }

                // A zero coupon amount drops the coupons and returns before the pass-product
                // prompt. Otherwise the first coupon's code has to be among the used codes, or it
                // is reported and all coupons are dropped.
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.customerCoupons)) {
                    if (AppGlobals.sellingState.sellingData.couponAmount.compareTo(BigDecimal.ZERO) == 0) {
                        AppGlobals.sellingState.sellingData.customerCoupons = null;
                        return;
                    } else {
                        List<String> usedCouponCodes = AppGlobals.sellingState.sellingData.discountResult.getUsedCouponCodes();
                        if (ListUtils.isNotEmpty(usedCouponCodes)) {
                            if (!usedCouponCodes.contains(AppGlobals.sellingState.sellingData.customerCoupons.get(0).getCode())) {
                                showToastTextShort(getString(R.string.coupon_can_not_use, AppGlobals.sellingState.sellingData.customerCoupons.get(0).getCode()));
                                AppGlobals.sellingState.sellingData.customerCoupons = null;
                            }
                        } else {
                            showToastTextShort(getString(R.string.coupon_can_not_use, AppGlobals.sellingState.sellingData.customerCoupons.get(0).getCode()));
                            AppGlobals.sellingState.sellingData.customerCoupons = null;
                        }

                    }
                }
                showPassProductDialog();
            }
        }
    }

    private void refreshCustomerInfo() {
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            SdkCustomer customer = AppGlobals.sellingState.sellingData.loginMember;
            customerLl.setVisibility(View.VISIBLE);
            customerDetailLl.setVisibility(View.VISIBLE);
            customerLoginTv.setVisibility(View.GONE);

            // The member's phone number is shown when the name is empty. Balance and points appear
            // only when non-null and non-zero, so money 12.50 with 0 points shows just the balance
            // part.
            customerNameTv.setText(TextUtils.isEmpty(customer.getName()) ? customer.getTel() : customer.getName());
            StringBuilder builder = new StringBuilder();
            if (customer.getMoney() != null && customer.getMoney().signum() != 0) {
                builder.append(getString(R.string.balance)).append(":");
                builder.append(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(customer.getMoney()));
                builder.append(" ");
            }
            if (customer.getPoint() != null && customer.getPoint().signum() != 0) {
                builder.append(getString(R.string.point)).append(":");
                builder.append(NumberUtil2.formatDecimal(customer.getPoint()));
            }
            customerBalanceTv.setText(builder.toString());

            // The default and error images are set before loading, so the avatar is never blank
            // while the photo downloads or when it fails.
            customerAvatar.setDefaultImageResId(R.drawable.hys_avatar);
            customerAvatar.setErrorImageResId(R.drawable.hys_avatar);
            String photoUrlPath = AppGlobals.sellingState.sellingData.loginMember.getPhotoPath();
            if (StringUtil2.isNotEmpty(photoUrlPath)) {
                String imgUrl = ApiConfig.imageBaseUrl + photoUrlPath;

                customerAvatar.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            } else {
                customerAvatar.setImageResource(R.drawable.hys_avatar);
            }

        } else {
            customerLoginTv.setVisibility(View.VISIBLE);
            customerDetailLl.setVisibility(View.GONE);
            customerAvatar.setImageResource(R.drawable.hys_avatar);
        }
    }

    @com.squareup.otto.Subscribe
    public void onSericeInitedOK(InitEvent initEvent) {
        cn.valririo.www.log.AppLog.printLong("DDDDDDDDD onSericeInitedOK");
        int initType = initEvent.getType();
        // Init type 0 queries the ticket printer status.
        if (initType == 0) {
            PrinterManager.getTicketStatus();
        }

        if (initType == 1) {
            initEvent.getStatus();
        }
    }

    private void returnToCashierLogin() {
        // The cashier is logged out before the login screen opens, and syncPending is cleared
        // after the activity finishes.
        CashierHandover.logoutCashier(true);
        Intent intent = new Intent(HysMainActivity.this, CashierLoginActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
        finish();
        AppGlobals.syncPending = false;
    }

    @com.squareup.otto.Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        cn.valririo.www.log.AppLog.printLong(loadingEvent);

        String tag = loadingEvent.getTag();
        // Only handover events with a registered tag act, and only callback codes 1 and 4 return
        // to cashier login.
        if (tags.contains(tag)) {
            int callBackCode = loadingEvent.getCallBackCode();
            if (tag.contains("handover")) {
                if (callBackCode == 1 || callBackCode == 4) {
                    returnToCashierLogin();
                }
            }
        }
    }

    /**
     * 刷新一级分类
     */
    public void reloadCategories() {
        // Callers include bus events and timers, so the work is posted to the UI thread. An open
        // subcategory popup is closed because its positions belong to the old list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subcategoryPopup != null && subcategoryPopup.isShowing()) {
                    subcategoryPopup.dismiss();
                }

                AppGlobals.sellingState.reloadCategory();
                categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
                // In check mode nothing happens unless the activity is active. While counting, the
                // lists are reattached and the default category is selected. The other check state
                // shows a toast and calls onTitleLeftClick(null).
                if (AppGlobals.sellingState.sellMode == 3) {
                    if (isActive) {
                        if (AppGlobals.sellingState.funProductMode) { // 盘点模式
                            showToastResShort(R.string.check_zero_ctg_or_product_is_updated);
                            hysCtgLs.setAdapter(categoryAdapter);
                            ctgLs.setAdapter(categoryAdapter);
                            selectDefaultCategory();
                        } else {
                            showToastResShort(R.string.check_ctg_or_product_is_updated);
                            onTitleLeftClick(null);
                        }
                    }
                } else {
                    // The sale modes reattach ctgLs and click row 0 when at least one category
                    // exists.
                    ctgLs.setAdapter(categoryAdapter);
                    if (categoryAdapter.getCount() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        int type = refreshEvent.getType();
        cn.valririo.www.log.AppLog.printLong("onRefreshEvent type = " + type);
        // For these types categories reload only after 19.5 s idle; otherwise the reload waits for
        // the remainder, e.g. 12000 ms when the last touch was 8 s ago.
        if (type == 12
                || type == 10
                || type == 11
                || type == 16
                || type == 17
                || type == 22) {
            cn.valririo.www.log.AppLog.printLong("onRefreshEvent currentFragment = " + currentFragment);
            long timeNow = System.currentTimeMillis();
            if (timeNow - lastActivityTime > 19500) {
                reloadCategories();

            } else {
                int newDelay = (int) (20000 - (timeNow - lastActivityTime));
                scheduleLogoutCheck(newDelay);
            }
        }

        // 更换显示模式
        if (type == 24) {
            // Type 24 changes the grid's columns and reloads, and type 28 restarts the ad download
            // off the UI thread.
            productGv.setNumColumns(AppSettings.isUseMode() ? 2 : 3);
            reloadCategories();

        }

        // 下载广告
        if (type == 28) {
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    startAdDownload();
                }
            });
        }
    }

    @com.squareup.otto.Subscribe
    public void onHysThemeColorNotifyEvent(HysThemeColorNotifyEvent event) {
        // Rebuilds the theme and reapplies it, along with the same label-colour rule as onCreate.
        if (event.getType().equals("ThemeColorNotify")) {
            HysTheme.create(this);
            HysTheme.applyThemeToLayouts(this, titleBar, llCheckoutBtn, myOrderItemLl);
            if (HysTheme.startColor == HysTheme.startColorOptions[0]) {
                leftBottomTv.setTextColor(getResources().getColor(R.color.hys_red));
            } else {
                leftBottomTv.setTextColor(getResources().getColor(R.color.gray02));
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        // Scans are ignored while another screen is in front, and accounts that can't sell get a
        // toast; only input type 0 runs a barcode search.
        if (!isActive) {
            return;
        }

        if (AppGlobals.sellingState.checkAccountCanSell()) {
            showToastResShort(R.string.manager_account_can_not_sale);
            return;
        }

        if (!AppConfig.canSell) {
            ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
            return;
        }

        String barcode = inputEvent.getData();
        if (inputEvent.getType() == 0) {
            cn.valririo.www.log.AppLog.error("scan", "onInputEvent=====data=" + barcode);
            searchByKeyword(barcode);
        }

    }

    private void confirmExit() {
        HysCommDialogFragment dialogFragment = HysCommDialogFragment.ofMessageId(R.string.check_zero_exit);
        dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                // The result of exit is not checked before switching to SellingMode;
                // CheckZeroMode.exit always returns true.
                currentMode.exit();
                currentMode = sellingMode;
                currentMode.enter();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        dialogFragment.showFromActivity(this);
    }

    private long lastAddTime = 0L;

    private boolean isRecentAdd() {
        // True only 1 to 999 ms after the last add; for example an add 400 ms ago blocks confirm,
        // and one 1200 ms ago does not.
        long timeD = System.currentTimeMillis() - lastAddTime;
        cn.valririo.www.log.AppLog.printLong("HysMainActivity......timeD=" + timeD);
        return timeD > 0 && timeD < 1000;
    }

    private void proceedCheckout() {
        // Any tableNoMode other than 0 asks for a table number first; its result (2013) then opens
        // the payment choice.
        if (AppConfig.tableNoMode != 0) {
            HysActivityLauncher.startTableNo(this);
        } else {
            showPaymentChoice();
        }
    }

    private ProductHandlerChain cartController;

    private void checkStockThenCheckout() {
        showLoadingRes(R.string.checking_stock);
        // A shortfall shows the message and clicks row 0 of the check-mode category list; success
        // continues to checkout.
        StockTakingApi.checkStockEnough(this, AppGlobals.sellingState.sellingData.resultPlus, new SimpleCallback() {
            @Override
            public void success() {
                dismissLoading();
                proceedCheckout();
            }

            @Override
            public void error(String result) {
                dismissLoading();
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(result);
                warningDialogFragment.setUseSingleButton(true);
                warningDialogFragment.showFromActivity(HysMainActivity.this);
                hysCtgLs.performItemClick(null, 0, 0);
            }
        });
    }

    private void showPaymentChoice() {
        // The checkout button is dimmed and disabled while recommendations are gathered on a
        // worker thread, and it is enabled again in the post back to the UI.
        llCheckoutBtn.setAlpha(0.5f);
        llCheckoutBtn.setEnabled(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                SellingManager.reversedProducts.clear();
                SellingManager.reversedProducts = AppGlobals.sellingState.collectRecommendedProducts();
                llCheckoutBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        llCheckoutBtn.setAlpha(1);
                        llCheckoutBtn.setEnabled(true);

                        // With the always-recommend setting the recommendation screen opens every
                        // time; otherwise it opens only when recommendations exist, and then the
                        // payment path is chosen from settings.
                        if (!AppSettings.isHysAlwaysRecommend()) {
                            if (SellingManager.reversedProducts != null && SellingManager.reversedProducts.size() > 0) {
                                HysActivityLauncher.startRecommend(HysMainActivity.this);
                                return;
                            }

                            // For the international edition with the matching company setting,
                            // either the combined chooser or the default payment opens, depending
                            // on a setting.
                            if (Constants.internationalEdition && AppConfig.company.equals("tyro")) {
                                if (AppSettings.isTyroShowCustomerPay()) {
                                    cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startTyroOrCustomerChoose(currentActivity, 0);
                                } else {
                                    payWithDefaultMethod();
                                }
                            } else if (AppSettings.isHysNetsPay()) {
                                cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPayChoose(HysMainActivity.this, 2008, "nets");
                            } else if (AppSettings.isHysWeeBoPay()) {
                                cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPayChoose(HysMainActivity.this, 2008, "WeeboPay");
                            } else if (AppSettings.isHysShengsidaPay()) {
                                // loadPaymentNames refills payments as a side effect, so it runs
                                // only in this branch and when isUsePayment is true, because &&
                                // skips it otherwise.
                                if (loadPaymentNames()) {
                                    cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPayChoose(HysMainActivity.this, 2008, "normal");
                                } else if (hasAlternatePayments()) {
                                    cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPayChoose(HysMainActivity.this, 2008, "normal");
                                } else {
                                    HysActivityLauncher.startShengSiDaPay(HysMainActivity.this);
                                }
                            } else if (AppSettings.isUsePayment() && loadPaymentNames() || hasSpecialPaymentCode()) {
                                cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startPayChoose(HysMainActivity.this, 2008, "normal");
                            } else {
                                cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startDeliveryWithConfirm(HysMainActivity.this, null, null);
                            }

                        } else {
                            HysActivityLauncher.startRecommend(HysMainActivity.this);
                        }
                    }
                });
            }
        }).start();
    }

    private void payWithDefaultMethod() {
        // A prepaid configuration opens the customer payment screen (request 2009). Otherwise the
        // first configured method pays under a new order number.
        if (!TextUtils.isEmpty(AppConfig.prepaidPayConfig)) {
            cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher.startCustomerPay(this, null, 2009);
        } else {
            SdkCustomerPayMethod defaultPayMethod = ManagerApp.instance.getPayMethods().get(0);
            AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
            ExtPayLauncher.startPayment(this, "" + AppGlobals.sellingState.externalOrderNo, AppGlobals.sellingState.sellingData.amount, defaultPayMethod, null, null, null, null, 16842);
        }
    }

    /**
     * Payment names for the chooser, filled by loadPaymentNames and searched by findWxPayment and
     * findAliPayment.
     */
    private List<String> payments = new ArrayList<>(AppGlobals.clientScanSortedMethods.size());

    /**
     * Returns true only for more than one method, so a single method gives false and skips the
     * chooser in that branch.
     */
    private boolean loadPaymentNames() {
        payments.clear();

        int paySize = AppGlobals.clientScanSortedMethods.size();
        for (int i = 0; i < paySize; i++) {
            String name = AppGlobals.clientScanSortedMethods.get(i).getName();
            cn.valririo.www.log.AppLog.printLong("payName....." + name);
            payments.add(name);
        }

        return (payments.size() > 1);
    }

    private String pendingPaymentName = null;

    /**
     * findWxPayment and findAliPayment return the first name containing either of two labels, or
     * null when none matches.
     */
    private String findWxPayment() {
        int size = payments.size();
        for (int i = 0; i < size; i++) {
            String name = payments.get(i);
            if (name.contains("微信") || name.contains("WxPay")) {
                return name;
            }
        }

        return null;
    }

    private String findAliPayment() {
        int size = payments.size();
        for (int i = 0; i < size; i++) {
            String name = payments.get(i);
            if (name.contains("支付宝") || name.contains("AliPay")) {
                return name;
            }
        }

        return null;
    }

    /**
     * True when any online method has code -880; it lets the chooser open even without loaded
     * payment names.
     */
    private boolean hasSpecialPaymentCode() {
        int size = AppGlobals.onlinePayMethods.size();
        for (int i = 0; i < size; i++) {
            SdkCustomerPayMethod onlinePayMethod = AppGlobals.onlinePayMethods.get(i);
            if (onlinePayMethod.getCode().intValue() == -880) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAlternatePayments() {
        return ListUtils.isNotEmpty(AppGlobals.inStorePayMethods);
    }

    private void clearDataOnExit(long currentMenu) {
        ProductCheckDao checkZeroDao = ProductCheckDao.getInstance();
        // Only -999 drops and recreates the two check tables, which leaves them empty.
        if (currentMenu == -999) {
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS product_check");
            ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
            checkZeroDao.createTable();
            CheckHistoryDao.getInstance().createTable();
        }
    }

    private void selectDefaultCategory() {
        // When the first category is the combo row, row 1 is clicked if there is one; otherwise
        // row 0. Nothing happens with no categories.
        if (AppGlobals.categoryOptions.size() > 0) {
            if (AppGlobals.categoryOptions.get(0).getSdkCategory().getUid() == -998L) { // 套餐
                if (categoryAdapter.getCount() > 1) {
                    hysCtgLs.performItemClick(null, 1, 0);
                }
            } else {
                hysCtgLs.performItemClick(null, 0, 0);
            }
        }
    }

    class NormalMode implements MainActionCallback {
        protected void showFirstCategory() {
            // The category panel is made visible before row 0 is clicked.
            if (ctgLl.getVisibility() == View.GONE) {
                ctgLl.setVisibility(View.VISIBLE);
            }

            if (AppGlobals.categoryOptions.size() > 0) {
                ctgLs.performItemClick(null, 0, 0);
            }
        }

        @Override
        public void enter() {
            AppGlobals.sellingState.sellMode = 1;
            showFirstCategory();
        }

        @Override
        public boolean exit() {
            // Leaving is refused while the cart has lines.
            if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                showToastResShort(R.string.selling_warning);
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onProductChosen(Product product) {
            // An in-stock product goes through the cart chain and stamps lastAddTime; otherwise
            // scan-failure feedback and a sold-out toast are given.
            if (AppGlobals.sellingState.hasEnoughStock(product)) {
                cartController.dispatch(product);
                lastAddTime = System.currentTimeMillis();
                cn.valririo.www.log.AppLog.printLong("HysMainActivity......" + lastAddTime);
            } else {
                ClickGuard.onScanFailed();
                showToastResShort(R.string.sell_out);
            }
        }

        @Override
        public void confirm() {
            // A confirm within a second of the last add is ignored.
            if (isRecentAdd()) {
                return;
            }

            if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                // Outside the international edition, checkout is blocked with a toast when no
                // payment route of any kind is set up, unless the account contains a fixed number
                // string.
                if (!Constants.internationalEdition && AppGlobals.clientScanSortedMethods.size() == 0 && !AppConfig.otherPayEnabled && AppGlobals.inStorePayMethods.size() == 0 && !AppSettings.isHysNetsPay() && !AppSettings.isHysWeeBoPay() && !AppSettings.isHysShengsidaPay() && !AppSettings.isHysUseCustomer() && !AppSettings.isHysUseFoodCard()) {
                    if (!AppGlobals.valririoAccount.getAccount().contains("13900000000")) {
                        showToastResShort(R.string.hys_no_payments);
                        return;
                    }
                }

                // The stock check runs only when checkStock is on and userOption's stockBelowZero
                // equals 1.
                if (AppConfig.checkStock && AppGlobals.userOption != null && (AppGlobals.userOption.getStockBelowZero() == 1)) {
                    checkStockThenCheckout();
                } else {
                    proceedCheckout();
                }
            } else {
                showToastResShort(R.string.car_empty);
            }
        }

    }

    class SellingMode extends NormalMode {
        SellingMode() {
            super();
        }

        @Override
        public void enter() { // 销售模式
            super.enter();
            AppGlobals.sellingState.sellMode = 1;
            qtyAmountTv.setText(CurrencyConfig.currencySymbol + "0.00");
        }

        @Override
        public boolean exit() {
            // A non-empty cart refuses. Under funMode 4 an authorisation dialog opens the menu on
            // success and returns false, so callers do not switch modes.
            if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                showToastResShort(R.string.hys_tv_selling_warning);
                return false;
            } else if (AppConfig.funMode == 4) {
                AuthDialogFragment authDialog = AuthDialogFragment.newInstance(new long[]{-1});
                authDialog.setCallback(new AuthDialogFragment.AuthListener() {
                    @Override
                    public void onAuthSuccess(SdkCashier cashier) {
                        ActivityLauncher.openMenu(HysMainActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                authDialog.showFromActivity(HysMainActivity.this);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 盘点模式
     */
    class CheckZeroMode implements MainActionCallback {

        @Override
        public void enter() {
            // Both flags go first, so the adapters built below read check-mode state.
            AppGlobals.sellingState.funProductMode = true;
            AppGlobals.sellingState.sellMode = 3;

            leftIv.setVisibility(View.VISIBLE);
            customerLl.setVisibility(View.GONE);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(getString(R.string.commit));
            hysOperaLl.setVisibility(View.VISIBLE);

            categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
            hysCtgLs.setAdapter(categoryAdapter);
            titleTv.setText(R.string.menu_product_check_zero);

            // 超过5分钟重新拉取库存
            if (System.currentTimeMillis() - StockTakingApi.lastQueriedUid > 5 * 60 * 1000) {
                showDefaultLoading();
                StockTakingApi.clearNotExistUids();
                stockManager.recreateTable();
                requestStockUpdate();
            }

            AppGlobals.sellingState.reloadCategory();
            selectDefaultCategory();
        }

        @Override
        public boolean exit() {
            // Restores the title, sale mode, panels and adapters, then drops the counted products
            // and both check tables; it never refuses.
            if (AppGlobals.sdkUser != null && AppGlobals.sdkUser.getCompany() != null) {
                titleTv.setText(AppGlobals.sdkUser.getCompany());
            }
            AppGlobals.sellingState.sellMode = 1;
            AppGlobals.sellingState.reloadCategory();

            leftIv.setVisibility(View.GONE);
            customerLl.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.INVISIBLE);
            rightTv.setText(getString(R.string.hys_cancel_order));

            hysOperaLl.setVisibility(View.GONE);
            categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            checkProductAdapter = null;
            hysProductLs.setAdapter(null);

            AppGlobals.sellingState.funProductMode = false;
            // 退出盘点模式，清除盘点数据
            AppGlobals.sellingState.funProducts.clear();
            clearDataOnExit(-999L);
            return true;
        }

        @Override
        public void onProductChosen(Product product) { // 更新 盘点时 商品状态
            // The counted entry is updated and saved; onCaculateEvent(null) then refreshes the
            // check list and the categories.
            AppGlobals.sellingState.updateFunProduct(product);
            AppGlobals.sellingState.saveFunProductDefault(product);
            onCaculateEvent(null);
        }

        @Override
        public void confirm() {
            // Commit opens the counting result screen, whose answer comes back as request 92; an
            // empty count gives a toast.
            if (ListUtils.isNotEmpty(AppGlobals.sellingState.funProducts)) {
                ActivityLauncher.openProductActivity92(HysMainActivity.this, 0);
            } else {
                showToastResShort(R.string.check_zero_car_empty);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The downloader exists only after a newer version was found in checkForUpdate.
        if (apkUpdater != null) {
            apkUpdater.unregister();
        }
    }

    public void showPassProductDialog() {
        cn.valririo.www.log.AppLog.error("hys", "========showPassProductUseDialog==========");
        // Asks only while the option is still 0. Confirm sets it to 1; cancel or dismiss sets it
        // to -1, zeroes the pass amount and recalculates, so the question isn't asked again for
        // this sale.
        if (isActive && AppGlobals.sellingState.sellingData.usePassProductOption == 0) {
            boolean hasPassProduct = false;
            List<Product> resultPlus = AppGlobals.sellingState.sellingData.resultPlus;
            for (Product rp : resultPlus) {
                if (rp.getSdkCustomerPassProductCost() != null) {
                    hasPassProduct = true;
                    break;
                }
            }

            if (hasPassProduct) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.confirm_use_pass_product);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onCancel() {
                        AppGlobals.sellingState.sellingData.usePassProductOption = -1;
                        AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
                        AppGlobals.sellingState.delayRecalculateDiscount();
                    }

                    @Override
                    public void onConfirm(Intent intent) {
                        AppGlobals.sellingState.sellingData.usePassProductOption = 1;
                    }

                    @Override
                    public void onDismiss() {
                        AppGlobals.sellingState.sellingData.usePassProductOption = -1;
                        AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
                        AppGlobals.sellingState.delayRecalculateDiscount();
                    }
                });
                warningDialogFragment.showFromActivity(currentActivity);
            }
        }
    }

    /**
     * Tasks built by the latest startAdDownload run and cleared at its start.
     */
    List<com.liulishuo.filedownloader.BaseDownloadTask> adDownloadTasks = new ArrayList<>();

    private void startAdDownload() {
        if (adDownloadTasks != null) {
            adDownloadTasks.clear();
        }

        if (ListUtils.isNotEmpty(AppGlobals.adDatas)) {
            for (SyncSecondScreenAD ad : AppGlobals.adDatas) {
                String imgUrl = ad.getFileUrl();
                String filePath;
                // Ad type 0 goes to the image folder and any other type to the video folder, under
                // a file name built from the URL.
                if (ad.getAdType() == 0) {
                    filePath = LocalStorage.adImagePath + StringUtil2.toFileName(imgUrl);
                } else {
                    filePath = LocalStorage.adVideoPath + StringUtil2.toFileName(imgUrl);
                }

                String imgUrlAll = ApiConfig.getFileBaseUrl() + imgUrl;

                cn.valririo.www.log.AppLog.printLong("startADDownload...url = " + imgUrlAll);
                cn.valririo.www.log.AppLog.printLong("startADDownload...path = " + filePath);
                File file = new File(filePath);

                // Enabled ads with range type 1 are downloaded when their file is missing or is a
                // directory. Any other ad's existing file is deleted only if its path carries
                // adFileTag.
                if (ad.getEnabled() == 1 && ad.getRangeType() == 1) {
                    if (!file.exists() || file.isDirectory()) {
                        com.liulishuo.filedownloader.BaseDownloadTask advTask = FileDownloader.getImpl().create(imgUrlAll).setPath(filePath).setTag(ad.getUid());
                        adDownloadTasks.add(advTask);
                    }
                } else if (file.exists() && file.isFile() && file.getPath() != null && file.getPath().contains(StringUtil2.adFileTag)) {
                    file.delete();
                }
            }
        }

        if (ListUtils.isNotEmpty(adDownloadTasks)) {
            FileDownloadListener listener = new FileDownloadListener() {
                @Override
                protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {

                }

                @Override
                protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    cn.valririo.www.log.AppLog.printLong("queueTarget progress task = " + task + ", soFarBytes = " + soFarBytes + ", totalBytes = " + totalBytes);
                }

                @Override
                protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    cn.valririo.www.log.AppLog.printLong("queueTarget paused = " + task);
                }

                @Override
                protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                    cn.valririo.www.log.AppLog.printLong("queueTarget error = " + e);
                }

                @Override
                protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    cn.valririo.www.log.AppLog.printLong("queueTarget completed = " + task);
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(RefreshEvent.TYPE_AD_DOWNLOAD_OK);
                    BusProvider.getInstance().post(refreshEvent);
                }

                @Override
                protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    cn.valririo.www.log.AppLog.printLong("queueTarget warn = " + task);
                }

                @Override
                protected void retry(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
                    cn.valririo.www.log.AppLog.printLong("queueTarget retry = " + retryingTimes);
                }
            };
            final FileDownloadQueueSet queueTarget = new FileDownloadQueueSet(listener);

            //遍历本地图片，删除云端已不存在的图片
            File rootPath = new File(LocalStorage.adImagePath);
            if (rootPath.exists() && rootPath.isDirectory()) {
                File[] files = rootPath.listFiles();
                for (File file : files) {
                    if (file.isFile() && FileUtils.isImage(file)) {
                        String filePath = file.getAbsolutePath();
                        cn.valririo.www.log.AppLog.printLong("startADDownload...本地存在的图片=" + filePath);
                        boolean haveImg = false;
                        for (SyncSecondScreenAD ad : AppGlobals.adDatas) {
                            String imgUrl = StringUtil2.toFileName(ad.getFileUrl());
                            if (ad.getAdType() == 0 && ad.getRangeType() == 1) {
                                cn.valririo.www.log.AppLog.printLong("startADDownload...云端存在的图片路径=" + imgUrl);
                                if (filePath.contains(imgUrl)) {
                                    haveImg = true;
                                    break;
                                }
                            }
                        }

                        if (!haveImg) {
                            if (file.getPath() != null && file.getPath().contains(StringUtil2.adFileTag)) {
                                cn.valririo.www.log.AppLog.printLong("startADDownload...云端不存在的图片路径=" + filePath);
                                file.delete();
                            }
                        }
                    }
                }
            }

            // The tasks run in parallel with one automatic retry each. The ad-ready event is also
            // posted right after the start, before any file has finished.
            queueTarget.disableCallbackProgressTimes();
            queueTarget.setAutoRetryTimes(1);
            cn.valririo.www.log.AppLog.printLong("start download ads");
            FileDownloader.setup(this);
            queueTarget.downloadTogether(adDownloadTasks);
            queueTarget.start();
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(RefreshEvent.TYPE_AD_DOWNLOAD_OK);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    private void checkForUpdate() {
        Map queryParam = new HashMap<>(3);
        // The request body holds the account and the client type, and it is signed with the
        // account password before sending.
        queryParam.put("account", AppGlobals.valririoAccount.getAccount());
        queryParam.put("clientType", "ANDROID_PHONE_POS_" + "faceDoor".toUpperCase());
        String bodyString = JsonUtil.getGson().toJson(queryParam);
        String body = CryptoUtil.sign(bodyString, AppGlobals.valririoAccount.getPassword());
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/version/queryLatestUserUpdateVersion");

        VolleyRequests.addRequestWithTag(url, this, queryParam, SdkUpgrade.class, null, body, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                showToastTextShort(getString(R.string.query_new_version_error));
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    Log.i("dbg---->", apiRespondData.getRaw());
                    final SdkUpgrade upgrade = (SdkUpgrade) apiRespondData.getResult();
                    if (upgrade != null) {
                        // An update is offered only when the server edition compares greater as a
                        // string than the installed version name and its expiry is still in the
                        // future.
                        if (upgrade.getEdition().compareTo(ClickGuard.getVersionName()) > 0 && upgrade.getExpiredDateTime().compareTo(DateUtil.getDateTimeStr()) > 0) {
                            apkUpdater = new ApkDownloader(HysMainActivity.this);

                            // A quiet update is forced: on Wi-Fi it downloads silently, and
                            // otherwise a dialog asks before downloading over the current
                            // connection.
                            if (upgrade.getQuiet() != null && upgrade.getQuiet() == 1) {
                                forceUpdate = true;
                                if (ClickGuard.isWifiConnected(currentActivity)) {
                                    updateDownloadingSilently = true;
                                    apkUpdater.download(upgrade.getUrl(), upgrade.getEdition(), ClickGuard.getDownloadDir() + upgrade.getEdition(), ClickGuard.getDownloadDir());
                                } else {
                                    //显示更新对话框
                                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(getString(R.string.title_new_vsesion), getString(R.string.tips_no_wifi_update));
                                    warningDialogFragment.setOkText(getString(R.string.update_now));

                                    warningDialogFragment.showFromActivity(currentActivity);
                                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                                        @Override
                                        public void onConfirm(Intent intent) {
                                            startUpdateDownload(upgrade);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                }
                            } else {
                                forceUpdate = false;
                                // An update that isn't quiet shows the server's notes, or a
                                // default message with the download folder, and downloads on
                                // confirm.
                                String updateTips = upgrade.getNews();
                                if (TextUtils.isEmpty(updateTips)) {
                                    updateTips = getString(R.string.app_upgrade, ClickGuard.getDownloadDir());
                                }

                                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(getString(R.string.title_new_vsesion), updateTips);
                                warningDialogFragment.setOkText(getString(R.string.update_now));

                                warningDialogFragment.showFromActivity(currentActivity);
                                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                                    @Override
                                    public void onConfirm(Intent intent) {
                                        startUpdateDownload(upgrade);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        } else {
                            cn.valririo.www.log.AppLog.printLong("已经是最新版本了");
                        }
                    } else {
                        cn.valririo.www.log.AppLog.printLong("云端未配置该账号UserUpdateVersion或该更新已过期");
                    }
                } else {
                    showToastTextShort(getString(R.string.query_new_version_error));
                }
            }
        });
    }

    private ApkDownloader apkUpdater = null;
    /**
     * updateDownloadingSilently decides on completion whether to install at once or ask first;
     * installPending holds the ask until onResume, and forceUpdate makes the install dialog
     * single-button with no close.
     */
    private boolean updateDownloadingSilently = false;
    private boolean installPending = false;
    private boolean forceUpdate = false;

    private void startUpdateDownload(SdkUpgrade upgrade) {
        apkUpdater.download(upgrade.getUrl(), upgrade.getEdition(), ClickGuard.getDownloadDir() + upgrade.getEdition(), ClickGuard.getDownloadDir());
        // Any earlier progress dialog is dismissed before a new one opens.
        if (updateDialog != null) {
            updateDialog.dismissAllowingStateLoss();
        }
        updateDialog = UpdateDialogFragment.newInstance();
        updateDialog.showFromActivity(currentActivity);

        apkUpdater.setProgressListener(new ApkDownloader.ProgressListener() {
            @Override
            public void update(int progress, int total) {
                // 100L makes the product a long. For example 30,000,000 of 60,000,000 bytes gives
                // 50, whereas 30,000,000 × 100 overflows an int. The dialog closes at 100.
                long percent = progress * 100L / total;
                cn.valririo.www.log.AppLog.printLong("下载进度>>>>>" + percent + "%");
                if (updateDialog != null) {
                    updateDialog.setProgress((int) percent);
                    if (percent == 100) {
                        updateDialog.dismissAllowingStateLoss();
                        updateDialog = null;
                    }
                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onApkDownloadCompleteEvent(DownloadCompleteEvent apkDownloadCompleteEvent) {
        if (updateDialog != null) {
            updateDialog.dismissAllowingStateLoss();
        }
        // A download started from a dialog installs immediately. A silent one asks first, or waits
        // for onResume while the activity is inactive.
        if (!updateDownloadingSilently) {
            apkUpdater.installApk();
        } else {
            if (isActive) {
                showInstallDialog();
            } else {
                installPending = true;
            }
        }
    }

    private void showInstallDialog() {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(getString(R.string.hint_apk_install_now), UiHelper.getString(forceUpdate ? R.string.force_install_app_hint : R.string.message_install_app_hint));
        // A forced update offers a single button and hides the close control.
        if (forceUpdate) {
            warningDialogFragment.setUseSingleButton(true);
            warningDialogFragment.setCloseVisible(false);
        }

        warningDialogFragment.showFromActivity(currentActivity);

        warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                apkUpdater.installApk();
                // After starting the install, installPending is set, so the next onResume shows
                // this dialog again.
                installPending = true;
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
