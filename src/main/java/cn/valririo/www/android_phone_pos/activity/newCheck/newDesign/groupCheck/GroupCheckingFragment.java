/*
 * Builds the group plan screen from the serialized plan in its arguments. findMyPlan picks the
 * logged-in cashier's sub-plan, the other sub-plans fill a list, and active filters participants
 * for both the progress text and the committed test. The continue button either starts checking in
 * that sub-plan or first joins it through StockTakingApi, with onHttpRespond finishing the join
 * and calling startChecking. The creator's next button is enabled only when every sub-plan has
 * active participants and all of them have status 15; it then hands control to the hosting
 * ProgressActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCashier;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Group plan in progress: lists the members' sub-plans with who counts each and whether they
 * committed (tap opens the sub-plan's progress), continues checking in the sub-plan the logged-in
 * cashier created or joined (joining it first), and takes the creator to the finish step once
 * every sub-plan is committed.
 */
public class GroupCheckingFragment extends BaseFragment {
    private SyncStockTakingPlan plan;
    /**
     * The cashier's sub-plan, or null when no sub-plan has status 1 with the cashier as creator or
     * active participant. The join response handler adds to its participant list.
     */
    private SyncStockTakingPlan mine;

    public static GroupCheckingFragment newInstance(SyncStockTakingPlan plan) {
        GroupCheckingFragment fragment = new GroupCheckingFragment();
        Bundle args = new Bundle();
        args.putSerializable("plan", plan);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_sub_check_ing, container, false);
        registerBus();
        plan = (SyncStockTakingPlan) getArguments().getSerializable("plan");
        // A plan without children yields an empty list, which also keeps the next button disabled.
        final List<SyncStockTakingPlan> children = plan.getChildrenPlans() == null ? new ArrayList<>() : plan.getChildrenPlans();
        mine = findMyPlan(children);
        ((TextView) rootView.findViewById(R.id.info_tv)).setText(mine == null ? plan.getPlanName() : mine.getPlanName());
        ((TextView) rootView.findViewById(R.id.status_tv)).setText(mine == null ? "" : progressOf(mine));

        // 15: committed. Every sub-plan needs a participant, and all of them committed.
        boolean allCommitted = true;
        List<String> names = new ArrayList<>(children.size());
        final List<SyncStockTakingPlan> others = new ArrayList<>(children.size());
        for (SyncStockTakingPlan child : children) {
            // the cashier's own sub-plan is shown on top, not again under 其他人的盘点
            if (child != mine) {
                others.add(child);
                names.add(child.getPlanName() + "\n" + progressOf(child));
            }
            // A sub-plan with no active participant clears the flag. For example, one committed
            // sub-plan plus one whose only participant has status 0 still blocks the next step.
            allCommitted &= !active(child).isEmpty();
            for (SyncStockTakingPlanParticipant p : active(child)) {
                allCommitted &= p.getStatus() == 15;
            }
        }
        ListView progressLs = rootView.findViewById(R.id.progress_slv);
        progressLs.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        // Positions index others, which is filled in step with names, so the tapped row opens the
        // matching sub-plan.
        progressLs.setOnItemClickListener((parent, view, position, id) ->
                ActivityLauncher.openSubCommittedProject(this, others.get(position)));

        SyncStockTakingPlanParticipant me = mine == null ? null : myParticipant(mine);
        View continueBtn = rootView.findViewById(R.id.continue_check_btn);
        // Hidden when there is no own sub-plan or the cashier has already committed it. Shown when
        // the cashier created the sub-plan but has not joined it.
        continueBtn.setVisibility(mine == null || me != null && me.getStatus() == 15 ? View.GONE : View.VISIBLE);
        continueBtn.setOnClickListener(v -> {
            // Re-checked at click time because a completed join adds the participant. Without one,
            // the join request is sent and the response is matched by tag in onHttpRespond.
            if (myParticipant(mine) == null) {
                StockTakingApi.joinPlan(tag, mine.getUid(), AppGlobals.getLoginCashierUid());
                addHandlerTag(tag + "cashierJoinPlan");
                showLoadingRes(R.string.check_join_this);
            } else {
                startChecking();
            }
        });

