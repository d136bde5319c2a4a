/*
 * Shows a paged list of stock-flow records within a chosen date range, and lets the user open a
 * record to pick products for label printing. Nothing loads until both a start date and an end
 * date have been picked; each later pick resets the offset and the list, then asks for the first
 * page again. queryStockFlow sends a tagged request through StockFlowApi, and the reply comes back
 * on the event bus to onHttpRespond. onHttpRespond appends each page and moves the offset forward
 * only when a full page arrives. The adapter's load-more callback asks for the next page, and each
 * row sums up the record's type, source and item totals.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.api.StockFlowApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkStockFlowItemExtVariance;
import cn.valririo.www.view.BaseRecyclerViewAdapter;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class LabelPrintStockFlowListActivity extends BaseActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView startDateTv;
    TextView endDateTv;
    RecyclerView productLs;
    EmptyView emptyView;

    /**
     * Put in front of the formatted amount total in every row.
     */
    private String currencySymbol;
    /**
     * Both calendars stay null until the user picks them, and a query is only started from a date
     * pick once both are set.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Records which date row opened the picker, because the picker result carries only a calendar
     * and does not say which bound it is for.
     */
    private boolean isStartDateSelected = false;

    private StockFlowAdapter stockFlowAdapter;
    private List<SdkStockFlowDetail> stockFlowList = new ArrayList<>();
    /**
     * Offset sent with each page request. It grows by defaultPageSize for each full page and goes
     * back to 0 on a new range, so after two full pages of 20 the next load starts at 40.
     */
    private int loadedCount = 0;
    private int defaultPageSize = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_stock_flow);
        ButterKnife.bind(this);
        registerBus();

        initViews();
    }

    private void initViews() {
        currencySymbol = ClickGuard.getLocaleCurrencySymbol(this);
        titleTv.setText(R.string.stock_flow_list);
        emptyView.setEmptyText(getString(R.string.no_stock_flow_list));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productLs.setLayoutManager(layoutManager);
        productLs.addItemDecoration(new RecyclerViewItemDecoration(2, UiHelper.getDimensionPx(R.dimen.main_product_padding)));
        stockFlowAdapter = new StockFlowAdapter(stockFlowList, productLs);
        stockFlowAdapter.setShowFooter(true);
        stockFlowAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Records whose items are null do nothing when tapped.
                SdkStockFlowDetail detail = stockFlowList.get(position);
                if (detail.getItems() != null) {
                    ActivityLauncher.openLabelPrintProductSelectByDetail(LabelPrintStockFlowListActivity.this, 2, stockFlowList.get(position));
                }
            }
        });
        stockFlowAdapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load-more state is set before the request; the request reuses the current
                // loadedCount as its offset.
                stockFlowAdapter.loadMoreStart();
                queryStockFlow();
            }
        });
        productLs.setAdapter(stockFlowAdapter);

    }

    private void queryStockFlow() {
        // The "queryStockFlow" suffix is what onHttpRespond checks with contains to route the
        // reply to the list logic.
        String tag = this.tag + "queryStockFlow";
        StockFlowApi.fetchStockFlowPages(loadedCount, defaultPageSize, DateUtil.formatCalendarToSecond(startCalendar),
                DateUtil.formatCalendarToSecond(endCalendar), tag);
        // This works with the tags check at the top of onHttpRespond, which drops any reply whose
        // tag is not in tags.
        addTag(tag);
    }

    /**
     * Both rows open the same date picker and pass the current calendar as its starting value;
     * that value is null before the first pick.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_date_ll:
                isStartDateSelected = true;
                ActivityLauncher.openDatePicker(this, 2, getString(R.string.start_date), startCalendar);
                break;
            case R.id.end_date_ll:
                isStartDateSelected = false;
                ActivityLauncher.openDatePicker(this, 2, getString(R.string.end_date), endCalendar);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 160 brings back a picked date under the "calendar" extra.
        if (requestCode == 160) {
            if (resultCode == RESULT_OK) {
                Calendar calendar = (Calendar) intent.getSerializableExtra("calendar");
                String strCalendar = DateUtil.formatCalendarToDate(calendar);
                if (isStartDateSelected) {
                    // the start date counts from midnight
                    startCalendar = calendar;
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);
                    startDateTv.setText(strCalendar);
                } else {
                    // The end date is stored as the picker returned it, with its time of day
                    // unchanged.
                    endCalendar = calendar;
                    endDateTv.setText(strCalendar);
                }
                // Once both bounds exist, any new pick clears the rows and refreshes the adapter
                // before the new first page is requested, so rows from the old range never mix
                // with the new ones.
                if (startCalendar != null && endCalendar != null) {
                    loadedCount = 0;
                    stockFlowList.clear();
                    stockFlowAdapter.notifyDataSetChanged();
                    showDefaultLoading();
                    queryStockFlow();
                }
            }

        } else if (requestCode == 161) {
            // A successful result for request code 161 also closes this screen and passes
            // RESULT_OK on to its caller.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // Loading is dismissed for every response on the bus, before the tag filter runs.
        dismissLoading();
        String tag = respondData.getTag();
        if (!tags.contains(tag)) {
            return;
        }
        if (tag.contains("queryStockFlow")) {
            if (respondData.isSuccess()) {
                // The result is expected to be a SdkStockFlowDetail array; Arrays.asList wraps it
                // so addAll can take it.
                List<SdkStockFlowDetail> tempList = Arrays.asList(((SdkStockFlowDetail[]) respondData.getResult()));
                if (ListUtils.isNotEmpty(tempList)) {
                    // A full page means more records may exist, so the offset moves forward and
                    // load more stays open. A short page ends loading without moving the offset.
                    // For example, 20 rows move loadedCount from 0 to 20, while 7 rows are added
                    // and loading ends.
                    if (tempList.size() == defaultPageSize) {
                        loadedCount += defaultPageSize;
                        stockFlowList.addAll(tempList);
                        stockFlowAdapter.notifyDataSetChanged();
                        stockFlowAdapter.loadMoreComplete();
                    } else {
                        stockFlowList.addAll(tempList);
                        stockFlowAdapter.notifyDataSetChanged();
                        stockFlowAdapter.loadMoreEnd();
                    }
                } else {
                    // An empty page also ends loading; the offset is left as it was.
                    stockFlowAdapter.loadMoreEnd();
                }
                // The empty view is hidden while the list has rows and shown again when a new
                // range leaves it empty.
                if (stockFlowList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the footer leaves its loading state, so load more can run again.
                stockFlowAdapter.loadMoreComplete();

                // With no network error, the server's message is shown. A network error shows a
                // dialog while the activity is active, and a short toast otherwise.
                if (respondData.getVolleyError() == null) {
                    showToastTextShort(respondData.getAllErrorMessage());
                } else if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                } else {
                    showToastResShort(R.string.net_error_warning);
                }
            }
        }
    }

    /**
     * Rows come from the list handed to the constructor; bindHolder only fills holders of the row
     * type built in createHolder.
     */
    class StockFlowAdapter extends BaseRecyclerViewAdapter<SdkStockFlowDetail> {

        public StockFlowAdapter(List<SdkStockFlowDetail> products, RecyclerView recyclerView) {
            super(products, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(LabelPrintStockFlowListActivity.this).inflate(R.layout.adapter_label_print_stock_flow, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ViewHolder) {
                ((ViewHolder) viewHolder).bindDetail(position);
            }
        }

        @Override
        public int getViewType(int position) {
            // All rows share one view type.
            return 1;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            AutofitTextView sourceTv;
            AutofitTextView detailTv;

            public ViewHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            private void bindDetail(int position) {
                // mDataList is the adapter's data list, taken from the base class.
                SdkStockFlowDetail detail = mDataList.get(position);

                StringBuilder sbFrom = new StringBuilder();
                String userCompany = detail.getOperatorUserCompany();
                int stockFlowType = detail.getStockflowTypeNumber();
                // Only types 12, 13 and 14 get a label in parentheses; any other type adds no
                // prefix.
                if (stockFlowType == 12) {
                    sbFrom.append("(").append(getString(R.string.flow_in_show)).append(") ");
                } else if (stockFlowType == 13) {
                    sbFrom.append("(").append(getString(R.string.stock_flow_out)).append(") ");
                } else if (stockFlowType == 14) {
                    sbFrom.append("(").append(getString(R.string.return_goods)).append(") ");
                }

                if (!TextUtils.isEmpty(userCompany)) {
                    sbFrom.append(getString(R.string.stock_flow_from, userCompany));
                }
                // The source line is hidden when there is neither a type label nor a company.
                // Otherwise it is made visible again, which matters because a reused holder may
                // have hidden it for an earlier row.
                if (TextUtils.isEmpty(sbFrom.toString())) {
                    sourceTv.setVisibility(View.GONE);
                } else {
                    sourceTv.setText(sbFrom.toString());
                    sourceTv.setVisibility(View.VISIBLE);
                }

                // The created time leads the detail text, but it only appears when the record has
                // items.
                String time = detail.getCreatedDateTime();
                StringBuilder sb = new StringBuilder();
                sb.append(time);


                List<SdkStockFlowItemExtVariance> items = detail.getItems();
                if (ListUtils.isNotEmpty(items)) {
                    // quantityAll counts item lines, not units. stockAll adds up updateStock, and
                    // amountAll adds up updateStock times sellPrice. For example, stock 3 at 2.50
                    // and stock 1 at 4.00 give quantity 2, stock 4 and amount 11.50.
                    int quantityAll = items.size();
                    BigDecimal stockAll = BigDecimal.ZERO;
                    BigDecimal amountAll = BigDecimal.ZERO;
                    for (SdkStockFlowItemExtVariance siv : items) {
                        stockAll = stockAll.add(siv.getUpdateStock());
                        amountAll = amountAll.add(siv.getUpdateStock().multiply(siv.getSellPrice()));
                    }
                    // intValue drops any fractional part of the stock total before it is
                    // formatted.
                    sb.append(getString(R.string.stock_flow_detail, quantityAll, stockAll.intValue(), currencySymbol + NumberUtil2.formatDecimal(amountAll)));
                    detailTv.setText(sb.toString());
                } else {
                    // A record with no items shows an empty detail line, with no time either.
                    detailTv.setText("");
                }
            }
        }
    }
}
