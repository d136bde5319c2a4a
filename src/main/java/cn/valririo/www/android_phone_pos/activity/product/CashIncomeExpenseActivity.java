/*
 * Lets a cashier record a cash income or expense. The amount and print count are typed on an
 * embedded keyboard fragment whose key presses arrive as InputEvents, the category comes back from
 * a selector screen through onActivityResult, and store-type editions also pick a payment method.
 * submitRecord posts the record with a tagged request and shows a loading dialog; on success
 * onHttpRespond posts a LoadingEvent, queues receipt copies, stores the record locally and adds
 * the amount to the cashier totals. inputType decides which field the keyboard edits and the order
 * the OK key walks through.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CashIncomeExpenseRecordTable;
import cn.valririo.www.db.CashIncomeExpenseStyleTable;
import cn.valririo.www.hardware.receipt.CashIncomeExpensePrint;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CashIncomeExpenseRecord;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 出入金
 */

public class CashIncomeExpenseActivity extends BaseActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    TextView expenseTv;
    View expenseIndicator;
    TextView incomeTv;
    View incomeIndicator;
    TextView moneyTv;
    TextView projectTv;
    ImageView projectArrow;
    TextView printTv;
    EditText remarkTv;
    FrameLayout keyboardFl;

    /**
     * Input modes cycled by advanceInputMode: money, then project, then print, then remark, then
     * back to money.
     */
    private final int INPUT_TYPE_MONEY = 0;
    private final int INPUT_TYPE_PROJECT = 1;
    private final int INPUT_TYPE_PRINT = 2;
    private final int INPUT_TYPE_REMARK = 3;
    private int inputType = INPUT_TYPE_MONEY;
    /**
     * Starts true to match the expense tab shown in onCreate; submitRecord uses it to make the
     * amount negative.
     */
    private boolean isExpense = true;
    /**
     * printCount, remark and styleName are captured in submitRecord and reused in onHttpRespond
     * for the receipt, so they hold the values of the last submit.
     */
    private int printCount = 0;
    private String remark = "";
    private String styleName = "";
    private List<SdkSyncIncomeExpenseStyle> incomeExpenseStyles;
    private SdkSyncIncomeExpenseStyle selectedStyle;
    /**
     * Filled only in store-payment mode; otherwise it stays empty and is indexed only when
     * isStorePayment is true.
     */
    private List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
    private CheckoutKeyboardFragment keyboardFragment;
    /**
     * Signed: an expense of 12.50 is held as -12.50 and sent, printed and saved that way.
     */
    private BigDecimal amount;
    private LoadingDialog loadingDialog;
    private String dateTime;
    /**
     * Parallel to payMethods by index, so a selector position picks both the name shown and the
     * code sent.
     */
    private String[] payMethodNames;
    LinearLayout paymentLl;
    TextView paymentTv;
    private boolean isStorePayment = false;
    private int payMethodIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_income_expense);
        ButterKnife.bind(this);
        registerBus();

        titleTv.setText(R.string.cash_income_expense);
        // A selected field is in replace mode: the first key pressed overwrites its text instead
        // of appending.
        moneyTv.setSelected(true);
        keyboardFragment = CheckoutKeyboardFragment.newInstance(getString(R.string.next));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        updateTypeTabs(true);

        // Only styles with enable=1 are loaded; the list is used here only to detect that none
        // exist.
        incomeExpenseStyles = CashIncomeExpenseStyleTable.getInstance()
                .queryStyles("enable=?", new String[]{"1"});
        // With no enabled categories the arrow is hidden, though pressing OK in money mode still
        // opens the selector through advanceInputMode.
        if (incomeExpenseStyles.size() == 0) {
            projectTv.setText(R.string.cash_income_expense_none);
            projectArrow.setVisibility(View.GONE);
        }

        // Runs after binding because it writes to paymentLl and paymentTv.
        setupStorePayment();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab sets both the visuals and isExpense, which together decide the sign of the
            // submitted amount.
            case R.id.expense_tv:
                updateTypeTabs(true);
                isExpense = true;
                break;
            case R.id.income_tv:
                updateTypeTabs(false);
                isExpense = false;
                break;
            case R.id.money_tv:
                inputType = INPUT_TYPE_MONEY;
                moneyTv.setSelected(true);
                printTv.setSelected(false);
                break;
            // The chosen style returns through onActivityResult.
            case R.id.project_arrow:
                inputType = INPUT_TYPE_PROJECT;
                ActivityLauncher.openIncomeExpenseSelector(this, selectedStyle);
                break;
            case R.id.print_tv:
                inputType = INPUT_TYPE_PRINT;
                printTv.setSelected(true);
                moneyTv.setSelected(false);
                break;
            // Only the mode changes; keyboard keys in this mode still edit moneyTv, since
            // onKeyboardEvent redirects only print mode.
            case R.id.remark_tv:
                inputType = INPUT_TYPE_REMARK;
                break;
            case R.id.commit_btn:
                submitRecord();
                break;
            case R.id.payment_arrow:
                ActivityLauncher.openSingleItemSelector(this, getString(R.string.pin_print_pay_type), payMethodNames, payMethodIndex);
                break;
        }
    }

    /**
     * Only type 4 events are handled; the edited field is printTv in print mode and moneyTv in
     * every other mode.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        if (inputEvent.getType() == 4) {
            String text = inputEvent.getData();

            TextView tv = moneyTv;
            if (inputType == INPUT_TYPE_PRINT) {
                tv = printTv;
            }
            // OK moves to the next input mode instead of inserting text.
            if (text.equals("OK")) {
                advanceInputMode();
                return;
            } else if (text.equals("DEL")) {
                if (tv.length() > 0) {
                    CharSequence delText = tv.getText().subSequence(0, tv.length() - 1);
                    tv.setText(delText);
                }

                return;
            } else if (text.equals("ALL_DEL")) {
                tv.setText("");
                return;
            } else if (tv.getText().toString().contains(".")) {
                if (text.equals(".")) {
                    return;
                }
            } else if (text.equals(".")) {
                if (inputType == INPUT_TYPE_PRINT) {
                    return;
                }
            }

            String newText = tv.getText() + text;

            // Replace mode: with moneyTv selected and showing "8", pressing "3" gives "3" and
            // clears the selection.
            if (tv.isSelected()) {
                tv.setSelected(false);
                newText = text;
            }

            // A leading point gets a zero: pressing "." on an empty field gives "0.", which parses
            // as 0 and leaves moneyTv not activated.
            if (newText.startsWith(".")) {
                newText = "0" + newText;

                // The activated state is always set on moneyTv, even while the print field is
                // being edited.
                if (Float.parseFloat(newText) == 0.0f) {
                    moneyTv.setActivated(false);
                } else {
                    moneyTv.setActivated(true);
                }
            } else {
                if (Float.parseFloat(newText) == 0.0f) {
                    moneyTv.setActivated(false);
                } else {
                    moneyTv.setActivated(true);
                }
            }

            tv.setText(newText);
        }
    }

    /**
     * Changes only the tab visuals; callers set isExpense themselves.
     */
    private void updateTypeTabs(boolean isExpense) {
        if (isExpense) {
            expenseTv.setActivated(true);
            expenseIndicator.setVisibility(View.VISIBLE);
            incomeTv.setActivated(false);
            incomeIndicator.setVisibility(View.GONE);
        } else {
            expenseTv.setActivated(false);
            expenseIndicator.setVisibility(View.GONE);
            incomeTv.setActivated(true);
            incomeIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void setupStorePayment() {
        // Any of these five editions switches to store-payment mode.
        if (FeatureFlags.isStoreEdition() || FeatureFlags.isChainStoreEdition()
                || FeatureFlags.isFranchiseEdition() || FeatureFlags.isBranchEdition()
                || FeatureFlags.isHeadquartersEdition()) {
            isStorePayment = true;

            // Must run before payMethodNames is read below; index 0 is cash, which initPayMethods
            // always adds first.
            initPayMethods();

            titleTv.setText(UiHelper.getString(R.string.store_income_expense));
            paymentLl.setVisibility(View.VISIBLE);
            paymentTv.setText(payMethodNames[payMethodIndex]);
        }
    }

    /**
     * Builds the list in a fixed order: cash with code 1, bank card with code 3, then the OEM
     * methods loaded from AppGlobals, and a name array in the same order. The local payMethods
     * holds the loaded OEM list; this.payMethods is the field being appended to.
     */
    private void initPayMethods() {
        List<SdkCustomerPayMethod> inputPayMethods = new ArrayList<>();

        SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
        payMethod.setName(getString(R.string.cash));
        payMethod.setDisplayNameId(R.string.pay_type_cash);
        payMethod.setApiName(getString(R.string.cash));
        payMethod.setCode(1);
        payMethod.setEnable(1);
        payMethod.setUseForRecharge(1);
        payMethod.setShowInClient(1);
        inputPayMethods.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName(getString(R.string.bank_card));
        payMethod.setDisplayNameId(R.string.pay_type_uion);
        payMethod.setApiName(getString(R.string.bank_card));
        payMethod.setCode(3);
        payMethod.setEnable(1);
        payMethod.setUseForRecharge(1);
        payMethod.setShowInClient(1);
        inputPayMethods.add(payMethod);

        List<SdkCustomerPayMethod> payMethods = AppGlobals.loadOemPayMethods();
        this.payMethods.addAll(inputPayMethods);
        this.payMethods.addAll(payMethods);

        payMethodNames = new String[this.payMethods.size()];
        byte i = 0;
        for (; i < this.payMethods.size(); i++) {
            SdkCustomerPayMethod method = this.payMethods.get(i);
            payMethodNames[i] = method.getName();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The 119 branch takes a selected style and shows its content; the 75 branch takes a
        // selector position for the payment method.
        if (requestCode == 119) {
            if (resultCode == RESULT_OK) {
                SdkSyncIncomeExpenseStyle style = (SdkSyncIncomeExpenseStyle) data.getSerializableExtra("selectedStyle");
                // A null style leaves the earlier selection and label unchanged.
                if (style != null) {
                    selectedStyle = style;
                    projectTv.setText(style.getContent());
                }
            }
        } else if (requestCode == 75) {
            if (resultCode == RESULT_OK) {
                // Stored in payMethodIndex so submitRecord and the receipt use the same method
                // shown here.
                int position = payMethodIndex = data.getIntExtra("defaultPosition", 0);
                paymentTv.setText(payMethodNames[position]);
            }
        }
    }

    /**
     * Reads all fields, sends the record and shows a loading dialog; nothing is saved or printed
     * until the response arrives.
     */
    private void submitRecord() {
        amount = NumberUtil2.parseDecimal(moneyTv.getText().toString());
        // A null or zero amount shows a toast and sends nothing; "12.50" on the expense tab
        // becomes -12.50.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) {
            showToastResShort(R.string.input_cash);
            return;
        } else if (isExpense) {
            // 支出金额记为负数
            amount = BigDecimal.ZERO.subtract(amount);
        }

        SdkCashier cashier = AppGlobals.cashierData.getLoginCashier();
        // With no logged-in cashier it returns silently, with no message shown.
        if (cashier == null) {
            return;
        }

        // Without a chosen category the type uid is 0 and styleName keeps its earlier value.
        long typeUid = 0;
        if (selectedStyle != null) {
            typeUid = selectedStyle.getUid();
            styleName = selectedStyle.getContent();
        }

        remark = remarkTv.getText().toString();

        // An empty print field means no receipt; otherwise the digits typed, with no point
        // allowed, give the copy count.
        if (TextUtils.isEmpty(printTv.getText())) {
            printCount = 0;
        } else {
            printCount = Integer.parseInt(printTv.getText().toString());
        }

        // Kept in a field so the request, receipt and local record all carry the same timestamp.
        dateTime = DateUtil.getDateTimeStr();

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/incomeExpenses/addRecord");

        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("cashierUid", cashier.getUid());
        data.put("amount", amount);
        data.put("datetime", dateTime);
        data.put("remark", remark);
        // Outside store mode the code is always 1, the same code initPayMethods gives cash.
        data.put("payMethodCode", isStorePayment ? payMethods.get(payMethodIndex).getCode() : 1);
        data.put("typeUid", typeUid);

        // The same tag string is added to tags and later matched in onHttpRespond, so responses
        // from other requests are ignored.
        String tag = this.tag + "add_cash_record";
        ApiRequest request = new ApiRequest(url, data, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addTag(tag);
        loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.cash_income_expense_requesting));
        loadingDialog.showFromActivity(this);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        AppLog.printLong("respondTag = " + respondTag + ", isSuccess = " + respondData.isSuccess());

        // Responses whose tag was never added by this activity are dropped.
        if (!tags.contains(respondTag)) {
            return;
        }

        if (respondData.isSuccess()) {
            if (respondTag.equals(tag + "add_cash_record")) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                // The loading event carries status 1 and an edition-specific success message under
                // the request tag.
                event.setMsg(UiHelper.getString(isStorePayment ? R.string.store_income_expense_success : R.string.cash_income_expense_success));
                BusProvider.getInstance().post(event);

                String payMethodName = isStorePayment ? payMethods.get(payMethodIndex).getName() : "";

                // Each copy is a separate print job, so a count of 3 queues three identical
                // receipts.
                if (printCount > 0) {
                    for (int i = 0; i < printCount; i++) {
                        CashIncomeExpensePrint cashIncomeExpensePrint = new CashIncomeExpensePrint(
                                dateTime, styleName, amount, remark, payMethodName);
                        ServiceHub.getInstance().addPrintJob(cashIncomeExpensePrint);
                    }
                }

                // The local record reuses the signed amount, timestamp, remark and style uid of
                // the submitted request.
                CashIncomeExpenseRecord record = new CashIncomeExpenseRecord(AppGlobals.cashierData.getLoginCashier().getUid(),
                        amount, 1, dateTime, remark, selectedStyle == null ? 0 : selectedStyle.getUid());

                CashIncomeExpenseRecordTable.getInstance().insertRecord(record);
                // Adds the signed amount, so an expense lowers the cashier total.
                AppGlobals.cashierData.saveIncomeExpenseAmount(amount);
            }
        } else {
            // Without a network error the server messages go out as a status-2 event; with one the
            // dialog is dismissed here and a toast is shown.
            if (respondData.getVolleyError() == null) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(2);
                event.setMsg(respondData.getAllErrorMessage());
                BusProvider.getInstance().post(event);
            } else {
                loadingDialog.dismissAllowingStateLoss();
                showToastResShort(R.string.net_error_warning);
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Matched by substring, and the screen closes only when the callback code is 1.
        if (event.getTag().contains("add_cash_record")) {
            if (event.getCallBackCode() == 1) {
                finish();
            }
        }
    }

    /**
     * Called when the keyboard sends OK; each press moves one step through the mode cycle.
     */
    public void advanceInputMode() {
        switch (inputType) {
            case INPUT_TYPE_MONEY:
                inputType = INPUT_TYPE_PROJECT;
                // Leaving money mode opens the category selector at once, even when no categories
                // exist.
                ActivityLauncher.openIncomeExpenseSelector(this, selectedStyle);
                break;
            case INPUT_TYPE_PROJECT:
                inputType = INPUT_TYPE_PRINT;
                // Selecting printTv puts it in replace mode, so the first digit typed replaces any
                // old count.
                printTv.setSelected(true);
                moneyTv.setSelected(false);
                break;
            case INPUT_TYPE_PRINT:
                inputType = INPUT_TYPE_REMARK;
                String inputText = remarkTv.getText().toString();
                if (!TextUtils.isEmpty(inputText) && inputText.length() > 0) {
                    // Puts the caret after any existing remark so typing appends to it.
                    remarkTv.setSelection(inputText.length());
                }
                ClickGuard.showKeyboard(remarkTv);
                break;
            case INPUT_TYPE_REMARK:
                // Returning to money mode reselects moneyTv, so the next key replaces the amount.
                inputType = INPUT_TYPE_MONEY;

                moneyTv.setSelected(true);
                printTv.setSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.error("dev", ">>>>>>>>>>>>>onDestroy????");
        // Hides the soft keyboard opened for the remark field before the base class tears down.
        ClickGuard.hideKeyboard(remarkTv);

        super.onDestroy();
    }
}
