/*
 * Binds the three views of a participant row holder from its row view through ButterKnife: each id
 * is looked up as a required view, cast to the holder's field type and stored. unbind clears the
 * same fields to null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ParticipantAdapter$ViewHolder$$ViewBinder<T extends ParticipantAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the row layout lacks the id,
    // so the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
    target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
    view = finder.findRequiredView(source, R.id.status_tv, "field 'statusTv'");
    target.statusTv = finder.castView(view, R.id.status_tv, "field 'statusTv'");
    view = finder.findRequiredView(source, R.id.arrow_iv, "field 'arrowIv'");
    target.arrowIv = finder.castView(view, R.id.arrow_iv, "field 'arrowIv'");
  }

  @Override
  public void unbind(T target) {
    target.infoTv = null;
    target.statusTv = null;
    target.arrowIv = null;
  }
}
