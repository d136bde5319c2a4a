/*
 * Shows the products picked for a stock flow and submits them; the list itself lives in
 * AppGlobals.sellingState.selectedProductList and is shared with other screens. Products arrive
 * from scanner events, code and category searches, and the check dialog, and come back through
 * onActivityResult. Each change rewrites the shared list, then refreshProductList copies it into
 * the adapter and recomputes totals and button state. In sellMode 4 a submit passes an optional
 * stock warning, a remark screen and a confirm dialog. Chosen photos are then compressed and
 * uploaded, and submitFlowOut posts once every upload has reported back; onHttpRespond handles the
 * server reply from the bus.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncUser;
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
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.StockChecker;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductSnDao;
import cn.valririo.www.hardware.receipt.StockFlowReceipt;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 出入库确认列表,入库和调拨出库共用此界面.
 */

public class FlowListActivity extends BaseActivity {


    /**
     * Display copy of the shared selectedProductList, rebuilt in the same order by
     * refreshProductList; ProductAdapter reads only this list.
     */
    public List<Product> products = new LinkedList<>();
    /**
     * These views are set by the view binder during ButterKnife.bind, so they are usable only
     * after onCreate has bound them.
     */
    ListView productLs;
    TextView nullTv;
    LinearLayout nullLl;
    TextView discardAmountTv;
    Button fun1Btn;
    Button fun2Btn;
    LinearLayout llSearch;
    TextView discardSubtotalTv;
    TextView flowNtfMsgTv;
    LinearLayout flowNtfLl;
    View dv;
    LinearLayout photoMdfLl;
    HorizontalScrollView photoMdfHsv;
    private ProductAdapter productAdapter;
    /**
     * Set by onViewClicked (fun2_btn gives 1, fun1_btn gives 2) and sent as transferAddMode with
     * the submit; it stays null until one of those buttons is pressed.
     */
    private Integer transferAddMode;
    private LoadingDialog loadingDialog;
    /**
     * Local photo paths and their picker ids, kept in step by index; a picker result (request 79)
     * replaces both lists at once.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();


    ProductDao productQuery = ProductDao.getInstance();
    /**
     * Row drawn as activated in the list, or -1 for none; it is set to the index of the entry most
     * recently added or updated.
     */
    private int currentIndex = -1;
    /**
     * Remark returned by the remark screen (request 107); it is sent with the submit and printed
     * on the receipt.
     */
    private String remark = "";


