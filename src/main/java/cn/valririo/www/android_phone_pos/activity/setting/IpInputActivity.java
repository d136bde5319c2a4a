/*
 * Edits the receipt-printer connection for one printer entry identified by the uid extra: either
 * an IP address that is typed in or found by a host scan, or a cloud printer. onCreate reads the
 * intent extras, derives a default subnet prefix from the phone's local IP, fills the text field
 * and picks the device index, then refreshViews sets visibility from deviceType and device.
 * onClick opens the device selector, starts a host scan or sends a test print, and the choices
 * come back through onActivityResult, which updates device and the field. exit returns the edited
 * IP and the uid to the caller, and an untouched prefix is returned as an empty string.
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

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.db.CloudPrinterDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.service.logging.HostScanner;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

public class IpInputActivity extends BaseSettingActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    EditText ipEt;
    Button testBtn;
    ImageView radarIv;
    LinearLayout ipLl;
    TextView print_device_tv;
    LinearLayout device_type_ll;
    private String defaultIpPrefix = "";

    /**
     * Printer kind passed by the caller. Only 0 and 1 allow IP entry and test printing in
     * refreshViews, and 1 also selects test type 1.
     */
    private int deviceType = 0;

    /**
     * Entries from the last host scan, kept so that a selector position can later be mapped back
     * to an entry.
     */
    private String[] hostIps;

    /**
     * Printer entry id. A value of -1 hides the device choice and the test button, and 1 is used
     * when the extra is absent.
     */
    private long uid;

    private String name;

    /**
     * Index into receiptDeviceTypeNames: 0 is IP entry and 1 is the cloud printer choice, picked
     * when a cloud printer row exists for uid.
     */
    private int device = 0;
    private String[] receiptDeviceTypeNames;

    /**
     * 是否等待打印设备选择结果（否则为主机选择结果）
     */
    private boolean awaitingDeviceChoice = false;

    private SdkCloudPrinter cloudPrinter = null;

    /**
     * Time of the last accepted test print, used by the 3 second throttle in onClick.
     */
    private long lastTestTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ip_input);
        ButterKnife.bind(this);

        uid = getIntent().getLongExtra("uid", 1L);
        String ip = getIntent().getStringExtra("ip");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        name = getIntent().getStringExtra("name");

        receiptDeviceTypeNames = UiHelper.getStringArray(R.array.receipt_device_type);

        titleTv.setText(name);

        String currentIp = ClickGuard.getLocalIp();
        // Falls back to a string resource when the local IP is missing or invalid; otherwise it
        // keeps everything up to and including the last dot.
        if (StringUtil2.isNullOrEmpty(currentIp) || !ClickGuard.isIp(currentIp)) {
            defaultIpPrefix = getString(R.string.default_input_ip);
        } else {
            defaultIpPrefix = currentIp.substring(0, currentIp.lastIndexOf(".") + 1);
        }

        if (!StringUtil2.isNullOrEmpty(ip)) {
            ipEt.setText(ip);
        } else {
            ipEt.setText(defaultIpPrefix);
        }
        // Moves the cursor to the end so that typing continues after the prefix or the existing
        // IP.
        if (ipEt.length() > 0) {
            ipEt.setSelection(ipEt.length());
        }

        if (uid == -1) {
            device_type_ll.setVisibility(View.GONE);
            testBtn.setVisibility(View.GONE);
        } else {
            // A passed-in IP means the entry is IP based. Only when there is none is the cloud
            // printer table checked, and a match hides the IP row.
            if (!StringUtil2.isNullOrEmpty(ip)) {
                device = 0;
            } else {
                List<SdkCloudPrinter> printers = CloudPrinterDao.getInstance().query("uid=?", new String[]{"" + uid});

                if (printers.size() > 0) {
                    cloudPrinter = printers.get(0);

                    ipLl.setVisibility(View.GONE);

                    device = 1;
                } else {
                    device = 0;
                }
            }
            // The label is set only after device is final, because device indexes the names array.
            print_device_tv.setText(receiptDeviceTypeNames[device]);

            refreshViews();
        }

        ClickGuard.attachEditText(ipEt);
    }

    /**
     * Shows the IP row and the test button only when deviceType is 0 or 1 and device is 0; the
     * radar icon is hidden in every branch. For any other deviceType the IP row keeps its current
     * visibility.
     */
    private void refreshViews() {
        switch (deviceType) {
            case 0:
            case 1:
                if (device == 0) {
                    testBtn.setVisibility(View.VISIBLE);
                    ipLl.setVisibility(View.VISIBLE);
                } else {
                    ipLl.setVisibility(View.GONE);
                    testBtn.setVisibility(View.GONE);
                }
                radarIv.setVisibility(View.GONE);
                break;
            case 3:
                testBtn.setVisibility(View.GONE);
                radarIv.setVisibility(View.GONE);
                break;
            default:
                testBtn.setVisibility(View.GONE);
                radarIv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ClickGuard.detachEditText(ipEt);

        super.onDestroy();
    }

    public void onClick(View view) {
        // The field text is read once here, but only the test branch uses it.
        String ip = ipEt.getText().toString();

        switch (view.getId()) {
            case R.id.device_type_ll:
                // Set before the selector opens, so the request-75 result goes to device handling
                // rather than host handling.
                awaitingDeviceChoice = true;
                ActivityLauncher.openSingleItemSelector(this, getString(R.string.print_device), receiptDeviceTypeNames, device);
                break;
            case R.id.radar_iv:
                new HostScanner(new HostScanner.HostScanListener() {
                    @Override
                    public void onFound(final Set<String> ips, String broadcast, int port) {
                        AppLog.printLong("HangHostScanner onFound ip = " + ips);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();

                                hostIps = ips.toArray(new String[ips.size()]);
                                if (hostIps.length == 1) {
                                    ipEt.setText(hostIps[0].split(", ")[1]);
                                    ipEt.setSelection(ipEt.length());
                                } else if (hostIps.length > 1) {
                                    ActivityLauncher.openSingleItemSelector(IpInputActivity.this, getString(R.string.choose_host), hostIps, -1);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNotFound(String broadcast, int port) {
                        AppLog.printLong("HangHostScanner onNotFound");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                        showToastResShort(R.string.host_not_found);
                    }
                }).startScan();
                // Loading is shown after startScan returns and is dismissed by either callback.
                showLoadingRes(R.string.search_host);
                break;
            case R.id.test_btn:
                // Empty or malformed text stops here with a toast and sends nothing.
                if (ip.equals("") || !ClickGuard.isIp(ip)) {
                    showToastResShort(R.string.input_ip_error);

                    return;
                }

                // A test is accepted only if more than 3000 ms have passed since the last accepted
                // one, and refused presses don't reset the timer. With lastTestTime at 10000, a
                // press at 12000 is refused and one at 13001 is sent.
                if (System.currentTimeMillis() - lastTestTime > 3000) {
                    lastTestTime = System.currentTimeMillis();

                    // deviceType 1 sends test type 1; 0 and every other value send 0.
                    int type = deviceType == 1 ? 1 : 0;

                    ServiceHub.getInstance().printTest(ip, type);
                } else {
                    showToastResShort(R.string.print_test_warning);
                }
                break;
        }
    }

    @Override
    protected void exit() {
        // The result is set only when canExit passes, and an IP equal to the default prefix is
        // returned as empty.
        if (canExit()) {
            String ip = ipEt.getText().toString();

            Intent data = new Intent();
            if (ip.equals(defaultIpPrefix)) {
                data.putExtra("ip", "");
            } else {
                data.putExtra("ip", ip);
            }
            data.putExtra("uid", uid);

            setResult(RESULT_OK, data);
        }
    }

    @Override
    protected boolean canExit() {
        // The IP is checked only in IP mode (device 0). Empty text or the bare prefix passes, and
        // anything else must be a valid IP.
        if (device == 0) {
            String ip = ipEt.getText().toString();

            if (!(StringUtil2.isNullOrEmpty(ip) || ip.equals(defaultIpPrefix)) && !ClickGuard.isIp(ip)) {
                showToastResShort(R.string.input_ip_error);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 75 carries a single-item selection, and awaitingDeviceChoice decides whether it
        // came from the device selector or the host selector.
        if (requestCode == 75) {
            if (resultCode == RESULT_OK) {
                // Is -1 when the selector returns no position.
                int defaultPosition = data.getIntExtra("defaultPosition", -1);

                if (awaitingDeviceChoice) {
                    //重置等待状态
                    awaitingDeviceChoice = false;

                    device = defaultPosition;

                    refreshViews();
                    print_device_tv.setText(receiptDeviceTypeNames[device]);

                    // Choosing device 1 opens the cloud printer screen for this uid, while device
                    // 0 resets the field to the prefix.
                    if (device == 1) {
                        ActivityLauncher.openCloudPrinter(currentActivity, uid, deviceType == 1);
                    } else {
                        ipEt.setText(defaultIpPrefix);
                        ipEt.setSelection(ipEt.length());
                    }
                } else {
                    // For a host choice, the position indexes hostIps from the last scan and is
                    // parsed the same way as a single hit.
                    if (defaultPosition > -1) {
                        String hostIp = hostIps[defaultPosition];
                        ipEt.setText(hostIp.split(", ")[1]);
                        ipEt.setSelection(ipEt.length());
                    }
                }
            }
        } else if (requestCode == 281 && resultCode == RESULT_OK) {
            // Request 281 re-reads the cloud printer table: a row for uid sets device 1, and no
            // row falls back to 0.
            List<SdkCloudPrinter> printers = CloudPrinterDao.getInstance().query("uid=?", new String[]{"" + uid});

            if (printers.size() > 0) {
                device = 1;
            } else {
                device = 0;
            }

            print_device_tv.setText(receiptDeviceTypeNames[device]);

            refreshViews();
        }
    }
}
