/*
 * Lists the enabled store areas from ProductAreaRuleDao. A tap opens the create confirmation for
 * that area, with the plan name received as "PLAN_NAME". The names list is built in the same order
 * as the areas list, so a row position picks its area. When the confirmation (request 283) returns
 * RESULT_OK, this screen also returns RESULT_OK and closes. Any other result keeps it open for
 * another choice.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.db.area.ProductAreaRuleDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域盘点：选择区域（"PLAN_NAME"，request 282）。Lists the enabled store areas; the chosen one goes
 * to the create confirmation, and a plan created there closes this screen with RESULT_OK.
 */
public class StoreAreaSelectActivity extends BaseActivity {
    private String planName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ctg);
        planName = getIntent().getStringExtra("PLAN_NAME");
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.store_area_check);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());

        // Loaded once in onCreate. Areas enabled or disabled later appear only after the screen is
        // opened again.
        final List<SyncProductAreaRule> areas = ProductAreaRuleDao.INSTANCE.findEnabled();
        List<String> names = new ArrayList<>(areas.size());
        for (SyncProductAreaRule area : areas) {
            names.add(area.getAreaName());
        }
        ListView areaLs = findViewById(R.id.ctg_ls);
        areaLs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        areaLs.setOnItemClickListener((parent, view, position, id) ->
                ActivityLauncher.openStoreAreaCheckCreateConfirm(this, areas.get(position), planName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 283 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
