/*
 * Shows one stock-flow sync document, the SdkSync passed in the intent bundle, with its product
 * lines, and lets the user check quantities by camera, scanner input events or manual edits before
 * confirming or rejecting it with the server. Lines load from ProductCkDao on a background thread
 * after first focus. qtyMap and giftMap hold the per-product quantities edited in the pop-up,
 * while each SdkProductCK's actual quantity collects scanned counts. Confirming runs
 * onConfirmClick, confirmWithAuth, showConfirmDialog and requestFlowStatus; the "getFlowStatus"
 * reply in onHttpRespond decides whether sendConfirmation runs, which may upload photos first and
 * then submitConfirmation. onConfirmSuccess saves local state and may post a flow-in for the
 * differences, with results carried back as Otto bus events matched by request tag.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncStockFlow;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.StockFlowApi;
import cn.valririo.www.api.VipUserChecker;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.RuntimeConfig;
import cn.valririo.www.db.CaseProductItemForOfflineTable;
import cn.valririo.www.db.CaseProductItemForRetailTable;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductCkDao;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.SyncDao;
import cn.valririo.www.hardware.device.NullValueReader;
import cn.valririo.www.hardware.printer2.receipt.FlowSyncReceiptJob;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiFutureRequest;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkStockFlowVariance;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.FlowSyncPrintEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.CashierSyncService;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.BarcodeUtilKt;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCheckDelivery;
import cn.valririo.www.vo.SdkCheckDeliveryItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSortDelivery;
import cn.valririo.www.vo.SdkSortDeliveryItem;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import cn.refactor.library.SmoothCheckBox;

import com.android.volley.toolbox.RequestFuture;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.squareup.otto.Subscribe;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Relies on tag, tags, addTag, scanning, isActive and currentActivity, which this class does not
 * declare and takes from BaseActivity; every request tag is built by appending a suffix to the
 * inherited tag.
 */
public class FlowSyncDetialActivity extends BaseActivity {
    public final String TAG = getClass().getSimpleName();
    /**
     * Product uid to the quantity the user accepts for that line. It is seeded from
     * getUpdateStock, overwritten by the pop-up edit result, and replaced wholesale by the
     * detail-screen result; updateSummary uses it for totals while the document is unsent.
     */
    private HashMap<Long, BigDecimal> qtyMap = new HashMap<>();
    private boolean showPrice;
    /**
     * Product uid to gift quantity, seeded from getGiftQuantity; the edit result never stores a
     * value above the line's own gift quantity, because a larger entry is reset to the line's gift
     * quantity.
     */
    private Map<Long, BigDecimal> giftMap = new HashMap<>();
    private ProductAdapter adapter;
    /**
     * 1 lets updateScanVisibility start the camera preview; 2 makes isScanEnabled true and shows
     * the recognizing or paused title. onCreate and the settings result overwrite the default from
     * AppSettings.
     */
    private int mode = 1;
    /**
     * Index into syncProductCks, the full list and not the adapter's possibly filtered list. It is
     * read by the non-check branch of the request-22 result to find which line was edited.
     */
    private int editingPosition;
    private ProductCkDao syncProductDao;
    /**
     * All lines of this sync. sortOrLoadProducts may reorder it in place or replace it with a
     * fresh query, and the request-267 result may swap it out, so adapters can end up holding a
     * stale reference until they are rebuilt.
     */
    private List<SdkProductCK> syncProductCks;
    /**
     * 0 keeps the database query order and 1 sorts lines by stock position; refreshAfterSetting
     * re-sorts only when the saved setting differs from this value.
     */
    private int productOrder = AppSettings.getFlowSyncProductOrder();
    ProductDao productDao = ProductDao.getInstance();
    private LoadingDialog loadingDialog;
    /**
     * Suffix added to the inherited tag so onHttpRespond can tell the check-delivery reply apart
     * from the confirm, flow-out and status replies.
     */
    private String checkDeliveryTag = "queryCheckDelivery";
    /**
     * Filled from the check-delivery reply. When non-empty, a scanned code that matches no product
     * is compared against each delivery number before it is reported as unknown.
     */
    private SdkCheckDelivery[] checkDeliveries;
    private SdkSortDelivery[] sortDeliveries;
    private SdkSync sdkSync;

    /**
     * One slot per selected photo, written in upload completion order. A failed upload leaves its
     * slot null, and submitFlowOut skips null slots when it joins them.
     */
    private String[] picUrls;
    /**
     * Generated once per screen instance and sent as "uid" with the flow-in request built after a
     * confirm with differences.
     */
    private long uid;
    /**
     * Counts finished uploads, successful or not, so checkUploadsDone can tell when every photo
     * has reported back.
     */
    private AtomicInteger uploadCounter;
    /**
     * Passed to scanProduct together with the product picked in the selector; because a product is
     * supplied, handleScanned uses that product's barcode rather than this value.
     */
    private String pendingScanKey;
    /**
     * Recomputed on every onResume; when true, handleScanned skips the substring and extra-barcode
     * candidate search and goes straight to exact matching.
     */
    private boolean scanDisabled;
    // A custom scanning device is set, so the printer provider is connected on entry.
    private boolean deviceReady;

