/*
 * Holds one static Volley RequestQueue and offers several ways to enqueue HttpRequest objects
 * built from a URL, parameters, a response class, a method and a callback. Each add method calls
 * init first so the queue exists, and tags the request with the given context so cancelByContext
 * can cancel it later. clear cancels and stops the queue and drops it, after which the next add
 * creates a new one.
 */
package cn.valririo.www.http.callback;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求类
 */
public class VolleyRequests {
    public static RequestQueue mRequestQueue;

    /**
     * The queue is created only while the field is null; later contexts are ignored while it
     * exists.
     */
    public static void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
    }

    public static void clear() {
        if (mRequestQueue != null) {
            // The filter accepts every request, so all of them are cancelled before the queue's
            // threads stop.
            mRequestQueue.cancelAll(request -> true);
            mRequestQueue.stop();
            // Set to null so a later init or add builds a new queue instead of using the stopped
            // one.
            mRequestQueue = null;
        }
    }

    /**
     * 取消当前Context下的所有请求
     */
    public static void cancelByContext(Context context) {
        if (mRequestQueue != null) {
            // Matches requests whose tag is this context, as set by the add methods.
            mRequestQueue.cancelAll(context);
        }
    }


    public static void addRequest(String url, Context context, Map<?, ?> params, Class<?> responseClass, Integer method, ApiCallback callback) {
        init(context);
        HttpRequest request = new HttpRequest<>(url, params, responseClass, method, callback);
        // Without a context, the request keeps its default tag and cancelByContext cannot reach
        // it.
        if (context != null) {
            request.setTag(context);
        }
        mRequestQueue.add(request);
    }

    public static void addRequestWithRetry(String url, Context context, Map<?, ?> params, Class<?> responseClass, Integer method, ApiCallback callback, DefaultRetryPolicy policy) {
        init(context);
        HttpRequest request = new HttpRequest<>(url, params, responseClass, method, callback);
        if (context != null) {
            request.setTag(context);
        }
        // A null policy leaves the request's own retry policy in place.
        if (policy != null) {
            request.setRetryPolicy(policy);
        }
        mRequestQueue.add(request);
    }

    public static void addRequestWithTag(String url, Context context, Map<?, ?> params, Class<?> responseClass, Integer method, String tag, ApiCallback callback) {
        init(context);
        // The string tag goes to the HttpRequest constructor, but the Volley tag set just after is
        // still the context.
        HttpRequest request = new HttpRequest<>(url, params, responseClass, method, tag, callback);
        if (context != null) {
            request.setTag(context);
        }
        mRequestQueue.add(request);
    }

    public static void addRequestWithHeaders(String url, HashMap<String,String> headers, Context context, Map<?, ?> params, Class<?> responseClass, Integer method, DefaultRetryPolicy policy, ApiCallback callback) {
        init(context);
        HttpRequest request = new HttpRequest<>(url, params, responseClass, method, callback);
        if (context != null) {
            request.setTag(context);
        }
        if(headers!=null) {
            request.addHeaders(headers);
        }

        if (policy != null) {
            request.setRetryPolicy(policy);
        }
        mRequestQueue.add(request);
    }

    /**
     * Same as the first addRequest, but it accepts any RetryPolicy, not only a DefaultRetryPolicy.
     */
    public static void addRequest(String url, Context context, Map<?, ?> params, Class<?> responseClass, Integer method, ApiCallback callback, RetryPolicy policy) {
        init(context);
        HttpRequest request = new HttpRequest<>(url, params, responseClass, method, callback);
        if (context != null) {
            request.setTag(context);
        }
        if (policy != null) {
            request.setRetryPolicy(policy);
        }
        mRequestQueue.add(request);
    }

    public static void addRequestWithRetry(String url, HashMap<String, String> headers, Context context, Map<?, ?> params, Class<?> responseClass, Integer method, DefaultRetryPolicy policy, ApiCallback callback) {
        // Forwards the same arguments unchanged to addRequestWithHeaders.
        addRequestWithHeaders(url, headers, context, params, responseClass, method, policy, callback);
    }
}
