/*
 * Fills the dialog_warning layout for a new version: the title and message come from the
 * SdkVersion given to newInstance. Both buttons dismiss the dialog first and then report to the
 * inherited callback. With a null version, the layout keeps its own title and message texts and
 * the cancel button reads as a plain cancel.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.vo.SdkVersion;

/**
 * 新版本提示：显示版本号和更新说明。"更新"回调 onConfirm，"取消"（或返回键）回调 onCancel；
 * 强制更新（quiet 为 1）时取消按钮写作"退出应用"。
 */
public class UpdateDialog extends BaseDialogFragment {

    private SdkVersion version;

    public static UpdateDialog newInstance(SdkVersion version) {
        UpdateDialog dialog = new UpdateDialog();
        dialog.version = version;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.dialog_warning, null);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView msgTv = view.findViewById(R.id.msg_tv);
        Button okBtn = view.findViewById(R.id.ok_btn);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        if (version != null) {
            titleTv.setText(version.getNumber());
            msgTv.setText(version.getNews());
        }
        okBtn.setText(R.string.update_now);
        // Only quiet equal to 1 switches the label to exit. The callback is onCancel either way,
        // so leaving the app is up to the callback.
        cancelBtn.setText(version != null && version.getQuiet() == 1 ? R.string.exit_app : R.string.cancel);
        okBtn.setOnClickListener(v -> {
            // Dismissing with state loss allowed means a tap is not rejected after the host has
            // saved its state. With no callback set, the buttons only close the dialog.
            dismissAllowingStateLoss();
            if (callback != null) {
                // This dialog has no value to pass to onConfirm, so it passes null.
                callback.onConfirm(null);
            }
        });
        cancelBtn.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
