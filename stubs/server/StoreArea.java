/*
 * Part of the cloud server stand-in (CloudServer): the paths of shift and store: handover, daily statements, cash in/out, messages, AI, LAN host registration.
 */
package server;

import com.google.gson.JsonObject;

class StoreArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            default:
                return null;
        }
    }
}
