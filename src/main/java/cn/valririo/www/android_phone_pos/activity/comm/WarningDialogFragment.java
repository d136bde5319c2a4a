/*
 * Shows a titled warning dialog configured by arguments and setters. The factories store "title"
 * and "msg", or only "msg2". "msg" is shown as HTML unless setMessageHtml(false) is called, while
 * "msg2" is always HTML and replaces the scrolling message area. The setters choose button labels,
 * the single or double button row, close-icon visibility, back-key cancelling and message height;
 * they must be called before onCreateDialog. Each button dismisses and then calls a different
 * callback: close calls onDismiss, cancel calls onCancel, and ok or confirm call onConfirm(null).
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.ManagerApp;

public class WarningDialogFragment extends BaseDialogFragment {
    private String okText;
    private String cancelText;
    private String confirmText;
    private boolean hideButtons = false;
    private boolean useSingleButton = false;
    private boolean closeVisible = true;
    private boolean backCancelable = true;
    private boolean okEnabled = true;
    /**
     * -1 keeps the layout's height; any other value sets msg_sv's height in pixels.
     */
    private int messageHeight = -1;

    /**
     * Affects only "msg"; "msg2" is always parsed as HTML.
     */
    public void setMessageHtml(boolean messageHtml) {
        this.messageHtml = messageHtml;
    }

    private boolean messageHtml = true;

    public void setUseSingleButton(boolean useSingleButton) {
        this.useSingleButton = useSingleButton;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    public void setBackCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
    }

    /**
     * Labels confirm_btn in the single row, while okText labels only ok_btn in the double row.
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setMessageHeight(int messageHeight) {
        this.messageHeight = messageHeight;
    }

    /**
     * Back-key or outside-touch cancels report onCancel, the same as the cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static WarningDialogFragment createWithTitleAndMessage(String title, String message) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores neither title nor msg, so the title keeps the layout's default text.
     */
    public static WarningDialogFragment createWithSecondMessage(String msg2) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg2", msg2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the shared hint string as the title.
     */
    public static WarningDialogFragment createWithHintMessage(String message) {
        return createWithTitleAndMessage(ManagerApp.getInstance().getString(R.string.hint), message);
    }

    public static WarningDialogFragment createWithTitleResAndMessageRes(int titleResId, int messageResId) {
        return createWithTitleAndMessage(ManagerApp.getInstance().getString(titleResId), ManagerApp.getInstance().getString(messageResId));
    }

    public static WarningDialogFragment createWithMessageRes(int messageResId) {
        return createWithTitleAndMessage(ManagerApp.getInstance().getString(R.string.hint), ManagerApp.getInstance().getString(messageResId));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        String title = getArguments().getString("title");
        String message = getArguments().getString("msg");
        String msg2 = getArguments().getString("msg2");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rootView = inflater.inflate(R.layout.dialog_warning, null, false);

        final TextView titleTv = rootView.findViewById(R.id.title_tv);
        final ImageView closeIb = rootView.findViewById(R.id.close_ib);
        final TextView msgTv = rootView.findViewById(R.id.msg_tv);
        final TextView msgTv2 = rootView.findViewById(R.id.msg_tv2);
        final Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        final Button okBtn = rootView.findViewById(R.id.ok_btn);
        final Button confirmBtn = rootView.findViewById(R.id.confirm_btn);
        LinearLayout doubleBtnLl = rootView.findViewById(R.id.double_btn_ll);
        LinearLayout singleBtnLl = rootView.findViewById(R.id.single_btn_ll);
        ScrollView msgSv = rootView.findViewById(R.id.msg_sv);

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            if (messageHtml) {
                // With HTML on, a message such as "<b>x</b>" shows a bold x; with it off, the tags
                // appear as plain text.
                msgTv.setText(Html.fromHtml(message));
            } else {
                msgTv.setText(message);
            }
        }

        if (!TextUtils.isEmpty(msg2)) {
            // Hiding the scroll view means "msg" and messageHeight have no visible effect once
            // msg2 is set.
            msgSv.setVisibility(View.GONE);
            msgTv2.setVisibility(View.VISIBLE);
            msgTv2.setText(Html.fromHtml(msg2));
        }

        if (!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmBtn.setText(confirmText);
        }

        if (!closeVisible) {
            // INVISIBLE keeps the icon's space in the layout, and Escape can still trigger its
            // listener.
            closeIb.setVisibility(View.INVISIBLE);
        }

        if (messageHeight != -1) {
            // The height is written into the layout params that msg_sv already has.
            ViewGroup.LayoutParams params = msgSv.getLayoutParams();
            params.height = messageHeight;
            msgSv.setLayoutParams(params);
        }

        okBtn.setEnabled(okEnabled);

        // Closing reports onDismiss, which callers can tell apart from onCancel.
        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // hideButtons takes precedence; otherwise useSingleButton picks the row.
        if (hideButtons) {
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.GONE);
        } else if (!useSingleButton) {
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.VISIBLE);
        } else {
            doubleBtnLl.setVisibility(View.GONE);
            singleBtnLl.setVisibility(View.VISIBLE);
        }

        dialog.setContentView(rootView);
        dialog.setCancelable(backCancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter clicks ok even in single-button mode, and gives the same
                    // onConfirm(null) as confirm. Escape clicks the close icon, so it reports
                    // onDismiss rather than onCancel.
                    if (keyCode == 66) {
                        // Enter键确定
                        okBtn.performClick();
                        return true;
                    } else if (keyCode == 111) {
                        // ESC取消
                        closeIb.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK && !backCancelable) {
                        // When back-key cancelling is off, the key is swallowed so the dialog
                        // stays.
                        return true;
                    }
                }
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
        // Reapplied on every resume so the width stays at the mini dialog dimension.
        w.setLayout(UiHelper.getDimensionPx(R.dimen.dialog_width_mini), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
