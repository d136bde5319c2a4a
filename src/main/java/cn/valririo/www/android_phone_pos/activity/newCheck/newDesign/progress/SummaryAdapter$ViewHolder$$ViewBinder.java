/*
 * Wires the two text views of a summary row holder to their views in the inflated row layout, and
 * clears them again on unbind. Each lookup is required, so a layout lacking either id fails at
 * bind time.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class SummaryAdapter$ViewHolder$$ViewBinder<T extends SummaryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
        target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the holder's references to the row views.
        target.nameTv = null;
        target.qtyTv = null;
    }
}
