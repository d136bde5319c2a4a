/*
 * Binds the three views of one verification list row (name, underline, icon) into a Holder by
 * resource id, failing on a missing id, and nulls them again in unbind.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class VerificationAdapter$Holder$$ViewBinder<T extends VerificationAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.bottomLine = finder.castView(view, R.id.bottom_line, "field 'bottomLine'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
    target.bottomLine = null;
    target.icon = null;
  }
}
