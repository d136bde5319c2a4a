/*
 * Collects payment for the current sale's amount in three ways: customers scan QR codes the server
 * issues, the device camera reads a customer's payment code, or a member balance pays after
 * another screen returns. On first focus it requests codes for every method in
 * AppGlobals.clientScanSortedMethods, shows them in a grid, starts a 180 s countdown and polls
 * waitForUserPaying; scanned codes go to posScanClientPay. Each request's tag is recorded with
 * addTag, and onHttpRespond acts only on responses whose tag is still recorded, dispatching by tag
 * substring. A confirmed payment ends in payByMethod, which saves and commits a local ticket;
 * close, timeout and network loss go through cancelPayStatus, so an order already paid on the
 * server is still recorded.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.api.PayMethodInfo;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.ticket.ResultCallback;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.PayCancelData;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TorchListener only so it can be registered on barcodeV; both torch callbacks do
 * nothing.
 */
public class PopHysPayQrcodeActivity extends PopBaseActivity implements DecoratedBarcodeView.TorchListener {

    /**
     * Package-private so the view binder in this package can assign them; they are null after
     * unbind.
     */
    GridView paymentGv;
    MLCompoundBarcodeView barcodeV;
    TextView hintTv;
    TextView customerPayTv;
    TextView cancelTv;
    EditText inputEt;

    /**
     * Ticket built by the most recent payByMethod call.
     */
    private TicketUtil payRequest;
    private PayCountDownTimer countDownTimer;
    /**
     * Names of the client-scan methods in clientScanSortedMethods order; every QR code request
     * sends this list.
     */
    private List<String> payments;
    /**
     * Parallel to payments; a method name the server reports is mapped back to one of these
     * objects before paying.
     */
    private List<SdkCustomerPayMethod> payMethods;
    /**
     * 剩下的支付方式名称
     */
    private List<String> secondaryPayNames;
    /**
     * Attempt budget for the QR code request: the first timeout leaves 2 and retries, the second
     * leaves 1 and retries, the third reaches 0 and gives up, so at most 3 attempts.
     */
    private int getCodeRetryCount = 3;
    /**
     * Poll budget: each timeout decrements and repolls only while the count stays above 0, so at
     * most 17 waitForUserPaying calls in total.
     */
    private int validateRetryCount = 17;
    /**
     * 服务器返回的单号
     */
    private String localOrderNo;
    /**
     * Becomes true only after the user confirms the network error dialog; while it is true,
     * network device events drive the recovery in onDeviceChange.
     */
    private boolean netErrorShowing = false;
    /**
     * Decremented by each offline event arriving more than 90 s after the error dialog; the third
     * decrement reaches 0 and shows the failure toast instead of another dialog.
     */
    private int onlinePayFailCount = 3;
    /**
     * Moment the user confirmed the network error dialog; offline events within 90 s of it are
     * ignored.
     */
    private long netErrorTimeMillis = 0;
    /**
     * 断网后，置为true
     * 在Resume时候自动做检测
     */
    private boolean resumeNetCheck = false;

