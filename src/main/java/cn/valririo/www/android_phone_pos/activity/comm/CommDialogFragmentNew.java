/*
 * Builds a message dialog pinned near the top of the screen. The title and message come from the
 * fragment arguments, and the dialog has a two-button or single-button footer plus up to two
 * optional check boxes. Callers create it through a static factory and then call the setters
 * before the dialog is shown, because onCreateDialog reads those fields once when it builds the
 * view. Each button click dismisses first and then calls the inherited callback. Cancel reports
 * onCancel, ok reports onConfirm with the check box states in an Intent, and confirm reports
 * onConfirm with null.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.util.StringUtil2;
import cn.refactor.library.SmoothCheckBox;

public class CommDialogFragmentNew extends BaseDialogFragment {

    /**
     * Chooses which footer onCreateDialog shows: false shows the double-button row and true the
     * single-button row.
     */
    private boolean singleButton = false;
    private String okText;
    private String cancelText;
    private String confirmText;
    /**
     * Label for the first check box row; when it is empty this class never makes the row visible
     * and sends no cbChecked extra.
     */
    private String checkMsg;
    private String checkMsg2;
    /**
     * Initial state of the first check box, applied only when checkMsg is set; checked2 plays the
     * same part for the second box.
     */
    private boolean checked;
    private boolean checked2;
    /**
     * Passed to dialog.setCancelable and also read by onKeyEvent, which swallows the back key when
     * this is false.
     */
    private boolean cancelable = true;
    /**
     * Color resource id for the message text; 0 means keep the layout's color, since 0 is never
     * passed to getColor.
     */
    private int msgColor = 0;

    /**
     * Read only while the view is built, so changing it after onCreateDialog does not affect the
     * button already created.
     */
    private boolean okEnabled = true;

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setCheckMsg2(String checkMsg2) {
        this.checkMsg2 = checkMsg2;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMsgColor(int msgColor) {
        this.msgColor = msgColor;
    }

    /**
     * Runs when the dialog is cancelled, not when the buttons call dismiss(), so the callback
     * hears onCancel only once per path; the callback runs before the base class handling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }

        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    /**
     * Stores title and msg in the arguments Bundle for onCreateDialog to read back; a dialog from
     * newInstanceWithMsg has no title, so its title view is hidden.
     */
    public static CommDialogFragmentNew newInstance(String title, String msg) {
        CommDialogFragmentNew cdf = new CommDialogFragmentNew();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        cdf.setArguments(args);
        return cdf;
    }

    public static CommDialogFragmentNew newInstanceWithMsg(String msg) {
        CommDialogFragmentNew cdf = new CommDialogFragmentNew();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        cdf.setArguments(args);
        return cdf;
    }

    /**
     * Resolves the string resource id through the application instance; newInstanceByRes does the
     * same for both of its ids.
     */
    public static CommDialogFragmentNew newInstanceWithMsg(int msg) {
        return newInstanceWithMsg(ManagerApp.getInstance().getString(msg));
    }

    public static CommDialogFragmentNew newInstanceByRes(int title, int msg) {
        return newInstance(ManagerApp.getInstance().getString(title), ManagerApp.getInstance().getString(msg));
    }

    /**
     * Positions the window, inflates the layout, fills it from the arguments and fields, and wires
     * the listeners; every setter must have been called before this runs.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With top gravity, params.y is an offset from the top edge, so the dialog sits 200 dp
        // below it rather than centred.
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.y = UiHelper.dipToPx(200);
        window.setAttributes(params);

        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.flow_sync_dialog_fragment, null, false);

        TextView titleTv = (TextView) rootView.findViewById(R.id.title_tv);
        TextView msgTv = (TextView) rootView.findViewById(R.id.msg_tv);
        Button okBtn = (Button) rootView.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) rootView.findViewById(R.id.confirm_btn);
        LinearLayout doubleBtnLayout = (LinearLayout) rootView.findViewById(R.id.ll_double_btn);
        LinearLayout singleBtnLayout = (LinearLayout) rootView.findViewById(R.id.ll_single_btn);

        View cbDv = rootView.findViewById(R.id.cb_dv);
        LinearLayout cbLl = rootView.findViewById(R.id.cb_ll);
        LinearLayout cb1Ll = rootView.findViewById(R.id.cb1_ll);
        LinearLayout cb2Ll = rootView.findViewById(R.id.cb2_ll);
        SmoothCheckBox cb = rootView.findViewById(R.id.cb);
        TextView checkMsgTv = rootView.findViewById(R.id.check_msg_tv);
        SmoothCheckBox cb2 = rootView.findViewById(R.id.cb2);
        TextView checkMsgTv2 = rootView.findViewById(R.id.check_msg_tv2);

        // A null or empty title removes the title view with GONE so it takes no space; an empty
        // message keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }

        if (msgColor != 0) {
            msgTv.setTextColor(getResources().getColor(msgColor));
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

        okBtn.setEnabled(okEnabled);

        cancelBtn.setOnClickListener((dv) -> {
            onCancelClicked(dv);
        });
        // The check boxes are captured here because the ok handler reads their state only at click
        // time.
        okBtn.setOnClickListener((dv) -> {
            onOkClicked(cb, cb2, dv);
        });
        confirmBtn.setOnClickListener((dv) -> {
            onConfirmClicked(dv);
        });

        // Exactly one footer is visible at a time: the double row by default, the single row when
        // singleButton is set.
        if (!this.singleButton) {
            singleBtnLayout.setVisibility(View.GONE);
            doubleBtnLayout.setVisibility(View.VISIBLE);
        } else {
            doubleBtnLayout.setVisibility(View.GONE);
            singleBtnLayout.setVisibility(View.VISIBLE);
        }

        // Either non-empty label shows the shared divider and container plus its own row, so both
        // rows may show at once; tapping a row toggles its box through performClick, making the
        // whole row the hit area.
        if (StringUtil2.isNotEmpty(checkMsg)) {
            cbDv.setVisibility(View.VISIBLE);
            cbLl.setVisibility(View.VISIBLE);
            cb1Ll.setVisibility(View.VISIBLE);
            checkMsgTv.setText(checkMsg);
            cb.setChecked(checked);
            cb1Ll.setOnClickListener((dv) -> {
                onCheckBoxLayoutClick(cb, dv);
            });
        }
        if (StringUtil2.isNotEmpty(checkMsg2)) {
            cbDv.setVisibility(View.VISIBLE);
            cbLl.setVisibility(View.VISIBLE);
            cb2Ll.setVisibility(View.VISIBLE);
            checkMsgTv2.setText(checkMsg2);
            cb2.setChecked(checked2);
            cb2Ll.setOnClickListener((dv) -> {
                onCheckBoxClick(cb2, dv);
            });
        }

        dialog.setContentView(rootView);
        dialog.setCancelable(cancelable);

        dialog.setOnKeyListener((dialogI, keyCode, event) -> {
            return onKeyEvent(okBtn, dialogI, keyCode, event);
        });

        return dialog;
    }

    private void onCancelClicked(View dv) {
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Dismisses first, then puts cbChecked and cbChecked2 in the Intent only for rows that were
     * shown. For example, with only checkMsg set and the box ticked, the Intent holds
     * cbChecked=true and no cbChecked2.
     */
    private void onOkClicked(SmoothCheckBox cb, SmoothCheckBox cb2, View v) {
        dismiss();
        if (callback != null) {
            Intent intent = new Intent();
            if (StringUtil2.isNotEmpty(checkMsg)) {
                intent.putExtra("cbChecked", cb.isChecked());
            }
            if (StringUtil2.isNotEmpty(checkMsg2)) {
                intent.putExtra("cbChecked2", cb2.isChecked());
            }
            callback.onConfirm(intent);
        }
    }

    /**
     * Unlike the ok path, confirm sends a null Intent, so the callback must not read extras from
     * it here.
     */
    private void onConfirmClicked(View v) {
        dismiss();
        if (callback != null) {
            callback.onConfirm(null);
        }
    }

    /**
     * Both helpers toggle the check box as if it were tapped; they differ only in which row's
     * listener calls them.
     */
    private static void onCheckBoxLayoutClick(SmoothCheckBox cb, View v) {
        cb.performClick();
    }

    private static void onCheckBoxClick(SmoothCheckBox cb, View v) {
        cb.performClick();
    }

    /**
     * Acts only on ACTION_DOWN so each press is handled once, not again on key up. Enter clicks
     * ok, and escape is always consumed so it never closes the dialog. Back is consumed only when
     * cancelable is false; returning false lets the dialog apply its default handling.
     */
    private boolean onKeyEvent(Button okBtn, DialogInterface dialogI, int keyCode, KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                okBtn.performClick();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                return true;
            }
        }

        return false;
    }

    public void setOkEnabled(boolean okEnabled) {
        this.okEnabled = okEnabled;
    }
}
