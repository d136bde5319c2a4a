/*
 * Edits a kitchen printer entry: its IP address, or a cloud printer when deviceType is 3. onCreate
 * reads uid, ip, name and deviceType from the intent, and initViews fills the field, derives a
 * subnet prefix from the local IP and shows or hides the IP row and the test button by deviceType.
 * A type picked in the selector goes through onActivityResult into applyDeviceType, and position 2
 * is first confirmed in a warning dialog. exit returns uid, ip and deviceType, and an unchanged
 * prefix is sent as an empty IP.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.db.CloudPrinterDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 厨房IP输入
 */
public class KitchenIpInputActivity extends BaseSettingActivity {

    EditText ipEt;
    Button testBtn;
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    LinearLayout ipLl;
    TextView print_device_tv;

    private long uid;
    private String ip;
    private String name;
    private String defaultIpPrefix = "";

    /**
     * Index into kitchenDeviceTypeNames: 3 is the cloud printer case, 1 hides the test button, and
     * 2 needs confirmation before it is applied.
     */
    private int deviceType = 0;

    private String[] kitchenDeviceTypeNames;

    private SdkCloudPrinter cloudPrinter = null;

    /**
     * Time of the last accepted test print, used by the 3 second throttle.
     */
    private long lastTestTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kitchen_printer_editor);
        ButterKnife.bind(this);

        uid = getIntent().getLongExtra("uid", 0);
        ip = getIntent().getStringExtra("ip");
        name = getIntent().getStringExtra("name");
        deviceType = getIntent().getIntExtra("deviceType", 0);

        kitchenDeviceTypeNames = UiHelper.getStringArray(R.array.kitchen_device_type);

        initViews();
    }

    protected void initViews() {
        titleTv.setText(name);

        String currentIp = ClickGuard.getLocalIp();
        if (StringUtil2.isNullOrEmpty(currentIp) || !ClickGuard.isIp(currentIp)) {
            defaultIpPrefix = getString(R.string.default_input_ip);
        } else {
            defaultIpPrefix = currentIp.substring(0, currentIp.lastIndexOf(".") + 1);
        }
        AppLog.printLong("currentIp = " + currentIp);
        AppLog.printLong("defaultIp = " + defaultIpPrefix);
        AppLog.printLong("ip = " + ip);

        if (!StringUtil2.isNullOrEmpty(ip)) {
            ipEt.setText(ip);
        } else {
            ipEt.setText(defaultIpPrefix);
        }
        if (ipEt.length() > 0) {
            ipEt.setSelection(ipEt.length());
        }

        // For the cloud printer type, the IP row and the test button are hidden and the first
        // cloud printer row for uid, if any, is loaded.
        if (deviceType == 3) {
            ipLl.setVisibility(View.GONE);

            testBtn.setVisibility(View.GONE);

            List<SdkCloudPrinter> printers = CloudPrinterDao.getInstance().query("uid=?", new String[]{"" + uid});

            if (printers.size() > 0) {
                cloudPrinter = printers.get(0);
            }
        }

        // deviceType comes straight from the intent and indexes the names array, so it must be
        // within the range of the kitchen_device_type array.
        print_device_tv.setText(kitchenDeviceTypeNames[deviceType]);

        // The test button is hidden for types 1 and 3 and shown for every other type.
        if (deviceType == 1 || deviceType == 3) {
            testBtn.setVisibility(View.GONE);
        } else {
            testBtn.setVisibility(View.VISIBLE);
        }

        ClickGuard.attachEditText(ipEt);
    }

    public void onClick(View view) {
        String ip = ipEt.getText().toString();

        switch (view.getId()) {
            case R.id.device_type_ll:
                // Opens the selector with the current type preselected; the choice returns under
                // request 75.
                ActivityLauncher.openSingleItemSelector(this, getString(R.string.kitchen_device_type), kitchenDeviceTypeNames, deviceType);
                break;
            case R.id.test_btn:
                if (ip.equals("") || !ClickGuard.isIp(ip)) {
                    showToastResShort(R.string.input_ip_error);
                    return;
                }

                // Accepts a test only if more than 3000 ms have passed since the last accepted
                // one; otherwise it shows a warning toast and leaves the timer as it was.
                if (System.currentTimeMillis() - lastTestTime > 3000) {
                    lastTestTime = System.currentTimeMillis();

                    // Kitchen tests always use test type 0, whatever deviceType is.
                    ServiceHub.getInstance().printTest(ip, 0);
                } else {
                    showToastResShort(R.string.print_test_warning);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ClickGuard.detachEditText(ipEt);

        super.onDestroy();
    }

    @Override
    protected void exit() {
        if (canExit()) {
            String ip = ipEt.getText().toString();
            // An unchanged prefix becomes an empty IP, so the caller sees no address.
            if (ip.equals(defaultIpPrefix)) {
                ip = "";
            }

            Intent data = new Intent();
            data.putExtra("uid", uid);
            data.putExtra("ip", ip);
            data.putExtra("deviceType", deviceType);

            setResult(RESULT_OK, data);
        }
    }

    @Override
    protected boolean canExit() {
        String ip = ipEt.getText().toString();

        // Empty text or the bare prefix passes; any other text must be a valid IP before the
        // screen can be left.
        if (!(StringUtil2.isNullOrEmpty(ip) || ip.equals(defaultIpPrefix)) && !ClickGuard.isIp(ip)) {
            showToastResShort(R.string.input_ip_error);
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 75) {
            if (resultCode == RESULT_OK) {
                // Defaults to 0 when no position is returned.
                final int defaultPosition = data.getIntExtra("defaultPosition", 0);

                // Position 2 is applied only if the warning dialog reports a result; cancelling or
                // closing it keeps the previous type.
                if (defaultPosition == 2) {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.createWithMessageRes(R.string.kitchen_printer_type_warn);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onResult(Intent arg) {
                            applyDeviceType(defaultPosition);
                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                    dialogFragment.showFromActivity(currentActivity);
                } else {
                    applyDeviceType(defaultPosition);
                }
            }
        } else if (requestCode == 281 && resultCode == RESULT_OK) {
            // Request 281 re-reads the cloud printer table. A row for uid sets type 3 and hides IP
            // entry, and no row falls back to type 0 with the IP row and test button shown.
            List<SdkCloudPrinter> printers = CloudPrinterDao.getInstance().query("uid=?", new String[]{"" + uid});

            if (printers.size() > 0) {
                deviceType = 3;

                ipLl.setVisibility(View.GONE);
                testBtn.setVisibility(View.GONE);
            } else {
                deviceType = 0;
                ipLl.setVisibility(View.VISIBLE);
                testBtn.setVisibility(View.VISIBLE);
            }

            print_device_tv.setText(kitchenDeviceTypeNames[deviceType]);
        }
    }

    /**
     * Stores the chosen type, then updates visibility and the label. Type 3 hides IP entry, resets
     * the field to the prefix so that exit returns an empty IP, and opens the cloud printer
     * screen. Other types show the IP row, and they show the test button unless the type is 1.
     */
    private void applyDeviceType(int defaultPosition) {
        deviceType = defaultPosition;

        if (deviceType == 1) {
            testBtn.setVisibility(View.GONE);
        } else {
            testBtn.setVisibility(View.VISIBLE);
        }

        if (deviceType == 3) {
            ipLl.setVisibility(View.GONE);
            testBtn.setVisibility(View.GONE);

            ipEt.setText(defaultIpPrefix);

            ActivityLauncher.openCloudPrinter(currentActivity, uid, false);
        } else {
            testBtn.setVisibility(deviceType == 1 ? View.GONE : View.VISIBLE);
            ipLl.setVisibility(View.VISIBLE);
        }

        print_device_tv.setText(kitchenDeviceTypeNames[deviceType]);
    }
}
