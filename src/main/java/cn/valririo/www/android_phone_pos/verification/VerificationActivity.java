/*
 * Runs a verification screen where a code can arrive from four paths: continuous camera barcode
 * decoding, the on-screen number keyboard, an Otto InputEvent of type 1, or an NFC tag read
 * through foreground dispatch. Each path ends in verifyCode, which picks a target screen from the
 * item selected in the top RecyclerView and launches it. The handling flag then blocks further
 * codes until onActivityResult clears it. The selected index is saved through AppSettings and
 * restored when the adapter is built. Scanning starts only after an asynchronous camera-count
 * query reports a camera, so captureManager stays null until then and every lifecycle method
 * checks it.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NfcCardReader;
import cn.valririo.www.util.StringUtil2;

import com.squareup.otto.Subscribe;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.List;

/**
 * 核销首页
 */
public class VerificationActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    /**
     * These package-visible view fields are filled by the view binder during ButterKnife.bind and
     * nulled on unbind.
     */
    ImageView leftIv;
    TextView titleTv;
    MLCompoundBarcodeView barcodeView;
    private CaptureManager captureManager;
    /**
     * Labels of the selectable verification types; verifyCode and selectItem index into this array
     * with the adapter's selected position.
     */
    private String[] items;
    //切换摄像头
    LinearLayout changeCameraLl;
    //闪光灯
    TextView lightTv;
    //未检测到可用的摄像头
    TextView noCameraTv;
    //手动输入
    TextView handInput;
    RecyclerView recyclerView;
    LinearLayout titleBar;
    private NumberKeyboardFragment keyboardFragment;
    FrameLayout keyboardFl;
    LinearLayout scanLl;
    EditText keywordEt;
    ImageView clearIv;
    TextView backTv;
    LinearLayout handInputLl;//手动输入区域
    private BeepManager beepManager;
    /**
     * Tracks the torch locally; only the light_tv click toggles it, the TorchListener callbacks
     * leave it alone.
     */
    private boolean torchOn = false;
    VerificationAdapter adapter;
    TextView helpTv;
    /**
     * Set from the asynchronous camera query; more than one shows the switch button, zero shows
     * the no-camera notice.
     */
    private int cameraCount = 0;
    /**
     * True from the moment verifyCode launches a screen until onActivityResult runs; while true,
     * every new code from any path is dropped.
     */
    private boolean handling = false;
    private PendingIntent mPendingIntent;
    /**
     * Filter and tech list for NFC foreground dispatch; built only when NFC is usable and passed
     * to enableForegroundDispatch in onResume.
     */
    private IntentFilter[] intentFilters;
    private String[][] techLists;

    /**
     * When the base class reports a restored state, the method returns before any layout is set or
     * views are bound, so all view fields stay null for that instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (restoredFromState) {
            return;
        }

        setContentView(R.layout.activity_verification);
        ButterKnife.bind(this);
        registerBus();

        // The title bar and the status bar get the same colour resource.
        titleBar.setBackgroundColor(UiHelper.getColor(R.color.web_order_search));
        ClickGuard.setStatusBarColor(this, R.color.web_order_search);

        // The keyboard types into keywordEt. Its action key normalizes the text and verifies it
        // with manualInput false, or shows a prompt toast when nothing is left after normalizing.
        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(1);
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(keywordEt);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                String keyword = StringUtil2.normalizeKeyword(keywordEt.getText().toString());
                if (!TextUtils.isEmpty(keyword)) {
                    verifyCode(keyword, false);
                } else {
                    showToastTextShort(getString(R.string.pls_input_code));
                }
            }
        });

        // The keyboard container stays hidden until the manual-input button is pressed.
        keyboardFl.setVisibility(View.GONE);
        items = UiHelper.getStringArray(R.array.verification_item_normal);

        // When fullVerificationItems is set, the full list replaces the normal list; this must
        // happen before initAdapter, which sizes the grid from items.
        if (AppConfig.fullVerificationItems) {
            items = UiHelper.getStringArray(R.array.verification_item);
        }

        initAdapter();

        beepManager = new BeepManager(this);
        beepManager.setBeepEnabled(true);

        // The torch button is shown only when the device reports a flash; updateCameraCount hides
        // it again if no camera is found.
        if (ClickGuard.hasFlash()) {
            lightTv.setVisibility(View.VISIBLE);
        } else {
            lightTv.setVisibility(View.GONE);
        }

        // 检测相机可用数目
        ClickGuard.queryCameraCount(count -> updateCameraCount(count));
        // Blank status text so the scanner overlay shows no default prompt.
        barcodeView.setStatusText("");


        //NFC
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The PendingIntent reopens this same activity with SINGLE_TOP, so a detected tag arrives
        // in onNewIntent instead of starting a new instance; the tech list accepts tags exposing
        // MifareClassic or NfcA.
        if (isNfcEnabled()) {
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            filter.addCategory("*/*");
            intentFilters = new IntentFilter[]{filter,};

            // 设置Tech过滤
            techLists = new String[][]{new String[]{MifareClassic.class.getName()}, new String[]{NfcA.class.getName()}};
        }
    }

    /**
     * Called back by the camera query, possibly after the views have been unbound; the
     * changeCameraLl check makes it a no-op then.
     */
    private void updateCameraCount(int cameraCount) {

        if (changeCameraLl == null) {
            return;
        }
        this.cameraCount = cameraCount;
        // ==================相机初始化检查===================================================
        AppLog.printLong("jcs---->" + cameraCount);
        if (this.cameraCount > 1) {
            changeCameraLl.setVisibility(View.VISIBLE);
        } else {
            changeCameraLl.setVisibility(View.GONE);
        }
        // With at least one camera, the activity registers as torch listener, starts continuous
        // decoding into barcodeCallback and creates the CaptureManager used by the lifecycle
        // methods. With zero cameras, captureManager stays null and the torch button is hidden
        // even if a flash was reported.
        if (this.cameraCount > 0) {
            noCameraTv.setVisibility(View.GONE);

            barcodeView.setTorchListener(this);
            barcodeView.decodeContinuous(barcodeCallback);
            captureManager = new CaptureManager(this, barcodeView);
        } else {
            lightTv.setVisibility(View.GONE);
            noCameraTv.setVisibility(View.VISIBLE);
        }
        // ==================相机初始化检查===================================================
    }

    /**
     * Configures the barcode view once the window first gains focus, then warns with a toast when
     * a printer is connected.
     */
    @Override
    protected boolean initOnFirstFocus() {
        ClickGuard.setupBarcodeView(barcodeView, 0, true);

        if (AppGlobals.isPrinterConnected()) {
            showToastResShort(R.string.scanner_key_cannot_work_with_camera);
        }

        return super.initOnFirstFocus();
    }

    private void initAdapter() {
        // The span count equals the number of items, so all items sit in a single row. With four
        // items, each cell takes a quarter of the width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, items.length);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VerificationAdapter(this, items, new VerificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectItem(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Restores the last saved mode; selecting it also persists it again and, for the scan-buy
        // item, opens the chooser right away.
        selectItem(AppSettings.getVerficationMode());
    }

    /**
     * 切换摄像头
     */
    private void switchCamera() {
        // Preview is paused before changing the requested camera id and resumed after, so the new
        // settings take effect on restart.
        CameraSettings settings = barcodeView.getBarcodeView().getCameraSettings();
        if (barcodeView.getBarcodeView().isPreviewActive()) {
            barcodeView.pause();
        }

        AppLog.printLong("switchCamera settings.getRequestedCameraId() = " + settings.getRequestedCameraId());
        // Toggles between cameras 0 and 1: a requested id of 0 becomes 1, and any other id becomes
        // 0.
        if (settings.getRequestedCameraId() == 0) {
            settings.setRequestedCameraId(1);
        } else {
            settings.setRequestedCameraId(0);
        }

        //如果焦点之前是开着的，打开焦点
        if (ClickGuard.isAutoFocusEnabled()) {
            settings.setAutoFocusEnabled(true);
            settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        }

        barcodeView.getBarcodeView().setCameraSettings(settings);

        barcodeView.resume();
    }

    /**
     * Otto subscriber for input events. Only type 1 with non-empty data is handled, and the call
     * is posted to backTv so verifyCode runs on the main thread; it counts as manual input.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        AppLog.printLong("jcs---->onKeyboardEvent = " + event.getData());
        final String data = event.getData();
        if (event.getType() == 1 && data != null && !data.equals("")) {
            backTv.post(new Runnable() {
                @Override
                public void run() {
                    verifyCode(data, true);
                }
            });
        }
    }

    /**
     * Clears handling so the next code is accepted, and resumes the scanner only if the scan area
     * is showing rather than manual entry. A result for request code 175 switches the selection
     * back to the first item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (scanLl.getVisibility() == View.VISIBLE) {
            barcodeView.resume();
        }
        handling = false;
        if (requestCode == 175) {
            selectItem(0);
        }
    }

    /**
     * Updates the title, the adapter highlight and the saved mode together. Choosing the scan-buy
     * item pauses the camera and opens its chooser; verifyCode has no branch for that item.
     */
    private void selectItem(int position) {
        String item = items[position];
        titleTv.setText(item);
        adapter.setSelectedIndex(position);
        AppSettings.setVerficationMode(position);

        if (item.equals(getString(R.string.verification_scan_buy))) {
            barcodeView.pause();
            //扫卖选择收银台
            ActivityLauncher.openScanBuyType(this);
        }
    }

    /**
     * Plays a beep and vibration for each accepted scan, pauses the preview and verifies the text
     * with manualInput false.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        private long lastScanTime;

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            long now = System.currentTimeMillis();
            // Results less than or equal to 1000 ms after the last accepted one are ignored. Scans
            // at 5000, 5600 and 6200 ms: 5000 is accepted, 5600 is dropped (600 ms), and 6200 is
            // accepted (1200 ms). lastScanTime starts at 0, so the first scan always passes.
            if (now - lastScanTime > 1000) {
                lastScanTime = now;
                beepManager.playBeepSoundAndVibrate();
                if (barcodeView.getBarcodeView().isPreviewActive()) {
                    barcodeView.pause();
                }
                String keyword = result.getText();
                AppLog.printLong("BarcodeCallback keyword = " + keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    verifyCode(keyword, false);
                }
            }
        }
    };

    /**
     * Matches the selected item's label against string resources, so the item arrays must contain
     * those exact strings. A label with no matching branch launches nothing but still leaves
     * handling true.
     */
    private void verifyCode(String keyword, boolean manualInput) {
        if (handling) {
            return;
        }
        // Clears the text field and keyboard buffer before launching, so a returning user starts
        // with empty input.
        clearInput();

        handling = true;
        int selectedIndex = adapter.getSelectedIndex();
        String item = items[selectedIndex];
        if (item.equals(getString(R.string.verification_web_order))) {
            // 网络订单
            ActivityLauncher.openWebOrderVerification(this, keyword);
        } else if (item.equals(getString(R.string.verification_coupon))) {
            // Coupon
            ActivityLauncher.openCouponVerification(this, keyword);
        } else if (item.equals(getString(R.string.veserve_verification))) {
            // 预定
            String date = DateUtil.getCurrentDate().substring(2, 4);
            // Type 1 is used for manual input or for a keyword that is under 20 characters and
            // does not start with the two characters at indexes 2 and 3 of the current date
            // string; otherwise type stays 0. A 12-character scanned code lacking that prefix
            // gives 1; a 24-character scanned code lacking it gives 0.
            int type = 0;
            if (manualInput || (!keyword.startsWith(date) && keyword.length() < 20)) {
                type = 1;
            }
            ActivityLauncher.openReserveVerification(this, keyword, type);
        }
    }

    /**
     * The scanner resumes only when the scan area is visible, so the camera stays paused during
     * manual entry. Foreground NFC dispatch is enabled only when NFC is usable and the
     * PendingIntent was built in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (scanLl.getVisibility() == View.VISIBLE) {
            if (captureManager != null) {
                captureManager.onResume();
            }
            barcodeView.resume();
        }

        // NFC
        if (isNfcEnabled() && mPendingIntent != null)
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, intentFilters, techLists);
    }

    /**
     * Stops NFC dispatch whenever NFC is usable, and pauses CaptureManager only if the scan area
     * is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (scanLl.getVisibility() == View.VISIBLE && captureManager != null) {
            captureManager.onPause();
        }

        // NFC
        if (isNfcEnabled())
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
    }

    /**
     * Single click handler for all seven clickable views; it is reached through the view binder's
     * debouncing listeners.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.change_camera_ll:
                switchCamera();
                break;
            case R.id.light_tv:
                // Flips the torch and the button's selected state and label together.
                if (torchOn) {
                    barcodeView.setTorchOff();
                    torchOn = false;
                    lightTv.setSelected(false);
                    lightTv.setText(getString(R.string.torch_on));
                } else {
                    barcodeView.setTorchOn();
                    torchOn = true;
                    lightTv.setSelected(true);
                    lightTv.setText(getString(R.string.torch_off));
                }
                break;
            // Switching to manual entry hides the scan area, shows the input area and keyboard,
            // pauses the camera and clears old input. back_tv reverses each step.
            case R.id.hand_input:
                scanLl.setVisibility(View.GONE);
                handInputLl.setVisibility(View.VISIBLE);
                keyboardFl.setVisibility(View.VISIBLE);
                barcodeView.pause();
                clearInput();
                break;
            case R.id.back_tv:
                scanLl.setVisibility(View.VISIBLE);
                handInputLl.setVisibility(View.GONE);
                keyboardFl.setVisibility(View.GONE);
                barcodeView.resume();
                break;
            case R.id.clear_iv:
                clearInput();
                break;
            // Opens the verification settings screen unless ClickGuard reports a fast repeat
            // click.
            case R.id.help_tv:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                ActivityLauncher.openVerificationSetting(this);
                break;
        }
    }

    /**
     * Resets the text field and refocuses it. The keyboard is re-pointed at it and its buffer is
     * cleared, so typed digits and the displayed text stay in step.
     */
    private void clearInput() {
        keywordEt.setText("");
        keywordEt.requestFocus();
        keyboardFragment.setInputView(keywordEt);
        keyboardFragment.clear();
    }

    /* 手电筒回调, 由 barcodeView.setTorchListener(this) 注册 */
    @Override
    public void onTorchOn() {
    }

    /**
     * Both torch callbacks are empty; torch state is kept in torchOn by the click handler.
     */
    @Override
    public void onTorchOff() {
    }

    // NFC
    private NfcAdapter nfcAdapter;

    // 判断NFC是否可用
    public boolean isNfcEnabled() {
        // NFC counts as usable only when an adapter exists, it is switched on, and the configured
        // company is not the one value excluded here. onCreate, onResume and onPause all check
        // this.
        return nfcAdapter != null && nfcAdapter.isEnabled() && !AppConfig.company.equals("chinaums");
    }

    /**
     * Handles both tech and plain tag discoveries. The tag's text is posted to the main thread and
     * verified as manual input; an empty read is ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        AppLog.error("onNewIntent", "NFC onNewIntent!!!");
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Parcelable tagNfc = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String data = NfcCardReader.readTagData((Tag) tagNfc);
            if (!TextUtils.isEmpty(data)) {
                AppLog.error("onNewIntent", "data=" + data);
                final String finalData = data;
                backTv.post(new Runnable() {
                    @Override
                    public void run() {
                        verifyCode(finalData, true);
                    }
                });
            }
        }
    }
}
