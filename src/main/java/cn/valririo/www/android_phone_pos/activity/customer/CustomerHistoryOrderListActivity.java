/*
 * Paged list of one customer's past tickets, with an optional date and product filter. The first
 * page is requested once the window first gains focus, using the last seven days. Later pages come
 * from the list's load-more callback, which passes the post-back parameter of the last response.
 * Replies arrive through onHttpRespond. The first page replaces the list and its adapter, and
 * later pages are appended to it. A filter chosen in the search screen clears the list and starts
 * again from the first page.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.SdkCustomer;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.PtrHandler;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CustomerHistoryOrderListActivity extends BaseActivity {
    /**
     * Wraps the list. Only its load-more footer is used, because pull-to-refresh is turned off
     * below.
     */
    PtrClassicFrameLayout swipePfl;

    TextView rightTv;

    ListView orderLs;

    LinearLayout nullLl;

    /**
     * Filter state. It is sent to the search screen and comes back from it through
     * onActivityResult.
     */
    private String productName = null;

    private boolean hasFilter = false;   //是否存在过滤器，默认不存在

    /**
     * Last successful page response. Its post-back parameter drives the next load-more request.
     */
    private CustomerHistoryResult historyResult;

    /**
     * Every ticket loaded so far for the current filter. The adapter reads this list directly.
     */
    private List<CustomerHistoryResult.CustomerHistoryTicket> tickets;

    private HistoryOrderAdapter adapter;

    private SdkCustomer sdkCustomer;
    private String startDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_history_order_list);
        ButterKnife.bind(this);
        registerBus();

        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("customer");

        // Returning false from checkCanDoRefresh means a pull never starts a refresh, so
        // onRefreshBegin is never reached.
        swipePfl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //检查是否可下拉
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });

        swipePfl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                AppLog.printLong("swipePfl loadMore");
                // historyResult holds the last successful response. Until a first page has
                // arrived there is nothing to continue from.
                if (historyResult == null) {
                    swipePfl.loadMoreComplete(true);
                    return;
                }
                // The post-back parameter tells the server where the previous page ended, so the
                // next request continues after it.
                PostBackParameter pbp = historyResult.getPostBackParameter();
                loadHistoryTickets(pbp);
            }
        });

        swipePfl.setLoadMoreEnable(true);
        //设置最短的刷新等待时间
        swipePfl.setLoadingMinTime(2000);
        com.chanven.lib.cptr.header.MaterialHeader header = new com.chanven.lib.cptr.header.MaterialHeader(this);
        swipePfl.setHeaderView(header);

        orderLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight into tickets because the adapter is backed by that
                // same list.
                ActivityLauncher.openCustomerHistoryDetail(CustomerHistoryOrderListActivity.this, sdkCustomer, tickets.get(position));
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, CustomerHistoryOrderSearchActivity.class);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("productName", productName);
                intent.putExtra("hasFilter", hasFilter);
                // 259 is the request code that onActivityResult checks for.
                currentActivity.startActivityForResult(intent, 259);
            }
        });
    }

    @Override
    protected boolean initOnFirstFocus() {
        //默认查询一个星期, 包括今天
        startDate = DateUtil.getDateAfterDays(-7);
        endDate = DateUtil.getCurrentDate();

        // A null post-back parameter asks for the first page.
        loadHistoryTickets(null);
        return super.initOnFirstFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 259 && resultCode == RESULT_OK) {
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            productName = data.getStringExtra("productName");
            hasFilter = data.getBooleanExtra("hasFilter", false);
            if (hasFilter) {
                rightTv.setText(getString(R.string.has_filter));
            } else {
                rightTv.setText("");
            }

            // A previous query may have called setNoMoreData, so load-more is turned back on for
            // the new filter.
            swipePfl.setLoadMoreEnable(true);

            // The list is emptied so that the reply takes the first-page branch in onHttpRespond
            // and replaces the list instead of appending to it.
            if (tickets != null) {
                tickets.clear();
                adapter.notifyDataSetChanged();
            }

            loadHistoryTickets(null);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        String respondTag = data.getTag();

        // Replies whose tag was never registered through addTag belong to other screens and are
        // ignored.
        if (!tags.contains(respondTag)) {
            return;
        }

        dismissLoading();

        if (data.isSuccess()) {
            if (respondTag.contains("history_ticket")) {
                historyResult = (CustomerHistoryResult) data.getResult();
                // A non-empty list means this is a further page, so it is appended. An empty or
                // null list means a first page, so the response's list is adopted and a new
                // adapter is attached.
                if (ListUtils.isNotEmpty(tickets)) {
                    tickets.addAll(historyResult.getCustomerHistoryTickets());
                    adapter.notifyDataSetChanged();
                } else {
                    tickets = historyResult.getCustomerHistoryTickets();
                    adapter = new HistoryOrderAdapter();
                    orderLs.setAdapter(adapter);
                }

                // The empty placeholder and the list swap visibility, so exactly one of them is
                // shown.
                if (tickets != null && tickets.size() > 0) {
                    nullLl.setVisibility(View.GONE);
                    swipePfl.setVisibility(View.VISIBLE);
                } else {
                    nullLl.setVisibility(View.VISIBLE);
                    swipePfl.setVisibility(View.GONE);
                }

                int pageSize = historyResult.getPageSize();
                int len = tickets.size();

                // A full final page is the only case where more data may exist. For example, with
                // pageSize 20, len 40 keeps load-more open, while len 45 leaves a remainder of 5
                // and ends paging. An empty response also ends it.
                if (len == 0 || len % pageSize != 0 || historyResult.getCustomerHistoryTickets() == null || historyResult.getCustomerHistoryTickets().size() < 1) {
                    swipePfl.setNoMoreData();
                    return;
                }
                swipePfl.loadMoreComplete(true);
            }
        } else {
            showToastTextShort(data.getAllErrorMessage());
            // After a failure the footer is released, so the user can try load-more again.
            swipePfl.loadMoreComplete(true);
        }
    }

    private void loadHistoryTickets(PostBackParameter pbp) {
        // The day-only dates are widened to cover the start day from midnight through the last
        // second of the end day.
        CustomerRequests.queryCustomerHistoryTickets(sdkCustomer.getUid(), startDate + " 00:00:00", endDate + " 23:59:59", 1, pbp, tag, productName, 0);
        // This registers the tag that onHttpRespond checks before it handles the reply.
        addTag(tag + "history_ticket");
        showDefaultLoading();
    }

    /**
     * Adapter over the activity's tickets list. It holds no copy, so changes to that list show up
     * after notifyDataSetChanged.
     */
    class HistoryOrderAdapter extends BaseAdapter {
        private int selectedPosition = -1;// 选中的位置

        @Override
        public int getCount() {
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_customer_history_order, null);
            }

            // A freshly inflated view carries no tag, so a new holder is created for it.
            OrderItemHolder holder = (OrderItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new OrderItemHolder(convertView);
            }

            CustomerHistoryResult.CustomerHistoryTicket ticket = tickets.get(position);
            // A recycled row is rebound only when it shows a different ticket. The holder is
            // stored as the view's tag here, so later reuse finds it.
            if (holder.ticket == null || !holder.ticket.equals(ticket)) {
                holder.bindTicket(ticket);
                convertView.setTag(holder);
            }

            // Resets the activated state on every call, because a recycled view may still carry
            // the state from its previous position.
            if (selectedPosition == position) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        class OrderItemHolder {
            TextView typeTv;
            TextView snTv;
            TextView amountTv;

            CustomerHistoryResult.CustomerHistoryTicket ticket;

            OrderItemHolder(View view) {
                typeTv = (TextView) view.findViewById(R.id.type_tv);
                snTv = (TextView) view.findViewById(R.id.sn_tv);
                amountTv = (TextView) view.findViewById(R.id.amount_tv);
            }

            void bindTicket(CustomerHistoryResult.CustomerHistoryTicket ticket) {
                // A refund value of 1 shows the type label. Any other value hides it.
                if (ticket.getRefund() == 1) {
                    typeTv.setVisibility(View.VISIBLE);
                } else {
                    typeTv.setVisibility(View.GONE);
                }
                snTv.setText(ticket.getSn());
                // The amount is prefixed with the configured currency symbol.
                amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(ticket.getTotalAmount()));
                this.ticket = ticket;
            }
        }
    }
}
