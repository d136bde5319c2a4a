package cn.valririo.www.http;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

/**
 * A blocking form of ApiRequest: the reply (or the error) completes the given RequestFuture, for
 * callers that wait on a worker thread. The token argument is the token the request is signed with
 * (the access token, or the refresh token when refreshing); the other form sends a password
 * signature instead.
 */
public class ApiFutureRequest<T> extends JsonRequest<ApiRespondData<T>> {
    private final Class clazz;
    private final Map<?, ?> params;
    private final Map<String, String> header;
    private String[] fileInfo;
    /** Signed with the access token: an expired token is refreshed and the request sent again. */
    private boolean tokenSigned;

    public ApiFutureRequest(String url, Map<?, ?> params, Class<? extends T> clazz, RequestFuture future, String token) {
        this(url, params, clazz, future);
        if (token != null && cn.valririo.www.app.AppGlobals.valririoAccount != null) {
            ApiRequest.signWithToken(header, params == null ? "" : JsonUtil.getGson().toJson(params), token);
            tokenSigned = ApiRequest.hasToken()
                    && token.equals(cn.valririo.www.app.AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
        }
    }

    public ApiFutureRequest(String url, Map<?, ?> params, Class<? extends T> clazz, RequestFuture future, boolean signWithToken, String signature) {
        this(url, params, clazz, future);
        if (signature != null) {
            header.put("data-signature", signature);
        }
        if (signWithToken && ApiRequest.hasToken()) {
            ApiRequest.signWithToken(header, params == null ? "" : JsonUtil.getGson().toJson(params),
                    cn.valririo.www.app.AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
            tokenSigned = true;
        }
    }

    private ApiFutureRequest(String url, Map<?, ?> params, Class<? extends T> clazz, RequestFuture future) {
        super(Method.POST, url, params == null ? null : JsonUtil.getGson().toJson(params), future, future);
        this.params = params;
        this.clazz = clazz == null ? Object.class : clazz;
        this.header = ApiRequest.newHeaders();
        setRetryPolicy(ApiRequest.newRetryPolicy30sNoRetry());
        setShouldCache(false);
    }

    public void setFileInfo(String name, String fileName, String filePath, String mimeType) {
        fileInfo = new String[]{name, fileName, filePath, mimeType};
    }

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
            return ApiRequest.Multipart.contentType();
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() {
        if (fileInfo != null) {
            return ApiRequest.Multipart.body(params, fileInfo, null);
        }
        return super.getBody();
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        ApiRespondData<T> resultData = ApiRequest.parse(ApiRequest.readBody(response.data), clazz);
        resultData.setHeaders(response.headers);
        Integer errorCode = resultData.getErrorCode();
        // As ApiRequest does: refresh an expired token, sign again and send the same request once more.
        if (tokenSigned && errorCode != null
                && (errorCode == 1028 || (errorCode == 1032 && !TokenManager.isAuthRequest(getUrl())))) {
            ApiRespondData<ValririoTocken> refreshed = TokenManager.refreshToken();
            if (refreshed != null && refreshed.isSuccess()) {
                ApiRequest.signWithToken(header, params == null ? "" : JsonUtil.getGson().toJson(params),
                        cn.valririo.www.app.AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
                tokenSigned = false;
                ManagerApp.getRequestQueue().add(this);
                Response<ApiRespondData<T>> retried = Response.success(null, null);
                retried.intermediate = true;
                return retried;
            }
        }
        return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        // the intermediate reply of a refreshed request: the future waits for the second answer
        if (response != null) {
            super.deliverResponse(response);
        }
    }
}
