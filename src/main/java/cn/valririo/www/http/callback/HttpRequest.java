/*
 * Routes an ApiRequest's result to an ApiCallback and stamps it with the caller's requestType, so
 * one callback can tell replies apart. The parent parses the body, and this class only copies
 * requestType onto the parsed data before passing it to success. Any Volley failure becomes a
 * synthetic error reply that is passed to error.
 */
package cn.valririo.www.http.callback;

import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * ApiRequest whose reply goes to an ApiCallback, marked with the caller's request type so one
 * callback can serve several requests. The optional string is a password signature.
 */
public class HttpRequest<T> extends ApiRequest<T> {
    /**
     * May be null; the reply then keeps ApiRespondData's default request type of 0.
     */
    private final Integer requestType;
    private final ApiCallback callback;

    public HttpRequest(String url, Map<?, ?> params, Class<?> responseClass, Integer requestType, ApiCallback callback) {
        super(url, params, (Class) responseClass, null);
        this.requestType = requestType;
        this.callback = callback;
    }

    public HttpRequest(String url, Map<?, ?> params, Class<?> responseClass, Integer requestType, String signature, ApiCallback callback) {
        super(url, params, (Class) responseClass, null, signature);
        this.requestType = requestType;
        this.callback = callback;
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        // The parent does the parsing; a null parse or a reply without data is passed on
        // unstamped.
        Response<ApiRespondData<T>> parsed = super.parseNetworkResponse(response);
        if (parsed != null && parsed.result != null && requestType != null) {
            parsed.result.setRequestType(requestType);
        }
        return parsed;
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        // A null response reaches neither success nor error, so the caller hears nothing.
        if (response != null && callback != null) {
            callback.success(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The synthetic reply has status "error", so isSuccess is false. Its messages are set, so
        // getAllErrorMessage returns the fixed text rather than the Volley detail.
        ApiRespondData<T> errorRespond = new ApiRespondData<>();
        errorRespond.setStatus("error");
        errorRespond.setVolleyError(error);
        errorRespond.setMessages(new String[]{"接口出现错误"});
        if (requestType != null) {
            errorRespond.setRequestType(requestType);
        }
        if (callback != null) {
            callback.error(errorRespond);
        }
    }
}
