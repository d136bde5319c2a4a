/*
 * Runs a camera barcode scanner that turns each scan into a product. Depending on a saved mode, it
 * then opens a check screen for that product or adds it to a list shown in a RecyclerView. A scan
 * is first tried as a scale barcode carrying weight and amount; if that does not resolve, a
 * database search branches on zero, one or several matches. Single matches, and products returned
 * from other screens through onActivityResult, all pass through handleProduct, which may first
 * wait for a price from ProductPriceHelper. productList is the same list object as the global
 * selling state's selected list, so every change made here is visible there.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.ScaleBarcodeParser;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.api.StockChecker;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import com.journeyapps.barcodescanner.Size;


import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

/**
 * 手机端货物流转中的扫码搜索
 */

public class FlowTransferScanSearchActivity extends BaseActivity {
    /**
     * Filled by the generated ViewBinder when onCreate calls ButterKnife.bind; these fields stay
     * non-private so it can assign them.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView right_iv;
    MLCompoundBarcodeView barcodeV;
    RecyclerView productRecyclerView;
    ImageView light_iv;
    ImageView scan_rect_iv;
    /**
     * Holds a scale-barcode parse while a product-selection screen is open, so that the
     * requestCode 8 result can be rebuilt with the scanned weight and amount. It is cleared as
     * soon as it has been used.
     */
    private ScaleBarcodeParser.ScaleBarcodeResult lookupResult;
    private FlowOutProductAdapter productAdapter;
    /**
     * Aliases the global selected-product list rather than copying it, so additions, moves and
     * removals here change the shared selling state directly.
     */
    private List<Product> productList;
    /**
     * Kept equal to the head of productList, or null once the list is emptied through a
     * requestCode 22 result.
     */
    private Product selectedProduct;
    private BeepManager beepManager;
    /**
     * Recreated on every showModeMenu call; the menu's own click listener dismisses it.
     */
    private PopupWindow menuPopup;
    /**
     * Torch state, mirrored into light_iv's activated flag on every toggle.
     */
    private boolean lightOn = false;
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        // Starts at 0, so the first scan always passes the one-second check below.
        private long lastScanTime;

        @Override
        public void possibleResultPoints(List<ResultPoint> list) {
        }

