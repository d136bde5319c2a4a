/*
 * Fills the two text fields of a stock-flow row holder from that row's inflated view, and clears
 * them on unbind; the holder's constructor starts the binding through ButterKnife.bind(this,
 * itemView).
 */
package cn.valririo.www.android_phone_pos.activity.product;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class LabelPrintStockFlowListActivity$StockFlowAdapter$ViewHolder$$ViewBinder<T extends LabelPrintStockFlowListActivity.StockFlowAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.sourceTv = finder.castView(finder.findRequiredView(source, R.id.source_tv, "field 'sourceTv'"), R.id.source_tv, "field 'sourceTv'");
        target.detailTv = finder.castView(finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv'"), R.id.detail_tv, "field 'detailTv'");
    }

    @Override
    public void unbind(T target) {
        target.sourceTv = null;
        target.detailTv = null;
    }
}
