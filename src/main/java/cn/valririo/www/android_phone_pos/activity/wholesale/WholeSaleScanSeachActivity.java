/*
 * Runs a camera barcode scanner for building a wholesale sale or refund order. Each decoded code
 * is looked up in the local product database and added to the cart, and the checkout button
 * submits that cart to the server. Cart contents, totals and price changes live in
 * AppGlobals.sellingState, so this screen reads and writes state that other screens share.
 * Scanning is single-shot: each accepted result pauses the camera, and a background thread re-arms
 * decoding a second later. Detail, selection, price and remark screens report back through
 * onActivityResult, while the order call reports through success or error. A stock failure
 * rebuilds the list and may offer a resubmit with the useWrongStock flag set.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker;
import cn.valririo.www.android_phone_pos.activity.comm.ProductCheckChain;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.WholeSalePlaceOrderResponse;

import com.squareup.otto.Subscribe;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import com.journeyapps.barcodescanner.Size;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WholeSaleScanSeachActivity extends BaseActivity implements ApiCallback {

    ImageView leftIv;
    ImageView lightIv;
    ImageView inputManualIv;
    ImageView clearShoppingcarIv;
    MLCompoundBarcodeView barcodeV;
    RelativeLayout barcodeRl;
    ListView dataLs;
    TextView amountTv;
    TextView qtyTv;
    TextView checkoutBtn;
    TextView remarkTv;
    ImageView remarkFlagIv;
    ImageView scan_rect_iv;

    /**
     * Both the title's right button and the light icon flip this flag, so the two paths stay in
     * step with the actual torch state.
     */
    private boolean lightOn = false;
    private BeepManager beepManager;
    private ProductCheckChain cartHelper;
    /**
     * 是退货还是正常
     */
    private boolean refundMode;
    /**
     * The order remark starts from the launching intent and is replaced when the remark screen
     * returns. It is sent with the order and also handed back to the caller on cancel.
     */
    private String remark;
    private int fromPage;
    TextView internalRemarkTv;
    ImageView internalRemarkFlagIv;
    /**
     * onCreate overwrites this default with the intent extra, which is null when the extra is
     * absent. The emptiness checks used on it treat null the same as empty.
     */
    private String internalRemark = "";

    /**
     * Scan results arrive here one at a time, because decoding is armed with decodeSingle.
     * lastScanTime belongs to this callback object and holds the time of the last result it
     * accepted.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        private long lastScanTime;

        @Override
        public void barcodeResult(BarcodeResult result) {
            long scanTime = System.currentTimeMillis();
            // A result within 1000 ms of the last accepted one is dropped. For example, with the
            // last accepted scan at t=5000, a result at 5800 gives 800 and is ignored, while one
            // at 6001 gives 1001 and is handled.
            if (scanTime - lastScanTime > 1000) {
                lastScanTime = scanTime;

                // Prevent duplicate scans
                barcodeV.pause();
                beepManager.playBeepSoundAndVibrate();

                // 业务处理
                String keyCode = result.getText();
                handleBarcode(keyCode);

                AppLog.info("chl", "keyCOde === " + keyCode);
                // decodeSingle delivers only one result, so decoding has to be re-armed. That
                // happens here, after the same 1000 ms window used above.
                resumeScanDelayed(1000);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * Sleeps on a new thread so the UI thread is not blocked, then re-arms the single decode and
     * resumes the camera back on the UI thread. If the sleep is interrupted, the stack trace is
     * printed and the re-arm runs at once.
     */
    private void resumeScanDelayed(final int resumeInterval) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(resumeInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The state is checked after the sleep, because the screen may have been left in
                // the meantime. If the check fails, the camera stays paused until onResume resumes
                // it.
                if (!isFinishing() && isActive && currentActivity != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            barcodeV.decodeSingle(barcodeCallback);
                            barcodeV.resume();
                        }
                    });
                }
            }

        }).start();

    }

    /**
     * The stock flow type defaults to 1 when the intent omits it. It is passed through unchanged
     * to placeOrder together with the selected guider.
     */
    private int stockFlowType;
    private SdkGuider selectedGuider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whole_sale_scan_qrcode);
        ButterKnife.bind(this);
        registerBus();

        stockFlowType = getIntent().getIntExtra("stockFlowType", 1);
        selectedGuider = (SdkGuider) getIntent().getSerializableExtra("selectedGuider");
        // A missing isRefund extra means a normal sale. The flag switches the checkout label, the
        // loading text and the mode sent with the order.
        refundMode = getIntent().getBooleanExtra("isRefund", false);
        remark = getIntent().getStringExtra("remark");
        internalRemark = getIntent().getStringExtra("internalRemark");
        if (!TextUtils.isEmpty(remark)) {
            remarkFlagIv.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(internalRemark)) {
            internalRemarkFlagIv.setVisibility(View.VISIBLE);
        }

        // The same button submits the order in both modes; only its label changes with refundMode.
        checkoutBtn.setText(getString(refundMode ? R.string.menu_product_back : R.string.settle_accounts));
        ClickGuard.setStatusBarColor(this, R.color.check_scan_bg);
        cartHelper = ProductCheckChain.create(this);
        fromPage = getIntent().getIntExtra("from", 0);

        beepManager = new BeepManager(this);
        // This arms only the first decode; each later decode is re-armed by resumeScanDelayed
        // after a scan is accepted.
        barcodeV.decodeSingle(barcodeCallback);
        dataLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Product> productData = listAdapter.getProducts();
                if (!ListUtils.isEmpty(productData)) {
                    // The guard keeps a tap on a row beyond the adapter's product list from
                    // indexing past its end.
                    if (position <= productData.size() - 1) {
                        Product product = productData.get(position);
                        if (product != null) {
                            Intent intent = new Intent(WholeSaleScanSeachActivity.this, ProductDetailActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("product", product);
                            // The position extra travels with the product so that the returned
                            // result can replace the cart entry at that same index.
                            ActivityLauncher.openProductSelectForResult(WholeSaleScanSeachActivity.this, intent);
                        }
                    }
                }
            }
        });
        // productStocks and outOfStockProducts are still null here, so the list starts without any
        // server stock data. Only a failed order response fills them.
        listAdapter = new WholeSaleListAdapter(this, productStocks, outOfStockProducts);
        dataLs.setAdapter(listAdapter);
        // The totals come from the shared selling data, so they reflect whatever is already in the
        // cart when the screen opens.
        amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty)));
    }

    /**
     * Runs once the window first gains focus, when scan_rect_iv has been measured. The framing
     * rectangle is 4 px smaller in each dimension; a 600x400 image, for example, gives 596x396.
     */
    @Override
    protected boolean initOnFirstFocus() {
        //设置相机识别框大小
        barcodeV.getBarcodeView().setFramingRectSize(new Size(scan_rect_iv.getWidth() - 4, scan_rect_iv.getHeight() - 4));
        ClickGuard.setupBarcodeView(barcodeV, 0, true);
        if (AppGlobals.isPrinterConnected()) {
            showToastResShort(R.string.scanner_key_cannot_work_with_camera);
        }
        return super.initOnFirstFocus();
    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        if (event.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            AppLog.printLong("onCaculateEvent show");
            listAdapter = new WholeSaleListAdapter(this, productStocks, outOfStockProducts);
            dataLs.setAdapter(listAdapter);
            amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)));
            qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty)));
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        cancelAndFinish();
    }

    /**
     * Toggles the torch exactly as the light icon does, sharing the lightOn flag with it.
     */
    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        if (lightOn) {
            barcodeV.setTorchOff();
            lightOn = false;
        } else {
            barcodeV.setTorchOn();
            lightOn = true;
        }
    }

    @Override
    public void onResume() {
        // The camera is tied to the activity lifecycle: it resumes here and pauses in onPause.
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        barcodeV.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8) {
            // 打开产品选择列表
            if (resultCode == RESULT_OK) {
                SdkProduct chooseProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                // The chosen product enters the cart with one sale step as its quantity, and the
                // cart totals are recalculated.
                Product addProduct = new Product(chooseProduct, AppGlobals.getSaleStep(chooseProduct));
                AppGlobals.sellingState.addProductWithRecalc(addProduct);
            }
        } else if (requestCode == 20) {
            // 新增商品
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                AppLog.printLong("新增商品....." + sdkProduct.getName());
            }
        } else if (requestCode == 9 || requestCode == 295) {
            // 商品详情页面展示被从列表中点开的商品
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                // The position is -1 when the extra is absent.
                int position = data.getIntExtra("position", -1);
                AppGlobals.sellingState.replaceOrAddProduct(product, position);
                // A quantity of zero or less removes the product from both the basket and the cart
                // index. A positive quantity replaces the entry at that position.
                if (product.getQty().compareTo(BigDecimal.ZERO) <= 0) {
                    WholesaleOrderHelper.removeFromBasket(product);
                    AppGlobals.sellingState.removeProductAt(position);
                } else {
                    AppGlobals.sellingState.replaceOrAddProduct(product, position);
                }
            }
        } else if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                // When the screen for this code closes without success, the member discount, the
                // points payment and the points flag are reset. The discount is then recalculated
                // before the user continues scanning.
                AppGlobals.sellingState.sellingData.memberDiscountAmount = BigDecimal.ZERO;
                AppGlobals.sellingState.sellingData.payPoint = BigDecimal.ZERO;
                AppGlobals.sellingState.sellingData.usePointEx = 0;
                AppGlobals.sellingState.delayRecalculateDiscount();
            }
        } else if (requestCode == 11) {
            // 调用读取价格
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                AppLog.printLong("XXXXXXXX currentPrice = " + currentPrice);
                // 修改Product缓存和数据库的价格
                SdkProduct sdkProduct = product.getSdkProduct();
                // The old price is kept before it is overwritten, so the change record holds both
                // prices. The database row is updated, the record is appended to currentPrices,
                // the on-screen list is refreshed, and one sale step is then sold at the new
                // price.
                BigDecimal oldPrice = sdkProduct.getSellPrice();
                sdkProduct.setSellPrice(currentPrice);
                ProductDao.getInstance().updateProduct(sdkProduct, 0);
                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);
                AppGlobals.sellingState.currentPrices.add(sdkCurrentPrice);
                // 更新改价数据
                updateCurrentPrice(sdkCurrentPrice);
                // 更新商品数目
                product.setQty(AppGlobals.getSaleStep(sdkProduct));
                cartHelper.sell(product);
            }
        } else if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                cartHelper.sell(product);
            }
        } else if (requestCode == 147) {
            setResult(RESULT_OK);
            finish();
        }

        if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
                if (!StringUtil2.isNullOrEmpty(remark)) {
                    remarkFlagIv.setVisibility(View.VISIBLE);
                } else {
                    remarkFlagIv.setVisibility(View.GONE);
                }
            } else if (resultCode == 11) {
                internalRemark = data.getStringExtra("remark");
                if (!StringUtil2.isNullOrEmpty(internalRemark)) {
                    internalRemarkFlagIv.setVisibility(View.VISIBLE);
                } else {
                    internalRemarkFlagIv.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 207) {
            if (resultCode == RESULT_OK) {
                Product p = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                BigDecimal qty = p.getQty();
                // The adapter's row is replaced first so the list shows the edit. The cart entry
                // is then replaced when the quantity is positive, or removed along with its basket
                // entry when it is not.
                listAdapter.getProducts().set(position, p);
                listAdapter.notifyDataSetChanged();
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    p.setQty(qty);
                    AppGlobals.sellingState.replaceOrAddProduct(p, position);
                } else {
                    AppGlobals.sellingState.removeProductAt(position);
                    WholesaleOrderHelper.removeFromBasket(p);
                }
            }
        }
    }

    /**
     * 更新商品改价信息
     */
    public void updateCurrentPrice(SdkCurrentPrice sdkCurrentPrice) {
        int updatePosition = -1;
        for (int i = 0; i < AppGlobals.products.size(); i++) {
            Product product = AppGlobals.products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();

            if (sdkProduct.getUid() == sdkCurrentPrice.getProductUid()) {
                updatePosition = i;
                BigDecimal currentPrice = sdkCurrentPrice.getCurrentPrice();
                sdkProduct.setSellPrice(currentPrice);
                product.setShowMinPrice(currentPrice);
                product.setShowMaxPrice(currentPrice);
                break;
            }
        }
        AppLog.printLong("setCurrentPriceProduct updatePosition = " + updatePosition);
        if (updatePosition > -1) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private WholeSaleListAdapter listAdapter;

    /**
     * Looks the code up in the local database under the current sell mode and acts on the number
     * of rows found. No rows opens a not-found dialog that offers to add the product, one row
     * sells it directly, and several rows open the selection screen with the code filled in. After
     * the null check the cursor is closed on every path.
     */
    private void handleBarcode(String keyCode) {
        if (TextUtils.isEmpty(keyCode)) {
            return;
        }

        ProductDao productDao = ProductDao.getInstance();
        Cursor cursor = productDao.queryCategoryIdCursor(keyCode, 1, -999, AppGlobals.sellingState.sellMode);
        if (cursor == null) {
            return;
        }
        final String barcode = keyCode;
        if (cursor.getCount() == 0) {
            SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.createWithMessage(getString(R.string.barcode_product_not_found, keyCode));
            dialogFragment.setCancelText(getString(R.string.skip));
            dialogFragment.setOkText(getString(R.string.menu_product_add));
            dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    // Opening the add-product screen needs this permission code. Without it, an
                    // auth dialog asks for a cashier who holds the same code, and a successful
                    // auth opens the screen; cancelling does nothing.
                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                        openAddProduct(barcode);
                    } else {
                        AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                        dialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier loginCashier2) {
                                openAddProduct(barcode);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialogFragment.showFromActivity(WholeSaleScanSeachActivity.this);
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

        } else if (cursor.getCount() == 1) {
            //如果只搜索到到一个,就直接把他添加到购物车中
            cursor.moveToFirst();
            final SdkProduct sdkProduct = productDao.readProduct(cursor, true);
            // A stock check applies only when the stock user matches the logged-in user. With
            // enough stock the product is sold straight away; otherwise CaseProductChecker tries
            // to cover one unit, and if that fails a stock warning is shown.
            if (AppGlobals.sellingState.repertoryUser != null && AppGlobals.sellingState.repertoryUser.getUserId() == AppGlobals.sdkUser.getId()) {
                Product product = new Product(sdkProduct, AppGlobals.getSaleStep(sdkProduct));
                if (AppGlobals.sellingState.hasEnoughStock(product)) {
                    cartHelper.sell(product);
                    showToastTextShort(getString(R.string.product_add_success, sdkProduct.getName()));
                    cursor.close();
                    return;
                }
                ClickGuard.recordClick();
                boolean success = new CaseProductChecker(currentActivity, new CaseProductChecker.CaseProductCallback() {
                    @Override
                    public void caseProductSuccess(Product product) {
                        cartHelper.sell(product);
                        showToastTextShort(getString(R.string.product_add_success, sdkProduct.getName()));
                    }
                }).tryCaseProduct(product, BigDecimal.ONE);
                if (!success) {
                    showToastResShort(R.string.stock_not_enough);
                }

                cursor.close();
                return;
            }

            // When the stock-user branch does not apply, the single match is sold with one sale
            // step and no stock check.
            if (sdkProduct != null) {
                Product product = new Product(sdkProduct, AppGlobals.getSaleStep(sdkProduct));
                cartHelper.sell(product);
            }
        } else {
            // 到产品选择页面
            Intent intent = new Intent(this, PopProductSelectActivity.class);
            intent.putExtra("preBarcode", keyCode);
            intent.putExtra("searchType", 1);
            ActivityLauncher.openProductSelect(this, intent);
        }

        cursor.close();
    }

    private void openAddProduct(String barcode) {
        ActivityLauncher.openProductAdd((Context) this, barcode); // 到添加产品界面
    }

    /**
     * Handles every view that the binder wired with a click listener, telling them apart by view
     * id; ids without a case do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                cancelAndFinish();
                break;
            case R.id.light_iv:
                if (lightOn) {
                    barcodeV.setTorchOff();
                    lightOn = false;
                } else {
                    barcodeV.setTorchOn();
                    lightOn = true;
                }
                break;
            case R.id.clear_shoppingcar_iv:
                // An empty cart only shows a toast. Otherwise, confirming the warning does not
                // clear anything here; the screen finishes with RESULT_FIRST_USER for its caller.
                if (!ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    showToastResShort(R.string.car_empty);
                    break;
                }
                WarningDialogFragment dialogFragment = WarningDialogFragment.createWithMessageRes(R.string.clear_product_warning);
                dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent data) {
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialogFragment.showFromActivity(this);
                break;
            case R.id.checkout_btn:
                List<Long> longs = new ArrayList<>();
                if (!ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    showToastResShort(R.string.car_empty);
                    break;
                }
                // Each cart product is checked against its minimum quantity. The first one that
                // fails returns at once, so the order is not submitted.
                for (int i = 0; i < AppGlobals.sellingState.sellingData.resultPlus.size(); i++) {
                    Product product = AppGlobals.sellingState.sellingData.resultPlus.get(i);
                    if (product != null) {
                        longs.add(product.getSdkProduct().getUid());
                        if (!AppGlobals.checkMinQuantity(product)) {
                            return;
                        }
                    }
                }
                commitOrder(false);
                break;
            case R.id.remark_tv:
                // The edited remark comes back in the "remark" extra, which onActivityResult
                // reads.
                ActivityLauncher.openRemarkInput((Context) this, remark);
                break;
            case R.id.internal_remark_tv:
                ActivityLauncher.openRemarkInputWithType(this, internalRemark, 11);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through cancelAndFinish, so remark edits still reach the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void cancelAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("remark", remark);
        intent.putExtra("internalRemark", internalRemark);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Shows a loading message that depends on refundMode and submits the cart together with both
     * remarks and the launch settings. The loading indicator is dismissed in success and error.
     * useWrongStock is false on the first try and true only when the out-of-stock dialog is
     * confirmed.
     */
    protected void commitOrder(boolean useWrongStock) {
        // 联网提交数据
        showLoadingRes(refundMode ? R.string.refund_order : R.string.commit_order);
        WholesaleOrderHelper.placeOrder(this, remark, internalRemark,
                stockFlowType, selectedGuider, useWrongStock, refundMode);
    }

    /**
     * These lists are filled from a failed order response and handed to each new adapter, so the
     * list can mark rows that are short or missing.
     */
    List<ProductStock> productStocks = null;
    List<Product> outOfStockProducts = null;

    @Override
    public void success(ApiRespondData apiRespondData) {
        dismissLoading();
        // Only request type 21 is handled; responses of any other type are ignored apart from
        // dismissing the loading indicator.
        if (apiRespondData.getRequestType() == 21) {
            // 批发下单返回成功消息且校验成功
            if (apiRespondData.isSuccess()) {
                // The cart is cleared as soon as the order succeeds. An empty order number
                // finishes with RESULT_OK, while a non-empty one opens the web order page and
                // leaves this screen open.
                AppGlobals.sellingState.clearSellingList(true); // 清空正在售卖的数据
                WholeSalePlaceOrderResponse response = JsonParser.parseObject(apiRespondData.getRaw(), "result", WholeSalePlaceOrderResponse.class);
                String orderNo = response.orderNo; // 获得返回的订单号
                AppLog.printLong("response....orderNo..." + orderNo);
                if (StringUtil2.isNullOrEmpty(orderNo)) {
                    // 无需跳转h5，结束本页面
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ActivityLauncher.openWebOrderH5(this, orderNo); // 跳转h5
                }
            } else {
                // 提交批发下单失败情况
                // 获取判定库存不足的数据
                productStocks = JsonParser.parseList(apiRespondData.getRaw(), "result", ProductStock.class);
                if (productStocks != null && productStocks.size() > 0) {
                    boolean canPlaceOrder = true;
                    boolean showListView = false;
                    if (outOfStockProducts != null) {
                        outOfStockProducts.clear();
                    }
                    outOfStockProducts = new ArrayList<>();
                    if (productStocks != null && productStocks.size() > 0) {
                        for (int count = 0; count < AppGlobals.sellingState.groupProducts.size(); count++) { //判断请求库存是否小于购物车商品数
                            Product p = AppGlobals.sellingState.groupProducts.get(count).getMainProduct();
                            boolean have = false;
                            if (p != null) {
                                for (ProductStock productStock : productStocks) {
                                    if (productStock.getProductUid() == p.getSdkProduct().getUid()) {
                                        if (productStock.getStock().compareTo(p.getQty()) < 0) { //请求库存小于购物车商品库存
                                            canPlaceOrder = false;
                                            have = true;
                                            showListView = true;
                                        } else {
                                            have = true;
                                        }
                                    }
                                }
                                if (!have) {
                                    outOfStockProducts.add(p);
                                }
                            }
                        }
                    } else { //判断所有商品均不存在
                        for (int count = 0; count < AppGlobals.sellingState.groupProducts.size(); count++) {
                            Product p = AppGlobals.sellingState.groupProducts.get(count).getMainProduct();
                            if (p != null) {
                                outOfStockProducts.add(p);
                            }
                        }
                        showListView = false;
                    }
                    listAdapter = new WholeSaleListAdapter(this, productStocks, outOfStockProducts);
                    dataLs.setAdapter(listAdapter);
                    String hint = getString(R.string.out_of_stock_continue);
                    // Short stock blocks continuing with a notice when the stock-below-zero option
                    // equals 1. Otherwise continuing is allowed with the continue hint.
                    if (showListView) {
                        hint = getString(R.string.out_of_stock_continue);
                        if (AppGlobals.userOption.getStockBelowZero() == 1) {
                            hint = getString(R.string.out_of_stock_notice);
                            canPlaceOrder = false;
                        } else {
                            canPlaceOrder = true;
                        }
                    }
                    // Products missing from the stock list override both the hint and the
                    // permission. Their names are joined with trailing commas, for example "A,B,",
                    // and continuing is blocked.
                    if (outOfStockProducts.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (Product p : outOfStockProducts) {
                            sb.append(p.getSdkProduct().getName() + ",");
                        }
                        hint = getString(R.string.warehouse_product_not_exist, sb);
                        canPlaceOrder = false;
                    }
                    showOutOfStockDialog(hint, canPlaceOrder);
                } else {
                    // Without a stock list the server's error text is shown, falling back to the
                    // generic parse error message when that text is empty.
                    String hint = apiRespondData.getAllErrorMessage();
                    if (StringUtil2.isNotEmpty(hint)) {
                        showToastTextShort(hint);
                    } else {
                        showToastResShort(R.string.json_error);
                    }
                }
            }
        }
    }

    @Override
    public void error(ApiRespondData apiRespondData) {
        dismissLoading();
        String errMsg = apiRespondData.getAllErrorMessage();
        if (StringUtil2.isNotEmpty(errMsg)) {
            showToastTextShort(errMsg);
        } else {
            showToastResShort(R.string.json_error);
        }
    }

    /**
     * Confirming resubmits with useWrongStock set only when canContinue is true. Otherwise
     * confirming just closes the dialog and leaves the cart unchanged.
     */
    private void showOutOfStockDialog(String message, final boolean canContinue) {
        WarningDialogFragment dialogFragment = WarningDialogFragment.createWithHintMessage(message);
        dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent data) {
                if (canContinue) {
                    commitOrder(true);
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
    }

}
