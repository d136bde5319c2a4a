/*
 * Screen for registering a new customer: it gathers the form input, validates it and sends an add
 * request to the server. onCreate binds the views, fills the credit and sex spinners and sets up
 * NFC foreground dispatch. It also loads the stored attribute definitions and splits them into
 * fixed ones, which mark built-in fields as required, and custom ones, which get one inflated
 * input row each. A card number can come from keyboard or scanner input events, from an NFC tag,
 * or from a MIFARE Classic id read, and each of these writes it into cardNumEt. submitForm builds
 * an SdkCustomer and requestAddCustomer sends it under a tag; Otto delivers the HTTP reply to
 * onHttpRespond, which reposts the outcome as a LoadingEvent. The dialog's answer returns through
 * onLoadingEvent, which puts the new customer into the shared selling state and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncCustomerManagement;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.StringArrayAdapter;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CustomerManagementDao2;
import cn.valririo.www.db.UserCustomerAttributeDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NfcCardReader;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerExt;
import cn.valririo.www.vo.SdkGuider;

import com.andreabaccega.widget.FormEditText;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 添加顾客界面
 */
public class CustomerAddActivity extends BaseActivity {
    /**
     * These are static arrays, but onCreate reloads both from resources each time, so they always
     * follow the current locale's strings.
     */
    public static String[] creditOptions;
    public static String[] sexOptions;
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView actionTv;
    ImageView rightIv;
    FormEditText cardNumEt;
    TextView ctgTv;
    LinearLayout ctgLl;
    FormEditText nameEt;
    FormEditText telEt;
    FormEditText pswEt;
    TextView birthdayTv;
    TextView expiryDateTv;
    FormEditText qqEt;
    FormEditText emailEt;
    FormEditText addrEt;
    FormEditText remarkEt;
    Spinner creditSp;
    ImageView expClearIv;
    ImageView birthdayClearIv;
    ImageView creditDownIv;
    LinearLayout creditLl;
    FormEditText creditlimitEt;
    LinearLayout creditlimitLl;
    LinearLayout guiderLl;
    TextView guiderTv;
    LinearLayout content_ll;
    Spinner sex_sp;
    ImageView sex_iv;
    TextView sex_str_tv;
    TextView birthday_str_tv;
    TextView qq_str_tv;
    TextView email_str_tv;
    TextView addr_str_tv;
    TextView remark_str_tv;
    TextView guider_title_tv;
    AppCompatImageView need_guider_iv;
    /**
     * Created anew by each requestAddCustomer call and keyed to the add request's tag. The error
     * paths in onHttpRespond dismiss it directly.
     */
    private LoadingDialog loadingDialog;
    /**
     * The chosen customer category. It stays null when none is chosen or defaulted, and in that
     * case submitForm stores category uid 0 and NumberUtil2.FULL_DISCOUNT.
     */
    private SdkCustomerCategory sdkCustomerCategory;
    /**
     * "No guider" is represented by a placeholder with uid 0 rather than by null. The
     * requireGuider check in submitForm treats uid 0 as unset.
     */
    private SdkGuider guider;
    /**
     * After onCreate, this holds only the attributes whose key contains "attribute", sorted by
     * key. Each entry has a matching row in content_ll that is found through its key tag.
     */
    private ArrayList<SyncUserCustomerAttribute> customAttributes;
    /**
     * Attributes whose key does not contain "attribute". Only their isRequire flag is used, to
     * mark and enforce the built-in sex, birthday, qq, email, address and remark fields.
     */
    private ArrayList<SyncUserCustomerAttribute> fixedAttributes;

