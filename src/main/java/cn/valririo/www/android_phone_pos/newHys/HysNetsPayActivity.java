package cn.valririo.www.android_phone_pos.newHys;

import android.os.Bundle;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;

/**
 * NETS terminal payment (NETS FlashPay, NETS QR, credit card). The NETS terminal SDK is not part of
 * this build, so no terminal answers: the payment is reported as not made and the caller stays on
 * its own screen (request 2010, RESULT_CANCELED).
 */
public class HysNetsPayActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String choosePaymentType = getIntent().getStringExtra("choosePaymentType");
        AppLog.printLong("HysNetsPayActivity choosePaymentType = " + choosePaymentType + ", no NETS terminal");
        showToastResShort(R.string.pay_fail);
        setResult(RESULT_CANCELED);
        finish();
    }
}
