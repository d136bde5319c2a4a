/*
 * Reads a ticket code and turns it into a printed receipt. The code comes either from the camera,
 * through a continuous barcode view, or from keys typed into a text field and ended with Enter. A
 * code is accepted only if it is made of digits and underscores, and an underscore-separated code
 * is split so each part is requested in turn. Each ticket-detail reply arrives on the event bus,
 * may first trigger a customer lookup keyed by its own tag, and ends in submitTicket, which builds
 * Ticket and Product objects, posts a print event and opens the success screen. A failed request
 * restarts scanning and shows an error.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.GuiderDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketPayment;

import com.squareup.otto.Subscribe;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des:扫码买单
 */

public class ScanBuyActivity extends BaseActivity {

    /**
     * Set by the generated view binder, so it is non-null between bind and unbind even when camera
     * mode is off, and the lifecycle calls below still reach it.
     */
    MLCompoundBarcodeView barcodeV;

    ImageView scanIv;

    RelativeLayout cameraRl;

    LinearLayout scanLl;

    EditText keywordEt;

    private boolean resumeOnStart = true;

    private BeepManager beepManager;

    private SdkTicketAdd ticketAdd;

    /**
     * Maps each customer-lookup request tag to the ticket that triggered it, so replies arriving
     * in any order still pair with the right ticket.
     */
    private final Map<String, SdkTicketAdd> ticketsByCustomerTag = new HashMap<>();

    /**
     * Read once from the launching intent, with a default of true, and selects the camera layout
     * or the typed-input layout.
     */
    private boolean useCamera;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class reports a restored state, onCreate stops before inflating the layout
        // or registering any listener.
        if (restoredFromState) {
            return;
        }

        setContentView(R.layout.activity_scan_buy);
        ButterKnife.bind(this);
        // onHttpRespond receives ApiRespondData events only through this bus registration.
        registerBus();

        useCamera = getIntent().getBooleanExtra("useCamera", true);

