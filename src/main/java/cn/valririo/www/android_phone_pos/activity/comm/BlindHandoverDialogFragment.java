/*
 * Collects a cash amount through an on-screen keypad and hands the typed text to a listener on
 * confirm. Each key press goes through onClick. Digits and the dot are added only when the
 * resulting text still matches AMOUNT_PATTERN, so the text view always holds a valid partial
 * amount. ButterKnife binds the views when the dialog is created and unbinds them in
 * onDestroyView.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;

import java.util.regex.Pattern;

public class BlindHandoverDialogFragment extends BaseDialogFragment {
    /**
     * Package-private so the binder in the same package can assign it.
     */
    TextView amountTv;

    /**
     * May be null; onClick checks it before each callback.
     */
    private BlindHandoverListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_blind_handover, null, false);
        // Must run after inflation so the binder can find the keypad ids inside this view.
        ButterKnife.bind(this, view);

        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.num_0:
                appendDigit("0");
                break;
            case R.id.num_1:
                appendDigit("1");
                break;
            case R.id.num_2:
                appendDigit("2");
                break;
            case R.id.num_3:
                appendDigit("3");
                break;
            case R.id.num_4:
                appendDigit("4");
                break;
            case R.id.num_5:
                appendDigit("5");
                break;
            case R.id.num_6:
                appendDigit("6");
                break;
            case R.id.num_7:
                appendDigit("7");
                break;
            case R.id.num_8:
                appendDigit("8");
                break;
            case R.id.num_9:
                appendDigit("9");
                break;
            case R.id.num_dot:
                // A dot is allowed only after at least one digit and only once, so ".5" and
                // "1.2.3" cannot be typed.
                if (amountTv.length() > 0 && !amountTv.getText().toString().contains(".")) {
                    appendDigit(".");
                }
                break;
            case R.id.num_del:
                if (amountTv.length() > 0) {
                    // Removes the last character; on empty text nothing happens.
                    amountTv.setText(amountTv.getText().toString().substring(0, amountTv.length() - 1));
                }
                break;
            case R.id.ok_btn:
                // Any non-empty text is confirmed as typed, so a trailing dot such as "5." is
                // passed on unchanged.
                if (amountTv.length() > 0) {
                    if (listener != null)
                        listener.onConfirm(amountTv.getText().toString());
                    dismiss();
                } else {
                    showToastRes(R.string.input_cash);
                }
                break;
            case R.id.close_iv:
                if (listener != null)
                    listener.onClose();
                dismiss();
                break;
        }
    }

    private void appendDigit(String s) {
        // Tests the text as it would look after the key press, so a rejected key leaves the
        // display untouched.
        if (isValidAmount(amountTv.getText() + s)) {
            amountTv.setText(amountTv.getText() + s);
        }
    }

    /**
     * Up to 8 integer digits, optionally followed by a dot and at most 2 decimals; "12345678" and
     * "3.14" match, while "123456789" and "3.141" do not.
     */
    private static final String AMOUNT_PATTERN = "\\d{1,8}\\.\\d{0,2}|\\d{1,8}";

    private boolean isValidAmount(String input) {
        // Empty input counts as valid. A call from appendDigit always adds a character, so that
        // call never passes empty input.
        if (TextUtils.isEmpty(input)) {
            return true;
        }
        return Pattern.matches(AMOUNT_PATTERN, input);
    }

    public interface BlindHandoverListener {
        void onConfirm(String amount);

        void onClose();
    }

}
