/*
 * Sends print requests to a brand's cloud print service as form-encoded Volley POSTs. Each public
 * method picks an action name and content. post then builds the form fields from the printer's
 * server id, secret key and name, and adds the request to the app's shared request queue. The
 * result reaches the PrintCallback asynchronously. A bitmap is sent as a PNG encoded to Base64.
 * With no service address set, onError is called at once on the caller's thread and nothing is
 * sent.
 */
package cn.valririo.www.hardware.cloudprint.sender;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkCloudPrinter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends print content to the cloud service of one printer brand: a form POST of the printer's
 * serial number and key with the content, to the service address set for the brand.
 */
public class CloudPrinter {
    /**
     * The brand is used only by getBrand and in the error text when no address is set.
     */
    private final int brand;
    private final String serverUrl;

    public CloudPrinter(int brand, String serverUrl) {
        this.brand = brand;
        this.serverUrl = serverUrl;
    }

    public int getBrand() {
        return brand;
    }

    public void printText(SdkCloudPrinter printer, String content, PrintCallback callback) {
        post("print", printer, content, callback);
    }

    public void printLabel(SdkCloudPrinter printer, String content, PrintCallback callback) {
        post("printLabel", printer, content, callback);
    }

    public void printBitmap(SdkCloudPrinter printer, Bitmap bitmap, PrintCallback callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the Base64 text on one line, so the form field contains no line breaks.
        // PNG is lossless, so the quality value 100 does not change the output.
        post("printImage", printer, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), callback);
    }

    /**
     * Registers the printer with the service (the service answers whether sn and key are valid).
     */
    public void printTest(SdkCloudPrinter printer, String content, PrintCallback callback) {
        post("addPrinter", printer, content == null ? "" : content, callback);
    }

    public void print(SdkCloudPrinter printer, String content, boolean noTemplate, PrintCallback callback) {
        // noTemplate true sends the plain "print" action, and false sends "printLabel", the same
        // actions printText and printLabel use.
        post(noTemplate ? "print" : "printLabel", printer, content, callback);
    }

    private void post(String action, SdkCloudPrinter printer, final String content, final PrintCallback callback) {
        // A null or empty address fails synchronously with a null response string, before any
        // field is read from printer.
        if (serverUrl == null || serverUrl.isEmpty()) {
            callback.onError(new VolleyError("no cloud print service set for brand " + brand), null);
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("sn", printer.getServerId());
        params.put("key", printer.getServerSecretKey());
        // A null name or content is sent as an empty string, while sn and key are passed as the
        // printer returns them.
        params.put("name", printer.getServerName() == null ? "" : printer.getServerName());
        params.put("content", content == null ? "" : content);
        // On error, the response is the raw body when the server answered and null when there was
        // no network response at all. new String uses the platform default charset.
        StringRequest request = new StringRequest(Request.Method.POST, serverUrl, callback::onSuccess,
                error -> callback.onError(error, error.networkResponse == null ? null : new String(error.networkResponse.data))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        ManagerApp.getRequestQueue().add(request);
    }
}
