/*
 * Settings screen for the app's working mode and its options. onCreate binds the views, builds the
 * option lists, reads stored values into fields through loadSettings, shows the sections for
 * AppConfig.funMode through refreshFunView, fills every control and then attaches checkbox
 * listeners. Row clicks in onClick open selectors, screens or dialogs; results come back in
 * onActivityResult, which updates the fields and labels. Most values wait until exit, which stores
 * those of the current mode and calls AppConfig.refreshConfig; face login, device name, terminal
 * serial number and theme colour are stored at once. canExit can block leaving in client mode, and
 * a switch to client mode makes onResume scan for hosts once.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android_serialport_api.SerialPortFinder;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher;
import cn.valririo.www.android_phone_pos.newHys.HysTheme;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.service.logging.HostScanner;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.PrefUtils;
import cn.valririo.www.util.StringUtil2;

import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

/**
 * exit, canExit, isLoading, currentActivity and the loading and toast helpers used below all come
 * from the superclass chain.
 */
public class FunActivity extends BaseSettingActivity {

    /**
     * The view fields are package-private because FunActivity$$ViewBinder assigns them directly.
     * They are null before bind runs in onCreate.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    TextView ipTv;
    TextView funTv;
    LinearLayout funLl;
    CheckBox hostPrintClientCb;
    LinearLayout hostPrintClientTableLl;
    TextView hostIpTv;
    LinearLayout hostIpLl;
    LinearLayout startNumLl;
    LinearLayout serialPortLl;
    LinearLayout promotionLl;
    CheckBox checkoutCb;
    LinearLayout checkoutLl;
    LinearLayout clientSettingLl;
    CheckBox hysNoDwdhCb;
    TextView startNumTv;
    TextView serialPortTv;
    CheckBox paymentTypeCb;
    CheckBox modeCb;
    ImageView ivArrow;
    EditText deliveryEt;
    CheckBox deliveryCb;
    LinearLayout llTakeout;
    RecyclerView rvClolor;
    CheckBox hysCustomerCb;
    CheckBox hysPrintBaseCloundCb;

    CheckBox hysNetsCb;
    //	nets
    LinearLayout netsSerialPortLl;

    LinearLayout netsCreditLl;
    TextView netsSerialPortTv;
    CheckBox hysFoodCardCb;
    CheckBox hysNetsCreditCb;
    EditText autoLoginEt;
    CheckBox bootAutoLoginCb;
    ScrollView hysScrollview;
    LinearLayout hysOtherLl;

    CheckBox hysDiscountCb;
    LinearLayout hysDiscountLl;

    LinearLayout retailVoiceLl;
    CheckBox retailVoiceCb;

    LinearLayout scaleBarcodeSetLl;
    TextView scaleBarcodeTv;
    CheckBox hysWxfaceloginCb;

    CheckBox hysWeeboPayCb;
    LinearLayout hysWeeboPaySettingLl;

    // 商米支付
    LinearLayout sunmiPayLl;
    CheckBox sunmiPayCb;
    /**
     * Package name passed to ClickGuard.isAppInstalled in refreshFunView. In mode 4, the payment
     * row is shown only when that package is installed.
     */
    private final String sunmiPayPackage = "com.sunmi.payment";

    /**
     * Placeholder text for the IP field. canExit rejects it as a host address.
     */
    private String defaultInputIp;
    private String hostIp;
    private boolean checkoutEnabled;
    private boolean hysNoDwdhEnabled;
    private boolean hostPrintClientEnabled;

    /**
     * Start number as text. Null or empty means no start number; labels then show not_use, and
     * exit stores the not_use text in AppConfig.markNoStartNum.
     */
    private String startNum;

    /**
     * Position in serialPortNames. onActivityResult replaces it with the selector's
     * defaultPosition.
     */
    private int serialPortIndex;

    /**
     * Device path, one of availableSerialPorts when chosen here. onClick compares it with equals
     * against each entry, so it must not be null when that row is tapped.
     */
    private String netsSerialPort;

    private boolean paymentTypeEnabled;
    private boolean modeEnabled;
    private boolean deliveryEnabled;

    private boolean hysCustomerEnabled;

    private boolean hysFoodCardEnabled;
    private boolean hysPrintBaseCloudEnabled;
    private boolean hysNetsEnabled;
    private boolean hysNetsCreditEnabled;
    private boolean brushFaceEnabled;

    private boolean hysDiscountEnabled;
    private boolean retailVoiceEnabled;
    private int scaleBarcodeIndex;
    private boolean hysWeeboPayEnabled;
    private boolean sunmiPayEnabled;

