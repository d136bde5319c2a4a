/*
 * Part of the cloud server stand-in (CloudServer): the paths of channels and modes: web orders, verification, restaurant, appointments, wholesale, kiosk, face door.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class ChannelArea implements CloudServer.Area {
    /**
     * Web orders (the app's ProductOrderAndItems form) are the server's "WebOrder" rows, so that a
     * driver's CloudServer.putRow("WebOrder", "orderNo", order) places one; they, the group-buy and
     * bargain orders and the appointments start from the seed.
     */
    private List<JsonObject> webOrders;
    private JsonArray groupPurchases;
    private JsonArray bargains;
    private JsonArray appointments;
    private JsonArray logisticsOrders;
    private final JsonArray wholesaleOrders = new JsonArray();

    private void load(CloudServer server) {
        if (webOrders == null) {
            webOrders = server.entities.computeIfAbsent("WebOrder", k -> new ArrayList<>());
            for (JsonElement order : list(server, "webOrders")) {
                JsonObject copy = order.getAsJsonObject().deepCopy();
                copy.addProperty("_updateTime", 1L);
                webOrders.add(copy);
            }
            groupPurchases = list(server, "groupPurchases");
            bargains = list(server, "bargains");
            appointments = list(server, "appointments");
            logisticsOrders = list(server, "logisticsOrders");
        }
    }

    private static JsonArray list(CloudServer server, String key) {
        return server.seed.has(key) ? server.seed.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        load(server);
        String orderNo = CloudServer.text(params, "orderNo");
        switch (path) {
            case "pos/v1/productOrder/queryUnCompleteOrdersIncludeCancelOrder":
                return pollWebOrders(params);
            case "pushNotification/v1/Notify/QueryHistoryOrder":
                return CloudServer.ok(orders(0, false));
            case "pos/v1_02/order/NewOrderReceived":
                // the store's device has the new order (0): it waits to be received (1); the state is answered
                return webOrder(orderNo) == null ? CloudServer.error(4001, "网单不存在")
                        : changeState(orderNo, webOrder(orderNo).get("state").getAsInt() == 0 ? 1 : webOrder(orderNo).get("state").getAsInt(), 0);
            case "orderService/orderReceived":
                return changeState(orderNo, 8, 0, 1);
            case "orderService/orderShipping":
                return changeState(orderNo, 2, 8, 100, 101, -1);
            case "orderService/orderComplete":
                // shipped, or received and picked up in the store
                return changeState(orderNo, 4, 2, 8);
            case "orderService/orderCancel":
                return changeState(orderNo, 3, 0, 1, 8, 100, 101, -1, 2);
            case "orderService/queryProductOrderInfoForClient":
                return orderInfo(orderNo);
            case "orderService/orderRefund":
                return refund(webOrder(orderNo), null, null);
            case "orderService/refundGoodsForPos":
                return refund(webOrder(orderNo), CloudServer.text(params, "refundUid"), params.getAsJsonArray("clientRefundProductOrderItemInfoList"));
            case "pos/v1/productOrder/queryReserveOrderDetailsByNo": {
                JsonObject order = webOrder(orderNo) == null || !webOrder(orderNo).has("reserveDate") ? null : webOrder(orderNo).deepCopy();
                if (order != null) {
                    order.remove("_updateTime");
                }
                return withData(order, "预订单不存在");
            }
            case "pos/v1/productOrder/queryReserveOrderDetails":
                return withData(reserveOrders(params), null);
            case "pos/v1/logisticsOrder/queryOrderDetail":
                return withData(find(logisticsOrders, "uid", CloudServer.text(params, "logisticsOrderUid")), "配送单不存在");
            case "pos/v1/logisticsOrder/addByProductOrder":
                return addLogisticsOrder(webOrder(CloudServer.text(params, "webOrderNo")), params);
            case "pos/v1/logisticsOrder/cancelLogisticsOrder":
                return cancelLogisticsOrder(find(logisticsOrders, "uid", CloudServer.text(params, "logisticsOrderUid")), CloudServer.text(params, "cancelReason"));
            case "pos/v1/logisticsOrder/queryCancelReasons":
                return CloudServer.ok(list(server, "logisticsCancelReasons"));
            case "pos/v1/logisticsOrder/queryPlatformConstants": {
                JsonObject constants = new JsonObject();
                constants.add("cargoTypes", list(server, "logisticsCargoTypes"));
                return CloudServer.ok(constants);
            }
            case "pos/v1/productOrder/completeOrder":
                return verifyWebOrder(orderNo);
            case "grouppurchase/v1/groupPurchase/queryGroupPurchaseOrderDetail":
                return withData(find(groupPurchases, "uid", CloudServer.text(params, "groupPurchaseOrderUid")), "团购单不存在");
            case "grouppurchase/v1/groupPurchase/verification":
                return use(find(groupPurchases, "uid", CloudServer.text(params, "purchaseOrderUid")), 10, 50, "团购单不存在或不可核销");
            case "pos/v1/bargain/queryBargainOrderDetail":
                return withData(find(bargains, "uid", CloudServer.text(params, "bargainOrderUid")), "砍价单不存在");
            case "pos/v1/bargain/verification":
                return use(find(bargains, "uid", CloudServer.text(params, "bargainOrderUid")), 2, 3, "砍价单不存在或不可核销");
            case "pos/v1/crossStorePrint/queryCanUseCrossStoreKdsSettings":
                return CloudServer.ok(new JsonArray());
            case "pos/v1/crossStorePrint/addCrossStorePrintInfo":
                server.kept.computeIfAbsent(path, k -> new JsonArray()).add(params);
                return CloudServer.ok(JsonNull.INSTANCE);
            case "pos/v1/appointment/addappomient":
                return addAppointment(params.getAsJsonObject("appointment"));
            case "pos/v1/appointment/updateAppointment":
                return updateAppointment(params.getAsJsonObject("appointment"));
            case "pos/v1/appointment/delAppointment":
                return setAppointmentStatus(params.getAsJsonObject("condition"), -1);
            case "pos/v1/appointment/completeAppointment":
                return setAppointmentStatus(params.getAsJsonObject("condition"), 1);
            case "pos/v1/appointment/queryAppointmentV2":
                return queryAppointments(params.getAsJsonObject("condition"));
            case "pos/v1/user/queryAllBrotherUsers":
            case "pos/v1/user/queryWarehouseUserUsers":
                return withData(stores(server, account), null);
            case "pos/v1_02/wholesale/placeorder":
                return placeWholesaleOrder(server, params);
            case "pos/v1_02/wholesale/CompleteOrder":
                return completeWholesaleOrder(params);
            case "pos/v1_02/wholesale/openOrders":
                return openWholesaleOrders(server, orderNo);
            case "pos/v1_02/Kiosk/FindCustomerByOpenId":
                return CloudServer.ok(faceCustomers(server, CloudServer.text(params, "faceOpenId")));
            case "pos/v1_02/Kiosk/FindOrAddCustomer":
                return findOrAddFaceCustomer(server, params);
            case "zdwlapi/door/getDoorId":
                return CloudServer.ok(list(server, "doors"));
            case "zdwlapi/door/openDoor":
                return openDoor(server, params);
            default:
                return null;
        }
    }

    // ---- web orders ----

    /** Orders changed since startTime (all not yet completed on the first poll), and the time to ask from next. */
    private JsonObject pollWebOrders(JsonObject params) {
        String start = CloudServer.text(params, "startTime");
        long now = System.currentTimeMillis();
        JsonObject result = new JsonObject();
        result.addProperty("nextQueryStartTime", String.valueOf(now));
        result.add("orders", orders(start == null ? 0 : Long.parseLong(start), start == null));
        return CloudServer.ok(result);
    }

    private JsonArray orders(long since, boolean openOnly) {
        JsonArray found = new JsonArray();
        for (JsonObject order : webOrders) {
            if (order.get("_updateTime").getAsLong() > since && !(openOnly && order.get("state").getAsInt() == 4)) {
                JsonObject copy = order.deepCopy();
                copy.remove("_updateTime");
                found.add(copy);
            }
        }
        return found;
    }

    private JsonObject webOrder(String orderNo) {
        for (JsonObject order : webOrders) {
            if (orderNo != null && orderNo.equals(CloudServer.text(order, "orderNo"))) {
                return order;
            }
        }
        return null;
    }

    /** Moves an order to the new state when it is in one of the states that may lead there. */
    private JsonObject changeState(String orderNo, int state, int... from) {
        JsonObject order = webOrder(orderNo);
        if (order == null) {
            return CloudServer.error(4001, "网单不存在");
        }
        int current = order.get("state").getAsInt();
        boolean allowed = current == state;
        for (int f : from) {
            allowed |= f == current;
        }
        if (!allowed) {
            return CloudServer.error(4002, "网单当前状态不能执行该操作");
        }
        order.addProperty("state", state);
        order.addProperty("orderComplete", state == 4);
        order.addProperty("_updateTime", System.currentTimeMillis());
        JsonObject result = new JsonObject();
        result.addProperty("state", state);
        result.addProperty("isDirty", 0);
        return CloudServer.ok(result);
    }

    /** The order split as the order service gives it: the order, its items, its payments. */
    private JsonObject orderInfo(String orderNo) {
        JsonObject order = webOrder(orderNo);
        if (order == null) {
            return CloudServer.error(4001, "网单不存在");
        }
        JsonObject productOrder = order.deepCopy();
        productOrder.remove("_updateTime");
        JsonObject info = new JsonObject();
        info.add("productOrderItemList", productOrder.remove("orderItems"));
        info.add("productOrderPayInfoList", productOrder.has("orderPayinfos") ? productOrder.remove("orderPayinfos") : new JsonArray());
        info.add("productOrderPayInfoRefundLogList", productOrder.has("refundLogs") ? productOrder.remove("refundLogs") : new JsonArray());
        info.add("productOrder", productOrder);
        return CloudServer.ok(info);
    }

    /**
     * Pays an online-paid order's money back: all of it (no items named), or the named items' amounts,
     * each within what is left of its quantity; each refund is logged on the order once (by its uid).
     */
    private JsonObject refund(JsonObject order, String refundUid, JsonArray items) {
        if (order == null || order.get("payType").getAsInt() != 2) {
            return CloudServer.error(4001, order == null ? "网单不存在" : "该订单不是在线支付，无需退款");
        }
        JsonArray logs = order.has("refundLogs") ? order.getAsJsonArray("refundLogs") : new JsonArray();
        BigDecimal refunded = BigDecimal.ZERO;
        for (JsonElement log : logs) {
            refunded = refunded.add(CloudServer.decimal(log.getAsJsonObject(), "refundAmount"));
            if (refundUid != null && refundUid.equals(CloudServer.text(log.getAsJsonObject(), "refundUid"))) {
                return CloudServer.error(9010, "退款已处理");
            }
        }
        BigDecimal amount = CloudServer.decimal(order, "totalAmount").subtract(refunded);
        if (items != null) {
            amount = BigDecimal.ZERO;
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                JsonObject line = find(order.getAsJsonArray("orderItems"), "productUid", CloudServer.text(item, "productUid"));
                BigDecimal left = line == null ? BigDecimal.ZERO : CloudServer.decimal(line, "productQuantity").subtract(CloudServer.decimal(line, "refundQuantity"));
                if (left.compareTo(CloudServer.decimal(item, "quantity")) < 0) {
                    return CloudServer.error(4006, "退款数量超过可退数量：" + CloudServer.text(item, "productName"));
                }
                amount = amount.add(CloudServer.decimal(item, "amount"));
            }
            for (JsonElement element : items) {
                JsonObject line = find(order.getAsJsonArray("orderItems"), "productUid", CloudServer.text(element.getAsJsonObject(), "productUid"));
                line.addProperty("refundQuantity", CloudServer.decimal(line, "refundQuantity").add(CloudServer.decimal(element.getAsJsonObject(), "quantity")));
            }
        }
        if (amount.signum() <= 0) {
            return CloudServer.error(4007, "订单已全额退款");
        }
        JsonObject log = new JsonObject();
        log.addProperty("refundUid", refundUid);
        log.add("payMethod", order.get("paymentMethod"));
        log.addProperty("refundAmount", amount);
        log.addProperty("refundDatetime", CloudServer.now());
        logs.add(log);
        order.add("refundLogs", logs);
        order.addProperty("_updateTime", System.currentTimeMillis());
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** Reservations of the member (by his number) for the dates and meals asked. */
    private JsonArray reserveOrders(JsonObject params) {
        JsonArray found = new JsonArray();
        JsonArray mealTypes = params.has("mealTypes") ? params.getAsJsonArray("mealTypes") : new JsonArray();
        for (JsonElement element : orders(0, false)) {
            JsonObject order = element.getAsJsonObject();
            String date = CloudServer.text(order, "reserveDate");
            if (date != null && CloudServer.text(params, "customerNumber").equals(CloudServer.text(order, "customerNumber"))
                    && date.substring(0, 10).compareTo(CloudServer.text(params, "reserveDateStart")) >= 0
                    && date.substring(0, 10).compareTo(CloudServer.text(params, "reserveDateEnd")) <= 0
                    && (mealTypes.size() == 0 || mealTypes.contains(order.get("mealType")))) {
                found.add(order);
            }
        }
        return found;
    }

    // ---- delivery (the platforms' riders are not part of this stand-in: an order sent stays waiting for one) ----

    private JsonObject addLogisticsOrder(JsonObject order, JsonObject params) {
        if (order == null) {
            return CloudServer.error(4001, "网单不存在");
        }
        JsonObject held = find(logisticsOrders, "uid", CloudServer.text(order, "logisticsOrderUid"));
        if (held != null && held.get("status").getAsInt() != -1) {
            return CloudServer.error(4008, "该订单已有配送单");
        }
        JsonObject logistics = new JsonObject();
        logistics.add("uid", params.get("logisticsOrderUid"));
        logistics.add("orderNo", order.get("orderNo"));
        logistics.addProperty("logisticsPlatform", order.has("logisticsPlatform") ? CloudServer.text(order, "logisticsPlatform") : "DADA");
        logistics.add("cargoType", params.get("cargoType"));
        logistics.addProperty("status", 1);
        logistics.add("distributionInfos", new JsonArray());
        logistics.getAsJsonArray("distributionInfos").add(distribution(1, "已下发配送单，等待骑手接单"));
        logisticsOrders.add(logistics);
        order.add("logisticsOrderUid", logistics.get("uid"));
        order.add("logisticsPlatform", logistics.get("logisticsPlatform"));
        order.addProperty("_updateTime", System.currentTimeMillis());
        return CloudServer.ok(logistics);
    }

    /** Cancels a delivery the rider has not picked up yet (status below 10). */
    private static JsonObject cancelLogisticsOrder(JsonObject logistics, String reason) {
        if (logistics == null || logistics.get("status").getAsInt() == -1 || logistics.get("status").getAsInt() >= 10) {
            return CloudServer.error(4009, logistics == null ? "配送单不存在" : "配送单已取消或骑手已取货，不能取消");
        }
        logistics.addProperty("status", -1);
        logistics.getAsJsonArray("distributionInfos").add(distribution(-1, "配送已取消：" + reason));
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    private static JsonObject distribution(int status, String content) {
        JsonObject info = new JsonObject();
        info.addProperty("currentStatus", status);
        info.addProperty("content", content);
        info.addProperty("updateTime", CloudServer.now());
        return info;
    }

    private JsonObject verifyWebOrder(String orderNo) {
        JsonObject order = webOrder(orderNo);
        if (order == null || order.has("verificationComplete") && order.get("verificationComplete").getAsBoolean()) {
            return CloudServer.error(4003, order == null ? "网单不存在" : "该订单已核销");
        }
        order.addProperty("verificationComplete", true);
        order.addProperty("_updateTime", System.currentTimeMillis());
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    // ---- verification ----

    private static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement row : rows) {
            if (value != null && value.equals(CloudServer.text(row.getAsJsonObject(), field))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The other stores of the chain (every other account of this server): the brothers and warehouses a store may use. */
    private static JsonArray stores(CloudServer server, String account) {
        JsonArray found = new JsonArray();
        for (String other : server.accounts.keySet()) {
            if (!other.equals(account)) {
                JsonObject store = new JsonObject();
                store.add("userId", server.accounts.getAsJsonObject(other).get("userId"));
                store.addProperty("account", other);
                store.add("company", server.accounts.getAsJsonObject(other).get("company"));
                found.add(store);
            }
        }
        return found;
    }

    /** The detail as the app reads it: under "data" as well as "result". */
    private static JsonObject withData(JsonElement detail, String missing) {
        if (detail == null) {
            return CloudServer.error(4004, missing);
        }
        JsonObject reply = CloudServer.ok(detail);
        reply.add("data", detail);
        return reply;
    }

    /** Marks a code used: only from the status that can be verified. */
    private static JsonObject use(JsonObject detail, int usable, int used, String refusal) {
        if (detail == null || detail.get("status").getAsInt() != usable) {
            return CloudServer.error(4005, refusal);
        }
        detail.addProperty("status", used);
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    // ---- appointments ----

    private JsonObject addAppointment(JsonObject appointment) {
        if (appointment == null || find(appointments, "uid", CloudServer.text(appointment, "uid")) != null) {
            return CloudServer.error(4101, "预约单已存在");
        }
        appointment.addProperty("status", 0);
        appointments.add(appointment);
        return CloudServer.ok(appointment);
    }

    private JsonObject updateAppointment(JsonObject appointment) {
        JsonObject held = appointment == null ? null : find(appointments, "uid", CloudServer.text(appointment, "uid"));
        if (held == null) {
            return CloudServer.error(4102, "预约单不存在");
        }
        for (String field : appointment.keySet()) {
            held.add(field, appointment.get(field));
        }
        return CloudServer.ok(held);
    }

    /** Cancels (-1) or picks up (1) an appointment that is still waiting (0). */
    private JsonObject setAppointmentStatus(JsonObject condition, int status) {
        JsonObject held = condition == null ? null : find(appointments, "uid", CloudServer.text(condition, "uid"));
        if (held == null || held.get("status").getAsInt() != 0) {
            return CloudServer.error(4102, held == null ? "预约单不存在" : "预约单已完成或已取消");
        }
        held.addProperty("status", status);
        if (condition.has("ticketUid")) {
            held.add("ticketUid", condition.get("ticketUid"));
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** Appointments made (time type 2) or to be picked up in the range, of the asked status, matching the typed text. */
    private JsonObject queryAppointments(JsonObject condition) {
        String begin = CloudServer.text(condition, "beginDateTime");
        String end = CloudServer.text(condition, "endDateTime");
        String status = CloudServer.text(condition, "status");
        String text = CloudServer.text(condition, "munalInputStr");
        JsonArray found = new JsonArray();
        for (JsonElement element : appointments) {
            JsonObject a = element.getAsJsonObject();
            String start = CloudServer.text(a, "2".equals(CloudServer.text(condition, "timeType")) ? "createdDatetime" : "beginDateTime");
            if ((begin == null || start.compareTo(begin) >= 0) && (end == null || start.compareTo(end) <= 0)
                    && (status == null || status.equals(CloudServer.text(a, "status")))
                    && (text == null || (a.toString().contains(text)))) {
                found.add(a);
            }
        }
        return CloudServer.ok(found);
    }

    // ---- wholesale ----

    /** Keeps the order and takes it out of stock; short stock refuses it with the stock rows unless it is forced. */
    private JsonObject placeWholesaleOrder(CloudServer server, JsonObject params) {
        boolean refund = params.has("refundStauts");
        JsonArray items = params.getAsJsonArray("basketItems");
        JsonArray shortStock = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = server.findRow("SyncProduct", "uid", CloudServer.text(item, "productUid"));
            if (product == null) {
                return CloudServer.error(4201, "商品不存在：" + CloudServer.text(item, "productName"));
            }
            if (!refund && CloudServer.decimal(product, "stock").compareTo(CloudServer.decimal(item, "quantity")) < 0) {
                JsonObject stock = new JsonObject();
                stock.addProperty("productUid", product.get("uid").getAsLong());
                stock.addProperty("stock", CloudServer.decimal(product, "stock"));
                shortStock.add(stock);
            }
        }
        if (shortStock.size() > 0 && !params.has("ignoreStock")) {
            JsonObject reply = CloudServer.error(4202, "库存不足");
            reply.add("result", shortStock);
            return reply;
        }
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = server.findRow("SyncProduct", "uid", CloudServer.text(item, "productUid"));
            BigDecimal quantity = CloudServer.decimal(item, "quantity");
            product.addProperty("stock", CloudServer.decimal(product, "stock").add(refund ? quantity : quantity.negate()).toPlainString());
            product.addProperty("_updateTime", System.currentTimeMillis());
        }
        String orderNo = "PF" + System.currentTimeMillis() + wholesaleOrders.size();
        params.addProperty("orderNo", orderNo);
        params.addProperty("state", 0);
        wholesaleOrders.add(params);
        JsonObject result = new JsonObject();
        result.addProperty("orderNo", orderNo);
        return CloudServer.ok(result);
    }

    /** The address of the back office's order page (the CRM web app, not part of this stand-in) for the order, or for the open orders. */
    private JsonObject openWholesaleOrders(CloudServer server, String orderNo) {
        if (orderNo != null && find(wholesaleOrders, "orderNo", orderNo) == null) {
            return CloudServer.error(4203, "批发单不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("crmOrdersUrl", server.getUrl() + "crm/wholesale/orders" + (orderNo == null ? "" : "?orderNo=" + orderNo));
        return CloudServer.ok(result);
    }

    private JsonObject completeWholesaleOrder(JsonObject params) {
        JsonObject order = find(wholesaleOrders, "orderNo", CloudServer.text(params, "webOrderNo"));
        if (order == null || order.get("state").getAsInt() != 0) {
            return CloudServer.error(4203, order == null ? "批发单不存在" : "批发单已完成");
        }
        order.addProperty("state", 4);
        order.add("ticketpayments", params.get("ticketpayments"));
        JsonObject result = new JsonObject();
        result.addProperty("orderNo", CloudServer.text(order, "orderNo"));
        return CloudServer.ok(result);
    }

    // ---- face door ----

    private static JsonArray faceCustomers(CloudServer server, String openId) {
        JsonArray found = new JsonArray();
        for (JsonObject customer : server.customers) {
            if (openId != null && openId.equals(CloudServer.text(customer, "faceOpenId"))) {
                found.add(customer);
            }
        }
        return found;
    }

    /** The member the face belongs to, or a new member under the face's nickname. */
    private static JsonObject findOrAddFaceCustomer(CloudServer server, JsonObject params) {
        String openId = CloudServer.text(params, "faceOpenId");
        if (openId == null) {
            return CloudServer.error(3002, "缺少刷脸用户");
        }
        JsonArray found = faceCustomers(server, openId);
        if (found.size() == 0) {
            JsonObject customer = new JsonObject();
            long uid = 8000 + server.customers.size() + 1;
            customer.addProperty("uid", uid);
            customer.addProperty("number", "F" + uid);
            customer.addProperty("name", CloudServer.text(params, "nickname"));
            customer.addProperty("faceOpenId", openId);
            customer.addProperty("money", "0");
            customer.addProperty("enable", "1");
            server.customers.add(customer);
            found.add(customer);
        }
        return CloudServer.ok(found);
    }

    /** Opens a known door for a known customer, and keeps the opening. */
    private JsonObject openDoor(CloudServer server, JsonObject params) {
        String customerUid = CloudServer.text(params, "customerUid");
        boolean known = false;
        for (JsonObject customer : server.customers) {
            known |= customerUid != null && customerUid.equals(CloudServer.text(customer, "uid"));
        }
        if (!known || !list(server, "doors").contains(params.get("doorId"))) {
            return CloudServer.error(4301, known ? "门禁不存在" : "会员不存在");
        }
        server.kept.computeIfAbsent("zdwlapi/door/openDoor", k -> new JsonArray()).add(params);
        return CloudServer.ok(JsonNull.INSTANCE);
    }
}
