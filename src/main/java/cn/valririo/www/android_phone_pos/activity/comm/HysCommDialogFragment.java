/*
 * Shows a reusable prompt dialog built on BaseDialogFragment. A factory stores the title and
 * message in the fragment arguments, optional setters adjust the button texts, colour, single- or
 * double-button mode and Back handling, and onCreateDialog reads both to build a custom layout.
 * Button clicks dismiss the dialog and report to the inherited callback: negative as onCancel,
 * positive or confirm as onConfirm(null). The setters only take effect if called before the dialog
 * is created, since onCreateDialog reads the fields once.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;

public class HysCommDialogFragment extends BaseDialogFragment {

    /**
     * Chooses between the single confirm button and the positive and negative pair.
     */
    private boolean singleButton = false;
    private String positiveText;
    /**
     * 0 keeps the layout's colour; any other value is applied as a colour int to the negative
     * button, but only together with a non-empty negativeText.
     */
    private int negativeTextColor = 0;
    private String negativeText;
    private boolean touchOutsideDismiss = true;
    private boolean cancelable = true;//是否可以通过返回键消除对话框
    private String confirmText = null;

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeTextColor(int textColor) {
        this.negativeTextColor = textColor;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    /**
     * Drives both Dialog.setCancelable and the Back handling in the key listener.
     */
    public void setBackCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Runs when the dialog is cancelled, such as by Back or an outside touch, so the callback
     * hears onCancel there as well as from the negative button.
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

    /**
     * The texts go into the arguments Bundle so they survive fragment recreation; only "msg" is
     * read when the dialog is built.
     */
    public static HysCommDialogFragment newInstance(String title, String msg) {
        HysCommDialogFragment fragment = new HysCommDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the app's hint string as the title.
     */
    public static HysCommDialogFragment ofMessage(String msg) {
        HysCommDialogFragment instance = newInstance(
                ManagerApp.getInstance().getString(R.string.hint),
                msg);
        return instance;
    }

    public static HysCommDialogFragment ofMessageId(int msgId) {
        HysCommDialogFragment instance = newInstance(
                ManagerApp.getInstance().getString(R.string.hint),
                ManagerApp.getInstance().getString(msgId));
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // use a custom layout for the dialog
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();

        // Mode 4 moves the dialog 360dp down from the top; every other mode keeps it at the top
        // centre with no offset.
        if (AppConfig.funMode == 4) {
            window.setGravity(Gravity.TOP | Gravity.CENTER);
            windowParams.y = UiHelper.dipToPx(360);
            window.setAttributes(windowParams);
        } else {
            window.setGravity(Gravity.TOP | Gravity.CENTER);
            window.setAttributes(windowParams);
        }

        Bundle args = getArguments();

        String msg = args.getString("msg");

        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflate.inflate(R.layout.hys_dialog_warning, null, false);

        TextView txtMsg = dialogView.findViewById(R.id.txt_msg);
        final Button btnPos = dialogView.findViewById(R.id.btn_pos);
        final Button btnNeg = dialogView.findViewById(R.id.btn_neg);
        final Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        LinearLayout llDoubleBtns = dialogView.findViewById(R.id.ll_double_btn);
        LinearLayout llSingleBtn = dialogView.findViewById(R.id.ll_single_btn);

        // Missing or empty texts keep whatever the layout defines.
        if (msg != null && msg.length() > 0) {
            txtMsg.setText(msg);
        }

        if (positiveText != null && positiveText.length() > 0) {
            btnPos.setText(positiveText);
        }

        if (negativeText != null && negativeText.length() > 0) {
            btnNeg.setText(negativeText);
            if (negativeTextColor != 0) {
                btnNeg.setTextColor(negativeTextColor);
            }
        }

        // Each button dismisses before notifying, so the callback runs with the dialog already
        // closing.
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (callback != null) {
                    callback.onCancel();
                }

            }
        });

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        // Only one button row is visible; the other stays in the layout as GONE.
        if (!singleButton) {
            llSingleBtn.setVisibility(View.GONE);
            llDoubleBtns.setVisibility(View.VISIBLE);
        } else {
            llDoubleBtns.setVisibility(View.GONE);
            llSingleBtn.setVisibility(View.VISIBLE);
        }
        if (confirmText != null) {
            btnConfirm.setText(confirmText);
        }

        dialog.setContentView(dialogView);
        dialog.setCancelable(cancelable);
        // Enter triggers the positive button's listener and Esc is always swallowed. Back is
        // swallowed only when the dialog is not cancelable; otherwise the default cancel runs and
        // onCancel fires.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        //按下Enter
                        btnPos.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        //按下Esc键
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //按下Back键
                        return !cancelable;
                    }
                }

                return false;
            }
        });

        return dialog;
    }

    /**
     * Sets the window to the dialog_width_mini width and content height each time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        int widthPx = UiHelper.getDimensionPx(R.dimen.dialog_width_mini);
        window.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
