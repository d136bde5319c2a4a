package cn.valririo.www.hardware.cloudprint.sender;

import com.android.volley.VolleyError;

/**
 * Result of a request to a cloud printer service: its raw response, or the error.
 */
public interface PrintCallback {
    void onSuccess(String response);

    void onError(VolleyError error, String response);
}
