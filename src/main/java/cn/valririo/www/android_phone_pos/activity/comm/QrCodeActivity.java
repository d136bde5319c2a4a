/*
 * A one-shot scanner. The orientation is chosen before the layout is inflated. The barcode view is
 * resumed and paused together with the activity, so scanning runs only while the activity is in
 * front. The first decoded code is returned and the activity finishes; the back icon leaves
 * without a result.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

/**
 * Scans one code with the camera and returns it as the "qrCode" extra; "type" 1 scans in
 * landscape, otherwise portrait.
 */
public class QrCodeActivity extends BaseActivity {

    private MLCompoundBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the layout inflates in the chosen orientation. A missing
        // extra reads as 0 and gives portrait.
        setRequestedOrientation(getIntent().getIntExtra("type", 0) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_qr_code);
        barcodeView = findViewById(R.id.barcode_v);
        findViewById(R.id.back_iv).setOnClickListener(v -> cancelAndFinish());
        // decodeSingle reports only one result, so the activity finishes after the first code it
        // reads.
        barcodeView.decodeSingle(result -> {
            Intent data = new Intent();
            data.putExtra("qrCode", result.getText());
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        // The barcode view is paused before super.onPause, so scanning stops as the activity
        // leaves the front.
        barcodeView.pause();
        super.onPause();
    }
}
