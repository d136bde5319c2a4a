/*
 * Binds the seven row views of an OptionProductAdapter.ViewHolder from an inflated
 * adapter_combo_product row, using the same required-lookup-then-cast pattern as the activity's
 * binder. No listeners are attached here, because the holder sets its detail click listener in
 * bindRow. unbind nulls the same seven fields.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class ComboSelectActivity$OptionProductAdapter$ViewHolder$$ViewBinder<T extends ComboSelectActivity.OptionProductAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The view local is used only for this first lookup; every later field is looked up and
        // cast inline.
        view = (View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
        target.qtyTv = (TextView) finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
        target.qtyRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.qty_rl, "field 'qtyRl'"), R.id.qty_rl, "field 'qtyRl'");
        target.nameTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.attrsTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.attrs_tv, "field 'attrsTv'"), R.id.attrs_tv, "field 'attrsTv'");
        target.priceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'"), R.id.price_tv, "field 'priceTv'");
        target.detailIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.detail_iv, "field 'detailIv'"), R.id.detail_iv, "field 'detailIv'");
        // The field is called stateIv but is looked up under sold_out_iv; the adapter uses it to
        // show the stop-selling image or to clear it.
        target.stateIv = (AppCompatImageView) finder.castView((View) finder.findRequiredView(source, R.id.sold_out_iv, "field 'stateIv'"), R.id.sold_out_iv, "field 'stateIv'");
    }

    @Override
    public void unbind(T target) {
        target.qtyTv = null;
        target.qtyRl = null;
        target.nameTv = null;
        target.attrsTv = null;
        target.priceTv = null;
        target.detailIv = null;
        target.stateIv = null;
    }
}
