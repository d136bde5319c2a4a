/*
 * Drives a takeout web order through its states by calling order-service endpoints one blocking
 * request at a time and acting on each reply. processOrderState switches on the order's current
 * state. A successful reply passes through handleOrderStateResult, which stores the server's new
 * state in the database and on the order object, posts a bus event and, unless the step was
 * completion, calls processOrderState again so the order keeps advancing. A failed reply goes to
 * handleOrderStateError, which may store a server-supplied state, shows a toast and posts an error
 * event. Logistics creation ends the chain at state 101, and completion ends it after checkout
 * printing.
 */
package cn.valririo.www.takeout;

import android.text.TextUtils;

import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CustomerTable;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiFutureRequest;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAddItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.android.volley.toolbox.RequestFuture;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class TakeoutOrderSync {
    /**
     * Static and synchronized, so only one order is processed at a time across callers. The
     * recursive calls made through handleOrderStateResult and the 5/8 branch re-enter the same
     * lock, which Java's intrinsic locks allow. States not listed in the switch, including 101, do
     * nothing. A null reply comes from an empty order number or an interrupted or failed request,
     * and it leaves the order and its stored state unchanged and posts no event.
     */
    public static synchronized void processOrderState(ProductOrderAndItems order) {
        int state = order.getState();
        AppLog.error("chl", "一键设置  state  = " + state);
        String orderNo = order.getOrderNo();
        long orderId = order.getId();

        switch (state) {
            case 0:
                ApiRespondData<OrderStateResult> newOrderResult = queryNewOrder(orderNo);
                if (newOrderResult != null) {
                    if (newOrderResult.isSuccess()) {
                        handleOrderStateResult(order, newOrderResult, false, false);
                    } else {
                        handleOrderStateError(order, newOrderResult, false);
                    }
                }
                break;

            case 1:
                ApiRespondData<OrderStateResult> receivedResult = queryOrderReceived(orderNo);
                if (receivedResult != null) {
                    if (receivedResult.isSuccess()) {
                        handleOrderStateResult(order, receivedResult, false, false);
                    } else {
                        handleOrderStateError(order, receivedResult, false);
                    }
                }
                break;

            // States 5 and 8 skip the server. The order is moved to 100 locally, stored, announced
            // and printed as a new order. After a 100 ms pause, the recursive call runs the case
            // 100 branch on the same object.
            case 5:
            case 8:
                order.setState(100);
                ProductOrderDao.getInstance().updateState(orderId, 100);
                postOrderStateEvent(orderNo, 100);
                WebOrderHelper.printNewOrder(order);

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                processOrderState(order);
                break;

            case 100:
                // Only pay type 2 is completed here; for any other pay type, state 100 does
                // nothing further. The one-second sleep delays the completion calls while still
                // holding the class lock.
                if (order.getPayType() == 2) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String customerNumber = order.getCustomerNumber();
                    if (!TextUtils.isEmpty(customerNumber)) {
                        ApiRespondData<SdkCustomer> customerResp = queryCustomerByNumber(customerNumber);
                        // If the customer lookup returns null or fails, the order is not completed
                        // in this pass. If the lookup succeeds but returns no customer, completion
                        // still runs without storing one.
                        if (customerResp != null && customerResp.isSuccess()) {
                            SdkCustomer sdkCustomer = customerResp.getResult();
                            if (sdkCustomer != null) {
                                TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, order.getOrderNo());
                                CustomerTable.getInstance().insert(ticketCustomer);
                            }

                            ApiRespondData<OrderStateResult> completeResult = queryOrderComplete(orderNo);
                            if (completeResult != null) {
                                if (completeResult.isSuccess()) {
                                    // complete=true makes handleOrderStateResult print the
                                    // checkout ticket and stop the recursion. The error path gets
                                    // multiOrder=true so that a state-4 reply can still print the
                                    // ticket or warn.
                                    handleOrderStateResult(order, completeResult, false, true);
                                } else {
                                    handleOrderStateError(order, completeResult, true);
                                }
                            }
                        }
                    } else {
                        ApiRespondData<OrderStateResult> completeResult = queryOrderComplete(orderNo);
                        if (completeResult != null) {
                            if (completeResult.isSuccess()) {
                                handleOrderStateResult(order, completeResult, false, true);
                            } else {
                                handleOrderStateError(order, completeResult, true);
                            }
                        }
                    }
                }
                break;

            // State 102 requests a delivery order. Success stores state 101, which the switch
            // ignores, so the chain stops there.
            case 102:
                createLogisticsOrder(order);
                break;

            case 103:
                ApiRespondData<OrderStateResult> shippingResult = queryOrderShipping(orderNo);
                if (shippingResult != null) {
                    if (shippingResult.isSuccess()) {
                        // printKitchen=true means a successful shipping reply prints the kitchen
                        // ticket for delivery types 0 and 4 before the recursion continues with
                        // the returned state.
                        handleOrderStateResult(order, shippingResult, true, false);
                    } else {
                        handleOrderStateError(order, shippingResult, false);
                    }
                }
                break;
        }
    }

    private static void createLogisticsOrder(ProductOrderAndItems order) {
        // The uid is made before the request, so the same value is sent to the server and, on
        // success, saved on the order.
        long logisticsOrderUid = NumberUtil2.generateUid();
        Integer cargoType = order.getCargoType();
        ApiRespondData<TakeoutDeliverOrder> resp = addLogisticsOrder(order, logisticsOrderUid, cargoType);
        if (resp != null) {
            if (resp.isSuccess()) {
                onLogisticsOrderCreated(order, logisticsOrderUid, resp);
            } else {
                AppLog.error("chl", "data status ==== " + resp.getStatus());
                String[] messages = resp.getMessages();
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ManagerApp.getInstance().showToast(messages[0]);
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads the logistics platform straight from the reply's result, so it expects a success reply
     * that carries one. updateOrder writes the whole order, unlike the updateState calls
     * elsewhere, so the new uid, logistics type 0 and platform are persisted together with state
     * 101.
     */
    private static void onLogisticsOrderCreated(ProductOrderAndItems order, long logisticsOrderUid, ApiRespondData<TakeoutDeliverOrder> resp) {
        TakeoutDeliverOrder result = resp.getResult();
        order.setState(101);
        order.setLogisticsOrderUid(logisticsOrderUid);
        order.setLogisticsOrderType(0);
        order.setLogisticsPlatform(result.getLogisticsPlatform());
        ProductOrderDao.getInstance().updateOrder(order);

        postOrderStateEvent(order.getOrderNo(), order.getState());

        int deliveryType = order.getDeliveryType();
        if (deliveryType == 0 || deliveryType == 4) {
            WebOrderHelper.printWebOrderKitchen(order);
        }
    }

    /**
     * The server's state wins. It is written to the database first, then to the in-memory order,
     * so the recursive processOrderState call at the end dispatches on the new value. For example,
     * a state-0 order whose NewOrderReceived reply says 1 is stored as 1 and immediately sent
     * through the orderReceived call. No caller sets both flags, and printKitchen takes precedence
     * in the if/else.
     */
    private static void handleOrderStateResult(ProductOrderAndItems order, ApiRespondData<OrderStateResult> result, boolean printKitchen, boolean complete) {
        OrderStateResult stateResult = result.getResult();
        long orderId = order.getId();
        int state = stateResult.getState();
        stateResult.getIsDirty();

        ProductOrderDao.getInstance().updateState(orderId, state);
        order.setState(state);
        postOrderStateEvent(order.getOrderNo(), state);

        if (printKitchen) {
            int deliveryType = order.getDeliveryType();
            if (deliveryType == 0 || deliveryType == 4) {
                WebOrderHelper.printWebOrderKitchen(order);
            }
        } else if (complete) {
            printOrNotifyCheckout(order, 0);
            WebOrderHelper.deleteHangReceiptByWebOrder(
                    order.getDeliveryType(), state, order.getOrderNo());
            // After the checkout print and hang-receipt removal, a second event with the fixed
            // code 543133 is posted for the same order, following the state event posted above.
            postOrderStateEvent(order.getOrderNo(), 543133);
        }

        if (!complete) {
            processOrderState(order);
        }
    }

    /**
     * status 0 prints the checkout receipt. Any other value, which the error path takes from
     * isDirty, only shows the already-checked-out toast. The logged-in cashier is passed as its
     * deepCopy() when present, otherwise null.
     */
    private static void printOrNotifyCheckout(ProductOrderAndItems order, int status) {
        if (status == 0) {
            List<Product> cashProducts = WebOrderHelper.buildProducts(order);
            Ticket ticket = WebOrderHelper.createTicketWithCashier(order, null, null,
                    AppGlobals.cashierData.getLoginCashier() != null ? AppGlobals.cashierData.getLoginCashier().deepCopy() : null);
            // Nothing prints if no ticket was built or the receipt setting for this delivery type
            // is off.
            if (ticket != null && WebOrderHelper.shouldPrintReceipt(order.getDeliveryType())) {
                PrintTicketEvent printEvent = new PrintTicketEvent(ticket, cashProducts, 0, null);
                ServiceHub.getInstance().addPrintJob(printEvent);
            }
        } else {
            ManagerApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ManagerApp.getInstance().showToast(R.string.takeout_order_have_checkouted);
                }
            });
        }
    }

    /**
     * Handles a non-success reply. If the reply still carries an OrderStateResult, that state is
     * written to the database only, so the order object keeps its old state, and the hang receipt
     * is cleared for it. With multiOrder set and state 4, isDirty decides between printing the
     * checkout ticket (0) and the already-checked-out toast. Any isDirty value other than -1 then
     * suppresses the error toast below. The error event with code 43821 is posted in every case,
     * even when the message is empty.
     */
    private static void handleOrderStateError(final ProductOrderAndItems order, ApiRespondData<OrderStateResult> result, boolean multiOrder) {
        final String errorMessage;
        OrderStateResult orderStateResult;
        int errorStatus = -1;
        int status;

        AppLog.error("chl", "data status ==== " + result.getStatus());
        OrderStateResult errorResult = result.getResult();
        if (errorResult != null) {
            orderStateResult = result.getResult();
            if (orderStateResult != null) {
                status = orderStateResult.getState();
                if (multiOrder && status == 4) {
                    errorStatus = orderStateResult.getIsDirty();
                    printOrNotifyCheckout(order, errorStatus);
                }
                ProductOrderDao.getInstance().updateState(order.getId(), status);
                WebOrderHelper.deleteHangReceiptByWebOrder(
                        order.getDeliveryType(), status, order.getOrderNo());
            }
        }

        errorMessage = result.getVolleyErrorMessage();
        if (errorStatus == -1 && StringUtil2.isNotEmpty(errorMessage)) {
            ManagerApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ManagerApp.getInstance().showToast(errorMessage);
                }
            });
        }
        postOrderErrorEvent(order.getOrderNo(), 43821, errorMessage);
    }

    /**
     * Returns null without a request when the order number is empty, and processOrderState treats
     * that as doing nothing. Unlike the other state calls, this one goes to baseUrl rather than
     * orderServiceUrl.
     */
    private static ApiRespondData<OrderStateResult> queryNewOrder(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            final String url = ApiConfig.baseUrl + "pos/v1_02/order/NewOrderReceived";
            return postOrderRequest(url, orderNo);
        }
        return null;
    }

    private static ApiRespondData<OrderStateResult> queryOrderReceived(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            final String url = ApiConfig.orderServiceUrl + "orderService/orderReceived";
            return postOrderRequest(url, orderNo);
        }
        return null;
    }

    private static ApiRespondData<TakeoutDeliverOrder> addLogisticsOrder(ProductOrderAndItems order, long logisticsOrderUid, Integer cargoType) {
        String orderNo = order.getOrderNo();
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/logisticsOrder/addByProductOrder");
            // The shared base parameters are copied into a new HashMap, so adding the order fields
            // never changes ApiConfig.baseParams itself.
            Map params = new HashMap(ApiConfig.baseParams);
            params.put("webOrderNo", orderNo);
            params.put("logisticsOrderUid", logisticsOrderUid);
            params.put("cargoType", cargoType);
            BigDecimal cargoNum = order.getCargoNum();
            // A missing cargo number or weight is sent as zero rather than left out.
            if (cargoNum == null) {
                cargoNum = BigDecimal.ZERO;
            }
            params.put("cargoNum", cargoNum);
            BigDecimal cargoWeight = order.getCargoWeight();
            if (cargoWeight == null) {
                cargoWeight = BigDecimal.ZERO;
            }
            params.put("cargoWeight", cargoWeight);

            List<Item> orderItems = order.getOrderItems();
            List<ProductOrderAddItem> items = new ArrayList<>(orderItems.size());
            // Each order item is converted with the order-level isNeedPackage flag, so every item
            // carries the same packaging setting.
            for (Item item : orderItems) {
                items.add(ProductOrderAddItem.fromProductOrderItem(item, order.getIsNeedPackage()));
            }
            params.put("items", items);

            Class cls = TakeoutDeliverOrder.class;
            RequestFuture<ApiRespondData<TakeoutDeliverOrder>> future = RequestFuture.newFuture();
            String token = AppGlobals.valririoAccount.getValririoTocken().getAccessToken();
            ApiFutureRequest request = new ApiFutureRequest<>(url, params, cls, future, token);
            ManagerApp.getRequestQueue().add(request);
            try {
                // Blocks the calling thread until Volley delivers a response or an error. An
                // interruption or a request error is printed and becomes a null return, which
                // createLogisticsOrder ignores silently.
                return future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static ApiRespondData<OrderStateResult> queryOrderShipping(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            final String url = ApiConfig.orderServiceUrl + "orderService/orderShipping";
            return postOrderRequest(url, orderNo);
        }
        return null;
    }

    private static ApiRespondData<OrderStateResult> queryOrderComplete(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            final String url = ApiConfig.orderServiceUrl + "orderService/orderComplete";
            return postOrderRequest(url, orderNo);
        }
        return null;
    }

    /**
     * The customer number is not checked for emptiness here, unlike the order-state calls;
     * processOrderState only calls this with a non-empty number.
     */
    private static ApiRespondData<SdkCustomer> queryCustomerByNumber(String customerNumber) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerByNumber");
        Map params = new HashMap(ApiConfig.baseParams);
        params.put("customerNumber", customerNumber);

        Class cls = SdkCustomer.class;
        RequestFuture<ApiRespondData<SdkCustomer>> future = RequestFuture.newFuture();
        String token = AppGlobals.valririoAccount.getValririoTocken().getAccessToken();
        ApiFutureRequest request = new ApiFutureRequest<>(url, params, cls, future, token);
        ManagerApp.getRequestQueue().add(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared by every order-state call. It builds the base parameters plus orderNo, uses the
     * current account's access token and the newRetryPolicy8sRetry3 policy from ApiRequest, then
     * waits on the future. An interruption or execution error is printed and returns null.
     */
    private static ApiRespondData<OrderStateResult> postOrderRequest(String url, String orderNo) {
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("orderNo", orderNo);

        Class cls = OrderStateResult.class;
        RequestFuture<ApiRespondData<OrderStateResult>> future = RequestFuture.newFuture();
        String token = AppGlobals.valririoAccount.getValririoTocken().getAccessToken();
        ApiFutureRequest request = new ApiFutureRequest<>(url, params, cls, future, token);
        request.setRetryPolicy(ApiRequest.newRetryPolicy8sRetry3());
        ManagerApp.getRequestQueue().add(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bus events are posted from a Runnable on the app handler, so subscribers receive them on
     * that handler's thread rather than on the thread running the sync.
     */
    private static void postOrderStateEvent(final String orderNo, final int state) {
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TakeOutOrderAutoEvent event = new TakeOutOrderAutoEvent(orderNo, state);
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * Works like postOrderStateEvent but also attaches the message, which may be null or empty
     * when the failed reply had none.
     */
    private static void postOrderErrorEvent(final String orderNo, final int state, final String msg) {
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TakeOutOrderAutoEvent event = new TakeOutOrderAutoEvent(orderNo, state);
                event.setMsg(msg);
                BusProvider.getInstance().post(event);
            }
        });
    }
}
