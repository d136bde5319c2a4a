// Stand-in for the external payment terminal's pay screen (vendor SDK activity): no terminal is
// attached here, so every operation (pay, reverse, query, refund, reprint) ends at once with
// RESULT_CANCELED and the message "no payment terminal", in a PayResultData under "payResultData" as
// every caller of ExtPayLauncher reads it (BaseExtPayActivity.finishWithPayError builds it so).
package hardware.my_payment_equipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.valririo.www.hardware.payment_equipment.PayResultData;

public class ExtPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("operation", getIntent().getIntExtra("operation", 0));
        PayResultData payResultData = new PayResultData();
        payResultData.setResultCode(PayResultData.RESULT_FAIL);
        payResultData.setErrorMsg("no payment terminal");
        result.putExtra("payResultData", payResultData);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
