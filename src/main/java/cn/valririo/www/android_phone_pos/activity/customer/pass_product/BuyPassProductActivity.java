/*
 * Lets a cashier choose a pass product for a customer, pay for it and hand the customer's
 * refreshed pass products back to the caller. onCreate filters AppGlobals.pproducts into the list,
 * and a tap selects an item and mints a new uid. onClick opens the pay-info screen, and
 * onActivityResult then starts an external payment, submits directly, or submits again after a
 * scan. submitPurchase posts either to the offline buy endpoint or to an online pay endpoint,
 * tagging each request with tag + "buyPassProduct". The bus handlers onHttpRespond and
 * onLoadingEvent route responses and dialog events by tag through recordPurchase, a customer-info
 * reload and validation, and finally return checkedPassProducts. The uid field identifies both the
 * purchase and the payment, and it is regenerated after selection, failure and cancellation.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler;
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2.PassProductHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CustomerPassProductDao;
import cn.valririo.www.db.CustomerPassProductItemDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.PromotionComboDao;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.receipt.EmptyPrintJob;
import cn.valririo.www.hardware.receipt.PassProductPrinter;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.BuyCustomerPassProductItem;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import com.android.volley.DefaultRetryPolicy;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 购买次卡页面
 *
 */
public class BuyPassProductActivity extends BaseActivity {
    /**
     * The view binder assigns these view fields, so they stay null until ButterKnife.bind runs in
     * onCreate.
     */
    ListView passProductLs;
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    TextView okBuyTv;
    TextView okBackTv;