    /**
     * Option arrays loaded from resources in onCreate. hysNoInputIndex and serialPortIndex are
     * positions in them, and onActivityResult reads "defaultPosition" back as such a position.
     */
    private String[] startNumbers;
    private String[] serialPortNames;
    private String[] tableNoInputTypes;
    /**
     * Device paths from SerialPortFinder with /dev/ttyUSB0 inserted first. Both port selectors
     * show this array and map the chosen position back to a path.
     */
    private String[] availableSerialPorts;
    // "name, ip" entries of the hosts found by the scanner
    private String[] serialPortDevices;
    /**
     * Position in tableNoInputTypes, also copied to AppConfig.hysTableNoInputType in exit.
     */
    private int hysNoInputIndex;

    TextView hys_no_input_tv;

    LinearLayout checkOutInMainLl;
    CheckBox checkOutInMainCb;

    CheckBox hys_shengsida_cb;
    LinearLayout shengsida_serial_port_ll;
    TextView shengsida_serial_port_tv;
    private String shengsidaSerialPort;
    private boolean hysShengsidaEnabled;

    LinearLayout customerLoginByFaceLl;
    CheckBox customerLoginByFaceCb;
    private boolean customerLoginByFaceEnabled;

    LinearLayout device_name_ll;
    TextView device_name_tv;

    LinearLayout tyro_setting_ll;
    LinearLayout adyen_setting_ll;
    TextView adyen_sn_tv;
    LinearLayout tyro_customer_pay_ll;
    CheckBox tyro_customer_pay_cb;

    /**
     * Loads the stored settings into fields.
     */
    private void loadSettings() {
        // Host print, checkout and hysNoDwdh are read from AppConfig's in-memory values; the rest
        // come from AppSettings. exit writes hysNoDwdh to both so they stay equal.
        hostPrintClientEnabled = AppConfig.hostPrintClient;
        hostIp = AppSettings.getServerIpInfo();
        checkoutEnabled = AppConfig.clientCheckout;

        hysNoDwdhEnabled = AppConfig.hysNoDwdh;
        startNum = AppSettings.getHysStartNum();
        serialPortIndex = AppSettings.getHysStartPort();
        hysNoInputIndex = AppSettings.getHysTableNoType();
        //  nets序列port
        netsSerialPort = AppSettings.getNetsSerial();
        shengsidaSerialPort = AppSettings.getShengsidaPort();
        paymentTypeEnabled = AppSettings.isUsePayment();
        modeEnabled = AppSettings.isUseMode();
        deliveryEnabled = AppSettings.isHysUseDelivery();

        hysCustomerEnabled = AppSettings.isHysUseCustomer();

        hysFoodCardEnabled = AppSettings.isHysUseFoodCard();
        hysPrintBaseCloudEnabled = AppSettings.isHysPrintBasedClound();
        hysNetsEnabled = AppSettings.isHysNetsPay();
        hysNetsCreditEnabled = AppSettings.isHysNetsCreditPay();
        brushFaceEnabled = AppSettings.isBrushFace();
        hysDiscountEnabled = AppSettings.isHysDiscountPay();
        scaleBarcodeIndex = AppSettings.getScaleBarcodeType();
        hysWeeboPayEnabled = AppSettings.isHysWeeBoPay();
        hysShengsidaEnabled = AppSettings.isHysShengsidaPay();
        retailVoiceEnabled = AppSettings.isPlayRetailVoice();
        // 商米支付
        sunmiPayEnabled = AppSettings.isSelfRetailSunmiPay();

        //刷脸登陆
        customerLoginByFaceEnabled = AppSettings.isCustomerLoginByFaceIdentify();
    }

