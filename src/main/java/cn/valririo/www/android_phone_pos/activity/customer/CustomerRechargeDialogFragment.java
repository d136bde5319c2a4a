/*
 * Dialog fragment showing a title and a message, with close, cancel and confirm controls. Each
 * control reports to callback and then dismisses the dialog. Title and message come from the
 * arguments set in newInstance. The credit-mode flag chooses the cancel button's label and is
 * saved and restored across recreation. Its width is set from a dimension resource every time it
 * resumes.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.FeatureFlags;

/**
 * 不再提示对话框
 */
public class CustomerRechargeDialogFragment extends BaseDialogFragment {
    private boolean creditMode = false;           // 赊欠模式

    /**
     * Must be called before the dialog is created, because onCreateDialog reads the flag when it
     * labels the cancel button.
     */
    public void setCreditMode(boolean creditMode) {
        this.creditMode = creditMode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is not part of the arguments, so it is saved here to survive recreation.
        outState.putBoolean("creditMode", creditMode);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Title and message travel as arguments, so they are still available after the fragment is
     * recreated.
     */
    public static CustomerRechargeDialogFragment newInstance(String title, String msg) {
        CustomerRechargeDialogFragment f = new CustomerRechargeDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        f.setArguments(args);

        return f;
    }

    public static CustomerRechargeDialogFragment newHintInstance(String msg) {
        // Uses the app's hint string as the title.
        return newInstance(ManagerApp.getInstance().getString(R.string.hint), msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A saved value replaces the current flag only when the dialog is being recreated.
        // Otherwise the value from setCreditMode stands.
        if (savedInstanceState != null) {
            creditMode = savedInstanceState.getBoolean("creditMode", creditMode);
        }

        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_customer_recharge, null, false);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.title_tv);
        ImageButton closeIb = (ImageButton) dialogView.findViewById(R.id.close_ib);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.msg_tv);
        Button tvCancel = (Button) dialogView.findViewById(R.id.cancel_btn);
        Button tvOk = (Button) dialogView.findViewById(R.id.ok_btn);
        //分割线
        View lineView = dialogView.findViewById(R.id.line_view);

        // The divider is hidden together with the cancel button, so no stray line remains.
        if (FeatureFlags.hideCancelOption()) {
            tvCancel.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        // A null or empty title or message keeps whatever text the layout provides.
        if (title != null && title.length() > 0) {
            tvTitle.setText(title);
        }

        if (msg != null && msg.length() > 0) {
            tvMsg.setText(msg);
        }

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports onDismiss, which is kept separate from cancel so the callback
                // can tell the two apart.
                callback.onDismiss();
                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes no value.
                callback.onConfirm(null);
                dismiss();
            }
        });

        // The cancel button offers credit payment in credit mode. Otherwise it offers to stop
        // future prompts.
        if (creditMode) {
            tvCancel.setText(R.string.pay_type_credit);
        } else {
            tvCancel.setText(R.string.no_longer_prompt);
        }

        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width comes from a dimension resource, and the height wraps its content.
        getDialog().getWindow().setLayout(UiHelper.getDimensionPx(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