    @Bind(R.id.title_bar)
    RelativeLayout titleBar;
    @Bind(R.id.state_iv)
    ImageView stateIv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.name_from_to)
    TextView nameFromTo;
    @Bind(R.id.filter_cb)
    SmoothCheckBox filterCb;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.summary_tv)
    TextView summaryTv;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.remark_dv)
    View remarkDv;
    /**
     * Camera scanning view. It is paused and resumed by updateScanVisibility, startBarcodeScan,
     * the barcode callback and the lifecycle methods, and its framing rectangle is sized once in
     * initOnFirstFocus.
     */
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.next_btn)
    Button nextBtn;
    @Bind(R.id.total_cnt_tv)
    TextView totalCntTv;
    @Bind(R.id.barcode_rl)
    RelativeLayout barcodeRl;
    @Bind(R.id.scan_rect_iv)
    ImageView scan_rect_iv;
    @Bind(R.id.light_iv)
    ImageView light_iv;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.right_iv)
    ImageView right_iv;
    @Bind(R.id.search_iv)
    ImageView searchIv;
    @Bind(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;
    @Bind(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;
    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.filter_ll)
    LinearLayout filterLl;
    @Bind(R.id.rfid_title_tv)
    TextView rfid_title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before any field below is touched, and the bus must be registered so
        // the @Subscribe handlers receive HTTP replies, loading events and scanner input.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_sync_detial);
        ButterKnife.bind(this);
        registerBus();
        focusKeyEnabled = true;
        focusKeyMode = 1;
        // showPrice decides whether buy prices and the total amount are shown or masked as "***"
        // in both the summary and each row.
        showPrice = AppGlobals.checkAuth(1376879633495704861L);
        syncProductDao = ProductCkDao.getInstance();
        // The caller must supply a "mybundle" bundle. sdkSync inside it may be null, in which case
        // the header and button setup below is skipped.
        Bundle bundle = getIntent().getBundleExtra("mybundle");
        sdkSync = (SdkSync) bundle.getSerializable("sdkSync");
        if (sdkSync != null) {
            updateConfirmButton(sdkSync);
            // Type 12 is shown with the flow-in icon and texts; any other type gets the flow-out
            // presentation.
            if (sdkSync.getSyncTypeNumber() == 12) {
                stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_in_icon));
                titleTv.setText(DateUtil.formatFlowTitle(sdkSync.getDatetime()) + " " + getString(R.string.product_flow_in));
                // An empty sender company falls back to the "our shop" text, so the header reads
                // like "our shop → our shop" rather than starting with an arrow.
                String from = TextUtils.isEmpty(sdkSync.getFromSdkUser().getCompany()) ? getString(R.string.product_flow_our_shop) : sdkSync.getFromSdkUser().getCompany();
                nameFromTo.setText(from + " → " + getString(R.string.product_flow_our_shop));
                //入库
                nextBtn.setText(R.string.product_flow_in);
            } else {
                stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_out_icon));
                titleTv.setText(DateUtil.formatFlowTitle(sdkSync.getDatetime()) + " " + getString(R.string.product_flow_out));
                nameFromTo.setText(getString(R.string.product_flow_our_shop) + " → " + sdkSync.getFromSdkUser().getCompany());
                // For outgoing flows with the isValidVip1800 check and both scan-check settings
                // on, the button reads "next step". This matches onConfirmClick, which then sends
                // mismatched lines to the diff-check screen instead of confirming.
                if (VipUserChecker.isValidVip1800()&&AppSettings.isFlowScanCheck()&&AppSettings.isFlowAccurateCheck()) {
                    nextBtn.setText(R.string.next_step);
                }else {
                    //出库
                    nextBtn.setText(R.string.product_flow_out);
                }
            }
            if (StringUtil2.isNotEmpty(sdkSync.getRemarks())) {
                remarkTv.setText(sdkSync.getRemarks());
                remarkDv.setVisibility(View.VISIBLE);
                remarkLl.setVisibility(View.VISIBLE);
            } else {
                remarkDv.setVisibility(View.GONE);
                remarkLl.setVisibility(View.GONE);
            }
        }
        // Created here once so that repeated flow-in submissions from this screen carry the same
        // uid.
        uid = NumberUtil2.generateUid();
        // mode must be read before onScanToggled and updateScanVisibility, because both decide
        // visibility from it.
        mode = AppSettings.getIsCameraFlowScanCheck();
        deviceReady = BarcodeUtilKt.isCustomDeviceSet();
        onScanToggled();
        updateScanVisibility();
        // The "show mismatches only" filter row appears only when scan check and accurate check
        // are both on; INVISIBLE keeps its space in the layout.
        if (AppSettings.isFlowScanCheck()&&AppSettings.isFlowAccurateCheck()) {
            filterLl.setVisibility(View.VISIBLE);
        } else {
            filterLl.setVisibility(View.INVISIBLE);
        }
        //筛选不一致
        filterCb.setOnCheckedChangeListener((checkBox, isChecked) -> {
            // Each toggle builds a new adapter, so rows shown afterward reflect the filter at that
            // moment; later scans do not refilter until the next rebuild.
            List<SdkProductCK> filterProducts = filterProducts(isChecked);
            adapter = new ProductAdapter(filterProducts);
            productLs.setAdapter(adapter);
        });


        if (deviceReady) {
            AppGlobals.printerProvider.connect();
        }
    }

    /**
     * Last list handed to an adapter: either syncProductCks itself, or a new list holding only
     * mismatched lines.
     */
    private List<SdkProductCK> displayedProducts;

    //过滤需要展示的商品
    private List<SdkProductCK> filterProducts(boolean isFilter) {
        // Without the filter the full list is returned by reference, so changes to lines show up
        // in the adapter directly.
        if (!isFilter) {
            displayedProducts=syncProductCks;
        } else {
            displayedProducts = new ArrayList<>();
            for (SdkProductCK product : syncProductCks) {
                // A line counts as mismatched when actual quantity differs from update stock plus
                // gift. Example: actual 10, update 8, gift 2 gives 10 versus 10 and is hidden;
                // actual 9 is kept. Actual quantities must be non-null here.
                if (product.getActualQuantity().compareTo(product.getUpdateStock().add(product.getGiftQuantity())) != 0) {
                    displayedProducts.add(product);
                }
            }
        }
        return displayedProducts;
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Runs after layout so scan_rect_iv has its measured size; the decoding frame is made 4
        // pixels smaller than that image in each dimension.
        barcodeV.getBarcodeView().setFramingRectSize(new Size(scan_rect_iv.getWidth() - 4, scan_rect_iv.getHeight() - 4));
        // Loading lines and asking for check deliveries both start on first focus, so their
        // replies may arrive in either order.
        loadSyncProducts();
        queryCheckDelivery();
        return super.initOnFirstFocus();
    }

    private void loadSyncProducts() {
        showDefaultLoading();
        // The database query and the SN lookups run off the UI thread; everything that touches
        // views or the adapter is posted back with runOnUiThread.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (sdkSync != null) {
                    //加载出同步的信息
                    syncProductCks = syncProductDao.query("syncUid=?", new String[]{sdkSync.getUid() + ""});
                    // With order 1 the loaded list is sorted by stock position at once; with order
                    // 0 the query order already is the wanted order.
                    if (productOrder == 1) {
                        //按库位排序
                        sortOrLoadProducts();
                    }
                    // The whole document's variance mode is read from its first line, and an empty
                    // document leaves it null. Null also blocks quantity editing in the pop-up and
                    // in the row display.
                    if (syncProductCks.size() > 0) {
                        varianceConfirmation = syncProductCks.get(0).getVarianceConfirmation();
                    } else {
                        varianceConfirmation = null;
                    }
                    AppLog.printLong("varianceConfirmation = " + varianceConfirmation);
                    // SN support is looked up only for flow-in documents with the SN feature on,
                    // and only for lines whose enableSn is still unset; the first attribute row
                    // found for the product wins.
                    if (sdkSync.getSyncTypeNumber() == 12 && FeatureFlags.isSnEnabled()) {
                        for (SdkProductCK sdkProductCK : syncProductCks) {
                            if (sdkProductCK.getEnableSn() == null) {
                                //查询sn信息
                                List<SyncProductCommonAttribute> list = ProductCommonAttributeDao.getInstance().query("productUid=?", new String[]{sdkProductCK.getSdkProduct().getUid() + ""});
                                if (list.size() > 0) {
                                    sdkProductCK.setEnableSn(list.get(0).getEnableSN());
                                }
                            }
                        }
                    }
                    runOnUiThread(() -> {
                        //主线程消失Loading
                        dismissLoading();
                        // Maps are keyed by product uid, so if two lines share a product the later
                        // line's quantities replace the earlier ones.
                        for (SdkProductCK ck : syncProductCks) {
                            long productUid = ck.getSdkProduct().getUid();
                            FlowSyncDetialActivity.this.qtyMap.put(productUid, ck.getUpdateStock());
                            giftMap.put(productUid, ck.getGiftQuantity());
                        }
                        // The summary is built from the freshly seeded map before the adapter
                        // exists, so updateSummary must not touch the adapter.
                        updateSummary(FlowSyncDetialActivity.this.qtyMap);
                        adapter = new ProductAdapter(syncProductCks);
                        productLs.setAdapter(adapter);
                        updateScanVisibility();
                    });
                }
            }
        });
    }

    // 是否强校验？校验多余商品
    private void queryCheckDelivery() {
        //是会员判断
        if (VipUserChecker.isValidVip1800() && sdkSync.getSyncTypeNumber() == 12) {
            long id = sdkSync.getStockFlowId();
            String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/stockFlow/queryCheckDeliveryByStockFlowId");
            Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
            body.put("stockFlowId", id);
            ApiRequest request = new ApiRequest<>(url, body, SdkCheckDelivery[].class, tag + checkDeliveryTag);
            ManagerApp.getRequestQueue().add(request);
            addTag(tag + checkDeliveryTag);
            showDefaultLoading();
        }
    }

    //根据送货单编号查询 是否强校验勾选
    private void queryDeliveryByNo(String no) {
        // Triggered from handleBarcode for keywords starting with "JXM" while scan check is on.
        showDefaultLoading();
        // 根据送货单号查询 多余商品
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/stockFlow/queryBydeliveryNO");
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("deliveryNO", no);
        // No tag is given, so onHttpRespond ignores this request; the listeners attached below
        // handle the reply directly on the request object.
        ApiRequest<SdkSortDelivery[]> request = new ApiRequest<>(url, body, SdkSortDelivery[].class, null);
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener(apiRespondData -> {
            dismissLoading();
            if (apiRespondData.isSuccess()) {
                sortDeliveries = apiRespondData.getResult();
                if (sortDeliveries != null && sortDeliveries.length > 0) {
                    // Only the first returned delivery is used; its items add their check
                    // quantities to the matching lines.
                    List<SdkSortDeliveryItem> items = sortDeliveries[0].getItems();
                    if (ListUtils.isNotEmpty(items)) {
                        boolean isHasScan;
                        for (SdkSortDeliveryItem item : items) {
                            isHasScan = false;
                            loop:for (int i = 0; i < syncProductCks.size(); i++) {
                                SdkProductCK sdkProductCK = syncProductCks.get(i);
                                if (item.getProductUid() == sdkProductCK.getSdkProduct().getUid()) {
                                    // A line with no actual quantity yet is treated as zero before
                                    // the delivery's count is added.
                                    BigDecimal actualQuantity = sdkProductCK.getActualQuantity() == null ? BigDecimal.ZERO : sdkProductCK.getActualQuantity();
                                    actualQuantity=actualQuantity.add(item.getCheckQuantity());
                                    AppLog.printLong("lucky--->"+actualQuantity.toPlainString());
                                    sdkProductCK.setActualQuantity(actualQuantity);
                                    isHasScan = true;
                                    break loop;
                                }
                            }
                            // Processing stops at the first item whose product is not in this
                            // document. Example: items A, B, X add A's and B's counts, then the
                            // warning names X, and A and B keep the counts they received.
                            if (!isHasScan) {
                                updateSummary(qtyMap);
                                adapter.notifyDataSetChanged();
                                SdkProduct product = productDao.findEnabledProduct(item.getProductUid());
                                String productName = product != null ? product.getName() : "";
                                WarningDialogFragment.createWithHintMessage(getString(R.string.flow_prduct_no_exist, productName)).showFromActivity(currentActivity);
                                return;
                            }
                        }
                        updateSummary(qtyMap);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (apiRespondData.getVolleyError() != null) {
                    showToastResShort(R.string.net_error_warning);
                } else {
                    showToastTextShort(apiRespondData.getAllErrorMessage());
                }
            }
        }).setErrorListener(volleyError -> {
            dismissLoading();
            showToastResShort(R.string.net_error_warning);
        });
    }

    /**
     * Builds the trailing "add photo" tile. Its label shows the count out of five once photos
     * exist, and a tap opens the picker with the current selection so it comes up preselected.
     */
    private void addAddPhotoView(LinearLayout photoMdfLl) {
        View addPhotoView = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        //添加
        ImageView addIv = (ImageView) addPhotoView.findViewById(R.id.iv_ad_icon);
        TextView addTv = (TextView) addPhotoView.findViewById(R.id.tv_add);
        addIv.setBackgroundResource(R.drawable.photo_picker_add_photo);
        // Five is both the picker's MAX_COUNT and the limit at which refreshPhotoViews stops
        // adding this tile.
        if (photos != null && photos.size() > 0) {
            addTv.setText(photos.size() + "/5");
        } else {
            addTv.setText(getString(R.string.add_picture));
        }
        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlowSyncDetialActivity.this, PhotoPickerActivity.class);
                intent.putExtra("column", 4);
                intent.putExtra("MAX_COUNT", 5);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                // The extras SELECTED_PHOTOS and SELECTED_PHOTO_IDS use the same names the
                // request-79 result reads back.
                intent.putExtra("SELECTED_PHOTOS", photos);
                intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                intent.putExtra("ARG_TARGET", 1);
                ActivityLauncher.openProductFlowSelect(FlowSyncDetialActivity.this, intent);
            }
        });
        photoMdfLl.addView(addPhotoView);
    }


    /**
     * 删除所有图片视图，按当前图片列表重新添加
     */
    private void refreshPhotoViews() {
        // Rebuilding from scratch keeps each delete button's captured index equal to its position
        // in photos and photoIds; after any removal the whole strip is redrawn.
        if (photoMdfLl != null) photoMdfLl.removeAllViews();
        if (ListUtils.isNotEmpty(photos)) {
            for (int i = 0; i < photos.size(); i++) {
                View view = LayoutInflater.from(FlowSyncDetialActivity.this).inflate(R.layout.item_photo_show, null, false);
                ImageView photoIv = (ImageView) view.findViewById(R.id.iv_product_add);
                final ImageView ivDel = (ImageView) view.findViewById(R.id.iv_product_del);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes each thumbnail at a quarter of the width and height,
                // one sixteenth of the pixels, which limits memory for up to five photos.
                options.inSampleSize = 4;
                AppLog.printLong("inSampleSize   " +photos.get(i)+"  " );
                photoIv.setImageBitmap(BitmapFactory.decodeFile(photos.get(i), options));
                final int finalI = i;
                ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // photos and photoIds are parallel lists and must lose the same index
                        // together.
                        photos.remove(finalI);
                        photoIds.remove(finalI);
                        refreshPhotoViews();
                    }
                });
                photoMdfLl.addView(view);
            }
        }
        // The add tile appears only while fewer than five photos are selected, or when the list is
        // null.
        if (photos == null || photos.size() < 5) {
            addAddPhotoView(photoMdfLl);
        }
    }

    /*************************************
     * start 选择图片
     **************************************/
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<String> photoPaths = new ArrayList<>();
    //photo id
    private ArrayList<Integer> photoIds = new ArrayList<>();
    /**
     * end 选择图片
     */


    private void updateSummary(Map<Long, BigDecimal> qtyMap) {
        int totalCnt = syncProductCks.size();
        int emptyCnt = 0;
        BigDecimal totalQty = BigDecimal.ZERO;
        //本次总统计
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Unsent documents whose variance mode is null or 1 total the editable qtyMap. Example:
        // {A:3, B:0} with A's buy price 2.50 gives quantity 3, one empty entry, amount 7.50, and a
        // real count of 2 - 1 = 1.
        if (sdkSync.getHasSent() == 0 && (varianceConfirmation == null || varianceConfirmation == 1)) {
            for (Map.Entry<Long, BigDecimal> entry : qtyMap.entrySet()) {
                BigDecimal qty = entry.getValue();
                totalQty = totalQty.add(qty);
                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                    emptyCnt++;
                } else {
                    SdkProductCK sdkProductCK = null;
                    // Each non-zero entry scans the lines for its product uid to get the buy
                    // price, so this branch costs lines times entries comparisons.
                    for (int i = 0; i < syncProductCks.size(); i++) {
                        SdkProductCK ck = syncProductCks.get(i);
                        if (ck.getSdkProduct().getUid() == entry.getKey()) {
                            sdkProductCK = ck;
                            break;
                        }
                    }
                    BigDecimal buyPrice = sdkProductCK.getSdkProduct().getBuyPrice();
                    totalAmount = totalAmount.add(buyPrice.multiply(qty));
                }
            }
        } else if (sdkSync.getConfirmed() == 2) {
            for (BigDecimal qty : qtyMap.values()) {
                totalQty = totalQty.add(qty);
            }
        } else {
            // Every other state totals the scanned or confirmed actual quantities, so each line's
            // actual quantity must be non-null here.
            for (SdkProductCK sdkProductCK : syncProductCks) {
                totalQty = totalQty.add(sdkProductCK.getActualQuantity());
                if (sdkProductCK.getActualQuantity().compareTo(BigDecimal.ZERO) == 0) {
                    emptyCnt++;
                } else {
                    BigDecimal buyPrice = sdkProductCK.getSdkProduct().getBuyPrice();
                    totalAmount = totalAmount.add(buyPrice.multiply(sdkProductCK.getActualQuantity()));
                }
            }
        }
        int realCnt = totalCnt - emptyCnt;
        totalCntTv.setText(getString(R.string.flow_detail_total_cnt, realCnt, totalQty.toPlainString()));
        String buyAmount = showPrice ? CurrencyConfig.symbol + NumberUtil2.formatDecimal(totalAmount) : "***";
        // Type 13 uses the outgoing amount label; every other type uses the flow-in label.
        if (sdkSync.getSyncTypeNumber() == 13) {
            summaryTv.setText(getString(R.string.flow_detail_total_amount, buyAmount));
        } else {
            summaryTv.setText(getString(R.string.flow_in_detail_total_amount, buyAmount));
        }
    }

    /**
     * Variance mode of the document. 1 gates the photo upload and creates a flow-in for
     * differences after confirming; 0 or 2 attaches a per-line variance list to the confirm
     * request; null disables quantity editing.
     */
    private Integer varianceConfirmation;

    @OnClick({R.id.light_iv, R.id.next_btn,R.id.search_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.light_iv:
                // The view's activated flag records the torch state, so the flip that follows
                // keeps icon and torch in step.
                if (light_iv.isActivated()) barcodeV.setTorchOff();
                else barcodeV.setTorchOn();
                light_iv.setActivated(!light_iv.isActivated());
                break;
            case R.id.next_btn:
                onConfirmClick();
                break;
            case R.id.search_iv:
                // The search screen gets the document, every quantity and both change-text maps;
                // changeQtyMap and changeGiftMap are cast to Serializable because they are
                // declared only as Map.
                Intent intent=new Intent(this,FlowProductSearchActivity.class);
                intent.putExtra("data",sdkSync);
                intent.putExtra("all-qtys",qtyMap);
                intent.putExtra("change-map",(Serializable)changeQtyMap);
                intent.putExtra("change-gift-map",(Serializable)changeGiftMap);
                intent.putExtra("varianceConfirmation",varianceConfirmation);
                ActivityLauncher.openMarkStartNumForResult(FlowSyncDetialActivity.this,intent);
                break;
        }
    }

    @Override
    protected void onScanToggled() {
        // The recognizing or paused title shows only in mode 2 with scan check on; its text
        // follows the inherited scanning flag.
        if (mode == 2 && AppSettings.isFlowScanCheck()) {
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

    //刚进来的时候，confirmed=0,还未确认，点击确认后调后台接口，再次刷新页面
    private void updateConfirmButton(SdkSync sync) {
        // Any state other than 0, whether confirmed, rejected or otherwise, disables the button
        // and dims it to half opacity.
        if (sync.getConfirmed() != 0) {
            nextBtn.setEnabled(false);
            nextBtn.setAlpha(0.5f);
        } else {
            nextBtn.setEnabled(true);
            nextBtn.setAlpha(1f);
        }
    }

    // 入库需要权限 1356752396878970742
    private void confirmWithAuth(int status) {
        // status is 1 to confirm and 2 to reject. It is saved to confirmState before any dialog so
        // that sendConfirmation, submitConfirmation and onConfirmSuccess later act on it.
        if (sdkSync != null) {
            confirmState = status;
            if (sdkSync.getConfirmed() == 0) {
                // Only flow-in documents need the extra permission. Without it an auth dialog asks
                // another cashier, and only a successful check continues with the chosen action;
                // cancelling does nothing.
                if (sdkSync.getSyncTypeNumber() == 12 && !AppGlobals.checkAuth(1356752396878970742L)) {
                    AuthDialogFragment af = AuthDialogFragment.newInstance(new long[]{1356752396878970742L});
                    af.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            if (status == 1) {
                                showConfirmDialog(sdkSync);
                            } else if (status == 2) {
                                openRefuseRemark();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    af.showFromActivity(this);
                } else {
                    if (status == 1) showConfirmDialog(sdkSync);
                    else if (status == 2) openRefuseRemark();
                }
            } else {
                // A document whose confirmed value is not 0 has already been handled and cannot be
                // confirmed or rejected again.
                showToastResShort(R.string.order_already_done);
            }
        } else {
            showToastResShort(R.string.not_select_order);
        }
    }

    private void openRefuseRemark() {
        // The earlier remark is passed back in so a reopened reason screen starts with what was
        // typed before.
        Intent intent = new Intent(this, CommRemarkInputActivity.class);
        intent.putExtra("title", getResources().getString(R.string.product_flow_refuse_title));
        intent.putExtra("remark", remark);
        ActivityLauncher.openFlowHelper(this, intent);
    }

    //是否打印
    private boolean printAfterConfirm = false;

    private void showConfirmDialog(final SdkSync sync) {
        // Reset each time so a choice from an earlier, abandoned dialog does not carry over.
        printAfterConfirm = false;
        CommDialogFragmentNew cdf;
        if (sync.getSyncTypeNumber() == 12) {
            //入库
            //有调整过数量,用新弹框
            if (changeQtyMap.size() > 0) {
                cdf = CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.product_flow_change_confirm_new, syncProductCks.size(), changeQtyMap.size()));
            } else {
                cdf = CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.product_flow_in_confirm));
            }
            cdf.setOkText(getString(R.string.flow_in_confirm));
        } else {
            cdf = CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.product_flow_out_confirm));
            cdf.setOkText(getString(R.string.flow_out_confirm));
        }
        cdf.setCheckMsg(getString(R.string.web_order_print));
        cdf.setChecked(false);
        cdf.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onPositiveClick(Intent data) {
                // The dialog returns its checkbox state as the "cbChecked" extra.
                printAfterConfirm = data.getBooleanExtra("cbChecked", false);
                // The server's current state is checked first; onHttpRespond calls
                // sendConfirmation only if the document is still pending there.
                requestFlowStatus(sync);
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onCanceled() {

            }
        });
        cdf.showFromActivity(this);
    }

    /**
     * 发起确认请求
     *
     * @param sdkSync
     */
    private void sendConfirmation(SdkSync sdkSync) {
        // When confirming a variance-mode-1 document with photos not yet uploaded, the photos are
        // compressed and uploaded first. checkUploadsDone calls this method again once all have
        // reported back, and by then photosUploaded is true.
        if (varianceConfirmation != null && varianceConfirmation == 1 && confirmState == 1) {
            if (ListUtils.isNotEmpty(photos) && !photosUploaded) {
                compressPhotos();
                return;
            }
        }
        // Checking pending transfers and the blocking submit both run on the executor, because
        // submitConfirmation waits up to 30 seconds for the reply.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // If case-pack requests for this document are still pending after a processing
                // attempt, confirmation is refused with the case-product failure message.
                if (isNotTransferred(sdkSync)) {
                    submitConfirmation(sdkSync);
                } else {
                    postLoadingFailure(getString(R.string.case_product_item_fail));
                }
            }
        });

    }

    //没有待转换的单品组装请求时返回true
    public static boolean isNotTransferred(SdkSync sync) {
        // Pending requests of type "STOCKFLOW_TRANSFER" for this sync are processed first, then
        // the offline table is queried again; the result is true only when none are left.
        CashierSyncService.processPendingRequests("STOCKFLOW_TRANSFER", sync.getUid());
        List<SdkCaseProductRequest> list = CaseProductItemForOfflineTable.getInstance().queryRequests("operateType=? AND operateUid=?", new String[]{"STOCKFLOW_TRANSFER", sync.getUid() + ""});
        return list.size() == 0;
    }

    /**
     * 0 before any choice, 1 for confirm, 2 for reject. It is copied into the request's sdkSync
     * copy and into the local sdkSync when the server accepts.
     */
    private int confirmState = 0;

    /**
     * 确认点击
     */
    private void onConfirmClick() {
        if (sdkSync != null) {
            // Without scan check the confirmation goes ahead at once. With it, every line is
            // checked first, and in accurate mode any zero actual quantity blocks the commit with
            // a toast.
            if (AppSettings.isFlowScanCheck()) {
                //检查
                boolean isAccurate = AppSettings.isFlowAccurateCheck();
                List<BigDecimal> inconsistentList = new ArrayList<>();
                for (SdkProductCK sdkProductCK : syncProductCks) {
                    // Actual quantities are assumed non-null here; the adapter sets null ones to
                    // zero while rendering with scan check on.
                    if (isAccurate&& sdkProductCK.getActualQuantity().compareTo(BigDecimal.ZERO) == 0) {
                        showToastResShort(R.string.flow_accurate_check_commit_error);
                        return;
                    }
                    // A mismatch uses the same rule as filterProducts: actual quantity against
                    // update stock plus gift. Only the count of mismatches is used.
                    if (sdkProductCK.getActualQuantity().compareTo(sdkProductCK.getUpdateStock().add(sdkProductCK.getGiftQuantity())) != 0) {
                        inconsistentList.add(sdkProductCK.getActualQuantity());
                    }
                }
                int inconsistent = inconsistentList.size();
                if (inconsistent > 0) {
                    String msg = getString(R.string.check_and_confirm_the_purchase);
                    String okMsg = getString(R.string.flow_in_confirm);
                    if (sdkSync.getSyncTypeNumber() == 13) {
                        msg=getString(R.string.check_and_confirm_flow_out);
                        okMsg = getString(R.string.flow_out_confirm);
                        // For outgoing documents in accurate mode with the isValidVip1800 check,
                        // the message reports how many lines are inconsistent.
                        if (isAccurate&& VipUserChecker.isValidVip1800()) {
                            msg=getString(R.string.flow_out_check_first_error, inconsistent);
                        }
                    }
                    //检查下
                    CommDialogFragmentNew commDialogFragmentNew = CommDialogFragmentNew.newInstanceWithMsg(msg);
                    commDialogFragmentNew.setCancelText(getString(R.string.back_to_check));
                    commDialogFragmentNew.setOkText(okMsg);
                    commDialogFragmentNew.setMsgColor(R.color.flow_out_check_error);
                    //入库的时候，非会员不能强制确认
                    if (isAccurate&&sdkSync.getSyncTypeNumber()!=13&&!VipUserChecker.isValidVip1800()) {
                        commDialogFragmentNew.setOkEnabled(false);
                    }
                    //出库的时候，会员，单按钮，一致后再点
                    if (isAccurate&&sdkSync.getSyncTypeNumber() == 13&&VipUserChecker.isValidVip1800()) {
                        commDialogFragmentNew.setSingleButton(true);
                        commDialogFragmentNew.setConfirmText(getString(R.string.continue_to_check));
                    }
                    commDialogFragmentNew.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onPositiveClick(Intent data) {
                            if (isAccurate&&sdkSync.getSyncTypeNumber() == 13&&VipUserChecker.isValidVip1800()) {
                                ActivityLauncher.openFlowOutDiffCheck(currentActivity, sdkSync,qtyMap,syncProductCks);
                            }else {
                                confirmWithAuth(1);
                            }
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onCanceled() {

                        }
                    });
                    commDialogFragmentNew.showFromActivity(FlowSyncDetialActivity.this);
                } else {
                    confirmWithAuth(1);
                }
            } else {
                confirmWithAuth(1);
            }

        } else {
            showToastResShort(R.string.not_select_order);
        }
    }

    //提交确认
    private void submitConfirmation(SdkSync sdkSync) {
        try {
            //发个sdkSync副本，但修改confirmed字段
            final SdkSync clone = (SdkSync) sdkSync.clone();
            clone.setJson(null);
            clone.setConfirmed(confirmState);
            //组装多盘点数请求
            String url = ApiConfig.buildUrl("auth/pad/sync/update/confirmed/");
            Map<String, Object> urlMap = new HashMap<>(ApiConfig.commonParams);
            List<SdkStockFlowVariance> items = new ArrayList<>(syncProductCks.size());
            SdkProductCK sdkProductCK;
            long productUid;
            boolean needVariance;
            urlMap.put("sdkSync", clone);
            // A variance list is attached only when confirming a document whose variance mode is 0
            // or 2; rejections and mode 1 send just the document.
            if (varianceConfirmation != null && (varianceConfirmation == 0 || varianceConfirmation == 2) && confirmState == 1) {
                for (int i = 0; i < syncProductCks.size(); i++) {
                    sdkProductCK = syncProductCks.get(i);
                    productUid = sdkProductCK.getSdkProduct().getUid();
                    SdkStockFlowVariance variance = new SdkStockFlowVariance();
                    variance.setProductUid(sdkProductCK.getSdkProduct().getUid());
                    //更新数量与实际数量不一致时上报
                    needVariance = false;
                    // With scan check the scanned actual quantity is compared to update stock;
                    // without it the edited qtyMap value is used. Example: update 10, edited 8
                    // reports actual 8.
                    if ( AppSettings.isFlowScanCheck()) {
                        if (sdkProductCK.getUpdateStock().compareTo(sdkProductCK.getActualQuantity()) != 0) {
                            variance.setActualQuantity(sdkProductCK.getActualQuantity());
                            needVariance = true;
                        }
                    } else if (sdkProductCK.getUpdateStock().compareTo(qtyMap.get(productUid)) != 0) {
                        variance.setActualQuantity(qtyMap.get(productUid));
                        needVariance = true;
                    }
                    // Lines with a gift always report their gift count. If the main quantity was
                    // left unchanged and scan check is off, the update stock is also set as the
                    // actual quantity, so the entry carries both numbers.
                    if (giftMap.get(productUid) != null && hasGift(sdkProductCK)) {//增加赠品确认数
                        variance.setActualGiftQuantity(giftMap.get(productUid));
                        if ( sdkProductCK.getUpdateStock().compareTo(qtyMap.get(productUid)) == 0&&!AppSettings.isFlowScanCheck()) {
                            variance.setActualQuantity(sdkProductCK.getUpdateStock());
                        }
                        needVariance = true;
                    }
                    // Lines whose product carries serial numbers always report them, even when the
                    // quantities match.
                    List<String> snList = sdkProductCK.getSdkProduct().getProductSns();//得到sn列表
                    if (snList != null && snList.size() > 0) {
                        variance.setActualSns(sdkProductCK.getSdkProduct().getProductSns());
                        needVariance = true;
                    }
                    // Only lines with a quantity, gift or SN to report are included; a document
                    // with no differences sends an empty list.
                    if (needVariance) {
                        items.add(variance);
                    }
                }
                urlMap.put("sdkStockFlowVariances", items);
            }
            urlMap.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
            //请求类型
            String tag = this.tag + "sync-confirm";
            RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
            // The blocking future is filled by the request queue, and this call supplies the
            // account's access token for the authorised endpoint.
            ApiFutureRequest request = new ApiFutureRequest<>(url, urlMap, null, future, AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
            ManagerApp.getRequestQueue().add(request);
            // Waits at most 30 000 ms. A timeout, interruption or execution failure all post the
            // network-error loading failure below.
            ApiRespondData apiRespondData = future.get(30000, TimeUnit.MILLISECONDS);
            if (apiRespondData.isSuccess()) {
                // The tag passed on is this.tag + "sync-confirm", which is the tag
                // onConfirmSuccess puts on its success events.
                onConfirmSuccess(tag);
            } else {
                showHttpError(apiRespondData);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // 出错时关闭加载框
            dismissLoading();
        } catch (InterruptedException e) {
            e.printStackTrace();
            postLoadingFailure(getString(R.string.net_error_warning));
        } catch (ExecutionException e) {
            e.printStackTrace();
            postLoadingFailure(getString(R.string.net_error_warning));
        } catch (TimeoutException e) {
            e.printStackTrace();
            postLoadingFailure(getString(R.string.net_error_warning));
        }
    }

    /**
     * 提交出库
     *
     * @param originalStockFlowUid  原流通单Uid
     * @param paid                  已付
     * @param confirmationRequired  是否需要确认
     * @param items                 出库明细信息
     * @param toSdkUser             收货商户
     * @param isReturnOut           是否是退货
     */
    private void submitFlowOut(long originalStockFlowUid, BigDecimal paid, boolean confirmationRequired, List<StockFlowsInItem> items, SyncUser toSdkUser, int isReturnOut) {
        // Posts a flow-in for the given items with the document's stock flow id as the original.
        // The reply arrives in onHttpRespond under the "flow-out" tag.
        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
        Map<String, Object> urlMap = new HashMap<>(ApiConfig.commonParams);
        urlMap.put("originalStockFlowUid", originalStockFlowUid);
        urlMap.put("paid", paid);
        urlMap.put("confirmationRequired", confirmationRequired);
        urlMap.put("stockFlowsInItems", items);
        urlMap.put("toSdkUser", toSdkUser);
        urlMap.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        urlMap.put("uid", uid);
        urlMap.put("isReturnOut", isReturnOut);
        //图片上传数据
        if (picUrls != null && picUrls.length > 0) {
            StringBuilder picFile = new StringBuilder(320);
            for (int i = 0; i < picUrls.length; i++) {
                if (picUrls[i] != null)
                    picFile.append(picUrls[i]).append('|');
            }
            if (picFile.length() > 0) {
                // Removes the trailing "|" left by the loop.
                picFile = picFile.deleteCharAt(picFile.length() - 1);
                urlMap.put("picFile", picFile.toString());
            }
        }
        //请求类型
        String tag = this.tag + "flow-out";
        ApiRequest request = new ApiRequest(url, urlMap, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addTag(tag);
    }

    private void requestFlowStatus(SdkSync sdkSync) {
        // The status reply is handled in onHttpRespond under the "getFlowStatus" tag, which must
        // be registered with addTag so the handler accepts it.
        String tag = this.tag + "getFlowStatus";
        StockFlowApi.fetchStockFlowBySync(sdkSync, tag);
        addTag(tag);
        //请求类型
        String confirmTag = this.tag + "sync-confirm";
        // The loading dialog is created with the "sync-confirm" tag, the same tag carried by the
        // LoadingEvents from onConfirmSuccess, postLoadingFailure and the flow-out reply.
        loadingDialog = LoadingDialog.newInstance(confirmTag, UiHelper.getString(R.string.flow_ing));
        loadingDialog.showFromActivity(this);
    }

    /**
     * 更新确认结果
     *
     * @param tag
     */
    private void onConfirmSuccess(String tag) {
        // Database writes and printing run on the executor; view refreshes and the follow-up
        // flow-in are posted to the UI thread afterwards.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sdkSync.setConfirmed(confirmState);
                // Only a confirm writes quantities back: actual from qtyMap unless scan check
                // already set it, and gift from giftMap, then each line is saved.
                if (sdkSync.getConfirmed() == 1) {
                    //确认通过后，更新实盘 数据
                    for (int i = 0; i < syncProductCks.size(); i++) {
                        SdkProductCK productCk = syncProductCks.get(i);
                        long productUid = productCk.getSdkProduct().getUid();
                        if (!AppSettings.isFlowScanCheck()) {
                            productCk.setActualQuantity(qtyMap.get(productUid));
                        }
                        productCk.setActualGiftQuantity(giftMap.get(productUid));
                        syncProductDao.update(productCk);
                    }
                }
                // The document is marked as sent whether it was confirmed or rejected, which locks
                // editing in the rows and in the pop-up.
                sdkSync.setHasSent(1);
                SyncDao.getInstance().update(sdkSync);

                if (sdkSync.getConfirmed() == 1 && printAfterConfirm) {
                    printFlowSync();
                }
                runOnUiThread(() -> {
                    updateConfirmButton(sdkSync);
                    updateScanVisibility();
                    adapter = new ProductAdapter(filterProducts(filterCb.isChecked()));
                    productLs.setAdapter(adapter);
                    String rejectMsg = UiHelper.getString(confirmState == 1 ? R.string.confirm_ok : R.string.reject_ok);
                    // After confirming a variance-mode-1 document, each line whose checked
                    // quantity differs from its update stock becomes an item of a new flow-in for
                    // the difference.
                    if (confirmState == 1 && (varianceConfirmation != null) && (varianceConfirmation == 1)) {
                        //多盘点数    创建入库
                        List<StockFlowsInItem> items = new ArrayList<>();
                        StockFlowsInItem stockFlowsInItem;
                        boolean different;
                        for (int i = 0; i < syncProductCks.size(); i++) {
                            SdkProductCK productCk = syncProductCks.get(i);
                            long productUid = productCk.getSdkProduct().getUid();
                            different = false;
                            BigDecimal diffQty = null;
                            if (AppSettings.isFlowScanCheck()) {
                                if (productCk.getUpdateStock().compareTo(productCk.getActualQuantity()) != 0) {
                                    different = true;
                                    // The difference is update stock minus actual. Example: update
                                    // 10, scanned 8 gives 2; a surplus scan of 12 gives -2.
                                    diffQty = productCk.getUpdateStock().subtract(productCk.getActualQuantity());
                                }
                            } else if (productCk.getUpdateStock().compareTo(qtyMap.get(productUid)) != 0) {
                                different = true;
                                diffQty = productCk.getUpdateStock().subtract(qtyMap.get(productUid));
                            }
                            if (different) {
                                SdkProduct sdkProduct = productCk.getSdkProduct();
                                SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
                                // The category comes from the attached category object when
                                // present, otherwise from the product's category uid; a missing
                                // supplier gives uid 0 and a null name.
                                stockFlowsInItem = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(),
                                        sdkProduct.getSdkCategory() != null ? sdkProduct.getSdkCategory().getUid() : sdkProduct.getCategoryUid(), diffQty, productCk.getSdkProduct().getBuyPrice(),
                                        sdkSupplier == null ? 0L : sdkSupplier.getUid(), sdkSupplier == null ? null : sdkSupplier.getName(), sdkProduct.getBarcode(),
                                        sdkProduct.getSellPrice());
                                stockFlowsInItem.setProductUnitName(productCk.getUpdateUnitName());
                                items.add(stockFlowsInItem);
                            }
                        }
                        // With no differing lines there is nothing to post, so success is reported
                        // at once with the confirm text.
                        if (items.size() == 0) {
                            LoadingEvent event = new LoadingEvent();
                            event.setTag(tag);
                            event.setStatus(1);
                            event.setMsg(rejectMsg);
                            BusProvider.getInstance().post(event);
                        } else {
                            SdkUser sdkUser = sdkSync.getFromSdkUser();
                            // The document's sender becomes the receiver of the new flow-in,
                            // copying account, phone, address, company, email and industry.
                            SyncUser toSdkUser = new SyncUser();
                            toSdkUser.setAccount(sdkUser.getAccount());
                            toSdkUser.setTel(sdkUser.getTel());
                            toSdkUser.setAddress(sdkUser.getAddress());
                            toSdkUser.setCompany(sdkUser.getCompany());
                            toSdkUser.setEmail(sdkUser.getEmail());
                            toSdkUser.setIndustry(sdkUser.getIndustry());
                            //创建入库
                            submitFlowOut(sdkSync.getStockFlowId(), null, true, items, toSdkUser, 1);
                        }
                    } else {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag);
                        event.setStatus(1);
                        event.setMsg(rejectMsg);
                        BusProvider.getInstance().post(event);
                    }
                });
            }
        });
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Replies whose tag was never added through addTag are ignored, which includes the
        // untagged delivery-number query.
        if (!tags.contains(tag)) {
            return;
        }
        // The default loading view is dismissed for every accepted reply, before the tag is
        // checked.
        dismissLoading();
        if (tag.equals(this.tag + checkDeliveryTag)) {//强校验
            if (apiRespondData.isSuccess()) {
                // Stored for handleScanned, which compares unmatched scans with these delivery
                // numbers.
                checkDeliveries = (SdkCheckDelivery[]) apiRespondData.getResult();
            } else {
                if (apiRespondData.getVolleyError() != null) {
                    showToastResShort(R.string.net_error_warning);
                } else {
                    showToastTextShort(apiRespondData.getAllErrorMessage());
                }
            }
            return;
        }
        if (apiRespondData.isSuccess()) {
            if (tag.equals(this.tag + "sync-confirm")) {
                // A tagged "sync-confirm" reply goes through the same success path as the blocking
                // submit in submitConfirmation.
                onConfirmSuccess(tag);
            } else if (tag.equals(this.tag + "flow-out")) {
                if (apiRespondData.isSuccess()) {
                    LoadingEvent event = new LoadingEvent();
                    // The success event uses the "sync-confirm" tag so onLoadingEvent sets
                    // confirmedDone for the flow-out path as well.
                    event.setTag(this.tag + "sync-confirm");
                    event.setStatus(1);
                    event.setMsg(UiHelper.getString(R.string.flow_operate_success));
                    BusProvider.getInstance().post(event);
                } else {
                    showToastTextShort(apiRespondData.getAllErrorMessage());
                }
                if (loadingDialog != null)
                    loadingDialog.dismissAllowingStateLoss();
            } else if (tag.equals(this.tag + "getFlowStatus")) {
                SyncStockFlow syncStockFlow = (SyncStockFlow) apiRespondData.getResult();
                if (syncStockFlow != null) {
                    Integer confirmed = syncStockFlow.getConfirmed();
                    // A server state of null or 0 means the document is still pending, so the
                    // local confirm or reject goes ahead.
                    if (confirmed == null) {
                        sendConfirmation(sdkSync);
                    } else if (confirmed == 0) {
                        //状态为待确认，继续确认操作
                        sendConfirmation(sdkSync);
                    } else {
                        loadingDialog.dismissAllowingStateLoss();
                        String msg = null;
                        // Any other state means the server already handled it. 1 is stored as
                        // confirmed; 2 and 3 are both stored locally as 2 but show different
                        // messages.
                        switch (confirmed) {
                            case 1:
                                msg = getString(R.string.stock_sync_ok);
                                sdkSync.setConfirmed(1);
                                break;
                            case 2:
                                msg = getString(R.string.stock_sync_refuse);
                                sdkSync.setConfirmed(2);
                                break;
                            case 3:
                                msg = getString(R.string.stock_sync_accept_refuse);
                                sdkSync.setConfirmed(2);
                                break;
                        }
                        //更新本地数据
                        sdkSync.setHasSent(1);
                        updateConfirmButton(sdkSync);
                        CaseProductItemForOfflineTable.getInstance().deleteTransferRequests(sdkSync);
                        // The updated document is saved to the database and shown in a dialog only
                        // while the screen is active; otherwise only a toast appears and nothing
                        // is saved.
                        if (isActive) {
                            SyncDao.getInstance().update(sdkSync);
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(msg);
                            warningDialogFragment.setUseSingleButton(true);
                            warningDialogFragment.showFromActivity(FlowSyncDetialActivity.this);
                        } else {
                            showToastTextShort(msg);
                        }
                    }
                } else {
                    // A successful reply with no stock flow is shown as the flow HTTP error.
                    loadingDialog.dismissAllowingStateLoss();
                    if (isActive) {
                        SyncDao.getInstance().update(sdkSync);
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.http_error_flow);
                        warningDialogFragment.setUseSingleButton(true);
                        warningDialogFragment.showFromActivity(FlowSyncDetialActivity.this);
                    } else {
                        showToastResShort(R.string.http_error_flow);
                    }
                }
            }
        } else {
            showHttpError(apiRespondData);
        }
    }


    private void showHttpError(ApiRespondData apiRespondData) {
        // Called from executor threads as well, so the dialog and toast work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Transport failures close the flow loading dialog and show the network warning.
                // Server-side errors become a failed loading event carrying the server's message.
                if (apiRespondData.getVolleyError() != null) {
                    loadingDialog.dismissAllowingStateLoss();
                    if (isActive) {
                        NetWarningDialogFragment netWarningDialogFragment = NetWarningDialogFragment.newInstance();
                        netWarningDialogFragment.showFromActivity(currentActivity);
                    } else {
                        showToastResShort(R.string.net_error_warning);
                    }
                } else {
                    postLoadingFailure(apiRespondData.getAllErrorMessage());
                }
            }
        });
    }

    private void postLoadingFailure(String errorMessage) {
        LoadingEvent event = new LoadingEvent();
        // Failure events always carry the "sync-confirm" tag, status 2 and the given message.
        event.setTag(tag + "sync-confirm");
        event.setStatus(2);
        event.setMsg(errorMessage);
        BusProvider.getInstance().post(event);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // A callback code of 1 clears the photo strip. For the "sync-confirm" tag it also records
        // that the document was handled, so leaving returns RESULT_OK.
        if (event.getCallBackCode() == 1) {
            clearPhotos();
            if (event.getTag().equals(tag + "sync-confirm")) {
                confirmedDone = true;
            }
        }
    }

    private boolean confirmedDone = false;

    @Override
    public void cancelAndFinish() {
        // The caller receives RESULT_OK only after a confirm, reject or detail-screen update
        // succeeded on this screen.
        if (confirmedDone) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Rejection reason. It is kept after a cancelled edit so the reason screen reopens with it,
     * and it is written into sdkSync's remarks when a reject is submitted.
     */
    String remark = "";//拒绝理由

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reason result: OK stores the remark, marks the document rejected (2) and starts the
        // server status check; cancel keeps the typed text and drops pending case-pack requests.
        // Both read data, which must be non-null.
        if (requestCode == 107) {//填写拒绝理由
            if (resultCode == Activity.RESULT_OK) {
                remark = data.getStringExtra("remark");
                sdkSync.setRemarks(remark);
                sdkSync.setConfirmed(2);
                requestFlowStatus(sdkSync);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                remark = data.getStringExtra("remark");
                CaseProductItemForOfflineTable.getInstance().deleteTransferRequests(sdkSync);
            }
        } else if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal giftQuantity = NumberUtil2.parseDecimal(data.getStringExtra("giftQty"));
                String tag_from = data.getStringExtra("tag_from");
                SdkProduct sdkProduct = product.getSdkProduct();
                // A result tagged "EditFlowCheckQty" only replaces the actual quantity of the
                // first line whose product equals the returned one, then refreshes totals and
                // returns before the photo handling below.
                if ("EditFlowCheckQty".equals(tag_from)) {
                    for (SdkProductCK sdkProductCK : syncProductCks) {
                        if (sdkProductCK.getSdkProduct().equals(sdkProduct)) {
                            sdkProductCK.setActualQuantity(product.getQty());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    updateSummary(qtyMap);
                    return;
                } else {
                    // Other edit results apply to the line at editingPosition. Serial numbers are
                    // copied over whether or not the quantity changed.
                    syncProductCks.get(editingPosition).getSdkProduct().setProductSns(sdkProduct.getProductSns());
                    String unitStr = "";
                    BigDecimal qty = product.getQty();
                    BigDecimal updateStock = syncProductCks.get(editingPosition).getUpdateStock();
                    // A changed quantity is stored with display text including the unit, e.g. 8
                    // and "box" give "8box". Setting it back to the update stock removes the
                    // change text, so changeQtyMap counts only lines that differ.
                    if (qty.compareTo(updateStock) != 0) {
                        unitStr = StringUtil2.isNullOrEmpty(syncProductCks.get(editingPosition).getUpdateUnitName()) ? "" : syncProductCks.get(editingPosition).getUpdateUnitName();
                        qtyMap.put(sdkProduct.getUid(), qty);
                        changeQtyMap.put(sdkProduct.getUid(), qty + unitStr);
                    } else if (qty.compareTo(updateStock) == 0) {
                        qtyMap.put(sdkProduct.getUid(), updateStock);
                        changeQtyMap.remove(sdkProduct.getUid());
                    }
                    updateSummary(qtyMap);
                    if (hasGift(syncProductCks.get(editingPosition))) {
                        BigDecimal giftStock = syncProductCks.get(editingPosition).getGiftQuantity();
                        // Gift can only be lowered. Example: gift 5 with 3 entered records
                        // "3"+unit; 5 clears the change; 7 shows the maximum toast and resets to
                        // 5, leaving any earlier change text in place.
                        if (giftQuantity.compareTo(giftStock) < 0) {
                            unitStr = StringUtil2.isNullOrEmpty(syncProductCks.get(editingPosition).getUpdateUnitName()) ? "" : syncProductCks.get(editingPosition).getUpdateUnitName();
                            giftMap.put(sdkProduct.getUid(), giftQuantity);
                            changeGiftMap.put(sdkProduct.getUid(), giftQuantity + unitStr);
                        } else if (giftQuantity.compareTo(giftStock) == 0) {
                            giftMap.put(sdkProduct.getUid(), giftStock);
                            changeGiftMap.remove(sdkProduct.getUid());
                        } else {
                            showToastTextShort(getString(R.string.max_gift_qty, NumberUtil2.formatDecimal(giftStock)));
                            giftMap.put(sdkProduct.getUid(), giftStock);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

            }
            // 增加图片
            if (sdkSync.getHasSent() == 0 && !sdkSync.getFromSdkUser().equals(sdkSync.getToSdkUser()) && changeQtyMap != null && changeQtyMap.size() > 0) {
                if (dv2.getVisibility() == View.GONE) {
                    dv2.setVisibility(View.VISIBLE);
                    photoMdfHsv.setVisibility(View.VISIBLE);
                    addAddPhotoView(photoMdfLl);
                }
            } else {
                clearPhotos();
            }
        } else if (requestCode == 217) {
            if (resultCode == Activity.RESULT_OK) {
                // Takes one from the actual quantity of the given full-list line. Example: 3
                // becomes 2, while 0 or null stays as is; a missing position (-1) is ignored.
                int position = data.getIntExtra("position", -1);
                if (position >= 0) {
                    SdkProductCK sdkProductCK = syncProductCks.get(position);
                    if (sdkProductCK.getActualQuantity() != null && sdkProductCK.getActualQuantity().compareTo(BigDecimal.ZERO) > 0) {
                        sdkProductCK.setActualQuantity(sdkProductCK.getActualQuantity().subtract(BigDecimal.ONE));
                        adapter.notifyDataSetChanged();
                        updateSummary(qtyMap);
                    }
                }
            }
        } else if (requestCode == 79 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picker result replaces both lists, and the strip is rebuilt from them.
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                refreshPhotoViews();
            }
        } else if (requestCode == 266) {//流通单同步设置界面
            // Settings may change the document, the scan mode and the sort order, so all are
            // re-read and the list rebuilt. data must be non-null here.
            sdkSync = (SdkSync) data.getSerializableExtra("sdkSync");
            mode = AppSettings.getIsCameraFlowScanCheck();
            int order = AppSettings.getFlowSyncProductOrder();
            onScanToggled();
            runOnUiThread(() -> refreshAfterSetting(order));
        } else if (requestCode == 267 && resultCode == Activity.RESULT_OK) {//流通明细界面
            boolean saveProductCks = data.getBooleanExtra("saveProductCks", false);
            // When the detail screen saved the lines, its result is passed straight to this
            // screen's caller and this screen closes. Otherwise the returned document, quantities
            // and lines replace the local ones.
            if (saveProductCks) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                sdkSync = (SdkSync) data.getSerializableExtra("sdkSync");
                qtyMap = (HashMap<Long, BigDecimal>) data.getSerializableExtra("allQtys");
                syncProductCks = (List<SdkProductCK>) data.getSerializableExtra("sdkProductCks");
                runOnUiThread(() -> onProductsUpdated());
            }
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            //选择商品
            SdkProduct chooseProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
            if (chooseProduct != null) {
                // The product picked among several fuzzy matches is counted as a single scan.
                scanProduct(pendingScanKey, chooseProduct);
            }
        }
    }

    private void refreshAfterSetting(int order) {
        // For outgoing documents the button text is recomputed with the same rule as in onCreate,
        // since the settings it depends on may have changed.
        if (sdkSync.getSyncTypeNumber() == 13) {//出库修改后，刷新一下buttonTitle
            if (VipUserChecker.isValidVip1800()&&AppSettings.isFlowScanCheck()&&AppSettings.isFlowAccurateCheck()) {
                nextBtn.setText(getString(R.string.next_step));
            }else {
                nextBtn.setText(getString(R.string.product_flow_out));
            }
        }
        updateScanVisibility();
        updateConfirmButton(sdkSync);
        if (AppSettings.isFlowScanCheck()&&AppSettings.isFlowAccurateCheck()) {
            filterLl.setVisibility(View.VISIBLE);
        } else {
            filterLl.setVisibility(View.INVISIBLE);
        }
        // The list is reloaded or re-sorted only when the order setting actually changed; the
        // filter is then reapplied to the resulting list.
        if (productOrder != order) {
            productOrder = order;
            sortOrLoadProducts();
        }
        List<SdkProductCK> filterProducts = filterProducts(filterCb.isChecked());
        adapter = new ProductAdapter(filterProducts);
        productLs.setAdapter(adapter);
    }

    private void onProductsUpdated() {
        // Adopting results from the detail screen counts as a completed change, so backing out
        // later returns RESULT_OK.
        confirmedDone = true;
        clearPhotos();
        updateConfirmButton(sdkSync);
        updateScanVisibility();
        List<SdkProductCK> filterProducts = filterProducts(filterCb.isChecked());
        adapter = new ProductAdapter(filterProducts);
        productLs.setAdapter(adapter);
    }

    //按设置的顺序重新加载或按库位排序
    private void sortOrLoadProducts() {
        // Order 0 re-queries the lines to restore database order, which also drops in-memory scan
        // counts, and redoes the SN lookup. Order 1 sorts the current list in place and keeps its
        // counts.
        if (productOrder == 0) {
            syncProductCks = syncProductDao.query("syncUid=?", new String[]{sdkSync.getUid() + ""});
            if (sdkSync.getSyncTypeNumber() == 12 && FeatureFlags.isSnEnabled()) {
                for (SdkProductCK sdkProductCK : syncProductCks) {
                    if (sdkProductCK.getEnableSn() == null) {
                        List<SyncProductCommonAttribute> list = ProductCommonAttributeDao.getInstance().query("productUid=?", new String[]{sdkProductCK.getSdkProduct().getUid() + ""});
                        if (list.size() > 0) {
                            sdkProductCK.setEnableSn(list.get(0).getEnableSN());
                        }
                    }
                }
            }
        } else if (productOrder == 1) {
            Collections.sort(syncProductCks, (ck1, ck2) -> compareStockPosition(ck1, ck2));
        }
    }

    private static int compareStockPosition(SdkProductCK ck1, SdkProductCK ck2) {
        SyncProductCommonAttribute attribute1 = ck1.getSdkProduct().getProductCommonAttribute();
        SyncProductCommonAttribute attribute2 = ck2.getSdkProduct().getProductCommonAttribute();
        // A missing attribute or position compares as the empty string and so sorts first.
        // Comparison is plain case-sensitive String order, so "A10" sorts before "A2".
        String position1 = attribute1 != null ? attribute1.getStockPosition() : "";
        String position2 = attribute2 != null ? attribute2.getStockPosition() : "";
        return (position1 == null ? "" : position1).compareTo(position2 != null ? position2 : "");
    }

    /**
     * Binds the given list by reference; positions refer to that list, which may be the filtered
     * copy rather than syncProductCks.
     */
    class ProductAdapter extends BaseAdapter {
        private List<SdkProductCK> items;

        public ProductAdapter(List<SdkProductCK> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Row views are recycled, so every listener, background and visibility set below must
            // be reset on each bind; stale values would otherwise leak between products.
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_flow_sync_detial, null);
            }
            ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
            if (itemViewHolder == null) {
                itemViewHolder = new ItemViewHolder(view);
            }
            final SdkProductCK sdkProductCK = items.get(position);
            SdkProduct sdkProduct = sdkProductCK.getSdkProduct();
            String attribute = SellingManager.getProductAttributeText(sdkProductCK.getSdkProduct(), true);
            itemViewHolder.barcodeTv.setText(sdkProductCK.getSdkProduct().getBarcode());
            itemViewHolder.nameTv.setText(sdkProductCK.getSdkProduct().getName());
            if (!TextUtils.isEmpty(attribute)) {
                itemViewHolder.attrTv.setVisibility(View.VISIBLE);
                itemViewHolder.attrTv.setText(attribute);
            } else {
                itemViewHolder.attrTv.setVisibility(View.GONE);
            }
            String alterUnitName = !StringUtil2.isNullOrEmpty(sdkProductCK.getUpdateUnitName()) ? sdkProductCK.getUpdateUnitName() : "";
            itemViewHolder.itemView.setOnClickListener(null);
            itemViewHolder.qtyCheckLl.setOnClickListener(null);
            view.setBackgroundColor(Color.TRANSPARENT);

            // Only flow-in (12) and flow-out (13) rows are clickable for editing; other types show
            // the update stock and hide the gift row.
            if (sdkSync.getSyncTypeNumber() == 12 || sdkSync.getSyncTypeNumber() == 13) {//出入库，可编辑
                itemViewHolder.itemView.setOnClickListener(view1 -> onEditItemClick(position, sdkProductCK, view1));
                // Unsent documents with a known variance mode show the edited change text when
                // present, otherwise the original update stock and gift.
                if (sdkSync.getHasSent() == 0 && varianceConfirmation != null) {
                    if (hasGift(sdkProductCK)) {
                        if (changeGiftMap.get(sdkProduct.getUid()) != null) {
                            itemViewHolder.giftTv.setText(changeGiftMap.get(sdkProduct.getUid()));
                        } else {
                            itemViewHolder.giftTv.setText(sdkProductCK.getGiftQuantity() + alterUnitName);
                        }
                    }
                    if (changeQtyMap.get(sdkProduct.getUid()) != null) {
                        itemViewHolder.qtyTv.setText(changeQtyMap.get(sdkProduct.getUid()));
                    } else {
                        itemViewHolder.qtyTv.setText(sdkProductCK.getUpdateStock() + alterUnitName);
                    }
                } else {
                    // Pending outgoing documents passing the isValidVip1800 check show the qtyMap
                    // value. Other known-mode, non-rejected documents show "actual/expected" for
                    // both quantity and gift, e.g. "8box/10box".
                    if (sdkSync.getSyncTypeNumber() == 13 && VipUserChecker.isValidVip1800() && sdkSync.getConfirmed() == 0) {
                        itemViewHolder.qtyTv.setText(qtyMap.get(sdkProduct.getUid()).toPlainString() + alterUnitName);
                    } else if (varianceConfirmation != null && sdkSync.getConfirmed() != 2) {
                        itemViewHolder.qtyTv.setText(NumberUtil2.formatDecimal(sdkProductCK.getActualQuantity()) + alterUnitName + "/" + NumberUtil2.formatDecimal(sdkProductCK.getUpdateStock()) + alterUnitName);
                        itemViewHolder.giftTv.setText(NumberUtil2.formatDecimal(sdkProductCK.getActualGiftQuantity()) + alterUnitName + "/" + NumberUtil2.formatDecimal(sdkProductCK.getGiftQuantity()) + alterUnitName);
                    } else {
                        itemViewHolder.qtyTv.setText(sdkProductCK.getUpdateStock() + alterUnitName);
                        itemViewHolder.giftTv.setText(sdkProductCK.getGiftQuantity() + alterUnitName);
                    }
                }
                if (hasGift(sdkProductCK)) {
                    itemViewHolder.giftLl.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.giftLl.setVisibility(View.GONE);
                }
                if (AppSettings.isFlowScanCheck()) {
                    //显示实盘数量
                    itemViewHolder.qtyCheckLl.setVisibility(View.VISIBLE);
                    // A null actual quantity is set to zero on the line itself; later comparisons
                    // and totals rely on this.
                    if (sdkProductCK.getActualQuantity() == null) {
                        sdkProductCK.setActualQuantity(BigDecimal.ZERO);
                    }
                    if (RuntimeConfig.editableCheckQty) {
                        itemViewHolder.qtyCheckTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flow_write_red, 0);
                    } else {
                        itemViewHolder.qtyCheckTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    }
                    itemViewHolder.qtyCheckTv.setText(sdkProductCK.getActualQuantity() + alterUnitName);
                    //判断是否一致
                    if (sdkProductCK.getActualQuantity().compareTo(sdkProductCK.getUpdateStock().add(sdkProductCK.getGiftQuantity())) == 0) {
                        itemViewHolder.qtyCheckLl.setActivated(false);
                    } else {
                        itemViewHolder.qtyCheckLl.setActivated(true);
                    }
                    // The last scanned line is tinted; highlightPosition holds a full-list index,
                    // so the tint lands on the intended row only when the list is unfiltered.
                    if (highlightPosition > -1 && highlightPosition == position) {
                        view.setBackgroundColor(getResources().getColor(R.color.flowSyncColorPress));
                    }
                    // The check quantity can be changed only while the document is unsent.
                    if (sdkSync.getHasSent() == 0) {
                        itemViewHolder.qtyCheckLl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When check quantities are editable, a number pop-up opens tagged
                                // "EditFlowCheckQty". Otherwise a positive count opens a
                                // confirmation carrying the line's full-list index, and a zero
                                // count shows a toast.
                                if (RuntimeConfig.editableCheckQty) {   // 可编辑输入数量
                                    editingPosition = position;
                                    Product checkProduct = new Product(sdkProductCK.getSdkProduct(), sdkProductCK.getActualQuantity());
                                    Intent intent = new Intent(FlowSyncDetialActivity.this, PopProductCheckActivity.class);
                                    intent.putExtra("tag_from", "EditFlowCheckQty");
                                    intent.putExtra("product", checkProduct);
                                    ActivityLauncher.openScanCheckSupplierList(FlowSyncDetialActivity.this, intent);
                                } else {
                                    if (sdkProductCK.getActualQuantity() != null && sdkProductCK.getActualQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                                        showToastResShort(R.string.flow_no_check_count);
                                    } else {
                                        ActivityLauncher.openCommConfirm(currentActivity, sdkProductCK.getSdkProduct(), syncProductCks.indexOf(sdkProductCK));
                                    }
                                }
                            }
                        });
                    }
                } else {
                    itemViewHolder.qtyCheckLl.setVisibility(View.GONE);
                }
            } else {//其他类型，不可编辑
                itemViewHolder.qtyTv.setText(sdkProductCK.getUpdateStock() + alterUnitName);
                itemViewHolder.giftLl.setVisibility(View.GONE);
            }
            // Buy price is masked with "***" when showPrice is false, matching the masked summary
            // total.
            if (showPrice) {
                itemViewHolder.buyPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProductCK.getSdkProduct().getBuyPrice()));
            } else {
                itemViewHolder.buyPriceTv.setText("***");
            }
            //库位编码
            itemViewHolder.stockPositionTv.setVisibility(View.VISIBLE);
            SyncProductCommonAttribute productCommonAttribute = sdkProductCK.getSdkProduct().getProductCommonAttribute();
            if (productCommonAttribute != null && !StringUtil2.isNullOrEmpty(productCommonAttribute.getStockPosition())) {
                itemViewHolder.stockPositionTv.setText(getString(R.string.stock_position, productCommonAttribute.getStockPosition()));
            } else {
                itemViewHolder.stockPositionTv.setText(getString(R.string.stock_position, "-"));
            }
            if (sdkSync.getSyncTypeNumber() == 12) {
                itemViewHolder.flowStrTv.setText(R.string.flow_in_qty_tv);
            } else {
                itemViewHolder.flowStrTv.setText(R.string.flow_out_check_qty);
            }

            if (sdkSync.getSyncTypeNumber() == 12) {
                itemViewHolder.qtyLl.setBackground(getResources().getDrawable(R.drawable.other_btn_bg));
            } else {
                itemViewHolder.qtyLl.setBackgroundResource(0);
            }
            return view;
        }

        private void onEditItemClick(final int position, SdkProductCK sdkProductCK, View view) {
            // The full-list index is recorded rather than the adapter position, so the edit result
            // finds the right line while the mismatch filter is on.
            editingPosition = syncProductCks.indexOf(sdkProductCK);
            long productUid = sdkProductCK.getSdkProduct().getUid();
            Product product = new Product(sdkProductCK.getSdkProduct(), qtyMap.get(productUid));
            product.setEnableSn(sdkProductCK.getEnableSn());
            Intent intent = new Intent(FlowSyncDetialActivity.this, PopProductCheckActivity.class);
            intent.putExtra("tag_from", "FlowSyncDetialActivity");
            intent.putExtra("product", product);
            intent.putExtra("gift", hasGift(sdkProductCK));
            // The gift quantity travels as text built by string concatenation, and canEditQty
            // allows editing only for unsent documents with a known variance mode.
            intent.putExtra("giftQty", "" + giftMap.get(productUid));
            intent.putExtra("canEditQty", sdkSync.getHasSent() == 0 && varianceConfirmation != null);
            ActivityLauncher.openScanCheckSupplierList(FlowSyncDetialActivity.this, intent);
        }

        class ItemViewHolder {
            private View itemView;
            TextView barcodeTv;
            TextView nameTv;
            TextView attrTv;
            TextView qtyTv;
            TextView buyPriceTv;
            TextView stockPositionTv;
            TextView flowStrTv;
            TextView flowCheckStrTv;
            TextView qtyCheckTv;
            LinearLayout giftLl;
            TextView giftTv;
            LinearLayout qtyLl;
            LinearLayout qtyCheckLl;

            ItemViewHolder(View view) {
                itemView=view;
                barcodeTv = (TextView) view.findViewById(R.id.barcode_tv);
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                attrTv = (TextView) view.findViewById(R.id.attr_tv);
                qtyTv = (TextView) view.findViewById(R.id.qty_tv);
                buyPriceTv = (TextView) view.findViewById(R.id.buy_price_tv);
                stockPositionTv = (TextView) view.findViewById(R.id.stock_position_tv);
                flowStrTv = (TextView) view.findViewById(R.id.flow_str_tv);
                flowCheckStrTv = (TextView) view.findViewById(R.id.flow_check_str_tv);
                qtyCheckTv = (TextView) view.findViewById(R.id.qty_check_tv);
                giftLl = (LinearLayout) view.findViewById(R.id.gift_ll);
                giftTv = (TextView) view.findViewById(R.id.gift_tv);
                qtyLl = (LinearLayout) view.findViewById(R.id.qty_ll);
                qtyCheckLl = (LinearLayout) view.findViewById(R.id.qty_check_ll);
            }
        }
    }

    //判断是否有赠品
    private boolean hasGift(SdkProductCK sdkProductCK) {
        // Only a positive gift quantity counts; null or zero means the line has no gift.
        return sdkProductCK.getGiftQuantity() != null && sdkProductCK.getGiftQuantity().compareTo(BigDecimal.ZERO) > 0;
    }

    @Override
    public void onTitleRightClick(View v) {
        ActivityLauncher.openFlowSyncOperate(this, sdkSync);
    }

    /**
     * Product uid to the display text of an edited quantity with its unit. Its size drives the
     * confirm message and decides whether the photo strip is offered.
     */
    private Map<Long, String> changeQtyMap = new HashMap<>();
    private Map<Long, String> changeGiftMap = new HashMap<>();

    private void clearPhotos() {
        // Clears only when the strip is showing; otherwise selected photos are left untouched.
        if (dv2.getVisibility() == View.VISIBLE) {
            photoIds.clear();
            photos.clear();
            photoMdfLl.removeAllViews();
            dv2.setVisibility(View.GONE);
            photoMdfHsv.setVisibility(View.GONE);
        }
    }

    /**
     * Full-list index of the last scanned line, or -1 for none; reset to -1 whenever camera
     * scanning is turned off.
     */
    private int highlightPosition = -1;

    /******************************* start 扫码获取商品 ***************************************/

    /**
     * 开启或关闭扫码
     */
    private void updateScanVisibility() {
        // The camera is attempted only in mode 1 with scan check on; startBarcodeScan may still
        // hide it.
        if (AppSettings.isFlowScanCheck() && mode == 1) {
            startBarcodeScan();
        } else {
            highlightPosition = -1;
            barcodeV.pause();
            barcodeRl.setVisibility(View.GONE);
        }
    }


    /**
     * 处理扫码
     *
     * @param barcode
     * @param sdkProduct
     */
    private void scanProduct(String barcode, SdkProduct sdkProduct) {
        // A normal scan counts one unit.
        handleScanned(barcode, sdkProduct, BigDecimal.ONE);
    }

    /**
     * @param barcode
     * @param sdkProduct
     * @param qty
     */
    private void handleScanned(String barcode, SdkProduct sdkProduct, BigDecimal qty) {
        String realBarcode = barcode;
        //非精确搜索时按条码模糊匹配
        if (!scanDisabled && sdkProduct == null) {
            List<SdkProduct> sdkProducts = new ArrayList<>();
            //条码模糊查询
            for (int i = 0; i < syncProductCks.size(); i++) {
                SdkProductCK sdkProductCK = syncProductCks.get(i);
                if (sdkProductCK.getSdkProduct().getBarcode().contains(barcode)) {
                    sdkProducts.add(sdkProductCK.getSdkProduct());
                } else {
                    long extBarcodeCount = ValririoDatabase.countRows("productextbarcodes", "productUid=? AND extBarcode=?", new String[]{sdkProductCK.getSdkProduct().getUid() + "", barcode});
                    if (extBarcodeCount > 0) {
                        sdkProducts.add(sdkProductCK.getSdkProduct());
                    }
                }
            }
            int countSize = sdkProducts.size();
            if (countSize > 1) {//多个匹配时弹框选择
                Intent intent = new Intent(FlowSyncDetialActivity.this, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", barcode);
                intent.putExtra("searchType", 1);
                intent.putExtra("target", 1);
                intent.putExtra("products", (Serializable) sdkProducts);
                ActivityLauncher.openProductSelect(FlowSyncDetialActivity.this, intent);
                return;
            } else if (countSize == 1) {
                realBarcode = sdkProducts.get(0).getBarcode();
            }
        }
        //已经选了商品
        if (sdkProduct != null) {
            realBarcode = sdkProduct.getBarcode();
        }

        boolean hasScanMainSdkProduct = false;
        SdkProductCK selectCheckProduct = null;
        for (int i = 0; i < syncProductCks.size(); i++) {
            SdkProductCK sdkProductCK = syncProductCks.get(i);
            long extBarcodeCount = ValririoDatabase.countRows("productextbarcodes", "productUid=? AND extBarcode=?", new String[]{sdkProductCK.getSdkProduct().getUid() + "", realBarcode});
            // Exact matching ignores case and surrounding spaces of the scan, or accepts an extra
            // barcode of the line; only the first matching line gets the quantity.
            if (sdkProductCK != null && (sdkProductCK.getSdkProduct().getBarcode().equalsIgnoreCase(realBarcode.trim()) || extBarcodeCount > 0)) {
                selectCheckProduct = sdkProductCK;
                hasScanMainSdkProduct = addQuantity(i, selectCheckProduct, qty);
                if (mode == 2) {
                    ClickGuard.onScanSuccess();
                }
                break;
            }
        }
        //检测不到主码
        if (!hasScanMainSdkProduct) {
            // A code that matches no line may be a case whose single items are on this document.
            hasScanMainSdkProduct = tryCasePackScan(realBarcode);
        }
        if (!hasScanMainSdkProduct) {
            // When check deliveries exist, an unmatched code is accepted only as one of their
            // delivery numbers; anything else is reported and attribute matching is skipped.
            if (checkDeliveries != null && checkDeliveries.length > 0) {//需要强校验
                SdkCheckDelivery checkDelivery = null;
                for (SdkCheckDelivery delivery : checkDeliveries) {
                    if (realBarcode.equals(delivery.getDeliveryNo())) {
                        checkDelivery = delivery;
                        break;
                    }
                }
                if (checkDelivery != null) {
                    // Each delivery number can be scanned once. A repeat stops scanning and shows
                    // a dialog instead of adding its counts a second time.
                    if (checkDelivery.isHasScanDeliveryCode()) {//送货码已扫码
                        stopScanning();
                        ClickGuard.onScanFailed();
                        ClickGuard.onScanFailed();
                        CommDialogFragmentNew.newInstanceWithMsg(R.string.has_scan_delivery_code).showFromActivity(currentActivity);
                        return;
                    } else {
                        checkDelivery.setHasScanDeliveryCode(true);
                        // 比较送货单中的商品是否在列表中
                        List<SdkCheckDeliveryItem> items = checkDelivery.getItems();
                        boolean isHasScan;
                        StringBuilder lackNames = new StringBuilder();
                        // Every item of the delivery adds its check quantity to the matching line.
                        // Names of items not on this document are joined with "、" and the trailing
                        // separator is removed.
                        for (int i = 0; i < items.size(); i++) {
                            isHasScan = false;
                            SdkCheckDeliveryItem item = items.get(i);
                            for (int j = 0; j < syncProductCks.size(); j++) {
                                SdkProductCK sdkProductCK = syncProductCks.get(j);
                                if (item.getProductUid() == sdkProductCK.getSdkProduct().getUid()) {
                                    BigDecimal actualQuantity = sdkProductCK.getActualQuantity() == null ? BigDecimal.ZERO : sdkProductCK.getActualQuantity();
                                    actualQuantity = actualQuantity.add(item.getCheckQuantity());
                                    AppLog.printLong("lucky--->"+actualQuantity.toPlainString());
                                    sdkProductCK.setActualQuantity(actualQuantity);
                                    updateSummary(qtyMap);
                                    isHasScan = true;
                                    break;
                                }

                            }
                            if (!isHasScan) {
                                SdkProduct product = productDao.findEnabledProduct(item.getProductUid());
                                if (product != null) {
                                    lackNames.append(product.getName()).append("、");
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (lackNames.length() > 0) lackNames.deleteCharAt(lackNames.length() - 1);
                        String name = lackNames.toString();
                        if (!name.isEmpty()) {

                            // 缺少商品时提示
                            if (isScanEnabled()) {
                                addUnrecognizedBarcode(realBarcode);
                            } else {
                                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(getString(R.string.flow_list_lack_some_product, name));
                                warningDialogFragment.showFromActivity(currentActivity);
                            }

                            ClickGuard.onScanFailed();
                        }
                        return;
                    }
                } else {//提醒
                    if (isScanEnabled()) {
                        addUnrecognizedBarcode(realBarcode);
                    } else {
                        showProductNotExist(realBarcode);
                    }
                    return;
                }
            }

            // 商品属性查找
            String attrValue;
            // 根据扫描的编码查找料号
            if (!FeatureFlags.skipAttributeMatch()) {
                SdkProduct scannedProduct = productDao.findByBarcode(realBarcode);
                // 成品
                if (scannedProduct != null) {
                    attrValue = scannedProduct.getAttribute5();
                    // 商品属性：料号
                    if (StringUtil2.isNotEmpty(attrValue)) {
                        // 扫描的更多商品
                        for (int i = 0; i < syncProductCks.size(); i++) {
                            SdkProductCK sdkProductCK = syncProductCks.get(i);
                            if (sdkProductCK != null && attrValue.equals(sdkProductCK.getSdkProduct().getAttribute5())) {
                                BigDecimal actualQuantity = sdkProductCK.getActualQuantity() == null ? BigDecimal.ZERO : sdkProductCK.getActualQuantity();
                                actualQuantity = actualQuantity.add(qty);
                                sdkProductCK.setActualQuantity(actualQuantity);
                                updateSummary(qtyMap);
                                // 高亮
                                highlightPosition = i;
                                adapter.notifyDataSetChanged();
                                productLs.setSelection(i);
                                return;
                            }
                        }
                    }
                }
            }

            // Nothing matched: mode 2 records the code as unrecognized, other modes show the
            // "product does not exist" dialog.
            if (isScanEnabled()) {
                addUnrecognizedBarcode(realBarcode);
            } else {
                showProductNotExist(realBarcode);
            }
        }
    }

    private ScaleBarcodeParser.ScaleBarcodeResult searchResult;

    public boolean tryOpenSearchResult(String searchWord) {
        // Tries to read the code as a scale barcode. The true and false results tell callers
        // whether the code was consumed here or should go through handleBarcode.
        searchResult = ScaleBarcodeParser.parseScaleBarcode(searchWord, FlowSyncDetialActivity.this);
        if (searchResult != null) {
            Cursor cursor = searchResult.cursor;
            if (cursor != null) {
                // A single matching product is turned into a weighed product and counted with its
                // formatted weight or quantity. If that product cannot be built the method returns
                // false so the code is handled as a plain barcode.
                if (cursor.getCount() == 1) {
                    //只选中了一个，直接确定
                    cursor.moveToFirst();
                    Product product = ScaleUtil.buildWeighedProduct(ProductDao.getInstance().buildFullProduct(cursor), searchResult.weight, searchResult.amount);
                    searchResult = null;
                    if (product == null) {
                        cursor.close();
                        return false;
                    } else {
                        BigDecimal weightOrQuantity = product == null ? BigDecimal.ONE : product.getQty();
                        BigDecimal saleQuantity = new BigDecimal(NumberUtil2.formatQty(weightOrQuantity.toString()));
                        handleScanned(searchWord, product.getSdkProduct(), saleQuantity);
                    }
                } else {
                    // More than one row, or none, opens the selector with the parsed barcode; the
                    // code counts as handled either way.
                    Intent intent = new Intent(FlowSyncDetialActivity.this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", searchResult.barcode);
                    intent.putExtra("searchType", 1);
                    intent.putExtra("target", 1);
                    ActivityLauncher.openProductSelect(FlowSyncDetialActivity.this, intent);
                }
                cursor.close();
                return true;
            }
        }
        return false;
    }

    private void handleBarcode(String keyword) {
        // Codes starting with "JXM" are treated as delivery numbers and queried from the server
        // while scan check is on; all others are single product scans.
        if (keyword.startsWith("JXM") && AppSettings.isFlowScanCheck()) {//进销存码单
            queryDeliveryByNo(keyword);
        } else {
            scanProduct(keyword, null);
        }
    }

    /**
     * 尝试使用料号进行组装单品明细扫描
     *
     * @param barcode 扫描单品或者组装商品
     * @return 能扫到返回true
     */
    private boolean tryCasePackScan(String barcode) {
        // A scanned case adds its item count to a line on this document when both products share
        // an attribute5 value and a retail rule with more than one item links them. Example: a
        // case of 6 adds 6 to the item line.
        SdkProduct scannedProduct = productDao.findByBarcode(barcode);
        // 成品
        if (scannedProduct != null) {
            String caseProductModel = scannedProduct.getAttribute5();

            // 商品属性：料号
            if (StringUtil2.isNotEmpty(caseProductModel)) {
                CaseProductItemForRetailTable table = CaseProductItemForRetailTable.getInstance();
                // 扫描的商品
                for (int i = 0; i < syncProductCks.size(); i++) {
                    SdkProductCK sdkProductCK = syncProductCks.get(i);
                    if (sdkProductCK == null) {
                        continue;
                    }
                    SdkProduct product = sdkProductCK.getSdkProduct();
                    String productModel = product.getAttribute5();
                    if (!StringUtil2.isNotEmpty(productModel)) {
                        continue;
                    }
                    // 料号匹配
                    if (productModel.equals(caseProductModel)) {
                        // The query already requires an item quantity above 1, and the check below
                        // repeats that condition on the first rule returned.
                        List<SdkCaseProductItemForRetail> list = table.queryRetailItems("caseProductUid=? AND caseItemProductUid=? AND caseItemProductQuantity>1", new String[]{scannedProduct.getUid() + "", product.getUid() + ""});
                        if (ListUtils.isEmpty(list)) {
                            continue;
                        }
                        SdkCaseProductItemForRetail itemForRetail = list.get(0);
                        if (itemForRetail.getCaseItemProductQuantity().compareTo(BigDecimal.ONE) > 0) {
                            // 添加数量，返回true保证不弹出商品不存在的提示
                            addQuantity(i, sdkProductCK, itemForRetail.getCaseItemProductQuantity());
                            // Each counted case is recorded so the split into single items can be
                            // requested before confirming; isNotTransferred later waits for these
                            // records.
                            recordCasePackRequest(scannedProduct, itemForRetail);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean addQuantity(int pos, SdkProductCK sdkProductCK, BigDecimal qty) {
        // 扫描的更多商品
        BigDecimal actualQuantity = sdkProductCK.getActualQuantity() == null ? BigDecimal.ZERO : sdkProductCK.getActualQuantity();
        actualQuantity = actualQuantity.add(qty);
        sdkProductCK.setActualQuantity(actualQuantity);

        // 高亮选中的item
        highlightPosition = pos;
        adapter.notifyDataSetChanged();
        productLs.setSelection(pos);
        updateSummary(qtyMap);
        return true;
    }

    private void recordCasePackRequest(SdkProduct sdkProduct, SdkCaseProductItemForRetail itemForRetail) {
        //同个单子多次
        CaseProductItemForOfflineTable table = CaseProductItemForOfflineTable.getInstance();
        // One record per single-item product and document. The first case scan creates it with a
        // needed stock of 1, and each later scan adds one, so a third scan leaves 3.
        List<SdkCaseProductRequest> requestList = table.queryRequests("caseItemProductUid=? AND operateUid=?",
                new String[]{itemForRetail.getCaseItemProductUid() + "", "" + sdkSync.getUid()});
        SdkCaseProductRequest request;
        if (ListUtils.isEmpty(requestList)) {
            request = new SdkCaseProductRequest();
            request.setUnPackUid(NumberUtil2.generateUid());
            request.setCaseItemProductUid(itemForRetail.getCaseItemProductUid());
            request.setCaseProductItemRuleUId(itemForRetail.getUid());
            request.setAtLeastNeedCaseItemProductStock(BigDecimal.ONE);
            // The type and operate uid must match the query in isNotTransferred, or confirmation
            // would not wait for these records.
            request.setOperateType("STOCKFLOW_TRANSFER");
            request.setOperateUid(sdkSync.getUid());
        } else {
            request = requestList.get(0);
            request.setAtLeastNeedCaseItemProductStock(request.getAtLeastNeedCaseItemProductStock().add(BigDecimal.ONE));
        }
        table.saveRequest(request);
    }

    private void showProductNotExist(final String keyword) {
        // Reports the failed scan to ClickGuard before showing the code with the "does not exist"
        // text.
        ClickGuard.onScanFailed();
        CommDialogFragmentNew cdf = CommDialogFragmentNew.newInstanceWithMsg(keyword + "\n" + getString(R.string.product_not_exist));
        cdf.setCallback(new BaseDialogFragment.DialogListener() {

            @Override
            public void onPositiveClick(Intent data) {

            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onCanceled() {

            }
        });
        cdf.showFromActivity(currentActivity);
    }

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        // Time of the last accepted decode, shared across callbacks to drop repeats. Example:
        // decodes at 0 ms and 600 ms count once; one at 1200 ms counts again.
        private long lastScanMillis = 0;

        @Override
        public void barcodeResult(BarcodeResult result) {
            long now = System.currentTimeMillis();
            if (now - lastScanMillis > 1000) {//1秒间隔，防止重复扫码
                lastScanMillis = now;
                // The preview is paused while the code is handled and resumed one second later,
                // but only if the screen is still active and the scan area visible.
                barcodeV.pause();
                if (beepManager != null) {
                    beepManager.playBeepSoundAndVibrate();
                }
                String keyCOde = result.getText().trim();
                AppLog.error("abc", "keyCOde === $keyword");
                // Blank decodes are ignored; other codes are tried as scale barcodes first, then
                // handled as product or delivery codes.
                if (!keyCOde.trim().equals("")) {
                    if (!tryOpenSearchResult(keyCOde)) {
                        handleBarcode(keyCOde);
                    }
                }
                barcodeV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive() && barcodeV != null && barcodeRl.getVisibility() == View.VISIBLE) {
                            barcodeV.resume();
                        }
                    }
                }, 1000);
            }

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    private BeepManager beepManager = null;

    private void startBarcodeScan() {
        // The camera is used only when no real printer adapter is set (null or a NullValueReader),
        // the document is still unconfirmed and mode is 1; otherwise the scan area is hidden.
        int printerState = AppGlobals.printerAdapter != null && !(AppGlobals.printerAdapter instanceof NullValueReader) ? 1 : 0;
        boolean confirmed = sdkSync.getConfirmed() != 0;
        if (printerState == 0 && !confirmed && mode == 1) {
            // With several cameras, camera 0 is requested, and an active preview is paused before
            // the new settings are applied.
            if (ClickGuard.getCameraCount() > 1) {   // 多个摄像头时使用0号摄像头
                CameraSettings cameraSettings = barcodeV.getBarcodeView().getCameraSettings();
                if (cameraSettings.getRequestedCameraId() != 0) {
                    cameraSettings.setRequestedCameraId(0);
                }
                if (barcodeV.getBarcodeView().isPreviewActive()) {
                    barcodeV.pause();
                }
                barcodeV.getBarcodeView().setCameraSettings(cameraSettings);
            }
            barcodeV.decodeContinuous(barcodeCallback);
            // The beep manager is created once, on first use, and reused.
            if (beepManager == null)
                beepManager = new BeepManager(currentActivity);
            barcodeRl.setVisibility(View.VISIBLE);
            barcodeV.resume();
        } else {
            barcodeRl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Operator precedence makes this (no fuzzy support and no partial support) or accurate
        // search. Example: fuzzy supported, partial not, accurate off gives false, so substring
        // matching stays on.
        scanDisabled = !FeatureFlags.supportsFuzzyBarcode() && !FeatureFlags.supportsPartialBarcode() || AppSettings.isFlowBarcodeSearchAccurately();
        // The camera resumes only when scan check is on and the scan area is visible, so a hidden
        // scanner stays off after returning.
        if (AppSettings.isFlowScanCheck() && barcodeV != null && barcodeRl.getVisibility() == View.VISIBLE) {
            barcodeV.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The camera is always paused when leaving the screen, whatever the scan settings.
        if (barcodeV != null) {
            barcodeV.pause();
        }
        super.onPause();
    }
    /**************************** end 扫码处理商品 ***************************/


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same exit warning as the title's left button instead of closing
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleLeftClick(View v) {
        //提示不保存
        showExitWarning();
    }

    private void showExitWarning() {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(getString(R.string.flow_sync_detail_exit));
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onPositiveClick(Intent data) {
                // The scanner is reset before finishing, and cancelAndFinish chooses OK or
                // CANCELED depending on whether anything was completed.
                resetScanner();
                cancelAndFinish();
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onCanceled() {

            }
        });
        warningDialogFragment.showFromActivity(this);
    }

    /******************************************* start 条码枪 ********************************************/

    @Subscribe
    public void onInputEvent(InputEvent event) {
        // Input that arrives while the screen is inactive is dropped, so another screen's scan
        // does not count here.
        if (!isActive) {
            return;
        }
        AppLog.printLong("FlowSyncDetailActivity " + this + " scanner event =" + event);
        String barcode = event.getData();
        int type = event.getType();
        // Type 9 is handled only while the inherited scanning flag is set and is dispatched on the
        // UI thread. Type 0 is tried as a scale barcode first and then handled as a product or
        // delivery code.
        if (type == 9 && scanning) {
            if (StringUtil2.isNotEmpty(barcode)) {
                AppLog.error("xyz", "check mode searchKeyWord =" + barcode.trim());
                runOnUiThread(() -> searchByKeyword(barcode));
            }
        } else if (type == 0 && !StringUtil2.isNullOrEmpty(barcode) && !tryOpenSearchResult(barcode)) {
            handleBarcode(barcode);
        }
    }

    private void searchByKeyword(String barcode) {
        handleBarcode(barcode);
    }

    @Subscribe
    public void onFlowSyncPrintEvent(FlowSyncPrintEvent event) {
        // Printing can also be triggered through the bus, independently of the print-after-confirm
        // checkbox.
        printFlowSync();
    }

    private void printFlowSync() {
        if (sdkSync != null) {
            // Receipt lines are built from each line's deepCopy result, filled with qtyMap
            // quantities when scan check is off and with giftMap gifts, then submitted as a
            // FlowSyncReceiptJob.
            ArrayList<SdkProductCK> sdkProductCks = new ArrayList<>(syncProductCks.size());
            long productUid;
            SdkProductCK copy;
            for (int i = 0; i < syncProductCks.size(); i++) {
                SdkProductCK productCk = syncProductCks.get(i);
                copy = productCk.deepCopy();
                productUid = copy.getSdkProduct().getUid();
                if (!AppSettings.isFlowScanCheck()) {
                    copy.setActualQuantity(qtyMap.get(productUid));
                }
                copy.setActualGiftQuantity(giftMap.get(productUid));
                sdkProductCks.add(copy);
            }
            FlowSyncReceiptJob event = new FlowSyncReceiptJob(sdkSync, sdkProductCks);
            ServiceHub.getInstance().submit(event);
        } else {
            showToastResShort(R.string.not_select_order);
        }

    }

    /***************************  start 上传图片 ***************************/
    private boolean photosUploaded = false;//图片是否已经上传了，上传过了不再上传

    private void compressPhotos() {
        // The counter and URL slots are reset for each upload round; picUrls has one slot per
        // selected photo.
        photosUploaded = false;
        //记录上传次数，用于对比是否全部上传完了
        uploadCounter = new AtomicInteger(0);
        //保存图片的url
        picUrls = new String[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            final String photoPath = photos.get(i);
            // Luban leaves files under 100 KB uncompressed and writes results to the compress
            // directory. On a null result or an error the original path is uploaded, so every
            // photo leads to exactly one upload and the counter can reach the photo count.
            Luban.with(FlowSyncDetialActivity.this).load(photoPath).ignoreBy(100).setTargetDir(AppConfig.compressDir).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    if (file != null) {
                        AppLog.error("xyz", "setCompressListener ==" + file.getAbsolutePath());
                        uploadPhoto(file.getAbsolutePath());
                    } else {
                        uploadPhoto(photoPath);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    uploadPhoto(photoPath);

                }
            }).launch();
        }
    }

    private void uploadPhoto(String path) {
        // Each upload gets a new name under the account's user id, so repeated rounds do not
        // overwrite earlier files.
        final String remotePath = "productImages/" + AppGlobals.valririoAccount.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";
        ProductRequests.Companion.uploadImageWithListener(remotePath, path, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                // Slots are filled in completion order using the counter value. Example: the
                // second upload to finish writes slot 1 whichever photo it came from.
                int index = uploadCounter.incrementAndGet();
                if (apiRespondData.isSuccess()) {
                    picUrls[index - 1] = remotePath;
                }
                checkUploadsDone();
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // A failed upload still counts as finished so confirmation is not held back; its
                // slot stays null.
                uploadCounter.incrementAndGet();
                checkUploadsDone();
            }
        });
    }

    private void checkUploadsDone() {
        // When finished uploads equal the photo count, confirmation resumes through
        // sendConfirmation, which now skips the photo step.
        if (uploadCounter.intValue() == photos.size()) {
            photosUploaded = true;
            sendConfirmation(sdkSync);
        }
    }

    /********************************** end 上传图片********************************/

    @Override
    protected boolean isScanEnabled() {
        // Mode 2 sends unknown codes to the unrecognized list instead of showing dialogs, and also
        // shows the recognizing or paused title.
        return mode == 2;
    }

}
