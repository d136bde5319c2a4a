/*
 * Lets the user join a running sub-plan of the current group stock-taking plan, or start a new
 * plan, and passes the outcome to its caller. showPlans reads StockTakingManager.currentPlan and
 * keeps it as groupPlan only when its type is 2. It fills subPlans and the shown names in the same
 * order, so a tapped row position picks its sub-plan. onActivityResult relays success and certain
 * result codes from the join (189) and create (185) screens and then closes. Other outcomes of
 * creation refresh the lists instead.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组盘点：加入或创建。Lists the running sub-plans of the current group plan to join, or creates
 * a sub-plan (or, with no group plan yet, the group plan). RESULT_OK carries the plan under "plan".
 */
public class GroupJoinOrCreateActivity extends BaseActivity {
    /**
     * Kept parallel to the names given to the list: entry i here is row i on screen, which the
     * item click relies on. Each showPlans call rebuilds it.
     */
    private final List<SyncStockTakingPlan> subPlans = new ArrayList<>();
    /**
     * Null when there is no current plan or it is not of type 2. This decides both the type passed
     * to creation and the create button's label.
     */
    private SyncStockTakingPlan groupPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join_or_create);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.group_check);
        findViewById(R.id.left_iv).setOnClickListener(v -> cancelAndFinish());

        ListView lv = findViewById(R.id.lv);
        lv.setOnItemClickListener((parent, view, position, id) ->
                ActivityLauncher.openProjectJoinDefault(this, subPlans.get(position)));
        // Example: with no group plan, create opens type 2, the group plan itself. Once a group
        // plan exists, it opens type 3, a sub-plan under it.
        findViewById(R.id.create_btn).setOnClickListener(v ->
                ActivityLauncher.openProjectCreateDefault(this, groupPlan == null ? 2 : 3));
        showPlans();
    }

    private void showPlans() {
        SyncStockTakingPlan current = StockTakingManager.currentPlan;
        groupPlan = current != null && current.getPlanType() == 2 ? current : null;
        // Cleared before refilling, so a refresh after a failed or cancelled creation shows no
        // stale or duplicate rows.
        subPlans.clear();
        List<String> names = new ArrayList<>();
        // With no group plan, or one without children, the list stays empty, the info line is
        // blank and the button offers to create the group plan.
        if (groupPlan != null && groupPlan.getChildrenPlans() != null) {
            for (SyncStockTakingPlan child : groupPlan.getChildrenPlans()) {
                // Only running sub-plans (status 1) can be joined.
                if (child.getStatus() == 1) {
                    subPlans.add(child);
                    names.add(child.getPlanName());
                }
            }
        }
        ((ListView) findViewById(R.id.lv)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        ((TextView) findViewById(R.id.info_tv)).setText(groupPlan == null ? "" : groupPlan.getPlanName());
        ((Button) findViewById(R.id.create_btn)).setText(groupPlan == null ? R.string.group_check_create : R.string.group_check_create_sub);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 189) {
            // The join screen returns the joined plan under "plan".
            if (resultCode == RESULT_OK) {
                // The join screen's intent is passed through unchanged, so the caller finds the
                // plan under "plan".
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == 6013 || resultCode == 6021) {
                // Codes 6013 and 6021 from the join screen go up as they are, without data.
                setResult(resultCode);
                finish();
            }
        } else if (requestCode == 185) {
            // A created plan (group or sub) leaves the refreshed group plan in StockTakingManager.
            if (resultCode == RESULT_OK && StockTakingManager.currentPlan != null) {
                Intent intent = new Intent();
                intent.putExtra("plan", StockTakingManager.currentPlan);
                setResult(RESULT_OK, intent);
                finish();
            } else if (resultCode == 6012 || resultCode == 6022) {
                setResult(resultCode);
                finish();
            } else {
                showPlans();
            }
        }
    }
}
