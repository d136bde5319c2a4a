/*
 * Shows the products of one category in a stock-taking plan, split into a checked tab and an
 * unchecked tab, each backed by a database cursor. The "from" intent extra (fromType) decides
 * which data access object supplies the counts and cursors, and which click and result paths
 * apply. onCreate reads the extras and builds the list of category uids. On first focus the counts
 * load on a background thread and the checked tab is selected. For fromType 2, summary data is
 * first paged from the server into a temp table. Bus refresh events of certain types show a
 * warning dialog that ends the screen with result 1; the dialog waits for onResume if the screen
 * is inactive.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.StockTakingAdjustTempDao;
import cn.valririo.www.db.StockTakingTempDao;
import cn.valririo.www.db.TempParticipantStockTakingDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CheckCtgProductActivity extends BaseActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    TextView hasCheckedTv;
    TextView hasNotCheckedTv;
    ListView productLs;
    LinearLayout statusLl;
    View statusDv;

    /**
     * Set after a product result is saved; on exit it picks RESULT_OK over RESULT_CANCELED.
     */
    private boolean dataChanged = false;
    private SdkCategoryOption ctgOption;
    /**
     * Read from the "from" extra and defaults to 0; nearly every branch in this class tests it.
     */
    private int fromType = 0;

    private StockTakingTempDao takingItemManager = StockTakingTempDao.getInstance();
    private ProductCheckDao checkProductDao = ProductCheckDao.getInstance();
    private TempParticipantStockTakingDao stockItemManager = TempParticipantStockTakingDao.getInstance();
    private StockTakingAdjustTempDao categoryCheckManager = StockTakingAdjustTempDao.getInstance();
    private SyncStockTakingPlan stockPlan;
    /**
     * Holds the category's own uid first, then its children if it is top-level; categoryUids holds
     * the same values as an array for DAO methods that take one.
     */
    private List<Long> categoryUidList = new ArrayList();
    private ProductCheckCursorAdapter productAdapter;
    /**
     * Owned by this activity: clearCursor closes it before a tab swaps in a new one, and again in
     * onDestroy.
     */
    private Cursor checkCursor;
    private long categoryUid;
    private long[] categoryUids;
    /**
     * Offset of the next summary page; it grows by 500 each time a full page arrives.
     */
    private int startOffset;

    private long totalCount; //该分类产品总数
    private long checkedCount; //该分类已清点的产品总数
    private long uncheckedCount; //该分类未清点的产品总数
    private long lastCount = 0;

    /**
     * Ensures the update warning dialog is shown at most once per screen.
     */
    private boolean updateWarningShown = false;
    /**
     * Set when a refresh event arrives while the screen is inactive, so onResume can show the
     * warning later.
     */
    private boolean pendingUpdateWarning = false;

    private void clearCursor() {
        // The adapter is detached before the cursor closes, so the list never reads from a closed
        // cursor.
        productLs.setAdapter(null);
        if (null != checkCursor && !checkCursor.isClosed()) {
            checkCursor.close();
            checkCursor = null;
        }
    }

    /**
     * Counts run on a new thread and the results are written back on the UI thread, with a loading
     * indicator shown in between. Example: 30 products in the categories with 12 checked gives an
     * unchecked count of 18. fromType values other than 0 to 4 and 6 leave checkedCount at 0, so
     * the unchecked count then equals the total.
     */
    private void loadCheckedCounts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingRes(R.string.data_progressing);
                    }
                });

                // Both totals are reset because this method runs again after each saved result and
                // after paging finishes.
                totalCount = 0;
                checkedCount = 0;

                //获取该分类或该分类及子分类产品总量
                for (long categoryUid : categoryUidList) {
                    totalCount += ProductDao.getInstance().countCategoryProducts(categoryUid, false, false);
                }

                //获取该分类已清点产品总量
                if (fromType == 0 || fromType == 4) {

                    for (long categoryUid : categoryUidList) {
                        // Each category uid is matched against syncUid in product_check rows,
                        // restricted to the current plan and the current participant.
                        checkedCount += ValririoDatabase.countRows("product_check", "syncUid=? AND planUid=? AND participantUid=? ", new String[]{categoryUid + "", stockPlan.getUid() + "", StockTakingManager.currentParticipant.getUid() + ""});
                    }

                } else if (fromType == 1 || fromType == 3) {

                    for (long categoryUid : categoryUidList) {
                        checkedCount += stockItemManager.countByCategory(categoryUid);
                    }

                } else if (fromType == 2) {
                    // Unlike the other branches, this count uses only the item type and ignores
                    // the category list.
                    checkedCount = takingItemManager.countByType(2);

                } else if (fromType == 6) {

                    checkedCount = takingItemManager.countProducts(2, categoryUids);
                }

                uncheckedCount = totalCount - checkedCount;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasCheckedTv.setText(getString(R.string.title_has_checked, checkedCount));
                        hasNotCheckedTv.setText(getString(R.string.title_has_not_checked, uncheckedCount));
                        dismissLoading();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ctg_products);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // Registering with the bus is what lets onRefreshEvent and onHttpRespond receive events.
        registerBus();
        fromType = getIntent().getIntExtra("from", 0);
        stockPlan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
        ctgOption = (SdkCategoryOption) getIntent().getSerializableExtra("ctgOption");

        String displayName = ctgOption.geteShopDisplayName();
        // The shop display name is preferred; the category name is used when the display name is
        // null or empty.
        String title = StringUtil2.isNullOrEmpty(displayName) ? ctgOption.getSdkCategory().getName() : displayName;
        titleTv.setText(title);

        //获取分类及分类的children分类
        categoryUid = ctgOption.getSdkCategory().getUid();
        // The category itself is always first. A category whose parentUid is 0 also gets its
        // child categories added, so their products are listed too.
        categoryUidList.add(0, categoryUid);
        if (ctgOption.getSdkCategory().getParentUid() == 0) {
            List<Long> childUidList = ProductDao.getInstance().getChildCategoryUids(categoryUid);
            categoryUidList.addAll(childUidList);
        }

        // The list is copied into a primitive array for the DAO calls that take long[].
        categoryUids = new long[categoryUidList.size()];
        for (int i = 0; i < categoryUidList.size(); i++) {
            categoryUids[i] = categoryUidList.get(i);
        }

        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For these types, only rows tagged with a non-empty batch number open the batch
                // screen, passing tag 2 for fromType 5 and 0 otherwise. Every other row click is
                // ignored.
                if (fromType == 1 || fromType == 2 || fromType == 3 || fromType == 5 || fromType == 6) {
                    int tag = fromType == 5 ? 2 : 0;
                    String batch = (String) view.getTag(R.id.batch_no);
                    if (StringUtil2.isNotEmpty(batch)) {
                        ActivityLauncher.openCheckBatchProduct(CheckCtgProductActivity.this, id, tag);
                    }
                    return;
                }

                Product p;
                if (hasCheckedTv.isSelected()) {
                    // In the checked tab the row id is a product_check id, so the check record is
                    // loaded and converted. In the unchecked tab the id is a product uid.
                    List<SdkProductCK> ps = checkProductDao.queryAllChecks("id=?", new String[]{id + ""});
                    if (ListUtils.isNotEmpty(ps)) {
                        p = ps.get(0).convertToProduct();
                    } else {
                        return;
                    }
                } else {
                    List<SdkProduct> ps = ProductDao.getInstance().queryProducts("uid=?", new String[]{id + ""});
                    if (ListUtils.isNotEmpty(ps)) {
                        p = new Product(ps.get(0), null);
                    } else {
                        return;
                    }
                }
                // Case products go to a separate screen instead of the multi-check editor.
                if (p.getSdkProduct().getIsCaseProduct() == 1) {
                    ActivityLauncher.openIsCaseProduct(CheckCtgProductActivity.this, p);
                    return;
                }
                openProduct(p, position);
            }
        });
    }

    /**
     * Requests one page of up to 500 items for the main category only, starting at startOffset.
     * The response is recognised in onHttpRespond by the summaryTakingDataAsTakingItems tag.
     */
    private void fetchTakingData(long planUid) {
        List<Long> catUids = new ArrayList(1);
        catUids.add(categoryUid);
        StockTakingApi.summaryTakingData(tag, planUid, startOffset, 500, catUids);
        addTag(tag + "summaryTakingDataAsTakingItems");
        showDefaultLoading();
    }

    @Override
    protected boolean initOnFirstFocus() {

        // fromType 5 hides the status bar with the tabs and skips the counts, but the checked tab
        // is still selected below.
        if (fromType == 5) {
            statusLl.setVisibility(View.GONE);
            statusDv.setVisibility(View.GONE);
        } else {
            if (fromType == 0 || fromType == 1 || fromType == 3 || fromType == 4 || fromType == 6) {
                loadCheckedCounts();
            }
        }

        if (fromType == 1 || fromType == 0 || fromType == 3 || fromType == 4 || fromType == 5 || fromType == 6) {
            // performClick routes through the bound click listener into onViewClicked, which loads
            // the checked cursor.
            hasCheckedTv.performClick();

        } else if (fromType == 2) {
            // The temp table is emptied before paging starts, so rows from an earlier plan are not
            // counted. The first fetch uses startOffset 0.
            takingItemManager.clear();
            fetchTakingData(stockPlan.getUid());
            showDefaultLoading();
        }

        return super.initOnFirstFocus();
    }

    @Override
    protected void onDestroy() {
        clearCursor();
        super.onDestroy();
    }

    /**
     * Each tab click marks its own tab as selected, closes the old cursor and installs a new
     * adapter. Other code later reads which tab is selected.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.has_checked_tv:
                hasNotCheckedTv.setSelected(false);
                hasCheckedTv.setSelected(true);
                clearCursor();

                boolean isAll = true;
                if (fromType == 0 || fromType == 4) {
                    // Builds a quoted IN list. Example: uids 5 and 7 produce "'5','7'" after the
                    // trailing comma is removed. The list is never empty, because onCreate always
                    // adds the category itself.
                    StringBuilder nsb = new StringBuilder(64);
                    for (long uid : categoryUidList) {
                        nsb.append("'");
                        nsb.append(uid);
                        nsb.append("',");
                    }
                    if (nsb.length() > 0) {
                        nsb.deleteCharAt(nsb.length() - 1);
                    }

                    checkCursor = checkProductDao.queryCheckRecords("syncUid IN " +
                            " (" + nsb + ") AND planUid=? AND participantUid=?", new String[]{stockPlan.getUid() + "", StockTakingManager.currentParticipant.getUid() + ""});
                    // Only this branch turns off the adapter's show-all mode.
                    isAll = false;
                } else if (fromType == 1 || fromType == 3) {
                    checkCursor = stockItemManager.queryByCategoryUids(categoryUidList);

                } else if (fromType == 2 || fromType == 6) {
                    checkCursor = takingItemManager.queryStockTakingCursor(2, 0, categoryUids);

                } else if (fromType == 5) {
                    checkCursor = categoryCheckManager.queryByCategories(categoryUidList);
                }

                productAdapter = new ProductCheckCursorAdapter(this, checkCursor, false);
                productAdapter.setShowAll(isAll);
                if (fromType == 5) {
                    // fromType 5 rows use display type 1 in the adapter.
                    productAdapter.setShowType(1);
                }
                productLs.setAdapter(productAdapter);
                break;
            case R.id.has_not_checked_tv:
                hasCheckedTv.setSelected(false);
                hasNotCheckedTv.setSelected(true);
                clearCursor();

                if (fromType == 0 || fromType == 4) {
                    checkCursor = checkProductDao.queryProductsForPlan(categoryUidList, stockPlan.getUid(), StockTakingManager.currentParticipant.getUid());

                } else if (fromType == 1 || fromType == 3) {
                    checkCursor = stockItemManager.queryUnstockedProducts(categoryUidList);

                } else if (fromType == 2 || fromType == 6) {
                    checkCursor = takingItemManager.queryProductsNotCounted(categoryUidList, false);
                }
                productAdapter = new ProductCheckCursorAdapter(this, checkCursor, false);
                productLs.setAdapter(productAdapter);

                break;
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        // Finishing through the title arrow gives the same result as the back key.
        if (dataChanged) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the result code is set before finish instead of by the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dataChanged) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }

            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 103 with RESULT_OK carries the edited product. It is saved as a check record for
        // this plan and participant, the counts are reloaded, and the selected tab is clicked
        // again to refresh its list.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            Product p = (Product) data.getSerializableExtra("product");
            checkProductDao.replaceFromProduct(p, stockPlan.getUid(), StockTakingManager.currentParticipant.getUid());

            loadCheckedCounts();

            if (hasCheckedTv.isSelected()) {
                hasCheckedTv.performClick();
            } else {
                hasNotCheckedTv.performClick();
            }

            dataChanged = true;
        }
    }

    private void openProduct(Product p, int position) {
        // The list position and fromType are passed along so the opened screen knows which row and
        // mode it came from.
        ActivityLauncher.openMultiCheckNoBatch(this, p, position, fromType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before showing, so a deferred warning is shown only once.
        if (pendingUpdateWarning) {
            pendingUpdateWarning = false;
            showUpdateWarning();
        }
    }

    private void showUpdateWarning() {
        if (updateWarningShown) {
            return;
        }

        updateWarningShown = true;
        // Posting through runOnUiThread lets this be called from any thread. Every dialog callback
        // ends the screen with result code 1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.createWithRes(R.string.check_update_warning);
                fragment.setUseSingleButton(true);
                fragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onCancel() {
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onResult(Intent intent) {
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        setResult(1);
                        finish();
                    }
                });
                fragment.showFromActivity(CheckCtgProductActivity.this);
            }
        });
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int t = event.getType();
        AppLog.printLong("onRefreshEvent type = " + t);
        // Events are ignored once the screen is finishing, and for every type except 10, 11, 16
        // and 17.
        if (isFinishing()) {
            return;
        }

        if (t != 10
                && t != 11
                && t != 16
                && t != 17) {
            return;
        }

        AppLog.printLong("onRefreshEvent currentFragment = " + currentFragment);

        // isActive decides between showing the warning now and deferring it to onResume.
        if (isActive) {
            showUpdateWarning();
        } else {

            pendingUpdateWarning = true;
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        String t = respond.getTag();
        // Only responses to the summary request are handled here.
        if (t.contains("summaryTakingDataAsTakingItems")) {
            if (respond.isSuccess()) {
                // Items are inserted on a background thread. A full page of 500 means more may
                // remain, so the next offset is fetched. Example: 1200 items are read at offsets
                // 0, 500 and 1000; the third page returns 200, which ends paging and loads the
                // counts and the checked tab. A total that is an exact multiple of 500 costs one
                // extra request.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final SyncStockTakingItem[] stockItems = (SyncStockTakingItem[]) respond.getResult();
                        StockTakingTempDao.getInstance().insertItems(stockItems);
                        final int len = stockItems.length;
                        System.gc();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (len == 500) {
                                    startOffset += 500;
                                    fetchTakingData(stockPlan.getUid());
                                } else {
                                    dismissLoading();
                                    loadCheckedCounts();
                                    hasCheckedTv.performClick();
                                }
                            }
                        });
                    }
                }).start();
            } else {
                // On failure, paging stops and the combined error message is shown.
                dismissLoading();
                showToastTextShort(respond.getAllErrorMessage());
            }
        }
    }
}
