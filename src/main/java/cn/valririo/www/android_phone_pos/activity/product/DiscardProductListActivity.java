/*
 * Lets a cashier review the products in AppGlobals.sellingState.selectedProductList and submit
 * them either as a discard that lowers local stock or, when sellMode is 12, as a price adjustment.
 * Row taps, long presses and the photo thumbnails open other screens, and their results come back
 * through onActivityResult to edit the shared list, after which updateSummary recomputes the
 * footer. A discard submit first collects a remark. It then walks the list one product at a time,
 * uploading each photo on a background thread and building a DiscardInventoryItem, and posts the
 * whole batch after the last item. Both flows use the same request tag, so onHttpRespond and
 * onLoadingEvent handle either reply, update the local product table and close the screen.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputExtActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.hardware.receipt.DiscardRecord;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkAdjustProductPriceUpload;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.BitmapUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ImageCache;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import top.zibin.luban.Luban;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 要报废的商品列表
 */
public class DiscardProductListActivity extends BaseActivity {
    /**
     * Chosen only in onCreate from sellingMode. Both adapters read
     * AppGlobals.sellingState.selectedProductList directly, so that shared list drives the rows, the
     * totals and what gets submitted.
     */
    private BaseAdapter adapter;
    /**
     * Remark from the remark screen. It is sent with the discard, printed on the discard record,
     * and passed back to the simple remark screen to prefill it. It is null until the first remark
     * result, and after that at worst empty because of defaultIfNull.
     */
    private String remarks;
    private String deleteWarning;//长按删除时的提示语：报废或调价
    private String finishLabel;//提交完成提示语：报废完毕或调价完成

    /**
     * Set by the view binder during ButterKnife.bind in onCreate and cleared by its unbind; they
     * are package-private so the binder can assign them directly.
     */
    TextView keywordTv;
    ImageView clearIv;
    ListView discardListView;
    TextView discardAmountTv;
    Button fun1Btn;
    LinearLayout discardBottomLl;
    TextView discardSubtotalTv;

