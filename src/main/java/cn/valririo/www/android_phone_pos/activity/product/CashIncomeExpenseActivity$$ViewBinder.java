/*
 * Looks up every required view of the cash income and expense screen by resource id, casts it to
 * the type of the matching activity field and stores it there. Each clickable control is routed to
 * the activity's single onClick(View) handler, which switches on the view id. bind must run before
 * the activity reads any of these fields, and unbind clears the same fields afterwards. The
 * description strings passed to the finder only name the field or method in the error raised when
 * a view is missing or has the wrong type.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

/**
 * The type parameter lets the same binder fill CashIncomeExpenseActivity or any subclass, since
 * all fields are read through target.
 */
public class CashIncomeExpenseActivity$$ViewBinder<T extends CashIncomeExpenseActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local view is reused for every lookup, so each field assignment and listener setup
        // must finish before the next lookup overwrites it.
        View view;
        // findRequiredView fails rather than returning null, so a layout lacking left_iv stops
        // binding here instead of leaving a null field.
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");

        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");

        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");

        target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = (View) finder.findRequiredView(source, R.id.expense_tv, "field 'expenseTv' and method 'onClick'");

        target.expenseTv = (TextView) finder.castView(view, R.id.expense_tv, "field 'expenseTv'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on a tab or
        // button reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.expense_indicator, "field 'expenseIndicator'");

        // The indicator field is a plain View, so the found view is stored without a cast.
        target.expenseIndicator = view;
        view = (View) finder.findRequiredView(source, R.id.income_tv, "field 'incomeTv' and method 'onClick'");

        target.incomeTv = (TextView) finder.castView(view, R.id.income_tv, "field 'incomeTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.income_indicator, "field 'incomeIndicator'");

        target.incomeIndicator = view;
        // The money field both receives a reference and forwards clicks, so tapping it switches
        // the activity back to amount entry.
        view = (View) finder.findRequiredView(source, R.id.money_tv, "field 'moneyTv' and method 'onClick'");

        target.moneyTv = (TextView) finder.castView(view, R.id.money_tv, "field 'moneyTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.project_tv, "field 'projectTv'");

        target.projectTv = (TextView) finder.castView(view, R.id.project_tv, "field 'projectTv'");
        view = (View) finder.findRequiredView(source, R.id.project_arrow, "field 'projectArrow' and method 'onClick'");

        target.projectArrow = (ImageView) finder.castView(view, R.id.project_arrow, "field 'projectArrow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.print_tv, "field 'printTv' and method 'onClick'");

        target.printTv = (TextView) finder.castView(view, R.id.print_tv, "field 'printTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv' and method 'onClick'");

        target.remarkTv = (EditText) finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");

        target.keyboardFl = (FrameLayout) finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        view = (View) finder.findRequiredView(source, R.id.payment_ll, "field 'paymentLl'");

        target.paymentLl = (LinearLayout) finder.castView(view, R.id.payment_ll, "field 'paymentLl'");
        view = (View) finder.findRequiredView(source, R.id.payment_tv, "field 'paymentTv'");

        target.paymentTv = (TextView) finder.castView(view, R.id.payment_tv, "field 'paymentTv'");
        ((View) finder.findRequiredView(source, R.id.commit_btn, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    // commit_btn and payment_arrow have no field on the activity; only their click
                    // is wired, which is why unbind has nothing to clear for them.
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.payment_arrow, "method 'onClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Nulls exactly the fields bind assigned, dropping the activity's view references; the click
     * listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.expenseTv = null;
        target.expenseIndicator = null;
        target.incomeTv = null;
        target.incomeIndicator = null;
        target.moneyTv = null;
        target.projectTv = null;
        target.projectArrow = null;
        target.printTv = null;
        target.remarkTv = null;
        target.keyboardFl = null;
        target.paymentLl = null;
        target.paymentTv = null;
    }
}
