/*
 * Takes a payment code typed by the user and shows the amount when the caller passed one. There
 * are three exits: the close button, the OK button and the keyboard's Done action; OK and Done
 * both go through submitCode, which refuses an empty code.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.util.NumberUtil2;

/**
 * 结账付款码输入（"payMethod"、"amount"，request 222）。
 * The payment code is typed by hand. RESULT_OK sends the launching intent back with the code in
 * "data", so "payMethod" and "amount", when they were given, go back with it.
 */
public class CheckoutCodeInputActivity extends BaseActivity {
    private EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_code_input);

        codeEt = (EditText) findViewById(R.id.code_et);
        TextView amountTv = (TextView) findViewById(R.id.amount_tv);
        // If the amount extra is missing, the amount row is hidden instead of showing zero.
        BigDecimal amount = (BigDecimal) getIntent().getSerializableExtra("amount");
        if (amount != null) {
            amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(amount));
        } else {
            amountTv.setVisibility(View.GONE);
        }

        findViewById(R.id.close_ib).setOnClickListener(v -> cancelAndFinish());
        findViewById(R.id.ok_btn).setOnClickListener(v -> submitCode());
        codeEt.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes Done, so the keyboard's default handling is skipped; any
            // other action falls through.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitCode();
                return true;
            }
            return false;
        });
    }

    private void submitCode() {
        // The text is trimmed, so a code of only spaces counts as empty and the screen stays open.
        String code = codeEt.getText().toString().trim();
        if (code.isEmpty()) {
            showToastResShort(R.string.input_pay_code);
            return;
        }
        Intent intent = getIntent();
        intent.putExtra("data", code);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
