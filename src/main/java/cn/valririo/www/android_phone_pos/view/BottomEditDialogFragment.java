/*
 * Shows a full-screen input dialog anchored at the bottom, with a send button, a close button, an
 * optional action toggle and an emoticon panel, and passes the whitespace-stripped text to a
 * SendListener. The setters only store fields, and initViews reads those fields when the view is
 * inflated, so call them before showIn. A PanelSwitchHelper built in onViewCreated drives the
 * keyboard and the panels. The caller's emotion view joins the emotion panel the first time that
 * panel reports a size, and leaves it in onDestroyView. Close, outside taps, back and send all end
 * in dismiss, which clears the input and notifies the StateListener.
 */
package cn.valririo.www.android_phone_pos.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.ManagerApp;

import com.effective.android.panel.view.panel.PanelView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BottomEditDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    private com.effective.android.panel.PanelSwitchHelper panelSwitch;
    private FragmentActivity activity;
    private TextView sendView;
    private View mClose;
    private View actionView;
    private EditText inputEdit;
    private View outsideView;//点击外围消失的遮罩层
    private View emotionView;

    /**
     * Applied to the input box in initViews and defaults to plain text.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * Put into the input, with the cursor at its end, each time the view is built; null or empty
     * leaves the box blank.
     */
    private String defaultText;
    /**
     * Replaces the send button's label only when not empty.
     */
    private String sendText;
    private boolean showEmoticon;
    /**
     * True while the emotion view sits in the current panel's container, so it is neither added
     * twice nor removed when absent.
     */
    private boolean emotionAdded;
    private boolean hideClose;
    private boolean showAction;
    private SendListener sendListener;
    private StateListener stateListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment's own activity, so a fragment the system recreates (without showIn) inflates
        // too.
        View root = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_comment, null, false);

        initViews(root);
        return root;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog mDialog = new Dialog(requireActivity(), R.style.DialogStyle);
        // onKey always returns false, so keys keep the dialog's default handling and back still
        // cancels.
        mDialog.setOnKeyListener(this);
        // A touch outside cancels the dialog, which reaches onCancel and from there dismiss.
        mDialog.setCanceledOnTouchOutside(true);

        return mDialog;
    }

    @Override
    public void onStart() {

        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {

            Window window = dialog.getWindow();
            // The window fills the screen with a transparent, undimmed background, so vOutSide can
            // catch taps above the input. ADJUST_RESIZE shrinks the window so the input stays
            // above the keyboard.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setWindowAnimations(R.style.DialogAnimStyle);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The panel switch is built once per view; onDestroyView drops it with the view, so a view
        // created again (the dialog shown again) gets its own.
        if (panelSwitch == null) {

            panelSwitch = new com.effective.android.panel.PanelSwitchHelper.Builder(this)
                    .addPanelChangeListener(new com.effective.android.panel.interfaces.listener.OnPanelChangeListener() {
                        @Override
                        public void onKeyboard() {

                        }

                        @Override
                        public void onNone() {

                        }

                        @Override
                        public void onPanelSizeChange(com.effective.android.panel.view.panel.IPanelView panel, boolean visible, int h, int w, int oldh, int oldw) {
                            // Only the panel whose id is panel_emotion takes the emotion view, and
                            // the flag stops later size changes from adding it again.
                            if (panel instanceof PanelView) {
                                int id = ((PanelView) panel).getId();
                                if (id == R.id.panel_emotion) {

                                    if (!emotionAdded && emotionView != null) {
                                        emotionAdded = true;
                                        ((FrameLayout) ((PanelView) panel).findViewById(R.id.panelContainer)).addView(emotionView);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPanel(com.effective.android.panel.view.panel.IPanelView panel) {

                        }
                    })
                    .build(false);
            // Applies the state keyed by the vTrigger id as soon as the helper exists.
            panelSwitch.toPanelState(R.id.vTrigger);

        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The emotion view leaves the old panel, so the next view's panel can take it again.
        panelSwitch = null;
        if (emotionAdded) {
            emotionAdded = false;
            ((ViewGroup) emotionView.getParent()).removeView(emotionView);
        }
    }

    private void initViews(View root) {

        inputEdit = root.findViewById(R.id.editMsg);
        sendView = root.findViewById(R.id.sendMsg);
        outsideView = root.findViewById(R.id.vOutSide);
        mClose = root.findViewById(R.id.ivClose);
        actionView = root.findViewById(R.id.tvAction);

        // These flags come from the setters, so changing them after the view is built has no
        // effect until it is built again.
        if (showEmoticon) {

            root.findViewById(R.id.ivEmoticon).setVisibility(View.VISIBLE);
        }
        if (hideClose) {

            mClose.setVisibility(View.GONE);
        }
        if (showAction) {

            actionView.setSelected(true);
            root.findViewById(R.id.llAction).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(sendText)) {

            sendView.setText(sendText);
        }

        inputEdit.setInputType(inputType);

        sendView.setOnClickListener(this);
        outsideView.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        mClose.setOnClickListener(this);
        actionView.setOnClickListener(this);

        // Send starts selected; onClick sends only while it is selected and otherwise shows a
        // toast.
        sendView.setSelected(true);

        fillInput();
    }

    public void showIn(FragmentActivity fragmentActivity) {

        activity = fragmentActivity;
        // show commits a fragment transaction, so the view may not exist yet when onShow runs just
        // after.
        show(activity.getSupportFragmentManager(), "CommentDialogFragment");

        if (stateListener != null) {

            stateListener.onShow();
        }
    }

    /**
     * 隐藏底部面板
     */
    public void hidePanel() {

        // Null before the view is created and after it is destroyed, when this does nothing.
        if (panelSwitch != null) {
            panelSwitch.resetState();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // clearInput writes to inputEdit, so it depends on the view having been built.
        clearInput();
        if (stateListener != null) stateListener.onDismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The back key cancels the dialog without dismiss(), so it is closed here as by 关闭.
        super.onCancel(dialog);
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    public void onClick(View v) {

        // Close and outside both dismiss, send delivers the text and then dismisses, and the
        // action toggle flips the state that isActionSelected reports.
        switch (v.getId()) {

            case R.id.ivClose:
            case R.id.vOutSide:
                dismiss();
                break;
            case R.id.sendMsg:
                if (sendView.isSelected()) {
                    // Whitespace is removed everywhere, not only at the ends: "a b" becomes "ab",
                    // and text of only spaces is sent as "".
                    String content = trimWhitespace(inputEdit.getText().toString());

                    if (sendListener != null) {

                        sendListener.onSend(content);
                    }
                    dismiss();
                } else {
                    ManagerApp.getInstance().showToast("请输入内容!");
                }
                break;
            case R.id.tvAction:
                actionView.setSelected(!actionView.isSelected());
                break;
        }
    }

    /**
     * 移除所有空白字符
     */
    public String trimWhitespace(String content) {

        // Null or empty input gives "" without compiling the pattern.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // \s matches space, tab, newline, carriage return, form feed and vertical tab; for example
        // "  hi there\n" becomes "hithere".
        Pattern pattern = Pattern.compile("\\s");
        Matcher matcher = pattern.matcher(content);
        content = matcher.replaceAll("");
        return content;
    }

    public void setDefaultText(String text) {
        defaultText = text;
    }

    public void setSendText(String text) {
        sendText = text;
    }

    /**
     * 填充默认输入
     */
    private void fillInput() {

        if (TextUtils.isEmpty(defaultText)) {
            inputEdit.setText("");
        } else {
            inputEdit.setText(defaultText);
            // Puts the cursor after the default text so typing continues it.
            inputEdit.setSelection(defaultText.length());
        }
    }

    /**
     * 清除输入
     */
    public void clearInput() {

        // Also resets the panel helper, so the next showing starts without a panel open.
        inputEdit.setText("");
        if (panelSwitch != null) {
            panelSwitch.resetState();
        }
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setShowEmoticon(boolean showEmoticon) {
        this.showEmoticon = showEmoticon;
    }

    public void setEmotionView(View emotionView) {
        this.emotionView = emotionView;
    }

    public void setHideClose(boolean hideClose) {
        this.hideClose = hideClose;
    }

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    public boolean isActionSelected() {

        // actionView is set in initViews, so this only works once the view exists.
        return actionView.isSelected();
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface StateListener {

        void onShow();

        void onDismiss();
    }

    public interface SendListener {

        void onSend(String content);
    }
}
