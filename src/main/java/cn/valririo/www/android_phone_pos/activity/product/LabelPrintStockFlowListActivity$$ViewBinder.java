/*
 * Connects the activity's layout to its view fields and its click handler. bind looks up each
 * required view by id in the source, casts it to the field's type and assigns it. It then sends
 * clicks on the two date rows to the activity's onClick through ButterKnife's debouncing
 * listeners. unbind sets the six view fields back to null so the activity stops holding those
 * views; the click listeners stay on the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class LabelPrintStockFlowListActivity$$ViewBinder<T extends LabelPrintStockFlowListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = finder.castView(finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.startDateTv = finder.castView(finder.findRequiredView(source, R.id.start_date_tv, "field 'startDateTv'"), R.id.start_date_tv, "field 'startDateTv'");
        target.endDateTv = finder.castView(finder.findRequiredView(source, R.id.end_date_tv, "field 'endDateTv'"), R.id.end_date_tv, "field 'endDateTv'");
        target.productLs = finder.castView(finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
        target.emptyView = finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'"), R.id.empty_view, "field 'emptyView'");
        ((View) finder.findRequiredView(source, R.id.start_date_ll, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.end_date_ll, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the listeners set in bind keep their reference to the
        // target.
        target.leftIv = null;
        target.titleTv = null;
        target.startDateTv = null;
        target.endDateTv = null;
        target.productLs = null;
        target.emptyView = null;
    }
}
