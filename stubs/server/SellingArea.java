/*
 * Part of the cloud server stand-in (CloudServer): the paths of selling: products, search, hang orders, history and refunds.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SellingArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            case "openapi/v1/ticketOpenApi/queryTicketPagesForInner":
                return ticketPages(server, params);
            case "pos/v1/ticket/queryTicketDetails": {
                // a held ticket, or one a customer paid by scanning the goods himself (the seed's scanBuyTickets)
                JsonObject found = null;
                JsonArray scanBuy = server.seed.has("scanBuyTickets") ? server.seed.getAsJsonArray("scanBuyTickets") : new JsonArray();
                for (JsonArray tickets : java.util.List.of(server.getTickets(), scanBuy)) {
                    for (JsonElement ticket : tickets) {
                        if (found == null && ticket.getAsJsonObject().get("sn").getAsString().equals(CloudServer.text(params, "ticketSn"))) {
                            found = ticket.getAsJsonObject();
                        }
                    }
                }
                return found == null ? CloudServer.error(7001, "单据不存在") : CloudServer.ok(found);
            }
            default:
                return null;
        }
    }

    /**
     * The held tickets between the two times whose number, member name or phone holds the searched
     * text, in one page of up to 1000 (the app hands back no position to go on from).
     */
    private static JsonObject ticketPages(CloudServer server, JsonObject params) {
        String search = CloudServer.text(params, "searchStr");
        JsonArray page = new JsonArray();
        for (JsonElement element : server.getTickets()) {
            JsonObject ticket = element.getAsJsonObject();
            String datetime = String.valueOf(CloudServer.text(ticket, "datetime"));
            JsonObject customer = findCustomer(server, CloudServer.text(ticket, "customerUid"));
            String names = CloudServer.text(ticket, "sn") + " " + (customer == null ? "" : CloudServer.text(customer, "name") + " " + CloudServer.text(customer, "tel"));
            if (page.size() < 1000 && datetime.compareTo(CloudServer.text(params, "startTime")) >= 0 && datetime.compareTo(CloudServer.text(params, "endTime")) <= 0
                    && (search == null || names.contains(search))) {
                JsonObject row = new JsonObject();
                row.add("uid", ticket.get("uid"));
                row.add("sn", ticket.get("sn"));
                row.addProperty("ticketType", "1".equals(CloudServer.text(ticket, "refund")) ? "退货" : "销售");
                row.addProperty("customerUid", customer == null ? 0L : customer.get("uid").getAsLong());
                row.addProperty("customerName", customer == null ? null : CloudServer.text(customer, "name"));
                row.add("items", ticket.get("ticketItems"));
                row.add("totalAmount", ticket.get("totalAmount"));
                page.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("postBackParameter", new JsonObject());
        result.add("historyTickets", page);
        result.addProperty("pageSize", 1000);
        return CloudServer.ok(result);
    }

    private static JsonObject findCustomer(CloudServer server, String uid) {
        for (JsonObject customer : server.customers) {
            if (uid != null && uid.equals(CloudServer.text(customer, "uid"))) {
                return customer;
            }
        }
        return null;
    }
}
