/*
 * Shows a one-button dialog that says whether coupon use succeeded, with the outcome passed in
 * through newInstance and kept in the fragment arguments. onCreateDialog builds the window and its
 * message from that flag, placing it lower when funMode is 4. The confirm button closes the dialog
 * and then calls the base class's callback, and onResume fixes the dialog's width.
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
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;

/**
 * Tells the self-service customer whether the chosen coupons were used.
 */
public class HysUseCouponResultFragment extends BaseDialogFragment {

    /**
     * The flag travels in the arguments Bundle rather than in a field, so a fragment that the
     * system recreates still reads the same outcome in onCreateDialog.
     */
    public static HysUseCouponResultFragment newInstance(boolean success) {
        HysUseCouponResultFragment fragment = new HysUseCouponResultFragment();
        Bundle args = new Bundle();
        args.putBoolean("success", success);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Device type 4 gets the dialog pushed down, as the other self-service dialogs.
        if (AppConfig.funMode == 4) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // With TOP gravity the y value is an offset from the top edge, so the dialog starts
            // 360 dp down instead of being centred.
            window.setGravity(Gravity.TOP | Gravity.CENTER);
            windowParams.y = UiHelper.dipToPx(360);
            window.setAttributes(windowParams);
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.hys_dialog_layout_coupon_use, null, false);
        TextView txtMsg = dialogView.findViewById(R.id.txt_msg);
        boolean success = getArguments().getBoolean("success");
        txtMsg.setText(success ? R.string.hys_coupon_use_success : R.string.hys_coupon_use_fail);

        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and then onConfirm is called with null; with no callback
                // set, the tap only closes the dialog.
                dismiss();
                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is set here, once the dialog is showing, giving it the fixed mini width while
        // its height follows the content.
        getDialog().getWindow().setLayout(UiHelper.getDimensionPx(R.dimen.dialog_width_mini), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
