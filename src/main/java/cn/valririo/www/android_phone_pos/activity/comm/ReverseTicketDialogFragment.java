/*
 * Asks for a remark and passes it, trimmed, to a ReverseListener chosen by the button that was
 * pressed. The listener is given to newInstance and kept in a plain field, not in the arguments,
 * so a recreated fragment has none and its buttons only dismiss. setReuseEnabled is read only in
 * onCreateDialog, so it must be called before the dialog is shown.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 反结账确认：填写原因后选择"反结账并重新开单"（reuse）或"直接反结账"（direct），或取消。
 */
public class ReverseTicketDialogFragment extends BaseDialogFragment {

    public interface ReverseListener {
        void onReuse(String remark);

        void onDirect(String remark);

        void onCancel();
    }

    private ReverseListener listener;
    /**
     * true by default, so the reuse button shows unless the caller turns it off.
     */
    private boolean reuseEnabled = true;

    public static ReverseTicketDialogFragment newInstance(ReverseListener listener) {
        ReverseTicketDialogFragment fragment = new ReverseTicketDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    public void setReuseEnabled(boolean reuseEnabled) {
        this.reuseEnabled = reuseEnabled;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.dialog_reverse_ticket, null);
        final EditText remarkEt = view.findViewById(R.id.remark_et);
        View reuseBtn = view.findViewById(R.id.reuse_btn);
        reuseBtn.setVisibility(reuseEnabled ? View.VISIBLE : View.GONE);
        reuseBtn.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                // The remark is trimmed, and an empty remark is allowed and passed on as "".
                listener.onReuse(remarkEt.getText().toString().trim());
            }
        });
        view.findViewById(R.id.direct_btn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onDirect(remarkEt.getText().toString().trim());
            }
        });
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Covers the back key and taps outside the dialog. The cancel button calls listener.onCancel
     * itself, because dismissing a dialog does not cancel it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
