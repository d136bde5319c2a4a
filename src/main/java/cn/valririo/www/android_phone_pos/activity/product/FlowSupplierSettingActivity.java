/*
 * Offers three supplier modes, numbered 0, 1 and 2 by option row. Tapping a row either moves on to
 * the next screen for that mode or returns the number to the caller, depending on the "fromMain"
 * extra read in onCreate.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

/**
 * 流向商设置页面
 */
public class FlowSupplierSettingActivity extends BaseActivity {
    AutofitTextView titleTv;

    /**
     * Defaults to 1 when the extra is missing; only 1 leads to navigation, and any other value
     * returns a result instead.
     */
    private int sourceFrom = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_supplier_setting);
        ButterKnife.bind(this);

        titleTv.setText(R.string.flow_supplier_setting);
        if (getIntent() != null) {
            sourceFrom = getIntent().getIntExtra("fromMain", 1);
        }

    }

    /**
     * With sourceFrom 1, this screen stays open after launching the next one; otherwise
     * finishWithType closes it. Mode 1 goes to the supplier select screen and passes sourceFrom
     * on, while modes 0 and 2 go straight to the flow list with no supplier.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.supplier_none_ll:
                if (sourceFrom == 1) {
                    ActivityLauncher.openFlowListNew(this, 0, null);
                } else {
                    finishWithType(0);
                }
                break;
            case R.id.supplier_single_ll:
                if (sourceFrom == 1) {
                    ActivityLauncher.openFlowSupplierSelect(this, sourceFrom);
                } else {
                    finishWithType(1);
                }
                break;
            case R.id.supplier_multi_ll:
                if (sourceFrom == 1) {
                    ActivityLauncher.openFlowListNew(this, 2, null);
                } else {
                    finishWithType(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the chosen mode under the "typeSupplier" extra with RESULT_OK, then closes this
     * screen.
     */
    private void finishWithType(int typeSupplier) {
        Intent intent = new Intent();
        intent.putExtra("typeSupplier", typeSupplier);
        setResult(android.app.Activity.RESULT_OK, intent);
        finish();
    }
}