    /**
     * Sets the mode label and which sections show for AppConfig.funMode. It also runs again
     * after a mode change (request 63). Each branch sets only the sections it names, and any
     * section it doesn't touch keeps its previous visibility.
     */
    private void refreshFunView() {
        // Any mode other than 0, 1, 4 and 6 leaves both the label and the sections as they were.
        if (AppConfig.funMode == 0) {
            funTv.setText(R.string.fun_host);
        } else if (AppConfig.funMode == 1) {
            funTv.setText(R.string.fun_client);
        } else if (AppConfig.funMode == 4) {
            funTv.setText(AppConfig.hysFullMode ? R.string.fun_hys : R.string.fun_hys_quick);
        } else if (AppConfig.funMode == 6) {
            funTv.setText(R.string.fun_chinese_food);
        }
        // Hidden first on every call, so only the mode 6 branch ends with the device name row
        // visible, even after a mode change.
        device_name_ll.setVisibility(View.GONE);
        if (AppConfig.funMode == 0) {
            hostPrintClientTableLl.setVisibility(View.VISIBLE);
            clientSettingLl.setVisibility(View.GONE);
            hysScrollview.setVisibility(View.GONE);
        } else if (AppConfig.funMode == 1) {
            hostPrintClientTableLl.setVisibility(View.GONE);
            hysScrollview.setVisibility(View.GONE);
            clientSettingLl.setVisibility(View.VISIBLE);
            hostIpLl.setVisibility(View.VISIBLE);
        } else if (AppConfig.funMode == 4) {
            hostPrintClientTableLl.setVisibility(View.GONE);
            clientSettingLl.setVisibility(View.GONE);
            scaleBarcodeSetLl.setVisibility(View.GONE);


            // The full and retail flags are checked one after the other, so both can apply. When
            // both are set, the retail block runs second and its hiding of hysOtherLl wins.
            if (AppConfig.hysFullMode) {
                hysScrollview.setVisibility(View.VISIBLE);
                hysDiscountLl.setVisibility(View.VISIBLE);
            }
            if (AppConfig.hysRetailMode) {
                hysScrollview.setVisibility(View.VISIBLE);
                hysOtherLl.setVisibility(View.GONE);
                scaleBarcodeSetLl.setVisibility(View.VISIBLE);
                // scaleBarcodeIndex must be a valid index into CurrencyConfig.scaleBarcodeTypeNames.
                // loadSettings must run before this method, because it sets that index.
                scaleBarcodeTv.setText(CurrencyConfig.scaleBarcodeTypeNames[scaleBarcodeIndex]);
                hysDiscountLl.setVisibility(View.VISIBLE);
                retailVoiceLl.setVisibility(View.VISIBLE);

                checkOutInMainLl.setVisibility(View.VISIBLE);
            }
            // When the package is missing, this row is not hidden here; it keeps whatever
            // visibility it already had.
            if (ClickGuard.isAppInstalled(ManagerApp.getInstance(), sunmiPayPackage)) {
                sunmiPayLl.setVisibility(View.VISIBLE);
            }

        } else if (AppConfig.funMode == 6) {
            hostPrintClientTableLl.setVisibility(View.GONE);
            clientSettingLl.setVisibility(View.VISIBLE);
            hysScrollview.setVisibility(View.GONE);
            hostIpLl.setVisibility(View.GONE);
            device_name_ll.setVisibility(View.VISIBLE);
            // A null name leaves the text view's previous text unchanged.
            String deviceName = AppSettings.getDeviceName();
            if (deviceName != null) {
                device_name_tv.setText(deviceName);
            }
        }


    }

