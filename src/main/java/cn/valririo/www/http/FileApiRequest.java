/*
 * Uploads the raw bytes of a local file as a POST body and reports only whether the server
 * answered 200. The constructor fixes the method, the tag, a single-attempt 10-second retry policy
 * and no caching. setFilePath must then supply the path before Volley asks for the body. getBody
 * reads that file into memory, and parseNetworkResponse ignores the reply body, so the callback
 * gets an ApiRespondData in which only the status is set.
 */
package cn.valririo.www.http;

import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FileApiRequest<T> extends JsonRequest<ApiRespondData<T>> {
    /**
     * One error object shared by every request of this class; each failure sets its tag and
     * VolleyError on it before passing it to the callback.
     */
    private static final ApiRespondData ERROR_RESPOND = new ApiRespondData();
    private Class clazz;
    private String body;
    private Map<String, String> header = new HashMap<>();
    private byte[] fileContent;
    private static final Gson GSON = JsonUtil.getGson();
    private String filePath;

    static {
        ERROR_RESPOND.setStatus("error");
        ERROR_RESPOND.setMessages(new String[]{"接口出现错误"});
    }

    public FileApiRequest(String url, String body, final String tag,
                          Class clazz, final ApiCallback apiCallback) {
        // The null request body given to JsonRequest has no effect, because getBody is overridden
        // to send the file instead.
        super(
                Method.POST,
                url,
                null,
                new Response.Listener<ApiRespondData<T>>() {
                    @Override
                    public void onResponse(ApiRespondData<T> response) {
                        if (apiCallback != null) {
                            apiCallback.success(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ERROR_RESPOND.setTag(tag);
                        ERROR_RESPOND.setVolleyError(error);
                        if (apiCallback != null) {
                            apiCallback.error(ERROR_RESPOND);
                        }
                    }
                }
        );
        this.body = body;
        AppLog.printLong("xxxx url = " + url);
        this.clazz = clazz;
        setTag(tag);
        // A 10000 ms timeout, 0 retries and a zero backoff multiplier, so each upload is attempted
        // exactly once.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
        setShouldCache(false);
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        final ApiRespondData<T> resultData = new ApiRespondData<>();
        // Only a status code of exactly 200 counts as success; any other code that reaches this
        // method yields status error, and the response bytes are never read.
        if (response.statusCode == 200) {
            resultData.setStatus("success");
        } else {
            resultData.setStatus("error");
        }

        return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public byte[] getBody() {
        if (fileContent != null) {
            return fileContent;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream inStream = null;
        byte[] datas = null;
        try {
            // setFilePath must be called before sending. A null or unreadable path is caught here
            // and fails the request.
            inStream = new FileInputStream(filePath);
            try {
                // Copies the file in 256-byte chunks. read returns -1 at end of file, and n may be
                // below 256 on the last chunk, so only the first n bytes of the buffer are
                // written.
                byte[] b = new byte[256];
                int n;
                while ((n = inStream.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
            } finally {
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping in RuntimeException lets the failure leave getBody, whose signature
            // declares no IOException.
            throw new RuntimeException(e);
        }

        datas = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return datas;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return header;
    }

    @Override
    public String getBodyContentType() {
        return null;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
