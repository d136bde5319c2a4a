/*
 * Runs a pop-up member login that finds a customer from a typed number and password, from key
 * input ending in an editor action, from input events on the bus, or from digits arriving on a
 * serial port. It then loads that customer's pass products and coupons into the shared selling
 * state. onCreate picks the visible panel from the intent's login type, and the on-screen keypad
 * edits two StringBuffers that mirror the number and password fields. Requests are tagged, and
 * their answers come back through the Otto bus to onHttpRespond, which goes from search to
 * customer checks, attached-info load and optional pass-product validation before finishLogin
 * closes with RESULT_OK. requestPending, set by showLoading and cleared by hideLoading, keeps new
 * input out while a request runs.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android_serialport_api.SerialPort;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.adapter.CustomerChooseAdapter;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CustomerPassProductDao;
import cn.valririo.www.db.CustomerPassProductItemDao;
import cn.valririo.www.hardware.serial.SerialPortManager;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.CallActivityFinishEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;

import hardware.reader.MtUsbCardReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * tag, tags, addTag, isActive and cardReaderStopped are used here without being declared, so they
 * come from the superclass chain.
 */
public class HysPopCustomerLoginActivity extends PopBaseActivity {
    /**
     * These view fields are filled by the generated ViewBinder when ButterKnife.bind runs in
     * onCreate, so they must stay package-visible.
     */
    TextView titleTv;
    ImageView closeIv;
    TextView subTitleTv;
    EditText hysEt;
    ImageView ivClear;
    EditText hysEtPassword;
    CheckBox ivShowPassword;
    RelativeLayout hysEtPasswordLl;
    TextView keyOne;
    TextView keyTwo;
    TextView keyThree;
    TextView keyFour;
    TextView keyFive;
    TextView keySix;
    TextView keySeven;
    TextView keyEight;
    TextView keyNine;
    TextView keyZero;
    TextView keyDelete;
    TextView tvPay;
    ProgressBar progressBar;
    RelativeLayout keyPay;
    LinearLayout llKeyboard;
    EditText inputEt;
    ProgressBar pbMain;
    LinearLayout llCardPayingLoading;
    RelativeLayout rlFoodCard;
    ImageView customerQrCode;
    LinearLayout includeLl;

    /**
     * Mirrors the number field. appendDigit and deleteDigit edit this buffer first and then copy
     * it into hysEt, and hysEt's watcher copies non-empty text back, so both hold the same text.
     */
    private StringBuffer customerInput = new StringBuffer();
    /**
     * Mirrors the password field in the same way; its watcher also copies empty text.
     */
    private StringBuffer passwordInput = new StringBuffer();
    private String customerNum;

    private SdkCustomer customer;
    /**
     * Merged and sorted pass products from the attached-info answer. It is kept as a field because
     * the later validation answer is matched against it.
     */
    private List<PassProduct> sdkPassProducts;
    /**
     * This default is replaced in onCreate by the intent's "deliveryType" extra, which is null if
     * that extra is absent.
     */
    private SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
    /**
     * 1, 2 or 3, as the onCreate comment lists; any other value, including 0 when "intentType" is
     * missing, leaves every panel as the layout defines it.
     */
    private int loginType;

    /**
     * Time in milliseconds of the last input event that passed the isActive, requestPending and
     * cardReaderStopped checks; events within 500 ms of it are dropped.
     */
    protected long lastScanTime = 0L;
    /**
     * True from showLoading until hideLoading; onEditorAction and onKeyboardEvent ignore input
     * while it is set.
     */
    private boolean requestPending = false;

    /**
     * Started in onCreate and stopped in onDestroy.
     */
    private MtUsbCardReader cardReader;

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
        // Focus decides where keypad digits land, because appendDigit writes only into whichever
        // of hysEt and hysEtPassword has focus. Other login types focus inputEt so that key input
        // reaches its editor-action listener.
        if (loginType == 1) {//会员登录
            hysEt.requestFocus();
        } else {
            inputEt.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop_customer_login);
        // bind must come after setContentView, since it looks the views up in the content just
        // set; registerBus is what lets the @Subscribe methods receive events.
        ButterKnife.bind(this);
        registerBus();

