/*
 * Runs a TCP listener and a UDP responder on the same port number, each on a daemon thread, and
 * gives every accepted connection its own reader thread and Session. A connection opening with '{'
 * gets one hang request answered and is then closed. Any other connection reads framed packets,
 * and login must come first, since it stores the AES key used for every later non-heartbeat body
 * and every reply. All sessions share the tables, orders, locks, hang receipts and sync log,
 * touched only under the server's lock. Table and order changes are appended to the sync log,
 * whose size is the next SyncId, and each other logged-in session gets an empty NOTIFY packet.
 */
package lanhost;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the restaurant host device program that the extension devices of a store connect
 * to over the LAN (cn.valririo.www.hostclient). A TCP server on the LAN speaking the app's packet
 * format: 16-byte header (total length, header length, version, command, sequence; big-endian),
 * body gzip+AES/CBC with the client's session key (the login body: gzip+RSA with the host key),
 * JSON in a {DeviceId, IsEnc, TimestampUtc, Data} wrapper whose Data is the gzipped payload.
 * It keeps the store's table statuses, pending orders and locks, answers queries from them, and
 * pushes each change to the other connected clients (command 200, then their sync 130).
 * On the same port it also serves the retail hang host: a connection whose first byte is '{'
 * sends one JSON line {"action", "data"} and gets one JSON line back (the HangEvent); the host
 * keeps the hang receipts the devices park, add to and delete.
 */
public class LanHostServer {
    private static final int LOGIN = 110, INIT_SCENE = 120, SYNC = 130, ACTION = 140, HEARTBEAT = 6, NOTIFY = 200;
    /** The devices' host search query (cn.valririo.www.service.logging.HostScanner). */
    private static final String QUERY = "VALRIRIO_HANG_HOST?";

    private final Gson gson = new Gson();
    private final KeyPair keyPair;
    private final ServerSocket serverSocket;
    private final DatagramSocket discoverySocket;
    private final long serverBoot = System.currentTimeMillis();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<String> logins = new CopyOnWriteArrayList<>();
    private volatile int heartbeats;

    private final Map<Long, JsonObject> tableStatuses = new LinkedHashMap<>();
    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    private final Map<Long, JsonArray> orderItems = new HashMap<>();
    private final Map<Long, JsonArray> orderPayments = new HashMap<>();
    private final Map<String, Long> locks = new HashMap<>();
    private final List<JsonObject> syncLog = new ArrayList<>();
    private final List<JsonObject> hangReceipts = new ArrayList<>();

