/*
 * Each constructor copies the shared default headers through newHeaders and, for the token form,
 * signs the copy with signWithToken. When setFileInfo has been called, getBody and
 * getBodyContentType switch the body to multipart. parseNetworkResponse runs on Volley's network
 * thread: it decodes the reply with readBody and parse, and on a token error it may put this same
 * object back on the queue once, clearing tokenSigned so that a second token error is returned as
 * is. deliverResponse and deliverError each pick a single receiver. The static defaultHeaders map
 * is shared by all requests and is changed only under its own lock; ApiFutureRequest reuses the
 * same static helpers.
 */
package cn.valririo.www.http;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * The app's JSON POST to the cloud server. The body is the Gson JSON of the parameters. With a
 * signature (sign-in style) it is sent as "data-signature"; otherwise, once an account holds a
 * token, the request is token-signed and a token error (1028, or 1032 off the auth paths) refreshes
 * the token and queues the same request again. The reply goes to the success listener or callback
 * when one is set, else it is posted on the bus with this request's tag.
 */
public class ApiRequest<T> extends JsonRequest<ApiRespondData<T>> {
    /**
     * Every request gets its own copy of this map from newHeaders; ApiConfig.defaultHeaders refers
     * to this same object.
     */
    public static final Map<String, String> defaultHeaders = new HashMap<>();
    private static final Gson GSON = JsonUtil.getGson();

    private final Class clazz;
    private final String tag;
    private final Map<String, String> header;
    private final String requestContent;
    private final Map<?, ?> params;
    /**
     * True only while the request carries an access-token signature and may still trigger one
     * token refresh.
     */
    private boolean tokenSigned;
    private Response.Listener<ApiRespondData<T>> successListener;
    private Response.ErrorListener errorListener;
    private ApiCallback apiCallback;
    private ResponseCallback<T> responseCallback;
    private String[] fileInfo;
    /**
     * When set, the file part is sent from these bytes and the path in fileInfo[2] is not read.
     */
    protected byte[] fileData;

    static {
        // Because gzip is accepted, readBody checks each reply for the gzip magic number before
        // reading it as text.
        defaultHeaders.put("Accept-Encoding", "gzip");
        defaultHeaders.put("clientType", "ANDROID_PHONE_POS");
    }

    public ApiRequest(String url, Map<?, ?> params, Class<? extends T> clazz, String tag) {
        this(url, params, clazz, tag, null, true);
    }

    /**
     * The signature form passes signWithToken false, so no token headers are added even when an
     * account holds a token.
     */
    public ApiRequest(String url, Map<?, ?> params, Class<? extends T> clazz, String tag, String signature) {
        this(url, params, clazz, tag, signature, false);
    }

    /**
     * The listener fields take precedence over this callback; see deliverResponse and
     * deliverError.
     */
    public ApiRequest(String url, Map<?, ?> params, Class<? extends T> clazz, String tag, ApiCallback apiCallback) {
        this(url, params, clazz, tag, null, true);
        this.apiCallback = apiCallback;
    }

    public ApiRequest(String url, Map<?, ?> params, Class<? extends T> clazz, String tag, ResponseCallback<T> responseCallback) {
        this(url, params, clazz, tag, null, true);
        this.responseCallback = responseCallback;
    }

