/*
 * A camera scanning screen that builds a product list from decoded barcodes. Each code is tried
 * first as a scale barcode by handleSearchResult. Otherwise searchBarcode looks it up locally,
 * with a serial-number lookup when that feature is on, and then adds the single match, offers to
 * create a product, or opens a chooser. Results from the chooser, add and check screens arrive in
 * onActivityResult, which either calls addOrMergeProduct or edits the list directly. These paths
 * put the most recently touched product at index 0 and keep selectedProduct pointing at it. The
 * list is the global selling-state list itself, so its edits remain after the screen closes.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.DragFloatActionButton;
import cn.valririo.www.android_phone_pos.view.LoadingPopupWindow;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductSnDao;
import cn.valririo.www.db.SupplierDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

public class FlowScanSearchActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate and used only after that call.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView inputManualIv;
    ImageView right_iv;

    RecyclerView productRecyclerView;
    DragFloatActionButton fab;
    MLCompoundBarcodeView barcodeV;
    RelativeLayout barcodeRl;
    ImageView scan_rect_iv;

    private BeepManager beepManager;
    /**
     * Local copy of the torch state, flipped by each tap on the title's right button.
     */
    private boolean torchOn = false;
    /**
     * One-time tip popup anchored under the manual-input button.
     */
    private LoadingPopupWindow searchTipPopup;

    /**
     * The same object as AppGlobals.sellingState.selectedProductList, not a copy, so every add,
     * set and remove here changes the global list.
     */
    private List<Product> addProductList;
    private FlowInProductAdapter addedProductAdapter;
    /**
     * Set to addProductList.get(0) after most edits, or null when the list empties. The floating
     * button increments this product's quantity.
     */
    private Product selectedProduct;
    private SdkSupplier lastSupplier;
    /**
     * True only when merge mode was on at entry and this screen switched it off, so that finish
     * switches it back on.
     */
    private boolean disableMerge = false;
    /**
     * Taken from the typeSupplier intent extra. A value of 2 shows suppliers on the rows and makes
     * every list edit re-sort by supplier and refresh the whole adapter.
     */
    private int typeSupplier = 0;

    /**
     * Holds a scale-barcode parse while the chooser is open. handleSearchResult leaves it set when
     * the match count is not one, and the request-code-8 result weighs the chosen product with it
     * and then clears it.
     */
    private ScaleBarcodeParser.ScaleBarcodeResult pendingSearchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the list and camera setup use them. Continuous decoding
        // starts last because its callback needs beepManager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_scan_search);
        ButterKnife.bind(this);
        ClickGuard.setStatusBarColor(this, R.color.check_scan_bg);
        initIntentData();
        initProductList();
        configureCamera();
        beepManager = new BeepManager(this);
        barcodeV.decodeContinuous(barcodeCallback);
    }

    private void initIntentData() {
        typeSupplier = getIntent().getIntExtra("typeSupplier", 0);
        // Passing the global list straight to the adapter means the caller sees the scanned
        // products without any result extras.
        addProductList = AppGlobals.sellingState.selectedProductList;
    }

    private void initProductList() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        productRecyclerView.setLayoutManager(lm);
        productRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(LinearLayoutManager.VERTICAL, UiHelper.getDimensionPx(R.dimen.main_product_padding)));

        addedProductAdapter = new FlowInProductAdapter(addProductList, productRecyclerView);
        addedProductAdapter.setFirstActivated(true);

        // If merge mode is on when the screen opens, it is turned off for the adapter while
        // scanning, and disableMerge records this for finish.
        if (FlowInProductAdapter.getMergeMode()) {
            addedProductAdapter.setMergeMode(false);
            disableMerge = true;
        }

        if (typeSupplier == 2) {
            addedProductAdapter.setShowSupplier(true);
        }

        productRecyclerView.setAdapter(addedProductAdapter);
        addedProductAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppLog.error("chl", "position === " + position);
                // Tapping any row sends that product to the check screen, the same screen used for
                // serial-number items.
                openProductCheck(addProductList.get(position));
            }
        });

        // With a non-empty list the top row is preselected so the floating button works at once.
        // Otherwise selectedProduct stays null and the button shows a toast.
        if (addProductList.size() > 0) {
            selectedProduct = addProductList.get(0);
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        // Leaving always reports RESULT_OK with an empty intent, because the changes are already
        // in the shared list.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void finish() {
        // Restores the merge mode switched off in initProductList before the activity closes,
        // whichever way it is closed.
        if (disableMerge) {
            addedProductAdapter.setMergeMode(true);
        }

        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same path as the title's back button and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives clicks from the binder for the manual-input image and the floating button only.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_manual_iv:
                ActivityLauncher.openPopFlowSearch(this, typeSupplier);
                break;

            case R.id.fab:
                if (selectedProduct != null) {
                    // Adds one to the selected product's quantity, so 2 becomes 3, and writes it
                    // back at index 0, where the selected product is expected to be.
                    selectedProduct.setQty(selectedProduct.getQty().add(BigDecimal.ONE));
                    addProductList.set(0, selectedProduct);
                    addedProductAdapter.notifyItemChanged(0);

                } else {
                    showToastTextShort(getString(R.string.select_product_first));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onTitleRightClick(View view) {
        // The torch state is tracked here rather than read from the camera, so the two taps
        // alternate on and off.
        if (torchOn) {
            barcodeV.setTorchOff();
            torchOn = false;
        } else {
            barcodeV.setTorchOn();
            torchOn = true;
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Shows the tip when the window first gets focus, before continuing with the base
        // initialisation.
        showSearchManualTip();
        return super.initOnFirstFocus();
    }

    private void showSearchManualTip() {
        // Shown only on the first visit, because the setting is cleared right after the popup
        // appears.
        if (AppSettings.isFirstFlowInScanSearch()) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.search_manual_tip);
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            ImageView iv = new ImageView(this);
            iv.setImageDrawable(drawable);

            searchTipPopup = new LoadingPopupWindow(iv, w, h);
            searchTipPopup.setContentView(iv);
            searchTipPopup.setBackgroundDrawable(new ColorDrawable());
            searchTipPopup.setOutsideTouchable(true);
            // The x offset is -(w/2) + iconWidth/4. For a 200 px tip over a 40 px icon this gives
            // -100 + 10 = -90, so the tip's midpoint lands a quarter of the icon's width in from
            // its left edge.
            searchTipPopup.showAsDropDown(inputManualIv, -(w / 2) + inputManualIv.getWidth() / 4, 0);

            AppSettings.setFirstFlowInScanSearch(false);
        }

    }

    private void configureCamera() {
        // Only on devices with more than one camera: it requests the back camera and pauses any
        // active preview before applying the settings, and onResume opens the camera again.
        if (ClickGuard.getCameraCount() > 1) {
            CameraSettings settings = barcodeV.getBarcodeView().getCameraSettings();
            if (settings.getRequestedCameraId() != Camera.CameraInfo.CAMERA_FACING_BACK) {
                settings.setRequestedCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            if (barcodeV.getBarcodeView().isPreviewActive()) {
                barcodeV.pause();
            }
            barcodeV.getBarcodeView().setCameraSettings(settings);
        }
    }

    @Override
    public void onResume() {
        // Starts the camera with the activity and pauses it in onPause, so the two calls stay
        // paired.
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        barcodeV.pause();
        super.onPause();
    }

    private com.journeyapps.barcodescanner.BarcodeCallback barcodeCallback = new com.journeyapps.barcodescanner.BarcodeCallback() {
        // Time of the last accepted scan, kept on this single callback instance across calls.
        private long lastScanTime;

        @Override
        public void possibleResultPoints(List<ResultPoint> list) {
        }

        @Override
        public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
            long now = System.currentTimeMillis();
            //快速的连续多次扫描识别因此这里做一个处理
            if (now - lastScanTime > 1000) {
                // A result within 1000 ms of the last accepted one is dropped. For example, scans
                // at 0, 600 and 1200 ms accept the first and the third.
                lastScanTime = now;
                // Decoding pauses while the code is handled, and scheduleScanResume restarts it
                // one second later even if a dialog or another screen was opened.
                barcodeV.pause();
                beepManager.playBeepSoundAndVibrate();
                String key = StringUtil2.normalizeKeyword(result.getText().trim());
                // A scale barcode is handled first. Only when handleSearchResult returns false is
                // the text searched as a plain barcode.
                if (!handleSearchResult(key)) {
                    searchBarcode(key);
                }
                AppLog.error("chl", "keyCOde === " + key);
                scheduleScanResume(1000);
            }
        }
    };

    private void scheduleScanResume(int delayMillis) {
        // Waits on an io thread and then switches to the main thread. Scanning restarts only if
        // the activity is still active and not finishing, and continuous decoding is set up again
        // with the same callback before resuming.
        io.reactivex.Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (!isFinishing() && isActive && currentActivity != null) {
                            barcodeV.decodeContinuous(barcodeCallback);
                            barcodeV.resume();
                        }
                    }
                });
    }

    private void openAddProduct(String barcode) {
        ActivityLauncher.openProductAdd(this, barcode);
    }

    /**
     * An empty barcode or a null cursor ends the search with no feedback. With no rows it tries
     * the serial-number lookup and then asks whether to create the product. One row is added or
     * merged, and several rows open the chooser with the code filled in.
     */
    private void searchBarcode(final String barcode) {
        Cursor productCursor = null;
        if (TextUtils.isEmpty(barcode)) {
            return;

        } else {
            //先在本地找一次
            productCursor = ProductDao.getInstance().queryCategorySearch(barcode, 1);
            if (productCursor == null) {
                return;
            }

            if (productCursor.getCount() == 0) {
                // When no product matches, the code may be a serial number. Its product uid is
                // then queried instead, and that product is added directly, bypassing the
                // not-found prompt.
                if (FeatureFlags.isSnEnabled()) {
                    SyncProductSN sn = ProductSnDao.getInstance().findBySn(barcode);
                    if(sn !=null){
                        productCursor.close();
                        productCursor = ProductDao.getInstance().queryCategoryIdCursor(sn.getProductUid()+"",9,-999L,AppGlobals.sellingState.sellMode);
                        if (productCursor != null && productCursor.moveToFirst()) {
                            Product product = ProductDao.getInstance().readPosProduct(productCursor);
                            // A product with no supplier takes the one from the last returned
                            // check result, if any.
                            if (product.getSdkProduct().getSdkSupplier() == null && lastSupplier != null) {
                                product.getSdkProduct().setSdkSupplier(lastSupplier);
                            }
                            addOrMergeProduct(product);
                            productCursor.close();
                            return ;
                        }
                    }
                }

                // The prompt offers to skip or to add a product for this barcode. Adding needs the
                // logged-in cashier to hold the given permission, or an approval through
                // AuthDialogFragment.
                SimpleWarningDialogFragment warningDialogFragment = SimpleWarningDialogFragment.createWithMessage(getString(R.string.barcode_product_not_found, barcode));
                warningDialogFragment.setCancelText(getString(R.string.skip));
                warningDialogFragment.setOkText(getString(R.string.menu_product_add));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent data) {
                        if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                            openAddProduct(barcode);

                        } else {
                            AuthDialogFragment adf = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                            adf.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    openAddProduct(barcode);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            adf.showFromActivity(FlowScanSearchActivity.this);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
                warningDialogFragment.showFromActivity(this);

            } else if (productCursor.getCount() == 1) {
                // Exactly one match, so the first row is read and added or merged with no further
                // choice.
                productCursor.moveToFirst();
                Product product = ProductDao.getInstance().readPosProduct(productCursor);
                if (product.getSdkProduct().getSdkSupplier() == null && lastSupplier != null) {
                    product.getSdkProduct().setSdkSupplier(lastSupplier);
                }
                addOrMergeProduct(product);

            } else {
                // Several matches: the chooser gets the barcode and a search type, and its
                // selection comes back through onActivityResult.
                Intent i = new Intent(this, PopProductSelectActivity.class);
                i.putExtra("searchType", 1);
                i.putExtra("preBarcode", barcode);
                i.putExtra("target", 3);
                ActivityLauncher.openProductSelect(this, i);
            }
        }

        if (productCursor != null) {
            productCursor.close();
        }
    }

    /**
     * If the product is already listed, its quantity is added to the existing row and the row is
     * moved to the top. A new product is first given its serial-number flag, enabled supplier and
     * base unit, then inserted at the top. Serial-number products are sent to the check screen
     * instead and return early, leaving selectedProduct unchanged. Every other path ends with
     * selectedProduct set to the first row.
     */
    private void addOrMergeProduct(Product product) {
        if (addProductList.contains(product)) {
            int pos = addProductList.indexOf(product);
            Product added = addProductList.get(pos);

            SdkSupplier spl = product.getSdkProduct().getSdkSupplier();
            // An incoming supplier counts as unusable when it is null, has uid 0 or has no name,
            // and the listed row's supplier is then used.
            if (spl == null || spl.getUid() == 0 || spl.getName() == null) {
                product.getSdkProduct().setSdkSupplier(added.getSdkProduct().getSdkSupplier());
            }

            if (FeatureFlags.isSnEnabled() && added.getEnableSn() != null && added.getEnableSn() == 1) {
                openProductCheck(added);
                return;
            }

            //处于最顶部直接累加
            if (pos == 0) {
                // A top row is updated in place. For example, qty 2 scanned again with qty 1
                // becomes 3.
                addProductList.get(pos).setQty(added.getQty().add(product.getQty()));
                addedProductAdapter.notifyItemChanged(0);

            } else {
                // A lower row is removed and the incoming product is inserted at the top with the
                // summed quantity. For example, row 3 with qty 2 plus 1 becomes row 0 with qty 3.
                addProductList.remove(pos);
                addedProductAdapter.notifyItemRemoved(pos);

                product.setQty(added.getQty().add(product.getQty()));
                addProductList.add(0, product);

                // With typeSupplier 2 the adapter re-sorts by supplier, which can move rows, so
                // the whole list is refreshed instead of one insert.
                if (typeSupplier == 2) {
                    addedProductAdapter.sortAndColorBySupplier();
                    addedProductAdapter.notifyDataSetChanged();
                } else {
                    addedProductAdapter.notifyItemInserted(0);
                }

                //原先的第一项变成第二项
                if (addProductList.size() > 1) {
                    addedProductAdapter.notifyItemChanged(1);
                }
            }

        } else {
            // Fills a missing serial-number flag from the first common-attribute row for this
            // product uid. It stays null if there is none.
            if (FeatureFlags.isSnEnabled() && product.getEnableSn() == null) {
                List<SyncProductCommonAttribute> syncProductCommonAttributes = ProductCommonAttributeDao
                        .getInstance()
                        .query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                if (syncProductCommonAttributes.size() > 0) {
                    product.setEnableSn(syncProductCommonAttributes.get(0).getEnableSN());
                }
            }

            SdkSupplier spl = product.getSdkProduct().getSdkSupplier();
            // A supplier with a non-zero uid is replaced by the enabled supplier row of that uid,
            // or removed if no enabled row exists.
            if (spl != null && spl.getUid() != 0) {
                List<SdkSupplier> suppliers = SupplierDao.getInstance().querySuppliers("uid=? AND enable=?", new String[]{spl.getUid() + "", "1"});
                if (suppliers.size() > 0) {
                    spl = suppliers.get(0);
                    product.getSdkProduct().setSdkSupplier(spl);
                } else {
                    product.getSdkProduct().setSdkSupplier(null);
                }
            }

            // Copies the base unit's name and uid onto the product only when both the unit and its
            // sync record are present.
            SdkProductUnit su = product.getSdkProduct().getBaseUnit();
            if (su != null) {
                SyncProductUnit spu = su.getSyncProductUnit();
                if (spu != null) {
                    product.setProductUnitName(spu.getName());
                    product.setProductUnitUid(spu.getUid());
                }
            }
            //商品存在唯一码的 跳转打开详情
            if (FeatureFlags.isSnEnabled() && (product.getEnableSn() != null && product.getEnableSn() == 1)) {
                openProductCheck(product);
                return;
            }
            addProductList.add(0, product);

            if (typeSupplier == 2) {
                addedProductAdapter.sortAndColorBySupplier();
                addedProductAdapter.notifyDataSetChanged();
            } else {
                addedProductAdapter.notifyItemInserted(0);
            }

            //原先的第一项变成第二项
            if (addProductList.size() > 1) {
                addedProductAdapter.notifyItemChanged(1);
            }
        }

        selectedProduct = addProductList.get(0);
    }

    /**
     * Hands the product, the typeSupplier value and the source tag "FlowInNew" to the check screen
     * through ActivityLauncher.
     */
    private void openProductCheck(Product product) {
        Intent dpsIntent = new Intent(this, PopProductCheckActivity.class);
        dpsIntent.putExtra("tag_from", "FlowInNew");
        dpsIntent.putExtra("product", product);
        dpsIntent.putExtra("typeSupplier", typeSupplier);
        ActivityLauncher.openScanCheckSupplierList(this, dpsIntent);
    }

    /**
     * Request 8 brings a chosen SdkProduct under "chooseProduct", request 20 a new SdkProduct
     * under "sdkProduct", and requests 22 and 166 an edited Product under "product". Only
     * RESULT_OK results are used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                AppLog.error("chl", "select " + sdkProduct.getName());
                Product product;
                // A pending scale parse makes the chosen product a weighed one. Otherwise it is
                // added with quantity one.
                if (pendingSearchResult != null) {
                    product = ScaleUtil.buildWeighedProduct(sdkProduct, pendingSearchResult.weight, pendingSearchResult.amount);
                    pendingSearchResult = null;
                } else {
                    product = new Product(sdkProduct, BigDecimal.ONE);
                }
                // buildWeighedProduct can return null, and in that case nothing is added.
                if (product != null) {
                    addOrMergeProduct(product);
                }
            }

        } else if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                AppLog.error("chl", "add " + sdkProduct.getName());
                addOrMergeProduct(new Product(sdkProduct, BigDecimal.ONE));
            }

        } else if (requestCode == 22 || requestCode == 166) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                //单据含有供应商
                if (product.getSdkProduct().getSdkSupplier() != null) {
                    lastSupplier = product.getSdkProduct().getSdkSupplier();
                }
                BigDecimal qty = product.getQty();
                // position is -1 when the returned product is not in the list.
                int position = addProductList.indexOf(product);
                //大于0则累加或更新
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    //已添加
                    if (position > -1) {
                        SdkSupplier spl = product.getSdkProduct().getSdkSupplier();
                        if (spl == null || spl.getUid() == 0 || spl.getName() == null) {
                            product.getSdkProduct().setSdkSupplier(addProductList.get(position).getSdkProduct().getSdkSupplier());
                        }

                        // The returned quantity replaces the listed one instead of adding to it.
                        // For example, a row with qty 5 returned with qty 2 becomes 2.
                        addProductList.set(position, product);

                        if (typeSupplier == 2) {
                            addedProductAdapter.sortAndColorBySupplier();
                            addedProductAdapter.notifyDataSetChanged();
                        } else {
                            addedProductAdapter.notifyItemChanged(position);
                        }

                        // selectedProduct changes only when the replaced row is the top one.
                        if (position == 0) {
                            selectedProduct = product;
                        }

                        //未添加
                    } else {
                        // From request 166 a new product goes through addOrMergeProduct, with its
                        // supplier, unit and serial-number handling. From 22 it is inserted at the
                        // top as returned.
                        if (requestCode == 166) {
                            addOrMergeProduct(product);
                        } else {
                            addProductList.add(0, product);
                            if (typeSupplier == 2) {
                                addedProductAdapter.sortAndColorBySupplier();
                                addedProductAdapter.notifyDataSetChanged();
                            } else {
                                addedProductAdapter.notifyItemInserted(0);
                            }
                            if (addProductList.size() > 1) {
                                addedProductAdapter.notifyItemChanged(1);
                            }
                            selectedProduct = addProductList.get(0);
                        }
                    }

                    //小于等于0则删除
                } else {
                    // A quantity of zero or less removes the row, and a product that is not listed
                    // is ignored.
                    if (position > -1) {
                        addProductList.remove(position);
                        if (typeSupplier == 2) {
                            addedProductAdapter.sortAndColorBySupplier();
                            addedProductAdapter.notifyDataSetChanged();
                        } else {
                            addedProductAdapter.notifyItemRemoved(position);
                            // Rebinds the rows from the removed position onward, since their
                            // indices moved down by one.
                            addedProductAdapter.notifyItemRangeChanged(position, addProductList.size());
                        }
                        // Removing the top row makes the next row the selected one, or clears the
                        // selection when the list becomes empty.
                        if (position == 0) {
                            if (addProductList.size() > 0) {
                                addedProductAdapter.notifyItemChanged(0);
                                selectedProduct = addProductList.get(0);
                            } else {
                                selectedProduct = null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the key parses as a scale barcode with a cursor. One match is then added
     * with its weight and amount, and any other count, including zero, opens the chooser with the
     * parsed barcode. It returns false, with the pending parse cleared, when the key is not a
     * scale barcode, when there is no cursor, or when the weighed product cannot be built. The
     * caller then falls back to searchBarcode.
     */
    public boolean handleSearchResult(String key) {
        pendingSearchResult = ScaleBarcodeParser.parseScaleBarcode(key, this);
        if (pendingSearchResult == null) {
            return false;
        }

        Cursor cursor = pendingSearchResult.cursor;
        if (cursor == null) {
            pendingSearchResult = null;
            return false;
        }

        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            // Builds the full SdkProduct from the row so that ScaleUtil can work out the weighed
            // quantity and price from the parsed weight and amount.
            SdkProduct sdkProduct = ProductDao.getInstance().buildFullProduct(cursor);
            Product product = ScaleUtil.buildWeighedProduct(sdkProduct, pendingSearchResult.weight, pendingSearchResult.amount);
            pendingSearchResult = null;
            if (product == null) {
                cursor.close();
                return false;
            }
            if (product.getSdkProduct().getSdkSupplier() == null && lastSupplier != null) {
                product.getSdkProduct().setSdkSupplier(lastSupplier);
            }
            addOrMergeProduct(product);

        } else {
            // pendingSearchResult stays set on this path, so the request-code-8 result can weigh
            // the product the user picks.
            Intent wcomeIntent = new Intent(this, PopProductSelectActivity.class);
            wcomeIntent.putExtra("preBarcode", pendingSearchResult.barcode);
            wcomeIntent.putExtra("searchType", 1);
            ActivityLauncher.openProductSelect(this, wcomeIntent);
        }

        // Closes the cursor on both handled paths. The null-product path closes it earlier before
        // returning.
        cursor.close();
        return true;
    }
}
