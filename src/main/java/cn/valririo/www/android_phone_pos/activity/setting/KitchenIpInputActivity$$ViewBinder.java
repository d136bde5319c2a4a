/*
 * Connects KitchenIpInputActivity to its layout through Butter Knife. bind looks up seven required
 * views, casts them and stores them on the target, and it sets debouncing click listeners on the
 * test button and the device-type row that forward to target.onClick. The device-type row is wired
 * only for clicks and has no field, so unbind clears just the seven stored fields, and the
 * listeners stay on the views.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class KitchenIpInputActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.setting.KitchenIpInputActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each findRequiredView fails with its quoted description if the id is absent, so every id
        // here must exist in the layout.
        view = finder.findRequiredView(source, R.id.ip_et, "field 'ipEt'");
        target.ipEt = finder.castView(view, R.id.ip_et, "field 'ipEt'");
        view = finder.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'onClick'");
        target.testBtn = finder.castView(view, R.id.test_btn, "field 'testBtn'");
        // The debounce lets a quick double tap on the test button reach onClick only once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = finder.findRequiredView(source, R.id.print_device_tv, "field 'print_device_tv'");
        target.print_device_tv = finder.castView(view, R.id.print_device_tv, "field 'print_device_tv'");
        view = finder.findRequiredView(source, R.id.ip_ll, "field 'ipLl'");
        target.ipLl = finder.castView(view, R.id.ip_ll, "field 'ipLl'");
        // The description names only the method because no field receives this view; it is used
        // only to attach the listener.
        view = finder.findRequiredView(source, R.id.device_type_ll, "method 'onClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.ipEt = null;
        target.testBtn = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.print_device_tv = null;
        target.ipLl = null;
    }
}
