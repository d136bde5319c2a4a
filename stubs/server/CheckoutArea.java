/*
 * Part of the cloud server stand-in (CloudServer): the paths of checkout and payments: online/QR pay, coupons, group-buy vouchers, prepaid cards.
 * It plays the payment platform: a scanned code is paid unless the seed lists it as refused; a QR order is
 * paid once a test or driver calls customerPays. Members' balance and points, prepaid and shopping cards' balance
 * drop as uploaded tickets use them, and their credit (挂账, -600) payments add to their debt (ticketAdded).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CheckoutArea implements CloudServer.Area {
    /** How long a wait-for-paying poll is held open before the app's own timeout retries it. */
    private static final long WAIT_MS = 12000;
    /** Online payments and QR orders, by payment id and by local order number. */
    private final Map<String, JsonObject> payments = new HashMap<>();
    private final Map<String, JsonObject> qrOrders = new HashMap<>();
    private final List<String> usedCouponCodes = new ArrayList<>();
    /** Group-buy voucher codes consumed, with the local order number that used each. */
    private final Map<String, String> groupBuyUses = new HashMap<>();
    private final Map<String, JsonArray> cardLogs = new HashMap<>();

    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        if (path.startsWith("pay/") && path.endsWith("/payment/refund")) {
            // the refund path of one pay method (pay/{code}/payment/refund)
            return refundPayment(server, params, account);
        }
        // the other paths of one pay method: a scanned code paid, a code shown to the customer, the state, cancel
        if (path.startsWith("pay/") && path.endsWith("/payment/pay")) {
            return scanPay(server, CloudServer.text(params, "paymentId"), CloudServer.text(params, "paymethodCode"), params);
        }
        if (path.startsWith("pay/") && path.endsWith("/payment/prePay")) {
            JsonObject order = new JsonObject();
            order.addProperty("payStatus", 0);
            order.add("paymethod", params.get("paymethodCode"));
            order.add("localOrderNo", params.get("paymentId"));
            order.add("receiptAmount", params.get("totalAmount"));
            qrOrders.put(CloudServer.text(params, "paymentId"), order);
            JsonObject code = new JsonObject();
            code.add("localOrderNo", params.get("paymentId"));
            code.addProperty("qrCode", server.getUrl() + "qr/" + CloudServer.text(params, "paymentId") + "/" + CloudServer.text(params, "paymethodCode"));
            return CloudServer.ok(code);
        }
        if (path.startsWith("pay/") && path.endsWith("/payment/query")) {
            String localOrderNo = CloudServer.text(params, "localOrderNo");
            JsonObject order = qrOrders.containsKey(localOrderNo) ? qrOrders.get(localOrderNo) : payments.get(localOrderNo);
            return order == null ? CloudServer.error(5003, "订单不存在") : CloudServer.ok(order);
        }
        if (path.startsWith("pay/") && path.endsWith("/payment/cancel")) {
            // an unpaid code is withdrawn; a paid one stays paid (the app then refunds it)
            String localOrderNo = CloudServer.text(params, "localOrderNo");
            JsonObject order = qrOrders.containsKey(localOrderNo) ? qrOrders.remove(localOrderNo) : payments.get(localOrderNo);
            return order == null ? CloudServer.error(5003, "订单不存在") : CloudServer.ok(order);
        }
        switch (path) {
            case "pos/v1/payment/PayOnline":
                return scanPay(server, CloudServer.text(params, "ticketUid"), CloudServer.text(params, "paymethodCode"), params);
            case "pos/v1/UnifiedPayment/posscanclient":
            case "pos/v1/UnifiedPayment/PosScanClient":
                return scanPay(server, CloudServer.text(params, "paymentId"), CloudServer.text(params, "paymethod"), params);
            case "pos/v1/UnifiedPayment/clientscanpos":
                return qrOrder(server, params);
            case "pos/v1/UnifiedPayment/WaitForUserPaying":
            case "pos/v1/QrCodePayment/WaitForUserPaying":
                return waitForPaying(server, CloudServer.text(params, "localOrderNo"));
            case "pos/v1/UnifiedPayment/cancel":
                return cancel(CloudServer.text(params, "localOrderNo"));
            case "pos/v1/payment/refund":
            case "pos/v1/UnifiedPayment/refund":
                return refundPayment(server, params, account);
            case "auth/promotioncoupon/validate":
                return validateCoupon(server, CloudServer.text(params, "code"));
            case "auth/promotioncoupon/batchValidate":
                JsonArray checked = new JsonArray();
                for (JsonElement code : array(params, "codes")) {
                    JsonObject valid = validateCoupon(server, code.getAsString());
                    if (!valid.has("result")) {
                        return valid;
                    }
                    JsonObject response = new JsonObject();
                    response.add("sdkPromotionCoupon", valid.get("result"));
                    checked.add(response);
                }
                return CloudServer.ok(checked);
            case "auth/promotioncouponcode/use":
                return useCoupon(server, CloudServer.text(params, "code"));
            case "auth/promotioncouponcode/useByAppointment":
                // a coupon taken for an appointment is used up as at a sale
                return useCoupon(server, CloudServer.text(params, "code"));
            case "auth/promotioncouponcode/add":
                return addCouponCode(server, params);
            case "ThirdCoupon/getCouponSourceType": {
                JsonObject thirdCoupon = findThirdCoupon(server, CloudServer.text(params, "code"));
                return thirdCoupon == null ? CloudServer.error(6003, "券码不存在") : CloudServer.ok(thirdCoupon.get("sourceType"));
            }
            case "ThirdCoupon/findCoupon":
            case "ThirdCoupon/useCoupon":
            case "ThirdCoupon/cancelCoupon":
                return thirdCoupon(server, path, CloudServer.text(params, "code"));
            case "thirdPartyCoupon/prepare":
                return groupBuyCoupon(server, CloudServer.text(params, "couponCode"));
            case "thirdPartyCoupon/beforeConsume":
                return consumeGroupBuy(server, params, false);
            case "thirdPartyCoupon/consume":
            case "thirdPartyCoupon/scanAndConsume":
                return consumeGroupBuy(server, params, true);
            case "thirdPartyCoupon/cancel":
                groupBuyUses.values().removeIf(order -> order.equals(CloudServer.text(params, "localOrderNo")));
                return CloudServer.ok(new JsonArray());
            case "pos/v1/prepaidCard/queryPrepaidCard":
                JsonObject card = findCard(server, CloudServer.text(params, "number"));
                if (card == null) {
                    return CloudServer.error(4001, "预付卡不存在");
                }
                JsonObject reply = CloudServer.ok(card);
                reply.add("data", card); // the checkout's card screen reads it under "data"
                return reply;
            case "pos/v1/prepaidCard/queryNoActiveCardsByNumberRange":
                return cardsInRange(server, CloudServer.text(params, "startNumber"), CloudServer.text(params, "endNumber"));
            case "pos/v1/prepaidCard/queryPrepaidCardUsedLogs":
                JsonArray logs = cardLogs.get(CloudServer.text(params, "number"));
                return CloudServer.ok(logs == null ? new JsonArray() : logs);
            case "pos/v1/prepaidCard/batchActivateCard":
                return activateCards(server, params);
            default:
                return null;
        }
    }

    // ---- test controls ----

    /** The customer scans and pays every QR order that waits for paying. */
    public static void customerPays(CloudServer server) {
        synchronized (server) {
            for (CloudServer.Area area : server.areas) {
                if (area instanceof CheckoutArea) {
                    for (JsonObject order : ((CheckoutArea) area).qrOrders.values()) {
                        order.addProperty("payStatus", 1);
                    }
                }
            }
            server.notifyAll();
        }
    }

    /** Called for each newly kept ticket: takes its member balance, points, prepaid and shopping card uses off. */
    static void ticketAdded(CloudServer server, JsonObject ticket) {
        JsonObject customer = findCustomer(server, CloudServer.text(ticket, "customerUid"));
        if (customer != null) {
            BigDecimal balancePaid = BigDecimal.ZERO;
            for (JsonElement payment : array(ticket, "sdkTicketpayments")) {
                if ("2".equals(CloudServer.text(payment.getAsJsonObject(), "payMethodCode"))) {
                    balancePaid = balancePaid.add(CloudServer.decimal(payment.getAsJsonObject(), "amount"));
                }
                if ("-600".equals(CloudServer.text(payment.getAsJsonObject(), "payMethodCode"))) {
                    customer.addProperty("amountInArrear", CloudServer.decimal(customer, "amountInArrear").add(CloudServer.decimal(payment.getAsJsonObject(), "amount")).toPlainString());
                }
            }
            customer.addProperty("money", CloudServer.decimal(customer, "money").subtract(balancePaid).toPlainString());
            customer.addProperty("point", CloudServer.decimal(customer, "point").subtract(CloudServer.decimal(ticket, "customerPoint")).toPlainString());
        }
        for (JsonElement cost : array(ticket, "prepaidCardCostList")) {
            JsonObject card = findCard(server, CloudServer.text(cost.getAsJsonObject(), "cardNumber"));
            if (card != null) {
                BigDecimal used = CloudServer.decimal(cost.getAsJsonObject(), "amount");
                BigDecimal after = CloudServer.decimal(card, "balance").subtract(used);
                card.addProperty("balance", after.toPlainString());
                JsonObject log = new JsonObject();
                log.addProperty("datetime", CloudServer.text(ticket, "datetime"));
                log.addProperty("usedBalance", used);
                log.addProperty("afterUsedBalance", after);
                logsOf(server).computeIfAbsent(CloudServer.text(card, "cardNumber"), k -> new JsonArray()).add(log);
            }
        }
        for (JsonElement cost : array(ticket, "shoppingCardCostList")) {
            for (JsonElement card : array(server.seed, "shoppingCards")) {
                if (CloudServer.text(card.getAsJsonObject(), "uid").equals(CloudServer.text(cost.getAsJsonObject(), "uid"))) {
                    BigDecimal after = CloudServer.decimal(card.getAsJsonObject(), "balance").subtract(CloudServer.decimal(cost.getAsJsonObject(), "amount"));
                    card.getAsJsonObject().addProperty("balance", after.toPlainString());
                }
            }
        }
    }

    // ---- payments ----

    /** The payments taken, for the tests (CloudServer.getOnlinePayments). */
    JsonArray onlinePayments() {
        JsonArray all = new JsonArray();
        for (JsonObject payment : payments.values()) {
            all.add(payment.deepCopy());
        }
        return all;
    }

    /** A code scanned from the customer's phone: paid at once, unless the seed marks the code refused. */
    private JsonObject scanPay(CloudServer server, String paymentId, String payMethod, JsonObject params) {
        String code = CloudServer.text(params, "code");
        if (code == null || code.isEmpty()) {
            return CloudServer.error(5001, "付款码不能为空");
        }
        for (JsonElement refused : section(server).getAsJsonArray("refusedPayCodes")) {
            if (refused.getAsString().equals(code)) {
                return CloudServer.error(5002, "付款码无效或余额不足，支付失败");
            }
        }
        if (section(server).has("pendingPayCodes") && section(server).getAsJsonArray("pendingPayCodes").contains(new JsonPrimitive(code))) {
            // the customer never confirms: the platform holds the request (its lock released), then answers unpaid
            try {
                for (long end = System.currentTimeMillis() + WAIT_MS; System.currentTimeMillis() < end; ) {
                    server.wait(500);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return CloudServer.error(5004, "等待用户付款");
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("payStatus", 1);
        payment.addProperty("paymethod", payMethod);
        payment.addProperty("localOrderNo", paymentId);
        payment.addProperty("externalOrderNo", UUID.randomUUID().toString().replace("-", ""));
        payment.addProperty("receiptAmount", CloudServer.decimal(params, "totalAmount"));
        payments.put(paymentId, payment);
        return CloudServer.ok(payment);
    }

    /** An order the customer pays by scanning the shown codes, one code per asked pay method. */
    private JsonObject qrOrder(CloudServer server, JsonObject params) {
        String localOrderNo = CloudServer.text(params, "paymentId");
        JsonArray codes = new JsonArray();
        for (JsonElement method : array(params, "paymethods")) {
            JsonObject code = new JsonObject();
            // The platform names each code by its channel (微信, 支付宝), as the QR screen reads it.
            String channel = method.getAsString();
            code.addProperty("paymethod", "clientScanWxPay".equals(channel) ? "微信" : "clientScanAliPay".equals(channel) ? "支付宝" : channel);
            code.addProperty("qrCodeData", server.getUrl() + "qr/" + localOrderNo + "/" + method.getAsString());
            codes.add(code);
        }
        JsonObject order = new JsonObject();
        order.addProperty("payStatus", 0);
        order.addProperty("paymethod", codes.size() > 0 ? array(params, "paymethods").get(0).getAsString() : null);
        order.addProperty("localOrderNo", localOrderNo);
        order.add("receiptAmount", params.get("totalAmount"));
        qrOrders.put(localOrderNo, order);
        JsonObject result = new JsonObject();
        result.addProperty("localOrderNo", localOrderNo);
        result.add("sdkQrCodeDatas", codes);
        return CloudServer.ok(result);
    }

    /** Holds the poll (the server's lock released) until the customer pays, else lets the app time out. */
    private JsonObject waitForPaying(CloudServer server, String localOrderNo) {
        JsonObject order = qrOrders.containsKey(localOrderNo) ? qrOrders.get(localOrderNo) : payments.get(localOrderNo);
        if (order == null) {
            return CloudServer.error(5003, "订单不存在");
        }
        long end = System.currentTimeMillis() + WAIT_MS;
        try {
            while (order.get("payStatus").getAsInt() != 1 && System.currentTimeMillis() < end) {
                server.wait(500);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return order.get("payStatus").getAsInt() == 1 ? CloudServer.ok(order) : CloudServer.error(5004, "等待用户付款");
    }

    private JsonObject cancel(String localOrderNo) {
        JsonObject order = qrOrders.containsKey(localOrderNo) ? qrOrders.remove(localOrderNo) : payments.get(localOrderNo);
        JsonObject result = new JsonObject();
        boolean payed = order != null && order.get("payStatus").getAsInt() == 1;
        result.addProperty("payed", payed);
        result.add("payResult", payed ? order : JsonNull.INSTANCE);
        return CloudServer.ok(result);
    }

    /**
     * Pays an online payment back, once and never more than was paid, found by its local order number
     * or payment id; a web order's payment (by its order number) goes back through the order.
     */
    private JsonObject refundPayment(CloudServer server, JsonObject params, String account) {
        String key = CloudServer.text(params, "localOrderNo") != null ? CloudServer.text(params, "localOrderNo")
                : CloudServer.text(params, "paymentId") != null ? CloudServer.text(params, "paymentId") : CloudServer.text(params, "ticketUid");
        JsonObject payment = key == null ? null : qrOrders.containsKey(key) ? qrOrders.get(key) : payments.get(key);
        if (payment == null && CloudServer.text(params, "webOrderNo") != null) {
            JsonObject order = new JsonObject();
            order.add("orderNo", params.get("webOrderNo"));
            for (CloudServer.Area area : server.areas) {
                if (area instanceof ChannelArea) {
                    return area.route(server, "orderService/orderRefund", order, account);
                }
            }
        }
        if (payment == null || payment.get("payStatus").getAsInt() != 1 || payment.has("refundAmount")) {
            return CloudServer.error(5005, payment == null ? "支付单不存在" : "该笔支付未支付或已退款");
        }
        BigDecimal amount = params.has("totalAmount") ? CloudServer.decimal(params, "totalAmount") : CloudServer.decimal(payment, "receiptAmount");
        if (amount.compareTo(CloudServer.decimal(payment, "receiptAmount")) > 0) {
            return CloudServer.error(5006, "退款金额超过支付金额");
        }
        payment.addProperty("refundAmount", amount);
        return CloudServer.ok(payment);
    }

    // ---- coupons ----

    private JsonObject validateCoupon(CloudServer server, String code) {
        if (usedCouponCodes.contains(code)) {
            return CloudServer.error(6002, "优惠券已使用");
        }
        JsonObject coupon = findCoupon(server, code);
        if (coupon == null) {
            return CloudServer.error(6001, "优惠券不存在");
        }
        JsonObject result = coupon.deepCopy();
        result.addProperty("promotionCouponCode", code);
        return CloudServer.ok(result);
    }

    private JsonObject useCoupon(CloudServer server, String code) {
        JsonObject valid = validateCoupon(server, code);
        if (valid.has("result")) {
            usedCouponCodes.add(code);
            // a used code leaves the member's coupons
            JsonArray owned = array(server.seed, "customerCoupons");
            for (int i = owned.size() - 1; i >= 0; i--) {
                if (code.equals(CloudServer.text(owned.get(i).getAsJsonObject(), "code"))) {
                    owned.remove(i);
                }
            }
        }
        return valid;
    }

    /** A coupon a sale gave a member: from now on his (the code once; a resent one is already held). */
    private JsonObject addCouponCode(CloudServer server, JsonObject params) {
        String code = CloudServer.text(params, "code");
        if (code == null || server.findRow("SyncPromotionCoupon", "uid", CloudServer.text(params, "promotionCouponUid")) == null) {
            return CloudServer.error(6001, "优惠券不存在");
        }
        if (findCoupon(server, code) == null) {
            JsonObject owned = new JsonObject();
            owned.add("customerUid", params.get("customerUid"));
            owned.add("promotionCouponUid", params.get("promotionCouponUid"));
            owned.addProperty("code", code);
            owned.add("ticketUid", params.get("ticketUid"));
            server.seed.getAsJsonArray("customerCoupons").add(owned);
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    /**
     * A coupon of an outside platform (the seed's thirdCoupons): found, it gives the store's coupon
     * codes it stands for; used once, and cancelled back to unused.
     */
    private JsonObject thirdCoupon(CloudServer server, String path, String code) {
        JsonObject coupon = findThirdCoupon(server, code);
        if (coupon == null) {
            return CloudServer.error(6003, "券码不存在");
        }
        boolean used = coupon.has("used") && coupon.get("used").getAsBoolean();
        if (path.endsWith("cancelCoupon")) {
            if (!used) {
                return CloudServer.error(6004, "券码未使用");
            }
            coupon.addProperty("used", false);
            return CloudServer.ok(coupon.get("code"));
        }
        if (used) {
            return CloudServer.error(6002, "优惠券已使用");
        }
        coupon.addProperty("used", path.endsWith("useCoupon"));
        return CloudServer.ok(coupon.get("codes"));
    }

    private static JsonObject findThirdCoupon(CloudServer server, String code) {
        for (JsonElement coupon : server.seed.has("thirdCoupons") ? server.seed.getAsJsonArray("thirdCoupons") : new JsonArray()) {
            if (coupon.getAsJsonObject().get("code").getAsString().equals(code)) {
                return coupon.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- group-buy vouchers (the platform, reached through the server) ----

    /** The seed's voucher for a code, as prepare answers it; refused when unknown or already used. */
    private JsonObject groupBuyCoupon(CloudServer server, String code) {
        if (groupBuyUses.containsKey(code)) {
            return CloudServer.error(6002, "团购券已使用");
        }
        for (JsonElement coupon : array(section(server), "groupBuyCoupons")) {
            if (coupon.getAsJsonObject().get("couponCode").getAsString().equals(code)) {
                JsonObject prepared = coupon.getAsJsonObject().deepCopy();
                prepared.addProperty("couponOrderNo", "TGO-" + code);
                return CloudServer.ok(prepared);
            }
        }
        return CloudServer.error(6001, "团购券不存在");
    }

    /**
     * One answer per voucher: each is worth its book amount times the quantity, up to what the order
     * still owes; consume also marks the codes used by the order.
     */
    private JsonObject consumeGroupBuy(CloudServer server, JsonObject params, boolean consume) {
        JsonObject order = params.getAsJsonObject("consumeCouponOrderInfo");
        String localOrderNo = CloudServer.text(order, "localOrderNo");
        BigDecimal owed = CloudServer.decimal(order, "amount");
        JsonArray answers = new JsonArray();
        for (JsonElement info : array(params, "couponInfoList")) {
            String code = CloudServer.text(info.getAsJsonObject(), "couponCode");
            JsonObject coupon = groupBuyCoupon(server, code);
            if (!coupon.has("result")) {
                answers.add(coupon);
                continue;
            }
            BigDecimal value = CloudServer.decimal(coupon.getAsJsonObject("result"), "bookAmount")
                    .multiply(CloudServer.decimal(info.getAsJsonObject(), "qty")).min(owed);
            owed = owed.subtract(value);
            JsonObject dealt = new JsonObject();
            dealt.addProperty("couponCode", code);
            dealt.addProperty("dealValue", value);
            JsonArray dealts = new JsonArray();
            dealts.add(dealt);
            JsonObject answer = new JsonObject();
            answer.add("prepareCouponResponseDTOs", dealts);
            // the discount is the part of the value its buyer did not pay (totalAmount each)
            answer.addProperty("totalDiscountAmount", value.subtract(CloudServer.decimal(coupon.getAsJsonObject("result"), "totalAmount")
                    .multiply(CloudServer.decimal(info.getAsJsonObject(), "qty"))).max(BigDecimal.ZERO));
            answer.addProperty("localOrderNo", localOrderNo);
            answers.add(CloudServer.ok(answer));
        }
        if (consume) {
            for (JsonElement answer : answers) {
                if (answer.getAsJsonObject().has("result")) {
                    groupBuyUses.put(answer.getAsJsonObject().getAsJsonObject("result").getAsJsonArray("prepareCouponResponseDTOs")
                            .get(0).getAsJsonObject().get("couponCode").getAsString(), localOrderNo);
                }
            }
        }
        return CloudServer.ok(answers);
    }

    // ---- prepaid cards ----

    private JsonObject cardsInRange(CloudServer server, String start, String end) {
        JsonArray found = new JsonArray();
        for (JsonElement element : section(server).getAsJsonArray("prepaidCards")) {
            String number = CloudServer.text(element.getAsJsonObject(), "cardNumber");
            if (start != null && end != null && number.length() == start.length() && number.compareTo(start) >= 0
                    && number.compareTo(end) <= 0 && "0".equals(CloudServer.text(element.getAsJsonObject(), "enable"))) {
                found.add(element);
            }
        }
        return CloudServer.ok(found);
    }

    /** Sells (activates) the listed cards: each must exist and not be active (enable 1) yet; status 1 is a disabled card. */
    private JsonObject activateCards(CloudServer server, JsonObject params) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement info : array(params, "activateCardInfos")) {
            JsonObject card = null;
            for (JsonElement element : section(server).getAsJsonArray("prepaidCards")) {
                if (CloudServer.text(element.getAsJsonObject(), "uid").equals(CloudServer.text(info.getAsJsonObject(), "prepaidCardUid"))) {
                    card = element.getAsJsonObject();
                }
            }
            if (card == null || !"0".equals(CloudServer.text(card, "enable"))) {
                return CloudServer.error(4002, "预付卡不存在或已激活");
            }
            cards.add(card);
        }
        for (JsonObject card : cards) {
            card.addProperty("enable", 1);
            server.kept.computeIfAbsent("pos/v1/prepaidCard/batchActivateCard", k -> new JsonArray()).add(params);
        }
        return CloudServer.ok(JsonNull.INSTANCE);
    }

    // ---- helpers ----

    private static JsonObject section(CloudServer server) {
        return server.seed.getAsJsonObject("checkout");
    }

    private static JsonArray array(JsonObject object, String field) {
        return object != null && object.has(field) && object.get(field).isJsonArray() ? object.getAsJsonArray(field) : new JsonArray();
    }

    private static JsonObject findCustomer(CloudServer server, String uid) {
        for (JsonObject customer : server.customers) {
            if (uid != null && uid.equals(CloudServer.text(customer, "uid"))) {
                return customer;
            }
        }
        return null;
    }

    private static JsonObject findCoupon(CloudServer server, String code) {
        for (JsonElement owned : server.seed.has("customerCoupons") ? server.seed.getAsJsonArray("customerCoupons") : new JsonArray()) {
            if (code != null && code.equals(CloudServer.text(owned.getAsJsonObject(), "code"))) {
                return server.findRow("SyncPromotionCoupon", "uid", CloudServer.text(owned.getAsJsonObject(), "promotionCouponUid"));
            }
        }
        for (JsonElement coupon : section(server).getAsJsonArray("coupons")) {
            for (JsonElement c : coupon.getAsJsonObject().getAsJsonArray("codes")) {
                if (c.getAsString().equals(code)) {
                    JsonObject copy = coupon.getAsJsonObject().deepCopy();
                    copy.remove("codes");
                    return copy;
                }
            }
        }
        return null;
    }

    private static JsonObject findCard(CloudServer server, String number) {
        for (JsonElement card : section(server).getAsJsonArray("prepaidCards")) {
            if (number != null && number.equals(CloudServer.text(card.getAsJsonObject(), "cardNumber"))) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, JsonArray> logsOf(CloudServer server) {
        for (CloudServer.Area area : server.areas) {
            if (area instanceof CheckoutArea) {
                return ((CheckoutArea) area).cardLogs;
            }
        }
        return new HashMap<>();
    }
}
