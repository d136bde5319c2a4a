/*
 * A dialog that cannot be cancelled by the user, tied to a tag, and driven by the bus. It
 * registers in onCreate and reacts to LoadingEvents that carry its tag. A dismiss status closes it
 * with no answer. A success, fail or warning status hides the spinner and then either closes by
 * itself after RESULT_SHOW_MILLIS or shows OK. Every other way out goes through close, which
 * cancels pending handler posts, dismisses the dialog and posts the answering LoadingEvent.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;

import com.squareup.otto.Subscribe;

/**
 * 加载提示框：显示进行中的文字，收到同tag的LoadingEvent后显示结果；
 * 用户关闭结果时再发出带回调码(callBackCode)或动作码(actionCode)的LoadingEvent，由页面处理。
 */
public class LoadingDialog extends BaseDialogFragment {

    /**
     * How long a plain result stays on screen, in milliseconds, before finishWithResult runs by
     * itself.
     */
    private static final long RESULT_SHOW_MILLIS = 1500;

    private String eventTag;
    private String message;
    /**
     * 0: no button while loading; otherwise a cancel button is offered (LoadingEvent.TYPE_EX_FUN
     * with buttons: the custom buttons instead).
     */
    private int type;
    private int timeoutSeconds;
    private String[] buttons;

    private TextView loadStr;
    private ProgressBar loadingPb;
    private Button okBtn;
    private Button cancelBtn;
    /**
     * One main-thread handler holds both the timeout and the auto-close;
     * removeCallbacksAndMessages(null) clears both of them at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays STATUS_NONE until a result arrives. It decides whether OK sends ACTION_OK or a
     * callback code, and whether the timeout still reveals cancel.
     */
    private int resultStatus = LoadingEvent.STATUS_NONE;

    public static LoadingDialog newInstance(String tag) {
        return newInstance(tag, null);
    }

    public static LoadingDialog newInstance(String tag, String message) {
        return newInstance(tag, message, LoadingEvent.TYPE_NONE, 0);
    }

