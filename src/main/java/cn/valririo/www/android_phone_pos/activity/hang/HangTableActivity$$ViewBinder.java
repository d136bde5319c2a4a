/*
 * Wires the views of a HangTableActivity to its fields through ButterKnife. bind looks up each
 * required view by resource id in the source, casts it to the field's type and stores it in the
 * target. For five views (single_tv, split_tv, combine_tv, search_tv and ok_btn) it also attaches
 * a click listener that forwards to target.onClick. unbind clears the same thirteen fields.
 * Binding must happen before any of these fields is read, which HangTableActivity.onCreate does
 * right after setContentView.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The type bound lets one binder serve HangTableActivity or any subclass, writing straight into
 * its package-visible fields.
 */
public class HangTableActivity$$ViewBinder<T extends HangTableActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so a layout that drops one of these views fails at bind time instead of leaving
        // a null field.
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = finder.findRequiredView(source, R.id.single_tv, "field 'singleTv' and method 'onClick'");
        target.singleTv = finder.castView(view, R.id.single_tv, "field 'singleTv'");
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap
        // reaches onClick once; all five listeners call the same method, which tells the buttons
        // apart by view id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.split_tv, "field 'splitTv' and method 'onClick'");
        target.splitTv = finder.castView(view, R.id.split_tv, "field 'splitTv'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.combine_tv, "field 'combineTv' and method 'onClick'");
        target.combineTv = finder.castView(view, R.id.combine_tv, "field 'combineTv'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.search_tv, "field 'searchTv' and method 'onClick'");
        target.searchTv = finder.castView(view, R.id.search_tv, "field 'searchTv'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.area_ls, "field 'areaLs'");
        target.areaLs = finder.castView(view, R.id.area_ls, "field 'areaLs'");
        view = finder.findRequiredView(source, R.id.table_ls, "field 'tableLs'");
        target.tableLs = finder.castView(view, R.id.table_ls, "field 'tableLs'");
        view = finder.findRequiredView(source, R.id.opera_ll, "field 'operaLl'");
        target.operaLl = finder.castView(view, R.id.opera_ll, "field 'operaLl'");
        // dv is declared as a plain View, so the found view is stored without a cast.
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.dv = view;
        view = finder.findRequiredView(source, R.id.tables_tv, "field 'tablesTv'");
        target.tablesTv = finder.castView(view, R.id.tables_tv, "field 'tablesTv'");
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.combine_ll, "field 'combineLl'");
        target.combineLl = finder.castView(view, R.id.combine_ll, "field 'combineLl'");
    }

    /**
     * Only the fields are nulled; the click listeners stay attached to the views themselves.
     */
    @Override public void unbind(
            T target
    ) {
        target.leftIv = null;
        target.singleTv = null;
        target.splitTv = null;
        target.combineTv = null;
        target.titleBar = null;
        target.searchTv = null;
        target.areaLs = null;
        target.tableLs = null;
        target.operaLl = null;
        target.dv = null;
        target.tablesTv = null;
        target.okBtn = null;
        target.combineLl = null;
    }
}
