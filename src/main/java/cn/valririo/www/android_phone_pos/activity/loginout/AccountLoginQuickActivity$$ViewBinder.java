/*
 * Generated by ButterKnife, this binder connects the quick-login layout to the
 * AccountLoginQuickActivity instance that owns it. ButterKnife.bind(this) in the activity's
 * onCreate calls bind. bind looks up ten views by resource id, casts each one into the matching
 * field of the activity, and attaches click listeners to five of them. unbind clears those same
 * ten fields.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.andreabaccega.widget.FormEditText;

import deadline.statebutton.StateButton;

public class AccountLoginQuickActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.account_name_et, "field 'accountNameEt'");
        target.accountNameEt = finder.castView(view, R.id.account_name_et, "field 'accountNameEt'");
        view = finder.findRequiredView(source, R.id.account_name_clear_iv, "field 'accountNameClearIv' and method 'onClick'");
        target.accountNameClearIv = finder.castView(view, R.id.account_name_clear_iv, "field 'accountNameClearIv'");
        // All five clickable views share the activity's single onClick, which tells them apart
        // with a switch on the view id. A DebouncingOnClickListener suppresses a rapid repeat
        // click on any of them, which keeps a double tap on the login button from starting two
        // attempts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.account_tv, "field 'accountTv'");
        target.accountTv = finder.castView(view, R.id.account_tv, "field 'accountTv'");
        view = finder.findRequiredView(source, R.id.account_clear_iv, "field 'accountClearIv' and method 'onClick'");
        target.accountClearIv = finder.castView(view, R.id.account_clear_iv, "field 'accountClearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.password_tv, "field 'passwordTv'");
        target.passwordTv = finder.castView(view, R.id.password_tv, "field 'passwordTv'");
        view = finder.findRequiredView(source, R.id.password_clear_iv, "field 'passwordClearIv' and method 'onClick'");
        target.passwordClearIv = finder.castView(view, R.id.password_clear_iv, "field 'passwordClearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.login_main_pb, "field 'loginMainPb'");
        target.loginMainPb = finder.castView(view, R.id.login_main_pb, "field 'loginMainPb'");
        view = finder.findRequiredView(source, R.id.login_sub_pb, "field 'loginSubPb'");
        target.loginSubPb = finder.castView(view, R.id.login_sub_pb, "field 'loginSubPb'");
        view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
        target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.normal_login_btn, "field 'normalLoginBtn' and method 'onClick'");
        target.normalLoginBtn = finder.castView(view, R.id.normal_login_btn, "field 'normalLoginBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.accountNameEt = null;
        target.accountNameClearIv = null;
        target.accountTv = null;
        target.accountClearIv = null;
        target.passwordTv = null;
        target.passwordClearIv = null;
        target.loginMainPb = null;
        target.loginSubPb = null;
        target.loginBtn = null;
        target.normalLoginBtn = null;
    }
}
