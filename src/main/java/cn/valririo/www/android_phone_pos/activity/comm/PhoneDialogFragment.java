/*
 * Modal dialog that shows a message with cancel and OK buttons. Each button closes the dialog and
 * then reports to the inherited callback, through onCancel or onConfirm(null). The message comes
 * from the "msg" argument set by newInstance, and the window width is applied in onResume once the
 * dialog is showing.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;

public class PhoneDialogFragment extends BaseDialogFragment {

    /**
     * Keeps msg in the fragment arguments, which survive recreation and are read back in
     * onCreateDialog.
     */
    public static PhoneDialogFragment newInstance(String msg) {
        PhoneDialogFragment fragment = new PhoneDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView below, or the window
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = dialog.getWindow();
        // The dialog window does not take input focus, and the screen behind it is dimmed.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        //设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要是透明，你可以设置其他背景，替换默认的背景即可。
        //获取窗口属性
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(wl);
        // Touching outside does not close it, but the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tipsView = inflater.inflate(R.layout.dialog_phone, null, false);
        TextView msgTv = (TextView) tipsView.findViewById(R.id.msg_tv);
        Button cancelBtn = (Button) tipsView.findViewById(R.id.cancel_btn);
        Button okBtn = (Button) tipsView.findViewById(R.id.ok_btn);

        // An empty or missing message keeps the text from the layout.
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, so the callback runs while the dialog is already closing.
                dismiss();
                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        dialog.setContentView(tipsView);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width comes from the mini dialog dimension and height wraps the content; set here, after
        // showing, so it applies to the live window.
        getDialog().getWindow().setLayout(UiHelper.getDimensionPx(R.dimen.dialog_width_mini), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