        // Compares against the group plan's creator, not a sub-plan's, so only the group creator
        // sees the next step.
        boolean isCreator = plan.getCreateCashierUid() == AppGlobals.getLoginCashierUid();
        View nextBtn = rootView.findViewById(R.id.check_next_btn);
        nextBtn.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        // Both conditions are needed because allCommitted stays true when the loop never runs.
        nextBtn.setEnabled(allCommitted && !children.isEmpty());
        ((TextView) rootView.findViewById(R.id.next_hint_tv)).setText(isCreator ? R.string.check_next_after_other_committed : R.string.check_wait_finish);
        nextBtn.setOnClickListener(v -> {
            // Points the shared current plan at the group plan, not a sub-plan, before the host
            // activity shows the recheck step.
            StockTakingManager.currentPlan = plan;
            ((ProgressActivity) getActivity()).showRecheckFragment();
        });
        return rootView;
    }

    private void startChecking() {
        // Makes the sub-plan current before opening the checking screen with the host activity's
        // entry source.
        StockTakingManager.setCurrentPlan(mine);
        ActivityLauncher.openCheckingModeFromChase(getActivity(), ((ProgressActivity) getActivity()).entryFrom, mine);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        if (respond.getTag().equals(tag + "cashierJoinPlan")) {
            hideLoading();
            if (respond.isSuccess()) {
                // Starts a new list when the sub-plan has none, appends the participant returned
                // by the join and stores the list back, so later myParticipant lookups can see it.
                List<SyncStockTakingPlanParticipant> participants = ListUtils.isEmpty(mine.getParticipants()) ? new ArrayList<>(1) : mine.getParticipants();
                participants.add((SyncStockTakingPlanParticipant) respond.getResult());
                mine.setParticipants(participants);
                startChecking();
            } else {
                showToastText(respond.getAllErrorMessage());
            }
        }
    }

    /** Who counts the sub-plan, each as 名字（工号） with 盘点中 or the time committed. */
    private String progressOf(SyncStockTakingPlan child) {
        StringBuilder progress = new StringBuilder();
        for (SyncStockTakingPlanParticipant p : active(child)) {
            // One cashier table query per participant; a missing cashier shows the not-found text
            // instead of name and job number.
            List<SdkCashier> cashiers = CashierTable.getInstance().queryCashiers("uid=?", new String[]{"" + p.getParticipantUid()});
            progress.append(progress.length() == 0 ? "" : "\n").append(ListUtils.isEmpty(cashiers) ? getString(R.string.not_find_cashier)
                    : getString(R.string.check_cashier_info, cashiers.get(0).getName(), cashiers.get(0).getJobNumber()))
                    .append(' ').append(p.getStatus() == 15 ? getString(R.string.check_cashier_committed, DateUtil.formatTimeOfDay(p.getLastUpdateTime())) : getString(R.string.checking, ""));
        }
        // A sub-plan with no active participant reads as not joined.
        return progress.length() == 0 ? getString(R.string.not_join_in) : progress.toString();
    }

    /** The sub-plan's participants, less those with status 0 or -1 (not counted, as in PlanOverviewFragment). */
    private static List<SyncStockTakingPlanParticipant> active(SyncStockTakingPlan child) {
        List<SyncStockTakingPlanParticipant> active = new ArrayList<>();
        // A null participant list iterates the empty result list, so the method returns an empty
        // list rather than failing.
        for (SyncStockTakingPlanParticipant p : child.getParticipants() == null ? active : child.getParticipants()) {
            if (p.getStatus() != 0 && p.getStatus() != -1) {
                active.add(p);
            }
        }
        return active;
    }

    private static SyncStockTakingPlanParticipant myParticipant(SyncStockTakingPlan child) {
        for (SyncStockTakingPlanParticipant p : active(child)) {
            if (p.getParticipantUid() == AppGlobals.getLoginCashierUid()) {
                return p;
            }
        }
        return null;
    }

    private static SyncStockTakingPlan findMyPlan(List<SyncStockTakingPlan> children) {
        long cashierUid = AppGlobals.getLoginCashierUid();
        for (SyncStockTakingPlan child : children) {
            // Only status 1 sub-plans are candidates. The first whose creator or an active
            // participant is the cashier is returned.
            if (child.getStatus() != 1) {
                continue;
            }
            if (child.getCreateCashierUid() != null && child.getCreateCashierUid() == cashierUid || myParticipant(child) != null) {
                return child;
            }
        }
        return null;
    }
}
