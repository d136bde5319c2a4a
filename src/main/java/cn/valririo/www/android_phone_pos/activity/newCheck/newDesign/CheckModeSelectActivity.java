/*
 * Lists the check modes from MODES and routes a tapped position to its creation screen through
 * openMode. Where the screen takes one, it passes a plan name made from the mode label and the
 * current date-time. When a started screen returns RESULT_OK and StockTakingManager then holds a
 * current plan, this screen opens that plan's progress, reports RESULT_OK to its own caller and
 * closes.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.util.DateUtil;

/**
 * 盘点方式选择: shown when no plan is running. Each mode opens its plan creation screen (named
 * after the mode and today's date); once a plan is created, its progress screen opens.
 */
public class CheckModeSelectActivity extends BaseActivity {
    /**
     * Order matters because openMode switches on list position. Positions 0 to 4 must stay
     * category, brand, tag, store area and template, and anything after them falls to the group
     * case.
     */
    private static final int[] MODES = {R.string.ctg_check, R.string.brand_check, R.string.tag_check,
            R.string.store_area_check, R.string.template_check, R.string.group_check};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ctg);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.check_mode_select);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());

        String[] labels = new String[MODES.length];
        for (int i = 0; i < MODES.length; i++) {
            labels[i] = getString(MODES[i]);
        }
        ListView modeLs = findViewById(R.id.ctg_ls);
        modeLs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        modeLs.setOnItemClickListener((parent, view, position, id) -> openMode(position, labels[position]));
    }

    private void openMode(int position, String label) {
        // For example, the category label followed by the formatted current time; the template and
        // group screens are opened without it.
        String planName = label + DateUtil.formatDateTime(new java.util.Date());
        switch (position) {
            case 0:
                ActivityLauncher.openCtgSelect(this, planName);
                break;
            case 1:
                ActivityLauncher.openBrandSelect(this, planName);
                break;
            case 2:
                ActivityLauncher.openProductTagSelect(this, planName);
                break;
            case 3:
                ActivityLauncher.openStoreAreaSelect(this, planName);
                break;
            case 4:
                ActivityLauncher.openTemplateSelect(this);
                break;
            default:
                ActivityLauncher.openGroupJoinOrCreate(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A creation screen returns RESULT_OK once its plan is the current one.
        if (resultCode == RESULT_OK && StockTakingManager.currentPlan != null) {
            ActivityLauncher.openProgressDefault(this, StockTakingManager.currentPlan);
            setResult(RESULT_OK);
            finish();
        }
    }
}
