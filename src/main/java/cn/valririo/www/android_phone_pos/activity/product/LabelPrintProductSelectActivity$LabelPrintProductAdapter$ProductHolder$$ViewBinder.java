/*
 * Connects the seven views of one label-print product row to the fields of ProductHolder, which is
 * nested in LabelPrintProductAdapter. The holder's constructor runs it through ButterKnife.bind.
 * No click listeners are attached here, because the holder sets its own in bind.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class LabelPrintProductSelectActivity$LabelPrintProductAdapter$ProductHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintProductSelectActivity.LabelPrintProductAdapter.ProductHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.radio_btn, "field 'radioBtn'");
        target.radioBtn = finder.castView(view, R.id.radio_btn, "field 'radioBtn'");
        view = (View) finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = (View) finder.findRequiredView(source, R.id.qty_edit_tv, "field 'qtyEditTv'");
        target.qtyEditTv = finder.castView(view, R.id.qty_edit_tv, "field 'qtyEditTv'");
        view = (View) finder.findRequiredView(source, R.id.qty_edit_ll, "field 'qtyEditLl'");
        target.qtyEditLl = finder.castView(view, R.id.qty_edit_ll, "field 'qtyEditLl'");
        view = (View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = (View) finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
        target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
    }

    @Override
    public void unbind(T target) {
        target.radioBtn = null;
        target.img = null;
        target.nameTv = null;
        target.qtyEditTv = null;
        target.qtyEditLl = null;
        target.barcodeTv = null;
        target.extTv = null;
    }
}
