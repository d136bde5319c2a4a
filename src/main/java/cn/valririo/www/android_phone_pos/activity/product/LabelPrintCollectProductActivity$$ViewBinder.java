/*
 * Connects the collect-product screen's layout to its activity. bind finds four required views by
 * id, casts each to its field's type and stores it on the target. It also gives the clear and
 * confirm views debounced click listeners that both call the target's onClick. unbind nulls the
 * four view fields but leaves the click listeners set in bind on their views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class LabelPrintCollectProductActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintCollectProductActivity> implements ButterKnife.ViewBinder<T> {
    public LabelPrintCollectProductActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is absent from the layout, and castView throws when
        // the view is of the wrong type; the quoted text names the field in either error.
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.productLv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.product_lv, "field 'productLv'"), R.id.product_lv, "field 'productLv'");
        target.numberTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.number_tv, "field 'numberTv'"), R.id.number_tv, "field 'numberTv'");
        ((View) finder.findRequiredView(source, R.id.clear_tv, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.ok_btn, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only field references are cleared here; nothing else set up in bind is undone.
        target.titleTv = null;
        target.rightIv = null;
        target.productLv = null;
        target.numberTv = null;
    }
}
