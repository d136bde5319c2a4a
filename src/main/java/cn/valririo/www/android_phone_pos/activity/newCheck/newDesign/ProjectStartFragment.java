/*
 * Shows the welcome step of a plan's counting flow with the first-step hint for the plan type.
 * When the start button is tapped, it makes this plan and the logged-in cashier's participant
 * entry current in StockTakingManager and then opens counting mode. newInstance passes the plan
 * through the arguments bundle, and onCreateView reads it back and finds the participant. The host
 * activity must be a ProgressActivity, because startProgress reads its entryFrom.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;

public class ProjectStartFragment extends BaseFragment {

    TextView hintTitleTv;
    TextView hintDetailTv;
    Button startBtn;
    RelativeLayout checkLl;

    private SyncStockTakingPlan plan;
    private SyncStockTakingPlanParticipant participant;


    /**
     * Storing the plan in the arguments rather than only in a field lets it come back when the
     * system recreates the fragment.
     */
    public static ProjectStartFragment newInstance(SyncStockTakingPlan plan) {
        ProjectStartFragment fragment = new ProjectStartFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("plan", plan);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the inherited restored flag is set, no view is built and the method returns null.
        if (restored) {
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_store_project_welcome, container, false);
        ButterKnife.bind(this, rootView);

        plan = (SyncStockTakingPlan) getArguments().getSerializable("plan");
        // Types 1 and 3 get their own hint strings; any other type keeps the layout text.
        switch (plan.getPlanType()) {
            case 1:
                // 门店盘点
                hintTitleTv.setText(R.string.store_check_step_1);
                hintDetailTv.setText(R.string.store_check_step_1_detail);
                break;
            case 3:
                hintTitleTv.setText(R.string.group_check_step_1);
                hintDetailTv.setText(R.string.group_check_step_1_detail);
                break;
        }

        if (plan.getParticipants() != null) {
            // Picks the first participant whose uid equals the logged-in cashier's uid. If none
            // matches, participant stays null, and startProgress stores that null in
            // StockTakingManager.
            for (SyncStockTakingPlanParticipant p : plan.getParticipants()) {
                if (p.getParticipantUid() == AppGlobals.getLoginCashierUid()) {
                    participant = p;
                    break;
                }
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is destroyed.
        ButterKnife.unbind(this);
    }


    public void onViewClicked() {
        // 开始盘点
        startProgress();
    }


    /**
     * 开始盘点
     */
    private void startProgress() {
        StockTakingManager.currentPlan = plan;
        StockTakingManager.currentParticipant = participant;
        // Both assignments above run before the launch, which is passed a null plan argument. The
        // cast to ProgressActivity throws ClassCastException under any other host.
        ActivityLauncher.openCheckingModeFromChase((Activity) getActivity(), ((ProgressActivity) getActivity()).entryFrom, (SyncStockTakingPlan) null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
