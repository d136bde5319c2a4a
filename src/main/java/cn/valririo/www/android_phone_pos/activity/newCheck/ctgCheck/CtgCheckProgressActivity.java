/*
 * Lists the current stock-taking's categories, each with the state of the child plan that covers
 * it: being counted, finished, or not started. The categories are a copy of
 * StockTakingManager.categoryOptions taken in onCreate. The plan comes from the intent and is read
 * whenever a row is bound. Each row searches the plan's child plans for a scope whose entity key
 * equals the category uid. It then maps that child plan's status to a label and to the status
 * view's selected and activated states.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CtgCheckProgressActivity extends BaseActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    ListView lv;

    private SyncStockTakingPlan plan;
    /**
     * The adapter's count and items come from this copy. Later changes to the shared list do not
     * change the rows.
     */
    private ArrayList<SdkCategoryOption> categoryOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        titleTv.setText(R.string.plan_progress);

        plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
        // StockTakingManager.categoryOptions must be non-null, because the ArrayList copy
        // constructor throws on null.
        categoryOptions = new ArrayList<>(StockTakingManager.categoryOptions);

        // Everything here is local data, so the adapter is installed at once without a request.
        lv.setAdapter(new CtgProgressAdapter());
    }

    class CtgProgressAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return categoryOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_ctg_check_ctg_progress, parent, false);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // Rebinding happens only when the holder shows a different option object. The
            // comparison is by reference.
            if (viewHolder.option == null || viewHolder.option != categoryOptions.get(position)) {
                viewHolder.bindCategory(categoryOptions.get(position));
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView statusTv;

            /**
             * Holds the option this row currently shows, so getView can skip rebinding.
             */
            SdkCategoryOption option;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindCategory(SdkCategoryOption option) {
                this.option = option;
                nameTv.setText(option.geteShopDisplayName());

                // Child plans are searched in order, and the first scope matching the category
                // decides the row. Status 1 gives "checking" with activated set, status 20 gives
                // "checked" with selected set, and any other status gives "not checked" with both
                // cleared. For example, child plan A (status 20, scopes 5 and 6) and child plan B
                // (status 1, scope 7) give category 6 "checked", category 7 "checking", and
                // category 8 no match.
                List<SyncStockTakingPlan> stockTakingPlans = plan.getChildrenPlans();
                boolean found = false;
                if (ListUtils.isNotEmpty(stockTakingPlans)) {
                    for (SyncStockTakingPlan p : stockTakingPlans) {
                        int status = p.getStatus();
                        if (ListUtils.isNotEmpty(p.getScopes())) {
                            for (SyncStockTakingPlanScope scope : p.getScopes()) {
                                // categoryUid is unboxed here, so it must be non-null.
                                if (scope.getEntityKey() == option.getCategoryUid().longValue()) {
                                    found = true;
                                    if (status == 1) {
                                        statusTv.setText(R.string.is_checking);
                                        statusTv.setSelected(false);
                                        statusTv.setActivated(true);
                                    } else if (status == 20) {
                                        statusTv.setText(R.string.has_checked);
                                        statusTv.setActivated(false);
                                        statusTv.setSelected(true);
                                    } else {
                                        statusTv.setText(R.string.has_not_check);
                                        statusTv.setActivated(false);
                                        statusTv.setSelected(false);
                                    }
                                    break;
                                }
                            }
                        }
                        // The inner break only leaves the scope loop. This flag stops the outer
                        // loop, so the first match wins.
                        if (found) {
                            break;
                        }
                    }
                }

                // No child plans, no scopes, or no matching scope all give the same state as an
                // unknown status. Both flags are reset explicitly because a recycled row may still
                // carry the previous row's state.
                if (!found) {
                    statusTv.setText(R.string.has_not_check);
                    statusTv.setActivated(false);
                    statusTv.setSelected(false);
                }
            }
        }
    }
}
