/*
 * Carries one server reply, or one synthetic error reply built by the request layer, to the
 * caller. The non-transient fields mirror the JSON body. The transient fields hold request
 * context: the tag, raw text, headers, Volley error, request type and request payload. Success can
 * come from either the flag or the status text, and the message getters fall back from one source
 * to the next, so a failure usually yields some text.
 */
package cn.valririo.www.http.vo;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Server reply: {"status": "success"|"error", "messages": [...], "errorCode": n, "result": ...}, plus the tag
 * of the request it answers (matched by the screens on the bus) and the raw body.
 */
public class ApiRespondData<T> {
    private String status;
    private String[] messages;
    /**
     * getMessage reads this ahead of messages, while getAllErrorMessage uses it only when messages
     * give no text.
     */
    private String message;
    private Integer errorCode;
    private T result;

    /**
     * Lets code mark success without setting a status; isSuccess accepts either one.
     */
    private transient boolean success;
    private transient String tag;
    private transient String raw;
    private transient VolleyError volleyError;
    private transient Map<String, String> headers;
    /**
     * An int, so a reply that was never stamped reads back as 0 from getRequestType.
     */
    private transient int requestType;
    private transient Map<String, Object> requestMap;
    private transient String requestJsonStr;

    public boolean isSuccess() {
        // The check ignores case, so "SUCCESS" also counts, and a true flag wins even over status
        // "error".
        return success || "success".equalsIgnoreCase(status);
    }

    public void setSuccess(boolean success) {
        this.success = success;
        // Passing false only clears the flag: status is kept, so a "success" status still makes
        // isSuccess true.
        if (success) {
            status = "success";
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public String getMessage() {
        // With message null and messages {"a","b"} this returns "a"; with an empty array it
        // returns null.
        if (message == null && messages != null && messages.length > 0) {
            return messages[0];
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    /** The raw body as a JSON object (empty when the body is not one). */
    public JSONObject getRawJson() {
        // Parsed again on each call, so edits to the returned object never reach raw; a null or
        // non-object body gives an empty object.
        if (raw != null) {
            try {
                return new JSONObject(raw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    /** A short description of the network failure; for a refusal by the server, its messages. */
    public String getVolleyErrorMessage() {
        if (volleyError == null) {
            // With no Volley error this returns null on success and the server's text otherwise.
            // getAllErrorMessage calls back here only when volleyError is set, so the two methods
            // never loop.
            return isSuccess() ? null : getAllErrorMessage();
        }
        // Timeout and no-connection are checked before the HTTP status, so they win even when a
        // response is attached.
        if (volleyError instanceof TimeoutError) {
            return "Network timeout";
        }
        if (volleyError instanceof NoConnectionError) {
            return "Network unavailable";
        }
        NetworkResponse response = volleyError.networkResponse;
        if (response != null) {
            // For example, a 500 reply gives "HTTP 500".
            return "HTTP " + response.statusCode;
        }
        // Falls back to the error class's simple name when Volley gives no message.
        return volleyError.getMessage() != null ? volleyError.getMessage() : volleyError.getClass().getSimpleName();
    }

    /** The server's messages joined by line breaks, or the network failure when there are none. */
    public String getAllErrorMessage() {
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (String m : messages) {
                // Null and empty entries are skipped, so {"a", "", null, "b"} gives "a" and "b" on
                // two lines.
                if (m != null && m.length() > 0) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(m);
                }
            }
        }
        if (sb.length() == 0 && message != null) {
            sb.append(message);
        }
        // HttpRequest.deliverError fills messages, so its replies return that fixed text and never
        // reach this branch.
        if (sb.length() == 0 && volleyError != null) {
            sb.append(getVolleyErrorMessage());
        }
        // Returns an empty string, not null, when nothing is set.
        return sb.toString();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Integer getRequestType() {
        return requestType;
    }

    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }

    /**
     * requestMap and requestJsonStr are only stored here; nothing in this class fills them.
     */
    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    public String getRequestJsonStr() {
        return requestJsonStr;
    }

    public void setRequestJsonStr(String requestJsonStr) {
        this.requestJsonStr = requestJsonStr;
    }
}
