/*
 * Sends a signed JSON POST whose reply completes a RequestFuture, and recovers at most once from
 * token errors by refreshing the token or signing in again, then queuing the same request object
 * anew. The constructor copies the default headers, takes the device number and time stamp from
 * them, and signs body, account, device number, time stamp and access token into the v2 signature
 * header. On error code 1028, 1027, or 1032 for a non-auth URL, parseNetworkResponse calls
 * TokenManager. A successful recovery re-stamps and re-signs the headers, sets resent, and returns
 * an empty intermediate reply.
 */
package cn.valririo.www.http;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class SignedApiRequest<T> extends JsonRequest<ApiRespondData<T>> {
    private static final ApiRespondData ERROR_RESPOND = new ApiRespondData();
    /**
     * Set once at class load from AppConfig.requestTimeoutLevel: level 1 gives 15 * 10000 = 150000
     * ms, level 2 gives 90000 ms, level 3 gives 60000 ms, and any other level 45000 ms.
     */
    private static int timeoutMs;
    private Class clazz;
    private Map<String, String> header;
    private String requestContent;
    private String deviceNumber;
    private String timeStamp;
    private boolean resent;
    private static final Gson GSON = JsonUtil.getGson();

    static {
        ERROR_RESPOND.setStatus("error");
        ERROR_RESPOND.setMessages(new String[]{"接口出现错误"});

        if (AppConfig.requestTimeoutLevel == 1) {
            timeoutMs = 15 * 10000;
        } else if (AppConfig.requestTimeoutLevel == 2) {
            timeoutMs = (int) (1.5 * 60 * 1000);
        } else if (AppConfig.requestTimeoutLevel == 3) {
            timeoutMs = 60 * 1000;
        } else {
            timeoutMs = 45 * 1000;
        }
    }

    public SignedApiRequest(String url, String requestContent, Class clazz, RequestFuture<ApiRespondData<T>> listener) {
        // The future serves as both listener and error listener, and JsonRequest sends
        // requestContent as the body.
        super(Method.POST, url, requestContent, listener, listener);
        this.requestContent = requestContent;
        // A copy, so the per-request account and signature entries and later re-stamping leave
        // ApiRequest.defaultHeaders untouched.
        header = new HashMap<>(ApiRequest.defaultHeaders);
        deviceNumber = header.get("deviceNumber");
        timeStamp = header.get("time-stamp");
        header.put("account", AppGlobals.valririoAccount.getAccount());
        // Must come after deviceNumber and timeStamp are read, since buildSignature concatenates
        // those fields.
        header.put("data-token-signature-v2", buildSignature());
        if (clazz == null) {
            this.clazz = Object.class;
        } else {
            this.clazz = clazz;
        }
        // Up to 3 retries; with the default multiplier of 1 the timeout doubles on each, e.g.
        // 45000, 90000, 180000 and 360000 ms at the default level.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setShouldCache(false);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Logs URL, body and error, then super.deliverError passes the error to the future.
        ServiceLogger.getInstance().error("请求出错：" + "url: " + getUrl() + ", 参数：" + requestContent + ", 错误：" + error);
        super.deliverError(error);
    }

    private String buildSignature() {
        // The parts are joined in a fixed order with no separators, and a null field becomes the
        // text null. The access token is read at call time, so after a refresh the new token is
        // signed.
        return CryptoUtil.sign(
                requestContent + AppGlobals.valririoAccount.getAccount() + deviceNumber + timeStamp + AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
    }

    public ApiRespondData<T> fromJson(String json, Class clazz) {
        final ParameterizedType type = type(ApiRespondData.class, clazz);

        return GSON.fromJson(json, type);
    }

    private ParameterizedType type(final Class raw, final Type... args) {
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

    private int getShort(byte[] data) {
        return ((data[0] << 8) | data[1] & 0xff);
    }

    private String getRealString(byte[] data) {
        // A reply shorter than two bytes makes these reads throw.
        byte[] head = new byte[2];
        head[0] = data[0];
        head[1] = data[1];

        int headData = getShort(head);
        boolean needGzip = false;
        // gzip 魔数
        if (headData == 0x1f8b) {
            needGzip = true;
        }

        StringBuilder returnData = new StringBuilder();
        InputStream inStream = null;
        try {
            inStream = new ByteArrayInputStream(data);
            if (needGzip) {
                inStream = new GZIPInputStream(inStream);
            }
            BufferedReader buffreader = new BufferedReader(
                    new InputStreamReader(inStream), 1000);
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                returnData.append(line);
            }
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnData.toString();
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        final String data = getRealString(response.data);

        final ApiRespondData<T> resultData;
        if (clazz != null) {
            resultData = fromJson(data, clazz);
        } else {
            resultData = fromJson(data, Object.class);
        }
        // Raw text and response headers are stored on every parsed reply, including replies that
        // lead to recovery.
        resultData.setRaw(data);
        resultData.setHeaders(response.headers);

        Integer errorCode = resultData.getErrorCode();
        // Token recovery runs once per request: the answer to a request already sent again reaches
        // the caller unchanged, whatever its error code.
        if (resent || errorCode == null) {
            return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
        }

        // errorCode is non-null here, so unboxing in these comparisons cannot throw. Code 1032
        // leads to a refresh only when TokenManager.isAuthRequest is false for this URL.
        if (errorCode == 1028 ||
                (errorCode == 1032 && !TokenManager.isAuthRequest(getUrl()))) {
            // TokenManager runs inside parseNetworkResponse, on the thread Volley uses to parse
            // this reply; a null answer passes the original reply through.
            final ApiRespondData<ValririoTocken> apiRespondData = TokenManager.refreshToken();
            if (apiRespondData == null) {
                return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
            }
            //重新发起请求了，则直接返回null
            if (apiRespondData.isSuccess()) {
                // The time stamp is renewed before the v2 signature is rebuilt, since
                // buildSignature reads timeStamp.
                timeStamp = String.valueOf(System.currentTimeMillis());
                header.put("time-stamp", timeStamp);
                header.put("data-token-signature-v2", buildSignature());
                // Set before queuing again, so the reply to the resent request leaves at the early
                // exit above instead of recovering a second time.
                resent = true;
                // getHeaders returns this same map, so the resent request carries the new time
                // stamp and signature.
                ManagerApp.getRequestQueue().add(this);

                ServiceLogger.getInstance().log("重新发起请求 url: " + getUrl() + ", 参数：" + requestContent);

                return retried();
            } else {
                // A failed refresh yields a fresh result tagged refreshTokenExpired, with the
                // refresh reply's status and message and the original error code; it is returned
                // with no cache entry and no result set.
                ApiRespondData<T> errorResult = new ApiRespondData<>();
                errorResult.setTag("refreshTokenExpired");
                errorResult.setStatus(apiRespondData.getStatus());
                errorResult.setErrorCode(errorCode);
                errorResult.setMessage(apiRespondData.getMessage());
                return Response.success(errorResult, null);
            }
        } else if (errorCode == 1027) {
            // 重新登录后重新签名并发起请求
            final ApiRespondData apiRespondData = TokenManager.reSignIn();
            if (apiRespondData == null) {
                return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
            }
            //重新发起请求了，则直接返回null
            if (apiRespondData.isSuccess()) {
                // This path sets the "time-stamp" header and a new "data-token-signature", and
                // signs the v2 header again with the new time stamp and token.
                final String newTimeStamp = String.valueOf(System.currentTimeMillis());
                header.put("time-stamp", newTimeStamp);
                // A random UUID without its dashes: 36 characters minus 4 gives a 32-character hex
                // id.
                final String requestId = UUID.randomUUID().toString().replace("-", "");
                header.put("RequestId", requestId);
                // Signs the body, the new time stamp and the access token read after sign-in,
                // without account or device number.
                final String dataSignature = CryptoUtil.sign(requestContent + newTimeStamp + AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
                header.put("data-token-signature", dataSignature);
                // Assigned before the next line because buildSignature reads this field; otherwise
                // v2 would still sign the old stamp.
                timeStamp = newTimeStamp;
                header.put("data-token-signature-v2", buildSignature());

                resent = true;
                ManagerApp.getRequestQueue().add(this);
                return retried();
            } else {
                ApiRespondData<T> errorResult = new ApiRespondData<>();
                errorResult.setTag("refreshTokenExpired");
                errorResult.setStatus(apiRespondData.getStatus());
                errorResult.setErrorCode(errorCode);
                errorResult.setMessage(apiRespondData.getMessage());
                return Response.success(errorResult, null);
            }
        }
        // Any other error code, including 1032 from an auth URL, goes to the caller unchanged.
        return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * The pass that queued the request again: an empty intermediate reply, so the request is not
     * finished and deliverResponse skips it.
     */
    private Response<ApiRespondData<T>> retried() {
        Response<ApiRespondData<T>> response = Response.success(null, null);
        response.intermediate = true;
        return response;
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        // The future is completed only by a non-null reply; for a request sent again, that is the
        // reply to its second sending.
        if (response != null) {
            super.deliverResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map rather than a copy, so changes made in parseNetworkResponse apply
        // the next time the request is sent.
        return header;
    }
}
