/*
 * Copies four views from the inflated layout into CtgCheckFragment's package-visible fields by
 * resource id, and clears them again on unbind.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CtgCheckFragment$$ViewBinder<T extends CtgCheckFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'");
        target.ctgLs = finder.castView(view, R.id.ctg_ls, "field 'ctgLs'");
        view = finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'");
        target.ctgLl = finder.castView(view, R.id.ctg_ll, "field 'ctgLl'");
        view = finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
        target.productLsHeaderTv = finder.castView(view, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
        view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
        target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
    }

    @Override
    public void unbind(T target) {
        target.ctgLs = null;
        target.ctgLl = null;
        target.productLsHeaderTv = null;
        target.productLs = null;
    }
}
