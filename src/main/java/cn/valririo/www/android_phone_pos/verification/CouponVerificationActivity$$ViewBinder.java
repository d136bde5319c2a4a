/*
 * Connects the coupon verification screen's layout views to CouponVerificationActivity's fields
 * through ButterKnife's Finder, and wires two of them to the activity's click handler. bind looks
 * up each id with findRequiredView, so a layout that lacks one of these ids fails at bind time. It
 * then casts each view to the field's widget type and stores it on the target. left_iv and
 * back_btn also get a listener that forwards to onViewClicked. unbind clears the same nine fields.
 * The description strings passed to the Finder name the field or method and are used to describe
 * it when a lookup or cast fails.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import deadline.statebutton.StateButton;

public class CouponVerificationActivity$$ViewBinder<T extends CouponVerificationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // view is reused only for views that need both a field and a listener, so the listener is
        // attached to the same object that was cast and stored.
        View view;
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on left_iv
        // does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.titleBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
        target.checkState = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.check_state, "field 'checkState'"), R.id.check_state, "field 'checkState'");
        target.hexiaoPb = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.hexiao_pb, "field 'hexiaoPb'"), R.id.hexiao_pb, "field 'hexiaoPb'");
        target.loadingTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.loading_tv, "field 'loadingTv'"), R.id.loading_tv, "field 'loadingTv'");
        // back_btn follows the same lookup, cast and listener steps as left_iv, and both route to
        // onViewClicked.
        view = (View) finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
        target.backBtn = (StateButton) finder.castView(view, R.id.back_btn, "field 'backBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.hexiaoLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.hexiao_ll, "field 'hexiaoLl'"), R.id.hexiao_ll, "field 'hexiaoLl'");
    }

    /**
     * Only the fields are reset to null; the listeners set on the views are not removed here.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.titleBar = null;
        target.checkState = null;
        target.hexiaoPb = null;
        target.loadingTv = null;
        target.backBtn = null;
        target.hexiaoLl = null;
    }
}
