/*
 * Builds and submits a stock flow-out from the signed-in company to the company held in
 * AppGlobals.syncUser, using the shared list AppGlobals.sellingState.selectedProductList as the
 * single source of truth. Barcodes arrive as Otto InputEvents, are looked up in the local product
 * or serial-number tables, priced, and then either opened for editing in PopProductCheckActivity
 * or added one unit at a time, depending on AppConfig.flowOutMode. Edits come back through
 * onActivityResult. After every change refreshProducts copies the shared list into the adapter,
 * recomputes totals and pushes the barcodes to the printer provider. Submission runs from a
 * function button to remark input, a confirm dialog, optional photo compress and upload, then
 * submitFlowOut, whose tagged reply onHttpRespond handles.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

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
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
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
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.BarcodeUtilKt;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * RFID出货列表界面
 */
public class FlowOutListWithRfidActivity extends BaseActivity {
    /**
     * Adapter's copy of the shared selection, rebuilt in the same order by refreshProducts, so a
     * list position also indexes selectedProductList.
     */
    public List<Product> products = new LinkedList<>();
    /**
     * Set to 2 by fun1Btn and 1 by fun2Btn just before the remark flow starts. It stays null until
     * a button is pressed and is sent only when non-null.
     */
    private Integer transferAddMode;
    private PopupWindow moreMenu;

    /**
     * Paths of the chosen photos and their picker ids, kept as parallel lists. A picker result
     * replaces both, and deleting a thumbnail removes the same index from each.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();

    private LoadingDialog loadingDialog;
    ProductDao productDao = ProductDao.getInstance();

    /**
     * Row shown as activated in the list. It starts at -1, so no row is highlighted, and is then
     * set to the index of the product last added or updated.
     */
    private int currentIndex = -1;
    /**
     * Counts finished uploads, whether they succeeded or failed. checkUploadsDone compares it with
     * photos.size() to decide when to submit.
     */
    private AtomicInteger uploadedCount;
    /**
     * Remote paths of uploaded photos, filled in the order the uploads finish rather than photo
     * order. Slots of failed uploads stay null and are skipped when joined.
     */
    private String[] uploadedPicFiles;
    private ProductAdapter productAdapter;
    /**
     * Text returned by the remark screen. It goes into the request body and onto the printed
     * receipt.
     */
    private String remark = "";

