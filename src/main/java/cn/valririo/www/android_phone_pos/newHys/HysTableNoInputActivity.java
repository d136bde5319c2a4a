/*
 * Shows a numeric keypad where the user types a number of up to nine digits, or takes an automatic
 * A-prefixed number, and returns it to the caller as the "markNo" extra with RESULT_OK. Key
 * presses arrive through onViewClicked, which edits a private buffer and copies it whole into
 * hysEt. hysEt consumes its own touches, so the keypad is the only way its text changes. The pay
 * key returns hysEt's text, the auto key returns the next value of a shared counter, and back
 * returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.ticket.CheckoutSession;

public class HysTableNoInputActivity extends PopBaseActivity {

    EditText hysEt;
    ImageView ivClear;
    TextView keyOne;
    TextView keyTwo;
    TextView keyThree;
    TextView keyFour;
    TextView keyFive;
    TextView keySix;
    TextView keySeven;
    TextView keyEight;
    TextView keyNine;
    TextView keyZero;
    TextView keyDelete;
    TextView tvPay;
    RelativeLayout keyPay;
    LinearLayout llKeyboard;
    TextView tvBack;
    TextView autoNoTv;
    /**
     * Holds the typed digits; each keypad change edits this buffer and then rewrites hysEt from
     * it, so the two match as long as nothing else edits hysEt.
     */
    private StringBuffer inputBuffer2 = new StringBuffer();
    LinearLayout rootRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_no_input);
        // The fields stay null until this bind, and the listeners added below depend on them.
        ButterKnife.bind(this);
        // Returning true consumes every touch, so the EditText's own touch handling never runs; a
        // tap only focuses it and puts the cursor at the end.
        hysEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hysEt.requestFocus();
                hysEt.setSelection(hysEt.getText().length());
                return true;
            }
        });
        hysEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only when there is text; INVISIBLE keeps its space, so the
                // field does not shift when it hides.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // applyImmersiveMode is called here only when funMode equals 4; in any other mode this
        // activity does not call it.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caps the buffer at nine characters: with "123456789" another press is ignored, while
     * pressing 7 on "12" gives "127". The whole text is rewritten and the selection then moved to
     * the end, which keeps the cursor after the last digit.
     */
    private void appendDigit(int number) {
        if (inputBuffer2 != null && inputBuffer2.length() < 9) {
            inputBuffer2.append(number);

            hysEt.setText(inputBuffer2.toString());
            hysEt.setSelection(inputBuffer2.length());
        }
    }

    /**
     * Removes the last digit, so "127" becomes "12"; with an empty buffer it does nothing.
     */
    private void deleteDigit() {
        if (inputBuffer2 != null && inputBuffer2.length() > 0) {
            inputBuffer2.deleteCharAt(inputBuffer2.length() - 1);
            hysEt.setText(inputBuffer2.toString());
            hysEt.setSelection(inputBuffer2.length());
        }
    }

    /**
     * The single click handler for every view the binder wires up, chosen by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                // Clearing empties the buffer; setting the empty text fires the watcher, which
                // hides ivClear.
                if (inputBuffer2 != null && inputBuffer2.length() > 0) {
                    inputBuffer2.delete(0, inputBuffer2.length());
                    hysEt.setText(inputBuffer2.toString());
                    hysEt.setSelection(inputBuffer2.length());
                }
                break;
            case R.id.key_one:
                appendDigit(1);
                break;
            case R.id.key_two:
                appendDigit(2);
                break;
            case R.id.key_three:
                appendDigit(3);
                break;
            case R.id.key_four:
                appendDigit(4);
                break;
            case R.id.key_five:
                appendDigit(5);
                break;
            case R.id.key_six:
                appendDigit(6);
                break;
            case R.id.key_seven:
                appendDigit(7);
                break;
            case R.id.key_eight:
                appendDigit(8);
                break;
            case R.id.key_nine:
                appendDigit(9);
                break;
            case R.id.key_zero:
                appendDigit(0);
                break;
            case R.id.key_delete:
                deleteDigit();
                break;
            case R.id.key_pay:
                // Reads the field rather than the buffer; both hold the same digits when all input
                // came from the keypad.
                String markNo = hysEt.getText().toString();
                if (TextUtils.isEmpty(markNo)) {
                    showToastResShort(R.string.hys_mark_no_empty);
                    // Empty input shows a toast and returns without finishing, so the user stays
                    // on the keypad.
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("markNo", markNo);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.auto_no_tv:
                // activeCount is a static counter on CheckoutSession and is incremented before
                // use, so a count of 4 yields "A5"; any typed digits are ignored.
                CheckoutSession.activeCount++;
                Intent intentA = new Intent();
                intentA.putExtra("markNo", "A" + CheckoutSession.activeCount);
                setResult(RESULT_OK, intentA);
                finish();
                break;
        }
    }
}
