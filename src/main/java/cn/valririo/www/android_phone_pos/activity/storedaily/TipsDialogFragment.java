/*
 * Builds a message dialog from the shared flow sync layout. The title and message come from the
 * fragment arguments, and the layout's confirm button is always hidden. OK reports onResult(null)
 * and cancel reports onCancel to the inherited callback, each after dismissing. setSingleButton
 * must be called before the dialog is created, since onCreateDialog reads it only then.
 */
package cn.valririo.www.android_phone_pos.activity.storedaily;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Shows an explanation (title and message) with an OK button, and a cancel button unless single.
 */
public class TipsDialogFragment extends BaseDialogFragment {
    /**
     * Read only in onCreateDialog; false keeps the cancel button visible.
     */
    private boolean singleButton = false;

    public static TipsDialogFragment newInstance(String title, String msg) {
        TipsDialogFragment fragment = new TipsDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public TipsDialogFragment setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }

    public void showDialog(BaseActivity activity) {
        showFromActivity(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.flow_sync_dialog_fragment, null, false);
        String title = getArguments().getString("title");
        TextView titleTv = rootView.findViewById(R.id.title_tv);
        // A null or empty title hides the title view rather than leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        ((TextView) rootView.findViewById(R.id.msg_tv)).setText(getArguments().getString("msg"));
        rootView.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            // Dismisses first, then notifies, so the callback runs while the dialog is already
            // closing.
            dismiss();
            if (callback != null) {
                callback.onResult(null);
            }
        });
        View cancelBtn = rootView.findViewById(R.id.cancel_btn);
        // Hidden rather than removed, so the cancel listener below is still attached but cannot be
        // reached.
        cancelBtn.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        cancelBtn.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        rootView.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
        dialog.setContentView(rootView);
        return dialog;
    }
}