    /**
     * Holds the customer's merged pass products from the customer-info response;
     * applyValidationResults reads it.
     */
    private List<PassProduct> passProducts;
    /**
     * Holds a scanned payment code. While it is null, submitPurchase opens the scan screen for
     * online methods instead of sending anything.
     */
    private String scanCode = null;
    /**
     * The first configured method is the default until the pay-info or external payment result
     * replaces it. get(0) needs at least one configured method when the activity is constructed.
     */
    private SdkCustomerPayMethod sdkCustomerPayMethod = AppGlobals.sdkCustomerPayMethods.get(0);
    /**
     * Stays null until a usable item is tapped; onClick refuses to continue while it is null.
     */
    private PassProduct selectedPassProduct;
    private SdkGuider sdkGuider;
    /**
     * Taken from the have2Print extra, which defaults to true. recordPurchase reads it to decide
     * whether to queue a receipt.
     */
    private boolean shouldPrintReceipt;
    /**
     * Sent both as the purchase uid and as the online paymentId. It is regenerated on selection,
     * after failures and after cancellation, so each retry uses a new id.
     */
    private long uid;
    private SdkCustomer sdkCustomer;
    /**
     * Shares its polling flag and loading dialog with this activity; its callbacks drive the
     * online payment outcome.
     */
    private OnlinePayResultHandler payFlowHelper;
    /**
     * Built from the customer-info response and returned to the caller as the passProducts extra.
     */
    private List<CheckedPassProduct> checkedPassProducts;
    /**
     * Holds the validation subscription so that onDestroy can dispose of it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The products shown in the list. List positions index directly into this list.
     */
    private List<PassProduct> availablePassProducts;
    private CommonAdapter<PassProduct> productAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_buy_or_back_pass_product);
        ButterKnife.bind(this);

        // Registers for bus events so that the @Subscribe handlers below receive responses. They
        // act only on tags added through addTag.
        registerBus();

        titleTv.setText(R.string.buy_pass_product);
        // The shared layout shows the buy button and hides the back button on this screen.
        okBuyTv.setVisibility(View.VISIBLE);
        okBackTv.setVisibility(View.GONE);

        // The customer supplied by the caller. Its uid is used in every request, so the caller
        // must pass it.
        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");

        availablePassProducts = new ArrayList<>(AppGlobals.pproducts.size());
        for (PassProduct passProduct : AppGlobals.pproducts) {
            // A product is kept only if it is not already in the selling list, is enabled, is
            // shown (flag null or 1), and its limit end has not passed. The limit end is checked
            // by comparing its timestamp string with the current date-time string
            // lexicographically.
            if (!AppGlobals.sellingState.isPassProductInList(passProduct) && passProduct.getEnable() == 1
                    && (passProduct.getShowInRshop() == null || passProduct.getShowInRshop() == 1)
                    && (passProduct.getLimitEndDateTime() == null || passProduct.getLimitEndDateTime().toString().compareTo(DateUtil.getDateTimeStr()) >= 0)) {
                // Copies the limit end into expireDate so that the expiry check in the tap handler
                // sees it.
                if (passProduct.getLimitEndDateTime() != null) {
                    passProduct.setExpireDate(passProduct.getLimitEndDateTime().toString());
                }

                availablePassProducts.add(passProduct);
            }
        }

        initProductAdapter();
        passProductLs.setAdapter(productAdapter);
        passProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // checkProductAvailable disables an unavailable item and shows a message, and the
                // tap is ignored.
                if (!checkProductAvailable(availablePassProducts.get(position))) {
                    return;
                }

                selectedPassProduct = availablePassProducts.get(position);

                String expireDate = selectedPassProduct.getExpireDate();
                String limitEndDate = null;
                Timestamp limitEndDateTime = selectedPassProduct.getLimitEndDateTime();
                if (limitEndDateTime != null) {
                    limitEndDate = DateUtil.formatDateDefault(limitEndDateTime);
                }
                // Expiry is checked again at tap time because the list may stay open past an end
                // date. Both expireDate and the formatted limit end are compared as strings
                // against the current date-time.
                if (selectedPassProduct.getEnable() == 1) {
                    if (!StringUtil2.isNullOrEmpty(expireDate) && DateUtil.getDateTimeStr().compareTo(expireDate) > 0
                            || !StringUtil2.isNullOrEmpty(limitEndDate) && DateUtil.getDateTimeStr().compareTo(limitEndDate) > 0) {
                        showToastResShort(R.string.pass_product_expired);
                    } else {
                        // Redraws the list so the check mark moves to the new selection. The new
                        // uid makes this selection a separate purchase.
                        productAdapter.notifyDataSetChanged();
                        uid = NumberUtil2.generateUid();
                    }
                }
            }
        });

        payFlowHelper = new OnlinePayResultHandler(this) {
            @Override
            public void onPayProcessing(String orderNo) {
                // A payment that is still processing is treated as accepted: the purchase is
                // recorded locally and the customer's pass products are reloaded, and the
                // customer-info response ends the flow.
                recordPurchase();
                CustomerRequests.queryAttachedInfoDefault(BuyPassProductActivity.this.tag, sdkCustomer.getUid());
                addTag(BuyPassProductActivity.this.tag + "customerAttachedInfo");
            }

            @Override
            public void onPaid(String orderNo) {
                // Polling is turned off before resubmitting, so submitPurchase does not open a
                // second loading dialog.
                polling = false;
                submitPurchase(scanCode);
            }
        };
    }

    /**
     * Called by the buy button; it requires a selected product. ClickGuard drops rapid repeats.
     * The pay-info screen opens with the selected price and, if a guider is set, that guider in a
     * one-element list, otherwise null.
     */
    public void onClick() {
        if (selectedPassProduct != null) {
            if (ClickGuard.isFastClick()) {
                return;
            }

            ArrayList<SdkGuider> sdkGuiders = null;
            if (sdkGuider != null) {
                sdkGuiders = new ArrayList<>(1);
                sdkGuiders.add(sdkGuider);
            }

            ActivityLauncher.openPayInfo(this, selectedPassProduct.getPrice(), 1, true, sdkGuiders);
        } else {
            showToastResShort(R.string.select_pass_product_first);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the pay-info screen's result. It stores the pay method, the guider and the print
        // choice, then routes the purchase by pay-method code.
        if (requestCode == 39) {
            if (resultCode == Activity.RESULT_OK) {
                sdkCustomerPayMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");
                sdkGuider = (SdkGuider) data.getSerializableExtra("singleGuider");

                shouldPrintReceipt = data.getBooleanExtra("have2Print", true);

                Integer payMethodCode = sdkCustomerPayMethod.getCode();
                // Code 3 (unless AppConfig.company equals the literal checked here) and every code
                // in excludeRechargePayCodes go to ExtPayLauncher after a network check, with the
                // uid as the id. Nothing is submitted on this branch.
                if (((payMethodCode == 3 && !AppConfig.company.equals("sunmi")) || AppGlobals.excludeRechargePayCodes.contains(payMethodCode)) && Constants.alwaysTrueCopy) {
                    if (checkNetwork()) {
                        ExtPayLauncher.startPayment(this, uid + "", selectedPassProduct.getPrice(), sdkCustomerPayMethod,
                                null, null, null, null, 16845);
                    }

                    return;
                }

                // Other methods clear any old scan code and submit. For online methods,
                // submitPurchase opens the scan screen instead and returns false.
                scanCode = null;
                payFlowHelper.polling = true;
                submitPurchase(null);
            }

            return;
        }

        // Requests 220 and 221 return a code in the data extra. Submitting with a non-null code
        // takes submitPurchase past the scan step and sends the online payment.
        if (requestCode == 220 || requestCode == 221) {
            if (resultCode == Activity.RESULT_OK) {
                scanCode = data.getStringExtra("data");

                payFlowHelper.polling = true;
                submitPurchase(scanCode);
            }
        } else if (requestCode == 16841) {
            // 第三方支付软件返回的支付结果
            AppLog.printLong("resultCode = " + resultCode);
            // The result data is read before the result code is checked so that its error message
            // is available on failure.
            PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
            if (Activity.RESULT_OK == resultCode) {
                showToastResShort(R.string.pay_success);

                SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                // If the external app reports the method it used, that method replaces the chosen
                // one before submitting.
                selectPayMethodFromPayment(sdkTicketPayment);
                scanCode = null;
                payFlowHelper.polling = true;
                submitPurchase(null);
            } else {
                showToastTextShort(payResultData.getErrorMsg());
                // A failed external payment gets a fresh uid so the next attempt is not tied to
                // the failed id.
                uid = NumberUtil2.generateUid();
            }
        }
    }

    /**
     * 展示购买Loading
     */
    private void showBuyLoading(int action) {
        // Codes 11 and 13 pass 1 as the dialog's alert value; all other codes pass 0. The dialog
        // tag contains buyPassProduct, so its events reach the first branch of onLoadingEvent.
        int alertMsg = 0;
        if (action == 11 || action == 13) {
            alertMsg = 1;
        }

        String loadingTag = tag + "buyPassProduct";
        payFlowHelper.loadingDialog = LoadingDialog.newInstance(loadingTag, UiHelper.getString(R.string.buy_pass_product), alertMsg, 10);
        payFlowHelper.loadingDialog.showFromActivity(this);
    }

    /**
     * 发送请求购买次卡
     */
    private boolean submitPurchase(final String scanCode) {
        // Returns false without sending when an online method (11, 13 or general open pay) has no
        // scan code yet; it opens the checkout scan screen, whose result calls this method again
        // with the code. Otherwise it builds the purchase body, sends it and returns true.
        final Integer action = sdkCustomerPayMethod.getCode();
        if ((action == 11 || action == 13 || sdkCustomerPayMethod.isGeneralOpenPay()) && scanCode == null) {
            ActivityLauncher.openCheckoutPayAuto(this, sdkCustomerPayMethod, selectedPassProduct.getPrice(), false);

            return false;
        }

        // Starts from a copy of the shared base parameters, so adding purchase fields leaves
        // ApiConfig.baseParams unchanged.
        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        // A guider uid of 0 means no guider, both in the request and in the item list.
        long guiderUid = 0;
        if (sdkGuider != null) {
            guiderUid = sdkGuider.getUid();
        }

        String payMethod = sdkCustomerPayMethod.getApiName();
        // For code 13 a fixed name string is sent instead of the method's API name.
        if (sdkCustomerPayMethod.getCode() == 13) {
            payMethod = "微信";
        }

        requestData.put("uid", uid);
        requestData.put("customerUid", sdkCustomer.getUid());
        requestData.put("passProductUid", selectedPassProduct.getUid());
        requestData.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        requestData.put("payMethod", payMethod);
        requestData.put("guiderUid", guiderUid);

        requestData.put("payMethodCode", action);

        // The items field is added only when the built list is non-empty.
        List<BuyCustomerPassProductItem> items = CustomerRequests.buildBuyPassProductItems(selectedPassProduct, guiderUid);
        if (ListUtils.isNotEmpty(items)) {
            requestData.put("items", items);
        }

        String requestTag = tag + "buyPassProduct";

        // On online methods the purchase body travels as JSON in extraData inside a payment
        // request with businessType passproductpurchase. Offline methods post the body directly to
        // buyPassProduct.
        if (action == 11 || action == 13 || sdkCustomerPayMethod.isGeneralOpenPay()) {
            if (!AppConfig.useNewOnlinePay) {
                // General open-pay methods send their name, but only in the outer request.
                // requestData already holds the earlier value, so extraData keeps it.
                if (sdkCustomerPayMethod.isGeneralOpenPay()) {
                    payMethod = sdkCustomerPayMethod.getName();
                }

                String urlStr = ApiConfig.buildUrl(ApiConfig.payHostUrl, "pos/v1/UnifiedPayment/PosScanClient");

                Map<String, Object> onlineRequestMap = new HashMap<>(ApiConfig.baseParams);
                BigDecimal totalAmount = selectedPassProduct.getPrice();
                String paymentId = uid + "";

                onlineRequestMap.put("totalAmount", totalAmount);
                onlineRequestMap.put("paymentId", paymentId);
                onlineRequestMap.put("paymethod", payMethod);
                onlineRequestMap.put("code", scanCode);
                onlineRequestMap.put("extraData", JsonUtil.getGson().toJson(requestData));
                onlineRequestMap.put("businessType", "passproductpurchase");
                if (AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
                    // cashierNumber is added only when a logged-in cashier exists.
                    onlineRequestMap.put("cashierNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
                }

                ApiRequest apiRequest = new ApiRequest(urlStr, onlineRequestMap, null, requestTag);
                apiRequest.setRetryPolicy(ApiRequest.newRetryPolicy30sRetry5());
                ManagerApp.getRequestQueue().add(apiRequest);
            } else {
                // The new online flow delegates to OnlinePayRequests under the same tag.
                // onHttpRespond passes its response to payFlowHelper.handlePayResult.
                String extraDataJson = JsonUtil.getGson().toJson(requestData);
                BigDecimal totalAmount = selectedPassProduct.getPrice();
                DefaultRetryPolicy retryPolicy = ApiRequest.newRetryPolicy10sRetry17();
                OnlinePayRequests.payOnline(uid, scanCode, totalAmount, action, null, "passproductpurchase", extraDataJson, null, requestTag, retryPolicy);
            }
        } else {
            String urlStr = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/passproduct/buyPassProduct");
            ApiRequest apiRequest = new ApiRequest(urlStr, requestData, null, requestTag);
            apiRequest.setRetryPolicy(ApiRequest.newRetryPolicy60sRetry2());
            ManagerApp.getRequestQueue().add(apiRequest);
        }

        // All three paths share this tag; registering it lets onHttpRespond accept the response.
        addTag(requestTag);

        // The loading dialog opens only while polling. onPaid turns polling off first, so its
        // resubmission opens no dialog. runOnUiThread keeps the dialog work on the main thread.
        if (payFlowHelper.polling) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBuyLoading(action);
                }
            });
        }

        return true;
    }

    /**
     * Saves the purchased pass product locally under the purchase uid with the product's full
     * times, and adds the price to the cashier's totals for the method. It then queues a receipt,
     * or an empty print job when no receipt is wanted and the code is 1. Finally it reports the
     * payment through callThirdPartyPay.
     */
    private void recordPurchase() {
        SyncCustomerPassProduct syncCustomerPassProduct = new SyncCustomerPassProduct();
        syncCustomerPassProduct.setUid(uid);
        syncCustomerPassProduct.setAvailableTimes(selectedPassProduct.getTimes());
        syncCustomerPassProduct.setPassProductUid(selectedPassProduct.getUid());
        syncCustomerPassProduct.setCustomerUid(sdkCustomer.getUid());
        syncCustomerPassProduct.setChargeUserId(0);
        syncCustomerPassProduct.setCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        syncCustomerPassProduct.setBuyDate(DateUtil.getDateTime());
        syncCustomerPassProduct.setPayMethod(sdkCustomerPayMethod.getName());

        CustomerPassProductDao.getInstance().save(syncCustomerPassProduct);

        AppGlobals.cashierData.buyPassProduct(selectedPassProduct.getPrice(), sdkCustomerPayMethod);

        if (shouldPrintReceipt) {
            String payMethodDesc = sdkCustomerPayMethod.getDisplayName();
            PassProductPrinter passProductPrinter = new PassProductPrinter(AppGlobals.cashierData, sdkCustomer, selectedPassProduct, payMethodDesc);
            if (sdkGuider != null) {
                ArrayList<SdkGuider> sdkGuiders = new ArrayList<>(1);
                sdkGuiders.add(sdkGuider);
                passProductPrinter.setSdkGuiders(sdkGuiders);
            }

            ServiceHub.getInstance().addPrintJob(passProductPrinter);
        } else if (sdkCustomerPayMethod.getCode() == 1) {
            EmptyPrintJob emptyPrintJob = EmptyPrintJob.getInstance();
            ServiceHub.getInstance().addPrintJob(emptyPrintJob);
        }

        CustomerRequests.callThirdPartyPay(selectedPassProduct.getPrice(), sdkCustomerPayMethod, uid, "次卡购买");
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String httpTag = apiRespondData.getTag();
        if (tags.contains(httpTag)) {
            if (apiRespondData.isSuccess()) {
                if (httpTag.contains("buyPassProduct")) {
                    Integer action = sdkCustomerPayMethod.getCode();
                    // The offline path and the legacy online path treat a successful answer as a
                    // finished purchase: the purchase is recorded and customer info is reloaded.
                    // With the new online flow the answer only reports payment state, and
                    // handlePayResult interprets it.
                    if (!AppConfig.useNewOnlinePay || !(action == 11 || action == 13 || sdkCustomerPayMethod.isGeneralOpenPay())) {
                        recordPurchase();

                        CustomerRequests.queryAttachedInfoDefault(tag, sdkCustomer.getUid());
                        addTag(tag + "customerAttachedInfo");
                        return;
                    }

                    payFlowHelper.handlePayResult(apiRespondData, httpTag, 0);
                } else if (httpTag.equals(tag + "customerAttachedInfo")) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                    List<SyncCustomerPassProduct> syncCustomerPassProducts = customerAttachedInfo.getPassProducts();
                    // The local item rows are rebuilt from this response; the pass-product table
                    // is recreated only inside the non-empty branch below.
                    CustomerPassProductItemDao.getInstance().recreate();
                    if (ListUtils.isNotEmpty(syncCustomerPassProducts)) {
                        SyncCustomerPassProduct[] syncCustomerPassProductArray = new SyncCustomerPassProduct[syncCustomerPassProducts.size()];
                        CustomerPassProductDao.getInstance().recreate();
                        // Saves each product and its items, and collects the products into an
                        // array for merging.
                        for (int i = 0; i < syncCustomerPassProducts.size(); i++) {
                            SyncCustomerPassProduct item = syncCustomerPassProducts.get(i);
                            syncCustomerPassProductArray[i] = item;
                            CustomerPassProductDao.getInstance().save(item);

                            List<SyncCustomerPassProductItem> passproductItems = item.getCustomerPassProductItems();
                            if (ListUtils.isNotEmpty(passproductItems)) {
                                CustomerPassProductItemDao.getInstance().saveAll(passproductItems);
                            }
                        }

                        passProducts = CustomerRequests.mergeCustomerPassProducts(syncCustomerPassProductArray);
                        CustomerRequests.sortPassProducts(passProducts);

                        checkedPassProducts = new ArrayList<>(passProducts.size());

                        // When any usable uids exist, they go to server validation, and the flow
                        // resumes in applyValidationResults when that response arrives. With none,
                        // every product is marked usable and success is shown at once.
                        ArrayList<Long> uids = CustomerRequests.getUsableCustomerPassProductUids(passProducts);
                        if (ListUtils.isNotEmpty(uids)) {
                            CustomerRequests.validateCustomerPassProducts(tag, sdkCustomer.getUid(), uids);
                            addTag(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                            return;
                        }

                        for (PassProduct passProduct : passProducts) {
                            CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                            checkedPassProduct.setPassProduct(passProduct);
                            checkedPassProduct.setCanUse(1);
                            checkedPassProducts.add(checkedPassProduct);
                        }

                        // Using the buyPassProduct tag sends the dialog's events to the first
                        // branch of onLoadingEvent, which can return checkedPassProducts.
                        payFlowHelper.showSuccess(tag + "buyPassProduct", R.string.buy_pass_product_success);
                        return;
                    }

                } else if (httpTag.equals(tag + "onlinePayCancel")) {
                    // Removes the cancel tag so that a repeated cancel response is ignored.
                    tags.remove(httpTag);

                    if (AppConfig.useNewOnlinePay) {
                        payFlowHelper.handlePayResult(apiRespondData, httpTag, 1);
                    } else {
                        SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                        AppLog.printLong("cancelResult = " + cancelResult);
                        if (cancelResult != null) {
                            ServiceLogger.getInstance().log(tag, "取消支付的结果：", JsonUtil.getGson().toJson(cancelResult));
                            // Legacy cancel: if the server reports the payment went through
                            // anyway, the purchase is recorded; otherwise cancellation is
                            // reported.
                            if (cancelResult.isPayed()) {
                                recordPurchase();

                                payFlowHelper.showAlreadyPaid(httpTag, UiHelper.getString(R.string.pay_success_already));
                            } else {
                                payFlowHelper.showSuccess(httpTag, R.string.pay_cancel_already);
                            }
                        } else {
                            ServiceLogger.getInstance().log(tag, "取消支付的结果：", getString(R.string.pay_cancel_already));
                            payFlowHelper.showSuccess(httpTag, R.string.pay_cancel_already);
                        }
                    }
                } else if (httpTag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                    applyValidationResults((ValidateCustomerPassProduct[]) apiRespondData.getResult());
                }

                return;
            }

            // A transport error closes both loading dialogs and warns the user. The uid is kept,
            // unlike after the server failures below.
            if (apiRespondData.getVolleyError() != null) {
                dismissLoading();
                payFlowHelper.loadingDialog.dismissAllowingStateLoss();
                if (isActive) {
                    NetWarningDialogFragment warningDialogFragment = NetWarningDialogFragment.newInstance();
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // do nothing
                        }

                        @Override
                        public void onCancel() {
                            // do nothing
                        }

                        @Override
                        public void onResult(Intent data) {
                        }
                    });
                    warningDialogFragment.showFromActivity(this);
                } else {
                    showToastResShort(R.string.net_error_warning);
                }
                return;
            }

            // Failures of getPassProduct or validation requests are reported under the buy tag, so
            // the failure dialog's events follow the purchase branch.
            if (httpTag.contains("getPassProduct") || httpTag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                httpTag = tag + "buyPassProduct";
            }
            // A server-reported failure invalidates the uid, so a retry counts as a new purchase.
            uid = NumberUtil2.generateUid();
            payFlowHelper.showFailure(httpTag, apiRespondData.getAllErrorMessage());
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String loadingTag = event.getTag();
        if (loadingTag.contains("buyPassProduct")) {
            if (event.getCallBackCode() == 1) {
                Intent data = new Intent();
                // The caller receives the checked list under the passProducts extra.
                data.putExtra("passProducts", (Serializable) checkedPassProducts);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            // 取消正在进行的购买请求，并查询支付结果
            if (event.getActionCode() == 1) {
                // Cancels queued buy requests first so that no buy response is delivered once
                // cancellation has begun. The cancel response then arrives under the
                // onlinePayCancel tag.
                ManagerApp.getRequestQueue().cancelAll(tag + "buyPassProduct");
                payFlowHelper.loadingDialog = LoadingDialog.newInstance(tag + "onlinePayCancel", UiHelper.getString(R.string.cancel));
                payFlowHelper.loadingDialog.showFromActivity(this);
                payFlowHelper.cancelPayment(uid, sdkCustomerPayMethod.getCode());

                addTag(tag + "onlinePayCancel");
            }
        } else if (loadingTag.equals(tag + "onlinePayCancel")) {
            AppLog.printLong("TAG_ONLINE_PAY_CANCEL = " + event);
            int actionCode = event.getCallBackCode();
            if (actionCode == 1) {
                uid = NumberUtil2.generateUid();
            } else if (actionCode == 2) {
                // do nothing
            } else if (actionCode == 4) {
                // Callback 4 shows the buy loading dialog with alert value 1 and reloads customer
                // info. The flow continues through the customer-info branch of onHttpRespond.
                showBuyLoading(1);
                CustomerRequests.queryAttachedInfoDefault(tag, sdkCustomer.getUid());
                addTag(tag + "customerAttachedInfo");
            }
        }
    }

    private void initProductAdapter() {
        // An adapter over availablePassProducts. The check mark compares each item by reference
        // with selectedPassProduct, and the original-price and remaining-times views are hidden.
        productAdapter = new CommonAdapter<PassProduct>(currentActivity, availablePassProducts, R.layout.adapter_pass_product_buy_or_back) {
            @Override
            public void convert(ViewHolder viewHolder, PassProduct item, int position) {
                bindItem(viewHolder, item, position);
            }

            public void bindItem(ViewHolder holder, PassProduct item, int position) {
                PassProductHelper.bindPassProductDetail(BuyPassProductActivity.this.currentActivity, holder, item, true);
                holder.setSelect(R.id.check_iv, item == selectedPassProduct);
                holder.setText(R.id.price_tv, CurrencyConfig.currencySymbol + item.getPrice());
                holder.setVisible(R.id.original_price_tv, View.GONE);
                holder.setVisible(R.id.remain_time_tv, View.GONE);
            }
        };
    }

    /**
     * Returns false and disables the item when what it sells is missing: a product uid with no
     * local product, or a promotion rule with no product name or with no combo group of that rule
     * that holds at least one stored combo. Items with neither a product uid nor a rule count as
     * available.
     */
    private boolean checkProductAvailable(PassProduct item) {
        if (item.getProductUid() != 0) {
            if (ProductDao.getInstance().querySingleProduct("uid=?", new String[]{item.getProductUid() + ""}) == null) {
                item.setEnable(0);
                showToastResShort(R.string.product_not_exist);
                return false;
            }
        } else if (item.getPromotionRuleUid() != null && item.getPromotionRuleUid() != 0) {
            if (item.getProductName() == null) {
                item.setEnable(0);
                showToastResShort(R.string.combo_product_not_exist);
                return false;
            }

            boolean available = false;
            List<SdkPromotionComboGroup> comboGroups = AppGlobals.sellingState.getComboGroups(false);
            // A group counts only if its rule uid matches and the local combo table holds at least
            // one combo for that group.
            for (SdkPromotionComboGroup comboGroup : comboGroups) {
                if (comboGroup.getSdkPromotionRule().getUid() == item.getPromotionRuleUid()) {
                    List combos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{comboGroup.getUid() + ""});
                    AppLog.printLong("combos.size = " + combos.size());
                    if (combos.size() > 0) {
                        available = true;
                        break;
                    }
                }
            }

            if (!available) {
                item.setEnable(0);
                showToastResShort(R.string.combo_product_not_exist);
                return false;
            }
        }

        return true;
    }

    /**
     * Maps the external payment's code to a configured method, and the last match wins. A null
     * payment or a code with no match keeps the current method.
     */
    private void selectPayMethodFromPayment(SdkTicketPayment sdkTicketPayment) {
        if (sdkTicketPayment != null) {
            int payTypeCode = sdkTicketPayment.getPayMethodCode();
            for (SdkCustomerPayMethod payMethod : AppGlobals.sdkCustomerPayMethods) {
                if (payTypeCode == payMethod.getCode()) {
                    sdkCustomerPayMethod = payMethod;
                }
            }
        }
    }

    /**
     * Builds checkedPassProducts on an io thread, then shows success on the main thread. Products
     * with usageLimitType 0 are always usable. Others take canUse and the count data from the
     * validation entry whose customer pass product uid matches, and keep the defaults when no
     * entry matches.
     */
    private void applyValidationResults(final ValidateCustomerPassProduct[] validateCustomerPassProducts) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                for (PassProduct passProduct : passProducts) {
                    final CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);

                    if (passProduct.getUsageLimitType() != 0) {
                        for (ValidateCustomerPassProduct vcpp : validateCustomerPassProducts) {
                            if (vcpp.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(vcpp.getCanUse());
                                checkedPassProduct.setCountStartTime(vcpp.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(vcpp.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        checkedPassProduct.setCanUse(1);
                    }

                    // Appends to the list created in the customer-info branch, so that branch must
                    // run before this one.
                    checkedPassProducts.add(checkedPassProduct);
                }
                e.onNext(1);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                payFlowHelper.showSuccess(tag + "buyPassProduct", R.string.buy_pass_product_success);
            }
        });
        // Tracked so that onDestroy disposes of it and the success callback does not run after the
        // activity is gone.
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposes of pending validation work before the activity is torn down.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
