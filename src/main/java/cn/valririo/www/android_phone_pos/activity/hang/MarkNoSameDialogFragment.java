/*
 * Shows a small dialog warning that a held order's mark number is already in use, with the message
 * passed in newInstance arguments so it survives recreation. OK calls callback.onConfirm(null),
 * and the cancel button or cancelling the dialog, such as with back, calls callback.onCancel. The
 * close button only dismisses and reports nothing to the callback.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;

/**
 * 挂单标记号相同对话框
 */
public class MarkNoSameDialogFragment extends BaseDialogFragment {

    public static MarkNoSameDialogFragment newInstance(String msg) {

        MarkNoSameDialogFragment frag = new MarkNoSameDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This runs only when the dialog itself is cancelled, not on dismiss(), which is why the
        // buttons that call dismiss report to the callback themselves.
        callback.onCancel();
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContainer = inflater.inflate(R.layout.dialog_same_mark_no, null, false);

        // A null or empty message leaves whatever text the layout already has in msg_tv.
        if (msg != null && msg.length() > 0) {
            TextView msgTv = (TextView) dialogContainer.findViewById(R.id.msg_tv);
            msgTv.setText(msg);
        }

        dialogContainer.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialogContainer.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm(null);
                dismiss();
            }
        });

        dialogContainer.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });

        dialog.setContentView(dialogContainer);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The width is set in onResume because the dialog window exists by then; the height wraps
        // the content.
        getDialog().getWindow().setLayout(UiHelper.getDimensionPx(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
