/*
 * Edits an existing customer that is passed in through the Intent and returns the updated customer
 * to the caller. onCreate fills the form through fillCustomer, which splits the synced attributes
 * into built-in fields and custom ones. Each custom attribute gets its own input row in
 * content_ll, tagged with its key. The action button validates the form, builds a CustomerUpdate
 * and sends it through submitCustomerUpdate under the tag tag + "customer-update". onHttpRespond
 * and onLoadingEvent receive bus events and filter them by that same tag. A LoadingEvent with
 * callback code 1 writes the edited values back into sdkCustomer, sets RESULT_OK and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.StringArrayAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.GuiderDao;
import cn.valririo.www.db.UserCustomerAttributeDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CustomerUpdate;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;

import com.andreabaccega.widget.FormEditText;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class CustomerEditActivity extends BaseActivity {
    /**
     * These package-private view fields are assigned by the binder's bind and nulled by its
     * unbind. Their names and types must stay in step with it.
     */
    FormEditText cardNumEt;
    TextView ctgTv;
    FormEditText nameEt;
    FormEditText telEt;
    FormEditText pswEt;
    TextView birthdayTv;
    TextView expiryDateTv;
    FormEditText addrEt;
    FormEditText remarkEt;
    TextView actionTv;
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    Spinner creditSp;
    ImageView creditDownIv;
    ImageView birthdayClearIv;
    ImageView expClearIv;
    FormEditText qqEt;
    FormEditText emailEt;
    LinearLayout pswLl;
    LinearLayout cardNumLl;
    LinearLayout creditLl;
    LinearLayout content_ll;
    Spinner sex_sp;
    ImageView sex_iv;
    TextView sex_str_tv;
    TextView birthday_str_tv;
    TextView qq_str_tv;
    TextView email_str_tv;
    TextView addr_str_tv;
    TextView remark_str_tv;
    LinearLayout sexLl;
    LinearLayout guiderLl;
    TextView guiderTv;

    private LoadingDialog loadingDialog;
    private SdkCustomer sdkCustomer;
    private SdkCustomerCategory sdkCustomerCategory;
    /**
     * Options for the credit spinner, reloaded from resources in every onCreate. fillCustomer
     * selects index 1 when credit is 1 and index 0 otherwise.
     */
    public static String[] optionalItems;
    /**
     * Filled only when a save passes validation and custom attributes exist. It holds only
     * non-empty values. onLoadingEvent copies it into the returned customer, so it is still null
     * there when no custom attributes exist.
     */
    private HashMap<String, String> customerArchives;
    /**
     * After fillCustomer this holds only the custom attributes, sorted by key. content_ll holds
     * one row for each, and the row's tag equals the attribute key.
     */
    private ArrayList<SyncUserCustomerAttribute> allAttributes;
    /**
     * The built-in attributes, whose keys lack "attribute". fillCustomer uses them to star
     * required labels, and onClick uses them to enforce required fields.
     */
    private ArrayList<SyncUserCustomerAttribute> standardAttributes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_edit);
        // Must run before any field is used. Every view field below is null until the binder
        // assigns it.
        ButterKnife.bind(this);

        // onHttpRespond and onLoadingEvent are Otto @Subscribe methods, which only receive events
        // while this object is registered on the bus.
        registerBus();
        // Loaded before fillCustomer, which builds the credit spinner adapter from it.
        optionalItems = getResources().getStringArray(R.array.optional);

        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        // Without a customer there is nothing to edit. The early return keeps fillCustomer from
        // dereferencing null.
        if (sdkCustomer == null) {
            showToastResShort(R.string.customer_error);
            finish();
            return;
        }

        // Kept in its own field because onActivityResult can replace it. This field, not the
        // customer's original category, is what gets sent and returned.
        sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
        fillCustomer(sdkCustomer);

        titleTv.setText(R.string.customer_edit);

        // Addresses and remarks get the input filters from StringUtil2; the other text fields are
        // left unfiltered.
        addrEt.setFilters(StringUtil2.createFilters());
        remarkEt.setFilters(StringUtil2.createFilters());

        // The sex row is always hidden on this screen, even though fillCustomer may still star its
        // label.
        sexLl.setVisibility(View.GONE);
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Hides the soft keyboard before the base class handles the back action.
        ClickGuard.hideKeyboard(cardNumEt);
        super.onTitleLeftClick(v);
    }

    /**
     * Copies the customer into the form and locks the fields this screen may not change: card
     * number, guider, password and credit. It then splits the attributes into built-in and custom
     * ones, adds the custom rows, and stars the labels of required built-in fields. It is called
     * once, from onCreate.
     */
    private void fillCustomer(SdkCustomer sdkCustomer) {
        cardNumEt.setText(sdkCustomer.getNumber());
        // The card number is shown but cannot be edited. The update identifies the customer by
        // uid, not by this number.
        cardNumEt.setEnabled(false);

        nameEt.setText(sdkCustomer.getName());
        AppLog.printLong("setCustomerData 111");

        telEt.setText(sdkCustomer.getTel());
        AppLog.printLong("setCustomerData 333");

        guiderLl.setEnabled(false);
        // Looks up the guider by uid, passed as a string argument. If no guider matches, guiderTv
        // keeps its layout text.
        List<SdkGuider> guiders = GuiderDao.getInstance().query("uid=?", new String[]{sdkCustomer.getGuiderUid() + ""});
        if (guiders.size() > 0) {
            guiderTv.setText(guiders.get(0).getName());
        }

        showCategory(sdkCustomer.getSdkCustomerCategory());

        // Password and credit are shown read-only: the views are made non-focusable or disabled.
        // Neither value goes into the CustomerUpdate.
        pswEt.setText(sdkCustomer.getPassword());
        pswEt.setFocusable(false);
        cardNumLl.setEnabled(false);
        pswLl.setEnabled(false);
        creditLl.setEnabled(false);
        creditSp.setClickable(false);
        creditSp.setEnabled(false);

        String birthday = sdkCustomer.getBirthday();
        // Keeps only the first ten characters, so "1990-01-01 00:00:00" is shown as "1990-01-01".
        // The date pickers parse this text later.
        if (!StringUtil2.isNullOrEmpty(birthday) && birthday.length() > 10) {
            birthday = birthday.substring(0, 10);
        }
        birthdayTv.setText(birthday);
        // The clear icon is visible only when there is a date to clear.
        if (StringUtil2.isNullOrEmpty(birthday)) {
            birthdayClearIv.setVisibility(View.GONE);
        } else {
            birthdayClearIv.setVisibility(View.VISIBLE);
        }

        String exp = sdkCustomer.getExpiryDate();
        // Trimmed the same way as the birthday. getExpiryDate adds the time part back when saving.
        if (!StringUtil2.isNullOrEmpty(exp) && exp.length() > 10) {
            exp = exp.substring(0, 10);
        }
        expiryDateTv.setText(exp);
        if (StringUtil2.isNullOrEmpty(exp)) {
            expClearIv.setVisibility(View.GONE);
        } else {
            expClearIv.setVisibility(View.VISIBLE);
        }

        emailEt.setText(sdkCustomer.getEmail());
        addrEt.setText(sdkCustomer.getAddress());
        remarkEt.setText(sdkCustomer.getRemarks());
        AppLog.printLong("setCustomerData 666");

        StringArrayAdapter adapter = new StringArrayAdapter(optionalItems);
        // The disabled adapter and the disabled spinner above keep the credit choice fixed.
        adapter.setDisabled(true);
        creditSp.setAdapter(adapter);
        if (sdkCustomer.getCredit() == 1) {
            creditSp.setSelection(1);
        } else {
            creditSp.setSelection(0);
        }

        AppLog.printLong("setCustomerData 777");

        qqEt.setText(sdkCustomer.getQq());

        // Keys without "attribute" are the built-in fields; the rest are custom attributes
        allAttributes = UserCustomerAttributeDao.getInstance().queryList(null, null);
        // The capacity of 6 is only an initial size; the list grows as needed.
        standardAttributes = new ArrayList<>(6);
        for (SyncUserCustomerAttribute sound : allAttributes) {
            if (!sound.getAttributeKey().contains("attribute")) {
                standardAttributes.add(sound);
            }
        }
        // After this call allAttributes holds only the custom attributes.
        allAttributes.removeAll(standardAttributes);
        // Order by key length first, then alphabetically
        Collections.sort(allAttributes, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareAttributes((SyncUserCustomerAttribute) lhs, (SyncUserCustomerAttribute) rhs);
            }

            public int compareAttributes(SyncUserCustomerAttribute lhs, SyncUserCustomerAttribute rhs) {
                String k1 = lhs.getAttributeKey();
                String k2 = rhs.getAttributeKey();
                // Comparing by length first keeps numbered keys in numeric order. "attribute2" (10
                // characters) sorts before "attribute10" (11 characters), although a plain
                // compareTo would put "attribute10" first.
                if (k1.length() != k2.length()) {
                    return k1.length() - k2.length();
                }

                return k1.compareTo(k2);
            }
        });

        // Custom rows are added only when at least one custom attribute exists. The later loops in
        // onClick check for the same condition.
        if (ListUtils.isNotEmpty(allAttributes)) {
            addAttributeViews();
        }

        // Required built-in fields get a "*" before their existing label, so "Email" becomes
        // "*Email". Keys that have no label here are ignored.
        for (SyncUserCustomerAttribute sa : standardAttributes) {
            if (sa.getIsRequire() == 1) {
                switch (sa.getAttributeKey()) {
                    case "address":
                        addr_str_tv.setText("*" + addr_str_tv.getText().toString());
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
                    case "remark":
                        remark_str_tv.setText("*" + remark_str_tv.getText().toString());
                        break;
                    case "sex":
                        sex_str_tv.setText("*" + sex_str_tv.getText().toString());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows the category as its name, a slash and its discount as formatted by NumberUtil2. A null
     * category leaves the text unchanged.
     */
    private void showCategory(SdkCustomerCategory category) {
        if (category != null) {
            ctgTv.setText(category.getName() + "/" + NumberUtil2.formatDecimal(category.getDiscount()));
        }
    }

    /**
     * Adds one input row per custom attribute to content_ll, in sorted order. Required attributes
     * use the force-input layout and get a starred header. The row's tag is the attribute key, and
     * that tag is the only way onClick finds the row again. Existing values from the customer's
     * archives are filled in with the cursor placed at the end.
     */
    private void addAttributeViews() {
        HashMap<String, String> archives = sdkCustomer.getCustomerArchives();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (SyncUserCustomerAttribute ar : allAttributes) {
            View infoItem;
            if (ar.getIsRequire() == 1) {
                infoItem = inflater.inflate(R.layout.ll_customer_attribute_force_input, content_ll, false);
            } else {
                infoItem = inflater.inflate(R.layout.ll_customer_attribute, content_ll, false);
            }

            String key = ar.getAttributeKey();
            infoItem.setTag(key);

            TextView headerTv = (TextView) infoItem.findViewById(R.id.header_tv);
            FormEditText infoEt = (FormEditText) infoItem.findViewById(R.id.info_et);
            String headerStr = ar.getAttributeValue();
            if (ar.getIsRequire() == 1) {
                headerTv.setText("*" + headerStr);
            } else {
                headerTv.setText(headerStr);
            }

            // With no archives, or with no value for this key, the input stays empty.
            if (archives != null && archives.size() > 0) {
                String value = archives.get(key);
                if (StringUtil2.isNotEmpty(value)) {
                    infoEt.setText(value);
                    infoEt.setSelection(value.length());
                }
            }

            // Each row gets the full width and a fixed height taken from the dimension resource.
            int itemHeight = UiHelper.getDimensionPx(R.dimen.customer_add_ll_height);
            content_ll.addView(infoItem, LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 44 with RESULT_OK is handled. The category in the "category" extra
        // replaces sdkCustomerCategory, which the next save will send.
        if (requestCode == 44 && resultCode == RESULT_OK) {
            sdkCustomerCategory = (SdkCustomerCategory) data.getSerializableExtra("category");
            showCategory(sdkCustomerCategory);
        }
    }

    /**
     * Receives clicks from the binder's listeners and dispatches them by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_tv:
                ClickGuard.hideKeyboard(nameEt);

                // With no network, only the warning dialog is shown. Nothing is validated or sent.
                if (!NetworkUtil.isNetworkAvailable()) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                    break;
                }

                // Uses &= instead of && so that every field's testValidity runs and shows its own
                // error, even after an earlier field has failed.
                boolean checkResult = true;
                checkResult &= cardNumEt.testValidity();
                AppLog.printLong("checkResult = " + checkResult);
                checkResult &= nameEt.testValidity();
                AppLog.printLong("checkResult = " + checkResult);
                checkResult &= telEt.testValidity();
                AppLog.printLong("checkResult = " + checkResult);
                // Address and remark are validated only when they are not empty, so leaving these
                // optional fields blank passes this step.
                if (addrEt.length() > 0) {
                    checkResult &= addrEt.testValidity();
                    AppLog.printLong("checkResult = " + checkResult);
                }

                if (remarkEt.length() > 0) {
                    checkResult &= remarkEt.testValidity();
                    AppLog.printLong("checkResult = " + checkResult);
                }

                String requireInput = getResources().getString(R.string.have_to_input);
                // Required built-in fields are checked here by whether their view is empty. Only
                // address, birthday, qq, email and remark are checked; each empty one gets the
                // "have to input" error and fails the save.
                for (SyncUserCustomerAttribute sa : standardAttributes) {
                    if (sa.getIsRequire() == 1) {
                        switch (sa.getAttributeKey()) {
                            case "address":
                                if (addrEt.length() == 0) {
                                    checkResult &= false;
                                    addrEt.setError(requireInput);
                                }

                                break;
                            case "birthday":
                                if (birthdayTv.length() == 0) {
                                    checkResult &= false;
                                    birthdayTv.setError(requireInput);
                                }

                                break;
                            case "qq":
                                if (qqEt.length() == 0) {
                                    checkResult &= false;
                                    qqEt.setError(requireInput);
                                }

                                break;
                            case "email":
                                if (emailEt.length() == 0) {
                                    checkResult &= false;
                                    emailEt.setError(requireInput);
                                }

                                break;
                            case "remark":
                                if (remarkEt.length() == 0) {
                                    checkResult &= false;
                                    remarkEt.setError(requireInput);
                                }

                                break;
                        }
                    }
                }

                // Each custom row is found by its key tag, and the validators of its FormEditText
                // decide whether it passes.
                if (ListUtils.isNotEmpty(allAttributes)) {
                    for (SyncUserCustomerAttribute ar : allAttributes) {
                        View infoItem = content_ll.findViewWithTag(ar.getAttributeKey());
                        FormEditText formEditText = (FormEditText) infoItem.findViewById(R.id.info_et);
                        checkResult &= formEditText.testValidity();
                    }
                }

                if (checkResult) {
                    CustomerUpdate customerUpdate = new CustomerUpdate();
                    customerUpdate.setCustomerUid(sdkCustomer.getUid());
                    customerUpdate.setName(nameEt.getText().toString());
                    customerUpdate.setTel(telEt.getText().toString());
                    // Sends category uid 0 when no category is set.
                    if (sdkCustomerCategory != null) {
                        customerUpdate.setCustomerCategoryUid(sdkCustomerCategory.getUid());
                    } else {
                        customerUpdate.setCustomerCategoryUid(0L);
                    }

                    // The birthday is sent as the displayed text, either "yyyy-MM-dd" or empty.
                    customerUpdate.setBirthday(birthdayTv.getText().toString());
                    // The expiry date is sent as "yyyy-MM-dd 23:59:59", or as null when empty.
                    customerUpdate.setExpiryDate(getExpiryDate());
                    customerUpdate.setAddress(addrEt.getText().toString());
                    customerUpdate.setRemarks(remarkEt.getText().toString());
                    customerUpdate.setEmail(emailEt.getText().toString());
                    customerUpdate.setQq(qqEt.getText().toString());

                    // Only non-empty custom values go into the map, so a cleared field is left out
                    // instead of being sent as an empty string. The same map is kept in
                    // customerArchives for onLoadingEvent.
                    if (ListUtils.isNotEmpty(allAttributes)) {
                        customerArchives = new HashMap<>(30);
                        for (SyncUserCustomerAttribute ar : allAttributes) {
                            String atrKey = ar.getAttributeKey();
                            View infoItem = content_ll.findViewWithTag(atrKey);
                            FormEditText formEditText = (FormEditText) infoItem.findViewById(R.id.info_et);
                            String atrValue = formEditText.getText().toString();
                            if (StringUtil2.isNotEmpty(atrValue)) {
                                customerArchives.put(atrKey, atrValue);
                            }
                        }

                        customerUpdate.setCustomerArchives(customerArchives);
                    }

                    submitCustomerUpdate(customerUpdate);
                }

                break;

            case R.id.birthday_clear_iv:
                // Empties the birthday. A later save sends an empty string for it.
                birthdayTv.setText("");
                birthdayClearIv.setVisibility(View.GONE);
                break;

            case R.id.birthday_tv:
                // Defaults the picker to 1990-01-01. DatePickerDialog months are 0-based, so month
                // 0 is January. For existing text, "1990-05-20" splits into 1990, 05 and 20; these
                // are passed as 1990, 4 and 20. A day part longer than two characters is cut to
                // its first two.
                String birhtday = birthdayTv.getText().toString();
                int yearInt = 1990;
                int monthInt = 0;
                int dayInt = 1;
                if (!StringUtil2.isNullOrEmpty(birhtday)) {
                    String[] yearMonthDay = birhtday.split("-");
                    yearInt = Integer.parseInt(yearMonthDay[0]);
                    monthInt = Integer.parseInt(yearMonthDay[1]) - 1;

                    String dayStr = yearMonthDay[2];
                    if (dayStr != null && dayStr.length() > 2) {
                        dayInt = Integer.parseInt(dayStr.substring(0, 2));
                    } else {
                        dayInt = Integer.parseInt(dayStr);
                    }
                }

                DatePickerDialog datePickDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat format = new DecimalFormat("0000");
                        DecimalFormat format2 = new DecimalFormat("00");
                        // Converts the picker's 0-based month back and zero-pads each part.
                        // Picking year 1990, monthOfYear 4 and day 3 shows "1990-05-03".
                        birthdayTv.setText(format.format(year) + "-" + format2.format(monthOfYear + 1) + "-" + format2.format(dayOfMonth));
                        birthdayClearIv.setVisibility(View.VISIBLE);
                    }
                }, yearInt, monthInt, dayInt);
                datePickDialog.setTitle(UiHelper.getString(R.string.set_birthday));
                datePickDialog.show();

                break;

            case R.id.exp_clear_iv:
                // Empties the expiry date. getExpiryDate then returns null.
                expiryDateTv.setText("");
                expClearIv.setVisibility(View.GONE);
                break;

            case R.id.expiryDate_tv:
                String expiryDate = expiryDateTv.getText().toString();
                int yearIntExp = 1990;
                int monthIntExp = 0;
                int dayIntExp = 1;
                // An existing date is parsed like the birthday, but the day part is used without
                // trimming. With no date, the picker opens on today's month and day one year
                // ahead.
                if (!StringUtil2.isNullOrEmpty(expiryDate)) {
                    String[] yearMonthDay = expiryDate.split("-");
                    yearIntExp = Integer.parseInt(yearMonthDay[0]);
                    monthIntExp = Integer.parseInt(yearMonthDay[1]) - 1;
                    dayIntExp = Integer.parseInt(yearMonthDay[2]);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    yearIntExp = calendar.get(Calendar.YEAR) + 1;
                    monthIntExp = calendar.get(Calendar.MONTH);
                    dayIntExp = calendar.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog expDatePickDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat format = new DecimalFormat("0000");
                        DecimalFormat format2 = new DecimalFormat("00");
                        // Uses the same zero-padded "yyyy-MM-dd" format as the birthday picker.
                        // getExpiryDate appends the time part when saving.
                        expiryDateTv.setText(format.format(year) + "-" + format2.format(monthOfYear + 1) + "-" + format2.format(dayOfMonth));
                        expClearIv.setVisibility(View.VISIBLE);
                    }
                }, yearIntExp, monthIntExp, dayIntExp);
                expDatePickDialog.setTitle(UiHelper.getString(R.string.set_expiry_date));
                expDatePickDialog.show();
                break;

            case R.id.ctg_tv:
                // When AppGlobals.checkAuth returns true for this permission id, the authorisation
                // dialog must succeed before the category picker opens. Otherwise the picker opens
                // directly. Cancelling the dialog does nothing.
                long customerCategoryPermission = 1565232655475777109L;
                if (AppGlobals.checkAuth(customerCategoryPermission)) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{customerCategoryPermission});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            ActivityLauncher.openCustomerCategory(CustomerEditActivity.this, sdkCustomerCategory, null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.showFromActivity(this);
                } else {
                    ActivityLauncher.openCustomerCategory(CustomerEditActivity.this, sdkCustomerCategory, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the shown date into an end-of-day timestamp, so "yyyy-MM-dd" becomes "yyyy-MM-dd
     * 23:59:59". It returns null when no date is shown. The request and the returned customer both
     * use it, so they carry the same value.
     */
    private String getExpiryDate() {
        String expiryDate = expiryDateTv.getText().toString();
        if (!StringUtil2.isNullOrEmpty(expiryDate)) {
            return expiryDate + " 23:59:59";
        } else {
            return null;
        }
    }

    /**
     * Builds the request parameters from a copy of the common headers plus the fields of the
     * update, as converted by ClickGuard.toMap. The request is queued under tag +
     * "customer-update". addTag records that tag so onHttpRespond accepts the reply, and the
     * loading dialog is created with the same tag.
     */
    private void submitCustomerUpdate(CustomerUpdate customerUpdate) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/updateCustomer");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonHeaders);
        params.putAll(ClickGuard.toMap(customerUpdate));
        ApiRequest request = new ApiRequest<>(url, params, null, tag + "customer-update");
        ManagerApp.getRequestQueue().add(request);
        String loadingTag = tag + "customer-update";
        addTag(loadingTag);
        loadingDialog = LoadingDialog.newInstance(loadingTag, UiHelper.getString(R.string.customer_edit));
        loadingDialog.showFromActivity(this);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String httpTag = apiRespondData.getTag();
        // Replies whose tag this activity did not add are ignored.
        if (!tags.contains(httpTag)) {
            return;
        }

        dismissLoading();
        // On success, posts a LoadingEvent with status 1 and the success message under the request
        // tag. onLoadingEvent reacts only when a LoadingEvent for this tag has callback code 1.
        if (apiRespondData.isSuccess()) {
            if (httpTag.contains("customer-update")) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(httpTag);
                event.setStatus(1);
                event.setType(0);
                event.setMsg(UiHelper.getString(R.string.customer_edit_ok));
                BusProvider.getInstance().post(event);
            }
        } else {
            if (httpTag.contains("customer-update")) {
                // A network-level error dismisses the loading dialog. It then shows the warning
                // dialog while the activity is active, or a toast otherwise.
                if (apiRespondData.getVolleyError() != null) {
                    loadingDialog.dismissAllowingStateLoss();
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showFromActivity(CustomerEditActivity.this);
                    } else {
                        showToastResShort(R.string.net_error_warning);
                    }
                } else {
                    // A failure reported by the server is posted as a LoadingEvent with status 2,
                    // carrying every error message from the response.
                    LoadingEvent event = new LoadingEvent();
                    event.setTag(httpTag);
                    event.setStatus(2);
                    event.setType(0);
                    event.setMsg(apiRespondData.getAllErrorMessage());
                    BusProvider.getInstance().post(event);
                }
            } else {
                showToastTextShort(apiRespondData.getAllErrorMessage());
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        // Only events for this screen's update tag with callback code 1 are handled. The edited
        // form values are then copied into sdkCustomer, using the same expiry formatting that was
        // sent, and returned to the caller with RESULT_OK.
        String loadingTag = tag + "customer-update";
        if (loadingEvent.getTag().equals(loadingTag)) {
            if (loadingEvent.getCallBackCode() == 1) {
                Intent intent = new Intent();
                sdkCustomer.setName(nameEt.getText().toString());
                sdkCustomer.setTel(telEt.getText().toString());
                sdkCustomer.setSdkCustomerCategory(sdkCustomerCategory);
                sdkCustomer.setBirthday(birthdayTv.getText().toString());
                sdkCustomer.setExpiryDate(getExpiryDate());
                sdkCustomer.setEmail(emailEt.getText().toString());
                sdkCustomer.setQq(qqEt.getText().toString());
                sdkCustomer.setAddress(addrEt.getText().toString());
                sdkCustomer.setRemarks(remarkEt.getText().toString());
                // This is null when no custom attributes exist, because onClick builds the map
                // only in that case.
                sdkCustomer.setCustomerArchives(customerArchives);
                intent.putExtra("sdkCustomer", sdkCustomer);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
