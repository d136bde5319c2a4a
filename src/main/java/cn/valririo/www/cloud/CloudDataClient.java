/*
 * Sends each operation as an HTTP request to the address plus a path, optionally uploading a file
 * as the raw body or writing the reply to a file instead of parsing it. connect asks for the
 * status and, on success, replaces both category lists from the reply. The connected flag turns
 * true once any response code arrives and false when a request throws. The singleton holds only
 * that flag; the address and the category lists are shared statics.
 */
package cn.valririo.www.cloud;

import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.vo.ai.AiRespondData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the AI compute stick (计算棒) on the shop's network: it keeps the registered product
 * pictures and the face library. Requests run on the executor; replies are JSON
 * {"code":0,"result":...,"message":...} and reach the callback on that thread.
 */
public class CloudDataClient {
    /** The stick's address, e.g. http://127.0.0.1:8093/ (setting valririo.cloud.address). */
    public static String address = System.getProperty("valririo.cloud.address", "http://127.0.0.1:8093/");
    /** Categories the stick puts first / leaves out of label recognition, as it reported them. */
    public static List<String> topCategories = new ArrayList<>();
    public static List<String> excludedCategories = new ArrayList<>();

    private static CloudDataClient instance;
    /**
     * Volatile because executor threads write it while callers on other threads read it.
     */
    private volatile boolean connected;

    public interface CloudCallback {
        void error(String msg);

        void success(AiRespondData respondData);
    }

    /**
     * Synchronized so that two first calls cannot create two clients.
     */
    public static synchronized CloudDataClient getInstance() {
        if (instance == null) {
            instance = new CloudDataClient();
        }
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The callback may be null here; the other methods pass theirs straight to request, which
     * calls it without a null check.
     */
    public void connect(final CloudCallback callback) {
        request("GET", "status", null, null, new CloudCallback() {
            @Override
            public void error(String msg) {
                if (callback != null) {
                    callback.error(msg);
                }
            }

            @Override
            public void success(AiRespondData respondData) {
                // The lists change only when the result is a JSON object; a primitive result has
                // already become a String in request and is skipped.
                if (respondData.getResult() instanceof JsonObject) {
                    JsonObject info = (JsonObject) respondData.getResult();
                    topCategories = names(info.get("topCategories"));
                    excludedCategories = names(info.get("excludedCategories"));
                }
                if (callback != null) {
                    callback.success(respondData);
                }
            }
        });
    }

    public void registerImages(File zip, CloudCallback callback) {
        request("POST", "images/register", zip, null, callback);
    }

    public void removeRegisteredData(String imageId, CloudCallback callback) {
        // The id is URL-encoded as a query value, so characters such as & or = inside it stay part
        // of the id.
        request("POST", "images/remove?imageId=" + encode(imageId), null, null, callback);
    }

    /** Downloads the registered pictures as aiImages.zip into the download folder. */
    public void fetchRegisteredImages(CloudCallback callback) {
        // The reply bytes go into this file, and success gets an AiRespondData built from the
        // file's absolute path instead of from a parsed reply.
        request("GET", "images", null, new File(LocalStorage.downloadFolder + "aiImages" + ".zip"), callback);
    }

    /** The result is the time (ms) of the face library's last update on the stick. */
    public void requestLastUpdateTime(CloudCallback callback) {
        request("GET", "faceDb/lastUpdateTime", null, null, callback);
    }

    public void uploadFaceDb(File faceDb, CloudCallback callback) {
        request("POST", "faceDb", faceDb, null, callback);
    }

    private void request(final String method, final String path, final File body, final File saveTo, final CloudCallback callback) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AiRespondData data;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address + path).openConnection();
                    // Allows up to 5 seconds to connect and up to 60 seconds for each wait on a
                    // read.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(60000);
                    connection.setRequestMethod(method);
                    // The whole file has to be written before getResponseCode, which completes the
                    // request and reads the status.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                        try (OutputStream out = connection.getOutputStream()) {
                            Files.copy(body.toPath(), out);
                        }
                    }
                    int status = connection.getResponseCode();
                    // Any status, even an error status, means the stick answered, so the flag is
                    // set before the status is checked.
                    connected = true;
                    // A status other than 200 reports its number, and the finally block still
                    // disconnects.
                    if (status != HttpURLConnection.HTTP_OK) {
                        callback.error("计算棒响应 " + status);
                        return;
                    }
                    if (saveTo != null) {
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(saveTo)) {
                            copy(in, out);
                        }
                        data = new AiRespondData(saveTo.getAbsolutePath());
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            copy(in, out);
                        }
                        // The whole body is read and decoded as UTF-8 first; a body that is not a
                        // JSON object throws and goes to the catch, which marks the client as not
                        // connected.
                        JsonObject reply = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
                        // A missing or JSON-null message stays null, so the fixed failure text
                        // below is used.
                        String message = reply.has("message") && !reply.get("message").isJsonNull() ? reply.get("message").getAsString() : null;
                        // A missing code counts as a failure, just like a nonzero code.
                        if (!reply.has("code") || reply.get("code").getAsInt() != 0) {
                            callback.error(message == null ? "计算棒返回失败" : message);
                            return;
                        }
                        data = new AiRespondData(message);
                        JsonElement result = reply.get("result");
                        if (result != null && !result.isJsonNull()) {
                            // A primitive such as the number 42 is stored as the string "42";
                            // objects and arrays are stored as JsonElement.
                            data.setResult(result.isJsonPrimitive() ? result.getAsString() : result);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a parse error or a failed file write, clears the
                    // flag and reports the exception's message.
                    connected = false;
                    callback.error("计算棒未连接：" + e.getMessage());
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached only when no branch returned early, and only after finally has
                // disconnected.
                callback.success(data);
            }
        });
    }

    private static List<String> names(JsonElement element) {
        List<String> list = new ArrayList<>();
        if (element instanceof JsonArray) {
            // Each entry is read as a string, so a number such as 5 becomes "5".
            for (JsonElement name : (JsonArray) element) {
                list.add(name.getAsString());
            }
        }
        return list;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            // If encoding throws, the text is used unchanged.
            return text;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        // A read that returns -1 at end of stream, or 0, ends the copy.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
