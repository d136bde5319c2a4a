/*
 * Shows and maintains a list of take-out web orders held in orderList and drawn by
 * TakeOutOrderAdapter. Background threads and the executor query orders through
 * WebOrderHelper.queryOrders, using the source and state filters and lastOrderTime as a paging
 * point, while bus events deliver new, changed and completed orders. Results are placed in shared
 * lists or message objects and applied by UiHandler, whose numbered messages change orderList and
 * notify the adapter on the main thread. When the filter screen returns a non-zero action, a batch
 * works through batchQueue one order at a time, and each tagged request's reply in onHttpRespond
 * starts the next.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.adapter.OrderItemDecoration;
import cn.valririo.www.android_phone_pos.activity.weborder.adapter.TakeOutOrderAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.TicketListener;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CustomerTable;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.OrderRingEvent;
import cn.valririo.www.otto.OrderStateEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TakeOutActivity extends BaseActivity
{
    //============== 界面 ================
    LinearLayout selectResultLl;
    TextView selectResultTv;
    /**
     * The adapter reads orderList directly, so every change to orderList is followed by a matching
     * adapter notify call, as in the handler cases below.
     */
    RecyclerView ordersRecyclerView;
    /**
     * Shown in place of the recycler when no orders are loaded; setOrdersVisible switches the two
     * together.
     */
    RelativeLayout orderNullRl;
    ImageView selectIv;
    ImageView rightIvScan;
    //适配器
    private TakeOutOrderAdapter orderAdapter;

    //============== 变量 ================
    //筛选
    private OrderSource orderSource = null;
    /**
     * Both filters start as null and are replaced only by the filter screen's result. A null
     * filter puts no limit on that field, and refreshSelectResult then lists every source or every
     * state.
     */
    private OrderState orderState = null;
    //批量操作类型(来自筛选界面)
    private int action = 0;
    //当前显示的订单
    private List<ProductOrderAndItems> orderList = new ArrayList<>();
    //更新的订单
    private List<ProductOrderAndItems> updateOrderList = new ArrayList<>();
    //插入的订单 (实时)
    private List<ProductOrderAndItems> insertOrderList = new ArrayList<>();
    //本地查询的更多订单
    private List<ProductOrderAndItems> moreOrders = new ArrayList<>();
    //详情返回后查询到的较新订单
    private List<ProductOrderAndItems> newerOrders = new ArrayList<>();
    //批量操作时的数据
    private List<ProductOrderAndItems> batchQueue = new ArrayList<>();
    //筛选出来的订单结果
    private List<ProductOrderAndItems> queriedOrders = new ArrayList<>();
    //是否有更多数据
    private boolean hasMore = true;
    //最后一个订单时间(loadMore需要)
    private long lastOrderTime = -1;

    //=======================================================================
    //说明：生命周期
    //=======================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // When restoredFromState is set, the method stops right after the base call, so no layout,
        // view binding, bus registration or handler is created.
        super.onCreate(savedInstanceState);
        if (restoredFromState) {
            return;
        }

        // The layout has to be set before ButterKnife.bind, because the binder requires every
        // bound view to exist.
        setContentView(R.layout.activity_takeout_order);
        ButterKnife.bind(this);
        registerBus();

        // Automatic handling of web orders is switched off while this screen is open, and
        // onDestroy switches it back on.
        AppGlobals.sellingState.setWebOrderAutoHandle(false);
        //初始化  处理机
        uiHandler = new UiHandler(this);
    }

    /**
     * Does the first-time setup once the window gains focus. The recycler and adapter must exist
     * before loadLocalOrders, because message 1 notifies orderAdapter when the first page arrives.
     */
    @Override
    protected boolean initOnFirstFocus() {
        //刷新筛选结果
        refreshSelectResult();
        //初始化 订单显示容器
        initOrdersRecycler();

        //显示加载中界面
        showDefaultLoading();

        //从本地加载数据
        loadLocalOrders();

        return super.initOnFirstFocus();
    }

    /**
     * The single click target for the three header controls that the view binder wires up; the
     * view id decides which screen opens, and any other id does nothing.
     */
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.right_iv_scan: {
                //扫描详情
                ActivityLauncher.openWebOrderScanSearch(this);
                break;
            }
            case R.id.right_tv_select: {
                //订单筛选
                ActivityLauncher.openTakeOutSelector(this, orderSource,orderState);
                break;
            }
            case R.id.right_tv_setting: {
                //订单设置
                ActivityLauncher.openTakeOutSetting(this);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On the filter screen's RESULT_OK, both filters and the batch action are replaced and the
        // list is queried again from the first page. Any other result code leaves the list as it
        // was.
        if(requestCode == 88){
            //订单筛选
            if (resultCode == RESULT_OK) {
                //重设筛选状态
                orderSource = (OrderSource) data.getSerializableExtra("source");
                orderState = (OrderState) data.getSerializableExtra("state");
                //批量操作类型
                action = data.getIntExtra("action",0);
                AppLog.error("dev","action >>>> " + action);
                refreshSelectResult();
                //开启loading
                showDefaultLoading();
                // hasMore is reset so that scrolling can page again after the new first page
                // loads; message 3 sets it back to false when that page is short.
                hasMore = true;
                //查询订单,刷新界面
                ExecutorHolder.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A time of 0 is passed for the initial page, the same as reloadOrders;
                        // message 3 then moves lastOrderTime to the datetime of the last order it
                        // loaded.
                        lastOrderTime = 0;
                        List<ProductOrderAndItems> selectOrders = WebOrderHelper.queryOrders(
                                orderSource, orderState, lastOrderTime, false, WebOrderHelper.pageSize);
                        AppLog.error("dev",">>>>>>  select size >> " + selectOrders.size());
                        //更新界面
                        queriedOrders.clear();
                        queriedOrders.addAll(selectOrders);
                        uiHandler.sendEmptyMessage(3);
                    }
                });
            }
        }
        else if (requestCode == 90) {
            //订单详情
            if(resultCode == RESULT_OK){
                //更新指定位置的订单状态
                ProductOrderAndItems changedOrder = (ProductOrderAndItems)data.getSerializableExtra("args_order");
                // The returned order is matched with equals, which lets the order sent back by the
                // detail screen find its row in orderList.
                if(orderList.contains(changedOrder)){
                    int index = orderList.indexOf(changedOrder);
                    AppLog.error("dev","index  == " + index);
                    if(index != -1) {
                        int state = changedOrder.getState();
                        long logisticsOrderUid = changedOrder.getLogisticsOrderUid();
                        int logisticsOrderType = changedOrder.getLogisticsOrderType();
                        String logisticsPlatform = changedOrder.getLogisticsPlatform();

                        // Only a changed state triggers the copy of the state and the three
                        // logistics fields plus a single-row refresh. An unchanged state leaves
                        // the row untouched, even if the logistics values differ.
                        if(orderList.get(index).getState().intValue() != state){
                            AppLog.error("dev","state have changed!!!!");
                            orderList.get(index).setState(state);
                            orderList.get(index).setLogisticsOrderUid(logisticsOrderUid);
                            orderList.get(index).setLogisticsOrderType(logisticsOrderType);
                            orderList.get(index).setLogisticsPlatform(logisticsPlatform);
                            orderAdapter.notifyItemChanged(index);
                        }
                    }
                }

                //查询较新订单,刷新界面
                ExecutorHolder.getInstance().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The datetime of row 0, the top of the list, is the starting point.
                        // queryOrders is called with true and a size of 0, and its results are
                        // kept in newerOrders for message 6 to put on top.
                        long firstPostion = orderList.get(0).getDatetime().getTime();
                        AppLog.error("dev", "timeStamp  >>> " + firstPostion);
                        List<ProductOrderAndItems> selectOrders = WebOrderHelper.queryOrders(
                                orderSource, orderState, firstPostion, true, 0);
                        //更新界面
                        newerOrders.clear();
                        // Message 6 is sent only when something was found, so an empty result
                        // changes nothing on screen.
                        if(ListUtils.isNotEmpty(selectOrders)){
                            newerOrders.addAll(selectOrders);
                            AppLog.error("dev", "selectOrders size >> " + selectOrders.size());
                            uiHandler.sendEmptyMessage(6);
                        }
                    }
                });
            }
        }
        else if(requestCode == 185) {
            //订单设置返回 刷新界面
            showDefaultLoading();
            // Returning from the settings screen reloads from the first page whatever the result
            // code. It takes the same path as a filter change but keeps the current filters and
            // action.
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    lastOrderTime = 0;
                    //根据筛选条件查询初始订单
                    List<ProductOrderAndItems> selectOrders = WebOrderHelper.queryOrders(
                            orderSource, orderState, lastOrderTime, false, WebOrderHelper.pageSize);
                    AppLog.error("dev",">>>>>>  select size >> " + selectOrders.size());
                    //更新界面
                    queriedOrders.clear();
                    queriedOrders.addAll(selectOrders);
                    uiHandler.sendEmptyMessage(3);
                }
            });
        }
        else if (requestCode == 89)
        {
            //扫描网络单
            if (resultCode == RESULT_OK)
            {
                //搜索到相关订单
                List<ProductOrderAndItems> productOrderAndItemsList = (List<ProductOrderAndItems>) data.getSerializableExtra("queryOrders");
                // The scan screen's matches go through the same sort-and-filter path as newly
                // arrived web orders, so any that fall outside the current filters are not added.
                addWebOrders(productOrderAndItemsList);
            }
        }
    }

    /**
     * Builds the filter summary from string resources. A null source lists all three sources and a
     * null state lists all six states, each joined with '、'. When both filters are null, the bar
     * is hidden and the unselected icon is shown instead.
     */
    private void refreshSelectResult()
    {
        if(orderSource == null && orderState == null){
            selectResultLl.setVisibility(View.GONE);
            selectIv.setImageResource(R.drawable.takeout_order_unselect);
        }
        else{
            selectIv.setImageResource(R.drawable.takeout_order_selected);
            selectResultLl.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            //拼接Source
            sb.append(UiHelper.getString(R.string.takeout_source));
            if(orderSource == null) {
                sb.append(UiHelper.getString(R.string.order_source_ziying)).append("、")
                        .append(UiHelper.getString(R.string.order_source_ele)).append("、")
                        .append(UiHelper.getString(R.string.order_source_meituan))
                        .append("；");
            }else{
                sb.append(orderSource.getName()).append("；");
            }
            //拼接State
            sb.append(UiHelper.getString(R.string.takeout_state));
            if(orderState == null) {
                sb.append(UiHelper.getString(R.string.stay_receive)).append("、")
                        .append(UiHelper.getString(R.string.stay_kds)).append("、")
                        .append(UiHelper.getString(R.string.stay_ship)).append("、")
                        .append(UiHelper.getString(R.string.stay_checkout)).append("、")
                        .append(UiHelper.getString(R.string.order_canceled)).append("、")
                        .append(UiHelper.getString(R.string.order_completed))
                        .append("；");
            }else{
                sb.append(orderState.getName()).append(";");
            }
            selectResultTv.setText(sb.toString());
        }
    }

    /**
     * Sets up the list: a vertical layout manager, spacing decoration, the adapter over orderList,
     * a row click that opens the detail screen, and a scroll listener that loads further pages.
     */
    private void initOrdersRecycler()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ordersRecyclerView.setLayoutManager(layoutManager);
        //设置布局间隔
        ordersRecyclerView.addItemDecoration(new OrderItemDecoration(2,
                UiHelper.getDimensionPx(R.dimen.dp_10)));
        //设置适配器
        orderAdapter = new TakeOutOrderAdapter(this, orderList);
        ordersRecyclerView.setAdapter(orderAdapter);
        //item 点击处理(订单处理)
        orderAdapter.setItemClickListener(new ItemClickListener()
        {
            @Override
            public void onItemClick(int position) {
                // The row's order is sent to the detail screen; the result for request code 90
                // matches the returned order back to its row.
                ActivityLauncher.openTakeOutDetail(TakeOutActivity.this,
                        orderList.get(position));
            }
        });
        //滚动监听(加载更多(数据库))
        ordersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Once hasMore is false, no footer is shown and no further query is started.
                if (!hasMore) {
                    //没有更多数据
                    AppLog.error("dev", "加载完了呵呵呵呵呵呵");
                    return;
                }
                //设置脚部可见
                orderAdapter.showFooter();

                //判断加载更多
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int count = layoutManager.getItemCount();
                // The pre-decrement turns the item count into the last index. For example, 20
                // items give 19, so loading starts when scrolling stops with position 19 fully
                // visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= --count) {
                    //加载更多
                    AppLog.error("dev","加载更多啊啊啊 啊啊啊啊啊啊啊啊");
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run() {
                            moreOrders.clear();
                            // lastOrderTime, the datetime of the last loaded order, is the paging
                            // point for the next page; after a non-empty page it moves to that
                            // page's last order.
                            moreOrders = WebOrderHelper.queryOrders(
                                    orderSource, orderState, lastOrderTime,
                                    false, WebOrderHelper.pageSize);
                            AppLog.error("dev","loadMoreOrderList.size() === " + moreOrders.size());
                            if (moreOrders.size() > 0) {
                                lastOrderTime = moreOrders.get(moreOrders.size() - 1).getDatetime().getTime();
                                // A page shorter than defaultPageSize is taken as the last one,
                                // and an empty page ends paging as well.
                                if (moreOrders.size() < WebOrderHelper.defaultPageSize) {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                            // Message 5 is sent even for an empty page, so the footer is always
                            // hidden again; it appends only when moreOrders has entries.
                            uiHandler.sendEmptyMessage(5);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * 设置 订单显示或不显示的布局切换
     * @param isVisible
     */
    private void setOrdersVisible(boolean isVisible)
    {
        // The recycler and the empty view are switched together, and only when the recycler is in
        // the other of the two states, GONE or VISIBLE, so repeating a call changes nothing.
        if (isVisible) {
            if (ordersRecyclerView.getVisibility() == View.GONE) {
                ordersRecyclerView.setVisibility(View.VISIBLE);
                orderNullRl.setVisibility(View.GONE);
            }
        } else {
            if (ordersRecyclerView.getVisibility() == View.VISIBLE) {
                ordersRecyclerView.setVisibility(View.GONE);
                orderNullRl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载本地订单数据
     */
    private void loadLocalOrders()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                // A null selection and null arguments query without any condition. At first focus
                // both filters are still null, so this page matches the unfiltered view.
                List<ProductOrderAndItems> localOrders = ProductOrderDao.getInstance().query(null, null, WebOrderHelper.pageSize);
                // Handed to message 1, which appends them on the main thread, notifies the adapter
                // and sets the paging values.
                AppLog.error("dev","Local Size = " + localOrders.size());
                //更新界面
                uiHandler.obtainMessage(1, localOrders).sendToTarget();
            }
        }).start();
    }

    /**
     * 新订单 消息
     *
     * @param webOrderEvent
     */
    @Subscribe
    public void onWebOrderEvent(WebOrderEvent webOrderEvent)
    {
        // Events of type 3 are ignored; orders from every other type go through addWebOrders.
        if (webOrderEvent.getType() != 3) {
            addWebOrders(webOrderEvent.getProductOrderAndItems());
        }
    }

    /**
     * 外卖订单 消息
     */
    @Subscribe
    public void onTakeOutOrderEvent(TakeOutOrderEvent takeOutOrderEvent)
    {
        // The filtering runs on the executor, and its results reach the list only through
        // uiHandler messages 2 and 4.
        ExecutorHolder.getInstance().execute(() -> handleTakeOutOrderEvent(takeOutOrderEvent));
    }

    private void handleTakeOutOrderEvent(TakeOutOrderEvent takeOutOrderEvent) {
        List<ProductOrderAndItems> insertOrders = takeOutOrderEvent.getInsertOrderList();
        List<ProductOrderAndItems> updateOrders = takeOutOrderEvent.getUpdateOrderList();
        //增加的订单筛选
        if (ListUtils.isNotEmpty(insertOrders))
        {
            // Collected each time into a new list with only the orders that match the current
            // filter. Message 2 prepends that list.
            List<ProductOrderAndItems> matchedOrders = new ArrayList<>();
            for (ProductOrderAndItems newOrder : insertOrders) {
                // Uses the WebOrderHelper from the api package, not the one in this package, to
                // test each order against the filters as they are when the event arrives.
                if (cn.valririo.www.api.WebOrderHelper.matchesOrderFilter(newOrder, orderSource, orderState)) {
                    matchedOrders.add(newOrder);
                }
            }
            AppLog.error("dev", "当前 insertOrderList size  === " + matchedOrders.size());
            if (matchedOrders.size() > 0) {
                // The ring event is posted only when at least one inserted order passes the
                // filters, so new orders hidden by the current filters make no sound.
                uiHandler.obtainMessage(2, matchedOrders).sendToTarget();
                //发送来新订单,通知进行 Ring播放
                BusProvider.getInstance().post(new OrderRingEvent());
            }
        }

        //更新的订单筛选
        if (ListUtils.isNotEmpty(updateOrders))
        {
            // updateOrderList is shared with message 4, which reads it on the main thread; it is
            // cleared and refilled for each event that carries updates.
            updateOrderList.clear();
            for (ProductOrderAndItems newOrder : updateOrders) {
                if (cn.valririo.www.api.WebOrderHelper.matchesOrderFilter(newOrder, orderSource, orderState)) {
                    updateOrderList.add(newOrder);
                }
            }
            AppLog.error("dev", "当前 updateOrderList size  === " + updateOrderList.size());
            if (updateOrderList.size() > 0) {
                uiHandler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * 添加新到达的订单
     *
     * @param returnOrderList
     */
    public synchronized void addWebOrders(final List<ProductOrderAndItems> returnOrderList)
    {
        // Null or empty input does nothing. The list is sorted in place, so the caller's list is
        // reordered, and the filtering then runs on the executor.
        if (ListUtils.isNotEmpty(returnOrderList)) {
            Collections.sort(returnOrderList, new Comparator()
            {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((ProductOrderAndItems) o1, (ProductOrderAndItems) o2);
                }

                public int compareItems(ProductOrderAndItems o1, ProductOrderAndItems o2) {
                    // The sort is ascending by datetime. For orders at 10:00 and 09:00, compareTo
                    // returns a positive value, so 09:00 sorts first, and message 2 inserts the
                    // block at the top in that order.
                    return o1.getDatetime().compareTo(o2.getDatetime());
                }
            });

            ExecutorHolder.getInstance().execute(new Runnable()
            {
                @Override
                public void run() {
                    // Fills a new list from the sorted list using the current filter; message
                    // 2 is sent only if something matched.
                    List<ProductOrderAndItems> matchedOrders = new ArrayList<>();
                    WebOrderHelper.filterOrders(returnOrderList, matchedOrders, orderSource, orderState);
                    AppLog.error("dev", "web order insertOrderList size  === " + matchedOrders.size());
                    if (ListUtils.isNotEmpty(matchedOrders)) {
                        uiHandler.obtainMessage(2, matchedOrders).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * 更新订单状态，更新界面信息
     *
     * @param orderStateEvent
     */
    @Subscribe
    public void onOrderStateEvent(OrderStateEvent orderStateEvent)
    {
        // The event's position is used as a row index. An out-of-range position skips the state
        // change, but the loading view is still dismissed.
        int position = orderStateEvent.getPostion();
        AppLog.error("dev", "position == " + position);
        if (position >= 0 && position < orderList.size()) {
            final int state = orderStateEvent.getState();
            orderList.get(position).setState(state);
        }
        //界面设置Loading消失
        dismissLoading();
    }

    /**
     * 订单自动操作返回
     *
     * @param takeOutOrderAutoEvent
     */
    @Subscribe
    public void onTakeOutOrderAutoEvent(TakeOutOrderAutoEvent takeOutOrderAutoEvent)
    {
        // Posted to uiHandler, which was created on the main thread, so orderList and the adapter
        // are changed there whatever thread posted the event.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                showLoadingRes(R.string.takeout_order_auto_processing);
                int newState = takeOutOrderAutoEvent.getState();
                String returnOrderNo = takeOutOrderAutoEvent.getOrderNo();
                // Finds the first row whose order number equals the event's, sets its state and
                // logistics fields, refreshes that row and stops. With no match, the loading view
                // is only shown and dismissed.
                for (int i = 0; i < orderList.size(); i++)
                {
                    if (returnOrderNo.equals(orderList.get(i).getOrderNo())) {
                        //刷新UI
                        AppLog.error("dev", "onTakeOutOrderAutoEvent index >>> " + i);
                        orderList.get(i).setState(newState);
                        orderList.get(i).setLogisticsOrderUid(takeOutOrderAutoEvent.getLogisticsOrderUid());
                        orderList.get(i).setLogisticsPlatform(takeOutOrderAutoEvent.getPlatform());
                        orderAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                dismissLoading();
            }
        });
    }

    /**
     * 网络单配送完成
     */
    @Subscribe
    public void OnDeliverComplete(RefreshEvent event)
    {
        // Only delivery-complete refresh events are handled here; their content is the logistics
        // order uid of the delivered order.
        if (event.getType() == RefreshEvent.TYPE_DELIVER_COMPLETE) {
            String logisticsOrderUid = event.getContent();
            ProductOrderDao orderDao = ProductOrderDao.getInstance();
            // Finds at most one stored order by logistics uid, then matches it to a row by order
            // number, because the query returns objects separate from the rows.
            List<ProductOrderAndItems> orders = orderDao.query("logisticsOrderUid=?", new String[]{"" + logisticsOrderUid}, 1);
            if (ListUtils.isNotEmpty(orders)) {
                ProductOrderAndItems order = orders.get(0);
                for (int i = 0; i < orderList.size(); i++)
                {
                    if (orderList.get(i).getOrderNo().equals(order.getOrderNo())) {
                        if (ListUtils.isNotEmpty(orderList) && i < orderList.size()) {
                            //更新为已完成状态(配送完毕)
                            orderList.get(i).setState(2);
                            orderAdapter.notifyItemChanged(i);
                            AppLog.printLong("xxx--->sync刷新网单+position=" + i);
                        }
                        // Returns on the first matching order number, so at most one row changes
                        // per event.
                        return;
                    }
                }
            }
        }
    }

    //==============================================================
    //说明：批量处理
    //==============================================================
    /**
     * 开启批量处理
     */
    private void startBatchProcessing()
    {
        // Called by message 3 after a filtered reload has been shown. When action is non-zero,
        // batchQueue is filled with a copy of orderList, and the first order is dispatched
        // according to the state filter's name, compared with the receive, kitchen, ship and
        // checkout strings. A state matching none of these sends nothing.
        if (action == 0) {
            //不需要批量处理
            return;
        }
        batchQueue.clear();
        if (ListUtils.isNotEmpty(orderList))
        {
            batchQueue.addAll(orderList);

            ProductOrderAndItems tempOrder = null;
            String orderNo = null;
            // For checkout, downgraded orders (getDowngraded() == 1) at the head are skipped. For
            // example, if rows 0 and 1 are downgraded and row 2 is not, queueIndex ends at 2 and
            // row 2's order number is used.
            if (orderState.getName().equals(UiHelper.getString(R.string.stay_checkout)))
            {
                int size = batchQueue.size();
                int queueIndex = 0;
                //找到列表中要结账的第一个单子
                while (queueIndex < size)
                {
                    tempOrder = orderList.get(queueIndex);
                    if (tempOrder.getDowngraded() != 1) {
                        orderNo = tempOrder.getOrderNo();
                        break;
                    }
                    queueIndex++;
                }
                // queueIndex reaching size means every order was downgraded, so the warning dialog
                // is shown and no batch runs.
                if (queueIndex >= size) {
                    //全都是被降级的订单,显示 声明对话框
                    SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.createWithRes(R.string.web_order_downgrade_warning);
                    dialog.setUseSingleButton(true);
                    dialog.showFromActivity(this);
                    batchQueue.clear();
                    return;
                }
                //剩下的要处理的
                if (queueIndex > 0)
                {
                    // Drops the skipped orders from the front so that batchQueue.get(0) is the
                    // order being checked out, which onTakeOutPayEvent, onHttpRespond and
                    // advanceBatch all rely on.
                    batchQueue = batchQueue.subList(queueIndex, batchQueue.size());
                }
            }
            else
            {
                // States other than checkout begin with the first row, whether or not it is
                // downgraded.
                tempOrder = batchQueue.get(0);
                orderNo = tempOrder.getOrderNo();
            }
            if (orderState.getName().equals(UiHelper.getString(R.string.stay_receive)))
            {
                showLoadingRes(R.string.takeout_order_batch_receive);
                // Only the first request is sent here. Its reply in onHttpRespond calls
                // advanceBatch, which sends the request for the next order.
                batchReceive(orderNo);
            }
            else if (orderState.getName().equals(UiHelper.getString(R.string.stay_kds)))
            {
                showLoadingRes(R.string.takeout_order_batch_kds);
                // The whole queue is processed in turn on the main-thread handler. Each order is
                // written to the database, the list and the kitchen in turn, with a 100 ms pause
                // between orders.
                processKdsBatch(tempOrder);
            }
            else if (orderState.getName().equals(UiHelper.getString(R.string.stay_ship)))
            {
                showLoadingRes(R.string.takeout_order_batch_delivery);
                batchDelivery(orderNo);
            }
            else if (orderState.getName().equals(UiHelper.getString(R.string.stay_checkout)))
            {
                showLoadingRes(R.string.takeout_order_batch_checkout);
                // An order with a customer number fetches member info first; the reply stores the
                // customer and then sends the checkout request.
                String customerNumber = tempOrder.getCustomerNumber();
                if(!TextUtils.isEmpty(customerNumber)){
                    batchMemberInfo(customerNumber);
                }else{
                    batchCheckout(orderNo);
                }
            }
        }
    }

    /**
     * 支付成功
     * @param payEvent
     */
    @Subscribe
    public void onTakeOutPayEvent(TakeOutPayEvent payEvent)
    {
        // The checkout-done flag is set on every payment event, whether or not a batch is running.
        AppGlobals.sellingState.setWebOrderCheckoutDone(true);

        // During a batch, the paid order is removed from the head, and the next order starts the
        // same way as in startBatchProcessing. When the queue empties, the list is reloaded.
        if(batchQueue.size() > 0){
            batchQueue.remove(0);
            if(batchQueue.size() > 0){
                showLoadingRes(R.string.takeout_order_batch_checkout);
                ProductOrderAndItems itemsWrapper = batchQueue.get(0);
                //要结账的单子
                String customerNumber = itemsWrapper.getCustomerNumber();
                if(!TextUtils.isEmpty(customerNumber)){
                    batchMemberInfo(customerNumber);
                }else{
                    batchCheckout(itemsWrapper.getOrderNo());
                }
            }else{
                //全部结完账了需要刷新列表
                reloadOrders();
            }
        }
    }

    /**
     * 批量接单请求
     */
    private void batchReceive(final String orderNo)
    {
        // The tag is this screen's tag plus a suffix containing 'batch', which routes the reply to
        // batch handling in onHttpRespond; advanceBatch then uses the full suffix to send the next
        // receive request.
        final String tag = this.tag + "receivedOrders_batch";
        boolean result = cn.valririo.www.api.WebOrderHelper.receiveWebOrder(orderNo, tag);
        // Only a registered tag lets onHttpRespond accept the reply that moves the batch on; the
        // tag is added only when receiveWebOrder returns true.
        if(result){
            addTag(tag);
        }
    }

    /**
     * 批量送厨请求
     */
    private void processKdsBatch(ProductOrderAndItems orderAndItems)
    {
        // No server request is made for this step: state 100 is written to the database and to the
        // row, and the kitchen print runs after the delay.
        long id = orderAndItems.getId();
        //本地数据库更新
        ProductOrderDao.getInstance().updateState(id, 100);
        //通知pos界面更新
        int position = orderList.indexOf(orderAndItems);
        AppLog.error("dev", "batch position = " + position);
        if (position != -1)
        {
            orderList.get(position).setState(100);
            orderAdapter.notifyItemChanged(position);
        }

        //延时100ms
        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                //外卖送厨
                cn.valririo.www.api.WebOrderHelper.printWebOrderKitchen(orderAndItems);

                //处理下一个单子
                batchQueue.remove(0);
                if (batchQueue.size() > 0) {
                    processKdsBatch(batchQueue.get(0));
                } else {
                    //全部送厨完毕,重新刷新订单数据
                    reloadOrders();
                    dismissLoading();
                }
            }
        }, 100);
    }

    /**
     * 批量配送请求
     */
    private void batchDelivery(String orderId)
    {
        // Same pattern as batchReceive with its own suffix, so advanceBatch can recognise the
        // reply and send the next shipment.
        final String tag = this.tag + "deliveryOrders_batch";
        boolean result = cn.valririo.www.api.WebOrderHelper.shipWebOrder(orderId, tag);
        if(result){
            addTag(tag);
        }
    }

    /**
     * 批量结账时查询会员号
     *
     * @param customerNumber
     */
    private void batchMemberInfo(final String customerNumber)
    {
        // The tag is added whatever the call returns. Its suffix has no 'batch', so the reply goes
        // to the member-info branch of onHttpRespond.
        final String tag = this.tag + "memberInfo";
        cn.valririo.www.api.WebOrderHelper.fetchCustomerByNumber(customerNumber, tag);
        addTag(tag);
    }

    /**
     * 批量结账请求
     */
    private void batchCheckout(String orderId)
    {
        // The checkout suffix makes onHttpRespond run handleCheckoutResult and delete the hang
        // receipt for this order before advancing.
        final String tag = this.tag + "checkoutOrders_batch";
        boolean result = cn.valririo.www.api.WebOrderHelper.completeWebOrder(orderId, tag);
        if(result){
            addTag(tag);
        }
    }

    //请求返回----------------------------------------------
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData)
    {
        // Replies are routed by tag. Only tags this screen added are handled: tags containing
        // 'batch' are treated as replies for the order at the head of batchQueue, and the
        // member-info tag continues a checkout.
        String resultTag = apiRespondData.getTag();
        //是否本界面发出的 Http请求
        if(tags.contains(resultTag)) {
            if (resultTag.contains("batch"))
            {
                //检查批量处理相关回应
                ProductOrderAndItems batchingOrder = batchQueue.get(0);
                long id = batchingOrder.getId();
                int position = orderList.indexOf(batchingOrder);
                //根据tag区分-- 批量接单返回 验证
                if (apiRespondData.isSuccess())
                {
                    // This local OrderStateResult hides the orderState filter field inside this
                    // block.
                    OrderStateResult orderState = (OrderStateResult) apiRespondData.getResult();
                    //批处理接收结果
                    int status = orderState.getState();
                    orderState.getIsDirty();
                    //本地数据库更新 网络单状态
                    ProductOrderDao.getInstance().updateState(id, status);
                    //通知UI更新显示
                    if (position != -1) {
                        orderList.get(position).setState(status);
                        orderAdapter.notifyItemChanged(position);
                    }
                    //判断下一个批处理订单
                    if (resultTag.equals(tag + "checkoutOrders_batch")) {
                        //结账回应
                        if (!handleCheckoutResult(batchingOrder, 0))
                        {
                            // False means the order was opened in the detail screen for payment.
                            // The queue is not advanced here; onTakeOutPayEvent removes the order
                            // and continues.
                            dismissLoading();
                            return;
                        }
                        //结账后删除挂单
                        cn.valririo.www.api.WebOrderHelper.deleteHangReceiptByWebOrder(
                                batchingOrder.getDeliveryType(), status, batchingOrder.getOrderNo());
                    } else if (resultTag.equals(tag + "deliveryOrders_batch")
                            && (batchingOrder.getDeliveryType().intValue() == 0
                            || batchingOrder.getDeliveryType().intValue() == 4)) {
                        //回应完成送达请求
                        cn.valririo.www.api.WebOrderHelper.printOrderTicket(batchingOrder, 1);
                    }
                    //开始下个订单的处理
                    advanceBatch(resultTag);
                }
                else {
                    // isDirty stays -1 unless a failed checkout reports state 4. A value of -1
                    // leads to showing the server's first error message.
                    int isDirty = -1;
                    if (apiRespondData.getResult() != null) {
                        //sdk错误信息
                        OrderStateResult orderState = (OrderStateResult) apiRespondData.getResult();
                        if (orderState != null) {
                            //批处理接收结果
                            int status = orderState.getState();
                            //本地数据库更新 网络单状态
                            ProductOrderDao.getInstance().updateState(id, status);
                            //通知UI更新显示
                            if (position != -1) {
                                orderList.get(position).setState(status);
                                orderAdapter.notifyItemChanged(position);
                            }
                            // Only a failed checkout whose returned state is 4 goes through
                            // handleCheckoutResult with the reply's isDirty flag. For example,
                            // isDirty 1 shows the already-checked-out toast and returns true, so
                            // the batch moves on.
                            if(resultTag.equals(tag + "checkoutOrders_batch") && status == 4){
                                //结账回应
                                isDirty = orderState.getIsDirty();
                                if (!handleCheckoutResult(batchingOrder, isDirty)) {
                                    dismissLoading();
                                    return;
                                }
                            }
                            //删除挂单
                            cn.valririo.www.api.WebOrderHelper.deleteHangReceiptByWebOrder(
                                    batchingOrder.getDeliveryType(), status, batchingOrder.getOrderNo());
                        }
                    }

                    //无后续异常处理
                    if(isDirty == -1){
                        // Shown only when no checkout result was handled. For example, a failed
                        // receive that carries messages shows the first one as a toast.
                        String[] errorMsg = apiRespondData.getMessages();
                        if (errorMsg != null && errorMsg.length > 0) {
                            //status 回应时是失败的
                            showToastTextShort(errorMsg[0]);
                        }
                    }

                    //开始下个订单的处理
                    advanceBatch(resultTag);
                }
            } else if (resultTag.equals(tag + "memberInfo"))
            {
                //结账前查询会员信息回应
                if (apiRespondData.isSuccess())
                {
                    // The customer may be null; the checkout request is sent either way for the
                    // order at the head of the queue. An empty queue sends nothing.
                    SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                    if(ListUtils.isNotEmpty(batchQueue)){
                        ProductOrderAndItems batchingOrder = batchQueue.get(0);
                        if(customer != null){
                            //插入会员信息->付款时需要 customer
                            TicketCustomer ticketCustomer = new TicketCustomer(customer, batchingOrder.getOrderNo());
                            CustomerTable.getInstance().insert(ticketCustomer);
                        }
                        //会员查询OK
                        batchCheckout(batchingOrder.getOrderNo());
                    }
                }
                else{
                    //查询会员信息出错,直接处理下一个结账
                    batchQueue.remove(0);
                    // A failed member lookup drops that order and continues with the next one,
                    // choosing member lookup or checkout the same way advanceBatch does.
                    if(batchQueue.size() > 0){
                        ProductOrderAndItems batchingOrder = batchQueue.get(0);
                        String customerNumber = batchingOrder.getCustomerNumber();
                        //检查会员
                        if(!TextUtils.isEmpty(customerNumber)){
                            batchMemberInfo(customerNumber);
                        }else{
                            //其余直接结账
                            batchCheckout(batchingOrder.getOrderNo());
                        }
                    }else{
                        //全部结完账了需要刷新列表
                        reloadOrders();
                        dismissLoading();
                    }
                }
            }
        }
    }

    /**
     * Returns false only when isDirty is 0 and the pay type is not 2: the items are loaded into
     * selling and the detail screen opens. With pay type 2, the calling thread sleeps 1000 ms,
     * then a ticket is created asynchronously and its print job is queued. Any non-zero isDirty
     * only shows a toast; both of these cases return true.
     */
    private boolean handleCheckoutResult(final ProductOrderAndItems order, int isDirty)
    {
        if (isDirty == 0) {
            if (order.getPayType().intValue() != 2) {
                cn.valririo.www.api.WebOrderHelper.loadOrderItemsToSelling(order);
                //打开订单详情界面
                WebOrderHelper.openOrderDetail(TakeOutActivity.this, order);
                return false;
            } else {
                //创建单据并打印(延时1000ms)
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cn.valririo.www.api.WebOrderHelper.createTicketAsync(order, null, null, new TicketListener() {
                    @Override
                    public void onTicket(Ticket ticket) {
                        List<Product> printProducts = cn.valririo.www.api.WebOrderHelper.buildProducts(order);
                        ServiceHub.getInstance().addPrintJob(new PrintTicketEvent(ticket, printProducts, 0, null));
                    }
                });
            }
        } else {
            //提示已结账
            showToastResShort(R.string.takeout_order_have_checkouted);
        }
        return true;
    }

    /**
     * 批处理  推进到下一个批处理
     */
    private void advanceBatch(String resultTag)
    {
        // An empty queue does nothing. Otherwise the finished head is removed, and the tag suffix
        // decides which request the next order gets. When the queue runs out, the list is reloaded
        // and loading is dismissed.
        if(batchQueue.size() > 0){
            //按顺序处理
            batchQueue.remove(0);
            if (batchQueue.size() > 0) {
                ProductOrderAndItems itemsWrapper = batchQueue.get(0);
                if (resultTag.equals(tag + "receivedOrders_batch")) {
                    batchReceive(itemsWrapper.getOrderNo());
                }
                else if (resultTag.equals(tag + "deliveryOrders_batch")) {
                    batchDelivery(itemsWrapper.getOrderNo());
                }
                else if (resultTag.equals(tag + "checkoutOrders_batch")) {
                    //要结账的单子
                    String customerNumber = itemsWrapper.getCustomerNumber();
                    if (!TextUtils.isEmpty(customerNumber)) {
                        batchMemberInfo(customerNumber);
                    } else {
                        batchCheckout(itemsWrapper.getOrderNo());
                    }
                }
            }
            else{
                //全部处理完毕->刷新列表
                reloadOrders();
                dismissLoading();
            }
        }
    }

    /**
     * 重新加载
     */
    private void reloadOrders()
    {
        //重设批量处理标志
        action = 0;
        // action is reset before the query so that message 3's call to startBatchProcessing does
        // not start the same batch again. The query runs on the caller's thread, not the executor,
        // and message 3 then rebuilds the list from queriedOrders.
        List<ProductOrderAndItems> selectOrders = WebOrderHelper.queryOrders(
                orderSource, orderState, 0, false, WebOrderHelper.pageSize);
        //更新界面
        queriedOrders.clear();
        queriedOrders.addAll(selectOrders);
        uiHandler.sendEmptyMessage(3);
    }

    /**
     * 接收外卖完成退款消息
     */
    @Subscribe
    public void updateProductOrderRefundResult(RefreshEvent event) {
        // Copies the order items and refund log from the event's order onto the row with the same
        // id, leaving the other fields and rows unchanged.
        if (event.getType() == RefreshEvent.TYPE_UPDATE_PRODUCT_ORDER_REFUND_RESULT) {
            ProductOrderAndItems returnProductOrder = event.getProductOrderAndItems();
            if (returnProductOrder == null) {
                return;
            }
            for (ProductOrderAndItems productOrderListItem : orderList) {
                if (productOrderListItem.getId().equals(returnProductOrder.getId())) {
                    productOrderListItem.setOrderItems(returnProductOrder.getOrderItems());
                    productOrderListItem.setProductOrderPayInfoRefundLogList(returnProductOrder.getProductOrderPayInfoRefundLogList());
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Switches automatic web order handling back on, undoing the change made in onCreate.
        if (AppGlobals.sellingState != null) {
            AppGlobals.sellingState.setWebOrderAutoHandle(true);
        }
        //清空消息机制中的辅助消息事件
        if (uiHandler != null) {
            // A null token removes every pending message and runnable, so a queued kitchen step or
            // list update does not run after the screen is destroyed.
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    //=============== 线程消息处理机 ================
    private UiHandler uiHandler;

    /**
     * Applies background results to the list on the main thread. The weak reference lets the
     * activity be collected while messages are queued, and a message that arrives after that is
     * ignored.
     */
    public static class UiHandler extends Handler
    {
        private WeakReference<TakeOutActivity> activityRef;

        public UiHandler(TakeOutActivity takeOutActivity) {
            this.activityRef = new WeakReference<>(takeOutActivity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            TakeOutActivity activity = activityRef.get();
            if (activity != null)
            {
                // 1 appends the first local page, 2 prepends new orders, 3 replaces the list with
                // queriedOrders, 4 swaps updated orders in place, 5 appends moreOrders, and 6
                // prepends newerOrders.
                switch (msg.what)
                {
                    case 1: {
                        //本地用于加载的列表数据
                        activity.orderList.addAll((List<ProductOrderAndItems>) msg.obj);
                        activity.dismissLoading();
                        // The paging point comes from the last loaded order. If fewer orders came
                        // back than defaultPageSize, there is nothing more to page, so the footer
                        // is hidden; an empty result shows the empty view.
                        int count = activity.orderList.size();
                        if (count > 0) {
                            //刷新当前列表
                            activity.lastOrderTime = activity.orderList.get(count - 1)
                                    .getDatetime().getTime();
                            AppLog.error("dev","local time >>> " + activity.lastOrderTime);
                            activity.orderAdapter.notifyDataSetChanged();
                            if (count < WebOrderHelper.defaultPageSize) {
                                activity.hasMore = false;
                                activity.orderAdapter.hideFooter();
                            }
                            //设置Visible 可见
                            activity.setOrdersVisible(true);
                        }
                        else {
                            activity.hasMore = false;
                            activity.orderAdapter.hideFooter();
                            activity.setOrdersVisible(false);
                        }
                        break;
                    }
                    case 2: {
                        //顶部插入新来的订单
                        activity.setOrdersVisible(true);
                        activity.insertOrderList.clear();
                        activity.insertOrderList.addAll((List<ProductOrderAndItems>) msg.obj);
                        // New orders go in at index 0 as one block, keeping their sorted order
                        // within it, and then the whole adapter is refreshed.
                        activity.orderList.addAll(0, activity.insertOrderList);
                        activity.orderAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 3: {
                        //更新筛选的新订单列表
                        activity.hasMore = true;
                        // The old size is read before clearing so that the removal covers every
                        // old row. For example, 30 old rows and 12 new orders give
                        // notifyItemRangeRemoved(0, 30) and then notifyItemRangeInserted(0, 12).
                        int oldLength = activity.orderList.size();
                        activity.orderList.clear();
                        activity.orderAdapter.notifyItemRangeRemoved(0, oldLength);
                        if (activity.queriedOrders.size() > 0) {
                            activity.orderList.addAll(activity.queriedOrders);
                            int count = activity.orderList.size();
                            AppLog.error("dev", "order size >>> " + count);
                            activity.lastOrderTime = activity.orderList.get(count - 1)
                                    .getDatetime().getTime();
                            activity.orderAdapter.notifyItemRangeInserted(0, count);
                            activity.ordersRecyclerView.scrollToPosition(0);
                            if (count < WebOrderHelper.defaultPageSize) {
                                activity.hasMore = false;
                                activity.orderAdapter.hideFooter();
                            }
                            //设置Visible 可见
                            activity.setOrdersVisible(true);
                            // A batch can start only after a non-empty result is on screen, so
                            // batchQueue copies the rows being shown; an empty result never starts
                            // a batch.
                            activity.dismissLoading();
                            //排队执行批量操作
                            activity.startBatchProcessing();
                        }
                        else {
                            activity.hasMore = false;
                            activity.orderAdapter.hideFooter();
                            activity.setOrdersVisible(false);
                            activity.dismissLoading();
                        }
                        break;
                    }
                    case 4: {
                        //更新已变更的订单(位置不变)
                        for (ProductOrderAndItems updateOrder : activity.updateOrderList)
                        {
                            // Matched by equals; the updated order object replaces the old one at
                            // the same index, so the row keeps its position.
                            int index = activity.orderList.indexOf(updateOrder);
                            AppLog.error("dev","index == " + index);
                            if(index != -1){
                                activity.orderList.remove(index);
                                activity.orderList.add(index, updateOrder);
                                activity.orderAdapter.notifyItemChanged(index);
                            }
                        }
                        break;
                    }
                    case 5: {
                        activity.orderAdapter.hideFooter();
                        if (activity.moreOrders.size() > 0) {
                            // Appended after the current last row. For example, with 20 rows and
                            // 20 more orders, positions 20 to 39 are inserted.
                            int lastPosition = activity.orderList.size();
                            activity.orderList.addAll(activity.moreOrders);
                            //局部刷新
                            activity.orderAdapter.notifyItemRangeInserted(lastPosition, activity.moreOrders.size());
                        }
                        break;
                    }
                    case 6: {
                        //订单栈顶部更新
                        activity.orderList.addAll(0, activity.newerOrders);
                        activity.orderAdapter.notifyItemRangeInserted(0, activity.newerOrders.size());
                        activity.ordersRecyclerView.scrollToPosition(0);
                        break;
                    }
                }
            }
        }
    }

}
