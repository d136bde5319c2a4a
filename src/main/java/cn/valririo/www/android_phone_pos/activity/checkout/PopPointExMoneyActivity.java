/*
 * Lets the cashier trade customer points for money off the order. The caller passes the starting
 * points, the point limit and the money limit in the intent. Each edit of the point field goes
 * into the shared selling state and asks for a recalculation. The resulting money arrives through
 * an Otto CaculateEvent, which is shown and kept in exMoney. Confirming on the number keyboard
 * checks the limits and returns "usePoint"; cancel returns zero points.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.util.NumberUtil2;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;

public class PopPointExMoneyActivity extends PopBaseActivity {
    TextView cancelBtn;
    TextView pointEt;
    TextView exMoneyTv;
    FrameLayout keyboardFl;
    LinearLayout rootRl;
    TextView currencyTv;

    private float appliedPoint;
    /**
     * Stays 0 when the caller sends no "maxPoint", and then any positive entry is refused by the
     * watcher.
     */
    private float maxCustomerPoint;
    private BigDecimal maxExMoney;
    /**
     * Changed only by onCaculateEvent, so the confirm check compares against the money from the
     * latest recalculation.
     */
    private BigDecimal exMoney = BigDecimal.ZERO;
    // Set when the watcher rewrites the text itself, so that change is skipped once
    private boolean noTextChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_point_ex_money);
        ButterKnife.bind(this);
        // Registered before the initial text is set at the end of onCreate, so the event from that
        // first recalculation can reach this screen.
        registerBus();
        currencyTv.setText(CurrencyConfig.currencySymbol);


        // Defaults to 0 when the extra is missing, which lets the fallback below take over.
        appliedPoint = getIntent().getFloatExtra("usePoint", 0);
        BigDecimal maxPoint = (BigDecimal) getIntent().getSerializableExtra("maxPoint");
        if (maxPoint != null) {
            maxCustomerPoint = maxPoint.floatValue();
        }
        maxExMoney = (BigDecimal) getIntent().getSerializableExtra("maxMoney");

        // When the caller gave no points but the customer has some, the start value is taken from
        // the points the shared discount result has already applied.
        if (appliedPoint == 0 && maxCustomerPoint > 0) {
            appliedPoint = AppGlobals.sellingState.sellingData.discountResult.getDiscountOptimization().getApplyingCustomerPoint().getAppliedCustomerPoint().floatValue();
        }

        NumberKeyboardFragment frag = NumberKeyboardFragment.newInstance();
        startFragment(frag, R.id.keyboard_fl, false);
        frag.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                String str = pointEt.getText().toString();

                float point;
                // An empty or non-numeric field counts as zero points.
                try {
                    point = Float.parseFloat(str);
                } catch (NumberFormatException e) {
                    point = 0;
                    e.printStackTrace();
                }

                // Example: with maxCustomerPoint 500, confirming 600 shows the limit toast and
                // keeps the dialog open.
                if (maxCustomerPoint < point) {
                    showToastTextShort(getString(R.string.beyond_customer_point, NumberUtil2.formatDecimal(maxCustomerPoint)));
                    return;
                }

                // A second limit is the point count the current discount result reports as
                // applied, so points above what the recalculation accepted are refused.
                float val = AppGlobals.sellingState.sellingData.discountResult.getAppliedCustomerPoint().floatValue();

                if (val < point) {
                    showToastTextShort(getString(R.string.beyond_customer_point, NumberUtil2.formatDecimal(val)));
                    return;
                }

                // Checks exMoney from the last CaculateEvent, not a value computed from point
                // here; the check is skipped when no "maxMoney" was sent.
                if (maxExMoney != null) {
                    if (maxExMoney.compareTo(exMoney) < 0) {
                        showToastTextShort(getString(R.string.order_max_ex_money, NumberUtil2.formatMoney(maxExMoney)));
                        return;
                    }
                }

                Intent data = new Intent();
                data.putExtra("usePoint", point);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        frag.setInputView(pointEt);
        // Each edit is pushed straight into the shared selling state rather than waiting for
        // confirm.
        pointEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (!noTextChanged) {
                    String str = sequence.toString();

                    AppLog.printLong("TextWatcher input = " + str);

                    BigDecimal value = NumberUtil2.parseDecimal(str);
                    // Example: with maxCustomerPoint 100, typing the text "1005" parses to 1005.
                    // The toast shows, the flag is raised and the text is cut back to "100". That
                    // setText re-enters this method, which then only clears the flag.
                    if (value.floatValue() > maxCustomerPoint) {
                        showToastTextShort(getString(R.string.beyond_customer_point, NumberUtil2.formatDecimal(maxCustomerPoint)));
                        noTextChanged = true;

                        if (str.length() > 0) {
                            pointEt.setText(str.substring(0, str.length() - 1));
                        }

                    } else {
                        // Stores the typed points; usePointEx 1 turns point exchange on, and
                        // requestRecalculate asks for the money that onCaculateEvent later shows.
                        AppGlobals.sellingState.sellingData.payPoint = value;

                        // A negative value switches point exchange off and skips the
                        // recalculation.
                        if (value.compareTo(BigDecimal.ZERO) < 0) {
                            AppGlobals.sellingState.sellingData.usePointEx = 0;
                            return;
                        }

                        AppGlobals.sellingState.sellingData.usePointEx = 1;
                        AppGlobals.sellingState.requestRecalculate();
                    }

                } else {
                    noTextChanged = false;
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Setting the start text runs the watcher, so opening the dialog already writes
        // appliedPoint into the selling state and requests a recalculation. A float prints with a
        // decimal part, so 50 becomes "50.0".
        pointEt.setText(appliedPoint + "");
    }

    /**
     * Cancel still reports RESULT_OK, with usePoint 0, so the caller reads it as zero points
     * rather than as a cancellation.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                Intent data = new Intent();
                data.putExtra("usePoint", 0f);
                setResult(RESULT_OK, data);
                finish();

                break;
        }
    }

    /**
     * Runs for each CaculateEvent while registered; it keeps the money for the confirm check and
     * shows it formatted.
     */
    @Subscribe
    public void onCaculateEvent(CaculateEvent event) {
        AppLog.printLong("PayPointExFragment onCaculateEvent appliedMoneyFromCustomerPoint = " + AppGlobals.sellingState.sellingData.appliedMoneyFromCustomerPoint);
        exMoney = AppGlobals.sellingState.sellingData.appliedMoneyFromCustomerPoint;
        exMoneyTv.setText(NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.appliedMoneyFromCustomerPoint));
    }
}
