/*
 * Part of the cloud server stand-in (CloudServer): the paths of channels and modes: web orders, verification, restaurant, appointments, wholesale, kiosk, face door.
 */
package server;

import com.google.gson.JsonObject;

class ChannelArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            default:
                return null;
        }
    }
}