    /**
     * setContentView must come before ButterKnife.bind, because every bound view is looked up by
     * id in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_flow_list);
        ButterKnife.bind(this);
        registerBus();
        focusKeyEnabled = true;

        productAdapter = new ProductAdapter();
        productLs.setAdapter(productAdapter);

        // The adapter must exist before this call, because refreshProductList notifies it and also
        // enables or disables both submit buttons.
        refreshProductList();

        // Mode 9 only relabels fun1Btn. Any other mode shows the source -> target company header
        // and the commit label, and adds a direct-out fun2Btn when the matching permission is
        // held.
        if (AppGlobals.sellingState.sellMode == 9) {
            fun1Btn.setText(getString(R.string.flow_in_btn));
        } else {
            flowNtfLl.setVisibility(View.VISIBLE);
            flowNtfMsgTv.setText(AppGlobals.sdkUser.getCompany() + " -> " + AppGlobals.syncUser.getCompany());
            fun1Btn.setText(getString(R.string.flow_out_commit));
            if (AppGlobals.checkAuth(1718891192022030901L)) {
                fun2Btn.setVisibility(View.VISIBLE);
                fun2Btn.setText(getString(R.string.flow_out_direct));
            }

            // When the target user is flagged as return-out, the photo strip is shown, starting
            // with only the add tile.
            if (AppGlobals.syncUser.getIsReturnOut() == 1) {
                dv.setVisibility(View.VISIBLE);
                photoMdfHsv.setVisibility(View.VISIBLE);
                addAddPhotoView(photoMdfLl);
            }
        }


        // A long press asks for confirmation, then removes that row from the shared list. The
        // position can index selectedProductList directly because products is a copy of it in the
        // same order.
        productLs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.flow_out_delete_warning);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        AppGlobals.sellingState.selectedProductList.remove(position);
                        refreshProductList();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismissed() {

                    }
                });
                warningDialogFragment.showFromActivity(FlowListActivity.this);
                return true;
            }
        });

        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //编辑商品调出信息
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mode 4 opens the stock-aware check dialog; other modes open the plain one. In
                // both cases the dialog edits the tapped entry from the shared list.
                Intent i;
                if (AppGlobals.sellingState.sellMode == 4) {
                    i = new Intent(FlowListActivity.this, PopProductCheckWithStockActivity.class);
                } else {
                    i = new Intent(FlowListActivity.this, PopProductCheckActivity.class);
                }
                i.putExtra("tag_from", "FlowOut");
                i.putExtra("product", AppGlobals.sellingState.selectedProductList.get(position));
                ActivityLauncher.openScanCheckSupplierList(FlowListActivity.this, i);

            }
        });


    }

    /**
     * Both branches clear products first, so entries removed from the shared list never linger in
     * the adapter. updateTotals then refreshes the summary and the enabled state of the buttons.
     */
    private void refreshProductList() {
        if (AppGlobals.sellingState.selectedProductList.size() > 0) {
            products.clear();
            products.addAll(AppGlobals.sellingState.selectedProductList);
            productAdapter.notifyDataSetChanged();
            nullLl.setVisibility(View.GONE);
        } else {
            products.clear();
            productAdapter.notifyDataSetChanged();
            nullLl.setVisibility(View.VISIBLE);
        }

        updateTotals();
    }