    /**
     * Any message, whatever its what value, shows the default loading view; used to show loading
     * shortly after a balance recalculation is requested.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            showDefaultLoading();
        }
    };
    /**
     * While true, the dismissLoading override does nothing, keeping loading visible through
     * recalculation and ticket commit; only the commit error callback sets it back to false.
     */
    private boolean balanceChecking = false;
    /**
     * Set when a member balance is accepted and consumed by the first TYPE_MAIN_SHOWED refresh
     * event, which then pays.
     */
    private boolean waitingBalanceCalc = false;
    /**
     * Pixel size passed to the QR encoder; the default is replaced from dimension resources in
     * onCreate.
     */
    private int qrcodeWidth = 250;
    private int qrcodeTextHeight = 40;
    /**
     * Set only when the member's balance covers the amount; payByMethod attaches it to the ticket
     * for stored-value payments.
     */
    private SdkCustomer memberCustomer;
    /**
     * Method chosen for the last submitted scanned code; the success handler for posScanClientPay
     * pays with it.
     */
    private SdkCustomerPayMethod scanPayMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_hys_pay_qrcode);
        ButterKnife.bind(this);
        // Registered before any request is sent, so responses and device events reach the
        // @Subscribe methods.
        registerBus();
        scanBusy = false;
        // A fresh uid for each opening of this screen; QR requests, scan payments and the saved
        // ticket all use it, so it must be set before initOnFirstFocus sends anything.
        AppGlobals.sellingState.ticketUid = NumberUtil2.generateUid();
        qrcodeWidth = UiHelper.getDimensionPx(R.dimen.hys_qrcode_width);
        qrcodeTextHeight = UiHelper.getDimensionPx(R.dimen.hys_qrcode_text_height);
        // Retry budgets start full for each opening.
        getCodeRetryCount = 3;
        validateRetryCount = 17;

        initPayViews();
    }

    @Override
    protected boolean initOnFirstFocus() {
        // With client-scan methods, the countdown starts only when codes arrive; without them
        // there is no server order, so the countdown starts immediately and the grid and hint stay
        // hidden.
        if (AppGlobals.clientScanSortedMethods.size() > 0) {
            String customerTag = tag + "generalGetPayCode";
            OnlinePayRequests.getCustomerPayQrCode(AppGlobals.sellingState.ticketUid, AppGlobals.sellingState.sellingData.amount, payments, null, customerTag);
            addTag(customerTag);
        } else {
            paymentGv.setVisibility(View.INVISIBLE);
            hintTv.setVisibility(View.INVISIBLE);
            countDownTimer = new PayCountDownTimer(180000, 1000);
            countDownTimer.start();
        }

        // The camera decoder is set up only when in-store methods exist to match scanned codes
        // against.
        if (AppGlobals.inStorePayMethods.size() > 0) {
            initBarcodeScanner();
        }

        return super.initOnFirstFocus();
    }

    /**
     * Builds placeholder grid cells and wires the manual or keyboard-scanner input field; runs
     * from onCreate before any code is fetched.
     */
    protected void initPayViews() {
        payments = new ArrayList<>(AppGlobals.clientScanSortedMethods.size());
        payMethods = new ArrayList<>(AppGlobals.clientScanSortedMethods.size());
        secondaryPayNames = new ArrayList<>(AppGlobals.inStorePayMethods.size());
        // Each placeholder holds only a method name with no code data, so its cell shows the
        // progress bar until the server response replaces the adapter.
        List<SdkQrCodeData> sdkQrCodeDatas = new ArrayList<>(1);

        for (SdkCustomerPayMethod payMethod : AppGlobals.clientScanSortedMethods) {
            payMethods.add(payMethod);
            payments.add(payMethod.getName());

            SdkQrCodeData sdkQrCodeData = new SdkQrCodeData();
            sdkQrCodeData.setPaymethod(payMethod.getName());
            sdkQrCodeDatas.add(sdkQrCodeData);
        }

        // Even counts of 4 or more keep the layout's column setting; any other count, for example
        // 1, 2, 3 or 5, uses one column.
        if (payments.size() >= 3 && payments.size() % 2 == 0) {
            // 采用默认设置
        } else {
            paymentGv.setNumColumns(1);
        }

        paymentGv.setAdapter(new PayQrcodeAdapter(sdkQrCodeDatas));

        for (int i = 0; i < AppGlobals.inStorePayMethods.size(); i++) {
            String name = AppGlobals.inStorePayMethods.get(i).getName();
            secondaryPayNames.add(name);
        }

        inputEt.setText("");
        // Text collects until a trailing newline or carriage return, as a keyboard-style scanner
        // sends; then the last character is cut, the rest trimmed and all spaces removed, so " 12
        // 34\n" becomes "1234" and starts a customer search.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String numberCode = editable.toString();
                if (numberCode.endsWith("\n") || numberCode.endsWith("\r")) {
                    numberCode = numberCode.substring(0, numberCode.length() - 1).trim().replace(" ", "");
                    if (numberCode.length() > 0) {
                        String searchCustomerTag = tag + "searchCustomers";
                        CustomerRequests.searchCustomersByNumber(numberCode, searchCustomerTag);
                        addTag(searchCustomerTag);

                        showDefaultLoading();
                    }

                    // Clearing re-enters afterTextChanged with empty text, which does not end with
                    // a line break, so it does not loop.
                    inputEt.setText("");
                }
            }
        });

        if (AppConfig.customerInputEnabled) {
            inputEt.setEnabled(true);
        } else {
            inputEt.setEnabled(false);
        }

        // Same hiding as in initOnFirstFocus, so no empty grid is shown before first focus.
        if (AppGlobals.clientScanSortedMethods.size() == 0) {
            paymentGv.setVisibility(View.INVISIBLE);
            hintTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so onFinish cannot run cancelPayStatus after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and replaced by the close confirmation, so the screen never
        // closes without the cancel check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseWarning();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the camera preview paused in onPause.
        barcodeV.resume();

        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }

        // A network failure seen while the screen was not in front is handled here: if the network
        // is back the flag is just cleared, otherwise the error dialog is shown now.
        if (resumeNetCheck) {
            if (NetworkUtil.isNetworkAvailable()) {
                resumeNetCheck = false;
            } else {
                showNetError();
            }
        }

        // Keeps focus on the input field so a keyboard-style scanner types into it.
        inputEt.requestFocus();
    }

    /**
     * 关闭警告
     */
    private void showCloseWarning() {
        WarningDialogFragment customerPayCloseWarning = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.customer_pay_close_hint);
        customerPayCloseWarning.setCloseVisible(false);
        customerPayCloseWarning.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onPositive(Intent data) {
                // Stops the timer first so its onFinish cannot start a second cancel.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // With client-scan methods a server order may exist, so it is cancelled through
                // the server; otherwise the screen closes directly.
                if (AppGlobals.clientScanSortedMethods.size() > 0) {
                    cancelPayStatus();
                } else {
                    cancelAndFinish();
                }
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onNeutral() {

            }
        });
        customerPayCloseWarning.showFromActivity(this);
    }

    private void showNetError() {
        // Reset before showing so device events arriving while the dialog is up are ignored until
        // the user confirms.
        netErrorShowing = false;
        WarningDialogFragment netWarning = WarningDialogFragment.createWithMessageRes(R.string.hys_net_error);
        netWarning.setUseSingleButton(true);
        netWarning.setCloseVisible(false);
        netWarning.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onPositive(Intent data) {
                // 出错后的第一时间：把所有消除之前的请求
                for (String beforeErrorTag : tags) {
                    AppLog.printLong("showNetError tag = " + beforeErrorTag);
                    ManagerApp.getRequestQueue().cancelAll(beforeErrorTag);
                }
                tags.clear();

                netErrorShowing = true;
                netErrorTimeMillis = System.currentTimeMillis();

                // Stops the countdown so it cannot cancel the order while the network check is
                // pending.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // Stays visible until a device event either resumes the flow or gives up.
                showLoadingRes(R.string.checking_network);
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onNeutral() {

            }
        });
        netWarning.showFromActivity(this);
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        // Only device type 5 events matter, and only after the network error dialog was confirmed;
        // handling moves to the UI thread because the bus may deliver on another thread.
        if (deviceEvent.getDevice() == 5) {
            final int eventType = deviceEvent.getType();
            if (netErrorShowing) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Event type 1: with no server order yet, the QR codes are requested
                        // again; with an order, pending requests are dropped and the order is
                        // cancelled or found paid.
                        if (eventType == 1) {
                            resumeNetCheck = false;
                            if (localOrderNo == null) {
                                String customerTag = tag + "generalGetPayCode";
                                OnlinePayRequests.getCustomerPayQrCode(AppGlobals.sellingState.ticketUid, AppGlobals.sellingState.sellingData.amount, payments, null, customerTag);
                                addTag(customerTag);
                            } else {
                                // 出错后的第一时间：把所有消除之前的请求
                                for (String beforeErrorTag : tags) {
                                    AppLog.printLong("onDeviceChange tag = " + beforeErrorTag);
                                    ManagerApp.getRequestQueue().cancelAll(beforeErrorTag);
                                }
                                tags.clear();

                                cancelPayStatus();
                            }
                        } else {
                            // Other types are ignored for 90 s after the dialog was confirmed:
                            // confirmed at t, an event at t+60 s does nothing and one at t+95 s
                            // counts as a failure.
                            if ((System.currentTimeMillis() - netErrorTimeMillis) > 90000L) {
                                dismissLoading();

                                onlinePayFailCount--;
                                if (onlinePayFailCount == 0) {
                                    showToastResShort(R.string.online_pay_fail);
                                } else {
                                    // When another screen is on top, the dialog waits until
                                    // onResume checks the network.
                                    if (isActive) {// 当前Activity在栈顶，立刻弹出网络错误提示
                                        showNetError();
                                    } else {// 仅仅在onResume检查网络
                                        resumeNetCheck = true;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public void onViewClicked(View view) {
        // Called by the view binder's listeners; the cancel view goes through the same
        // confirmation as the back key.
        switch (view.getId()) {
            case R.id.customer_pay_tv:
                ActivityLauncher.openCustomerSearch(PopHysPayQrcodeActivity.this);
                break;
            case R.id.cancel_tv:
                showCloseWarning();
                break;
            default:
                break;
        }
    }

    /**
     * One grid cell per SdkQrCodeData; the list is fixed at construction, so new codes are shown
     * by setting a new adapter, not by updating this one.
     */
    class PayQrcodeAdapter extends BaseAdapter {

        private List<SdkQrCodeData> qrCodeDatas;
        private LayoutInflater inflater;

        public PayQrcodeAdapter(List<SdkQrCodeData> qrCodeDatas) {
            this.qrCodeDatas = qrCodeDatas;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return qrCodeDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return qrCodeDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles views; a holder already showing a code for this position is not re-rendered,
         * which avoids encoding the QR bitmap again on each scroll.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_pay_qrcode, null, false);
            }

            // A freshly inflated view has no tag, so a new holder is created and stored on the
            // view after binding.
            QrcodeViewHolder holder = (QrcodeViewHolder) view.getTag();
            if (holder == null) {
                holder = new QrcodeViewHolder();
            }

            // 如果没有绑定过，或者绑定的位置不相同就重新绑定值
            if (holder.boundPosition != i) {
                holder.bindViews(view);
                holder.setView(i);

                view.setTag(holder);
            }

            return view;
        }

        class QrcodeViewHolder {
            /**
             * -1 never equals a grid position, so the first getView always binds.
             */
            int boundPosition = -1;
            ImageView qrcodeIv;
            TextView hintTv;
            ImageView payIconIv;
            RelativeLayout qrcodeRl;
            private ProgressBar progressBar;
            private TextView progressTv;

            void bindViews(View view) {
                qrcodeIv = (ImageView) view.findViewById(R.id.qrcode_iv);
                progressBar = (ProgressBar) view.findViewById(R.id.pb);
                progressTv = (TextView) view.findViewById(R.id.pb_tv);
                hintTv = (TextView) view.findViewById(R.id.hint_tv);
                payIconIv = (ImageView) view.findViewById(R.id.qrcode_icon);
                qrcodeRl = (RelativeLayout) view.findViewById(R.id.qrcode_rl);
            }

            /**
             * Renders the code at qrcodeWidth pixels when present, otherwise shows the progress
             * views; the method name then picks the hint text, and for the first two branches the
             * icon and background too.
             */
            void setView(int position) {
                SdkQrCodeData data = qrCodeDatas.get(position);
                String paymentName = data.getPaymethod();

                Bitmap bitmap = null;
                if (data.getQrCodeData() != null) {
                    progressBar.setVisibility(View.GONE);
                    progressTv.setVisibility(View.GONE);

                    bitmap = QuickQRcodeEncoder.encodeAsBitmap(data.getQrCodeData(), qrcodeWidth);

                    // 记录本页已被绑定的位置
                    boundPosition = position;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressTv.setVisibility(View.VISIBLE);
                }

                if (paymentName.equals("支付宝") || paymentName.equals("alipayInStore") || paymentName.contains("支付宝.clientscanpos")) {
                    hintTv.setText(R.string.scan_zfb);
                    qrcodeIv.setImageBitmap(bitmap);
                    payIconIv.setBackgroundResource(R.drawable.icon_zhifubao);
                    qrcodeRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_alipay));
                } else if (paymentName.equals("wxpayInStore") || paymentName.equals("微信") || paymentName.contains("微信.clientscanpos")) {
                    hintTv.setText(R.string.scan_weixin);
                    qrcodeIv.setImageBitmap(bitmap);
                    payIconIv.setBackgroundResource(R.drawable.icon_weixin);
                    qrcodeRl.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_pay_qrcode_weixin));
                } else if (paymentName.contains("京东钱包") || paymentName.equals("clientScanJdPay")) {
                    hintTv.setText(R.string.scan_jd);
                    qrcodeIv.setImageBitmap(bitmap);
                } else {
                    // Names matching no branch get an empty hint and no bitmap is assigned here.
                    hintTv.setText("");
                }
            }
        }
    }

    /**
     * 取消支付状态
     */
    private void cancelPayStatus() {
        AppLog.printLong("cancelStatus");
        // 主扫单号没有
        if (localOrderNo == null) {
            cancelAndFinish();
        } else {
            String customerTag = tag + "cancelStatus";
            OnlinePayRequests.cancelUnifiedPayment(localOrderNo, null, customerTag);
            addTag(customerTag);

            showLoadingRes(R.string.validate_pay_result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 27 with RESULT_OK brings back the member chosen in another screen through the
        // selling state.
        if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
            memberCustomer = AppGlobals.sellingState.sellingData.loginMember;
            BigDecimal moneyBalance = memberCustomer.getMoney();
            // A balance below the amount rejects the member, for example 20.00 against 25.50, and
            // the member is cleared here and in the selling state, so nothing is paid.
            if (moneyBalance.compareTo(AppGlobals.sellingState.sellingData.amount) < 0) {
                showToastTextShort(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatDecimal(memberCustomer.getMoney()));
                memberCustomer = null;
                AppGlobals.sellingState.sellingData.loginMember = null;
                return;
            }
            // Both flags must be set before the recalculation request, so its refresh event
            // triggers payment and loading stays visible meanwhile.
            waitingBalanceCalc = true;
            balanceChecking = true;
            AppGlobals.sellingState.requestRecalculate();
            delayHandler.sendEmptyMessageDelayed(111, 500);
        }
    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent eventType) {
        // Clearing waitingBalanceCalc first means later refresh events cannot pay a second time;
        // the method is looked up by its code, 2.
        if (eventType.getType() == RefreshEvent.TYPE_MAIN_SHOWED && waitingBalanceCalc) {
            waitingBalanceCalc = false;
            SdkCustomerPayMethod payMethod = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2);
            payByMethod(payMethod);
        }
    }

    @Override
    public void dismissLoading() {
        // Suppressed while a balance payment is in progress, so calls from response handlers do
        // not hide its loading view.
        if (balanceChecking) {
            return;
        }

        super.dismissLoading();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        AppLog.printLong("data tag = " + respondData.getTag() + ", isSuccess = " + respondData.isSuccess() + ", msg = " + respondData.getAllErrorMessage());

        String customerTag = respondData.getTag();

        // Responses whose tag was never recorded or was cleared after a network error are ignored;
        // the branches below are independent checks on substrings of tag plus a suffix.
        if (tags.contains(customerTag)) {
            dismissLoading();
            if (respondData.isSuccess()) {

                // 请求收款二维码成功：主扫
                if (customerTag.contains("generalGetPayCode")) {
                    ServiceLogger.getInstance().log(tag, "主扫生成付款码返回成功：", respondData.getRaw());
                    PayQrCodeData payQrCodeData = (PayQrCodeData) respondData.getResult();

                    // From here on, closing this screen must go through the server cancel because
                    // an order exists.
                    localOrderNo = payQrCodeData.getLocalOrderNo();
                    List<SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();

                    // An empty code list ends the screen with RESULT_FIRST_USER rather than the
                    // cancel path.
                    if (sdkQrCodeDatas == null || sdkQrCodeDatas.size() == 0) {
                        showToastResShort(R.string.customer_pay_none);
                        setResult(Activity.RESULT_FIRST_USER);
                        finish();
                        return;
                    }

                    // Same column rule as initPayViews, applied to the returned list.
                    if (sdkQrCodeDatas.size() >= 3 && sdkQrCodeDatas.size() % 2 == 0) {
                        // 采用默认设置
                    } else {
                        paymentGv.setNumColumns(1);
                    }

                    paymentGv.setAdapter(new PayQrcodeAdapter(sdkQrCodeDatas));

                    // 180000 ms in 1000 ms ticks; onFinish cancels or closes when the customer has
                    // not paid by then.
                    countDownTimer = new PayCountDownTimer(180000, 1000);
                    countDownTimer.start();
                    String waitingTag = tag + "waitForUserPayingStatus";

                    // First poll for the customer's payment; timeouts repoll in the failure branch
                    // until validateRetryCount runs out.
                    OnlinePayRequests.waitForUserPaying(localOrderNo, waitingTag, ApiRequest.newRetryPolicy10sNoRetryAlt());
                    addTag(waitingTag);
                    AppLog.printLong("validateOnlinePayStatus localOrderNo = " + localOrderNo);
                    ServiceLogger.getInstance().log(tag, "主扫支付WaitForUserPaying：", "{ localOrderNo: ", localOrderNo, " }");
                }

                // 轮询阶段
                if (customerTag.contains("waitForUserPayingStatus")) {
                    ServiceLogger.getInstance().log(tag, "主扫支付WaitForUserPaying返回成功：", respondData.getRaw());
                    PayMethodInfo info = (PayMethodInfo) respondData.getResult();
                    // The server's method name is mapped to local naming, and the first payMethods
                    // entry with that name is used.
                    String paymethod = AppGlobals.mapScanPayName(info.paymethod);

                    for (SdkCustomerPayMethod payMethod : payMethods) {
                        if (payMethod.getName().equals(paymethod)) {
                            payByMethod(payMethod);
                            break;
                        }
                    }
                }

                // 被扫请求返回
                if (customerTag.contains("generalCodeCheckRequest")) {
                    if (respondData.getResult() != null) {
                        ServiceLogger.getInstance().log(tag, "被扫posscanclient返回成功：", JsonUtil.getGson().toJson(respondData.getResult()));
                    }

                    // The scanned code was accepted, so the method remembered in requestScanCheck
                    // pays.
                    payByMethod(scanPayMethod);
                    finishWithResult();
                }


                if (customerTag.contains("cancelStatus")) {
                    dismissLoading();
                    PayCancelData payCancelData = (PayCancelData) respondData.getResult();
                    if (payCancelData != null) {
                        AppLog.printLong("payCancelData..." + payCancelData.toString());
                        ServiceLogger.getInstance().log(tag, "UnifiedPayment/cancel返回成功：", JsonUtil.getGson().toJson(payCancelData));
                    } else {
                        ServiceLogger.getInstance().log(tag, "UnifiedPayment/cancel返回成功：payCancelData为NULL");
                    }

                    // Only a response with isPayed true, a pay result and its method name counts
                    // as paid; everything else, including a null result, cancels and closes.
                    if (payCancelData != null && payCancelData.isPayed() && payCancelData.getPayResult() != null && payCancelData.getPayResult().getPaymethod() != null) {
                        AppLog.printLong("payCancelData..." + payCancelData.toString());
                        String paymethod = AppGlobals.mapScanPayName(payCancelData.getPayResult().getPaymethod());

                        for (SdkCustomerPayMethod payMethod : payMethods) {
                            if (payMethod.getName().equals(paymethod)) {
                                payByMethod(payMethod);
                                finishWithResult();
                                break;
                            }
                        }
                    } else {
                        cancelAndFinish();
                    }
                }
            } else {
                VolleyError volleyError = respondData.getVolleyError();

                if (customerTag.contains("generalGetPayCode")) {
                    ServiceLogger.getInstance().log(tag, "主扫生成付款码返回失败：", "ticketUid= ", AppGlobals.sellingState.ticketUid, ", ", respondData.getAllErrorMessage());
                    // No VolleyError means the server answered with an error, so its message is
                    // shown and the screen closes without retrying.
                    if (volleyError == null) {
                        showToastTextShort(respondData.getAllErrorMessage());
                        cancelAndFinish();
                    } else {
                        // Only timeouts are retried; any other transport error shows a dialog
                        // whose every button closes the screen.
                        if (volleyError.getClass() == TimeoutError.class) {
                            getCodeRetryCount--;
                            AppLog.printLong("getCodeRetryTime = " + getCodeRetryCount);
                            if (getCodeRetryCount > 0) {
                                String newCustomerTag = tag + "generalGetPayCode";
                                OnlinePayRequests.getCustomerPayQrCode(AppGlobals.sellingState.ticketUid, AppGlobals.sellingState.sellingData.amount, payments, null, newCustomerTag);
                                addTag(newCustomerTag);
                            } else {
                                showToastResShort(R.string.get_pay_code_error);
                                cancelAndFinish();
                            }
                        } else {
                            NetWarningDialogFragment netWarningDialogFragment = NetWarningDialogFragment.newInstance();
                            netWarningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {

                                @Override
                                public void onPositive(Intent data) {
                                    cancelAndFinish();
                                }

                                @Override
                                public void onNegative() {
                                    cancelAndFinish();
                                }

                                @Override
                                public void onNeutral() {
                                    cancelAndFinish();
                                }
                            });
                            netWarningDialogFragment.showFromActivity(this);
                        }
                    }

                }

                if (customerTag.contains("waitForUserPayingStatus")) {

                    ServiceLogger.getInstance().log(tag, "主扫WaitForUserPaying返回失败：", "ticketUid= ", AppGlobals.sellingState.ticketUid, ", ", respondData.getAllErrorMessage());

                    // A server-side error ends the payment; a timeout repolls while
                    // validateRetryCount stays above 0.
                    if (volleyError == null) {
                        showToastTextShort(respondData.getAllErrorMessage());
                        cancelAndFinish();
                    } else {
                        if (volleyError.getClass() == TimeoutError.class) {
                            validateRetryCount--;
                            AppLog.printLong("validateOnlinePayRetryTime = " + validateRetryCount);
                            if (validateRetryCount > 0) {
                                String waitingTag = tag + "waitForUserPayingStatus";
                                OnlinePayRequests.waitForUserPaying(localOrderNo, waitingTag, ApiRequest.newRetryPolicy10sNoRetryAlt());
                                addTag(waitingTag);
                                ServiceLogger.getInstance().log(tag, "超时重试主扫支付WaitForUserPaying：", "{ localOrderNo: ", localOrderNo, " }");
                            }

                        } else {
                            // Any other transport error stops the countdown and hands recovery to
                            // the network error flow.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }

                            if (isActive) {//当前Activity在栈顶，立刻弹出网络错误提示
                                showNetError();
                            } else {//仅仅在onResume检查网络
                                resumeNetCheck = true;
                            }
                        }
                    }
                }

                // A failed cancel does not close the screen on a transport error, because the
                // order may still be paid; the network error flow later retries the cancel through
                // onDeviceChange.
                if (customerTag.contains("cancelStatus")) {
                    ServiceLogger.getInstance().log(tag, "UnifiedPayment/cancel返回失败：", "ticketUid= ", AppGlobals.sellingState.ticketUid, ", ", respondData.getRaw());
                    dismissLoading();
                    if (volleyError == null) {
                        showToastTextShort(respondData.getAllErrorMessage());
                        cancelAndFinish();
                    } else {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }

                        if (isActive) {//当前Activity在栈顶，立刻弹出网络错误提示
                            showNetError();
                        } else {//仅仅在onResume检查网络
                            resumeNetCheck = true;
                        }
                    }

                }
                // 被扫请求返回
                if (customerTag.contains("generalCodeCheckRequest")) {
                    ServiceLogger.getInstance().log(tag, "被扫posscanclient返回失败：", "ticketUid= ", AppGlobals.sellingState.ticketUid, ", ", respondData.getRaw());
                    // Re-enables scanning so the next decoded code can be submitted.
                    scanBusy = false;
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses the preview before the activity pauses; onResume restarts it.
        barcodeV.pause();

        super.onPause();
    }

    private CaptureManager captureManager;

    private BeepManager beepManager;

    /**
     * Starts continuous decoding; every decoded code goes to barcodeCallback, and the status text
     * is cleared from the preview.
     */
    private void initBarcodeScanner() {
        beepManager = new BeepManager(this);

        barcodeV.setTorchListener(this);
        barcodeV.decodeContinuous(barcodeCallback);
        barcodeV.setStatusText("");

        captureManager = new CaptureManager(this, barcodeV);

        ClickGuard.setupBarcodeView(barcodeV, 0, false);
    }

    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Beeps for every decoded code, including ones that handleScanCode then ignores
            // because a check is pending.
            beepManager.playBeepSoundAndVibrate();

            String keyword = result.getText();
            AppLog.printLong("BarcodeCallback keyword = " + keyword);
            handleScanCode(keyword);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Set when a scanned code is submitted and reset only by its failure response, so one code at
     * a time is sent.
     */
    private boolean scanBusy = false;

    /**
     * Synchronized with scanBusy so continuous decoding cannot submit two codes at once. The
     * channel detected from the code text picks the method: "other" goes to the other-channel
     * lookup, any other channel to the in-store lookup, and unmatched channels get a toast.
     */
    private synchronized void handleScanCode(String keyword) {
        if (!scanBusy) {

            String inStorePayName = AppGlobals.detectPayChannel(keyword);

            // 没有支付宝、微信、银联扫描
            if ("other".equals(inStorePayName)) {
                SdkCustomerPayMethod supportPayMethod = AppGlobals.findOtherChannelMethod(inStorePayName);
                if (supportPayMethod != null) {
                    requestScanCheck(keyword, supportPayMethod);
                } else {
                    showToastResShort(R.string.cannot_identify);
                }
                return;
            }

            SdkCustomerPayMethod inStorePayMethod = AppGlobals.findInStoreMethodByChannel(inStorePayName);
            if (inStorePayMethod != null) {
                requestScanCheck(keyword, inStorePayMethod);
            } else if ("unionpay".equals(inStorePayName)) {
                showToastResShort(R.string.cannot_union_pos_scan);
            } else {
                showToastResShort(R.string.cannot_pos_scan);
            }
        }
    }

    private void requestScanCheck(String keyword, SdkCustomerPayMethod inStorePayMethod) {
        // The method is stored and scanBusy set before the request is sent, so the success handler
        // knows what to pay with and further scans are ignored.
        scanPayMethod = inStorePayMethod;
        scanBusy = true;
        showLoadingRes(R.string.waiting_pay);
        String waitingTag = tag + "generalCodeCheckRequest";
        OnlinePayRequests.posScanClientPay(AppGlobals.sellingState.ticketUid, AppGlobals.sellingState.sellingData.amount, scanPayMethod.getName(),
                keyword, waitingTag, ApiRequest.newRetryPolicy30sRetry5());
        addTag(waitingTag);
    }

    /**
     * Drives the payment time limit and shows the remaining seconds on the cancel view.
     */
    class PayCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval between {@link #onTick(long)} callbacks.
         */
        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hides the cancel view so the user cannot start a second cancel while the server
            // check runs.
            if (AppGlobals.clientScanSortedMethods.size() > 0) {
                cancelTv.setVisibility(View.INVISIBLE);
                cancelPayStatus();
            } else {
                cancelAndFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, so 179500 ms shows as 179.
            cancelTv.setText(getString(R.string.customer_pay_qrcode_cancel, millisUntilFinished / 1000 + ""));
        }
    }


    /**
     * Records a single payment for the full sale amount as a local ticket, then commits it if it
     * is still pending.
     */
    private void payByMethod(SdkCustomerPayMethod sdkCustomerPayMethod) {
        // This local list shadows the field of QR method names; the field is not changed here.
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        SdkTicketPayment payment = SdkTicketPayment.getTicketPayment(sdkCustomerPayMethod, AppGlobals.sellingState.sellingData.amount);
        AppLog.printLong("XXXX payment = " + payment.getPayMethod() + ", code = " + payment.getPayMethodCode() + ", amount = " + payment.getAmount());
        payments.add(payment);

        payRequest = new TicketUtil(AppGlobals.sellingState.ticketUid, AppGlobals.sellingState.sellingData.amount, payments);

        List<Product> products = new ArrayList<>();
        // Deep copies keep later changes to the selling data out of the saved ticket.
        for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
            products.add(product.deepCopy());
        }
        payRequest.setProducts(products);

        ServiceLogger.getInstance().log(tag, "保存单据，商品数量=", products.size());

        // The member and balance are attached only for the stored-value method and only when a
        // member was accepted.
        if (memberCustomer != null && "储值卡".equals(payment.getPayMethod())) {
            payRequest.setCustomer(memberCustomer, memberCustomer.getMoney(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        String showMarkNo = AppGlobals.sellingState.sellingData.orderNo;
        // Unless the selling order number is used, a mark number is derived: in serial mode it is
        // 1, or cashierNumber + 1 when cashierCode equals today's date, formatted to at least two
        // digits, so 6 gives "07" and 120 gives "121"; funMode 4 adds markNoPrefix.
        if (!AppConfig.useSellingMarkNo) {
            long sn = 1;
            if (AppConfig.serialMarkNo) {
                if ((AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode))) {
                    sn = AppGlobals.cashierNumber + 1;
                }
                DecimalFormat df = new DecimalFormat("00");
                showMarkNo = df.format(sn);
                if (AppConfig.funMode == 4) {
                    showMarkNo = AppConfig.markNoPrefix + showMarkNo;
                }
            } else {
                // Non-serial mode starts from the minimum mark number and uses posMode instead
                // when cashierCode matches today's date.
                int marNo = AppSettings.getMinMarkNo();
                if ((AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode))) {
                    marNo = AppGlobals.posMode;
                }
                showMarkNo = Long.valueOf(marNo) + "";
            }
        }
        AppLog.error("dev", "hys showMarkNo >> " + showMarkNo);
        payRequest.setMarkNO(showMarkNo);

        payRequest.setTaxFee(AppGlobals.sellingState.sellingData.discountResult.getTaxFee());
        payRequest.setServiceFee(AppGlobals.sellingState.sellingData.discountResult.getServiceFee());
        payRequest.setRounding(AppGlobals.sellingState.sellingData.discountResult.getRounding());

        // Saved locally before the commit, so the ticket exists even when the commit fails.
        payRequest.saveLocalOrder();

        // A pending ticket is committed first and the screen finishes on success; otherwise it
        // finishes at once.
        if (payRequest.isPending()) {
            showLoadingLogged(getString(R.string.paying));
            payRequest.commitCustomerTickets(new ResultCallback() {
                @Override
                public void success() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();

                            finishWithResult();
                        }
                    });
                }

                @Override
                public void error() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!NetworkUtil.isNetworkAvailable()) {
                                showToastResShort(R.string.net_error_warning);
                            } else {
                                showToastResShort(R.string.pay_fail);
                            }
                            // Clearing balanceChecking lets the following dismissLoading hide the
                            // loading view; the screen stays open for another attempt.
                            balanceChecking = false;
                            dismissLoading();
                        }
                    });
                }
            });
        } else {
            finishWithResult();
        }
    }

    /**
     * RESULT_OK tells the caller the payment was recorded.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
