/*
 * Shows the product categories and routes a tap by the "target" extra, which is 0 when missing.
 * Categories come from AppGlobals.categoryOptions, and sellingState reloads them first when they
 * are empty. The same list backs the adapter and the click lookup, so positions line up. Targets 1
 * and 2 open a further screen and leave this one open. Any other target returns the chosen option
 * as "category" together with the same "target".
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategoryOption;

import java.io.Serializable;
import java.util.List;

/**
 * Picks a product category. Target 1 (label printing) goes on to the label product selection of the
 * category, target 2 (product edit) to the category's product list; other targets return it as
 * "category" with the "target" they were opened with.
 */
public class ChooseProductCategoryActivity extends BaseActivity {

    private int target;
    private List<SdkCategoryOption> categoryOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ctg);
        target = getIntent().getIntExtra("target", 0);

        ((TextView) findViewById(R.id.title_tv)).setText(R.string.category);
        // The global is read again after the reload, so a list refilled by reloadCategory is the
        // one shown.
        if (ListUtils.isEmpty(AppGlobals.categoryOptions)) {
            AppGlobals.sellingState.reloadCategory();
        }
        categoryOptions = AppGlobals.categoryOptions;

        ListView ctgLs = (ListView) findViewById(R.id.ctg_ls);
        ctgLs.setAdapter(new CategoryAdapter(this, categoryOptions));
        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkCategoryOption option = categoryOptions.get(position);
                if (target == 1) {
                    // Opened with mode 1 and the option. Its answer comes back as request 161 and
                    // is relayed in onActivityResult.
                    ActivityLauncher.openLabelPrintProductSelectByCategory(ChooseProductCategoryActivity.this, 1, option);
                    return;
                }
                if (target == 2) {
                    ActivityLauncher.openEditProductSelect(ChooseProductCategoryActivity.this, option);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("category", (Serializable) option);
                intent.putExtra("target", target);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleLeftClick(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label product selection hands its result back to the caller.
        if (requestCode == 161) {
            // Relays any result code, cancel included, along with its data, then closes. Example:
            // a cancelled selection gives the caller RESULT_CANCELED.
            setResult(resultCode, data);
            finish();
        }
    }
}
