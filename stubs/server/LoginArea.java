/*
 * Part of the cloud server stand-in (CloudServer): the paths of start-up and login: sign-in, registration, trial accounts, version, token.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

class LoginArea implements CloudServer.Area {
    @Override
    public JsonObject route(CloudServer server, String path, JsonObject params, String account) {
        switch (path) {
            case "pos/v1/version/queryLatestUserUpdateVersion":
                // no update is held for any store
                return CloudServer.ok(JsonNull.INSTANCE);
            case "userRegister/getAppDownLoadUrl":
                // no installer is held for download
                return CloudServer.error(1103, "暂无可下载的安装包");
            default:
                return null;
        }
    }

    /** The paths asked before any sign-in: they carry no signature. */
    static JsonObject open(CloudServer server, String path, JsonObject params) {
        switch (path) {
            case "myshop/v1/account/SignIn":
                return quickSignIn(server, params);
            case "api2/posClient/queryDemoAccount":
                return demoAccounts(server);
            case "userRegister/register":
                return register(server, params);
            default:
                return null;
        }
    }

    /** "store:jobNumber" and the cashier's password; the answer's name carries the store password. */
    private static JsonObject quickSignIn(CloudServer server, JsonObject params) {
        String[] parts = String.valueOf(CloudServer.text(params, "account")).split(":", 2);
        JsonObject user = server.accounts.getAsJsonObject(parts[0]);
        if (user != null && parts.length == 2) {
            for (JsonObject cashier : server.entities.getOrDefault("SyncCashier", new java.util.ArrayList<>())) {
                if (parts[1].equals(CloudServer.text(cashier, "jobNumber"))
                        && String.valueOf(CloudServer.text(params, "password")).equals(CloudServer.text(cashier, "password"))) {
                    JsonObject reply = CloudServer.ok(JsonNull.INSTANCE);
                    reply.addProperty("name", "**" + user.get("password").getAsString() + "**");
                    return reply;
                }
            }
        }
        return CloudServer.error(1032, "账号、工号或密码错误");
    }

    /** The accounts marked for a trial, with their trial industry. */
    private static JsonObject demoAccounts(CloudServer server) {
        JsonArray demos = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : server.accounts.entrySet()) {
            JsonObject user = entry.getValue().getAsJsonObject();
            if (user.has("demoIndustry")) {
                JsonObject demo = new JsonObject();
                demo.addProperty("account", entry.getKey());
                demo.addProperty("password", user.get("password").getAsString());
                demo.addProperty("industry", user.get("demoIndustry").getAsString());
                demos.add(demo);
            }
        }
        return CloudServer.ok(demos);
    }

    /** A new store account that can sign in at once; it sees the same seed data. */
    private static JsonObject register(CloudServer server, JsonObject params) {
        String account = CloudServer.text(params, "account");
        String password = CloudServer.text(params, "password");
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return CloudServer.error(1101, "账号和密码不能为空");
        }
        if (server.accounts.has(account)) {
            return CloudServer.error(1102, "账号已存在");
        }
        JsonObject user = new JsonObject();
        user.addProperty("account", account);
        user.addProperty("password", password);
        user.addProperty("userId", 5001);
        user.addProperty("isMaster", false);
        user.addProperty("company", account);
        user.addProperty("industry", "零售行业");
        user.addProperty("tel", CloudServer.text(params, "tel"));
        server.accounts.add(account, user);
        return CloudServer.ok(user);
    }
}
