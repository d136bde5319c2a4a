/*
 * Wires the views of one flow-in row holder: bind looks up each of the nine row views by its id in
 * the source, casts it to the field's type and stores it on the holder. unbind clears the same
 * nine fields so the holder no longer holds the view tree.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class FlowInProductAdapter$Holder$$ViewBinder<T extends FlowInProductAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the field when the id is not in the inflated
        // layout, so the row layout must contain every id used here.
        target.barcodeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.attrTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.attr_tv, "field 'attrTv'"), R.id.attr_tv, "field 'attrTv'");
        target.currentAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_amount_tv, "field 'currentAmountTv'"), R.id.current_amount_tv, "field 'currentAmountTv'");
        target.lastAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.last_amount_tv, "field 'lastAmountTv'"), R.id.last_amount_tv, "field 'lastAmountTv'");
        target.qtyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'"), R.id.qty_tv, "field 'qtyTv'");
        target.supplierColorTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.supplier_color_tv, "field 'supplierColorTv'"), R.id.supplier_color_tv, "field 'supplierColorTv'");
        target.supplierNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.supplier_name_tv, "field 'supplierNameTv'"), R.id.supplier_name_tv, "field 'supplierNameTv'");
        // The supplier strip is a LinearLayout, not a TextView, so it is cast to that type;
        // fillData toggles its visibility as a whole.
        target.supplierInfoLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.supplier_info_ll, "field 'supplierInfoLl'"), R.id.supplier_info_ll, "field 'supplierInfoLl'");
    }

    @Override
    public void unbind(T target) {
        // Fields are cleared in the order they were bound; after this any use of them in fillData
        // would throw a NullPointerException.
        target.barcodeTv = null;
        target.nameTv = null;
        target.attrTv = null;
        target.currentAmountTv = null;
        target.lastAmountTv = null;
        target.qtyTv = null;
        target.supplierColorTv = null;
        target.supplierNameTv = null;
        target.supplierInfoLl = null;
    }
}
