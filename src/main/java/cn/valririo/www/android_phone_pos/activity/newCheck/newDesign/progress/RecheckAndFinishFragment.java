/*
 * Runs the last step of a stock-taking run: it shows status counts for the plan, offers to create,
 * join or open a follow-up recheck plan, and sends the final commit, either direct or as a zero
 * commit. On creation it empties the local temp stores. It then pages the plan's taking items from
 * the server, 500 at a time, followed by the products added after the plan was created, and for
 * plan type 1 also the participant's adjust data, before computing statusCounts and listing them.
 * Server replies arrive on the bus in onHttpRespond, matched by tag, and each reply fires the next
 * request, so the load is a chain of calls. The fragment shares StockTakingManager's static
 * current plan, participant and started flag with other screens, and makes the recheck plan
 * current before opening summaries or checking mode. After a successful commit it pushes the
 * committed products out as ProductListEvents and lets ProgressActivity finish.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingItemAdjust;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingCommitHelper;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.CheckCtgActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.StockTakingPlanKt;
import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.StockTakingAdjustTempDao;
import cn.valririo.www.db.StockTakingProductBatchItemDao;
import cn.valririo.www.db.StockTakingTempDao;
import cn.valririo.www.db.TempParticipantBatchStockItemDao;
import cn.valririo.www.db.TempParticipantStockTakingDao;
import cn.valririo.www.db.TempProductDao;
import cn.valririo.www.hardware.receipt.ProductListEvent;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.view.StaticListView;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class RecheckAndFinishFragment extends BaseFragment {

    /**
     * ProductDao singleton; only onActivityResult uses it, to count products when working out the
     * lack quantity for plan type 2.
     */
    private ProductDao takingManager = ProductDao.getInstance();
    /**
     * Local store for products added after the plan was created, filled page by page in
     * onHttpRespond; initLocalData drops and rebuilds its table.
     */
    private TempProductDao productTempStore = TempProductDao.getInstance();
    /**
     * Local store of the plan's taking items. initLocalData clears it, the summary pages fill it,
     * adjust rows are applied to it, and after a successful commit it is read back in pages of
     * 500.
     */
    private StockTakingTempDao takingItemStore = StockTakingTempDao.getInstance();
    /**
     * Child plan of type 4 under the current plan, set by refreshPlanViews or by the createPlan
     * and queryUnCompletePlan chain. It stays null until such a plan exists, and many branches
     * test for that.
     */
    private SyncStockTakingPlan recheckPlan;
    /**
     * Six counters from StockTakingPlanKt.getCategoryCounts. Index 0 is the total shown in the
     * first overview row, indexes 1 to 5 feed SummaryAdapter, and index 4 is also the lack
     * quantity. They stay all zero until showSummary runs, so an early tap on a row only shows the
     * no-products toast.
     */
    private long[] statusCounts = new long[]{0, 0, 0, 0, 0, 0};

    /**
     * Picks between the five-row and three-row versions of both lists, along with the matching
     * click mappings; set once in onCreateView.
     */
    private boolean simpleMode;

    /**
     * Takes no arguments; all state comes from StockTakingManager and from the server calls
     * started in onCreateView.
     */
    public static RecheckAndFinishFragment newInstance() {
        RecheckAndFinishFragment fragment = new RecheckAndFinishFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recheck_and_finish, container, false);
        ButterKnife.bind(this, rootView);
        // Registering on the bus lets onHttpRespond and onLoadingEvent receive replies to the
        // requests fired below.
        registerBus();

        // When any of the three feature checks applies, the mode follows one permission check;
        // otherwise the simple layout is always used.
        if (FeatureFlags.checksStockAuthByEdition() || FeatureFlags.checksStockAuthByIndustry() || FeatureFlags.checksStockAuthByAccount()) {
            simpleMode = AppGlobals.checkAuth(1369619075620456481L);
        } else {
            simpleMode = true;
        }

        // The hint strings are parsed as HTML, so any markup in them renders as styling rather
        // than as raw text.
        direct_commit_hint_tv.setText(Html.fromHtml(getString(R.string.direct_commit_hint)));
        zero_commit_hint_tv.setText(Html.fromHtml(getString(R.string.zero_commit_hint)));

        // With this permission the zero-commit row and the direct-commit divider are hidden, so
        // zero commit cannot be reached from the finish bar.
        if (AppGlobals.checkAuth(1604401832022021415L)) {
            zeroCommitLl.setVisibility(View.GONE);
            directCommitDv.setVisibility(View.GONE);
        }

        // The progress mapping is set first; showFinishView later replaces it with
        // finishItemClickListener, and resetToProgress puts it back.
        dataLs.setOnItemClickListener(checkItemClickListener);

        // Plan views are set up before the load so the buttons match the plan while data is still
        // loading; initLocalData posts its work, so it runs after this method returns.
        refreshPlanViews();
        initLocalData();

        return rootView;
    }

    private void refreshPlanViews() {
        // Plan types 1 and 2 get the recheck section; every other type hides it, clears the hint
        // and leaves the next button enabled.
        int planType = StockTakingManager.currentPlan.getPlanType();
        if (planType == 2 || planType == 1) {
            recheckTopDv.setVisibility(View.VISIBLE);
            recheckLl.setVisibility(View.VISIBLE);

            List<SyncStockTakingPlan> childrenPlans = StockTakingManager.currentPlan.getChildrenPlans();
            if (ListUtils.isNotEmpty(childrenPlans)) {
                // Only children of type 4 are taken, and if there are several, the last one in the
                // list wins. The field is not cleared when none is found, so a value from an
                // earlier call stays.
                for (SyncStockTakingPlan childrenPlan : childrenPlans) {
                    if (childrenPlan.getPlanType() == 4) {
                        recheckPlan = childrenPlan;
                    }
                }
            }


            // The shared started flag defaults to true. It is cleared when the recheck plan has
            // status 20, or, when there is no recheck plan, when the current plan already has
            // adjust data. For example, adjustDataCount 3 with no child plan gives false, while 0
            // or null gives true.
            StockTakingManager.stockTakingStarted = true;

            if (recheckPlan != null) {
                if (recheckPlan.getStatus() == 20) {
                    StockTakingManager.stockTakingStarted = false;
                }
            } else {
                if (StockTakingManager.currentPlan.getAdjustDataCount() != null && StockTakingManager.currentPlan.getAdjustDataCount() > 0) {
                    StockTakingManager.stockTakingStarted = false;
                }
            }

            // Button texts and enabled states depend on recheckPlan, so this call must come after
            // the child-plan search above.
            updateRecheckButtons();
        }
        else {
            recheckTopDv.setVisibility(View.GONE);
            recheckLl.setVisibility(View.GONE);

            StockTakingManager.stockTakingStarted = false;
            nextHintTv.setText("");

            checkNextBtn.setEnabled(true);
        }
    }

    /**
     * Returns from the finish view to the progress view. It reuses the last statusCounts instead
     * of reloading, so the counts stay as the latest showSummary computed them.
     */
    public void resetToProgress() {
        refreshPlanViews();

        checkBottomDv.setVisibility(View.VISIBLE);
        checkTextBottomLl.setVisibility(View.VISIBLE);
        finishBottomRl.setVisibility(View.GONE);

        //刷新盘点状态数据
        dataLs.setAdapter(new SummaryAdapter(getProgressActivity(), simpleMode, statusCounts[1], statusCounts[2], statusCounts[3], statusCounts[4], statusCounts[5]));
        // Restores the progress click mapping that showFinishView swapped out; rows and listener
        // must change together, or a tap opens the wrong category.
        dataLs.setOnItemClickListener(checkItemClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; background work started earlier checks nextHintTv and
        // recheckLl for null before posting to them.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 195, an OK result with type 1 opens a second confirmation that states the
        // lack quantity; any other OK result commits.
        if (requestCode == 195) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getIntExtra("type", 2) == 1) {
                    boolean isCtgMode = StockTakingManager.currentPlan.getPlanType() == 2;
                    // For plan type 2 the lack quantity is the product count from takingManager
                    // minus the counted products in statusCounts[1], for example 120 - 100 = 20;
                    // for other plan types it is statusCounts[4].
                    long lackQty = isCtgMode ? takingManager.countProducts(true, true) - statusCounts[1] : statusCounts[4];
                    ActivityLauncher.openCheckCommitFragment(this, isCtgMode ? getString(R.string.check_complete_hint_ctg, lackQty) : getString(R.string.check_complete_hint, lackQty), 2, R.string.zero_commit);
                } else {
                    // With no result data, checked products are included; otherwise the "checked"
                    // extra decides, and it defaults to true.
                    includeChecked = data == null || data.getBooleanExtra("checked", true);
                    commitWithLoading();
                }
            }
        } else if (requestCode == 245) {
            if (resultCode == Activity.RESULT_OK) {
                // For request 245, an OK result reruns the recheck button's handler through
                // performClick. Result code 1 instead clears the local taking data and jumps
                // straight to the finish view.
                recheckBtn.performClick();
            }
            if (resultCode == 1) {
                StockTakingCommitHelper.clearStockTakingData();
                showFinishView();
            }

        } else if (requestCode == 278) {
            if (resultCode == Activity.RESULT_OK) {
                // Request 278 supplies the remark sent with completeStockTakingPlan. The commit is
                // posted to the list view and runs only if the UI can still be updated at that
                // moment; data must be non-null here.
                remark = data.getStringExtra("remark");
                //确定后，提交
                dataLs.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSafeToUpdateUi()) {
                            commitWithLoading();
                        }
                    }
                });
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Click mapping for the progress summary list. It first makes recheckPlan the shared current
     * plan, even when the tap ends in a toast, so the summary screen works on the recheck plan.
     * Each row is guarded by its counter, so an empty category shows a toast instead of opening an
     * empty screen.
     */
    AdapterView.OnItemClickListener checkItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            if (recheckPlan != null) {
                StockTakingManager.setCurrentPlan(recheckPlan);
            }
            if (simpleMode) {
                switch (position) {
                    case 0:
                        // Row 0 covers counted products outside categories 2 and 3:
                        // statusCounts[1] - [2] - [3]. For example, 10 counted, 3 in category 2
                        // and 7 in category 3 gives 0, and the toast shows.
                        if (statusCounts[1] - statusCounts[2] - statusCounts[3] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        break;
                    case 1:
                        if (statusCounts[2] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        break;
                    case 2:
                        if (statusCounts[3] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        break;
                    case 3:
                        if (statusCounts[4] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        break;
                    case 4:
                        if (statusCounts[5] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        break;
                }
                // In simple mode the row position itself is passed on as the summary type.
                ActivityLauncher.openCtgCheckSummary(getActivity(), position);
            } else {
                // The three-row layout maps rows 0, 1 and 2 to summary types 990, 3 and 4, guarded
                // by counters 1, 4 and 5.
                switch (position) {
                    case 0:
                        if (statusCounts[1] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        ActivityLauncher.openCtgCheckSummary(getActivity(), 990);
                        break;
                    case 1:
                        if (statusCounts[4] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        ActivityLauncher.openCtgCheckSummary(getActivity(), 3);
                        break;
                    case 2:
                        if (statusCounts[5] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        ActivityLauncher.openCtgCheckSummary(getActivity(), 4);
                        break;
                }
            }
        }
    };

    /**
     * Click mapping for the overview list that showFinishView installs. Row 0 is the total row; it
     * has no case and does nothing beyond the plan switch, which matches its hidden arrow.
     */
    AdapterView.OnItemClickListener finishItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            if (recheckPlan != null) {
                StockTakingManager.setCurrentPlan(recheckPlan);
            }
            if (simpleMode) {
                switch (position) {
                    // Simple mode maps rows 1 to 4 to summary types 990, 1, 2 and 3, each guarded
                    // by the counter shown in that row.
                    case 1:
                        if (statusCounts[1] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        ActivityLauncher.openCtgCheckSummary(getActivity(), 990);
                        break;
                    case 2:
                        if (statusCounts[2] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        ActivityLauncher.openCtgCheckSummary(getActivity(), 1);
                        break;
                    case 3:
                        if (statusCounts[3] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        ActivityLauncher.openCtgCheckSummary(getActivity(), 2);
                        break;
                    case 4:
                        if (statusCounts[4] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        ActivityLauncher.openCtgCheckSummary(getActivity(), 3);
                        break;
                }
            } else {
                // The three-row overview maps row 1 to type 990, and row 2, which shows
                // statusCounts[4], to type 3.
                switch (position) {
                    case 1:
                        if (statusCounts[1] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        ActivityLauncher.openCtgCheckSummary(getActivity(), 990);
                        break;
                    case 2:
                        if (statusCounts[4] == 0) {
                            showToastRes(R.string.not_this_type_products);
                            return;
                        }
                        ActivityLauncher.openCtgCheckSummary(getActivity(), 3);
                        break;
                }
            }
        }
    };

    /**
     * The ViewBinder fills these in during onCreateView and nulls them in onDestroyView; they are
     * package-private because the binder class in this package sets them directly.
     */
    StaticListView dataLs;
    View recheckTopDv;
    Button recheckBtn;
    LinearLayout recheckLl;
    View checkBottomDv;
    TextView nextHintTv;
    Button checkNextBtn;
    LinearLayout checkTextBottomLl;
    RelativeLayout checkLl;
    View directCommitDv;
    Button directCommitBtn;
    LinearLayout directCommitLl;
    TextView direct_commit_hint_tv;
    View zeroCommitDv;
    Button zeroCommitBtn;
    LinearLayout zeroCommitLl;
    TextView zero_commit_hint_tv;
    RelativeLayout finishBottomRl;
    TextView detailTv;
    ImageView arrowIv;
    TextView lackHintTv;
    TextView lackStatusTv;

    /**
     * Single click handler for the five views the ViewBinder wires up; it switches on the clicked
     * view's id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.check_next_btn:
                // For plan type 1 not yet at status 20, the adjust confirmation opens only if this
                // participant has check rows; otherwise, and for every other plan, the finish view
                // shows directly.
                if (StockTakingManager.currentPlan.getPlanType() == 1 && StockTakingManager.currentPlan.getStatus() != 20) {
                    if (ProductCheckDao.getInstance().hasCheckRows(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid())) {
                        ActivityLauncher.openCheckAdjustAffirm(this);
                    } else {
                        showFinishView();
                    }
                } else {
                    showFinishView();
                }
                break;
            case R.id.direct_commit_btn:
                // zeroCommit is recorded here so commitStockTaking sends type 1 for this path and
                // type 2 for the zero-commit path.
                zeroCommit = false;
                ActivityLauncher.openCheckCommitDefault(this, getString(R.string.check_finish_confirm));
                break;
            case R.id.zero_commit_btn:
                zeroCommit = true;
                ActivityLauncher.openCheckCommitFragment(this, getString(R.string.check_zero_commit_warning_first), 1, R.string.check_zero_commit_first_btn);
                break;
            case R.id.recheck_btn:
                // For plan type 2 with no recheck plan, one is created; otherwise the cashier
                // switches to it when it has participants, or joins it when it has none.
                if (StockTakingManager.currentPlan.getPlanType() == 2) {
                    if (recheckPlan == null) {
                        createPlan();
                    } else {
                        List<SyncStockTakingPlanParticipant> participants = recheckPlan.getParticipants();
                        if (ListUtils.isNotEmpty(participants)) {
                            for (SyncStockTakingPlanParticipant participant : participants) {
                                // Picks the logged-in cashier's participant entry; if none
                                // matches, currentParticipant keeps its earlier value and the
                                // switch still happens.
                                if (participant.getParticipantUid() == AppGlobals.getLoginCashierUid()) {
                                    StockTakingManager.currentParticipant = participant;
                                    break;
                                }
                            }
                            switchPlan(recheckPlan);
                        } else {
                            // joinPlan registers this cashier, and the join reply then switches
                            // plans.
                            joinPlan();
                        }
                    }
                }
                else if (StockTakingManager.currentPlan.getPlanType() == 1) {
                    // Plan type 1 has no separate recheck plan here, so checking mode opens on the
                    // current plan.
                    ActivityLauncher.openCheckingModeFromChase(getActivity(), 1, StockTakingManager.currentPlan);
                }
                break;
            case R.id.recheck_ll:
                if (StockTakingManager.currentPlan.getPlanType() == 1) {
                    openCheckCtgActivity();
                }
                else {
                    // Requires recheckPlan with at least one participant. For plan type 2 the row
                    // is only enabled when that plan exists. The first participant's data is
                    // loaded, and with summaryPending false the load ends by opening
                    // CheckCtgActivity.
                    queryParticipantData(recheckPlan.getParticipants().get(0).getStockTakingPlanUid(), recheckPlan.getParticipants().get(0).getUid());
                }
                break;
        }
    }

    // 盘点完成视图处理
    private void showFinishView() {
        // Tells ProgressActivity the finish step is active, hides the recheck and progress
        // controls, and shows the commit bar.
        getProgressActivity().markFinishActivated();
        recheckTopDv.setVisibility(View.GONE);
        recheckLl.setVisibility(View.GONE);
        checkBottomDv.setVisibility(View.GONE);
        checkTextBottomLl.setVisibility(View.GONE);
        finishBottomRl.setVisibility(View.VISIBLE);

        //刷新盘点状态数据
        dataLs.setAdapter(new OverviewAdapter());
        // The overview rows and finishItemClickListener use different positions from the progress
        // list, so both are swapped together.
        dataLs.setOnItemClickListener(finishItemClickListener);
    }

    /**
     * 是否零盘
     */
    private boolean zeroCommit;

    /**
     * 是否包含已盘商品
     */
    private boolean includeChecked;

    /**
     * 盘点批注
     */
    private String remark;

    /**
     * Sends the completion request only when the network is up: type 2 for a zero commit, type 1
     * for a direct commit, together with the remark, which stays null unless request 278 returned
     * one. Without a network only the warning dialog shows and nothing is sent.
     */
    private void commitStockTaking() {
        if (NetworkUtil.isNetworkAvailable()) {
            // 提交盘点计划
            int type;
            if (zeroCommit) {
                type = 2;
            } else {
                type = 1;
            }
            StockTakingApi.completeStockTakingPlan(tag, AppGlobals.cashierData.getLoginCashier().getUid(), StockTakingManager.currentPlan.getUid(), type, remark);
            // This handler tag must match the tag onHttpRespond checks and the loading dialog's
            // tag, so the reply reaches both.
            addHandlerTag(tag + "completeStockTakingPlan");
        } else {
            NetWarningDialogFragment.newInstance().showFromFragment(this);
        }
    }

    private void commitWithLoading() {
        commitStockTaking();
        // The network is checked again so the loading dialog appears only when a request was sent.
        if (NetworkUtil.isNetworkAvailable()) {
            showLoading3(tag + "completeStockTakingPlan");
        }
    }

    /**
     * Row adapter for the finish overview: five rows in simple mode and three otherwise, each with
     * a label and one statusCounts value. Items carry no data; finishItemClickListener works from
     * row positions alone.
     */
    class OverviewAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        OverviewAdapter() {
            // The inflater comes from ProgressActivity, so the adapter can only be built while the
            // fragment is attached.
            inflater = (LayoutInflater) getProgressActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return simpleMode ? 5 : 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_ctg_check_ctg_status, parent, false);
            }

            // A holder is looked up on the row's tag and bound anew when absent. bindRow runs on
            // every call, so a recycled row is fully rewritten.
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            holder.bindRow(position);

            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView qtyTv;
            ImageView arrowIv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Row 0 shows a total and has no click action, so its arrow is INVISIBLE: hidden but
             * still taking its space, keeping the columns aligned.
             */
            public void bindRow(int position) {
                // 第一行隐藏箭头
                if (position == 0) {
                    arrowIv.setVisibility(View.INVISIBLE);
                } else {
                    arrowIv.setVisibility(View.VISIBLE);
                }

                if (simpleMode) {
                    switch (position) {
                        case 0:
                            // Row 0's label depends on plan type: types 1 and 2 use the store-wide
                            // total label, and other types use the category total label.
                            if (StockTakingManager.currentPlan.getPlanType() == 1 || StockTakingManager.currentPlan.getPlanType() == 2) {
                                nameTv.setText(R.string.store_check_total_num);
                            } else {
                                nameTv.setText(R.string.ctg_check_total_num);
                            }
                            qtyTv.setText(statusCounts[0] + "");
                            break;
                        case 1:
                            nameTv.setText(R.string.this_check_total_num);
                            qtyTv.setText(statusCounts[1] + "");
                            break;
                        case 2:
                            nameTv.setText(R.string.stock_check_more);
                            qtyTv.setText(statusCounts[2] + "");
                            break;
                        case 3:
                            nameTv.setText(R.string.stock_check_less);
                            qtyTv.setText(statusCounts[3] + "");
                            break;
                        case 4:
                            nameTv.setText(R.string.stock_check_lack);
                            qtyTv.setText(statusCounts[4] + "");
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            if (StockTakingManager.currentPlan.getPlanType() == 1 || StockTakingManager.currentPlan.getPlanType() == 2) {
                                nameTv.setText(R.string.store_check_total_num);
                            } else {
                                nameTv.setText(R.string.ctg_check_total_num);
                            }
                            qtyTv.setText(statusCounts[0] + "");
                            break;
                        case 1:
                            nameTv.setText(R.string.this_check_total_num);
                            qtyTv.setText(statusCounts[1] + "");
                            break;
                        case 2:
                            // In the three-row layout the last row shows statusCounts[4], skipping
                            // indexes 2 and 3.
                            nameTv.setText(R.string.stock_check_lack);
                            qtyTv.setText(statusCounts[4] + "");
                            break;
                    }
                }
            }
        }
    }

    /**
     * The dialog is kept in loadingDialog so a network failure in the commit reply can dismiss it;
     * its tag ties it to the completion request.
     */
    private void showLoading3(String tag) {
        loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.check_ing));
        loadingDialog.showFromFragment(this);
    }

    private LoadingDialog loadingDialog;

    @Subscribe
    public void onHttpRespond(final ApiRespondData respond) {
        String respondTag = respond.getTag();
        // Each reply is matched on tag plus a request suffix; replies with other tags pass through
        // with no effect.
        if (respondTag.equals(tag + "summaryTakingDataAsTakingItems")) {
            if (respond.isSuccess()) {
                // 存储所有的盘点信息
                ExecutorHolder.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a worker thread, since storing a page of items writes to the
                        // database.
                        SyncStockTakingItem[] items = (SyncStockTakingItem[]) respond.getResult();
                        takingItemStore.insertItems(items);
                        final int count = items.length;
                        System.gc();
                        // The fragment may have been detached while the page was being stored; the
                        // chain then stops here.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A full page of 500 means more may follow. For example, 1200
                                // items arrive as 500, 500 and 200 at offsets 0, 500 and 1000; the
                                // short page resets the offset and moves on to added products.
                                // With exactly 1000 items, a third request returns 0 and ends the
                                // loop.
                                if (count == 500) {
                                    startOffset += 500;
                                    queryTakingItems(StockTakingManager.currentPlan.getUid());
                                } else {
                                    startOffset = 0;
                                    queryAddedProducts(StockTakingManager.currentPlan.getUid());
                                }
                            }
                        });
                    }
                });
            } else {
                hideLoading();
                showToastText(respond.getAllErrorMessage());
                onRequestFailed();
            }

        } else if (respondTag.equals(tag + "queryProductAddAfterPlanCreate")) {
            if (respond.isSuccess()) {
                // 添加盘点过程中新增加的商品
                ExecutorHolder.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        SdkProduct[] addedProducts = (SdkProduct[]) respond.getResult();
                        productTempStore.insertAll(addedProducts);
                        final int count = addedProducts.length;
                        System.gc();
                        // nextHintTv is null after onDestroyView, so the chain stops without a
                        // message once the view is gone; otherwise the next step is posted to the
                        // UI thread.
                        if (nextHintTv != null) {
                            nextHintTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same 500-per-page paging as the taking items, reusing
                                    // startOffset, which was reset to 0 when the item pages ended.
                                    if (count == 500) {
                                        startOffset += 500;
                                        queryAddedProducts(StockTakingManager.currentPlan.getUid());
                                    } else {
                                        // Plan type 1 first loads the participant's adjust data;
                                        // summaryPending makes that reply end in showSummary
                                        // instead of opening CheckCtgActivity.
                                        if (StockTakingManager.currentPlan.getPlanType() == 1) {
                                            summaryPending = true;
                                            queryParticipantData(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid());
                                        } else {
                                            // 统计盘点
                                            showSummary();
                                        }

                                    }
                                }
                            });
                        }

                    }
                });
            } else {
                hideLoading();
                showToastText(respond.getAllErrorMessage());
                onRequestFailed();
            }

        } else if (respondTag.equals(tag + "completeStockTakingPlan")) {
            // Success first posts a status-1 LoadingEvent tagged with the reply's tag for bus
            // listeners, then pushes the committed products out and finishes.
            if (respond.isSuccess()) {
                LoadingEvent eve2 = new LoadingEvent();
                eve2.setTag(respondTag);
                eve2.setStatus(1);
                eve2.setMsg(getString(R.string.checked_finish));
                BusProvider.getInstance().post(eve2);
                AppLog.printLong("BusProvider post " + respondTag);

                // Local items are read in pages of 500; the first page starts at offset 0, and
                // total holds the offset of the next page, starting at 500.
                List<SdkProductCK> ckItems = takingItemStore.queryPage(500, 0);
                int total = 500;
                while (ListUtils.isNotEmpty(ckItems)) {
                    List<Product> products = new LinkedList<>();
                    for (SdkProductCK ck : ckItems) {
                        loadBatchStock(ck);
                        Product p = ck.convertToProduct();
                        // Old stock is set from the stored product, so receivers get the stock as
                        // it was before the count.
                        p.setOldStock(ck.getSdkProduct().getStock());
                        products.add(p);
                    }
                    // Products are pushed only when the commit includes checked products; paging
                    // and finishing still run when it does not.
                    if (includeChecked) {
                        ProductListEvent event = new ProductListEvent(products, false);
                        event.setType(2);
                        ServiceHub.getInstance().submit(event);
                    }

                    // A short page is the last one. For example, 1230 items give pages of 500, 500
                    // and 230, and the third page calls finishAfterDelete and stops the loop.
                    if (ckItems.size() < 500) {
                        getProgressActivity().finishAfterDelete();
                        break;
                    }
                    ckItems = takingItemStore.queryPage(500, total);
                    total += 500;
                }
                // Covers an empty store, and a last page of exactly 500 followed by an empty read.
                // The break above leaves ckItems non-empty, so finishAfterDelete runs once either
                // way.
                if (!ListUtils.isNotEmpty(ckItems)) {
                    getProgressActivity().finishAfterDelete();
                }
            } else {
                // A reply without a Volley error is a rejection from the server; a Volley error
                // takes the branch that dismisses the dialog.
                if (respond.getVolleyError() == null) {
                    Integer errorCode = respond.getErrorCode();
                    // 错误码9010时延迟后重新提交
                    if (errorCode != null && errorCode == 9010) {
                        // The wait runs on a new thread so the UI thread is not blocked; nothing
                        // here dismisses the loading dialog in the meantime.
                        new Thread(this::retryCommitAfterDelay).start();
                    } else {
                        // Other server errors post a status-2 LoadingEvent carrying the error
                        // text.
                        LoadingEvent eve2 = new LoadingEvent();
                        eve2.setTag(respondTag);
                        eve2.setStatus(2);
                        eve2.setMsg(respond.getAllErrorMessage());
                        BusProvider.getInstance().post(eve2);
                    }
                } else {
                    // The network warning shows only while ProgressActivity reports itself active.
                    loadingDialog.dismissAllowingStateLoss();
                    // 弹出网络异常提示
                    if (getProgressActivity().isActive()) {
                        NetWarningDialogFragment.newInstance().showFromFragment(this);
                    }
                }
            }
        } else if (respondTag.equals(tag + "createPlan")) {
            // The create reply's result is not used; the new plan is found by querying the
            // uncompleted plans, and the loading dialog is kept up for that step.
            if (respond.isSuccess()) {
                StockTakingApi.queryUncompletePlans(tag);
                addHandlerTag(tag + "queryUnCompletePlan");
                showLoadingRes(R.string.get_stock_taking);
            } else {
                hideLoading();
                showToastText(respond.getAllErrorMessage());
            }
        } else if (respondTag.equals(tag + "queryUnCompletePlan")) {
            if (respond.isSuccess()) {
                SyncStockTakingPlan[] plans = (SyncStockTakingPlan[]) respond.getResult();
                if (plans != null && plans.length > 0) {
                    // The first uncompleted plan becomes the shared current plan, replacing the
                    // one the screen started with.
                    StockTakingManager.currentPlan = plans[0];
                    List<SyncStockTakingPlan> childrenPlans = StockTakingManager.currentPlan.getChildrenPlans();
                    if (ListUtils.isNotEmpty(childrenPlans)) {
                        for (SyncStockTakingPlan plan : childrenPlans) {
                            // 查找刚刚创建的补录计划
                            if (plan.getCreateCashierUid().longValue() == AppGlobals.cashierData.getLoginCashier().getUid()
                                    && plan.getStatus() == 1
                                    && DateUtil.formatDateDefault(dateTime).equals(DateUtil.formatDateDefault(plan.getCreateTime()))) {
                                // A child matches when the logged-in cashier created it, it has
                                // status 1, and its creation time formats to the same value as
                                // dateTime under DateUtil.formatDateDefault. The first match is
                                // joined, and the loading dialog stays up.
                                recheckPlan = plan;
                                joinPlan();
                                return;
                            }
                        }

                        // A plan with no matching child, a plan with no children, and an empty
                        // result all end in the same failure toast.
                        hideLoading();
                        showToastRes(R.string.create_lack_project_fail);
                    } else {
                        hideLoading();
                        showToastRes(R.string.create_lack_project_fail);
                    }
                } else {
                    hideLoading();
                    showToastRes(R.string.create_lack_project_fail);
                }
            } else {
                hideLoading();
                showToastText(respond.getAllErrorMessage());
                onRequestFailed();
            }
        } else if (respondTag.equals(tag + "cashierJoinPlan")) {
            // Loading is hidden first because both outcomes end the chain here.
            hideLoading();
            if (respond.isSuccess()) {
                StockTakingManager.currentParticipant = (SyncStockTakingPlanParticipant) respond.getResult();
                // The joined participant becomes the recheck plan's only known participant, so the
                // next recheck tap switches plans instead of joining again.
                List<SyncStockTakingPlanParticipant> participants = new ArrayList<>(1);
                participants.add(StockTakingManager.currentParticipant);
                recheckPlan.setParticipants(participants);

                // Buttons are refreshed before switching, so the progress view matches the joined
                // recheck plan when the user comes back.
                updateRecheckButtons();
                switchPlan(recheckPlan);
            } else {
                showToastText(respond.getAllErrorMessage());
            }

        }  else if (respondTag.equals(tag + "queryStockTakingData")) {
            if (respond.isSuccess()) {
                ExecutorHolder.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Adjust rows go into their own temp table and are also applied to the
                        // main taking store through replaceAdjusts.
                        SyncStockTakingItemAdjust[] items = (SyncStockTakingItemAdjust[]) respond.getResult();
                        StockTakingAdjustTempDao adjustTempDao = StockTakingAdjustTempDao.getInstance();
                        adjustTempDao.insertAdjusts(items);

                        StockTakingTempDao.getInstance().replaceAdjusts(items);

                        // startOffset both advances the paging and, read back on the UI thread,
                        // decides whether another page is fetched; only a full page of 500 leaves
                        // it non-zero.
                        if (items.length == 500) {
                            startOffset += items.length;
                        } else {
                            startOffset = 0;
                        }
                        System.gc();

                        // recheckLl is null once the view is destroyed, so the chain stops there.
                        if (recheckLl != null) {
                            recheckLl.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (startOffset != 0) {
                                        // Later pages use the plan and participant stored by
                                        // queryParticipantData and the same adjust-or-supplement
                                        // choice by plan type.
                                        if (StockTakingManager.currentPlan.getPlanType() == 1) {
                                            StockTakingApi.queryAdjustTakingData(tag, stockTakingPlanUid, participantUid, startOffset, 500);
                                        } else {
                                            StockTakingApi.querySupplementTakingData(tag, stockTakingPlanUid, participantUid, startOffset, 500);
                                        }
                                    } else {
                                        // 统计盘点
                                        if (summaryPending) {
                                            // The flag is cleared before showSummary, so a later
                                            // adjust-data load, such as one from the recheck row,
                                            // opens CheckCtgActivity instead.
                                            summaryPending = false;
                                            showSummary();
                                        } else {
                                            openCheckCtgActivity();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // 出现错误
                if (summaryPending) {
                    // During the initial load a failure also makes ProgressActivity refresh the
                    // plan; a failure from the recheck row only shows the message.
                    hideLoading();
                    showToastText(respond.getAllErrorMessage());
                    onRequestFailed();
                } else {
                    hideLoading();
                    showToastText(respond.getAllErrorMessage());
                }
            }
        }
    }

    /**
     * Set only for plan type 1 during the initial load; it tells the adjust-data reply to end in
     * showSummary rather than open CheckCtgActivity.
     */
    private boolean summaryPending = false;

    /**
     * Runs on its own thread: it sleeps 10 seconds, then, if the activity still exists, resends
     * the completion on the UI thread.
     */
    private void retryCommitAfterDelay() {
        SystemClock.sleep(10000);
        if (getProgressActivity() == null) {
            return;
        }
        getProgressActivity().runOnUiThread(this::commitFromUi);
    }

    /**
     * Resends through commitStockTaking alone, so unlike commitWithLoading it opens no new loading
     * dialog.
     */
    private void commitFromUi() {
        commitStockTaking();
    }

    /**
     * Only batch-enabled products get batch stock. The rows are looked up by product uid through a
     * bound parameter and attached to the item before it is converted.
     */
    private void loadBatchStock(SdkProductCK sdkProductCK) {
        if (sdkProductCK.getSdkProduct().getEnableBatch()) {
            String where = "pbi.productUid=?";
            String[] wherArgs = new String[]
                    {
                            sdkProductCK.getSdkProduct().getUid() + ""
                    };

            StockTakingProductBatchItemDao batchItemDao = StockTakingProductBatchItemDao.getInstance();
            sdkProductCK.setBatchStockItems(batchItemDao.queryStockItems(where, wherArgs));
        }
    }

    /**
     * Creation time sent with createPlan; the queryUnCompletePlan reply compares its formatted
     * form with each child plan's creation time to find the new plan.
     */
    private Date dateTime;

    /**
     * Starts the chain: create reply, uncompleted-plan query, joinPlan, join reply, switchPlan.
     * The loading dialog stays up until the join reply or a failure.
     */
    private void createPlan() {
        dateTime = DateUtil.getDateTime();
        StockTakingApi.createCheckLackPlan(tag, StockTakingManager.currentPlan.getUid(), dateTime);
        addHandlerTag(tag + "createPlan");
        showLoading();
    }

    /**
     * Clears local history-sale and check data, then asks the server to add the logged-in cashier
     * to recheckPlan, which must already be set.
     */
    private void joinPlan() {
        StockTakingManager.clearHistorySaleData();
        StockTakingManager.clearCheckData();
        StockTakingApi.joinPlan(tag, recheckPlan.getUid(), AppGlobals.cashierData.getLoginCashier().getUid());
        addHandlerTag(tag + "cashierJoinPlan");
        showLoading();
    }

    private void initLocalData() {
        // Posted to the list view so the work runs on the UI thread after onCreateView returns.
        // Order matters: the stores are cleared and the temp tables rebuilt before the first page
        // request fills them.
        dataLs.post(new Runnable() {
            @Override
            public void run() {
                startOffset = 0;
                StockTakingTempDao.getInstance().clear();

                // Dropping and recreating the tables discards rows left over from a previous run.
                ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS tempSummaryStockTakingAdjust");
                StockTakingAdjustTempDao.getInstance().createTable();

                ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS tempProduct");
                TempProductDao.getInstance().createTable();

                queryTakingItems(StockTakingManager.currentPlan.getUid());
                showLoadingRes(R.string.get_stock_taking);
            }
        });
    }

    // 分页查询的偏移量
    private int startOffset;

    /**
     * Requests one page of 500 summary items at the current startOffset; the reply handler stores
     * the page and calls this method again for the next one.
     */
    private void queryTakingItems(long plandUid) {
        StockTakingApi.summaryTakingData(tag, plandUid, startOffset, 500);
        addHandlerTag(tag + "summaryTakingDataAsTakingItems");
        showLoading();
    }

    // 添加盘点过程中新增加的产品
    private void queryAddedProducts(long plandUid) {
        // Same paging as queryTakingItems, continued by the reply handler until a page has fewer
        // than 500 products.
        StockTakingApi.queryProductAddAfterPlanCreate(tag, plandUid, startOffset, 500);
        addHandlerTag(tag + "queryProductAddAfterPlanCreate");
    }

    /**
     * Plan and participant from the last queryParticipantData call, reused for later pages;
     * participantUid is also passed to CheckCtgActivity.
     */
    private long stockTakingPlanUid;

    private long participantUid;

    /**
     * 查询参与人的盘点数据
     */
    public void queryParticipantData(long stockTakingPlanUid, long participantUid) {
        // Both participant temp tables are rebuilt on every call, so each query starts from empty
        // tables.
        ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS tempParticipantStockTaking");
        ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS tempParticipantBatchStockItem");
        TempParticipantStockTakingDao.getInstance().createTable();
        TempParticipantBatchStockItemDao.getInstance().createTable();

        this.stockTakingPlanUid = stockTakingPlanUid;
        this.participantUid = participantUid;
        startOffset = 0;
        // Plan type 1 loads adjust data and any other type loads supplement data; both share the
        // same reply tag.
        if (StockTakingManager.currentPlan.getPlanType() == 1) {
            StockTakingApi.queryAdjustTakingData(tag, stockTakingPlanUid, participantUid, startOffset, 500);
        }
        else {
            StockTakingApi.querySupplementTakingData(tag, stockTakingPlanUid, participantUid, startOffset, 500);
        }
        addHandlerTag(tag + "queryStockTakingData");
        showLoading();
    }

    private void openCheckCtgActivity() {
        hideLoading();
        Intent checkCtg = new Intent(getActivity(), CheckCtgActivity.class);
        checkCtg.putExtra("from", 5);
        checkCtg.putExtra("participantUid", participantUid);
        // Started from the activity rather than the fragment, so request 97 comes back to the
        // activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(checkCtg, 97);
    }

    // 停留在统计页面,展示统计信息
    private void showSummary() {
        // Counts are recomputed from the current plan; index 0 is left out of the summary rows and
        // appears only in the overview.
        statusCounts = StockTakingPlanKt.getCategoryCounts(StockTakingManager.currentPlan);

        hideLoading();

        SummaryAdapter adapter = new SummaryAdapter(getProgressActivity(), simpleMode, statusCounts[1], statusCounts[2], statusCounts[3], statusCounts[4], statusCounts[5]);
        dataLs.setAdapter(adapter);
    }

    /**
     * 请求失败,刷新父Activity
     */
    private void onRequestFailed() {
        // ProgressActivity reloads the plan after a failed step of the load chain.
        getProgressActivity().refreshPlan();
    }

    /**
     * 切换到补录计划,并以原计划打开盘点
     */
    protected void switchPlan(SyncStockTakingPlan recheckPlan) {
        // StockTakingManager ends up holding the recheck plan, while checking mode receives the
        // previous plan object.
        SyncStockTakingPlan currentPlan = StockTakingManager.currentPlan;
        StockTakingManager.currentPlan = recheckPlan;

        ActivityLauncher.openCheckingModeFromChase(getActivity(), 1, currentPlan);
    }

    /**
     * 更新补录按钮状态
     */
    private void updateRecheckButtons() {
        // Sets the texts and enabled states of the recheck row and the next button. For plan type
        // 2, the creator test compares the current plan's creating cashier, not the recheck
        // plan's, with the logged-in cashier.
        if (StockTakingManager.currentPlan.getPlanType() == 2) {
            if (recheckPlan == null) {
                recheckBtn.setText(R.string.check_adjust);
                detailTv.setVisibility(View.GONE);
                arrowIv.setVisibility(View.GONE);
                nextHintTv.setText(R.string.check_next_without_patch_and_adjust);
                checkNextBtn.setEnabled(true);
                recheckLl.setEnabled(false);
                lackStatusTv.setVisibility(View.GONE);
            }
            // 当前收银员创建的计划
            else if (StockTakingManager.currentPlan.getCreateCashierUid().longValue() == AppGlobals.getLoginCashierUid()) {
                // Status 1 disables next until the recheck is committed, while status 20 shows the
                // commit time, hides the recheck button and enables the detail row. Any other
                // status only changes the hint.
                if (recheckPlan.getStatus() == 1) {
                    recheckBtn.setText(R.string.continue_check_adjust);
                    detailTv.setVisibility(View.GONE);
                    arrowIv.setVisibility(View.GONE);
                    checkNextBtn.setEnabled(false);
                    recheckLl.setEnabled(false);
                    lackStatusTv.setVisibility(View.GONE);
                }
                else if (recheckPlan.getStatus() == 20) {
                    detailTv.setVisibility(View.VISIBLE);
                    arrowIv.setVisibility(View.VISIBLE);
                    recheckBtn.setVisibility(View.GONE);
                    checkNextBtn.setEnabled(true);
                    recheckLl.setEnabled(true);

                    lackHintTv.setText(R.string.check_patch_and_adjust);
                    lackStatusTv.setText(getString(R.string.check_cashier_committed, DateUtil.dateToString(recheckPlan.getEndTime(), "MDHM")));
                }
                nextHintTv.setText(R.string.check_next_after_recheck_commit);
            }
            else {
                // A cashier who did not create the current plan cannot go on: the recheck section
                // is hidden and next stays disabled.
                recheckTopDv.setVisibility(View.GONE);
                recheckLl.setVisibility(View.GONE);
                // 等待其他收银员完成
                checkNextBtn.setEnabled(false);
                nextHintTv.setText(R.string.check_wait_finish);
            }
        }
        else if (StockTakingManager.currentPlan.getPlanType() == 1) {
            // For plan type 1, adjust data already on the current plan switches the row to its
            // detail state, using the current plan's end time as the commit time; a count of 0 or
            // null keeps the adjust button.
            Long addedProductCount = StockTakingManager.currentPlan.getAdjustDataCount();
            if (addedProductCount != null && addedProductCount > 0) {
                detailTv.setVisibility(View.VISIBLE);
                arrowIv.setVisibility(View.VISIBLE);
                recheckBtn.setVisibility(View.GONE);
                checkNextBtn.setEnabled(true);
                recheckLl.setEnabled(true);

                lackHintTv.setText(R.string.check_patch_and_adjust);
                lackStatusTv.setText(getString(R.string.check_cashier_committed, DateUtil.dateToString(StockTakingManager.currentPlan.getEndTime(), "MDHM")));
                nextHintTv.setText(R.string.check_next_after_recheck_commit);
            }
            else {
                recheckBtn.setText(R.string.check_adjust);
                detailTv.setVisibility(View.GONE);
                arrowIv.setVisibility(View.GONE);

                nextHintTv.setText(R.string.check_next_without_patch_and_adjust);
                checkNextBtn.setEnabled(true);
                recheckLl.setEnabled(false);
                lackStatusTv.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Re-enables next after a completion event with callback code 1; the tag is matched by
        // substring, not equality.
        if (event.getTag().contains("completeStockTakingPlan") && event.getCallBackCode() == 1) {
            checkNextBtn.setEnabled(true);
        }
    }

    /**
     * Assumes the host is a ProgressActivity; returns null once the fragment is detached, which
     * retryCommitAfterDelay checks for.
     */
    private ProgressActivity getProgressActivity() {
        return ((ProgressActivity) getActivity());
    }
}
