/*
 * Shows the stored default colour and size lists as comma-joined names and lets either one be
 * replaced through the colour/size picker. A row tap records which list is being picked and opens
 * the picker preloaded with the current stored list. The result is written back as JSON to the
 * matching setting, or as "" when nothing was chosen, and the two labels are then redrawn from the
 * settings. The pickingType field links the launch in pick to the result in onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProductColorSize;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Default colors and sizes for a goods-number table flow-in (FlowInColorJson / FlowInSizeJson),
 * used when the table has no color or size column. Each row opens the color or size picker and
 * stores what it returns.
 */
public class FlowInTableSetActivity extends BaseActivity {
    /**
     * Set by pick before the picker opens. onActivityResult reads it to decide whether the result
     * is stored as the colour or the size list.
     */
    private int pickingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_in_table_set);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.flow_in_table_set);
        findViewById(R.id.color_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(ProductColorSizeSettingActivity.TYPE_COLOR);
            }
        });
        findViewById(R.id.size_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(ProductColorSizeSettingActivity.TYPE_SIZE);
            }
        });
        showSelections();
    }

    private void pick(int type) {
        pickingType = type;
        // The current stored selection is passed in, so the picker opens with those entries
        // already chosen.
        String json = type == ProductColorSizeSettingActivity.TYPE_COLOR ? AppSettings.getFlowInColorJson() : AppSettings.getFlowInSizeJson();
        ActivityLauncher.openColorSizeSetting(this, type, parse(json));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 178 is the request code this screen expects the picker result under. A cancelled result
        // or one without data leaves both settings untouched.
        if (requestCode == 178 && resultCode == RESULT_OK && data != null) {
            ArrayList<SdkProductColorSize> selected = (ArrayList<SdkProductColorSize>) data.getSerializableExtra(ProductColorSizeSettingActivity.IntentSelected);
            // An empty or missing selection is stored as "", not "[]". parse turns "" back into an
            // empty list, and the label then shows nothing.
            String json = selected == null || selected.isEmpty() ? "" : JsonUtil.getGson().toJson(selected);
            if (pickingType == ProductColorSizeSettingActivity.TYPE_COLOR) {
                AppSettings.setFlowInColorJson(json);
            } else {
                AppSettings.setFlowInSizeJson(json);
            }
            showSelections();
        }
    }

    private void showSelections() {
        ((TextView) findViewById(R.id.color_tv)).setText(names(parse(AppSettings.getFlowInColorJson())));
        ((TextView) findViewById(R.id.size_tv)).setText(names(parse(AppSettings.getFlowInSizeJson())));
    }

    /**
     * Uses a TypeToken because a plain class literal cannot carry the element type of a generic
     * list to Gson.
     */
    private static ArrayList<SdkProductColorSize> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return JsonUtil.getGson().fromJson(json, new TypeToken<ArrayList<SdkProductColorSize>>() {
        }.getType());
    }

    /**
     * Joins names with ", ". For example, a list of Red and Blue gives "Red, Blue", and an empty
     * list gives "".
     */
    private static String names(ArrayList<SdkProductColorSize> list) {
        StringBuilder sb = new StringBuilder();
        for (SdkProductColorSize colorSize : list) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(colorSize.getName());
        }
        return sb.toString();
    }
}
