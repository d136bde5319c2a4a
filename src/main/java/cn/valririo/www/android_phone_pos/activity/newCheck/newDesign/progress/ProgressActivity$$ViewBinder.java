/*
 * Connects the views of the progress screen's layout to the fields of a ProgressActivity, and
 * clears those fields again. bind looks up each id in the source and casts the view to the field's
 * type. unbind sets the same eleven fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class ProgressActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView fails with the quoted field description when an id is missing
   * from the layout, so every id below must exist in the bound layout. castView then converts the
   * found view to the type of the receiving field.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // A single local is reused for every lookup, because each view is stored in its field right
    // after it is found.
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.check_tv, "field 'checkTv'");
    target.checkTv = finder.castView(view, R.id.check_tv, "field 'checkTv'");
    view = finder.findRequiredView(source, R.id.recheck_tv, "field 'recheckTv'");
    target.recheckTv = finder.castView(view, R.id.recheck_tv, "field 'recheckTv'");
    view = finder.findRequiredView(source, R.id.finish_tv, "field 'finishTv'");
    target.finishTv = finder.castView(view, R.id.finish_tv, "field 'finishTv'");
    // statusDv is declared as a plain View, so it is assigned directly without a cast.
    view = finder.findRequiredView(source, R.id.status_dv, "field 'statusDv'");
    target.statusDv = view;
    // The field contentFl is filled from the id content_ll, and its description text names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.content_ll, "field 'contentFl'");
    target.contentFl = finder.castView(view, R.id.content_ll, "field 'contentFl'");
    view = finder.findRequiredView(source, R.id.title_arrow_iv, "field 'titleArrowIv'");
    target.titleArrowIv = finder.castView(view, R.id.title_arrow_iv, "field 'titleArrowIv'");
    view = finder.findRequiredView(source, R.id.status_ll, "field 'statusLl'");
    target.statusLl = finder.castView(view, R.id.status_ll, "field 'statusLl'");
  }

  /**
   * Nulling every field means the activity no longer holds references to the views. After this,
   * any use of these fields needs a fresh bind.
   */
  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleBar = null;
    target.checkTv = null;
    target.recheckTv = null;
    target.finishTv = null;
    target.statusDv = null;
    target.contentFl = null;
    target.titleArrowIv = null;
    target.statusLl = null;
  }
}
