/*
 * Shows a short message dialog with either a cancel/ok pair or a single confirm button, built from
 * the "msg" argument stored by the static factories. The setters change fields that onCreateDialog
 * reads, so they must be called before the dialog is created. Each button dismisses first and then
 * notifies the inherited callback, if it is set. Enter triggers ok, Escape triggers cancel, and
 * the back key is swallowed when cancelable is false. onResume moves the window down and sets its
 * width each time the fragment resumes.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.ManagerApp;

public class SimpleWarningDialogFragment extends BaseDialogFragment {
    private String okText;
    private String cancelText;
    /**
     * When true, only single_btn_ll with confirm_btn is shown; otherwise the cancel/ok row is
     * shown.
     */
    private boolean useSingleButton = false;
    /**
     * Drives both dialog.setCancelable and the back-key check in the key listener.
     */
    private boolean cancelable = true;
    /**
     * Chooses between the two layouts; both must contain the same view ids.
     */
    private boolean isNew = false;

    public void setUseSingleButton(boolean useSingleButton) {
        this.useSingleButton = useSingleButton;
    }

    /**
     * One label is used for both ok_btn and confirm_btn.
     */
    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setBackCancelable(boolean backCancelable) {
        this.cancelable = backCancelable;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static SimpleWarningDialogFragment createWithMessage(String message) {
        SimpleWarningDialogFragment fragment = new SimpleWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title resource is ignored; only the message is shown.
     */
    public static SimpleWarningDialogFragment createWithMessageRes(int titleResId, int messageResId) {
        return createWithMessage(ManagerApp.getInstance().getString(messageResId));
    }

    public static SimpleWarningDialogFragment createWithRes(int messageResId) {
        return createWithMessage(ManagerApp.getInstance().getString(messageResId));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Needs the arguments bundle the factories set; an instance built directly has none.
        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rootView = inflater.inflate(isNew ? R.layout.dialog_warning_simple_new : R.layout.dialog_warning_simple, null, false);

        final TextView msgTv = rootView.findViewById(R.id.msg_tv);
        final Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        final Button okBtn = rootView.findViewById(R.id.ok_btn);
        final Button confirmBtn = rootView.findViewById(R.id.confirm_btn);
        LinearLayout doubleBtnLl = rootView.findViewById(R.id.double_btn_ll);
        LinearLayout singleBtnLl = rootView.findViewById(R.id.single_btn_ll);

        // A null or empty message leaves the layout's own text.
        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }

        if (okText != null && okText.length() > 0) {
            okBtn.setText(okText);
            confirmBtn.setText(okText);
        }

        if (cancelText != null && cancelText.length() > 0) {
            cancelBtn.setText(cancelText);
        }

        // Dismissal comes before the callback, so the callback may show another dialog.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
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

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        // Both rows exist in the layout; this picks which one is visible.
        if (!useSingleButton) {
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.VISIBLE);
        } else {
            doubleBtnLl.setVisibility(View.GONE);
            singleBtnLl.setVisibility(View.VISIBLE);
        }

        dialog.setContentView(rootView);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // performClick fires the listener even when the row is hidden. So Enter still
                    // confirms, and Escape still cancels, in single-button mode.
                    if (keyCode == 66) {
                        // Enter键确定
                        okBtn.performClick();
                        return true;
                    } else if (keyCode == 111) {
                        // ESC取消
                        cancelBtn.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                        // When the dialog is not cancelable, the back key is consumed so the
                        // system does not close it.
                        return true;
                    }
                }
                // Key-up events and other keys keep their default handling.
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在这里对对话框的大小进行调整
        Window w = getDialog().getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // lp.y moves the window 220 px from the position its gravity sets.
        lp.y = 220;
        lp.width = UiHelper.getDimensionPx(R.dimen.dialog_width_mini);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
    }
}