    /**
     * Binding must happen right after setContentView, because every later step uses the bound
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fun);
        ButterKnife.bind(this);
        // These arrays are loaded before any label is filled, because onCreate indexes into
        // serialPortNames and tableNoInputTypes further down.
        startNumbers = getResources().getStringArray(R.array.start_numbers);
        serialPortNames = getResources().getStringArray(R.array.serial_port);
        tableNoInputTypes = getResources().getStringArray(R.array.table_no_input_type);
        SerialPortFinder serialPortFinder = new SerialPortFinder();
        List<String> serialPortDevicesPath = serialPortFinder.getAllAvailableDevices();
        // The path is inserted at position 0 without checking for duplicates. For example, 3 found
        // devices give an array of 4 entries with /dev/ttyUSB0 first.
        serialPortDevicesPath.add(0, "/dev/ttyUSB0");
        availableSerialPorts = new String[serialPortDevicesPath.size()];
        for (int i = 0; i < serialPortDevicesPath.size(); i++) {
            availableSerialPorts[i] = serialPortDevicesPath.get(i);
        }

        // loadSettings must run before refreshFunView, which indexes scaleBarcodeTypeNames with
        // scaleBarcodeIndex, and before the controls below are filled.
        loadSettings();

        // Read before canExit can run, since canExit compares the host IP against it.
        defaultInputIp = getString(R.string.default_input_ip);
        titleTv.setText(R.string.menu_fun);
        ipTv.setText(getString(R.string.local_ip, ClickGuard.getLocalIp()));

        refreshFunView();

        // Checked states are set before the listeners below are attached. These first setChecked
        // calls therefore show no warning dialog and do not uncheck any linked box.
        hostPrintClientCb.setChecked(hostPrintClientEnabled);
        checkoutCb.setChecked(checkoutEnabled);


        hostIpTv.setText(hostIp);
        hysNoDwdhCb.setChecked(hysNoDwdhEnabled);
        bootAutoLoginCb.setChecked(AppSettings.isBootAutoLogin());
        paymentTypeCb.setChecked(paymentTypeEnabled);
        modeCb.setChecked(modeEnabled);
        deliveryCb.setChecked(deliveryEnabled);
        hysCustomerCb.setChecked(hysCustomerEnabled);
        hysFoodCardCb.setChecked(hysFoodCardEnabled);
        hysPrintBaseCloundCb.setChecked(hysPrintBaseCloudEnabled);
        hysNetsCb.setChecked(hysNetsEnabled);
        hys_shengsida_cb.setChecked(hysShengsidaEnabled);
        // The nets rows follow the stored flag here; afterwards hysNetsCb's listener keeps them in
        // step.
        if (hysNetsEnabled) {
            netsSerialPortLl.setVisibility(View.VISIBLE);
            netsCreditLl.setVisibility(View.VISIBLE);
        } else {
            netsSerialPortLl.setVisibility(View.GONE);
            netsCreditLl.setVisibility(View.GONE);
        }
        hysNetsCreditCb.setChecked(hysNetsCreditEnabled);
        hysDiscountCb.setChecked(hysDiscountEnabled);

        retailVoiceCb.setChecked(retailVoiceEnabled);
        hysWxfaceloginCb.setChecked(AppSettings.isWxfaceLogin());
        hysWeeboPayCb.setChecked(hysWeeboPayEnabled);
        sunmiPayCb.setChecked(sunmiPayEnabled);
        checkOutInMainCb.setChecked(AppSettings.isCheckOutInMain());

        // The takeout row starts hidden and is shown with the stored cost only when delivery is
        // on. The cost is turned into text by concatenation with an empty string.
        llTakeout.setVisibility(View.GONE);
        if (deliveryEnabled) {
            llTakeout.setVisibility(View.VISIBLE);
            deliveryEt.setText(AppSettings.getHysTakeOutCost() + "");
        }
        // Only toggles the cost row and the keyboard. The delivery flag and the cost are stored in
        // exit.
        deliveryCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                llTakeout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    ClickGuard.showKeyboard(deliveryEt);
                } else {
                    ClickGuard.hideKeyboard(deliveryEt);
                }
            }
        });

        // Turning the box on shows a one-button warning. The dialog callbacks do nothing, so the
        // box stays checked; turning it off shows nothing.
        hysCustomerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    WarningDialogFragment warningFragment = WarningDialogFragment.createWithMessageRes(R.string.hys_customer_pay_warning);
                    warningFragment.setUseSingleButton(true);
                    warningFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onResult(Intent intent) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    warningFragment.showFromActivity(FunActivity.this);

                }

            }
        });

        // Same warning pattern as hysCustomerCb, with the cloud printing message; the choice is
        // stored only in exit.
        hysPrintBaseCloundCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    WarningDialogFragment warningFragment = WarningDialogFragment.createWithMessageRes(R.string.hys_print_based_clound_warning);
                    warningFragment.setUseSingleButton(true);
                    warningFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onResult(Intent intent) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    warningFragment.showFromActivity(FunActivity.this);
                }

            }
        });

        // The two payment boxes uncheck each other through chained listeners. Checking this box
        // calls hysWeeboPayCb.setChecked(false); if that box was checked, its listener runs and
        // hides its settings row. If it was already unchecked, no callback fires, so the row is
        // also hidden directly here.
        hysNetsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    netsSerialPortLl.setVisibility(View.VISIBLE);
                    netsCreditLl.setVisibility(View.VISIBLE);

                    //NETS和WeeboPay互斥，只能选择其中一个
                    hysWeeboPaySettingLl.setVisibility(View.GONE);
                    hysWeeboPayCb.setChecked(false);
                } else {
                    netsSerialPortLl.setVisibility(View.GONE);
                    netsCreditLl.setVisibility(View.GONE);
                }
            }
        });

        hysWeeboPayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking this box unchecks hysNetsCb; if that box was checked, its listener
                // hides the two nets rows.
                if (isChecked) {
                    hysWeeboPaySettingLl.setVisibility(View.VISIBLE);

                    //NETS和WeeboPay互斥，只能选择其中一个
                    hysNetsCb.setChecked(false);
                } else {
                    hysWeeboPaySettingLl.setVisibility(View.GONE);
                }
            }
        });

        hys_shengsida_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the row's visibility changes here; the flag and port are stored in exit.
                if (isChecked) {
                    shengsida_serial_port_ll.setVisibility(View.VISIBLE);
                } else {
                    shengsida_serial_port_ll.setVisibility(View.GONE);
                }
            }
        });

        hysWxfaceloginCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Without a face payment method, checking the box reverts it at once. The revert
                // calls this listener again with b false, which does nothing, so only one toast
                // appears.
                if (b) {
                    boolean hasFacePay = (AppGlobals.findFacePayMethod() != null);
                    if (!hasFacePay) {

                        hysWxfaceloginCb.setChecked(false);

                        showToastResShort(R.string.hys_not_configured_wxface);
                    }
                }
            }
        });


        // Null or empty startNum shows not_use, the same rule as in onActivityResult.
        if (!TextUtils.isEmpty(startNum)) {
            startNumTv.setText(startNum);
        } else {
            startNumTv.setText(R.string.not_use);
        }

        // A zero or negative stored index both show serialPortNames[0]; a positive index must be
        // within the array.
        if (serialPortIndex > 0) {
            serialPortTv.setText(serialPortNames[serialPortIndex]);
        } else {
            serialPortTv.setText(serialPortNames[0]);
        }
        // hysNoInputIndex must be a valid position in tableNoInputTypes, because it is used as an
        // index here.
        hys_no_input_tv.setText(tableNoInputTypes[hysNoInputIndex]);
        netsSerialPortTv.setText(netsSerialPort);
        shengsida_serial_port_tv.setText(shengsidaSerialPort);

        if (AppConfig.hysFullMode) {
            ivArrow.setVisibility(View.GONE);
        }

        ClickGuard.showKeyboard(deliveryEt);

        initColorList();

        // The job number is stored from this field in exit, only in mode 4.
        autoLoginEt.setText(AppSettings.getAutoLoginJobNumber());

        //tyro
        if ("tyro".equals(AppConfig.company)) {

            // These rows and the one below are made visible only when the company value matches;
            // nothing else in this class shows them.
            tyro_setting_ll.setVisibility(View.VISIBLE);
            tyro_customer_pay_ll.setVisibility(View.VISIBLE);
            tyro_customer_pay_cb.setChecked(AppSettings.isTyroShowCustomerPay());

            //adyen
            adyen_setting_ll.setVisibility(View.VISIBLE);
            //read terminal from config
            if (AppConfig.adyenTerminalSn != null) {
                // A null serial number leaves the text view's layout text in place.
                adyen_sn_tv.setText(AppConfig.adyenTerminalSn);
            }

        }

        if ("selfRetail".equals(AppConfig.company)) {
            // For this company the face login box is stored immediately through
            // applyCustomerLoginByFace, unlike the mode 4 boxes, which wait for exit.
            customerLoginByFaceLl.setVisibility(View.VISIBLE);
            customerLoginByFaceCb.setChecked(customerLoginByFaceEnabled);
            customerLoginByFaceCb.setOnCheckedChangeListener((buttonView, isChecked) -> applyCustomerLoginByFace(buttonView, isChecked));

        }


    }

    /**
     * Stores the face login choice at once. Turning it on requires AppGlobals.findFacePayMethod to
     * return a method. Without one, the box is unchecked, a toast is shown and the return skips
     * storing true. The setChecked(false) call re-enters this method with false, which stores
     * false.
     */
    private void applyCustomerLoginByFace(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            boolean hasFacePay = (AppGlobals.findFacePayMethod() != null);
            if (!hasFacePay) {

                customerLoginByFaceCb.setChecked(false);

                showToastResShort(R.string.hys_not_configured_wxface);
                return;
            }
        }

