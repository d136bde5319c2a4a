/*
 * Fills the view fields of a quick-cart row holder by looking up each required view by resource id
 * in the source and casting it to the field's type. unbind clears every one of those fields again.
 * bind must run before the holder's fields are read. The holder's constructor starts this by
 * calling ButterKnife.bind on itself and its row view.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Typed to QuickProductAdapter.ViewHolder or a subclass, so it can write the holder's
 * package-private view fields directly.
 */
public class QuickProductAdapter$ViewHolder$$ViewBinder<T extends QuickProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, so the row layout must contain
        // every id used here. The quoted text names the field in that failure message.
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        // castView converts the found view to the declared field type, for example TextView for
        // nameTv, and reports the same field text if the cast does not fit.
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
        target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
        view = finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv'");
        target.subtractIv = finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
        view = finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl'");
        target.qtyLl = finder.castView(view, R.id.qty_ll, "field 'qtyLl'");
        view = finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt'");
        target.qtyEt = finder.castView(view, R.id.qty_et, "field 'qtyEt'");
        view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv'");
        target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
        view = finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'");
        target.discountTv = finder.castView(view, R.id.discount_tv, "field 'discountTv'");
        view = finder.findRequiredView(source, R.id.group_product_ls, "field 'groupProductLs'");
        target.groupProductLs = finder.castView(view, R.id.group_product_ls, "field 'groupProductLs'");
        view = finder.findRequiredView(source, R.id.ext_ll, "field 'extLl'");
        target.extLl = finder.castView(view, R.id.ext_ll, "field 'extLl'");
        view = finder.findRequiredView(source, R.id.group_qty_ll, "field 'groupQtyLl'");
        target.groupQtyLl = finder.castView(view, R.id.group_qty_ll, "field 'groupQtyLl'");
        view = finder.findRequiredView(source, R.id.group_qty_et, "field 'groupQtyEt'");
        target.groupQtyEt = finder.castView(view, R.id.group_qty_et, "field 'groupQtyEt'");
        view = finder.findRequiredView(source, R.id.del_iv, "field 'delIv'");
        target.delIv = finder.castView(view, R.id.del_iv, "field 'delIv'");
        // Field names must match the holder's exactly, including the underscore-style ones such as
        // attrs_ll and remark_tv.
        view = finder.findRequiredView(source, R.id.attrs_ll, "field 'attrs_ll'");
        target.attrs_ll = finder.castView(view, R.id.attrs_ll, "field 'attrs_ll'");
        view = finder.findRequiredView(source, R.id.attrs_pl, "field 'attrs_pl'");
        target.attrs_pl = finder.castView(view, R.id.attrs_pl, "field 'attrs_pl'");
        view = finder.findRequiredView(source, R.id.guider_pl, "field 'guider_pl'");
        target.guider_pl = finder.castView(view, R.id.guider_pl, "field 'guider_pl'");
        view = finder.findRequiredView(source, R.id.remark_tv, "field 'remark_tv'");
        target.remark_tv = finder.castView(view, R.id.remark_tv, "field 'remark_tv'");
        view = finder.findRequiredView(source, R.id.select_batch_btn, "field 'selectBatchBtn'");
        target.selectBatchBtn = finder.castView(view, R.id.select_batch_btn, "field 'selectBatchBtn'");
        view = finder.findRequiredView(source, R.id.batch_ll, "field 'batchLl'");
        target.batchLl = finder.castView(view, R.id.batch_ll, "field 'batchLl'");
        view = finder.findRequiredView(source, R.id.img_fl, "field 'imgFl'");
        target.imgFl = finder.castView(view, R.id.img_fl, "field 'imgFl'");
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.img_cnt_tv, "field 'imgCntTv'");
        target.imgCntTv = finder.castView(view, R.id.img_cnt_tv, "field 'imgCntTv'");
        view = finder.findRequiredView(source, R.id.kds_bake_ll, "field 'kdsBakeLl'");
        target.kdsBakeLl = finder.castView(view, R.id.kds_bake_ll, "field 'kdsBakeLl'");
        view = finder.findRequiredView(source, R.id.kds_bake_tv, "field 'kdsBakeTv'");
        target.kdsBakeTv = finder.castView(view, R.id.kds_bake_tv, "field 'kdsBakeTv'");
    }

    @Override
    public void unbind(T target) {
        target.nameTv = null;
        target.priceTv = null;
        target.subtractIv = null;
        target.qtyLl = null;
        target.qtyEt = null;
        target.addIv = null;
        target.discountTv = null;
        target.groupProductLs = null;
        target.extLl = null;
        target.groupQtyLl = null;
        target.groupQtyEt = null;
        target.delIv = null;
        target.attrs_ll = null;
        target.attrs_pl = null;
        target.guider_pl = null;
        target.remark_tv = null;
        target.selectBatchBtn = null;
        target.batchLl = null;
        target.imgFl = null;
        target.img = null;
        target.imgCntTv = null;
        target.kdsBakeLl = null;
        target.kdsBakeTv = null;
    }
}
