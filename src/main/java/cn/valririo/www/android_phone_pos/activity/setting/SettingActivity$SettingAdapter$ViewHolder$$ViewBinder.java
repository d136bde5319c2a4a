/*
 * Fills the name, option, arrow and root view fields of a settings-list row holder from the row
 * view passed as source, and nulls them on unbind. The holder's constructor calls
 * ButterKnife.bind(this, view), so every holder has these fields set before bindData writes the
 * label into nameTv.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class SettingActivity$SettingAdapter$ViewHolder$$ViewBinder<T extends SettingActivity.SettingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup searches the single row view given as source, so the ids must exist in that
    // row's layout.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.<TextView>castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.option_tv, "field 'optionTv'");
    target.optionTv = finder.<TextView>castView(view, R.id.option_tv, "field 'optionTv'");
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.arrow = finder.<ImageView>castView(view, R.id.arrow, "field 'arrow'");
    view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
    target.rootLl = finder.<LinearLayout>castView(view, R.id.root_ll, "field 'rootLl'");
  }

  @Override
  public void unbind(T target) {
    // Only the view references are released; the holder's own position field is left as it was.
    target.nameTv = null;
    target.optionTv = null;
    target.arrow = null;
    target.rootLl = null;
  }
}
