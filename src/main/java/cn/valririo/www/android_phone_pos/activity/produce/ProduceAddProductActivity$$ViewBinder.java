/*
 * Connects the add-product screen's title, category list, product list, search close icon and
 * search field to the activity's fields. Clicks on both the close icon and the search field go to
 * the same onViewClicked. unbind nulls all five fields.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ProduceAddProductActivity$$ViewBinder<T extends ProduceAddProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.product_ctg_lv, "field 'productCtgLv'");
        target.productCtgLv = finder.castView(view, R.id.product_ctg_lv, "field 'productCtgLv'");
        view = finder.findRequiredView(source, R.id.product_lv, "field 'productLv'");
        target.productLv = finder.castView(view, R.id.product_lv, "field 'productLv'");
        // The quoted description names both the field and the method, so a missing id is reported
        // for both in the exception message.
        view = finder.findRequiredView(source, R.id.search_close_iv, "field 'searchCloseIv' and method 'onViewClicked'");
        target.searchCloseIv = finder.castView(view, R.id.search_close_iv, "field 'searchCloseIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Clicks on the search field also reach onViewClicked. There only the close icon's id has
        // a case, so a tap on the field does nothing in that handler.
        view = finder.findRequiredView(source, R.id.search_et, "field 'searchEt' and method 'onViewClicked'");
        target.searchEt = finder.castView(view, R.id.search_et, "field 'searchEt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.productCtgLv = null;
        target.productLv = null;
        target.searchCloseIv = null;
        target.searchEt = null;
    }
}
