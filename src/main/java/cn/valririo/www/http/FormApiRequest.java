/*
 * Sends a form-encoded POST and turns the reply into an ApiRespondData whose result is typed by
 * the class given at construction. getBody writes the body string as bytes. parseNetworkResponse
 * unzips the reply when it starts with the gzip magic number, joins its lines, and parses the text
 * with Gson through a ParameterizedType built at run time. deliverError logs failures to
 * ServiceLogger, then the callback receives the shared error object; successful replies reach the
 * callback unchanged.
 */
package cn.valririo.www.http;

import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.zip.GZIPInputStream;

public class FormApiRequest<T> extends JsonRequest<ApiRespondData<T>> {
    /**
     * Shared by every instance; the error listener sets the failing request's tag and VolleyError
     * on it before each callback.
     */
    private static final ApiRespondData ERROR_RESPOND = new ApiRespondData();
    private Class clazz;
    private String body;
    private static final Gson GSON = JsonUtil.getGson();

    static {
        ERROR_RESPOND.setStatus("error");
        ERROR_RESPOND.setMessages(new String[]{"接口出现错误"});
    }

    public FormApiRequest(String url, String body, final String tag,
                          Class clazz, final ApiCallback apiCallback) {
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
                        AppLog.printLong("ApiRequest error = " + error);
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
        // A 10-second timeout with no retries, so Volley never sends this POST a second time.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
        setShouldCache(false);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Logs URL, body and error before super.deliverError hands the error to the error listener
        // built in the constructor.
        ServiceLogger.getInstance().error("请求出错：" + "url: " + getUrl() + ", 参数：" + body + ", 错误：" + error);
        super.deliverError(error);
    }

    public ApiRespondData<T> fromJson(String json, Class clazz) {
        // With clazz User, for example, the type is ApiRespondData<User>, so Gson fills result
        // with a User rather than a generic map.
        final ParameterizedType type = type(ApiRespondData.class, clazz);

        return GSON.fromJson(json, type);
    }

    private ParameterizedType type(final Class raw, final Type... args) {
        // A hand-made ParameterizedType is used instead of a TypeToken because the argument class
        // is known only at run time; the null owner type treats ApiRespondData as a top-level
        // class.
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
        // & binds tighter than |, so this is (data[0] << 8) | (data[1] & 0xff); bytes 0x1f and
        // 0x8b give 0x1f00 | 0x8b = 0x1f8b. The first byte keeps its sign, so one with its high
        // bit set gives a negative value.
        return ((data[0] << 8) | data[1] & 0xff);
    }

    private String getRealString(byte[] data) {
        // data must hold at least two bytes; a shorter reply makes these reads throw before the
        // try block below.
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
            // readLine drops line terminators, so multi-line JSON is joined without newlines,
            // which Gson still accepts. Characters are decoded with the platform default charset.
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
        AppLog.printLong(data);
        final ApiRespondData<T> resultData;
        // With no class given, the result is parsed as Object and the unparsed text is also kept
        // through setRaw.
        if (clazz != null) {
            resultData = fromJson(data, clazz);
        } else {
            resultData = fromJson(data, Object.class);
            resultData.setRaw(data);
        }

        AppLog.printLong("jcs----> data = " + JsonUtil.getGson().toJson(resultData));
        if (resultData.getResult() != null) {
            AppLog.printLong("XXX000 class = " + resultData.getResult().getClass());
        }
        return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            writePostBytes(bos);
        } catch (IOException uee) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    private void writePostBytes(OutputStream out) throws IOException {
        if (body != null) {
            // getBytes uses the platform default charset; a null body writes nothing, so an empty
            // body is sent.
            out.write(body.getBytes());
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
}
