/*
 * Builds a warning dialog from a title and a message kept in the arguments, plus optional button
 * labels and a middle-button listener set through the setters. The setters only store fields that
 * onCreateDialog reads, so they must be called before the dialog is created. Because they are
 * plain fields and not arguments, a recreated fragment comes back with the layout labels and
 * without the middle listener. onResume fixes the window width each time the dialog comes to the
 * front.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.ManagerApp;

/**
 * Warning dialog with cancel, middle and ok buttons. Cancel reports onCancel, ok onConfirm(null),
 * the close icon onDismiss and the middle button the MiddleClickListener. A null middle text hides
 * the middle button. Back reports onCancel through BaseDialogFragment.
 */
public class HangWarningDialogFragment extends BaseDialogFragment {
    /**
     * A null or empty label keeps the text from the layout.
     */
    private String okText;
    private String cancelText;
    private String middleText;
    private MiddleClickListener middleClickListener;

    public static HangWarningDialogFragment newInstance(String title, String message) {
        HangWarningDialogFragment fragment = new HangWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The strings are resolved through the application object when the dialog is created, so they
     * are stored as plain text.
     */
    public static HangWarningDialogFragment newInstanceFromRes(int titleResId, int messageResId) {
        return newInstance(ManagerApp.getInstance().getString(titleResId), ManagerApp.getInstance().getString(messageResId));
    }

    /**
     * Uses the R.string.hint text as the title.
     */
    public static HangWarningDialogFragment newHintInstance(int messageResId) {
        return newInstanceFromRes(R.string.hint, messageResId);
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setMiddleText(String middleText) {
        this.middleText = middleText;
    }

    public void setMiddleClickListener(MiddleClickListener middleClickListener) {
        this.middleClickListener = middleClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog from BaseDialogFragment is kept, and only its content view is replaced below.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // getActivity must not be null here, so the fragment has to be attached when the dialog is
        // built.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout size is not applied; onResume sets the
        // window width instead.
        final View rootView = inflater.inflate(R.layout.dialog_hang_warning, null, false);
        TextView titleTv = rootView.findViewById(R.id.title_tv);
        TextView msgTv = rootView.findViewById(R.id.msg_tv);
        View closeIb = rootView.findViewById(R.id.close_ib);
        Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        Button middleBtn = rootView.findViewById(R.id.middle_btn);
        Button okBtn = rootView.findViewById(R.id.ok_btn);

        // Assumes the fragment came from one of the newInstance methods; without arguments
        // getArguments() is null and this line throws.
        titleTv.setText(getArguments().getString("title"));
        msgTv.setText(getArguments().getString("msg"));
        if (!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }
        // TextUtils.isEmpty treats an empty string like null, so "" also hides the middle button.
        if (TextUtils.isEmpty(middleText)) {
            middleBtn.setVisibility(View.GONE);
        } else {
            middleBtn.setText(middleText);
        }

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog before it calls back, so the listener can
                // safely open another dialog.
                dismiss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        middleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The middle button uses its own listener and not callback; without
                // setMiddleClickListener it only closes the dialog.
                if (middleClickListener != null) {
                    middleClickListener.onMiddleClick();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        dialog.setContentView(rootView);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume: the width comes from R.dimen.dialog_width_mini and the height
        // wraps the content.
        Window w = getDialog().getWindow();
        w.setLayout(UiHelper.getDimensionPx(R.dimen.dialog_width_mini), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface MiddleClickListener {
        void onMiddleClick();
    }
}
