/*
 * Shows the wholesale CRM orders web page and acts on commands the page sends by navigating to
 * URLs that contain localcall. onCreate asks the server for the page URL; success stores it in
 * crmUrl and loads it, and later commands are accepted only from that host. A print or goPay
 * command parses its orders into the shared order field; when the order has a customer number, a
 * two-step customer lookup runs first and needPrint later picks printing or payment. The payment
 * screen's result completes the order and refreshes the page, and file inputs in the page use a
 * system picker.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.weborder.WebOrderHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.GuiderDao;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.hardware.receipt.ReceiptPrintTask;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.WebViewUtilKt;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.WholeSaleCrmOrdersUrl;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.SdkSocketOrder;

import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own network replies through ApiCallback and tells them apart by request type: 1 for
 * the page URL, 121 and 121111 for the customer lookups, and 22 for the refresh after payment.
 */
public class WebOrderH5Activity extends BaseActivity implements ApiCallback {


    /**
     * Window used by isRapidClick: a second command inside 1500 ms of the last accepted one is
     * dropped.
     */
    public final int clickIntervalMs = 1500;
    /**
     * Time of the last accepted command; starting at 0 makes the first command always pass.
     */
    private long lastClickTime = 0;

    @Bind(R.id.webview)
    WebView webView;
    @Bind(R.id.Rl_loading)
    RelativeLayout rlLoading;

    private WebSettings webSettings;
    private String crmUrl;

    /**
     * Set by both print and goPay and read later by printTicket or goToPayment, so a newer command
     * replaces the order an earlier lookup is still working on.
     */
    private ProductOrderAndItems order;
    /**
     * Set only by goPay and read when the payment screen returns, to complete the order and update
     * its local state.
     */
    private String payOrderNo; // 收款单号
    /**
     * Tells continueAfterLookup whether the pending customer lookup was started by print (true) or
     * goPay (false).
     */
    private boolean needPrint = false;

    /**
     * Only one of these two callbacks is filled per picker request, depending on which chooser
     * method the web view calls; each is nulled after it gets a value.
     */
    private ValueCallback<Uri> uploadCallback;  // 文件上传回调
    private ValueCallback<Uri[]> uploadCallbackArray;  // 文件上传回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weborder_check);
        ButterKnife.bind(this);
        registerBus();


        String orderNo = getIntent().getStringExtra("orderNo");

