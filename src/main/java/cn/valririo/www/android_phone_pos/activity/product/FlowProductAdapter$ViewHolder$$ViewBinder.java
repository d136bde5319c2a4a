/*
 * Binds the five views of a flow product list row: bind finds each view by id in the source and
 * casts it, including a Volley NetworkImageView for the product picture. unbind sets the same five
 * fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.android.volley.toolbox.NetworkImageView;

public class FlowProductAdapter$ViewHolder$$ViewBinder<T extends FlowProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The image field must be a NetworkImageView because loadImage calls setImageUrl on it
        // with the shared image loader.
        target.img = (NetworkImageView) finder.castView((View) finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.stockTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'"), R.id.stock_tv, "field 'stockTv'");
        target.rootLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'"), R.id.root_ll, "field 'rootLl'");
        target.qtyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields releases the row's views; the holder must be bound again before it
        // can be filled.
        target.img = null;
        target.nameTv = null;
        target.stockTv = null;
        target.rootLl = null;
        target.qtyTv = null;
    }
}
