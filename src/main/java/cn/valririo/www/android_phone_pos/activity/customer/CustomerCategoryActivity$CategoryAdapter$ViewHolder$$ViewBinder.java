/*
 * Fills a list row holder's name text, arrow image and root layout from the row view passed as
 * source, and clears the three fields again on unbind. The holder's constructor triggers this
 * binding once for each holder it creates.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CustomerCategoryActivity$CategoryAdapter$ViewHolder$$ViewBinder<T extends CustomerCategoryActivity.CategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is required, so a row layout lacking one of these ids makes binding fail
        // with the quoted field name.
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.select_arrow, "field 'selectArrow'");
        target.selectArrow = (ImageView) finder.castView(view, R.id.select_arrow, "field 'selectArrow'");
        view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
        target.rootLl = (LinearLayout) finder.castView(view, R.id.root_ll, "field 'rootLl'");
    }

    @Override public void unbind(T target) {
        target.nameTv = null;
        target.selectArrow = null;
        target.rootLl = null;
    }
}