    /**
     * Row whose photo is being picked. The preview result (request 325) sets it and the picker
     * result (request 79) reads it, so 325 must arrive first. It stays -1 until then.
     */
    private int selectedPosition = -1;
    private LoadingDialog loadingDialog;
    /**
     * Items of the discard being built. submitDiscard clears it, addInventoryItem appends one per
     * product on the UI thread, and finishUpload copies it into the request.
     */
    private List<DiscardInventoryItem> discardItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_discard_result);

        // Must run before any of the view fields below are used; registerBus lets the @Subscribe
        // methods receive replies and loading events.
        ButterKnife.bind(this);

        registerBus();

        fun1Btn.setText(R.string.menu_discard);

        // Mode 12 is the price-adjust flow. Its adapter shows the current price and a product
        // summary, and in this mode each product's qty holds the new price.
        if (AppGlobals.sellingState.sellMode == 12) {
            adapter = new AdjustPriceProductListAdapter();
        } else {
            adapter = new DiscardProductListAdapter();
        }

        discardListView.setAdapter(adapter);
        discardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's product goes to openProduct, which picks the discard or
                // price-adjust editor by mode.
                Product product = AppGlobals.sellingState.selectedProductList.get(position);
                openProduct(product);
            }
        });
        discardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is changed only in onPositive, after the cashier confirms; position is
                // the row that was long-pressed when the dialog opened.
                WarningDialogFragment f = WarningDialogFragment.createWithHintMessage(deleteWarning);
                f.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onPositive(Intent i) {
                        // Every submit path reads this shared list, so removing a row here also
                        // removes it from what gets sent. The adapter and the footer are refreshed
                        // right after so the rows, the counts and the button state stay in step.
                        AppGlobals.sellingState.selectedProductList.remove(position);
                        adapter.notifyDataSetChanged();

                        updateSummary();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                f.showFromActivity(DiscardProductListActivity.this);

                return true;
            }
        });
        // Runs before the mode-specific strings below are set; this is fine because refreshTotals
        // reads sellMode directly and does not use those strings.
        updateSummary();

        // Discard wording is the default, and the mode 12 block below overwrites both strings
        // along with the button label.
        deleteWarning = getString(R.string.discard_delete_warning);
        finishLabel = getString(R.string.finish_discard);

        discardAmountTv.setVisibility(View.VISIBLE);
        discardSubtotalTv.setVisibility(View.VISIBLE);
        if (AppGlobals.sellingState.sellMode == 12) {
            discardAmountTv.setVisibility(View.INVISIBLE);
            fun1Btn.setText(R.string.commit_adjust_price);
            deleteWarning = getString(R.string.adjust_price_product_delete_warning);
            finishLabel = getString(R.string.finish_adjust_price);
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);

        Intent intent = new Intent(DiscardProductListActivity.this, CodeSearchActivity.class);
        // Opens the same search screen as the keyword field, but with the toQrCode extra set to 1.
        intent.putExtra("toQrCode", 1);
        ActivityLauncher.openPaymentAlt(DiscardProductListActivity.this, intent);
    }

    /**
     * Reached through the binder's debounced listeners on keyword_tv and fun1_btn.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.keyword_tv:
                // 代码浏览
                Intent intent = new Intent(DiscardProductListActivity.this, CodeSearchActivity.class);
                ActivityLauncher.openPaymentAlt(DiscardProductListActivity.this, intent);
                break;
            // In mode 12 the submit waits for a confirmation dialog and then calls
            // commitPriceAdjust. Otherwise the bottom bar is hidden and the remark screen opens
            // 100 ms later. The bar is shown again at the start of the 107/666 branch in
            // onActivityResult, even when that result has no data.
            case R.id.fun1_btn:
                // 提交报废或调价
                if (AppGlobals.sellingState.sellMode == 12) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.commit_adjust_price_affirm);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onPositive(Intent i) {
                            commitPriceAdjust();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    warningDialogFragment.showFromActivity(currentActivity);

                } else {
                    discardBottomLl.setVisibility(View.GONE);
                    discardBottomLl.postDelayed(this::openRemarkInput, 100);
                }

                break;
            default:
                break;
        }
    }

    private void openRemarkInput() {
        // Any of the three discard feature modes uses the extended remark screen, started with
        // request code 666 and two button labels; its OK and Cancel results select the two submit
        // types in onActivityResult. Otherwise the simple screen opens, prefilled with the
        // previous remark.
        if (FeatureFlags.isDiscardAuditMode() || FeatureFlags.isDiscardApplyMode() || FeatureFlags.isDiscardReviewMode()) {
            // 新版报废提交流程
            Intent commRemarkInput2 = new Intent(currentActivity, CommRemarkInputExtActivity.class);
            commRemarkInput2.putExtra("funStr", getString(R.string.discard_commit2));
            commRemarkInput2.putExtra("funStr2", getString(R.string.discard_affirm2));

            startActivityForResult(commRemarkInput2, 666);
        } else {
            Intent commRemarkInput = new Intent(DiscardProductListActivity.this, CommRemarkInputActivity.class);
            commRemarkInput.putExtra("remark", remarks);
            ActivityLauncher.openFlowHelper(DiscardProductListActivity.this, commRemarkInput);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both remark screens report here. With null data the method returns right after restoring
        // the bar, so nothing is submitted.
        if (requestCode == 107 || requestCode == 666) {
            //输入原因后，确认提交报废
            discardBottomLl.setVisibility(View.VISIBLE);
            if (data == null) {
                return;
            }

            remarks = data.getStringExtra("remark");
            remarks = StringUtil2.defaultIfNull(remarks, "");

            // An empty list submits nothing, which also keeps submitItemAt from reading index 0 of
            // an empty list.
            if (ListUtils.isNotEmpty(AppGlobals.sellingState.selectedProductList)) {
                // In the extended flow both buttons submit: RESULT_OK sends submitType 1 and
                // RESULT_CANCELED sends submitType 2, each gated by its own permission id. Without
                // the permission, an AuthDialogFragment asks for a cashier who has it, and only
                // onAuthSuccess submits. For example, Cancel pressed by a cashier who holds the
                // permission calls submitDiscard(2) at once.
                if (FeatureFlags.isDiscardAuditMode() || FeatureFlags.isDiscardApplyMode() || FeatureFlags.isDiscardReviewMode()) {
                    // 新版报废提交，需鉴权
                    if (resultCode == RESULT_OK) {
                        if (AppGlobals.hasAuth(1618890087942351499L)) {
                            submitDiscard(1);
                        } else {
                            final long[] in = {1618890087942351499L};
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(in);
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    submitDiscard(1);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            authDialogFragment.showFromActivity(currentActivity);
                        }
                    }

                    if (resultCode == RESULT_CANCELED) {
                        if (AppGlobals.hasAuth(1618890091548638272L)) {
                            submitDiscard(2);
                        } else {
                            final long[] in = {1618890091548638272L};
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(in);
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    submitDiscard(2);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            authDialogFragment.showFromActivity(currentActivity);
                        }
                    }
                } else {
                    // In the simple flow only RESULT_OK submits. No submitType is sent, so the
                    // success handler lowers local stock.
                    if (resultCode == RESULT_OK) {
                        // 提交报废
                        submitDiscard(null);
                    }
                }
            }
        } else if (requestCode == 108) {
            // Merges an edited product back into the list. indexOf matches by Product.equals. A
            // positive quantity replaces the match or is appended, and zero or less removes the
            // match. Example: qty 0 for a product at index 2 removes index 2, while qty 3 for a
            // product not in the list appends it.
            if (resultCode == RESULT_OK) {
                Product discardProduct = (Product) data.getSerializableExtra("product");
                BigDecimal discardCount = discardProduct.getQty();

                int position = AppGlobals.sellingState.selectedProductList.indexOf(discardProduct);

                if (discardCount.compareTo(BigDecimal.ZERO) > 0) {
                    if (position > -1) {
                        AppGlobals.sellingState.selectedProductList.set(position, discardProduct);
                    } else {
                        AppGlobals.sellingState.selectedProductList.add(discardProduct);
                    }
                } else {
                    if (position > -1) {
                        AppGlobals.sellingState.selectedProductList.remove(position);
                    }
                }

                adapter.notifyDataSetChanged();
                updateSummary();
            }
        } else if (requestCode == 18 && resultCode == RESULT_OK) {
            // The returned product is swapped for the list entry with an equal SdkProduct, so the
            // editor opens on the existing entry with its quantity, reason and photo rather than
            // on a new one.
            Product product = (Product) data.getSerializableExtra("product");
            for (Product p : AppGlobals.sellingState.selectedProductList) {
                if (p.getSdkProduct().equals(product.getSdkProduct())) {
                    product = p;
                    break;
                }
            }

            openProduct(product);
        } else if (requestCode == 325 && resultCode == RESULT_OK) {
            // A missing or out-of-range position opens no picker.
            int index = data.getIntExtra("EXTRA_POSITION", -1);
            selectedPosition = index;
            if (index < 0 || index >= AppGlobals.sellingState.selectedProductList.size()) {
                return;
            }

            Product product = AppGlobals.sellingState.selectedProductList.get(selectedPosition);
            pickPhoto(product);
        } else if (requestCode == 79 && resultCode == RESULT_OK) {
            // 选择照片后返回
            ArrayList<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
            ArrayList<Integer> ids = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
            String photo = "";
            Integer id = null;
            if (list != null && list.size() > 0) {
                photo = list.get(0);
            }
            if (ids != null && ids.size() > 0) {
                id = ids.get(0);
            }

            // The product at selectedPosition is changed in place, so the list needs no set call;
            // notifyDataSetChanged redraws the thumbnail.
            Product product = AppGlobals.sellingState.selectedProductList.get(selectedPosition);
            product.setDiscardPhoto(photo);
            product.setDiscardPhotoId(id);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择照片
     *
     * @param product
     */
    private void pickPhoto(Product product) {
        // Opens the picker for a single photo, with camera and GIF options and four columns, and
        // preselects the product's current photo and id through the two helpers below.
        Intent intent = new Intent(DiscardProductListActivity.this, PhotoPickerActivity.class);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("MAX_COUNT", 1);
        intent.putExtra("column", 4);
        intent.putExtra("SELECTED_PHOTOS", singlePhotoList(product.getDiscardPhoto()));
        intent.putExtra("SELECTED_PHOTO_IDS", photoIdList(product.getDiscardPhotoId()));
        startActivityForResult(intent, 79);
    }

    /**
     * Wraps one path in the mutable ArrayList the intent extra takes; a null or empty path gives
     * an empty list, so nothing is preselected.
     */
    private ArrayList<String> singlePhotoList(String photoPath) {
        return TextUtils.isEmpty(photoPath) ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(photoPath));
    }

    /**
     * Same as singlePhotoList, but for the photo id; null gives an empty list.
     */
    private ArrayList<Integer> photoIdList(Integer id) {
        return id == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(id));
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Both submit requests use the upload-discard tag suffix, and replies with tags this
        // screen did not add to tags are ignored. On success, a LoadingEvent with status 1 and
        // finishLabel is posted before the local products are updated.
        String tag = apiRespondData.getTag();
        if (!tags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (tag.equals(this.tag + "upload-discard")) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(1);
                event.setMsg(finishLabel);
                BusProvider.getInstance().post(event);

                // In mode 12 qty holds the new price, so it is written as each local product's
                // sell price.
                if (AppGlobals.sellingState.sellMode == 12) {
                    List<Product> discardProducts = AppGlobals.sellingState.selectedProductList;
                    // 调价列表
                    ProductDao productDao = ProductDao.getInstance();
                    for (Product product : discardProducts) {
                        SdkProduct sdkProduct = product.getSdkProduct();
                        sdkProduct.setSellPrice(product.getQty());
                        productDao.updateProduct(sdkProduct, 0);
                    }
                } else {
                    // The printed discard record uses the same list and remark that were sent.
                    DiscardRecord discardRecord = new DiscardRecord(AppGlobals.sellingState.selectedProductList, remarks);
                    ServiceHub.getInstance().addPrintJob(discardRecord);

                    //更新报废商品的本地库存
                    Integer operationMode = (Integer) apiRespondData.getRequestMap().get("submitType");

                    List<Product> discardProducts = AppGlobals.sellingState.selectedProductList;
                    ProductDao productDao = ProductDao.getInstance();
                    for (Product product : discardProducts) {
                        // submitType为1时不修改本地库存
                        if (operationMode != null && operationMode == 1) {
                            continue;
                        }

                        SdkProduct sdkProduct = product.getSdkProduct();
                        sdkProduct.setStock(sdkProduct.getStock().subtract(product.getQty()));
                        productDao.updateProduct(sdkProduct, 0);
                    }
                }
            }
        } else {
            // A server-side failure, which has no Volley error, is passed on as a status 2 event
            // carrying all error messages. A network failure closes the loading dialog and shows a
            // warning dialog while the activity is active, or a toast otherwise.
            dismissLoading();
            if (apiRespondData.getVolleyError() == null) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(2);
                event.setMsg(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(event);
            } else {
                loadingDialog.dismissAllowingStateLoss();
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                } else {
                    showToastResShort(R.string.net_error_warning);
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();
        if (!tags.contains(tag)) {
            return;
        }

        // The screen closes with RESULT_OK only when an upload-discard event for this screen
        // carries callBackCode 1; other codes leave it open.
        int callBackCode = loadingEvent.getCallBackCode();
        if (tag.contains("upload-discard")) {
            if (callBackCode == 1) {
                setResult(RESULT_OK);
                DiscardProductListActivity.this.finish();
            }
        }
    }

    /**
     * 更新商品数量和报废金额
     */
    private void updateSummary() {
        // Sums qty and discard amount over the shared list, and the category count is the number
        // of rows. Example: rows with qty 2 and 3 and amounts 4.00 and 1.50 give 2 rows, a count
        // of 5 and an amount of 5.50.
        if (AppGlobals.sellingState.selectedProductList.size() > 0) {
            BigDecimal subtotalCount = BigDecimal.ZERO;
            BigDecimal subtotalAmount = BigDecimal.ZERO;

            // 商品种类数量
            int categoryCount = AppGlobals.sellingState.selectedProductList.size();
            for (Product p : AppGlobals.sellingState.selectedProductList) {
                subtotalAmount = subtotalAmount.add(p.getDiscardAmount());
                subtotalCount = subtotalCount.add(p.getQty());
            }

            refreshTotals(categoryCount, subtotalCount, subtotalAmount);
        } else {
            refreshTotals(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    /**
     * 更新底部统计信息
     *
     * @param subtotalCount
     * @param subtotalAmount
     */
    private void refreshTotals(int categoryCount, BigDecimal subtotalCount, BigDecimal subtotalAmount) {
        // The submit button is enabled only while at least one row exists.
        if (categoryCount > 0) {
            fun1Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
        }

        String discardAmountStr;
        //用户权限判断
        if (AppGlobals.cashierData.getLoginCashier().hasAuth(1376879633495704861L)) {
            discardAmountStr = getString(R.string.discard_amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(subtotalAmount);
        } else {
            discardAmountStr = "***";
        }

        if (AppGlobals.sellingState.sellMode == 12) {
            discardSubtotalTv.setText(getString(R.string.adjust_kuan, categoryCount + ""));
        } else {
            discardSubtotalTv.setText(getString(R.string.outbound_cnt, categoryCount + "", NumberUtil2.formatDecimal(subtotalCount)));
        }

        discardAmountTv.setText(discardAmountStr);
    }

    /**
     * Discard rows. Every call reads the shared list, so notifyDataSetChanged after any list
     * change is enough to refresh them. Row ids are the positions.
     */
    class DiscardProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppGlobals.sellingState.selectedProductList.size();
        }

        @Override
        public Object getItem(int position) {
            return AppGlobals.sellingState.selectedProductList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled. A holder is created and stored as the tag only for a newly
            // inflated view, and bindProduct rewrites every field because a reused view still
            // shows its previous product.
            if (convertView == null) {
                convertView = LayoutInflater.from(DiscardProductListActivity.this).inflate(R.layout.discard_product_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Product product = AppGlobals.sellingState.selectedProductList.get(position);
            holder.bindProduct(product, position);

            return convertView;
        }

        class ViewHolder {
            TextView barcodeTv;
            TextView nameTv;
            TextView reasonTv;
            TextView qtyTv;
            TextView extTv;
            ImageView discardIv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            public void bindProduct(Product product, final int position) {
                SdkProduct sdkProduct = product.getSdkProduct();
                String unitName;
                // Without a base unit the cnt_jian string follows the quantity; otherwise the
                // product's unit name does.
                if (sdkProduct.getBaseUnit() != null) {
                    unitName = product.getProductUnitName();
                } else {
                    unitName = UiHelper.getString(R.string.cnt_jian);
                }

                barcodeTv.setText(sdkProduct.getBarcode());
                nameTv.setText(sdkProduct.getName());

                SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
                // Visibility is set in both branches because a recycled row may have shown or
                // hidden the reason for another product.
                if (syncDiscardReason != null) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(syncDiscardReason.getDetail());
                } else {
                    reasonTv.setVisibility(View.GONE);
                }

                qtyTv.setText(NumberUtil2.formatDecimal(product.getQty()) + unitName);

                // In mode 12 the reason line shows the current sell price, and the qty field shows
                // qty as a price with the currency symbol.
                if (AppGlobals.sellingState.sellMode == 12) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(getString(R.string.original_price) + " " + CurrencyConfig.currencySymbol + sdkProduct.getSellPrice());
                    qtyTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(product.getQty()));
                }

                // 报废照片
                loadPhoto(discardIv, product.getDiscardPhoto());
                // The listener is set again on each bind, so it captures this row's product and
                // position instead of those of the view's earlier row.
                discardIv.setOnClickListener((v) -> {
                    onPhotoClick(product, position, v);
                });
            }

            /**
             * 当点击图片
             */
            private void onPhotoClick(Product product, int position, View v) {
                // 预览照片
                openPhotoPreview(product, position);
            }


            /**
             * 加载照片到指定的 ImageView
             *
             * @param imageView
             * @param path
             */
            private void loadPhoto(ImageView imageView, String path) {
                // inSampleSize 4 decodes the photo at a quarter of each dimension, one sixteenth
                // of the pixels, for the thumbnail. Without a path the add-photo icon is shown.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                if (!TextUtils.isEmpty(path)) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
                } else {
                    imageView.setImageResource(R.drawable.ic_add_photo);
                }
            }

            /**
             * 打开预览窗口
             */
            private void openPhotoPreview(Product mProduct, int position) {
                // The preview receives the photo list and the row position under EXTRA_POSITION,
                // the same key the 325 branch reads to choose the row for the picker.
                ArrayList<String> photos = new ArrayList<>(2);
                Collections.addAll(photos, mProduct.getDiscardPhoto());
                Intent intent = new Intent(DiscardProductListActivity.this, DiscardPhotoPreviewActivity.class);
                intent.putExtra("SELECTED_PHOTOS", photos);
                intent.putExtra("EXTRA_POSITION", position);
                intent.putExtra("EXTRA_SELECT", 0);

                ActivityLauncher.openMarkStartNumForResult3(DiscardProductListActivity.this, intent);
            }
        }
    }


    /**
     * Price-adjust rows, used when sellMode is 12. They share the list and the recycling of the
     * discard adapter, and show a product summary line instead of a photo.
     */
    class AdjustPriceProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppGlobals.sellingState.selectedProductList.size();
        }

        @Override
        public Object getItem(int position) {
            return AppGlobals.sellingState.selectedProductList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(DiscardProductListActivity.this).inflate(R.layout.adjust_price_product_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Product product = AppGlobals.sellingState.selectedProductList.get(position);
            holder.bindProduct(product);

            return convertView;
        }

        class ViewHolder {
            TextView barcodeTv;
            TextView nameTv;
            TextView reasonTv;
            TextView qtyTv;
            TextView extTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            public void bindProduct(Product product) {
                SdkProduct sdkProduct = product.getSdkProduct();
                String unitName;
                if (sdkProduct.getBaseUnit() != null) {
                    unitName = product.getProductUnitName();
                } else {
                    unitName = UiHelper.getString(R.string.cnt_jian);
                }

                barcodeTv.setText(sdkProduct.getBarcode());
                nameTv.setText(sdkProduct.getName());

                SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
                if (syncDiscardReason != null) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(syncDiscardReason.getDetail());
                } else {
                    reasonTv.setVisibility(View.GONE);
                }

                qtyTv.setText(NumberUtil2.formatDecimal(product.getQty()) + unitName);

                // The summary line is shown only when SellingManager returns non-empty text, and
                // is hidden otherwise so a recycled row does not keep an old summary.
                String ext = SellingManager.getProductSummary(product.getSdkProduct());
                if (!TextUtils.isEmpty(ext)) {
                    extTv.setText(ext);
                    extTv.setVisibility(View.VISIBLE);
                } else {
                    extTv.setVisibility(View.GONE);
                }

                if (AppGlobals.sellingState.sellMode == 12) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(getString(R.string.original_price) + " " + CurrencyConfig.currencySymbol + sdkProduct.getSellPrice());
                    qtyTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(product.getQty()));
                }
            }
        }
    }


    /**
     * Sends the batch with the cashier, remark and time, and adds submitType only when
     * operationMode is non-null. The tag is registered in tags so onHttpRespond accepts the reply.
     * Any open loading dialog, such as the one submitDiscard showed, is replaced by a new one with
     * the same tag.
     */
    public void uploadDiscard(long cashierUid, String remark, String createdDateTime, List<DiscardInventoryItem> items, Integer operationMode) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/discardInventory/add");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("cashierUid", cashierUid);
        params.put("remarks", remark);
        params.put("createdDateTime", createdDateTime);
        params.put("items", items);
        if (operationMode != null) {
            params.put("submitType", operationMode);
        }

        String myTag = this.tag + "upload-discard";

        ApiRequest apiRequest = new ApiRequest(url, params, null, myTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        tags.add(myTag);

        // 显示loading
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = LoadingDialog.newInstance(myTag, UiHelper.getString(R.string.commit_ing));
        loadingDialog.showFromActivity(this);
    }

    /**
     * 提交报废
     */
    private void submitDiscard(Integer operationMode) {
        // 数据准备
        discardItems.clear();

        // Starts the chain at index 0 and returns at once. The chain continues on its own thread
        // and in later UI callbacks, so the loading dialog shown next covers the photo uploads
        // too.
        submitItemAt(operationMode, 0);

        // 显示loading
        loadingDialog = LoadingDialog.newInstance(this.tag + "upload-discard", UiHelper.getString(R.string.commit_ing));
        loadingDialog.showFromActivity(this);
    }

    private void submitItemAt(Integer operationMode, int index) {
        // Passes the product at index with index + 1, the position the chain moves to once this
        // product's item is built.
        Product discardProduct = AppGlobals.sellingState.selectedProductList.get(index);
        uploadProductImages(discardProduct, operationMode, index + 1);
    }

    private void finishUpload(Integer operationMode) {
        // 封装完成提交
        long cashierUid = AppGlobals.cashierData.getLoginCashier().getUid();
        // 这里是不断叠加的
        ArrayList<DiscardInventoryItem> discardInventoryItems = new ArrayList<>(discardItems);

        // The request gets a copy of discardItems, so a later submit that clears the field does
        // not change the list already handed over.
        uploadDiscard(cashierUid, remarks, DateUtil.getDateTimeStr(), discardInventoryItems, operationMode);
    }

    /**
     * Submits the price adjustment as one ticket with a fresh uid, the cashier, the time and one
     * item per row, whose sellPrice is the row's qty. It reuses the upload-discard tag, so its
     * reply follows the same success and close path as a discard.
     */
    public void commitPriceAdjust() {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/product/adjustProductPrice");

        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);

        SdkAdjustProductPriceUpload adjustProductPriceUpload = new SdkAdjustProductPriceUpload();
        adjustProductPriceUpload.setUid(NumberUtil2.generateUid());
        adjustProductPriceUpload.setCashierUid(AppGlobals.getLoginCashierUid());
        adjustProductPriceUpload.setCreatedDatetime(DateUtil.getDateTimeStr());
        List<SdkAdjustProductPriceUpload.UploadItem> items = new ArrayList<>();
        SdkAdjustProductPriceUpload.UploadItem item;
        for (Product product : AppGlobals.sellingState.selectedProductList) {
            item = new SdkAdjustProductPriceUpload.UploadItem();
            item.setProductUid(product.getSdkProduct().getUid());
            item.setSellPrice(product.getQty());
            items.add(item);
        }
        adjustProductPriceUpload.setItems(items);

        params.put("ticket", adjustProductPriceUpload);

        String myTag = this.tag + "upload-discard";
        ApiRequest apiRequest = new ApiRequest(url, params, null, myTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        tags.add(myTag);
        // 显示loading
        loadingDialog = LoadingDialog.newInstance(myTag, UiHelper.getString(R.string.commit_ing));
        loadingDialog.showFromActivity(this);
    }

    /**
     * 提交照片
     *
     * @param discardProduct
     */
    private void uploadProductImages(final Product discardProduct, final Integer operationMode, final int nextIndex) {
        // Only the product's single discard photo, if set, is added, with the discard_tx remark. A
        // product without a photo still goes through the thread and gets an item with no images.
        final List<DiscardProductImage> discardImages = new ArrayList<>();

        // 加入报废照片
        String discardPhotoPath = discardProduct.getDiscardPhoto();
        if (!TextUtils.isEmpty(discardPhotoPath)) {
            String remark = getResources().getString(R.string.discard_tx);
            discardImages.add(new DiscardProductImage(discardPhotoPath, remark));
        }

        // File work and uploads run off the UI thread, and each upload blocks this thread while it
        // waits. Results return to the UI thread, which starts the next product, so products are
        // handled strictly one after another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<DiscardProductImage> discardProductImages = new ArrayList<>();

                    if (discardImages.size() > 0) {
                        List<File> files;

                        if (discardImages.size() == 1) {
                            // The watermarked copy, not the original photo, is compressed into
                            // imageCacheDir; ignoreBy(100) sets the size in KB below which Luban
                            // leaves a file uncompressed.
                            final String path = addWatermark(discardImages.get(0).getImageUrl());
                            files = Luban.with(DiscardProductListActivity.this).load(path).ignoreBy(100).setTargetDir(AppConfig.imageCacheDir).get();
                        } else {
                            final String path1 = addWatermark(discardImages.get(0).getImageUrl());
                            final String path2 = addWatermark(discardImages.get(1).getImageUrl());
                            files = Luban.with(DiscardProductListActivity.this).load(path1).load(path2).ignoreBy(100).setTargetDir(AppConfig.imageCacheDir).get();
                        }

                        for (int i = 0; i < files.size(); ++i) {
                            File file = files.get(i);

                            // Each file gets a new key under productImages/ and the user id, and
                            // the key is stored in the item. Uploads that report failure are left
                            // out, so an item can end up with fewer images than photos.
                            String key = "productImages/" + AppGlobals.sdkUser.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";
                            ApiRespondData responseData = (ApiRespondData) ProductRequests.uploadImage(key, file.getAbsolutePath()).get(30000, TimeUnit.MILLISECONDS);
                            if (responseData.isSuccess()) {
                                DiscardProductImage productImage = new DiscardProductImage(key, discardImages.get(i).getRemark());
                                discardProductImages.add(productImage);

                                AppLog.printLong("!!!" + JsonUtil.getGson().toJson(productImage));
                            }
                        }
                    }

                    runOnUiThread(() -> addInventoryItem(discardProduct, discardProductImages, nextIndex, operationMode));
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        showToastResShort(R.string.net_error_warning);
                    });
                }
            }

            // Runs on the UI thread. It builds and appends this product's item, then sends the
            // batch when nextIndex has passed the last row or otherwise starts the next product.
            // Example: with 3 rows, nextIndex 1 and 2 continue the chain and 3 calls finishUpload.
            private void addInventoryItem(Product discardProduct, List<DiscardProductImage> discardProductImages, int nextIndex, Integer operationMode) {
                DiscardInventoryItem inventoryItem = new DiscardInventoryItem();
                SdkProduct sdkProduct = discardProduct.getSdkProduct();
                inventoryItem.setProductUid(sdkProduct.getUid());
                inventoryItem.setBarcode(sdkProduct.getBarcode());
                inventoryItem.setName(sdkProduct.getName());
                inventoryItem.setCategory(sdkProduct.getSdkCategory().getName());
                inventoryItem.setQuantity(discardProduct.getQty());

                // With a chosen unit, the buy and sell prices are converted from the base unit to
                // that unit through getConvertUnitBuyPrice; without one, the base prices are sent
                // unchanged.
                if (discardProduct.getProductUnitUid() != null) {
                    inventoryItem.setProductUnitUid(discardProduct.getProductUnitUid());
                    long baseUnitUid = sdkProduct.getBaseUnit().getSyncProductUnit().getUid();
                    long productUnitUid = discardProduct.getProductUnitUid();
                    BigDecimal buyPrice = sdkProduct.getConvertUnitBuyPrice(baseUnitUid, productUnitUid, sdkProduct.getBuyPrice());
                    BigDecimal sellPrice = sdkProduct.getConvertUnitBuyPrice(baseUnitUid, productUnitUid, sdkProduct.getSellPrice());
                    inventoryItem.setBuyPrice(buyPrice);
                    inventoryItem.setSellPrice(sellPrice);
                } else {
                    inventoryItem.setBuyPrice(sdkProduct.getBuyPrice());
                    inventoryItem.setSellPrice(sdkProduct.getSellPrice());
                }

                SyncDiscardReason syncDiscardReason = discardProduct.getSyncDiscardReason();
                if (syncDiscardReason != null) {
                    inventoryItem.setReason(syncDiscardReason.getDetail());
                    inventoryItem.setReasonUid(syncDiscardReason.getUid());
                }
                inventoryItem.setImages(discardProductImages);
                discardItems.add(inventoryItem);

                // Temporary images are cleared after each product, once its files have been
                // uploaded.
                ImageCache.clearTempImages();

                if (nextIndex >= AppGlobals.sellingState.selectedProductList.size()) {
                    finishUpload(operationMode);
                } else {
                    // 提交下一个商品信息
                    submitItemAt(operationMode, nextIndex);
                }
            }
        }).start();
    }

    /**
     * 给照片添加水印
     *
     * @param url
     * @return
     */
    private String addWatermark(String url) {
        // The watermark text is the account, the cashier name and the current time joined by
        // dashes, drawn at size 24 in the accent color at offset 0,0.
        String account = "";
        account = AppGlobals.sdkUser.getAccount() + "-";
        account += AppGlobals.cashierData.getLoginCashier().getName();
        account += "-";
        account += DateUtil.getNowTimeStr();

        Bitmap watermarkBitmap = BitmapUtil.drawTextWatermark(
                BitmapUtil.getBitmap(url),
                account,
                24,
                getResources().getColor(R.color.colorAccent),
                0.0F,
                0.0F
        );

        String watermarkName = ImageCache.newImageFileName();
        String watermarkPath = ImageCache.getImageDir() + File.separator + watermarkName;
        // If saving fails, the original path is returned and the unmarked photo is used for the
        // upload.
        if (BitmapUtil.saveBitmap(watermarkBitmap, watermarkPath)) {
            url = watermarkPath;
        }
        AppLog.printLong("!!! watermarkPath = " + url);
        return url;
    }

    /**
     * Chooses the editor by mode: price adjust for mode 12 and discard otherwise. Row taps and the
     * request 18 result both call it.
     */
    private void openProduct(Product product) {
        if (AppGlobals.sellingState.sellMode == 12) {
            // 打开商品调价信息页
            ActivityLauncher.openProductAdjustPrice(this, product);
        } else {
            //打开商品报废信息页
            ActivityLauncher.openProductDiscard(this, product);
        }
    }
}
