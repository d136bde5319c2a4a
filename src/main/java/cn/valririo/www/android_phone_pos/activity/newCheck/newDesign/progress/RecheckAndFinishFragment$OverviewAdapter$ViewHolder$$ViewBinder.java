/*
 * Binds the name, quantity and arrow views of one overview list row into an
 * OverviewAdapter.ViewHolder, and clears them again in unbind. Each lookup throws if the row
 * layout lacks the id, so the row layout the adapter inflates must define all three ids.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class RecheckAndFinishFragment$OverviewAdapter$ViewHolder$$ViewBinder<T extends RecheckAndFinishFragment.OverviewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.arrow_iv, "field 'arrowIv'");
    target.arrowIv = finder.castView(view, R.id.arrow_iv, "field 'arrowIv'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.qtyTv = null;
    target.arrowIv = null;
  }
}