        if (useCamera) {
            cameraRl.setVisibility(View.VISIBLE);
            scanLl.setVisibility(View.GONE);

            ClickGuard.setStatusBarColor(this, R.color.scan_buy_bg);
            beepManager = new BeepManager(this);

            beepManager.setBeepEnabled(true);

            // Each decoded result goes to barcodeCallback until the view is paused.
            barcodeV.decodeContinuous(barcodeCallback);
            barcodeV.setStatusText("");

            // The camera count arrives through a callback; barcodeCameraSetting then decides which
            // camera to request.
            ClickGuard.queryCameraCount(count -> {
                barcodeCameraSetting(count);
            });
        } else {
            cameraRl.setVisibility(View.GONE);
            scanLl.setVisibility(View.VISIBLE);

            // TYPE_NULL keeps the soft keyboard closed, so the field only gathers key events.
            keywordEt.setInputType(InputType.TYPE_NULL);

            keywordEt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    AppLog.printLong("setOnKeyListener....keyCode=" + keyCode + "......action=" + event.getAction());
                    // Confirmation keys return true on both down and up so they are consumed, but
                    // the work runs on ACTION_DOWN only, so one press submits one code.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER) || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // A blocked account gets a toast and the key is consumed without
                            // clearing the typed text.
                            if (AppGlobals.valririoAccount.getIsMaster()) {
                                showToastResShort(R.string.manager_account_can_not_sale);
                                return true;
                            }

                            if (!AppConfig.accountCanSell) {
                                ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
                                return true;
                            }

                            // Quotes, line breaks and spaces are stripped before normalizing, so a
                            // code entered as 12 34 becomes 1234.
                            String inputCode = StringUtil2.normalizeKeyword(keywordEt.getText().toString().trim().replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "").trim().replace(" ", ""));
                            if (StringUtil2.isNotBlank(inputCode) && isNumericCode(inputCode)) {
                                if (useCamera) {
                                    barcodeV.pause();
                                    beepManager.playBeepSoundAndVibrate();
                                }
                                showDefaultLoading();
                                queryTicketsBySn(inputCode);
                            } else {
                                showToastTextShort(getString(R.string.code_error, inputCode));
                            }
                            // Runs for valid and invalid codes alike, so the next entry starts
                            // from an empty field.
                            resetKeywordInput();
                        }
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * With more than one camera, requests camera id 1 and, when enabled, continuous autofocus.
     * With one camera or none the settings are left unchanged: a count of 2 selects camera 1,
     * while a count of 1 changes nothing.
     */
    private void barcodeCameraSetting(int count) {
        if (barcodeV != null) {
            if (count > 1) {
                CameraSettings settings = barcodeV.getBarcodeView().getCameraSettings();
                settings.setRequestedCameraId(1);
                if (ClickGuard.isAutoFocusEnabled()) {
                    settings.setAutoFocusEnabled(true);
                    settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
                }
                barcodeV.getBarcodeView().setCameraSettings(settings);
            }
        }
    }

    private void resetKeywordInput() {
        // Posted to the view's queue so the clearing and the focus request run after the current
        // key event has finished.
        scanLl.post(new Runnable() {
            @Override
            public void run() {
                keywordEt.setText("");
                keywordEt.requestFocus();
                keywordEt.setSelection(0);
                keywordEt.requestFocus();
            }
        });
        AppLog.printLong("keywordEtRequestFocus");
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Reapplies the camera choice once the window first gains focus; in typed-input mode
        // nothing happens here.
        if (useCamera) {
            barcodeCameraSettingAndPause();
        }

        return super.initOnFirstFocus();
    }

    @Override
    public void onResume() {
        // Resumes the preview whenever the view is bound; the pause in onPause is its counterpart.
        if (barcodeV != null) {
            barcodeV.resume();
        }

        applyImmersiveMode();

        super.onResume();
    }

    @Override
    public void onPause() {

        if (barcodeV != null) {
            barcodeV.pause();
        }
        super.onPause();
    }

    /**
     * Makes the same camera choice as barcodeCameraSetting, but pauses an active preview before
     * applying the settings and leaves it paused.
     */
    private void barcodeCameraSettingAndPause() {
        ClickGuard.queryCameraCount(count -> {
            if (barcodeV != null) {
                if (count > 1) {
                    CameraSettings settings = barcodeV.getBarcodeView().getCameraSettings();
                    settings.setRequestedCameraId(1);
                    if (ClickGuard.isAutoFocusEnabled()) {
                        settings.setAutoFocusEnabled(true);
                        settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
                    }
                    boolean barcodeViewIsReady = barcodeV.getBarcodeView().isPreviewActive();
                    if (barcodeViewIsReady) {
                        barcodeV.pause();
                    }
                    barcodeV.getBarcodeView().setCameraSettings(settings);
                }
            }
        });

    }

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        // Time of the last accepted callback; it starts at 0, so the first result always passes.
        private long lastScanTime;

        @Override
        public void barcodeResult(BarcodeResult b) {
            long now = System.currentTimeMillis();
            // Results within 1000 ms of the last accepted one are dropped. For results at 0, 600
            // and 1200 ms, the one at 600 is ignored and the one at 1200 is handled. The timer
            // resets even when the code is then rejected as invalid.
            if (now - lastScanTime > 1000) {
                lastScanTime = now;
                String keyCode = b.getText();
                AppLog.error("chl", "keyCOde === " + keyCode);
                if (keyCode != null && keyCode.length() > 0 && isNumericCode(keyCode)) {
                    // Scanning stays paused until a failed response or a return with request code
                    // 152 resumes it.
                    barcodeV.pause();
                    beepManager.playBeepSoundAndVibrate();
                    showDefaultLoading();
                    queryTicketsBySn(keyCode);
                } else {
                    showToastTextShort(getString(R.string.code_error, keyCode));
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> list) {

        }
    };

    /**
     * Walks from the last character back and accepts only digits and underscores, so 123_456
     * passes and 12a fails. An empty string returns true, which is why callers check the length
     * first.
     */
    public static boolean isNumericCode(String code) {
        for (int i = code.length(); --i >= 0; ) {
            if (!Character.isDigit(code.charAt(i)) && ('_' != code.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private void queryTicketsBySn(String barcode) {
        // Each part is sent as a 666 message delayed by its index times 2000 ms, so 11_22_33
        // queries 11 at once, 22 after 2 s and 33 after 4 s. String.split drops trailing empty
        // parts, so a trailing underscore adds no request.
        if (barcode.contains("_")) {
            String[] strs = barcode.split("_");
            for (int i = 0; i < strs.length; i++) {
                Message message = Message.obtain();
                message.what = 666;
                Bundle b = new Bundle();
                b.putString("ticketSn", strs[i]);
                message.setData(b);
                handler.sendMessageDelayed(message, i * 2000);
            }
        } else {
            queryTicketDetail(barcode);
        }
    }

    private void queryTicketDetail(String ticketSn) {
        // Copies the shared parameters, so adding ticketSn leaves ApiConfig.commonParams
        // unchanged. The tag is recorded with addTag because onHttpRespond handles only tags it
        // finds in tags.
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/ticket/queryTicketDetails");
        Map<String, String> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketSn", ticketSn);
        ApiRequest apiRequest = new ApiRequest(url, params, SdkTicketAdd.class, tag + "ticket_detail");
        ManagerApp.getRequestQueue().add(apiRequest);
        addTag(tag + "ticket_detail");
    }

    /**
     * Runs the delayed per-part queries scheduled by queryTicketsBySn; messages with other codes
     * are passed over.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 666) {
                String ticketSn = msg.getData().getString("ticketSn");
                if (ticketSn != null) {
                    queryTicketDetail(ticketSn);
                }
            }
        }
    };

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        AppLog.printLong("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());
        // Replies whose tag is not in tags are ignored.
        if (tags.contains(respondTag)) {
            if (apiRespondData.isSuccess()) {
                if (respondTag.contains("ticket_detail")) {
                    ticketAdd = (SdkTicketAdd) apiRespondData.getResult();
                    // A nonzero customer uid triggers a customer lookup before submitting; the tag
                    // embeds the ticket uid so each lookup stays distinct.
                    if (ticketAdd.getCustomerUid() != 0) {
                        String requestTag = tag + "searchCustomers" + ticketAdd.getUid();
                        ticketsByCustomerTag.put(requestTag, ticketAdd);
                        CustomerRequests.fetchCustomerByUid(ticketAdd.getCustomerUid() + "", requestTag);
                        addTag(requestTag);
                    } else {
                        submitTicket(null, ticketAdd);
                    }
                } else if (respondTag.contains("searchCustomers")) {
                    SdkCustomer customer = (SdkCustomer) (apiRespondData.getResult());
                    // Uses the ticketAdd that requested this customer lookup.
                    submitTicket(customer, ticketsByCustomerTag.get(respondTag));
                }


            } else {
                // On any failure, loading is cleared and the camera restarts decoding. Without a
                // volley error, the response's own error messages are shown. Otherwise a network
                // warning appears as a dialog while the screen is active, or as a toast when it is
                // not.
                dismissLoading();

                if (barcodeV != null) {
                    barcodeV.decodeContinuous(barcodeCallback);
                    barcodeV.resume();
                }

                if (apiRespondData.getVolleyError() == null) {
                    showToastTextShort(apiRespondData.getAllErrorMessage());
                } else {
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showFromActivity(this);
                    } else {
                        showToastResShort(R.string.net_error_warning);
                    }

                }
            }
        }
    }

    /**
     * Dismisses loading first. For a known customer, each payment whose method equals the literal
     * below is added to the customer's money before the receipt data is built: a balance of 50
     * plus a matching payment of 20 gives 70.
     */
    private void submitTicket(SdkCustomer customer, SdkTicketAdd ticketAdd) {
        dismissLoading();
        if (customer != null) {
            BigDecimal money = customer.getMoney();
            for (SdkTicketPayment payment : ticketAdd.getSdkTicketpayments()) {
                if (payment.getPayMethod().equals("\u50a8\u503c\u5361")) {
                    money = money.add(payment.getAmount());
                }
            }
            customer.setMoney(money);
        }

        Ticket ticket = buildTicket(customer, ticketAdd);
        List<Product> products = buildProductList(ticketAdd);

        //直接打印
        PrintTicketEvent printTicketEvent = new PrintTicketEvent(ticket, products, 0, null);
        // The print event is handed to ServiceHub, and the success screen opens only while this
        // activity is active.
        ServiceHub.getInstance().submit(printTicketEvent);

        if (isActive) {
            ActivityLauncher.openScanBuySuccess(this);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 152 resumes scanning, with the same callback registered again.
        if (requestCode == 152) {
            if (barcodeV != null) {
                barcodeV.decodeContinuous(barcodeCallback);
                barcodeV.resume();
            }
        }

    }

    //小票转Product
    public static List<Product> buildProductList(SdkTicketAdd ticketAdd) {
        // Each ticket item becomes one Product. The local product row with the same uid is used
        // when found; otherwise an SdkProduct is built from the item's name and prices with an
        // empty barcode.
        List<Product> products = new ArrayList<>();
        Product product;
        SdkProduct sdkProduct;

        for (SdkTicketAddItem sdkTicket : ticketAdd.getTicketItems()) {
            sdkProduct = ProductDao.getInstance().querySingleProduct("uid=?", new String[]{sdkTicket.getProductUid() + ""});
            if (sdkProduct == null) {
                sdkProduct = new SdkProduct(sdkTicket.getProductUid());
                sdkProduct.setName(sdkTicket.getName());
                sdkProduct.setBarcode("");
                sdkProduct.setBuyPrice(sdkTicket.getBuyPrice());
                sdkProduct.setSellPrice(sdkTicket.getSellPrice());
                sdkProduct.setCustomerPrice(sdkTicket.getCustomerPrice());
                sdkProduct.setIsCustomerDiscount(sdkTicket.getIsCustomerDiscount());

            }
            product = new Product(sdkProduct, sdkTicket.getQuantity());
            // The product amount is taken from the item's totalAmount.
            product.setAmount(sdkTicket.getTotalAmount());


            List<SdkTicketAddItemAttribute> sdkTicketItemAttributes = sdkTicket
                    .getTicketItemAttributes();

            // Item attributes are copied into product tags by value, name and group; an item
            // without attributes gets no tags set.
            if (ListUtils.isNotEmpty(sdkTicketItemAttributes)) {
                List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();
                SdkProductAttribute sdkProductAttribute;
                for (SdkTicketAddItemAttribute attribute : sdkTicketItemAttributes) {
                    sdkProductAttribute = new SdkProductAttribute();
                    sdkProductAttribute.setAttributeValue(attribute
                            .getAttributeValue());
                    sdkProductAttribute.setAttributeName(attribute
                            .getAttributeName());
                    sdkProductAttribute.setAttributeGroup(attribute
                            .getAttributeGroup());
                    sdkProductAttributes.add(sdkProductAttribute);
                }
                product.setTags(sdkProductAttributes);
            }

            // The tax fee of each product is fixed at zero.
            product.setTaxFee(BigDecimal.ZERO);

            products.add(product);
        }
        return products;
    }


    public static Ticket buildTicket(SdkCustomer customer, SdkTicketAdd ticketAdd) {
        // A null ticketAdd yields null. Otherwise the ticket fields are copied one by one into a
        // new SdkTicket with the same uid.
        if (ticketAdd != null) {
            SdkTicket sdkTicket = new SdkTicket(ticketAdd.getUid());

            SdkCashier sdkCashier = AppGlobals.cashierData.getLoginCashier().deepCopy();
            sdkCashier.setSdkCashierAuths(new ArrayList<>());
            sdkTicket.setSdkCashier(sdkCashier);
            sdkTicket.setSdkCashier(null);

            sdkTicket.setSdkCustomer(customer);
            sdkTicket.setDatetime(ticketAdd.getDatetime());
            sdkTicket.setDiscount(ticketAdd.getDiscount());
            sdkTicket.setLocked(ticketAdd.getLocked());
            sdkTicket.setRefund(ticketAdd.getRefund());
            sdkTicket.setReversed(ticketAdd.getReversed());
            sdkTicket.setWebOrderNo(ticketAdd.getWebOrderNo());

            AppLog.error("chl", "KKKKKKKK setWebOrderNo = " + sdkTicket.getWebOrderNo());

            sdkTicket.setTotalAmount(ticketAdd.getTotalAmount());
            sdkTicket.setRounding(ticketAdd.getRounding());
            sdkTicket.setTotalProfit(ticketAdd.getTotalProfit());
            sdkTicket.setSpendOutStore(ticketAdd.getSpendOutStore());
            sdkTicket.setSn(ticketAdd.getSn());
            sdkTicket.setTaxFee(ticketAdd.getTaxFee());
            sdkTicket.setServiceFee(ticketAdd.getServiceFee());
            sdkTicket.setPayMethod(ticketAdd.getPayMethod());

            // Wraps the SdkTicket with its total amount, two zero amounts, the ticket's customer
            // points and the fixed values 1 and -999.
            Ticket ticket = new Ticket(sdkTicket, sdkTicket.getTotalAmount(), new BigDecimal(0), new BigDecimal(0),
                    ticketAdd.getCustomerPoint(), 1, -999);

            ticket.setPaymentMethod(ticketAdd.getPayMethod());
            ticket.setSdkTicketpayments(ticketAdd.getSdkTicketpayments());
            ticket.setCustomerRewardPoint(BigDecimal.ZERO);
            ticket.setRemark(ticketAdd.getRemark() == null ? "" : ticketAdd.getRemark());
            ticket.setOrderSourceSn(ticketAdd.getSn());

            // The guider is looked up locally by the ticket's guider uid and only the first match
            // is attached; when none is found it stays unset.
            List<SdkGuider> list = GuiderDao.getInstance().query("uid=?", new String[]{ticketAdd.getGuiderUid() + ""});
            //setSdkGuider
            if (list != null && list.size() > 0) {
                ticket.setSdkGuider(list.get(0));
            }
            return ticket;
        }
        return null;
    }

}
