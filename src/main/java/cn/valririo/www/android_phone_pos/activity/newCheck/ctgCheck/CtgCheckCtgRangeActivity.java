/*
 * Shows, for one stock-taking plan, how many products have been counted out of the total in each
 * category, and lets the user open a category. The plan and the category options come in as intent
 * extras. The statistics are requested on first focus and arrive through the event bus in
 * onHttpRespond, which stores them and installs the adapter. The click listener and the row
 * holders both read the shared statistics array by list position. They match its category uid
 * against categoryOptions to find a display name or the option to open.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkCategoryOption;

import com.squareup.otto.Subscribe;

import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 品类下品类范围页面，适用于品类盘点
 */

public class CtgCheckCtgRangeActivity extends BaseActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    ListView lv;

    private SyncStockTakingPlan plan;
    /**
     * Must be present in the intent, because both click handling and row binding loop over it.
     */
    private List<SdkCategoryOption> categoryOptions;
    /**
     * Stays null until a successful reply arrives. Index i holds the data for list row i.
     */
    private SyncCategoryStockTakingStatistics[] statistics;
    /**
     * Overwritten from the "from" extra, which also defaults to 2. It is passed unchanged to every
     * screen opened from here.
     */
    private int sourceType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        // Registration has to happen before the query is sent, so that the @Subscribe handler
        // below can receive the reply.
        registerBus();

        plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
        categoryOptions = (List<SdkCategoryOption>) getIntent().getSerializableExtra("subprojectCategories");
        sourceType = getIntent().getIntExtra("from", 2);

        titleTv.setText(R.string.ctg_check_scope);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks that arrive before the statistics are loaded are ignored.
                if (statistics == null) {
                    return;
                }
                List<SyncCategoryStockTakingStatistics.SyncStatisticsDetail> statisticsDetailList = statistics[position].getStatisticsDetailList();
                // Two or more detail entries always open the sub-range screen. Exactly one entry
                // opens the sub-range screen only if its category differs from the row's own
                // category; otherwise this block opens the product screen. For example, row
                // category 10 with a single detail for category 10 goes to products, but a single
                // detail for category 11 goes to the sub-range. No detail entries also goes to
                // products.
                if (statisticsDetailList == null || statisticsDetailList.size() == 0 || statisticsDetailList.size() == 1) {
                    if (statisticsDetailList != null && statisticsDetailList.size() == 1 && statistics[position].getCategoryUid() != statisticsDetailList.get(0).getCategoryUid()) {
                        ActivityLauncher.openSubCtgRange(CtgCheckCtgRangeActivity.this, statistics[position], plan, sourceType);
                        return;
                    }
                    SdkCategoryOption selectedOption = null;
                    // This is a linear search for the option with the row's category uid. If none
                    // matches, the user gets a data-error toast instead of a screen launch.
                    for (SdkCategoryOption ctgOption : categoryOptions) {
                        if (ctgOption.getSdkCategory().getUid() == statistics[position].getCategoryUid()) {
                            selectedOption = ctgOption;
                            break;
                        }
                    }
                    if (selectedOption != null) {
                        openCategoryDetail(selectedOption);
                    } else {
                        showToastResShort(R.string.data_error);
                    }
                    return;
                }
                ActivityLauncher.openSubCtgRange(CtgCheckCtgRangeActivity.this, statistics[position], plan, sourceType);
            }
        });
    }

    private void openCategoryDetail(SdkCategoryOption categoryOption) {
        ActivityLauncher.openCheckCtgProduct(this, sourceType, categoryOption, plan);
    }

    @Override
    protected boolean initOnFirstFocus() {
        // The tag is the activity tag plus the method name, which lets onHttpRespond pick out this
        // reply. The plan must be non-null here, since its uid is the query key.
        showDefaultLoading();
        StockTakingApi.queryStockTakingStatisticsByCategory(tag + "queryStockTakingStatisticsByCategory", plan.getUid());
        return super.initOnFirstFocus();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Replies to other requests on the bus are ignored. The match is a substring check on the
        // tag.
        if (apiRespondData.getTag().contains("queryStockTakingStatisticsByCategory")) {
            dismissLoading();
            if (apiRespondData.isSuccess()) {
                // A new adapter is installed on each success, so the list redraws from the new
                // array. On failure the error text is shown and the screen closes.
                statistics = (SyncCategoryStockTakingStatistics[]) apiRespondData.getResult();
                lv.setAdapter(new StaticAdapter());
            } else {
                showToastTextShort(apiRespondData.getAllErrorMessage());
                cancelAndFinish();
            }
        }
    }

    /**
     * Produces one row per statistics entry. Its count is 0 while no statistics are loaded.
     */
    class StaticAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return statistics == null ? 0 : statistics.length;
        }

        @Override
        public Object getItem(int position) {
            // The list only asks for positions below getCount, so statistics is non-null whenever
            // this is called.
            return statistics[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag, so inflating and binding happen
            // only once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_product_check_ctg_new, parent, false);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // Rebinding is skipped when the holder already shows this position.
            if (viewHolder.boundPosition != position) {
                viewHolder.bindPosition(position);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView checkedTv;
            TextView qtyTv;
            ImageView arrowIv;

            /**
             * -1 means nothing is bound yet. Positions start at 0, so the first bind always runs.
             */
            int boundPosition = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindPosition(int position) {
                if (boundPosition == position) {
                    return;
                }
                boundPosition = position;

                // The name is cleared first, so a recycled row does not keep the previous
                // category's name when no option matches this uid.
                nameTv.setText("");
                for (SdkCategoryOption option : categoryOptions) {
                    if (option.getSdkCategory().getUid() == statistics[boundPosition].getCategoryUid()) {
                        nameTv.setText(option.geteShopDisplayName());
                        break;
                    }
                }
                // The two views read as one fraction. For example, 3 products counted out of 12
                // shows as "3" and "/12".
                checkedTv.setText(statistics[boundPosition].getAlreadyStockTakingProductNumber() + "");
                qtyTv.setText("/" + statistics[boundPosition].getTotalProductNumber());
            }
        }
    }
}