    private ApiRequest(String url, Map<?, ?> params, Class<? extends T> clazz, String tag, String signature, boolean signWithToken) {
        // Null params give a null body and an empty requestContent. requestContent is the same
        // JSON text, kept so the request can be signed again after a token refresh.
        super(Method.POST, url, params == null ? null : GSON.toJson(params), null, null);
        this.params = params;
        this.clazz = clazz == null ? Object.class : clazz;
        this.tag = tag;
        this.requestContent = params == null ? "" : GSON.toJson(params);
        this.header = newHeaders();
        if (signature != null) {
            header.put("data-signature", signature);
        }
        // The token is checked only here, so a token that arrives after construction is not used
        // by this request.
        this.tokenSigned = signWithToken && hasToken();
        if (tokenSigned) {
            signWithToken(header, requestContent, AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
        }
        setRetryPolicy(newRetryPolicy30sNoRetry());
        setShouldCache(false);
    }

    /**
     * A fresh copy of the default headers with the device number and the current time stamp.
     */
    static Map<String, String> newHeaders() {
        // The timestamp is taken before the lock, so under contention a later call can write an
        // older time-stamp into the shared map.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        synchronized (defaultHeaders) {
            // The device id is looked up once and then cached in the shared map for all later
            // requests.
            if (!defaultHeaders.containsKey("deviceNumber")) {
                defaultHeaders.put("deviceNumber", ClickGuard.getDeviceUid());
            }
            defaultHeaders.put("time-stamp", timeStamp);
            // A copy is returned so that per-request signing edits, such as account and RequestId,
            // never reach the shared map.
            return new HashMap<>(defaultHeaders);
        }
    }

    static boolean hasToken() {
        return AppGlobals.valririoAccount != null && AppGlobals.valririoAccount.getValririoTocken() != null
                && AppGlobals.valririoAccount.getValririoTocken().getAccessToken() != null;
    }

    /**
     * Same signed text as SignedApiRequest: content + account + deviceNumber + time-stamp + token.
     */
    static void signWithToken(Map<String, String> header, String content, String token) {
        // Requires a non-null valririoAccount; callers check hasToken first. The fresh time-stamp
        // overwrites the one from newHeaders, so the header matches the signed text. deviceNumber
        // is read from the header map, so the map must come from newHeaders.
        String account = AppGlobals.valririoAccount.getAccount();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        header.put("time-stamp", timeStamp);
        header.put("account", account);
        // A new id is made on each signing, so a request sent again after a refresh carries a
        // different RequestId.
        header.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
        header.put("data-token-signature", CryptoUtil.sign(content + timeStamp + token));
        header.put("data-token-signature-v2", CryptoUtil.sign(content + account + header.get("deviceNumber") + timeStamp + token));
    }

    /**
     * Returns this for chaining; once set, this listener takes precedence over every callback.
     */
    public ApiRequest<T> setSuccessListener(Response.Listener<ApiRespondData<T>> listener) {
        this.successListener = listener;
        return this;
    }

    public ApiRequest<T> setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    /**
     * The array order is part name, file name, file path, MIME type; Multipart.body reads it by
     * these indexes.
     */
    public void setFileInfo(String name, String fileName, String filePath, String mimeType) {
        fileInfo = new String[]{name, fileName, filePath, mimeType};
    }

    /**
     * getHeaders returns this map itself, so headers added here replace defaults or signature
     * headers of the same name.
     */
    public void addHeaders(Map<String, String> headers) {
        header.putAll(headers);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return header;
    }

