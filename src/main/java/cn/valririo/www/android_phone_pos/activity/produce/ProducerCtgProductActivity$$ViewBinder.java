/*
 * Binds the category product list screen's title, list and OK button by their layout ids into the
 * activity's fields. A click on the OK button calls the activity's no-argument onViewClicked()
 * through a debouncing listener, and unbind clears all three fields.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class ProducerCtgProductActivity$$ViewBinder<T extends ProducerCtgProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.productLv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.product_lv, "field 'productLv'"), R.id.product_lv, "field 'productLv'");
        // The OK view is stored in a field and wired for clicks, so it is looked up once and
        // reused for both.
        View view = (View) finder.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onViewClicked'");
        target.okTv = (TextView) finder.castView(view, R.id.ok_tv, "field 'okTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.productLv = null;
        target.okTv = null;
    }
}
