/*
 * Part of the cloud server stand-in (CloudServer): the paths of products and stock: edit, colours and sizes, flows, transfers, requests, outbound, discard, price, stock-take, labels, trace codes, produce.
 * Stock lives on the SyncProduct rows (one catalogue for the stores of the seed); every stock move
 * changes a row's "stock" and its update time, so the next data sync brings it to the app.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.UUID;

class StockArea implements CloudServer.Area {
    /** Stock flows posted to the server (in, transfer out, return, produce), newest last. */
    private final JsonArray flows = new JsonArray();
    /** Stock-take plans created (WK plan stock-take), newest last. */
    private final JsonArray plans = new JsonArray();
    /** Stock held for open orders (restaurant tables), as the app posts it: one row per product and order. */
    private final JsonArray occupations = new JsonArray();
    /** The last uid given to a participant joining a plan. */
    private long participantUids = 0;
    /** The products' stock as each stock-take started, by the stock-take's uid. */
    private final JsonObject startStocks = new JsonObject();

    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            case "auth/pad/products/insertorupdate":
                return saveProducts(server, params);
            case "pos/v1/product/batchAddCategory":
                return addCategories(server, params, account);
            case "auth/pad/productguess/get":
                return guess(server, CloudServer.text(params, "barcode"));
            case "auth/pad/stockflows/in":
                return stockFlowIn(server, params, account);
            case "pos/v1/stockflow/stockFlowReturn":
                return stockFlowReturn(server, params, account);
            case "pos/v1/user/queryTransferStore":
                return stores(server, account, false);
            case "auth/user/getChainStoreInfos":
            case "auth/pad/usergroups/users/get":
                return stores(server, account, true);
            case "PushNotification/v1/Notify/QueryHistoryStockflow":
                return history(server, account);
            case "pos/v1/stockFlow/queryStockFlowBySyncUid":
                return flowStatus(findFlow("syncUid", CloudServer.text(params, "syncUid")));
            case "pos/v1/stockFlow/queryStockFlowBySyncUids": {
                JsonArray found = new JsonArray();
                for (JsonElement uid : params.getAsJsonArray("syncUids")) {
                    JsonObject flow = findFlow("syncUid", uid.getAsString());
                    if (flow != null) {
                        found.add(flowStatus(flow).get("result"));
                    }
                }
                return CloudServer.ok(found);
            }
            case "pos/v1/stockFlow/queryStockFlowPages":
            case "pos/v1/stockFlow/queryStockFlowPagesByStartOfSet":
                return flowPages(server, params, account);
            case "pos/v1/stockFlow/queryBydeliveryNO":
            case "pos/v1/stockFlow/queryCheckDeliveryByStockFlowId": {
                // a transfer's delivery note: the goods it carries, for the receiving store to check against
                JsonObject flow = path.endsWith("NO") ? findFlow("deliveryNO", CloudServer.text(params, "deliveryNO")) : findFlow("id", CloudServer.text(params, "stockFlowId"));
                if (flow == null || !flow.has("toUserId") || !flow.get("toUserId").equals(server.accounts.getAsJsonObject(account).get("userId"))) {
                    return CloudServer.error(4005, "送货单不存在");
                }
                JsonObject delivery = new JsonObject();
                delivery.add("deliveryNo", flow.get("deliveryNO"));
                delivery.add("items", new JsonArray());
                for (JsonElement item : flow.getAsJsonArray("stockFlowItems")) {
                    JsonObject checked = new JsonObject();
                    checked.add("productUid", item.getAsJsonObject().get("productUid"));
                    checked.add("checkQuantity", item.getAsJsonObject().get("updateStock"));
                    delivery.getAsJsonArray("items").add(checked);
                }
                JsonArray deliveries = new JsonArray();
                deliveries.add(delivery);
                return CloudServer.ok(deliveries);
            }
            case "pos/v1/stockflow/UpdateStockFlow": {
                // the sender corrects the quantities of a transfer not yet received, line by barcode
                JsonObject flow = findFlow("id", CloudServer.text(params, "stockFlowId"));
                if (flow == null || flow.get("confirmed").getAsInt() != 0) {
                    return CloudServer.error(4006, flow == null ? "单据不存在" : "单据已处理");
                }
                for (JsonElement item : params.getAsJsonArray("stockFlowItems")) {
                    for (JsonElement line : flow.getAsJsonArray("stockFlowItems")) {
                        if (CloudServer.text(item.getAsJsonObject(), "barcode").equals(CloudServer.text(line.getAsJsonObject(), "barcode"))) {
                            BigDecimal change = CloudServer.decimal(item.getAsJsonObject(), "updateStock").subtract(CloudServer.decimal(line.getAsJsonObject(), "updateStock"));
                            // the sender's stock follows what really goes out
                            moveStock(server, CloudServer.text(line.getAsJsonObject(), "productUid"), change.negate());
                            line.getAsJsonObject().addProperty("updateStock", CloudServer.decimal(item.getAsJsonObject(), "updateStock"));
                        }
                    }
                }
                return CloudServer.ok(JsonNull.INSTANCE);
            }
            case "auth/pad/sync/update/confirmed":
                return confirm(server, params);
            case "auth/suppliers/get":
                return CloudServer.ok(rows(server, "SyncSupplier"));
            case "pos/v1/product/queryProductSnVOs": {
                // the serial-number records held for the asked numbers (none: the number is free)
                JsonArray found = new JsonArray();
                JsonArray asked = params.has("productSns") ? params.getAsJsonArray("productSns") : new JsonArray();
                for (JsonElement row : rows(server, "SyncProductSN")) {
                    if (asked.contains(row.getAsJsonObject().get("sn"))) {
                        found.add(row);
                    }
                }
                return CloudServer.ok(found);
            }
            case "pos/v1/product/queryProductColorSizeBaseByName": {
                // A colour (type 1) or size (type 2) of the catalogue by its name; none is null
                JsonObject base = colorSizeBase(server, params);
                return CloudServer.ok(base == null ? JsonNull.INSTANCE : base);
            }
            case "pos/v1/product/addProductColorSizeBaseByName": {
                JsonObject base = colorSizeBase(server, params);
                if (base == null) {
                    base = new JsonObject();
                    base.addProperty("id", server.entities.getOrDefault("SyncProductColorSizeBase", new java.util.ArrayList<>()).size() + 1);
                    base.addProperty("name", CloudServer.text(params, "name"));
                    base.addProperty("type", CloudServer.text(params, "type"));
                    server.putRow("SyncProductColorSizeBase", "id", base);
                }
                return CloudServer.ok(base);
            }
            case "pos/v1/discardInventory/add":
                // submitType 1 is only an application, to be reviewed in the back office
                for (JsonElement item : "1".equals(CloudServer.text(params, "submitType")) ? new JsonArray() : params.getAsJsonArray("items")) {
                    moveStock(server, CloudServer.text(item.getAsJsonObject(), "productUid"), CloudServer.decimal(item.getAsJsonObject(), "quantity").negate());
                }
                return keep(server, path, params);
            case "pos/v1/product/adjustProductPrice":
                for (JsonElement item : params.getAsJsonObject("ticket").getAsJsonArray("items")) {
                    JsonObject product = server.findRow("SyncProduct", "uid", CloudServer.text(item.getAsJsonObject(), "productUid"));
                    if (product == null) {
                        return CloudServer.error(4001, "商品不存在");
                    }
                    product.addProperty("sellPrice", CloudServer.decimal(item.getAsJsonObject(), "sellPrice").toPlainString());
                    product.addProperty("_updateTime", System.currentTimeMillis());
                }
                return keep(server, path, params);
            case "auth/pad/stocktaking/add":
                // a stock-take (or zero check) sets each counted product's stock to the new count
                for (JsonElement item : params.getAsJsonObject("sdkStockTaking").getAsJsonArray("sdkStockTakingItems")) {
                    JsonObject product = server.findRow("SyncProduct", "uid", CloudServer.text(item.getAsJsonObject(), "productUid"));
                    if (product != null && item.getAsJsonObject().has("newStock")) {
                        moveStock(server, CloudServer.text(product, "uid"), CloudServer.decimal(item.getAsJsonObject(), "newStock").subtract(CloudServer.decimal(product, "stock")));
                    }
                }
                return keep(server, path, params);
            case "pos/v1/product/estimateProductStock":
            case "pos/v1/product/updateCateSellStateToNormal":
            case "pos/v1/productTraceAbilityCode/addProductTraceAbilityCodes":
                return keep(server, path, params);
            case "pos/v1/product/queryBuyPrice": {
                JsonArray prices = new JsonArray();
                for (JsonElement uid : params.getAsJsonArray("productUids")) {
                    JsonObject product = server.findRow("SyncProduct", "uid", uid.getAsString());
                    if (product != null) {
                        JsonObject price = new JsonObject();
                        price.add("productUid", uid);
                        price.addProperty("buyPrice", CloudServer.decimal(product, "buyPrice"));
                        prices.add(price);
                    }
                }
                return CloudServer.ok(prices);
            }
            case "pos/v1/product/queryStockByProductUids": {
                // the stock held for each asked product (the stock search, the stock check before checkout)
                JsonArray stocks = new JsonArray();
                for (JsonElement uid : params.getAsJsonArray("productUids")) {
                    JsonObject product = server.findRow("SyncProduct", "uid", uid.getAsString());
                    if (product != null) {
                        JsonObject stock = new JsonObject();
                        stock.addProperty("id", stocks.size() + 1);
                        stock.add("productUid", uid);
                        stock.addProperty("stock", CloudServer.decimal(product, "stock"));
                        stocks.add(stock);
                    }
                }
                // StockTakingApi reads it under "result", the stock search screen under "data"
                JsonObject reply = CloudServer.ok(stocks);
                reply.add("data", stocks);
                return reply;
            }
            case "pos/v1/product/queryStockInAllWareHouse":
            case "pos/v1/product/queryStockInBrotherStore": {
                // every store of the chain holds the one catalogue here, so each shows the product's stock
                JsonObject product = server.findRow("SyncProduct", "uid", CloudServer.text(params, "productUid"));
                if (product == null) {
                    return CloudServer.error(4001, "商品不存在");
                }
                JsonArray stores = new JsonArray();
                for (JsonElement store : stores(server, account, false).getAsJsonArray("result")) {
                    JsonObject stock = new JsonObject();
                    stock.add("account", store.getAsJsonObject().get("account"));
                    stock.add("company", store.getAsJsonObject().get("company"));
                    stock.addProperty("stock", CloudServer.decimal(product, "stock"));
                    stores.add(stock);
                }
                JsonObject reply = CloudServer.ok(stores);
                reply.add("data", stores);
                return reply;
            }
            case "pos/v1/product/countStockInAllWareHouseByProductUids": {
                // the chain's stock of each product: the stores' shared stock times the number of stores
                JsonArray totals = new JsonArray();
                for (JsonElement uid : params.getAsJsonArray("productUids")) {
                    JsonObject product = server.findRow("SyncProduct", "uid", uid.getAsString());
                    if (product != null) {
                        JsonObject stock = new JsonObject();
                        stock.addProperty("id", totals.size() + 1);
                        stock.add("productUid", uid);
                        stock.addProperty("stock", CloudServer.decimal(product, "stock").multiply(new BigDecimal(stores(server, account, true).getAsJsonArray("result").size())));
                        totals.add(stock);
                    }
                }
                JsonObject total = new JsonObject();
                total.add("totalProductStockList", totals);
                JsonObject reply = CloudServer.ok(total);
                reply.add("data", total);
                return reply;
            }
            case "pos/v1/productStock/addStockOccupation":
                // each row once, by its uid (the app sends unconfirmed rows again)
                for (JsonElement detail : params.getAsJsonArray("productStockOccupationDetailList")) {
                    boolean held = false;
                    for (JsonElement row : occupations) {
                        held |= CloudServer.text(row.getAsJsonObject(), "uid").equals(CloudServer.text(detail.getAsJsonObject(), "uid"));
                    }
                    if (!held) {
                        occupations.add(detail);
                    }
                }
                return CloudServer.ok(JsonNull.INSTANCE);
            case "pos/v1/productStock/queryStockOccupation":
                return occupation(server, account, CloudServer.text(params, "orderSn"), params.getAsJsonArray("productUidList"));
            case "pos/v1_02/StoreSso/OauthToken":
                return CloudServer.ok(new JsonPrimitive(UUID.randomUUID().toString().replace("-", "")));
            case "auth/pad/products/get/stock": {
                // each product's stock, in pages of limitSize after the id limitStartId
                JsonArray stocks = new JsonArray();
                int id = 0;
                for (JsonObject product : server.entities.getOrDefault("SyncProduct", new java.util.ArrayList<>())) {
                    if (++id > params.get("limitStartId").getAsInt() && stocks.size() < params.get("limitSize").getAsInt()) {
                        JsonObject stock = new JsonObject();
                        stock.addProperty("id", id);
                        stock.add("productUid", product.get("uid"));
                        stock.add("stock", product.get("stock"));
                        stocks.add(stock);
                    }
                }
                return CloudServer.ok(stocks);
            }
            case "pos/v1/stockTaking/queryUnCompletePlan": {
                JsonArray open = new JsonArray();
                for (JsonElement plan : plans) {
                    if (plan.getAsJsonObject().get("status").getAsInt() == 1 && account.equals(CloudServer.text(plan.getAsJsonObject(), "account"))
                            && CloudServer.decimal(plan.getAsJsonObject(), "parentPlanUid").signum() == 0) {
                        // a group plan carries its sub-plans
                        JsonObject withChildren = plan.getAsJsonObject().deepCopy();
                        withChildren.add("childrenPlans", new JsonArray());
                        subPlans(plan.getAsJsonObject()).forEach(withChildren.getAsJsonArray("childrenPlans")::add);
                        open.add(withChildren);
                    }
                }
                return CloudServer.ok(open);
            }
            case "pos/v1/stockTaking/createPlan": {
                // a plan is in progress (status 1) until it is completed
                JsonObject plan = params.getAsJsonObject("plan").deepCopy();
                plan.addProperty("status", 1);
                plan.addProperty("account", account);
                // the cashiers who count it join it through cashierJoinPlan
                plan.add("participants", new JsonArray());
                plans.add(plan);
                return CloudServer.ok(JsonNull.INSTANCE);
            }
            case "pos/v1/stockTaking/cashierJoinPlan": {
                JsonObject participant = new JsonObject();
                participant.addProperty("uid", ++participantUids);
                participant.addProperty("joinTime", CloudServer.now());
                participant.add("lastUpdateTime", participant.get("joinTime"));
                participant.add("stockTakingPlanUid", params.get("stockTakingPlanUid"));
                participant.add("participantUid", params.get("cashierUid"));
                participant.addProperty("participantType", 1);
                participant.addProperty("status", 1);
                for (JsonElement plan : plans) {
                    if (CloudServer.text(plan.getAsJsonObject(), "uid").equals(CloudServer.text(params, "stockTakingPlanUid"))) {
                        plan.getAsJsonObject().getAsJsonArray("participants").add(participant);
                    }
                }
                return CloudServer.ok(participant);
            }
            case "pos/v1/stockTaking/commitStockTakingData": {
                // the participant's counts replace what it committed before
                JsonObject plan = findPlan(params);
                replaceCounts(plan, params, item -> true);
                return committed(plan, params);
            }
            case "pos/v1/stockTaking/queryStockTakingData": {
                JsonArray items = new JsonArray();
                for (JsonElement item : findPlan(params).has("stockItems") ? findPlan(params).getAsJsonArray("stockItems") : new JsonArray()) {
                    if (CloudServer.text(item.getAsJsonObject(), "participantUid").equals(CloudServer.text(params, "participantUid"))
                            && item.getAsJsonObject().get("id").getAsLong() > params.get("excludeMinId").getAsLong()) {
                        items.add(item);
                    }
                }
                return CloudServer.ok(items);
            }
            case "pos/v1/stockTaking/summaryTakingDataAsTakingItems":
                return CloudServer.ok(params.get("startOffset").getAsInt() > 0 ? new JsonArray() : summary(server, withSubPlanItems(findPlan(params))));
            case "pos/v1/stockTaking/completeStockTakingPlan": {
                // each counted product's stock becomes its count (a group plan's, its sub-plans'); the plan is done (status 2)
                JsonObject plan = findPlan(params);
                for (JsonElement item : summary(server, withSubPlanItems(plan))) {
                    JsonObject counted = item.getAsJsonObject();
                    moveStock(server, CloudServer.text(counted, "productUid"), CloudServer.decimal(counted, "newStock").subtract(CloudServer.decimal(counted, "oldStock")));
                }
                plan.addProperty("status", 2);
                subPlans(plan).forEach(child -> child.addProperty("status", 2));
                return CloudServer.ok(JsonNull.INSTANCE);
            }
            case "pos/v1/stockTaking/updateParticipantToCommitStatus":
                return committed(findPlan(params), params);
            case "pos/v1/stockTaking/delExistsStockTakingData":
            case "pos/v1/stockTaking/queryStockTakingStatisticsByCategory":
                return CloudServer.ok(statistics(server, findPlan(params)));
            case "pos/v1/stockTaking/queryProductAddAfterPlanCreate":
            case "pos/v1/stockTaking/queryAdjustTakingDataAsTakingItems":
            case "pos/v1/stockTaking/querySupplementTakingDataAsTakingItems":
                return CloudServer.ok(new JsonArray());
            case "pos/v1/stockTaking/remberStockBerforeStartByUids": {
                // the asked products' stock as the stock-take starts, kept under its uid
                JsonArray stocks = route(server, "pos/v1/product/queryStockByProductUids", params, account).getAsJsonArray("result");
                startStocks.add(CloudServer.text(params, "stockTakingUid"), stocks);
                return CloudServer.ok(stocks);
            }
            case "pos/v1/stocktaking/queryTicketSimpleInfoPagesForStockTaking":
                return ticketsSince(server, params);
            case "pos/v1/stockTaking/adjustStockTakingData": {
                // the adjusted counts replace the participant's counts of those products
                JsonObject plan = findPlan(params);
                replaceCounts(plan, params, item -> {
                    boolean adjusted = false;
                    for (JsonElement adjust : params.getAsJsonArray("stockItems")) {
                        adjusted |= CloudServer.text(item, "productUid").equals(CloudServer.text(adjust.getAsJsonObject(), "productUid"));
                    }
                    return adjusted;
                });
                // the plan shows its adjustment as done, at this time
                plan.addProperty("adjustDataCount", params.getAsJsonArray("stockItems").size());
                plan.addProperty("endTime", CloudServer.now());
                return committed(plan, params);
            }
            case "pos/v1/stockTaking/participantExitPlan": {
                // the participant leaves the plan and its counts are dropped
                JsonObject plan = findPlan(params);
                JsonArray participants = plan.has("participants") ? plan.getAsJsonArray("participants") : new JsonArray();
                String participantUid = CloudServer.text(params, "participantUid");
                if (!participants.asList().removeIf(participant -> participantUid.equals(CloudServer.text(participant.getAsJsonObject(), "uid")))) {
                    return CloudServer.error(6012, "已不在该盘点计划中");
                }
                if (plan.has("stockItems")) {
                    plan.getAsJsonArray("stockItems").asList().removeIf(item -> participantUid.equals(CloudServer.text(item.getAsJsonObject(), "participantUid")));
                }
                return CloudServer.ok(JsonNull.INSTANCE);
            }
            case "pos/v1/stockTaking/delPlan": {
                // the plan and its sub-plans are gone from the open plans
                String planUid = CloudServer.text(params, "planUid");
                if (!plans.asList().removeIf(plan -> planUid.equals(CloudServer.text(plan.getAsJsonObject(), "uid"))
                        || planUid.equals(CloudServer.text(plan.getAsJsonObject(), "parentPlanUid")))) {
                    return CloudServer.error(6011, "盘点计划不存在");
                }
                return CloudServer.ok(JsonNull.INSTANCE);
            }
            case "pos/v1/product/queryByUids": {
                // the asked products, with their category as the app reads it
                JsonArray products = new JsonArray();
                for (JsonElement row : rows(server, "SyncProduct")) {
                    if (params.getAsJsonArray("uidList").contains(new JsonPrimitive(row.getAsJsonObject().get("uid").getAsLong()))) {
                        JsonObject category = new JsonObject();
                        category.addProperty("uid", CloudServer.text(row.getAsJsonObject(), "categoryUid"));
                        row.getAsJsonObject().add("sdkCategory", category);
                        products.add(row);
                    }
                }
                return CloudServer.ok(products);
            }
            case "pos/v1/areastocktaking/addAreaStockTaking":
                return areaStockTaking(server, params);
            case "pos/v1/product/queryProduceConfig":
                return CloudServer.ok(rows(server, "SemiFinishedProduct"));
            case "pos/v1/product/produceWithoutFormula":
                return produce(server, params);
            case "pos/v1/product/unpackManually": {
                // each case taken apart leaves stock and its items come in
                JsonObject item = params.getAsJsonObject("unpackDto").getAsJsonArray("toUnpackItems").get(0).getAsJsonObject();
                return unpack(server, CloudServer.text(item, "uid"), CloudServer.decimal(item, "quantity"));
            }
            case "pos/v1/product/packProduct":
                return unpack(server, CloudServer.text(params, "packToCaseProductUid"), CloudServer.decimal(params, "packToCaseProductQuantity").negate());
            case "pos/v1/product/unPackByNeedStock": {
                // as many cases of the item's case product are taken apart as bring its stock to the need
                JsonObject item = server.findRow("SyncProduct", "uid", CloudServer.text(params, "caseItemProductUid"));
                JsonObject rule = server.findRow("SyncCaseProductItem", "caseItemProductUid", CloudServer.text(params, "caseItemProductUid"));
                if (item == null || rule == null) {
                    return CloudServer.error(5011, "不是箱装商品");
                }
                BigDecimal missing = CloudServer.decimal(params, "atLeastNeedCaseItemProductStock").subtract(CloudServer.decimal(item, "stock"));
                BigDecimal cases = missing.signum() <= 0 ? BigDecimal.ZERO : missing.divide(CloudServer.decimal(rule, "caseItemProductQuantity"), 0, BigDecimal.ROUND_UP);
                return unpack(server, CloudServer.text(rule, "caseProductUid"), cases);
            }
            case "pos/v1/image/updateProductImage": {
                // the image becomes (or stops being) its product's cover, the only one
                JsonObject image = server.findRow("SyncProductImage", "uid", CloudServer.text(params, "productImageUid"));
                if (image == null) {
                    return CloudServer.error(4010, "图片不存在");
                }
                for (JsonObject other : server.entities.get("SyncProductImage")) {
                    if (CloudServer.text(other, "productUid").equals(CloudServer.text(image, "productUid"))) {
                        other.addProperty("isCover", other == image && params.get("isCover").getAsBoolean() ? 1 : 0);
                        other.addProperty("_updateTime", System.currentTimeMillis());
                    }
                }
                return CloudServer.ok(JsonNull.INSTANCE);
            }
            case "pos/v1/product/delImage":
                // the images leave the products' image rows
                for (JsonElement uid : params.getAsJsonArray("imageUids")) {
                    server.entities.getOrDefault("SyncProductImage", new java.util.ArrayList<>()).removeIf(image -> uid.getAsString().equals(CloudServer.text(image, "uid")));
                }
                return keep(server, path, params);
            default:
                return null;
        }
    }

    /** Inserts or updates each posted product as a SyncProduct row; refuses an empty name or a barcode of another product. */
    private JsonObject saveProducts(CloudServer server, JsonObject params) {
        for (JsonElement element : params.getAsJsonArray("sdkProducts")) {
            JsonObject product = element.getAsJsonObject();
            String uid = CloudServer.text(product, "uid");
            if (CloudServer.text(product, "name") == null || CloudServer.text(product, "name").trim().isEmpty()) {
                return CloudServer.error(4002, "商品名称不能为空");
            }
            JsonObject same = server.findRow("SyncProduct", "barcode", CloudServer.text(product, "barcode"));
            if (same != null && !CloudServer.text(same, "uid").equals(uid) && !"0".equals(CloudServer.text(same, "enable"))) {
                return CloudServer.error(4003, "条码已存在：" + CloudServer.text(product, "barcode"));
            }
            JsonObject row = server.findRow("SyncProduct", "uid", uid);
            if (row == null) {
                row = new JsonObject();
                server.entities.get("SyncProduct").add(row);
            }
            for (String field : product.keySet()) {
                if (product.get(field).isJsonPrimitive()) {
                    row.add(field, product.get(field));
                }
            }
            if (product.has("sdkCategory") && product.get("sdkCategory").isJsonObject()) {
                row.addProperty("categoryUid", CloudServer.text(product.getAsJsonObject("sdkCategory"), "uid"));
            }
            row.addProperty("_updateTime", System.currentTimeMillis());
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /**
     * New categories go into the catalogue the store syncs (its own rows, else the first store's
     * shared ones), so the next data sync brings them to the device.
     */
    private JsonObject addCategories(CloudServer server, JsonObject params, String account) {
        String userId = CloudServer.text(server.accounts.getAsJsonObject(account), "userId");
        if (server.findRow("SyncCategory", "userId", userId) == null) {
            userId = CloudServer.text(server.accounts.entrySet().iterator().next().getValue().getAsJsonObject(), "userId");
        }
        for (JsonElement element : params.getAsJsonArray("productCategorys")) {
            JsonObject category = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("uid", CloudServer.text(category, "categoryUid"));
            row.addProperty("userId", userId);
            row.addProperty("parentUid", CloudServer.text(category, "categoryParentUid"));
            row.addProperty("name", CloudServer.text(category, "categoryName"));
            row.addProperty("enable", CloudServer.text(category, "enable"));
            server.putRow("SyncCategory", "uid", row);
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** The product library's entry for a barcode (the seed's productLibrary), else a product of the catalogue. */
    private JsonObject guess(CloudServer server, String barcode) {
        if (server.seed.has("productLibrary")) {
            for (JsonElement entry : server.seed.getAsJsonArray("productLibrary")) {
                if (entry.getAsJsonObject().get("barcode").getAsString().equals(barcode)) {
                    return CloudServer.ok(entry);
                }
            }
        }
        return CloudServer.error(4004, "未找到该条码的商品信息");
    }

    /** Stock in (adds), or with toSdkUser a transfer out to that store (takes out; it shows in that store's receipts). */
    private JsonObject stockFlowIn(CloudServer server, JsonObject params, String account) {
        JsonObject to = params.has("toSdkUser") && params.get("toSdkUser").isJsonObject() ? params.getAsJsonObject("toSdkUser") : null;
        JsonArray items = new JsonArray();
        for (JsonElement element : params.getAsJsonArray("stockFlowsInItems")) {
            JsonObject item = element.getAsJsonObject();
            BigDecimal qty = CloudServer.decimal(item, "qty");
            moveStock(server, CloudServer.text(item, "uid"), to == null ? qty : qty.negate());
            JsonObject flowItem = new JsonObject();
            flowItem.add("productUid", item.get("uid"));
            flowItem.add("barcode", item.get("barcode"));
            flowItem.add("productName", item.get("name"));
            flowItem.add("buyPrice", item.get("buyPrice"));
            flowItem.add("sellPrice", item.get("sellPrice"));
            flowItem.add("categoryUid", item.get("p2"));
            flowItem.addProperty("updateStock", qty);
            flowItem.addProperty("productUnitUid", item.has("productUnitUid") ? item.get("productUnitUid").getAsLong() : 0L);
            flowItem.add("supplierUid", item.get("supperId"));
            items.add(flowItem);
        }
        JsonObject flow = newFlow(server, params, account, to == null ? 11 : 12, items);
        if (to != null) {
            flow.add("toUserId", to.get("id"));
            flow.addProperty("syncUid", Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000_000L));
            // the delivery note that goes with the goods carries this number
            flow.addProperty("deliveryNO", String.format("JXM%06d", flow.get("id").getAsInt()));
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** Outbound (return to supplier or out of store by type): takes the items out of stock. */
    private JsonObject stockFlowReturn(CloudServer server, JsonObject params, String account) {
        JsonArray items = params.getAsJsonArray("stockFlowItems");
        for (JsonElement item : items) {
            moveStock(server, CloudServer.text(item.getAsJsonObject(), "productUid"), CloudServer.decimal(item.getAsJsonObject(), "updateStock").negate());
        }
        newFlow(server, params, account, params.get("stockflowTypeNumber").getAsInt(), items);
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** Each produce item adds the finished product; a semi-finished product made into another one leaves stock. */
    private JsonObject produce(CloudServer server, JsonObject params) {
        for (JsonElement element : params.getAsJsonArray("produceItems")) {
            JsonObject item = element.getAsJsonObject();
            moveStock(server, CloudServer.text(item, "finishedProductUid"), CloudServer.decimal(item, "finishedProductUnitQuantity"));
            for (JsonObject config : server.entities.getOrDefault("SemiFinishedProduct", new java.util.ArrayList<>())) {
                String semi = CloudServer.text(config, "semiFinishedProductUid");
                if (CloudServer.text(config, "uid").equals(CloudServer.text(item, "semiFinishedProductUid"))
                        && !semi.equals(CloudServer.text(item, "finishedProductUid"))) {
                    moveStock(server, semi, CloudServer.decimal(item, "semiFinishedProductQuantity").negate());
                }
            }
        }
        return keep(server, "pos/v1/product/produceWithoutFormula", params);
    }

    /**
     * Takes cases of a case product apart (qty above 0) or makes them up from their items (below 0),
     * by its SyncCaseProductItem rows; refused when the stock to take from is short.
     */
    private JsonObject unpack(CloudServer server, String caseUid, BigDecimal qty) {
        JsonObject caseProduct = server.findRow("SyncProduct", "uid", caseUid);
        java.util.List<JsonObject> contents = new java.util.ArrayList<>();
        for (JsonObject row : server.entities.getOrDefault("SyncCaseProductItem", new java.util.ArrayList<>())) {
            if (caseUid != null && caseUid.equals(CloudServer.text(row, "caseProductUid"))) {
                contents.add(row);
            }
        }
        if (caseProduct == null || contents.isEmpty()) {
            return CloudServer.error(5011, "不是箱装商品");
        }
        if (qty.signum() > 0 && CloudServer.decimal(caseProduct, "stock").compareTo(qty) < 0) {
            return CloudServer.error(5012, "箱装商品库存不足");
        }
        for (JsonObject row : contents) {
            JsonObject item = server.findRow("SyncProduct", "uid", CloudServer.text(row, "caseItemProductUid"));
            if (qty.signum() < 0 && (item == null || CloudServer.decimal(item, "stock").compareTo(qty.negate().multiply(CloudServer.decimal(row, "caseItemProductQuantity"))) < 0)) {
                return CloudServer.error(5013, "拆零商品库存不足");
            }
        }
        moveStock(server, caseUid, qty.negate());
        JsonArray results = new JsonArray();
        for (JsonObject row : contents) {
            String itemUid = CloudServer.text(row, "caseItemProductUid");
            moveStock(server, itemUid, qty.multiply(CloudServer.decimal(row, "caseItemProductQuantity")));
            results.add(caseResult(server.findRow("SyncProduct", "uid", itemUid)));
        }
        results.add(caseResult(caseProduct));
        return CloudServer.ok(results);
    }

    private static JsonObject caseResult(JsonObject product) {
        JsonObject result = new JsonObject();
        result.add("productUid", product.get("uid"));
        result.addProperty("stock", CloudServer.decimal(product, "stock"));
        result.addProperty("buyPrice", CloudServer.decimal(product, "buyPrice"));
        return result;
    }

    private JsonObject newFlow(CloudServer server, JsonObject params, String account, int type, JsonArray items) {
        JsonObject flow = new JsonObject();
        flow.addProperty("id", flows.size() + 1);
        flow.add("uid", params.get("uid"));
        flow.addProperty("stockflowTypeNumber", type);
        flow.add("operatorUserId", server.accounts.getAsJsonObject(account).get("userId"));
        flow.add("fromStockFlowUser", user(server.accounts.getAsJsonObject(account)));
        flow.add("remarks", params.get(params.has("remark") ? "remark" : "remarks"));
        flow.addProperty("createdDateTime", CloudServer.now());
        flow.addProperty("confirmed", 0);
        flow.addProperty("nextStockFlowUserId", 0);
        flow.add("stockFlowItems", items);
        flows.add(flow);
        return flow;
    }

    /** The transfers sent to this store, as its receive list reads them. */
    private JsonObject history(CloudServer server, String account) {
        JsonObject me = server.accounts.getAsJsonObject(account);
        JsonArray found = new JsonArray();
        for (JsonElement element : flows) {
            JsonObject flow = element.getAsJsonObject();
            if (flow.has("syncUid") && flow.get("toUserId").getAsInt() == me.get("userId").getAsInt()) {
                JsonObject dto = flow.deepCopy();
                dto.add("user", user(me));
                found.add(dto);
            }
        }
        return CloudServer.ok(found);
    }

    /** This store's flows from startTime until before excludeEndTime, oldest first, one page from startOfSet, as the flow logs read them. */
    private JsonObject flowPages(CloudServer server, JsonObject params, String account) {
        JsonElement me = server.accounts.getAsJsonObject(account).get("userId");
        JsonArray page = new JsonArray();
        int skip = params.get("startOfSet").getAsInt();
        for (JsonElement element : flows) {
            JsonObject flow = element.getAsJsonObject();
            String created = CloudServer.text(flow, "createdDateTime");
            if (!flow.get("operatorUserId").equals(me) || created.compareTo(CloudServer.text(params, "startTime")) < 0
                    || created.compareTo(CloudServer.text(params, "excludeEndTime")) >= 0 || skip-- > 0 || page.size() >= params.get("defaultPageSize").getAsInt()) {
                continue;
            }
            JsonObject detail = new JsonObject();
            detail.add("id", flow.get("id"));
            detail.add("createdDateTime", flow.get("createdDateTime"));
            detail.add("stockflowTypeNumber", flow.get("stockflowTypeNumber"));
            detail.add("operatorUserCompany", flow.getAsJsonObject("fromStockFlowUser").get("company"));
            detail.add("remarks", flow.get("remarks"));
            detail.add("items", flow.get("stockFlowItems"));
            for (String name : server.accounts.keySet()) {
                if (flow.has("toUserId") && server.accounts.getAsJsonObject(name).get("userId").equals(flow.get("toUserId"))) {
                    detail.add("toUserCompany", server.accounts.getAsJsonObject(name).get("company"));
                }
            }
            if (flow.has("toUserId")) {
                // a transfer goes on from the store that sent it
                JsonObject from = new JsonObject();
                from.add("toUserCompany", detail.get("operatorUserCompany"));
                detail.add("preStockFlow", from);
            }
            page.add(detail);
        }
        return CloudServer.ok(page);
    }

    /**
     * The stock the open orders hold of the asked products (an order's hold ends when its bill, a
     * ticket of the order's number, is held), the stock left to sell, and the asked order's rows.
     */
    private JsonObject occupation(CloudServer server, String account, String orderSn, JsonArray productUids) {
        java.util.Set<String> billed = new java.util.HashSet<>();
        for (JsonElement ticket : server.getTickets()) {
            billed.add(CloudServer.text(ticket.getAsJsonObject(), "sn"));
        }
        JsonArray held = new JsonArray();
        JsonArray sellable = new JsonArray();
        JsonArray orderRows = new JsonArray();
        for (JsonElement uid : productUids) {
            BigDecimal occupied = BigDecimal.ZERO;
            for (JsonElement element : occupations) {
                JsonObject detail = element.getAsJsonObject();
                if (uid.getAsString().equals(CloudServer.text(detail, "productUid")) && !billed.contains(CloudServer.text(detail, "orderSn"))) {
                    occupied = occupied.add(CloudServer.decimal(detail, "stockChangeNum"));
                    if (CloudServer.text(detail, "orderSn").equals(orderSn)) {
                        orderRows.add(detail);
                    }
                }
            }
            JsonObject product = server.findRow("SyncProduct", "uid", uid.getAsString());
            JsonObject hold = new JsonObject();
            hold.add("UserId", server.accounts.getAsJsonObject(account).get("userId"));
            hold.add("productUid", uid);
            hold.addProperty("occupiedQuantity", occupied);
            held.add(hold);
            if (product != null) {
                JsonObject stock = new JsonObject();
                stock.addProperty("id", sellable.size() + 1);
                stock.add("productUid", uid);
                stock.addProperty("stock", CloudServer.decimal(product, "stock").subtract(occupied));
                sellable.add(stock);
            }
        }
        JsonObject result = new JsonObject();
        result.add("productStockList", held);
        result.add("productStocks", sellable);
        result.add("productStockOccupationDetailList", orderRows);
        return CloudServer.ok(result);
    }

    private JsonObject flowStatus(JsonObject flow) {
        if (flow == null) {
            return CloudServer.error(4005, "单据不存在");
        }
        JsonObject status = new JsonObject();
        status.add("syncUid", flow.get("syncUid"));
        status.add("confirmed", flow.get("confirmed"));
        return CloudServer.ok(status);
    }

    /** Confirms (1: the items come into stock) or refuses (2: they go back to the sender) a received transfer, once. */
    private JsonObject confirm(CloudServer server, JsonObject params) {
        JsonObject sync = params.getAsJsonObject("sdkSync");
        JsonObject flow = findFlow("syncUid", CloudServer.text(sync, "uid"));
        if (flow == null) {
            return CloudServer.error(4005, "单据不存在");
        }
        if (flow.get("confirmed").getAsInt() != 0) {
            return CloudServer.error(4006, "单据已处理");
        }
        int confirmed = sync.get("confirmed").getAsInt();
        flow.addProperty("confirmed", confirmed);
        for (JsonElement item : flow.getAsJsonArray("stockFlowItems")) {
            String productUid = CloudServer.text(item.getAsJsonObject(), "productUid");
            BigDecimal qty = CloudServer.decimal(item.getAsJsonObject(), "updateStock");
            if (params.has("sdkStockFlowVariances")) {
                for (JsonElement variance : params.getAsJsonArray("sdkStockFlowVariances")) {
                    if (productUid.equals(CloudServer.text(variance.getAsJsonObject(), "productUid")) && variance.getAsJsonObject().has("actualQuantity")) {
                        qty = CloudServer.decimal(variance.getAsJsonObject(), "actualQuantity");
                    }
                }
            }
            // the stores share one catalogue here: a confirmed transfer comes back in, a refused one goes back
            moveStock(server, productUid, qty);
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** The stores of the seed (all, or those other than the caller's) as the store pickers read them. */
    private JsonObject stores(CloudServer server, String account, boolean all) {
        JsonArray stores = new JsonArray();
        JsonElement own = server.accounts.getAsJsonObject(account).get("userId");
        for (String name : server.accounts.keySet()) {
            if (all || !server.accounts.getAsJsonObject(name).get("userId").equals(own)) {
                stores.add(user(server.accounts.getAsJsonObject(name)));
            }
        }
        return CloudServer.ok(stores);
    }

    private static JsonObject user(JsonObject account) {
        JsonObject user = new JsonObject();
        user.add("id", account.get("userId"));
        user.add("userId", account.get("userId"));
        for (String field : new String[]{"account", "company", "industry", "tel", "address"}) {
            user.add(field, account.get(field));
        }
        user.addProperty("userType", 0);
        user.addProperty("master", account.has("isMaster") && account.get("isMaster").getAsBoolean());
        return user;
    }

    private JsonObject findPlan(JsonObject params) {
        for (JsonElement plan : plans) {
            if (CloudServer.text(plan.getAsJsonObject(), "uid").equals(CloudServer.text(params, "stockTakingPlanUid"))) {
                return plan.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** The participant (by its uid) has committed its counts: status 15, updated now. */
    private static JsonObject committed(JsonObject plan, JsonObject params) {
        for (JsonElement participant : plan.has("participants") ? plan.getAsJsonArray("participants") : new JsonArray()) {
            if (CloudServer.text(participant.getAsJsonObject(), "uid").equals(CloudServer.text(params, "participantUid"))) {
                participant.getAsJsonObject().addProperty("status", 15);
                participant.getAsJsonObject().addProperty("lastUpdateTime", CloudServer.now());
            }
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** A plan's counts added up by product, with the product's stock before and after. */
    private static JsonArray summary(CloudServer server, JsonObject plan) {
        java.util.Map<String, BigDecimal> counts = new java.util.LinkedHashMap<>();
        for (JsonElement item : plan.has("stockItems") ? plan.getAsJsonArray("stockItems") : new JsonArray()) {
            counts.merge(CloudServer.text(item.getAsJsonObject(), "productUid"), CloudServer.decimal(item.getAsJsonObject(), "takingStock"), BigDecimal::add);
        }
        JsonArray items = new JsonArray();
        for (java.util.Map.Entry<String, BigDecimal> count : counts.entrySet()) {
            JsonObject product = server.findRow("SyncProduct", "uid", count.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("id", items.size() + 1);
            item.addProperty("productUid", Long.parseLong(count.getKey()));
            item.addProperty("oldStock", product == null ? BigDecimal.ZERO : CloudServer.decimal(product, "stock"));
            item.addProperty("takingStock", count.getValue());
            item.addProperty("newStock", count.getValue());
            if (product != null) {
                item.addProperty("buyPrice", CloudServer.decimal(product, "buyPrice"));
                item.addProperty("sellPrice", CloudServer.decimal(product, "sellPrice"));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Per category of the plan (its category scopes, else its sub-plans', else the top categories):
     * its products and how many of them the plan and its sub-plans counted, with the categories
     * under it that hold products.
     */
    private JsonArray statistics(CloudServer server, JsonObject plan) {
        java.util.List<JsonObject> counting = new java.util.ArrayList<>(java.util.List.of(plan));
        counting.addAll(subPlans(plan));
        java.util.Set<String> roots = new java.util.LinkedHashSet<>();
        java.util.Set<String> counted = new java.util.HashSet<>();
        for (JsonObject each : counting) {
            for (JsonElement scope : each.has("scopes") ? each.getAsJsonArray("scopes") : new JsonArray()) {
                if ("1".equals(CloudServer.text(scope.getAsJsonObject(), "scopeType"))) {
                    roots.add(CloudServer.text(scope.getAsJsonObject(), "entityKey"));
                }
            }
            for (JsonElement item : each.has("stockItems") ? each.getAsJsonArray("stockItems") : new JsonArray()) {
                counted.add(CloudServer.text(item.getAsJsonObject(), "productUid"));
            }
        }
        if (roots.isEmpty()) {
            for (JsonObject category : server.entities.getOrDefault("SyncCategory", new java.util.ArrayList<>())) {
                if ("0".equals(CloudServer.text(category, "parentUid"))) {
                    roots.add(CloudServer.text(category, "uid"));
                }
            }
        }
        JsonArray statistics = new JsonArray();
        for (String root : roots) {
            int total = 0;
            int done = 0;
            java.util.Set<String> holding = new java.util.LinkedHashSet<>();
            for (JsonObject product : server.entities.getOrDefault("SyncProduct", new java.util.ArrayList<>())) {
                String category = CloudServer.text(product, "categoryUid");
                // the product's category, or one of its parents, is the root
                for (String up = category; up != null && !"0".equals(up); up = CloudServer.text(server.findRow("SyncCategory", "uid", up), "parentUid")) {
                    if (up.equals(root) && "1".equals(CloudServer.text(product, "enable"))) {
                        total++;
                        done += counted.contains(CloudServer.text(product, "uid")) ? 1 : 0;
                        holding.add(category);
                        break;
                    }
                }
            }
            JsonArray details = new JsonArray();
            for (String category : holding) {
                JsonObject detail = new JsonObject();
                detail.addProperty("categoryUid", Long.parseLong(category));
                details.add(detail);
            }
            JsonObject row = new JsonObject();
            row.addProperty("categoryUid", Long.parseLong(root));
            row.addProperty("alreadyStockTakingProductNumber", String.valueOf(done));
            row.addProperty("totalProductNumber", String.valueOf(total));
            row.add("statisticsDetailList", details);
            statistics.add(row);
        }
        return statistics;
    }

    /**
     * The participant's posted counts (params' stockItems) added to the plan, in place of those of
     * his earlier counts that the test picks.
     */
    private static void replaceCounts(JsonObject plan, JsonObject params, java.util.function.Predicate<JsonObject> replaced) {
        JsonArray items = new JsonArray();
        for (JsonElement item : plan.has("stockItems") ? plan.getAsJsonArray("stockItems") : new JsonArray()) {
            if (!CloudServer.text(item.getAsJsonObject(), "participantUid").equals(CloudServer.text(params, "participantUid")) || !replaced.test(item.getAsJsonObject())) {
                items.add(item);
            }
        }
        for (JsonElement item : params.getAsJsonArray("stockItems")) {
            JsonObject counted = item.getAsJsonObject().deepCopy();
            counted.addProperty("id", items.size() + 1);
            counted.add("participantUid", params.get("participantUid"));
            items.add(counted);
        }
        plan.add("stockItems", items);
    }

    /** A copy of the plan holding its own counts and its sub-plans' (a group plan is counted in its sub-plans). */
    private JsonObject withSubPlanItems(JsonObject plan) {
        JsonObject all = plan.deepCopy();
        JsonArray items = plan.has("stockItems") ? plan.getAsJsonArray("stockItems").deepCopy() : new JsonArray();
        subPlans(plan).forEach(child -> items.addAll(child.has("stockItems") ? child.getAsJsonArray("stockItems") : new JsonArray()));
        all.add("stockItems", items);
        return all;
    }

    /** The tickets held from the start time to the end time, a page of 100, with their items' quantities. */
    private static JsonObject ticketsSince(CloudServer server, JsonObject params) {
        JsonArray sold = new JsonArray();
        for (JsonElement element : server.getTickets()) {
            JsonObject ticket = element.getAsJsonObject();
            String datetime = CloudServer.text(ticket, "datetime");
            if (datetime == null || datetime.compareTo(CloudServer.text(params, "startTime")) < 0 || datetime.compareTo(CloudServer.text(params, "endTime")) > 0) {
                continue;
            }
            JsonObject info = new JsonObject();
            for (String field : new String[]{"uid", "cashierUid", "sn", "datetime", "refund", "reversed"}) {
                info.add(field, ticket.get(field));
            }
            // a reversal is not timed here: taken as at the ticket's own time
            info.add("reverseTime", ticket.has("reverseTime") ? ticket.get("reverseTime") : ticket.get("datetime"));
            JsonArray items = new JsonArray();
            for (JsonElement line : ticket.has("ticketItems") ? ticket.getAsJsonArray("ticketItems") : new JsonArray()) {
                JsonObject item = new JsonObject();
                item.addProperty("id", items.size() + 1);
                item.add("productUid", line.getAsJsonObject().get("productUid"));
                item.add("quantity", line.getAsJsonObject().get("quantity"));
                items.add(item);
            }
            info.add("items", items);
            sold.add(info);
        }
        JsonArray page = new JsonArray();
        for (int i = (params.get("currentPage").getAsInt() - 1) * 100; i >= 0 && i < sold.size() && page.size() < 100; i++) {
            page.add(sold.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("result", page);
        result.addProperty("totalSize", sold.size());
        return CloudServer.ok(result);
    }

    /** An area stock-take: each counted product's stock in the area becomes its count, and its stock moves by the difference. */
    private static JsonObject areaStockTaking(CloudServer server, JsonObject params) {
        JsonObject taking = params.getAsJsonObject("stockTaking");
        String areaUid = CloudServer.text(taking, "areaUid");
        for (JsonElement element : taking.has("stockTakingItems") ? taking.getAsJsonArray("stockTakingItems") : new JsonArray()) {
            JsonObject item = element.getAsJsonObject();
            for (JsonObject areaStock : server.entities.getOrDefault("SyncProductAreaStock", new java.util.ArrayList<>())) {
                if (CloudServer.text(item, "productUid").equals(CloudServer.text(areaStock, "productUid")) && areaUid != null && areaUid.equals(CloudServer.text(areaStock, "areaUid"))) {
                    moveStock(server, CloudServer.text(item, "productUid"), CloudServer.decimal(item, "newStock").subtract(CloudServer.decimal(areaStock, "stock")));
                    areaStock.addProperty("stock", CloudServer.decimal(item, "newStock").toPlainString());
                    areaStock.addProperty("sysUpdateDatetime", CloudServer.now());
                    areaStock.addProperty("_updateTime", System.currentTimeMillis());
                }
            }
        }
        return keep(server, "pos/v1/areastocktaking/addAreaStockTaking", params);
    }

    /** The plans whose parent is this plan. */
    private java.util.List<JsonObject> subPlans(JsonObject plan) {
        String uid = CloudServer.text(plan, "uid");
        java.util.List<JsonObject> children = new java.util.ArrayList<>();
        for (JsonElement child : plans) {
            if (uid != null && uid.equals(CloudServer.text(child.getAsJsonObject(), "parentPlanUid"))) {
                children.add(child.getAsJsonObject());
            }
        }
        return children;
    }

    private JsonObject findFlow(String field, String value) {
        for (JsonElement flow : flows) {
            if (value != null && value.equals(CloudServer.text(flow.getAsJsonObject(), field))) {
                return flow.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject colorSizeBase(CloudServer server, JsonObject params) {
        for (JsonElement row : rows(server, "SyncProductColorSizeBase")) {
            JsonObject base = row.getAsJsonObject();
            if (CloudServer.text(base, "name").equals(CloudServer.text(params, "name"))
                    && CloudServer.text(base, "type").equals(CloudServer.text(params, "type"))) {
                return base;
            }
        }
        return null;
    }

    private static JsonArray rows(CloudServer server, String entity) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : server.entities.getOrDefault(entity, new java.util.ArrayList<>())) {
            JsonObject copy = row.deepCopy();
            copy.remove("_updateTime");
            rows.add(copy);
        }
        return rows;
    }

    static void moveStock(CloudServer server, String productUid, BigDecimal delta) {
        JsonObject product = server.findRow("SyncProduct", "uid", productUid);
        if (product != null) {
            BigDecimal stock = new BigDecimal(CloudServer.text(product, "stock") == null ? "0" : CloudServer.text(product, "stock"));
            product.addProperty("stock", stock.add(delta).toPlainString());
            product.addProperty("_updateTime", System.currentTimeMillis());
        }
    }

    private static JsonObject keep(CloudServer server, String path, JsonObject params) {
        server.kept.computeIfAbsent(path, k -> new JsonArray()).add(params);
        return CloudServer.ok(JsonNull.INSTANCE);
    }
}