        @Override
        public void barcodeResult(final BarcodeResult result) {
            long now = System.currentTimeMillis();
            // Drops results that arrive within 1000 ms of the last accepted one. For example, with
            // a scan accepted at 5000 ms, a result at 5800 is ignored and one at 6100 is handled.
            if (now - lastScanTime > 1 * 1000) {
                lastScanTime = now;

                // Pausing stops further decoding while a dialog or another screen may be opening
                // for this code. resumeScanAfterDelay restarts it.
                barcodeV.pause();
                beepManager.playBeepSoundAndVibrate();

                if (!TextUtils.isEmpty(result.getText())) {
                    String keyCOde = result.getText().trim();

                    // A scale barcode is tried first; the plain product search runs only when that
                    // lookup reports it did not handle the code.
                    if (!tryLookupBarcode(keyCOde)) {
                        handleBarcode(keyCOde);
                    }

                    AppLog.error("chl", "keyCOde === " + keyCOde);
                }

                // Runs even when the text was empty, otherwise the scanner would stay paused after
                // this result.
                resumeScanAfterDelay(1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_transfer_scan_search);
        ButterKnife.bind(this);
        ClickGuard.setStatusBarColor(this, R.color.check_scan_bg);

        // The list must be loaded before initRecyclerView, because the adapter is constructed
        // around this same list reference.
        loadProductList();
        initRecyclerView();

        beepManager = new BeepManager(this);
        barcodeV.decodeContinuous(barcodeCallback);

        // right_iv is activated in manual mode 0 and not in auto-add mode 1. Any other value
        // leaves its layout default.
        if (AppConfig.flowOutMode == 1) {
            right_iv.setActivated(false);
        } else if (AppConfig.flowOutMode == 0) {
            right_iv.setActivated(true);
        }

        // The torch toggle is attached to a tap on the camera preview itself, and only when the
        // device reports a flash.
        if (ClickGuard.hasFlash()) {
            light_iv.setVisibility(View.VISIBLE);
            barcodeV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lightOn) {
                        barcodeV.setTorchOff();
                        lightOn = false;
                        light_iv.setActivated(false);
                    } else {
                        barcodeV.setTorchOn();
                        lightOn = true;
                        light_iv.setActivated(true);
                    }
                }
            });
        } else {
            light_iv.setVisibility(View.INVISIBLE);
        }

    }

    private void loadProductList() {
        productList = AppGlobals.sellingState.selectedProductList;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productRecyclerView.setLayoutManager(layoutManager);
        productRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(1, UiHelper.getDimensionPx(R.dimen.main_product_padding)));
        productAdapter = new FlowOutProductAdapter(productList, productRecyclerView);
        productRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppLog.error("chl", "position === " + position);
                openProductCheck(productList.get(position));
            }
        });

        // An empty shared list leaves selectedProduct null until the first product is added.
        if (productList.size() > 0) {
            selectedProduct = productList.get(0);
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        // Returns RESULT_OK with an empty intent. List changes need no extras because they were
        // made in the shared list. The back key below does the same.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onTitleRightClick(final View view) {
        showModeMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // View sizes are only known after layout, which is why this runs on first focus. The
        // framing rect is the scan frame image shrunk by 4 px per axis: a 400 by 300 image gives a
        // 396 by 296 rect.
        barcodeV.getBarcodeView().setFramingRectSize(new Size(scan_rect_iv.getWidth() - 4, scan_rect_iv.getHeight() - 4));
        ClickGuard.setupBarcodeView(barcodeV, 0, true);
        if (AppGlobals.isPrinterConnected()) {
            showToastResShort(R.string.scanner_key_cannot_work_with_camera);
        }

        return super.initOnFirstFocus();
    }

    @Override
    public void onResume() {
        // The camera preview and decoding only run while the activity is in the foreground;
        // onPause stops them again.
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        barcodeV.pause();
        super.onPause();
    }

    private void resumeScanAfterDelay(int delay) {
        // Waits off the main thread and delivers on the main thread. It then re-registers the
        // callback and resumes the view. The restart is skipped when the activity is finishing,
        // inactive, or has no current activity set, so a screen that has left the foreground does
        // not reopen the camera.
        io.reactivex.Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        onTick(aLong);
                    }

                    public void onTick(Long l) {
                        if (isFinishing()) {
                            return;
                        }

                        if (!isActive) {
                            return;
                        }

                        if (currentActivity != null) {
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
     * Searches products by the code and branches on the match count. No match offers to add a new
     * product with this barcode. Exactly one match is read and handed to handleProduct. Several
     * matches open a selection screen preloaded with the barcode.
     */
    private void handleBarcode(final String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }

        final ProductDao productDao = ProductDao.getInstance();

        Cursor cursor = productDao.queryCategorySearch(barcode, 1);
        if (cursor == null) {
            return;

        } else if (cursor.getCount() == 0) {
            SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.createWithMessage(getString(R.string.barcode_product_not_found, barcode));

            dialogFragment.setCancelText(getString(R.string.skip));
            dialogFragment.setOkText(getString(R.string.menu_product_add));
            dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onPositiveClick(Intent data) {
                    // Opening the add screen needs this permission on the logged-in cashier.
                    // Otherwise an authorization dialog asks for it, and only a successful
                    // authorization continues to the add screen.
                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                        openAddProduct(barcode);
                    } else {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier cashier) {
                                openAddProduct(barcode);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.showFromActivity(FlowTransferScanSearchActivity.this);
                    }
                }

                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onNeutralClick() {

                }
            });
            dialogFragment.showFromActivity(this);

        } else if (cursor.getCount() == 1) {
            cursor.moveToFirst();

            Product product = productDao.readPosProduct(cursor);
            handleProduct(product);

        } else {
            // searchType, preBarcode and target are the extras the selection screen receives for
            // this barcode search.
            Intent data = new Intent(this, PopProductSelectActivity.class);
            data.putExtra("searchType", 1);
            data.putExtra("preBarcode", barcode);
            data.putExtra("target", 3);
            ActivityLauncher.openProductSelect(this, data);
        }
        // Reached by all three branches, so the cursor is also closed while the not-found dialog
        // is still showing.
        cursor.close();
    }

    /**
     * Adds a scanned product in auto-add mode. Stock is first checked for a quantity of one. An
     * equal entry that is already listed has the scanned quantity added to it, which is checked
     * against stock again, and moves to the top. A new product is inserted at the top with its
     * base unit's name and uid. Either way the newest item ends up at index 0.
     */
    private void addToList(Product product) {
        BigDecimal qty = BigDecimal.ONE;

        if (!StockChecker.checkStock(qty, product.getSdkProduct())) {
            return;
        }

        if (productList.contains(product)) {
            final int index = productList.indexOf(product);
            Product tempProduct = productList.get(index);

            SdkProductUnit sdkProductUnit = tempProduct.getSdkProduct().getBaseUnit();
            if (sdkProductUnit != null) {
                product.setProductUnitName(sdkProductUnit.getSyncProductUnit().getName());
                product.setProductUnitUid(sdkProductUnit.getSyncProductUnit().getUid());
            }

            if (!StockChecker.checkStock(tempProduct.getQty().add(product.getQty()), product.getSdkProduct())) {
                return;
            }

            // An entry that is already first only needs its quantity raised and its row rebound.
            if (index == 0) {
                productList.get(index).setQty(tempProduct.getQty().add(product.getQty()));
                productAdapter.notifyItemChanged(0);
            } else {
                // Example: an equal product at index 2 with quantity 3 and a scan of 1 gives a
                // checked total of 4. The entry is removed from 2 and reinserted at 0 with
                // quantity 4. The former head shifts to 1 and is rebound.
                productList.remove(index);
                productAdapter.notifyItemRemoved(index);
                tempProduct.setQty(tempProduct.getQty().add(product.getQty()));
                productList.add(0, tempProduct);
                productAdapter.notifyItemInserted(0);
                // Rebinds the row that was the head before the insert.
                if (productList.size() > 1) {
                    productAdapter.notifyItemChanged(1);
                }
                productRecyclerView.scrollToPosition(0);
            }

        } else {
            SdkProductUnit sdkProductUnit = product.getSdkProduct().getBaseUnit();
            if (sdkProductUnit != null) {
                AppLog.printLong("back selectedUnit.name = " + sdkProductUnit.getSyncProductUnit().getName());
                product.setProductUnitName(sdkProductUnit.getSyncProductUnit().getName());
                product.setProductUnitUid(sdkProductUnit.getSyncProductUnit().getUid());
            }

            productList.add(0, product);
            productAdapter.notifyItemInserted(0);
            if (productList.size() > 1) {
                productAdapter.notifyItemChanged(1);
            }

            productRecyclerView.scrollToPosition(0);
        }

        // Keeps selectedProduct pointing at the head after either path.
        selectedProduct = productList.get(0);
    }

    /**
     * The stock variant of the check screen is used in sellMode 4, the plain one otherwise. Both
     * receive the product and the tag "FlowOut".
     */
    private void openProductCheck(Product product) {
        Intent intent;
        if (AppGlobals.sellingState.sellMode == 4) {
            intent = new Intent(FlowTransferScanSearchActivity.this, PopProductCheckWithStockActivity.class);
        } else {
            intent = new Intent(FlowTransferScanSearchActivity.this, PopProductCheckActivity.class);
        }

        intent.putExtra("tag_from", "FlowOut");
        intent.putExtra("product", product);
        ActivityLauncher.openScanCheckSupplierList(FlowTransferScanSearchActivity.this, intent);
    }

    /**
     * Each request code is handled only with RESULT_OK and reads a differently named extra. 8
     * carries a chosen SdkProduct, 20 an added SdkProduct, and 22 an edited Product.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                AppLog.error("chl", "select " + sdkProduct.getName());
                Product product;
                // A pending scale parse means the selection came from tryLookupBarcode, so the
                // chosen product takes the scanned weight and amount instead of a quantity of one.
                if (lookupResult != null) {
                    product = ScaleUtil.buildWeighedProduct(sdkProduct, lookupResult.weight, lookupResult.amount);
                    lookupResult = null;
                } else {
                    product = new Product(sdkProduct, BigDecimal.ONE);
                }

                handleProduct(product);
            }
        } else if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                AppLog.error("chl", "add " + sdkProduct.getName());
                handleProduct(new Product(sdkProduct, BigDecimal.ONE));
            }

        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal qty = product.getQty();
                int index = productList.indexOf(product);
                // A positive quantity replaces the equal entry in place, keeping its position. A
                // returned product not found in the list is appended at the end, not at the top as
                // addToList does.
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    if (index > -1) {
                        productList.set(index, product);
                        productAdapter.notifyItemChanged(index);
                        if (index == 0) {
                            selectedProduct = product;
                        }
                    } else {
                        productList.add(product);
                        productAdapter.notifyItemInserted(productList.size() - 1);
                    }
                } else {
                    // Zero or a negative quantity removes the entry. Example: removing A from [A,
                    // B, C] leaves [B, C], rebinds rows from index 0 on, and makes B the
                    // selectedProduct. Removing the only entry sets selectedProduct to null.
                    if (index > -1) {
                        productList.remove(index);
                        productAdapter.notifyItemRemoved(index);
                        productAdapter.notifyItemRangeChanged(index, productList.size());

                        if (index == 0) {
                            if (productList.size() > 0) {
                                productAdapter.notifyItemChanged(0);
                                selectedProduct = productList.get(0);
                            } else {
                                selectedProduct = null;
                            }
                        }
                    }

                }
            }
        }
    }

    //根据模式操作
    private void handleProduct(final Product product) {
        // In sellMode 4, ProductPriceHelper may need a dialog to settle the price. When it returns
        // true, processing stops here and resumes only when the callback passes back a product,
        // which re-enters handleProduct from the top.
        if (AppGlobals.sellingState.sellMode == 4) {
            final ProductPriceHelper.ProductFlowOutCallback priceCallback = new ProductPriceHelper.ProductFlowOutCallback() {
                @Override
                public void onPriceReady(Product realProduct) {
                    handleProduct(realProduct);
                }
            };

            boolean needDialog = ProductPriceHelper.applyFlowOutPrice(this, product, priceCallback);

            if (needDialog) {
                return;
            }
        }

        if (AppConfig.flowOutMode == 0) {  //弹窗模式
            // If an equal product is already listed, the check screen opens with that entry, so
            // its current quantity is edited rather than a new one.
            int index = productList.indexOf(product);
            if (index > -1) {
                openProductCheck(productList.get(index));
            } else {
                openProductCheck(product);
            }

        } else if (AppConfig.flowOutMode == 1) {  //自动添加模式
            addToList(product);
        }
    }

    /**
     * Builds a popup with the two mode options and highlights the current one. Choosing an option
     * saves it through AppSettings and also sets AppConfig.flowOutMode, so handleProduct uses the
     * new mode for the very next scan. right_iv's activated state shows manual mode 0.
     */
    private void showModeMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The decor view is passed only so the root's layout params can be resolved. With
        // attachToRoot false, the menu is not added to the window hierarchy.
        View menuLayout = inflater.inflate(R.layout.pop_flow_out_menu, (ViewGroup) getWindow().getDecorView(), false);
        TextView auto_add_tv = (TextView) menuLayout.findViewById(R.id.auto_add_tv);
        TextView manual_input_tv = (TextView) menuLayout.findViewById(R.id.manual_input_tv);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.auto_add_tv:
                        AppSettings.setFlowOutMode(1);
                        AppConfig.flowOutMode = 1;
                        right_iv.setActivated(false);
                        break;
                    case R.id.manual_input_tv:
                        AppSettings.setFlowOutMode(0);
                        AppConfig.flowOutMode = 0;
                        right_iv.setActivated(true);
                        break;

                }
                menuPopup.dismiss();
            }
        };

        auto_add_tv.setOnClickListener(onClickListener);
        manual_input_tv.setOnClickListener(onClickListener);

        auto_add_tv.setActivated(false);
        manual_input_tv.setActivated(false);

        // Any mode other than 1 is shown as manual input, matching how onCreate treats mode 0.
        if (AppConfig.flowOutMode == 1) {
            auto_add_tv.setActivated(true);
        } else {
            manual_input_tv.setActivated(true);
        }

        menuPopup = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside-touchable plus focusable lets a touch outside or the back key dismiss the popup.
        // Both paths reach the dismiss listener that restores the window alpha.
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= 21) {
            menuPopup.setElevation(10);
        }
        menuPopup.showAsDropDown(right_iv, -70, -25);
        // Dims the screen while the menu is open; the dismiss listener below sets it back to fully
        // opaque.
        setWindowAlpha(0.7f);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Returns true when the code was handled as a scale barcode. That is the case when the parser
     * yields a result with a cursor and either a weighed product was built or a selection screen
     * was opened. Returning false makes the scan callback fall back to handleBarcode.
     */
    public boolean tryLookupBarcode(String key) {
        lookupResult = ScaleBarcodeParser.parseScaleBarcode(key, this);
        if (lookupResult != null) {
            Cursor cursor = lookupResult.cursor;
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();

                    ProductDao productDao = ProductDao.getInstance();
                    SdkProduct sdkProduct = productDao.buildFullProduct(cursor);

                    Product product = ScaleUtil.buildWeighedProduct(sdkProduct, lookupResult.weight, lookupResult.amount);
                    // Cleared before handleProduct, so a later requestCode 8 result is not
                    // mistaken for this scan and built as a weighed product.
                    lookupResult = null;
                    // When no weighed product can be built, the code goes on to the ordinary
                    // barcode search.
                    if (product == null) {
                        cursor.close();
                        return false;
                    }

                    handleProduct(product);
                } else {
                    // lookupResult stays set on this path, so the product chosen on the selection
                    // screen is built with the scanned weight and amount.
                    Intent data = new Intent(FlowTransferScanSearchActivity.this, PopProductSelectActivity.class);
                    data.putExtra("preBarcode", lookupResult.barcode);
                    data.putExtra("searchType", 1);
                    ActivityLauncher.openProductSelect(FlowTransferScanSearchActivity.this, data);
                }

                cursor.close();
                return true;
            }
        }

        lookupResult = null;
        return false;
    }

    /**
     * Binds productList through BaseRecyclerViewAdapter. Every row uses the same layout and
     * holder, so getViewType returns a constant.
     */
    class FlowOutProductAdapter extends BaseRecyclerViewAdapter<Product> {

        public FlowOutProductAdapter(List<Product> dataList, RecyclerView recyclerView) {
            super(dataList, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flow_out_list, parent, false);
            return new Holder(convertView);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof Holder) {
                ((Holder) holder).bindProduct(mDataList.get(position));
            }
        }

        @Override
        public int getViewType(int position) {
            return 1;
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView nameTv;
            TextView attrTv;
            TextView currentAmountTv;
            TextView qtyTv;

            public Holder(View convertView) {
                super(convertView);
                ButterKnife.bind(this, convertView);
            }

            /**
             * The attribute line is hidden when the summary is empty. The price shows only with
             * the permission checked below, otherwise "**". It is the buy price in sellMode 4 and
             * the sell price in every other mode.
             */
            private void bindProduct(Product product) {
                SdkProduct sdkProduct = product.getSdkProduct();
                nameTv.setText(sdkProduct.getName());

                String productSummary = SellingManager.getProductSummary(product.getSdkProduct());
                if (!TextUtils.isEmpty(productSummary)) {
                    attrTv.setText(productSummary);
                    attrTv.setVisibility(View.VISIBLE);
                } else {
                    attrTv.setVisibility(View.GONE);
                }

                if (AppGlobals.checkAuth(1376879633495704861L)) {
                    if (AppGlobals.sellingState.sellMode == 4) {
                        currentAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()));
                    } else {
                        currentAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
                    }
                } else {
                    currentAmountTv.setText("**");
                }

                qtyTv.setText(NumberUtil2.formatDecimal(product.getQty()));
            }
        }
    }
}
