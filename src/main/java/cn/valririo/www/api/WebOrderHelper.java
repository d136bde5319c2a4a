/*
 * Static helpers that turn online orders (ProductOrderAndItems) into local POS objects and drive
 * their lifecycle. They count orders per source and state for list tabs, post status changes and
 * queries to the order services, and convert orders into cart Products and into Ticket and
 * SdkTicketItem objects for printing and checkout. They also hang table orders, sync self-service
 * and history orders, and resolve names, prices and prefixes. The main ticket path runs
 * buildPayments, then buildTicketFromOrder with expandOrderItems and buildTicketItem, then
 * printing or createTicketWithCashier. Many methods read or write shared AppGlobals state (selling
 * state, hang receipts, table maps, cashier counters), so that state must be loaded first.
 */
package cn.valririo.www.api;

import android.content.Context;
import android.text.TextUtils;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CateDao;
import cn.valririo.www.db.CustomerTable;
import cn.valririo.www.db.GuiderDao;
import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.db.InvoiceUserSettingDao;
import cn.valririo.www.db.NotifyFlagDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.ProductOrderPackageTable;
import cn.valririo.www.db.PromotionComboGroupDao;
import cn.valririo.www.db.SelfServiceOrderDao;
import cn.valririo.www.db.SelfServiceOrderItemAttributeDao;
import cn.valririo.www.db.SelfServiceOrderItemDao;
import cn.valririo.www.db.SelfServiceOrderPayInfoTable;
import cn.valririo.www.db.TakeoutOrderExtTable;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.db.TicketItemDao;
import cn.valririo.www.db.UserBrandNoRuleDao;
import cn.valririo.www.guider.util.SaleGuiderUtil;
import cn.valririo.www.hardware.printer2.ReceiptPrinter;
import cn.valririo.www.hardware.receipt.GroupPurchasePrintJob;
import cn.valririo.www.hardware.receipt.ImageJob;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.hostclient.convert.StockOccupationApi;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiFutureRequest;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.service.logging.HangOrderService;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderApi;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.setting.NotificationCenter;
import cn.valririo.www.takeout.AutoOrderManager;
import cn.valririo.www.ticket.CheckoutSession;
import cn.valririo.www.ticket.DiscountCalculator;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.checkout.util.ItemMergeKt;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.LruCache;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.OrderConverter;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DeliverOrderCancelReason;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerGet;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.vo.SdkWaimaiTimes;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.notification.NotifyFlag;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAddItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.web_order.ProductOrderPayInfoWeightRefundLogList;
import cn.valririo.www.vo.web_order.ProductOrderWeightRefundRequestItemList;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;
import cn.valririo.www.vo.web_order.WeightRefundRequest;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * 网单工具方法集
 */
public class WebOrderHelper {
    /**
     * Builds one filter entry per order source, each holding its pending count from
     * countOrdersBySource. Three sources are always present. Two more are added only outside
     * industry mode, and one more only when AppConfig.isEleBeEnabled is set, so the list has three
     * to six entries in a fixed order. Each count runs its own query, so the numbers are a
     * snapshot taken at call time.
     */
    public static List<OrderSource> buildOrderSourceList() {
        List<OrderSource> sourceList = new ArrayList<>(4);
        String zyOrderSource = ManagerApp.getInstance().getString(R.string.order_source_ziying);
        String eleOrderSource = ManagerApp.getInstance().getString(R.string.order_source_ele);
        String mtOrderSource = ManagerApp.getInstance().getString(R.string.order_source_meituan);
        String kbOrderSource = ManagerApp.getInstance().getString(R.string.order_source_koubei);
        String ebOrderSource = ManagerApp.getInstance().getString(R.string.order_source_eleBe);
        String dyOrderSource = ManagerApp.getInstance().getString(R.string.order_source_douyin);
        OrderSource ziyingSource = new OrderSource(zyOrderSource, "ZIYING");
        int ziyingCount = WebOrderHelper.countOrdersBySource(ziyingSource);
        ziyingSource.setOrderNum(ziyingCount);
        sourceList.add(ziyingSource);
        OrderSource eleSource = new OrderSource(eleOrderSource, "ELEME_WAIMAI");
        int eleCount = WebOrderHelper.countOrdersBySource(eleSource);
        eleSource.setOrderNum(eleCount);
        sourceList.add(eleSource);
        OrderSource mtSource = new OrderSource(mtOrderSource, "MEITUAN_WAIMAI");
        int mtCount = WebOrderHelper.countOrdersBySource(mtSource);
        mtSource.setOrderNum(mtCount);
        sourceList.add(mtSource);
        if (!AppConfig.isIndustryMode) {
            OrderSource kbSource = new OrderSource(kbOrderSource, "KOUBEI_WAIMAI");
            int kbCount = WebOrderHelper.countOrdersBySource(kbSource);
            kbSource.setOrderNum(kbCount);
            sourceList.add(kbSource);
            OrderSource dySource = new OrderSource(dyOrderSource, "DOUYIN_WAIMAI");
            int dyCount = WebOrderHelper.countOrdersBySource(dySource);
            dySource.setOrderNum(dyCount);
            sourceList.add(dySource);
        }
        // The source gated by isEleBeEnabled is always added last, whatever the industry mode.
        if (AppConfig.isEleBeEnabled) {
            OrderSource ebSource = new OrderSource(ebOrderSource, "ELEBE_WAIMAI");
            int ebCount = WebOrderHelper.countOrdersBySource(ebSource);
            ebSource.setOrderNum(ebCount);
            sourceList.add(ebSource);
        }
        return sourceList;
    }

