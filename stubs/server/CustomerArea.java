/*
 * Part of the cloud server stand-in (CloudServer): the paths of customers: detail, create and edit, recharge, cards, pass products, points mall, deposits, gift packages.
 */
package server;

import com.google.gson.JsonObject;

class CustomerArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            default:
                return null;
        }
    }
}
