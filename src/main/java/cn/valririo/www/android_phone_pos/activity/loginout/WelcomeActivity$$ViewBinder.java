/*
 * Connects WelcomeActivity's view fields to its inflated layout. bind looks up each required view
 * by id, casts it into the matching field on the target, and routes taps on the logo image to the
 * target's onClick. unbind clears those same fields.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.android.volley.toolbox.NetworkImageView;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The logo view is found once and used for both its field and its click listener;
    // findRequiredView fails if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.logo_iv, "field 'logoIv' and method 'onClick'");
    target.logoIv = finder.castView(view, R.id.logo_iv, "field 'logoIv'");
    // DebouncingOnClickListener collapses rapid repeated taps, so onClick does not fire twice for
    // one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.logo_default = finder.castView(finder.findRequiredView(source, R.id.logo_default, "field 'logo_default'"), R.id.logo_default, "field 'logo_default'");
    target.bgRl = finder.castView(finder.findRequiredView(source, R.id.bg_rl, "field 'bgRl'"), R.id.bg_rl, "field 'bgRl'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listener set in bind stays on the
    // view.
    target.logoIv = null;
    target.logo_default = null;
    target.bgRl = null;
  }
}
