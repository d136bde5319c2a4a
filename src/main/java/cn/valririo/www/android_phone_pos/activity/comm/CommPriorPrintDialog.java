/*
 * Asks a yes/no question from a fixed layout placed 200 dp below the top of the screen. Cancel
 * reports onCancel and ok reports onConfirm with a null Intent, each after dismissing. Enter
 * triggers ok, while escape and back are swallowed, so no key closes the dialog except through ok.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;

import deadline.statebutton.StateButton;

public class CommPriorPrintDialog extends BaseDialogFragment {

    public static CommPriorPrintDialog newInstance() {
        return new CommPriorPrintDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Top gravity makes params.y an offset from the top edge instead of from the centre.
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.y = UiHelper.dipToPx(200);
        window.setAttributes(params);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_prior_print, null, false);
        StateButton okBtn = rootView.findViewById(R.id.ok_btn);
        StateButton cancelBtn = rootView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommPriorPrintDialog.this.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // The callback receives null, so only the choice itself is reported.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommPriorPrintDialog.this.dismiss();
                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        dialog.setContentView(rootView);
        // The key listener below consumes back on ACTION_DOWN, so back never reaches the cancel
        // handling this flag would otherwise allow.
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on; enter clicks ok, which dismisses and confirms, and
                // returning true stops any further handling of the key.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        okBtn.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }

                return false;
            }
        });

        return dialog;
    }
}
