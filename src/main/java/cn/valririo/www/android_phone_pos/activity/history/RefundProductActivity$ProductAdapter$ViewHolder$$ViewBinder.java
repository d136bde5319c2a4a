/*
 * Binds the twelve views of one refund list row into a ProductAdapter ViewHolder, looking each up
 * by id inside the row view passed as source. Unlike the activity's binder it attaches no
 * listeners: the adapter's bindItem tags the add, subtract and quantity views with position and
 * type and sets one shared click listener itself. unbind clears the same twelve fields.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.NonScrollListView;

import com.android.volley.toolbox.NetworkImageView;

public class RefundProductActivity$ProductAdapter$ViewHolder$$ViewBinder<T extends RefundProductActivity.ProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row layout lacking any of these ids makes binding fail with
    // the quoted field name; the holder is created once per row view and then reused through the
    // view's tag.
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv'");
    target.subtractIv = finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
    view = finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt'");
    target.qtyEt = finder.castView(view, R.id.qty_et, "field 'qtyEt'");
    view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv'");
    target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
    view = finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl'");
    target.qtyLl = finder.castView(view, R.id.qty_ll, "field 'qtyLl'");
    view = finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'");
    target.discountTv = finder.castView(view, R.id.discount_tv, "field 'discountTv'");
    view = finder.findRequiredView(source, R.id.attrs_tv, "field 'attrsTv'");
    target.attrsTv = finder.castView(view, R.id.attrs_tv, "field 'attrsTv'");
    view = finder.findRequiredView(source, R.id.group_product_ls, "field 'groupProductLs'");
    target.groupProductLs = finder.castView(view, R.id.group_product_ls, "field 'groupProductLs'");
    view = finder.findRequiredView(source, R.id.ext_ll, "field 'extLl'");
    target.extLl = finder.castView(view, R.id.ext_ll, "field 'extLl'");
    // This qty_tv is searched inside the row view given as source, so it is a separate view from
    // the activity's own qty_tv that shares the id; here it shows the quantity originally sold on
    // the line.
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
  }

  @Override
  public void unbind(T target) {
    // Nulls each field that bind set, leaving the holder with no view references.
    target.img = null;
    target.nameTv = null;
    target.priceTv = null;
    target.subtractIv = null;
    target.qtyEt = null;
    target.addIv = null;
    target.qtyLl = null;
    target.discountTv = null;
    target.attrsTv = null;
    target.groupProductLs = null;
    target.extLl = null;
    target.qtyTv = null;
  }
}
