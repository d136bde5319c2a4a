/*
 * Copies the login screen's views from a layout into the fields of an AccountLoginActivity and
 * sends clicks on six of them to the activity's single onClick handler. bind finds each view by
 * resource id, casts it to the field's widget type and stores it on the target; views that also
 * take clicks get a DebouncingOnClickListener. unbind clears the same ten fields, so bind has to
 * run before any of them is read. Because every listener calls target.onClick, the activity tells
 * the buttons apart by view id.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.andreabaccega.widget.FormEditText;

import deadline.statebutton.StateButton;

/**
 * Typed on T so one binder serves AccountLoginActivity and any subclass; ButterKnife.bind on the
 * activity reaches this class and calls bind once for the inflated layout.
 */
public class AccountLoginActivity$$ViewBinder<T extends AccountLoginActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, so a layout without one of these ids makes binding fail
     * with an exception rather than leave a field null; the description string names the field in
     * that message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.accountNameEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.account_name_et, "field 'accountNameEt'"), R.id.account_name_et, "field 'accountNameEt'");
        View view;
        // The view is kept in a local so the same object can be both cast into the field and given
        // a click listener.
        view = (View) finder.findRequiredView(source, R.id.account_clear_iv, "field 'accountClearIv' and method 'onClick'");
        target.accountClearIv = (ImageView) finder.castView(view, R.id.account_clear_iv, "field 'accountClearIv'");
        // The debouncing listener drops a click that comes while an earlier click on any debounced
        // view is still being handled, so a double tap does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.accountPswEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.account_psw_et, "field 'accountPswEt'"), R.id.account_psw_et, "field 'accountPswEt'");
        View view1;
        view1 = (View) finder.findRequiredView(source, R.id.password_clear_iv, "field 'passwordClearIv' and method 'onClick'");
        target.passwordClearIv = (ImageView) finder.castView(view1, R.id.password_clear_iv, "field 'passwordClearIv'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two progress bars only get fields and no listener, because the activity shows and
        // resets them itself rather than reacting to taps on them.
        target.loginMainPb = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.login_main_pb, "field 'loginMainPb'"), R.id.login_main_pb, "field 'loginMainPb'");
        target.loginSubPb = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.login_sub_pb, "field 'loginSubPb'"), R.id.login_sub_pb, "field 'loginSubPb'");
        View view2;
        view2 = (View) finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
        target.loginBtn = (RelativeLayout) finder.castView(view2, R.id.login_btn, "field 'loginBtn'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view3;
        view3 = (View) finder.findRequiredView(source, R.id.regist_btn, "field 'registBtn' and method 'onClick'");
        target.registBtn = (TextView) finder.castView(view3, R.id.regist_btn, "field 'registBtn'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view4;
        view4 = (View) finder.findRequiredView(source, R.id.try_btn, "field 'tryBtn' and method 'onClick'");
        target.tryBtn = (TextView) finder.castView(view4, R.id.try_btn, "field 'tryBtn'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view5;
        view5 = (View) finder.findRequiredView(source, R.id.quick_login_btn, "field 'quickLoginBtn' and method 'onClick'");
        target.quickLoginBtn = (StateButton) finder.castView(view5, R.id.quick_login_btn, "field 'quickLoginBtn'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are nulled; the click listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.accountNameEt = null;
        target.accountClearIv = null;
        target.accountPswEt = null;
        target.passwordClearIv = null;
        target.loginMainPb = null;
        target.loginSubPb = null;
        target.loginBtn = null;
        target.registBtn = null;
        target.tryBtn = null;
        target.quickLoginBtn = null;
    }
}
