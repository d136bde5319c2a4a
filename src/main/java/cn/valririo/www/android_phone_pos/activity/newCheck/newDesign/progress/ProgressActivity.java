/*
 * Hosts the progress screen for one stock-taking plan. It reads the plan from the launching
 * intent, extends the request tag per planType, and uses reloadPlanState to pick a fragment from
 * the plan type, the participants and whether the logged-in cashier created the plan. Before
 * fragments read them, it writes selections and the current plan into static StockTakingManager
 * fields. Server replies arrive through the @Subscribe methods and are matched by tag plus a
 * suffix. A requery reply replaces plan and reloads the screen, or, while the screen is inactive,
 * defers the reload to onResume through pendingReload. Deletion needs two confirmations, then
 * either resets local state or calls the delete API, whose reply is reposted as a LoadingEvent.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingCommitHelper;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectStartFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.StockTakingPlanKt;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckWelcomeFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckingFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.NewCheckEvent;
import cn.valririo.www.util.ListUtils;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProgressActivity extends BaseActivity {

    /**
     * These fields are filled by the generated ViewBinder during ButterKnife.bind in onCreate.
     * They must stay non-private so that binder class can assign them.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    LinearLayout titleBar;
    TextView checkTv;
    TextView recheckTv;
    TextView finishTv;
    View statusDv;
    FrameLayout contentFl;
    ImageView titleArrowIv;
    LinearLayout statusLl;

    private LoadingDialog loadingDialog;
    /**
     * Copied from the plan once in onCreate. It is not updated when plan is later replaced, so
     * every switch below keeps branching on the original type.
     */
    private int planType;
    public int entryFrom;
    /**
     * Read from the launch extra. showParticipantFragment clears it when it shows
     * ProjectStartFragment.
     */
    public boolean checkAfterJoin;
    /**
     * Recomputed by findCountingPlan on every reloadPlanState. When it is null, the back handling
     * reloads instead of leaving the recheck fragment, and for planType 2 it decides between the
     * recheck and group fragments.
     */
    private SyncStockTakingPlan pendingPlan;
    /**
     * Holds the error code of a failed delete until onLoadingEvent handles it. It is reset to null
     * only when the code is 6012 or 6013.
     */
    private Integer errorCode;

    /**
     * The plan currently shown. It is replaced by a requery reply, or by
     * StockTakingManager.currentPlan on a RESULT_OK for requestCode 185.
     */
    private SyncStockTakingPlan plan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is restored from saved state, it returns before the layout, binding,
        // bus registration and plan are set up, so all of these fields stay null.
        if (restoredFromState) {
            return;
        }

        setContentView(R.layout.activity_check_progress);
        ButterKnife.bind(this);

        // Registration is what lets onHttpRespond, onNewCheckEvent and onLoadingEvent receive bus
        // events.
        registerBus();

        // The "plan" extra is required, because planType is read from it without a null check.
        plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
        entryFrom = getIntent().getIntExtra("from", 0);
        checkAfterJoin = getIntent().getBooleanExtra("CHECK_AFTER_JOIN", false);
        planType = plan.getPlanType();
        // Extends the inherited tag with a prefix per planType, so request tags built from it
        // differ per type. For example, planType 2 turns tag into tag + "group-". Values with no
        // case leave tag unchanged.
        switch (planType) {
            case 3:
                tag += "sub-";
                break;

            case 1:
                tag += "multi-";
                break;

            case 2:
                tag += "group-";
                break;

            case -9999:
                tag += "local-ctg-";
                break;
            case -9998:
                tag += "local-brand-";
                break;
            case -9997:
                tag += "store-area-";
                break;
            case -9995:
                tag += "local-tag-";
                break;
            case -9994:
                tag += "local-ss-";
                break;
            case -9993:
                tag += "local-rfid-";
                break;
            default:

                break;
        }

        reloadPlanState();

        // checkTv is always activated here. recheckTv and finishTv are toggled later by
        // showRecheckFragment, markFinishActivated and the back handling.
        checkTv.setActivated(true);
        titleTv.setOnClickListener(onClickListener);
        rightTv.setOnClickListener(onClickListener);
    }

    /**
     * Mirrors the branches of onKeyDown, but calls super instead of cancelAndFinish. If finishTv
     * is activated in the recheck fragment, the fragment returns to progress. With no pending plan
     * and an adjust data count of null or 0, the screen reloads. The commit fragment always
     * reloads. A non-creator whose participant status is 15 leaves with result 1.
     */
    @Override
    public void onTitleLeftClick(View view) {
        if (currentFragment instanceof RecheckAndFinishFragment) {
            if (finishTv.isActivated()) {
                finishTv.setActivated(false);
                ((RecheckAndFinishFragment) currentFragment).resetToProgress();
                return;
            } else if (pendingPlan == null
                    && (plan.getAdjustDataCount() == null
                    || plan.getAdjustDataCount() == 0)) {
                recheckTv.setActivated(false);
                reloadPlanState();
                return;
            }
        } else if (currentFragment instanceof CtgAndBrandCommitFragment) {
            finishTv.setActivated(false);
            reloadPlanState();
            return;
        } else if (currentFragment instanceof PlanOverviewFragment) {
            if (plan.getCreateCashierUid() != AppGlobals.getLoginCashierUid()
                    && StockTakingManager.currentParticipant.getStatus() == 15) {
                setResult(1);
                finish();
                return;
            }
        }

        super.onTitleLeftClick(view);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // pendingReload is set by onActivityResult 185 or by a requery reply that arrived while
        // the screen was inactive, so the reload happens once here.
        if (pendingReload) {
            pendingReload = false;
            reloadPlanState();
        }

        // needRequery is set by any NewCheckEvent. The requery is sent here with category options
        // type 2, and its reply is matched in onHttpRespond by tag + "queryUnCompletePlan".
        if (needRequery) {
            needRequery = false;
            StockTakingManager.loadCategoryOptions(2);
            StockTakingApi.queryUncompletePlans(tag);
            addTag(tag + "queryUnCompletePlan");
        }
    }

    /**
     * 根据计划状态展示不同的Fragment
     */
    private void reloadPlanState() {
        // If a fragment is already showing, onBackPressed is called before a new one is chosen.
        // showRecheckFragment does the same.
        if (currentFragment != null) {
            onBackPressed();
        }

        // rightTv is hidden first, and only the branches below that set it to VISIBLE show it
        // again, so each reload decides it afresh.
        rightTv.setVisibility(View.INVISIBLE);


        // Loads this plan type's selection into the static StockTakingManager fields before
        // findCountingPlan and the fragments read them. Any type not listed takes its category
        // options from the plan.
        switch (planType) {
            case -9995: {
                StockTakingManager.selectedTags = StockTakingPlanKt.getPlanTags(plan);
                break;
            }
            case -9998: {
                StockTakingManager.selectedBrands = StockTakingPlanKt.getPlanBrands(plan);
                break;
            }
            case -9999:
            case -9994:
            case -9993: {
                StockTakingManager.loadRootCategories(plan);
                break;
            }
            case -9997: {
                StockTakingManager.loadAreaRule(plan);
                break;
            }
            default: {
                StockTakingManager.rootCategoryOptions = StockTakingPlanKt.getCategoryOptions(plan);
            }
        }

        pendingPlan = StockTakingManager.findCountingPlan(plan);

        titleTv.setText(plan.getPlanName());

        // For planType 1, the creator with an adjust data count of, for example, 3 gets the
        // recheck fragment. A count of null or 0, or a different cashier, gets the participant
        // path. The local types hide recheckTv, relabel finishTv, then fall through into case 3.
        // Values with no case show no new fragment.
        switch (planType) {
            case 1:
                Long s = plan.getAdjustDataCount();
                if (plan.getCreateCashierUid() == AppGlobals.getLoginCashierUid() && s != null && s > 0) {
                    updateRightTvVisibility(false);
                    showRecheckFragment();
                } else {
                    showParticipantFragment();
                }
                break;

            case -9999:
            case -9998:
            case -9997:
            case -9995:
            case -9994:
            case -9993:
                recheckTv.setVisibility(View.GONE);
                finishTv.setText(R.string.check_progress_2_finish);
            case 3:
                showParticipantFragment();
                break;

            case 2:
                if (pendingPlan != null) {
                    showRecheckFragment();
                } else {
                    // A group plan with no pending counting plan shows the checking fragment once
                    // it has child plans. Without child plans it shows the welcome fragment and
                    // makes rightTv visible.
                    List<SyncStockTakingPlan> childPlanList = plan.getChildrenPlans();
                    if (ListUtils.isNotEmpty(childPlanList)) {
                        showFromActivity(GroupCheckingFragment.newInstance(plan));
                    } else {
                        showFromActivity(GroupCheckWelcomeFragment.newInstance(planType));
                        rightTv.setVisibility(View.VISIBLE);
                    }
                }

                break;

        }

        // For non-creators, the status row and divider are hidden, and no shown code makes them
        // visible again.
        if (plan.getCreateCashierUid() != AppGlobals.getLoginCashierUid()) {
            statusLl.setVisibility(View.GONE);
            statusDv.setVisibility(View.GONE);
        }
    }

    /**
     * Local plan types always get the project state fragment, with rightTv visible. Other types
     * count only participants whose status is neither 0 nor -1. A single such participant leaves
     * partici false only if three things hold: it is the logged-in cashier, its last update is not
     * after its join time, and product_check has no rows for the plan uid and that participant's
     * uid. Two or more participants, or any other single one, make partici true. A null or empty
     * list also leaves partici false.
     */
    private void showParticipantFragment() {
        boolean partici = false;
        if (planType == -9999
                || planType == -9998
                || planType == -9995
                || planType == -9994
                || planType == -9993
                || planType == -9997) {
            showFromActivity(CtgAndBrandProjectStateFragment.Companion.create(plan));
            rightTv.setVisibility(View.VISIBLE);
        } else {
            List<SyncStockTakingPlanParticipant> participants = plan.getParticipants();
            if (ListUtils.isNotEmpty(participants)) {
                List<SyncStockTakingPlanParticipant> realParticipants = new ArrayList<>(participants.size());
                for (SyncStockTakingPlanParticipant part : participants) {
                    int status = part.getStatus();
                    if (status != 0 && status != -1) {
                        realParticipants.add(part);
                    }
                }

                if (realParticipants.size() <= 1) {
                    if (ListUtils.isNotEmpty(realParticipants)) {
                        SyncStockTakingPlanParticipant p = realParticipants.get(0);
                        if (((p.getParticipantUid() == AppGlobals.getLoginCashierUid())
                                && (p.getLastUpdateTime().compareTo(p.getJoinTime()) <= 0))
                                && ValririoDatabase.countRows("product_check", "planUid=? AND participantUid=?",
                                new String[]{"" + plan.getUid(), "" + p.getUid()}) <= 0) {
                            partici = false;
                        } else {
                            partici = true;
                        }
                    } else {
                        // When every participant was filtered out, the overview is shown and the
                        // method returns before updateRightTvVisibility is called.
                        showFromActivity(PlanOverviewFragment.newInstance(plan));
                        return;
                    }
                } else {
                    partici = true;
                }
            }

            // The creator always gets the overview, even with partici false. Others who have not
            // taken part get the start fragment instead.
            if (partici || plan.getCreateCashierUid() == AppGlobals.getLoginCashierUid()) {
                showFromActivity(PlanOverviewFragment.newInstance(plan));
            } else {
                checkAfterJoin = false;
                showFromActivity(ProjectStartFragment.newInstance(plan));
            }

            updateRightTvVisibility(partici);
        }
    }

    /**
     * Only the creator can get rightTv shown here: always for planType 3 or 1, and for other types
     * only when partici is false. This method never hides rightTv, because reloadPlanState hides
     * it before choosing a fragment.
     */
    private void updateRightTvVisibility(boolean partici) {
        if (plan.getCreateCashierUid() == AppGlobals.getLoginCashierUid()) {
            if (planType == 3 || planType == 1) {
                rightTv.setVisibility(View.VISIBLE);
            } else if (!partici) {
                rightTv.setVisibility(View.VISIBLE);
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.title_tv:
                    // The arrow hidden here is made visible again only when a result with
                    // requestCode 197 arrives.
                    titleArrowIv.setVisibility(View.INVISIBLE);
                    ActivityLauncher.openCheckInfo(ProgressActivity.this, plan);
                    break;
                case R.id.right_tv:
                    showDeleteConfirm();
                    break;
            }
        }
    };

    /**
     * 二次确认是否删除
     */
    private void showDeleteConfirm() {
        // Deleting needs two confirmations. Only onResult of the first dialog opens the second,
        // and only onResult of the second deletes. onCancel and onConfirm do nothing in either
        // dialog.
        SimpleWarningDialogFragment frag = SimpleWarningDialogFragment.createWithRes(R.string.check_delete_confirm);
        frag.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onResult(Intent intent) {
                SimpleWarningDialogFragment frag = SimpleWarningDialogFragment.createWithRes(R.string.check_delete_reconfirm);
                frag.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onResult(Intent intent) {
                        // The local plan types are reset without a request, and every other type
                        // is deleted through the server.
                        if (planType == -9999
                                || planType == -9998
                                || planType == -9995
                                || planType == -9994
                                || planType == -9993
                                || planType == -9997) {
                            deleteLocalPlan();
                        } else {
                            deleteCheckPlan();
                        }
                    }
                });

                frag.showFromActivity(ProgressActivity.this);
            }
        });
        frag.showFromActivity(this);
    }

    /**
     * 删除这个盘点计划
     */
    private void deleteCheckPlan() {
        // The dialog gets the same tag as the delete request, tag + "DEL_CHECK_PLAN". The reply
        // and the LoadingEvent reposted from it both carry that tag.
        loadingDialog = LoadingDialog.newInstance(tag + "DEL_CHECK_PLAN", getString(R.string.check_deleting));
        loadingDialog.showFromActivity(this);
        StockTakingApi.deletePlan(tag,
                plan.getUid(),
                AppGlobals.getLoginCashierUid());
    }

    /**
     * Resets the StockTakingManager state and leaves through finishAndExit. Since plan is set and
     * the types deleted here are not 3, finishAndExit also opens the main screen. The scanner is
     * reset afterwards.
     */
    private void deleteLocalPlan() {
        StockTakingManager.resetState();
        finishAndExit();
        resetScanner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key is consumed. The branches match onTitleLeftClick, but when none applies,
        // cancelAndFinish is called instead of the base handler. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof RecheckAndFinishFragment) {
                if (finishTv.isActivated()) {
                    finishTv.setActivated(false);
                    ((RecheckAndFinishFragment) currentFragment).resetToProgress();
                    return true;
                } else if (pendingPlan == null
                        && (plan.getAdjustDataCount() == null
                        || plan.getAdjustDataCount() == 0)) {
                    recheckTv.setActivated(false);
                    reloadPlanState();
                    return true;
                }
            } else if (currentFragment instanceof CtgAndBrandCommitFragment) {
                finishTv.setActivated(false);
                reloadPlanState();
                return true;
            } else if (currentFragment instanceof PlanOverviewFragment) {
                if (plan.getCreateCashierUid() != AppGlobals.getLoginCashierUid()
                        && StockTakingManager.currentParticipant.getStatus() == 15) {
                    setResult(1);
                    finish();
                    return true;
                }
            }

            cancelAndFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean pendingReload;
    private boolean needRequery = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.printLong("ProgressActivity onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // All branches here return without calling super except requestCode 131, and codes with no
        // branch also reach super. For 185, RESULT_OK adopts currentPlan and defers the reload to
        // onResume, while 6012 or 6021 opens the main screen and finishes.
        if (requestCode == 185) {
            if (resultCode == RESULT_OK) {
                plan = StockTakingManager.currentPlan;
                pendingReload = true;
            } else if (resultCode == 6012 || resultCode == 6021) {
                ActivityLauncher.openWkMain(this);
                finish();
            }
            return;
        } else if (requestCode == 189) {
            if (resultCode == RESULT_OK) {
                // The result intent must carry a "plan" extra, because data is read without a null
                // check.
                ActivityLauncher.openProgress(ProgressActivity.this, (SyncStockTakingPlan) data.getSerializableExtra("plan"), true);
            } else if (resultCode == 6013 || resultCode == 6021) {
                ActivityLauncher.openWkMain(this);
                finish();
            }
            return;
        } else if (requestCode == 192) {
            // For planType 1 and other types except 4, a result code of 1 finishes with result 1,
            // and planType 1 also opens the main screen. 129 marks finish and shows the commit
            // fragment. Any other nonzero code refreshes. 0 does nothing.
            if (resultCode == 1 && planType != 4) {
                if (planType == 1) {
                    ActivityLauncher.openWkMain(ProgressActivity.this);
                }
                setResult(1);
                finish();
                return;
            } else if (resultCode == 129) {
                markFinishActivated();
                showFromActivity(CtgAndBrandCommitFragment.newInstance());
                return;
            } else if (resultCode != 0) {
                // 正常的刷新
                if (currentFragment instanceof CtgAndBrandProjectStateFragment) {
                    ((CtgAndBrandProjectStateFragment) currentFragment).refreshStartButton();
                } else {
                    StockTakingManager.loadCategoryOptions(planType);
                    StockTakingApi.queryUncompletePlans(tag);
                    addTag(tag + "queryUnCompletePlan");
                    showLoadingRes(R.string.get_stock_taking);
                }
            }
            return;
        } else if (requestCode == 188) {
            // Any code other than 1 requeries the plans with category options type 2 and shows a
            // loading message.
            if (resultCode == 1) {
                ActivityLauncher.openWkMain(this);
                finish();
            } else {
                StockTakingManager.loadCategoryOptions(2);
                StockTakingApi.queryUncompletePlans(tag);
                addTag(tag + "queryUnCompletePlan");
                showLoadingRes(R.string.get_stock_taking);
            }
            return;
        } else if (requestCode == 129) {
            return;
        } else if (requestCode == 197) {
            titleArrowIv.setVisibility(View.VISIBLE);
            return;
        } else if (requestCode == 131) {
            // Publishes the current plan to StockTakingManager before the commit fragment reloads
            // its data.
            if (plan != null) {
                StockTakingManager.currentPlan = plan;
                if (currentFragment instanceof CtgAndBrandCommitFragment) {
                    ((CtgAndBrandCommitFragment) currentFragment).postReloadPlanData();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        if (isFinishing()) {
            return;
        }

        // Only the first returned plan is used. An empty array, a null result or a failed reply
        // leaves the screen unchanged.
        if (apiRespondData.getTag().equals(tag + "queryUnCompletePlan")) {
            if (apiRespondData.isSuccess()) {
                SyncStockTakingPlan[] newPlans = (SyncStockTakingPlan[]) apiRespondData.getResult();
                if (newPlans != null && newPlans.length > 0) {
                    SyncStockTakingPlan newPlan = newPlans[0];
                    // The uid is saved before plan is cleared so that type 3 can find its own
                    // child. For example, old uid 42 with children 41 and 42 picks child 42. Types
                    // 1 and 2 take the new plan, and any other type leaves plan null.
                    long planUid = plan.getUid();
                    plan = null;
                    switch (planType) {
                        case 1:
                        case 2:
                            plan = newPlan;
                            StockTakingManager.currentPlan = newPlan;
                            break;
                        case 3:
                            List<SyncStockTakingPlan> subPlanList = newPlan.getChildrenPlans();
                            if (ListUtils.isNotEmpty(subPlanList)) {
                                for (SyncStockTakingPlan sub : subPlanList) {
                                    if (sub.getUid() == planUid) {
                                        plan = sub;
                                        break;
                                    }
                                }

                            }

                            break;

                    }

                    // With plan null, finishAndExit always opens the main screen, after the local
                    // data is cleared.
                    if (plan == null) {
                        StockTakingManager.clearHistorySaleData();
                        StockTakingManager.clearCheckData();
                        finishAndExit();
                        return;
                    }

                    // For type 3 with status 20, finishAndExit does not open the main screen
                    // because plan is set, so the main screen is opened here only when the new
                    // plan's creator is not the logged-in cashier.
                    if (planType == 3 && plan.getStatus() == 20) {
                        StockTakingCommitHelper.clearStockTakingData();
                        StockTakingManager.clearHistorySaleData();
                        StockTakingManager.clearCheckData();
                        finishAndExit();

                        if (newPlan.getCreateCashierUid() != AppGlobals.getLoginCashierUid()) {
                            ActivityLauncher.openWkMain(ProgressActivity.this);
                        }
                    } else {
                        // isActive decides between reloading now and deferring the reload to
                        // onResume.
                        if (isActive) {
                            reloadPlanState();
                        } else {
                            pendingReload = true;
                        }
                    }
                }
            }

        } else if (apiRespondData.getTag().equals(tag + "DEL_CHECK_PLAN")) {
            cn.valririo.www.log.AppLog.printLong(ProgressActivity.this + getString(R.string.check_deleted));
            // The delete reply is reposted as a LoadingEvent with the same tag: status 1 with the
            // deleted text on success, or status 2 with the server's messages otherwise.
            // onLoadingEvent then acts on it by callback code, using the errorCode kept here.
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(apiRespondData.getTag());
            if (apiRespondData.isSuccess()) {
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(getString(R.string.check_deleted));
            } else {
                loadingEvent.setStatus(2);
                loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                errorCode = apiRespondData.getErrorCode();
            }
            BusProvider.getInstance().post(loadingEvent);
        }
    }

    @Subscribe
    public void onNewCheckEvent(NewCheckEvent newCheckEvent) {
        // Only a flag is set here, and the requery waits until onResume.
        needRequery = true;
    }

    /**
     * Always finishes with result 1. The main screen opens unless plan is set and planType is 3.
     * For example, planType 1 opens it, and planType 3 with a plan does not.
     */
    private void finishAndExit() {
        setResult(1);
        finish();
        if (plan == null || planType != 3) {
            ActivityLauncher.openWkMain(this);
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        if (isFinishing()) {
            return;
        }

        if (loadingEvent.getTag().equals(tag + "DEL_CHECK_PLAN")) {
            // Callback code 1 leaves the screen and clears the stock-taking data and scanner. Code
            // 2 leaves only for error codes 6012 or 6013. Any other error keeps the screen open.
            if (loadingEvent.getCallBackCode() == 1) {
                cn.valririo.www.log.AppLog.printLong(ProgressActivity.this + ": " + loadingEvent.getTag());
                finishAndExit();
                StockTakingManager.clearHistorySaleData();
                StockTakingManager.clearCheckData();
                resetScanner();
            }

            if (loadingEvent.getCallBackCode() == 2) {
                if (errorCode != null && (errorCode == 6012 || errorCode == 6013)) {
                    errorCode = null;
                    finishAndExit();
                }
            }
        }
    }

    public void showRecheckFragment() {
        // Marks the recheck step, then goes back from any fragment already showing before adding
        // the recheck fragment.
        recheckTv.setActivated(true);
        if (currentFragment != null) {
            onBackPressed();
        }
        showFromActivity(RecheckAndFinishFragment.newInstance());
    }

    public void markFinishActivated() {
        finishTv.setActivated(true);
        // Besides activating finishTv, this clears StockTakingManager.stockTakingStarted.
        StockTakingManager.stockTakingStarted = false;
    }

    /**
     * Unlike finishAndExit, this finishes with RESULT_OK and opens no other screen. It also resets
     * lastQueriedUid to 0 before clearing the data and scanner.
     */
    public void finishAfterDelete() {
        StockTakingApi.lastQueriedUid = 0;
        cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager.clearHistorySaleData();
        cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager.clearCheckData();
        resetScanner();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Public entry to reloadPlanState, so the fragment choice is redone for the current plan.
     */
    public void refreshPlan() {
        reloadPlanState();
    }
}