    /**
     * Builds the state tabs. Each OrderState holds the raw state codes it matches, a label and,
     * for the first four tabs, a batch-action label. Counts come from countOrdersByState, so every
     * tab respects the given source and delivery-type filters, either of which may be null. The
     * kitchen tab appears only when isCateringMode() is true, giving five or six tabs. Code 8 is
     * in both the kitchen and shipping tabs, so one order can be counted in two tabs.
     */
    public static List<OrderState> buildOrderStateList(OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        List<OrderState> orderStateList = new ArrayList<>();
        String stayReceiveString = ManagerApp.getInstance().getString(R.string.stay_receive);
        String stayKdsString = ManagerApp.getInstance().getResources().getString(R.string.stay_kds);
        String stayShipString = ManagerApp.getInstance().getResources().getString(R.string.stay_ship);
        String stayCloseString = ManagerApp.getInstance().getResources().getString(R.string.stay_checkout);
        String cancelString = ManagerApp.getInstance().getResources().getString(R.string.order_canceled);
        String completeString = ManagerApp.getInstance().getResources().getString(R.string.order_completed);
        // 待受理
        List<Integer> acceptState = new ArrayList<>();
        // Codes 0 and 1 both count as waiting for acceptance, so a count for this tab is the sum
        // over both codes.
        acceptState.add(0);
        acceptState.add(1);
        OrderState receiveOrderState = new OrderState(acceptState, stayReceiveString);
        int stayRecImportedNum = countOrdersByState(receiveOrderState, orderSource, orderDeliveryType);
        receiveOrderState.setOrderNum(stayRecImportedNum);
        receiveOrderState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_receive));
        orderStateList.add(receiveOrderState);
        if (isCateringMode()) {
            // 待厨打
            List<Integer> paidState = new ArrayList<>();
            paidState.add(8);
            OrderState kdsOrderState = new OrderState(paidState, stayKdsString);
            int stayOrganizeNum = countOrdersByState(kdsOrderState, orderSource, orderDeliveryType);
            kdsOrderState.setOrderNum(stayOrganizeNum);
            kdsOrderState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_kitchen_print));
            orderStateList.add(kdsOrderState);
        }
        // 待发货
        List<Integer> shipState = new ArrayList<>();
        // The shipping tab matches four codes, including 8, which the kitchen tab also uses.
        // matchesOrderFilter only tests membership in this list, so the order of the codes does
        // not matter.
        shipState.add(101);
        shipState.add(-1);
        shipState.add(8);
        shipState.add(100);
        OrderState shipOrderState = new OrderState(shipState, stayShipString);
        int stayShipNum = countOrdersByState(shipOrderState, orderSource, orderDeliveryType);
        shipOrderState.setOrderNum(stayShipNum);
        shipOrderState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_delivery));
        orderStateList.add(shipOrderState);
        // 待收银
        List<Integer> closeAccountState = new ArrayList<>();
        closeAccountState.add(2);
        OrderState closeOrderState = new OrderState(closeAccountState, stayCloseString);
        int stayCloseNum = countOrdersByState(closeOrderState, orderSource, orderDeliveryType);
        closeOrderState.setOrderNum(stayCloseNum);
        closeOrderState.setBatchName(ManagerApp.getInstance().getString(R.string.batch_checkout));
        orderStateList.add(closeOrderState);
        // 已取消
        List<Integer> cancelState = new ArrayList<>();
        // The cancelled and completed tabs get no batch name, so callers must not expect a batch
        // action for them.
        cancelState.add(3);
        OrderState cancelOrderState = new OrderState(cancelState, cancelString);
        int cancelNum = countOrdersByState(cancelOrderState, orderSource, orderDeliveryType);
        cancelOrderState.setOrderNum(cancelNum);
        orderStateList.add(cancelOrderState);
        // 已完成
        List<Integer> completeState = new ArrayList<>();
        completeState.add(4);
        OrderState completeOrderState = new OrderState(completeState, completeString);
        int completeNum = countOrdersByState(completeOrderState, orderSource, orderDeliveryType);
        completeOrderState.setOrderNum(completeNum);
        orderStateList.add(completeOrderState);
        return orderStateList;
    }

    /**
     * @param order       网单
     * @param orderSource 订单来源
     * @param orderState  网单状态
     *
     * @return 是否符合过滤条件
     */
    public static boolean matchesOrderFilter(ProductOrderAndItems order, OrderSource orderSource, OrderState orderState) {
        // Applies the same source and state filters as the count queries, but to one order in
        // memory. The source test is a substring test, so an order whose source contains the
        // filter's source value passes; it is skipped when either the filter or the order's source
        // is null. A null orderState accepts every state. Example: filter codes [0, 1] with order
        // state 1 give true, and with state 2 give false.
        String orderSourceStr = order.getOrderSource();
        int state = order.getState();
        if (orderSource != null && orderSourceStr != null) {
            if (!orderSourceStr.contains(orderSource.getOrderSource())) {
                return false;
            }
        }
        if (orderState != null) {
            if (orderState.getOrderState().contains(state)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides whether the kitchen-print step applies. In industry mode the signed-in user's
     * industry is compared with three fixed industry names. Otherwise only shop types 1 and 6
     * qualify. AppGlobals.sdkUser must be set whenever industry mode is on, since its industry is
     * read without a null check.
     */
    public static boolean isCateringMode() {
        if (AppConfig.isIndustryMode) {
            if ("餐饮行业".equals(AppGlobals.sdkUser.getIndustry())
                    || "烘焙行业".equals(AppGlobals.sdkUser.getIndustry())
                    || "茶饮行业".equals(AppGlobals.sdkUser.getIndustry())) {
                return true;
            }
        } else if (AppConfig.shopType == 1 || AppConfig.shopType == 6) {
            return true;
        }
        return false;
    }

    /**
     * Recomputes counts in place on the existing OrderState objects and keeps their codes, labels
     * and order. A list built by buildOrderStateList can therefore be refreshed without rebuilding
     * it. Each entry issues one count query.
     */
    public static void refreshOrderCounts(List<OrderState> orderStateList, OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        for (OrderState orderState : orderStateList) {
            int orderNum = countOrdersByState(orderState, orderSource, orderDeliveryType);
            orderState.setOrderNum(orderNum);
        }
    }

    /**
     * Counts orders for one source tab with a LIKE match on the pattern from
     * getOrderSourceByLikeSql. Orders with subscribeHangReceipt set and orders from the queue
     * source are left out. countOrdersByState applies the same two exclusions, so source totals
     * and state totals agree.
     */
    private static int countOrdersBySource(OrderSource orderSource) {
        String sql = "orderSource like ? AND subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE'";
        return ProductOrderDao.getInstance().countWhere(sql, new String[]{orderSource.getOrderSourceByLikeSql()});
    }

    /**
     * 设置配送方式
     *
     * @param orderDeliveryType
     */
    protected static String buildDeliveryTypeSql(OrderDeliveryType orderDeliveryType) {
        // Builds a parenthesised OR clause over the delivery-type codes, with the codes written
        // into the SQL as numbers rather than bound. When any code is in the delivery list or the
        // self-pickup list of the OrderDeliveryType, reserved orders (type 3) with a delivery or
        // reservation time are pulled in too. Example: codes [0, 4], with 0 in the delivery list,
        // give "(deliveryType=0 OR deliveryType=4 OR (deliveryType = 3 AND deliveryTime > 0))". A
        // null argument gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        if (orderDeliveryType != null) {
            List<Integer> list = orderDeliveryType.getDeliveryTypes();
            boolean needDeliveryTime = false;
            boolean needReservationTime = false;
            int size = list.size();
            // A single code uses the spaced form. With several codes, the first opens the bracket
            // and every code but the last is followed by OR.
            if (size == 1) {
                stringBuffer.append("(deliveryType = " + list.get(0));
            } else {
                for (int i = 0; i < size; i++) {
                    int type = list.get(i);
                    if (i == 0) {
                        stringBuffer.append("(deliveryType=" + type + " OR ");
                    } else if (i == size - 1) {
                        stringBuffer.append("deliveryType=" + type);
                    } else {
                        stringBuffer.append("deliveryType=" + type + " OR ");
                    }
                }
            }
            for (int type : list) {
                if (orderDeliveryType.buildDeliveryTypeList().contains(type)) {
                    needDeliveryTime = true;
                }
                if (orderDeliveryType.buildPickupSelfTypeList().contains(type)) {
                    needReservationTime = true;
                }
            }
            // These extra terms go inside the bracket opened above, so the closing parenthesis
            // must be appended after them.
            if (needDeliveryTime) {
                stringBuffer.append(" OR (deliveryType = 3 AND deliveryTime > 0)");
            }
            if (needReservationTime) {
                stringBuffer.append(" OR (deliveryType = 3 AND reservationTime > 0)");
            }
            stringBuffer.append(")");
            AppLog.printLong("getOrderDeliveryTypeSql:" + stringBuffer.toString());
        }
        return stringBuffer.toString();
    }

    /**
     * Counts orders that match any state of the tab. The states are joined with OR and bound as
     * parameters, then optionally narrowed by a LIKE source match and a delivery-type clause. The
     * argument array has one slot per state plus one for the source when a source is given, and
     * the slot order must match the placeholder order. Example: states [2, 8] with a source give
     * "... AND ( (state=? or state=?) AND orderSource like ? )" with args {"2", "8", pattern}.
     */
    private static int countOrdersByState(OrderState orderState, OrderSource orderSource, OrderDeliveryType orderDeliveryType) {
        List<Integer> states = orderState.getOrderState();
        int size = states.size();
        String[] argsStr;
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("subscribeHangReceipt = 0 AND orderSource != 'ZIYING_QUEUE' AND ( ");
        if (orderSource == null) {
            argsStr = new String[size];
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    stringBuffer.append("state=?");
                } else {
                    stringBuffer.append("state=? or ");
                }
                argsStr[i] = String.valueOf(states.get(i));
            }
        } else {
            // pars counts the state placeholders plus the source placeholder, and the source
            // always takes the last slot.
            int pars = size + 1;
            argsStr = new String[pars];
            if (size == 1) {
                stringBuffer.append("state=? AND ");
                stringBuffer.append("orderSource like ?");
                argsStr[0] = String.valueOf(states.get(0));
                argsStr[1] = orderSource.getOrderSourceByLikeSql();
            } else {
                // Index 0 opens the inner bracket, index size-1 closes it with AND, and the last
                // index adds the source. Since size 1 is handled above, size is at least 2 here
                // and these three indexes never coincide.
                for (int i = 0; i < pars; i++) {
                    if (i == 0) {
                        stringBuffer.append("(state=? or ");
                    } else if (i == size - 1) {
                        stringBuffer.append("state=?) AND ");
                    } else if (i == pars - 1) {
                        stringBuffer.append("orderSource like ?");
                    } else {
                        stringBuffer.append("state=? or ");
                    }
                    if (i == pars - 1) {
                        argsStr[i] = orderSource.getOrderSourceByLikeSql();
                    } else {
                        argsStr[i] = String.valueOf(states.get(i));
                    }
                }
            }
        }
        // Closes the bracket opened in the fixed prefix before any delivery-type clause is ANDed
        // on.
        stringBuffer.append(" )");
        if (orderDeliveryType != null) {
            if (TextUtils.isEmpty(stringBuffer)) {
                stringBuffer.append(buildDeliveryTypeSql(orderDeliveryType));
            } else {
                stringBuffer.append(" AND " + buildDeliveryTypeSql(orderDeliveryType));
            }
        }
        return ProductOrderDao.getInstance().countWhere(stringBuffer.toString(), argsStr);
    }

    /**
     * 通知服务端商家已接收新订单电子小票打印
     *
     * @param orderNo     订单号
     * @param requestCode 请求码
     */
    public static void sendNewOrderReceived(final String orderNo, Integer requestCode, ApiCallback apiCallback) {
        // Posts the order number to the POS host's new-order-received endpoint through
        // postOrderStatus, which retries. An empty or null order number sends nothing, and the
        // callback is then never invoked.
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.posHost + "pos/v1_02/order/NewOrderReceived";
            postOrderStatus(url, orderNo, requestCode, apiCallback);
        }
    }

    /**
     * 通知服务端商家已接单
     *
     * @param orderNo     订单号
     * @param requestCode 请求码
     */
    public static void sendOrderReceived(String orderNo, Integer requestCode, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.orderServiceHost + "orderService/orderReceived";
            postOrderStatus(url, orderNo, requestCode, apiCallback);
        }
    }

    /**
     * 通知服务端商家已配送
     *
     * @param orderNo     订单号
     * @param requestCode 请求码
     */
    public static void sendOrderShipping(String orderNo, Integer requestCode, ApiCallback apiCallback) {
        // The four callback notifiers differ only in endpoint: the new-order one goes to the POS
        // host, the other three to the order service host. Each skips empty numbers without
        // calling back.
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.orderServiceHost + "orderService/orderShipping";
            postOrderStatus(url, orderNo, requestCode, apiCallback);
        }
    }

    /**
     * 通知服务端商家已完成
     *
     * @param orderNo     订单号
     * @param requestCode 请求码
     */
    public static void sendOrderComplete(String orderNo, Integer requestCode, ApiCallback apiCallback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.orderServiceHost + "orderService/orderComplete";
            postOrderStatus(url, orderNo, requestCode, apiCallback);
        }
    }

    /**
     * 请求对订单进行相关状态的通知
     *
     * @param url         请求地址
     * @param orderNo     订单号
     * @param requestCode 请求码
     */
    private static void postOrderStatus(String url, String orderNo, Integer requestCode, ApiCallback apiCallback) {
        // Copies ApiConfig.baseParams into a new map before adding orderNo, so the shared base
        // parameters are not changed. The request is queued with the retry policy from
        // ApiRequest.newRetryPolicy8sRetry3, and the response is parsed as OrderStateResult;
        // signOrdersReceived reads that result to update the stored state.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderNo", orderNo);
        VolleyRequests.addRequestWithRetry(url, ManagerApp.getInstance(), params, OrderStateResult.class, requestCode, apiCallback,
                ApiRequest.newRetryPolicy8sRetry3());
    }

    /**
     * 根据会员号码查询会员详情
     *
     * @param customerNumber 会员号码
     * @param requestCode    请求码
     * @param apiCallback    回调函数
     */
    public static void queryCustomerByNumber(String customerNumber, Integer requestCode, ApiCallback apiCallback) {
        // Looks a member up by number and hands an SdkCustomer to the callback, tagged with the
        // given request code; bindCustomerToOrder uses code 7. Unlike postOrderStatus, no retry
        // policy is set here.
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("customerNumber", customerNumber);
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, SdkCustomer.class, requestCode, apiCallback);
    }

    /**
     * 退款接口
     *
     * @param cashierUid               收银员ID
     * @param webOrderNo               订单号
     * @param totalAmount              退款金额
     * @param paymethodCode            退款方式
     * @param retryPolicyRequestTagStr 请求标记
     */
    public static void refundPayment(
            long cashierUid,
            String webOrderNo,
            BigDecimal totalAmount,
            int paymethodCode,
            String retryPolicyRequestTagStr) {
        // Queues a refund with a null response class, so no typed result is parsed, and with no
        // callback. The only handle on the outcome passed here is the request tag given as
        // retryPolicyRequestTagStr. The amount goes into the parameters as the BigDecimal itself.
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/payment/refund");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("cashierUid", cashierUid);
        params.put("webOrderNo", webOrderNo);
        params.put("totalAmount", totalAmount);
        params.put("paymethodCode", paymethodCode);
        ApiRequest apiRequest = new ApiRequest<>(url, params, null, retryPolicyRequestTagStr);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 商家取消网单
     *
     * @param orderNo                  订单编号
     * @param retryPolicyRequestTagStr 请求标记
     */
    public static boolean cancelWebOrder(String orderNo, String retryPolicyRequestTagStr) {
        // Returns whether a request was queued, not whether the cancel succeeded. postOrderAction
        // answers false only for an empty order number.
        String url = ApiConfig.orderServiceHost + "orderService/orderCancel";

        return postOrderAction(url, orderNo, retryPolicyRequestTagStr);
    }

    /**
     * 商家接收网单
     *
     * @param orderNo                  订单编号
     * @param retryPolicyRequestTagStr 请求标记
     */
    public static boolean receiveWebOrder(String orderNo, String retryPolicyRequestTagStr) {
        // Uses the same endpoint as sendOrderReceived, but the result is reached through the
        // request tag instead of a callback.
        String url = ApiConfig.orderServiceHost + "orderService/orderReceived";

        return postOrderAction(url, orderNo, retryPolicyRequestTagStr);
    }

    /**
     * 商家运送网单
     *
     * @param orderNo                  订单编号
     * @param retryPolicyRequestTagStr 请求标记
     */
    public static boolean shipWebOrder(String orderNo, String retryPolicyRequestTagStr) {
        // Same endpoint as sendOrderShipping, but tag-based instead of callback-based.
        String url = ApiConfig.orderServiceHost + "orderService/orderShipping";

        return postOrderAction(url, orderNo, retryPolicyRequestTagStr);
    }

    /**
     * 商家完成网单
     *
     * @param orderNo                  订单编号
     * @param retryPolicyRequestTagStr 请求标记
     */
    public static boolean completeWebOrder(String orderNo, String retryPolicyRequestTagStr) {
        // Same endpoint as sendOrderComplete, but tag-based instead of callback-based.
        String url = ApiConfig.orderServiceHost + "orderService/orderComplete";

        return postOrderAction(url, orderNo, retryPolicyRequestTagStr);
    }

    /**
     * Tag-based counterpart of postOrderStatus. The ApiRequest carries the tag string instead of a
     * callback, gets the same retry policy and is added straight to the app request queue. A true
     * result only means the request was queued.
     */
    public static boolean postOrderAction(String url, String orderNo, String retryPolicyRequestTagStr) {
        if (!TextUtils.isEmpty(orderNo)) {
            Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
            params.put("orderNo", orderNo);
            ApiRequest<OrderStateResult> orderReceivedRequest = new ApiRequest<>(url, params, OrderStateResult.class, retryPolicyRequestTagStr);
            orderReceivedRequest.setRetryPolicy(ApiRequest.newRetryPolicy8sRetry3());
            ManagerApp.getRequestQueue().add(orderReceivedRequest);

            return true;
        }
        return false;
    }

    /**
     * 根据会员号码查询会员详情
     *
     * @param customerNumber           会员号码
     * @param retryPolicyRequestTagStr 请求标记
     */
    public static void fetchCustomerByNumber(String customerNumber, String retryPolicyRequestTagStr) {
        // Tag-based variant of queryCustomerByNumber, with the same endpoint and parameters and no
        // callback. Unlike the order-status senders, it does not check the number for emptiness
        // before sending.
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("customerNumber", customerNumber);
        ApiRequest<SdkCustomer> apiRequest = new ApiRequest<>(url, params, SdkCustomer.class, retryPolicyRequestTagStr);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 打印接单小票 完整小票
     *
     * @param productOrderAndItem 网单数据
     * @param printTicketType     打印小票类型
     */
    public static void printOrderTicket(ProductOrderAndItems productOrderAndItem, int printTicketType) {
        // Passes null tables, so printWebOrderTicket looks the table up from the order's area and
        // table names.
        printWebOrderTicket(productOrderAndItem, printTicketType, null);
    }

    /**
     * 打印接单小票 完整小票
     *
     * @param productOrderAndItem 网单数据
     * @param printTicketType     打印小票类型
     * @param sdkRestaurantTables
     */
    public static void printWebOrderTicket(ProductOrderAndItems productOrderAndItem, int printTicketType, List<SdkRestaurantTable> sdkRestaurantTables) {
        // Builds the ticket through buildTicket, which fills sdkTicketItems as a side effect, then
        // prints it. An explicit table list wins; otherwise the table is looked up by the order's
        // area and table names, and none is set when either lookup fails. Labels are queued only
        // for type 0. The receipt prints only when at least one item survived, since
        // buildTicketFromOrder skips items in state 2.
        ArrayList<SdkTicketItem> sdkTicketItems = new ArrayList<>();
        Ticket ticket = buildTicket(productOrderAndItem, sdkTicketItems);
        if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
            ticket.setSdkRestaurantTables(sdkRestaurantTables);
        } else {
            List<SdkRestaurantArea> sdkRestaurantAreaList = getRestaurantAreas(productOrderAndItem.getRestaurantAreaName());
            SdkRestaurantTable table = findRestaurantTable(productOrderAndItem.getRestaurantTableName(), sdkRestaurantAreaList);
            if (table != null) {
                ticket.setSdkRestaurantTables(Arrays.<SdkRestaurantTable>asList(table));
            }
        }
        if (printTicketType == 0) {
            printLabels(ticket, productOrderAndItem);
        }
        // 类型1和6按-1打印，其余按0
        int printTicketTotalType = 0;
        printTicketTotalType = printTicketType == 1 ? -1 : 0;
        printTicketTotalType = printTicketType == 6 ? -1 : printTicketTotalType;

        // Second code: types 1 and 6 map to 1, type 3 maps to 8, and every other type maps to 0.
        // Example: type 3 gives print type 0 and total type 8.
        int ticketTotalType = 0;
        ticketTotalType = printTicketType == 1 || printTicketType == 6 ? 1 : ticketTotalType;
        ticketTotalType = printTicketType == 3 ? 8 : ticketTotalType;

        // An order whose items were all skipped prints no receipt, though for type 0 its label
        // jobs have already been queued above.
        if (ListUtils.isNotEmpty(sdkTicketItems)) {
            ReceiptPrinter.printTicket(ticket, sdkTicketItems, printTicketTotalType, ticketTotalType);
        }
    }

    /**
     * 打印新网单
     */
    public static void printNewOrder(ProductOrderAndItems p) {
        // Type 0 is the only print type that also queues label jobs.
        printOrderTicket(p, 0);
    }

    /**
     * 打印接单小票 完整小票
     *
     * @param productOrderAndItem 网单数据
     * @param sdkRestaurantTables
     */
    public static void printWebOrderAtTables(ProductOrderAndItems productOrderAndItem, List<SdkRestaurantTable> sdkRestaurantTables) {
        // Called by autoAcceptOrders right after hanging, with the list holding the table just
        // hung, so the ticket shows that table without a second lookup.
        printWebOrderTicket(productOrderAndItem, 0, sdkRestaurantTables);
    }

    /**
     * 根据网单来源得到相应的汉字名称
     *
     * @param orderSource 网单来源
     *
     * @return 相应的汉字名称
     */
    public static String getOrderSourceLabel(String orderSource) {
        // Builds the "order from" caption placed in front of the ticket remark. Known takeout and
        // platform sources fill the takeout_order_from template with their display name. The
        // mini-app source gives an empty caption, and the wholesale source gets its own fixed
        // text. Any other value, null included, falls back to the self-operated name.
        Context ctx = ManagerApp.getInstance();
        String zyOrderSource = ctx.getResources().getString(R.string.order_source_ziying);
        String eleOrderSource = ctx.getResources().getString(R.string.order_source_ele);
        String mtOrderSource = ctx.getResources().getString(R.string.order_source_meituan);
        String bdOrderSource = ctx.getResources().getString(R.string.order_source_baidu);
        String kbOrderSource = ctx.getResources().getString(R.string.order_source_koubei);
        String ebOrderSource = ctx.getResources().getString(R.string.order_source_eleBe);
        String zyPlatformOrderSource = ctx.getResources().getString(R.string.order_source_ziying_platform);
        String douyinOrderSource = ctx.getResources().getString(R.string.order_source_douyin);

        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, bdOrderSource);
        } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, mtOrderSource);
        } else if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, eleOrderSource);
        } else if ("ZIYING_MINIAPP".equals(orderSource)) {
            return "";
        } else if ("ZIYING_WHOLESALE".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_from_whole);
        } else if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, kbOrderSource);
        } else if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, ebOrderSource);
        } else if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, zyPlatformOrderSource);
        } else if ("DOUYIN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, douyinOrderSource);
        } else {
            return ManagerApp.getInstance().getString(R.string.takeout_order_from, zyOrderSource);
        }
    }

    /**
     * Gives the plain source name without the template. It uses the same fallback to the
     * self-operated name for null or unknown sources. Unlike getOrderSourceLabel, it has no
     * special case for the mini-app or wholesale sources, which fall to that default.
     */
    public static String getOrderSourceName(String orderSource) {
        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_baidu);
        } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_meituan);
        } else if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_ele);
        } else if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_koubei);
        } else if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_eleBe);
        } else if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_ziying_platform);
        } else if ("DOUYIN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getInstance().getString(R.string.order_source_douyin);
        } else {
            return ManagerApp.getInstance().getString(R.string.order_source_ziying);
        }
    }

    /**
     * Turns an item's attributes and comment into SdkProductAttribute tags. For cart products
     * (forProduct true), attributes sharing a uid are first merged by
     * ExtensionsKt.groupAttributesByUid; ticket items keep them unmerged. Each comma-separated
     * piece of the item comment becomes an extra tag with value "0" and no uid set. Example:
     * comment "less ice,no straw" adds tags named "less ice" and "no straw".
     */
    private static List<SdkProductAttribute> buildProductAttributes(Item item, boolean forProduct) {
        List<ItemAttribute> itemAttributes = item.getAttributes();
        List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();
        if (ListUtils.isNotEmpty(itemAttributes)) {
            // 按属性uid合并
            if (forProduct) {
                itemAttributes = ExtensionsKt.groupAttributesByUid(itemAttributes);
            }
            for (ItemAttribute itemAttribute : itemAttributes) {
                SdkProductAttribute sdkProductAttribute = new SdkProductAttribute();
                sdkProductAttribute.setUid(itemAttribute.getProductAttributeUid());
                sdkProductAttribute.setAttributeGroup(itemAttribute.getAttributeGroup());
                sdkProductAttribute.setAttributeName(itemAttribute.getAttributeName());
                sdkProductAttribute.setAttributeValue(itemAttribute.getAttributeValue());
                sdkProductAttribute.setOriginalAttributeValue(itemAttribute.getAttributeValue());
                sdkProductAttribute.setSelectedQty(itemAttribute.getSelectedQty());
                sdkProductAttributes.add(sdkProductAttribute);
            }
        }
        // 自定义备注说明添加到规格里
        String comment = item.getComment();
        if (!TextUtils.isEmpty(comment)) {
            String[] customComment = comment.split(",");
            for (int i = 0; i < customComment.length; i++) {
                SdkProductAttribute sdkProductAttribute = new SdkProductAttribute();
                sdkProductAttribute.setAttributeName(customComment[i]);
                sdkProductAttribute.setAttributeValue("0");
                sdkProductAttribute.setOriginalAttributeValue("0");
                sdkProductAttributes.add(sdkProductAttribute);
            }
        }
        return sdkProductAttributes;
    }

    /**
     * 构造商品购物车商品对象
     *
     * @param productOrderAndItem
     *
     * @return List<Product>  商品对象
     */
    public static List<Product> buildProducts(ProductOrderAndItems productOrderAndItem) {
        // Converts an order into cart Products, one per expanded item. Takeout sub-items and
        // set-meal groups come from expandOrderItems, and items in state 2 are skipped. A local
        // product found by barcode supplies the base SdkProduct; otherwise a bare one is made from
        // the item's uid and buy price. The item total is kept as the amount and the discounted
        // price is derived from it, so cart totals match the order rather than being recomputed.
        List<Product> products = new ArrayList<>();
        for (Item item : expandOrderItems(productOrderAndItem)) {
            if (item.getState() == 2) {
                continue;
            }
            // The barcode is concatenated into a string, so a null barcode is queried as the text
            // "null" and finds no product.
            SdkProduct sdkProduct = ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{"" + item.getProductBarcode()});
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(item.getProductUid());
                sdkProduct.setBuyPrice(item.getProductBuyPrice());
            }
            sdkProduct.setName(item.getProductName());
            sdkProduct.setBarcode(item.getProductBarcode());
            sdkProduct.setCustomerPrice(item.getCustomerPrice());
            sdkProduct.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
            Boolean customerPoint = item.getCustomerPoint();
            if (customerPoint != null) {
                sdkProduct.setIsPoint(customerPoint ? 1 : 0);
            } else {
                sdkProduct.setIsPoint(null);
            }
            // pepayUsed depends only on the order's pay infos, so every item of one order takes
            // the same pricing branch below.
            boolean pepayUsed = false;
            List<OrderPayInfo> infos = productOrderAndItem.getOrderPayinfos();
            if (ListUtils.isNotEmpty(infos)) {
                for (OrderPayInfo orderPayInfo : infos) {
                    if (orderPayInfo.getPayMethodCode() == -171) {
                        pepayUsed = true;
                        break;
                    }
                }
            }

            // 支付方式含-171时使用门店售价
            if (pepayUsed) {
                sdkProduct.setSellPrice(ProductDao.getInstance().findSellPrice(item.getProductUid()));
            } else {
                sdkProduct.setSellPrice(resolveUnitPrice(productOrderAndItem.getOrderSource(), item));
            }
            // In wholesale mode the buy price from the order always replaces the local product's
            // buy price.
            if (FeatureFlags.isWholesale()) {
                AppLog.printLong("buyPrice......批发进货价使用接口返回的=" + item.getProductBuyPrice());
                sdkProduct.setBuyPrice(item.getProductBuyPrice());
            }
            Product product = new Product(sdkProduct, item.getProductQuantity());

            product.setUid(item.getId());
            product.setAmount(item.getProductTotalAmount());
            if (item.getManualDiscount() != null) {
                product.setManualDiscount(item.getManualDiscount());
            }
            // The unit price after discounts is amount divided by quantity, at two decimals with
            // half-even rounding; e.g. 10.00 over 3 gives 3.33. A zero quantity throws
            // ArithmeticException.
            product.setDiscountedSellPrice(product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_EVEN));
            product.setProductUnitName(item.getUnit());
            product.setOrder(item.getOrderId());
            product.setTaxFee(BigDecimal.ZERO);
            product.setTags(buildProductAttributes(item, true));
            product.setSdkCustomerPassProductCost(buildPassProductCost(item));
            // Discount details and scene-marketing rules arrive as JSON strings and are parsed
            // with the shared Gson. The scene rules are parsed only when their string is
            // non-empty.
            String itemDiscountTypes = item.getDiscountTypes();
            if (itemDiscountTypes != null) {
                Type sdkDiscountDetails = new TypeToken<List<SdkDiscountDetail>>() {
                }.getType();
                product.setDiscountDetails(JsonUtil.getGson().fromJson(itemDiscountTypes, sdkDiscountDetails));
            }
            if (!TextUtils.isEmpty(item.getSceneMarketingRule())) {
                ArrayList<MatchSceneMarketingRule> matchSceneMarketingRules = JsonUtil.getGson()
                        .fromJson(item.getSceneMarketingRule(), new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                        }.getType());
                product.setMatchSceneMarketingRuleList(matchSceneMarketingRules);
            }

            // Group, batch, package and cart fields set by expandOrderItems are copied so that
            // set-meal lines stay grouped in the cart.
            product.setGroupUid(item.getGroupUId());
            product.setGroupBatchUId(item.getGroupBatchUId());
            product.setTicketItemPackage(item.getTicketItemPackage());
            product.setCartId(item.getCartId());
            product.setTakeAwayNum(item.getTakeAwayNum());
            products.add(product);
        }
        return products;
    }

    /**
     * 构造支付方式对象
     */
    public static List<SdkTicketPayment> buildPayments(ProductOrderAndItems productOrderAndItem) {
        // Derives ticket payments from an order. Takeout orders always give exactly one payment
        // for the full order total. Other orders give one payment per distinct method in their pay
        // infos, or, when there are no pay infos, one payment for the full total based on the
        // order's payment method string.
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        String orderSource = productOrderAndItem.getOrderSource();

        // 外卖订单使用第三方支付
        if (isWaimaiSource(orderSource)) {
            SdkTicketPayment payment = new SdkTicketPayment();
            // payType 1 is cash on delivery. The order's paymentMethod is overwritten with "Cash"
            // here, and buildTicketFromOrder later copies that onto the ticket, because the
            // payments are built before it runs.
            if (productOrderAndItem.getPayType() == 1) {
                productOrderAndItem.setPaymentMethod("Cash");
                payment.setPayMethod("货到付款");
                payment.setPayMethodCode(6);
            } else {
                // Without a payment method string, each listed takeout source gets a fixed name
                // and code. Sources not listed fall to applyPayMethod with a generic fallback,
                // which prefers the order's own numeric code when one is present.
                if (TextUtils.isEmpty(productOrderAndItem.getPaymentMethod())) {
                    // 无payMethod时，处理外卖平台支付方式
                    if ("MEITUAN_WAIMAI".equals(orderSource)) {
                        payment.setPayMethod("美团外卖");
                        payment.setPayMethodCode(39);
                    } else if ("ELEME_WAIMAI".equals(orderSource)) {
                        payment.setPayMethod("饿了么外卖");
                        payment.setPayMethodCode(40);
                    } else if ("KOUBEI_WAIMAI".equals(orderSource)) {
                        payment.setPayMethod("口碑外卖");
                        payment.setPayMethodCode(-193);
                    } else if ("ELEBE_WAIMAI".equals(orderSource)) {
                        payment.setPayMethod("饿百零售");
                        payment.setPayMethodCode(-1014);
                    } else {
                        // 百度外卖或者其他，其他兼容默认百度
                        applyPayMethod(productOrderAndItem, payment, "百度外卖", 41);
                    }
                } else {
                    applyPayMethod(productOrderAndItem, payment, "在线支付", -20001);
                }
            }
            payment.setAmount(productOrderAndItem.getTotalAmount());
            payments.add(payment);
        } else {
            List<OrderPayInfo> orderPayinfos = productOrderAndItem.getOrderPayinfos();
            if (ListUtils.isNotEmpty(orderPayinfos)) {
                // A pay info without a method name is recorded under a fixed online-payment name
                // and code, replacing the code it carried.
                for (OrderPayInfo orderPayInfo : orderPayinfos) {
                    SdkTicketPayment payment = new SdkTicketPayment();
                    payment.setAmount(orderPayInfo.getPayAmount());
                    payment.setPayMethodCode(orderPayInfo.getPayMethodCode());
                    if (orderPayInfo.getPayMethodName() == null) {
                        payment.setPayMethod("在线支付");
                        payment.setPayMethodCode(-1048);
                    } else {
                        payment.setName(orderPayInfo.getPayMethodName());
                        payment.setPayMethod(orderPayInfo.getPayMethodName());
                    }
                    payment.setCouponFee(orderPayInfo.getCouponFee());
                    // 相同支付方式合并金额
                    if (payments.contains(payment)) {
                        SdkTicketPayment sdkTicketPayment = payments.get(payments.indexOf(payment));
                        BigDecimal currentAmount = sdkTicketPayment.getAmount();
                        BigDecimal incomingAmount = orderPayInfo.getPayAmount();
                        sdkTicketPayment.setAmount(currentAmount.add(incomingAmount));
                    } else {
                        payments.add(payment);
                    }
                }
            } else {
                String payMethod = productOrderAndItem.getPaymentMethod();
                SdkTicketPayment payment = new SdkTicketPayment();
                // Method strings are matched case-insensitively. Anything unknown goes to
                // applyPayMethod, using the string itself as the fallback name, or a default name
                // when the string is empty.
                if ("Cash".equalsIgnoreCase(payMethod)) {
                    payment.setPayMethod("货到付款");
                    payment.setPayMethodCode(6);
                } else if ("CustomerBalance".equalsIgnoreCase(payMethod)) {
                    payment.setPayMethod("网店会员储值");
                    payment.setPayMethodCode(7);
                } else if ("AliPay".equalsIgnoreCase(payMethod) || "FastAliPay".equalsIgnoreCase(payMethod)) {
                    payment.setPayMethod("网店支付宝");
                    payment.setPayMethodCode(8);
                } else if ("Wxpay".equalsIgnoreCase(payMethod)) {
                    payment.setPayMethod("网店微信");
                    payment.setPayMethodCode(17);
                } else if ("购物卡".equalsIgnoreCase(payMethod)) {
                    payment.setPayMethod(ManagerApp.getInstance().getString(R.string.pay_type_shopping_card));
                    payment.setPayMethodCode(19);
                } else {
                    if (TextUtils.isEmpty(payMethod)) {
                        payMethod = "网店在线支付";
                    }
                    applyPayMethod(productOrderAndItem, payment, payMethod, -20000);
                }
                if (TextUtils.isEmpty(payMethod) && "ZIYING_PLATFORM".equals(productOrderAndItem.getOrderSource())) {
                    payment.setPayMethod(ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay));
                    payment.setPayMethodCode(-1048);
                }

                payment.setAmount(productOrderAndItem.getTotalAmount());
                payments.add(payment);
            }
        }
        return payments;
    }

    /**
     * Fills a payment from the order's numeric pay method code. A null or 0 code uses the given
     * fallback name and code. Otherwise the code is kept, and the name comes from the first
     * configured customer pay method with that code. If none matches, the payment's method name is
     * left as it was.
     */
    private static void applyPayMethod(ProductOrderAndItems order, SdkTicketPayment payment, String fallbackName, int fallbackCode) {
        Integer payMethodCode = order.getPayMethodCode();
        if (payMethodCode == null || payMethodCode == 0) {
            payment.setPayMethod(fallbackName);
            payment.setPayMethodCode(fallbackCode);
            return;
        }
        payment.setPayMethodCode(payMethodCode);
        for (SdkCustomerPayMethod pm : AppGlobals.sdkCustomerPayMethods) {
            if (pm.getCode().equals(payMethodCode)) {
                payment.setPayMethod(pm.getApiName());
                break;
            }
        }
    }

    /**
     * Maps a payment method string to a display label, matching known strings case-insensitively.
     * For names with the open-pay prefix, forDisplay first tries the showName of the configured
     * method with the same name. Failing that, a three-part dotted name yields its middle part
     * (e.g. "a.b.c" gives "b"), and any other shape gives the generic online-pay label. For null
     * or unknown strings, the pay info's own method name is used when present.
     */
    public static String getPayMethodLabel(String paymethod, OrderPayInfo orderPayInfo, boolean forDisplay) {
        if (paymethod != null) {
            if (paymethod.equalsIgnoreCase("Cash")) {
                return ManagerApp.getInstance().getString(R.string.pay_face);
            } else if (paymethod.equalsIgnoreCase("CustomerBalance")) {
                return ManagerApp.getInstance().getString(R.string.pay_type_estore_customer);
            } else if (paymethod.equalsIgnoreCase("AliPay") || paymethod.equalsIgnoreCase("FastAliPay")) {
                return ManagerApp.getInstance().getString(R.string.pay_type_estore_alipay);
            } else if (paymethod.equalsIgnoreCase("Wxpay")) {
                return ManagerApp.getInstance().getString(R.string.pay_type_estore_weixin);
            } else if (paymethod.startsWith("pospalopenpay")) {
                if (forDisplay) {
                    for (SdkCustomerPayMethod pm : AppGlobals.sdkCustomerPayMethods) {
                        if (pm.getName().equals(paymethod)) {
                            String showName = pm.getShowName();
                            if (!TextUtils.isEmpty(showName)) {
                                return showName;
                            }
                            // A matching method with an empty showName stops the search and falls
                            // through to the dotted-name rule.
                            break;
                        }
                    }
                }

                String[] arr = paymethod.split("\\.");
                if (arr.length == 3) {
                    return arr[1];
                } else {
                    return ManagerApp.getInstance().getString(R.string.online_pay);
                }
            } else if (paymethod.equalsIgnoreCase("购物卡")) {
                return ManagerApp.getInstance().getString(R.string.pay_type_shopping_card);
            } else if (paymethod.equalsIgnoreCase("PlatformBalance")) {
                return ManagerApp.getInstance().getString(R.string.order_source_ziying_platform_pay);
            }
        }
        if (orderPayInfo != null && orderPayInfo.getPayMethodName() != null) {
            return orderPayInfo.getPayMethodName();
        }
        return ManagerApp.getInstance().getString(R.string.online_pay);
    }

    /**
     * Display form: configured show names are preferred, and no pay info fallback is available, so
     * unknown strings give the generic online-pay label.
     */
    public static String getPayMethodDisplayName(String paymethod) {
        return getPayMethodLabel(paymethod, null, true);
    }

    /**
     * 使用网单数据构造Ticket对象
     *
     * @param productOrderAndItem 网单数据
     *
     * @return 小票对象
     */
    public synchronized static Ticket buildTicket(ProductOrderAndItems productOrderAndItem, List<SdkTicketItem> sdkTicketItems) {
        // Builds an unpaid preview ticket (isPay false): the serial number stays empty, and
        // customer details come from the order fields, not from a locally bound member. It holds
        // the class lock like createTicketWithCashier, so these two entry points never run at the
        // same time.
        return buildTicketFromOrder(productOrderAndItem, buildPayments(productOrderAndItem), sdkTicketItems, false, null, null);
    }

    /**
     * Loads an order into the shared selling state. The same Product list becomes both allProducts
     * and resultPlus, quantity and amount come from the order totals, and discountResult is
     * cleared so the cart shows the order's own prices. The order label is "area.table" when both
     * names exist, else the day sequence. A member bound to the order number in CustomerTable
     * becomes the logged-in member; when there is none, the previous loginMember is left in place.
     */
    public static void refreshSellingData(ProductOrderAndItems productOrderAndItem) {
        List<Product> products = buildProducts(productOrderAndItem);
        AppGlobals.sellingState.sellingData.allProducts.clear();
        AppGlobals.sellingState.sellingData.allProducts.addAll(products);
        AppGlobals.sellingState.sellingData.resultPlus.clear();
        AppGlobals.sellingState.sellingData.resultPlus.addAll(products);
        AppGlobals.sellingState.sellingData.cardAmount = productOrderAndItem.getTotalQuantity();
        AppGlobals.sellingState.sellingData.amount = productOrderAndItem.getTotalAmount();

        String dayseq = productOrderAndItem.getDaySeq();
        String orderNo = productOrderAndItem.getRestaurantAreaName() != null && productOrderAndItem.getRestaurantTableName() != null ?
                productOrderAndItem.getRestaurantAreaName() + "." + productOrderAndItem.getRestaurantTableName() : dayseq;
        AppGlobals.sellingState.sellingData.orderNo = orderNo;
        List<TicketCustomer> ticketCustomers = CustomerTable.getInstance().queryWhere("sn=?", new String[]{productOrderAndItem.getOrderNo()});
        if (ticketCustomers.size() > 0) {
            AppGlobals.sellingState.sellingData.loginMember = ticketCustomers.get(0).getSdkCustomer();
        }
        AppGlobals.sellingState.sellingData.customerRewardPoint = calcCustomerRewardPoint(productOrderAndItem, products);
        AppGlobals.sellingState.sellingData.discountResult = null;
        List<SdkRestaurantArea> sdkRestaurantAreaList = getRestaurantAreas(productOrderAndItem.getRestaurantAreaName());
        SdkRestaurantTable table = findRestaurantTable(productOrderAndItem.getRestaurantTableName(), sdkRestaurantAreaList);
        // When no table matches, sdkRestaurantTables keeps whatever the selling state held before.
        if (table != null) {
            AppGlobals.sellingState.sellingData.sdkRestaurantTables = Arrays.<SdkRestaurantTable>asList(table);
        }
    }

    /**
     * Returns the order's reward points when the server sent them. Otherwise it rebuilds the
     * products and computes points through calcCustomerRewardPoint, whose own null check then
     * always leads to its calculation path.
     */
    private static BigDecimal getRewardPoint(ProductOrderAndItems productOrderAndItem) {
        AppLog.error("zqx", "productOrderAndItem.getRewardPoint()1 == " + productOrderAndItem.getRewardPoint());
        BigDecimal rewardPoint = null;
        if (productOrderAndItem.getRewardPoint() != null) {
            rewardPoint = productOrderAndItem.getRewardPoint();
        } else {
            List<Product> products = buildProducts(productOrderAndItem);
            rewardPoint = calcCustomerRewardPoint(productOrderAndItem, products);
        }
        return rewardPoint;
    }

    /**
     * Computes member reward points for the given products with DiscountCalculator.ofType(3). The
     * member is the one bound to the order number in CustomerTable, or null when none is bound. A
     * non-null reward point on the order skips the calculation. Only the point total of the result
     * is used.
     */
    private static BigDecimal calcCustomerRewardPoint(ProductOrderAndItems productOrderAndItem, List<Product> products) {
        BigDecimal rewardPoint = null;
        AppLog.error("zqx", "productOrderAndItem.getRewardPoint()2 == " + productOrderAndItem.getRewardPoint());
        if (productOrderAndItem.getRewardPoint() != null) {
            rewardPoint = productOrderAndItem.getRewardPoint();
        } else {
            SdkCustomer customer = null;
            List<TicketCustomer> ticketCustomers = CustomerTable.getInstance().queryWhere("sn=?", new String[]{productOrderAndItem.getOrderNo()});
            AppLog.error("zqx", ">>>>>>>>>>>>>ticketCustomers size >>>>> " + ticketCustomers.size());
            if (ticketCustomers.size() > 0) {
                customer = ticketCustomers.get(0).getSdkCustomer();
            }
            DiscountCalculator tempDeductCalculator = DiscountCalculator.ofType(3);
            DiscountResult tempDeductDiscountResult = tempDeductCalculator.calculate(products, customer, false);
            AppLog.error("zqx", "会员积分 == " + NumberUtil2.formatDecimal(tempDeductDiscountResult.getCustomerRewardPoint()));
            rewardPoint = tempDeductDiscountResult.getCustomerRewardPoint();
        }
        return rewardPoint;
    }

    /**
     * 载入网单来销售界面
     */
    public static void loadOrderItemsToSelling(ProductOrderAndItems productOrderAndItem) {
        // Loads the raw order items into the shared cart for editing. Unlike buildProducts, it
        // does not expand set meals or takeout sub-items, keeps items in state 2, always prices
        // through resolveUnitPrice without the pay-info check, and sets productOrderItemId so cart
        // lines can be traced to order items. In wholesale mode a non-null sellPrice2 replaces the
        // sell price.
        List<Item> productOrderItems = productOrderAndItem.getOrderItems();
        List<Product> tempProductList = new ArrayList<>();
        for (Item item : productOrderItems) {
            SdkProduct sdkProduct = ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{"" + item.getProductBarcode()});

            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(item.getProductUid());
                sdkProduct.setBuyPrice(item.getProductBuyPrice());
            }
            sdkProduct.setName(item.getProductName());
            sdkProduct.setBarcode(item.getProductBarcode());
            sdkProduct.setSellPrice(resolveUnitPrice(productOrderAndItem.getOrderSource(), item));
            sdkProduct.setCustomerPrice(item.getCustomerPrice());
            sdkProduct.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
            Boolean customerPoint = item.getCustomerPoint();
            if (customerPoint != null) {
                sdkProduct.setIsPoint(customerPoint ? 1 : 0);
            }
            if (FeatureFlags.isWholesale()) {
                if (sdkProduct.getSellPrice2() != null) {
                    sdkProduct.setSellPrice(sdkProduct.getSellPrice2());
                }
            }

            Product product = new Product(sdkProduct, item.getProductQuantity());

            product.setUid(item.getId());
            product.setAmount(item.getProductTotalAmount());
            if (item.getManualDiscount() != null) {
                product.setManualDiscount(item.getManualDiscount());
            }
            product.setProductUnitName(item.getUnit());
            product.setOrder(item.getOrderId());
            product.setTaxFee(BigDecimal.ZERO);
            product.setTags(buildProductAttributes(item, true));
            product.setSdkCustomerPassProductCost(buildPassProductCost(item));
            product.setProductOrderItemId(item.getId());
            tempProductList.add(product);
        }
        AppGlobals.sellingState.sellingData.allProducts.clear();
        AppGlobals.sellingState.sellingData.allProducts.addAll(tempProductList);

        AppGlobals.sellingState.sellingData.resultPlus.clear();
        AppGlobals.sellingState.sellingData.resultPlus.addAll(tempProductList);

        AppGlobals.sellingState.sellingData.cardAmount = productOrderAndItem.getTotalQuantity();
        AppGlobals.sellingState.sellingData.amount = productOrderAndItem.getTotalAmount();

        // The guider is looked up in the local guider table by the order's guider uid; a uid with
        // no local guider leaves the cart's previous guider in place.
        ArrayList<SdkGuider> sdkGuiderList = GuiderDao.getInstance().query("uid=?", new String[]{"" + productOrderAndItem.getGuiderUid()});
        if (sdkGuiderList != null && sdkGuiderList.size() > 0) {
            AppGlobals.sellingState.sellingData.guider = sdkGuiderList.get(0);
        }

    }

    /**
     * 打印接网单厨打小票
     *
     * @param productOrderAndItem 网单数据
     */
    public static void printWebOrderKitchen(ProductOrderAndItems productOrderAndItem) {
        // Queues print type 0 through the image-job path of dispatchPrintTask, not ReceiptPrinter,
        // and queues no label jobs.
        dispatchPrintTask(productOrderAndItem, 0);
    }

    /**
     * 打印小票 统一小票打印入口
     *
     * @param webOrderAndItem 网单数据
     * @param printType       打印种类
     */
    public static void dispatchPrintTask(ProductOrderAndItems webOrderAndItem, int printType) {
        // Builds an unpaid ticket and submits an ImageJob to ServiceHub. For non-takeout orders
        // the invoice flag is always on; for takeout orders it follows hasThirdPartyInvoice.
        // Unlike printWebOrderTicket, the job is submitted even when no items were built.
        List<SdkTicketItem> sdkTicketItems = new ArrayList<>();
        Ticket orderTicket = buildTicketFromOrder(webOrderAndItem, buildPayments(webOrderAndItem), sdkTicketItems, false, null, null);
        ServiceHub serviceHub = ServiceHub.getInstance();
        ImageJob imageJob = new ImageJob(orderTicket, sdkTicketItems, printType);
        if (WebOrderHelper.isWaimaiSource(webOrderAndItem.getOrderSource())) {
            boolean hasThirdPartyInvoice = WebOrderHelper.hasThirdPartyInvoice();
            imageJob.setInvoiceFlag(hasThirdPartyInvoice);
        } else {
            imageJob.setInvoiceFlag(true);
        }
        serviceHub.submit(imageJob);
        // Only type 2 writes the log line saying the order's receipt was sent.
        if (printType == 2) {
            ServiceLogger.getInstance().log(webOrderAndItem.getWebOrderNo() + "接单小票已发送");
        }
    }

    /**
     * 使用网单数据构造Ticket对象
     *
     * @param productOrderAndItem 网单数据
     *
     * @return 小票对象
     */
    public static Ticket createTicket(ProductOrderAndItems productOrderAndItem, List<SdkTicketItem> sdkTicketItems, HangReceipt hangReceipt) {
        // Checks out without an explicit cashier, so the logged-in cashier is used. Returns null
        // when the order already has a ticket.
        return createTicketWithCashier(productOrderAndItem, sdkTicketItems, hangReceipt, null);
    }

    /**
     * Builds the paid ticket for an order and records the checkout; an order that already has a
     * ticket gives null. For takeout sources other than the one excluded below, the collected
     * amount comes from configuration or the order's receivable fields, is spread over the items
     * as a whole-ticket discount, and is written back onto the order. Receipt data, reward points,
     * the ticket-created notification and the stock update follow. Member binding rows for the
     * order are then removed if it has a customer number.
     */
    public static synchronized Ticket createTicketWithCashier(
            ProductOrderAndItems productOrderAndItem, List<SdkTicketItem> sdkTicketItems,
            HangReceipt hangReceipt, SdkCashier validCashier) {
        if (TicketDao.getInstance().existsWebOrderNo(productOrderAndItem.getOrderNo())) {
            ServiceLogger.getInstance().log("网单收银：订单已收银过，orderNo=", productOrderAndItem.getOrderNo());
            return null;
        }
        List<SdkTicketPayment> payments = buildPayments(productOrderAndItem);
        // A null list is replaced so buildTicketFromOrder has somewhere to put the items; the
        // caller then sees them only through the notification below.
        if (sdkTicketItems == null) {
            sdkTicketItems = new ArrayList<>();
        }
        Ticket ticket = buildTicketFromOrder(productOrderAndItem, payments, sdkTicketItems, true, hangReceipt, validCashier);
        BigDecimal sumAmount = productOrderAndItem.getTotalAmount();
        // The adjustment is skipped for one takeout source and whenever poiReceiveMode is "3". In
        // those cases the ticket keeps the order's total and the item amounts from the order.
        if (!"DOUYIN_WAIMAI".equals(productOrderAndItem.getOrderSource()) && WebOrderHelper.isWaimaiSource(productOrderAndItem.getOrderSource()) && !AppConfig.poiReceiveMode.equals("3")) {
            BigDecimal itemsTotalAmount = BigDecimal.ZERO;
            List<Item> items = productOrderAndItem.getOrderItems();
            if (ListUtils.isNotEmpty(items)) {
                for (Item item : items) {
                    itemsTotalAmount = itemsTotalAmount.add(item.getProductTotalAmount());
                }
            }
            BigDecimal discount;
            // discount is a percentage. With a configured rate R, the amount is the items total
            // times R divided by 100, and the discount is R. Dividing by 100 always terminates, so
            // no scale is needed.
            if (AppConfig.waimaiDiscountRate != null) {
                //如果配置了折扣率，则使用该折扣进行结算
                sumAmount = itemsTotalAmount.multiply(AppConfig.waimaiDiscountRate).divide(NumberUtil2.ONE_HUNDRED);
                discount = AppConfig.waimaiDiscountRate;
            } else {
                // Mode "1" takes the receivable plus the absolute service fee, mode "2" the
                // receivable alone, and other modes the items total. The discount is amount over
                // items total at five decimals, rounding mode 4 (half up), times 100. Example:
                // items 100.00 and receivable 80.00 in mode 2 give amount 80.00 and discount
                // 80.00000. A zero items total throws ArithmeticException.
                if (AppConfig.poiReceiveMode.equals("1")) {
                    sumAmount = productOrderAndItem.getPoiReceive().add(productOrderAndItem.getServiceFee().abs());
                } else if (AppConfig.poiReceiveMode.equals("2")) {
                    sumAmount = productOrderAndItem.getPoiReceive();
                } else {
                    sumAmount = itemsTotalAmount;
                }
                discount = sumAmount.divide(itemsTotalAmount, 5, 4)
                        .multiply(NumberUtil2.ONE_HUNDRED);
            }
            // Only the first payment carries the new amount. buildPayments gives takeout orders
            // exactly one payment, so this covers the whole ticket.
            payments.get(0).setAmount(sumAmount);
            ticket.setTakeMoney(sumAmount);
            productOrderAndItem.setTotalAmount(sumAmount);
            BigDecimal totalProfit = BigDecimal.ZERO;
            BigDecimal allTotalAmount = BigDecimal.ZERO;
            // Every item but the last is scaled by the discount and rounded to two decimals,
            // half-even. The last item takes what remains, so the items sum exactly to the amount.
            // Example: 33.33, 33.33 and 33.34 at 80 give 26.66, 26.66 and 80.00 − 53.32 = 26.68.
            for (int i = 0; i < sdkTicketItems.size(); i++) {
                SdkTicketItem item = sdkTicketItems.get(i);
                item.setDiscount(discount);
                List<SdkDiscountDetail> discountTypes = item.getDiscountDetails();
                // An item that arrived without discount details gets one whole-ticket discount
                // entry. Its total is computed here, before the item total is scaled below, so it
                // uses the pre-discount amount: 33.33 at 80 gives 33.33 − 26.66 = 6.67. The
                // per-unit figure is that total over the quantity at two decimals.
                if (discountTypes == null) {
                    //创建ticketItem对应的小票优惠实体
                    SdkDiscountDetail discountDetail = new SdkDiscountDetail();
                    discountDetail.setDiscountRate(discount);
                    discountDetail.setDiscountType(DiscountType.ENTIRE_DISCOUNT.name());
                    discountDetail.setDiscountTotalAmount(item.getTotalAmount()
                            .subtract(item.getTotalAmount()
                                    .multiply(discount)
                                    .divide(NumberUtil2.ONE_HUNDRED, 2, RoundingMode.HALF_EVEN)));
                    discountDetail.setDiscountAmount(discountDetail
                            .getDiscountTotalAmount()
                            .divide(item.getQuantity(), 2, RoundingMode.HALF_EVEN));
                    // 设置优惠详情实体
                    discountTypes = new ArrayList<>(1);
                    discountTypes.add(discountDetail);
                    item.setDiscountDetails(discountTypes);
                }
                if (i < sdkTicketItems.size() - 1) {
                    BigDecimal ticketItemTotalAmount = item.getTotalAmount()
                            .multiply(discount)
                            .divide(NumberUtil2.ONE_HUNDRED, 2, RoundingMode.HALF_EVEN);
                    item.setTotalAmount(ticketItemTotalAmount);
                    allTotalAmount = allTotalAmount.add(ticketItemTotalAmount);
                } else {
                    item.setTotalAmount(sumAmount.subtract(allTotalAmount));
                }

                // Despite its name, totalProfit accumulates the buy cost (buy price times
                // quantity) of every item. The ticket profit below is the amount minus that cost;
                // e.g. amount 80.00 and cost 50.00 give 30.00. Each item's own profit is its new
                // total minus its cost.
                BigDecimal buyPrice = item.getBuyPrice();
                BigDecimal quantity = item.getQuantity();
                BigDecimal buyPriceTotalAmount = buyPrice.multiply(quantity);
                item.setTotalProfit(item.getTotalAmount().subtract(buyPriceTotalAmount));
                item.setDiscountedSellPrice(item.getTotalAmount().divide(item.getQuantity(), 2, RoundingMode.HALF_EVEN));

                totalProfit = totalProfit.add(buyPriceTotalAmount);
            }
            SdkTicket sdkTicket = ticket.getSdkTicket();
            sdkTicket.setTotalAmount(sumAmount);
            sdkTicket.setDiscount(discount);
            sdkTicket.setTotalProfit(sumAmount.subtract(totalProfit));
            sdkTicket.setServiceFee(BigDecimal.ZERO);
        }
        // Records the checkout amount and payments for the cashier. After the takeout adjustment
        // sumAmount is the adjusted amount; otherwise it is the order total.
        AppGlobals.cashierData.saveReceiptData(false, false, sumAmount,
                payments, productOrderAndItem.getOrderNo(), BigDecimal.ZERO, BigDecimal.ZERO, null, 0L, productOrderAndItem.getOrderSource());

        // Reward points are set here, after buildTicketFromOrder set them to zero, so the paid
        // ticket carries the order's points or computed ones.
        ticket.setCustomerRewardPoint(getRewardPoint(productOrderAndItem));
        NotificationCenter.postTicketCreatedNotification(ticket, sdkTicketItems, null);
        NotificationCenter.updateStock(sdkTicketItems, true);
        // Member binding rows keyed by the order number are removed once checkout is done. They
        // are only looked for when the order has a customer number.
        if (!StringUtil2.isNullOrEmpty(productOrderAndItem.getCustomerNumber())) {
            List<TicketCustomer> ticketCustomers = CustomerTable.getInstance().queryWhere("sn=?", new String[]{productOrderAndItem.getOrderNo()});
            if (ticketCustomers.size() > 0) {
                for (TicketCustomer c : ticketCustomers) {
                    CustomerTable.getInstance().delete(c);
                }
            }
        }

        return ticket;
    }

    /**
     * 根据网单构造小票
     *
     * @param productOrderAndItem 接口数据构建的网单实体
     * @param payments            支付信息
     * @param sdkTicketItems      小票商品详情
     * @param isPay               是否已经支付，该标志决定小票下面的顾客信息以什么为依据
     * @param hangReceipt         挂单信息
     * @param validCashier        收银员信息
     */
    public static Ticket buildTicketFromOrder(
            ProductOrderAndItems productOrderAndItem,
            List<SdkTicketPayment> payments,
            List<SdkTicketItem> sdkTicketItems,
            boolean isPay, HangReceipt hangReceipt,
            SdkCashier validCashier) {
        // Builds a Ticket from an order and appends its items to sdkTicketItems. isPay chooses
        // checkout (locally bound member or an anonymous customer, current time, new serial
        // number) or preview (customer from order fields, order time, empty serial). Guider,
        // items, tables, card costs, subsidies, weight refunds and the remark are filled in that
        // order. A null order returns null and leaves the list untouched. Shared counters in
        // AppGlobals advance only when isPay is true.
        Ticket ticket = null;
        if (productOrderAndItem != null) {
            List<SdkGuider> validGuiderList = new ArrayList<>(1);
            Long guiderUid = productOrderAndItem.getGuiderUid();
            // The guider is the global guider with the order's uid. Without one, single-guider
            // mode uses a placeholder guider with uid 0, and multi-guider mode uses the cart's
            // current guider.
            if (guiderUid != null && guiderUid != 0) {
                for (SdkGuider sdkGuider : AppGlobals.sdkGuiders) {
                    if (sdkGuider.getUid() == guiderUid) {
                        validGuiderList.add(sdkGuider);
                        break;
                    }
                }
            }
            if (validGuiderList.size() == 0) {
                if (!AppConfig.isMultiGuiderMode) {
                    SdkGuider sdkGuider = new SdkGuider(0);
                    sdkGuider.setCreatedDatetime("1970-01-01 00:00:00");
                    validGuiderList.add(sdkGuider);
                } else {
                    SdkGuider guider = AppGlobals.sellingState.sellingData.guider;
                    validGuiderList.add(guider);
                }
            }
            BigDecimal allTicketItemTotalProfit = BigDecimal.ZERO;

            // Items come from expandOrderItems, and items in state 2 are skipped, matching
            // buildProducts.
            for (Item item : expandOrderItems(productOrderAndItem)) {
                if (item.getState() == 2) {
                    continue;
                }
                //item 转SDKTicketItem
                SdkTicketItem sdkTicketItem = buildTicketItem(productOrderAndItem, item, validGuiderList);
                // A pass product applied on the item wins. Otherwise, for member orders, the uid
                // of the first promotion pass product for the same product uid is used, which is 0
                // when none exists.
                if (item.getAppliedCustomerPassProductUid() > 0) {
                    sdkTicketItem.setPromotionPassProductUid(item.getAppliedCustomerPassProductUid());
                } else if (productOrderAndItem.getCustomerId() != null) {
                    sdkTicketItem.setPromotionPassProductUid(getPromotionPassUid(item.getProductUid()));
                }
                // Profit is summed from the unsplit item, so splitting by serial number below does
                // not change the ticket's total profit.
                allTicketItemTotalProfit = allTicketItemTotalProfit.add(sdkTicketItem.getTotalProfit());
                List<String> productSns = item.getProductSns();
                // Items with two or more serial numbers are split into one line per serial, each
                // with quantity 1 and an equal share of amount and profit at nine decimals.
                // Example: three serials on a 10.00 line give three lines of 3.333333333. The
                // shares use the serial count, not the item's quantity.
                if (ListUtils.isNotEmpty(productSns) && productSns.size() > 1) {
                    BigDecimal snNum = new BigDecimal(productSns.size());
                    for (String productSn : productSns) {
                        // 按序列号拆分成单个商品
                        try {
                            SdkTicketItem clonesdkTicketItem = (SdkTicketItem) sdkTicketItem.clone();
                            clonesdkTicketItem.setQuantity(BigDecimal.ONE);
                            clonesdkTicketItem.setTotalAmount(sdkTicketItem.getTotalAmount().divide(snNum, 9, BigDecimal.ROUND_HALF_UP));
                            clonesdkTicketItem.setTotalProfit(sdkTicketItem.getTotalProfit().divide(snNum, 9, BigDecimal.ROUND_HALF_UP));
                            // Each clone gets a fresh uid so the split lines stay distinct ticket
                            // items.
                            clonesdkTicketItem.setUid(NumberUtil2.generateUid());
                            ArrayList<String> clonetProductSnList = new ArrayList<>(1);
                            clonetProductSnList.add(productSn);
                            clonesdkTicketItem.setProductSns(clonetProductSnList);
                            sdkTicketItems.add(clonesdkTicketItem);
                        } catch (CloneNotSupportedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                } else {
                    sdkTicketItem.setProductSns(productSns);
                    sdkTicketItems.add(sdkTicketItem);
                }
            }
            //构造出小票对象
            SdkTicket sdkTicket = new SdkTicket(getWebOrderTicketUid(productOrderAndItem.getOrderNo()));
            if (validCashier == null) {
                validCashier = AppGlobals.cashierData.getLoginCashier();
            }
            if (validCashier != null) {
                // The cashier is deep-copied and its auth list emptied, so the ticket neither
                // carries nor changes the logged-in cashier's permissions.
                validCashier = validCashier.deepCopy();
                validCashier.setSdkCashierAuths(new ArrayList<>());
                sdkTicket.setSdkCashier(validCashier);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (isPay) {
                // On checkout the customer is the member bound to the order number in
                // CustomerTable; createTicketWithCashier removes those rows afterwards.
                List<TicketCustomer> ticketCustomers = CustomerTable.getInstance().queryWhere("sn=?", new String[]{productOrderAndItem.getOrderNo()});
                SdkCustomer customer = null;
                if (ticketCustomers.size() > 0) {
                    customer = ticketCustomers.get(0).getSdkCustomer();
                }
                if (customer != null) {
                    sdkTicket.setSdkCustomer(customer);
                } else {
                    //网单收银时如果无会员的情况下客户信息显示为匿名
                    customer = new SdkCustomer(0);
                    customer.setCreatedDate("1970-01-01 00:00:00");
                    sdkTicket.setSdkCustomer(customer);
                }
                sdkTicket.setDatetime(DateUtil.getDateTimeStr());
            } else {
                // 构造客户信息
                SdkCustomer customer = new SdkCustomer(productOrderAndItem.getCustomerId() != null ? productOrderAndItem.getCustomerId() : 0);
                customer.setNumber(productOrderAndItem.getCustomerNumber());
                customer.setName(productOrderAndItem.getCustomerName());
                customer.setTel(productOrderAndItem.getCustomerTel());
                customer.setMoney(productOrderAndItem.getCustomerMoneyAfterPayment());
                sdkTicket.setSdkCustomer(customer);

                // A preview of an order without a datetime gets no ticket datetime.
                if (productOrderAndItem.getDatetime() != null) {
                    sdkTicket.setDatetime(sdf.format(productOrderAndItem.getDatetime()));
                }
            }
            sdkTicket.setDiscount(productOrderAndItem.getDiscount());
            sdkTicket.setLocked(0);
            sdkTicket.setRefund(0);
            sdkTicket.setReversed(0);
            sdkTicket.setWebOrderNo(productOrderAndItem.getOrderNo());
            sdkTicket.setOrderId(productOrderAndItem.getId());
            sdkTicket.setTotalAmount(productOrderAndItem.getTotalAmount());
            sdkTicket.setRounding(new BigDecimal(0));
            sdkTicket.setTotalProfit(allTicketItemTotalProfit);
            sdkTicket.setSpendOutStore(1);
            if (!WebOrderHelper.isWaimaiSource(productOrderAndItem.getOrderSource())) {
                sdkTicket.setShippingFee(productOrderAndItem.getShippingFee());
            }
            // The daily counter resets to 1 when cashierCode is not today's date, and posMode is
            // then reloaded from AppSettings. The serial is the compact timestamp followed by the
            // counter padded to four digits, e.g. counter 7 ends in "0007". Preview tickets leave
            // the counter alone.
            if (isPay) {
                // 获取今日的收银数
                if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode)) {
                    AppGlobals.cashierNumber++;
                } else {
                    AppGlobals.cashierNumber = 1;
                    AppGlobals.cashierCode = DateUtil.getCurrentDate();
                    AppGlobals.posMode = AppSettings.getMinMarkNo();
                }
                DecimalFormat df = new DecimalFormat("0000");
                String sn = DateUtil.getCompactDateTimeMillis() + df.format(AppGlobals.cashierNumber);
                //设置收银的流水号
                sdkTicket.setSn(sn);
            } else {
                sdkTicket.setSn("");
            }
            // Wholesale orders always use the order number as serial, overriding both branches
            // above.
            if ("ZIYING_WHOLESALE".equals(productOrderAndItem.getOrderSource())) {
                sdkTicket.setSn(productOrderAndItem.getOrderNo());
            }
            sdkTicket.setPayMethod(productOrderAndItem.getPaymentMethod());
            // Items are linked back to the ticket only after its fields are set.
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                sdkTicketItem.setSdkTicket(sdkTicket);
            }
            // The mark number is "area.table" when both names exist. Otherwise it is the table
            // name alone for the platform source, and otherwise the day sequence with a prefix
            // from buildOrderNo, which is null when the day sequence is null.
            String markno = productOrderAndItem.getRestaurantAreaName() != null && productOrderAndItem.getRestaurantTableName() != null ?
                    productOrderAndItem.getRestaurantAreaName() + "." + productOrderAndItem.getRestaurantTableName() :
                    !TextUtils.isEmpty(productOrderAndItem.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(productOrderAndItem.getOrderSource()) ?
                            productOrderAndItem.getRestaurantTableName() :
                            buildOrderNo(productOrderAndItem.getDaySeq(), productOrderAndItem.getOrderNo(), false);

            String orderSource = productOrderAndItem.getOrderSource();
            // Takeout sources get the takeout delivery type, with a separate type for one source.
            // Other orders map their numeric delivery type through getDeliveryTypeByCode.
            if (isWaimaiSource(orderSource)) {
                if ("KOUBEI_WAIMAI".equals(orderSource)) {
                    sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.KOUBEI_ORDER.getSdkTicketDeliveryType());
                } else {
                    sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType());
                }
            } else {
                sdkTicket.setSdkTicketDeliveryType(getDeliveryTypeByCode(productOrderAndItem.getDeliveryType()));
            }
            if (hangReceipt != null) {
                sdkTicket.setPeopleNum(hangReceipt.getCnt());
            }
            sdkTicket.setServiceFee(productOrderAndItem.getServiceFee());
            ticket = new Ticket(sdkTicket,
                    sdkTicket.getTotalAmount(),
                    BigDecimal.ZERO,
                    BigDecimal.ZERO,
                    BigDecimal.ZERO,
                    1, -999);

            ExtensionsKt.attachTakeoutOrder(ticket, productOrderAndItem, isPay);
            ticket.setMarkNO(markno);
            ticket.setPaymentMethod(productOrderAndItem.getPaymentMethod());
            ticket.setSdkTicketpayments(payments);
            // Reward points start at zero; createTicketWithCashier replaces them on checkout.
            ticket.setCustomerRewardPoint(BigDecimal.ZERO);
            String orderSourceLabel = getOrderSourceLabel(productOrderAndItem.getOrderSource());
            // The remark is the source caption, two spaces and the order comment. A weight-refund
            // note may be appended below, after a semicolon.
            ticket.setRemark(orderSourceLabel + "  " + (productOrderAndItem.getComment() != null ? productOrderAndItem.getComment() : ""));
            ticket.setSdkGuider(validGuiderList.get(0));
            ticket.setSaleGuiderList(SaleGuiderUtil.toSaleGuiders(validGuiderList));

            List<SdkRestaurantArea> sdkRestaurantAreaList = getRestaurantAreas(productOrderAndItem.getRestaurantAreaName());
            SdkRestaurantTable table = findRestaurantTable(productOrderAndItem.getRestaurantTableName(), sdkRestaurantAreaList);
            if (table != null) {
                ticket.setSdkRestaurantTables(Arrays.<SdkRestaurantTable>asList(table));
            }
            // Card costs read the ticket's uid and serial, so they must be attached after the
            // serial is set above.
            attachCardCosts(ticket, productOrderAndItem.getOrderPayinfos());
            attachSubsidies(ticket, productOrderAndItem);
            // applyWeightRefund changes the payment objects already handed to
            // setSdkTicketpayments, so the ticket sees the reduced amounts.
            applyWeightRefund(productOrderAndItem, payments);
            String weightRefundRemark = buildRefundRemark(productOrderAndItem.getWeightRefundRequest(), productOrderAndItem.getComment());
            if (weightRefundRemark != null) {
                String oldRemark = ticket.getRemark();
                if (StringUtil2.isNullOrEmpty(oldRemark)) {
                    ticket.setRemark(weightRefundRemark);
                } else {
                    ticket.setRemark(oldRemark + ";" + weightRefundRemark);
                }
            }
        }
        return ticket;
    }

    private static void applyWeightRefund(ProductOrderAndItems productOrderAndItem, List<SdkTicketPayment> payments) {
        // Subtracts paid weight refunds from payments. Only a refund request in state 3 counts.
        // Each refund log reduces the first payment with the same method code, and logs with no
        // matching payment are ignored. Example: a payment of 50.00 with a 4.50 refund log for its
        // code leaves 45.50. The refund log list must be non-null whenever the request is in state
        // 3.
        WeightRefundRequest weightRefundRequest = productOrderAndItem.getWeightRefundRequest();
        if (weightRefundRequest == null || weightRefundRequest.getState() != 3) {
            return;
        }
        List<ProductOrderPayInfoWeightRefundLogList> weightRefundLogs = productOrderAndItem.getProductOrderPayInfoWeightRefundLogList();
        for (ProductOrderPayInfoWeightRefundLogList weightRefundLog : weightRefundLogs) {
            int payMethodCode = weightRefundLog.getPayMethodCode();
            for (SdkTicketPayment ticketPayment : payments) {
                if (payMethodCode == ticketPayment.getPayMethodCode()) {
                    ticketPayment.setAmount(ticketPayment.getAmount().subtract(weightRefundLog.getRefundAmount()));
                    break;
                }
            }
        }
    }

    /**
     * 使用网单的产品项数据构造小票商品项
     *
     * @param productOrderAndItem 网单数据
     * @param item                网单产品项
     * @param guiderList          导购员
     *
     * @return 小票商品项对象
     */
    private static SdkTicketItem buildTicketItem(ProductOrderAndItems productOrderAndItem, Item item, List<SdkGuider> guiderList) {
        // Turns one order item into an SdkTicketItem. A local product found by barcode is reused
        // and overwritten with the item's name, barcode, price and member fields. Otherwise a new
        // product is made from the item's uid, or from a generated uid when that is 0. Amounts and
        // profit come from the order, not from the product. The method also writes the shared
        // cart's dining mode from the order's delivery type.
        String orderSource = productOrderAndItem.getOrderSource();
        // 获取商品信息
        SdkProduct sdkProduct = ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{"" + item.getProductBarcode()});

        if (sdkProduct == null) {
            long productUid = item.getProductUid();
            if (productUid == 0) {
                productUid = NumberUtil2.generateUid();
            }
            sdkProduct = new SdkProduct(productUid);
            sdkProduct.setBuyPrice(item.getProductBuyPrice());
        }
        BigDecimal sellPrice = resolveUnitPrice(orderSource, item);
        //刷新购物车中商品为最新的商品信息
        sdkProduct.setName(item.getProductName());
        sdkProduct.setBarcode(item.getProductBarcode());
        sdkProduct.setSellPrice(sellPrice);
        sdkProduct.setCustomerPrice(item.getCustomerPrice());
        sdkProduct.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
        Boolean customerPoint = item.getCustomerPoint();
        if (customerPoint != null) {
            sdkProduct.setIsPoint(customerPoint ? 1 : 0);
        }
        //构造小票ITEM
        SdkTicketItem sdkTicketItem = new SdkTicketItem(NumberUtil2.generateUid());
        // The order item id is stored both as kitchen item uid and as productOrderItemId, linking
        // the ticket line back to its order item.
        sdkTicketItem.setKitchenOrderItemUid(item.getId());
        sdkTicketItem.setBuyPrice(sdkProduct.getBuyPrice());
        sdkTicketItem.setName(sdkProduct.getName());
        sdkTicketItem.setCustomerDiscount(item.getCustomerDiscount());
        sdkTicketItem.setCustomerPrice(item.getCustomerPrice());
        // A missing product discount means no discount and is stored as 100.
        sdkTicketItem.setDiscount(item.getProductDiscount() == null ? new BigDecimal(100) : item.getProductDiscount());
        sdkTicketItem.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
        customerPoint = item.getCustomerPoint();
        if (customerPoint != null) {
            sdkTicketItem.setIsCustomerPoint(customerPoint ? 1 : 0);
        }
        sdkTicketItem.setQuantity(item.getProductQuantity());
        sdkTicketItem.setSdkProduct(sdkProduct);
        sdkTicketItem.setSellPrice(sellPrice);
        // The discounted price is total over quantity at two decimals, half-even; a zero quantity
        // throws ArithmeticException.
        sdkTicketItem.setDiscountedSellPrice(item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_EVEN));
        sdkTicketItem.setTotalAmount(item.getProductTotalAmount());
        sdkTicketItem.setTotalProfit(item.getProductTotalProfit());
        // Multi-guider mode builds a throwaway Product only so SaleGuiderUtil can attach the
        // guiders for this line.
        if (AppConfig.isMultiGuiderMode) {
            // 多导购员设置
            Product tempProduct = new Product(sdkProduct, item.getProductQuantity());
            tempProduct.setUid(item.getId());
            sdkTicketItem.setSdkSaleGuiders(SaleGuiderUtil.getSaleGuiders(guiderList, tempProduct));
        } else {
            sdkTicketItem.setSdkGuiders(guiderList);
        }
        sdkTicketItem.setProductAttribute1(sdkProduct.getAttribute1());
        sdkTicketItem.setProductAttribute2(sdkProduct.getAttribute2());
        sdkTicketItem.setSdkProductAttributes(buildProductAttributes(item, false));
        sdkTicketItem.setTaxFee(BigDecimal.ZERO);
        sdkTicketItem.setServiceFee(BigDecimal.ZERO);

        String itemDiscountTypes = item.getDiscountTypes();
        if (itemDiscountTypes != null) {
            Type sdkDiscountDetails = new TypeToken<List<SdkDiscountDetail>>() {
            }.getType();
            sdkTicketItem.setDiscountDetails(JsonUtil.getGson().fromJson(itemDiscountTypes, sdkDiscountDetails));
        }
        sdkTicketItem.setProductionDate(sdkProduct.getProductionDate());
        sdkTicketItem.setShelfLife(sdkProduct.getShelfLife());
        sdkTicketItem.setSdkCustomerPassProductCost(buildPassProductCost(item));
        sdkTicketItem.setProductOrderItemId(item.getId());

        // Unlike buildProducts, the scene rules are parsed without an empty check. Gson returns
        // null for null or empty JSON, so a missing value leaves the list null.
        sdkTicketItem.setMatchSceneMarketingRuleList(JsonUtil.getGson()
                .fromJson(item.getSceneMarketingRule(), new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                }.getType()));

        sdkTicketItem.setGroupUId(item.getGroupUId());
        sdkTicketItem.setGroupBatchUId(item.getGroupBatchUId());
        sdkTicketItem.setTicketItemPackage(item.getTicketItemPackage());
        sdkTicketItem.setCartId(item.getCartId());
        sdkTicketItem.setTakeAwayNum(item.getTakeAwayNum());

        // Delivery type 0 or 4 sets dining mode 3, type 1 sets 1, and type 2 sets 2; other types
        // leave the shared value unchanged. The global value is written once per item, while the
        // item itself takes the product's dining mode.
        if (AppGlobals.sellingState != null && AppGlobals.sellingState.sellingData != null) {
            // 按配送方式设置就餐模式
            int deliveryType = productOrderAndItem.getDeliveryType();
            if (deliveryType == 0) {
                AppGlobals.sellingState.sellingData.caseProductDiningMode = 3;
            } else if (deliveryType == 1) {
                AppGlobals.sellingState.sellingData.caseProductDiningMode = 1;
            } else if (deliveryType == 2) {
                AppGlobals.sellingState.sellingData.caseProductDiningMode = 2;
            } else if (deliveryType == 4) {
                AppGlobals.sellingState.sellingData.caseProductDiningMode = 3;
            }
            sdkTicketItem.setCaseProductDiningMode(sdkProduct.getCaseProductDiningMode());
        }
        return sdkTicketItem;
    }

    /**
     * Builds the pass-product usage for an item that used one; a uid of 0 means none and yields
     * null. Items outside a package use their quantity as the use count, truncated to an int (e.g.
     * 2.5 gives 2). Items in a package count as one use.
     */
    private static SdkCustomerPassProductCost buildPassProductCost(Item item) {
        long passProductUid = item.getAppliedCustomerPassProductUid();
        if (passProductUid != 0) {
            SdkCustomerPassProductCost passProductCost = new SdkCustomerPassProductCost();
            passProductCost.setUid(passProductUid);
            if (StringUtil2.isNullOrEmpty(item.getPackageNo())) {
                passProductCost.setUseTime(item.getProductQuantity().intValue());
            } else {
                passProductCost.setUseTime(1);
            }
            return passProductCost;
        } else {
            return null;
        }
    }

    /**
     * Converts socket-pushed orders into ProductOrderAndItems. Every order starts in state 1, an
     * empty source becomes "ZIYING_WAIMAI", "Cash" gives payType 1 and anything else gives 2, and
     * null amounts become zero. The package fee is the sum of the package lines' totals and is set
     * only when there are package lines. A null or empty input returns null, not an empty list.
     */
    public static List<ProductOrderAndItems> convertSocketOrders(List<SdkSocketOrder> sdkSocketOrders) {
        if (ListUtils.isNotEmpty(sdkSocketOrders)) {
            List<ProductOrderAndItems> result = new ArrayList<>(sdkSocketOrders.size());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ProductOrderAndItems productOrderAndItems;
            for (SdkSocketOrder sdkSocketOrder : sdkSocketOrders) {
                productOrderAndItems = new ProductOrderAndItems();
                productOrderAndItems.setId(sdkSocketOrder.getId());
                try {
                    if (!TextUtils.isEmpty(sdkSocketOrder.getDatetime())) {
                        // Slashes become dashes so both date separators parse with the one
                        // pattern. Both dates share one try block, so a bad order time also leaves
                        // the reservation time unset; parse errors are only printed.
                        Date datetime = sdf.parse(sdkSocketOrder.getDatetime().replace("/", "-"));
                        productOrderAndItems.setDatetime(datetime);
                    }
                    if (!TextUtils.isEmpty(sdkSocketOrder.getReservationTime())) {
                        Date reservationTime = sdf.parse(sdkSocketOrder.getReservationTime().replace("/", "-"));
                        productOrderAndItems.setReservationTime(reservationTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                productOrderAndItems.setCustomerName(sdkSocketOrder.getCustomerName());
                productOrderAndItems.setCustomerNumber(sdkSocketOrder.getCustomerNumber());
                // A missing customer uid is stored as 0.
                productOrderAndItems.setCustomerId(sdkSocketOrder.getCustomerUid() != null ? sdkSocketOrder.getCustomerUid() : 0);
                productOrderAndItems.setCustomerTel(sdkSocketOrder.getCustomerTel());
                productOrderAndItems.setCustomerAddress(sdkSocketOrder.getCustomerAddress());
                productOrderAndItems.setDiscount(NumberUtil2.nullToZero(sdkSocketOrder.getDiscount()));
                productOrderAndItems.setTotalAmount(NumberUtil2.nullToZero(sdkSocketOrder.getTotalAmount()));
                productOrderAndItems.setTotalProfit(NumberUtil2.nullToZero(sdkSocketOrder.getTotalProfit()));
                productOrderAndItems.setTotalQuantity(NumberUtil2.nullToZero(sdkSocketOrder.getTotalQuantity()));
                productOrderAndItems.setOrderNo(sdkSocketOrder.getOrderNo());
                productOrderAndItems.setPaymentMethod(sdkSocketOrder.getPaymentMethod());
                productOrderAndItems.setComment(sdkSocketOrder.getComment());
                productOrderAndItems.setDeliveryType(sdkSocketOrder.getDeliveryType());
                productOrderAndItems.setState(1);
                if (!TextUtils.isEmpty(sdkSocketOrder.getOrderSource())) {
                    productOrderAndItems.setOrderSource(sdkSocketOrder.getOrderSource());
                } else {
                    productOrderAndItems.setOrderSource("ZIYING_WAIMAI");
                }
                productOrderAndItems.setOrderSourceKey(sdkSocketOrder.getOrderSourceKey());
                productOrderAndItems.setTaxFee(sdkSocketOrder.getTaxFee());
                productOrderAndItems.setServiceFee(sdkSocketOrder.getServiceFee());
                productOrderAndItems.setShippingFee(sdkSocketOrder.getShippingFee());
                productOrderAndItems.setRestaurantAreaName(sdkSocketOrder.getRestaurantAreaName());
                productOrderAndItems.setRestaurantTableName(sdkSocketOrder.getRestaurantTableName());
                productOrderAndItems.setStockFlowType(sdkSocketOrder.getStockFlowType());
                productOrderAndItems.setWarehouseUserName(sdkSocketOrder.getWarehouseUserName() == null ? "" : sdkSocketOrder.getWarehouseUserName());
                productOrderAndItems.setWarehouseUserId(sdkSocketOrder.getWarehouseUserId());
                productOrderAndItems.setGuiderUid(sdkSocketOrder.getGuiderUid());
                productOrderAndItems.setDeliveryTime(sdkSocketOrder.getDeliveryTime());
                productOrderAndItems.setUsedPoint(sdkSocketOrder.getUsedPoint());
                productOrderAndItems.setPointToMoney(sdkSocketOrder.getPointToMoney());
                if ("Cash".equals(sdkSocketOrder.getPaymentMethod())) {
                    productOrderAndItems.setPayType(1);
                } else {
                    productOrderAndItems.setPayType(2);
                }
                productOrderAndItems.setDaySeq(sdkSocketOrder.getDaySeq());
                productOrderAndItems.setWebOrderNo(sdkSocketOrder.getWebOrderNo());
                productOrderAndItems.setOrderPayinfos(sdkSocketOrder.getOrderPayinfos());
                productOrderAndItems.setRewardPoint(sdkSocketOrder.getRewardPoint());
                productOrderAndItems.setDiscountInfo(sdkSocketOrder.getDiscountInfo());
                productOrderAndItems.setShippingtemplateUid(sdkSocketOrder.getShippingtemplateUid());
                productOrderAndItems.setSendWord(sdkSocketOrder.getSendWord());
                List<SdkSocketOrderItem> sdkSocketOrderItems = sdkSocketOrder.getSdkSocketOrderItems();
                if (ListUtils.isNotEmpty(sdkSocketOrderItems)) {
                    List<Item> productOrderItems = new ArrayList<>();
                    for (SdkSocketOrderItem sdkSocketOrderItem : sdkSocketOrderItems) {
                        Item productOrderItem = new Item();
                        productOrderItem.setId(sdkSocketOrderItem.getId());
                        // unit字段未传值
                        productOrderItem.setOrderId(productOrderAndItems.getId());
                        productOrderItem.setProductName(sdkSocketOrderItem.getProductName());
                        productOrderItem.setProductBarcode(sdkSocketOrderItem.getProductBarcode());
                        productOrderItem.setProductUid(sdkSocketOrderItem.getProductUid());
                        productOrderItem.setProductPrice(NumberUtil2.nullToZero(sdkSocketOrderItem.getProductPrice()));
                        // The product price fills both price and sell price, and the product
                        // discount fills both discount fields.
                        productOrderItem.setProductSellPrice(NumberUtil2.nullToZero(sdkSocketOrderItem.getProductPrice()));
                        productOrderItem.setProductQuantity(NumberUtil2.nullToZero(sdkSocketOrderItem.getProductQuantity()));
                        productOrderItem.setProductDiscount(NumberUtil2.nullToZero(sdkSocketOrderItem.getProductDiscount()));
                        productOrderItem.setManualDiscount(NumberUtil2.nullToZero(sdkSocketOrderItem.getProductDiscount()));
                        productOrderItem.setProductTotalAmount(NumberUtil2.nullToZero(sdkSocketOrderItem.getProductTotalAmount()));
                        productOrderItem.setProductTotalProfit(NumberUtil2.nullToZero(sdkSocketOrderItem.getProductTotalProfit()));
                        productOrderItem.setIsCustomerDiscount(sdkSocketOrderItem.getIsCustomerDiscount());
                        productOrderItem.setCustomerDiscount(sdkSocketOrderItem.getCustomerDiscount());
                        productOrderItem.setCustomerPrice(sdkSocketOrderItem.getCustomerPrice());
                        productOrderItem.setPromotionRuleUid(sdkSocketOrderItem.getPromotionRuleUid());
                        productOrderItem.setCustomerPoint(sdkSocketOrderItem.getIsCustomerPoint());
                        productOrderItem.setProductBuyPrice(sdkSocketOrderItem.getProductBuyPrice());
                        productOrderItem.setDiscountTypes(sdkSocketOrderItem.getDiscountTypes());
                        productOrderItem.setEshopSellPrice(sdkSocketOrderItem.getEshopSellPrice());
                        productOrderItem.setProductEShopSellPrice(sdkSocketOrderItem.getProductEShopSellPrice());

                        List<SdkProductAttribute> sdkProductAttributes = sdkSocketOrderItem.getSdkProductAttributes();
                        if (ListUtils.isNotEmpty(sdkProductAttributes)) {
                            List<ItemAttribute> productOrderItemAttributes = new ArrayList<>();
                            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                                ItemAttribute productOrderItemAttribute = new ItemAttribute();
                                productOrderItemAttribute.setUid(sdkProductAttribute.getUid());
                                // Attribute uid and product attribute uid both take the socket
                                // attribute's uid, and each attribute points back to its item id.
                                productOrderItemAttribute.setProductAttributeUid(sdkProductAttribute.getUid());
                                productOrderItemAttribute.setAttributeGroup(sdkProductAttribute.getAttributeGroup());
                                productOrderItemAttribute.setAttributeName(sdkProductAttribute.getAttributeName());
                                productOrderItemAttribute.setAttributeValue(sdkProductAttribute.getAttributeValue());
                                productOrderItemAttribute.setProductOrderItemId(productOrderItem.getId());
                                productOrderItemAttributes.add(productOrderItemAttribute);
                            }
                            productOrderItem.setAttributes(productOrderItemAttributes);
                        }
                        productOrderItem.setPackageNo(sdkSocketOrderItem.getPackageNo());
                        productOrderItem.setAppliedCustomerPassProductUid(sdkSocketOrderItem.getAppliedCustomerPassProductUid());
                        productOrderItem.setSceneMarketingRule(sdkSocketOrderItem.getSceneMarketingRule());
                        productOrderItem.setComment(sdkSocketOrderItem.getComment());
                        productOrderItem.setPackageCount(sdkSocketOrderItem.getPackageCount());
                        productOrderItem.setPackageComboGroupUid(sdkSocketOrderItem.getPackageComboGroupUid());
                        productOrderItem.setPackageUid(sdkSocketOrderItem.getPackageUid());
                        productOrderItem.setProductPackageUid(sdkSocketOrderItem.getProductPackageUid());
                        productOrderItem.setTakeAwayNum(sdkSocketOrderItem.getTakeAwayNum());
                        productOrderItems.add(productOrderItem);
                    }
                    productOrderAndItems.setOrderItems(productOrderItems);
                }
                List<SdkProductOrderPackage> sdkProductOrderPackages = sdkSocketOrder.getOrderPackages();
                productOrderAndItems.setOrderPackages(sdkProductOrderPackages);
                if (ListUtils.isNotEmpty(sdkProductOrderPackages)) {
                    BigDecimal packageFee = BigDecimal.ZERO;
                    for (SdkProductOrderPackage sdkProductOrderPackage : sdkProductOrderPackages) {
                        packageFee = packageFee.add( sdkProductOrderPackage.getProductTotalAmount());
                    }
                    productOrderAndItems.setPackageFee(packageFee);
                }
                result.add(productOrderAndItems);
            }
            return result;
        }
        return null;
    }

    /**
     * Joins attribute names and a remark into one comma-separated line. Empty names are skipped, a
     * selected quantity above 1 adds "X" and the count, and the remark goes last. Example: names
     * "A" (qty 1) and "B" (qty 2) with remark "r" give "A,BX2,r". No attributes with remark "r"
     * give "r", and nothing at all gives an empty string.
     */
    public static String buildAttributeText(List<ItemAttribute> itemAttributes, String productRemark) {
        StringBuilder attrTextSb = new StringBuilder();
        if (ListUtils.isNotEmpty(itemAttributes)) {
            for (int i = 0; i < itemAttributes.size(); i++) {
                ItemAttribute tag = itemAttributes.get(i);
                String value = tag.getAttributeName();
                if (!TextUtils.isEmpty(value)) {
                    attrTextSb.append(value);
                    if (tag.getSelectedQty() > 1) {
                        attrTextSb.append("X");
                        attrTextSb.append(tag.getSelectedQty());
                    }
                    if (i != itemAttributes.size() - 1) {
                        attrTextSb.append(",");
                    }
                }
            }
            if (!TextUtils.isEmpty(productRemark)) {
                attrTextSb.append(",");
                attrTextSb.append(productRemark);
            }
        } else {
            if (!TextUtils.isEmpty(productRemark)) {
                attrTextSb.append(productRemark);
            }
        }
        return attrTextSb.toString();
    }

    /**
     * 打印标签
     *
     * @param ticket
     * @param productOrderAndItem
     */
    private static void printLabels(Ticket ticket, ProductOrderAndItems productOrderAndItem) {
        // Queues label printing for an order. In self-order mode without reservation skipping, an
        // order with no reservation time and the self-order delivery type gets no labels.
        // Otherwise one job with uid 0 goes to ServiceHub for the expanded items. The raw items
        // are then grouped by the label printer uids of their categories, and each group gets a
        // job on the matching configured printer.
        if (productOrderAndItem.getReservationTime() == null &&
                AppConfig.isSelfOrderMode() && !AppConfig.isSelfOrderSkipReserve) {
            SdkTicketDeliveryType deliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
            if (deliveryType != null) {
                if (deliveryType.equals(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType())) {
                    return;
                }
            }
        }

        List<Item> orderItems = expandOrderItems(productOrderAndItem);
        ServiceHub serviceHub = ServiceHub.getInstance();
        serviceHub.submit(new GroupPurchasePrintJob(ticket, orderItems, productOrderAndItem, 0L));

        CateDao syncCateDao = CateDao.getInstance();
        HashMap<Long, List<Item>> labelPrinterUidAndOrderItemsList = new HashMap<>();
        // Grouping uses the raw items, not the expanded list above, so takeout sub-items are not
        // split here. An item in several categories, or listed twice in one category's printer
        // list, is added once per occurrence.
        for (Item orderItem : productOrderAndItem.getOrderItems()) {
            List<SyncCate> cate = syncCateDao.queryCates("productUid=?", new String[]{"" + orderItem.getProductUid()});
            if (cate.size() > 0) {
                for (SyncCate syncCate : cate) {
                    String labelPrinterUids = syncCate.getLabelPrinterUids();
                    if (TextUtils.isEmpty(labelPrinterUids)) {
                        continue;
                    }
                    // Printer uids are a comma-separated list of numbers; a non-numeric entry
                    // throws NumberFormatException out of this method.
                    String[] uids = labelPrinterUids.split(",");
                    for (String uid : uids) {
                        Long mapUid = Long.parseLong(uid);
                        List<Item> productOrderItems = labelPrinterUidAndOrderItemsList.get(mapUid);
                        if (productOrderItems == null) {
                            productOrderItems = new ArrayList<>(5);
                        }
                        productOrderItems.add(orderItem);
                        labelPrinterUidAndOrderItemsList.put(mapUid, productOrderItems);
                    }
                }
            }
        }
        Set<Long> labelPrinterUidSet = labelPrinterUidAndOrderItemsList.keySet();
        for (Long productOrderItemsLabelUid : labelPrinterUidSet) {
            List<Item> productOrderItems = labelPrinterUidAndOrderItemsList.get(productOrderItemsLabelUid);
            if (productOrderItems == null || productOrderItems.size() == 0) {
                continue;
            }
            // Printers not present in AppGlobals.userLabelPrinters get no job.
            for (SdkUserLabelPrinter labelPrinter : AppGlobals.userLabelPrinters) {
                long labelUid = labelPrinter.getUid();
                if (labelUid == productOrderItemsLabelUid) {
                    serviceHub.addPrintJob(new GroupPurchasePrintJob(ticket, productOrderItems, productOrderAndItem, labelUid), labelUid);
                    break;
                }
            }
        }
    }

    /**
     * Maps the numeric delivery type to a ticket delivery type. Codes 1, 2 and 3 have their own
     * types; null, 0 and any other value fall back to the web-order type, so type 4, for example,
     * gives the web-order type.
     */
    public static SdkTicketDeliveryType getDeliveryTypeByCode(Integer deliveryType) {
        if (deliveryType == null || deliveryType == 0) {
            return SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
        }
        if (deliveryType == 1) {
            //自提订单
            return SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType();
        }
        if (deliveryType == 2) {
            //堂食订单
            return SdkTicketDeliveryTypeEnum.INSTORE_ORDER.getSdkTicketDeliveryType();
        }
        if (deliveryType == 3) {
            //预约订单
            return SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType();
        }
        return SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
    }

    /**
     * Gives every takeout source the takeout type, including the one source that
     * buildTicketFromOrder gives a separate type; other sources use getDeliveryTypeByCode.
     */
    public static SdkTicketDeliveryType getDeliveryType(String orderSource, Integer deliveryType) {
        if (isWaimaiSource(orderSource)) {
            return SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType();
        } else {
            return getDeliveryTypeByCode(deliveryType);
        }
    }

    /**
     * 自动将桌台网单挂单
     */
    public static void autoAcceptOrders(List<ProductOrderAndItems> orders) {
        // Hangs table orders on their tables, only in local hang mode (hangReceiptMode 0). States
        // 3 and 4 are skipped, and online-paid orders are skipped when every auto step is on. Only
        // delivery type 1 orders whose named table has showState 0 or 5, the two states
        // addHangReceipt updates, are hung. After a new hang, online-paid orders print the order
        // ticket unless auto receive and auto kitchen are both on.
        if (AppConfig.hangReceiptMode == 0) {
            boolean autoZuo = AppSettings.isAutoReceive() && AppSettings.isAutoKds() && AppSettings.isAutoDelivery() && AppSettings.isAutoCheckOut();
            boolean autoKdsAndCheckout = AppSettings.isAutoReceive() && AppSettings.isAutoKds();
            if (ListUtils.isNotEmpty(orders)) {
                for (ProductOrderAndItems order : orders) {
                    if (order.getState() == 3 || order.getState() == 4) {
                        continue;
                    }
                    if (autoZuo && order.getPayType() == 2) {
                        continue;
                    }
                    // A fresh list for each order holds that order's single table.
                    List<SdkRestaurantTable> validTables = new ArrayList<>(orders.size());
                    //桌台挂单
                    if (order.getDeliveryType() == 1) {
                        validTables.clear();
                        List<SdkRestaurantArea> sdkRestaurantAreas = getRestaurantAreas(order.getRestaurantAreaName());
                        SdkRestaurantTable validTable = findRestaurantTable(order.getRestaurantTableName(), sdkRestaurantAreas);
                        if (validTable != null) {
                            int showState = validTable.getShowState();
                            if ((showState == 0) || (showState == 5)) {
                                validTables.add(validTable);
                                List<Product> hangProducts = buildProducts(order);
                                // Each product gets a new hang item uid so the lines of the stored
                                // receipt can be told apart.
                                for (Product hangProduct : hangProducts) {
                                    hangProduct.setHangItemUid(NumberUtil2.generateUid());
                                }
                                HangReceipt hangReceipt = buildHangReceipt(order, validTables, hangProducts);
                                boolean added = addHangReceipt(hangReceipt);
                                int payType = order.getPayType(); // 1 到店支付   2 在线支付
                                if ((!autoKdsAndCheckout) && added && payType == 2) {
                                    printWebOrderAtTables(order, validTables);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 构造挂单对象
     *
     * @param order               网单数据
     * @param sdkRestaurantTables 当前桌台
     * @param customerProducts    客户端购物车商品数据
     *
     * @return 客户端挂单数据
     */
    private static HangReceipt buildHangReceipt(ProductOrderAndItems order, List<SdkRestaurantTable> sdkRestaurantTables, List<Product> customerProducts) {
        // Builds a local hang receipt from the order and its products. The uid and sameId are
        // freshly generated. The guider and cashier come from the current cart and login when
        // present. Customer fields are copied from the order, with uid 0 when the order has none.
        // The web order number set here is what addHangReceipt's duplicate check compares.
        String dateStr = DateUtil.getDateTimeStr();
        HangReceipt hangReceipt = new HangReceipt(NumberUtil2.generateUid(), dateStr, "", customerProducts, null, sdkRestaurantTables);
        hangReceipt.setAmount(order.getTotalAmount());
        hangReceipt.setSameId(NumberUtil2.generateUid());
        hangReceipt.setSdkRestaurantTables(sdkRestaurantTables);
        if (AppGlobals.sellingState != null && AppGlobals.sellingState.sellingData != null) {
            hangReceipt.setSdkGuider(AppGlobals.sellingState.sellingData.guider);
        }
        hangReceipt.setFlag(0);
        if (AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
            hangReceipt.setCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        }
        hangReceipt.setRemark(order.getComment());
        hangReceipt.setWebOrderNo(order.getOrderNo());
        SdkCustomer customer = new SdkCustomer(order.getCustomerId() != null ? order.getCustomerId() : 0);
        customer.setName(order.getCustomerName());
        customer.setAddress(order.getCustomerAddress());
        customer.setNumber(order.getCustomerNumber());
        customer.setTel(order.getCustomerTel());
        hangReceipt.setSdkCustomer(customer);
        hangReceipt.setDatetime(DateUtil.formatDateDefault(order.getDatetime()));
        hangReceipt.setDeliverType(order.getDeliveryType());
        hangReceipt.setReservationTime(order.getReservationTimeStr());
        return hangReceipt;
    }

    /**
     * 根据名称得到自定义区域类型
     *
     * @param areaName 名称
     *
     * @return area list
     */
    public static List<SdkRestaurantArea> getRestaurantAreas(String areaName) {
        // Returns every configured area whose name equals areaName, so duplicate names give
        // several areas. An empty name or no configured areas gives an empty list, never null.
        List<SdkRestaurantArea> sdkRestaurantAreaList = new ArrayList<>(1);
        if (!TextUtils.isEmpty(areaName)) {
            if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                for (SdkRestaurantArea sdkRestaurantArea : AppGlobals.sdkRestaurantAreas) {
                    if (areaName.equals(sdkRestaurantArea.getName())) {
                        sdkRestaurantAreaList.add(sdkRestaurantArea);
                    }
                }
            }
        }
        return sdkRestaurantAreaList;
    }

    public static SdkRestaurantTable findRestaurantTable(String tableName, List<SdkRestaurantArea> areaList) {
        // Searches the given areas in order and returns the first table with exactly this name.
        // Returns null for an empty name, no areas or no match.
        if (!TextUtils.isEmpty(tableName)) {
            if (ListUtils.isNotEmpty(areaList)) {
                for (SdkRestaurantArea sdkRestaurantArea : areaList) {
                    List<SdkRestaurantTable> tableList = sdkRestaurantArea.getSdkRestaurantTables();
                    if (ListUtils.isNotEmpty(tableList)) {
                        for (SdkRestaurantTable sdkRestaurantTable : tableList) {
                            if (tableName.equals(sdkRestaurantTable.getName())) {
                                return sdkRestaurantTable;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 添加挂单
     * 添加挂单后，更新桌台状态
     *
     * @param hangReceipt 挂单对象
     */
    private synchronized static boolean addHangReceipt(HangReceipt hangReceipt) {
        // The receipt's web order number must be non-null. An existing entry with the same number
        // keeps this receipt out, before anything is saved.
        for (HangReceipt hr : AppGlobals.hangReceipts) {
            if (hangReceipt.getWebOrderNo().equals(hr.getWebOrderNo())) {
                return false;
            }
        }
        // The receipt is saved to the database before the table bookkeeping below, so it stays
        // stored even when a later step returns false.
        HangReceiptDao.getInstance().saveHangReceipt(hangReceipt);
        List<SdkRestaurantTable> sdkHangTables = hangReceipt.getSdkRestaurantTables();
        int hangCnt = hangReceipt.getCnt();
        String hangDatetime = hangReceipt.getDatetime();
        long sameId = hangReceipt.getSameId();

        if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
            List<HangReceipt> hangReceiptList = new ArrayList<>();
            hangReceiptList.add(hangReceipt);
            // sameIdMap ties the new sameId to this receipt. Table bookkeeping runs only when
            // areas are loaded.
            AppGlobals.sameIdMap.put(sameId, hangReceiptList);

            if (ListUtils.isNotEmpty(sdkHangTables)) {
                SdkRestaurantTable firstTable = sdkHangTables.get(0);
                // When the first table has no list yet, one new list holding sameId is shared by
                // every table of the receipt. Otherwise sameId is appended to the first table's
                // list only.
                List<Long> tableUidList = AppGlobals.tableUidMap.get(firstTable.getUid());
                if (tableUidList == null) {
                    List<Long> hangSameIdList = new ArrayList<>();
                    hangSameIdList.add(sameId);
                    for (SdkRestaurantTable sdkRestaurantTable : sdkHangTables) {
                        AppGlobals.tableUidMap.put(sdkRestaurantTable.getUid(), hangSameIdList);
                    }
                } else {
                    tableUidList.add(sameId);
                }

                SdkRestaurantArea sdkRestaurantArea = null;
                for (SdkRestaurantArea area : AppGlobals.sdkRestaurantAreas) {
                    if (area.getUid() == firstTable.getRestaurantAreaUid()) {
                        sdkRestaurantArea = area;
                        break;
                    }
                }

                // Without an area matching the first table's area uid, the method returns false;
                // the receipt stays saved and in sameIdMap but is not added to
                // AppGlobals.hangReceipts.
                if (sdkRestaurantArea == null) {
                    return false;
                } else {
                    List<SdkRestaurantTable> sdkRestaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
                    // Only single-table receipts update table state. showState 0 becomes 5 with
                    // this receipt's count, amount and time; showState 5 adds the receipt's count
                    // and amount to the table's. Example: a table at 5 with 2 people and 30.00
                    // gets 3 people and 50.00 from a receipt of 1 and 20.00. The matched table's
                    // serviceState becomes 2 whatever its showState.
                    if (sdkHangTables.size() == 1) {
                        for (SdkRestaurantTable table : sdkRestaurantTables) {
                            if (table.getUid() == firstTable.getUid()) {
                                if (table.getShowState() == 0) {
                                    table.setShowState(5);
                                    table.setCnt(hangCnt);
                                    table.setAmount(hangReceipt.getAmount());
                                    table.setDatetime(hangDatetime);
                                    table.setSameId(NumberUtil2.generateUid());
                                } else if (table.getShowState() == 5) {
                                    table.setShowState(5);
                                    table.setCnt(hangCnt + table.getCnt());
                                    table.setAmount(hangReceipt.getAmount().add(table.getAmount()));
                                    table.setDatetime(hangDatetime);
                                    table.setSameId(NumberUtil2.generateUid());
                                }
                                table.setServiceState(2);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The receipt joins the in-memory list last, so the duplicate check above only sees
        // receipts that passed every step.
        AppGlobals.hangReceipts.add(hangReceipt);

        return true;
    }

    /**
     * 删除挂单
     *
     * @param orderState
     * @param state      网单状态
     * @param orderNO    订单号
     */
    public static void deleteHangReceiptByWebOrder(int orderState, int state, String orderNO) {
        // Removes the hang receipt of an order that became state 3 or 4, and only when orderState
        // is 1. The receipt is found in memory by web order number. Mode 0 removes it locally;
        // mode 1 asks the server through deleteHangReceiptOnServer. Nothing happens when the
        // number is empty or no receipt matches.
        if (orderState == 1 && (state == 3 || state == 4)) {
            AppLog.error("zqx", "deleteHangeWebReceipt == " + orderNO);
            if (!TextUtils.isEmpty(orderNO)) {
                HangReceipt hangReceipt = null;
                for (HangReceipt hr : AppGlobals.hangReceipts) {
                    if (orderNO.equals(hr.getWebOrderNo())) {
                        hangReceipt = hr;
                        break;
                    }
                }
                if (hangReceipt != null) {
                    //待清除挂单桌台列表
                    if (AppConfig.hangReceiptMode == 0) {
                        removeHangReceipt(hangReceipt);
                    } else if (AppConfig.hangReceiptMode == 1) {
                        deleteHangReceiptOnServer(hangReceipt);
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Without table areas the receipt is deleted through deleteReceipts. With areas,
     * clearTableHangReceipts handles it together with table state. The database row is deleted
     * last in both cases.
     */
    public static void removeHangReceipt(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceiptList = new ArrayList<>();
        hangReceiptList.add(hangReceipt);
        if (AppGlobals.sdkRestaurantAreas == null || AppGlobals.sdkRestaurantAreas.size() <= 0) {
            HangReceiptHelper.deleteReceipts(hangReceiptList, true);
        } else {
            HangReceiptHelper.clearTableHangReceipts(hangReceiptList);
        }
        HangReceiptDao.getInstance().delete(hangReceipt);
    }

    /**
     * Asks the server to delete the receipt by its sameId, with kitchen printing left on; the
     * local copy is not touched here.
     */
    public static void deleteHangReceiptOnServer(HangReceipt hangReceipt) {
        HangOrderDel hangOrderDel = new HangOrderDel();
        hangOrderDel.setIsNotKitchenPrint(false);
        List<Long> deleteUidList = new ArrayList<>(1);
        deleteUidList.add(hangReceipt.getSameId());
        hangOrderDel.setDeleteReceiptUids(deleteUidList);
        HangOrderService.sendHangOrderDel(hangOrderDel);
    }

    /**
     * True for six fixed takeout source codes and for any source that begins with a fixed
     * integration prefix; null or empty sources give false. Pricing, payments, ticket totals and
     * printing all branch on this test, so adding a source here changes all of them.
     */
    public static boolean isWaimaiSource(String orderSource) {
        return "BAIDU_WAIMAI".equals(orderSource)
                || "ELEME_WAIMAI".equals(orderSource)
                || "MEITUAN_WAIMAI".equals(orderSource)
                || "KOUBEI_WAIMAI".equals(orderSource)
                || "ELEBE_WAIMAI".equals(orderSource)
                || "DOUYIN_WAIMAI".equals(orderSource)
                || (StringUtil2.isNotEmpty(orderSource) && orderSource.startsWith("Deliverect-"));
    }

    public static void refundWaimaiTicket(ProductOrderAndItems productOrderAndItems) {
        // For a takeout order in state 3, reverses the first non-reversed ticket with this web
        // order number. It then prints the reversal through a PrintTicketEvent of type 6 and
        // prints the order ticket with type 6. When no such ticket exists nothing is reversed or
        // printed, so a repeated call after reversal does nothing.
        if (isWaimaiSource(productOrderAndItems.getOrderSource()) && (productOrderAndItems.getState().equals(3))) {
            // 退已支付外卖
            List<Ticket> refundTicket = TicketDao.getInstance().queryTickets("reversed=? AND webOrderNo=?", new String[]{"0", productOrderAndItems.getOrderNo()});
            if (refundTicket.size() > 0) {
                Ticket ticket = refundTicket.get(0);
                String[] args = new String[]{"" + ticket.getSdkTicket().getUid()};
                List<SdkTicketItem> sdkTicketItems = TicketItemDao.getInstance().queryTicketItems("ticketUid=?", args);
                ticket.setReverRemark(ManagerApp.getInstance().getString(R.string.customer_cancel_web_order));
                // Reversal goes through the shared selling state, which must be initialised.
                AppGlobals.sellingState.reverseTicket(ticket, sdkTicketItems);
                ServiceHub.getInstance().submit(new PrintTicketEvent(ticket, sdkTicketItems, 6, null));
                printOrderTicket(productOrderAndItems, 6);
            }
        }
    }

    synchronized public static List<ProductOrderAndItems> processAutoOrders(List<ProductOrderAndItems> productOrderAndItemsList, List<ProductOrderAndItems> fullRefundProductOrderAndItemsList, List<ProductOrderAndItems> singleRefundProductOrderAndItemsList) {
        // Saves incoming orders and sorts them. Orders whose save returns 1 are new: they are
        // returned and their member is bound. Orders whose save returns 0 go to the single-refund
        // list; takeout orders in state 3 also go to the full-refund list; and refundWaimaiTicket
        // may reverse their tickets. Other save results are ignored. New orders then go to
        // AutoOrderManager in auto mode, and are otherwise acknowledged through
        // signOrdersReceived. The method is synchronized, so two batches are never saved at once.
        List<ProductOrderAndItems> saveOrdersList = new ArrayList<>();
        for (ProductOrderAndItems productOrderAndItems : productOrderAndItemsList) {
            int saveState = ProductOrderDao.getInstance().saveOrder(productOrderAndItems);
            if (saveState == 1) {
                //之前不存在的新单
                saveOrdersList.add(productOrderAndItems);

                bindCustomerToOrder(productOrderAndItems);
            } else if (saveState == 0) {
                if (singleRefundProductOrderAndItemsList != null) {
                    singleRefundProductOrderAndItemsList.add(productOrderAndItems);
                }
                if (isWaimaiSource(productOrderAndItems.getOrderSource()) && productOrderAndItems.getState().equals(3)) {
                    if (fullRefundProductOrderAndItemsList != null) {
                        fullRefundProductOrderAndItemsList.add(productOrderAndItems);
                    }
                }
                refundWaimaiTicket(productOrderAndItems);
            }
        }

        AppLog.error("zqx", "OrderAutoProcessHelper autoOrderList size >>>>>>>>>> " + saveOrdersList.size());
        if (AppSettings.isAutoSetting()) {
            AutoOrderManager.getInstance().updateOrders(saveOrdersList);
        } else {
            signOrdersReceived(saveOrdersList);
        }

        return saveOrdersList;
    }

    public static void bindCustomerToOrder(final ProductOrderAndItems productOrderAndItems) {
        // Runs only for shop type 3 and orders with a customer number. The member is looked up by
        // number. When the member's name differs from the order's customer name, the member's name
        // and phone, and the delivery time when set, are appended to the comment, in memory and in
        // the database. The lookup is asynchronous, so the comment changes after this method
        // returns.
        if (AppConfig.shopType != 3) {
            return;
        }
        final String customerNumber = productOrderAndItems.getCustomerNumber();
        if (!TextUtils.isEmpty(customerNumber)) {
            queryCustomerByNumber(customerNumber, 7, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                    if (customer != null) {
                        TicketCustomer ticketCustomer = new TicketCustomer(customer, productOrderAndItems.getOrderNo());
                        if (!ticketCustomer.getSdkCustomer().getName().equals(productOrderAndItems.getCustomerName())) {
                            String comment = productOrderAndItems.getComment();
                            if (comment == null) {
                                comment = "";
                            }
                            comment = comment + " " + ManagerApp.getInstance().getString(R.string.web_order_customer)
                                    + ticketCustomer.getSdkCustomer().getName() + " " + ticketCustomer.getSdkCustomer().getTel();
                            if (productOrderAndItems.getDeliveryTime() != null) {
                                comment = comment + " " + ManagerApp.getInstance().getString(R.string.web_order_delivery_time) + DateUtil.formatDateDefault(productOrderAndItems.getDeliveryTime());
                            }
                            productOrderAndItems.setComment(comment);
                            ProductOrderDao.getInstance().updateComment(productOrderAndItems.getId(), comment);
                        }
                    } else {
                        ManagerApp.getInstance().showToast("查找不到会员");
                    }
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    String[] messages = apiRespondData.getMessages();
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }
                }
            });
        }
    }

    /**
     * Acknowledges each new order still in state 0 and stores the state the server answers with;
     * orders in other states are not sent. Errors are only logged, so the order keeps state 0
     * locally.
     */
    protected static void signOrdersReceived(List<ProductOrderAndItems> saveOrdersList) {
        for (ProductOrderAndItems order : saveOrdersList) {
            if (order.getState() == 0) {
                final String orderNo = order.getOrderNo();
                WebOrderHelper.sendNewOrderReceived(orderNo, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
                        if (result != null) {
                            int orderState = result.getState();
                            AppLog.error("zqx", "signOrderReceived state = " + orderState);
                            ProductOrderDao.getInstance().updateState(orderNo, orderState);
                        }

                    }

                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        AppLog.error("zqx", "received error");
                    }
                });

            }
        }
    }

    /**
     * Deletes a self-service order with its items and their attributes. Children go first: each
     * item's attributes, then the item, then the order. A null order does nothing.
     */
    public static void deleteSelfServiceOrder(SyncSelfServiceOrder syncSelfServiceOrder) {
        if (syncSelfServiceOrder != null) {
            List<SyncSelfServiceOrderItem> syncSelfServiceOrderItems = SelfServiceOrderItemDao.getInstance().query("orderNo=?", new String[]{syncSelfServiceOrder.getOrderNo()});
            for (SyncSelfServiceOrderItem syncSelfServiceOrderItem : syncSelfServiceOrderItems) {
                SelfServiceOrderItemAttributeDao.getInstance().deleteByOrderItemId(syncSelfServiceOrderItem.getId());
                SelfServiceOrderItemDao.getInstance().deleteItem(syncSelfServiceOrderItem);
            }
            SelfServiceOrderDao.getInstance().deleteOrder(syncSelfServiceOrder);
        }
    }

    /**
     * Called once the self-service order is hung on its table: the hang receipt now keeps it, so
     * its pending rows leave the local tables and it is neither listed nor hung again.
     */
    public static void saveWebOrder(SyncSelfServiceOrder syncSelfServiceOrder) {
        deleteSelfServiceOrder(syncSelfServiceOrder);
    }

    /**
     * Hangs up to maxCount self-service orders that have a table name. Orders with a customer
     * number first fetch the member synchronously and are hung only when that call succeeds with a
     * body. Orders without a number are hung with no member. Because requestFuture.get() waits for
     * the response, this must run off the main thread, where Volley delivers results.
     */
    synchronized public static void syncSelfServiceOrders(int maxCount) {
        List<SyncSelfServiceOrder> selfServiceOrders = SelfServiceOrderDao.getInstance().queryWithLimit("restaurantTableName IS NOT NULL", null, maxCount);
        if (ListUtils.isNotEmpty(selfServiceOrders)) {
            for (SyncSelfServiceOrder syncSelfServiceOrder : selfServiceOrders) {
                if (!TextUtils.isEmpty(syncSelfServiceOrder.getCustomerNumber())) {
                    String url = ApiConfig.buildUrl("auth/customer/get/");
                    Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
                    params.put("number", syncSelfServiceOrder.getCustomerNumber());
                    RequestFuture<ApiRespondData> requestFuture = RequestFuture.newFuture();
                    ApiFutureRequest apiFutureRequest = new ApiFutureRequest<>(url, params, null, requestFuture,
                            AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
                    ManagerApp.getRequestQueue().add(apiFutureRequest);
                    try {
                        // A failed or empty lookup leaves the order stored, so it is picked up
                        // again on the next sync.
                        ApiRespondData apiRespondData = requestFuture.get();
                        if (apiRespondData.isSuccess()) {
                            String rawBackData = apiRespondData.getRaw();
                            if (!TextUtils.isEmpty(rawBackData)) {
                                SdkCustomerGet sdkCustomerGet = JsonUtil.getGson().fromJson(rawBackData, SdkCustomerGet.class);
                                SdkCustomer sdkCustomer = sdkCustomerGet.getSdkCustomer();
                                buildSelfServiceTicket(syncSelfServiceOrder, sdkCustomer);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                } else {
                    buildSelfServiceTicket(syncSelfServiceOrder, null);
                }

            }
        }
    }

    /**
     * Turns a self-service order into a table hang; nothing happens when the table is not found.
     * Items become Products, skipping products that are missing or not enabled. A seat fee is
     * added unless an existing receipt is reused, and the cart is built as paid or unpaid
     * depending on pay infos. The table's showState decides the action, and in every handled case
     * the order is deleted locally and reported with state 2.
     */
    synchronized private static void buildSelfServiceTicket(SyncSelfServiceOrder syncSelfServiceOrder, SdkCustomer sdkCustomer) {
        List<SdkRestaurantArea> sdkRestaurantAreaList = getRestaurantAreas(syncSelfServiceOrder.getRestaurantAreaName());
        SdkRestaurantTable sdkRestaurantTable = findRestaurantTable(syncSelfServiceOrder.getRestaurantTableName(), sdkRestaurantAreaList);
        if (sdkRestaurantTable != null) {
            List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();
            sdkRestaurantTables.add(sdkRestaurantTable);

            List<SyncSelfServiceOrderPayInfo> syncSelfServiceOrderPayInfos = SelfServiceOrderPayInfoTable.INSTANCE.queryPayInfos("orderNo=?", new String[]{syncSelfServiceOrder.getOrderNo()});
            List<SyncSelfServiceOrderItem> syncSelfServiceOrderItems = SelfServiceOrderItemDao.getInstance().query("orderNo=?", new String[]{syncSelfServiceOrder.getOrderNo()});

            //构建整桌挂单的SellingData
            List<Product> allProducts = new ArrayList<>(syncSelfServiceOrderItems.size());
            BigDecimal orderCardAmount = BigDecimal.ZERO;

            long packageGroupBatch = NumberUtil2.generateUid();
            List<HangReceipt> batchHangReceipts = null;
            HangReceipt batchHangReceipt = null;
            // Only tables in showState 1 look for existing receipts; selectHangReceipt picks one
            // depending on whether the order has pay infos.
            if (sdkRestaurantTable.getShowState() == 1) {
                batchHangReceipts = HangOrderApi.getHangReceiptsByTable(sdkRestaurantTable);
                batchHangReceipt = HangReceiptHelper.selectHangReceipt(ListUtils.isNotEmpty(syncSelfServiceOrderPayInfos), batchHangReceipts);
            }

            for (SyncSelfServiceOrderItem syncSelfServiceOrderItem : syncSelfServiceOrderItems) {
                SdkProduct sdkProduct = ProductDao.getInstance().findEnabledProduct(syncSelfServiceOrderItem.getProductUid());
                if (sdkProduct == null) {
                    continue;
                }
                // Quantities are summed only for items whose product exists, so the cart count
                // matches the lines kept.
                orderCardAmount = orderCardAmount.add(syncSelfServiceOrderItem.getProductQuantity());
                Product product = new Product(sdkProduct, syncSelfServiceOrderItem.getProductQuantity());

                product.setUid(syncSelfServiceOrderItem.getId());
                product.setRemarks(syncSelfServiceOrderItem.getComment());
                // The line amount is the item's discount price times its quantity, e.g. 6.50 × 2 =
                // 13.00.
                product.setSubTotal(syncSelfServiceOrderItem.getDiscountPrice().multiply(syncSelfServiceOrderItem.getProductQuantity()));
                product.setAmount(product.getSubTotal());
                List<SyncSelfServiceOrderItemAttribute> syncSelfServiceOrderItemAttributes =
                        SelfServiceOrderItemAttributeDao.getInstance().query("productOrderItemId=?", new String[]{String.valueOf(syncSelfServiceOrderItem.getId())});

                List<SdkProductAttribute> tempSdkProductAttributes = new ArrayList<SdkProductAttribute>(syncSelfServiceOrderItemAttributes.size());
                for (SyncSelfServiceOrderItemAttribute tempSyncSelfServiceOrderItemAttribute : syncSelfServiceOrderItemAttributes) {
                    SdkProductAttribute tempSdkProductAttribute = new SdkProductAttribute();
                    tempSdkProductAttribute.setUid(tempSyncSelfServiceOrderItemAttribute.getProductAttributeUid());
                    tempSdkProductAttribute.setAttributeGroup(tempSyncSelfServiceOrderItemAttribute.getAttributeGroup());
                    tempSdkProductAttribute.setAttributeName(tempSyncSelfServiceOrderItemAttribute.getAttributeName());
                    tempSdkProductAttribute.setOriginalAttributeValue(tempSyncSelfServiceOrderItemAttribute.getAttributeValue());
                    tempSdkProductAttribute.setAttributeValue(tempSyncSelfServiceOrderItemAttribute.getAttributeValue());
                    tempSdkProductAttributes.add(tempSdkProductAttribute);
                }
                // Attributes are merged by mergeProductAttributes before becoming tags, as
                // buildProducts does through groupAttributesByUid.
                product.setTags(ItemMergeKt.mergeProductAttributes(tempSdkProductAttributes));
                String discountTypes = syncSelfServiceOrderItem.getDiscountTypes();
                if (!TextUtils.isEmpty(discountTypes)) {
                    Type sdkDiscountDetails = new TypeToken<List<SdkDiscountDetail>>() {
                    }.getType();
                    product.setDiscountDetails(JsonUtil.getGson().fromJson(syncSelfServiceOrderItem.getDiscountTypes(), sdkDiscountDetails));

                    // Package data is read only when the item has discount details and a non-zero
                    // package number. All package items of this order share the one batch uid
                    // generated above.
                    if (syncSelfServiceOrderItem.getPackeageNo() != 0) {
                        //如果有套餐信息，读取套餐
                        product.setGroupUid(syncSelfServiceOrderItem.getPackeageGroupUid());
                        product.setGroupBatchUId(packageGroupBatch);
                        TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(syncSelfServiceOrderItem.getPackageUid(),
                                syncSelfServiceOrderItem.getPackeageGroupUid(),
                                syncSelfServiceOrderItem.getPackeageCount());
                        product.setTicketItemPackage(ticketItemPackage);
                        product.getTicketItemPackage().setUid("" + syncSelfServiceOrderItem.getPackageUid());

                        // For paid orders the package is kept only if a combo discount detail
                        // exists and a combo group for its rule is known locally; otherwise the
                        // item is turned back into a plain product.
                        if (ListUtils.isNotEmpty(syncSelfServiceOrderPayInfos)) {
                            SdkDiscountDetail comboDiscountDetail = null;
                            for (SdkDiscountDetail discountDetail : product.getDiscountDetails()) {
                                if ("PROMOTION_COMBO".equals(discountDetail.getType())) {
                                    comboDiscountDetail = discountDetail;
                                    break;
                                }
                            }
                            if (comboDiscountDetail != null) {
                                List<SdkPromotionComboGroup> sdkPromotionComboGroups =
                                        PromotionComboGroupDao.getInstance().query("promotionRuleUid=?", new String[]{"" + comboDiscountDetail.getDiscountRuleUid()});
                                if (sdkPromotionComboGroups.size() > 0) {
                                    product.getTicketItemPackage().setGroupPromotionRuleUid(comboDiscountDetail.getDiscountRuleUid());
                                    product.getTicketItemPackage().setName(sdkPromotionComboGroups.get(0).getComboName());
                                } else {
                                    // 当前不存在这个套餐
                                    product.setTicketItemPackage(null);
                                    product.setGroupUid(0);
                                    product.setGroupBatchUId(0);
                                }
                            } else {
                                // 当前不存在这个套餐
                                product.setTicketItemPackage(null);
                                product.setGroupUid(0);
                                product.setGroupBatchUId(0);
                            }
                        }

                    }
                }
                allProducts.add(product);
            }

            // The seat fee line is added only when no existing receipt was selected.
            // buildSeatingFeeProduct may return null, which adds nothing.
            if (batchHangReceipt == null) {
                // 加座费
                Product p = HangReceiptHelper.buildSeatingFeeProduct(sdkRestaurantTable.getSeatingFee(), syncSelfServiceOrder.getPeopleNum());
                if (p != null) {
                    allProducts.add(p);
                }
            }

            CheckoutSession sellingData;
            // Paid orders keep the listed products and prices, use the sum of pay amounts as the
            // cart amount and attach the first pay info. Unpaid orders apply the member discount
            // and DiscountCalculator.ofType(2), then take products and amount from the refreshed
            // result.
            if (ListUtils.isNotEmpty(syncSelfServiceOrderPayInfos)) {
                //生成已经支付款项的购物车
                BigDecimal finishPayedMoney = BigDecimal.ZERO;
                for (SyncSelfServiceOrderPayInfo syncSelfServiceOrderPayInfo : syncSelfServiceOrderPayInfos) {
                    finishPayedMoney = finishPayedMoney.add(syncSelfServiceOrderPayInfo.getPayAmount());
                }
                sellingData = new CheckoutSession();
                sellingData.allProducts = allProducts;
                sellingData.resultPlus = allProducts;
                sellingData.loginMember = sdkCustomer;
                sellingData.remark = syncSelfServiceOrder.getComment();
                sellingData.sdkRestaurantTables = sdkRestaurantTables;
                sellingData.cnt = syncSelfServiceOrder.getPeopleNum();
                sellingData.selfServiceOrder = syncSelfServiceOrder;
                sellingData.cardAmount = orderCardAmount;
                sellingData.amount = finishPayedMoney;
                sellingData.selfServicePayInfo = syncSelfServiceOrderPayInfos.get(0);
            } else {
                //生成未支付款项的购物车
                SellingManager.applyMemberDiscount(sdkCustomer);

                DiscountCalculator discountCalculator = DiscountCalculator.ofType(2);
                DiscountResult discountResult = discountCalculator.calculate(allProducts, sdkCustomer, false);

                HangReceiptHelper.RefreshResult refreshResult = HangReceiptHelper.refresh(discountResult, allProducts);
                sellingData = new CheckoutSession();
                sellingData.discountResult = discountResult;
                sellingData.resultPlus = refreshResult.getProducts();
                sellingData.amount = refreshResult.getTotalAmount();
                sellingData.loginMember = sdkCustomer;
                sellingData.remark = syncSelfServiceOrder.getComment();
                sellingData.sdkRestaurantTables = sdkRestaurantTables;
                sellingData.selfServiceOrder = syncSelfServiceOrder;
                sellingData.cardAmount = orderCardAmount;
                sellingData.cnt = syncSelfServiceOrder.getPeopleNum();
                sellingData.autoApply = true;
                sellingData.entireDiscount = NumberUtil2.ONE_HUNDRED;
            }
            TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder()
                    .peopleCnt(syncSelfServiceOrder.getPeopleNum())
                    .seatFee(sdkRestaurantTable.getSeatingFee())
                    .print(true)
                    .selfOrder(true)
                    .build();
            // showState 0 starts a new hang with the self-order config, and 2 starts one with
            // people count and printing only. For 1 with auto-add on, the order is added to the
            // selected receipt when the table has any; otherwise nothing happens and the order
            // waits for the next sync. For 1 with auto-add off, a new hang starts. Other states
            // leave the order untouched.
            if (sdkRestaurantTable.getShowState() == 0) {
                HangReceiptHelper.commitHang("0", sellingData, sdkRestaurantTables, tableInputConfigVo);
                deleteSelfServiceOrder(syncSelfServiceOrder);
                HangOrderApi.updateSelfServiceOrderState(syncSelfServiceOrder.getOrderNo(), 2);
            } else if (sdkRestaurantTable.getShowState() == 1) {
                if (AppSettings.isSelfOrderAutoHangAdd()) {
                    if (ListUtils.isNotEmpty(batchHangReceipts)) {
                        HangReceiptHelper.addToHangReceipt(sellingData, batchHangReceipt, tableInputConfigVo);
                        HangEvent event = new HangEvent();
                        event.setType(0);
                        event.setResult(112233);
                        BusProvider.getInstance().post(event);
                        deleteSelfServiceOrder(syncSelfServiceOrder);
                        HangOrderApi.updateSelfServiceOrderState(syncSelfServiceOrder.getOrderNo(), 2);
                    }
                } else {
                    HangReceiptHelper.commitHang("0", sellingData, sdkRestaurantTables, new TableInputConfigVo.Builder()
                            .peopleCnt(syncSelfServiceOrder.getPeopleNum())
                            .print(true)
                            .build());
                    deleteSelfServiceOrder(syncSelfServiceOrder);
                    HangOrderApi.updateSelfServiceOrderState(syncSelfServiceOrder.getOrderNo(), 2);
                }
            } else if (sdkRestaurantTable.getShowState() == 2) {
                HangReceiptHelper.commitHang("0", sellingData, sdkRestaurantTables, new TableInputConfigVo.Builder()
                        .peopleCnt(syncSelfServiceOrder.getPeopleNum())
                        .print(true)
                        .build());
                deleteSelfServiceOrder(syncSelfServiceOrder);
                HangOrderApi.updateSelfServiceOrderState(syncSelfServiceOrder.getOrderNo(), 2);
            }
        }
    }

    /**
     * 根据订单号生成Ticket uid
     * 取订单号去掉末三位后的数字，解析失败时生成新uid
     *
     * @param orderNo
     */
    public static long getWebOrderTicketUid(String orderNo) {
        // Example: "123456789012" gives 123456789. A uid is generated first and kept on any
        // failure, including numbers shorter than three characters, whose substring throws and is
        // swallowed.
        long ticketUid = NumberUtil2.generateUid();
        AppLog.error("zqx", "getWebOrderTicketUid orderNo === " + orderNo);
        if (!TextUtils.isEmpty(orderNo)) {
            try {
                ticketUid = Long.parseLong(orderNo.substring(0, orderNo.length() - 3));
                AppLog.error("zqx", "getWebOrderTicketUid uid === " + ticketUid);
            } catch (Exception e) {
            }
        }
        return ticketUid;
    }

    public static void createLogisticsOrder(ProductOrderAndItems productOrderAndItems,
                                            long logisticsOrderUid, String cargoTypeChoosed, Integer requestCode, ApiCallback apiCallback) {
        // Requests a delivery order for a web order; an empty order number sends nothing and never
        // calls back. Missing cargo count and weight are sent as zero, cargo type comes from the
        // order, and each order item is converted with the order's packaging flag. The response is
        // parsed as TakeoutDeliverOrder.
        String orderNo = productOrderAndItems.getOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/logisticsOrder/addByProductOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("webOrderNo", orderNo);
        params.put("logisticsOrderUid", logisticsOrderUid);
        params.put("cargoType", productOrderAndItems.getCargoType());
        BigDecimal cargoNum = productOrderAndItems.getCargoNum();
        params.put("cargoNum", cargoNum == null ? BigDecimal.ZERO : cargoNum);
        BigDecimal cargoWeight = productOrderAndItems.getCargoWeight();
        params.put("cargoWeight", cargoWeight == null ? BigDecimal.ZERO : cargoWeight);
        List<Item> orderItems = productOrderAndItems.getOrderItems();
        List<ProductOrderAddItem> productOrderAddItems = new ArrayList<>(orderItems.size());
        for (Item productOrderItem : orderItems) {
            ProductOrderAddItem productOrderAddItem = ProductOrderAddItem.fromProductOrderItem(productOrderItem, productOrderAndItems.getIsNeedPackage());
            productOrderAddItems.add(productOrderAddItem);
        }
        params.put("items", productOrderAddItems);
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, TakeoutDeliverOrder.class, requestCode, apiCallback);
    }

    /**
     * Maps delivery platform codes 1 to 11 to display names; 0 and any other code give the
     * self-delivery name. getDeliverTypeCode produces the codes 1 to 6 of this table.
     */
    public static String getDeliverNameByCode(int platform) {
        String dliverName = ManagerApp.getInstance().getString(R.string.deliver_self);
        switch (platform) {
            case 1:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_dada);
                break;
            case 2:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_fengniao);
                break;
            case 3:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_kfw);
                break;
            case 4:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_sf);
                break;
            case 5:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_fnpt);
                break;
            case 6:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_platform);
                break;
            case 7:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_mt);
                break;
            case 8:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_ss);
                break;
            case 9:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_uupt);
                break;
            case 10:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_myt);
                break;
            case 11:
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_fnka);
                break;
            default:
                break;
        }
        return dliverName;
    }

    /**
     * Maps a platform key to its name with substring tests, so test order matters. A key that
     * contains a shorter key is tested before it; otherwise it would get the shorter key's name.
     * Null or unknown keys give the self-delivery name.
     */
    public static String getDeliverNameByPlatform(String platform) {
        String dliverName = ManagerApp.getInstance().getString(R.string.deliver_self);
        if (platform != null) {
            if (platform.contains("DADA")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_dada);
            } else if (platform.contains("KFW")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_kfw);
            } else if (platform.contains("ShunFeng")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_sf);
            } else if (platform.contains("FengNiaoPaoTui")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_fnpt);
            } else if (platform.contains("FengNiao")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_fengniao);
            } else if (platform.contains("SELF")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_platform);
            } else if (platform.contains("UUPT")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_uupt);
            } else if (platform.contains("MeiTuanPeiSong")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_mt);
            } else if (platform.contains("ShanSong")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_ss);
            } else if (platform.contains("MYT")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_myt);
            } else if (platform.contains("FNKA")) {
                dliverName = ManagerApp.getInstance().getString(R.string.deliver_fnka);
            }
        }
        return dliverName;
    }

    /**
     * Maps a platform key to a numeric code with the same substring tests and ordering as
     * getDeliverNameByPlatform, covering six keys. An empty or unknown key gives 0, which
     * getDeliverNameByCode shows as self delivery.
     */
    public static int getDeliverTypeCode(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return 0;
        }
        int dliverTypeCode = 0;
        if (platform.contains("DADA")) {
            dliverTypeCode = 1;
        } else if (platform.contains("KFW")) {
            dliverTypeCode = 3;
        } else if (platform.contains("ShunFeng")) {
            dliverTypeCode = 4;
        } else if (platform.contains("FengNiaoPaoTui")) {
            dliverTypeCode = 5;
        } else if (platform.contains("FengNiao")) {
            dliverTypeCode = 2;
        } else if (platform.contains("SELF")) {
            dliverTypeCode = 6;
        }
        return dliverTypeCode;
    }

    /**
     * A uid of 0 means there is no delivery order, and nothing is sent. Otherwise the detail
     * arrives as TakeoutDeliverOrderDetail.
     */
    public static void queryLogisticsOrderDetail(long logisticsOrderUid,
                                                 Integer requestCode, ApiCallback apiCallback) {
        if (logisticsOrderUid == 0) {
            return;
        }
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/logisticsOrder/queryOrderDetail");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("logisticsOrderUid", logisticsOrderUid);
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, TakeoutDeliverOrderDetail.class, requestCode, apiCallback);

    }

    /**
     * The cancel reasons for the given platform key arrive as an array of
     * DeliverOrderCancelReason.
     */
    public static void queryCancelReasons(Integer requestCode, String platfrom, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/logisticsOrder/queryCancelReasons");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("platForm", platfrom);
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, DeliverOrderCancelReason[].class, requestCode, apiCallback);
    }

    /**
     * Sends both the reason id and its text, with no typed response class.
     */
    public static void cancelLogisticsOrder(long logisticsOrderUid, int id, String cancelreason, Integer requestCode, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/logisticsOrder/cancelLogisticsOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("logisticsOrderUid", logisticsOrderUid);
        params.put("cancelReasonId", id);
        params.put("cancelReason", cancelreason);
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, null, requestCode, apiCallback);
    }

    /**
     * Goods types for the given platform are parsed as DeliverGoodsType.
     */
    public static void queryDeliverGoodsTypes(String platfrom, Integer requestCode, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/logisticsOrder/queryPlatformConstants");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("platForm", platfrom);
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, DeliverGoodsType.class, requestCode, apiCallback);
    }

    /**
     * 外卖订单判断是否开启配送
     */
    public static boolean shouldDispatchLogistics(ProductOrderAndItems productOrderAndItems) {
        // Decides whether a delivery can be dispatched. A single configured deliver bean gives
        // false, and only delivery types 0 and 4 qualify. Without print templates, self-operated
        // sources (empty or containing "ZIYING_") and three takeout sources qualify. With
        // templates, four takeout sources each need a given template name ("1", "2" for two of
        // them, "4"); self-operated sources need "0"; and any other source gives false.
        if (AppGlobals.deliverBeans.size() == 1) {
            return false;
        }
        int deliveryType = productOrderAndItems.getDeliveryType();
        boolean open = false;
        if (deliveryType == 0 || deliveryType == 4) {
            open = true;
        }
        if (!open) {
            return false;
        }

        boolean isShow = false;
        String orderSource = productOrderAndItems.getOrderSource();
        if (AppGlobals.printTemplateNames == null) {
            if (TextUtils.isEmpty(orderSource) || orderSource.contains("ZIYING_")
                    || "MEITUAN_WAIMAI".equals(orderSource)
                    || "ELEME_WAIMAI".equals(orderSource)
                    || "ELEBE_WAIMAI".equals(orderSource)
            ) {
                isShow = true;
            }
        } else {
            if (!TextUtils.isEmpty(orderSource) && !orderSource.contains("ZIYING_")) {
                if ("MEITUAN_WAIMAI".equals(orderSource)) {
                    for (String templateName : AppGlobals.printTemplateNames) {
                        if ("1".equals(templateName)) {
                            isShow = true;
                            break;
                        }
                    }
                } else if ("ELEME_WAIMAI".equals(orderSource)
                        || "ELEBE_WAIMAI".equals(orderSource)) {
                    for (String templateName : AppGlobals.printTemplateNames) {
                        if ("2".equals(templateName)) {
                            isShow = true;
                            break;
                        }
                    }
                } else if ("DOUYIN_WAIMAI".equals(orderSource)) {
                    for (String templateName : AppGlobals.printTemplateNames) {
                        if ("4".equals(templateName)) {
                            isShow = true;
                            break;
                        }
                    }
                }
            } else {
                for (String templateName : AppGlobals.printTemplateNames) {
                    if ("0".equals(templateName)) {
                        isShow = true;
                        break;
                    }
                }
            }
        }
        return isShow;
    }

    /**
     * Collects card spending from pay infos. A positive shopping card uid adds a shopping-card
     * cost, and pay method code 48 adds a prepaid-card cost with the remaining balance and the
     * ticket's serial; one pay info can add both. Each list is set only when non-empty, so
     * otherwise the ticket's list is left as it was.
     */
    private static void attachCardCosts(Ticket ticket, List<OrderPayInfo> payinfos) {
        if (ListUtils.isNotEmpty(payinfos)) {
            List<ShoppingCardCost> tempShoppingCardCosts = new ArrayList<>();
            List<PrepaidCardCost> tempPrepaidCardCosts = new ArrayList<>();
            for (OrderPayInfo orderPayInfo : payinfos) {
                if (orderPayInfo.getShoppingCardUid() > 0) {
                    ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
                    shoppingCardCost.setUid(orderPayInfo.getShoppingCardUid());
                    shoppingCardCost.setTicketUid(ticket.getSdkTicket().getUid());
                    shoppingCardCost.setAmount(orderPayInfo.getPayAmount());
                    tempShoppingCardCosts.add(shoppingCardCost);
                }
                if (orderPayInfo.getPayMethodCode() == 48) {
                    PrepaidCardCost prepaidCardCost = new PrepaidCardCost();
                    prepaidCardCost.setUid(orderPayInfo.getPrePayCardUid());
                    prepaidCardCost.setAmount(orderPayInfo.getPayAmount());
                    prepaidCardCost.setBalance(orderPayInfo.getAfterPayBalance());
                    prepaidCardCost.setSn(ticket.getSdkTicket().getSn());
                    tempPrepaidCardCosts.add(prepaidCardCost);
                }
            }
            if (tempShoppingCardCosts.size() > 0) {
                ticket.setShoppingCardCostList(tempShoppingCardCosts);
            }
            if (tempPrepaidCardCosts.size() > 0) {
                ticket.setPrepaidCardCostList(tempPrepaidCardCosts);
            }
        }
    }

    /**
     * Gathers every subsidy of every pay info and stamps each with the ticket uid and its pay
     * info's time. The objects are changed in place, so the order's pay infos carry the stamps
     * too. The list is set, possibly empty, whenever the order has pay infos.
     */
    private static void attachSubsidies(Ticket ticket, ProductOrderAndItems productOrderAndItems) {
        if (ListUtils.isNotEmpty(productOrderAndItems.getOrderPayinfos())) {
            List<SubsidyAmount> subsidyAmoutList = new ArrayList<>();
            for (OrderPayInfo orderPayInfo : productOrderAndItems.getOrderPayinfos()) {
                if (ListUtils.isNotEmpty(orderPayInfo.getSubsidys())) {
                    for (SubsidyAmount subsidyAmout : orderPayInfo.getSubsidys()) {
                        subsidyAmout.setTicketUid(ticket.getSdkTicket().getUid());
                        subsidyAmout.setSubsidyDateTime(orderPayInfo.getDatetime());
                        subsidyAmoutList.add(subsidyAmout);
                    }
                }
            }
            ticket.setSubsidyAmoutList(subsidyAmoutList);
        }
    }

    /**
     * Unit price for display. Takeout items use total over quantity at two decimals, half-up; e.g.
     * 10.00 over 3 gives 3.33. Other items use the item's shop price, then the product's shop
     * price, each only when above zero, and finally the local sell price by product uid.
     */
    public static BigDecimal resolveSellPrice(String orderSource, Item orderItem) {
        if (WebOrderHelper.isWaimaiSource(orderSource)) {
            return orderItem.getProductTotalAmount().divide(orderItem.getProductQuantity(), 2, RoundingMode.HALF_UP);
        }

        if (orderItem.getEshopSellPrice() != null && orderItem.getEshopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
            return orderItem.getEshopSellPrice();
        }

        if (orderItem.getProductEShopSellPrice() != null && orderItem.getProductEShopSellPrice().compareTo(BigDecimal.ZERO) > 0) {
            return orderItem.getProductEShopSellPrice();
        }

        return ProductDao.getInstance().findSellPrice(orderItem.getProductUid());
    }

    /**
     * Price used for tickets and carts. Takeout items follow the same rule as resolveSellPrice.
     * Other items use the product's shop price whenever it is non-null, even zero, ignore the
     * item's own shop price, and fall back to the local sell price.
     */
    public static BigDecimal resolveUnitPrice(String orderSource, Item orderItem) {
        if (WebOrderHelper.isWaimaiSource(orderSource)) {
            return orderItem.getProductTotalAmount().divide(orderItem.getProductQuantity(), 2, RoundingMode.HALF_UP);
        }

        if (orderItem.getProductEShopSellPrice() != null) {
            return orderItem.getProductEShopSellPrice();
        }

        return ProductDao.getInstance().findSellPrice(orderItem.getProductUid());
    }

    /**
     * Reads the receive setting for the order's source. Five takeout sources have their own
     * settings; every other source, takeout or not, uses the self-operated setting.
     */
    public static boolean isPlatformDeliveryEnabled(String orderSource) {
        if (isWaimaiSource(orderSource)) {
            switch (orderSource) {
                case "ELEME_WAIMAI":
                    return AppSettings.isReceiveEleOrder();
                case "MEITUAN_WAIMAI":
                    return AppSettings.isReceiveMeituanOrder();
                case "KOUBEI_WAIMAI":
                    return AppSettings.isReceiveKoubeiOrder();
                case "ELEBE_WAIMAI":
                    return AppSettings.isReceiveEleBeOrder();
                case "DOUYIN_WAIMAI":
                    return AppSettings.isReceiveDouyinOrder();
                default:
                    return AppSettings.isReceiveZiyingOrder();
            }
        }
        return AppSettings.isReceiveZiyingOrder();
    }

    /**
     * Returns the pass product uid of the first promotion pass product with this product uid.
     * Gives 0 when the selling state or the list is missing, or when nothing matches.
     */
    public static long getPromotionPassUid(long productUid) {
        if (AppGlobals.sellingState != null && ListUtils.isNotEmpty(AppGlobals.sellingState.promotionPassProducts)) {
            for (Product p : AppGlobals.sellingState.promotionPassProducts) {
                if (p.getSdkProduct().getUid() == productUid) {
                    return p.getPromotionPassProductUid();
                }
            }
        }
        return 0;
    }

    /**
     * Gives the letter prefix for a source code. Three takeout sources have default letters that a
     * type-2 brand number rule overrides when its prefix is non-empty. One source has a fixed
     * letter. Any other or empty code gives an empty prefix.
     */
    public static String buildOrderNoPrefix(String daySeqType, String stalldaySeqType) {
        String dayseqTypeName = "";
        if (StringUtil2.isNotEmpty(daySeqType)) {
            SyncUserBrandNoRule syncUserBrandNoRule = UserBrandNoRuleDao.getInstance().findRuleType2();
            switch (daySeqType) {
                case "MEITUAN_WAIMAI":
                    // 美团
                    dayseqTypeName = "M";
                    if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getMeituanPrefix())) {
                        dayseqTypeName = syncUserBrandNoRule.getMeituanPrefix();
                    }
                    break;
                case "ELEME_WAIMAI":
                    // 饿了么
                    dayseqTypeName = "E";
                    if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getElemePrefix())) {
                        dayseqTypeName = syncUserBrandNoRule.getElemePrefix();
                    }
                    break;
                case "DOUYIN_WAIMAI":
                    // 抖音
                    dayseqTypeName = "D";
                    if (syncUserBrandNoRule != null && !TextUtils.isEmpty(syncUserBrandNoRule.getDouyinPrefix())) {
                        dayseqTypeName = syncUserBrandNoRule.getDouyinPrefix();
                    }
                    break;
                case "KOUBEI_WAIMAI":
                    // 口碑
                    dayseqTypeName = "K";
                    break;
                default:
                    break;
            }
        }
        return dayseqTypeName;
    }

    /**
     * 对单号加前缀处理
     *
     * @param dayseq  天顺位
     * @param orderNo 订单号
     * @param isPay   是否收银
     */
    public static String buildOrderNo(String dayseq, String orderNo, boolean isPay) {
        // Prefixes a day sequence for display; a null sequence gives null. When none of the three
        // prefix flags is set, or on checkout, the configured prefix is used. Otherwise an order
        // number takes its prefix from its stored source via buildOrderNoPrefix; without a number,
        // the configured prefix is used, or "P" when it is empty. Example: sequence "12" from the
        // source with fixed letter "K" gives "K12".
        if (dayseq == null) {
            return null;
        }
        String dayseqTypeName;
        if (FeatureFlags.isPrefixByPlatform() || FeatureFlags.isPrefixByOrderSource() || FeatureFlags.isPrefixByDate()) {
            if (isPay) {
                dayseqTypeName = AppConfig.orderNoPrefix + dayseq;
            } else {
                // 有订单号时按订单来源取前缀
                if (!StringUtil2.isNullOrEmpty(orderNo)) {
                    // findOrderSourceInfo must return at least two entries, and both are passed on
                    // to buildOrderNoPrefix.
                    String[] orderSourceInfo = ProductOrderDao.getInstance().findOrderSourceInfo(orderNo);

                    String orderNoPrefix = buildOrderNoPrefix(orderSourceInfo[0], orderSourceInfo[1]);
                    dayseqTypeName = orderNoPrefix + dayseq;
                } else {
                    if (StringUtil2.isNullOrEmpty(AppConfig.orderNoPrefix)) {
                        dayseqTypeName = "P" + dayseq;
                    } else {
                        dayseqTypeName = AppConfig.orderNoPrefix + dayseq;
                    }
                }
            }
        } else {
            dayseqTypeName = AppConfig.orderNoPrefix + dayseq;
        }

        return dayseqTypeName;
    }

    public static ApiRequest<ProductOrderInfo> queryProductOrderInfoAsync(
            String requestCode, String orderNo) {
        // Returns the queued request so the caller can keep or cancel it; the request code string
        // serves as its tag.
        String url = ApiConfig.buildUrl(ApiConfig.orderServiceHost, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);

        params.put("orderNo", orderNo);
        ApiRequest<ProductOrderInfo> productOrderInfoApiRequest = new ApiRequest<>(url, params, ProductOrderInfo.class, requestCode);
        ManagerApp.getRequestQueue().add(productOrderInfoApiRequest);

        return productOrderInfoApiRequest;
    }

    public static void fetchProductOrderInfo(String orderNo, ApiCallback apiCallback) {
        // Callback form of the same order-info query, with the retry policy and a fixed request
        // code.
        String url = ApiConfig.buildUrl(ApiConfig.orderServiceHost, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderNo", orderNo);
        VolleyRequests.addRequestWithRetry(url, ManagerApp.getInstance(), params, ProductOrderInfo.class,
                1233, apiCallback, ApiRequest.newRetryPolicy8sRetry3());
    }

    public static ProductOrderAndItems buildOrderFromInfo(ProductOrderInfo productOrderInfo) {
        // Merges refunds from the server's order info into the stored order and returns it, or
        // null when no stored order exists. Package refund quantities are updated first in every
        // case. A paid weight refund lowers item and order totals. Refunded quantities then scale
        // item totals down, fully refunded items take the server state, and items in state 2 are
        // collected. The result is saved, and for orders in state 100 with such items a refund
        // ticket of type 1 is printed.
        if (productOrderInfo != null) {
            List<SdkProductOrderPackage> orderPackages = productOrderInfo.getProductOrderPackageList();
            if (ListUtils.isNotEmpty(orderPackages)) {
                for (SdkProductOrderPackage orderPackage : orderPackages) {
                    ProductOrderPackageTable.INSTANCE.updateRefundQuantity(orderPackage);
                }
            }
        }
        if (productOrderInfo != null && productOrderInfo.getProductOrder() != null) {
            ProductOrderAndItems oldOrder = ProductOrderDao.getInstance().findOrder(productOrderInfo.getProductOrder().getId());
            List<Item> refundItems = new ArrayList<>();
            if (oldOrder != null) {
                WeightRefundRequest weightRefundRequest = productOrderInfo.getWeightRefundRequest();
                boolean weightRefundPaied = false;
                if (weightRefundRequest != null && weightRefundRequest.getState() == 3) {
                    weightRefundPaied = true;
                }
                List<ProductOrderWeightRefundRequestItemList> weightRefundRequestItemLists = productOrderInfo.getProductOrderWeightRefundRequestItemList();
                List<Item> realOrderItems = productOrderInfo.getProductOrderItemList();
                List<Item> oldOrderItems = oldOrder.getOrderItems();
                if (weightRefundPaied && ListUtils.isNotEmpty(weightRefundRequestItemLists)) {
                    BigDecimal refundAmount = BigDecimal.ZERO;
                    for (ProductOrderWeightRefundRequestItemList refundtItem : weightRefundRequestItemLists) {
                        long refundOrderItemId = refundtItem.getProductOrderItemId();
                        Item oldOrderItem = null;
                        for (Item item : oldOrderItems) {
                            if (item.getId() == refundOrderItemId) {
                                oldOrderItem = item;
                                break;
                            }
                        }
                        if (oldOrderItem == null) {
                            continue;
                        }
                        Item realOrderItem = null;
                        for (Item item : realOrderItems) {
                            if (item.getId() == refundOrderItemId) {
                                realOrderItem = item;
                                break;
                            }
                        }
                        if (realOrderItem == null) {
                            continue;
                        }
                        // Example: a real total of 20.00 with a partial refund of 5.00 gives
                        // 15.00, and the ratio 15/20 = 0.75 scales a sell price of 10.00 to 7.50.
                        // Profit drops by the full refund amount.
                        BigDecimal totalAmount = realOrderItem.getProductTotalAmount();
                        BigDecimal partialRefund = refundtItem.getRefundTotalAmount();
                        BigDecimal newTotalAmount = totalAmount.subtract(partialRefund);
                        BigDecimal newTotalProfit = realOrderItem.getProductTotalProfit().subtract(partialRefund);
                        BigDecimal svalue = newTotalAmount.divide(totalAmount, 9, RoundingMode.HALF_UP);
                        oldOrderItem.setProductTotalAmount(newTotalAmount);
                        oldOrderItem.setProductTotalProfit(newTotalProfit);
                        oldOrderItem.setProductSellPrice(realOrderItem.getProductSellPrice().multiply(svalue));
                        BigDecimal orderItemEshopSellPrice2 = realOrderItem.getEshopSellPrice();
                        if (orderItemEshopSellPrice2 != null) {
                            oldOrderItem.setEshopSellPrice(orderItemEshopSellPrice2.multiply(svalue));
                        }
                        oldOrderItem.setProductQuantity(realOrderItem.getProductQuantity());
                        refundAmount = refundAmount.add(partialRefund);
                    }
                    Productorder normalOrderInfo = productOrderInfo.getProductOrder();
                    // Order totals are the server totals minus all partial refunds, not the stored
                    // totals.
                    oldOrder.setTotalAmount(normalOrderInfo.getTotalAmount().subtract(refundAmount));
                    oldOrder.setTotalProfit(normalOrderInfo.getTotalProfit().subtract(refundAmount));
                }

                for (Item temp : realOrderItems) {
                    for (Item oldItem : oldOrderItems) {
                        if (temp.getId().intValue() == oldItem.getId().intValue()) {
                            // The remaining quantity is ordered minus refunded, and totals scale
                            // by unit value. Example: 30.00 over 3 units with 1 refunded gives
                            // 10.000000000 × 2 = 20.000000000. With nothing left, the server's
                            // item state is copied instead.
                            BigDecimal quantity = temp.getProductQuantity().subtract(temp.getRefundQuantity());
                            if (quantity.signum() > 0) {
                                oldItem.setProductTotalAmount(
                                        oldItem.getProductTotalAmount()
                                                .divide(oldItem.getProductQuantity(), 9, RoundingMode.HALF_UP)
                                                .multiply(quantity)
                                );
                                oldItem.setProductTotalProfit(
                                        oldItem.getProductTotalProfit()
                                                .divide(oldItem.getProductQuantity(), 9, RoundingMode.HALF_UP)
                                                .multiply(quantity)
                                );
                                oldItem.setProductQuantity(quantity);
                            } else {
                                oldItem.setState(temp.getState());
                            }
                            if (oldItem.getState() == 2) {
                                refundItems.add(oldItem);
                            }
                            break;
                        }
                    }
                }
                // The package fee is re-summed from the package table, whose refund quantities
                // were updated at the start.
                BigDecimal packageFeeTotal = ProductOrderPackageTable.INSTANCE.sumPackageFee(oldOrder.getOrderNo());
                oldOrder.setPackageFee(packageFeeTotal);
                List<ProductOrderPayInfoRefundLog> newRefundLogs = productOrderInfo.getProductOrderPayInfoRefundLogList();
                if (ListUtils.isNotEmpty(newRefundLogs)) {
                    oldOrder.setProductOrderPayInfoRefundLogList(newRefundLogs);
                }
                ProductOrderDao.getInstance().updateRefundDetails(oldOrder.getId(), oldOrder.getOrderItems(),
                        oldOrder.getProductOrderPayInfoRefundLogList(), oldOrder.getPackageFee(),
                        productOrderInfo.getWeightRefundRequest(),
                        productOrderInfo.getProductOrderWeightRefundRequestItemList(),
                        productOrderInfo.getProductOrderPayInfoWeightRefundLogList());
                if (ListUtils.isNotEmpty(refundItems) && oldOrder.getState() == 100) {
                    // 有退款商品则打印退款小票
                    ProductOrderAndItems newProductOrderAndItems = OrderConverter.copyOrder(oldOrder);
                    newProductOrderAndItems.setOrderItems(refundItems);
                    printOrderTicket(newProductOrderAndItems, 1);
                }
                // Weight refund data is attached to the returned object after saving; the database
                // already received it through updateRefundDetails.
                oldOrder.setWeightRefundRequest(productOrderInfo.getWeightRefundRequest());
                oldOrder.setProductOrderWeightRefundRequestItemList(productOrderInfo.getProductOrderWeightRefundRequestItemList());
                oldOrder.setProductOrderPayInfoWeightRefundLogList(productOrderInfo.getProductOrderPayInfoWeightRefundLogList());
                return oldOrder;
            }
        }
        return null;
    }

    private static String buildRefundRemark(WeightRefundRequest weightRefundRequest, String comment) {
        // Gives a refund note for a paid (state 3) weight refund, e.g. "退差价: 3.50" for 3.50. When
        // the order comment already contains the marker, null is returned, so the note is added
        // only once.
        if (weightRefundRequest != null && weightRefundRequest.getState() == 3 && (comment == null || !comment.contains("退差价: "))) {
            return "退差价: " + weightRefundRequest.getRefundAmount().toPlainString();
        } else {
            return null;
        }
    }

    /**
     * 根据服务器回传数据，本地构造ProductOrderAndItems
     */
    public static ProductOrderAndItems buildProductOrderAndItems(ProductOrderInfo productOrderInfo) {
        // Builds and saves a local order from server order info. Scalar fields are copied by
        // reflection and lists are set directly. The total quantity is the sum of item quantities,
        // and a missing state becomes 0. Returns null when the info has no order.
        ProductOrderAndItems productOrderAndItems = new ProductOrderAndItems();

        if (productOrderInfo.getProductOrder() != null) {
            copyGetterSetterValues(productOrderInfo.getProductOrder(), productOrderAndItems);
            productOrderAndItems.setOrderPayinfos(productOrderInfo.getProductOrderPayInfoList());
            productOrderAndItems.setProductOrderPayInfoRefundLogList(
                    productOrderInfo.getProductOrderPayInfoRefundLogList());
            productOrderAndItems.setOrderItems(productOrderInfo.getProductOrderItemList());
            productOrderAndItems.setDatetime(productOrderInfo.getProductOrder().getDatetime());

            BigDecimal newOrderTotalQty = BigDecimal.ZERO;
            for (Item newOrderItem : productOrderInfo.getProductOrderItemList()) {
                newOrderTotalQty = newOrderTotalQty.add(newOrderItem.getProductQuantity());
            }
            productOrderAndItems.setTotalQuantity(newOrderTotalQty);

            if (productOrderAndItems.getState() == null) {
                productOrderAndItems.setState(0);
            }
            ProductOrderDao.getInstance().saveOrder(productOrderAndItems);

            return productOrderAndItems;
        }

        return null;
    }

    /**
     * 根据留下来的getter，setter从source对象赋值到target
     */
    private static void copyGetterSetterValues(Productorder source, ProductOrderAndItems target) {
        // Copies each getter value of the source to the setter of the same property declared on
        // the target's superclass; setters declared on ProductOrderAndItems itself are not
        // considered. Only methods declared directly on Productorder are read. Null values and
        // empty collections are skipped, leaving the target's value. Any exception ends the whole
        // copy, so properties after a failing one stay unset.
        Method[] sourceMethods = source.getClass().getDeclaredMethods();
        if (target.getClass().getSuperclass() != null) {
            Method[] targetMethods = target.getClass().getSuperclass().getDeclaredMethods();
            try {
                for (Method sourceMethod : sourceMethods) {
                    String methodName = sourceMethod.getName();
                    if (methodName.contains("get")) {
                        for (Method targetMethod : targetMethods) {
                            // The property name is taken as everything after the first three
                            // characters, so getX matches setX.
                            if (targetMethod.getName().equals("set" + methodName.substring(3))) {
                                Object result = sourceMethod.invoke(source);
                                if (result != null) {
                                    if (result instanceof Collection) {
                                        Collection temp = (Collection) result;
                                        if (temp.size() > 0) {

                                        } else {
                                            break;
                                        }
                                    }
                                } else {
                                    break;
                                }
                                targetMethod.invoke(target, result);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs createTicket on the shared executor and hands a non-null ticket to the listener on the
     * main thread. An order that already has a ticket, or a null listener, gives no callback at
     * all.
     */
    public static void createTicketAsync(
            ProductOrderAndItems productOrderAndItem,
            List<SdkTicketItem> sdkTicketItems,
            HangReceipt hangReceipt,
            TicketListener listener) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Ticket ticket = createTicket(productOrderAndItem, sdkTicketItems, hangReceipt);
                if (ticket != null && listener != null) {
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTicket(ticket);
                        }
                    });
                }
            }
        });
    }

    /**
     * Print types 1 and 2 follow one in-store receipt setting; every other type follows the second
     * one.
     */
    public static boolean shouldPrintReceipt(int printType) {
        return printType == 2 || printType == 1 ? AppSettings.isInStoreOrderPrintReceipt() : AppSettings.isInStoreOrderPrintReceipt2();
    }

    /**
     * Page size for the history sync; a page shorter than this ends paging.
     */
    private static int pageSize = 100;

    /**
     * Starts the history sync from the last message id stored for message type "2000", with a
     * total of 800. Without such a flag it reports an error at once and sends nothing.
     */
    public static void syncHistoryWebOrders(final OrderCallback callback) {
        List<NotifyFlag> flags = NotifyFlagDao.getInstance().query("messageType=?", new String[]{
                "2000"
        });
        if (flags.size() > 0) {
            long lastId = flags.get(0).getLastId();
            fetchHistoryOrderPage(800, 0, lastId, callback);
        } else {
            callback.error(ManagerApp.getInstance().getString(R.string.has_no_sync_web_order));
        }
    }

    /**
     * Fetches one page of history orders, then recurses for the next. Orders whose id is not
     * stored locally get defaults (state 0, self-operated source, total quantity from items) and
     * go through processAutoOrders. Newly saved orders get their stock occupation queried, and an
     * event of type 5 is posted whenever unstored orders were found. Paging stops at a short page
     * or once startIndex reaches total, so full pages at 0, 100, …, 800 make nine requests.
     */
    private static void fetchHistoryOrderPage(final int total, final int current, final long lastMessageId, final OrderCallback callback) {
        final String url = ApiConfig.posHost + "pushNotification/v1/Notify/QueryHistoryOrder";
        final HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("lastMessageId", lastMessageId);
        params.put("pageSize", pageSize);
        params.put("startIndex", current);
        params.put("userId", AppGlobals.sdkUser.getId());
        AppLog.printLong("lmt---->" + JsonUtil.getGson().toJson(params));
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, ProductOrderAndItems[].class, 121111,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        if (apiRespondData.isSuccess()) {
                            ProductOrderAndItems[] arr = (ProductOrderAndItems[]) apiRespondData.getResult();
                            List<ProductOrderAndItems> oldOrderAndItemsList = new ArrayList<>();
                            for (ProductOrderAndItems productOrderAndItem : arr) {
                                String[] args = new String[]{"" + productOrderAndItem.getId()};
                                int count = ProductOrderDao.getInstance().countWhere("id=?", args);
                                if (count == 0) {
                                    if (productOrderAndItem.getState() == null) {
                                        productOrderAndItem.setState(0);
                                    }

                                    if (TextUtils.isEmpty(productOrderAndItem.getOrderSource())) {
                                        productOrderAndItem.setOrderSource("ZIYING_WAIMAI");
                                    }
                                    if (productOrderAndItem.getTotalQuantity() == null) {
                                        BigDecimal totalQty = BigDecimal.ZERO;
                                        for (Item item : productOrderAndItem.getOrderItems()) {
                                            totalQty = totalQty.add(item.getProductQuantity());
                                        }
                                        productOrderAndItem.setTotalQuantity(totalQty);
                                    }
                                    oldOrderAndItemsList.add(productOrderAndItem);
                                }
                            }
                            if (ListUtils.isNotEmpty(oldOrderAndItemsList)) {
                                oldOrderAndItemsList = processAutoOrders(oldOrderAndItemsList,
                                        null, null);
                                if (oldOrderAndItemsList.size() > 0) {
                                    StockOccupationApi.queryStockOccupationByOrders(oldOrderAndItemsList);
                                }
                                WebOrderEvent webOrderEvent = new WebOrderEvent();
                                webOrderEvent.setType(5);
                                webOrderEvent.setProductOrderAndItems(oldOrderAndItemsList);
                                BusProvider.getInstance().post(webOrderEvent);
                            }
                            // callback.success() runs only after the last page, and any failed
                            // page ends the chain through callback.error.
                            if (current < total && null != arr && arr.length >= pageSize) {
                                WebOrderHelper.fetchHistoryOrderPage(total, current + pageSize, lastMessageId, callback);
                            } else {
                                callback.success();
                            }

                        } else {
                            callback.error(apiRespondData.getVolleyErrorMessage());
                        }
                    }

                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        callback.error(apiRespondData.getVolleyErrorMessage());
                    }
                });
    }

    /**
     * Fills only the order number, product uid, name and quantity; other item fields keep their
     * defaults.
     */
    public static SyncSelfServiceOrderItem buildSelfServiceItem(String orderNo, Product product) {
        SyncSelfServiceOrderItem offlineItem = new SyncSelfServiceOrderItem();
        offlineItem.setOrderNo(orderNo);
        offlineItem.setProductUid(product.getSdkProduct().getUid());
        offlineItem.setProductName(product.getSdkProduct().getName());
        offlineItem.setProductQuantity(product.getQty());
        return offlineItem;
    }

    /**
     * Tells whether an order's target time is close enough to act on. A window of 0 or less, or no
     * reservation and no delivery time, gives true, and the reservation time wins over the
     * delivery time. Example: with a 30-minute window, a target 45 minutes ahead gives 2,700,000
     * ms against 1,800,000 ms, so false. A target in the past has a negative delta and gives true.
     */
    public static boolean isWithinAdvanceWindow(ProductOrderAndItems order) {
        int windowMinutes = AppConfig.advanceWindowMinutes;
        if (windowMinutes <= 0) {
            return true;
        }
        Date targetTime = order.getReservationTime() != null
                ? order.getReservationTime() : order.getDeliveryTime();
        if (targetTime != null) {
            long windowMillis = windowMinutes * 60 * 1000L;
            long delta = targetTime.getTime() - System.currentTimeMillis();
            return delta < windowMillis;
        }
        return true;
    }

    /**
     * Produces the item list that tickets and carts are built from. For takeout orders with
     * sub-items enabled, each item with sub-items is replaced by them, grouped under one new uid
     * with a package carrying the parent's total and name; other takeout items pass through. For
     * other orders every item is kept, and set-meal items get group, batch and package data.
     * Set-meal items are changed in place on the order, so repeated calls rewrite the same fields.
     */
    private static List<Item> expandOrderItems(ProductOrderAndItems order) {
        List<Item> items = new ArrayList<>();
        if (isWaimaiSource(order.getOrderSource())) {
            if (AppConfig.isTakeawaySubItemEnabled) {
                for (Item productOrderItem : order.getOrderItems()) {
                    List<ProductOrderItemTakeawaySubItem> subItems = productOrderItem.getOrderItemTakeawaySubItems();
                    if (ListUtils.isNotEmpty(subItems)) {
                        long uid = NumberUtil2.generateUid();
                        for (ProductOrderItemTakeawaySubItem subItem : subItems) {
                            Item newOrderItem = WebOrderHelper.convertTakeawaySubItem(subItem);
                            // Sub-item quantities are per parent unit, so they are multiplied by
                            // the parent quantity, e.g. 1 per set × 2 sets = 2.
                            newOrderItem.setProductQuantity(newOrderItem.getProductQuantity().multiply(productOrderItem.getProductQuantity()));
                            newOrderItem.setGroupUId(uid);
                            newOrderItem.setGroupBatchUId(uid);
                            TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(0, 0, productOrderItem.getProductQuantity());
                            ticketItemPackage.setPrice(productOrderItem.getProductTotalAmount());
                            ticketItemPackage.setName(productOrderItem.getProductName());
                            newOrderItem.setTicketItemPackage(ticketItemPackage);
                            items.add(newOrderItem);
                        }
                    } else {
                        items.add(productOrderItem);
                    }
                }
            } else {
                items.addAll(order.getOrderItems());
            }
        } else {
            // 套餐
            HashMap<String, BigDecimal> packageCount = new HashMap<>();
            // First pass: sums item totals per package number for set-meal items, which are those
            // with a package number, a non-zero combo group uid and a package uid above 0.
            for (Item productOrderItem : order.getOrderItems()) {
                if (!TextUtils.isEmpty(productOrderItem.getPackageNo()) &&
                        productOrderItem.getPackageComboGroupUid() != 0 &&
                        productOrderItem.getPackageUid() > 0) {
                    BigDecimal count = packageCount.get(productOrderItem.getPackageNo());
                    if (count == null) {
                        count = productOrderItem.getProductTotalAmount();
                        packageCount.put(productOrderItem.getPackageNo(), count);
                    } else {
                        count = count.add(productOrderItem.getProductTotalAmount());
                        packageCount.put(productOrderItem.getPackageNo(), count);
                    }
                }
            }
            HashMap<String, String> packageNames = new HashMap<>();
            for (Item productOrderItem : order.getOrderItems()) {
                if (!TextUtils.isEmpty(productOrderItem.getPackageNo()) &&
                        productOrderItem.getPackageComboGroupUid() != 0 &&
                        productOrderItem.getPackageUid() > 0) {
                    productOrderItem.setGroupUId(productOrderItem.getPackageComboGroupUid());
                    long groupUid = productOrderItem.getPackageComboGroupUid();
                    try {
                        // The batch uid is the package number read as a long, so items of one
                        // package share it; a non-numeric package number keeps the combo group
                        // uid.
                        groupUid = Long.parseLong(productOrderItem.getPackageNo());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    productOrderItem.setGroupBatchUId(groupUid);
                    String packageName = packageNames.get(productOrderItem.getPackageNo());
                    // Names are cached per package number only when found in comboGroups. Unknown
                    // ones get the unknown-combo text and are looked up again for the next item.
                    if (packageName == null) {
                        if (ListUtils.isNotEmpty(AppGlobals.sellingState.comboGroups)) {
                            for (SdkPromotionComboGroup group : AppGlobals.sellingState.comboGroups) {
                                if (group.getUid() == productOrderItem.getPackageComboGroupUid()) {
                                    packageName = group.getComboName();
                                    packageNames.put(productOrderItem.getPackageNo(), packageName);
                                    break;
                                }
                            }
                        }

                        if (packageName == null) {
                            packageName = ManagerApp.getInstance().getString(R.string.unknow_combo);
                        }
                    }
                    BigDecimal totalPrice = packageCount.get(productOrderItem.getPackageNo());
                    BigDecimal count = productOrderItem.getPackageCount();
                    TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(productOrderItem.getPackageUid(),
                            productOrderItem.getPackageComboGroupUid(), count);
                    if (totalPrice == null) {
                        totalPrice = BigDecimal.ZERO;
                    }
                    // The package unit price is its total over its count at five decimals, e.g.
                    // 20.00 over 2 gives 10.00000; a missing total counts as zero.
                    ticketItemPackage.setSellPrice(totalPrice.divide(count, 5, BigDecimal.ROUND_HALF_UP));
                    ticketItemPackage.setPrice(totalPrice);
                    ticketItemPackage.setName(packageName);
                    productOrderItem.setTicketItemPackage(ticketItemPackage);

                }
                items.add(productOrderItem);
            }
        }

        return items;
    }


    /**
     * Copies the sub-item's ids, prices, totals, quantity and discount fields into a plain Item.
     * The quantity is per parent unit and is scaled afterwards by expandOrderItems.
     */
    private static Item convertTakeawaySubItem(ProductOrderItemTakeawaySubItem subItem) {
        Item productOrderItem = new Item();
        productOrderItem.setId(subItem.getId());
        productOrderItem.setOrderId(subItem.getProductOrderId());
        productOrderItem.setProductName(subItem.getProductName());
        productOrderItem.setProductUid(subItem.getProductUid());
        productOrderItem.setProductBarcode(subItem.getProductBarcode());
        productOrderItem.setComment(subItem.getComment());
        productOrderItem.setEshopSellPrice(subItem.geteShopSellPrice());
        productOrderItem.setProductEShopSellPrice(subItem.getProductEShopSellPrice());
        productOrderItem.setProductBuyPrice(subItem.getProductBuyPrice());
        productOrderItem.setProductTotalAmount(subItem.getProductTotalAmount());
        productOrderItem.setProductTotalProfit(subItem.getProductTotalProfit());
        productOrderItem.setProductQuantity(subItem.getProductQuantity());
        productOrderItem.setManualDiscount(subItem.getManualDiscount());
        productOrderItem.setDiscountTypes(subItem.getDiscountTypes());
        return productOrderItem;
    }

    /**
     * Reads the first invoice setting row. Only a value of exactly 1 turns third-party invoicing
     * on, and no rows means off.
     */
    public static boolean hasThirdPartyInvoice() {
        ArrayList<SyncInvoiceUserSetting> invoiceUserSettings = InvoiceUserSettingDao.getInstance().querySettings(null, null);
        boolean isOpen = false;
        if (ListUtils.isNotEmpty(invoiceUserSettings)) {
            Integer thirdOrderInvoiceEnable = invoiceUserSettings.get(0).getThirdOrderInvoiceEnable();
            if (thirdOrderInvoiceEnable != null && thirdOrderInvoiceEnable == 1) {
                isOpen = true;
            }
        }
        return isOpen;
    }

    /**
     * Writes to the table only; an entry already in takeoutOrderCache for the same order keeps its
     * earlier value.
     */
    public static void saveTakeoutOrderExt(SdkTakeoutOrderExt sdkTakeoutOrderExt) {
        TakeoutOrderExtTable.INSTANCE.saveOrderExt(sdkTakeoutOrderExt);
    }

    /**
     * Cache of takeout extensions keyed by order number, filled by getTakeoutOrderExt from
     * database hits. Missing rows are not cached and are queried again on each call.
     */
    private static final LruCache<String, SdkTakeoutOrderExt> takeoutOrderCache = new LruCache<>(64, true);

    /**
     * Tells whether an order is ready, preferring the extension's times. For states 8 and 5 the
     * self-pickup prepare time, and for state 100 the preparation time, is compared with now as a
     * string, so it must share DateUtil.getDateTimeStr's format; a time at or before now means
     * ready. Without usable times, orders outside the isMeituanPickup case are ready. In that case
     * state 100 is not ready and all other states are.
     */
    public static boolean isOrderReady(ProductOrderAndItems productOrderAndItems) {
        SdkTakeoutOrderExt sdkTakeoutOrderExt = getTakeoutOrderExt(productOrderAndItems);
        Integer state = productOrderAndItems.getState();
        if (sdkTakeoutOrderExt != null) {
            SdkWaimaiTimes sdkWaimaiTimes = sdkTakeoutOrderExt.getWaimaiTimes();
            String now = DateUtil.getDateTimeStr();
            AppLog.printLong("waimaiTimes preparationDate = "
                    + sdkWaimaiTimes.getPreparationDate()
                    + ", selfTakeAvgPrepareDate = "
                    + sdkWaimaiTimes.getSelfTakeAvgPrepareDate() + ", now = " + now);
            if ((state == 8 || state == 5) &&
                    sdkWaimaiTimes.getSelfTakeAvgPrepareDate() != null) {
                return sdkWaimaiTimes.getSelfTakeAvgPrepareDate().compareTo(now) <= 0;
            } else if (state == 100 &&
                    sdkWaimaiTimes.getPreparationDate() != null) {
                return sdkWaimaiTimes.getPreparationDate().compareTo(now) <= 0;
            }
        }

        if (!isMeituanPickup(productOrderAndItems)) {
            return true;
        }

        if (state == 8 || state == 5) {
            return true;
        } else if (state == 100) {
            return false;
        }


        return true;
    }

    /**
     * Checks the cache first, then the first matching table row, which is then cached. Returns
     * null when neither has one.
     */
    public static SdkTakeoutOrderExt getTakeoutOrderExt(ProductOrderAndItems productOrderAndItems) {
        String orderNo = productOrderAndItems.getOrderNo();
        SdkTakeoutOrderExt sdkTakeoutOrderExt = takeoutOrderCache.get(orderNo);
        if (sdkTakeoutOrderExt == null) {
            List<SdkTakeoutOrderExt> sdkTakeoutOrderExtList =
                    TakeoutOrderExtTable.INSTANCE.queryOrderExts("orderNo=?", new String[]{orderNo});
            if (ListUtils.isNotEmpty(sdkTakeoutOrderExtList)) {
                sdkTakeoutOrderExt = sdkTakeoutOrderExtList.get(0);
                takeoutOrderCache.put(orderNo, sdkTakeoutOrderExt);
            }
        }
        return sdkTakeoutOrderExt;
    }

    /**
     * True for delivery type 0 orders from one specific takeout source; isOrderReady uses it for
     * its fallback when no times are known.
     */
    public static boolean isMeituanPickup(ProductOrderAndItems productOrderAndItems) {
        return productOrderAndItems.getDeliveryType() == 0
                && "MEITUAN_WAIMAI".equals(productOrderAndItems.getOrderSource());
    }

    /**
     * Result of the history sync: success once after the last page, or error with a server or
     * local message, after which no further call is made.
     */
    public interface OrderCallback {

        void success();

        void error(String message);
    }

}
