/*
 * Wires the account settings screen's views into AccountActivity fields by resource id and routes
 * clicks to its single onClick method. bind looks up each view in the given source and casts it to
 * the field's type. For the six buttons and the account text it also attaches a debouncing
 * listener that forwards the clicked view, so onClick can switch on its id. unbind clears the same
 * ten fields so the activity keeps no view references after teardown.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks this id, so every id here must exist in the
        // inflated layout. The view variable is reused for each lookup that also needs a listener.
        view = finder.findRequiredView(source, R.id.account_tv, "field 'accountTv' and method 'onClick'");
        target.accountTv = finder.castView(view, R.id.account_tv, "field 'accountTv'");
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending, which keeps double taps on any of these views from reaching onClick
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.sync_btn, "field 'syncBtn' and method 'onClick'");
        target.syncBtn = finder.castView(view, R.id.sync_btn, "field 'syncBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.data_sync_btn, "field 'data_sync_btn' and method 'onClick'");
        target.data_sync_btn = finder.castView(view, R.id.data_sync_btn, "field 'data_sync_btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn' and method 'onClick'");
        target.logoutBtn = finder.castView(view, R.id.logout_btn, "field 'logoutBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The title bar views and the device number text get only a field binding, with no click
        // listener.
        target.leftIv = finder.castView(finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = finder.castView(finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.data_upload_btn, "field 'dataUploadBtn' and method 'onClick'");
        target.dataUploadBtn = finder.castView(view, R.id.data_upload_btn, "field 'dataUploadBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.deviceNumberTv = finder.castView(finder.findRequiredView(source, R.id.device_number_tv, "field 'deviceNumberTv'"), R.id.device_number_tv, "field 'deviceNumberTv'");
        view = finder.findRequiredView(source, R.id.host_data_sync_btn, "field 'host_data_sync_btn' and method 'onClick'");
        target.host_data_sync_btn = finder.castView(view, R.id.host_data_sync_btn, "field 'host_data_sync_btn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields that bind assigned, so a field added to bind must be cleared
        // here too.
        target.accountTv = null;
        target.syncBtn = null;
        target.data_sync_btn = null;
        target.logoutBtn = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.dataUploadBtn = null;
        target.deviceNumberTv = null;
        target.host_data_sync_btn = null;
    }
}
