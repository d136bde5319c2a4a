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
import cn.valririo.www.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * Group plan in progress: lists the members' sub-plans (tap opens the sub-plan's progress), and
 * continues checking in the sub-plan the logged-in cashier created or joined.
 */
public class GroupCheckingFragment extends BaseFragment {
    private SyncStockTakingPlan plan;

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
        plan = (SyncStockTakingPlan) getArguments().getSerializable("plan");
        final List<SyncStockTakingPlan> children = plan.getChildrenPlans() == null ? new ArrayList<>() : plan.getChildrenPlans();
        ((TextView) rootView.findViewById(R.id.info_tv)).setText(plan.getPlanName());

        List<String> names = new ArrayList<>(children.size());
        for (SyncStockTakingPlan child : children) {
            names.add(child.getPlanName());
        }
        ListView progressLs = rootView.findViewById(R.id.progress_slv);
        progressLs.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        progressLs.setOnItemClickListener((parent, view, position, id) ->
                ActivityLauncher.openSubCommittedProject(this, children.get(position)));

        final SyncStockTakingPlan mine = findMyPlan(children);
        View continueBtn = rootView.findViewById(R.id.continue_check_btn);
        continueBtn.setVisibility(mine == null ? View.GONE : View.VISIBLE);
        continueBtn.setOnClickListener(v -> {
            StockTakingManager.setCurrentPlan(mine);
            ActivityLauncher.openCheckingModeFromChase(getActivity(), ((ProgressActivity) getActivity()).entryFrom, mine);
        });
        return rootView;
    }

    private static SyncStockTakingPlan findMyPlan(List<SyncStockTakingPlan> children) {
        long cashierUid = AppGlobals.getLoginCashierUid();
        for (SyncStockTakingPlan child : children) {
            if (child.getStatus() != 1) {
                continue;
            }
            if (child.getCreateCashierUid() != null && child.getCreateCashierUid() == cashierUid) {
                return child;
            }
            if (child.getParticipants() != null) {
                for (SyncStockTakingPlanParticipant p : child.getParticipants()) {
                    if (p.getParticipantUid() == cashierUid && p.getStatus() != 0 && p.getStatus() != -1) {
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
