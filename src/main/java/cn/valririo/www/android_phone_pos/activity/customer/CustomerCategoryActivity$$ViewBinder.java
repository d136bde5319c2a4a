/*
 * Connects the category activity's view fields to the views in its layout and wires up the close
 * button. bind looks up each view by resource id in the given source, casts it to the field's type
 * and assigns it. unbind clears the same fields so the activity no longer holds those views.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CustomerCategoryActivity$$ViewBinder<T extends CustomerCategoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // source, so a layout without one of these ids breaks binding instead of leaving a null
        // field.
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = (EditText) finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
        view = finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'");
        target.searchLl = (LinearLayout) finder.castView(view, R.id.search_ll, "field 'searchLl'");
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        // dv is a plain View, so no cast is needed.
        target.dv = view;
        view = finder.findRequiredView(source, R.id.item_ls, "field 'itemLs'");
        target.itemLs = (ListView) finder.castView(view, R.id.item_ls, "field 'itemLs'");
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        // The debouncing listener drops repeat clicks that arrive in quick succession, so the
        // close handler runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onClick();
            }
        });
    }

    /**
     * Only the five fields are reset; the close button's listener stays attached to its view.
     */
    @Override public void unbind(T target) {
        target.titleTv = null;
        target.keywordEt = null;
        target.searchLl = null;
        target.dv = null;
        target.itemLs = null;
    }
}
