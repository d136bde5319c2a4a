/*
 * Uploads one participant's locally counted stock-taking rows to the server in pages of 500, then
 * makes the follow-up calls that finish the commit. commitWithAuth may ask for cashier
 * authorisation first, then opens a commit screen, finishes the activity, or leads through
 * confirmCommit to startCommit. startCommit resets the offset and calls uploadStockPage. Each API
 * reply reaches onHttpRespond, which sends the next page or moves on through advanceCommitStatus
 * to the participant-status and plan-completion calls, ending with a LoadingEvent on the bus. The
 * current page, the offset and the deleted-data flag are shared by these methods. Replies are
 * handled only when their tag is among the activity's tags, so each request adds its tag there.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck;

import android.content.Intent;

import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanStockItem;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductSellAdjustTable;
import cn.valririo.www.db.StockTakingPlanBatchStockItemDao;
import cn.valririo.www.db.StockTakingTempDao;
import cn.valririo.www.hardware.receipt.ProductListEvent;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class StockTakingCommitHelper {

    /**
     * When true, each accepted page is also submitted to ServiceHub as a ProductListEvent.
     */
    private boolean notifyStockChange;
    private ProductCheckDao productCkDao = ProductCheckDao.getInstance();
    private StockTakingTempDao stockTakingItemDao = StockTakingTempDao.getInstance();
    /**
     * The page read by the last uploadStockPage call; onHttpRespond reuses it to build the
     * stock-change event and to decide whether another page follows.
     */
    private List<SdkProductCK> productCkList;
    /**
     * Start row of the next page; startCommit sets it to 0 and each full accepted page moves it on
     * by 500.
     */
    private int offset = 0;
    private LoadingDialog loadingDialog;
    /**
     * Chosen by deleteExistingStockTaking: on a successful delete, true leaves through
     * onExistingDataDeleted and false resumes the upload.
     */
    private boolean exitOnDelete;
    private BaseActivity activity;
    /**
     * Only 0 and 1 are tested; 1 selects the partial-commit hint and, except on plan type 1,
     * difference-based items.
     */
    private int commitMode = 0;
    /**
     * Set once the server confirms the delete made before a multi-page upload; later pages then
     * send progress 1 and advanceCommitStatus goes through updateParticipantToCommitStatus.
     */
    private boolean existsDeleted = false;

    public StockTakingCommitHelper(BaseActivity activity, int commitMode) {
        this.activity = activity;
        this.commitMode = commitMode;
    }

    public void setNotifyStockChange(boolean notifyStockChange) {
        this.notifyStockChange = notifyStockChange;
    }

    /**
     * Sends one page of up to 500 rows with a progress flag: 0 for a first page with nothing after
     * it, 1 otherwise. Example, 1200 rows in mode 0: the page at 0 is full, so server data is
     * deleted first and the page is re-read with progress 1. The pages at 500 and 1000 also send
     * 1, and the 200-row reply ends the loop.
     */
    private void uploadStockPage() {
        productCkList = productCkDao.queryChecks("planUid=? AND participantUid=?", new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getParticipantUid() + ""}, 500L, offset);

        int progress;
        // Adjust path (plan type 1, mode 1): pages are sent even when empty, and no delete is made
        // first.
        if (StockTakingManager.currentPlan.getPlanType() == 1 && commitMode == 1) {
            progress = 1;
            if (offset == 0 && productCkList.size() < 500) {
                progress = 0;
            }
        } else {
            // An empty page means there were no rows, or the previous page held exactly 500, so
            // the commit moves on without another request.
            if (productCkList.size() == 0) {
                advanceCommitStatus(activity.getTag() + "commitStockTakingData");
                return;
            }

            progress = 0;
            // A full first page means more pages follow, so existing server data is deleted once
            // before uploading. The delete reply sets existsDeleted and calls this method again.
            if (offset == 0 && productCkList.size() >= 500) {
                if (!existsDeleted) {
                    deleteExistingStockTaking(false);
                    return;
                }

                progress = 1;
            } else if (offset != 0) {
                progress = 1;
            }
        }

        List<SyncStockTakingPlanStockItem> items = new ArrayList<>(productCkList.size());
        SyncStockTakingPlanStockItem syncStockTakingPlanStockItem;
        long productUid;
        for (SdkProductCK productCk : productCkList) {
            syncStockTakingPlanStockItem = new SyncStockTakingPlanStockItem();
            syncStockTakingPlanStockItem.setProductUid(productCk.getSdkProduct().getUid());

            // Mode 1 on other plan types sends the change against the newStock held for the
            // product in StockTakingTempDao. Products without such a row fall back to the full
            // count.
            if (commitMode == 1 && StockTakingManager.currentPlan.getPlanType() != 1) {
                BigDecimal newStock = productCk.getUpdateStock();
                productUid = productCk.getSdkProduct().getUid();
                String sql = "productUid=?";
                String[] args = new String[]{productUid + ""};
                ArrayList<SyncStockTakingItem> items1 = stockTakingItemDao.queryItems(sql, args);
                if (!ListUtils.isNotEmpty(items1)) {
                    fillItemWithBatches(productCk, syncStockTakingPlanStockItem);
                    items.add(syncStockTakingPlanStockItem);
                    continue;
                }

                SyncStockTakingItem syncStockTakingItem = items1.get(0);
                BigDecimal oldStock = syncStockTakingItem.getNewStock();
                Long unitUid = syncStockTakingItem.getTakingStockUnitUid();
                Long productUnitUid = productCk.getProductUnitUid();
                // When either unit is missing or they differ, both quantities go through
                // getBaseUnitQty before subtracting. For example, if it gives 36 for the new count
                // and 20 for the old, 16 is sent in the base unit.
                if (unitUid == null || productUnitUid == null || !unitUid.equals(productUnitUid)) {
                    SdkProduct sdkProduct = productCk.getSdkProduct();
                    BigDecimal stockBase1 = sdkProduct.getBaseUnitQty(newStock, productUnitUid);
                    BigDecimal stockBase2 = sdkProduct.getBaseUnitQty(oldStock, unitUid);

                    syncStockTakingPlanStockItem.setTakingStock(stockBase1.subtract(stockBase2));
                    SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                    if (baseUnit == null) {
                        syncStockTakingPlanStockItem.setTakingStockUnitUid(0L);
                    } else {
                        syncStockTakingPlanStockItem.setTakingStockUnitUid(baseUnit.getSyncProductUnit().getUid());
                    }
                } else {
                    // Same unit on both sides gives a plain difference: 12 now against 10 before
                    // sends 2.
                    syncStockTakingPlanStockItem.setTakingStock(newStock.subtract(oldStock));
                    syncStockTakingPlanStockItem.setTakingStockUnitUid(productCk.getProductUnitUid());
                }

                ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems = StockTakingPlanBatchStockItemDao.getInstance().queryByProductUid(syncStockTakingPlanStockItem.getProductUid());
                syncStockTakingPlanStockItem.setBatchStockTakingItems(batchStockItems);
                productCk.setBatchStockItems(batchStockItems);
            } else {
                fillItemWithBatches(productCk, syncStockTakingPlanStockItem);
            }

            items.add(syncStockTakingPlanStockItem);
        }

        // Plan type 1 in mode 1 goes to the adjust endpoint; every other case uses the commit
        // endpoint with the same items and progress.
        if (StockTakingManager.currentPlan.getPlanType() == 1 && commitMode == 1) {
            StockTakingApi.adjustStockTakingData(activity.getTag(), StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), items, progress);
        } else {
            StockTakingApi.commitStockTakingData(activity.getTag(), StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), items, progress);
        }
    }

    /**
     * Fills an item with the row's full counted quantity and unit, plus batch rows for this plan,
     * participant and product. When batches exist, the row's updateStock is replaced by their
     * newStock total; batches of 2 and 3.5 give 5.5. The item's taking stock is set earlier, from
     * the value as queried.
     */
    private void fillItemWithBatches(SdkProductCK productCk, SyncStockTakingPlanStockItem syncStockTakingPlanStockItem) {
        syncStockTakingPlanStockItem.setTakingStock(productCk.getUpdateStock());
        syncStockTakingPlanStockItem.setTakingStockUnitUid(productCk.getProductUnitUid());

        ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems = StockTakingPlanBatchStockItemDao.getInstance().queryItems("stockTakingPlanUid=? AND participantUid=? AND productUid=?", new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getParticipantUid() + "", productCk.getSdkProduct().getUid() + ""});
        syncStockTakingPlanStockItem.setBatchStockTakingItems(batchStockItems);
        productCk.setBatchStockItems(batchStockItems);
        if (ListUtils.isNotEmpty(batchStockItems)) {
            BigDecimal sum = BigDecimal.ZERO;
            for (SyncStockTakingPlanProductBatchStockItem item : batchStockItems) {
                sum = sum.add(item.getNewStock());
            }
            productCk.setUpdateStock(sum);
        }
    }

    /**
     * Requests deletion of this participant's uploaded data for the current plan and registers the
     * delete tag for onHttpRespond. With exit true a loading dialog is shown and success ends in
     * onExistingDataDeleted; with false, success resumes the upload from uploadStockPage.
     */
    public void deleteExistingStockTaking(boolean exit) {
        StockTakingApi.deleteExistingData(activity.getTag(), StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid());
        String tag = activity.getTag() + "delExistsStockTakingData";
        activity.addTag(tag);
        exitOnDelete = exit;

        if (exit) {
            loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.exit_current_check_ing));
            loadingDialog.showFromActivity(activity);
        }
    }

    /**
     * Authorisation is asked only when checkAuth returns true for the code, the FeatureFlags
     * exemption is off and the plan type is not -9997; otherwise it goes straight to
     * commitOrFinish.
     */
    public void commitWithAuth() {
        // 1473430314500210940L: auth code required for committing a check
        if (AppGlobals.checkAuth(1473430314500210940L) && !FeatureFlags.isAuthExempt() && StockTakingManager.currentPlan.getPlanType() != -9997) {
            WarningDialogFragment warningDialog = WarningDialogFragment.createWithMessageRes(R.string.check_commit_auth_warning);
            warningDialog.setOkText(UiHelper.getString(R.string.cashier_auth_title));
            warningDialog.setCallback(new BaseDialogFragment.DialogListener() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                }

                // The auth dialog opens from the warning's onResult. Only a successful
                // authorisation continues to commitOrFinish.
                @Override
                public void onResult(Intent intent) {
                    final AuthDialogFragment authDialog = AuthDialogFragment.newInstance(new long[]{1473430314500210940L});
                    authDialog.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            commitOrFinish();
                        }

                        @Override
                        public void onCancel() {
                            // Do nothing
                        }
                    });
                    authDialog.showFromActivity(activity);
                }
            });
            warningDialog.showFromActivity(activity);
        } else {
            commitOrFinish();
        }
    }

    /**
     * Mode 1 always shows the partial-commit hint. In mode 0, the listed plan types never upload:
     * with counted rows the activity finishes with result 129, otherwise a toast asks for a
     * product. Every other plan type shows the commit hint.
     */
    private void commitOrFinish() {
        if (commitMode == 1) {
            showPartialCommitHint();
        } else {
            int planType = StockTakingManager.currentPlan.getPlanType();
            if (planType == -9999 || planType == -9998 || planType == -9995
                    || planType == -9994 || planType == -9993
                    || planType == -9997) {

                int checkRows;
                if (planType == -9998) {
                    checkRows = productCkDao.countCheckRows(-999L, StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), 2);
                } else if (planType == -9995) {
                    checkRows = productCkDao.countCheckRows(-999L, StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), 2);
                } else {
                    checkRows = productCkDao.countCheck(-999L, StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), 2);
                }

                if (checkRows > 0) {
                    activity.setResult(129);
                    activity.finish();
                } else {
                    activity.showToastResShort(R.string.select_product_first);
                }
            } else {
                showCommitHint();
            }
        }
    }

    /**
     * Asks for final confirmation only when at least one row is counted; onResult starts the
     * upload, and the other callbacks do nothing.
     */
    public void confirmCommit() {
        int checkedCount = productCkDao.countCheck(-999L, StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), 2);

        if (checkedCount == 0) {
            activity.showToastResShort(R.string.select_product_first);
            return;
        }

        SimpleWarningDialogFragment commitDialog = SimpleWarningDialogFragment.createWithMessage(UiHelper.getString(R.string.lack_check_commit_hint_2));
        commitDialog.setOkText(UiHelper.getString(R.string.confirm_commit));
        commitDialog.setCancelText(UiHelper.getString(R.string.check_again));
        commitDialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onResult(Intent intent) {
                startCommit();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });

        commitDialog.showFromActivity(activity);
    }

    /**
     * Opens the commit screen with a hint built from two counts, or only toasts when nothing is
     * counted. The missing number is their difference: 40 from countCheck and 32 from
     * countSummaryChecked give 8.
     */
    protected void showPartialCommitHint() {
        int notInCheckCount = productCkDao.countCheck(-999L, StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), 2);
        if (notInCheckCount == 0) {
            activity.showToastResShort(R.string.select_product_first);
            return;
        }

        int checkedCount = productCkDao.countSummaryChecked(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid());
        int lackNum = notInCheckCount - checkedCount;
        String hint = UiHelper.getString(R.string.lack_check_commit_hint_1, notInCheckCount, checkedCount, lackNum);
        ActivityLauncher.openCheckCommit(activity, hint);
    }

    /**
     * Opens the commit screen with the counted-row total in its hint, or toasts when that total is
     * 0.
     */
    protected void showCommitHint() {
        int checkedCount = productCkDao.countCheck(-999L, StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), 2);
        if (checkedCount == 0) {
            activity.showToastResShort(R.string.select_product_first);
            return;
        }

        String commitHint = UiHelper.getString(R.string.check_commit_hint, checkedCount);
        ActivityLauncher.openCheckCommit(activity, commitHint);
    }

    /**
     * Starts the paged upload from the first page. The dialog's tag is the one used by
     * postLoadingSuccess and the failure path for their LoadingEvents.
     */
    public void startCommit() {
        offset = 0;
        uploadStockPage();

        String tag = activity.getTag() + "commitStockTakingData";
        activity.addTag(tag);
        loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.check_ing));
        loadingDialog.showFromActivity(activity);
    }

    /**
     * Posts a success LoadingEvent (status 1) on the Otto bus under the given tag. Its message
     * depends on AppGlobals.sellingState.checkZero.
     */
    public void postLoadingSuccess(String respondTag) {
        String successMessage;
        if (AppGlobals.sellingState.checkZero) {
            successMessage = UiHelper.getString(R.string.checked_zero_finish);
        } else {
            successMessage = UiHelper.getString(R.string.checked_commit);
        }

        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(respondTag);
        loadingEvent.setStatus(1);
        loadingEvent.setMsg(successMessage);
        BusProvider.getInstance().post(loadingEvent);
        AppLog.printLong("BusProvider post " + respondTag);
    }

    /**
     * Otto delivers ApiRespondData here only while this helper is registered on the bus. Successes
     * move the flow on by tag suffix. Server failures post a status-2 event, except the 6015
     * commit case. Network failures close the dialog and warn.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        AppLog.printLong("respondTag = " + respondTag + ", isSuccess = " + respondData.isSuccess());

        if (!activity.getTags().contains(respondTag)) {
            return;
        }

        if (respondData.isSuccess()) {
            // An accepted page: the stock change is reported if asked. A short page then finishes
            // through advanceCommitStatus, and a full one fetches the next 500.
            if (respondTag.endsWith("commitStockTakingData")) {
                List<Product> products = new LinkedList<>();
                Product product;
                List<SyncStockTakingPlanProductBatchStockItem> adjustModeBatchSyncList;
                for (SdkProductCK productCk : productCkList) {
                    product = productCk.convertToProduct();

                    // For difference-based items, each batch's taking stock is reset to its
                    // base-unit stock before the event is built.
                    if (commitMode == 1 && StockTakingManager.currentPlan.getPlanType() != 1) {
                        adjustModeBatchSyncList = product.getBatchStockItems();
                        for (SyncStockTakingPlanProductBatchStockItem adjustModeBatchSync : adjustModeBatchSyncList) {
                            adjustModeBatchSync.setTakingStock(adjustModeBatchSync.getBaseUnitStock());
                        }
                    }

                    product.setOldStock(productCk.getSdkProduct().getStock());
                    products.add(product);
                }

                if (notifyStockChange) {
                    ProductListEvent event = new ProductListEvent(products, false);
                    if (commitMode == 1) {
                        event.setType(1);
                    }
                    ServiceHub.getInstance().submit(event);
                }

                if (productCkList.size() < 500) {
                    advanceCommitStatus(respondTag);
                } else {
                    offset += 500;
                    uploadStockPage();
                }
            } else if (respondTag.endsWith("delExistsStockTakingData")) {
                if (exitOnDelete) {
                    activity.dismissLoading();
                    onExistingDataDeleted();
                } else {
                    existsDeleted = true;
                    uploadStockPage();
                }
            } else if (respondTag.endsWith("updateParticipantToCommitStatus")) {
                if (StockTakingManager.currentPlan.getPlanType() == 4) {
                    // plan type 4 also completes the plan
                    StockTakingApi.completeStockTakingPlan(activity.getTag(), AppGlobals.cashierData.getLoginCashier().getUid(), StockTakingManager.currentPlan.getUid(), 1, null);
                    String tag = activity.getTag() + "completeStockTakingPlan";
                    activity.addTag(tag);
                } else {
                    postLoadingSuccess(activity.getTag() + "commitStockTakingData");
                }
            } else if (respondTag.endsWith("completeStockTakingPlan")) {
                // 标记提交状态为完成
                postLoadingSuccess(activity.getTag() + "commitStockTakingData");
            }
        } else {
            // A failure with no Volley error is judged from its error code and messages; one with
            // a Volley error is handled as a network failure.
            if (respondData.getVolleyError() == null) {
                if (respondTag.endsWith("commitStockTakingData")) {
                    // Code 6015 on a commit reply is treated as accepted: mode 0 reports success,
                    // mode 1 completes the plan, and no error event is posted.
                    if (respondData.getErrorCode() != null && respondData.getErrorCode() == 6015) {
                        if (commitMode == 0) {
                            postLoadingSuccess(respondTag);
                        } else {
                            StockTakingApi.completeStockTakingPlan(activity.getTag(), AppGlobals.cashierData.getLoginCashier().getUid(), StockTakingManager.currentPlan.getUid(), 1, null);
                            String tag = activity.getTag() + "completeStockTakingPlan";
                            activity.addTag(tag);
                        }

                        return;
                    }
                }

                // Any other failure, whichever request it came from, is reported under the commit
                // tag with all error messages.
                LoadingEvent event = new LoadingEvent();
                event.setTag(activity.getTag() + "commitStockTakingData");
                event.setStatus(2);
                event.setMsg(respondData.getAllErrorMessage());
                BusProvider.getInstance().post(event);
            } else {
                // Closes the dialog held in loadingDialog, and shows the warning only while the
                // activity is active.
                loadingDialog.dismissAllowingStateLoss();

                if (activity.isActive()) {
                    NetWarningDialogFragment.newInstance().showFromActivity(activity);
                }
            }
        }
    }

    /**
     * Called after a delete started with exit true succeeds and the loading dialog is dismissed.
     */
    public abstract void onExistingDataDeleted();

    /**
     * Chooses the last step after all pages are sent. After a pre-upload delete, the participant
     * is moved to commit status and the reply continues in onHttpRespond. Otherwise mode 0 and
     * plan type 1 report success at once, and mode 1 on other plan types completes the plan first.
     */
    private void advanceCommitStatus(String respondTag) {
        if (existsDeleted) {
            StockTakingApi.updateParticipantToCommitStatus(activity.getTag(), StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid());
            String tag = activity.getTag() + "updateParticipantToCommitStatus";
            activity.addTag(tag);
        } else {
            if (commitMode == 0 || StockTakingManager.currentPlan.getPlanType() == 1) {
                postLoadingSuccess(respondTag);
            } else {
                StockTakingApi.completeStockTakingPlan(activity.getTag(), AppGlobals.cashierData.getLoginCashier().getUid(), StockTakingManager.currentPlan.getUid(), 1, null);
                String tag = activity.getTag() + "completeStockTakingPlan";
                activity.addTag(tag);
            }
        }
    }

    /**
     * Sums a product's batch stock in base units: mode 1 uses sumStockWithUnlistedBatches, other
     * modes sumBaseUnitStock. A null sum returns null and writes nothing. Otherwise the product,
     * set to its base unit where one exists, is stored with replaceCheck and returned.
     */
    public static Product buildProductFromStock(SdkProduct sdkProduct, int commitMode) {
        BigDecimal baseUnitStock;
        if (commitMode == 1) {
            baseUnitStock = StockTakingPlanBatchStockItemDao.getInstance().sumStockWithUnlistedBatches(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), sdkProduct.getUid());
        } else {
            baseUnitStock = StockTakingPlanBatchStockItemDao.getInstance().sumBaseUnitStock(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), sdkProduct.getUid());
        }

        if (baseUnitStock != null) {
            Product product = new Product(sdkProduct, baseUnitStock);
            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
                product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
                product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
            }
            SdkProductCK productCk = product.productConvert2Ck(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid());
            ProductCheckDao.getInstance().replaceCheck(productCk);
            return product;
        }

        return null;
    }

    /**
     * Deletes this participant's check rows and batch rows for the current plan, then clears
     * ProductSellAdjustTable.
     */
    public static void clearStockTakingData() {
        ProductCheckDao.getInstance().deleteChecks("planUid=? AND participantUid=?", new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getParticipantUid() + ""});
        StockTakingPlanBatchStockItemDao.getInstance().deleteWhere("stockTakingPlanUid=? AND participantUid=?", new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getParticipantUid() + ""});
        ProductSellAdjustTable.INSTANCE.clear();
    }
}
