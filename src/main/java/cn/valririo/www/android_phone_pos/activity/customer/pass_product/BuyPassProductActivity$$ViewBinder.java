/*
 * Connects the purchase screen's six view fields to their layout ids and wires the buy button to
 * the activity's onClick. bind must run before the activity reads any of these fields, and unbind
 * clears them all.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class BuyPassProductActivity$$ViewBinder<T extends BuyPassProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.passProductLs = finder.castView((View)finder.findRequiredView(source, R.id.pass_product_ls, "field 'passProductLs'"), R.id.pass_product_ls, "field 'passProductLs'");
        target.leftIv = finder.castView((View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = finder.castView((View)finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        // The buy button is looked up once and serves both as the field and as the click source.
        // findRequiredView throws if the id is missing from the layout, so every id here must
        // exist in the activity's layout.
        view = finder.findRequiredView(source, R.id.ok_buy_tv, "field 'okBuyTv' and method 'onClick'");
        target.okBuyTv = finder.castView(view, R.id.ok_buy_tv, "field 'okBuyTv'");
        // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a burst
        // of taps reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.okBackTv = finder.castView((View)finder.findRequiredView(source, R.id.ok_back_tv, "field 'okBackTv'"), R.id.ok_back_tv, "field 'okBackTv'");
    }

    @Override
    public void unbind(T target) {
        target.passProductLs = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.okBuyTv = null;
        target.okBackTv = null;
    }
}
