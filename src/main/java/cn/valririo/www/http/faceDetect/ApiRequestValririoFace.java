/*
 * Sends form fields plus one JPEG image to the face service and maps its {code, msg, data} reply
 * onto ApiRespondData; setBitmap fills the parent's fileData field with the image bytes. Parsing
 * never fails the Volley request: a bad body yields status "error" with the raw text still kept.
 */
package cn.valririo.www.http.faceDetect;

import android.graphics.Bitmap;

import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 人脸服务请求：表单字段加一张图片（multipart）。The face service replies {code, msg, data}; code 0
 * is success and data becomes the result.
 */
public class ApiRequestValririoFace<T> extends ApiRequest<T> {
    /**
     * Kept here because the data field is mapped to this class with Gson during parsing.
     */
    private final Class clazz;

    public ApiRequestValririoFace(String url, Map<?, ?> params, Class<? extends T> clazz, ApiCallback callback) {
        super(url, params, clazz, null, callback);
        this.clazz = clazz;
    }

    public void setBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 90; a null bitmap would throw here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        fileData = out.toByteArray();
    }

    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        String raw = new String(response.data, StandardCharsets.UTF_8);
        ApiRespondData<T> data = new ApiRespondData<>();
        data.setRaw(raw);
        try {
            JsonObject json = JsonParser.parseString(raw).getAsJsonObject();
            // A reply without code counts as -1 and so as an error; only code 0 is success.
            int code = json.has("code") ? json.get("code").getAsInt() : -1;
            data.setStatus(code == 0 ? "success" : "error");
            if (json.has("msg") && !json.get("msg").isJsonNull()) {
                data.setMessages(new String[]{json.get("msg").getAsString()});
            }
            // With clazz null the data field is ignored and the result stays null.
            if (json.has("data") && clazz != null) {
                data.setResult((T) JsonUtil.getGson().fromJson(json.get("data"), clazz));
            }
        } catch (RuntimeException e) {
            // Reached for a non-object body such as "[]", or for a code or data that cannot be
            // converted; any messages set before the failure stay.
            data.setStatus("error");
        }
        // Always a Volley success, so failures reach callers through status rather than through
        // the error path.
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