    private NfcAdapter nfcAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] nfcFilters;
    private String[][] nfcTechLists;

    /**
     * NFC is used only when an adapter exists, it is switched on, and AppConfig.company is not one
     * of two excluded values. onCreate, onResume and onPause all check this, so NFC setup and
     * dispatch happen only for those configurations.
     */
    public boolean isNfcAvailable() {
        return nfcAdapter != null && nfcAdapter.isEnabled() && !AppConfig.company.equalsIgnoreCase("chinaums") && !AppConfig.company.equals("landiA8");
    }


    /**
     * The customer most recently built by submitForm. It is kept so that a duplicate-phone
     * confirmation can resend the same object, and so that resetSellingData can make it the
     * current member.
     */
    private SdkCustomer sdkCustomer;

    /**
     * Stays null until the category reply arrives. initOnFirstFocus requests categories only while
     * this field is null.
     */
    private SdkCustomerCategory[] categories;
    /**
     * Set at the start of validation and cleared when validation fails or an add response arrives.
     * While it is set, further submissions are ignored.
     */
    private boolean isSubmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_edit);
        ButterKnife.bind(this);
        registerBus();

        // In wholesale mode the category row is hidden and the guider label uses the belong_guider
        // text.
        if (FeatureFlags.isWholesale()) {
            ctgLl.setVisibility(View.GONE);
            guider_title_tv.setText(getString(R.string.belong_guider));
        }

        // Starts with the same placeholder guider that onActivityResult falls back to, so guider
        // is not null before the user picks one.
        if (guider == null) {
            guider = new SdkGuider(0);
            guider.setName(getString(R.string.null_str));
            guider.setJobNumber(getString(R.string.null_str));
        }

        titleTv.setText(R.string.customer_add);
        actionTv.setText(R.string.ok);

        creditOptions = getResources().getStringArray(R.array.optional);
        creditSp.setAdapter(new StringArrayAdapter(creditOptions));
        // In wholesale mode, choosing position 1 shows the credit-limit row and focuses its field.
        // Any other position, or any position outside wholesale mode, empties the field and hides
        // the row, so a limit typed earlier is not parsed in submitForm.
        creditSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (FeatureFlags.isWholesale()) {
                    if (position == 1) {
                        creditlimitEt.requestFocus();
                        creditlimitLl.setVisibility(View.VISIBLE);
                    } else {
                        creditlimitEt.setText("");
                        creditlimitLl.setVisibility(View.GONE);
                    }
                } else {
                    creditlimitEt.setText("");
                    creditlimitLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The sex spinner's listener does nothing. submitForm reads the selected position
        // directly.
        sexOptions = getResources().getStringArray(R.array.sex_option);
        sex_sp.setAdapter(new StringArrayAdapter(sexOptions));
        sex_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both flags are inherited. isActive decides whether onKeyboardEvent reacts and whether
        // errors appear as dialogs or as toasts.
        cardReaderEnabled = true;
        isActive = true;
        addrEt.setFilters(StringUtil2.createFilters());
        remarkEt.setFilters(StringUtil2.createFilters());

        // nfc
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (isNfcAvailable()) {
            // The SINGLE_TOP flag makes tag intents reach this running instance through
            // onNewIntent instead of starting a new copy of the screen.
            Intent i = new Intent(this, getClass());
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mPendingIntent = PendingIntent.getActivity(this, 0, i, 0);
            // Only TECH_DISCOVERED intents are filtered for. With the tech lists that follow,
            // Android dispatches a tag when it supports every technology in any one inner array,
            // which here means a tag with MifareClassic or with NfcA.
            IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            filter.addCategory("*/*");
            /**
             * 过滤的tag出现在前台派遣系统
             * 用来过滤哪些TAG被传递到了FOREGROUND 中
             * 当使用enableForegroundDispatch(Activity, PendingIntent, IntentFilter[], String[][])时,
             * 这里放什么 IttentFilter 就决定只获得这些 IntentFilter 的 NFC.
             */
            nfcFilters = new IntentFilter[]{filter};
            /**
             * 指定nfc卡片所支持的tag技术列表
             * 第一个重要的参数,nfc 按照此数组来过滤 扫描到的卡
             */
            nfcTechLists = new String[][]{
                    new String[]{MifareClassic.class.getName()},
                    new String[]{NfcA.class.getName()}};// 允许扫描的标签类型
        }

        // Loads every stored attribute definition. Null selection arguments are passed to the
        // query.
        customAttributes = UserCustomerAttributeDao.getInstance().queryList(null, null);

        int fixedAttributesCount = 6;
        fixedAttributes = new ArrayList<>(fixedAttributesCount);
        for (SyncUserCustomerAttribute attribute : customAttributes) {
            String key = attribute.getAttributeKey();
            // The split depends only on the key text. For example, a key such as "attribute3" goes
            // to the custom list, while "email" stays in the fixed list.
            if (key.contains("attribute"))
                continue;

            fixedAttributes.add(attribute);
        }

        // Removes the fixed entries so that only the custom ones remain in customAttributes.
        customAttributes.removeAll(fixedAttributes);
        Collections.sort(customAttributes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareAttributes((SyncUserCustomerAttribute) o1, (SyncUserCustomerAttribute) o2);
            }

            public int compareAttributes(SyncUserCustomerAttribute lhs, SyncUserCustomerAttribute rhs) {
                String lKey = lhs.getAttributeKey();
                String rKey = rhs.getAttributeKey();

                // Keys are ordered by length first and then by text, so "attribute2" comes before
                // "attribute10", where a plain string comparison would reverse them.
                if (lKey.length() != rKey.length()) {
                    return lKey.length() - rKey.length();
                }

                return lKey.compareTo(rKey);
            }
        });
        // Rows are inflated only when there are custom attributes. submitForm makes the same check
        // before it looks those rows up.
        if (ListUtils.isNotEmpty(customAttributes)) {
            addCustomAttributeViews();
        }

        // Each required fixed attribute puts an asterisk in front of its built-in label. Keys not
        // listed in the switch are ignored here and are not checked in submitForm either.
        for (SyncUserCustomerAttribute attribute : fixedAttributes) {
            if (attribute.getIsRequire() != 1)
                continue;

            String key = attribute.getAttributeKey();
            switch (key) {
                case "sex":
                    sex_str_tv.setText("*" + sex_str_tv.getText().toString());
                    break;
                case "birthday":
                    birthday_str_tv.setText("*" + birthday_str_tv.getText().toString());
                    break;
                case "qq":
                    qq_str_tv.setText("*" + qq_str_tv.getText().toString());
                    break;
                case "email":
                    email_str_tv.setText("*" + email_str_tv.getText().toString());
                    break;
                case "address":
                    addr_str_tv.setText("*" + addr_str_tv.getText().toString());
                    break;
                case "remark":
                    remark_str_tv.setText("*" + remark_str_tv.getText().toString());
                    break;
            }
        }

        // Only shows the required marker. The actual check happens in submitForm.
        if (AppConfig.requireGuider) {
            need_guider_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one row into content_ll for each custom attribute, using the force-input layout
     * when isRequire is 1 and the plain layout otherwise. The header shows the attribute's value
     * text, with an asterisk when the attribute is required.
     */
    private void addCustomAttributeViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String attributeValue;
        for (SyncUserCustomerAttribute attribute : customAttributes) {
            View view;
            if (attribute.getIsRequire() == 1) {
                view = inflater.inflate(R.layout.ll_customer_attribute_force_input, content_ll, false);
            } else {
                view = inflater.inflate(R.layout.ll_customer_attribute, content_ll, false);
            }

            // The tag is the attribute key, and submitForm finds the row again with
            // findViewWithTag(key), so keys must be unique for each row to be found.
            view.setTag(attribute.getAttributeKey());
            TextView headerTv = (TextView) view.findViewById(R.id.header_tv);
            FormEditText infoEt = (FormEditText) view.findViewById(R.id.info_et);
            attributeValue = attribute.getAttributeValue();

            if (attribute.getIsRequire() == 1) {
                headerTv.setText("*" + attributeValue);
            } else {
                headerTv.setText(attributeValue);
            }
            // Every row gets the full width and the fixed customer_add_ll_height height.
            content_ll.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.getDimensionPx(R.dimen.customer_add_ll_height));
        }
    }

    /**
     * Validates all fields and, if every check passes, builds the SdkCustomer plus its ext info
     * and custom archive map, then sends the add request. If any check fails, it clears
     * isSubmitting again so the user can retry.
     */
    private void submitForm() {
        ClickGuard.hideKeyboard(cardNumEt);
        // The network check happens before the isSubmitting guard, so being offline only shows a
        // warning and leaves the flag unchanged.
        if (!NetworkUtil.isNetworkAvailable()) {
            NetWarningDialogFragment.newInstance().showFromActivity(this);
            return;
        }

        if (isSubmitting) {
            return;
        }

        isSubmitting = true;
        // Uses the non-short-circuit & so that every field's testValidity still runs after an
        // earlier failure, and each invalid field shows its own error at the same time.
        boolean checkResult = cardNumEt.testValidity();
        AppLog.printLong("checkResult = " + checkResult);
        checkResult = checkResult & nameEt.testValidity();
        AppLog.printLong("checkResult = " + checkResult);
        checkResult = checkResult & telEt.testValidity();
        AppLog.printLong("checkResult = " + checkResult);
        // The optional fields are validated only when they contain text, so an empty optional
        // field passes unless a fixed attribute marks it as required below.
        if (pswEt.length() > 0) {
            checkResult = checkResult & pswEt.testValidity();
            AppLog.printLong("qq checkResult = " + checkResult);
        }
        if (qqEt.length() > 0) {
            checkResult = checkResult & qqEt.testValidity();
            AppLog.printLong("qq checkResult = " + checkResult);
        }
        if (emailEt.length() > 0) {
            checkResult = checkResult & emailEt.testValidity();
            AppLog.printLong("email checkResult = " + checkResult);
        }
        if (addrEt.length() > 0) {
            checkResult = checkResult & addrEt.testValidity();
            AppLog.printLong("checkResult = " + checkResult);
        }
        if (remarkEt.length() > 0) {
            checkResult = checkResult & remarkEt.testValidity();
            AppLog.printLong("checkResult = " + checkResult);
        }
        if (creditlimitEt.length() > 0) {
            checkResult = checkResult & creditlimitEt.testValidity();
            AppLog.printLong("checkResult = " + checkResult);
        }

        String msg = getResources().getString(R.string.have_to_input);
        for (SyncUserCustomerAttribute attribute : fixedAttributes) {
            if (attribute.getIsRequire() != 1)
                continue;

            String key = attribute.getAttributeKey();
            switch (key) {
                case "sex":
                    // Position 0 of the sex spinner means nothing has been chosen.
                    if (sex_sp.getSelectedItemPosition() == 0) {
                        checkResult = false;
                        showToastResShort(R.string.have_to_select_sex);
                    }
                    break;
                case "birthday":
                    // The birthday is a TextView filled only by the date picker, so its text
                    // length tells whether a date has been set.
                    if (birthdayTv.length() == 0) {
                        checkResult = false;
                        birthdayTv.setError(msg);
                    }
                    break;
                case "qq":
                    if (qqEt.length() == 0) {
                        checkResult = false;
                        qqEt.setError(msg);
                    }
                    break;
                case "email":
                    if (emailEt.length() == 0) {
                        checkResult = false;
                        emailEt.setError(msg);
                    }
                    break;
                case "address":
                    if (addrEt.length() == 0) {
                        checkResult = false;
                        addrEt.setError(msg);
                    }
                    break;
                case "remark":
                    if (remarkEt.length() == 0) {
                        checkResult = false;
                        remarkEt.setError(msg);
                    }
                    break;

            }
        }

        // Each custom row's field is validated through its FormEditText. The row is found by the
        // key tag set in addCustomAttributeViews.
        if (ListUtils.isNotEmpty(customAttributes)) {
            FormEditText infoEt;
            for (SyncUserCustomerAttribute attribute : customAttributes) {
                String key = attribute.getAttributeKey();
                View view = content_ll.findViewWithTag(key);
                infoEt = (FormEditText) view.findViewById(R.id.info_et);
                checkResult = checkResult & infoEt.testValidity();
            }
        }

        if (AppConfig.requireGuider) {
            // A null guider or a uid of 0, which is the placeholder, both count as not chosen.
            if (guider == null || guider.getUid() == 0) {
                showToastResShort(R.string.select_guider_first);
                checkResult = false;
            }
        }

        if (checkResult) {
            SdkCustomerExt sdkCustomerExt = new SdkCustomerExt();
            sdkCustomer = new SdkCustomer(0);
            // The uid is generated on the device, before the server has seen the record.
            sdkCustomer.setUid(NumberUtil2.generateUid());
            sdkCustomer.setNumber(cardNumEt.getText().toString());
            sdkCustomer.setName(nameEt.getText().toString());
            sdkCustomer.setTel(telEt.getText().toString());
            if (sdkCustomerCategory != null) {
                sdkCustomer.setSdkCustomerCategory(sdkCustomerCategory);
                sdkCustomer.setCustomerCategoryUid(sdkCustomerCategory.getUid());
                sdkCustomer.setDiscount(sdkCustomerCategory.getDiscount());
            } else {
                sdkCustomer.setSdkCustomerCategory(null);
                sdkCustomer.setCustomerCategoryUid(0);
                sdkCustomer.setDiscount(NumberUtil2.FULL_DISCOUNT);
            }
            String birthday = birthdayTv.getText().toString();
            sdkCustomer.setBirthday(StringUtil2.isNullOrEmpty(birthday) ? null : (birthday));
            sdkCustomer.setCredit(creditSp.getSelectedItemPosition());
            int sexIndex = sex_sp.getSelectedItemPosition();
            // Spinner position 0 is stored as null, and later positions shift down by one. For
            // example, position 2 is saved as sex 1.
            sdkCustomerExt.setSex(sexIndex == 0 ? null : (sexIndex - 1));

            sdkCustomer.setCreatedDate(DateUtil.getDateTimeStr());
            String expiryDate = expiryDateTv.getText().toString();
            // Adds " 23:59:59" to the picked "yyyy-MM-dd" text, so the expiry falls at the end of
            // that day.
            if (!StringUtil2.isNullOrEmpty(expiryDate)) {
                expiryDate += " 23:59:59";
                sdkCustomer.setExpiryDate(expiryDate);
            } else {
                sdkCustomer.setExpiryDate(null);
            }
            sdkCustomer.setQq(qqEt.getText().toString());
            sdkCustomer.setEmail(emailEt.getText().toString());
            sdkCustomer.setAddress(addrEt.getText().toString());
            sdkCustomer.setRemarks(remarkEt.getText().toString());
            sdkCustomer.setName(nameEt.getText().toString());
            sdkCustomer.setPassword(pswEt.getText().toString());
            sdkCustomer.setEnable(1);
            sdkCustomer.setPoint(BigDecimal.ZERO);
            sdkCustomer.setMoney(BigDecimal.ZERO);
            // With the placeholder guider, this stores uid 0.
            if (guider != null)
                sdkCustomer.setGuiderUid(guider.getUid());

            if (FeatureFlags.isWholesale()) {
                // The credit limit is parsed and stored only in wholesale mode. Outside it, the
                // field is kept empty and hidden by the credit spinner's listener.
                BigDecimal creditLimitVal = NumberUtil2.parseDecimal(creditlimitEt.getText().toString());
                sdkCustomerExt.setCreditLimit(creditLimitVal);
            }
            sdkCustomer.setExtInfo(sdkCustomerExt);

            if (ListUtils.isNotEmpty(customAttributes)) {
                FormEditText infoEt;
                // Only custom fields with non-empty text are put into the archive map. Blank
                // optional attributes are left out instead of being sent as empty strings.
                HashMap<String, String> attributesMap = new HashMap<>(30);
                for (SyncUserCustomerAttribute attribute : customAttributes) {
                    String key = attribute.getAttributeKey();
                    View view = content_ll.findViewWithTag(key);
                    infoEt = (FormEditText) view.findViewById(R.id.info_et);
                    String value = infoEt.getText().toString();
                    if (StringUtil2.isNotEmpty(value)) {
                        attributesMap.put(key, value);
                    }
                }
                sdkCustomer.setCustomerArchives(attributesMap);
            }

            // The first attempt sends ignoreSamePhone false, so the server can report a duplicate
            // phone. The user can then resend the request from the warning dialog.
            requestAddCustomer(sdkCustomer, false);
        } else {
            isSubmitting = false;
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        ClickGuard.hideKeyboard(cardNumEt);
        super.onTitleLeftClick(view);
    }

    /**
     * Handles clicks for the seven views that the binder connects, choosing the action by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctg_tv:
                // When checkAuth returns false for this id, the category picker opens directly.
                // Otherwise an auth dialog for the same id is shown first, and the picker opens
                // only after onAuthSuccess.
                if (!AppGlobals.checkAuth(1565232655475777109L)) {
                    ActivityLauncher.openCustomerCategory(this, sdkCustomerCategory, categories);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1565232655475777109L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            ActivityLauncher.openCustomerCategory(CustomerAddActivity.this, sdkCustomerCategory, categories);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showFromActivity(this);
                }
                break;
            case R.id.action_tv:
                // This fast-click check adds to the binder's debouncing, and a submission that
                // passes it is still blocked by isSubmitting.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                submitForm();
                break;
            case R.id.birthday_tv:
                String birthdayDateStr = birthdayTv.getText().toString();
                int year;
                int monthOfYear;
                int dayOfMonth;
                if (!StringUtil2.isNullOrEmpty(birthdayDateStr)) {
                    // Turns the "yyyy-MM-dd" text back into picker values. One is subtracted from
                    // the month because DatePickerDialog counts months from 0.
                    String[] tmp = birthdayDateStr.split("-");
                    year = Integer.parseInt(tmp[0]);
                    monthOfYear = Integer.parseInt(tmp[1]) - 1;
                    dayOfMonth = Integer.parseInt(tmp[2]);
                } else {
                    // If no birthday is set yet, the picker starts at year 1990, month index 0,
                    // day 1.
                    year = 1990;
                    monthOfYear = 0;
                    dayOfMonth = 1;
                }


                DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat df4 = new DecimalFormat("0000");
                        DecimalFormat df = new DecimalFormat("00");
                        // Pads the month (plus one) and the day to two digits. For example, month
                        // index 2 and day 7 become "-03-07", which keeps the format the parsing
                        // above expects.
                        String dateStr = df4.format(year) + "-" + df.format(monthOfYear + 1) + "-" + df.format(dayOfMonth);
                        birthdayTv.setText(dateStr);
                        birthdayClearIv.setVisibility(View.VISIBLE);
                    }
                }, year, monthOfYear, dayOfMonth);
                datePicker.setTitle(UiHelper.getString(R.string.set_birthday));
                datePicker.show();
                break;
            case R.id.expiryDate_tv:
                String expiryDateStr = expiryDateTv.getText().toString();
                int year1;
                int monthOfYear1;
                int dayOfMonth1;
                if (!StringUtil2.isNullOrEmpty(expiryDateStr)) {
                    String[] tmp = expiryDateStr.split("-");
                    year1 = Integer.parseInt(tmp[0]);
                    monthOfYear1 = Integer.parseInt(tmp[1]) - 1;
                    dayOfMonth1 = Integer.parseInt(tmp[2]);
                } else {
                    // If no expiry date is set, the picker starts at the same day of the year
                    // after this one.
                    Calendar calendar = Calendar.getInstance();
                    year1 = calendar.get(Calendar.YEAR) + 1;
                    monthOfYear1 = calendar.get(Calendar.MONTH);
                    dayOfMonth1 = calendar.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog datePicker1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat df4 = new DecimalFormat("0000");
                        DecimalFormat df = new DecimalFormat("00");
                        String dateStr = df4.format(year) + "-" + df.format(monthOfYear + 1) + "-" + df.format(dayOfMonth);
                        expiryDateTv.setText(dateStr);
                        expClearIv.setVisibility(View.VISIBLE);
                    }
                }, year1, monthOfYear1, dayOfMonth1);
                datePicker1.setTitle(UiHelper.getString(R.string.set_expiry_date));
                datePicker1.show();
                break;
            case R.id.guider_tv:
                List<SdkGuider> guiders = new ArrayList<>();
                // Passes the current guider, which may be the placeholder, as the only entry of
                // the preselected list.
                guiders.add(guider);
                ActivityLauncher.openGuiderChoose(this, guiders, true, 0, null);
                break;
            case R.id.exp_clear_iv:
                expiryDateTv.setText("");
                expClearIv.setVisibility(View.GONE);
                break;
            case R.id.birthday_clear_iv:
                birthdayTv.setText("");
                birthdayClearIv.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply with request code 44 carries the chosen category in the "category"
        // extra.
        if (requestCode == 44 && resultCode == RESULT_OK) {
            sdkCustomerCategory = (SdkCustomerCategory) data.getSerializableExtra("category");
            showCategory();
        }

        if (requestCode == 41 && resultCode == RESULT_OK) {
            // A RESULT_OK reply with request code 41 carries a guider list, and only its first
            // entry is used. If the list is missing or empty, the placeholder guider is restored
            // so that guider does not stay null.
            guider = null;
            ArrayList<SdkGuider> sdkGuiders = (ArrayList<SdkGuider>) data.getSerializableExtra("sdkGuiders");
            if (sdkGuiders != null && sdkGuiders.size() > 0) {
                guider = sdkGuiders.get(0);
            }

            if (guider != null) {
                guiderTv.setText(guider.getName());
            } else {
                guider = new SdkGuider(0);
                guider.setName(getString(R.string.null_str));
                guider.setJobNumber(getString(R.string.null_str));
                guiderTv.setText(getString(R.string.null_str));
            }
        }
    }

    /**
     * Sends the customer to the add endpoint, using a copy of the common params. The request tag
     * is the activity tag followed by "addCustomer". Registering it with addTag lets onHttpRespond
     * accept the reply, and the loading dialog uses the same tag.
     */
    private void requestAddCustomer(SdkCustomer sdkCustomer, boolean ignoreSamePhone) {
        String url = ApiConfig.buildUrl("auth/pad/customer/add/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sdkCustomer", sdkCustomer);
        params.put("ignoreSamePhone", ignoreSamePhone ? 1 : 0);

        String requestTag = tag + "addCustomer";
        ApiRequest request = new ApiRequest(url, params, null, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addTag(requestTag);

        // Depending on this auth check, the dialog is created with type 4 and three button labels,
        // or in its plain form. The success event's type in onHttpRespond follows the same check.
        if (AppGlobals.checkAuth(1376285462371437378L)) {
            String[] buttonsArr = {UiHelper.getString(R.string.customer_go_back_main), UiHelper.getString(R.string.customer_go_to_recharge), "NONE"};
            loadingDialog = LoadingDialog.newInstance(requestTag,
                    UiHelper.getString(R.string.customer_add_ing), 4, buttonsArr);
        } else {
            loadingDialog = LoadingDialog.newInstance(requestTag,
                    UiHelper.getString(R.string.customer_add_ing));
        }

        loadingDialog.showFromActivity(currentActivity);
    }


    /**
     * Handles only replies whose tag this activity registered, and calls dismissLoading for each
     * of them before branching on success and tag.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData httpRespond) {
        String tag = httpRespond.getTag();
        if (tags.contains(tag)) {
            dismissLoading();
            if (httpRespond.isSuccess()) {
                // On success, the reply is not shown here. Instead a LoadingEvent with status 1,
                // the same tag and a success message is posted, and the dialog bearing that tag
                // presents it.
                if (tag.contains("addCustomer")) {
                    LoadingEvent led = new LoadingEvent();
                    led.setTag(tag);
                    led.setStatus(1);
                    if (AppGlobals.checkAuth(1376285462371437378L)) {
                        led.setType(4);
                    } else {
                        led.setType(0);
                    }
                    led.setMsg(UiHelper.getString(R.string.add_customer_success));
                    BusProvider.getInstance().post(led);
                    isSubmitting = false;
                } else if (tag.contains("getCustomerCategories")) {
                    SdkCustomerCategory[] resp = (SdkCustomerCategory[]) httpRespond.getResult();
                    // A default category is put in front of the server list. Then the
                    // defaultCategoryUidForClient of the first management record, if it has one,
                    // preselects the matching category.
                    this.categories = CustomerRequests.prependDefaultCategory(resp, null);

                    List<SyncCustomerManagement> managements = CustomerManagementDao2.getInstance().queryManagements(null, null);
                    if (ListUtils.isNotEmpty(managements)) {
                        Long defaultCategoryUid = managements.get(0).getDefaultCategoryUidForClient();
                        for (SdkCustomerCategory category : categories) {
                            // The null check comes before the comparison, which unboxes the Long.
                            if (defaultCategoryUid != null && category.getUid() == defaultCategoryUid) {
                                this.sdkCustomerCategory = category;
                                showCategory();
                                break;
                            }
                        }
                    }
                }
            } else {
                if (tag.contains("addCustomer")) {
                    // A network-level error shows a dialog while the screen is active and a toast
                    // otherwise.
                    if (httpRespond.getVolleyError() != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        if (isActive) {
                            NetWarningDialogFragment.newInstance().showFromActivity(this);
                        } else {
                            showToastResShort(R.string.net_error_warning);
                        }
                    } else if (httpRespond.getErrorCode() != null && httpRespond.getErrorCode() == 2017) {
                        loadingDialog.dismissAllowingStateLoss();
                        if (isActive) {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.customer_phone_has_used);
                            if (!AppConfig.forbidDuplicatePhone) {
                                warningDialogFragment.setOkText(getString(R.string.continue_add));
                                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onConfirm(Intent data) {
                                        requestAddCustomer(sdkCustomer, true);
                                    }
                                });
                            } else {
                                warningDialogFragment.setUseSingleButton(true);
                            }

                            warningDialogFragment.showFromActivity(this);
                        } else {
                            showToastResShort(R.string.customer_phone_has_used);
                        }
                    } else {
                        // Any other failure goes to the loading dialog as status 2 with the
                        // server's combined error message.
                        LoadingEvent led = new LoadingEvent();
                        led.setTag(tag);
                        led.setStatus(2);
                        led.setType(0);
                        led.setMsg(httpRespond.getAllErrorMessage());
                        BusProvider.getInstance().post(led);
                    }

                    // Every failed add reply clears the guard, including the duplicate-phone case,
                    // where the user may confirm and resend.
                    isSubmitting = false;
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // A callback code of 1, or action code 6, for the add tag ends the screen after the new
        // customer is placed into the selling state.
        if (event.getTag().equals(tag + "addCustomer") && event.getCallBackCode() == 1) {
            resetSellingData();
            finish();
        }

        if (event.getTag().equals(tag + "addCustomer")) {
            int actionCode = event.getActionCode();
            if (actionCode == 6) {
                resetSellingData();
                finish();
            } else if (actionCode == 7) {
                resetSellingData();
                // Action code 7 first runs resetSellingData, which sets loginMember to the new
                // customer outside wholesale mode. It then opens the customer search flow with
                // that member and target 1, and finishes this screen.
                Intent intent = new Intent(currentActivity, CustomerDetailActivityNew.class);
                intent.putExtra("sdkCustomer", AppGlobals.sellingState.sellingData.loginMember);
                intent.putExtra("target", 1);
                ActivityLauncher.openCustomerSearchForResult(this, intent);
                finish();
            }
        }
    }

    /**
     * Outside wholesale mode, makes the new customer the current member and customer, and replaces
     * the coupon, tag, pet and shopping-card lists with empty ones. It then posts a CustomerEvent
     * of type 15 so that other listeners refresh.
     */
    private void resetSellingData() {
        if (FeatureFlags.isWholesale())
            return;

        AppGlobals.sellingState.sellingData.customerCoupons = new ArrayList<>();
        AppGlobals.sellingState.sellingData.loginMember = sdkCustomer;
        AppGlobals.sellingState.sellingData.customerTagMappings = new ArrayList<>();
        AppGlobals.sellingState.sellingData.customerPets = new ArrayList<>();
        AppGlobals.sellingState.sellingData.sdkShoppingCards = new ArrayList<>();
        AppGlobals.sellingState.sellingData.customer = sdkCustomer;

        CustomerEvent ce = new CustomerEvent();
        ce.setType(15);
        BusProvider.getInstance().post(ce);
    }

    // Otto for keyboard
    private long lastInputTime = 0;

    /**
     * Takes card numbers from input events of types 0, 1 and 5 and ignores all other types.
     * lastInputTime records when the last event was accepted.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        if (!isActive) {
            return;
        }

        final String text = event.getData();
        int type = event.getType();

        if (type == 1 || type == 5 || type == 0) {
            // No input is taken while the inherited card-reader flag reports that reading is
            // stopped.
            if (cardReaderStopped) {
                return;
            }

            // Events that arrive within 500 ms of the last accepted one are dropped. For example,
            // an event at 300 ms is ignored, and one at 600 ms is accepted and becomes the new
            // reference time.
            if (System.currentTimeMillis() - lastInputTime < 500) {
                return;
            }

            lastInputTime = System.currentTimeMillis();

            if (text != null && !text.equals("")) {
                // The field is rewritten only when the text differs, and the change is posted to
                // the UI thread.
                if (!cardNumEt.getText().toString().equals(text)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cardNumEt.setText(text);
                            if (cardNumEt.length() > 0) {
                                // Moves the cursor to the end of the new text.
                                cardNumEt.setSelection(cardNumEt.length());
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果支持则设置前台发布系统
        if (isNfcAvailable()) {
            // mPendingIntent stays null if NFC was unavailable during onCreate, so dispatch cannot
            // be enabled with a null intent when NFC is switched on later.
            if (mPendingIntent != null) {
                nfcAdapter.enableForegroundDispatch(this, mPendingIntent, nfcFilters, nfcTechLists);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 如果支持则取消前台发布系统
        if (isNfcAvailable()) {
            // Disabling dispatch here pairs with enabling it in onResume. Android requires
            // foreground dispatch to be turned off before the activity pauses.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Holds the last card number read from NFC. The posted runnables read this field, not a local
     * copy, when they run.
     */
    private String data;

    /**
     * Receives NFC tag intents delivered by foreground dispatch and writes the card number they
     * carry into cardNumEt.
     */
    @Override
    public void onNewIntent(Intent intent) {
        AppLog.error("onNewIntent", "NFC onNewIntent!!!");
        super.onNewIntent(intent);
        // 获得返回的TAG的intent
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // One configured company value reads the MIFARE id directly and returns. All others
            // use NfcCardReader.readTagData.
            if ("PDA".equals(AppConfig.company)) {
                readMifareCard(tag, intent);
                return;
            }

            data = NfcCardReader.readTagData(tag);
            if (TextUtils.isEmpty(data)) {
                return;
            }

            AppLog.error("onNewIntent", "data=" + data);
            // Nothing is done when the tag yields no text or the same number that is already
            // shown.
            if (cardNumEt.getText().toString().equals(data)) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cardNumEt.setText(CustomerAddActivity.this.data);
                    if (cardNumEt.length() > 0) {
                        cardNumEt.setSelection(cardNumEt.length());
                    }
                }
            });
        }
    }

    /**
     * Requires MifareClassic in the tag's tech list. It connects, reverses the byte order of the
     * 32-bit id from the intent, and writes the result as a decimal number padded with zeros to at
     * least 10 digits. Any failure is only printed, and the card number stays as it was.
     */
    private void readMifareCard(Tag tag, Intent intent) {
        String[] techList = tag.getTechList();
        boolean haveMifareClassic = false;

        for (String tech : techList) {
            if (tech.indexOf("MifareClassic") >= 0) {
                haveMifareClassic = true;
                break;
            }
        }
        if (!haveMifareClassic) {
            AppLog.error("chl", "不支持MifareClassic");
            return;
        }

        MifareClassic mfc = MifareClassic.get(tag);
        try {
            mfc.connect();

            byte[] tagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);

            String hexId = ByteUtil.bytesToHex(tagId);
            // The hex id is parsed as a long and then cut down to its low 32 bits.
            long id = Long.parseLong(hexId, 16);

            // 反转卡号的字节顺序
            int k = (int) id;
            // Reverses the order of the four bytes. For example, 0x11223344 becomes 0x44332211,
            // which is written as "1144201745".
            int l = k >> 24 & 0xFF |
                    k >> 8 & 0xFF00 |
                    k << 8 & 0xFF0000 |
                    k << 24 & 0xFF000000;

            AppLog.error("chl", "before === " + k);
            String card = Integer.toHexString(l);

            // Integer.toHexString treats a negative int as unsigned, and reparsing it as a long
            // keeps it positive. For example, 0xFFFFFFFF becomes "4294967295".
            data = "" + Long.parseLong(card, 16);

            // Adds leading zeros up to 10 digits. For example, a reversed value of 1 becomes
            // "0000000001". Numbers that already have 10 digits stay as they are.
            if (data.length() < 10) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 10 - data.length(); i++) {
                    sb.append("0");
                }
                data = sb.toString() + data;
            }

            if (!TextUtils.isEmpty(data)) {
                AppLog.error("onNewIntent", "data=" + data);
                if (!cardNumEt.getText().toString().equals(data)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cardNumEt.setText(CustomerAddActivity.this.data);
                            if (cardNumEt.length() > 0) {
                                cardNumEt.setSelection(cardNumEt.length());
                            }
                        }
                    });
                }
            }

            AppLog.error("chl", "data === " + data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is closed whether the read succeeded or failed.
            if (mfc != null) {
                try {
                    mfc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the category request the first time the window gets focus, and only while no
     * categories are loaded.
     */
    @Override
    protected boolean initOnFirstFocus() {
        if (categories == null) {
            requestCustomerCategories();
        }

        return super.initOnFirstFocus();
    }

    /**
     * Registers the tag so that onHttpRespond accepts the reply, and shows a loading indicator
     * that dismissLoading removes there.
     */
    private void requestCustomerCategories() {
        String requestTag = tag + "getCustomerCategories";
        CustomerRequests.queryCustomerCategories(requestTag);
        addTag(requestTag);
        showLoadingRes(R.string.get_customer_category);
    }

    private void showCategory() {
        if (sdkCustomerCategory != null) {
            // Displays the category as its name, a slash, and its formatted discount. A null
            // category leaves the text unchanged.
            ctgTv.setText(sdkCustomerCategory.getName() + "/" +
                    NumberUtil2.formatDecimal(sdkCustomerCategory.getDiscount()));
        }
    }
}
