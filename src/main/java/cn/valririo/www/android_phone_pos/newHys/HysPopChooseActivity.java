/*
 * Popup activity that lets a member log in by choosing a login method, built as a list of rows
 * from app settings. onCreate reads the intent extras, builds the HysChooseType list and inflates
 * one clickable row per entry; a tap either opens the customer-login popup or starts a WeChat face
 * scan. The face path stores the scan result, looks up customers by openid, and if none is found
 * launches the mini app; a later bus InputEvent with the mini-app result calls findOrAddCustomer
 * with the stored scan result. Both paths end in searchCustomerByTel, which logs in one match
 * directly or shows a chooser when several match, and the customerRequestPending flag is shared to
 * block overlapping lookups.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.wxfacelogin.WmpfApiHelper;
import cn.valririo.www.android_phone_pos.activity.wxfacelogin.WxFaceLoginCallBack;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.adapter.CustomerChooseAdapter;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HysChooseType;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.WxFaceLoginResult;
import cn.valririo.www.mo.WxFaceMiniAppResult;
import cn.valririo.www.otto.CallActivityFinishEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HysPopChooseActivity extends PopBaseActivity {
    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, not only on create, so the immersive mode is restored when the
        // popup returns to the foreground.
        applyImmersiveMode();
    }

    TextView titleTv;
    LinearLayout includeLl;
    ImageView closeIv;

    /**
     * Filled only by loadLoginTypes; onCreate turns each entry into one row, in list order.
     */
    private List<HysChooseType> hysChooseTypes = new ArrayList<>();
    /**
     * Starts as the CURRENT delivery type but onCreate overwrites it with the "deliveryType"
     * extra, which may leave it null if the extra is absent.
     */
    private SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();

    /**
     * Set by a successful face scan and read later by onKeyboardEvent, so the mini-app result is
     * paired with the most recent scan made in this activity.
     */
    private WxFaceLoginResult wxFaceLoginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop_choose);
        ButterKnife.bind(this);
        // Registering on the bus is what lets the @Subscribe methods below receive finish and
        // input events.
        registerBus();

        Bundle extras = getIntent().getExtras();
        String intentType = extras.getString("intentType");
        sdkTicketDeliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");

        // Only the "login" intent type fills the type list; for any other value the list stays
        // empty, so the popup shows just the pay-type title with no rows.
        if ("login".equals(intentType)) {
            titleTv.setText(getString(R.string.hys_login_type));
            loadLoginTypes();
        } else {
            titleTv.setText(getString(R.string.hys_pay_type));
        }
        if (ListUtils.isNotEmpty(hysChooseTypes)) {
            for (final HysChooseType hysChooseType : hysChooseTypes) {
                // Each entry gets its own inflated row; the final loop variable is captured by the
                // click listener so every row reports its own id.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hys_pop_choose_item, null);
                ImageView icon = linearLayout.findViewById(R.id.icon_iv);
                TextView title = linearLayout.findViewById(R.id.name_tv);
                TextView usbName = linearLayout.findViewById(R.id.usb_name_tv);
                icon.setBackground(getResources().getDrawable(hysChooseType.getIcon()));
                title.setText(hysChooseType.getName());
                usbName.setText(hysChooseType.getSubName());
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast repeated taps are ignored so a single selection cannot open two
                        // login flows.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        onTypeSelected(hysChooseType.getId());
                    }
                });
                includeLl.addView(linearLayout);
            }
        }
    }

    private void onTypeSelected(int type) {
        // Id 4 is the face-login entry added in loadLoginTypes; every other id (1, 2 or 3) is
        // forwarded together with the delivery type to the customer-login popup.
        if (type != 4) {
            //微信刷脸单独处理，其他登录方式跳转页面
            HysActivityLauncher.startPopCustomerLogin(this, type, sdkTicketDeliveryType);
        } else {
            startWxFaceLogin();
        }
    }

    private void loadLoginTypes() {
        // Cleared first so a repeat call does not duplicate rows.
        hysChooseTypes.clear();
        //微信刷脸
        if (AppSettings.isWxfaceLogin()) {
            //微信刷脸里的微信小程序
            WmpfApiHelper.preloadRuntime();
            hysChooseTypes.add(new HysChooseType(4, R.drawable.hys_ic_wxface, getString(R.string.hys_login_wxface), getString(R.string.hys_login_wxface_notice)));
        }

        // Order of adds fixes the row order. Example: face login off, customer on, food card off
        // gives ids [1, 3], so two rows appear, phone number first.
        if (AppSettings.isHysUseCustomer()) {
            hysChooseTypes.add(new HysChooseType(1, R.drawable.hys_ic_phone_number, getString(R.string.hys_login_phone_number), getString(R.string.hys_login_phone_number_notice)));
        }
        if (AppSettings.isHysUseFoodCard()) {
            hysChooseTypes.add(new HysChooseType(2, R.drawable.hys_ic_card, getString(R.string.hys_login_card), getString(R.string.hys_login_card_notice)));
        }
        // The member-code entry (id 3) is added unconditionally, so a login request always shows
        // at least one row.
        hysChooseTypes.add(new HysChooseType(3, R.drawable.hys_ic_membercode, getString(R.string.hys_login_member_code), getString(R.string.hys_login_member_code_notice)));
    }

    private void startWxFaceLogin() {
        // Without a configured face-pay method no scan is attempted and a "not configured" toast
        // is shown instead.
        if (AppGlobals.findFacePayMethod() != null) {
            WmpfApiHelper.wxFaceLogin(AppGlobals.findFacePayMethod(), new WxFaceLoginCallBack() {
                @Override
                public void brushFaceSuccess(WxFaceLoginResult wxFaceLoginResult) {
                    // The scan result is kept in the field before anything else because
                    // onKeyboardEvent needs it later for findOrAddCustomer.
                    HysPopChooseActivity.this.wxFaceLoginResult = wxFaceLoginResult;
                    AppLog.printLong("dbg---->wxFaceLoginResult = " + wxFaceLoginResult.toString());
                    // The scan callback may arrive off the UI thread, so loading and the network
                    // lookup are posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDefaultLoading();
                            WmpfApiHelper.findCustomerByOpenId(HysPopChooseActivity.this, HysPopChooseActivity.this.wxFaceLoginResult.getOpenid(), new ApiCallback() {
                                @Override
                                public void success(ApiRespondData apiRespondData) {
                                    dismissLoading();
                                    AppLog.printLong("dbg---->findCustomerByOpenId = " + apiRespondData.getRaw());
                                    List<SdkCustomer> customerList = JsonParser.parseList(apiRespondData.getRaw(), "result", SdkCustomer.class);
                                    // Only the first customer's phone number is used;
                                    // searchCustomerByTel then looks up every customer with that
                                    // exact number.
                                    if (ListUtils.isNotEmpty(customerList)) {
                                        searchCustomerByTel(customerList.get(0));
                                    } else {
                                        // No customer for this openid: the mini app is launched,
                                        // and only its failure message is handled here, on the UI
                                        // thread.
                                        WmpfApiHelper.launchWxApp(new WxFaceLoginCallBack() {
                                            @Override
                                            public void onFail(final String errMsg) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showToastTextShort(errMsg);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void brushFaceSuccess(WxFaceLoginResult result) {
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void error(ApiRespondData apiRespondData) {
                                    // On error the loading state is cleared and the request error
                                    // is both logged and shown.
                                    ServiceLogger.getInstance().error(tag, "WmpfApiHelper.findCustomerByOpenId 失败：", apiRespondData.getVolleyErrorMessage());
                                    dismissLoading();
                                    showToastTextShort(apiRespondData.getVolleyErrorMessage());
                                    AppLog.printLong("dbg---->findCustomerByOpenId = " + apiRespondData.getRaw());
                                }
                            });
                        }
                    });

                }

                @Override
                public void onFail(final String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (StringUtil2.isNotEmpty(errMsg)) {
                                // Messages containing USER_CANCEL are dropped silently so a
                                // cancelled scan shows no toast; empty messages are also ignored.
                                if (!errMsg.contains("USER_CANCEL")) {
                                    showToastTextShort(errMsg);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Reached when findFacePayMethod returns null.
            showToastResShort(R.string.hys_not_configured_wxface);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 关闭弹窗
     */
    public void onViewClicked() {
        finish();
    }

    @Subscribe
    public void callActivityFinishEvent(CallActivityFinishEvent calfinishevent) {
        if ("HysCustomerPayActivity".equals(calfinishevent.getType())) {
            finish();
        }
    }

    /**
     * True while a mini-app result is being turned into a logged-in customer. It is set in
     * onKeyboardEvent and cleared on every end of that chain: bad result, empty or failed
     * findOrAddCustomer, or either callback of searchCustomerByTel.
     */
    private boolean customerRequestPending = false;

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        final String jsonData = inputEvent.getData();
        int keyboardKeyCode = inputEvent.getType();
        // Only events of type 10 carrying non-empty data are handled; the mini app is closed
        // before the duplicate check, so a repeated event still closes it.
        if (keyboardKeyCode == 10 && StringUtil2.isNotEmpty(jsonData)) {
            WmpfApiHelper.closeWxApp();
            AppLog.printLong("dbg---->接收到开卡成功回调 data = " + jsonData);

            // The check and set run on the calling thread before posting, so a second event
            // arriving while a request is in flight returns here.
            if (customerRequestPending) {
                return;
            }
            customerRequestPending = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WxFaceMiniAppResult wxFaceMiniAppResult = JsonParser.fromJson(jsonData, WxFaceMiniAppResult.class);
                    // A result that fails to parse or whose status is not "success" ends the chain
                    // and clears the pending flag.
                    if (wxFaceMiniAppResult != null && "success".equals(wxFaceMiniAppResult.getStatus())) {
                        showLoadingRes(R.string.hys_add_customer);
                        AppLog.printLong("dbg---->wxFaceMiniAppResult = " + wxFaceMiniAppResult.toString());

                        // Passes the scan result saved by brushFaceSuccess together with the
                        // mini-app result.
                        WmpfApiHelper.findOrAddCustomer(HysPopChooseActivity.this, wxFaceLoginResult, wxFaceMiniAppResult, new ApiCallback() {
                            @Override
                            public void success(ApiRespondData apiRespondData) {
                                AppLog.printLong("dbg---->findOrAddCustomer success" + apiRespondData.getRaw());
                                List<SdkCustomer> customerList = JsonParser.parseList(apiRespondData.getRaw(), "result", SdkCustomer.class);
                                // When a customer comes back, loading and the pending flag stay
                                // active and are cleared inside searchCustomerByTel's callbacks.
                                if (customerList != null && ListUtils.isNotEmpty(customerList)) {
                                    searchCustomerByTel(customerList.get(0));
                                } else {
                                    // An empty list is only reported with a toast when the
                                    // response itself is not successful; a successful empty
                                    // response closes silently.
                                    if (!apiRespondData.isSuccess()) {
                                        ServiceLogger.getInstance().error(tag, "WmpfApiHelper.findOrAddCustomer失败111 ", apiRespondData.getVolleyErrorMessage());
                                        showToastTextShort(apiRespondData.getAllErrorMessage());
                                    }

                                    dismissLoading();
                                    customerRequestPending = false;
                                }
                            }

                            @Override
                            public void error(ApiRespondData apiRespondData) {
                                // Cleared first so a new event can retry even if showing the error
                                // fails.
                                customerRequestPending = false;
                                dismissLoading();
                                ServiceLogger.getInstance().error(tag, "WmpfApiHelper.findOrAddCustomer失败222 ", apiRespondData.getVolleyErrorMessage());
                                showToastTextShort("pos/v1_02/Kiosk/FindOrAddCustomer " + apiRespondData.getVolleyErrorMessage());
                                AppLog.printLong("dbg---->findOrAddCustomer error " + apiRespondData.getRaw());
                            }
                        });
                    } else {
                        customerRequestPending = false;
                    }
                }
            });
        }
    }


    /**
     * 弹出客户选择框
     */
    private void showCustomerPopup(final List<SdkCustomer> customers, View parent) {

        // Popup width comes from a dimension resource, height wraps the list content.
        View contentView = LayoutInflater.from(this).inflate(R.layout.hys_customer_choose_popwindow, null);
        float xmlPopupWidth = getResources().getDimension(R.dimen.hys_customer_pop_window_width);
        final PopupWindow popupWindow = new PopupWindow(contentView, (int) xmlPopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = contentView.findViewById(R.id.pop_customer_ls);
        listView.setItemsCanFocus(false);
        CustomerChooseAdapter customerChooseAdapter = new CustomerChooseAdapter(this, customers);
        listView.setAdapter(customerChooseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Dismissed before logging in because loginWithCustomer finishes the activity.
                loginWithCustomer(customers.get(position));
            }
        });

        // Outside touches dismiss the popup; update applies these settings to the window.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        int[] location = new int[2];
        parent.getLocationOnScreen(location);//获取点击View相对屏幕的坐标：
        // Placed relative to the anchor's screen position with fixed offsets. Example: anchor at
        // (200, 100) puts the popup at (120, 170) in decor-view coordinates.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0] - 80, location[1] + 70);

    }

    /**
     * 根据手机号码查询顾客
     */
    private void searchCustomerByTel(SdkCustomer sdkCustomer) {
        // Searches by exact phone number, so several customers sharing one number can be returned.
        CustomerRequests.searchCustomersByEqualNumberWithCallback(HysPopChooseActivity.this, sdkCustomer.getTel(), new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                dismissLoading();
                if (respondData.isSuccess()) {
                    SdkCustomerSearch customerSearch = (SdkCustomerSearch) respondData.getResult();
                    // A null result or empty customer list is treated as "customer does not
                    // exist".
                    if (customerSearch == null || !ListUtils.isNotEmpty(customerSearch.getSdkCustomers())) {
                        showToastResShort(R.string.hys_customer_not_exist);
                    } else {
                        final List<SdkCustomer> customers = customerSearch.getSdkCustomers();
                        // Example: three matches open the chooser anchored at the title; exactly
                        // one match logs in at once.
                        if (customers.size() > 1) {
                            //多个结果，弹出窗口
                            showCustomerPopup(customers, titleTv);
                        } else {
                            loginWithCustomer(customers.get(0));
                        }
                    }
                } else {
                    ServiceLogger.getInstance().error(tag, "CustomerComm.searchCustomer 失败111：", respondData.getVolleyErrorMessage());
                    showToastTextShort(respondData.getVolleyErrorMessage());
                }
                // Cleared on every success-callback outcome, including the not-found and
                // failed-response branches.
                customerRequestPending = false;
            }

            @Override
            public void error(ApiRespondData respondData) {
                customerRequestPending = false;
                dismissLoading();
                ServiceLogger.getInstance().error(tag, "CustomerComm.searchCustomer 失败222：", respondData.getVolleyErrorMessage());
                showToastTextShort(respondData.getVolleyErrorMessage());
            }
        });
    }

    private void loginWithCustomer(SdkCustomer sdkCustomer) {
        // The customer is stored as the logged-in member and member discounts are applied before
        // the sale is recalculated.
        AppGlobals.sellingState.sellingData.loginMember = sdkCustomer;
        AppGlobals.sellingState.applyMemberDiscount(sdkCustomer);
        // Both branches request the same recalculation, so the delivery type does not change what
        // happens here.
        if (sdkTicketDeliveryType != null && sdkTicketDeliveryType != SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType()) {
            AppGlobals.sellingState.requestRecalculate();
        } else {
            AppGlobals.sellingState.requestRecalculate();
        }
        showToastResShort(R.string.hys_login_success);
        // RESULT_OK tells the caller a member is now logged in; the popup then closes.
        setResult(RESULT_OK);
        finish();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A child result with request code 2015 and RESULT_OK closes this popup too, passing
        // RESULT_OK on to its own caller.
        if (requestCode == 2015 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
