/*
 * Lists locally recorded stock-taking rows from ProductCheckDao in a cursor-backed ListView and
 * submits them to the server in pages of 500. Submission starts from the commit screen's result
 * (request code 195), or on first focus when the activity was started with extra "from" equal to
 * 1; each page sends one or two requests, and pendingResponses counts the replies still due. The
 * Otto subscriber onHttpRespond waits for every reply of a page, then notifies hardware, refreshes
 * cached stock, and either submits the next page or posts a finishing LoadingEvent. The loading
 * dialog and every request share the tag this.tag plus "product-check", which ties replies and
 * loading events to this screen.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.SdkProductCkDao;
import cn.valririo.www.hardware.receipt.ProductListEvent;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CallActivityFinishEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CheckZeroProductListActivity extends BaseActivity {

    ImageView leftIv;
    TextView revokeTv;
    RelativeLayout titleBar;
    ListView productLs;
    TextView okBtn;
    LinearLayout bottomLl;
    TextView checkZeroNum;
    RelativeLayout mainLL;

    /**
     * Current page of rows being submitted, set by submitStockTaking. It is nulled once all
     * replies for the page have arrived, so any later success reply for the same tag returns
     * early.
     */
    private List<SdkStockTakingItem> sdkStockTakingItems;
    private ProductCheckDao stockTakingDb = ProductCheckDao.getInstance();
    private String remark = "沽清";
    ProductCheckCursorAdapter productAdapter;
    LoadingDialog loadingDialog;

    /**
     * 是否显示原始库存量
     */
    private boolean showOriginalStock = false;
    private Cursor checkCursor;
    private int fromSource = 0;
    /**
     * -999 selects rows of every category (syncUid other than "0"); any other value restricts
     * queries to rows whose syncUid equals it.
     */
    private long categoryUid = -999;
    private boolean clearRemark;

    /**
     * Decides whether a ProductListEvent goes to ServiceHub after each confirmed page; the commit
     * screen's result can switch it off through its "checked" extra.
     */
    private boolean shouldNotifyHardware = true;
    /**
     * Row offset of the page being submitted; it advances by 500 only after a full page is
     * confirmed, so the third page of 1200 rows is read at offset 1000.
     */
    private int offset = 0;
    /**
     * Number of replies still expected for the page being submitted.
     */
    private int pendingResponses = 0;
    private ProductDao productCursorHelper = ProductDao.getInstance();

    /**
     * Detaches the adapter before closing, so the ListView cannot bind rows from a closed cursor;
     * a second call finds checkCursor null and only clears the adapter.
     */
    private void closeCursor() {
        productLs.setAdapter(null);
        if (checkCursor != null && !checkCursor.isClosed()) {
            checkCursor.close();
            checkCursor = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_zero_list);
        ButterKnife.bind(this);
        registerBus();

        // Defaults to 0; a value of 1 hides mainLL here and makes initOnFirstFocus start
        // submitting without user input.
        fromSource = getIntent().getIntExtra("from", 0);

        long checkCount = ProductCheckDao.getInstance().countCheck(categoryUid, -1L, -1L, 2);
        checkZeroNum.setText(getString(R.string.check_zero_num, "" + checkCount));
        // The same permission check also picks operateType in submitStockTaking, so the displayed
        // original stock and the submitted operation type stay consistent.
        showOriginalStock = AppGlobals.checkAuth(1369619075620456481L);

        if (fromSource == 1) {
            mainLL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        closeCursor();
        // Any earlier cursor is closed first. The adapter keeps this new cursor, and onHttpRespond
        // reads it again to refresh cached stock after each page.
        checkCursor = stockTakingDb.queryCheckCursor(categoryUid, -1L, -1L, 2);
        productAdapter = new ProductCheckCursorAdapter(this, checkCursor, false);
        productLs.setAdapter(productAdapter);

        if (fromSource == 1) {
            startCheckProcess();
        }
        return super.initOnFirstFocus();
    }

    @Override
    protected void onDestroy() {
        closeCursor();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 195: {
                // Only RESULT_OK starts submission; when no data comes back, shouldNotifyHardware
                // keeps its previous value, which starts as true.
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data != null) {
                    shouldNotifyHardware = data.getBooleanExtra("checked", true);
                }
                startCheckProcess();
            }
            break;
        }
    }

    /**
     * 提交盘点任务
     */
    public boolean submitStockTaking() {
        // Both branches filter on planUid=-1 and participantUid=-1 and read at most 500 rows from
        // offset; only the syncUid condition depends on categoryUid.
        if (categoryUid != -999) {
            sdkStockTakingItems = stockTakingDb.queryStockItems("syncUid=?  AND planUid=-1 AND participantUid=-1 ", new String[]{"" + categoryUid}, 500, offset);
        } else {
            sdkStockTakingItems = stockTakingDb.queryStockItems("syncUid<>?  AND planUid=-1 AND participantUid=-1 ", new String[]{"0"}, 500, offset);
        }
        // An empty page returns false, which callers treat as having nothing left to send; they
        // then finish or post completion instead of waiting for replies.
        if (ListUtils.isEmpty(sdkStockTakingItems)) {
            return false;
        }

        if (FeatureFlags.useEstimateApi()) {
            SdkEstimateProductDto e = new SdkEstimateProductDto();
            e.setUid(NumberUtil2.generateUid());
            e.setCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
            e.setRemark(remark);
            e.setDateTime(DateUtil.getDateTime());
            e.setOperateType(AppGlobals.checkAuth(1369619075620456481L) ? 1 : 2);

            List<SdkEstimateProductItem> estimateProducts = new ArrayList<>();
            List<Long> unMatchedProducts = new ArrayList<>();
            for (SdkStockTakingItem sdkStockTakingItem : sdkStockTakingItems) {
                // Rows whose stockRest equals -993684 are left out of the estimate and gathered
                // for the separate sell-state reset request.
                if (sdkStockTakingItem.getStockRest().intValue() == -993684) {
                    unMatchedProducts.add(sdkStockTakingItem.getProductUid());
                    continue;
                }


                SdkEstimateProductItem sdkEstimateProductItem = new SdkEstimateProductItem();
                sdkEstimateProductItem.setProductUid(sdkStockTakingItem.getProductUid());
                sdkEstimateProductItem.setTakingStock(sdkStockTakingItem.getNewStock());
                sdkEstimateProductItem.setTakingStockUnitUid(sdkStockTakingItem.getTakingStockUnitUid());

                estimateProducts.add(sdkEstimateProductItem);
            }
            e.setEstimateProducts(estimateProducts);

            // Every row lands in exactly one of the two lists, so the count is 1 or 2. For
            // example, 498 estimate rows plus 2 reset rows gives 2, and the page completes only
            // after both replies arrive.
            pendingResponses = (ListUtils.isNotEmpty(estimateProducts) ? 1 : 0) + (ListUtils.isNotEmpty(unMatchedProducts) ? 1 : 0);
            if (ListUtils.isNotEmpty(estimateProducts)) {
                postEstimateProduct(e);
            }

            if (ListUtils.isNotEmpty(unMatchedProducts)) {
                postCateSellStateReset(unMatchedProducts);
            }
        } else {
            SdkStockTaking sdkStockTaking = new SdkStockTaking();
            sdkStockTaking.setCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
            sdkStockTaking.setSdkStockTakingItems(sdkStockTakingItems);
            if (clearRemark) {
                sdkStockTaking.setRemark("沽清");
            } else {
                sdkStockTaking.setRemark(remark);
            }

            // The older stocktaking endpoint takes the whole page in one request, so exactly one
            // reply is expected.
            pendingResponses = 1;
            postStockTaking(sdkStockTaking);
        }

        return true;
    }

    /**
     * 提交盘点任务
     */
    public void postStockTaking(SdkStockTaking sdkStockTaking) {
        String tag = ApiConfig.buildUrl("auth/pad/stocktaking/add/");
        // The base parameters are copied into a new map, so adding the payload key leaves
        // ApiConfig.baseParams unchanged.
        Map<String, Object> parameters = new HashMap<>(ApiConfig.baseParams);
        parameters.put("sdkStockTaking", sdkStockTaking);
        // All three post methods use this same tag, so onHttpRespond cannot tell their replies
        // apart and relies on pendingResponses to count them.
        String checkTag = this.tag + "product-check";
        ApiRequest takingRequest = new ApiRequest(tag, parameters, null, checkTag);
        ManagerApp.getRequestQueue().add(takingRequest);
        addTag(checkTag);
    }

    public void postEstimateProduct(SdkEstimateProductDto sdkEstimateProductDto) {
        String url = ApiConfig.buildUrl(ApiConfig.URL_PLUS_SYNC, "pos/v1/product/estimateProductStock");
        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("estimateProductDto", sdkEstimateProductDto);
        String checkTag = this.tag + "product-check";
        ApiRequest request = new ApiRequest(url, map, null, checkTag);

        ManagerApp.getRequestQueue().add(request);
        addTag(checkTag);
    }

    public void postCateSellStateReset(List<Long> productUids) {
        String url = ApiConfig.buildUrl(ApiConfig.URL_PLUS_SYNC, "pos/v1/product/updateCateSellStateToNormal");
        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("productUids", productUids);
        String checkTag = this.tag + "product-check";
        ApiRequest request = new ApiRequest(url, map, null, checkTag);

        ManagerApp.getRequestQueue().add(request);
        addTag(checkTag);
    }

    private void postLoadingFinish(String tag) {

        String msg;
        // The completion message depends on whether the selling state is in check-zero mode; the
        // event carries the reply tag, which is also the loading dialog's tag.
        if (AppGlobals.sellingState.checkZero) {
            msg = getString(R.string.checked_zero_finish);
        } else {
            msg = getString(R.string.checked_finish);
        }
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag);
        loadingEvent.setStatus(1);
        loadingEvent.setMsg(msg);
        BusProvider.getInstance().post(loadingEvent);
        AppLog.printLong("BusProvider post " + tag);
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        AppLog.printLong("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());

        // Replies for tags this activity has not registered through addTag are ignored, because
        // other screens share the same bus.
        if (!tags.contains(respondTag)) {
            return;
        }
        if (apiRespondData.isSuccess()) {
            if (sdkStockTakingItems == null) {
                return;
            }
            // Replies are counted down; the page is processed only when the last expected reply
            // arrives, and earlier replies return here.
            if (--pendingResponses > 0) {
                return;
            }
            // The page size is captured before the list is cleared, because it decides below
            // whether another page follows.
            int count = sdkStockTakingItems.size();

            sdkStockTakingItems = null;
            List<Product> products = new LinkedList<>();
            if (categoryUid != -999) {
                // offset has not moved yet, so this re-reads the products of the page that was
                // just confirmed.
                products = stockTakingDb.queryProducts("syncUid=?  AND planUid=-1 AND participantUid=-1 ", new String[]{"" + categoryUid}, 500, offset);
            } else {
                products = stockTakingDb.queryProducts("syncUid<>?  AND planUid=-1 AND participantUid=-1 ", new String[]{"0"}, 500, offset);
            }


            if (shouldNotifyHardware) {
                ProductListEvent productListEvent = new ProductListEvent(products, AppGlobals.sellingState.checkZero);
                ServiceHub.getInstance().post(productListEvent);
            }

            //更新商品缓存
            ProductDao.getInstance().refreshStockFromCursor(checkCursor);

            // Local check-zero records are written only in check-zero mode and when the screen was
            // opened normally (from equal to 0).
            if (AppGlobals.sellingState.checkZero && fromSource == 0) {
                SdkProductCkDao productSdkProductCkDao = SdkProductCkDao.getInstance();
                for (Product product : products) {
                    productSdkProductCkDao.save(product.productConvert2Ck(-1L, -1L));
                }
            }

            // A short page means the data is exhausted: 1200 rows are sent as 500, 500 and 200,
            // and the 200-row page finishes. With exactly 1000 rows, the next query is empty and
            // submitStockTaking's false return triggers completion instead.
            if (count < 500) {
                postLoadingFinish(respondTag);
            } else {
                offset += 500;
                if (!submitStockTaking()) {
                    postLoadingFinish(respondTag);
                }
            }
        } else {
            // Without a Volley error the server answered with a failure, and its messages go to
            // the loading dialog as status 2. A network error instead dismisses the dialog and
            // shows the network warning only while the activity is active.
            if (apiRespondData.getVolleyError() == null) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(respondTag);
                loadingEvent.setStatus(2);
                loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(loadingEvent);
            } else {
                loadingDialog.dismissAllowingStateLoss();
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // A LoadingEvent carrying callback code 1 closes the screen with RESULT_OK; events with
        // other codes are ignored here.
        if (event.getCallBackCode() == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Subscribe
    public void onCallActivityFinishEvent(CallActivityFinishEvent event) {

        // An external finish request addressed by class name ends the screen with result code 1,
        // the same code the revoke confirmation uses.
        if ("CheckZeroProductListActivity".equals(event.getType())) {
            setResult(1);
            finish();
        }
    }

    class ProductCheckCursorAdapter extends CursorAdapter {

        public ProductCheckCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_check_list, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Product product = productCursorHelper.readPosProduct(cursor);
            // The updateStock column may be missing or null. In either case the quantity is set to
            // null, and the unit name, unit uid and remarks from the cursor are not applied.
            int updateStockIndex = cursor.getColumnIndex("updateStock");
            if (updateStockIndex > -1 && !cursor.isNull(updateStockIndex)) {
                product.setQty(NumberUtil2.parseDecimal(cursor.getString(updateStockIndex)));
                product.setProductUnitName(cursor.getString(cursor.getColumnIndex("productUnitName")));
                product.setProductUnitUid(cursor.getLong(cursor.getColumnIndex("productUnitUid")));
                product.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));

                String realStock = cursor.getString(cursor.getColumnIndex("realStock"));
                AppLog.printLong("realStock = " + realStock);
            } else {
                product.setQty(null);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            // Rebinding is skipped only when the holder already holds this same Product instance.
            if (holder.boundProduct != product) {
                holder.bindProduct(product);
            }
        }

        class ViewHolder {
            TextView nameTv;
            TextView originalStockTv;
            TextView stockTv;
            Product boundProduct;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindProduct(Product product) {
                SdkProduct sdkProduct = product.getSdkProduct();

                nameTv.setText(sdkProduct.getName());
                BigDecimal realStock = sdkProduct.getStock();
                BigDecimal setQty = product.getQty();
                String setUnitName = product.getProductUnitName();
                if (setUnitName == null) {
                    setUnitName = "";
                }

                String baseUnitName = "";
                SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                if (baseUnit != null) {
                    baseUnitName = baseUnit.getSyncProductUnit().getName();
                }

                // 根据权限控制显示原始库存
                if (showOriginalStock) {
                    originalStockTv.setText(getString(R.string.adapter_stock, NumberUtil2.formatDecimal(realStock) + (AppGlobals.sellingState.checkZero ? "" : baseUnitName)));
                    if (AppGlobals.sellingState.checkZero) {
                        if (realStock.compareTo(setQty) < 0) {
                            stockTv.setTextColor(Color.parseColor("#0099CB"));
                        } else {
                            stockTv.setTextColor(Color.parseColor("#FF5556"));
                        }
                    }
                } else {
                    originalStockTv.setText(getString(R.string.adapter_stock, "***"));
                }
                // The del_line background is applied whether the real stock is shown or masked as
                // "***".
                originalStockTv.setBackgroundResource(R.drawable.del_line);
                // The set quantity is shown with the chosen unit name, except in check-zero mode,
                // where no unit is appended; a null unit name was replaced with an empty string
                // above.
                stockTv.setText(getString(R.string.adapter_stock, NumberUtil2.formatDecimal(setQty) + (AppGlobals.sellingState.checkZero ? "" : setUnitName)));
                this.boundProduct = product;
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            //确定
            case R.id.ok_btn:
                AppLog.printLong("CheckProductListActivity ok_btn");
                // Opens the commit screen with the check-zero notice; submission itself begins in
                // onActivityResult when request 195 returns RESULT_OK.
                ActivityLauncher.openCheckCommit(currentActivity, UiHelper.getString(R.string.check_zero_ok_notice));
                break;
            //撤回沽清
            case R.id.revoke_tv:
                HysCommDialogFragment hysCommDialogFragment = HysCommDialogFragment
                        .ofMessageId(R.string.check_zero_revoke_notice);
                hysCommDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onPositive(Intent data) {
                        // Confirming the revoke ends the screen with result code 1 and submits
                        // nothing; the negative and cancel callbacks leave the screen open.
                        setResult(1);
                        finish();
                    }
                });
                hysCommDialogFragment.showFromActivity(this);
                break;
        }
    }

    private void startCheckProcess() {
        // When there is nothing to submit, the screen closes at once with RESULT_OK and no loading
        // dialog is shown.
        if (!submitStockTaking()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        String title = UiHelper.getString(AppGlobals.sellingState.checkZero ? R.string.check_zero_ing
                : R.string.check_ing);
        // The dialog's tag equals the request tag, so LoadingEvents posted from onHttpRespond
        // carry the reply tag that matches this dialog.
        loadingDialog = LoadingDialog.newInstance(tag + "product-check", title);
        loadingDialog.showFromActivity(this);
    }
}
