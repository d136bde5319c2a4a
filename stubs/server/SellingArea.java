/*
 * Part of the cloud server stand-in (CloudServer): the paths of selling: products, search, hang orders, history and refunds.
 */
package server;

import com.google.gson.JsonObject;

class SellingArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            default:
                return null;
        }
    }
}
