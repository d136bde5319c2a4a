/*
 * Part of the cloud server stand-in (CloudServer): the paths of customers: detail, create and edit, recharge, cards, pass products, points mall, deposits, gift packages.
 * Customers' own holdings (pass products, coupons, shopping cards, deposits) start from the seed's
 * sections of those names; times used and history are read from the tickets the server holds.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Answers customer requests by path, reading and changing the JSON the server holds in memory: its
 * customer list, synced entity rows, held tickets, a map of kept requests, and seed sections that
 * are created empty on first use. The route method looks up the customer named by customerUid (or
 * customrUid when customerUid is absent) once, then hands off to one helper per path, and returns
 * null for a path it does not know. Remaining pass product times and usage pages are worked out
 * from the pass product costs on held ticket items, and history tickets get their payments and
 * guiders filled in as lists. An SMS code is kept under its send path, so checkSmsCode finds it
 * only after sendSmsCode has stored it. buyShoppingCard is the one package-visible entry point and
 * is not reached through route.
 */
class CustomerArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        String customerUid = CloudServer.text(params, "customerUid");
        JsonObject customer = customer(server, customerUid != null ? customerUid : CloudServer.text(params, "customrUid"));
        switch (path) {
            case "pos/v1/customer/queryCustomerPageByTel":
                return search(server, "tel", CloudServer.text(params, "tel"));
            case "pos/v1/customer/queryCustomerPageByEqualsCondition":
                // the kiosk and the pick screens send a phone under "number" too
                return search(server, "number", CloudServer.text(params, "number"), "tel");
            case "pos/v1/customer/queryCustomerPageByPetName":
                return search(server, "number", CloudServer.text(params, "number"));
            case "pos/v1/customer/queryCustomerByUid":
                return customer == null ? CloudServer.error(3001, "会员不存在") : CloudServer.ok(customer);
            case "pos/v1/customer/validateqrcode":
                return validateQrCode(server, CloudServer.text(params, "qrCodeData"));
            case "valririo-ext/mall/pos/mallCustomer/queryCustomer": {
                // the mall's own members (another system), by phone
                JsonArray found = new JsonArray();
                for (JsonElement mallCustomer : section(server, "mallCustomers")) {
                    if (mallCustomer.getAsJsonObject().get("mobile").getAsString().equals(CloudServer.text(params, "tel"))) {
                        found.add(mallCustomer);
                    }
                }
                return CloudServer.ok(found);
            }
            case "pos/v1/customer/queryAttachedInfo":
                return customer == null ? CloudServer.error(3001, "会员不存在") : attachedInfo(server, customerUid);
            case "pos/v1/customer/pasteTags":
                return pasteTags(server, params, customerUid);
            case "auth/customer/payUpgradeCategory":
                return upgrade(server, params.getAsJsonObject("payUpGradeCategoryDto"));
            case "pos/v1/customer/updateCreateUserIdToCurrentUserId":
                if (customer == null) {
                    return CloudServer.error(3001, "会员不存在");
                }
                customer.addProperty("createUserId", server.accounts.getAsJsonObject(account).get("userId").getAsInt());
                return CloudServer.ok(customer);
            case "pos/v1/promotionCoupon/queryCustomerCouponCode":
                // the member detail's coupon reload (its path's trailing space is dropped by the URL)
                return CloudServer.ok(owned(server, "customerCoupons", customerUid));
            case "pos/v1/shoppingCard/queryCustomerShoppingCards":
                return CloudServer.ok(owned(server, "shoppingCards", customerUid));
            case "pos/v1/customer/queryUsePromotionRuleDisctountTimes":
                return CloudServer.ok(new JsonArray());
            case "auth/customercategories/get":
                return CloudServer.ok(rows(server, "SyncCustomercategory"));
            case "pos/v1/customer/updateCustomer":
                return update(server, params);
            case "pos/v1/customer/sendConsumeSmsValidateCode":
                return sendSmsCode(server, params, customer);
            case "pos/v1/customer/checkConsumeSmsValidateCode":
                return checkSmsCode(server, params);
            case "pos/v1/passproduct/buyPassProduct":
                return buyPassProduct(server, params, customer);
            case "pos/v1/passProduct/validateCustomerPassProduct":
                return validatePassProducts(params);
            case "pos/v1/passproduct/deleteCustomerPassProduct":
            case "pos/v1/passProduct/refundCustomerPassProduct":
                return removePassProduct(server, params);
            case "pos/v1/passProduct/queryCardUsagePage":
                return passProductUsage(server, CloudServer.text(params, "customerPassProductUid"));
            case "pos/v1/CustomerPointExchange/exchangeCouponCode":
                return exchangeCoupon(server, params, customer);
            case "pos/v1/CustomerPointExchange/countCustomerExchangeTimes":
                return exchangeTimes(server, params);
            case "pos/v1/customer/buyGiftPackage":
                return buyGiftPackage(server, params);
            case "pos/v1/productDeposit/addDeposit":
                return addDeposit(server, params, account);
            case "pos/v1/productDeposit/queryCustomerDeposit":
                return CloudServer.ok(owned(server, "customerDeposits", customerUid));
            case "pos/v1/productDeposit/qureyDepositHistory":
                return CloudServer.ok(owned(server, "depositHistory", customerUid));
            case "pos/v1/productDeposit/takeDepositSupportFromChainStore":
                return takeDeposits(server, params);
            case "pos/v1/ticket/queryCustomerHistoryTickets":
                return history(server, customerUid);
            case "pos/v1/ticket/countCustomerTicketItemQuantity":
                return productSummary(server, customerUid);
            default:
                return null;
        }
    }

    /** A seed section (a list of rows), made on first use. */
    private static JsonArray section(CloudServer server, String name) {
        if (!server.seed.has(name)) {
            server.seed.add(name, new JsonArray());
        }
        return server.seed.getAsJsonArray(name);
    }

    /** The rows of a section that belong to one customer. */
    private static JsonArray owned(CloudServer server, String name, String customerUid) {
        JsonArray found = new JsonArray();
        for (JsonElement row : section(server, name)) {
            if (customerUid != null && customerUid.equals(CloudServer.text(row.getAsJsonObject(), "customerUid"))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The rows of a synced entity, without the server's own fields. */
    private static JsonArray rows(CloudServer server, String entity) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : server.entities.getOrDefault(entity, new java.util.ArrayList<>())) {
            JsonObject copy = row.deepCopy();
            copy.remove("_updateTime");
            rows.add(copy);
        }
        return rows;
    }

    private static JsonObject customer(CloudServer server, String uid) {
        for (JsonObject customer : server.customers) {
            if (uid != null && uid.equals(CloudServer.text(customer, "uid"))) {
                return customer;
            }
        }
        return null;
    }

    private static JsonObject search(CloudServer server, String field, String value, String... alsoFields) {
        JsonArray found = new JsonArray();
        for (JsonObject customer : server.customers) {
            boolean match = value != null && value.equals(CloudServer.text(customer, field));
            for (String also : alsoFields) {
                match |= value != null && value.equals(CloudServer.text(customer, also));
            }
            if (match) {
                found.add(customer);
            }
        }
        JsonObject result = new JsonObject();
        result.add("sdkCustomers", found);
        return CloudServer.ok(result);
    }

    private static JsonObject attachedInfo(CloudServer server, String customerUid) {
        JsonObject info = new JsonObject();
        JsonArray passProducts = owned(server, "customerPassProducts", customerUid);
        for (JsonElement passProduct : passProducts) {
            JsonObject held = passProduct.getAsJsonObject();
            held.addProperty("availableTimes", held.get("buyAvailableTimes").getAsInt() - usedTimes(server, CloudServer.text(held, "uid")));
        }
        info.add("passProducts", passProducts);
        info.add("customerCoupons", owned(server, "customerCoupons", customerUid));
        info.add("sdkShoppingCards", owned(server, "shoppingCards", customerUid));
        info.add("customerTagMappings", owned(server, "customerTagMappings", customerUid));
        return CloudServer.ok(info);
    }

    /** The times of one customer pass product that the held tickets used. */
    private static int usedTimes(CloudServer server, String customerPassProductUid) {
        int used = 0;
        for (JsonObject cost : passProductCosts(server, customerPassProductUid)) {
            used += cost.get("useTime").getAsInt();
        }
        return used;
    }

    /** The pass product costs of the held tickets' items for one customer pass product, with the ticket's date and cashier. */
    private static java.util.List<JsonObject> passProductCosts(CloudServer server, String customerPassProductUid) {
        java.util.List<JsonObject> costs = new java.util.ArrayList<>();
        for (JsonElement ticket : server.getTickets()) {
            JsonObject t = ticket.getAsJsonObject();
            if (!t.has("ticketItems") || !t.get("ticketItems").isJsonArray()) {
                continue;
            }
            for (JsonElement item : t.getAsJsonArray("ticketItems")) {
                JsonElement cost = item.getAsJsonObject().get("sdkcustomerPassProductCost");
                if (cost != null && cost.isJsonObject() && customerPassProductUid.equals(CloudServer.text(cost.getAsJsonObject(), "uid"))) {
                    JsonObject usage = cost.getAsJsonObject().deepCopy();
                    usage.addProperty("costDate", CloudServer.text(t, "datetime"));
                    usage.add("cashierUid", t.get("cashierUid"));
                    costs.add(usage);
                }
            }
        }
        return costs;
    }

    private static JsonObject update(CloudServer server, JsonObject params) {
        JsonObject customer = customer(server, CloudServer.text(params, "customerUid"));
        if (customer == null) {
            return CloudServer.error(3001, "会员不存在");
        }
        if (CloudServer.text(params, "name") == null || CloudServer.text(params, "name").trim().isEmpty()) {
            return CloudServer.error(3004, "会员名不能为空");
        }
        for (String field : new String[]{"name", "tel", "address", "remarks", "birthday", "expiryDate", "customerCategoryUid", "customerArchives", "email", "qq"}) {
            if (params.has(field)) {
                customer.add(field, params.get(field));
            }
        }
        return CloudServer.ok(customer);
    }

    /**
     * A recharge under a charge rule that charges a shopping card (chargeType 1) buys that card:
     * the money goes onto the customer's card of the rule, not the general balance. Null for any
     * other recharge.
     */
    static JsonObject buyShoppingCard(CloudServer server, JsonObject params) {
        JsonObject rule = server.findRow("SyncChargeRule", "uid", CloudServer.text(params, "chargeRuleUid"));
        JsonObject customer = customer(server, CloudServer.text(params, "customerUid"));
        if (rule == null || !"1".equals(CloudServer.text(rule, "chargeType")) || customer == null) {
            return null;
        }
        JsonObject card = null;
        for (JsonElement held : owned(server, "shoppingCards", CloudServer.text(customer, "uid"))) {
            if (CloudServer.text(rule, "chargeShoppingCardRuleUid").equals(CloudServer.text(held.getAsJsonObject(), "shoppingCardRuleUid"))) {
                card = held.getAsJsonObject();
            }
        }
        if (card == null) {
            card = new JsonObject();
            card.add("uid", params.get("uid"));
            card.add("customerUid", customer.get("uid"));
            card.add("userId", rule.get("userId"));
            card.add("shoppingCardRuleUid", rule.get("chargeShoppingCardRuleUid"));
            card.add("shoppingCardRuleUserId", rule.get("userId"));
            card.addProperty("enable", "1");
            card.addProperty("balance", "0");
            card.addProperty("purchaseDateTime", CloudServer.now());
            card.addProperty("startUseDateTime", CloudServer.now());
            section(server, "shoppingCards").add(card);
        }
        card.addProperty("balance", CloudServer.decimal(card, "balance").add(CloudServer.decimal(params, "rechargeMoney")).add(CloudServer.decimal(params, "giftMoney")).toPlainString());
        return CloudServer.ok(customer);
    }

    /** The customer's tags become exactly the posted ones. */
    private static JsonObject pasteTags(CloudServer server, JsonObject params, String customerUid) {
        JsonArray mappings = section(server, "customerTagMappings");
        for (int i = mappings.size() - 1; i >= 0; i--) {
            if (customerUid.equals(CloudServer.text(mappings.get(i).getAsJsonObject(), "customerUid"))) {
                mappings.remove(i);
            }
        }
        for (JsonElement tagUid : params.getAsJsonArray("tagUids")) {
            JsonObject mapping = new JsonObject();
            mapping.addProperty("customerUid", customerUid);
            mapping.add("customerTagUid", tagUid);
            mappings.add(mapping);
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** A paid upgrade moves the customer to the category paid for. */
    private static JsonObject upgrade(CloudServer server, JsonObject upgrade) {
        JsonObject customer = customer(server, CloudServer.text(upgrade, "customerUid"));
        JsonObject category = server.findRow("SyncCustomercategory", "uid", CloudServer.text(upgrade, "customerCategoryUid"));
        if (customer == null || category == null) {
            return CloudServer.error(3001, customer == null ? "会员不存在" : "会员等级不存在");
        }
        customer.add("customerCategoryUid", category.get("uid"));
        JsonObject level = category.deepCopy();
        level.remove("_updateTime");
        customer.add("sdkCustomerCategory", level);
        section(server, "upgrades").add(upgrade);
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    private static JsonObject buyPassProduct(CloudServer server, JsonObject params, JsonObject customer) {
        JsonObject passProduct = server.findRow("SyncPassProduct", "uid", CloudServer.text(params, "passProductUid"));
        if (customer == null || passProduct == null) {
            return CloudServer.error(3001, customer == null ? "会员不存在" : "次卡不存在");
        }
        String uid = CloudServer.text(params, "uid");
        for (JsonElement held : section(server, "customerPassProducts")) {
            if (uid.equals(CloudServer.text(held.getAsJsonObject(), "uid"))) {
                return CloudServer.error(9010, "订单重复");
            }
        }
        JsonObject bought = new JsonObject();
        bought.addProperty("uid", uid);
        bought.addProperty("customerUid", CloudServer.text(customer, "uid"));
        bought.addProperty("passProductUid", CloudServer.text(passProduct, "uid"));
        bought.addProperty("buyAvailableTimes", Integer.parseInt(CloudServer.text(passProduct, "times")));
        bought.addProperty("availableTimes", Integer.parseInt(CloudServer.text(passProduct, "times")));
        bought.addProperty("buyPrice", CloudServer.text(passProduct, "price"));
        bought.addProperty("buyDate", CloudServer.now());
        bought.add("payMethod", params.get("payMethod"));
        bought.add("cashierUid", params.get("cashierUid"));
        section(server, "customerPassProducts").add(bought);
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** Every pass product asked about can be used: the seed's pass products have no usage limit per period. */
    private static JsonObject validatePassProducts(JsonObject params) {
        JsonArray validations = new JsonArray();
        for (JsonElement uid : params.getAsJsonArray("customerPassProductUids")) {
            JsonObject validation = new JsonObject();
            validation.add("customerPassproductUid", uid);
            validation.addProperty("canUse", 1);
            validations.add(validation);
        }
        return CloudServer.ok(validations);
    }

    private static JsonObject removePassProduct(CloudServer server, JsonObject params) {
        String uid = CloudServer.text(params, "customerPassProductUid");
        if (uid == null && params.has("items")) {
            uid = CloudServer.text(params.getAsJsonArray("items").get(0).getAsJsonObject(), "customerPassProductUid");
        }
        JsonArray held = section(server, "customerPassProducts");
        for (int i = 0; i < held.size(); i++) {
            if (uid != null && uid.equals(CloudServer.text(held.get(i).getAsJsonObject(), "uid"))) {
                held.remove(i);
                return CloudServer.ok(JsonNull.INSTANCE);
            }
        }
        return CloudServer.error(3005, "次卡不存在");
    }

    private static JsonObject passProductUsage(CloudServer server, String customerPassProductUid) {
        JsonArray usages = new JsonArray();
        for (JsonObject cost : passProductCosts(server, customerPassProductUid)) {
            cost.remove("uid");
            usages.add(cost);
        }
        JsonObject page = new JsonObject();
        page.add("result", usages);
        return CloudServer.ok(page);
    }

    /** Takes the rule's points from the customer and gives one coupon code of the rule's coupon. */
    private static JsonObject exchangeCoupon(CloudServer server, JsonObject params, JsonObject customer) {
        JsonObject rule = server.findRow("SyncCustomerPointExchangeRule", "uid", CloudServer.text(params, "ruleUid"));
        if (customer == null || rule == null) {
            return CloudServer.error(3001, customer == null ? "会员不存在" : "兑换规则不存在");
        }
        BigDecimal point = CloudServer.decimal(customer, "point").subtract(CloudServer.decimal(rule, "pointToExchange"));
        if (point.signum() < 0) {
            return CloudServer.error(3006, "积分不足");
        }
        customer.addProperty("point", point.toPlainString());
        String code = "PX" + CloudServer.text(params, "uid");
        JsonObject coupon = new JsonObject();
        coupon.add("customerUid", customer.get("uid"));
        coupon.add("promotionCouponUid", rule.get("giftUid"));
        coupon.addProperty("code", code);
        coupon.add("pointExchangeRuleUid", rule.get("uid"));
        section(server, "customerCoupons").add(coupon);
        JsonObject result = new JsonObject();
        result.addProperty("codes", code);
        return CloudServer.ok(result);
    }

    /** How often each rule was exchanged, by everyone and by this customer, beside the rule's limits. */
    private static JsonObject exchangeTimes(CloudServer server, JsonObject params) {
        JsonArray counts = new JsonArray();
        for (JsonElement ruleUid : params.getAsJsonArray("ruleUids")) {
            int all = 0;
            int own = 0;
            for (JsonElement held : section(server, "customerCoupons")) {
                JsonObject coupon = held.getAsJsonObject();
                if (ruleUid.getAsString().equals(CloudServer.text(coupon, "pointExchangeRuleUid"))) {
                    all++;
                    own += CloudServer.text(coupon, "customerUid").equals(CloudServer.text(params, "customerUid")) ? 1 : 0;
                }
            }
            JsonObject rule = server.findRow("SyncCustomerPointExchangeRule", "uid", ruleUid.getAsString());
            JsonObject count = new JsonObject();
            count.add("ruleUid", ruleUid);
            count.addProperty("exchangedQuantity", all);
            count.addProperty("customerExchangeQuantity", own);
            count.addProperty("maxQuantity", CloudServer.text(rule, "maxQuantity"));
            count.addProperty("exchangePersonLimit", CloudServer.text(rule, "exchangePersonLimit"));
            counts.add(count);
        }
        return CloudServer.ok(counts);
    }

    /** Keeps the sale and gives the customer each package's gifts: balance (gift type 0), points (2) or coupons (3). */
    private static JsonObject buyGiftPackage(CloudServer server, JsonObject request) {
        JsonObject params = request.getAsJsonObject("giftPackageSellInfo");
        JsonObject customer = customer(server, CloudServer.text(params, "customerUid"));
        if (customer == null) {
            return CloudServer.error(3001, "会员不存在");
        }
        for (JsonElement sold : params.getAsJsonArray("items")) {
            BigDecimal packages = CloudServer.decimal(sold.getAsJsonObject(), "giftPackageSellQuantity");
            for (JsonObject gift : server.entities.getOrDefault("SyncGiftPackageItem", new java.util.ArrayList<>())) {
                if (!CloudServer.text(sold.getAsJsonObject(), "giftPackageUid").equals(CloudServer.text(gift, "giftPackageUid"))) {
                    continue;
                }
                BigDecimal quantity = CloudServer.decimal(gift, "quantity").multiply(packages);
                String type = CloudServer.text(gift, "giftType");
                // Gift types as the app names them (GiftPackageItemDao): 0 balance, 1 points, 2 coupons.
                if ("0".equals(type) || "1".equals(type)) {
                    String field = "0".equals(type) ? "money" : "point";
                    customer.addProperty(field, CloudServer.decimal(customer, field).add(quantity).toPlainString());
                }
                for (int i = 0; "2".equals(type) && i < quantity.intValue(); i++) {
                    JsonObject coupon = new JsonObject();
                    coupon.add("customerUid", customer.get("uid"));
                    coupon.add("promotionCouponUid", gift.get("giftUid"));
                    coupon.addProperty("code", "GP" + CloudServer.text(params, "uid") + i);
                    section(server, "customerCoupons").add(coupon);
                }
            }
        }
        section(server, "giftPackageSales").add(params);
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /**
     * Keeps the deposit the app sends (in "deposit") and adds each item's depositQuantity to the
     * customer's deposit of that product; each item is a row of the deposit history.
     */
    private static JsonObject addDeposit(CloudServer server, JsonObject params, String account) {
        params = params.getAsJsonObject("deposit");
        String customerUid = CloudServer.text(params, "customerUid");
        if (customer(server, customerUid) == null) {
            return CloudServer.error(3001, "会员不存在");
        }
        for (JsonElement element : params.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject deposit = null;
            for (JsonElement held : owned(server, "customerDeposits", customerUid)) {
                if (CloudServer.text(item, "productUid").equals(CloudServer.text(held.getAsJsonObject(), "productUid"))) {
                    deposit = held.getAsJsonObject();
                }
            }
            if (deposit == null) {
                deposit = new JsonObject();
                deposit.addProperty("uid", CloudServer.text(params, "uid") + section(server, "customerDeposits").size());
                deposit.addProperty("customerUid", customerUid);
                deposit.add("productUid", item.get("productUid"));
                deposit.addProperty("quantity", "0");
                deposit.add("depositStoreName", server.accounts.getAsJsonObject(account).get("company"));
                section(server, "customerDeposits").add(deposit);
            }
            deposit.addProperty("quantity", CloudServer.decimal(deposit, "quantity").add(CloudServer.decimal(item, "depositQuantity")).toPlainString());
            deposit.add("remark", params.get("remark"));
            JsonObject history = item.deepCopy();
            history.addProperty("customerUid", customerUid);
            history.addProperty("depositType", 1);
            history.add("cashierUid", params.get("cashierUid"));
            history.addProperty("depositTime", CloudServer.now());
            section(server, "depositHistory").add(history);
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** Takes deposited products back out: each item from the customer's deposit of that product, never more than is left. */
    private static JsonObject takeDeposits(CloudServer server, JsonObject params) {
        for (JsonElement element : params.getAsJsonArray("deposits")) {
            JsonObject taking = element.getAsJsonObject();
            for (JsonElement item : taking.getAsJsonArray("items")) {
                JsonObject deposit = null;
                for (JsonElement held : owned(server, "customerDeposits", CloudServer.text(taking, "customerUid"))) {
                    if (CloudServer.text(item.getAsJsonObject(), "productUid").equals(CloudServer.text(held.getAsJsonObject(), "productUid"))) {
                        deposit = held.getAsJsonObject();
                    }
                }
                BigDecimal quantity = CloudServer.decimal(item.getAsJsonObject(), "depositQuantity");
                if (deposit == null || CloudServer.decimal(deposit, "quantity").subtract(CloudServer.decimal(deposit, "takeQty")).compareTo(quantity) < 0) {
                    return CloudServer.error(3008, "寄存数量不足");
                }
                deposit.addProperty("takeQty", CloudServer.decimal(deposit, "takeQty").add(quantity).toPlainString());
                JsonObject history = item.getAsJsonObject().deepCopy();
                history.add("customerUid", taking.get("customerUid"));
                history.addProperty("depositType", 2);
                history.add("cashierUid", taking.get("cashierUid"));
                history.addProperty("depositTime", CloudServer.now());
                section(server, "depositHistory").add(history);
            }
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /** A member's code (the seed's customerQrCodes, as the member's phone shows it) gives his number while it has not expired. */
    private static JsonObject validateQrCode(CloudServer server, String qrCodeData) {
        for (JsonElement code : section(server, "customerQrCodes")) {
            JsonObject row = code.getAsJsonObject();
            if (row.get("qrCodeData").getAsString().equals(qrCodeData) && CloudServer.text(row, "expireDateTime").compareTo(CloudServer.now()) > 0) {
                JsonObject customer = customer(server, CloudServer.text(row, "customerUid"));
                if (customer != null) {
                    return CloudServer.ok(customer.get("number"));
                }
            }
        }
        return CloudServer.error(3005, "会员码无效或已过期");
    }

    /** Texts a new code to the member's phone (kept under the path, as the SMS service would send it). */
    private static JsonObject sendSmsCode(CloudServer server, JsonObject params, JsonObject customer) {
        if (customer == null || CloudServer.text(customer, "tel") == null) {
            return CloudServer.error(3009, customer == null ? "会员不存在" : "会员没有手机号");
        }
        JsonObject sms = new JsonObject();
        sms.add("uid", params.get("uid"));
        sms.add("customerUid", params.get("customerUid"));
        sms.add("tel", customer.get("tel"));
        sms.addProperty("code", String.format("%06d", new java.util.Random().nextInt(1_000_000)));
        server.kept.computeIfAbsent("pos/v1/customer/sendConsumeSmsValidateCode", k -> new JsonArray()).add(sms);
        return CloudServer.ok(new JsonObject());
    }

    /** The code typed must be the one sent for this request (uid) and member. */
    private static JsonObject checkSmsCode(CloudServer server, JsonObject params) {
        for (JsonElement sent : server.getKept("pos/v1/customer/sendConsumeSmsValidateCode")) {
            JsonObject sms = sent.getAsJsonObject();
            if (CloudServer.text(sms, "uid").equals(CloudServer.text(params, "uid")) && CloudServer.text(sms, "customerUid").equals(CloudServer.text(params, "customerUid"))
                    && CloudServer.text(sms, "code").equals(CloudServer.text(params, "clientInputValidateCode"))) {
                return CloudServer.ok(JsonNull.INSTANCE);
            }
        }
        return CloudServer.error(3010, "验证码错误");
    }

    /** Quantity and amount of each product in the customer's held tickets. */
    private static JsonObject productSummary(CloudServer server, String customerUid) {
        java.util.Map<String, JsonObject> byProduct = new java.util.LinkedHashMap<>();
        for (JsonElement ticket : history(server, customerUid).getAsJsonObject("result").getAsJsonArray("customerHistoryTickets")) {
            for (JsonElement element : ticket.getAsJsonObject().getAsJsonArray("ticketItems")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject sum = byProduct.computeIfAbsent(CloudServer.text(item, "productUid"), uid -> new JsonObject());
                sum.add("productUid", item.get("productUid"));
                sum.add("productName", item.get("name"));
                sum.addProperty("totalQuantity", CloudServer.decimal(sum, "totalQuantity").add(CloudServer.decimal(item, "quantity")).toPlainString());
                sum.addProperty("totalAmount", CloudServer.decimal(sum, "totalAmount").add(CloudServer.decimal(item, "totalAmount")).toPlainString());
            }
        }
        JsonArray sums = new JsonArray();
        byProduct.values().forEach(sums::add);
        return CloudServer.ok(sums);
    }

    private static JsonObject history(CloudServer server, String customerUid) {
        JsonArray tickets = new JsonArray();
        for (JsonElement ticket : server.getTickets()) {
            if (customerUid != null && customerUid.equals(CloudServer.text(ticket.getAsJsonObject(), "customerUid"))) {
                // A history ticket carries its payments as ticketpayments, an uploaded one as sdkTicketpayments.
                JsonObject shown = ticket.getAsJsonObject().deepCopy();
                JsonElement payments = shown.get("sdkTicketpayments");
                shown.add("ticketpayments", payments != null && payments.isJsonArray() ? payments : new JsonArray());
                // and its guiders always as a list, empty for a sale without a guider
                JsonElement guiders = shown.get("saleGuiderList");
                shown.add("saleGuiderList", guiders != null && guiders.isJsonArray() ? guiders : new JsonArray());
                tickets.add(shown);
            }
        }
        JsonObject result = new JsonObject();
        result.add("customerHistoryTickets", tickets);
        result.addProperty("pageSize", tickets.size());
        return CloudServer.ok(result);
    }
}
