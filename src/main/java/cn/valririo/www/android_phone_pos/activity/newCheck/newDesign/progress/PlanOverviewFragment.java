/*
 * Shows the progress of one stock-taking plan for the logged-in cashier, and lets them join it,
 * continue checking, recheck as creator, or open a committed participant's result. refreshView
 * derives all texts, visibilities and button states from the plan's participant list and the login
 * uid; it runs at view creation and again after a join reply adds the new participant. Opening a
 * result recreates two temp tables, then pages through that participant's items 500 at a time,
 * inserting each page on a background thread, and starts CheckCtgActivity once a short page
 * arrives. Replies arrive through the Otto bus, matched by tag suffix. Current plan and
 * participant are shared through StockTakingManager's static fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanStockItem;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.CheckCtgActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ParticipantAdapter;
import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.TempParticipantBatchStockItemDao;
import cn.valririo.www.db.TempParticipantStockTakingDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.view.StaticListView;
import cn.valririo.www.vo.SdkCashier;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点进度视图
 */
public class PlanOverviewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by the view binder from fragment_group_sub_check_ing and nulled in onDestroyView, so
     * these are usable only between onCreateView and onDestroyView.
     */
    TextView infoTv;
    TextView statusTv;
    Button continueCheckBtn;
    Button join_btn;
    TextView hintTv;
    TextView othersCheckTv;
    View othersCheckDv;
    StaticListView progressSlv;
    View checkBottomDv;
    TextView nextHintTv;
    Button checkNextBtn;
    LinearLayout checkTextBottomLl;
    RelativeLayout checkLl;
    TextView detailTv;
    ImageView arrowIv;
    LinearLayout mineLl;
    LinearLayout mineCtrlLl;

    /**
     * Read from the fragment arguments; a join reply appends to its participant list.
     */
    private SyncStockTakingPlan plan;
    /**
     * The login cashier's own entry, set by refreshView only when that cashier has a status other
     * than 0 or -1; it stays null otherwise.
     */
    private SyncStockTakingPlanParticipant participant;
    /**
     * Rebuilt on every refreshView and handed to the list adapter, so item click positions index
     * straight into it.
     */
    private List<SyncStockTakingPlanParticipant> otherParticipants;

    /**
     * Carries the paged load from one reply to the next request.
     */
    private SyncStockTakingPlanParticipant checkingParticipant;
    /**
     * A value of 0 means no further page is pending.
     */
    private long lastStockItemId = 0L;

    /**
     * The plan travels as a Serializable argument, and onCreateView reads it back under the same
     * key.
     */
    public static PlanOverviewFragment newInstance(SyncStockTakingPlan plan) {
        PlanOverviewFragment fragment = new PlanOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("plan", plan);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_sub_check_ing, container, false);
        // Binding must come before refreshView, which writes to the bound views; registering on
        // the bus lets onHttpRespond receive replies to this fragment's requests.
        ButterKnife.bind(this, rootView);
        registerBus();
        plan = (SyncStockTakingPlan) getArguments().getSerializable("plan");
        refreshView();
        progressSlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only committed rows react; a tap on any other row does nothing.
                SyncStockTakingPlanParticipant p = otherParticipants.get(position);
                // 15: committed
                if (p.getStatus() == 15) {
                    startCheck(p);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        continueCheckBtn.setOnClickListener(this);
        checkNextBtn.setOnClickListener(this);
        mineLl.setOnClickListener(this);
        join_btn.setOnClickListener(this);
    }

    private void refreshView() {
        long loginUid = AppGlobals.getLoginCashierUid();
        // Creator status decides whether the recheck button is shown at all; whether it is enabled
        // is decided further down.
        boolean isCreator = plan.getCreateCashierUid() == loginUid;
        if (isCreator) {
            checkNextBtn.setVisibility(View.VISIBLE);
        } else {
            checkNextBtn.setVisibility(View.GONE);
            nextHintTv.setGravity(Gravity.CENTER);
        }

        // Plan types other than 1 and 3 keep the layout's hint text, and later branches may still
        // overwrite it.
        if (plan.getPlanType() == 1) {
            nextHintTv.setText(R.string.check_next_after_other_committed);
        } else if (plan.getPlanType() == 3) {
            nextHintTv.setText(R.string.check_next_without_other_join_in);
        }

        List<SyncStockTakingPlanParticipant> participants = plan.getParticipants();
        // Starts true, and only a participant with a status other than 0, -1 and 15 clears it.
        // Statuses 15 and 0 leave it true; 15 and 5 make it false.
        boolean isAllCommit = true;
        if (ListUtils.isNotEmpty(participants)) {
            for (SyncStockTakingPlanParticipant participant : participants) {
                int status = participant.getStatus();
                if (status != 0 && status != -1) {
                    if (status != 15) {
                        isAllCommit = false;
                    }
                    if (participant.getParticipantUid() == loginUid) {
                        // Each refresh also points the shared current participant at the login
                        // cashier's entry.
                        StockTakingManager.currentParticipant = participant;
                        if (!isCreator) {
                            if (participant.getStatus() == 15) {
                                String creatorName = getString(R.string.creator);
                                // Looks up the creator locally by uid to show a name and job
                                // number; if no row is found, the generic creator string stays.
                                List<SdkCashier> cashiers = CashierTable.getInstance().query("uid=?", new String[]{"" + plan.getCreateCashierUid()});
                                if (ListUtils.isNotEmpty(cashiers)) {
                                    creatorName = cashiers.get(0).getName() + "(" + cashiers.get(0).getJobNumber() + ")";
                                }
                                nextHintTv.setText(getString(R.string.wait_creator_finish_check, creatorName));
                            } else {
                                nextHintTv.setText(R.string.check_finish_your_job_first);
                            }
                        }
                    }
                }
            }
        }

        // Enabled only for the creator, with a non-empty participant list and nobody stuck between
        // joining and committing. An empty list keeps the button disabled even though isAllCommit
        // is still true.
        if (!isAllCommit || !isCreator || !ListUtils.isNotEmpty(participants)) {
            checkNextBtn.setEnabled(false);
        } else {
            checkNextBtn.setEnabled(true);
        }

        // The second pass splits the participants. The login cashier's entry drives the own-status
        // block, every other entry goes to the list, and statuses 0 and -1 go to neither.
        otherParticipants = new ArrayList<>();
        if (ListUtils.isNotEmpty(participants)) {
            for (SyncStockTakingPlanParticipant participant : participants) {
                switch (participant.getStatus()) {
                    case 0:
                    case -1:
                        break;
                    default:
                        if (participant.getParticipantUid() == AppGlobals.getLoginCashierUid()) {
                            this.participant = participant;
                            infoTv.setText(getString(R.string.check_cashier_info, AppGlobals.cashierData.getLoginCashier().getName(), AppGlobals.cashierData.getLoginCashier().getJobNumber()));
                            if (participant.getStatus() == 15) {
                                detailTv.setVisibility(View.VISIBLE);
                                arrowIv.setVisibility(View.VISIBLE);
                                continueCheckBtn.setVisibility(View.GONE);
                                statusTv.setActivated(true);
                                // A committed entry shows its last update time followed by the
                                // committed label, and it makes the own row tappable to open the
                                // result.
                                statusTv.setText(DateUtil.formatDateTime(participant.getLastUpdateTime()) + UiHelper.getString(R.string.commited));
                                mineLl.setEnabled(true);
                            } else {
                                // While the entry is not committed, the own row is disabled and
                                // checking is resumed through continueCheckBtn instead.
                                detailTv.setVisibility(View.GONE);
                                arrowIv.setVisibility(View.GONE);
                                continueCheckBtn.setVisibility(View.VISIBLE);
                                statusTv.setActivated(false);
                                statusTv.setText(getString(R.string.checking, ""));
                                mineLl.setEnabled(false);
                            }
                        } else {
                            otherParticipants.add(participant);
                        }
                }
            }
        }

        // With no other listed participants, the section label and its divider are hidden.
        if (ListUtils.isEmpty(otherParticipants)) {
            othersCheckTv.setVisibility(View.GONE);
            othersCheckDv.setVisibility(View.GONE);
        }

        progressSlv.setAdapter(new ParticipantAdapter(getActivity(), otherParticipants));

        // Without an own entry, the creator is offered join_btn. Anyone else sees only a
        // plan-level hint, chosen by plan status 1 or 20.
        if (participant == null) {
            if (isCreator) {
                detailTv.setVisibility(View.GONE);
                arrowIv.setVisibility(View.GONE);
                infoTv.setText(getString(R.string.check_cashier_info, AppGlobals.cashierData.getLoginCashier().getName(), AppGlobals.cashierData.getLoginCashier().getJobNumber()));
                statusTv.setText(R.string.not_join_in);
                join_btn.setVisibility(View.VISIBLE);
                mineCtrlLl.setVisibility(View.VISIBLE);
            } else {
                mineCtrlLl.setVisibility(View.GONE);
                othersCheckTv.setVisibility(View.GONE);
                othersCheckDv.setVisibility(View.GONE);
                if (plan.getStatus() == 1) {
                    nextHintTv.setText(R.string.check_wait_finish);
                } else if (plan.getStatus() == 20) {
                    nextHintTv.setText(R.string.check_has_finish);
                }
            }
        } else {
            mineCtrlLl.setVisibility(View.VISIBLE);
            join_btn.setVisibility(View.GONE);
            // When the hosting ProgressActivity has checkAfterJoin set, a refresh that finds an
            // own entry clicks continue once and clears the flag, so later refreshes do not repeat
            // it.
            if (((ProgressActivity) getActivity()).checkAfterJoin) {
                continueCheckBtn.performClick();
                ((ProgressActivity) getActivity()).checkAfterJoin = false;
            }
        }
    }

    /**
     * Publishes the plan and the given participant to StockTakingManager, then starts the paged
     * load of that participant's items; a null participant is ignored.
     */
    public void startCheck(SyncStockTakingPlanParticipant participant) {
        if (participant == null) {
            return;
        }
        StockTakingManager.currentPlan = plan;
        StockTakingManager.currentParticipant = participant;
        // Both temp tables are dropped and recreated so rows from an earlier load cannot mix with
        // this participant's pages.
        ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS tempParticipantStockTaking");
        ValririoDatabase.getDatabase().execSQL("DROP TABLE IF EXISTS tempParticipantBatchStockItem");
        TempParticipantStockTakingDao.getInstance().createTable();
        TempParticipantBatchStockItemDao.getInstance().createTable();
        checkingParticipant = participant;
        lastStockItemId = 0L;
        // The first page starts from item id 0 with a page size of 500; onHttpRespond requests
        // each following page.
        StockTakingApi.queryStockTakingData(tag, participant.getStockTakingPlanUid(), participant.getUid(), lastStockItemId, 500);
        // The handler tag is the fragment tag plus the same suffix that onHttpRespond matches on.
        addHandlerTag(tag + "queryStockTakingData");
        showLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_next_btn:
                // Points the shared state at this plan and the login cashier's own entry before
                // the recheck view is shown.
                StockTakingManager.currentPlan = plan;
                StockTakingManager.currentParticipant = participant;
                ((ProgressActivity) getActivity()).showRecheckFragment();
                break;
            case R.id.continue_check_btn:
                StockTakingManager.currentPlan = plan;
                StockTakingManager.currentParticipant = participant;
                // The same shared state is set before the checking mode opens; the plan argument
                // itself is passed as null.
                ActivityLauncher.openCheckingModeFromChase(getActivity(), ((ProgressActivity) getActivity()).entryFrom, (SyncStockTakingPlan) null);
                break;
            case R.id.join_btn:
                joinPlan();
                break;
            case R.id.mine_ll:
                startCheck(participant);
                break;
            default:
                break;
        }
    }

    /**
     * The reply comes back to onHttpRespond under the cashierJoinPlan suffix, which hides the
     * loading shown here.
     */
    private void joinPlan() {
        StockTakingApi.joinPlan(tag, plan.getUid(), AppGlobals.getLoginCashierUid());
        addHandlerTag(tag + "cashierJoinPlan");
        showLoadingRes(R.string.check_join_this);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        // This local shadows the fragment's tag field, so the field is reached as this.tag here,
        // and as PlanOverviewFragment.this.tag inside the runnables below.
        String tag = respond.getTag();
        if (tag.equals(this.tag + "queryStockTakingData")) {
            if (respond.isSuccess()) {
                // Inserting a page runs off the main thread. The next step is posted back to the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the background thread; each page goes into the temp table that
                        // startCheck recreated.
                        final SyncStockTakingPlanStockItem[] items = (SyncStockTakingPlanStockItem[]) respond.getResult();
                        TempParticipantStockTakingDao.getInstance().insertAll(items);
                        // a full page of 500 means more items may follow
                        if (items.length == 500) {
                            // With 1200 items the pages hold 500, 500 and 200. The first two set
                            // this to the id of their last item and the third resets it to 0. With
                            // exactly 1000 items, an empty third page also ends the load.
                            lastStockItemId = items[499].getId();
                        } else {
                            lastStockItemId = 0L;
                        }
                        System.gc();
                        // hideLoading, the next request and the activity launch all touch the UI,
                        // so they run via post, through the root view, which unbinding leaves set;
                        // a person who has left the screen by then gets none of them.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isSafeToUpdateUi()) {
                                    return;
                                }
                                // A non-zero id chains the next page request and keeps the loading
                                // shown; only the final page reaches the else branch.
                                if (lastStockItemId != 0) {
                                    StockTakingApi.queryStockTakingData(PlanOverviewFragment.this.tag, checkingParticipant.getStockTakingPlanUid(), checkingParticipant.getUid(), lastStockItemId, 500);
                                } else {
                                    hideLoading();
                                    // Points the shared current participant at the loaded one
                                    // again before the category screen opens.
                                    StockTakingManager.currentParticipant = checkingParticipant;

                                    Intent i = new Intent(getActivity(), CheckCtgActivity.class);
                                    // Defaults to 1; plan type 2 gives 4, type 3 gives 3, and any
                                    // other type keeps 1.
                                    int from = 1;
                                    switch (plan.getPlanType()) {
                                        case 2:
                                            from = 4;
                                            break;
                                        case 3:
                                            from = 3;
                                            break;
                                    }
                                    i.putExtra("from", from);
                                    if (checkingParticipant != null) {
                                        i.putExtra("participantUid", checkingParticipant.getParticipantUid());
                                    }
                                    startActivity(i);
                                }
                            }
                        });
                    }
                }).start();
            } else {
                // On a failed page the loading is hidden and the error shown; rows already
                // inserted stay in the temp table until the next startCheck drops it.
                hideLoading();
                showToastText(respond.getAllErrorMessage());
            }
        } else if (tag.equals(this.tag + "cashierJoinPlan")) {
            hideLoading();
            if (respond.isSuccess()) {
                // The result is the new participant entry. It is appended to the plan's list, or
                // to a fresh list if that was empty, so the refresh that follows finds it as the
                // own entry.
                StockTakingManager.currentParticipant = (SyncStockTakingPlanParticipant) respond.getResult();
                List<SyncStockTakingPlanParticipant> participants = plan.getParticipants();
                if (ListUtils.isEmpty(participants)) {
                    participants = new ArrayList<>(1);
                }
                participants.add(StockTakingManager.currentParticipant);
                plan.setParticipants(participants);
                refreshView();
            } else {
                showToastText(respond.getAllErrorMessage());
            }
        }
    }
}
