/*
 * Part of the cloud server stand-in (CloudServer): the paths of checkout and payments: online/QR pay, coupons, prepaid cards.
 */
package server;

import com.google.gson.JsonObject;

class CheckoutArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            default:
                return null;
        }
    }
}
