/*
 * Shows a small dialog with one text field and two buttons for entering a coupon code. Cancel
 * closes the dialog and notifies the base dialog's callback. Confirm trims the text, shows a hint
 * for an empty code, and otherwise closes the dialog and passes the code to the listener set by
 * setListener.
 */
package cn.valririo.www.android_phone_pos.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;

/**
 * Lets the self-service customer type a coupon code by hand; the trimmed code goes to the listener.
 */
public class HysCouponInputFragment extends BaseDialogFragment {
    private CouponInputListener listener;

    public void setListener(CouponInputListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // In funMode 4 the dialog is anchored to the top of the window and pushed 360dp down.
        if (AppConfig.funMode == 4) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.CENTER);
            windowParams.y = UiHelper.dipToPx(360);
            window.setAttributes(windowParams);
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.hys_layout_coupon_input, null, false);
        final EditText couponEt = dialogView.findViewById(R.id.coupon_et);

        dialogView.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog closes even when no callback is set.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialogView.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a code of only spaces counts as empty; for example, "  "
                // becomes "".
                String content = couponEt.getText().toString().trim();
                // An empty code stays in the dialog.
                if (content.length() == 0) {
                    showToastRes(R.string.hys_coupon_input_hint);
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onInputConfirmed(content);
                }
            }
        });

        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width comes from dialog_width_mini and the height wraps the content; this is applied
        // on every resume, once the dialog's window exists.
        getDialog().getWindow().setLayout(UiHelper.getDimensionPx(R.dimen.dialog_width_mini), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface CouponInputListener {
        void onInputConfirmed(String content);
    }
}
