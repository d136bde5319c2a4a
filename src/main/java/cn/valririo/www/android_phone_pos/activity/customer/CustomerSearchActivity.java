/*
 * Lets a cashier find a customer by typed number, scanned input, NFC card or a long QR payload,
 * then opens that customer's detail screen. Input reaches keywordEt through the number keyboard,
 * the soft keyboard, bus InputEvents or NFC intents, and most paths end in search(). search()
 * either validates QR data first or searches by number directly. Replies arrive on the event bus
 * as ApiRespondData and are kept only if their tag was registered here; a validation reply chains
 * into a number search, and a search reply fills sdkCustomers and the list. After a search, the
 * adapter shares the sdkCustomers list, so in-place edits from CustomerEvent appear after
 * notifyDataSetChanged.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.OrientationHelper;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NfcCardReader;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerSearchActivity extends BaseActivity {

    EditText keywordEt;
    ImageView clearIv;
    ListView customerLs;
    LinearLayout systemKeyboardLl;
    FrameLayout keyboardFl;

    /**
     * Last value read from an NFC tag; the Runnables posted to the UI thread read it from this
     * field.
     */
    private String data;
    /**
     * NFC
     */
    private NfcAdapter nfcAdapter;
    /**
     * These three NFC dispatch settings are built in onCreate only when NFC is usable, and they
     * are used by onResume.
     */
    private PendingIntent mPendingIntent;
    private IntentFilter[] nfcFilters;
    private String[][] nfcTechLists;
    /**
     * Starts empty and is replaced by the result list of each successful search, which is the same
     * list the current adapter holds.
     */
    private List<SdkCustomer> sdkCustomers = new ArrayList<>();

    private CustomerSearchAdapter customerAdapter;

    private NumberKeyboardFragment numberKeyboard;

    /**
     * Time of the last accepted whole-value InputEvent, used for a 500 ms debounce.
     */
    private long lastInputTime = 0;

    // 输入二维码
    private void validateQrCode(String qrCode) {
        // The base params are copied into a new map, so adding qrCodeData does not change the
        // shared ApiConfig.baseParams.
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/validateqrcode");
        Map<String, String> params = new HashMap<>(ApiConfig.baseParams);
        params.put("qrCodeData", qrCode);
        ApiRequest apiRequest = new ApiRequest<String>(url, params, String.class, tag + "validateCustomer");
        ManagerApp.getRequestQueue().add(apiRequest);
        // Registering the tag lets onHttpResponse accept the reply; replies with unregistered tags
        // are ignored there.
        addTag(tag + "validateCustomer");
    }

    // 输入顾客检索
    private void search() {
        if (!NetworkUtil.isNetworkAvailable()) {
            NetWarningDialogFragment.newInstance().showFromActivity(this);
            return;
        }

        String inputStr = StringUtil2.normalizeKeyword(keywordEt.getText().toString());
        AppLog.printLong("inputStr = " + inputStr);
        if (inputStr == null || inputStr.equals("")) {
            showToastResShort(R.string.input_before_search);
        } else {
            // Old results are dropped and the list is detached before the request, so stale rows
            // cannot be tapped while the new search runs.
            sdkCustomers.clear();
            customerLs.setAdapter(null);

            // Inputs longer than 32 characters are treated as QR data. For example, a 40-character
            // string goes to validateQrCode, while an 11-digit phone number is searched directly
            // by number.
            if (inputStr.length() > 32) {
                showDefaultLoading();
                validateQrCode(inputStr);
            } else {
                // The normalized keyword is written back into the field with the cursor at its
                // end, so the field shows exactly what was searched.
                keywordEt.setText(inputStr);
                keywordEt.setSelection(keywordEt.length());

                showDefaultLoading();
                String customerKey = tag + "searchCustomers";
                CustomerRequests.searchCustomersByNumber(inputStr, customerKey);
                addTag(customerKey);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity skips all of the setup below, including binding views and
        // registering on the bus.
        if (this.restoredFromState) {
            return;
        }
        setContentView(R.layout.activity_customer_search);
        ButterKnife.bind(this);
        registerBus();

        // The number keyboard fragment types into keywordEt, and its action button runs search().
        numberKeyboard = new NumberKeyboardFragment();
        numberKeyboard.setInputType(1);
        startFragment(numberKeyboard, R.id.keyboard_fl, false);
        numberKeyboard.setInputView(keywordEt);
        numberKeyboard.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                search();
            }
        });

        // Cashiers lacking the permission with this fixed id get neither keyboard: both containers
        // are hidden, and input type 0 (TYPE_NULL) stops the soft keyboard from opening for the
        // field.
        if (AppGlobals.cashierData.getLoginCashier().hasAuth(1369619075620577562L)) {
            keyboardFl.setVisibility(View.VISIBLE);
            systemKeyboardLl.setVisibility(View.VISIBLE);
        } else {
            keyboardFl.setVisibility(View.GONE);
            systemKeyboardLl.setVisibility(View.GONE);
            keywordEt.setInputType(0);
        }

        // Shows the clear icon only while the field has text.
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only ACTION_DOWN is handled, so the matching key-up does not start a second
                // search. Actions that carry no KeyEvent, such as the soft keyboard's action
                // button, are handled as they come.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // IME_ACTION_UNSPECIFIED is 0, the same value as IME_NULL, which is what a
                    // hardware Enter key reports; this lets Enter from a keyboard or scanner also
                    // start a search.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        search();
                        return true;
                    }
                }

                return false;
            }
        });

        customerLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCustomerAt(position);
            }
        });

        cardReaderEnabled = true;
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (isNfcAvailable()) {
            // FLAG_ACTIVITY_SINGLE_TOP makes tag intents reach this running instance through
            // onNewIntent instead of starting a new copy of the activity.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            tech.addCategory("*/*");
            nfcFilters = new IntentFilter[]{tech};
            // Each inner array is a separate alternative, so a tag matches if it supports either
            // MifareClassic or NfcA.
            nfcTechLists = new String[][]{new String[]{MifareClassic.class.getName()}, new String[]{NfcA.class.getName()}};
        }
    }

    // 查看顾客信息
    private void showCustomerDetail(int position, int target) {
        // Returns early when ClickGuard reports a fast repeat, so a double tap does not open two
        // detail screens.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // position indexes sdkCustomers, which is the same list the adapter shows, so list
        // positions map one to one.
        SdkCustomer sdkCustomer = sdkCustomers.get(position);

        // 是否禁用
        if (sdkCustomer.getEnable() == 0) {
            showToastResShort(R.string.customer_disable);
            return;
        }

        // 是否到期
        String _expiryDate = sdkCustomer.getExpiryDate();
        // The expiry date is compared as text with the current date-time string, so both must use
        // the same sortable format for the string order to match the date order.
        if (!StringUtil2.isNullOrEmpty(_expiryDate) && _expiryDate.compareTo(DateUtil.getDateTimeStr()) < 0) {
            showToastResShort(R.string.customer_expired);
            return;
        }

        // target records how the screen was opened: 0 for a tap on a row, 2 for the automatic open
        // when a search returns a single customer.
        Intent intent = new Intent(this, CustomerDetailActivityNew.class);
        intent.putExtra("sdkCustomer", sdkCustomers.get(position));
        intent.putExtra("target", target);
        ActivityLauncher.openCustomerSearchForResult(this, intent);
    }

    private void openCustomerAt(int position) {
        showCustomerDetail(position, 0);
    }

    public boolean isNfcAvailable() {
        // NFC counts as available only when the device has an adapter, it is switched on, and the
        // configured company is neither of the two excluded values.
        return nfcAdapter != null && nfcAdapter.isEnabled() && !AppConfig.company.equals("chinaums") && !AppConfig.company.equals("landiA8");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_iv:
                // The keyboard is pointed back at keywordEt before clear(), so it is keywordEt
                // that gets emptied.
                numberKeyboard.setInputView(keywordEt);
                numberKeyboard.clear();
                sdkCustomers.clear();
                // The adapter shares the sdkCustomers list, so notifying it after clear() empties
                // the visible rows.
                if (customerAdapter != null) {
                    customerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.system_keyboard_ll:
                // Selecting all the text first means the next typed characters replace the old
                // keyword.
                keywordEt.selectAll();
                ClickGuard.showKeyboard(keywordEt);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        ClickGuard.hideKeyboard(keywordEt);
        super.onTitleLeftClick(v);
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        OrientationHelper.applyOrientation(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After QR entry returns, the code is put into the field and searched like typed input.
        if (requestCode == 58) {
            // 二维码信息录入后
            if (resultCode == RESULT_OK) {
                keywordEt.setText(data.getStringExtra("qrCode"));
                search();
            }
        } else if (requestCode == CustomerDetailActivityNew.Companion.getREQUEST_CODE()) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(resultCode);
            }

            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with onResume: foreground dispatch must be turned off before the activity
        // leaves the foreground.
        if (isNfcAvailable()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPendingIntent is also checked because it is built only if NFC was available during
        // onCreate.
        if (isNfcAvailable() && mPendingIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, nfcFilters, nfcTechLists);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        AppLog.error("onNewIntent", "NFC onNewIntent!!!");
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // For one configured company value, the tag ID is decoded by readNfcTag; every other
            // configuration reads the tag through NfcCardReader.
            if ("PDA".equals(AppConfig.company)) {
                readNfcTag(tag, intent);
            } else {
                data = NfcCardReader.readTagData(tag);
                if (!TextUtils.isEmpty(data)) {
                    AppLog.error("onNewIntent", "data=" + data);
                    // Skipped when the field already holds the same value, so a card held on the
                    // reader does not start the same search again.
                    if (!keywordEt.getText().toString().equals(data)) {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        keywordEt.setText(data);
                                        numberKeyboard.clickOk();
                                    }
                                }
                        );
                    }
                }
            }
        }
    }

    private void readNfcTag(Tag tag, Intent intent) {
        // Only tags that list a MifareClassic technology are handled; any other tag is logged and
        // ignored.
        String[] techList = tag.getTechList();
        boolean isMifareClassic = false;
        for (String tech : techList) {
            if (tech.indexOf("MifareClassic") >= 0) {
                isMifareClassic = true;
                break;
            }
        }
        if (!isMifareClassic) {
            AppLog.error("chl", "不支持MifareClassic");
            return;
        }

        MifareClassic mfc = MifareClassic.get(tag);
        try {
            mfc.connect();
            byte[] bytesId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);

            String hex = ByteUtil.bytesToHex(bytesId);
            // The ID bytes become a hex string and then an int, so only the low 32 bits are kept.
            int cardId = (int) Long.parseLong(hex, 16);

            AppLog.error("chl", "before === " + cardId);

            // 字节序反转
            cardId = ((cardId >> 24) & 0xFF) | ((cardId >> 8) & 0xFF00) | ((cardId << 8) & 0xFF0000) | ((cardId << 24) & 0xFF000000);

            // Integer.toHexString treats the int as unsigned, so the decimal value lies between 0
            // and 4294967295 and has at most 10 digits. Continuing the example, 0xC3B2A104 gives
            // 3283263748.
            String authHex = Integer.toHexString(cardId);
            data = Long.parseLong(authHex, 16) + "";

            // Left-pads the value with zeros to 10 digits. For example, 16777216 becomes
            // 0016777216.
            if (data.length() < 10) {
                StringBuilder zero = new StringBuilder();
                for (int i = 0; i < 10 - data.length(); i++) {
                    zero.append("0");
                }
                data = zero.toString() + data;
            }
            if (!TextUtils.isEmpty(data)) {
                AppLog.error("onNewIntent", "data=" + data);
                if (!keywordEt.getText().toString().equals(data)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            keywordEt.setText(data);
                            numberKeyboard.clickOk();
                        }
                    });
                }
            }

            AppLog.error("chl", "data === " + data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mfc) {
                try {
                    mfc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        // Events are ignored while the screen is inactive or finishing, because the bus can
        // deliver them then.
        if (this.isActive && !isFinishing()) {
            String data = event.getData();
            AppLog.printLong("onInputEvent data = " + data);

            int type = event.getType();
            // Types 1, 5 and 0 carry a complete value. It is accepted only while cardReaderStopped
            // is false and at least 500 ms after the last accepted value, and it is ignored if the
            // field already holds it.
            if (type == 1 || type == 5 || type == 0) {
                if (!cardReaderStopped && System.currentTimeMillis() - lastInputTime >= 500) {
                    lastInputTime = System.currentTimeMillis();
                    if (data != null && !data.equals("") && !keywordEt.getText().toString().equals(data)) {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        keywordEt.setText(data);
                                        numberKeyboard.clickOk();
                                    }
                                }
                        );
                    }
                }
            } else {
                // Every other type carries a single keypress: OK searches, DEL drops the last
                // character, ALL_DEL empties the field, a dot is ignored, and anything else is
                // appended.
                switch (data) {
                    case "OK":
                        search();
                        break;
                    case "DEL":
                        if (keywordEt.length() > 0) {
                            keywordEt.setText(keywordEt.getText().subSequence(0, keywordEt.length() - 1));
                        }
                        break;
                    case "ALL_DEL":
                        keywordEt.setText("");
                        break;
                    case ".":
                        break;
                    default:
                        String inputText = keywordEt.getText().toString() + data;
                        AppLog.printLong("inputText = " + inputText);
                        keywordEt.setText(inputText);
                        // Moves the cursor to the end after the text is replaced.
                        if (keywordEt.length() > 0) {
                            keywordEt.setSelection(keywordEt.length());
                        }
                        break;
                }
            }
        }
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        // Drops replies whose tag this screen never registered, such as replies meant for other
        // screens on the same bus.
        if (!this.tags.contains(apiRespondData.getTag())) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            // A successful QR validation returns a customer number, which is searched next under
            // the searchCustomers tag. The loading indicator stays on until that second reply
            // arrives.
            if (apiRespondData.getTag().equals(tag + "validateCustomer")) {
                // 校验二维码成功
                String customerNumber = (String) apiRespondData.getResult();
                String customerKey = tag + "searchCustomers";
                CustomerRequests.searchCustomersByNumber(customerNumber, customerKey);
                addTag(customerKey);
            }

            if (apiRespondData.getTag().equals(tag + "searchCustomers")) {
                // 二维码校验成功后，获取到对应的顾客信息；或者通过手机号，卡号等获取到顾客信息
                ClickGuard.hideKeyboard(keywordEt);
                SdkCustomerSearch sdkCustomerSearchResult = (SdkCustomerSearch) apiRespondData.getResult();
                if (sdkCustomerSearchResult == null) {
                    dismissLoading();
                    showToastResShort(R.string.search_no_customers);
                    return;
                }

                // The field now points at the result list, which the new adapter below shares.
                sdkCustomers = sdkCustomerSearchResult.getSdkCustomers();
                if (sdkCustomers == null || sdkCustomers.size() == 0) {
                    dismissLoading();
                    showToastResShort(R.string.search_no_customers);
                    return;
                }

                customerAdapter = new CustomerSearchAdapter(sdkCustomers);
                customerLs.setAdapter(customerAdapter);

                dismissLoading();

                // 单顾客时直接打开顾客详情
                if (sdkCustomers.size() == 1) {
                    showCustomerDetail(0, 2);
                }
            }
        } else {
            dismissLoading();
            // Without a Volley error, the failure came from the server's reply, so its message is
            // shown. Otherwise it was a network failure, shown as a dialog while active or as a
            // toast when not.
            if (apiRespondData.getVolleyError() == null) {
                showToastTextShort(apiRespondData.getAllErrorMessage());
            } else {
                if (this.isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                } else {
                    showToastResShort(R.string.net_error_warning);
                }
            }
        }
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        // Type 0 closes this screen with RESULT_OK; type 7 refreshes one customer in the current
        // list.
        if (customerEvent.getType() == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (customerEvent.getType() == 7) {
            AppLog.printLong("TYPE_REFRUSH sdkCustomers = " + sdkCustomers);
            if (ListUtils.isNotEmpty(sdkCustomers)) {
                SdkCustomer sdkCustomer = customerEvent.getSdkCustomer();
                AppLog.printLong("sdkCustomer.uid = " + sdkCustomer.getUid());

                for (int i = 0; i < sdkCustomers.size(); i++) {
                    SdkCustomer checkCustomer = sdkCustomers.get(i);
                    AppLog.printLong("checkCustomer.uid = " + checkCustomer.getUid());

                    // The match uses SdkCustomer.equals. The first match is replaced in the shared
                    // list and the adapter redraws.
                    if (checkCustomer.equals(sdkCustomer)) {
                        AppLog.printLong("sdkCustomer.money = " + sdkCustomer.getMoney());
                        sdkCustomers.set(i, sdkCustomer);
                        customerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adapter over the list passed in; it keeps that reference rather than a copy.
     */
    class CustomerSearchAdapter extends BaseAdapter {

        private List<SdkCustomer> sdkCustomers;
        private LayoutInflater inflater;

        public CustomerSearchAdapter(List<SdkCustomer> sdkCustomers) {
            this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            this.sdkCustomers = sdkCustomers;
        }

        @Override
        public int getCount() {
            return sdkCustomers.size();
        }

        @Override
        public Object getItem(int position) {
            return sdkCustomers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_search_customer, parent, false);
            }

            // Holders are stored as the row's tag, so recycled rows reuse their holder instead of
            // binding views again.
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder(convertView);
            }

            SdkCustomer sdkCustomer = sdkCustomers.get(position);
            // Text is rebound only when the row now shows a different customer object; the check
            // compares references.
            if (vh.customer != null && vh.customer == sdkCustomer) {
                // Pass
            } else {
                vh.bindCustomer(sdkCustomer);
            }

            // Rows for disabled or expired customers are disabled, using the same two checks as
            // showCustomerDetail.
            int enable = 1;
            // 是否禁用
            if (sdkCustomer.getEnable() == 0) {
                enable = 0;
            }

            // 是否到期
            String _expiryDate = sdkCustomer.getExpiryDate();
            if (!StringUtil2.isNullOrEmpty(_expiryDate) && _expiryDate.compareTo(DateUtil.getDateTimeStr()) < 0) {
                enable = 0;
            }

            if (enable == 0) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }


            convertView.setTag(vh);
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView telTv;
            LinearLayout rootLl;

            SdkCustomer customer;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Stores the customer so getView can skip rebinding when the same object comes back.
             */
            void bindCustomer(SdkCustomer sdkCustomer) {
                nameTv.setText(sdkCustomer.getName());
                telTv.setText(sdkCustomer.getTel());
                this.customer = sdkCustomer;
            }
        }
    }
}
