/*
 * Builds a dialog placed near the top of the screen and centred horizontally, showing the
 * attention layout. Its button sends a confirm to the registered callback, and a cancel also
 * notifies that callback before the base class handles it. Position is set when the dialog is
 * created, and width is set on each resume.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;

/**
 * 注意事项的Dialog
 */

public class AttentionDialogFragment extends BaseDialogFragment {

    public static AttentionDialogFragment newInstance() {
        return new AttentionDialogFragment();
    }

    /**
     * The callback hears about the cancel before the base class finishes it. With no callback set,
     * the cancel goes ahead with no notification.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With TOP gravity, y is measured down from the top edge, so this moves the dialog 85 dp
        // down, converted to pixels for the device density.
        params.y = UiHelper.dipToPx(85);
        window.setAttributes(params);

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so the root's own layout params are ignored. The
        // dialog's size comes from the window layout set in onResume.
        View view = layoutInflater.inflate(R.layout.dialog_demo_attention, null, false);
        view.findViewById(R.id.try_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // No intent is passed, so the confirm event itself is the only signal.
                    callback.onConfirm(null);
                    dismiss();
                }
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Width is fixed from the dialog_width dimension and height wraps the content. Because
        // this runs on every resume, the size is applied again whenever the dialog comes back into
        // view.
        int dialogWidth = UiHelper.getDimensionPx(R.dimen.dialog_width);
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
