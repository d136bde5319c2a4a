/*
 * Shows the results of a stock check for one category or for all products, listed in three tabs
 * (correct, error, not checked) that are each backed by a database cursor. onCreate computes the
 * totals shown in the tab labels. The confirm button, sometimes after a cashier authorization
 * dialog, opens a confirm screen, and its result in onActivityResult starts the upload.
 * submitStockTaking loads a page of at most 500 items and uploadStockTaking posts it under a tag.
 * onHttpRespond then advances the offset and, when hasAuth is set, runs a second phase for
 * unchecked items before posting a finished LoadingEvent.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.hardware.receipt.ProductListEvent;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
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

public class CheckProductListActivity extends BaseActivity {
    private ProductDao productReader = ProductDao.getInstance();
    private ProductCheckDao stockTakingDao = ProductCheckDao.getInstance();
    /**
     * Holds the page most recently loaded by submitStockTaking. onHttpRespond reads its size to
     * decide whether another page may follow, then drops it.
     */
    private List<SdkStockTakingItem> sdkStockTakingItems;

    /**
     * Replaced on every tab switch. clearCursor closes the previous cursor first, and onDestroy
     * calls it too.
     */
    private Cursor productCursor;
    private ProductCheckCursorAdapter checkAdapter;

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.stock_correct_tv)
    TextView stockCorrectTv;
    @Bind(R.id.stock_error_tv)
    TextView stockErrorTv;
    @Bind(R.id.stock_has_not_check_tv)
    TextView stockHasNotCheckTv;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.ok_btn)
    TextView okBtn;

    /**
     * These counts are computed once in onCreate and then reused for the tab labels and the
     * confirm message. They are not recomputed after that.
     */
    private long totalCount;
    private long notCheckedCount;
    private long correctCount;
    private long errorCount;
    private long checkedCount;

    private boolean clearRemark;
    /**
     * Set in onCreate from an auth check. When it is false, the error tab is hidden, the correct
     * tab is relabelled, original stock is masked, and uploads use operate type 2.
     */
    private boolean stockEnabled;

    private String remark;
    private long categoryUid;
    /**
     * In the shown code this list only ever holds categoryUid. It is used to sum product counts
     * and to query the not-checked tab.
     */
    private List<Long> categoryUids = new ArrayList<>();

    /**
     * The row offset of the page currently being uploaded. It moves in steps of 500 and is reset
     * to 0 when the second phase starts.
     */
    private int offset = 0;
    /**
     * True only when the confirm screen returned RESULT_FIRST_USER. It decides whether the
     * unchecked-items phase follows the first phase.
     */
    private boolean hasAuth = false;
    /**
     * False while check rows are being sent; true while unchecked items from queryUncheckedItems
     * are being sent.
     */
    private boolean inCategoryPhase = false;

    private LoadingDialog loadingDialog;

    private void clearCursor() {
        // The adapter is detached before the cursor is closed, so the list never tries to read
        // from a closed cursor.
        productLs.setAdapter(null);

        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);

        ButterKnife.bind(this);
        registerBus();

        // -999 is the default when the extra is missing, and everywhere below it means all
        // products rather than one category.
        categoryUid = getIntent().getLongExtra("categoryUid", -999);
        categoryUids.add(0, categoryUid);

        // Checks a fixed auth id; the result switches the screen between the stock-comparison mode
        // and the plain checked/not-checked mode.
        stockEnabled = AppGlobals.checkAuth(1369619075620456481L);

        if (!stockEnabled) {
            stockCorrectTv.setText(R.string.has_check);
            stockErrorTv.setVisibility(View.GONE);
        }

        if (categoryUid == -999) {
            totalCount = ProductDao.getInstance().countSaleProducts(false);
        } else {
            // totalCount starts at 0, so this loop adds up per-category counts. With the single
            // entry in categoryUids, the result equals that category's count.
            for (long categoryUid : categoryUids) {
                totalCount = totalCount + ProductDao.getInstance().countCategoryProducts(categoryUid, false, false);
            }
        }

        if (stockEnabled) {
            // Status 0 counts correct rows and status 1 counts error rows, the same status values
            // the correct and error tabs query.
            correctCount = stockTakingDao.countCheck(categoryUid, null, null, 0);
            errorCount = stockTakingDao.countCheck(categoryUid, null, null, 1);

            stockCorrectTv.setText(getString(R.string.stock_correct) + "(" + correctCount + ")");
            stockErrorTv.setText(getString(R.string.stock_error) + "(" + errorCount + ")");
        }

        if (categoryUid == -999) {
            // In all-products mode, any row with a syncUid other than 0 is counted. In category
            // mode only rows whose syncUid matches the category are counted. Rows bound to a plan
            // or a participant are excluded in both modes, with the same filter used when pages
            // are loaded for upload.
            checkedCount = ValririoDatabase.countRows("product_check", "syncUid<>? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"0"});
        } else {
            checkedCount = ValririoDatabase.countRows("product_check", "syncUid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{categoryUid + ""});
        }

        // For example, 120 products and 45 check rows give 75 not checked.
        notCheckedCount = totalCount - checkedCount;

        stockHasNotCheckTv.setText(getString(R.string.has_not_check) + "(" + notCheckedCount + ")");
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Selects the correct tab once the window first gets focus, which fills the list through
        // the same onClick path that a user tap takes.
        stockCorrectTv.performClick();
        return super.initOnFirstFocus();
    }


    @Override
    protected void onDestroy() {
        // Closes the open tab cursor before the activity is torn down.
        clearCursor();
        super.onDestroy();
    }

    private void loadPageByCategory() {
        // Loads up to 500 check rows starting at offset, using the same syncUid filter as the
        // checked count in onCreate.
        if (categoryUid != -999) {
            sdkStockTakingItems = stockTakingDao.queryStockItems("syncUid=?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{categoryUid + ""}, 500L, offset);
        } else {
            sdkStockTakingItems = stockTakingDao.queryStockItems("syncUid<>?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"0"}, 500L, offset);
        }
    }

    private void loadPageByCategoryDao() {
        // The second-phase source: unchecked items for the category, paged by the same size and
        // offset.
        sdkStockTakingItems = stockTakingDao.queryUncheckedItems(categoryUid, 500L, offset);
    }

    /**
     * Returns false when the current page is empty, and callers treat that as the signal to switch
     * phase or finish. When it returns true, a request is in flight and the next step happens in
     * onHttpRespond.
     */
    public boolean submitStockTaking() {
        SdkStockTaking sdkStockTaking = new SdkStockTaking();

        // Requires a logged-in cashier; its uid goes on every page that is uploaded.
        long cashierUid = AppGlobals.cashierData.getLoginCashier().getUid();

        sdkStockTaking.setCashierUid(cashierUid);

        // The phase flag picks the source, and offset picks which page of that source is loaded.
        if (inCategoryPhase) {
            loadPageByCategoryDao();
        } else {
            loadPageByCategory();
        }

        if (ListUtils.isEmpty(sdkStockTakingItems)) {
            return false;
        }

        sdkStockTaking.setSdkStockTakingItems(sdkStockTakingItems);

        // A clear-out check sends a fixed remark string instead of the text entered on the confirm
        // screen.
        if (clearRemark) {
            sdkStockTaking.setRemark("沽清");
        } else {
            sdkStockTaking.setRemark(remark);
        }

        // Operate type 1 marks a check made with stock comparison enabled, and type 2 a check made
        // without it.
        if (stockEnabled) {
            sdkStockTaking.setOperateType(1);
        } else {
            sdkStockTaking.setOperateType(2);
        }

        uploadStockTaking(sdkStockTaking);
        return true;
    }

    public void uploadStockTaking(SdkStockTaking sdkStockTaking) {
        String url = ApiConfig.buildUrl("auth/pad/stocktaking/add/");

        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("sdkStockTaking", sdkStockTaking);

        // The tag is the activity tag plus a fixed suffix. addTag registers it so that
        // onHttpRespond accepts the reply, and the loading dialog is created with this same tag
        // string.
        String postTag = tag + "product-check";

        ApiRequest request = new ApiRequest<>(url, params, null, postTag);
        ManagerApp.getRequestQueue().add(request);

        addTag(postTag);
    }

    private void notifyCheckFinished(String postTag) {
        // The finish message depends on whether a zero-out check is in progress.
        String msg = AppGlobals.sellingState.checkZero ? getString(R.string.checked_zero_finish) : getString(R.string.checked_finish);
        LoadingEvent event = new LoadingEvent();
        event.setTag(postTag);
        // Status 1 reports success on the tag used by the loading dialog.
        event.setStatus(1);
        event.setMsg(msg);
        BusProvider.getInstance().post(event);
        AppLog.printLong("BusProvider post " + postTag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        AppLog.printLong("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());

        // Responses from other requests also reach this subscriber, so only replies under this
        // activity's registered tags are handled.
        if (!tags.contains(respondTag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            // The page size is read before the list is cleared. A page smaller than 500 means it
            // was the last page of the current phase.
            int n = sdkStockTakingItems.size();

            sdkStockTakingItems = null;

            // In the first phase, the same page of products is read back and posted to ServiceHub.
            // This still uses the uploaded page's offset, because offset only advances further
            // below.
            if (!inCategoryPhase) {
                List<Product> products = new LinkedList<>();
                if (categoryUid != -999) {
                     products = stockTakingDao.queryProducts("syncUid=?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{categoryUid + ""}, 500L, offset);
                } else {
                    products = stockTakingDao.queryProducts("syncUid<>?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"0"}, 500L, offset);
                }
                ProductListEvent productListEvent = new ProductListEvent(products, AppGlobals.sellingState.checkZero);
                ServiceHub.getInstance().post(productListEvent);
            }

            // Example with 1200 check rows and hasAuth set: the pages at offsets 0 and 500 return
            // 500 rows each, and the page at 1000 returns 200. Offset then resets to 0 and the
            // unchecked phase starts. Without hasAuth, the process finishes at this point.
            if (n < 500) {
                if (hasAuth) {
                    if (inCategoryPhase) {
                        notifyCheckFinished(respondTag);
                    } else {
                        offset = 0;
                        inCategoryPhase = true;

                        if (!submitStockTaking()) {
                            notifyCheckFinished(respondTag);
                        }
                    }
                } else {
                    notifyCheckFinished(respondTag);
                }
            } else {
                // A page of exactly 500 may be the last full page, so the next page is tried. If
                // that next page is empty, it is handled the same way as a short page.
                offset = offset + 500;
                if (!submitStockTaking()) {
                    if (hasAuth) {
                        if (inCategoryPhase) {
                            notifyCheckFinished(respondTag);
                        } else {
                            offset = 0;
                            inCategoryPhase = true;

                            if (!submitStockTaking()) {
                                notifyCheckFinished(respondTag);
                            }
                        }
                    } else {
                        notifyCheckFinished(respondTag);
                    }
                }
            }
        } else {
            // A null network error means the server replied with an error, which is reported on
            // the tag as status 2. Otherwise the request itself failed, so the dialog is closed
            // and a network warning is shown, but only while the activity is active.
            if (apiRespondData.getVolleyError() == null) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(2);
                event.setMsg(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(event);
            } else {
                loadingDialog.dismissAllowingStateLoss();

                if (isActive) {
                    NetWarningDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                    dialogFragment.showFromActivity(this);
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Callback code 1 closes the screen with RESULT_OK; other codes leave it open.
        if (event.getCallBackCode() == 1) {

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Each tab marks itself selected, clears the other two, and enlarges its own text. bindProduct
     * reads these selected states to decide what each row shows, so they are set before the new
     * adapter is attached.
     */
    @OnClick({R.id.stock_correct_tv, R.id.stock_error_tv, R.id.stock_has_not_check_tv, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stock_correct_tv: {
                stockErrorTv.setSelected(false);
                stockHasNotCheckTv.setSelected(false);
                stockCorrectTv.setSelected(true);
                stockErrorTv.setTextSize(14);
                stockHasNotCheckTv.setTextSize(14);
                stockCorrectTv.setTextSize(16);
                clearCursor();
                if (stockEnabled) {
                    productCursor = stockTakingDao.queryCheckCursor(categoryUid, null, null, 0);
                    checkAdapter = new ProductCheckCursorAdapter(this, productCursor, false);
                    productLs.setAdapter(checkAdapter);
                } else {
                    // Without stock comparison, the checked tab lists rows with status 2 instead
                    // of status 0.
                    productCursor = stockTakingDao.queryCheckCursor(categoryUid, null, null, 2);
                    checkAdapter = new ProductCheckCursorAdapter(this, productCursor, false);
                    productLs.setAdapter(checkAdapter);
                }
                break;
            }

            case R.id.stock_error_tv: {
                stockHasNotCheckTv.setSelected(false);
                stockCorrectTv.setSelected(false);
                stockErrorTv.setSelected(true);
                stockHasNotCheckTv.setTextSize(14);
                stockCorrectTv.setTextSize(14);
                stockErrorTv.setTextSize(16);
                clearCursor();
                productCursor = stockTakingDao.queryCheckCursor(categoryUid, null, null, 1);
                checkAdapter = new ProductCheckCursorAdapter(this, productCursor, false);
                productLs.setAdapter(checkAdapter);
                break;
            }

            case R.id.stock_has_not_check_tv: {
                stockErrorTv.setSelected(false);
                stockCorrectTv.setSelected(false);
                stockHasNotCheckTv.setSelected(true);
                stockErrorTv.setTextSize(14);
                stockCorrectTv.setTextSize(14);
                stockHasNotCheckTv.setTextSize(16);
                clearCursor();
                // The not-checked tab queries products through the category list rather than
                // reading check rows.
                productCursor = stockTakingDao.queryProductsForPlan(categoryUids, null, null);
                checkAdapter = new ProductCheckCursorAdapter(this, productCursor, false);
                productLs.setAdapter(checkAdapter);
                break;
            }

            case R.id.ok_btn: {
                AppLog.printLong("CheckProductListActivity ok_btn");
                // 如果绑定了盘点方案，无需鉴权
                if (StockTakingManager.currentPlan != null) {
                    showCommitConfirm();
                    break;
                }

                // A second fixed auth id. When this check is true, the confirm screen opens only
                // after a warning dialog and a successful authorization for that same id.
                boolean needAuth = AppGlobals.checkAuth(1473430314500210940L);
                if (needAuth) {
                    WarningDialogFragment dialog = WarningDialogFragment.createWithMessageRes(R.string.check_commit_auth_warning);
                    dialog.setOkText(getString(R.string.cashier_auth_title));
                    dialog.setCancelText(getString(R.string.cancel));
                    dialog.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onOk(Intent data) {
                            AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1473430314500210940L});
                            fragment.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    showCommitConfirm();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            fragment.showFromActivity(CheckProductListActivity.this);
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.showFromActivity(this);
                } else {
                    showCommitConfirm();
                }

                break;
            }

            default:
                break;
        }
    }

    public void showCommitConfirm() {
        final String msg;
        // With stock comparison, the message also includes the correct and error counts. A
        // separate message variant is used when nothing is left unchecked.
        if (stockEnabled) {
            if (notCheckedCount == 0) {
                msg = getString(R.string.check_msg_all_checked, totalCount, checkedCount, correctCount, errorCount);
            } else {
                msg = getString(R.string.check_msg_has_not_checked, totalCount, checkedCount, correctCount, errorCount, notCheckedCount);
            }
        } else {
            if (notCheckedCount == 0) {
                msg = getString(R.string.check_msg_all_checked_no_auth, totalCount, checkedCount);
            } else {
                msg = getString(R.string.check_msg_has_not_checked_no_auth, totalCount, checkedCount, notCheckedCount);
            }
        }

        Intent intent = new Intent(CheckProductListActivity.this, PopCheckProductConfirmActivity.class);
        // isSingle is true only when every product has been checked.
        intent.putExtra("isSingle", notCheckedCount == 0);
        intent.putExtra("msg", msg);

        ActivityLauncher.openLabelPrintSearchMode(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled shows the loading dialog first, then starts the upload.
        // The result data must be present, because the remark is read from it.
        if (requestCode == 26) {
            if (resultCode != RESULT_CANCELED) {
                remark = data.getStringExtra("remark");
                String msg = UiHelper.getString(AppGlobals.sellingState.checkZero ? R.string.check_zero_ing : R.string.check_ing);
                loadingDialog = LoadingDialog.newInstance(tag + "product-check", msg);
                loadingDialog.showFromActivity(this);
            }

            if (resultCode == RESULT_FIRST_USER) {
                // RESULT_FIRST_USER runs both phases, starting with check rows at offset 0.
                hasAuth = true;
                inCategoryPhase = false;
                offset = 0;

                // If there are no check rows, the unchecked phase starts right away, with offset
                // still at 0. If both phases are empty, the process finishes without any request.
                if (!submitStockTaking()) {
                    inCategoryPhase = true;
                    if (!submitStockTaking()) {
                        notifyCheckFinished(tag + "product-check");
                    }
                }
            } else if (resultCode == RESULT_OK) {
                // RESULT_OK uploads only the check rows and finishes when they run out.
                hasAuth = false;
                inCategoryPhase = false;
                offset = 0;

                if (!submitStockTaking()) {
                    notifyCheckFinished(tag + "product-check");
                }
            }
        }
    }

    /**
     * Binds product rows from whichever tab cursor is current. Rows read the activity's tab
     * selection and stock mode.
     */
    class ProductCheckCursorAdapter extends CursorAdapter {

        public ProductCheckCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.adapter_check_list, parent, false);
            // The holder is created once per inflated row and reused when the row is rebound.
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Product product = productReader.readPosProduct(cursor);
            int updateStockIndex = cursor.getColumnIndex("updateStock");
            // When the cursor has no updateStock column, or it is null, the quantity is cleared.
            // Otherwise the counted quantity, its unit, and the remarks come from the check row.
            if (updateStockIndex <= -1 || cursor.isNull(updateStockIndex)) {
                product.setQty(null);
            } else {

                product.setQty(NumberUtil2.parseDecimal(cursor.getString(updateStockIndex)));
                product.setProductUnitName(cursor.getString(cursor.getColumnIndex("productUnitName")));
                product.setProductUnitUid(cursor.getLong(cursor.getColumnIndex("productUnitUid")));
                product.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
                AppLog.printLong("realStock = " + cursor.getString(cursor.getColumnIndex("realStock")));
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            // The comparison is by reference, so binding is skipped only when the holder already
            // shows this same Product object.
            if (holder.product != product) {
                holder.bindProduct(product);
            }
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.original_stock_tv)
            TextView originalStockTv;
            @Bind(R.id.stock_tv)
            TextView stockTv;
            Product product;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindProduct(Product product) {
                SdkProduct sdkProduct = product.getSdkProduct();
                nameTv.setText(sdkProduct.getName());
                BigDecimal stock = sdkProduct.getStock();
                BigDecimal realStock = product.getQty();
                String stockProductUnitName = product.getProductUnitName();
                // A missing unit name becomes an empty string so the formatted quantity has no
                // suffix.
                if (stockProductUnitName == null) {
                    stockProductUnitName = "";
                }

                SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                String baseUnitName = "";
                if (baseUnit != null) {
                    baseUnitName = baseUnit.getSyncProductUnit().getName();
                }

                // The correct tab shows only the counted quantity in its check unit.
                if (stockCorrectTv.isSelected()) {
                    originalStockTv.setText("");
                    stockTv.setText(getString(R.string.adapter_stock, NumberUtil2.formatQty(realStock) + stockProductUnitName));
                } else if (stockErrorTv.isSelected()) {
                    originalStockTv.setText(getString(R.string.adapter_stock, NumberUtil2.formatQty(stock) + baseUnitName));
                    originalStockTv.setBackgroundResource(R.drawable.del_line);
                    stockTv.setText(getString(R.string.adapter_stock, NumberUtil2.formatQty(realStock) + stockProductUnitName));
                } else if (stockHasNotCheckTv.isSelected()) {
                    // The not-checked tab masks stock as *** when stock comparison is off. It also
                    // resets the strike-through background that the error tab sets.
                    if (stockEnabled) {
                        originalStockTv.setText(getString(R.string.adapter_stock, NumberUtil2.formatQty(stock) + baseUnitName));
                    } else {
                        originalStockTv.setText(getString(R.string.adapter_stock, "***"));
                    }

                    originalStockTv.setBackgroundColor(UiHelper.getColor(R.color.transparent));
                    originalStockTv.setEnabled(true);
                    stockTv.setText("");
                }

                // Remembered so that bindView can skip rebinding the same object.
                this.product = product;

            }
        }
    }

}
