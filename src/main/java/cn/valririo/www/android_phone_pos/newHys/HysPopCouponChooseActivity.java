/*
 * Lets the cashier attach promotion coupons to the current sale from a popup. When the window
 * first gains focus, it either lists the logged-in member's valid coupons or switches to
 * scan/input mode, and it opens a serial scanner. Codes from a list tap, the scanner, the Enter
 * key or the manual-input dialog all go through verifyCoupon, which allows one validation request
 * at a time. Replies come back over the Otto bus to onHttpRespond and are told apart by tag.
 * Accepted coupons are appended to the shared global sale data and a recalculation is requested,
 * and refrushResult may close the screen once a coupon has been used.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.SerialPort;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysCouponAdapter;
import cn.valririo.www.android_phone_pos.view.HysCouponInputFragment;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.serial.SerialPortManager;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class HysPopCouponChooseActivity extends PopBaseActivity {
    LinearLayout couponQrLl;
    ImageView closeIv;
    TextView titleTv;
    RecyclerView couponRv;
    LinearLayout includeLl;
    EditText edCoupon;
    TextView handInputTv;
    /**
     * Suffix appended to the screen's tag to mark member-coupon searches, so that responses can be
     * matched on tag plus this suffix.
     */
    private String searchCouponTag = "searchCoupon";

    private HysCouponAdapter couponAdapter;
    /**
     * Coupons shown in the list, kept across responses and filled only from valid member coupons;
     * this is separate from the coupons actually applied to the sale in the global selling data.
     */
    private List<CustomerPromotionCoupon> coupons = new ArrayList<>();


    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop_coupon_choose);
        ButterKnife.bind(this);
        registerBus();
        // A one-column grid lays the coupons out as a single vertical list.
        couponRv.setLayoutManager(new GridLayoutManager(this, 1));
    }

    @Override
    protected boolean initOnFirstFocus() {
        // With a logged-in member, that member's coupons are fetched; otherwise the screen starts
        // in scan/input mode. The serial scanner is opened in both cases.
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            searchMemberCoupons();
        } else {
            showCouponInput();
        }
        openSerialPort();
        return super.initOnFirstFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the port here signals the reader thread and releases the device when the screen
        // goes away.
        closeSerialPort();
    }

    /**
     * 搜索会员优惠卷
     */
    private void searchMemberCoupons() {
        showLoadingRes(R.string.hys_searching_customer_coupon);
        String searchCouponTag = this.tag + this.searchCouponTag;
        long customerUID = AppGlobals.sellingState.sellingData.loginMember.getUid();
        // Queries the member's attached info, with only one of the numeric flags set to 1; the
        // response arrives later through onHttpRespond under this tag.
        CustomerRequests.queryAttachedInfoWithDefaults(searchCouponTag, customerUID, 0, 0, 1, 0, 0, 0, 0, 0);
        addTag(searchCouponTag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        String tag = data.getTag();
        // Loading is dismissed for every response on the bus, including ones whose tag matches
        // neither branch below.
        dismissLoading();
        // Member searches are matched with contains, while validations below are matched with
        // exact equality.
        if (tag.contains(this.tag + searchCouponTag)) {
            //查询会员的优惠卷
            if (data.isSuccess()) {
                CustomerAttachedInfo info = (CustomerAttachedInfo) data.getResult();
                List customerCoupons = info.getCustomerCoupons();
                if (ListUtils.isNotEmpty(customerCoupons)) {
                    AppLog.printLong("dbg==========存在优惠券  customerCoupons.size = " + customerCoupons.size());
                    // Only coupons the helper judges valid are kept. A non-empty raw list can
                    // yield none, and then showCouponList falls back to the input view.
                    List<CustomerPromotionCoupon> validCoupons = CustomerRequests.getValidPromotionCoupons(customerCoupons);
                    if (ListUtils.isNotEmpty(validCoupons)) {
                        // 移除原来的优惠券
                        for (CustomerPromotionCoupon coupon : validCoupons) {
                            // Removing and re-adding moves a coupon already present (by equals) to
                            // the end instead of listing it twice; for example, [A,B] plus a
                            // response of [A] becomes [B,A].
                            if (coupons.contains(coupon)) {
                                coupons.remove(coupon);
                            }
                            coupons.add(coupon);
                        }
                    }
                    showCouponList();
                } else {
                    showCouponList();
                }
            } else {
                AppLog.printLong("dbg----->" + data.getAllErrorMessage());
                String msg = data.getAllErrorMessage();
                // An empty error text is replaced with a fixed fallback message so the toast is
                // not blank.
                if (StringUtil2.isNullOrEmpty(msg)) {
                    msg = "获取会员优惠券失败";
                }
                showToastTextShort(msg);
            }
        } else if (tag.equals(this.tag + "valid-coupon")) {
            //优惠卷验证
            if (data.isSuccess()) {
                SdkPromotionCoupon sdkCoupon = (SdkPromotionCoupon) data.getResult();
                // When creator checks are enabled, a coupon created by a specific customer uid
                // (non-null, non-zero) is accepted only while that same member is logged in. Both
                // rejections clear verifying so another code can be tried.
                if(AppConfig.verifyCouponCreator){  //是否校验创建用户
                    SdkPromotionCoupon.SimpleCodeInfo codeInfo = sdkCoupon.getSimpleCodeInfo();
                    if(codeInfo != null){
                        Long creatUid = codeInfo.getCreatedByCustomerUid();
                        if(creatUid != null && creatUid != 0){
                            if (AppGlobals.sellingState.sellingData.loginMember == null){
                                showToastResShort(R.string.coupon_need_customer);
                                verifying = false;
                                return;
                            } else if (creatUid != AppGlobals.sellingState.sellingData.loginMember.getUid()) {
                                showToastResShort(R.string.coupon_need_customer);
                                verifying = false;
                                return;
                            }
                        }
                    }
                }
                // Builds the applied coupon from the code and manual flag saved by verifyCoupon.
                // The verifying gate keeps only one validation in flight, so these fields belong
                // to this response.
                CustomerPromotionCoupon coupon = new CustomerPromotionCoupon.Builder(isManualAdd, couponCode, sdkCoupon).create();
                if (AppGlobals.sellingState.sellingData.promotionCoupons == null) {
                    AppGlobals.sellingState.sellingData.promotionCoupons = new ArrayList<>();
                }

                // Appending to the shared sale data and then requesting a recalculation is what
                // applies the coupon to the sale.
                AppGlobals.sellingState.sellingData.promotionCoupons.add(coupon);
                if (couponAdapter != null) {
                    couponAdapter.notifyDataSetChanged();
                }
                AppGlobals.sellingState.requestRecalculate();
            } else {
                // On rejection the saved code is dropped and the server's error text is shown.
                couponCode = null;
                showToastTextShort(data.getAllErrorMessage());
            }
            // Reached after both success and rejection, reopening verification for the next code.
            verifying = false;
        }
    }

    private void showCouponList() {
        // With no valid coupons, the screen switches to scan/input mode instead of showing an
        // empty list.
        if (ListUtils.isNotEmpty(coupons)) {
            couponAdapter = new HysCouponAdapter(this, coupons, new HysCouponAdapter.CouponSelectListener() {
                @Override
                public boolean onCouponSelected(int position, CustomerPromotionCoupon coupon) {
                    if (coupon != null) {
                        // Tapping a coupon already applied to the sale removes it and
                        // recalculates. Tapping any other coupon starts validation, and that
                        // coupon is added only after the server accepts it.
                        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.promotionCoupons) && AppGlobals.sellingState.sellingData.promotionCoupons.contains(coupon)) {
                            //存在该优惠券   点击取消
                            AppGlobals.sellingState.sellingData.promotionCoupons.remove(coupon);
                            AppGlobals.sellingState.requestRecalculate();
                            couponAdapter.notifyDataSetChanged();
                        } else {
                            verifyCoupon(coupon.isManualAdd(), coupon.getCode());
                        }
                    }
                    return false;
                }
            });
            couponRv.setVisibility(View.VISIBLE);
            couponRv.setAdapter(couponAdapter);
            couponQrLl.setVisibility(View.GONE);
            titleTv.setText(getString(R.string.hys_choose_coupon));
        } else {
            showCouponInput();
        }
    }

    /**
     * 输入优惠券
     */
    private void showCouponInput() {
        titleTv.setText(getString(R.string.hys_tips_conpon_title));
        couponQrLl.setVisibility(View.VISIBLE);
        couponRv.setAdapter(null);
        // Clearing and focusing is posted to the view's message queue, so it runs after the
        // current UI work and the field can take focus.
        edCoupon.post(new Runnable() {
            @Override
            public void run() {
                edCoupon.setText("");
                edCoupon.setSelection(0);
                edCoupon.requestFocus();
            }
        });
        // TYPE_NULL keeps the soft keyboard closed while the field still receives key events from
        // a hardware keyboard or scanner.
        edCoupon.setInputType(InputType.TYPE_NULL);
        edCoupon.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter submits: the text is trimmed, cleared from the field,
                // normalized and checked before verification. Returning true consumes the event so
                // Enter goes no further.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        String ttEdit = edCoupon.getText().toString().trim();
                        edCoupon.setText("");
                        ttEdit = StringUtil2.normalizeKeyword(ttEdit);
                        if (StringUtil2.isValidInput(ttEdit)) {
                            verifyCoupon(true, ttEdit);
                        }

                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Set while a validation request is outstanding; verifyCoupon ignores new codes until the
     * response handler clears it.
     */
    private boolean verifying = false;   // 是否正在校验 优惠券

    private boolean isManualAdd;

    private String couponCode;

    private void verifyCoupon(boolean isManualAdd, String code) {
        if (verifying) {
            return;
        }
        verifying = true;
        this.isManualAdd = isManualAdd;
        this.couponCode = code;
        showLoadingRes(R.string.hys_coupon_verification);
        String tag = this.tag + "valid-coupon";
        CustomerRequests.validatePromotionCoupon(code, tag);
        addTag(tag);
    }

    @Subscribe
    public void refrushResult(CaculateEvent event) {
        // Auto-closes only for a sale without a logged-in member: if the first applied coupon's
        // code appears among the codes the discount result used, the screen returns RESULT_OK.
        if (AppGlobals.sellingState.sellingData.loginMember == null && ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.promotionCoupons)) {
            List<String> usedCouponCodes = AppGlobals.sellingState.sellingData.discountResult.getUsedCouponCodes();
            if (ListUtils.isNotEmpty(usedCouponCodes)) {
                if (usedCouponCodes.contains(AppGlobals.sellingState.sellingData.promotionCoupons.get(0).getCode())) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }


    /**
     * 串口扫码枪
     */

    private String[] serialPortNames;    // 端口
    /**
     * Baud rate passed to the port manager when opening the scanner port.
     */
    private int baudRate = 9600;  // 波特率
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private SerialReadThread readThread;
    protected SerialPort serialPort;
    private SerialPortManager serialPortOpener;

    // 打开串口后依次发送给扫码模块的初始化指令
    private byte[] initCommand1 = {0x55, (byte) 0XAA, 0X21, 0X01, 0X00, (byte) 0X0F, (byte) 0XD0};
    private byte[] initCommand2 = {0x55, (byte) 0Xaa, (byte) 0X22, (byte) 0X03, 0X00, 0X03, 0X02, 0X00, (byte) 0XDF};
    private byte[] initCommand3 = {0x55, (byte) 0XAA, 0X23, (byte) 0X02, 0X00, (byte) 0XD0, 0X07, 0X09};
    private byte[] initCommand4 = {0x55, (byte) 0XAA, (byte) 0X25, (byte) 0X01, 0X00, 0X01, (byte) 0XDA};


    /**
     * 打开串口
     */
    private void openSerialPort() {
        try {
            serialPortOpener = new SerialPortManager();
            // The configured index selects a device path from the serial_port string array. An
            // out-of-range index throws, the last handler below catches it, and serialPort stays
            // null.
            int copyId = AppSettings.getHysStartPort();
            serialPortNames = this.getResources().getStringArray(R.array.serial_port);
            serialPort = serialPortOpener.open(serialPortNames[copyId], baudRate);
        } catch (SecurityException e) {
            AppLog.printLong("You do not have read/write permission to the serial port");
        } catch (IOException e) {
            AppLog.printLong("The serial port can not be opened for an unknown reason");
        } catch (InvalidParameterException e) {
            AppLog.printLong("Please configure your serial port first");
        } catch (Exception e) {
            AppLog.printLong("exception...");
        }
        // Streams and threads are started only when a port was opened, so a failed open leaves the
        // screen without scanner input.
        if (serialPort != null) {
            //获取流操作对象   输入流 输出流
            mOutputStream = serialPort.getOutputStream();
            mInputStream = serialPort.getInputStream();
            // The init thread and the reader thread run concurrently; the reader does not wait for
            // the setup commands to be sent.
            new SerialInitThread().start();
            //开始读的线程
            readThread = new SerialReadThread();
            readThread.start();
        }
    }

    /**
     * 关闭串口
     */
    private void closeSerialPort() {
        if (readThread != null) {
            // Sets the interrupt flag that the reader loop checks before each poll.
            readThread.interrupt();
        }
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }

    }

    /*    扫码结果    */
    private class SerialReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Polls every 100 ms, reading whatever bytes are available in one go and passing them
            // on as one chunk, so a code that arrives across two polls is delivered as two chunks.
            while (!isInterrupted() && mInputStream != null && isActive) {
                byte[] readData;
                try {
                    if (mInputStream.available() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        int size = mInputStream.available();
                        readData = new byte[size];
                        mInputStream.read(readData);
                        for (int i = 0; i < size; i++) {
                            // Bytes are mapped one-to-one to chars without a charset.
                            buffer.append((char) readData[i]);
                        }
                        onSerialData(buffer);
                    }
                    sleep(100);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read error ends the loop, while an interrupt during sleep is only logged.
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*config 发送内容*/
    private class SerialInitThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Sends the four setup commands in order, 200 ms apart; with no output stream,
                // nothing is sent.
                if (mOutputStream == null) return;
                mOutputStream.write(initCommand1);
                sleep(200);
                mOutputStream.write(initCommand2);
                sleep(200);
                mOutputStream.write(initCommand3);
                sleep(200);
                mOutputStream.write(initCommand4);
                sleep(200);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 数据读取输出
     */
    private void onSerialData(final StringBuffer serialData) {
        // Scanner data arrives on the reader thread, so verification is handed to the UI thread,
        // where verifying and the views are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (serialData != null) {
                    if (serialData.length() > 0) {
                        String outStr = serialData.toString();
                        // A 19-character read has its last character removed, so 19 characters
                        // become 18; reads of any other length are verified as received.
                        if (outStr.length() == 19) {
                            outStr = outStr.substring(0, outStr.length() - 1);
                        }
                        AppLog.printLong("outfrom..." + outStr);
                        //调用请求接口
                        if (outStr != null) {
                            verifyCoupon(true, outStr);
                        }
                    }
                }
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.hand_input_tv:
                // When the click guard reports a fast click, the tap is ignored and no second
                // dialog is opened.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                HysCouponInputFragment hysCouponInputFragment = new HysCouponInputFragment();
                hysCouponInputFragment.showFromActivity(this);
                // Confirmed text goes to verification as a manual entry, without the trimming and
                // checks applied to the Enter key path.
                hysCouponInputFragment.setListener(new HysCouponInputFragment.CouponInputListener() {
                    @Override
                    public void onInputConfirmed(String content) {
                        verifyCoupon(true, content);
                    }
                });
                break;
            case R.id.ok_btn:
                // Confirm returns RESULT_OK, and coupons already applied stay in the shared sale
                // data.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }
}
