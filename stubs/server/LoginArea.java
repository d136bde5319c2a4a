/*
 * Part of the cloud server stand-in (CloudServer): the paths of start-up and login: sign-in, registration, trial accounts, version, token.
 */
package server;

import com.google.gson.JsonObject;

class LoginArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            default:
                return null;
        }
    }
}
