/*
 * Builds a fixed network-error dialog. newInstance takes no arguments, and both the message and
 * the button label come from string resources, so every instance looks the same. The base dialog
 * is reused and only its content view is set here.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 网络错误提示框：确认按钮关闭并回调 onConfirm，返回键回调 onCancel。
 */
public class NetWarningDialogFragment extends BaseDialogFragment {

    public static NetWarningDialogFragment newInstance() {
        return new NetWarningDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.pop_net_warning, null);
        TextView msgTv = view.findViewById(R.id.msg_tv);
        msgTv.setText(R.string.net_error_warning);
        Button confirmBtn = view.findViewById(R.id.confirm_btn);
        confirmBtn.setText(R.string.ok);
        confirmBtn.setOnClickListener(v -> {
            // dismissAllowingStateLoss lets the tap close the dialog even after the activity has
            // saved its state; the callback runs after the dismiss.
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onConfirm(null);
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
