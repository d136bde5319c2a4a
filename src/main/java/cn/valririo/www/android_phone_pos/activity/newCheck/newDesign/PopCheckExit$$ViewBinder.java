/*
 * Looks up the exit popup's three text views by id through ButterKnife and stores them on the
 * target. Unlike the adjust popup's binder it sets no listeners; the activity attaches them
 * itself. unbind nulls the same fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopCheckExit$$ViewBinder<T extends PopCheckExit> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save_exit_tv, "field 'saveExitTv'");
    target.saveExitTv = finder.castView(view, R.id.save_exit_tv, "field 'saveExitTv'");
    view = finder.findRequiredView(source, R.id.direct_exit_tv, "field 'directExitTv'");
    target.directExitTv = finder.castView(view, R.id.direct_exit_tv, "field 'directExitTv'");
    view = finder.findRequiredView(source, R.id.continue_tv, "field 'continueTv'");
    target.continueTv = finder.castView(view, R.id.continue_tv, "field 'continueTv'");
  }

  @Override
  public void unbind(T target) {
    target.saveExitTv = null;
    target.directExitTv = null;
    target.continueTv = null;
  }
}
