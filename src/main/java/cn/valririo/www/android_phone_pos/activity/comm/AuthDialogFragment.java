/*
 * Prompts for a cashier's job number and password and checks that cashier against the permission
 * ids the caller passes in. The ids go into the fragment arguments through newInstance, and
 * onCreateDialog reads them back. Submitting validates the two fields on the UI thread, loads
 * enabled cashiers on a background executor, then returns to the UI thread to match credentials
 * and test permissions. On success the dialog dismisses and reports the cashier; cancel, close and
 * system cancel all report onCancel. setCallback must be called before the dialog can be cancelled
 * or granted, and setSaleAmount must be called before the amount-based ids are checked.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AuthDialogFragment extends BaseDialogFragment {

    private EditText jobNumberTv;
    private EditText passwordTv;
    private ImageButton closeIb;
    private Button okBtn;
    private Button cancelBtn;
    private AuthListener authListener;
    /**
     * Amount compared against the cashier's lowest discount or lowest price limit when those
     * permission ids are requested.
     */
    private BigDecimal saleAmount;

    public void setCallback(AuthListener authListener) {
        this.authListener = authListener;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    /**
     * Fires for back-press or outside-touch cancels; plain dismiss() does not reach here, so the
     * buttons call authListener.onCancel themselves.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        authListener.onCancel();
        super.onCancel(dialog);
    }

    /**
     * Each id is an alternative: the cashier needs to pass only one of them. An empty array means
     * no id can pass, so every login attempt ends with the no-permission toast.
     */
    public static AuthDialogFragment newInstance(long... authUids) {
        AuthDialogFragment fragment = new AuthDialogFragment();
        Bundle args = new Bundle();
        args.putLongArray("authUids", authUids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        final long[] authUids = getArguments().getLongArray("authUids");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_auth, null, false);
        jobNumberTv = view.findViewById(R.id.job_number_tv);
        passwordTv = view.findViewById(R.id.password_tv);
        okBtn = view.findViewById(R.id.ok_btn);
        cancelBtn = view.findViewById(R.id.cancel_btn);
        closeIb = view.findViewById(R.id.close_ib);


        // Lets the keyboard's action key submit the form. A null event comes from a soft-keyboard
        // action, and ACTION_DOWN comes from a hardware enter. Filtering on these keeps one key
        // press from submitting twice. Returning false leaves the keyboard's default handling in
        // place.
        passwordTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppLog.printLong("actionId = " + actionId);
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        okBtn.performClick();
                    }
                }

                return false;
            }
        });


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth(authUids);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                authListener.onCancel();
            }
        });
        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                authListener.onCancel();
            }
        });


        dialog.setContentView(view);

        return dialog;
    }

    /**
     * Credentials must match exactly on both fields, and the first cashier that matches is used.
     * The loop then grants on the first permission id that passes; ids that fail fall through to
     * the next one. With no matching cashier the password-error toast is shown, and if no id
     * passes the no-permission toast is shown.
     */
    private void checkAuth(long[] authUids, String jobNumber, String password, ArrayList<SdkCashier> cashiers) {
        SdkCashier cashier = null;
        if (cashiers.size() > 0) {
            for (SdkCashier sdkCashier : cashiers) {
                if (sdkCashier.getJobNumber().equals(jobNumber) && sdkCashier.getPassword().equals(password)) {
                    cashier = sdkCashier;
                    break;
                }
            }
        }

        if (cashier != null) {
            boolean hasPermission = false;
            for (long performAuthUid : authUids) {
                if (performAuthUid == 222220L) {
                    if (cashier.getAuthBackend() != 1) {
                        continue;
                    }
                } else if (performAuthUid == 222221L) {
                    if (cashier.getAuthFrontend() != 1) {
                        continue;
                    }
                } else if (performAuthUid == -1L) {
                    // Do nothing
                } else if (
                                performAuthUid == 1369635735297559806L
                                || performAuthUid == 1356752338915953766L
                                || performAuthUid == 1401955886445701772L
                                || performAuthUid == 1473430314500210927L
                                || performAuthUid == 1369619075620716938L
                                || performAuthUid == 1473430314500210940L
                                || performAuthUid == 1565232655475777109L
                ) {
                    // These permissions pass only when the cashier does NOT hold them
                    if (cashier.hasAuth(performAuthUid)) {
                        continue;
                    }
                } else if (performAuthUid == 222222L) {
                    // Passes when no limit is set or the limit does not exceed saleAmount; for
                    // example, a limit of 80 with a sale amount of 85 passes, while a limit of 90
                    // does not.
                    Integer lowestDiscount = cashier.getLowestDiscount();
                    if (lowestDiscount == null) {
                        // Do nothing
                    } else {
                        if (new BigDecimal(lowestDiscount).compareTo(saleAmount) > 0) {
                            continue;
                        }
                    }
                } else if (performAuthUid == 222223L) {
                    // Passes when no limit is set or the limit is at least saleAmount; for
                    // example, a limit of 50 with a sale amount of 40 passes, while a sale amount
                    // of 60 fails.
                    BigDecimal lowestPrice = cashier.getLowestPrice();
                    if (lowestPrice == null) {
                        // Do nothing
                    } else {
                        if (lowestPrice.compareTo(saleAmount) < 0) {
                            continue;
                        }
                    }
                } else {
                    // Any other id is treated as an ordinary permission that the cashier must
                    // hold.
                    if (!cashier.hasAuth(performAuthUid)) {
                        continue;
                    }
                }

                hasPermission = true;
                grantAuth(cashier);
                break;
            }

            if (!hasPermission) {
                showToastRes(R.string.cashier_has_no_auth);
            }
        } else {
            showToastRes(R.string.cashier_password_error);
        }
    }

    /**
     * Empty fields are rejected with a toast before any loading indicator appears, so no query
     * runs for them.
     */
    private void submitAuth(final long[] authUids) {
        String jobNumber = jobNumberTv.getText() == null ? null : jobNumberTv.getText().toString();
        String password = passwordTv.getText() == null ? null : passwordTv.getText().toString();

        if (jobNumber == null || jobNumber.equals("")) {
            showToastRes(R.string.not_input_cashier);
            return;
        }
        if (password == null || password.equals("")) {
            showToastRes(R.string.not_input_password);
            return;
        }

        showLoading();

        final String jobNumberFinal = jobNumber;
        final String passwordFinal = password;

        ExecutorHolder.getInstance().execute(() -> queryCashiers(authUids, jobNumberFinal, passwordFinal));
    }

    /**
     * Runs on the executor thread. The result is posted back only while the fragment is still
     * attached to an activity; otherwise it is dropped.
     */
    private void queryCashiers(final long[] authUids, String jobNumber, String password) {
        final ArrayList<SdkCashier> cashiers = CashierTable.getInstance().queryCashiers(
                "enable=?", new String[]{
                        "1"
                });
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> onCashiersLoaded(authUids, jobNumber, password, cashiers));
        }
    }

    /**
     * Hides the loading indicator before checking, so it is cleared whether the check succeeds or
     * fails.
     */
    private void onCashiersLoaded(final long[] authUids, String jobNumber, String password, final ArrayList<SdkCashier> cashiers) {
        hideLoading();
        checkAuth(authUids, jobNumber, password, cashiers);
    }

    /**
     * Dismisses before notifying, so the listener runs after the dialog has started closing.
     */
    private void grantAuth(SdkCashier cashier) {
        if (cashier != null) {
            dismiss();
            authListener.onAuthSuccess(cashier);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is applied here rather than at creation because the dialog window is only laid out
        // once it is shown.
        int width = UiHelper.getDimensionPx(R.dimen.dialog_width_mini);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        ClickGuard.showKeyboard(jobNumberTv);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the dialog closes, while the field is still attached to a
        // window.
        ClickGuard.hideKeyboard(jobNumberTv);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Only one of the two callbacks fires for each outcome.
     */
    public interface AuthListener {
        void onAuthSuccess(SdkCashier cashier);
        void onCancel();
    }
}
