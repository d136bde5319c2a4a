/*
 * Binds the activity's four views by id from the inflated layout and routes clicks on the right
 * icon to the activity's onclick; unbind clears the same four fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class FlowSyncListActivity$$ViewBinder<T extends FlowSyncListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails rather than returning null when the id is missing, and the quoted
        // description is used in that failure message.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.order_ls, "field 'orderLs'");
        target.orderLs = finder.castView(view, R.id.order_ls, "field 'orderLs'");
        view = finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
        target.nullLl = finder.castView(view, R.id.null_ll, "field 'nullLl'");
        // One lookup serves both the field and the click listener, so the description names both.
        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onclick'");
        target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
        // ButterKnife's debouncing listener drops a click that arrives while a previous one is
        // still being dispatched, so a double tap opens one popup.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onclick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields stops the activity from holding views once they are unbound.
        target.leftIv = null;
        target.orderLs = null;
        target.nullLl = null;
        target.rightIv = null;
    }
}
