/*
 * Wires BrotherStockListActivity's view fields to its inflated layout and hooks the close button
 * to onViewClicked. bind looks up each required id in source and casts it into the matching target
 * field. unbind clears the same five fields, so the activity must not use them after unbinding.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class BrotherStockListActivity$$ViewBinder<T extends BrotherStockListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the quoted description when the id is absent, so every id
        // looked up here must exist in the layout.
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onViewClicked'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        // The debouncing listener drops rapid repeat taps, so a burst of clicks on close_ib
        // reaches onViewClicked, and thus finish, once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.store_ls, "field 'storeLs'");
        target.storeLs = finder.castView(view, R.id.store_ls, "field 'storeLs'");
        view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
        view = finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'");
        target.searchLl = finder.castView(view, R.id.search_ll, "field 'searchLl'");
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.closeIb = null;
        target.storeLs = null;
        target.keywordEt = null;
        target.searchLl = null;
    }
}
