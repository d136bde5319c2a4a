/*
 * Base for the app's dialogs: it builds a title-less, transparent window anchored near the top of
 * the screen, adds itself through a fragment manager, then syncs the window with the host. The
 * window is created non-focusable and becomes focusable only after showDialog has run the pending
 * add and copied the host's system UI flags. Cancels go to the optional DialogListener, loading
 * and toast calls are forwarded to the host BaseActivity and ManagerApp, and a bus registration
 * made by registerBus is undone on dismiss.
 */
package cn.valririo.www.android_phone_pos.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;

/**
 * 所有弹出框父类
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Computed once when the class loads: 60 dp run through UiHelper.dipToPx, used as the window's
     * y offset below the top edge.
     */
    private static final int topMargin = UiHelper.dipToPx(60);
    protected DialogListener callback;
    /**
     * True between showLoading and the next hideLoading; only those two methods write it.
     */
    protected boolean loading;
    /**
     * Set by registerBus so that onDismiss unregisters only a fragment that was registered.
     */
    private boolean busRegistered = false;

    public void setCallback(DialogListener callback) {
        this.callback = callback;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached when the dialog is cancelled, such as by the back key; the listener's default
        // onCancel chain ends in onSecondaryClick.
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // requestFeature has to run before the dialog gets any content, so it comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // Starts non-focusable; syncWindowAfterShow clears this flag only after copying the host's
        // system UI flags, so these two steps must stay in that order.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        // With TOP gravity, wl.y counts down from the top edge, so the dialog sits topMargin
        // pixels below it, centred horizontally.
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        wl.y = topMargin;
        window.setAttributes(wl);

        // Outside touches do not close the dialog, but back still cancels it and so reaches
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
        }

        super.onDismiss(dialog);
    }

    private void showDialog(FragmentManager fm) {
        if (fm != null) {
            // Added with a null tag; commitAllowingStateLoss lets the add go through after the
            // host has saved its state instead of throwing. A null manager shows nothing.
            fm.beginTransaction().add(this, null).commitAllowingStateLoss();
            syncWindowAfterShow();
        }
    }

    public void showFromActivity(BaseActivity activity) {
        showDialog(activity.getSupportFragmentManager());
    }

    public void showFromFragment(Fragment fragment) {
        showDialog(fragment.getChildFragmentManager());
    }

    // 与宿主Activity保持相同的系统UI状态，然后恢复可获取焦点
    private void syncWindowAfterShow() {
        // Runs the add now so the dialog and its window exist before the next two lines read them.
        getFragmentManager().executePendingTransactions();
        getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void showToast(int text, int duration) {
        ManagerApp.getInstance().showToast(text, duration);
    }

    public void showToastText(String text, int duration) {
        ManagerApp.getInstance().showToast(text, duration);
    }

    public void showToastRes(int text) {
        showToast(text, 0);
    }

    public void showToastText(String text) {
        showToastText(text, 0);
    }

    /**
     * The host must be a BaseActivity, or the cast fails.
     */
    public void showLoading(String message) {
        ((BaseActivity) getActivity()).showLoadingLogged(message);
        loading = true;
    }

    public void showLoadingRes(int message) {
        showLoading(getString(message));
    }

    public void showLoading() {
        showLoadingRes(R.string.loading);
    }

    public void hideLoading() {
        // Skips the host call when there is no activity or it is finishing, but clears loading
        // either way.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
        loading = false;
    }

    /**
     * 注册Otto事件总线
     */
    protected void registerBus() {
        busRegistered = true;
        BusProvider.getInstance().register(this);
    }

    /**
     * A dialog's three outcomes: confirm with its data, cancel, and dismiss (its third action).
     * Dialogs call onConfirm(Intent), onCancel() and onDismiss(); listeners override whichever name
     * they use for the outcome, each name handing on to the next one of its outcome.
     */
    public interface DialogListener {
        /**
         * Confirm chain of ten names ending in an empty onOpenCustomerDetail, so a listener
         * overriding none of them ignores confirm; overriding one name also stops every later call
         * in that chain.
         */
        default void onConfirm(Intent intent) { onResult(intent); }
        default void onResult(Intent intent) { onPositive(intent); }
        default void onPositive(Intent intent) { onPositiveClick(intent); }
        default void onPositiveClick(Intent intent) { onOk(intent); }
        default void onOk(Intent intent) { onDialogResult(intent); }
        default void onDialogResult(Intent intent) { onDialogConfirm(intent); }
        default void onDialogConfirm(Intent intent) { onDialogOkClick(intent); }
        default void onDialogOkClick(Intent intent) { doPositiveClick(intent); }
        default void doPositiveClick(Intent intent) { onOpenCustomerDetail(intent); }
        default void onOpenCustomerDetail(Intent intent) {}

        /**
         * Cancel chain of eight names ending in an empty onSecondaryClick.
         */
        default void onCancel() { onNegative(); }
        default void onNegative() { onNegativeClick(); }
        default void onNegativeClick() { doNegativeClick(); }
        default void doNegativeClick() { onDialogCancel(); }
        default void onDialogCancel() { onDialogCancelClick(); }
        default void onDialogCancelClick() { onCancelled(); }
        default void onCancelled() { onSecondaryClick(); }
        default void onSecondaryClick() {}

        /**
         * Dismiss chain of fifteen names ending in an empty onPrimaryClick. Its onConfirm() takes
         * no argument, so overriding it catches dismiss, not confirm; onCanceled here is a
         * different method from onCancelled in the cancel chain.
         */
        default void onDismiss() { onClose(); }
        default void onClose() { onConfirm(); }
        default void onConfirm() { onDismissed(); }
        default void onDismissed() { onNeutral(); }
        default void onNeutral() { onNeutralClick(); }
        default void onNeutralClick() { onCanceled(); }
        default void onCanceled() { doCancel(); }
        default void doCancel() { onClosed(); }
        default void onClosed() { onDialogClose(); }
        default void onDialogClose() { onDialogDismiss(); }
        default void onDialogDismiss() { onDialogOther(); }
        default void onDialogOther() { onDialogOtherClick(); }
        default void onDialogOtherClick() { onOtherAction(); }
        default void onOtherAction() { onPrimaryClick(); }
        default void onPrimaryClick() {}
    }
}
