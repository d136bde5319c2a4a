/*
 * Binds the scan-buy type chooser's message text and its two buttons, camera_btn and sacn_btn, to
 * PopScanBuyTypeActivity. Both buttons are required views. Each is cast to StateButton and given a
 * DebouncingOnClickListener that forwards the clicked view to onViewClicked. unbind nulls the
 * three fields.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import deadline.statebutton.StateButton;

public class PopScanBuyTypeActivity$$ViewBinder<T extends PopScanBuyTypeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        target.msgTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.msg_tv, "field 'msgTv'"), R.id.msg_tv, "field 'msgTv'");
        // Both listeners call the same handler, which tells the two buttons apart by view id.
        view = (View) finder.findRequiredView(source, R.id.camera_btn, "field 'cameraBtn' and method 'onViewClicked'");
        target.cameraBtn = (StateButton) finder.castView(view, R.id.camera_btn, "field 'cameraBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sacn_btn, "field 'sacnBtn' and method 'onViewClicked'");
        target.sacnBtn = (StateButton) finder.castView(view, R.id.sacn_btn, "field 'sacnBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.msgTv = null;
        target.cameraBtn = null;
        target.sacnBtn = null;
    }
}
