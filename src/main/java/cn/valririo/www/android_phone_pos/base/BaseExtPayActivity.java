/*
 * Base for payment screens opened for a result: leaving by the title's left button or the back key
 * reports failure instead of just closing. finishWithPayError puts a PayResultData with result
 * code -1 and a fixed error message under the extra "payResultData", then finishes with
 * RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.valririo.www.hardware.payment_equipment.PayResultData;

public class BaseExtPayActivity extends BaseActivity {
    /**
     * 跳转出去的支付界面统一调用该方法返回调用失败
     */
    protected void finishWithPayError() {
        PayResultData payResultData = new PayResultData();
        payResultData.setResultCode(-1);
        payResultData.setErrorMsg("调用支付模块失败");
        Intent intent = new Intent();
        intent.putExtra("payResultData", payResultData);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onTitleLeftClick(View v) {
        finishWithPayError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithPayError();
            // Returning true keeps super from handling back a second time.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
