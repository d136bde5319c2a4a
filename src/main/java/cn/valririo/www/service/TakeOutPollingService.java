/*
 * Polls the server for uncompleted takeout orders, cancelled ones included, at a fixed interval
 * while the service is started. onCreate queues the first poll message, the handler calls
 * pollOrders, and that request's success or error callback queues the next message, so a new poll
 * is scheduled only after the previous request answers. Each successful response advances a stored
 * start-time cursor, drops orders from platforms not enabled, hands the rest to WebOrderHelper to
 * sort and auto-accept, and posts a TakeOutOrderEvent on the bus. The static stopped flag, shared
 * by the handler and the static start and stop helpers, ends the chain.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.convert.StockOccupationApi;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.QueryUnCompleteOrdersResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TakeOutPollingService extends Service {

    /**
     * Static so the static helpers can halt polling; the handler checks it before each poll.
     */
    public static boolean stopped;
    private boolean destroyed;
    /**
     * Defaults to 20000 ms; onCreate may replace it from configuration.
     */
    private int pollIntervalMs = 20 * 1000; //20s
    /**
     * Created during service construction on the main thread, so messages and polls run on the
     * main looper.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message arriving after stop or destroy clears the queue and does not poll, which
            // ends the self-rescheduling chain.
            if (stopped || destroyed) {
                pollHandler.removeCallbacksAndMessages(null);
                return;
            }
            if (msg.what == 1) {
                pollOrders();
            }
        }
    };

    public static TakeOutPollingService instance;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        AppLog.error("dev", "TakeOutPollingService oncreate!!!!");
        stopped = false;
        // Only values above 5 seconds override the default, e.g. 30 gives 30000 ms while 5 keeps
        // 20000 ms.
        if (AppConfig.takeOutPollingInterval > 5) {
            pollIntervalMs = AppConfig.takeOutPollingInterval * 1000;
        }

        // The first poll comes one interval after creation; onStartCommand schedules nothing, so
        // repeated starts do not add extra chains.
        pollHandler.sendEmptyMessageDelayed(1, pollIntervalMs);
        instance = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLog.error("dev", "TakeOutPollingService onDestroy!!!!");
        stopped = true;
        destroyed = true;
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Failure to show the foreground notification is logged and ignored so the start still
            // completes.
            ManagerApp.startForegroundNotification(this);
        } catch (Exception e) {
            ServiceLogger.getInstance().log("TakeOutPollingService\u542f\u52a8notification\u5931\u8d25");
        }

        stopped = false;
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public void pollOrders() {
        String url = ApiConfig.baseUrl + "pos/v1/productOrder/queryUnCompleteOrdersIncludeCancelOrder";
        // Copies the common parameters so adding startTime does not change the shared map.
        Map<String, String> parameters = new HashMap<>(ApiConfig.commonParams);
        String nextQueryStartTime = AppSettings.getNextQueryStartTime();
        if (!TextUtils.isEmpty(nextQueryStartTime)) {
            parameters.put("startTime", nextQueryStartTime);
        }
        AppLog.error("dev", "TakeOutPollingService add request!!!!");
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), parameters, QueryUnCompleteOrdersResult.class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                QueryUnCompleteOrdersResult result = (QueryUnCompleteOrdersResult) apiRespondData.getResult();
                if (result != null) {
                    // The cursor is saved before filtering, so the next poll continues from the
                    // server's position even if every order is dropped.
                    AppSettings.setNextQueryStartTime(result.getNextQueryStartTime());
                    List<ProductOrderAndItems> productOrderAndItemsList = result.getOrders();
                    if (ListUtils.isNotEmpty(productOrderAndItemsList)) {
                        // 去除掉没有在设置中开启的平台内的单子
                        Iterator<ProductOrderAndItems> iterator = productOrderAndItemsList.iterator();
                        while (iterator.hasNext()) {
                            ProductOrderAndItems productOrderAndItems = iterator.next();
                            if (!WebOrderHelper.isPlatformDeliveryEnabled(productOrderAndItems.getOrderSource())) {
                                iterator.remove();
                            } else {
                                // The default source is set only after the platform check, so it
                                // does not affect which orders are kept.
                                if (TextUtils.isEmpty(productOrderAndItems.getOrderSource())) {
                                    productOrderAndItems.setOrderSource("ZIYING_WAIMAI");
                                }
                            }
                        }
                        ServiceLogger.getInstance().log("\u8f6e\u8be2\u7684\u7f51\u5355\u6570\u91cf\uff1a", productOrderAndItemsList.size());

                        if (ListUtils.isNotEmpty(productOrderAndItemsList)) {
                            List<ProductOrderAndItems> cancelOrderList = new ArrayList<>();
                            ArrayList<ProductOrderAndItems> updateOrderList = new ArrayList<>();

                            // Fills cancelOrderList and updateOrderList as output arguments and
                            // returns the orders to insert.
                            List<ProductOrderAndItems> insertOrders = WebOrderHelper.processAutoOrders(productOrderAndItemsList, cancelOrderList, updateOrderList);
                            if (insertOrders.size() > 0) {
                                // 处理自动接单
                                WebOrderHelper.autoAcceptOrders(insertOrders);
                                // 检索囤货状态
                                StockOccupationApi.queryStockOccupationByOrders(insertOrders);
                            }

                            // The event carries the filtered list plus the insert, cancel and
                            // update lists for bus subscribers.
                            if (productOrderAndItemsList.size() > 0 || insertOrders.size() > 0 || cancelOrderList.size() > 0) {
                                TakeOutOrderEvent takeOutOrderEvent = new TakeOutOrderEvent();
                                takeOutOrderEvent.setProductOrderAndItemsList(productOrderAndItemsList);
                                takeOutOrderEvent.setInsertOrderList(insertOrders);
                                takeOutOrderEvent.setCancelOrderList(cancelOrderList);
                                takeOutOrderEvent.setUpdateOrderList(updateOrderList);
                                BusProvider.getInstance().post(takeOutOrderEvent);
                            }
                        }
                    }
                }
                // Rescheduled even when the result is null or empty, so polling continues
                // regardless of content.
                pollHandler.sendEmptyMessageDelayed(1, pollIntervalMs);
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // Errors also reschedule, so one failed request does not end polling.
                pollHandler.sendEmptyMessageDelayed(1, pollIntervalMs);
            }
        });
    }

    public static void stopService(Context context) {
        // Set first so a request already in flight, which still reschedules, is dropped by the
        // handler check.
        stopped = true;
        Intent intent = new Intent(context, TakeOutPollingService.class);
        context.stopService(intent);
    }

    public static void startIfEnabled(Context context) {
        // Two gates: takeout must be enabled or forced, then the receive setting must be on or
        // forced; e.g. enabled with receiving off and not forced starts nothing.
        if (!(AppConfig.takeOutEnabled || AppConfig.alwaysPollTakeOut)) {
            return;
        }
        if (AppSettings.isReceiverTakeOut() || AppConfig.alwaysPollTakeOut) {
            stopped = false;
            Intent intent = new Intent(context, TakeOutPollingService.class);
            context.startService(intent);
        }
    }
}
