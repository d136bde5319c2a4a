/*
 * Part of the cloud server stand-in (CloudServer): the paths of shift and store: handover, daily statements, cash in/out, messages, AI, LAN host registration.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

class StoreArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        // platforms beyond this server (the AI device platform, its image uploads, ticket recognition,
        // an agent's CRM) are not part of it: they are not available here
        for (String outside : new String[]{"Callback/", "pos/v1_02/UpyunUpload/", "open/api/ocr/", "pos/v1/agentSpecifyApi/"}) {
            if (path.startsWith(outside)) {
                return CloudServer.error(5101, "该服务不可用");
            }
        }
        switch (path) {
            case "auth/mobile/shop/dailycashiersummaries/get":
                return CloudServer.ok(summary(server, CloudServer.text(params, "startDate"), CloudServer.text(params, "endDate")));
            case "auth/mobile/shop/dailycashiersummaries/add":
            case "pos/v1/incomeExpenses/addRecord":
                if (CloudServer.text(params, "cashierUid") == null && !params.has("data")) {
                    return CloudServer.error(4001, "收银员不能为空");
                }
                server.kept.computeIfAbsent(path, k -> new JsonArray()).add(params);
                return CloudServer.ok(JsonNull.INSTANCE);
            case "pos/v1/notifiCation/queryNotifiCations":
                return notifications(server, CloudServer.text(params, "startTime"));
            case "pos/v1/HostExtension/RegisterExtension":
                return server.seed.has("lanHost") ? CloudServer.ok(server.seed.get("lanHost")) : CloudServer.error(5001, "门店没有在线的主机");
            default:
                return null;
        }
    }

    /** The store's tickets between the two times (today when not given), summed as the daily statement reads them. */
    private static JsonObject summary(CloudServer server, String start, String end) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        start = start == null ? today + " 00:00:00" : start;
        end = end == null ? CloudServer.now() : end;
        BigDecimal total = BigDecimal.ZERO, quantity = BigDecimal.ZERO, refundQuantity = BigDecimal.ZERO, profit = BigDecimal.ZERO, cash = BigDecimal.ZERO, returned = BigDecimal.ZERO;
        int sold = 0, returns = 0, outStore = 0, people = 0;
        Map<String, BigDecimal> byPayMethod = new TreeMap<>();
        for (JsonElement element : server.getTickets()) {
            JsonObject ticket = element.getAsJsonObject();
            String datetime = CloudServer.text(ticket, "datetime");
            if (datetime == null || datetime.compareTo(start) < 0 || datetime.compareTo(end) > 0 || "1".equals(CloudServer.text(ticket, "reversed"))) {
                continue;
            }
            boolean refund = "1".equals(CloudServer.text(ticket, "refund"));
            BigDecimal amount = CloudServer.decimal(ticket, "totalAmount");
            if (refund) {
                returns++;
                returned = returned.add(amount.abs());
                amount = amount.abs().negate();
            } else if ("1".equals(CloudServer.text(ticket, "spendOutStore"))) {
                outStore++;
            } else {
                sold++;
                people += Math.max(1, CloudServer.decimal(ticket, "peopleNum").intValue());
            }
            total = total.add(amount);
            profit = profit.add(CloudServer.decimal(ticket, "totalProfit"));
            if (ticket.has("ticketItems") && ticket.get("ticketItems").isJsonArray()) {
                for (JsonElement item : ticket.getAsJsonArray("ticketItems")) {
                    BigDecimal itemQuantity = CloudServer.decimal(item.getAsJsonObject(), "quantity").abs();
                    if (refund) {
                        refundQuantity = refundQuantity.add(itemQuantity);
                    } else {
                        quantity = quantity.add(itemQuantity);
                    }
                }
            }
            if (ticket.has("sdkTicketpayments") && ticket.get("sdkTicketpayments").isJsonArray()) {
                for (JsonElement payment : ticket.getAsJsonArray("sdkTicketpayments")) {
                    String code = CloudServer.text(payment.getAsJsonObject(), "payMethodCode");
                    BigDecimal paid = CloudServer.decimal(payment.getAsJsonObject(), "amount");
                    paid = refund ? paid.abs().negate() : paid;
                    if ("1".equals(code)) {
                        cash = cash.add(paid);
                    } else if (code != null) {
                        byPayMethod.merge(code, paid, BigDecimal::add);
                    }
                }
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("startDate", start);
        summary.addProperty("endDate", end);
        summary.addProperty("totalAmount", total);
        summary.addProperty("totalQuantity", sold + outStore + returns);
        summary.addProperty("totalSellQuantity", quantity);
        summary.addProperty("totalRefundQutity", refundQuantity);
        summary.addProperty("totalProfit", profit.toPlainString());
        summary.addProperty("totalAmountPassProduct", "0");
        summary.addProperty("totalRechargeMoney", 0);
        summary.addProperty("totalGiftMoney", 0);
        summary.add("rechargeAmountList", new JsonArray());
        summary.addProperty("totalAmountCash", cash);
        summary.addProperty("totalAmountCard", 0);
        summary.addProperty("totalAmountSavingCard", 0);
        JsonArray customs = new JsonArray();
        for (Map.Entry<String, BigDecimal> entry : byPayMethod.entrySet()) {
            JsonObject custom = new JsonObject();
            custom.addProperty("payMethodCode", Integer.parseInt(entry.getKey()));
            custom.addProperty("totalAmount", entry.getValue());
            customs.add(custom);
        }
        summary.add("customPaymethodTotalAmounts", customs);
        summary.addProperty("inStoreTicketCount", sold);
        summary.addProperty("outStoreTicketCount", outStore);
        summary.addProperty("inStoreSpendTotalAmount", total.add(returned));
        summary.addProperty("inStorePeopleCount", people);
        summary.addProperty("inStoreAverageSpend", people == 0 ? BigDecimal.ZERO : total.add(returned).divide(new BigDecimal(people), 2, BigDecimal.ROUND_HALF_UP));
        summary.addProperty("sellTicketQuantity", sold);
        summary.addProperty("sellReturnTicketQuantity", returns);
        summary.addProperty("sellReturnTicketTotalAmount", returned);
        return summary;
    }

    /** The store's notices created from startTime on (all when not given). */
    private static JsonObject notifications(CloudServer server, String startTime) {
        JsonArray found = new JsonArray();
        if (server.seed.has("notifications")) {
            for (JsonElement notice : server.seed.getAsJsonArray("notifications")) {
                String created = CloudServer.text(notice.getAsJsonObject(), "createdDatetime");
                if (startTime == null || (created != null && created.compareTo(startTime) >= 0)) {
                    found.add(notice);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("syncNotifications", found);
        return CloudServer.ok(result);
    }
}
