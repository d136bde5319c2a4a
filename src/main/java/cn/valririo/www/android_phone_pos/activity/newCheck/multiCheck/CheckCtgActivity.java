/*
 * Shows the loaded category options of the current plan as a list, each row giving how many check
 * rows this participant has for the category against the product total kept in StockTakingManager.
 * The options are loaded once if StockTakingManager has none, then copied without the -999 header.
 * A tapped row opens the product check for that category with the source type and the current
 * plan. Counts are read fresh on every row bind, so returning from request 98 only needs the
 * adapter notified.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the categories of the current plan with their checked and total product counts; a tap
 * opens the category's product check screen.
 */
public class CheckCtgActivity extends BaseActivity {
    /**
     * Source type from the "from" extra, default 1, passed on to each product check opened from
     * here.
     */
    private int from;
    /**
     * Whose check rows are counted; defaults to the participant uid StockTakingManager reports
     * when the intent has none.
     */
    private long participantUid;
    private final List<SdkCategoryOption> categories = new ArrayList<>();
    private CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ctg);
        from = getIntent().getIntExtra("from", 1);
        participantUid = getIntent().getLongExtra("participantUid", StockTakingManager.getParticipantUid());

        if (StockTakingManager.categoryOptions == null) {
            // Loads with argument 0 only when nothing is loaded yet. If loading still leaves the
            // list null, the screen shows no rows.
            StockTakingManager.loadCategoryOptions(0);
        }
        if (StockTakingManager.categoryOptions != null) {
            // the "all" header (-999) of a whole-store plan's category pane lists no products here
            for (SdkCategoryOption option : StockTakingManager.categoryOptions) {
                if (option.getCategoryUid() != -999L) {
                    categories.add(option);
                }
            }
        }
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.category);
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
        ListView ctgLs = findViewById(R.id.ctg_ls);
        adapter = new CategoryAdapter();
        ctgLs.setAdapter(adapter);
        ctgLs.setOnItemClickListener((parent, view, position, id) ->
                ActivityLauncher.openCheckCtgProduct(this, from, categories.get(position), StockTakingManager.currentPlan));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts may have changed on the product screen.
        if (requestCode == 98) {
            adapter.notifyDataSetChanged();
        }
    }

    private class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public SdkCategoryOption getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CheckCtgActivity.this).inflate(R.layout.adapter_product_check_ctg_new, parent, false);
            }
            SdkCategoryOption option = getItem(position);
            long ctgUid = option.getCategoryUid();
            // The total comes from the precomputed count map and shows 0 when the category has no
            // entry, so a row reads e.g. 3 and /0 until counts are filled.
            Long total = StockTakingManager.categoryProductCounts.get(ctgUid);
            long planUid = StockTakingManager.currentPlan == null ? 0L : StockTakingManager.currentPlan.getUid();
            // One database count per bound row, filtered by category, plan, participant and the
            // fixed type 2; with no current plan the plan uid is 0. For 3 counted out of 10
            // products the row shows 3 and /10.
            int checked = ProductCheckDao.getInstance().countCheckRows(ctgUid, planUid, participantUid, 2);
            ((TextView) convertView.findViewById(R.id.name_tv)).setText(option.geteShopDisplayName());
            ((TextView) convertView.findViewById(R.id.checked_tv)).setText(String.valueOf(checked));
            ((TextView) convertView.findViewById(R.id.qty_tv)).setText("/" + (total == null ? 0L : total));
            return convertView;
        }
    }
}