    @Override
    public String getBodyContentType() {
        if (fileInfo != null) {
            return Multipart.contentType();
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() {
        if (fileInfo != null) {
            return Multipart.body(params, fileInfo, fileData);
        }
        return super.getBody();
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        // Decoding never throws here: readBody returns "" on empty data, and parse falls back to
        // an error object.
        String data = readBody(response.data);
        ApiRespondData<T> resultData = parse(data, clazz);
        resultData.setTag(tag);
        resultData.setRequestMap((Map<String, Object>) params);
        resultData.setHeaders(response.headers);
        Integer errorCode = resultData.getErrorCode();
        // Code 1028 always triggers a refresh; code 1032 triggers one only when
        // TokenManager.isAuthRequest says the URL is not an auth path.
        if (tokenSigned && errorCode != null
                && (errorCode == 1028 || (errorCode == 1032 && !TokenManager.isAuthRequest(getUrl())))) {
            // The refresh runs inside parseNetworkResponse, so it finishes before this reply is
            // delivered.
            ApiRespondData<ValririoTocken> refreshed = TokenManager.refreshToken();
            if (refreshed != null && refreshed.isSuccess()) {
                // 刷新成功，重新签名后再次发起同一个请求
                signWithToken(header, requestContent, AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
                // Cleared so that if the queued second attempt also gets a token error, its reply
                // is delivered rather than refreshed again.
                tokenSigned = false;
                ManagerApp.getRequestQueue().add(this);
                // An empty intermediate reply: the request is not finished and deliverResponse skips it.
                Response<ApiRespondData<T>> retried = Response.success(null, null);
                retried.intermediate = true;
                return retried;
            } else if (refreshed != null) {
                ApiRespondData<T> errorResult = new ApiRespondData<>();
                errorResult.setTag("refreshTokenExpired");
                errorResult.setStatus(refreshed.getStatus());
                errorResult.setErrorCode(errorCode);
                errorResult.setMessage(refreshed.getMessage());
                return Response.success(errorResult, null);
            }
        }
        return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        // Null is the intermediate reply of a refreshed request; the second attempt delivers the
        // real one.
        if (response == null) {
            return;
        }
        // Exactly one receiver gets the reply, in this order: successListener, apiCallback,
        // responseCallback, then the bus.
        if (successListener != null) {
            successListener.onResponse(response);
        } else if (apiCallback != null) {
            apiCallback.success(response);
        } else if (responseCallback != null) {
            responseCallback.success(response);
        } else {
            BusProvider.getInstance().post(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // An errorListener alone handles errors. When only a successListener is set, the error is
        // neither given to a callback nor posted on the bus.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
            return;
        }
        ApiRespondData<T> errorRespond = errorRespond(tag, error);
        if (apiCallback != null) {
            apiCallback.error(errorRespond);
        } else if (responseCallback != null) {
            responseCallback.error(errorRespond);
        } else if (successListener == null) {
            BusProvider.getInstance().post(errorRespond);
        }
    }

    /**
     * Status is "error" with a fixed message; raw holds the server's error body when the failure
     * came with one.
     */
    static <T> ApiRespondData<T> errorRespond(String tag, VolleyError error) {
        ApiRespondData<T> errorRespond = new ApiRespondData<>();
        errorRespond.setStatus("error");
        errorRespond.setTag(tag);
        errorRespond.setVolleyError(error);
        errorRespond.setMessages(new String[]{"接口出现错误"});
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            errorRespond.setRaw(readBody(error.networkResponse.data));
        }
        return errorRespond;
    }

    /**
     * Reads the body, gunzipping it when it starts with the gzip magic number.
     */
    static String readBody(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        try {
            InputStream in = new ByteArrayInputStream(data);
            // Bytes are signed, so & 0xff is needed: 0x1f then 0x8b gives (0x1f << 8) | 0x8b =
            // 0x1f8b. A JSON body starting with "{" (0x7b) never matches.
            if (data.length > 1 && (((data[0] & 0xff) << 8) | (data[1] & 0xff)) == 0x1f8b) {
                in = new GZIPInputStream(in);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8), 1000);
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body is joined without separators,
                // which still parses as JSON.
                text.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Never returns null: JSON that fails to parse, or parses to null, gives an object with status
     * "error", and raw always holds the text.
     */
    static <T> ApiRespondData<T> parse(String data, Class clazz) {
        ApiRespondData<T> resultData = null;
        try {
            resultData = GSON.fromJson(data, type(ApiRespondData.class, clazz == null ? Object.class : clazz));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (resultData == null) {
            resultData = new ApiRespondData<>();
            resultData.setStatus("error");
        }
        resultData.setRaw(data);
        return resultData;
    }

    /**
     * Builds the type ApiRespondData<clazz>, so Gson fills the generic payload as clazz instead of
     * as generic maps.
     */
    private static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * multipart/form-data body: each parameter as a text part, then the file part.
     */
    static class Multipart {
        static final String BOUNDARY = "----ValririoFormBoundary7MA4YWxkTrZu0gW";

        static String contentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        static byte[] body(Map<?, ?> params, String[] fileInfo, byte[] fileData) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                if (params != null) {
                    for (Map.Entry<?, ?> entry : params.entrySet()) {
                        Object value = entry.getValue();
                        String key = String.valueOf(entry.getKey());
                        // Strings are sent as they are and other values as JSON: 5 becomes "5",
                        // and a list becomes "[...]".
                        String text = value instanceof String ? (String) value : GSON.toJson(value);
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
                                + "\"\r\n\r\n" + text + "\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
                // The file part header uses fileInfo[0], [1] and [3]; the path in fileInfo[2] is
                // read only when fileData is null.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileInfo[0]
                        + "\"; filename=\"" + fileInfo[1] + "\"\r\nContent-Type: " + fileInfo[3] + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                if (fileData != null) {
                    out.write(fileData);
                } else {
                    FileInputStream in = new FileInputStream(fileInfo[2]);
                    try {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                }
                // The closing delimiter, with the trailing "--", ends the multipart body.
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // A missing or unreadable file surfaces as a RuntimeException thrown from getBody.
                throw new RuntimeException(e);
            }
            return out.toByteArray();
        }
    }

    // 重试策略：名称即超时时间与重试次数
    public static DefaultRetryPolicy newRetryPolicy5sNoRetry() {
        // The arguments are timeout in ms, maximum retries and backoff. A backoff of 0 keeps every
        // attempt at the same timeout.
        return new DefaultRetryPolicy(5000, 0, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy8sRetry3() {
        // 3 retries mean up to four attempts, each with 8000 ms.
        return new DefaultRetryPolicy(8000, 3, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy10sNoRetryAlt() {
        return new DefaultRetryPolicy(10000, 0, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy10sRetry5() {
        return new DefaultRetryPolicy(10000, 5, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy10sRetry17() {
        return new DefaultRetryPolicy(10000, 17, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy15sRetry2() {
        return new DefaultRetryPolicy(15000, 2, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy15sRetry3() {
        return new DefaultRetryPolicy(15000, 3, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy15sRetry11() {
        return new DefaultRetryPolicy(15000, 11, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy30sNoRetry() {
        return new DefaultRetryPolicy(30000, 0, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy30sRetry5() {
        return new DefaultRetryPolicy(30000, 5, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy60sRetry2() {
        return new DefaultRetryPolicy(60000, 2, 0f);
    }

    public static DefaultRetryPolicy newRetryPolicy90sNoRetry() {
        return new DefaultRetryPolicy(90000, 0, 0f);
    }

    // 支付类请求不自动重试，避免重复扣款
    public static DefaultRetryPolicy payRetryPolicy() {
        // One attempt with a 60 s timeout.
        return new DefaultRetryPolicy(60000, 0, 0f);
    }

    public static DefaultRetryPolicy prePayRetryPolicy() {
        return new DefaultRetryPolicy(15000, 0, 0f);
    }

    public static DefaultRetryPolicy qrCodeRetryPolicy() {
        return new DefaultRetryPolicy(15000, 0, 0f);
    }

    /**
     * One attempt with a 5 s timeout.
     */
    public static DefaultRetryPolicy ONLINE_PAY_POLICY_VERY_QUICK() {
        return new DefaultRetryPolicy(5000, 0, 0f);
    }

    public static DefaultRetryPolicy waitPayingRetryPolicy() {
        return new DefaultRetryPolicy(10000, 0, 0f);
    }

    public static DefaultRetryPolicy cancelRetryPolicy() {
        // Unlike the pay policies above, which make a single attempt, cancel allows two retries:
        // up to three attempts of 10000 ms each.
        return new DefaultRetryPolicy(10000, 2, 0f);
    }
}