        AppSettings.setCustomerLoginByFaceIdentify(isChecked);
    }

    /**
     * A horizontal list with one button per theme colour option.
     */
    private void initColorList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvClolor.setLayoutManager(layoutManager);
        rvClolor.setAdapter(new ColorItemAdapter());
    }


    /**
     * Items are counted from HysTheme.startColorOptions but also index HysTheme.endColorOptions, so endColors
     * must be at least as long.
     */
    public class ColorItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        /**
         * Inflated with a null parent, so the item root's layout_ attributes are not applied when
         * the view is added to the list.
         */
        public CoverHolder inflateHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(FunActivity.this)
                    .inflate(R.layout.hys_theme_colorbtn, null);
            return new CoverHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CoverHolder) holder, position);
        }

        /**
         * Draws the item at position as a left-to-right gradient from its start colour to its end
         * colour. The item gets a tick when its start colour equals the saved start colour, which
         * defaults to HysTheme.startColor. Two options sharing a start colour would both show a
         * tick.
         */
        public void bindHolder(final CoverHolder holder, final int position) {
            //当前主题色
            int currentColorInt = PrefUtils.getInt(FunActivity.this, HysTheme.hysStartColorKey, HysTheme.startColor);
            GradientDrawable drawable = new GradientDrawable();
            int[] integers = new int[2];
            integers[0] = HysTheme.startColorOptions[position];
            integers[1] = HysTheme.endColorOptions[position];
            drawable.setColors(integers);
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT); //设置渐变的方向
            holder.colorButton.setBackground(drawable);
            // The tick is reset before the check because holders are recycled; a reused view would
            // otherwise keep the tick from a previous item.
            holder.selectedIcon.setVisibility(View.GONE);
            if (HysTheme.startColorOptions[position] == currentColorInt) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
            // Both colours are saved, then notifyDataSetChanged rebinds every item, so the old
            // tick clears and the new one comes from the stored value. Setting the icon first only
            // covers the moment before rebinding. HysTheme.create and notifyThemeColorChanged are
            // called after both keys are stored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    PrefUtils.putInt(FunActivity.this, HysTheme.hysStartColorKey, HysTheme.startColorOptions[position]);
                    PrefUtils.putInt(FunActivity.this, HysTheme.hysEndColorKey, HysTheme.endColorOptions[position]);
                    notifyDataSetChanged();

                    //更新到主题色
                    HysTheme.create(FunActivity.this);
                    HysTheme.notifyThemeColorChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            // The item count comes from startColorOptions alone.
            return HysTheme.startColorOptions.length;
        }

        public class CoverHolder extends RecyclerView.ViewHolder {

            private RelativeLayout colorButton;
            private ImageView selectedIcon;

            public CoverHolder(View itemView) {
                super(itemView);

                // rl_btn gets the gradient background and iv_select is the tick icon, both from
                // hys_theme_colorbtn.
                colorButton = (RelativeLayout) itemView.findViewById(R.id.rl_btn);
                selectedIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores only the settings of the current mode, then calls AppConfig.refreshConfig. Controls
     * belonging to other modes are not stored, even if the user changed them.
     */
    @Override
    protected void exit() {
        ClickGuard.hideKeyboard(deliveryEt);
        // Host mode stores the print flag and then starts takeout polling if it is enabled; client
        // mode stores the typed IP and stops polling.
        if (AppConfig.funMode == 0) {
            AppSettings.setHostPrintClient(hostPrintClientCb.isChecked());
            TakeOutPollingService.startIfEnabled(this);
        } else if (AppConfig.funMode == 1) {
            AppSettings.setServerIpInfo(hostIpTv.getText().toString());
            AppSettings.setClientCheckout(checkoutCb.isChecked());
            TakeOutPollingService.stopService(this);
        } else if (AppConfig.funMode == 4) {
            // With no start number, AppConfig.markNoStartNum gets the not_use text, while
            // AppSettings still receives the raw startNum.
            if (!TextUtils.isEmpty(startNum)) {
                AppConfig.markNoStartNum = startNum;
            } else {
                AppConfig.markNoStartNum = getString(R.string.not_use);
            }
            AppSettings.setHysNoDwdh(hysNoDwdhCb.isChecked());
            AppConfig.hysNoDwdh = hysNoDwdhCb.isChecked();
            AppSettings.setBootAutoLogin(bootAutoLoginCb.isChecked());

            AppSettings.setHysStartNum(startNum);
            AppSettings.setHysStartPort(serialPortIndex);
            AppConfig.hysTableNoInputType = hysNoInputIndex;
            AppSettings.setHysTableNoType(hysNoInputIndex);
            AppSettings.setNetsSerial(netsSerialPort);
            AppSettings.setShengsidaPort(shengsidaSerialPort);
            AppSettings.setUsePayment(paymentTypeCb.isChecked());
            AppSettings.setHysUseDelivery(deliveryCb.isChecked());
            String deliveryFee = deliveryEt.getText().toString();
            // An empty cost is stored as "0"; any other text is stored exactly as typed, with no
            // number check.
            AppSettings.setHysTakeOutCost(StringUtil2.isNullOrEmpty(deliveryFee) ? "0" : deliveryFee);
            AppSettings.setUseMode(modeCb.isChecked());
            // The event is posted only after setUseMode has stored the new mode flag.
            RefreshEvent sync = new RefreshEvent();
            sync.setType(RefreshEvent.TYPE_MODE_TYPE);
            BusProvider.getInstance().post(sync);
            AppSettings.setHysUseCustomer(hysCustomerCb.isChecked());
            AppSettings.setHysUseFoodCard(hysFoodCardCb.isChecked());
            // Takeout polling runs only outside full mode and is stopped in full mode.
            if (!AppConfig.hysFullMode) {
                TakeOutPollingService.startIfEnabled(this);
            } else {
                TakeOutPollingService.stopService(this);
            }

            AppSettings.setHysPrintBasedClound(hysPrintBaseCloundCb.isChecked());
            AppSettings.setHysNetsPay(hysNetsCb.isChecked());
            AppSettings.setHysNetsCreditPay(hysNetsCreditCb.isChecked());
            AppSettings.setHysDiscountPay(hysDiscountCb.isChecked());

            AppSettings.setAutoLoginJobNumber(autoLoginEt.getText().toString());

            AppSettings.setScaleBarcodeType(scaleBarcodeIndex);
            AppSettings.setHysShengsidaPay(hys_shengsida_cb.isChecked());
            // Stored in mode 4 whether or not the company rows were shown; for other companies the
            // box keeps its layout state.
            AppSettings.setTyroShowCustomerPay(tyro_customer_pay_cb.isChecked());

            AppSettings.setPlayRetailVoice(retailVoiceCb.isChecked());

            AppSettings.setWxfaceLogin(hysWxfaceloginCb.isChecked());
            AppSettings.setHysWeeBoPay(hysWeeboPayCb.isChecked());
            AppSettings.setSelfRetailSunmiPay(sunmiPayCb.isChecked());
            AppSettings.setCheckOutInMain(checkOutInMainCb.isChecked());

        } else if (AppConfig.funMode == 6) {
            // Mode 6 stores only the checkout flag. The device name was already stored when it was
            // entered.
            AppSettings.setClientCheckout(checkoutCb.isChecked());
        }
        AppConfig.refreshConfig();
    }

    /**
     * Single handler for every row bound with onClick in the binder; it dispatches by the clicked
     * view's id.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.host_ip_ll) {
            // Opens IP input prefilled with the current host text and the host address title.
            ActivityLauncher.openIpInput(FunActivity.this, -1L, hostIpTv.getText().toString(), getString(R.string.fun_host_addr), 3);

        } else if (id == R.id.fun_ll) {
            // The mode list can be opened only when neither full nor retail mode is set; otherwise
            // tapping the row does nothing.
            if (!AppConfig.hysFullMode && !AppConfig.hysRetailMode) {
                ActivityLauncher.openFunList(this);
            }

        } else if (id == R.id.start_num_ll) {
            // Opens the start number screen with the current value; onActivityResult reads the new
            // value from "markno_start_num_value".
            ActivityLauncher.openMarkStartNum(currentActivity, startNum);

        } else if (id == R.id.hys_no_input_ll) {
            ActivityLauncher.openSingleItemSelector(this, getString(R.string.hys_buy_no_input), tableNoInputTypes, hysNoInputIndex);

        } else if (id == R.id.serial_port_ll) {
            ActivityLauncher.openSingleItemSelector(this, getString(R.string.weiguang_serial_port), serialPortNames, serialPortIndex);

        } else if (id == R.id.nets_serial_port_ll) {
            // A linear search preselects the stored path. If the path is not in the list, for
            // example a port that is no longer found, the selection falls back to 0, the
            // /dev/ttyUSB0 entry.
            int selected = 0;
            for (int i = 0; i < availableSerialPorts.length; i++) {
                if (netsSerialPort.equals(availableSerialPorts[i])) {
                    selected = i;
                    break;
                }
            }
            ActivityLauncher.openSingleItemSelector(this, getString(R.string.nets_serial_port), availableSerialPorts, selected);

        } else if (id == R.id.shengsida_serial_port_ll) {
            // Same search as for the nets port, run on shengsidaSerialPort.
            int selected = 0;
            for (int i = 0; i < availableSerialPorts.length; i++) {
                if (shengsidaSerialPort.equals(availableSerialPorts[i])) {
                    selected = i;
                    break;
                }
            }
            ActivityLauncher.openSingleItemSelector(this, getString(R.string.shengsida_serial_port), availableSerialPorts, selected);

        } else if (id == R.id.promotion_ll) {
            ActivityLauncher.openPromotionHideChoose(FunActivity.this);

        } else if (id == R.id.scale_barcode_set_ll) {
            // The current scaleBarcodeIndex is passed as the preselected position; the chosen one
            // returns under the scale_barcode_set title.
            ActivityLauncher.openSingleItemSelector(this, getString(R.string.scale_barcode_set), CurrencyConfig.scaleBarcodeTypeNames, scaleBarcodeIndex);

        } else if (id == R.id.device_name_ll) {
            CommInputDialog commInputDialog = new CommInputDialog();
            commInputDialog.setCallback(new BaseDialogFragment.DialogListener() {

                @Override
                public void onResult(Intent data) {
                    // The typed name is shown and stored at once, so exit does not need to handle
                    // it.
                    String input = data.getStringExtra("input_result");
                    device_name_tv.setText(input);
                    AppSettings.setDeviceName(input);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            commInputDialog.setTitle("输入设备名");
            commInputDialog.showFromActivity(currentActivity);


        } else if (id == R.id.hys_weebopay_setting_ll) {
            HysActivityLauncher.startWeeBoPaySelect(currentActivity);

            //Tyro
        } else if (id == R.id.tyro_setting_ll) {

            startActivity(new Intent(currentActivity, TyroSettingActivity.class));

        } else if (id == R.id.adyen_setting_ll) {
            CommInputDialog commInputDialog = new CommInputDialog();
            commInputDialog.setCallback(new BaseDialogFragment.DialogListener() {

                @Override
                public void onResult(Intent data) {
                    // The serial number is stored through AppSettings as soon as it is entered,
                    // rather than in exit.
                    String input = data.getStringExtra("input_result");
                    adyen_sn_tv.setText(input);
                    AppSettings.setAdyenTerminalSn(input);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            // The dialog opens with the text currently shown, so confirming it unchanged stores
            // the same value again.
            commInputDialog.setInitialText(adyen_sn_tv.getText().toString());
            commInputDialog.setTitle("Enter terminal's serial number");
            commInputDialog.showFromActivity(currentActivity);

        }

    }

    /**
     * Set when a mode change returns with client mode. onResume clears it and scans for hosts
     * once.
     */
    private boolean needsRefresh = false;

    /**
     * Only client mode is checked. It blocks while loading, and it rejects an empty IP, the
     * placeholder text or a string that ClickGuard.isIp rejects, showing input_ip_error. Every
     * other mode returns true.
     */
    @Override
    protected boolean canExit() {
        if (AppConfig.funMode == 1) {
            if (isLoading) {
                return false;
            } else {
                String ip = hostIpTv.getText().toString();
                if (StringUtil2.isNullOrEmpty(ip) || ip.equals(defaultInputIp) || !ClickGuard.isIp(ip)) {
                    showToastResShort(R.string.input_ip_error);
                    return false;
                }
            }
        }

        return true;
    }

    private void searchHost() {

        // When Wi-Fi is off the method returns with no message, and the host field keeps its text.
        boolean wifiOpen = NetworkUtil.isWifiOpen();
        if (wifiOpen) {
            showLoadingRes(R.string.search_host);
            HostScanner scanner = new HostScanner(new HostScanner.HostScanListener() {
                @Override
                public void onFound(Set<String> ips, String name, int port) {
                    final Set<String> serverIp = ips;
                    AppLog.printLong("HangHostScanner onFound ip = " + ips);

                    // Scanner callbacks move to the UI thread before touching dialogs or views.
                    FunActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();

                            // Each entry holds a name and an IP separated by ", ", and index 1
                            // after splitting is the IP. One result fills the field directly;
                            // several open the choose_host selector with no preselection (-1).
                            serialPortDevices = serverIp.toArray(new String[serverIp.size()]);

                            if (serialPortDevices.length == 1) {

                                hostIpTv.setText(serialPortDevices[0].split(", ")[1]);
                            } else if (serialPortDevices.length > 1) {

                                ActivityLauncher.openSingleItemSelector(FunActivity.this, getString(R.string.choose_host), serialPortDevices, -1);
                            }

                        }
                    });
                }


                @Override
                public void onNotFound(String name, int scannedPort) {
                    AppLog.printLong("HangHostScanner onNotFound");
                    FunActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // The loading dialog is dismissed before the toast, in both the found
                            // and the not-found case.
                            showToastResShort(R.string.host_not_found);
                        }
                    });
                }
            });
            scanner.startScan();
        }
    }

    /**
     * Results are told apart by requestCode. Selector results are further matched by the returned
     * "title" against the title strings passed to openSingleItemSelector, so a title and its
     * branch must use the same string resource.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65) {
            if (resultCode == RESULT_OK) {
                String serverIp = data.getStringExtra("ip");
                hostIpTv.setText(serverIp);
            }
        } else if (requestCode == 63) {
            if (resultCode == RESULT_OK) {
                // After a mode change, the sections are recomputed. In client mode, the host scan
                // is deferred to onResume through needsRefresh.
                refreshFunView();
                if (AppConfig.funMode == 1) {
                    needsRefresh = true;
                }
            }
        } else if (requestCode == 234) {
            startNum = data.getStringExtra("markno_start_num_value");
            // Null or empty shows not_use, the same rule as in onCreate.
            if (!TextUtils.isEmpty(startNum)) {
                startNumTv.setText(startNum);
            } else {
                startNumTv.setText(R.string.not_use);
            }
        } else if (requestCode == 75) {
            if (resultCode == RESULT_OK) {
                String title = data.getStringExtra("title");
                if (title.equals(getString(R.string.choose_host))) {
                    // -1 means nothing was chosen. Any other value is a position in
                    // serialPortDevices from the latest scan.
                    int whichHost = data.getIntExtra("defaultPosition", -1);
                    if (whichHost > -1) {
                        String[] ss = serialPortDevices[whichHost].split(", ");
                        hostIpTv.setText(ss[1]);
                    }
                } else if (title.equals(getString(R.string.weiguang_serial_port))) {
                    // The returned position also feeds exit's setHysStartPort; it defaults to 0
                    // when the extra is missing.
                    serialPortIndex = data.getIntExtra("defaultPosition", 0);
                    serialPortTv.setText(serialPortNames[serialPortIndex]);
                } else if (title.equals(getString(R.string.scale_barcode_set))) {
                    scaleBarcodeIndex = data.getIntExtra("defaultPosition", 0);
                    scaleBarcodeTv.setText(CurrencyConfig.scaleBarcodeTypeNames[scaleBarcodeIndex]);
                } else if (title.equals(getString(R.string.nets_serial_port))) {
                    int index = data.getIntExtra("defaultPosition", 0);
                    // The position is mapped back to a path, so the value stored in exit is the
                    // path, not the index.
                    netsSerialPort = availableSerialPorts[index];
                    netsSerialPortTv.setText(netsSerialPort);
                } else if (title.equals(getString(R.string.hys_buy_no_input))) {
                    hysNoInputIndex = data.getIntExtra("defaultPosition", 0);
                    hys_no_input_tv.setText(tableNoInputTypes[hysNoInputIndex]);
                } else if (title.equals(getString(R.string.shengsida_serial_port))) {
                    int index = data.getIntExtra("defaultPosition", 0);
                    shengsidaSerialPort = availableSerialPorts[index];
                    shengsida_serial_port_tv.setText(shengsidaSerialPort);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before scanning, so a later resume does not start a second scan.
        if (needsRefresh) {
            needsRefresh = false;
            searchHost();
        }
    }
}
