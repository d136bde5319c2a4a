/*
 * Runs the payment screen for the current sale: customer-scan QR codes, a box for codes typed by a
 * scanner or read from a serial reader, member balance pay and face pay, under a 180-second
 * countdown that cancels the payment when it runs out. Every successful route ends in
 * startPayment, which saves the order built from the shared AppGlobals.sellingState and commits
 * it, and every cancel route goes through cancelPayment. Results arrive through callbacks, through
 * the event bus (onHttpRespond, onDeviceChange, onRefreshEvent) and through onActivityResult after
 * the member login screen. The flags paying and scanInProgress keep a second payment or scan from
 * starting while one runs, and network loss is handled by a dialog followed by a timed wait on
 * device events.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android_serialport_api.SerialPort;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.api.PayMethodCallback;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.facepay.FacePayManager;
import cn.valririo.www.hardware.serial.SerialPortManager;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.payqrcode.PayQrCodeHelper;
import cn.valririo.www.http.payqrcode.PayQrCodeListener;
import cn.valririo.www.http.payqrcode.PayMethodListener;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CallActivityFinishEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.ticket.ResultCallback;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import cn.valririo.www.wxfacepay.WxApiHelper;
import cn.valririo.www.wxfacepay.WxFacePayCallBack;

import com.squareup.otto.Subscribe;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HysNewPayQrcodeActivity extends PopBaseActivity {
    TextView remindTv;
    GridView paymentGv;
    LinearLayout customerPayLl;
    TextView cancelBtn;
    LinearLayout rootRl;
    LinearLayout facePayLl;
    EditText edPay;
    TextView facePayTv;
    TextView tvAmount;
    TextView customerPayTv;
    LinearLayout payLl;
    /**
     * Client-scan methods whose QR codes are requested and shown; rebuilt by buildPayMethods, with
     * at most one entry when AppConfig.useOnlinePay is on.
     */
    private List<SdkCustomerPayMethod> qrPayMethods = new ArrayList<>(2);

    /**
     * Names of the in-store (POS-scan) methods; initSerialPort opens the serial reader only when
     * this list has entries, so the reader stays closed until buildPayMethods has run.
     */
    private List<String> allPayMethodNames;
    /**
     * Replaced in onCreate by the "deliveryType" extra whenever the intent has extras, and copied
     * onto each saved order in startPayment.
     */
    private SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
    /**
     * 选择支付类型
     */
    private String choosePaymentType = null;
    /**
     * Restarted rather than reused: startCountdown cancels the old timer and builds a new one.
     */
    private PayCountDownTimer countDownTimer;
    private TicketUtil payOrder;
    /**
     * Set on entry to startPayment and cleared only by a failed commit or by requestPayQrCodes, so
     * a second match while an order is saving is ignored.
     */
    private boolean paying = false;
    private String externalOrderNo = "";
    /**
     * Set in onDestroy; SerialReadThread checks it before passing data on.
     */
    private boolean destroyed = false;
    /**
     * True only between the user confirming the network dialog and the next showNetErrorDialog
     * call; onDeviceChange does nothing while it is false.
     */
    private boolean waitingNetwork = false;
    /**
     * Decremented on each 90-second network wait that times out; see onDeviceChange.
     */
    private int retryCount = 3;
    private long netCheckStartTime = 0;
    /**
     * Marks a network dialog that could not be shown because the screen was not active; onResume
     * shows it later if the network is still down.
     */
    private boolean pendingNetError = false;

    /**
     * 二维码尺寸
     */
    private int qrcodeWidth = 250;
    /**
     * Default only; requestPayQrCodes overwrites it and qrcodeWidth from dimension resources
     * before any code is drawn.
     */
    private int qrcodeTextHeight = 40;
    /**
     * 刷脸支付方式
     */
    private SdkCustomerPayMethod facePayMethod;
    /**
     * Chooses the route for a scanned or face code: true sends it through submitOnlinePay and
     * cancels by method code, false uses posScanClientPay and cancelOnlinePay.
     */
    private boolean onlinePayMode;
    /**
     * Method of the scan or face payment in flight, reused by onHttpRespond, showPayError and
     * cancelPayment.
     */
    private SdkCustomerPayMethod payMethod;
    /**
     * Order number of the QR-code round returned by PayQrCodeHelper; cancelPayment falls back to
     * it when no scan or face payment was submitted.
     */
    private String localOrderNo;
    /**
     * Set by submitPayment; a non-empty value tells cancelPayment that a scan or face payment
     * reached the server and must be cancelled there.
     */
    private String ticketUid;

    protected SerialPort serialPort;


    /**
     * 取消待执行的重试
     */
    private synchronized void cancelPendingRetry() {
        // The retry Runnable was posted on cancelBtn's handler by submitOnlinePay, so removing it
        // from that same view stops a query that has not yet started; one already running is not
        // affected.
        if (pendingRetry != null) {
            cancelBtn.removeCallbacks(pendingRetry);
            pendingRetry = null;
        }
    }

    /**
     * Calls super.finish first, then cancels every request queued under this screen's tags, any
     * pending online-pay retry and all Volley requests tied to this context, so no late response
     * can drive startPayment after the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        for (String tag : tags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }

        cancelPendingRetry();
        VolleyRequests.cancelByContext(this);
    }

    /**
     * Posts a CallActivityFinishEvent of type "HysCustomerPayActivity" on the bus for any
     * subscriber that closes on that type, then hands RESULT_OK to the caller.
     */
    private void finishWithSuccess() {
        CallActivityFinishEvent callActivityFinishEvent = new CallActivityFinishEvent();
        callActivityFinishEvent.setType("HysCustomerPayActivity");
        BusProvider.getInstance().post(callActivityFinishEvent);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Used for every failed or cancelled outcome; the caller receives result code -212 instead of
     * RESULT_OK.
     */
    private void abortAndFinish() {
        dismissLoading();
        setResult(-212);
        finish();
    }

    /**
     * Turns a matched payment method into a saved order for the whole sale amount. The order is
     * saved locally first and, when TicketUtil reports it pending, committed remotely; only a
     * successful commit prints and finishes, while a failure clears paying and scanInProgress so
     * another payment can start.
     */
    private void startPayment(SdkCustomerPayMethod paymentMethod) {
        if (paying) {
            return;
        }
        paying = true;
        // 支付记录
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        // A single payment record covers the full amount; no split payments are built here.
        SdkTicketPayment sdkTicketPayment = SdkTicketPayment.getTicketPayment(paymentMethod, AppGlobals.sellingState.sellingData.amount);
        AppLog.printLong("XXXX payment = " + sdkTicketPayment.getPayMethod() + ", code = " + sdkTicketPayment.getPayMethodCode()
                + ", amount = " + sdkTicketPayment.getAmount());
        payments.add(sdkTicketPayment);

        payOrder = new TicketUtil(AppGlobals.sellingState.ticketUid, AppGlobals.sellingState.sellingData.amount,
                payments);
        //深克隆
        List<Product> products = new ArrayList<>();
        // Each product is deep-copied so later edits to the shared cart cannot change the saved
        // order.
        for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
            products.add(product.deepCopy());
        }
        payOrder.setProducts(products);

        ServiceLogger.getInstance().log(tag, "开始保存单据， 商品数量：", products.size());
        payOrder.setPayPlatformNo(externalOrderNo);
        //显示的单号问题
        String showMarkNo = AppGlobals.sellingState.sellingData.orderNo;
        // In mark number mode 0 the displayed number is computed here; any other mode keeps the
        // sale's order number.
        if (AppConfig.markNoMode == 0) {
            String markNo;
            if (AppConfig.useDailyMarkNo) {
                long markNoInt = 1;
                // The daily counter continues only when cashierCode holds today's date, otherwise
                // it restarts at 1. Example: cashierNumber 6 on the same day gives 7, formatted as
                // "07"; values of 100 or more print in full, such as "123".
                if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode)) {
                    markNoInt = AppGlobals.cashierNumber + 1;
                }
                markNo = new DecimalFormat("00").format(markNoInt);
                // funMode 4 puts AppConfig.markNoPrefix in front of the two-digit number.
                if (AppConfig.funMode == 4) {
                    markNo = AppConfig.markNoPrefix + markNo;
                }
            } else {
                // Without daily numbering the number starts at the configured minimum, and on the
                // same day AppGlobals.posMode is used instead.
                long markNoInt = AppSettings.getMinMarkNo();
                if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode)) {
                    markNoInt = AppGlobals.posMode;
                }
                markNo = markNoInt + "";
            }
            showMarkNo = markNo;
        }
        AppLog.error("abc", "hys showMarkNo >> " + showMarkNo);
        payOrder.setMarkNO(showMarkNo);
        payOrder.setSdkTicketDeliveryType(sdkTicketDeliveryType);
        // Tax, service fee and rounding are copied only when a discount result exists; otherwise
        // they are not set here.
        if (AppGlobals.sellingState.sellingData.discountResult != null) {
            payOrder.setTaxFee(AppGlobals.sellingState.sellingData.discountResult.getTaxFee());
            payOrder.setServiceFee(AppGlobals.sellingState.sellingData.discountResult.getServiceFee());
            payOrder.setRounding(AppGlobals.sellingState.sellingData.discountResult.getRounding());
        }
        payOrder.setPrintEnabled(AppConfig.printEnabled);


        // The local save happens before any network call, so the order exists on the device even
        // if the commit below fails.
        payOrder.saveLocalOrder();

        // A non-pending order needs no remote commit and finishes at once.
        if (payOrder.isPending()) {
            showLoadingLogged(getString(R.string.paying));
            payOrder.commitCustomerTickets(new ResultCallback() {
                @Override
                public void success() {
                    // Both commit callbacks move onto the UI thread before touching views or the
                    // loading dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (payOrder != null) {
                                payOrder.updateAndPrint();
                                finishWithSuccess();
                            }
                        }
                    });
                }

                @Override
                public void error() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast tells a lost connection apart from a rejected commit; the
                            // locally saved order is left in place.
                            if (!NetworkUtil.isNetworkAvailable()) {
                                showToastResShort(R.string.net_error_warning);
                            } else {
                                showToastResShort(R.string.pay_fail);
                            }
                            // Clearing both guards lets the customer try again with a new scan or
                            // a new QR-code match.
                            paying = false;
                            scanInProgress = false;
                            dismissLoading();
                        }
                    });
                }
            });
        } else {
            finishWithSuccess();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pay_qrcode);
        // Binds the view fields through the ViewBinder before anything touches them, and registers
        // on the bus so the @Subscribe methods receive events.
        ButterKnife.bind(this);
        registerBus();
        // Extras override the default delivery type and may restrict the QR codes to one named
        // method.
        if (getIntent() != null && getIntent().getExtras() != null) {
            sdkTicketDeliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");
            choosePaymentType = getIntent().getStringExtra("choosePaymentType");
        }
        // 查找刷脸支付方式
        List<SdkCustomerPayMethod> faceMethods = AppGlobals.findFacePayMethods();
        // Only the first face-pay method is offered; without one the face pay button keeps its
        // layout visibility.
        if (ListUtils.isNotEmpty(faceMethods)) {
            facePayMethod = faceMethods.get(0);
            facePayLl.setVisibility(View.VISIBLE);
            facePayTv.setText(facePayMethod.getDisplayName());
        }
        // True when promotion coupons are attached and the amount is zero; compareTo ignores
        // scale, so 0.00 counts as zero just like 0.
        boolean isQrCode = AppGlobals.sellingState.sellingData.promotionCoupons != null
                && AppGlobals.sellingState.sellingData.amount.compareTo(BigDecimal.ZERO) == 0
                ? true : false;
        // For an account containing the fixed number checked here, or a zero-amount coupon sale,
        // the payment is recorded at once with method code 1 and the rest of setup, including the
        // scan box, is skipped.
        if (AppGlobals.valririoAccount.getAccount().contains("13000000000") || isQrCode) {
            startPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(1));
            return;
        }
        //将软键盘不弹出
        edPay.requestFocus();
        // TYPE_NULL keeps the soft keyboard hidden while the field holds focus, so characters
        // typed by a keyboard-style scanner land here.
        edPay.setInputType(InputType.TYPE_NULL);
        edPay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A scan ends with Enter; only the key-up is handled so one scan is not processed
                // twice, and the field is emptied before handling so the next scan starts clean.
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                String code = edPay.getText().toString().trim();
                edPay.setText("");
                AppLog.printLong("code received, length = " + code.length());
                handleScanCode(code);
                return true;
            }
        });

        StateListDrawable sd = HysTheme.createThemeDrawable(this);
        customerPayLl.setBackground(sd);
        facePayLl.setBackground(sd);
    }

    private String[] serialPortNames;

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // A TYPE_MAIN_SHOWED refresh starts a new QR-code round with a new order id.
        if (event.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            requestPayQrCodes();
        }
    }

    /**
     * Does nothing without a logged-in member. With one, it shows the balance; when balance
     * checking is on and the amount exceeds the balance, it sets maxDiscount to FULL_DISCOUNT,
     * turns autoApply off and requests a recalculation instead of requesting codes. Example:
     * amount 50 with balance 30 takes that path, amount 30 with balance 50 goes on to request
     * codes.
     */
    private void refreshMemberPay() {
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            customerPayLl.setVisibility(View.VISIBLE);
            customerPayTv.setText(getString(R.string.hys_balance_pay, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.loginMember.getMoney())));
            if (AppConfig.checkCustomerBalance) {
                if (AppGlobals.sellingState.sellingData.amount.compareTo(AppGlobals.sellingState.sellingData.loginMember.getMoney()) > 0) {
                    AppGlobals.sellingState.sellingData.maxDiscount = NumberUtil2.FULL_DISCOUNT;
                    AppGlobals.sellingState.sellingData.autoApply = false;
                    AppGlobals.sellingState.requestRecalculate();
                    return;
                }
            }

            requestPayQrCodes();
        }
    }

    /**
     * Runs setup once the window first gains focus; without a member, the customer button becomes
     * a login entry when any of the three customer settings is on.
     */
    @Override
    protected boolean initOnFirstFocus() {
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            refreshMemberPay();
        } else {
            if (AppSettings.isWxfaceLogin() || AppSettings.isHysUseCustomer() || AppSettings.isHysUseFoodCard()) {
                customerPayLl.setVisibility(View.VISIBLE);
                customerPayTv.setText(R.string.hys_customer_login);
            }

            requestPayQrCodes();
        }
        return super.initOnFirstFocus();
    }

    /**
     * Starts a fresh round: clears both guards, generates a new ticketUid, rebuilds the method
     * list and then requests codes from PayQrCodeHelper. A zero or negative amount, or an empty
     * method list, skips the request and only runs the countdown.
     */
    private void requestPayQrCodes() {
        scanInProgress = false;
        paying = false;
        //刷新单号
        AppGlobals.sellingState.ticketUid = NumberUtil2.generateUid();
        qrcodeWidth = UiHelper.getDimensionPx(R.dimen.hys_qrcode_width);
        qrcodeTextHeight = UiHelper.getDimensionPx(R.dimen.hys_qrcode_text_height);
        // buildPayMethods must run before the request because it fills qrPayMethods and shows the
        // placeholder tiles that the real codes replace.
        buildPayMethods();
        if (ListUtils.isNotEmpty(qrPayMethods)) {
            if (AppGlobals.sellingState.sellingData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                paymentGv.setVisibility(View.INVISIBLE);
                startCountdown();
            } else {
                // Clears the helper's state from any earlier round before the new request.
                PayQrCodeHelper.INSTANCE.resetPayState(this);
                PayQrCodeHelper.INSTANCE.requestPayQrCode(this, qrPayMethods, AppGlobals.sellingState.ticketUid,
                        AppGlobals.sellingState.sellingData.amount, AppGlobals.sellingState.sellingData.resultPlus,
                        new PayQrCodeListener() {
                            @Override
                            public void onSuccess(PayQrCodeData payQrCodeData) {
                                localOrderNo = payQrCodeData.getLocalOrderNo();
                                List<SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();
                                // An empty result closes the screen with RESULT_FIRST_USER, a code
                                // distinct from both RESULT_OK and -212.
                                if (ListUtils.isEmpty(sdkQrCodeDatas)) {
                                    showToastResShort(R.string.customer_pay_none);
                                    setResult(RESULT_FIRST_USER);
                                    finish();
                                    return;
                                }
                                // Any tile without QR data aborts the whole round unless a scan is
                                // already being paid.
                                for (SdkQrCodeData sdkQrCodeData : sdkQrCodeDatas) {
                                    if (StringUtil2.isNullOrEmpty(sdkQrCodeData.getQrCodeData()) && !scanInProgress) {
                                        showToastTextShort(getString(R.string.hys_payment_config_error));
                                        abortAndFinish();
                                        return;
                                    }
                                }
                                // Fewer than three codes, or an odd count, use one column: 2 and 3
                                // codes give one column, while 4 keeps the grid's own column
                                // setting.
                                if (sdkQrCodeDatas.size() < 3 || (sdkQrCodeDatas.size() % 2) == 1) {
                                    paymentGv.setNumColumns(1);
                                }
                                paymentGv.setAdapter(new QrCodeAdapter(sdkQrCodeDatas));
                                startCountdown();
                                // Status polling starts only after the codes are shown; a matched
                                // method goes straight to startPayment, where the paying flag
                                // blocks duplicates.
                                PayQrCodeHelper.INSTANCE.queryPayStatus(HysNewPayQrcodeActivity.this, new PayMethodListener() {
                                    @Override
                                    public void onPayMethodMatched(SdkCustomerPayMethod paymentMethod) {
                                        startPayment(paymentMethod);
                                    }

                                    @Override
                                    public void error(String errorMsg) {
                                        showToastTextShort(errorMsg);
                                    }
                                });
                            }

                            @Override
                            public void error(String errorMsg) {
                                showToastTextShort(errorMsg);
                                // With the network up the error is only shown and the screen stays
                                // open; with it down, every way of leaving the warning dialog ends
                                // the screen.
                                if (!NetworkUtil.isNetworkAvailable()) {
                                    NetWarningDialogFragment netWarningDialogFragment = NetWarningDialogFragment.newInstance();
                                    netWarningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                                        @Override
                                        public void onCancel() {
                                            abortAndFinish();
                                        }

                                        @Override
                                        public void onConfirm(Intent data) {
                                            abortAndFinish();
                                        }

                                        @Override
                                        public void onDismiss() {
                                            abortAndFinish();
                                        }
                                    });
                                    netWarningDialogFragment.showFromActivity(HysNewPayQrcodeActivity.this);
                                }
                            }
                        });
            }
        } else {
            paymentGv.setVisibility(View.INVISIBLE);
            startCountdown();
        }
        // Loaded after buildPayMethods has filled allPayMethodNames, so once initSerialPort sees
        // that list non-empty this array is loaded too.
        serialPortNames = getResources().getStringArray(R.array.serial_port);
    }

    /**
     * Restarts from the full 180 seconds (180000 ms, one tick per second); submitPayment calls
     * this too, so each submitted payment gets a fresh window.
     */
    private void startCountdown() {
        cancelCountdown();
        countDownTimer = new PayCountDownTimer(180 * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Cancels without clearing the reference; a cancelled CountDownTimer calls neither onTick nor
     * onFinish again.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 构建支付方式
     */
    protected void buildPayMethods() {
        // Rebuilds qrPayMethods from AppGlobals.clientScanSortedMethods in that order, keeping
        // only the method named by choosePaymentType when one was passed in. Each kept method gets
        // a placeholder SdkQrCodeData holding just its name, which the adapter shows as a spinner
        // until codes arrive.
        allPayMethodNames = new ArrayList<>(AppGlobals.inStorePayMethods.size());
        qrPayMethods.clear();
        List<SdkQrCodeData> codeDataList = new ArrayList<>(1);
        for (SdkCustomerPayMethod paymentMethod : AppGlobals.clientScanSortedMethods) {
            String methodName = paymentMethod.getName();
            if (choosePaymentType != null) {
                if (choosePaymentType.equals(methodName)) {
                    qrPayMethods.add(paymentMethod);
                    SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
                    sdkQrCodeData.setPaymethod(methodName);
                    codeDataList.add(sdkQrCodeData);
                }
            } else {
                qrPayMethods.add(paymentMethod);
                SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
                sdkQrCodeData.setPaymethod(methodName);
                codeDataList.add(sdkQrCodeData);
            }
            // In online pay mode the loop stops after the first kept method, so at most one QR
            // code is shown; methods skipped by the name filter do not stop it.
            if (AppConfig.useOnlinePay) {
                if (ListUtils.isNotEmpty(qrPayMethods)) {
                    break;
                }
            }
        }
        if (qrPayMethods.size() < 3 || (qrPayMethods.size() % 2) == 1) {
            paymentGv.setNumColumns(1);
        }
        paymentGv.setAdapter(new QrCodeAdapter(codeDataList));
        // POS-scan names come from a separate list, AppGlobals.inStorePayMethods, and decide the
        // prompt text and whether the serial reader opens.
        for (SdkCustomerPayMethod sdkCustomerPayMethod : AppGlobals.inStorePayMethods) {
            allPayMethodNames.add(sdkCustomerPayMethod.getName());
        }

        tvAmount.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));

        tvAmount.setVisibility(View.VISIBLE);

        StringBuffer stringBuffer = new StringBuffer();        // 根据可用支付方式设置提示文字
        // The prompt depends on which kinds exist: QR and POS-scan, QR only, POS-scan only (larger
        // text plus an audio cue), or neither, which asks to choose a type only when customer or
        // food card pay is on and otherwise stays blank.
        if (ListUtils.isNotEmpty(qrPayMethods) && ListUtils.isNotEmpty(allPayMethodNames)) {
            stringBuffer.append(getString(R.string.hys_tv_remind));
            stringBuffer.append(getString(R.string.hys_tv_remind_other));
        } else if (ListUtils.isNotEmpty(qrPayMethods)) {
            stringBuffer.append(getString(R.string.hys_tv_remind));
        } else if (ListUtils.isNotEmpty(allPayMethodNames)) {
            stringBuffer.append(getString(R.string.hys_code_scann_below));
            remindTv.setTextSize(UiHelper.getDimensionPx(R.dimen.remind_tv_size));
            // 扫码的盒子提示音
            AudioPlayer.play(this, "audio/show_pay_code.mp3");
        } else if (AppSettings.isHysUseCustomer() || AppSettings.isHysUseFoodCard()) {
            stringBuffer.append(getString(R.string.hys_tv_pay_choose_type));
        }

        remindTv.setText(stringBuffer.toString());

        if (ListUtils.isEmpty(qrPayMethods)) {
            // 无二维码支付方式时隐藏
            paymentGv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets PayQrCodeHelper's state for this screen, as each new round does, then stops the
        // countdown and the serial reader; destroyed is set last and stops SerialReadThread from
        // passing on more data.
        PayQrCodeHelper.INSTANCE.resetPayState(this);

        cancelCountdown();
        releaseSerialResources();
        destroyed = true;
    }

    /**
     * 注销串口的资源
     */
    private void releaseSerialResources() {
        // Manager and port are closed and nulled so a later initSerialPort starts from nothing.
        if (serialPortHelper != null) {
            serialPortHelper.close();
            serialPortHelper = null;
        }
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
        // stopReading clears the loop flag before the interrupt because an interrupt landing in
        // Thread.sleep is caught inside the loop, and with the flag still true the loop would keep
        // running.
        if (readThread != null) {
            readThread.stopReading();
            readThread.interrupt();
            readThread = null;
        }
        if (writeThread != null) {
            writeThread.interrupt();
            writeThread = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2014 is the login chooser opened from onClick, which released the serial
        // reader first, so the reader is reopened here. A successful login goes to member pay; any
        // other result starts a new QR-code round.
        if (requestCode == 2014) {
            initSerialPort();
            if (resultCode == RESULT_OK) {
                refreshMemberPay();
            } else {
                requestPayQrCodes();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back does not close the screen directly; it runs the same cancel flow as the cancel
        // button, and the screen closes only through that flow's outcomes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLoadingLogged(getString(R.string.cancel_payment));
            cancelPayment();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppConfig.funMode == 4){
            applyImmersiveMode();
        }
        // A network dialog deferred while inactive is shown now only if the network is still down;
        // otherwise the flag is just dropped.
        if (pendingNetError) {
            if (!NetworkUtil.isNetworkAvailable()) {
                showNetErrorDialog();
            } else {
                pendingNetError = false;
            }
        }

        // Runs on every resume; initSerialPort releases the old reader before opening, so repeated
        // resumes do not stack threads.
        initSerialPort();
    }


    /**
     * Clears waitingNetwork so device events are ignored while the dialog is up. Confirming
     * cancels and forgets all tagged requests, stops the countdown and starts the timed wait
     * handled in onDeviceChange; cancelling or dismissing does nothing.
     */
    private void showNetErrorDialog() {
        waitingNetwork = false;
        HysCommDialogFragment hysCommDialogFragment = HysCommDialogFragment.ofMessageId(R.string.hys_net_error);
        hysCommDialogFragment.setSingleButton(true);
        hysCommDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(Intent data) {
                for (String tag : tags) {
                    AppLog.printLong("showNetError tag = " + tag);
                    ManagerApp.getRequestQueue().cancelAll(tag);
                }
                tags.clear();
                waitingNetwork = true;
                netCheckStartTime = System.currentTimeMillis();
                cancelCountdown();
                showLoadingRes(R.string.checking_network);
            }

            @Override
            public void onDismiss() {

            }
        });
        hysCommDialogFragment.showFromActivity(this);
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        // Only device 5 events matter, and only while waiting for the network after the dialog was
        // confirmed.
        if (deviceEvent.getDevice() != 5) {
            return;
        }

        final int eventType = deviceEvent.getType();
        if (waitingNetwork) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Type 1 ends the wait; when a QR-code round exists (localOrderNo set),
                    // outstanding requests are dropped and the payment is cancelled through
                    // cancelPayment.
                    if (eventType == 1) {
                        pendingNetError = false;
                        dismissLoading();
                        //回调，确保正常取消
                        if (localOrderNo != null) {
                            for (String tag : tags) {
                                AppLog.printLong("onDeviceChange tag = " + tag);
                                ManagerApp.getRequestQueue().cancelAll(tag);
                            }
                            tags.clear();
                            showLoadingLogged(getString(R.string.cancel_payment));
                            cancelPayment();
                        }
                    } else {
                        // Other event types act only once more than 90 seconds (90000 ms) have
                        // passed since confirming. Example: retryCount 3 drops to 2 and then 1
                        // with the dialog shown again each time, and on the third timeout reaches
                        // 0 and only a failure toast appears.
                        if (System.currentTimeMillis() - netCheckStartTime > 90 * 1000) {
                            dismissLoading();
                            retryCount--;
                            if (retryCount == 0) {
                                showToastResShort(R.string.online_pay_fail);
                            } else {
                                if (isActive) {
                                    showNetErrorDialog();
                                } else {
                                    pendingNetError = true;
                                }

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Records the order id and method for cancelPayment and onHttpRespond, restarts the countdown,
     * then picks the route by onlinePayMode.
     */
    private void submitPayment(long externalOrderNo, String autoCode, BigDecimal paidAmount,
                               SdkCustomerPayMethod paymentMethod, List<Product> products) {
        ticketUid = externalOrderNo + "";
        payMethod = paymentMethod;
        startCountdown();

        if (onlinePayMode) {
            submitOnlinePay(externalOrderNo, autoCode, paidAmount, paymentMethod, products);
        } else {
            // The tag suffix is how onHttpRespond recognises this request's response, and
            // registering the tag lets finish, cancelPayment and the network dialog cancel it.
            String tranTag = tag + "generalCodeCheckRequest";

            OnlinePayRequests.posScanClientPay(externalOrderNo, paidAmount, paymentMethod.getName(), autoCode, tranTag, ApiRequest.newRetryPolicy10sRetry17());
            addTag(tranTag);
        }
    }

    private Runnable pendingRetry;

    /**
     * Sends the code through OnlinePayRequests: payFail only reports the error and leaves
     * scanInProgress set, a chosen method goes to startPayment, and onDismiss schedules the same
     * call again after AppConfig.onlinePayQueryDelay.
     */
    private void submitOnlinePay(final long externalOrderNo, final String autoCode, final BigDecimal paidAmount,
                                 final SdkCustomerPayMethod paymentMethod, final List<Product> products) {
        OnlinePayRequests.payOnlineWithCallback(this, externalOrderNo, autoCode, paidAmount, paymentMethod, products, new PayMethodCallback() {
            @Override
            public void payFail(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastTextShort(errorMsg);
                        dismissLoading();

                        // WeChat face pay is told of each outcome through WxApiHelper.
                        if (paymentMethod != null && paymentMethod.isWxFacePay()) {
                            WxApiHelper.updateWxpayfacePayError();
                        }
                    }
                });
            }

            @Override
            public void onPayMethodChosen(final SdkCustomerPayMethod paymentMethod) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();

                        if (paymentMethod != null && paymentMethod.isWxFacePay()) {
                            WxApiHelper.updateWxpayfacePaySuccess();
                        }

                        startPayment(paymentMethod);
                    }
                });
            }

            @Override
            public void onDismiss() {
                // 延迟后再次发起支付查询
                cancelBtn.postDelayed(pendingRetry = new Runnable() {
                    @Override
                    public void run() {
                        // The retry reads AppGlobals.sellingState.ticketUid when it runs, not the
                        // id passed in, and the Runnable is kept in pendingRetry so
                        // cancelPendingRetry can remove it.
                        submitOnlinePay(AppGlobals.sellingState.ticketUid, autoCode, paidAmount, paymentMethod, products);
                    }
                }, AppConfig.onlinePayQueryDelay);
            }
        });
    }

    /**
     * With no network nothing is cancelled and the network dialog is shown instead. Otherwise
     * retries and requests are stopped and one of three paths runs: a submitted scan or face
     * payment is cancelled on the server, a QR-code round is cancelled through PayQrCodeHelper,
     * or, with neither, the screen closes.
     */
    private void cancelPayment() {
        if (!NetworkUtil.isNetworkAvailable()) {
            dismissLoading();
            showNetErrorDialog();
            return;
        }

        cancelPendingRetry();
        for (String tag : tags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }

        VolleyRequests.cancelByContext(this);

        // The server-side cancel answers through onHttpRespond, which can still find the payment
        // completed and save the order.
        if (StringUtil2.isNotEmpty(ticketUid)) {
            if (onlinePayMode) {
                OnlinePayRequests.cancelPaymentByCode(null, Long.valueOf(AppGlobals.sellingState.ticketUid), payMethod.getCode(), tag);
            } else {
                OnlinePayRequests.cancelOnlinePay(AppGlobals.sellingState.ticketUid, null, tag);
            }
        } else if (StringUtil2.isNotEmpty(localOrderNo)) {
            showLoadingRes(R.string.validate_pay_result);
            // cancelPay can still report a matched method when the customer paid before the
            // cancel, and that order is then saved through startPayment.
            PayQrCodeHelper.INSTANCE.cancelPay(this, new PayMethodListener() {
                @Override
                public void onPayMethodMatched(SdkCustomerPayMethod paymentMethod) {
                    startPayment(paymentMethod);
                }

                @Override
                public void error(String errorMsg) {
                    showToastTextShort(errorMsg);
                    abortAndFinish();
                }
            });
        } else {
            abortAndFinish();
        }
    }

    /**
     * Handles every bus response: any loading view is dismissed first, then the response is
     * dispatched on substrings of its tag.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        AppLog.printLong("data tag = " + data.getTag() + ", isSuccess = " + data.isSuccess() + ", msg = "
                + data.getAllErrorMessage());
        String tag = data.getTag();
        dismissLoading();

        if (data.isSuccess()) {
            //POS扫码支付
            if (tag.contains("generalCodeCheckRequest")) {
                // A successful POS-scan response saves the order with the method recorded by
                // submitPayment.
                if (data.getResult() != null) {
                    ServiceLogger.getInstance().log(this.tag, "被扫posscanclient返回成功：", JsonUtil.getGson().toJson(data.getResult()));
                }
                startPayment(payMethod);
            }

            // 取消在线支付
            if (tag.contains("onlinePayCancel")) {
                // The answered tag is removed. Online mode hands the result to dispatchPayResult
                // with the extra argument 1; the other mode reads a cancel result whose isPayed
                // means the payment went through before the cancel.
                tags.remove(tag);
                if (onlinePayMode) {
                    OnlinePayRequests.dispatchPayResult((SdkOnlinePayResult) data.getResult(), payMethod, new PayMethodCallback() {
                        @Override
                        public void payFail(String errorMsg) {
                            showPayError(errorMsg);
                        }

                        @Override
                        public void onPayMethodChosen(SdkCustomerPayMethod paymentMethod) {
                            startPayment(paymentMethod);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    }, 1);
                } else {
                    SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) data.getResult();
                    AppLog.printLong("cancelResult = " + cancelResult);
                    // A null cancel result goes to showPayError, which also ends the screen.
                    if (cancelResult != null) {
                        if (cancelResult.isPayed()) {
                            startPayment(payMethod);
                        } else {
                            showPayError(getString(R.string.hys_pay_error));
                            abortAndFinish();
                        }
                    } else {
                        showPayError(getString(R.string.hys_pay_error));
                    }
                }
            }
        } else {
            //POS扫码支付请求失败
            if (tag.contains("generalCodeCheckRequest")) {
                ServiceLogger.getInstance().log(this.tag, "被扫posscanclient返回失败：ticketUid= ", AppGlobals.sellingState.ticketUid, ", ", data.getRaw());
                handlePayError(data);
            }

            // 取消在线支付失败
            if (tag.contains("onlinePayCancel")) {
                ServiceLogger.getInstance().log(this.tag, "onlinePayCancel返回失败：ticketUid= ", AppGlobals.sellingState.ticketUid, ", ", data.getRaw());
                handlePayError(data);
            }
        }

    }

    /**
     * A response without a Volley error is a rejection from the server: its message is shown and
     * the screen closes. With a Volley error the countdown stops, and only when the network is
     * down is the dialog shown or deferred; with the network up the screen stays as it is.
     */
    private void handlePayError(ApiRespondData data) {
        if (data.getVolleyError() == null) {
            showToastTextShort(data.getAllErrorMessage());
            abortAndFinish();
        } else {
            cancelCountdown();
            if (!NetworkUtil.isNetworkAvailable()) {
                if (isActive) {
                    showNetErrorDialog();
                } else {
                    pendingNetError = true;
                }
            }
        }
    }

    /**
     * Always ends the screen after an optional toast and a WeChat face pay error update; it runs
     * on the UI thread so request callbacks can call it.
     */
    private void showPayError(final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil2.isNotEmpty(errorMsg)) {
                    showToastTextShort(errorMsg);
                }
                if (payMethod != null && payMethod.isWxFacePay()) {
                    WxApiHelper.updateWxpayfacePayError();
                }

                scanInProgress = false;
                abortAndFinish();
            }
        });
    }

    /**
     * Click targets come from the ViewBinder; each case first drops clicks that ClickGuard reports
     * as too fast.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_pay_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Without a member the countdown and serial reader stop and the login chooser
                // opens with request code 2014, answered in onActivityResult.
                if (AppGlobals.sellingState.sellingData.loginMember == null) {
                    cancelCountdown();
                    releaseSerialResources();
                    HysActivityLauncher.startPopChoose(this, "login", 2014, sdkTicketDeliveryType);
                } else {
                    cancelCountdown();
                    showDefaultLoading();
                    // With a member, fresh member data is fetched before paying, and the fetched
                    // record replaces loginMember.
                    CustomerRequests.queryCustomerByUidWithContext(this, AppGlobals.sellingState.sellingData.loginMember.getUid() + "", new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respondData) {
                            dismissLoading();
                            final SdkCustomer customer = (SdkCustomer) respondData.getResult();
                            if (customer != null) {
                                AppGlobals.sellingState.sellingData.loginMember = customer;
                                // Disabled or expired members only get a toast.
                                if (AppGlobals.sellingState.sellingData.loginMember.getEnable() == 0) {
                                    showToastResShort(R.string.customer_disable);
                                } else {
                                    String expiryDate = AppGlobals.sellingState.sellingData.loginMember.getExpiryDate();

                                    // Expiry compares strings lexicographically, which orders
                                    // correctly only when both share one fixed-width date-time
                                    // layout; an empty expiry never counts as expired.
                                    if (!StringUtil2.isNullOrEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getDateTimeStr()) < 0) {
                                        showToastResShort(R.string.customer_expired);
                                    } else {

                                        // Balance pay needs the whole amount: a balance of 30 for
                                        // an amount of 50 shows the shortfall, while 50 for 30
                                        // gets a new ticketUid and pays with method code 2.
                                        if (AppGlobals.sellingState.sellingData.loginMember.getMoney().compareTo(AppGlobals.sellingState.sellingData.amount) < 0) {
                                            customerPayTv.setText(getString(R.string.hys_balance_pay, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.loginMember.getMoney())));
                                            showToastTextShort(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.loginMember.getMoney()));
                                        } else {
                                            AppGlobals.sellingState.ticketUid = NumberUtil2.generateUid();
                                            startPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void error(final ApiRespondData respondData) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    showToastTextShort(respondData.getVolleyErrorMessage());
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.cancel_btn:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                cancelCountdown();
                showLoadingLogged(getString(R.string.cancel_payment));
                cancelPayment();
                break;
            case R.id.face_pay_ll:
                //点击刷脸支付
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The countdown stops while the face flow runs; submitPayment restarts it once a
                // face code arrives.
                cancelCountdown();
                if (facePayMethod != null) {
                    showLoadingLogged(getString(R.string.alipay_del));
                    if (facePayMethod.isWxFacePay()) {
                        WxApiHelper.goWxFacePay(true, AppGlobals.sellingState.sellingData.amount, facePayMethod, "0", new WxFacePayCallBack() {
                            @Override
                            public void payFail(final String errorMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        if (StringUtil2.isNotEmpty(errorMsg)) {
                                            // The error text "code" restarts the countdown without
                                            // a toast; any other non-empty text is shown.
                                            if ("code".equals(errorMsg)) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startCountdown();
                                                    }
                                                });
                                            } else {
                                                showToastTextShort(errorMsg);
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void paySuccess(String message, String externalNo, String transId, String orderNo) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                            }

                            @Override
                            public void brushFaceSuccess(final String faceCode, String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppLog.printLong("xyz----->faceCode received");
                                        // A face code always takes the online route, whatever
                                        // AppConfig.useOnlinePay says.
                                        onlinePayMode = true;
                                        submitPayment(AppGlobals.sellingState.ticketUid, faceCode, AppGlobals.sellingState.sellingData.amount, facePayMethod, AppGlobals.sellingState.sellingData.resultPlus);
                                    }
                                });
                            }

                            @Override
                            public void goActivateDevice(HashMap hashMap) {

                            }

                        });
                    } else if (facePayMethod.isAlipayFacePay()) {
                        FacePayManager.pay(this, facePayMethod, 0, new FacePayCallBack() {
                            @Override
                            public void payFail(final String errorMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        showToastTextShort(errorMsg);
                                    }
                                });
                            }

                            @Override
                            public void brushFaceSuccess(final String ftoken, String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppLog.printLong("xyz----->ftoken received");
                                        onlinePayMode = true;
                                        // Alipay face pay gets the amount at two decimals with
                                        // half-even rounding: 12.345 becomes 12.34 and 12.355
                                        // becomes 12.36.
                                        BigDecimal amount = AppGlobals.sellingState.sellingData.amount.setScale(2, RoundingMode.HALF_EVEN);
                                        submitPayment(AppGlobals.sellingState.ticketUid, ftoken, amount, facePayMethod, AppGlobals.sellingState.sellingData.resultPlus);
                                    }
                                });
                            }
                        }, AppGlobals.sellingState.sellingData.amount);
                    } else {
                        dismissLoading();
                        showToastTextShort("未知刷脸方式 code = " + facePayMethod.getCode() + " payChannel = " + facePayMethod.getPayChannel());
                    }
                }
                break;
        }
    }


    /**
     * Drives the cancel button's countdown label and cancels the payment when time runs out.
     */
    class PayCountDownTimer extends CountDownTimer {

        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            showLoadingLogged(getString(R.string.cancel_payment));
            cancelPayment();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining seconds are truncated: 179999 ms shows 179.
            cancelBtn.setText(getString(R.string.customer_pay_qrcode_cancel, millisUntilFinished / 1000 + ""));
        }
    }

    /**
     * Builds one grid tile per SdkQrCodeData; constructing it also resizes the grid.
     */
    class QrCodeAdapter extends BaseAdapter {
        private List<SdkQrCodeData> items;
        private LayoutInflater inflater;

        public QrCodeAdapter(List<SdkQrCodeData> items) {
            this.items = items;
            // More than two tiles fix the grid height at 1100 px, while up to two wrap their
            // content; both keep 57 px above and 87 px below.
            if (items.size() > 2) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1100);
                layoutParams.setMargins(0, 57, 0, 87);
                paymentGv.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 57, 0, 87);
                paymentGv.setLayoutParams(layoutParams);
            }
            inflater = (LayoutInflater) HysNewPayQrcodeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hys_item_pay_qrcode, null, false);
            }
            ViewHolder2 viewHolder = (ViewHolder2) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder2();
            }

            // position is set only after a QR code is drawn, so placeholder tiles stay at -1 and
            // are redrawn on each call until their data arrives, while a drawn tile reused for the
            // same position is left alone.
            if (viewHolder.position != position) {
                viewHolder.bindViews(convertView);
                viewHolder.setView(position);
                convertView.setTag(viewHolder);
            }

            return convertView;
        }

        class ViewHolder2 {
            LinearLayout qrcodeLayout;
            ImageView qrcodeIv;
            TextView hintTv;
            private ProgressBar progressBar;
            ImageView iconIv;
            TextView tvAmount;
            int position = -1;

            void bindViews(View view) {
                qrcodeIv = view.findViewById(R.id.qrcode_iv);
                progressBar = view.findViewById(R.id.pb);
                hintTv = view.findViewById(R.id.hint_tv);
                iconIv = view.findViewById(R.id.qrcode_icon);
                qrcodeLayout = view.findViewById(R.id.qrcode_ll);
                tvAmount = view.findViewById(R.id.tv_amount);
            }

            /**
             * Draws the QR bitmap at qrcodeWidth when code data exists, otherwise shows the
             * spinner with a loading hint. The method name picks the style: the alipay resources,
             * the weixin resources, or for any other name a generic hint and a fixed background
             * colour, applied only when a bitmap was made.
             */
            void setView(int position) {
                SdkQrCodeData codeData = items.get(position);

                String method = codeData.getPaymethod();
                String qrCode = codeData.getQrCodeData();
                Bitmap bitmap = null;
                if (qrCode != null) {
                    progressBar.setVisibility(View.GONE);
                    bitmap = QuickQRcodeEncoder.encodeAsBitmap(qrCode, qrcodeWidth);
                    this.position = position;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    hintTv.setText(getString(R.string.loading));
                }
                tvAmount.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));
                if (method.equals("支付宝") || method.equals("clientScanAliPay")
                        || method.contains("支付宝.clientscanpos")) {
                    if (qrCode != null) {
                        hintTv.setText(R.string.hys_tv_alipay);
                    }
                    qrcodeIv.setImageBitmap(bitmap);
                    iconIv.setBackgroundResource(R.drawable.hys_icon_alipay);
                    qrcodeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_alipay));

                } else if (method.equals("微信") || method.equals("clientScanWxPay")
                        || method.contains("微信.clientscanpos")) {
                    if (qrCode != null) {
                        hintTv.setText(R.string.hys_tv_weixin);
                    }
                    qrcodeIv.setImageBitmap(bitmap);
                    iconIv.setBackgroundResource(R.drawable.hys_icon_weixin);
                    qrcodeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_weixin));

                } else {
                    if (method != null && bitmap != null) {
                        if (qrCode != null) {
                            hintTv.setText("扫一扫支付");
                        }
                        qrcodeIv.setImageBitmap(bitmap);
                        qrcodeLayout.setBackgroundColor(Color.parseColor("#0085c3"));
                    }
                }

            }
        }
    }

    /**
     * Set while a scanned code is being paid; handleScanCode ignores new codes until a failure
     * path clears it or a new round starts.
     */
    private boolean scanInProgress = false;

    private SerialPortManager serialPortHelper;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private SerialReadThread readThread;
    private SerialSendThread writeThread;
    /**
     * Time of the first initialisation write; SerialReadThread ignores input for 1500 ms after it.
     */
    private long lastWriteTime;

    /**
     * 初始化串口
     */
    private void initSerialPort() {

        // The reader opens only when AppConfig.company matches one of two names, POS-scan methods
        // exist and the board model is one of two listed values; any other case leaves it closed.
        if (!("elc".equals(AppConfig.company) || "tyro".equals(AppConfig.company)) || !ListUtils.isNotEmpty(allPayMethodNames)) {
            return;
        }
        if (!("rk3188".equals(android.os.Build.MODEL) || "rk3288".equals(android.os.Build.MODEL))) {
            return;
        }

        // Releasing first keeps at most one port and one pair of threads at a time.
        releaseSerialResources();
        try {
            serialPortHelper = new SerialPortManager();
            int port = AppSettings.getHysStartPort();
            // The port name comes from the serial_port array at the configured index, at 9600
            // baud; any failure, including an index past the array, is logged and leaves
            // serialPort null, so no threads start.
            serialPort = serialPortHelper.open(serialPortNames[port], 9600);
        } catch (SecurityException e) {
            AppLog.printLong("You do not have read/write permission to the serial port");
        } catch (IOException e) {
            AppLog.printLong("The serial port can not be opened for an unknown reason");
        } catch (InvalidParameterException e) {
            AppLog.printLong("Please configure your serial port first");
        } catch (Exception e) {
            AppLog.printLong("exception...");
        }
        if (serialPort != null) {
            mOutputStream = serialPort.getOutputStream();
            mInputStream = serialPort.getInputStream();
            writeThread = new SerialSendThread();
            writeThread.start();
            readThread = new SerialReadThread();
            readThread.start();
        }
    }


    /**
     * Polls the input stream and forwards received text to onSerialData, which handles it on the
     * UI thread.
     */
    private class SerialReadThread extends Thread {
        public boolean running;

        @Override
        public synchronized void start() {
            // running is set before the thread starts so the loop's first check passes.
            running = true;
            super.start();
        }

        public void stopReading() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            while (running && !isInterrupted()) {
                int size;
                try {
                    // The loop also ends when isActive is false; onResume opens a new reader
                    // through initSerialPort.
                    if (mInputStream == null || !isActive) {
                        return;
                    }
                    size = mInputStream.available();
                    byte[] buffer;
                    if (size > 0) {
                        StringBuffer sb = new StringBuffer();
                        buffer = new byte[size];
                        mInputStream.read(buffer);
                        for (int i = 0; i < size; i++) {
                            // Each byte becomes one char, which keeps ASCII digits unchanged.
                            sb.append((char) buffer[i]);
                        }
                        // Input within 1500 ms of the last write is dropped as the reader's reply
                        // to initialisation.
                        if (System.currentTimeMillis() - lastWriteTime > 1500) {
                            if (destroyed) {
                                break;
                            }
                            onSerialData(sb);
                        }
                    }

                    // 100 ms between polls; data split across two polls is handed on as two
                    // separate strings.
                    Thread.sleep(100);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onSerialData(final StringBuffer sb) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sb != null && sb.length() > 0) {
                    String code = sb.toString();
                    // 19位时去掉末尾一位
                    if (code.length() == 19) {
                        // A 19-character read loses its last character, so 19 characters become
                        // 18; other lengths pass unchanged.
                        code = code.substring(0, code.length() - 1);
                    }
                    AppLog.printLong("outfrom... length = " + code.length());

                    handleScanCode(code);
                }
            }
        });
    }

    /**
     * Maps the code to a payment method by its detected channel: known channels look in the
     * in-store methods, "other" looks in the other-channel methods. A miss clears scanInProgress
     * and shows a toast, with its own message for unionpay.
     */
    private void handleScanCode(String code) {
        if (scanInProgress) {
            return;
        }

        scanInProgress = true;
        String payChannel = AppGlobals.detectPayChannel(code);

        if (!"other".equals(payChannel)) {
            SdkCustomerPayMethod payMethod = AppGlobals.findInStoreMethodByChannel(payChannel);
            if (payMethod != null) {
                startScanPayment(code, payMethod);
            } else {
                scanInProgress = false;
                if ("unionpay".equals(payChannel)) {
                    showToastResShort(R.string.cannot_union_pos_scan);
                } else {
                    showToastResShort(R.string.cannot_pos_scan);
                }
            }
        } else {
            SdkCustomerPayMethod payMethod = AppGlobals.findOtherChannelMethod(payChannel);
            if (payMethod != null) {
                startScanPayment(code, payMethod);
            } else {
                scanInProgress = false;
                showToastTextShort(getString(R.string.cannot_identify) + code);
            }
        }
    }

    /**
     * Each scan gets a fresh ticketUid, and its route follows AppConfig.useOnlinePay.
     */
    private void startScanPayment(String code, SdkCustomerPayMethod payMethod) {
        onlinePayMode = AppConfig.useOnlinePay;
        this.payMethod = payMethod;
        showLoadingRes(R.string.waiting_pay);
        //刷新
        AppGlobals.sellingState.ticketUid = NumberUtil2.generateUid();
        submitPayment(AppGlobals.sellingState.ticketUid, code, AppGlobals.sellingState.sellingData.amount, payMethod, AppGlobals.sellingState.sellingData.resultPlus);
    }

    // 串口读卡器的初始化指令
    private byte[] resetCmd = new byte[]{0x55, (byte) 0xAA, 0x21, 0x01, 0x00, 0x0F, (byte) 0xD0};
    /**
     * Sent in this order by SerialSendThread, 200 ms apart.
     */
    private byte[] configCmd = new byte[]{0x55, (byte) 0xAA, 0x22, 0x03, 0x00, 0x03, 0x02, 0x00, (byte) 0xDF};
    private byte[] pollCmd = new byte[]{0x55, (byte) 0xAA, 0x23, 0x02, 0x00, (byte) 0xD0, 0x07, 0x09};
    private byte[] endCmd = new byte[]{0x55, (byte) 0xAA, 0x25, 0x01, 0x00, 0x01, (byte) 0xDA};

    /**
     * Runs the initialisation sequence once and ends. Setting lastWriteTime before the first write
     * opens the read thread's 1500 ms window: writes go out at about 0, 200, 400 and 600 ms, so
     * replies up to 1500 ms after the start are ignored.
     */
    private class SerialSendThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                if (mOutputStream == null) {
                    return;
                }
                lastWriteTime = System.currentTimeMillis();
                mOutputStream.write(resetCmd);

                Thread.sleep(200);
                mOutputStream.write(configCmd);

                Thread.sleep(200);
                mOutputStream.write(pollCmd);

                Thread.sleep(200);
                mOutputStream.write(endCmd);
                Thread.sleep(200);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }



}