    /**
     * Appends the add-photo tile to the given row. Its caption shows the count out of five (e.g. 3
     * chosen gives "3/5"), or the add-picture text when none are chosen. A tap opens the picker
     * with the current selection so it can be edited, up to 5 photos.
     */
    private void addAddPhotoView(LinearLayout linearLayout) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View viewAdd = layoutInflater.inflate(R.layout.item_add_view, null, false);
        ImageView icon = (ImageView) viewAdd.findViewById(R.id.iv_ad_icon);
        TextView textView = (TextView) viewAdd.findViewById(R.id.tv_add);
        icon.setBackgroundResource(R.drawable.photo_picker_add_photo);
        if (photos != null && photos.size() > 0) {
            textView.setText(photos.size() + "/5");
        } else {
            textView.setText(getString(R.string.add_picture));
        }
        viewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FlowListActivity.this, PhotoPickerActivity.class);
                i.putExtra("column", 4);
                i.putExtra("MAX_COUNT", 5);
                i.putExtra("SHOW_CAMERA", true);
                i.putExtra("SHOW_GIF", true);
                i.putExtra("SELECTED_PHOTOS", photos);
                i.putExtra("SELECTED_PHOTO_IDS", photoIds);
                i.putExtra("ARG_TARGET", 1);
                ActivityLauncher.openProductFlowSelect(FlowListActivity.this, i);
            }
        });
        linearLayout.addView(viewAdd);
    }

    /**
     * Rebuilds the strip from photos: one thumbnail with a delete button per path, then the add
     * tile only while fewer than five are chosen.
     */
    private void refreshPhotos() {
        if (photoMdfLl != null) {
            photoMdfLl.removeAllViews();
        }
        if (ListUtils.isNotEmpty(this.photos)) {
            for (int i = 0; i < this.photos.size(); i++) {
                // finalI fixes this loop index for the delete button. Because a deletion rebuilds
                // the whole strip, every remaining button gets a fresh index.
                int finalI = i;
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View viewShow = layoutInflater.inflate(R.layout.item_photo_show, null, false);
                ImageView photo = (ImageView) viewShow.findViewById(R.id.iv_product_add);
                ImageView cancle = (ImageView) viewShow.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of the width and height, or 1/16 of the
                // pixels, to keep thumbnails light.
                options.inSampleSize = 4;
                AppLog.printLong("inSampleSize   " + this.photos.get(i) + "  ");
                photo.setImageBitmap(BitmapFactory.decodeFile(this.photos.get(i), options));
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photos.remove(finalI);
                        // finalI is a primitive int, so this removes by position rather than by
                        // Integer value, keeping photoIds aligned with photos.
                        photoIds.remove(finalI);
                        refreshPhotos();
                    }
                });
                photoMdfLl.addView(viewShow);
            }

        }
        if (photos == null || photos.size() < 5) {
            addAddPhotoView(photoMdfLl);
        }
    }

    //扫码添加商品.
    @Override
    public void onTitleRightClick(View v) {
        // Mode 4 opens the transfer scan search; every other mode opens code search with toQrCode
        // set to 1.
        super.onTitleRightClick(v);

        if (AppGlobals.sellingState.sellMode == 4) {
            //扫码调拨
            ActivityLauncher.openFlowTransferScanSearch(this);
        } else {
            //扫码入库
            Intent intent = new Intent(this, CodeSearchActivity.class);
            intent.putExtra("toQrCode", 1);
            ActivityLauncher.openPaymentAlt(this, intent);
        }
    }

    /**
     * Bound by the view binder to ll_search; no other id is handled here.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ll_search) {
            //打开搜索
            ActivityLauncher.openProductSearchByCategory(this, -999L, 1000);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked product is replaced by the existing entry with the same uid, if any, so the
        // check dialog edits the current quantity instead of a fresh copy.
        if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                final Product selectProduct = (Product) data.getSerializableExtra("product");
                AppLog.printLong("productproduct...." + selectProduct.getSdkProduct().getName());
                final Intent i = new Intent(FlowListActivity.this, PopProductCheckActivity.class);
                i.putExtra("tag_from", "FlowOut");
                Product tempProduct = selectProduct;
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.selectedProductList)) {
                    for (Product product : AppGlobals.sellingState.selectedProductList) {
                        if (product.getSdkProduct().getUid() == selectProduct.getSdkProduct().getUid()) {
                            tempProduct = product;
                            break;
                        }
                    }
                }
                i.putExtra("product", tempProduct);
                ActivityLauncher.openScanCheckSupplierList(FlowListActivity.this, i);
            }
        } else if (requestCode == 22) {
            // Result of the check dialog. A positive quantity replaces the matching entry, or
            // inserts the product at the top (e.g. qty 3 with no match goes to index 0 and becomes
            // the highlighted row). A quantity of zero or less removes an existing entry. indexOf
            // matches through Product.equals.
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal qty = product.getQty();

                int i = AppGlobals.sellingState.selectedProductList.indexOf(product);
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    if (i > -1) {
                        currentIndex = i;
                        AppGlobals.sellingState.selectedProductList.set(i, product);
                    } else {
                        AppGlobals.sellingState.selectedProductList.add(0, product);
                        currentIndex = 0;
                    }
                    showToastResShort(R.string.flow_out_add_success);
                } else if (i > -1) {
                    AppGlobals.sellingState.selectedProductList.remove(i);
                }
                refreshProductList();
            }
        } else if (requestCode == 112) {
            // Codes 112 and 111 both end this screen with RESULT_OK when the opened screen
            // succeeded.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 206) {
            // The shared list may have changed elsewhere, so the display is rebuilt.
            if (resultCode == RESULT_OK) {
                refreshProductList();
            }
        } else if (requestCode == 107) {
            // The remark screen returned. If a target user is set, a final dialog shows the item
            // count, total qty and target company. On confirm, uploads run first when photos
            // exist; otherwise submitFlowOut runs at once under a loading dialog tagged tag +
            // "flow-out".
            if (resultCode == RESULT_OK && AppGlobals.syncUser != null) {
                remark = data.getStringExtra("remark");
                CommDialogFragmentNew commDialogFragment = CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.flow_out_commit_affirm, AppGlobals.sellingState.selectedProductList.size(), AppGlobals.sellingState.getTotalQty(), AppGlobals.syncUser.getCompany()));
                commDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        loadingDialog = LoadingDialog.newInstance(tag + "flow-out", UiHelper.getString(R.string.flow_out_ing));
                        loadingDialog.showFromActivity(FlowListActivity.this);

                        if (ListUtils.isNotEmpty(photos))
                            compressPhotos();
                        else
                            submitFlowOut(true, AppGlobals.syncUser, transferAddMode);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismissed() {

                    }
                });
                commDialogFragment.showFromActivity(this);
            }

        } else if (requestCode == 8) {
            // A product chosen from a list enters with qty 1 and follows the same add path as a
            // scan.
            if (resultCode == RESULT_OK) {
                SdkProduct chooseProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                addProductToFlow(new Product(chooseProduct, BigDecimal.ONE));
            }
        } else if (requestCode == 79) {
            // A picker result replaces both lists together and redraws the strip; the check on
            // data guards a result returned without extras.
            if (resultCode == RESULT_OK && data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                refreshPhotos();
            }
        }
    }

    //扫码枪录入商品.
    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {

        // Only input of type 0 is handled, and only while this screen is active. The database
        // lookup runs on the thread that delivered the event, and handleScanResult is moved to the
        // UI thread.
        if (inputEvent.getType() == 0 && isActive) {
            final String code = inputEvent.getData();

            if (StringUtil2.isNotEmpty(code)) {
                final Cursor cursor = ProductDao.getInstance().queryCategorySearch(code, 1);

                runOnUiThread(() -> handleScanResult(cursor, code));
            }
        }
    }

    /**
     * No match by code: when SN is enabled, the code is tried as a serial number, otherwise the
     * scan is reported as failed. One match is added with its base unit. Several matches open a
     * picker prefilled with the code. The cursor is closed on every path.
     */
    private void handleScanResult(Cursor cursor, String code) {
        if (cursor == null || cursor.getCount() == 0) {
            if (FeatureFlags.isSnEnabled()) {
                SyncProductSN productSN = ProductSnDao.getInstance().findBySn(code);
                if (productSN != null) {
                    SdkProduct sdkProduct = productQuery.findEnabledProduct(productSN.getProductUid());
                    // A serial-numbered item starts at the product's sale step rather than at one,
                    // and carries its SN.
                    BigDecimal saleStep = AppGlobals.getSaleStep(sdkProduct);
                    Product product = new Product(sdkProduct, saleStep);
                    product.setEnableSn(1);
                    product.setProductSn(productSN.getSn());
                    addProductToFlow(product);

                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            ClickGuard.onScanFailed();
            showToastResShort(R.string.store_has_no_add_product_auth);
            return;
        }

        ClickGuard.onScanSuccess();
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            Product product = productQuery.readPosProduct(cursor);
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            if (baseUnit != null) {
                product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
                product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
            }
            addProductToFlow(product);
        } else {
            Intent intent = new Intent(currentActivity, PopProductSelectActivity.class);
            intent.putExtra("preBarcode", code);
            intent.putExtra("searchType", 1);
            intent.putExtra("target", 3);
            ActivityLauncher.openProductSelect(currentActivity, intent);
        }
        cursor.close();
    }

    /**
     * <p>添加商品到  AppGlobals.sellingState.selectedProductList </P>
     *
     */
    private void addProductToFlow(Product product) {
        // When applyFlowOutPrice returns true, this method stops and onPriceReady does the add
        // later. When it returns false, the product is added here. Either way, scanAddMode 0 opens
        // the check dialog and any other value bumps the quantity.
        if (ProductPriceHelper.applyFlowOutPrice(this, product, new ProductPriceHelper.ProductFlowOutCallback() {
            @Override
            public void onPriceReady(Product target) {
                if (AppSettings.scanAddMode == 0) {
                    openProductCheck(target);
                } else {
                    addProductQty(target);
                }
            }
        })) {
            return;
        }

        if (AppSettings.scanAddMode == 0) {
            openProductCheck(product);
        } else {
            addProductQty(product);
        }
    }

    /**
     * If the shared list already holds an entry with an equal SdkProduct, that entry is opened
     * instead, so its quantity and unit are edited in place.
     */
    private void openProductCheck(Product product) {
        Intent intent = new Intent(FlowListActivity.this, PopProductCheckActivity.class);
        for (Product p : AppGlobals.sellingState.selectedProductList) {
            if (p.getSdkProduct().equals(product.getSdkProduct())) {
                product = p;
                break;
            }
        }
        intent.putExtra("tag_from", "FlowOut");
        intent.putExtra("product", product);
        ActivityLauncher.openScanCheckSupplierList(FlowListActivity.this, intent);
    }

    /**
     * Stock is checked for one unit first. For an existing entry, the new total is checked before
     * incrementing (e.g. 2 becomes 3 only if 3 passes). A new product goes to the top with its own
     * quantity unchanged.
     */
    private void addProductQty(final Product product) {
        if (!StockChecker.checkStock(BigDecimal.ONE, product.getSdkProduct())) {
            return;
        }

        int i = AppGlobals.sellingState.selectedProductList.indexOf(product);
        if (i > -1) {
            Product currentProduct = AppGlobals.sellingState.selectedProductList.get(i);
            if (!StockChecker.checkStock(currentProduct.getQty().add(BigDecimal.ONE), product.getSdkProduct())) {
                return;
            }
            currentIndex = i;
            currentProduct.setQty(currentProduct.getQty().add(BigDecimal.ONE));
            AppGlobals.sellingState.selectedProductList.set(i, currentProduct);
        } else {
            AppGlobals.sellingState.selectedProductList.add(0, product);
            currentIndex = 0;
        }
        refreshProductList();
    }


    /**
     * Replies carrying a tag this activity never added are ignored. A network error shows the net
     * dialog while active, or a toast otherwise. A server failure shows its error messages; in
     * both cases the loading dialog is closed.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String eventTag = apiRespondData.getTag();
        if (!tags.contains(eventTag)) {
            return;
        }

        dismissLoading();
        if (eventTag.equals(tag + "flow-out")) {
            if (apiRespondData.isSuccess()) {
                // The receipt reads the company name from syncUser, so it must be built before
                // syncUser is cleared below.
                StockFlowReceipt stockFlowReceipt = new StockFlowReceipt(AppGlobals.syncUser.getCompany(), AppGlobals.sellingState.selectedProductList, remark, 0);
                ServiceHub.getInstance().addPrintJob(stockFlowReceipt);
                showToastResShort(R.string.flow_out_success);
                AppGlobals.syncUser = null;
                loadingDialog.dismissAllowingStateLoss();
                setResult(RESULT_OK);
                // Finishing with RESULT_OK lets the caller know the flow was posted; the shared
                // list itself is left as it is here.
                finish();
            } else {
                if (apiRespondData.getVolleyError() != null) {
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showFromActivity(this);
                    } else {
                        showToastResShort(R.string.net_error_warning);
                    }
                } else {
                    String msg = getString(R.string.flow_out_failed) + apiRespondData.getAllErrorMessage();
                    showToastTextShort(msg);
                }
                loadingDialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Draws rows from products, not from the shared list, so it reflects the list only as of the
     * last refreshProductList.
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        /**
         * Every row reports id 0, so item ids carry no meaning in this list.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_flow_list_product, null);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }
            Product product = products.get(position);
            SdkProduct sdkProduct = product.getSdkProduct();
            viewHolder.nameTv.setText(sdkProduct.getName());
            String s = SellingManager.getProductSummary(sdkProduct);


            if (TextUtils.isEmpty(s)) {
                viewHolder.extStrTv.setVisibility(View.GONE);
            } else {
                viewHolder.extStrTv.setText(s);
                viewHolder.extStrTv.setVisibility(View.VISIBLE);
            }

            // The unit name falls back to the generic count text; quantity and unit are joined and
            // highlighted (e.g. qty 2 with unit "box" shows "2box").
            String productUnitName = !StringUtil2.isNullOrEmpty(product.getProductUnitName()) ? product.getProductUnitName() : getString(R.string.flow_out_num);

            BigDecimal tempTotal;
            String subtotal = getString(R.string.subtotal);
            viewHolder.qtyTv.setText(Html.fromHtml(highlightHtml(product.getQty() + productUnitName)));

            // Mode 4 shows buy price and subtotal only with the matching permission and masks both
            // as ** otherwise. Other modes show sell price times qty (e.g. price 1.50 and qty 4
            // give a subtotal of 6.00).
            if (AppGlobals.sellingState.sellMode == 4) {


                if (AppGlobals.checkAuth(1487215197754462327L)) {
                    BigDecimal buyPrice = sdkProduct.getBuyPrice();
                    viewHolder.price_tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(buyPrice));
                    tempTotal = buyPrice.multiply(product.getQty());

                    viewHolder.totalTv.setText("/" + subtotal + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(tempTotal));
                } else {
                    viewHolder.price_tv.setText("**");
                    viewHolder.totalTv.setText("/" + subtotal + "**");
                }


            } else {

                BigDecimal price = sdkProduct.getSellPrice();
                viewHolder.price_tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(price));

                tempTotal = price.multiply(product.getQty());
                viewHolder.totalTv.setText("/" + subtotal + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(tempTotal));
            }

            // Only the row at currentIndex is drawn as activated.
            convertView.setActivated(position == currentIndex);
            return convertView;
        }

        class ViewHolder {


            TextView nameTv;
            TextView qtyTv;
            TextView price_tv;
            TextView extStrTv;
            TextView totalTv;

            ViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                qtyTv = (TextView) view.findViewById(R.id.qty_tv);
                price_tv = (TextView) view.findViewById(R.id.price_tv);
                extStrTv = (TextView) view.findViewById(R.id.ext_str_tv);
                totalTv = (TextView) view.findViewById(R.id.total_tv);
            }
        }
    }

    /**
     * Rapid repeat taps are dropped. fun2_btn sets transferAddMode 1 and fun1_btn sets 2, then
     * both run the same flow action.
     */
    public void onViewClicked(View view) {
        if (ClickGuard.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.fun2_btn:
                transferAddMode = 1;
                handleFlowAction();
                break;
            case R.id.fun1_btn:
                transferAddMode = 2;
                handleFlowAction();
                break;
        }
    }

    private void handleFlowAction() {
        //调拨
        if (AppGlobals.sellingState.sellMode == 4) {
            // In mode 4, any out-of-stock message must be confirmed before the remark screen
            // opens; with no message the remark screen opens directly.
            String stockWarning = StockChecker.getOutOfStockProductsMessage();
            if (!TextUtils.isEmpty(stockWarning)) {
                WarningDialogFragment dialogFragment = WarningDialogFragment.createWithHintMessage(stockWarning);
                dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        Intent remarkInputIntent = new Intent(currentActivity, CommRemarkInputActivity.class);
                        remarkInputIntent.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
                        ActivityLauncher.openFlowHelper(currentActivity, remarkInputIntent);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismissed() {

                    }
                });
                dialogFragment.showFromActivity(FlowListActivity.this);
            } else {
                Intent intent = new Intent(currentActivity, CommRemarkInputActivity.class);
                intent.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
                ActivityLauncher.openFlowHelper(currentActivity, intent);
            }
            return;
        }

        //其他
        if (AppGlobals.sellingState.sellMode == 9) {
            // Mode 9 opens the advance check, passing the negation of a permission check. Modes
            // other than 4 and 9 do nothing here.
            ActivityLauncher.openAdvanceCheck(this, !AppGlobals.checkAuth(1356752396878970742L));
        }
    }

    /**
     * Wraps text in a coloured font tag padded with &nbsp on both sides, for Html.fromHtml.
     */
    private String highlightHtml(String string) {
        return "&nbsp" + "<font color=\"#0099cc\">" + string + "&nbsp" + "</font>";
    }

    /**
     * <p>更新金额</p>
     */
    private void updateTotals() {

        // Total sums quantities. In mode 4 the amount is buy price × qty. In mode 9 it is buy
        // price × qty with the permission, and sell price × base-unit qty without it; other modes
        // also use sell price × base-unit qty. For example, mode 4 with 2 at 5 and 1 at 3 gives
        // count 2, total 3, amount 13.
        if (AppGlobals.sellingState.selectedProductList.size() > 0) {
            BigDecimal amount = BigDecimal.ZERO;
            BigDecimal total = BigDecimal.ZERO;
            int count = AppGlobals.sellingState.selectedProductList.size();
            for (Product product : AppGlobals.sellingState.selectedProductList) {
                total = total.add(product.getQty());

                SdkProduct sdkProduct = product.getSdkProduct();
                amount = amount.add(AppGlobals.sellingState.sellMode == 9 ? (AppGlobals.checkAuth(1376879633495704861L) ? sdkProduct.getBuyPrice().multiply(product.getQty()) : sdkProduct.getSellPrice().multiply(product.getBaseUnitQty())) : (AppGlobals.sellingState.sellMode == 4 ? sdkProduct.getBuyPrice().multiply(product.getQty()) : sdkProduct.getSellPrice().multiply(product.getBaseUnitQty())));

            }
            showSummary(count, total, amount);

        } else {
            showSummary(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }


    }

    /**
     * 显示商品数量和金额汇总
     */
    private void showSummary(int countNum, BigDecimal total, BigDecimal amount) {


        // Both submit buttons are enabled only when at least one item is listed. In mode 4 the
        // amount label is replaced by ** when the permission is missing.
        if (countNum > 0) {
            fun1Btn.setEnabled(true);
            fun2Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
            fun2Btn.setEnabled(false);
        }
        String sumStockIn = (AppGlobals.sellingState.sellMode == 9) ? (AppGlobals.checkAuth(1376879633495704861L) ? (getString(R.string.flow_in_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount)) : (getString(R.string.flow_sell_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount))) : (getString(R.string.flow_out_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount));

        if (AppGlobals.sellingState.sellMode == 4) {
            if (AppGlobals.checkAuth(1487215197754462327L)) {
                sumStockIn = getString(R.string.flow_out_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount);
            } else {
                sumStockIn = getString(R.string.flow_out_amount) + "**";
            }

        }

        // The count line shows the number of distinct entries and the summed quantity.
        discardSubtotalTv.setText(getString(R.string.outbound_cnt, "" + countNum, NumberUtil2.formatDecimal(total)));
        discardAmountTv.setText(sumStockIn);
    }

    /**
     * 提交出库单到 auth/pad/stockflows/in/
     */
    public void submitFlowOut(boolean confirmationRequired, SyncUser syncUser, Integer addMode) {

        // Builds one item per product, using uid 0 when the category or supplier is missing, and
        // posts them with the target user, remark, cashier, a new uid and the return-out flag.
        List<StockFlowsInItem> stockFlowsInItems = new ArrayList<>();
        StockFlowsInItem stockFlowsInItem;
        BigDecimal amount = BigDecimal.ZERO;
        for (Product product : AppGlobals.sellingState.selectedProductList) {
            SdkProduct sdkProduct = product.getSdkProduct();
            SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
            stockFlowsInItem = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(), sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid(), product.getQty(), sdkProduct.getBuyPrice(), sdkSupplier != null ? sdkSupplier.getUid() : 0, sdkSupplier != null ? sdkSupplier.getName() : null, sdkProduct.getBarcode(), sdkProduct.getSellPrice());
            stockFlowsInItem.setProductUnitUid(product.getProductUnitUid());
            stockFlowsInItem.setProductUnitName(product.getProductUnitName());
            stockFlowsInItem.setSns(product.getSdkProduct().getProductSns());
            stockFlowsInItems.add(stockFlowsInItem);

            amount = amount.add(sdkProduct.getSellPrice().multiply(product.getQty()));
        }

        final String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("confirmationRequired", confirmationRequired);
        params.put("stockFlowsInItems", stockFlowsInItems);
        params.put("toSdkUser", syncUser);
        params.put("remark", remark);
        params.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        params.put("uid", NumberUtil2.generateUid());
        params.put("isReturnOut", syncUser.getIsReturnOut());
        // transferAddMode is sent only when a button has set it.
        if (addMode != null) {
            params.put("transferAddMode", addMode);
        }

        // Remote photo paths are joined with '|' and empty slots are skipped, e.g. [a, null, b]
        // gives "a|b".
        if (ListUtils.isNotEmpty(photos) && uploadedPhotoPaths != null && uploadedPhotoPaths.length > 0) {
            StringBuilder sBuilder = new StringBuilder(320);
            for (int i = 0; i < uploadedPhotoPaths.length; ++i) {
                if (uploadedPhotoPaths[i] != null) {
                    sBuilder.append(uploadedPhotoPaths[i]);
                    sBuilder.append('|');
                }
            }
            if (sBuilder.length() > 0) {
                // Removes the trailing separator.
                sBuilder.deleteCharAt(sBuilder.length() - 1);
                params.put("picFile", sBuilder.toString());//远程地址，使用|分割
            }
        }

        // The tag is recorded so that onHttpRespond accepts this request's reply.
        String requestTag = tag + "flow-out";
        ApiRequest flowOutRequest = new ApiRequest(url, params, null, requestTag);

        ManagerApp.getRequestQueue().add(flowOutRequest);
        addTag(requestTag);
    }

    private void compressPhotos() {
        // The counter and result slots are reset before each batch, so a repeated submit starts
        // counting again from zero.
        uploadCounter = new AtomicInteger(0);
        uploadedPhotoPaths = new String[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            final String photoPath = photos.get(i);
            // Luban leaves files smaller than 100 KB uncompressed and writes the others into the
            // image cache directory. A null result or an error uploads the original file, so every
            // photo still reaches uploadPhoto.
            top.zibin.luban.Luban.with(this).load(photoPath).ignoreBy(100).setTargetDir(AppConfig.imageCacheDir).setCompressListener(new top.zibin.luban.OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File compressedFile) {
                    if (compressedFile != null) {
                        AppLog.error("photo", "setCompressListener ==" + compressedFile.getAbsolutePath());
                        uploadPhoto(compressedFile.getAbsolutePath());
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

    /**
     * One slot per chosen photo. A failed upload leaves its slot null, which submitFlowOut skips.
     */
    private String[] uploadedPhotoPaths;
    /**
     * Counts finished uploads, whether they succeeded or failed; checkUploadDone compares it with
     * the number of photos.
     */
    private AtomicInteger uploadCounter;

    private void uploadPhoto(String path) {
        // Each upload gets a new unique path under the account's productImages folder.
        final String remotePath = "productImages/" + AppGlobals.valririoAccount.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";
        ProductRequests.Companion.uploadImageWithListener(remotePath, path, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                // Slots fill in the order uploads finish, not in photo order; for example, the
                // third upload to finish fills slot 2.
                int number = uploadCounter.incrementAndGet();
                if (respondData.isSuccess()) {
                    uploadedPhotoPaths[number - 1] = remotePath;
                }

                checkUploadDone();
            }

            @Override
            public void error(ApiRespondData respondData) {
                uploadCounter.incrementAndGet();
                checkUploadDone();
            }
        });
    }

    private void checkUploadDone() {
        // Submits once the finished count equals the photo count; with 3 photos, the third
        // callback, success or error, triggers the submit.
        if (uploadCounter.intValue() == photos.size()) {
            submitFlowOut(true, AppGlobals.syncUser, transferAddMode);
        }
    }
}
