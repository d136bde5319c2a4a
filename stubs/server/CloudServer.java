/*
 * Stand-in for the app's cloud server (dispatch, account and cashier sign-in, tokens, data sync,
 * ticket/hang/handover upload, customers, stock, paid-service check). A small HTTP server on
 * 127.0.0.1 that keeps what is posted to it and answers from what it holds; its data starts from
 * cloud-seed.json beside this file. It uses no app classes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class CloudServer {
    public static final String SEED = "stubs/server/cloud-seed.json";
    private static final long TOKEN_LIFE_MS = 2 * 3600 * 1000L;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    final JsonObject accounts = new JsonObject();
    /** The whole seed, for the areas' own sections. */
    final JsonObject seed;
    /** entity name -> rows (field -> text value); each row also carries "_updateTime". */
    final Map<String, List<JsonObject>> entities = new LinkedHashMap<>();
    final List<JsonObject> customers = new ArrayList<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Set<String> paidServices = new HashSet<>();
    private final JsonArray tickets = new JsonArray();
    private final JsonArray shifts = new JsonArray();
    private final JsonArray handovers = new JsonArray();
    private final JsonArray hangOrders = new JsonArray();
    private final JsonArray recharges = new JsonArray();
    /** Posts that are only kept (logs, print history, stock-takes, face recognitions), by path. */
    final Map<String, JsonArray> kept = new HashMap<>();

    /** The paths of one area of the app; route answers null for a path that is not its own. */
    interface Area {
        JsonObject route(CloudServer server, String path, JsonObject params, String account);
    }

    /** One line an area. */
    final List<Area> areas = new ArrayList<>(List.of(
            new LoginArea(),
            new SellingArea(),
            new CheckoutArea(),
            new CustomerArea(),
            new StockArea(),
            new ChannelArea(),
            new StoreArea()));

    private static class Token {
        String access;
        String refresh;
        long expiresAt;
    }

    public CloudServer(int port, String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            accounts.add(account.getAsJsonObject().get("account").getAsString(), account);
        }
        for (Map.Entry<String, JsonElement> entity : seed.getAsJsonObject("entities").entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : entity.getValue().getAsJsonArray()) {
                JsonObject copy = row.getAsJsonObject().deepCopy();
                copy.addProperty("_updateTime", 1L);
                rows.add(copy);
            }
            entities.put(entity.getKey(), rows);
        }
        for (JsonElement customer : seed.getAsJsonArray("customers")) {
            customers.add(customer.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        CloudServer server = new CloudServer(port, args.length > 1 ? args[1] : SEED);
        server.start();
        System.out.println("cloud server stand-in on " + server.getUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---- test controls ----

    /** The paid-service check answers "paid" for this account and service type only after this call. */
    public synchronized void setPaid(String account, String vipTypeNumber) {
        paidServices.add(account + "/" + vipTypeNumber);
    }

    /** A password change made in the back office: the account's devices are signed out. */
    public synchronized void changePassword(String account, String password) {
        accounts.getAsJsonObject(account).addProperty("password", password);
        tokens.remove(account);
    }

    public synchronized void expireAccessToken(String account) {
        Token token = tokens.get(account);
        if (token != null) {
            token.expiresAt = 0;
        }
    }

    /** Changes (or adds) one row of an entity, as a change made in the back office. */
    public synchronized void putRow(String entityName, String keyField, JsonObject row) {
        List<JsonObject> rows = entities.computeIfAbsent(entityName, k -> new ArrayList<>());
        rows.removeIf(r -> r.has(keyField) && r.get(keyField).equals(row.get(keyField)));
        JsonObject copy = row.deepCopy();
        copy.addProperty("_updateTime", System.currentTimeMillis());
        rows.add(copy);
    }

    public synchronized JsonArray getTickets() {
        return tickets.deepCopy();
    }

    public synchronized JsonArray getShifts() {
        return shifts.deepCopy();
    }

    /** The store's LAN host as RegisterExtension hands it to the extension devices (the host device registers it). */
    public synchronized void setLanHost(String ip, int port, String keydata) {
        JsonObject host = new JsonObject();
        host.addProperty("hostIpList", ip);
        host.addProperty("hostPort", port);
        host.addProperty("hostDeviceId", "lan-host");
        host.addProperty("keydata", keydata);
        seed.add("lanHost", host);
    }

    /** What was posted to a path that is only kept. */
    public synchronized JsonArray getKept(String path) {
        return kept.containsKey(path) ? kept.get(path).deepCopy() : new JsonArray();
    }

    /** The online payments (scanned or swiped) as the payment platform took them. */
    public synchronized JsonArray getOnlinePayments() {
        for (Area area : areas) {
            if (area instanceof CheckoutArea) {
                return ((CheckoutArea) area).onlinePayments();
            }
        }
        return new JsonArray();
    }

    public synchronized JsonArray getHandovers() {
        return handovers.deepCopy();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
        String body = read(exchange.getRequestBody());
        JsonObject reply;
        try {
            synchronized (this) {
                reply = route(exchange, path, body);
            }
        } catch (RuntimeException e) {
            reply = error(500, "服务器错误：" + e);
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject route(HttpExchange exchange, String path, String body) {
        JsonObject params = parseObject(body);
        if (path.endsWith("dispatch/queryAreaDomainConfig.do")) {
            return dispatch();
        }
        if (path.equals("auth/user/signin")) {
            return signIn(exchange, body, params);
        }
        if (path.equals("auth/user/refreshAccessToken")) {
            return refreshToken(exchange, body);
        }
        if (path.equals("version/get")) {
            // the latest build the server holds, from the seed
            return ok(seed.getAsJsonObject("version"));
        }
        if (path.equals("pos/v1/splashScreen/queryClientSplashScreen")) {
            return ok(new JsonArray());
        }
        JsonObject open = LoginArea.open(this, path, params);
        if (open != null) {
            return open;
        }
        String account = header(exchange, "account") != null ? header(exchange, "account") : text(params, "account");
        JsonObject refusal = authenticate(exchange, body, account);
        if (refusal != null) {
            return refusal;
        }
        switch (path) {
            case "auth/user/get/info":
                return userInfo(account);
            case "pos/v1/user/isChildStore":
                return ok(new com.google.gson.JsonPrimitive(0));
            case "pos/v1/user/queryVipUser":
                return queryVipUser(params);
            case "auth/pad/cashier/signin":
                return cashierSignIn(params);
            case "pos/v1/sync/querySyncData":
                return querySyncData(params, account);
            case "pos/v1/ticket/addTickets":
                return addTickets(params);
            case "pos/v1/hangOrder/saveHangOrder":
                hangOrders.add(params);
                return ok(JsonNull.INSTANCE);
            case "auth/pad/cashier/handover":
                handovers.add(params);
                return ok(JsonNull.INSTANCE);
            case "pos/v1/customer/queryCustomerPage":
                return queryCustomers(text(params, "number"));
            case "pos/v1/customer/queryCustomerByNumber":
                return queryCustomer(text(params, "customerNumber"));
            case "auth/customer/get":
                return getCustomer(text(params, "number"));
            case "auth/pad/customer/add":
                return addCustomer(params);
            case "auth/pad/customer/recharge":
                return recharge(params);
            case "auth/pad/products/get/stock":
                return queryStock(params);
            case "pos/v1/clientLog/addClientLogs":
            case "pos/v1/printHistory/addPrintHistories":
            case "pos/v1/customer/addCustomerImageRecognition":
                kept.computeIfAbsent(path, k -> new JsonArray()).add(params);
                return ok(JsonNull.INSTANCE);
            default:
                for (Area area : areas) {
                    JsonObject reply = area.route(this, path, params, account);
                    if (reply != null) {
                        return reply;
                    }
                }
                return error(404, "接口不存在：" + path);
        }
    }

    /**
     * A request is accepted (null) when its token signature matches the account's access token (an
     * expired one gives 1028), or when its password signature matches the account's password.
     */
    private JsonObject authenticate(HttpExchange exchange, String body, String account) {
        JsonObject user = account == null ? null : accounts.getAsJsonObject(account);
        if (user == null) {
            return error(1027, "账号未登录");
        }
        String passwordSign = header(exchange, "data-signature");
        if (passwordSign != null && passwordSign.equals(sign(body, user.get("password").getAsString()))) {
            return null;
        }
        String tokenSign = header(exchange, "data-token-signature-v2");
        Token token = tokens.get(account);
        if (tokenSign != null && token != null) {
            String signed = body + account + header(exchange, "deviceNumber") + header(exchange, "time-stamp");
            if (tokenSign.equals(sign(signed + token.access))) {
                return token.expiresAt < System.currentTimeMillis() ? error(1028, "token已过期") : null;
            }
        }
        return error(1032, "签名错误");
    }

    private JsonObject dispatch() {
        JsonArray domains = new JsonArray();
        JsonObject api = new JsonObject();
        api.addProperty("type", 1);
        api.addProperty("domain", getUrl());
        domains.add(api);
        JsonObject image = new JsonObject();
        image.addProperty("type", 2);
        image.addProperty("domain", getUrl() + "images/");
        domains.add(image);
        return ok(domains);
    }

    private JsonObject signIn(HttpExchange exchange, String body, JsonObject params) {
        String account = text(params, "account");
        JsonObject user = account == null ? null : accounts.getAsJsonObject(account);
        String signature = header(exchange, "data-signature");
        if (user == null || signature == null || !signature.equals(sign(body, user.get("password").getAsString()))) {
            return error(1032, "账号或密码错误");
        }
        Token token = new Token();
        token.access = UUID.randomUUID().toString().replace("-", "");
        token.refresh = UUID.randomUUID().toString().replace("-", "");
        token.expiresAt = System.currentTimeMillis() + TOKEN_LIFE_MS;
        tokens.put(account, token);
        JsonObject reply = ok(JsonNull.INSTANCE);
        reply.add("token", tokenJson(token, user));
        reply.addProperty("userId", user.get("userId").getAsInt());
        reply.addProperty("isMaster", user.has("isMaster") && user.get("isMaster").getAsBoolean());
        return reply;
    }

    private JsonObject refreshToken(HttpExchange exchange, String body) {
        String account = header(exchange, "account");
        Token token = account == null ? null : tokens.get(account);
        String tokenSign = header(exchange, "data-token-signature-v2");
        String signed = body + account + header(exchange, "deviceNumber") + header(exchange, "time-stamp");
        if (token == null || tokenSign == null || !tokenSign.equals(sign(signed + token.refresh))) {
            return error(1027, "请重新登录");
        }
        token.access = UUID.randomUUID().toString().replace("-", "");
        token.expiresAt = System.currentTimeMillis() + TOKEN_LIFE_MS;
        return ok(tokenJson(token, accounts.getAsJsonObject(account)));
    }

    private JsonObject tokenJson(Token token, JsonObject user) {
        JsonObject json = new JsonObject();
        json.addProperty("accessToken", token.access);
        json.addProperty("refreshToken", token.refresh);
        json.addProperty("accessTokenExpiresAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(token.expiresAt)));
        json.addProperty("userId", user.get("userId").getAsInt());
        return json;
    }

    private JsonObject userInfo(String account) {
        JsonObject user = accounts.getAsJsonObject(account);
        JsonObject reply = ok(JsonNull.INSTANCE);
        reply.addProperty("id", user.get("userId").getAsLong());
        reply.addProperty("userId", user.get("userId").getAsInt());
        reply.addProperty("account", account);
        for (String field : new String[]{"company", "industry", "tel", "address"}) {
            if (user.has(field)) {
                reply.add(field, user.get(field));
            }
        }
        return reply;
    }

    private JsonObject queryVipUser(JsonObject params) {
        JsonObject status = new JsonObject();
        if (paidServices.contains(text(params, "account") + "/" + text(params, "vipTypeNumber"))) {
            status.addProperty("upgradeMsg", "");
        } else {
            status.addProperty("upgradeMsg", "该功能需要开通付费服务");
        }
        return ok(status);
    }

    private JsonObject cashierSignIn(JsonObject params) {
        String jobNumber = text(params, "cashierJobNumber");
        String password = text(params, "cashierPassword");
        for (JsonObject cashier : entities.getOrDefault("SyncCashier", new ArrayList<>())) {
            if (jobNumber != null && jobNumber.equals(text(cashier, "jobNumber"))
                    && password != null && password.equals(text(cashier, "password"))
                    && !"0".equals(text(cashier, "enable"))) {
                JsonObject shift = new JsonObject();
                shift.addProperty("cashierUid", text(cashier, "uid"));
                shift.addProperty("jobNumber", jobNumber);
                shift.addProperty("loginDatetime", text(params, "loginDatetime"));
                shifts.add(shift);
                JsonObject result = cashier.deepCopy();
                result.remove("_updateTime");
                result.remove("password");
                return ok(result);
            }
        }
        return error(1201, "收银员工号或密码错误");
    }

    /**
     * The rows a store syncs: rows of no store, its own, and the first store's (the seed's shared
     * catalogue) where it has none of its own; another store's rows stay with that store.
     */
    private List<JsonObject> storeRows(List<JsonObject> all, String account) {
        if (account == null || !accounts.has(account)) {
            return all;
        }
        String own = text(accounts.getAsJsonObject(account), "userId");
        String first = text(accounts.entrySet().iterator().next().getValue().getAsJsonObject(), "userId");
        boolean hasOwn = all.stream().anyMatch(row -> own.equals(text(row, "userId")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all) {
            String userId = row.has("userId") ? text(row, "userId") : null;
            if (userId == null || userId.equals(own) || !hasOwn && userId.equals(first)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Rows of the asked entities changed after lastUpdateTime, as fields + positional text values. */
    private JsonObject querySyncData(JsonObject params, String account) {
        long since = params.has("lastUpdateTime") && !params.get("lastUpdateTime").isJsonNull() ? params.get("lastUpdateTime").getAsLong() : 0L;
        JsonArray results = new JsonArray();
        for (JsonElement name : params.getAsJsonArray("entityNames")) {
            List<JsonObject> rows = storeRows(entities.getOrDefault(name.getAsString(), new ArrayList<>()), account);
            List<String> fields = new ArrayList<>();
            for (JsonObject row : rows) {
                for (String field : row.keySet()) {
                    if (!field.startsWith("_") && !fields.contains(field)) {
                        fields.add(field);
                    }
                }
            }
            JsonArray fieldsJson = new JsonArray();
            for (String field : fields) {
                JsonObject f = new JsonObject();
                f.addProperty("name", field);
                fieldsJson.add(f);
            }
            JsonArray rowResults = new JsonArray();
            for (JsonObject row : rows) {
                if (row.get("_updateTime").getAsLong() <= since) {
                    continue;
                }
                JsonArray values = new JsonArray();
                for (String field : fields) {
                    values.add(text(row, field));
                }
                JsonObject rowJson = new JsonObject();
                rowJson.add("values", values);
                rowResults.add(rowJson);
            }
            JsonObject selectResult = new JsonObject();
            selectResult.add("fields", fieldsJson);
            selectResult.add("rowResults", rowResults);
            JsonObject item = new JsonObject();
            item.addProperty("entityName", name.getAsString());
            item.add("result", selectResult);
            results.add(item);
        }
        JsonObject reply = ok(results);
        reply.addProperty("syncTime", System.currentTimeMillis());
        return reply;
    }

    /**
     * Keeps each ticket once (by uid) and takes its items out of stock (a refund puts them back); the reversal of a held ticket
     * (reversed 1) marks the held one reversed and puts its items back; all other duplicates give 9010.
     */
    private JsonObject addTickets(JsonObject params) {
        int added = 0;
        JsonArray posted = params.has("tickets") ? params.getAsJsonArray("tickets") : new JsonArray();
        for (JsonElement element : posted) {
            JsonObject ticket = element.getAsJsonObject();
            JsonObject known = null;
            for (JsonElement held : tickets) {
                if (held.getAsJsonObject().get("uid").equals(ticket.get("uid"))) {
                    known = held.getAsJsonObject();
                }
            }
            boolean reversal = known != null && "1".equals(text(ticket, "reversed")) && !"1".equals(text(known, "reversed"));
            if (known != null && !reversal) {
                continue;
            }
            if (reversal) {
                known.addProperty("reversed", 1);
            } else {
                tickets.add(ticket);
                CheckoutArea.ticketAdded(this, ticket);
            }
            added++;
            if (ticket.has("ticketItems") && ticket.get("ticketItems").isJsonArray()) {
                for (JsonElement item : ticket.getAsJsonArray("ticketItems")) {
                    JsonObject it = item.getAsJsonObject();
                    JsonObject product = findRow("SyncProduct", "uid", text(it, "productUid"));
                    if (product != null && it.has("quantity")) {
                        BigDecimal stock = new BigDecimal(text(product, "stock") == null ? "0" : text(product, "stock"));
                        BigDecimal quantity = it.get("quantity").getAsBigDecimal();
                        // a refund puts its items back, as the reversal of a sale does (the reversal of a refund takes them out)
                        boolean back = reversal != "1".equals(text(ticket, "refund"));
                        product.addProperty("stock", (back ? stock.add(quantity) : stock.subtract(quantity)).toPlainString());
                        product.addProperty("_updateTime", System.currentTimeMillis());
                    }
                }
            }
        }
        if (added == 0 && posted.size() > 0) {
            return error(9010, "单据已存在");
        }
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject queryCustomers(String number) {
        JsonArray found = new JsonArray();
        for (JsonObject customer : customers) {
            if (number != null && (number.equals(text(customer, "number")) || number.equals(text(customer, "tel"))
                    || (text(customer, "name") != null && text(customer, "name").contains(number)))) {
                found.add(customer);
            }
        }
        JsonObject result = new JsonObject();
        result.add("sdkCustomers", found);
        return ok(result);
    }

    private JsonObject queryCustomer(String number) {
        for (JsonObject customer : customers) {
            if (number != null && number.equals(text(customer, "number"))) {
                return ok(customer);
            }
        }
        return error(3001, "会员不存在");
    }

    /** The older customer query: the customer at the top level of the reply as "sdkCustomer". */
    private JsonObject getCustomer(String number) {
        JsonObject reply = queryCustomer(number);
        if (reply.has("result") && reply.get("result").isJsonObject()) {
            reply.add("sdkCustomer", reply.get("result"));
        }
        return reply;
    }

    private JsonObject addCustomer(JsonObject params) {
        JsonObject customer = params.getAsJsonObject("sdkCustomer");
        if (customer == null || text(customer, "number") == null) {
            return error(3002, "会员号不能为空");
        }
        for (JsonObject existing : customers) {
            if (text(customer, "number").equals(text(existing, "number"))) {
                return error(3003, "会员号已存在");
            }
            // a phone another member has is refused unless the cashier chose to add him anyway
            String tel = text(customer, "tel");
            if (tel != null && !tel.isEmpty() && tel.equals(text(existing, "tel")) && !"1".equals(text(params, "ignoreSamePhone"))) {
                return error(2017, "该手机号已被其他会员使用");
            }
        }
        if (!customer.has("money")) {
            customer.addProperty("money", "0");
        }
        customers.add(customer);
        return ok(customer);
    }

    private JsonObject recharge(JsonObject params) {
        JsonObject card = CustomerArea.buyShoppingCard(this, params);
        if (card != null) {
            return card;
        }
        for (JsonObject customer : customers) {
            if (text(customer, "uid") != null && text(customer, "uid").equals(text(params, "customerUid"))) {
                BigDecimal money = new BigDecimal(text(customer, "money") == null ? "0" : text(customer, "money"));
                money = money.add(decimal(params, "rechargeMoney")).add(decimal(params, "giftMoney"));
                customer.addProperty("money", money.toPlainString());
                recharges.add(params);
                return ok(customer);
            }
        }
        return error(3001, "会员不存在");
    }

    private JsonObject queryStock(JsonObject params) {
        long startId = params.has("limitStartId") ? params.get("limitStartId").getAsLong() : 0;
        int size = params.has("limitSize") ? params.get("limitSize").getAsInt() : 1000;
        JsonArray stocks = new JsonArray();
        int id = 0;
        for (JsonObject product : entities.getOrDefault("SyncProduct", new ArrayList<>())) {
            id++;
            if (id <= startId || stocks.size() >= size) {
                continue;
            }
            JsonObject stock = new JsonObject();
            stock.addProperty("id", id);
            stock.addProperty("productUid", text(product, "uid"));
            stock.addProperty("stock", text(product, "stock"));
            stocks.add(stock);
        }
        return ok(stocks);
    }

    // ---- helpers ----

    JsonObject findRow(String entity, String field, String value) {
        for (JsonObject row : entities.getOrDefault(entity, new ArrayList<>())) {
            if (value != null && value.equals(text(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** This moment as the server writes its times (yyyy-MM-dd HH:mm:ss). */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("messages", new JsonArray());
        reply.add("result", result);
        return reply;
    }

    static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.addProperty("errorCode", code);
        reply.addProperty("message", message);
        JsonArray messages = new JsonArray();
        messages.add(message);
        reply.add("messages", messages);
        return reply;
    }

    static String text(JsonObject object, String field) {
        if (object == null || !object.has(field) || object.get(field).isJsonNull()) {
            return null;
        }
        JsonElement value = object.get(field);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static BigDecimal decimal(JsonObject object, String field) {
        String value = text(object, field);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The app's signatures: MD5 hex (lower case) of the text, or of the text followed by the key. */
    static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sign(String content, String key) {
        return sign(content + key);
    }
}
