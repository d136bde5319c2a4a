/*
 * Looks up each view of ProjectJoinActivity's layout by resource id and stores it in the matching
 * field of the target, then sets those same fields back to null on unbind. bind has to run after
 * the layout is set on the target, because findRequiredView throws for any id it cannot find.
 * unbind drops the view references so the activity no longer holds them.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

/**
 * Typed to T so it can bind ProjectJoinActivity or a subclass of it. Because the fields are
 * assigned directly, they must stay non-private in the activity.
 */
public class ProjectJoinActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectJoinActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds the view and then casts it to the field's declared type. The quoted
    // description only appears in the error message when the id is missing or the cast fails.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.creator_tv, "field 'creatorTv'");
    target.creatorTv = finder.castView(view, R.id.creator_tv, "field 'creatorTv'");
    view = finder.findRequiredView(source, R.id.create_time_tv, "field 'createTimeTv'");
    target.createTimeTv = finder.castView(view, R.id.create_time_tv, "field 'createTimeTv'");
    view = finder.findRequiredView(source, R.id.product_range_dv, "field 'productRangeDv'");
    // The two divider fields are plain View, so no cast is needed and the found view is stored as
    // is.
    target.productRangeDv = view;
    view = finder.findRequiredView(source, R.id.range_tv, "field 'rangeTv'");
    target.rangeTv = finder.castView(view, R.id.range_tv, "field 'rangeTv'");
    view = finder.findRequiredView(source, R.id.rang_ll, "field 'rangLl'");
    target.rangLl = finder.castView(view, R.id.rang_ll, "field 'rangLl'");
    view = finder.findRequiredView(source, R.id.check_progress_dv, "field 'checkProgressDv'");
    target.checkProgressDv = view;
    view = finder.findRequiredView(source, R.id.progress_tv, "field 'progressTv'");
    target.progressTv = finder.castView(view, R.id.progress_tv, "field 'progressTv'");
    view = finder.findRequiredView(source, R.id.check_progress_ll, "field 'checkProgressLl'");
    target.checkProgressLl = finder.castView(view, R.id.check_progress_ll, "field 'checkProgressLl'");
    view = finder.findRequiredView(source, R.id.join_btn, "field 'joinBtn'");
    target.joinBtn = finder.castView(view, R.id.join_btn, "field 'joinBtn'");
    view = finder.findRequiredView(source, R.id.disable_tv, "field 'disableTv'");
    target.disableTv = finder.castView(view, R.id.disable_tv, "field 'disableTv'");
  }

  @Override
  public void unbind(T target) {
    // Clears the same fourteen fields that bind sets. A field added to bind must also be added
    // here.
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.nameTv = null;
    target.creatorTv = null;
    target.createTimeTv = null;
    target.productRangeDv = null;
    target.rangeTv = null;
    target.rangLl = null;
    target.checkProgressDv = null;
    target.progressTv = null;
    target.checkProgressLl = null;
    target.joinBtn = null;
    target.disableTv = null;
  }
}
