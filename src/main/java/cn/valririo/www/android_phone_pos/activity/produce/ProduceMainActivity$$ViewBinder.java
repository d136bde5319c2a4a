/*
 * Binds the production screen's views by their layout ids into the activity's fields, and routes
 * clicks on three of them to the activity. bind looks up each view as required, casts it, and
 * stores it on the target. The producer row, the add-product button and the submit button all call
 * the activity's single onViewClicked(View), which then switches on the view id. unbind nulls the
 * same eight fields, so the activity keeps no references to the views once it is unbound.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class ProduceMainActivity$$ViewBinder<T extends ProduceMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        // This view is both stored in a field and given a click listener, so it is looked up once
        // and the local view variable is reused for the cast and the listener.
        View view = (View) finder.findRequiredView(source, R.id.select_producer_ll, "field 'selectProducerLl' and method 'onViewClicked'");
        target.selectProducerLl = (LinearLayout) finder.castView(view, R.id.select_producer_ll, "field 'selectProducerLl'");
        // DebouncingOnClickListener drops a click that arrives right after another handled click.
        // The activity also applies its own ClickGuard check on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.selectProducerTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.select_producer_tv, "field 'selectProducerTv'"), R.id.select_producer_tv, "field 'selectProducerTv'");
        target.listNoDataLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.list_no_data_ll, "field 'listNoDataLl'"), R.id.list_no_data_ll, "field 'listNoDataLl'");
        target.produceProductLv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.produce_product_lv, "field 'produceProductLv'"), R.id.produce_product_lv, "field 'produceProductLv'");
        view = (View) finder.findRequiredView(source, R.id.add_product_tv, "field 'addProductTv' and method 'onViewClicked'");
        target.addProductTv = (TextView) finder.castView(view, R.id.add_product_tv, "field 'addProductTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.produceTotalAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.produce_total_amount_tv, "field 'produceTotalAmountTv'"), R.id.produce_total_amount_tv, "field 'produceTotalAmountTv'");
        view = (View) finder.findRequiredView(source, R.id.produce_action_tv, "field 'produceActionTv' and method 'onViewClicked'");
        target.produceActionTv = (TextView) finder.castView(view, R.id.produce_action_tv, "field 'produceActionTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.selectProducerLl = null;
        target.selectProducerTv = null;
        target.listNoDataLl = null;
        target.produceProductLv = null;
        target.addProductTv = null;
        target.produceTotalAmountTv = null;
        target.produceActionTv = null;
    }
}
