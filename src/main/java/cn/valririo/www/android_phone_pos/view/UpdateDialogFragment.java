/*
 * Shows a centred, non-cancellable dialog holding a RoundProgress view, through which callers
 * report upgrade download progress. onCreateDialog builds the window and keeps the progress view,
 * onResume sizes the window to its content, and setProgress forwards values to that view.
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

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * app升级进度条弹窗
 */

public class UpdateDialogFragment extends BaseDialogFragment {
    private RoundProgress progressView;

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.y = 0;
        window.setAttributes(params);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.layout_update_progress, null, false);

        progressView = view.findViewById(R.id.rb_progress);
        dialog.setContentView(view);
        // Back presses and outside touches cannot dismiss the dialog, so it has to be closed from
        // code.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();
        // This runs on each resume, once the dialog's window exists, so the window's size follows
        // the inflated layout.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setProgress(int progress) {
        // progressView is assigned only in onCreateDialog, so calling this before the dialog
        // exists throws NullPointerException. RoundProgress does the clamping and redraw.
        progressView.setProgress(progress);
    }
}
