/*
 * Asks for a buyer value in a validated text field and hands it to the inherited callback. Ok runs
 * the field's validation and, if it passes, sends the text in an Intent under "value" and then
 * dismisses. Cancel, the close icon and a system cancel call onCancel instead. The keyboard opens
 * on each resume and is hidden whenever dismiss() is called. Every path uses callback without a
 * null check, so it must be set before the dialog is shown.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;

import com.andreabaccega.widget.FormEditText;

public class TaiwanBuyerInputFragment extends BaseDialogFragment {

    private FormEditText buyerInput;
    private Button okBtn;
    private Button cancelBtn;
    private ImageButton closeIb;

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for back-key or outside-touch cancels; an explicit dismiss() does not come here.
        callback.onCancel();
        super.onCancel(dialog);
    }

    public static TaiwanBuyerInputFragment createInstance() {
        return new TaiwanBuyerInputFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_taiwan_buyer_input, null, false);

        buyerInput = rootView.findViewById(R.id.buyer_et);
        okBtn = rootView.findViewById(R.id.ok_btn);
        cancelBtn = rootView.findViewById(R.id.cancel_btn);
        closeIb = rootView.findViewById(R.id.close_ib);

        buyerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppLog.printLong("actionId = " + actionId);

                // Clicks ok on the search action or IME_NULL (a hardware Enter), on key-down or when
                // the soft keyboard sends no key event.
                // Returning false leaves default editor handling in place.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)) {
                    okBtn.performClick();
                }
                return false;
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, nothing is sent and the dialog stays open.
                if (buyerInput.testValidity()) {
                    Intent data = new Intent();
                    data.putExtra("value", buyerInput.getText().toString());
                    // The callback gets the value before the dialog closes.
                    callback.onConfirm(data);
                    dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because dismiss() does not go through onCancel, the callback fires exactly once
                // on this path.
                callback.onCancel();
                dismiss();
            }
        });

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });

        dialog.setContentView(rootView);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在这里对对话框的大小进行调整
        Window w = getDialog().getWindow();
        // Sets the width to the mini dialog dimension and lets the height wrap the content; this
        // is reapplied on every resume.
        w.setLayout(UiHelper.getDimensionPx(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Opens the keyboard on the field each time the dialog resumes.
        ClickGuard.showKeyboard(buyerInput);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while the field is still attached, before the dialog closes.
        ClickGuard.hideKeyboard(buyerInput);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
