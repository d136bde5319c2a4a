/*
 * Binds the activity's views by id into its fields and routes clicks on the clear icon to the
 * activity's onViewClicked. Each lookup uses findRequiredView, so every listed id must exist in
 * the layout that bind runs against. Unbind sets the same fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class WholeSaleStockSearchActivity$$ViewBinder<T extends WholeSaleStockSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
        view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
        target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
        // The debouncing listener is attached only to the clear icon, so onViewClicked in the
        // activity receives clicks from clear_iv alone.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.filter_cb, "field 'filterCb'");
        target.filterCb = finder.castView(view, R.id.filter_cb, "field 'filterCb'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.search_ls, "field 'searchLs'");
        target.searchLs = finder.castView(view, R.id.search_ls, "field 'searchLs'");
        view = finder.findRequiredView(source, R.id.notice_tv, "field 'noticeTv'");
        target.noticeTv = finder.castView(view, R.id.notice_tv, "field 'noticeTv'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field that bind assigned, so the activity holds no view references after
        // unbinding.
        target.keywordEt = null;
        target.clearIv = null;
        target.filterCb = null;
        target.titleBar = null;
        target.searchLs = null;
        target.noticeTv = null;
    }
}