    public LanHostServer(int port, KeyPair keyPair) throws IOException {
        this.keyPair = keyPair;
        serverSocket = new ServerSocket(port, 50);
        discoverySocket = new DatagramSocket(getPort());
        Thread acceptor = new Thread(this::acceptLoop, "lan-host-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
        Thread discovery = new Thread(this::discoveryLoop, "lan-host-discovery-" + getPort());
        discovery.setDaemon(true);
        discovery.start();
    }

    public static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** The host key as the cloud hands it to the extensions (keydata): Base64 X.509. */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Device ids that logged in, in order. */
    public List<String> getLogins() {
        return logins;
    }

    public int getHeartbeats() {
        return heartbeats;
    }

    public void close() throws IOException {
        serverSocket.close();
        discoverySocket.close();
        for (Session session : sessions) {
            session.socket.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9310;
        LanHostServer server = new LanHostServer(port, newKeyPair());
        System.out.println("LAN host stand-in on port " + server.getPort());
        System.out.println("keydata: " + server.getPublicKey());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Session session = new Session(serverSocket.accept());
                sessions.add(session);
                new Thread(session::readLoop, "lan-host-session").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Answers the devices' host search (a UDP broadcast of QUERY to the host port) with the host's
     * name, from this machine's address on their LAN, where the TCP server accepts them.
     */
    private void discoveryLoop() {
        byte[] buffer = new byte[512];
        while (!discoverySocket.isClosed()) {
            try {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                discoverySocket.receive(query);
                if (QUERY.equals(new String(query.getData(), 0, query.getLength(), StandardCharsets.UTF_8))) {
                    byte[] name = ("lan-host-" + getPort()).getBytes(StandardCharsets.UTF_8);
                    discoverySocket.send(new DatagramPacket(name, name.length, query.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Session {
        final Socket socket;
        final OutputStream out;
        byte[] sessionKey;
        String deviceId;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                int first = in.read();
                if (first == '{') {
                    ByteArrayOutputStream line = new ByteArrayOutputStream();
                    line.write(first);
                    for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
                        line.write(b);
                    }
                    out.write((gson.toJson(hang(JsonParser.parseString(line.toString("UTF-8")).getAsJsonObject())) + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    return;
                }
                for (int next = first; next != -1; next = in.read()) {
                    byte[] header = new byte[16];
                    header[0] = (byte) next;
                    in.readFully(header, 1, 15);
                    ByteBuffer buffer = ByteBuffer.wrap(header);
                    int totalLength = buffer.getInt();
                    buffer.getShort();
                    buffer.getShort();
                    int command = buffer.getInt();
                    int sequence = buffer.getInt();
                    byte[] body = new byte[totalLength - 16];
                    in.readFully(body);
                    handle(command, sequence, body);
                }
            } catch (Exception ignored) {
                // the device went away or sent what the host cannot read: it is dropped
            } finally {
                sessions.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        void handle(int command, int sequence, byte[] body) throws Exception {
            if (command == HEARTBEAT) {
                heartbeats++;
                send(HEARTBEAT, (int) (System.currentTimeMillis() / 1000), null);
                return;
            }
            JsonObject payload = readPayload(command == LOGIN ? decryptRsa(body) : decryptAes(body, sessionKey));
            JsonObject reply;
            switch (command) {
                case LOGIN:
                    reply = login(payload);
                    break;
                case INIT_SCENE:
                    reply = initScene();
                    break;
                case SYNC:
                    reply = sync(payload.get("SyncId").getAsLong());
                    break;
                case ACTION:
                    reply = action(this, payload.getAsJsonObject("Action"));
                    break;
                default:
                    reply = result(1, "unknown command " + command);
            }
            send(command, sequence, reply);
        }

        JsonObject login(JsonObject login) {
            sessionKey = Base64.getDecoder().decode(login.get("SessionKey").getAsString());
            String token = string(login, "Token");
            if (token == null || token.isEmpty()) {
                return result(1, "token required");
            }
            deviceId = string(login, "DeviceId");
            logins.add(deviceId);
            return result(0, "");
        }

        synchronized void send(int command, int sequence, JsonObject reply) throws Exception {
            byte[] body = new byte[0];
            if (reply != null) {
                JsonObject wrapper = new JsonObject();
                wrapper.addProperty("DeviceId", "host");
                wrapper.addProperty("IsEnc", false);
                wrapper.addProperty("TimestampUtc", now());
                wrapper.addProperty("Data", Base64.getEncoder().encodeToString(gzip(bytes(reply))));
                body = encryptAes(gzip(bytes(wrapper)), sessionKey);
            }
            ByteBuffer packet = ByteBuffer.allocate(16 + body.length);
            packet.putInt(16 + body.length).putShort((short) 16).putShort((short) 1).putInt(command).putInt(sequence).put(body);
            out.write(packet.array());
            out.flush();
        }
    }

    /**
     * One hang host request: park a cart (ticket type 0; a taken mark number is refused with
     * "repeat"), give back all receipts (1), add lines to a receipt (2), or delete receipts.
     */
    private synchronized JsonObject hang(JsonObject request) {
        JsonObject data = request.getAsJsonObject("data");
        JsonObject event = new JsonObject();
        event.addProperty("result", 112233);
        if ("hangOrderDel".equals(string(request, "action"))) {
            List<Long> uids = longs(data.getAsJsonArray("deleteReceiptUids"));
            hangReceipts.removeIf(r -> uids.contains(r.get("uid").getAsLong()));
            event.addProperty("type", 4);
            event.add("deleteReceiptUids", data.get("deleteReceiptUids"));
            return event;
        }
        String action = string(request, "action");
        int type = "hangTicket".equals(action) ? data.get("type").getAsInt() : "hangServing".equals(action) ? 5 : 3;
        event.addProperty("type", type);
        JsonObject order = data.getAsJsonObject("sdkSocketOrder");
        String markNo = string(data, "markNO");
        JsonObject receipt = null;
        for (JsonObject held : hangReceipts) {
            boolean sameOrder = order != null && string(order, "orderNo") != null && string(order, "orderNo").equals(string(held, "sameId"));
            if (sameOrder || (markNo != null && !"0".equals(markNo) && markNo.equals(string(held, "markNO")))) {
                receipt = held;
            }
        }
        if (type == 0 && receipt != null) {
            event.addProperty("result", 0);
            event.addProperty("msg", "repeat");
        } else if (type == 0 || (type == 2 && receipt == null)) {
            long uid = System.nanoTime();
            receipt = new JsonObject();
            receipt.addProperty("uid", uid);
            receipt.addProperty("sameId", uid);
            receipt.addProperty("markNO", markNo);
            receipt.add("datetime", order.get("datetime"));
            receipt.add("remark", order.get("comment"));
            receipt.addProperty("amount", 0);
            receipt.add("products", new JsonArray());
            receipt.add("sdkRestaurantTables", new JsonArray());
            hangReceipts.add(receipt);
        } else if (type == 1) {
            event.addProperty("content", gson.toJson(hangReceipts));
        } else if (type != 2) {
            event.addProperty("result", 0);
            event.addProperty("msg", "不支持的挂单请求");
        }
        if ((type == 0 || type == 2) && event.get("result").getAsInt() == 112233) {
            for (JsonElement element : order.getAsJsonArray("sdkSocketOrderItems")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject product = new JsonObject();
                product.addProperty("uid", item.get("productUid").getAsLong());
                product.add("name", item.get("productName"));
                product.add("barcode", item.get("productBarcode"));
                product.add("sellPrice", item.get("productPrice"));
                JsonObject line = new JsonObject();
                line.add("sdkProduct", product);
                line.add("qty", item.get("productQuantity"));
                line.add("amount", item.get("productTotalAmount"));
                line.add("remarks", item.get("comment"));
                line.add("hangItemUid", item.get("id"));
                receipt.getAsJsonArray("products").add(line);
            }
            receipt.addProperty("amount", receipt.get("amount").getAsBigDecimal().add(order.has("totalAmount") ? order.get("totalAmount").getAsBigDecimal() : java.math.BigDecimal.ZERO));
        }
        return event;
    }

    private synchronized JsonObject initScene() {
        JsonObject scene = new JsonObject();
        scene.addProperty("IsFullData", true);
        scene.add("TableStatuses", array(tableStatuses.values()));
        scene.add("PendingOrders", array(orders.values()));
        JsonArray items = new JsonArray();
        for (JsonArray list : orderItems.values()) {
            items.addAll(list);
        }
        scene.add("PendingOrderItems", items);
        JsonObject reply = result(0, "");
        reply.add("SceneData", scene);
        reply.addProperty("SceneTime", now());
        reply.addProperty("SyncId", syncLog.size());
        reply.addProperty("ServerBoot", serverBoot);
        return reply;
    }

    private synchronized JsonObject sync(long fromSyncId) {
        JsonArray items = new JsonArray();
        for (int i = (int) fromSyncId; i < syncLog.size(); i++) {
            items.add(syncLog.get(i));
        }
        JsonObject reply = result(0, "");
        reply.addProperty("TimeStamp", now());
        reply.addProperty("LastSyncId", syncLog.size());
        reply.addProperty("HasMore", false);
        reply.add("ActionItems", items);
        return reply;
    }

    /**
     * Applies one action to the host's data. The reply's NotifyData is what the requesting
     * client's handler applies; a change is also logged for the others' sync and pushed.
     */
    private JsonObject action(Session from, JsonObject item) throws Exception {
        int type = item.get("ActionType").getAsInt();
        JsonObject request = JsonParser.parseString(item.get("ActionData").getAsString()).getAsJsonObject();
        JsonObject notify;
        JsonObject syncData = null;
        synchronized (this) {
            switch (type) {
                case 1001:
                case 1006:
                case 1005: {
                    JsonObject status = request.getAsJsonObject("Status");
                    if (type != 1005 && activeStatusOfTable(status.get("TableUid").getAsLong()) != null) {
                        return result(3, "桌台已被占用");
                    }
                    notify = dto("TableStatuses", array(saveStatus(status)));
                    break;
                }
                case 1002: {
                    long statusUid = request.get("TableStatusUid").getAsLong();
                    if (!versionMatches(statusUid, request.get("TableStatusRowVersion").getAsLong())) {
                        return result(2, "桌台数据已变更，请刷新");
                    }
                    notify = dto("DeletePendingOrderUIds", removeOrdersOfStatus(statusUid));
                    tableStatuses.remove(statusUid);
                    notify.add("DeleteTableStatusUIds", array(new JsonArray(), statusUid));
                    break;
                }
                case 1003: {
                    long statusUid = request.get("TableStatusUid").getAsLong();
                    if (!versionMatches(statusUid, request.get("RowVersion").getAsLong())) {
                        return result(2, "桌台数据已变更，请刷新");
                    }
                    long tableUid = request.get("TableUid").getAsLong();
                    if (activeStatusOfTable(tableUid) != null) {
                        return result(3, "桌台已被占用");
                    }
                    JsonObject status = tableStatuses.get(statusUid);
                    status.addProperty("TableUid", tableUid);
                    status.addProperty("RegionUid", request.get("RegionUid").getAsLong());
                    JsonArray extends_ = new JsonArray();
                    for (JsonObject order : ordersOfStatus(statusUid)) {
                        order.addProperty("TableUid", tableUid);
                        order.addProperty("RegionUid", request.get("RegionUid").getAsLong());
                        bump(order);
                        extends_.add(extend(order));
                    }
                    notify = dto("TableStatuses", array(saveStatus(status)));
                    notify.add("OrderExtends", extends_);
                    break;
                }
                case 1004: {
                    JsonArray statuses = new JsonArray();
                    for (JsonElement row : request.getAsJsonArray("TableStatuss")) {
                        JsonObject status = tableStatuses.get(row.getAsJsonObject().get("TableStatusUid").getAsLong());
                        if (status == null) {
                            return result(4, "桌台未开台");
                        }
                        status.add("MarkNo", request.get("MarkNo"));
                        statuses.add(saveStatus(status));
                    }
                    notify = dto("TableStatuses", statuses);
                    break;
                }
                case 2002:
                case 2015:
                case 2009: {
                    JsonObject status = request.getAsJsonObject("TableStatus");
                    JsonObject order = request.getAsJsonObject("Order");
                    if (status != null) {
                        status.add("PendingOrderUid", order.get("Uid"));
                        status = saveStatus(status);
                    }
                    JsonObject extend = saveOrder(order, request.getAsJsonArray("OrderItems"), request.getAsJsonArray("Payments"));
                    notify = dto("TableStatuses", status == null ? new JsonArray() : array(status));
                    notify.add("OrderExtends", array(extend));
                    if (type != 2009) {
                        syncData = new JsonObject();
                        syncData.add("OrderExtends", notify.get("OrderExtends"));
                        syncData.add("Tables", notify.get("TableStatuses"));
                    }
                    break;
                }
                case 2003: {
                    JsonArray items = orderItems.get(request.get("PendingOrderUid").getAsLong());
                    if (items == null) {
                        return result(4, "单据不存在");
                    }
                    List<Long> uids = longs(request.getAsJsonArray("PendingOrderItemUids"));
                    for (JsonElement i : items) {
                        if (uids.contains(i.getAsJsonObject().get("Uid").getAsLong())) {
                            i.getAsJsonObject().add("DishesStatus", request.get("DishesStatus"));
                        }
                    }
                    JsonObject order = orders.get(request.get("PendingOrderUid").getAsLong());
                    bump(order);
                    notify = dto("OrderExtends", array(extend(order)));
                    break;
                }
                case 2006: {
                    long orderUid = request.get("PendingOrderUid").getAsLong();
                    JsonObject order = orders.get(orderUid);
                    if (order == null) {
                        return result(4, "单据不存在");
                    }
                    if (order.get("RowVersion").getAsLong() != request.get("PendingOrderRowVersion").getAsLong()) {
                        return result(2, "单据已变更，请刷新");
                    }
                    removeOrder(orderUid);
                    JsonObject status = tableStatuses.get(request.get("TableStatusUid").getAsLong());
                    if (status != null) {
                        status.addProperty("Status", "1");
                        status.addProperty("PendingOrderUid", 0);
                        request.add("TableStatusRowVersion", saveStatus(status).get("RowVersion"));
                    }
                    notify = request;
                    break;
                }
                case 2007: {
                    JsonArray orderUids = request.getAsJsonArray("PendingOrderUIds");
                    JsonArray statusUids = new JsonArray();
                    JsonArray paidStatuses = new JsonArray();
                    for (long uid : longs(orderUids)) {
                        JsonObject order = removeOrder(uid);
                        if (order != null && request.get("ClearTable").getAsBoolean()) {
                            tableStatuses.remove(order.get("TableStatusUid").getAsLong());
                            statusUids.add(order.get("TableStatusUid"));
                        } else if (order != null && tableStatuses.containsKey(order.get("TableStatusUid").getAsLong())) {
                            // paid, the table is left to be cleared (待清台) by its 清台
                            JsonObject status = tableStatuses.get(order.get("TableStatusUid").getAsLong());
                            status.addProperty("Status", "5");
                            status.addProperty("PendingOrderUid", 0);
                            paidStatuses.add(saveStatus(status));
                        }
                    }
                    notify = dto("DeletePendingOrderUIds", orderUids);
                    notify.add("DeleteTableStatusUIds", statusUids);
                    notify.add("TableStatuses", paidStatuses);
                    break;
                }
                case 2008: {
                    JsonObject fromOrder = saveOrder(request.getAsJsonObject("FromOrder"), request.getAsJsonArray("FromOrderItems"), null);
                    JsonObject toOrder = saveOrder(request.getAsJsonObject("ToOrder"), request.getAsJsonArray("ToOrderItems"), null);
                    notify = dto("OrderExtends", array(fromOrder));
                    notify.getAsJsonArray("OrderExtends").add(toOrder);
                    break;
                }
                case 2010: {
                    long preUid = request.getAsJsonObject("PreTable").get("Uid").getAsLong();
                    JsonArray deleted = removeOrdersOfStatus(preUid);
                    tableStatuses.remove(preUid);
                    JsonObject order = request.getAsJsonObject("Order");
                    JsonObject status = request.getAsJsonObject("Table");
                    status.add("PendingOrderUid", order.get("Uid"));
                    notify = dto("DeleteTableStatusUIds", array(new JsonArray(), preUid));
                    notify.add("DeletePendingOrderUIds", deleted);
                    notify.add("TableStatuses", array(saveStatus(status)));
                    notify.add("OrderExtends", array(saveOrder(order, request.getAsJsonArray("Items"), request.getAsJsonArray("Payments"))));
                    break;
                }
                case 6002: {
                    long tableUid = request.get("tableUid").getAsLong();
                    for (JsonObject status : new ArrayList<>(tableStatuses.values())) {
                        if (status.get("TableUid").getAsLong() == tableUid) {
                            removeOrdersOfStatus(status.get("Uid").getAsLong());
                            tableStatuses.remove(status.get("Uid").getAsLong());
                        }
                    }
                    notify = request;
                    break;
                }
                case 6001: {
                    JsonArray extends_ = new JsonArray();
                    JsonArray statuses = new JsonArray();
                    JsonObject status = activeStatusOfTable(request.get("tableUid").getAsLong());
                    if (status != null) {
                        statuses.add(status);
                        for (JsonObject order : ordersOfStatus(status.get("Uid").getAsLong())) {
                            extends_.add(extend(order));
                        }
                    }
                    notify = new JsonObject();
                    notify.add("OrderExtends", extends_);
                    notify.add("Tables", statuses);
                    return notifyResult(notify);
                }
                case 3501:
                    return result(0, "");
                case 3002: {
                    JsonArray extends_ = new JsonArray();
                    JsonArray statuses = new JsonArray();
                    for (long uid : longs(request.getAsJsonArray("PendingOrderUids"))) {
                        JsonObject order = orders.get(uid);
                        if (order != null) {
                            extends_.add(extend(order));
                            JsonObject status = tableStatuses.get(order.get("TableStatusUid").getAsLong());
                            if (status != null) {
                                statuses.add(status);
                            }
                        }
                    }
                    notify = new JsonObject();
                    notify.add("OrderExtends", extends_);
                    notify.add("Tables", statuses);
                    return notifyResult(notify);
                }
                case 7001:
                case 7005:
                case 7002:
                case 7006: {
                    long cashierUid = request.get("CashierUid").getAsLong();
                    for (JsonElement row : request.getAsJsonArray("LockData")) {
                        String key = (type == 7001 || type == 7002 ? "order:" : "pay:") + row.getAsJsonObject().get("TableStatusUid").getAsLong();
                        Long holder = locks.get(key);
                        if (type == 7001 || type == 7005) {
                            if (holder != null && holder != cashierUid) {
                                return result(5, "单据正在被其他收银员操作");
                            }
                            locks.put(key, cashierUid);
                        } else if (holder != null && holder == cashierUid) {
                            locks.remove(key);
                        }
                    }
                    return result(0, "");
                }
                default:
                    return result(6, "主机不支持此操作: " + type);
            }
            if (syncData == null) {
                syncData = notify;
            }
            JsonObject logged = new JsonObject();
            logged.addProperty("ActionType", type);
            logged.addProperty("ActionData", gson.toJson(syncData));
            logged.addProperty("TimeStamp", now());
            logged.add("FromDeviceId", item.get("FromDeviceId"));
            logged.add("RequestTimeStamp", item.get("RequestTimeStamp"));
            syncLog.add(logged);
            logged.addProperty("SyncId", syncLog.size());
        }
        for (Session session : sessions) {
            if (session != from && session.deviceId != null) {
                session.send(NOTIFY, 0, null);
            }
        }
        return notifyResult(notify);
    }

    private JsonObject notifyResult(JsonObject notify) {
        JsonObject reply = result(0, "");
        reply.addProperty("CompleteTime", now());
        reply.addProperty("NotifyClient", true);
        reply.addProperty("NotifyData", gson.toJson(notify));
        return reply;
    }

    private JsonObject activeStatusOfTable(long tableUid) {
        for (JsonObject status : tableStatuses.values()) {
            if (status.get("TableUid").getAsLong() == tableUid) {
                return status;
            }
        }
        return null;
    }

    private boolean versionMatches(long statusUid, long rowVersion) {
        JsonObject status = tableStatuses.get(statusUid);
        return status != null && status.get("RowVersion").getAsLong() == rowVersion;
    }

    private JsonObject saveStatus(JsonObject status) {
        JsonObject stored = tableStatuses.get(status.get("Uid").getAsLong());
        status.addProperty("RowVersion", stored == null ? 1 : stored.get("RowVersion").getAsLong() + 1);
        tableStatuses.put(status.get("Uid").getAsLong(), status);
        return status;
    }

    private JsonObject saveOrder(JsonObject order, JsonArray items, JsonArray payments) {
        long uid = order.get("Uid").getAsLong();
        JsonObject stored = orders.get(uid);
        order.addProperty("RowVersion", stored == null ? 0 : stored.get("RowVersion").getAsLong());
        bump(order);
        orders.put(uid, order);
        orderItems.put(uid, items == null ? new JsonArray() : items);
        if (payments != null) {
            orderPayments.put(uid, payments);
        }
        return extend(order);
    }

    private void bump(JsonObject order) {
        long version = order.get("RowVersion").getAsLong() + 1;
        order.addProperty("RowVersion", version);
        order.addProperty("FullRowVersion", version);
    }

    private JsonObject extend(JsonObject order) {
        long uid = order.get("Uid").getAsLong();
        JsonObject extend = new JsonObject();
        extend.add("Order", order);
        extend.add("OrderItems", orderItems.getOrDefault(uid, new JsonArray()));
        extend.add("Payments", orderPayments.getOrDefault(uid, new JsonArray()));
        return extend;
    }

    private List<JsonObject> ordersOfStatus(long statusUid) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (order.get("TableStatusUid").getAsLong() == statusUid) {
                result.add(order);
            }
        }
        return result;
    }

    private JsonArray removeOrdersOfStatus(long statusUid) {
        JsonArray uids = new JsonArray();
        for (JsonObject order : ordersOfStatus(statusUid)) {
            uids.add(order.get("Uid"));
            removeOrder(order.get("Uid").getAsLong());
        }
        return uids;
    }

    private JsonObject removeOrder(long uid) {
        orderItems.remove(uid);
        orderPayments.remove(uid);
        return orders.remove(uid);
    }

    private static JsonObject dto(String name, JsonArray values) {
        JsonObject dto = new JsonObject();
        dto.add(name, values);
        return dto;
    }

    private static JsonArray array(Iterable<JsonObject> values) {
        JsonArray array = new JsonArray();
        for (JsonObject value : values) {
            array.add(value);
        }
        return array;
    }

    private static JsonArray array(JsonObject value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    private static JsonArray array(JsonArray array, long value) {
        array.add(value);
        return array;
    }

    private static List<Long> longs(JsonArray array) {
        List<Long> result = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                result.add(e.getAsLong());
            }
        }
        return result;
    }

    private static JsonObject result(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("Code", code);
        result.addProperty("Message", message);
        return result;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    private JsonObject readPayload(byte[] plain) throws IOException {
        JsonObject wrapper = JsonParser.parseString(new String(gunzip(plain), StandardCharsets.UTF_8)).getAsJsonObject();
        String data = string(wrapper, "Data");
        if (data == null) {
            return new JsonObject();
        }
        return JsonParser.parseString(new String(gunzip(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private byte[] bytes(JsonObject json) {
        return gson.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] decryptRsa(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 256) {
            out.write(cipher.doFinal(data, i, 256));
        }
        return out.toByteArray();
    }

    private static byte[] decryptAes(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    private static byte[] encryptAes(byte[] data, byte[] key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(data);
        return ByteBuffer.allocate(16 + enc.length).put(iv).put(enc).array();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
