/*
 * A pop-up for entering an amount on an on-screen number keyboard and returning it to the screen
 * that started it. onCreate binds the views, shows the currency symbol, marks the amount field as
 * selected and active, and places NumberKeyboardFragment in keyboard_fl with amountTv as its
 * input. When the keyboard reports an action, the typed text is parsed. A good value is returned
 * as the "amount" extra with RESULT_OK. Empty or unparseable text shows a toast, and the pop-up
 * stays open. The cancel button returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;

/**
 * 盲收和盲缴
 */
public class PopBlindHandover extends PopBaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate through the generated binder. They
     * are null before that call.
     */
    TextView amountTv;
    FrameLayout keyboardFl;
    TextView titleTv;
    TextView cancelBtn;
    TextView symbolTv;
    LinearLayout priceLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_blind_handover_new);
        // Must run after setContentView, since the binder looks the views up in the activity's
        // layout, and before any of the fields are used below.
        ButterKnife.bind(this);
        registerBus();

        symbolTv.setText(CurrencyConfig.currencySymbol);
        priceLl.setSelected(true);
        amountTv.setActivated(true);

        NumberKeyboardFragment keyboardFragment = NumberKeyboardFragment.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // The action string is not checked, so any action the keyboard reports is treated
                // as confirming the typed amount.
                String strPrice = amountTv.getText().toString();
                // Nothing typed: the user is asked to enter a value first, and the pop-up stays
                // open.
                if (StringUtil2.isNullOrEmpty(strPrice)) {
                    showToastResShort(R.string.input_first);
                } else {
                    try {
                        // A parse failure is caught below and shown as a money error, leaving the
                        // pop-up open for another try.
                        BigDecimal amount = NumberUtil2.parseDecimal(strPrice);
                        // 即使是0也使用客户输入的
                        Intent intent = new Intent();
                        // BigDecimal is Serializable, so the amount travels in the result Intent
                        // as a serializable extra.
                        intent.putExtra("amount", amount);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastResShort(R.string.money_error);
                    }
                }
            }
        });
        // From here on, key presses on the keyboard write into amountTv, which is the text the
        // action callback reads back.
        keyboardFragment.setInputView(amountTv);
    }

    /**
     * Called by the generated binder's click listener on the cancel button.
     */
    public void onClick() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
