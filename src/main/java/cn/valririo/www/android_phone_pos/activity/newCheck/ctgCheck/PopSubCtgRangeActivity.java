/*
 * Builds a pop-up list of the sub-categories found in one category statistics row. Each detail's
 * category uid is resolved to a loaded category option through findOption, which searches
 * StockTakingManager's child map under the parent first and then its full option list. The
 * resolved options and their display names go into two parallel lists filled in the same loop, so
 * a tapped position indexes both. A tap launches the category product check with the plan and
 * source type received in the intent.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点：子分类范围。Lists the sub-categories of one category-range row; a tap opens the product
 * check of that sub-category with the same plan and check type. Close cancels.
 */
public class PopSubCtgRangeActivity extends PopBaseActivity {
    /**
     * Parallel to the adapter's name list: the same position in both refers to the same
     * sub-category, which is why both are appended only together.
     */
    private final List<SdkCategoryOption> subOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_ctg_check_ctg_include_sub);

        SyncCategoryStockTakingStatistics statistics = (SyncCategoryStockTakingStatistics) getIntent().getSerializableExtra("stockTakingStatistics");
        final SyncStockTakingPlan plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
        // Source type defaults to 2 when the caller passes no "from" extra, and it is handed on
        // unchanged to the product check.
        final int sourceType = getIntent().getIntExtra("from", 2);

        // The parent is searched with its own uid as the parent key, so it is normally found in
        // the full option list. If neither holds it, the title falls back to the generic scope
        // text.
        SdkCategoryOption parentOption = findOption(statistics.getCategoryUid(), statistics.getCategoryUid());
        ((TextView) findViewById(R.id.title_tv)).setText(parentOption == null ? getString(R.string.ctg_check_scope) : parentOption.geteShopDisplayName());

        // Detail rows whose category is unknown here are left out.
        List<String> names = new ArrayList<>();
        if (statistics.getStatisticsDetailList() != null) {
            for (SyncCategoryStockTakingStatistics.SyncStatisticsDetail detail : statistics.getStatisticsDetailList()) {
                SdkCategoryOption option = findOption(statistics.getCategoryUid(), detail.getCategoryUid());
                if (option != null) {
                    subOptions.add(option);
                    names.add(option.geteShopDisplayName());
                }
            }
        }
        ListView lv = findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv.setOnItemClickListener((parent, view, position, id) ->
                ActivityLauncher.openCheckCtgProduct(this, sourceType, subOptions.get(position), plan));

        findViewById(R.id.close_ib).setOnClickListener(v -> cancelAndFinish());
        findViewById(R.id.ok_btn).setVisibility(View.GONE);
    }

    /**
     * Looks the category up among the parent's children first, then among all loaded options.
     */
    private static SdkCategoryOption findOption(long parentUid, long categoryUid) {
        // Either static collection may not be loaded yet. A null map, or a parent with no entry,
        // skips straight to the global search, and a null return tells the caller to drop that
        // row.
        List<SdkCategoryOption> children = StockTakingManager.childCategoryOptions == null ? null : StockTakingManager.childCategoryOptions.get(parentUid);
        if (children != null) {
            for (SdkCategoryOption option : children) {
                if (option.getSdkCategory().getUid() == categoryUid) {
                    return option;
                }
            }
        }
        if (StockTakingManager.categoryOptions != null) {
            for (SdkCategoryOption option : StockTakingManager.categoryOptions) {
                if (option.getSdkCategory().getUid() == categoryUid) {
                    return option;
                }
            }
        }
        return null;
    }
}