    /**
     * A timeoutSeconds of 0 or less sets no timeout.
     */
    public static LoadingDialog newInstance(String tag, String message, int type, int timeoutSeconds) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.eventTag = tag;
        dialog.message = message;
        dialog.type = type;
        dialog.timeoutSeconds = timeoutSeconds;
        return dialog;
    }

    /**
     * buttons is read only when type is TYPE_EX_FUN. Its first three entries map to ex_btn_1 to
     * ex_btn_3, and any further entries are ignored.
     */
    public static LoadingDialog newInstance(String tag, String message, int type, String[] buttons) {
        LoadingDialog dialog = newInstance(tag, message, type, 0);
        dialog.buttons = buttons;
        return dialog;
    }

    /**
     * After the given seconds without a result the cancel button is offered.
     */
    public void setTimeout(int timeoutSeconds) {
        // Read only in onCreateDialog, so this must be called before the dialog is shown.
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the dialog is built, so an event may arrive while the view fields are
        // still null; onLoadingEvent checks them for null for that reason.
        registerBus();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.dialog_loading, null);
        loadStr = view.findViewById(R.id.load_str);
        loadingPb = view.findViewById(R.id.loading_pb);
        okBtn = view.findViewById(R.id.ok_btn);
        cancelBtn = view.findViewById(R.id.cancel_btn);
        // With no message, the default loading text is shown.
        loadStr.setText(message == null ? getString(R.string.loading) : message);

        // Before any result, OK posts ACTION_OK; after a result, it posts the callback code for
        // that status.
        okBtn.setOnClickListener(v -> finishWithResult());
        cancelBtn.setOnClickListener(v -> postAction(LoadingEvent.ACTION_CANCEL));
        if (type == LoadingEvent.TYPE_EX_FUN && buttons != null) {
            int[] ids = {R.id.ex_btn_1, R.id.ex_btn_2, R.id.ex_btn_3};
            int[] actions = {LoadingEvent.ACTION_EX_FUN_1, LoadingEvent.ACTION_EX_FUN_2, LoadingEvent.ACTION_EX_FUN_3};
            // The loop stops at the shorter of the id list and buttons. For example, {"Retry",
            // "NONE"} shows only ex_btn_1.
            for (int i = 0; i < ids.length && i < buttons.length; i++) {
                // "NONE" marks an unused button.
                if (buttons[i] == null || "NONE".equals(buttons[i])) {
                    continue;
                }
                Button button = view.findViewById(ids[i]);
                button.setText(buttons[i]);
                button.setVisibility(View.VISIBLE);
                // Copied into a final local, so each lambda posts the action code of its own
                // button.
                final int action = actions[i];
                button.setOnClickListener(v -> postAction(action));
            }
        } else if (type != LoadingEvent.TYPE_NONE) {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        if (timeoutSeconds > 0) {
            // For example, a timeout of 10 fires after 10000 ms and reveals cancel only if no
            // result has arrived by then.
            handler.postDelayed(() -> {
                if (resultStatus == LoadingEvent.STATUS_NONE && cancelBtn != null) {
                    cancelBtn.setVisibility(View.VISIBLE);
                }
            }, timeoutSeconds * 1000L);
        }
        dialog.setContentView(view);
        // Both calls are made so that neither the back key nor a tap outside closes the dialog;
        // only events and its own buttons end it.
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Events carrying a callback or action code are the answers this dialog posts itself.
        if (eventTag == null || !eventTag.equals(event.getTag())
                || event.getCallBackCode() != LoadingEvent.CALL_BACK_NONE || event.getActionCode() != LoadingEvent.ACTION_NONE) {
            return;
        }
        // With a null eventTag no event ever passes the check above, so the dialog can only be
        // closed by its own buttons.
        int status = event.getStatus();
        // Closes without posting any answer, and first drops a pending timeout or auto-close.
        if (status == LoadingEvent.STATUS_DISMISS) {
            handler.removeCallbacksAndMessages(null);
            dismissAllowingStateLoss();
            return;
        }
        // A new message replaces the text for any status, including progress updates that are not
        // results.
        if (event.getMsg() != null && loadStr != null) {
            loadStr.setText(event.getMsg());
        }
        // Other statuses only change the text; they do not set resultStatus.
        if (status == LoadingEvent.STATUS_SUCCESS || status == LoadingEvent.STATUS_FAIL || status == LoadingEvent.STATUS_WARNING) {
            resultStatus = status;
            if (loadingPb != null) {
                loadingPb.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
            }
            // The type of the incoming event, not the dialog's own type, decides between closing
            // by itself and waiting for OK.
            if (event.getType() == LoadingEvent.TYPE_NONE) {
                // A plain result closes by itself after a moment.
                handler.postDelayed(this::finishWithResult, RESULT_SHOW_MILLIS);
            } else if (okBtn != null) {
                okBtn.setVisibility(View.VISIBLE);
                // TYPE_DOUBLE keeps cancel next to OK, and cancel still posts ACTION_CANCEL after
                // a result.
                cancelBtn.setVisibility(event.getType() == LoadingEvent.TYPE_DOUBLE ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Maps the stored status to a callback code: success gives CALL_BACK_SUCCESS and fail gives
     * CALL_BACK_FAIL. The else branch can only be reached by a warning, since resultStatus is set
     * only to those three statuses.
     */
    private void finishWithResult() {
        if (resultStatus == LoadingEvent.STATUS_NONE) {
            postAction(LoadingEvent.ACTION_OK);
            return;
        }
        LoadingEvent answer = new LoadingEvent();
        answer.setTag(eventTag);
        answer.setStatus(resultStatus);
        if (resultStatus == LoadingEvent.STATUS_SUCCESS) {
            answer.setCallBackCode(LoadingEvent.CALL_BACK_SUCCESS);
        } else if (resultStatus == LoadingEvent.STATUS_FAIL) {
            answer.setCallBackCode(LoadingEvent.CALL_BACK_FAIL);
        } else {
            answer.setCallBackCode(LoadingEvent.CALL_BACK_WARNING);
        }
        close(answer);
    }

    private void postAction(int actionCode) {
        LoadingEvent answer = new LoadingEvent();
        answer.setTag(eventTag);
        answer.setActionCode(actionCode);
        close(answer);
    }

    /**
     * Pending posts are removed first, so the auto-close cannot fire after a button has already
     * closed the dialog and post a second answer. The answer is posted even when the fragment is
     * no longer added.
     */
    private void close(LoadingEvent answer) {
        handler.removeCallbacksAndMessages(null);
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        BusProvider.getInstance().post(answer);
    }
}