        WebViewUtilKt.removeUnsafeInterfaces(webView);

        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);          //支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);    //打开本地缓存提供JS调用,至关重要
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Images stay blocked until the second client's onPageFinished turns them back on.
        webSettings.setBlockNetworkImage(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLog.printLong("url..." + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rlLoading.setVisibility(View.GONE);
            }

        });

        // Only sends the request; the page itself is loaded in success, after the client below has
        // replaced this one.
        loadOrderPage(orderNo);

        // Replaces the client set above, so every page load, including the CRM page loaded from
        // success, goes through these callbacks.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                rlLoading.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 打印可形式的日志
                AppLog.printLong("WebOrderH5Activity...url.." + url);
                // Any URL containing localcall is a command from the page and is never loaded as a
                // page.
                if (url.contains("localcall")) {
                    // Commands from a page whose host differs from crmUrl's, or arriving before
                    // crmUrl is known, are consumed and ignored.
                    if (!isFromOrderPage(view)) {
                        return true;
                    }
                    try {
                        // 2次解码
                        String decodeUrl = URLDecoder.decode(URLDecoder.decode(url, "utf-8"), "utf-8");

                        // The command was decoded twice above, so a value sent as %257B becomes
                        // %7B and then {, giving handleUrlCommand the raw JSON.
                        handleUrlCommand(decodeUrl);
                        // 打印可形式的日志
                        AppLog.printLong("WebOrderH5Activity...decodeUrl=" + decodeUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Returning true stops the web view from navigating to the command URL,
                    // including when decoding threw.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lifts the image block set in onCreate once the page has loaded.
                webSettings.setBlockNetworkImage(false);
                rlLoading.setVisibility(View.GONE);
            }

        });


        webView.setWebChromeClient(new FileChooserClient());  // 文件上传

    }


    // 文件上传
    public class FileChooserClient extends WebChromeClient {
        // 单个文件的选择回调
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Stored until onActivityResult receives the picker result for request code 10000.
            uploadCallback = uploadMsg;
            openFilePicker();
        }

        // 多个文件的选择回调
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadCallbackArray = filePathCallback;
            openFilePicker();
            // Returning true tells the web view the app will deliver the chosen files through
            // filePathCallback.
            return true;
        }
    }

    /**
     * Compares hosts case-insensitively: with crmUrl on host Shop.example.com, a page at
     * shop.example.com/list passes, while any other host, a null host, or an empty page URL fails.
     */
    private boolean isFromOrderPage(WebView view) {
        if (TextUtils.isEmpty(crmUrl) || view == null) {
            return false;
        }
        String pageUrl = view.getUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String orderHost = Uri.parse(crmUrl).getHost();
        return orderHost != null && orderHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * Request code 10000 is matched in onActivityResult. If no app can handle the intent, nothing
     * is started.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 10000);
        }
    }

    /**
     * Rejected clicks do not move lastClickTime. With the last accepted click at 1000 ms, a click
     * at 2000 ms (gap 1000) is rejected and one at 2600 ms (gap 1600) is accepted and recorded; a
     * zero or negative gap also counts as accepted.
     */
    public boolean isRapidClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long j = currentTimeMillis - lastClickTime;
        if (0 < j && j < clickIntervalMs) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }

    /**
     *
     * 1. 打印
     * 2. 去收款
     * 3.关闭页面.
     *
     * */
    private void handleUrlCommand(String uri) {

        // Debounces every command, including finishPage, before any parsing.
        boolean isRapid = isRapidClick();
        if (isRapid) return;


        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(uri)) {
            // Only the last ::_0_:: segment is used, and it is split into key and value:
            // localcall::_0_::goPay::_1_::{json} yields key goPay with value {json}; a segment
            // without ::_1_:: maps its key to an empty string.
            String[] str = uri.split("::_0_::");
            String[] keyValue = str[str.length - 1].split("::_1_::");
            map.put(keyValue[0], keyValue.length >= 2 ? keyValue[1] : "");
        }

        // The map holds at most one entry, so each URL runs only one of the branches below.
        if (map.size() > 0) {




            if (map.containsKey("print")) {
                // 防止暴力点击
                boolean isRapidClick = ClickGuard.isFastClick();
                if (isRapidClick) {
                    return;
                }

                String printStr = map.get("print");
                AppLog.printLong("WebOrderH5Activity...printStr....." + printStr);


                List<SdkSocketOrder> orders = parseOrders(printStr);

                // Invalid JSON or a missing orders array ends here without a message.
                if (orders == null || orders.size() <= 0) return;

                List<ProductOrderAndItems> webOrders = WebOrderHelper.convertSocketOrders(orders);

                if (webOrders == null || webOrders.size() <= 0) {
                    showToastTextShort("未知错误，无法打印");
                    return;
                }

                // Only the first converted order is printed.
                order = webOrders.get(0);
                showToastResShort(R.string.print_send_success);

                if (!TextUtils.isEmpty(order.getCustomerNumber())) {
                    // The customer search replies to success as type 121, which leads back to
                    // printTicket through continueAfterLookup.
                    needPrint = true;
                    // 挂单--有会员，打小票需要会员信息
                    CustomerRequests.searchCustomerPage(order.getCustomerNumber(), this);
                } else {
                    printTicket();
                }


            }

            if (map.containsKey("goPay")) {
                String goPayStr = map.get("goPay");
                AppLog.printLong("WebOrderH5Activity...goPay......" + goPayStr);

                List<SdkSocketOrder> orders = parseOrders(goPayStr);

                if (orders == null || orders.size() <= 0) {
                    showToastTextShort("未知错误，无法收银");
                    return;
                }

                order = WebOrderHelper.convertSocketOrders(orders).get(0);
                // Kept for onActivityResult, which completes this order after payment.
                payOrderNo = order.getOrderNo();

                if (!TextUtils.isEmpty(order.getCustomerNumber())) {
                    // 有会员，先查询会员信息
                    needPrint = false;
                    // needPrint was cleared just above, so when the lookup finishes
                    // continueAfterLookup opens payment instead of printing.
                    CustomerRequests.searchCustomerPage(order.getCustomerNumber(), this);
                } else {
                    goToPayment();
                }


            }

            if (map.containsKey("finishPage")) {
                finish();
            }

        }
    }

    /**
     * Builds the ticket from the shared order and queues it as a print job. Any member put in
     * sellingData.loginMember by the lookup is attached to the ticket and then cleared, so it does
     * not carry over to the next sale.
     */
    private void printTicket() {
        ArrayList<SdkTicketItem> promotionResultTicketItems = new ArrayList<>();

        // An AfterPay order shows the not-paid text as its payment method on the ticket.
        if ("AfterPay".equals(order.getPaymentMethod())) {
            order.setPaymentMethod(getString(R.string.not_paid));
        }

        List<SdkTicketPayment> payments = WebOrderHelper.buildPayments(order);

        Ticket autoPrintTicket = WebOrderHelper.buildTicketFromOrder(order, payments, promotionResultTicketItems, false, null, null);
        autoPrintTicket.getSdkTicket().setSdkCustomer(AppGlobals.sellingState.sellingData.loginMember);
        AppGlobals.sellingState.sellingData.loginMember = null;

        List<Product> products = WebOrderHelper.buildProducts(order);

        // Attaches the first stored guider whose uid matches the order's guider, if any.
        ArrayList<SdkGuider> guiders = GuiderDao.getInstance().query("uid=?", new String[]{"" + order.getGuiderUid()});
        if (guiders != null && guiders.size() > 0) {
            autoPrintTicket.setSdkGuider(guiders.get(0));
        }


        ServiceHub hub = ServiceHub.getInstance();
        // The named receipt template is printed by ReceiptPrintTask; every other template goes
        // through PrintTicketEvent.
        if ("针式基础模板".equals(AppConfig.receiptTemplate)) {
            hub.addPrintJob(new ReceiptPrintTask(autoPrintTicket, products));
        } else {
            hub.addPrintJob(new PrintTicketEvent(autoPrintTicket, products, 0, null));
        }
    }

    /**
     * Returns null when the text is not valid JSON or has no orders array; otherwise Gson maps
     * that array to the order list.
     */
    private List<SdkSocketOrder> parseOrders(String orderStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(orderStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        if (jsonObject.optJSONArray("orders") == null) {
            return null;
        }

        Type listType = new TypeToken<List<SdkSocketOrder>>() {
        }.getType();
        List<SdkSocketOrder> socketOrders = JsonUtil.getGson()
                .fromJson(jsonObject.optJSONArray("orders").toString(), listType);
        return socketOrders;
    }

    /**
     * Posts the common parameters, the logged-in cashier's job number and, when given, the order
     * number; the reply comes back to success as type 1 holding the page URL.
     */
    private void loadOrderPage(String orderNo) {
        rlLoading.setVisibility(View.VISIBLE);

        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1_02/wholesale/openOrders");

        Map<String, String> bodyMap = new HashMap<>(ApiConfig.commonParams);
        bodyMap.put("jobNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
        if (orderNo != null && orderNo.length() > 0) {
            bodyMap.put("orderNo", orderNo);
        }

        VolleyRequests.addRequest(url,
                this, bodyMap,
                WholeSaleCrmOrdersUrl.class,
                1,
                this);

    }

    @Override
    public void success(ApiRespondData response) {
        int resultType = response.getRequestType();

        // The loading indicator is hidden for every reply type; the lookup branch shows it again
        // before its follow-up request.
        dismissLoading();
        if (response.isSuccess()) {

            if (resultType == 1) {
                WholeSaleCrmOrdersUrl object = (WholeSaleCrmOrdersUrl) response.getResult();
                AppLog.printLong("response....." + object.crmOrdersUrl);

                // Saved before loading so isFromOrderPage can check later commands against this
                // host.
                crmUrl = object.crmOrdersUrl;
                webView.loadUrl(crmUrl);

            } else if (resultType == 121) {
                // 收到查询后会员
                SdkCustomerSearch result = (SdkCustomerSearch) response.getResult();
                if (result != null) {
                    List<SdkCustomer> sdkCustomers = result.getSdkCustomers();
                    if (sdkCustomers != null && sdkCustomers.size() > 0) {
                        SdkCustomer sdkCustomer = sdkCustomers.get(0);
                        showDefaultLoading();
                        // First step found a customer; the full record arrives as type 121111.
                        CustomerRequests.queryFullCustomerByUid(sdkCustomer.getUid() + "", this, this);
                        return;
                    }
                }
                // No customer matched, so printing or payment goes ahead without member details.
                continueAfterLookup();

            } else if (resultType == 121111) {
                SdkCustomer result = (SdkCustomer) response.getResult();
                if (result != null) {
                    AppGlobals.sellingState.sellingData.loginMember = result;
                }
                // Continues even if the full customer was null, in which case no member is
                // attached.
                continueAfterLookup();

            } else if (resultType == 22) {

                // Reloads the order list through the page's own refresh function.
                refreshPage();

            }


        } else {
            String msg = response.getAllErrorMessage();
            if (StringUtil2.isNotEmpty(msg)) {
                showToastTextShort(msg);
            } else {
                showToastResShort(R.string.json_error);
            }

            // The page is refreshed after a type 22 request whether it succeeded or not.
            if (resultType == 22) {
                refreshPage();
            }
        }
    }

    /**
     * Ends both customer lookup paths: needPrint, set by the command that started the lookup,
     * picks the action.
     */
    private void continueAfterLookup() {
        if (needPrint) {
            printTicket();
        } else {
            goToPayment();
        }
    }

    private void goToPayment() {
        WebOrderHelper.loadOrderItemsToSelling(order);
        WebOrderHelper.openOrderDetail(this, order);
    }

    /**
     * Only hides loading; a pending print or payment does not continue.
     */
    @Override
    public void error(ApiRespondData response) {
        dismissLoading();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the payment screen.
        if (requestCode == 16) {
            AppGlobals.sellingState.setNeedRefresh(true);


            if (resultCode == RESULT_OK) {
                showDefaultLoading();
                // Completion runs on RESULT_OK even when payOrderNo is empty; its reply reaches
                // success, where type 22 refreshes the page.
                WholesaleOrderHelper.completeOrder(payOrderNo, this);
                if (!TextUtils.isEmpty(payOrderNo)) {
                    // Marks the paid order in the local order table with state 4.
                    ProductOrderDao.getInstance().updateState(payOrderNo, 4);
                }
                AppLog.printLong("WebOrderH5Activity...refresh......");
            }
        }


        if (requestCode == 10000) {

            // A picker result with no waiting callback is ignored.
            if (uploadCallback == null && uploadCallbackArray == null) {
                return;
            }

            // Cancelled or empty results give null, which still releases the page's file input.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The multi-file callback takes priority and builds its own result from the intent.
            if (uploadCallbackArray != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }

        }

    }

    /**
     * Hands the page an array of chosen URIs, or null on cancel. When the intent has both a clip
     * list and a single data URI, the single URI replaces the clip list: three clip items plus a
     * data string give a one-element array.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10000 || uploadCallbackArray == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Delivering the value, null included, and then clearing the callback lets the page open
        // the picker again.
        uploadCallbackArray.onReceiveValue(results);
        uploadCallbackArray = null;
    }


    /**
     * Runs the page's refresh() script in the loaded page.
     */
    private void refreshPage() {
        webView.loadUrl("JavaScript:" + "refresh()");
    }

}
