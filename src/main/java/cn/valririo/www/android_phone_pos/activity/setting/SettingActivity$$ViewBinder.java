/*
 * Looks up the four title-bar and menu views of a SettingActivity by resource id and stores them
 * in its package-visible fields, then nulls them again on unbind. bind has to run before the
 * activity touches those fields. ButterKnife's findRequiredView throws when an id is absent from
 * the source view tree, so a layout missing any of these ids fails at bind time.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is only used in the exception message when the lookup or the
    // cast fails.
    view = finder.findRequiredView(source, R.id.menu_ls, "field 'menuLs'");
    target.menuLs = finder.<ListView>castView(view, R.id.menu_ls, "field 'menuLs'");
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.<ImageView>castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.<AutofitTextView>castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.<ImageView>castView(view, R.id.right_iv, "field 'rightIv'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, the activity's view fields are null, so any later use of them throws
    // NullPointerException.
    target.menuLs = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
  }
}
