/*
 * Sends one invoice request synchronously on the calling thread. The caller's JSON body is turned
 * into XML by buildRequestXml and posted to a fixed base URL with the api path appended. The XML
 * reply is converted back to JSON and deserialized into a TaiwanReplyResult. Every outcome reaches
 * the caller through ResultCallback before send returns. Each call opens its own connection and
 * disconnects it in the finally block, so instances share no state between calls.
 */
package cn.valririo.www.invoice;

import fr.arnaudguyon.xmltojsonlib.JsonToXml;
import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.TaiwanReplyResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InvoiceHttpClient {

    /**
     * 发送http post请求
     */
    public void send(String api,
                     String requestXml,
                     final ResultCallback callback) {
        HttpURLConnection conn = null;
        try {
            String urlPrefix = "https://invoice.pao3-pxu4t.com.tw/eInvoice/invoicevatcenter.ashx";
            // api is appended directly with no separator, so it must start with "/", as in
            // "/BookeInvNumber".
            URL url = new URL(urlPrefix + api);
            conn = (HttpURLConnection) url.openConnection();

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            String xml = buildRequestXml(requestXml);
            byte[] requestStringBytes = xml.getBytes();
            // Content-Length is taken from the encoded byte array rather than the string length,
            // so it matches exactly what is written to the output stream below.
            conn.setRequestProperty("Content-Length", String.valueOf(requestStringBytes.length));
            conn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");

            conn.connect();

            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(requestStringBytes);
            outputStream.flush();
            outputStream.close();

            // getResponseCode blocks until the server answers or the 10 second read timeout
            // expires; a timeout surfaces as an IOException handled in the catch below.
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                byte[] arr = new byte[1024];
                int ch;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                if (inputStream != null) {
                    // Reads in 1024-byte chunks until read returns -1; a 3000-byte body takes
                    // three reads of 1024, 1024 and 952 bytes.
                    while ((ch = inputStream.read(arr, 0, arr.length)) != -1)
                        bos.write(arr, 0, ch);
                    inputStream.close();
                }

                String str = bos.toString("UTF-8");
                AppLog.printLong("xxx--->response=" + str);

                InputStream reply = new ByteArrayInputStream(str.getBytes());
                // The reply XML is turned into JSON so Gson can map it onto TaiwanReplyResult,
                // whose field names must therefore match the reply's element and attribute names.
                String json = new XmlToJson.Builder(reply, "utf-8").build().toString();
                AppLog.printLong("xxx--->response json =" + json);
                TaiwanReplyResult result = JsonUtil.getGson().fromJson(json, TaiwanReplyResult.class);
                callback.onSuccess(result);
            } else {
                InputStream error = conn.getErrorStream();
                byte[] arr = new byte[1024];
                int ch;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                if (error != null) {
                    while ((ch = error.read(arr, 0, arr.length)) != -1)
                        bos.write(arr, 0, ch);
                    error.close();
                }
                // Any status other than 200 becomes a ConnectException whose message is the error
                // body, or an empty message when the server sent no error stream.
                ConnectException exception = new ConnectException(bos.toString("UTF-8"));
                callback.onFailure(exception);
            }

        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * json请求体转为xml格式
     */
    private static String buildRequestXml(String requestXml) {
        // forceAttribute turns the seven listed children of Request into XML attributes of the
        // Request element, while every other field, such as the nested operation object, stays a
        // child element.
        return new JsonToXml.Builder(requestXml)
                .forceAttribute("/Request/rid")
                .forceAttribute("/Request/rseq")
                .forceAttribute("/Request/pid")
                .forceAttribute("/Request/pname")
                .forceAttribute("/Request/time")
                .forceAttribute("/Request/opr")
                .forceAttribute("/Request/operid")
                .build()
                .toString();
    }

    /**
     * send passes the parsed TaiwanReplyResult to onSuccess, but InvoiceService's wrapping
     * callbacks pass narrower objects, so the runtime type of data depends on which method invoked
     * the callback.
     */
    public interface ResultCallback {

        void onSuccess(Object data);

        void onFailure(Exception exception);
    }
}
