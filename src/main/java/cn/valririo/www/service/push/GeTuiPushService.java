/*
 * Handles callbacks from the push SDK's intent service; only message data is acted on, and the
 * client id is just logged. Each payload is parsed as a JSON list of SdkKitchenProductItem, moved
 * to the front of the static kitchenItemQueue, and announced with a NotifyEvent posted on the
 * shared bus so subscribers can read the queue.
 */
package cn.valririo.www.service.push;

import android.content.Context;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.util.JsonUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class GeTuiPushService extends GTIntentService {

    /**
     * Process-wide queue ordered newest-first; it is a plain LinkedList and this class does no
     * locking around it.
     */
    public static List<SdkKitchenProductItem> kitchenItemQueue = new LinkedList<>();

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        AppLog.printLong("GeTuiPushReceiver GET_CLIENTID = " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Decodes the payload bytes with the platform default charset.
        String data = new String(msg.getPayload());
        AppLog.printLong("GeTuiPushReceiver GET_MSG_DATA = " + data);
        Type type = new TypeToken<List<SdkKitchenProductItem>>() {
        }.getType();

        try {
            List<SdkKitchenProductItem> items = JsonUtil.getGson().fromJson(data, type);
            // Gson gives null for an empty or literal null payload; the method then returns
            // without touching the queue or posting an event.
            if (items == null) {
                return;
            }

            // Removing equal entries first keeps a resent item from being duplicated: it ends up
            // once, at the front, in payload order, with equality as SdkKitchenProductItem defines
            // it.
            kitchenItemQueue.removeAll(items);
            kitchenItemQueue.addAll(0, items);

            NotifyEvent event = new NotifyEvent();
            BusProvider.getInstance().post(event);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }
}
