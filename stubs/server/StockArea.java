/*
 * Part of the cloud server stand-in (CloudServer): the paths of products and stock: edit, flows, transfers, requests, outbound, discard, price, stock-take, labels, trace codes, produce.
 */
package server;

import com.google.gson.JsonObject;

class StockArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            default:
                return null;
        }
    }
}
