/*
 * Drives the group-join screen under Robolectric. The group plan is placed in
 * StockTakingManager.currentPlan before the screen is built, because no intent carries it and the
 * screen is expected to list that plan's children. The test clicks the one listed row and checks
 * that the join screen is started with that sub-plan. It then answers the join screen with
 * RESULT_OK and expects the group screen to finish and pass the same plan back as its own result.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectJoinActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupJoinOrCreateActivityTest {

    /**
     * Builds a bare plan with only uid, type, status and a name of "p" followed by the uid, so
     * plan(7, 3, 1) is named "p7"; every other field keeps its default.
     */
    private static SyncStockTakingPlan plan(long uid, int type, int status) {
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(uid);
        plan.setPlanType(type);
        plan.setStatus(status);
        plan.setPlanName("p" + uid);
        return plan;
    }

    /** Only running sub-plans are offered; joining one hands the joined plan back as "plan". */
    @Test
    public void joinsRunningSubPlan() {
        SyncStockTakingPlan group = plan(1, 2, 1);
        SyncStockTakingPlan running = plan(7, 3, 1);
        // Of the two children, uid 7 has status 1 and uid 8 has status 20; the count of 1 below
        // expects the screen to leave uid 8 out.
        group.setChildrenPlans(Arrays.asList(running, plan(8, 3, 20)));
        StockTakingManager.currentPlan = group;

        Activity activity = Robolectric.buildActivity(GroupJoinOrCreateActivity.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        // Position 0 is the only row, the child with uid 7, and that uid must come out in the
        // "plan" extra of the started join screen.
        lv.performItemClick(null, 0, 0);

        ShadowActivity shadow = shadowOf(activity);
        Intent join = shadow.getNextStartedActivity();
        assertEquals(ProjectJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(7L, ((SyncStockTakingPlan) join.getSerializableExtra("plan")).getUid());

        // Hands the join screen's answer back as a RESULT_OK carrying the joined plan, since
        // Robolectric only records started screens and never runs them.
        shadow.receiveResult(join, Activity.RESULT_OK, new Intent().putExtra("plan", running));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(7L, ((SyncStockTakingPlan) shadow.getResultIntent().getSerializableExtra("plan")).getUid());
    }
}
