/*
 * Binds the refund screen's views into the activity's fields by id and casts each to its declared
 * widget type, then clears those fields on unbind. bind must run before any of the fields is used.
 * findRequiredView gets a description naming the field, so a missing view can be reported by name.
 * Only the ok_back_tv view gets a listener, and it forwards taps to target.onClick.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class BackPassProductActivity$$ViewBinder<T extends BackPassProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = finder.findRequiredView(source, R.id.pass_product_ls, "field 'passProductLs'");
        target.passProductLs = (ListView) finder.castView(view, R.id.pass_product_ls, "field 'passProductLs'");
        view = finder.findRequiredView(source, R.id.ok_back_tv, "field 'okBackBtn' and method 'onClick'");
        target.okBackBtn = (TextView) finder.castView(view, R.id.ok_back_tv, "field 'okBackBtn'");
        // DebouncingOnClickListener collapses rapid repeat taps into one call, so a quick double
        // tap on the refund button starts the flow once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ok_buy_tv, "field 'okBuyTv'");
        target.okBuyTv = (TextView) finder.castView(view, R.id.ok_buy_tv, "field 'okBuyTv'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled here; the listener set in bind is not removed.
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.passProductLs = null;
        target.okBackBtn = null;
        target.okBuyTv = null;
    }
}
