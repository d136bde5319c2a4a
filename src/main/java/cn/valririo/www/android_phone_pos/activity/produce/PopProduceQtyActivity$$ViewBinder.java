/*
 * Connects the quantity text and the title to the popup's fields and sends clicks on the cancel
 * button to its no-argument onClick. unbind clears the two text fields.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopProduceQtyActivity$$ViewBinder<T extends PopProduceQtyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.produce_qty_tv, "field 'produceQtyTv'");
        target.produceQtyTv = finder.castView(view, R.id.produce_qty_tv, "field 'produceQtyTv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        // The cancel button only gets a listener and no field, so unbind has nothing of it to
        // clear.
        view = finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.produceQtyTv = null;
        target.titleTv = null;
    }
}
