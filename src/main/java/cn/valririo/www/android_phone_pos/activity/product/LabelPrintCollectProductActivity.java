/*
 * Keeps a locally stored list of products to print labels for and submits it to the server.
 * Products enter the list from scanned barcodes, from a single product returned by a search
 * screen, or from a batch with quantities. Each unit becomes its own DAO row, so a product with
 * quantity 3 appears three times. Every insert or delete goes through refreshList, which re-reads
 * the DAO after a short delay and redraws the list and the count. Confirm opens a remark input,
 * and the remark result starts the upload. The global sell mode is 8 from first focus until
 * onDestroy puts it back to 1.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.LabelPrintCollectProductDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.LabelPrintCollectProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.view.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 标签打印收集商品
 *
 */
public class LabelPrintCollectProductActivity extends BaseActivity {
    /**
     * Package-visible so the generated view binder can assign them in bind.
     */
    ImageView rightIv;
    AutofitTextView titleTv;
    TextView numberTv;
    ListView productLv;

    /**
     * Shared with the adapter: reloadProducts clears and refills this same instance, so the
     * adapter never needs a new list.
     */
    private List<LabelPrintCollectProduct> productList;
    private LoadingDialog loadingDialog;
    private CommonAdapter<LabelPrintCollectProduct> adapter;
    /**
     * Last remark entered. It is handed back to the remark input as its starting text and sent
     * with the upload only when non-empty.
     */
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_label_collect_product);
        ButterKnife.bind(this);
        registerBus();

        initTitleBar();
    }

    private void initTitleBar() {
        titleTv.setText(R.string.collect_product_for_label_print);
        rightIv.setImageResource(R.drawable.icon_main_search);
        rightIv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Loading happens on first focus rather than in onCreate; this sell mode stays set until
        // onDestroy.
        AppGlobals.sellingState.sellMode = 8;
        // This result becomes the adapter's backing list, so it must be the same object that
        // reloadProducts later refills.
        productList = LabelPrintCollectProductDao.getInstance().queryProducts(null, null);

        adapter = new CommonAdapter<LabelPrintCollectProduct>(currentActivity, productList, R.layout.label_collect_product_item) {
            @Override
            public void convert(ViewHolder holder, LabelPrintCollectProduct product, int position) {
                // Row views are recycled, so every position must set the flag, false for all but
                // the first row.
                holder.getConvertView().setActivated(position == 0);

                holder.setText(R.id.barcode_tv, product.getBarcode());
                holder.setText(R.id.name_tv, product.getName());
                // The price is concatenated after the symbol in its plain string form, with no
                // rounding or formatting.
                holder.setText(R.id.price_tv, CurrencyConfig.currencySymbol + product.getPrice());
            }
        };
        productLv.setAdapter(adapter);
        // The total counts rows, not distinct products: one product inserted three times adds 3.
        numberTv.setText(getString(R.string.takeout_total_qty, productList.size()));

        // The position is captured at long-click time, but the row is only read from productList
        // when the user confirms the dialog.
        productLv.setOnItemLongClickListener((parent, view, position, id) -> {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.adjust_price_product_delete_warning);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent intent) {
                    // The deleted row leaves the list on screen only after refreshList's delayed
                    // reload.
                    LabelPrintCollectProductDao.getInstance().deleteProduct(productList.get(position));
                    refreshList();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onClose() {

                }
            });
            warningDialogFragment.showFromActivity(currentActivity);
            // Returning false reports the long click as not consumed.
            return false;
        });

        return super.initOnFirstFocus();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_tv:
                // 清空收集商品
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.clear_product_warning);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        // All rows are deleted and the screen closes, so no list refresh is
                        // needed.
                        LabelPrintCollectProductDao.getInstance().deleteAll();
                        showToastResShort(R.string.clear_success);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                warningDialogFragment.showFromActivity(currentActivity);

                break;
            case R.id.ok_btn:
                // 填写备注后提交
                if (ListUtils.isNotEmpty(productList)) {
                    ActivityLauncher.openRemarkInput((Context) currentActivity, remark);
                } else {
                    showToastResShort(R.string.collect_product_for_label_print_null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleRightClick(View view) {
        ActivityLauncher.openProductSearchByCategory(this, -999L, 1000);
    }

    public void onScanClick(View view) {
        ActivityLauncher.openCollectProductScan(this);
    }

    @Override
    protected void onDestroy() {
        // Restores the sell mode set in initOnFirstFocus before the base class tears down.
        AppGlobals.sellingState.sellMode = 1;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under request code 19 carry one Product in the "product" extra, which is added
        // as a single row.
        if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                // 搜索商品
                Product product = (Product) data.getSerializableExtra("product");
                if (product != null) {
                    addProduct(product.getSdkProduct());
                }
            }
        } else if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                // Stored in the field first because uploadCollectProducts reads the remark from
                // there.
                remark = data.getStringExtra("remark");
                uploadCollectProducts();
            }
        } else if (requestCode == 323) {
            if (resultCode == Activity.RESULT_OK) {
                // This local list shadows the field; the field changes only through refreshList
                // below.
                List<Product> productList = (List<Product>) data.getSerializableExtra("products");
                if (productList != null) {
                    for (Product product : productList) {
                        BigDecimal qty = product.getQty();
                        SdkProduct sdkProduct = product.getSdkProduct();
                        // One entity object is built per product and the same object is passed to
                        // every insert for that product.
                        LabelPrintCollectProduct collectProduct = new LabelPrintCollectProduct();
                        collectProduct.setProductUid(sdkProduct.getUid());
                        collectProduct.setBarcode(sdkProduct.getBarcode());
                        collectProduct.setName(sdkProduct.getName());
                        collectProduct.setPrice(sdkProduct.getSellPrice());
                        // intValue truncates: qty 2.7 inserts 2 rows, and a qty of 0 or below
                        // inserts none.
                        int iQty = qty.intValue();
                        for (int i = 0; i < iQty; i++) {
                            LabelPrintCollectProductDao.getInstance().insertProduct(collectProduct);
                        }
                    }

                    // A single delayed refresh covers the whole batch.
                    refreshList();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        // Only input events of type 0 are treated as barcodes, and only while this activity is
        // active.
        if (inputEvent.getType() == 0 && isActive) {
            String barcode = inputEvent.getData();
            if (StringUtil2.isValidInput(barcode)) {
                // The barcode is normalized before the lookup in the local product table; an
                // unknown code only shows a toast.
                barcode = StringUtil2.normalizeKeyword(barcode);
                SdkProduct product = ProductDao.getInstance().findByBarcode(barcode);
                if (product != null) {
                    addProduct(product);
                } else {
                    showToastResShort(R.string.search_product_null);
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();
        // Ignores events whose tag this activity did not register in tags.
        if (tags.contains(tag)) {
            int status = loadingEvent.getCallBackCode();
            // A callback code of 1 on the upload tag means success: local rows are wiped and the
            // screen closes.
            if (tag.contains("upload-collect-product") && status == 1) {
                LabelPrintCollectProductDao.getInstance().deleteAll();
                finish();
            }
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (tags.contains(tag)) {
            if (apiRespondData.isSuccess()) {
                // Must match the exact tag built in uploadCollectProducts. The success response is
                // re-posted as a LoadingEvent with status 1 under that tag, for subscribers keyed
                // on it.
                if (tag.equals(this.tag + "upload-collect-product")) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag);
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(getString(R.string.commited));
                    BusProvider.getInstance().post(loadingEvent);
                }
            }
        }
    }

    /**
     * Copies uid, barcode, name and sell price into a new row; each call adds exactly one row,
     * even for a product already in the list.
     */
    private void addProduct(SdkProduct product) {
        if (product != null) {
            LabelPrintCollectProduct collectProduct = new LabelPrintCollectProduct();
            collectProduct.setProductUid(product.getUid());
            collectProduct.setBarcode(product.getBarcode());
            collectProduct.setName(product.getName());
            collectProduct.setPrice(product.getSellPrice());
            LabelPrintCollectProductDao.getInstance().insertProduct(collectProduct);

            refreshList();
        }
    }

    private void refreshList() {
        // 延迟刷新
        productLv.postDelayed(this::reloadProducts, 150L);
    }

    private void reloadProducts() {
        // The same list instance is emptied and refilled so the adapter, which holds this
        // reference, sees the new rows.
        productList.clear();
        productList.addAll(LabelPrintCollectProductDao.getInstance().queryProducts(null, null));
        adapter.notifyDataSetChanged();
        numberTv.setText(getString(R.string.takeout_total_qty, productList.size()));
    }

    public void uploadCollectProducts() {
        String urlPath = "pos/v1/product/productCollect";
        String path = ApiConfig.buildUrl(ApiConfig.hostUrl, urlPath);
        // The shared common parameters are copied into a new map, so the puts below do not change
        // them.
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);

        // One uid per row, so duplicates repeat: a product collected three times sends its uid
        // three times.
        List<Long> uidList = new ArrayList<>();
        for (LabelPrintCollectProduct product : productList) {
            uidList.add(product.getProductUid());
        }

        data.put("cashierUid", AppGlobals.getLoginCashierUid());
        data.put("productUidList", uidList);
        if (!TextUtils.isEmpty(remark)) {
            data.put("remark", remark);
        }

        // The activity's tag is used as a prefix, and the result is added to tags so the bus
        // handlers above accept the matching response and loading events.
        String loadingTag = tag + "upload-collect-product";
        ApiRequest apiRequest = new ApiRequest<>(path, data, null, loadingTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        tags.add(loadingTag);

        // Loading弹窗
        loadingDialog = LoadingDialog.newInstance(loadingTag, UiHelper.getString(R.string.commit_ing));
        // The dialog is created with the same tag as the request.
        loadingDialog.showFromActivity(this);
    }
}
