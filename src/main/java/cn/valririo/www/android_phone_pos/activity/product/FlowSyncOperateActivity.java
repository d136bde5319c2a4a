/*
 * Edits four stored flow-sync settings through checkboxes that start from the current AppSettings
 * values. OK writes all four back and then finishes. Back and cancel finish without writing
 * anything. Every exit path goes through returnSync, which returns the same sdkSync object
 * received in the intent.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.vo.SdkSync;

/**
 * 调货单设置（"sdkSync"，request 266）: scan check, accurate check, camera scanning and the product
 * order (1 sorts by stock position). The sync always goes back under "sdkSync", also on back, so
 * the detail screen re-reads the settings either way.
 */
public class FlowSyncOperateActivity extends BaseActivity {
    private SdkSync sdkSync;
    private CheckBox scanCheckCb;
    private CheckBox accurateCheckCb;
    private CheckBox cameraScanCb;
    private CheckBox orderCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_sync_operate);
        // Kept only so it can be passed back unchanged in the result. Nothing on this screen reads
        // or edits it.
        sdkSync = (SdkSync) getIntent().getSerializableExtra("sdkSync");

        scanCheckCb = (CheckBox) findViewById(R.id.scan_check_cb);
        accurateCheckCb = (CheckBox) findViewById(R.id.accurate_check_cb);
        cameraScanCb = (CheckBox) findViewById(R.id.camera_scan_cb);
        orderCb = (CheckBox) findViewById(R.id.order_cb);
        scanCheckCb.setChecked(AppSettings.isFlowScanCheck());
        accurateCheckCb.setChecked(AppSettings.isFlowAccurateCheck());
        // The camera-scan setting is stored as an int: 2 means on and any other value shows as
        // off. The product order is checked only when it equals 1.
        cameraScanCb.setChecked(AppSettings.getIsCameraFlowScanCheck() == 2);
        orderCb.setChecked(AppSettings.getFlowSyncProductOrder() == 1);

        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.setFlowScanCheck(scanCheckCb.isChecked());
                AppSettings.setFlowAccurateCheck(accurateCheckCb.isChecked());
                // Writes the same encoding back: camera scan 2 when checked and 1 when not,
                // product order 1 or 0.
                AppSettings.setIsCameraFlowScanCheck(cameraScanCb.isChecked() ? 2 : 1);
                AppSettings.setFlowSyncProductOrder(orderCb.isChecked() ? 1 : 0);
                returnSync(RESULT_OK);
            }
        });
    }

    /**
     * Cancel and back both return RESULT_CANCELED, so any checkbox changes are dropped. The sync
     * is still attached for the caller.
     */
    @Override
    public void cancelAndFinish() {
        returnSync(RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        returnSync(RESULT_CANCELED);
    }

    /**
     * Both success and cancel end here, so the "sdkSync" extra is present in every result this
     * screen sets.
     */
    private void returnSync(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("sdkSync", sdkSync);
        setResult(resultCode, intent);
        finish();
    }
}
