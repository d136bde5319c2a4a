/*
 * Sends each request on its own socket, one after another on a single background thread, so the
 * caller never waits on the network. The data is serialized with the app's Gson under an action
 * name, sent as one line, and the single reply line is parsed back into a HangEvent. A failed or
 * empty exchange becomes a HangEvent carrying the request's type and a message. A reply that
 * carries the host's receipts replaces the receipts stored on this device before the event is
 * posted on the bus.
 */
package cn.valririo.www.service.logging;

import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangItemChange;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.JsonUtil;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends hang (pending) order requests of an extension device to the hang host at the address in
 * the settings: one JSON line {"action", "data"} per request, answered by one JSON line holding
 * a HangEvent, which is posted on the bus. A request the host cannot be reached for is answered
 * by a HangEvent with the error text.
 */
public class HangOrderService {
    /**
     * Types set on the HangEvent built locally when a request fails or gets no reply, so
     * subscribers can tell which request it answers; TYPE_ADD is also used as a HangTicket type.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_DELETE = 4;
    public static final int TYPE_ITEM_CHANGE = 3;
    public static final int TYPE_SERVING = 5;
    /**
     * Used as both the connect timeout and the read timeout, so one request can take about 20 s
     * before its fallback event.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * A single thread runs requests one at a time in the order they were sent, so a slow host also
     * delays every request queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void sendHangTicket(HangTicket ticket) {
        // The ticket's own type, for example TYPE_ADD or the add-to-order type 2, becomes the type
        // of the fallback event.
        send("hangTicket", ticket, ticket.getType());
    }

    public static void sendHangOrderDel(HangOrderDel del) {
        send("hangOrderDel", del, TYPE_DELETE);
    }

    public static void sendItemChange(HangItemChange change) {
        send("hangItemChange", change, TYPE_ITEM_CHANGE);
    }

    public static void sendHangServing(HangServing serving) {
        send("hangServing", serving, TYPE_SERVING);
    }

    private static void send(final String action, final Object data, final int type) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HangEvent event;
                try {
                    event = request(action, data);
                } catch (Exception e) {
                    AppLog.logException(e);
                    event = new HangEvent();
                    event.setType(type);
                    // When an exception has no message, its toString, which is the class name, is
                    // used instead, so the event's message is not null.
                    event.setMsg(e.getMessage() == null ? e.toString() : e.getMessage());
                }
                // A null reply means the host closed the connection without sending a line.
                if (event == null) {
                    event = new HangEvent();
                    event.setType(type);
                    event.setMsg("no reply");
                }
                // Only a type 1 reply whose result equals ServiceConstants.RESULT_OK and that has
                // content replaces the local receipts.
                if (event.getType() == 1 && event.getResult() == 112233 && event.getContent() != null) {
                    try {
                        keepHostReceipts(event.getContent());
                    } catch (RuntimeException e) {
                        AppLog.logException(e);
                    }
                }
                // Posted from the executor thread whether the request succeeded or not.
                BusProvider.getInstance().post(event);
            }
        });
    }

    /** The host's hang receipts (JSON list) replace the ones kept here, which the screens read. */
    static void keepHostReceipts(String receiptsJson) {
        // The JSON is parsed before anything is deleted, so malformed content throws here and
        // leaves the stored receipts unchanged.
        List<HangReceipt> receipts = JsonUtil.getGson().fromJson(receiptsJson, new TypeToken<List<HangReceipt>>() {
        }.getType());
        HangReceiptDao dao = HangReceiptDao.getInstance();
        // Every stored receipt is deleted before the host's receipts are saved. Content of "null"
        // parses to a null list, which leaves no receipts at all.
        for (HangReceipt old : dao.queryReceipts(null, null)) {
            dao.delete(old);
        }
        if (receipts != null) {
            for (HangReceipt receipt : receipts) {
                dao.saveHangReceipt(receipt);
            }
        }
        dao.refresh();
    }

    static HangEvent request(String action, Object data) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.add("data", JsonUtil.getGson().toJsonTree(data));
        try (Socket socket = new Socket()) {
            // A port setting that is not a number throws NumberFormatException, which send turns
            // into an error event.
            socket.connect(new InetSocketAddress(AppSettings.getServerIpInfo(),
                    Integer.parseInt(AppSettings.getHostPortInfo())), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            out.write(JsonUtil.getGson().toJson(message));
            // The newline ends the request, because the exchange is one line each way.
            out.write('\n');
            // The OutputStreamWriter buffers, so without the flush the host could wait for data
            // until the read timeout.
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Only the first reply line is read. The try-with-resources closes the socket on
            // return and on any exception.
            String reply = in.readLine();
            return reply == null ? null : JsonUtil.getGson().fromJson(reply, HangEvent.class);
        }
    }
}