        // getExtras() must be non-null here, and getInt returns 0 when "intentType" is missing.
        loginType = getIntent().getExtras().getInt("intentType");
        sdkTicketDeliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");
        //登录类型1-会员登录；2-餐补卡登录；3-会员码登录
        if (1 == loginType) {//会员登录
            llKeyboard.setVisibility(View.VISIBLE);
            rlFoodCard.setVisibility(View.GONE);
            customerQrCode.setVisibility(View.GONE);
            titleTv.setText(getString(R.string.hys_login_phone_number));
        } else if (2 == loginType) {//餐补卡登录
            llKeyboard.setVisibility(View.GONE);
            rlFoodCard.setVisibility(View.VISIBLE);
            customerQrCode.setVisibility(View.GONE);
            titleTv.setText(getString(R.string.hys_login_card));
            subTitleTv.setText(getString(R.string.hys_food_card_notice_tv));
        } else if (3 == loginType) {//会员码登录
            llKeyboard.setVisibility(View.GONE);
            rlFoodCard.setVisibility(View.GONE);
            customerQrCode.setVisibility(View.VISIBLE);
            titleTv.setText(getString(R.string.hys_login_member_code));
            subTitleTv.setText(getString(R.string.hys_login_notice_brush_card));
        }

        // Returning true consumes the touch, so the field's own touch handling, such as placing
        // the cursor at the touch point, does not run; focus and a cursor at the end are set by
        // hand instead.
        hysEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hysEt.requestFocus();
                hysEt.setSelection(hysEt.getText().length());
                return true;
            }
        });
        hysEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is copied into customerInput. Emptying is done by iv_clear
                // and deleteDigit, which clear the buffer before they set the text, so the empty
                // branch only hides the clear icon.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                    if (customerInput != null) {
                        customerInput.delete(0, customerInput.length());
                        customerInput.append(s.toString());

                        hysEt.setSelection(s.length());
                    }
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        hysEtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hysEtPassword.requestFocus();
                hysEtPassword.setSelection(hysEtPassword.getText().length());
                return true;
            }
        });
        hysEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the number watcher, this one copies empty text too, so clearing the field
                // also empties passwordInput.
                if (passwordInput != null) {
                    passwordInput.delete(0, passwordInput.length());
                    passwordInput.append(s.toString());

                    hysEtPassword.setSelection(s.length());
                }
            }
        });
        ivShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text; unchecked restores the text class
                    // with the password variation and masks it again. Moving the selection to the
                    // end afterwards keeps the cursor after the last character.
                    hysEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    hysEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                hysEtPassword.setSelection(hysEtPassword.getText().length());
            }
        });

        cardReader = new MtUsbCardReader();
        cardReader.start();

        // TYPE_NULL gives no soft-keyboard editing, so text reaches inputEt only as key input, and
        // an editor action, such as an Enter key, starts the search.
        inputEt.setInputType(InputType.TYPE_NULL);
        inputEt.setEnabled(true);
        inputEt.setText("");
        inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The field is not cleared on this early return, so text entered while a request
                // is pending stays in it and is sent with the next action.
                if (requestPending) {
                    return true;
                }

                showLoading();
                // The text is read before the field is cleared, so the search gets the whole entry
                // and the field is empty for the next one.
                String data = inputEt.getText().toString();
                searchCustomer(data);
                inputEt.setText("");
                return true;
            }
        });
    }

    @Override
    protected boolean initOnFirstFocus() {
        // The serial port is opened on the first window focus rather than in onCreate; the base
        // method's result is passed on unchanged.
        openSerialPort();
        return super.initOnFirstFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown order: stop the reader thread, close and drop the port, then stop the card
        // reader started in onCreate.
        if (readerThread != null) {
            readerThread.interrupt();
        }

        if (HysPopCustomerLoginActivity.this.serialPort != null) {
            HysPopCustomerLoginActivity.this.serialPort.close();
            HysPopCustomerLoginActivity.this.serialPort = null;
        }

        serialPort = null;

        if (cardReader != null) {
            cardReader.stop();
        }
    }

    /**
     * One handler for all fifteen views the binder makes clickable; an id without a case, such as
     * iv_show_password, does nothing here.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.iv_clear:
                // The buffer is cleared first, so when setText fires the watcher, its empty branch
                // only hides the clear icon.
                if (customerInput != null && customerInput.length() > 0) {
                    customerInput.delete(0, customerInput.length());
                    hysEt.setText(customerInput.toString());
                    hysEt.setSelection(customerInput.length());
                }
                break;
            case R.id.key_one:
                appendDigit(1);
                break;
            case R.id.key_two:
                appendDigit(2);
                break;
            case R.id.key_three:
                appendDigit(3);
                break;
            case R.id.key_four:
                appendDigit(4);
                break;
            case R.id.key_five:
                appendDigit(5);
                break;
            case R.id.key_six:
                appendDigit(6);
                break;
            case R.id.key_seven:
                appendDigit(7);
                break;
            case R.id.key_eight:
                appendDigit(8);
                break;
            case R.id.key_nine:
                appendDigit(9);
                break;
            case R.id.key_zero:
                appendDigit(0);
                break;
            case R.id.key_delete:
                deleteDigit();
                break;
            case R.id.key_pay:
                //手机号登录
                if (hysEt.getText() == null || hysEt.getText().toString().length() < 1) {
                    showToastTextShort(getResources().getString(R.string.hys_customer_num_input));
                } else if (hysEtPassword.getText() == null || hysEtPassword.getText().toString().length() < 1) {
                    showToastTextShort(getResources().getString(R.string.hys_customer_password_not_empty));
                } else {
                    customerNum = hysEt.getText().toString();
                    AppLog.printLong("customerNum...." + customerNum);
                    searchCustomer(customerNum);
                }
                break;
        }
    }

    /**
     * addTag registers the tag so that onHttpRespond accepts the answer. Only login type 1 with
     * AppConfig.company "tyro" searches by phone; every other case, including card and code input,
     * searches by exact number.
     */
    private void searchCustomer(String keyword) {
        showLoading();
        String tag_ = tag + "accurateSearchCustomers";
        if (1 == loginType && "tyro".equals(AppConfig.company)) {
            CustomerRequests.searchCustomersByTel(keyword, tag_);
        } else {
            CustomerRequests.searchCustomersByEqualNumber(keyword, tag_);
        }
        addTag(tag_);
    }


    /**************网络请求的返回****************/
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        AppLog.printLong("data tag = " + apiRespondData.getTag() + ", isSuccess = " + apiRespondData.isSuccess() + ", msg = " + apiRespondData.getAllErrorMessage());
        String tag_ = apiRespondData.getTag();
        // Answers whose tag was never added by this activity are ignored. The branches below
        // choose the request kind by the text inside the tag.
        if (tags.contains(tag_)) {
            if (apiRespondData.isSuccess()) {
                if (tag_.contains("accurateSearchCustomers")) {
                    SdkCustomerSearch sdkCustomerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                    if (sdkCustomerSearch == null) {
                        showToastResShort(R.string.search_no_customers);
                        hideLoading();
                        return;
                    }

                    List<SdkCustomer> sdkCustomers = sdkCustomerSearch.getSdkCustomers();
                    if (sdkCustomers == null || sdkCustomers.size() == 0) {
                        showToastResShort(R.string.search_no_customers);
                        hideLoading();
                        return;
                    }

                    // One match goes straight to selectCustomer with loading still shown. Several
                    // matches open a chooser anchored at the password field, with loading hidden
                    // while the user picks.
                    if (sdkCustomers.size() == 1) {
                        final SdkCustomer sdkCustomer = sdkCustomers.get(0);
                        selectCustomer(sdkCustomer);
                    } else if (sdkCustomers.size() > 1) {
                        hideLoading();
                        showCustomerPopup(sdkCustomers, hysEtPassword);
                    } else {
                        showToastResShort(R.string.customer_error);
                        hideLoading();
                    }
                } else if (tag_.contains("customerAttachedInfo")) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                    List<SyncCustomerPassProduct> syncCustomerPassProducts = customerAttachedInfo.getPassProducts();

                    // The item table is recreated on every attached-info answer, the product table
                    // only when the answer has products; then each product is saved, followed by
                    // its items.
                    CustomerPassProductItemDao.getInstance().recreate();
                    if (ListUtils.isNotEmpty(syncCustomerPassProducts)) {
                        SyncCustomerPassProduct[] passProducts = new SyncCustomerPassProduct[syncCustomerPassProducts.size()];

                        CustomerPassProductDao.getInstance().recreate();
                        for (int i = 0; i < syncCustomerPassProducts.size(); i++) {
                            SyncCustomerPassProduct syncCustomerPassProduct = syncCustomerPassProducts.get(i);
                            passProducts[i] = syncCustomerPassProduct;

                            // 保存服务包到DB
                            CustomerPassProductDao.getInstance().save(syncCustomerPassProduct);

                            // 保存服务包的项目到DB
                            List<SyncCustomerPassProductItem> items = syncCustomerPassProduct.getCustomerPassProductItems();
                            if (ListUtils.isNotEmpty(items)) {
                                CustomerPassProductItemDao.getInstance().saveAll(items);
                            }
                        }

                        AppGlobals.onPrinterReset();
                        sdkPassProducts = CustomerRequests.mergeCustomerPassProducts(passProducts);
                        CustomerRequests.sortPassProducts(sdkPassProducts);

                        List<CheckedPassProduct> checkedPassProducts = new ArrayList<>();
                        // Only the uids that getUsableCustomerPassProductUids returns go to the
                        // server. If there are any, login waits for the validation answer instead
                        // of finishing here.
                        ArrayList<Long> validateList = CustomerRequests.getUsableCustomerPassProductUids(sdkPassProducts);
                        if (ListUtils.isNotEmpty(validateList)) {
                            CustomerRequests.validateCustomerPassProducts(tag, customer.getUid(), validateList);
                            addTag(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                            // The login ends when the validation answers, with the pass products it checked.
                            AppGlobals.sellingState.sellingData.checkedPassProducts = checkedPassProducts;
                            AppGlobals.sellingState.sellingData.customerCoupons = customerAttachedInfo.getCustomerCoupons();
                            return;
                        } else {
                            // With nothing to validate, every pass product is marked usable with
                            // canUse 1.
                            for (PassProduct passProduct : sdkPassProducts) {
                                CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                                checkedPassProduct.setPassProduct(passProduct);
                                checkedPassProduct.setCanUse(1);
                                checkedPassProducts.add(checkedPassProduct);
                            }
                        }

                        AppGlobals.sellingState.sellingData.checkedPassProducts = checkedPassProducts;
                    } else {
                        // A null or empty product list clears any pass products left from an
                        // earlier login.
                        AppGlobals.sellingState.sellingData.checkedPassProducts = null;
                    }

                    // Coupons are set here on the no-validation path; the validation path sets
                    // them before its return.
                    AppGlobals.sellingState.sellingData.customerCoupons = customerAttachedInfo.getCustomerCoupons();

                    finishLogin();
                } else if (tag_.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                    // Usage limit type 0 is always usable; the others take what the answer says for their uid.
                    List<CheckedPassProduct> checkedPassProducts = new ArrayList<>();
                    for (PassProduct passProduct : sdkPassProducts) {
                        CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                        checkedPassProduct.setPassProduct(passProduct);
                        // For example, a product with a non-zero limit type and customer pass
                        // product uid 7 takes canUse, count start time and use times from the
                        // answer entry with uid 7. If no entry matches, only the product is set on
                        // it.
                        if (passProduct.getUsageLimitType() != 0) {
                            for (ValidateCustomerPassProduct validate : (ValidateCustomerPassProduct[]) apiRespondData.getResult()) {
                                if (validate.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                    checkedPassProduct.setCanUse(validate.getCanUse());
                                    checkedPassProduct.setCountStartTime(validate.getCountStartTime());
                                    checkedPassProduct.setUseTimesFromCountStartTime(validate.getUseTimesFromCountStartTime());
                                    break;
                                }
                            }
                        } else {
                            checkedPassProduct.setCanUse(1);
                        }
                        checkedPassProducts.add(checkedPassProduct);
                    }
                    AppGlobals.sellingState.sellingData.checkedPassProducts = checkedPassProducts;
                    finishLogin();
                }
            } else {
                // Every failed answer hides loading first, which re-enables the keys and clears
                // requestPending.
                hideLoading();
                VolleyError volleyError = apiRespondData.getVolleyError();
                if (tag_.contains("accurateSearchCustomers")) {
                    // Text is shown only for an answer without a VolleyError: the server's error
                    // message, or a fixed string when that message is empty.
                    if (volleyError == null) {
                        String errorMsg = apiRespondData.getAllErrorMessage();
                        showToastTextShort(StringUtil2.isNullOrEmpty(errorMsg) ? getString(R.string.http_error_search_customer) : errorMsg);
                    }
                } else if (tag_.contains("customerAttachedInfo") || tag_.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                    // A failed attached-info or validation request still finishes login with the
                    // selling data already set, and the customer from the search becomes the login
                    // member.
                    finishLogin();
                }
            }
        }
    }

    /**
     * Checks run in order: password, enabled flag, expiry. Any failure hides loading and stops the
     * flow before a request is sent.
     */
    private void selectCustomer(SdkCustomer sdkCustomer) {
        customer = sdkCustomer;

        //登录类型1-会员登录；2-餐补卡登录；3-会员码登录
        if (1 == loginType) {
            // Only login type 1 checks the password, and only when the customer has one: a stored
            // "1234" with "1234" typed passes, while a null stored password skips the check.
            if (customer.getPassword() != null && !customer.getPassword().equals(hysEtPassword.getText().toString())) {
                showToastTextShort(getResources().getString(R.string.hys_customer_password_input_error));
                hideLoading();
                return;
            }
        }

        // 禁用的会员不能选择
        if (customer.getEnable() == 0) {
            showToastResShort(R.string.customer_disable);
            customer = null;
            hideLoading();
            return;
        }

        // 已经到期的会员不能选择
        String expiryDate = customer.getExpiryDate();
        // The comparison is lexical against DateUtil.getDateTimeStr(), so it orders correctly only
        // when both strings use the same fixed-width format with the largest unit first. A null or
        // empty expiry never expires.
        if (!StringUtil2.isNullOrEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getDateTimeStr()) < 0) {
            showToastResShort(R.string.customer_expired);
            customer = null;
            hideLoading();
            return;
        }

        // Loading stays on after this call; it ends when finishLogin closes the activity or a
        // failed answer hides it.
        CustomerRequests.queryAttachedInfoWithDefaults(tag, customer.getUid(), 1, 0, 1, 0, 0, 0, 0, 0);
        addTag(tag + "customerAttachedInfo");
    }


    /**
     * Stores the member, applies the member discount and asks for a recalculation, then returns
     * RESULT_OK to the caller and closes.
     */
    private void finishLogin() {
        AppGlobals.sellingState.sellingData.loginMember = customer;
        AppGlobals.sellingState.applyMemberDiscount(customer);
        if (sdkTicketDeliveryType != null && sdkTicketDeliveryType != SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType()) {
            AppGlobals.sellingState.requestRecalculate();
        } else {
            AppGlobals.sellingState.requestRecalculate();
        }
        showToastResShort(R.string.hys_login_success);

        setResult(RESULT_OK);
        finish();
    }

    /**************网络请求的返回****************/


    @Subscribe
    public void callActivityFinishEvent(CallActivityFinishEvent event) {
        // Closes this pop-up when the bus signals the type "HysCustomerPayActivity".
        if ("HysCustomerPayActivity".equals(event.getType())) {
            finish();
        }
    }

    /*************输入回调******************/
    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        // Events are ignored while the activity is inactive or a request is pending.
        if (!isActive) {
            return;
        }

        if (requestPending) {
            return;
        }

        final String data = inputEvent.getData();
        // Only events of type 1 are handled; every other type is ignored.
        if (inputEvent.getType() == 1) {
            AppLog.printLong("InputEvent.TYPE_IC...." + data);
            if (cardReaderStopped) {
                return;
            }

            // Example: an empty event at 1000 ms still sets lastScanTime, so an event with data at
            // 1200 ms is dropped, and one at 1600 ms is accepted.
            if (System.currentTimeMillis() - lastScanTime < 500) {
                return;
            }
            lastScanTime = System.currentTimeMillis();

            if (data == null || data.equals("")) {
                return;
            }

            // runOnUiThread makes the search, which touches views, run on the main thread whatever
            // thread posted the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchCustomer(data);
                }
            });
        }
    }
    /*************输入回调******************/


    // 禁用所有的键盘按键和退格, 登录会员中使用
    public void disableKeys() {
        // Called by showLoading. It also disables both input fields and the show-password box, so
        // nothing can be edited while a request runs.
        keyOne.setEnabled(false);
        keyTwo.setEnabled(false);
        keyThree.setEnabled(false);
        keyFour.setEnabled(false);
        keyFive.setEnabled(false);
        keySix.setEnabled(false);
        keySeven.setEnabled(false);
        keyEight.setEnabled(false);
        keyNine.setEnabled(false);
        keyZero.setEnabled(false);
        keyDelete.setEnabled(false);
        keyPay.setEnabled(false);
        ivClear.setEnabled(false);
        ivShowPassword.setEnabled(false);
        hysEt.setEnabled(false);
        hysEtPassword.setEnabled(false);
    }

    // 启用所有的键盘按键和退格, 登录失败后
    public void enableKeys() {
        // Called by hideLoading and undoes exactly what disableKeys disabled.
        keyOne.setEnabled(true);
        keyTwo.setEnabled(true);
        keyThree.setEnabled(true);
        keyFour.setEnabled(true);
        keyFive.setEnabled(true);
        keySix.setEnabled(true);
        keySeven.setEnabled(true);
        keyEight.setEnabled(true);
        keyNine.setEnabled(true);
        keyZero.setEnabled(true);
        keyDelete.setEnabled(true);
        keyPay.setEnabled(true);
        ivClear.setEnabled(true);
        ivShowPassword.setEnabled(true);
        hysEt.setEnabled(true);
        hysEtPassword.setEnabled(true);
    }

    private void showLoading() {
        disableKeys();
        progressBar.setVisibility(View.VISIBLE);
        llCardPayingLoading.setVisibility(View.VISIBLE);
        requestPending = true;
    }

    private void hideLoading() {
        enableKeys();
        progressBar.setVisibility(View.GONE);
        llCardPayingLoading.setVisibility(View.GONE);
        requestPending = false;
    }

    /**
     * The number field accepts at most 18 characters and the password at most 11: with 18 digits
     * entered, the next key press only shows the limit toast. Nothing happens if neither field has
     * focus.
     */
    private void appendDigit(int digit) {
        //手机号登录
        if (hysEt.hasFocus()) {
            if (customerInput != null && customerInput.length() < 18) {
                customerInput.append(digit);

                hysEt.setText(customerInput.toString());
                hysEt.setSelection(customerInput.length());
            } else {
                showToastTextShort(getResources().getString(R.string.hys_customer_pay_customer_limite));
            }
        } else if (hysEtPassword.hasFocus()) {
            if (passwordInput != null && passwordInput.length() < 11) {
                passwordInput.append(digit);

                hysEtPassword.setText(passwordInput.toString());
                hysEtPassword.setSelection(passwordInput.length());
            } else {
                showToastTextShort(getResources().getString(R.string.hys_customer_pay_password_limite));
            }
        }
    }

    /**
     * On an empty buffer, or when neither field has focus, nothing changes.
     */
    private void deleteDigit() {
        //手机号登录
        if (hysEt.hasFocus()) {
            if (customerInput != null && customerInput.length() > 0) {
                customerInput.deleteCharAt(customerInput.length() - 1);

                hysEt.setText(customerInput.toString());
                hysEt.setSelection(customerInput.length());
            }
        } else if (hysEtPassword.hasFocus()) {
            if (passwordInput != null && passwordInput.length() > 0) {
                passwordInput.deleteCharAt(passwordInput.length() - 1);

                hysEtPassword.setText(passwordInput.toString());
                hysEtPassword.setSelection(passwordInput.length());
            }
        }
    }


    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private SerialReaderThread readerThread;
    protected SerialPort serialPort;
    private int baudRate = 9600;//设置波特率
    private String[] portNames;
    private SerialPortManager serialPortHelper;

    /**
     * The port name is taken from the serial_port array at the index given by
     * AppSettings.getHysStartPort(); an index outside the array is caught by the generic catch.
     * Every failure is only logged and leaves serialPort null, so no reader thread starts.
     */
    private void openSerialPort() {
        try {
            serialPortHelper = new SerialPortManager();
            int idx = AppSettings.getHysStartPort();
            portNames = getResources().getStringArray(R.array.serial_port);
            serialPort = serialPortHelper.open(portNames[idx], baudRate);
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

            readerThread = new SerialReaderThread();
            readerThread.start();
        }
    }

    // 轮询串口数据, 收到合法号码时填入会员号输入框
    private class SerialReaderThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                try {
                    // Returning ends the thread once the stream is missing or the activity is not
                    // active; only openSerialPort starts a new one.
                    if (mInputStream == null || !isActive) {
                        return;
                    }
                    int size = mInputStream.available();
                    if (size > 0) {
                        // Each byte becomes one char, and each read takes whatever available()
                        // reports, so a number split across two reads is handled as two separate
                        // strings.
                        byte[] byteDatass = new byte[size];
                        StringBuffer sb = new StringBuffer();
                        mInputStream.read(byteDatass);
                        for (int i = 0; i < size; i++) {
                            sb.append((char) byteDatass[i]);
                        }
                        final String data = sb.toString();
                        AppLog.printLong("onDataReceived......" + data);
                        // Only a chunk that NumberUtil2.isNumeric accepts is used. It replaces the
                        // number field's text and does not start a search by itself.
                        if (NumberUtil2.isNumeric(data)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //手机号登录
                                    if (customerInput == null) {
                                        customerInput = new StringBuffer();
                                    }
                                    customerInput.delete(0, customerInput.length());
                                    customerInput.append(data);
                                    hysEt.setText(customerInput.toString());
                                    hysEt.setSelection(customerInput.length());
                                }
                            });
                        }
                    }
                    Thread.sleep(100);//延时100ms
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The popup has a width from dimens and wraps its height; touches outside it are allowed.
     */
    private void showCustomerPopup(final List<SdkCustomer> sdkCustomers, View anchor) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.hys_customer_choose_popwindow, null);
        float width = getResources().getDimension(R.dimen.hys_customer_pop_window_width);

        final PopupWindow popupWindow = new PopupWindow(contentView, (int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView customerLs = (ListView) contentView.findViewById(R.id.pop_customer_ls);
        customerLs.setItemsCanFocus(false);

        CustomerChooseAdapter adapter = new CustomerChooseAdapter(HysPopCustomerLoginActivity.this, sdkCustomers);
        customerLs.setAdapter(adapter);
        customerLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();

                // The popup is dismissed first. Loading was hidden before it opened, so the chosen
                // customer's checks and attached-info request run without showLoading.
                selectCustomer(sdkCustomers.get(position));
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();


        int[] locations = new int[2];
        anchor.getLocationOnScreen(locations);
        // Shown relative to the decor view with no gravity, 80 px left of and 70 px below the
        // anchor's screen position.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, locations[0] - 80, locations[1] + 70);

    }
}
