/*
 * Connects LabelPrintProductSelectActivity's fields to the views in its layout and sends taps on
 * three of those views to its onClick method. bind looks up each view by its resource id, casts it
 * to the field's type and stores it on the target. unbind clears the same fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class LabelPrintProductSelectActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintProductSelectActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Views are looked up in source by id. The quoted string names the field or method that needs
     * the view, so a missing view fails with a message that points at it.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
        target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
        // This view fills a field and also receives a click listener. Both select_all_btn and
        // select_all_tv lead to the same onClick, so either control toggles select-all.
        view = (View) finder.findRequiredView(source, R.id.select_all_btn, "field 'selectAllBtn' and method 'onClick'");
        target.selectAllBtn = finder.castView(view, R.id.select_all_btn, "field 'selectAllBtn'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.selected_count_tv, "field 'selectedCountTv'");
        target.selectedCountTv = finder.castView(view, R.id.selected_count_tv, "field 'selectedCountTv'");
        view = (View) finder.findRequiredView(source, R.id.date_show_bar, "field 'dateShowBarRl'");
        target.dateShowBarRl = finder.castView(view, R.id.date_show_bar, "field 'dateShowBarRl'");
        view = (View) finder.findRequiredView(source, R.id.date_range_tv, "field 'dateRangeTv'");
        target.dateRangeTv = finder.castView(view, R.id.date_range_tv, "field 'dateRangeTv'");
        view = (View) finder.findRequiredView(source, R.id.total_add_tv, "field 'totalAddTv'");
        target.totalAddTv = finder.castView(view, R.id.total_add_tv, "field 'totalAddTv'");
        view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
        view = (View) finder.findRequiredView(source, R.id.product_list_ll, "field 'productListLl'");
        target.productListLl = finder.castView(view, R.id.product_list_ll, "field 'productListLl'");
        // select_all_tv has no field. It is looked up only so that a click listener can be
        // attached.
        view = (View) finder.findRequiredView(source, R.id.select_all_tv, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.print_btn, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears the ten view fields. Click listeners stay on the views, and select_all_tv and
     * print_btn have no fields to clear.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.productLs = null;
        target.selectAllBtn = null;
        target.selectedCountTv = null;
        target.dateShowBarRl = null;
        target.dateRangeTv = null;
        target.totalAddTv = null;
        target.emptyView = null;
        target.productListLl = null;
    }
}
