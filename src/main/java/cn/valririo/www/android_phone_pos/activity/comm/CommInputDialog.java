/*
 * Shows a text input dialog whose title, hint, starting text, ok colour and layout variant are set
 * through setters before it is shown. onCreateDialog builds the view and opens the keyboard on the
 * edit field. Ok, cancel and the close icon each dismiss and then report to the inherited
 * callback, with ok passing the typed text under input_result. The dismiss overrides hide the
 * keyboard first, and onResume fixes the window width.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.util.ClickGuard;

public class CommInputDialog extends BaseDialogFragment {
    private String title;
    private String initialText;
    private String emptyInputText;
    private String hint;
    private int okTextColor;
    /**
     * Chooses between the two input layouts; both must provide every view id that onCreateDialog
     * looks up.
     */
    private boolean useNewLayout;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public void setEmptyInputText(String emptyInputText) {
        this.emptyInputText = emptyInputText;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOkTextColor(int okTextColor) {
        this.okTextColor = okTextColor;
    }

    public void setUseNewLayout(boolean useNewLayout) {
        this.useNewLayout = useNewLayout;
    }

    /**
     * Kept as a field because the dismiss overrides need it to hide the keyboard; it is null until
     * onCreateDialog runs.
     */
    EditText editText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView;
        if (useNewLayout) {
            rootView = inflater.inflate(R.layout.dialog_comm_input_new, null, false);
        } else {
            rootView = inflater.inflate(R.layout.dialog_comm_input, null, false);
        }

        TextView titleTv = (TextView) rootView.findViewById(R.id.title_tv);
        editText = (EditText) rootView.findViewById(R.id.input_edit);
        AppCompatButton cancelBtn = (AppCompatButton) rootView.findViewById(R.id.cancel_btn);
        AppCompatButton okBtn = (AppCompatButton) rootView.findViewById(R.id.ok_btn);
        ImageView closeIB = rootView.findViewById(R.id.close_ib);
        if (title != null) {
            titleTv.setText(title);
        }
        if (hint != null) {
            editText.setHint(hint);
        }
        // Only a positive value is treated as a colour resource id; the default 0 keeps the
        // button's own colour.
        if (okTextColor > 0) {
            okBtn.setTextColor(UiHelper.getColor(okTextColor));
        }
        if (initialText != null) {
            editText.setText(initialText);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommInputDialog.this.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // The close icon reports onDismiss instead of onCancel, so callers can tell closing apart
        // from cancelling.
        closeIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommInputDialog.this.dismiss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = editText.getText().toString();
                // Empty input is refused only when emptyInputText is set: the toast shows and the
                // dialog stays open. TextUtils.isEmpty checks only length, so a single space is
                // accepted and sent as " ", and with emptyInputText null an empty string is sent.
                if (TextUtils.isEmpty(inputText) && emptyInputText != null) {
                    showToastText(emptyInputText);
                } else {
                    CommInputDialog.this.dismiss();
                    if (callback != null) {
                        Intent intent = new Intent();
                        intent.putExtra("input_result", inputText);
                        callback.onConfirm(intent);
                    }
                }
            }
        });

        dialog.setContentView(rootView);
        ClickGuard.showKeyboard(editText);

        return dialog;
    }

    /**
     * Hides the keyboard before the base dismiss so it does not stay open over the screen beneath;
     * dismissAllowingStateLoss below does the same.
     */
    @Override
    public void dismiss() {
        ClickGuard.hideKeyboard(editText);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        ClickGuard.hideKeyboard(editText);
        super.dismissAllowingStateLoss();
    }

    /**
     * onResume runs after onStart, where DialogFragment shows its dialog, so this width is applied
     * to the live window while the height wraps the content.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(UiHelper.getDimensionPx(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
