/*
 * Runs a continuous camera barcode scan for quick product adding. onCreate binds the views, sets
 * the title, shows the flash icon only when the device reports a flash, and starts continuous
 * decoding into scanCallback. The scanner view is resumed and paused along with the activity. Each
 * accepted scan beeps, vibrates and logs the decoded text. The title bar's right icon toggles the
 * torch, and torchOn tracks the result.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 快捷添加商品
 */
public class ProductAddQuickActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    MLCompoundBarcodeView barcodeV;
    AutofitTextView infoTv;
    Button okBtn;
    LinearLayout infoLl;
    TextView scanInfoTv;
    private CaptureManager captureManager;
    /**
     * Flipped only by onTitleRightClick and never by the torch listener callbacks, so it records
     * the last request rather than a confirmed state.
     */
    private boolean torchOn = false;
    private BeepManager beepManager;

    private BarcodeCallback scanCallback = new BarcodeCallback() {
        private long lastScanTime;

        @Override
        public void barcodeResult(BarcodeResult result) {
            long now = System.currentTimeMillis();
            // Ignore repeated scans within one second
            if (now - lastScanTime > 1000L) {
                // lastScanTime starts at 0, so the first scan passes. With a scan accepted at 5000
                // ms, one at 5800 ms is dropped and one at 6001 ms is accepted. Only accepted
                // scans move the reference time.
                this.lastScanTime = now;
                beepManager.playBeepSoundAndVibrate();
                AppLog.printLong("BarcodeCallback keyword = " + result.getText());
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add_quick);
        ButterKnife.bind(this);

        titleTv.setText(R.string.title_quick_add_product);
        rightIv.setImageResource(R.drawable.flash_light_bg);

        if (ClickGuard.hasFlash()) {
            rightIv.setImageResource(R.drawable.flash_light_bg);
        } else {
            rightIv.setImageResource(0);
        }

        barcodeV.setTorchListener(this);
        // Decoding is requested here, but the camera runs only after onResume calls
        // barcodeV.resume.
        barcodeV.decodeContinuous(scanCallback);
        captureManager = new CaptureManager(this, barcodeV);
        beepManager = new BeepManager(this);
    }

    @Override
    public void onResume() {
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        barcodeV.pause();
        super.onPause();
    }

    public void onClick() {

    }

    @Override
    protected boolean initOnFirstFocus() {
        // Scanner setup waits for the first window focus instead of running in onCreate; a
        // connected printer also triggers a warning toast.
        ClickGuard.setupBarcodeView(barcodeV, 0, true);

        if (AppGlobals.isPrinterConnected()) {
            showToastResShort(R.string.scanner_key_cannot_work_with_camera);
        }

        return super.initOnFirstFocus();
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);

        // Each tap switches the torch to the opposite of torchOn and stores the new value.
        if (torchOn) {
            barcodeV.setTorchOff();
            torchOn = false;

        } else {
            barcodeV.setTorchOn();
            torchOn = true;
        }
    }

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }
}