    ImageView moreIv;
    TextView titleEditTv;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_list_rfid);
        ButterKnife.bind(this);
        registerBus();

        // Called before scanEnabled is assigned. It reads only the scanning flag, so the title
        // already matches the current recognition state.
        onScanToggled(); // 根据识别状态更新标题
        // When no custom scanning device is set, syncScanBarcodes does nothing and the RFID item
        // in the more menu is greyed out.
        scanEnabled = BarcodeUtilKt.isCustomDeviceSet();
        focusKeyEnabled = true;

        productAdapter = new ProductAdapter();
        productLs.setAdapter(productAdapter);
        // Must run after the adapter is attached, because refreshProducts calls
        // notifyDataSetChanged on it.
        refreshProducts();
        flowNtfLl.setVisibility(View.VISIBLE);
        flowNtfMsgTv.setText(AppGlobals.sdkUser.getCompany() + " -> " + AppGlobals.syncUser.getCompany());
        fun1Btn.setText(getString(R.string.flow_out_commit));
        // The direct flow-out button is only made visible and relabelled when this permission
        // check passes.
        if (AppGlobals.checkAuth(1718891192022030901L)) {
            fun2Btn.setVisibility(View.VISIBLE);
            fun2Btn.setText(getString(R.string.flow_out_direct));
        }
        // The photo strip appears only when the target user's isReturnOut flag is 1. Otherwise
        // photos stay empty and submission skips the upload step.
        if (AppGlobals.syncUser.getIsReturnOut() == 1) {
            dv.setVisibility(View.VISIBLE);
            photoMdfHsv.setVisibility(View.VISIBLE);
            addAddPhotoView(photoMdfLl);
        }

        productLs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                WarningDialogFragment d = WarningDialogFragment.createWithMessageRes(R.string.flow_out_delete_warning);
                d.setCallback(new BaseDialogFragment.DialogListener() {

                    @Override
                    public void onConfirm(Intent data) {
                        // Removes by the list position from the shared list. This works because
                        // refreshProducts keeps products in the same order as that list.
                        AppGlobals.sellingState.selectedProductList.remove(position);
                        refreshProducts();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                d.showFromActivity(FlowOutListWithRfidActivity.this);
                return true;
            }
        });

        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FlowOutListWithRfidActivity.this, PopProductCheckActivity.class);
                intent.putExtra("tag_from", "FlowOut");
                // Passes the shared list's entry at the tapped position, so the check screen
                // starts from that line's current values.
                intent.putExtra("product", AppGlobals.sellingState.selectedProductList.get(position));
                ActivityLauncher.openScanCheckSupplierList(FlowOutListWithRfidActivity.this, intent);
            }
        });
    }

    /**
     * Both branches clear products, and only a non-empty shared list refills it. The empty
     * placeholder shows exactly when nothing is selected, and totals and scanner barcodes are
     * refreshed either way.
     */
    private void refreshProducts() {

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

        syncScanBarcodes();
    }

    /**
     * 同步当前商品条码列表
     */
    private void syncScanBarcodes() {
        if (!scanEnabled) {
            return;
        }

        // Takes one barcode per selected line, in list order and with duplicates kept. An empty
        // selection sends an empty list.
        List<String> barcodes = new ArrayList<>();
        if (ListUtils.isNotEmpty(products)) {
            for (Product product : products) {
                barcodes.add(product.getSdkProduct().getBarcode());
            }
        }

        AppGlobals.printerProvider.setValidBarcodes(barcodes);
    }

    /**
     * 添加“添加图片”入口
     */
    private void addAddPhotoView(LinearLayout photoMdfLl) {
        View view = LayoutInflater.from(FlowOutListWithRfidActivity.this).inflate(R.layout.item_add_view, null, false);
        ImageView iv_ad_icon = (ImageView) view.findViewById(R.id.iv_ad_icon);
        TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
        iv_ad_icon.setBackgroundResource(R.drawable.photo_picker_add_photo);
        // Once photos exist, the tile shows a count out of the five allowed, for example "3/5".
        // Otherwise it shows the add-picture text.
        if (photos != null && photos.size() > 0) {
            tv_add.setText(photos.size() + "/5");
        } else {
            tv_add.setText(FlowOutListWithRfidActivity.this.getString(R.string.add_picture));
        }
        //添加照片
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlowOutListWithRfidActivity.this, PhotoPickerActivity.class);
                intent.putExtra("column", 4);
                intent.putExtra("MAX_COUNT", 5);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                // The current selections and ids are handed to the picker so it can start from
                // them. MAX_COUNT matches the limit of five that refreshPhotos enforces.
                intent.putExtra("SELECTED_PHOTOS", photos);
                intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                intent.putExtra("ARG_TARGET", 1);
                ActivityLauncher.openProductFlowSelect(FlowOutListWithRfidActivity.this, intent);
            }
        });
        photoMdfLl.addView(view);
    }

    /**
     * 刷新PhotoLl
     */
    private void refreshPhotos() {
        if (photoMdfLl != null) {
            photoMdfLl.removeAllViews();
        }
        if (ListUtils.isNotEmpty(photos)) {
            //用于显示照片的View
            for (int i = 0; i < photos.size(); i++) {
                View view = LayoutInflater.from(FlowOutListWithRfidActivity.this).inflate(R.layout.item_photo_show, null, false);
                ImageView iv_product_add = (ImageView) view.findViewById(R.id.iv_product_add);
                ImageView iv_product_del = (ImageView) view.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height, so a 4000×3000 photo becomes a
                // 1000×750 bitmap, which keeps memory low for thumbnails.
                options.inSampleSize = 4;
                AppLog.printLong("inSampleSize   " + photos.get(i) + "  ");
                Bitmap bitmap = BitmapFactory.decodeFile(photos.get(i), options);
                iv_product_add.setImageBitmap(bitmap);
                final int finalI = i;
                iv_product_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //移除指定的Photo
                        photos.remove(finalI);
                        // Removes by index from both lists so paths and ids stay paired. The strip
                        // is then rebuilt, because the indexes captured by the other delete
                        // handlers are now out of date.
                        photoIds.remove(finalI);
                        //重新刷新
                        refreshPhotos();
                    }
                });
                photoMdfLl.addView(view);
            }
        }
        //重新添加AddPhoto
        if (photos == null || photos.size() < 5) {
            addAddPhotoView(photoMdfLl);
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        // With products selected, leaving goes through a confirmation that discards the selection.
        // With none, the base class handles the back action.
        if (ListUtils.isNotEmpty(products)) {
            confirmExit();
        } else {
            super.onTitleLeftClick(view);
        }
    }

    private void confirmExit() {
        WarningDialogFragment d2 = WarningDialogFragment.createWithHintMessage(getString(R.string.flow_out_exit2));
        d2.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent data) {
                // Clears the shared selection before finishing with RESULT_OK, so the discarded
                // items do not survive this screen.
                AppGlobals.sellingState.selectedProductList.clear();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {

            }
        });
        d2.showFromActivity(FlowOutListWithRfidActivity.this);
    }

    @Override
    public void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        showMoreMenu();
    }

    private void showMoreMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.flow_check_rifd_menu, (ViewGroup) getWindow().getDecorView(), false);

        TextView cameraModeTv = rootView.findViewById(R.id.camera_mode_tv);
        TextView rfidModeTv = rootView.findViewById(R.id.rfid_mode_tv);
        TextView autoAddTv = rootView.findViewById(R.id.auto_add_tv);
        TextView manualInputTv = rootView.findViewById(R.id.manual_input_tv);
        //分类菜单模式
        TextView ctgMenuModeTv = rootView.findViewById(R.id.ctg_menu_mode_tv);

        // Without a custom scanning device the RFID item is only drawn as disabled. It still
        // receives the click listener, which just dismisses the menu.
        if (!scanEnabled) {
            rfidModeTv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.auto_add_tv:
                        // Auto-add mode (1) is both persisted and set in memory. addProduct reads
                        // AppConfig.flowOutMode to decide between adding one unit and opening the
                        // check screen.
                        AppSettings.setFlowOutMode(1);
                        AppConfig.flowOutMode = 1;
                        break;
                    case R.id.ctg_menu_mode_tv:
                        //返回分类菜单模式
                        setResult(0);
                        finish();
                        break;
                    case R.id.camera_mode_tv:
                        // Opens camera scanning and stops RFID recognition, then updates the title
                        // to show the paused state.
                        ActivityLauncher.openFlowTransferScanSearch(FlowOutListWithRfidActivity.this);
                        stopScanning();
                        onScanToggled();
                        break;
                    case R.id.manual_input_tv:
                        AppSettings.setFlowOutMode(0);
                        AppConfig.flowOutMode = 0;
                        break;
                }

                // Every item, including RFID mode which has no case of its own, dismisses the
                // menu.
                moreMenu.dismiss();
            }
        };

        cameraModeTv.setOnClickListener(onClickListener);
        autoAddTv.setOnClickListener(onClickListener);
        manualInputTv.setOnClickListener(onClickListener);
        rfidModeTv.setOnClickListener(onClickListener);
        ctgMenuModeTv.setOnClickListener(onClickListener);

        autoAddTv.setActivated(false);
        manualInputTv.setActivated(false);
        // Marks the active add mode. A flowOutMode other than 0 or 1 leaves neither item marked.
        if (AppConfig.flowOutMode == 1) {
            autoAddTv.setActivated(true);
        } else if (AppConfig.flowOutMode == 0) {
            manualInputTv.setActivated(true);
        }

        //分货页面扫码方式
        cameraModeTv.setActivated(false);
        rfidModeTv.setActivated(true);
        ctgMenuModeTv.setActivated(false);

        moreMenu = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background drawable, together with outside-touchable and focusable, lets
        // a tap outside the popup or the back key dismiss it.
        moreMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moreMenu.setOutsideTouchable(true);
        moreMenu.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            moreMenu.setElevation(10);
        }
        moreMenu.showAsDropDown(moreIv, -10, -25);
        // Dims the window while the menu is open. The dismiss listener restores full opacity
        // whichever way the popup closes.
        setWindowAlpha(0.7f);
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ll_search) {
            // Opens category search from the search row. The resulting product appears to come
            // back under the category-browse result code handled in onActivityResult.
            ActivityLauncher.openProductSearchByCategory(this, -999L, 1000);
        }
    }

    @Override
    protected boolean isScanEnabled() {
        // Always reports scanning as supported for this screen, whatever scanEnabled holds.
        return true;
    }

    @Override
    protected void onScanToggled() {
        if (scanning) {
            titleEditTv.setText(R.string.check_recognizing);
        } else {
            titleEditTv.setText(R.string.check_pause);
        }
    }

    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is taken from the row's tag when present; otherwise a new one is built
            // from the row's views.
            ProductItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_flow_list_product, null);
            }

            holder = (ProductItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new ProductItemHolder(convertView);
            }

            Product product = products.get(position);
            SdkProduct sdkProduct = product.getSdkProduct();
            holder.nameTv.setText(sdkProduct.getName());


            // 商品属性
            String productSummary = SellingManager.getProductSummary(sdkProduct);
            if (TextUtils.isEmpty(productSummary)) {
                holder.extStrTv.setVisibility(View.GONE);
            } else {
                holder.extStrTv.setText(productSummary);
                holder.extStrTv.setVisibility(View.VISIBLE);
            }

            // Quantity is shown as the number followed by the unit name, falling back to a generic
            // count label. For example, 2 with unit "box" reads "2box" in the highlight colour.
            BigDecimal total = product.getQty();

            String productUnitName;
            if (!StringUtil2.isNullOrEmpty(product.getProductUnitName())) {
                productUnitName = product.getProductUnitName();
            } else {
                productUnitName = getString(R.string.flow_out_num);
            }
            String subTotal = getString(R.string.subtotal);
            holder.qtyTv.setText(Html.fromHtml(wrapHighlight(product.getQty() + productUnitName)));

            // With the price permission, the row shows the buy price and a subtotal of buy price ×
            // quantity, e.g. 3.50 × 2 gives 7.00. Without it, both amounts are masked as "**".
            if (AppGlobals.checkAuth(1487215197754462327L)) {
                BigDecimal price = sdkProduct.getBuyPrice();
                holder.price_tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(price));

                holder.totalTv.setText("/" + subTotal + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(price.multiply(total)));
            } else {
                holder.price_tv.setText("**");
                holder.totalTv.setText("/" + subTotal + "**");
            }

            // Highlights the row for the product last added or updated.
            convertView.setActivated(position == currentIndex);
            return convertView;
        }

        class ProductItemHolder {
            TextView nameTv;
            TextView qtyTv;
            TextView price_tv;
            TextView extStrTv;
            TextView totalTv;

            ProductItemHolder(View v) {
                nameTv = v.findViewById(R.id.name_tv);
                qtyTv = v.findViewById(R.id.qty_tv);
                price_tv = v.findViewById(R.id.price_tv);
                extStrTv = v.findViewById(R.id.ext_str_tv);
                totalTv = v.findViewById(R.id.total_tv);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Category browse result. If a product with the same uid is already selected, that entry,
        // with its quantity, is sent to the check screen so the edit starts from what is already
        // in the list.
        if (requestCode == 19) {
            // 调货分类浏览返回
            if (resultCode == RESULT_OK) {
                final Product product = (Product) data.getSerializableExtra("product");
                AppLog.printLong("productproduct...." + product.getSdkProduct().getName());

                Intent intent = new Intent(FlowOutListWithRfidActivity.this, PopProductCheckActivity.class);
                intent.putExtra("tag_from", "FlowOut");

                // 是否是重复的商品 如果是 把他的值作为默认值 传进去
                Product defaultP = product;
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.selectedProductList)) {
                    for (Product tmpP : AppGlobals.sellingState.selectedProductList) {
                        if (tmpP.getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                            defaultP = tmpP;
                            break;
                        }
                    }
                }

                intent.putExtra("product", defaultP);
                ActivityLauncher.openScanCheckSupplierList(this, intent);
            }
        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");

                BigDecimal qty = product.getQty();
                // The match is found with indexOf, so it depends on Product.equals.
                int idx = AppGlobals.sellingState.selectedProductList.indexOf(product);


                // A positive quantity replaces the existing line or is inserted at the top, and
                // that row is highlighted. A zero or negative quantity removes an existing line,
                // and a new product with such a quantity is simply not added.
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    if (idx > -1) {
                        currentIndex = idx;
                        AppGlobals.sellingState.selectedProductList.set(idx, product);
                    } else {
                        AppGlobals.sellingState.selectedProductList.add(0, product);
                        currentIndex = 0;
                    }
                    showToastResShort(R.string.flow_out_add_success);
                } else if (idx > -1) {
                    AppGlobals.sellingState.selectedProductList.remove(idx);
                }

                refreshProducts();
            }
        } else if (requestCode == 112) {
            // Both of these results pass RESULT_OK on to the caller and close this screen.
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
            if (resultCode == RESULT_OK) {
                refreshProducts();
            }
        } else if (requestCode == 107) {
            // Remark screen result. The remark is stored and a confirm dialog shows the line
            // count, total quantity and target company. Nothing happens if no target user is set.
            if (resultCode == RESULT_OK && AppGlobals.syncUser != null) {
                remark = data.getStringExtra("remark");
                CommDialogFragmentNew d = CommDialogFragmentNew.newInstanceWithMsg(
                        getString(R.string.flow_out_commit_affirm,
                                AppGlobals.sellingState.selectedProductList.size(),
                                AppGlobals.sellingState.getTotalQty(),
                                AppGlobals.syncUser.getCompany())
                );
                d.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent data) {
                        // The loading dialog must exist before either path runs, because
                        // onHttpRespond dismisses it when the reply arrives.
                        loadingDialog = LoadingDialog.newInstance(tag + "flow-out", UiHelper.getString(R.string.flow_out_ing));
                        loadingDialog.showFromActivity(FlowOutListWithRfidActivity.this);
                        // With photos selected, submission waits until every photo has been
                        // compressed and its upload has finished; checkUploadsDone then calls
                        // submitFlowOut.
                        if (ListUtils.isNotEmpty(photos)) {
                            //有图片需要上传
                            compressPhotos();
                        } else {
                            submitFlowOut(true, AppGlobals.syncUser, transferAddMode);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                d.showFromActivity(FlowOutListWithRfidActivity.this);
            }
        } else if (requestCode == 8) {// 普通选择商品的回调
            if (resultCode == RESULT_OK) {
                // A product picked from the selection popup starts at quantity one and takes the
                // same pricing and mode path as a scan.
                Product product = new Product((SdkProduct) data.getSerializableExtra("chooseProduct"), BigDecimal.ONE);
                addProduct(product);
            }
        } else if (requestCode == 79) {
            if (resultCode == RESULT_OK && data != null) {
                // Both lists are replaced as a pair from the result, and the strip is rebuilt to
                // match.
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                refreshPhotos();
            }
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        int type = event.getType();
        String barcode = event.getData();
        // Type 0 events are always looked up; type 9 events only while recognition is running.
        if (type == 0)
            searchByBarcode(barcode);
        else if (event.getType() == 9 && scanning)
            searchByBarcode(barcode);
    }

    private void searchByBarcode(String barcode) {
        // Input is ignored while the screen is inactive or the barcode is empty. Otherwise
        // surrounding whitespace is trimmed before the query.
        if (!isActive || !StringUtil2.isNotEmpty(barcode)) return;
        final String preBarcode = barcode.trim();

        Cursor cursor = ProductDao.getInstance().queryCategorySearch(preBarcode, 1);

        // The query runs on the calling thread, and only the handling of its result is posted to
        // the UI thread.
        runOnUiThread(() -> handleSearchResult(cursor, preBarcode));
    }

    private void handleSearchResult(Cursor cursor, String preBarcode) {
        // With no product match, the code is tried as a serial number when SN support is enabled.
        // A hit adds that product at its sale-step quantity with the serial attached; a miss
        // records a scan failure and shows a toast. The cursor is closed on every path.
        if (cursor == null || cursor.getCount() == 0) {

            if (FeatureFlags.isSnEnabled()) {
                SyncProductSN productSN = ProductSnDao.getInstance().findBySn(preBarcode);

                if (productSN != null) {
                    SdkProduct sdkProduct = productDao.findEnabledProduct(productSN.getProductUid());
                    BigDecimal qty = AppGlobals.getSaleStep(sdkProduct);
                    Product p = new Product(sdkProduct, qty);
                    p.setEnableSn(1);
                    p.setProductSn(productSN.getSn());
                    addProduct(p);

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
        // A single match is added with its base unit, when there is one. Several matches open a
        // chooser seeded with the same code, and that choice later comes back as a picked product.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            Product product = productDao.readPosProduct(cursor);
            SdkProductUnit sdkProductUnit = product.getSdkProduct().getBaseUnit();
            if (sdkProductUnit != null) {
                product.setProductUnitUid(sdkProductUnit.getSyncProductUnit().getUid());
                product.setProductUnitName(sdkProductUnit.getSyncProductUnit().getName());
            }
            addProduct(product);
        } else {
            // 有多个相同码，弹框选择
            Intent it = new Intent(currentActivity, PopProductSelectActivity.class);
            it.putExtra("preBarcode", preBarcode);
            it.putExtra("searchType", 1);
            it.putExtra("target", 3);
            ActivityLauncher.openProductSelect(currentActivity, it);
        }
        cursor.close();
    }

    private void addProduct(Product product) {
        // When applyFlowOutPrice returns true, this method stops and the callback continues with
        // the priced product. When it returns false, the product goes on right away. Either way
        // the same mode rule applies.
        if (ProductPriceHelper.applyFlowOutPrice(FlowOutListWithRfidActivity.this, product, new ProductPriceHelper.ProductFlowOutCallback() {
            @Override
            public void onPriceReady(Product product) {
                if (AppConfig.flowOutMode == 0) {   // 是否手动增加商品到出货列表
                    openProductCheck(product);
                } else {
                    increaseProductQty(product);
                }
            }
        })) return;

        if (AppConfig.flowOutMode == 0) {   // 是否手动增加商品到出货列表
            openProductCheck(product);
        } else {
            increaseProductQty(product);
        }
    }

    private void openProductCheck(Product product) {
        Intent intent = new Intent(FlowOutListWithRfidActivity.this, PopProductCheckActivity.class);
        // 若出货列表存在相同商品,则先取出出货列表的相同商品,然后编辑进去
        for (Product tempProduct : AppGlobals.sellingState.selectedProductList) {
            if (tempProduct.getSdkProduct().equals(product.getSdkProduct())) {
                product = tempProduct;
                break;
            }
        }
        intent.putExtra("tag_from", "FlowOut");
        intent.putExtra("product", product);
        ActivityLauncher.openScanCheckSupplierList(FlowOutListWithRfidActivity.this, intent);
    }

    private void increaseProductQty(Product product) {

        BigDecimal plusQty = BigDecimal.ONE;

        // Checks stock for one unit first. For a product already listed, the new total is checked
        // too, e.g. 3 selected means 4 is checked. A failed check returns without changing or
        // refreshing anything.
        if (!StockChecker.checkStock(plusQty, product.getSdkProduct())) {
            return;
        }

        int idx = AppGlobals.sellingState.selectedProductList.indexOf(product);
        if (idx > -1) {
            product = AppGlobals.sellingState.selectedProductList.get(idx);

            final BigDecimal calQty = product.getQty().add(plusQty);

            if (!StockChecker.checkStock(calQty, product.getSdkProduct())) {
                return;
            }

            currentIndex = idx;
            product.setQty(calQty);
            AppGlobals.sellingState.selectedProductList.set(idx, product);
        } else {
            // A product not yet listed goes to the top with the quantity it arrived with, which
            // can be the sale step rather than one.
            AppGlobals.sellingState.selectedProductList.add(0, product);
            currentIndex = 0;
        }

        refreshProducts();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData response) {
        String tag = response.getTag();

        // Only replies whose tag was registered through addTag are handled, so responses to other
        // screens' requests are ignored.
        if (!tags.contains(tag)) {
            return;
        }

        dismissLoading();

        if (tag.equals(this.tag + "flow-out")) {
            if (response.isSuccess()) {
                //写调货小票
                StockFlowReceipt stockFlowReceipt = new StockFlowReceipt(
                        AppGlobals.syncUser.getCompany(),
                        AppGlobals.sellingState.selectedProductList,
                        remark,
                        0);
                ServiceHub.getInstance().addPrintJob(stockFlowReceipt);
                showToastResShort(R.string.flow_out_success);
                // The target user is cleared after success, so a later flow-out needs a new target
                // before it can be submitted.
                AppGlobals.syncUser = null;
                loadingDialog.dismissAllowingStateLoss();
                setResult(RESULT_OK);
                finish();
            } else {
                // A Volley error means a network failure: a dialog is shown if the screen is
                // active, otherwise a toast. Other failures show the server's error messages after
                // the failure text.
                if (response.getVolleyError() != null) {
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showFromActivity(FlowOutListWithRfidActivity.this);
                    } else {
                        showToastResShort(R.string.net_error_warning);
                    }
                } else {
                    showToastTextShort(getString(R.string.flow_out_failed) + response.getAllErrorMessage());
                }

                loadingDialog.dismissAllowingStateLoss();
            }
        }
    }

    public void onViewClicked(View view) {
        // Ignores presses that come too quickly after the previous one.
        if (ClickGuard.isFastClick()) return;

        switch (view.getId()) {
            case R.id.fun1_btn:
                transferAddMode = 2;
                promptRemarkInput();
                break;
            case R.id.fun2_btn:
                transferAddMode = 1;
                promptRemarkInput();
                break;
        }
    }

    /**
     * 提示输入备注
     */
    private void promptRemarkInput() {
        // Out-of-stock products produce a warning first. Confirming continues to the remark screen
        // and cancelling stops the flow; with no warning, the remark screen opens at once.
        String msg = StockChecker.getOutOfStockProductsMessage();
        if (!TextUtils.isEmpty(msg)) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(msg);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    Intent intent = new Intent(currentActivity, CommRemarkInputActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
                    ActivityLauncher.openFlowHelper(currentActivity, intent);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onClose() {

                }
            });
            warningDialogFragment.showFromActivity(this);
        } else {
            Intent intent = new Intent(currentActivity, CommRemarkInputActivity.class);
            intent.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
            ActivityLauncher.openFlowHelper(currentActivity, intent);
        }
    }

    private String wrapHighlight(String src) {
        // Wraps the text in non-breaking spaces and a coloured font tag, for rendering through
        // Html.fromHtml.
        return "&nbsp" + "<font color=\"#0099cc\">" + src + "&nbsp</font>";
    }

    /**
     * 重算统计数据
     */
    private void updateTotals() {
        if (AppGlobals.sellingState.selectedProductList.size() > 0) {
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal totalQty = BigDecimal.ZERO;
            int typeTotal = AppGlobals.sellingState.selectedProductList.size();

            List<Product> insetProducts = AppGlobals.sellingState.selectedProductList;
            for (Product product : insetProducts) {
                totalQty = totalQty.add(product.getQty());
                totalAmount = totalAmount.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
            }

            updateTotalViews(typeTotal, totalQty, totalAmount);
        } else {
            updateTotalViews(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    /**
     * 更新总计视图
     */
    private void updateTotalViews(int typeTotal, BigDecimal totalQty, BigDecimal totalAmount) {
        // Both submit buttons are enabled only when at least one line is selected.
        if (typeTotal > 0) {
            fun1Btn.setEnabled(true);
            fun2Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
            fun2Btn.setEnabled(false);
        }

        final String amountStr;
        // The amount is masked under the same price permission used for the list rows.
        if (AppGlobals.checkAuth(1487215197754462327L)) {
            amountStr = getString(R.string.flow_out_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalAmount);
        } else {
            amountStr = getString(R.string.flow_out_amount) + "**";
        }
        discardSubtotalTv.setText(getString(R.string.outbound_cnt, "" + typeTotal, NumberUtil2.formatDecimal(totalQty)));
        discardAmountTv.setText(amountStr);
    }

    public void submitFlowOut(boolean confirmationRequired, SyncUser toSyncUser, Integer transferAddMode) {
        List<StockFlowsInItem> stockFlowsInItemList = new ArrayList<>();

        BigDecimal sellTotalAmount = BigDecimal.ZERO;

        // Each selected line becomes one request item. A missing supplier is sent as id 0 with a
        // null name, and a missing category as 0.
        for (Product product : AppGlobals.sellingState.selectedProductList) {
            SdkProduct sdkProduct = product.getSdkProduct();
            SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
            long supperId = 0;
            String supperName = null;
            if (sdkSupplier != null) {
                supperId = sdkSupplier.getUid();
                supperName = sdkSupplier.getName();
            }
            StockFlowsInItem stockFlowsInItem = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(),
                    sdkProduct.getSdkCategory() == null ? 0L : sdkProduct.getSdkCategory().getUid(),
                    product.getQty(), sdkProduct.getBuyPrice(), supperId,
                    supperName, sdkProduct.getBarcode(), sdkProduct.getSellPrice());
            stockFlowsInItem.setProductUnitUid(product.getProductUnitUid());
            stockFlowsInItem.setProductUnitName(product.getProductUnitName());
            stockFlowsInItem.setSns(product.getSdkProduct().getProductSns());
            stockFlowsInItemList.add(stockFlowsInItem);

            sellTotalAmount = sellTotalAmount.add(sdkProduct.getSellPrice().multiply(product.getQty()));
        }

        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");

        // Copies the shared base token and time fields into a new map, so the additions below do
        // not change ApiConfig.baseTokenAndTime.
        Map<String, Object> body = new HashMap<>(ApiConfig.baseTokenAndTime);
        body.put("confirmationRequired", confirmationRequired);
        body.put("stockFlowsInItems", stockFlowsInItemList);
        body.put("toSdkUser", toSyncUser);
        body.put("remark", remark);
        body.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        // A new uid is generated for each call.
        body.put("uid", NumberUtil2.generateUid());
        // toSyncUser must be non-null here, since its isReturnOut flag is read directly.
        body.put("isReturnOut", toSyncUser.getIsReturnOut());
        if (transferAddMode != null) {
            body.put("transferAddMode", transferAddMode);
        }
        if (uploadedPicFiles != null && uploadedPicFiles.length > 0) {
            StringBuilder sb = new StringBuilder(320);
            // Joins the uploaded paths with '|' and skips failed (null) slots, so ["a", null, "b"]
            // becomes "a|b". The trailing separator is removed, and picFile is left out entirely
            // if no upload succeeded.
            for (int i = 0; i < uploadedPicFiles.length; i++) {
                if (uploadedPicFiles[i] == null) continue;

                sb.append(uploadedPicFiles[i]).append('|');
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                body.put("picFile", sb.toString());
            }
        }

        String tag = this.tag + "flow-out";

        ApiRequest request = new ApiRequest(url, body, null, tag);
        ManagerApp.getRequestQueue().add(request);
        // Registers the tag so that onHttpRespond accepts the reply to this request.
        addTag(tag);
    }

    /**
     * 压缩图片
     */
    private void compressPhotos() {
        // Resets the counter and allocates one slot per photo before any compression starts, since
        // uploads may begin finishing while the loop is still running.
        uploadedCount = new AtomicInteger(0);
        uploadedPicFiles = new String[photos.size()];

        for (int cnt = 0; cnt < photos.size(); cnt++) {
            String path = photos.get(cnt);

            top.zibin.luban.Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(LocalStorage.compressImageDir)
                    .setCompressListener(new top.zibin.luban.OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            if (file != null) {
                                AppLog.error("chl", "setCompressListener ==" + file.getAbsolutePath());
                                uploadPhoto(file.getAbsolutePath());
                            } else {
                                // When compression yields no file or fails, the original file is
                                // uploaded instead, so each photo gets exactly one upload and the
                                // counter can reach photos.size().
                                uploadPhoto(path);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadPhoto(path);
                        }
                    })
                    .launch();
        }
    }

    private void uploadPhoto(String path) {
        final String remotePath = "productImages/" + AppGlobals.valririoAccount.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";
        ProductRequests.Companion.uploadImageWithListener(remotePath, path, new ApiCallback() {

            @Override
            public void success(ApiRespondData hipRespond) {
                // The slot comes from the completion count rather than the photo's position. Only
                // a successful reply fills it, leaving that slot null otherwise.
                int val = uploadedCount.incrementAndGet();

                if (hipRespond.isSuccess()) {
                    uploadedPicFiles[val - 1] = remotePath;
                }

                checkUploadsDone();
            }

            @Override
            public void error(ApiRespondData hipRespond) {
                // A failed upload still counts toward completion, so submission goes ahead with
                // the photos that did upload.
                uploadedCount.incrementAndGet();

                checkUploadsDone();
            }
        });
    }

    private void checkUploadsDone() {
        // Submits once every photo has reported back. For example, with three photos and one
        // failed upload, the third callback submits with two paths in picFile.
        if (uploadedCount.intValue() == photos.size()) {
            submitFlowOut(true, AppGlobals.syncUser, transferAddMode);
        }
    }
}
