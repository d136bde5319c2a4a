/*
 * Connects PopRemarkInputActivity's remark input, commit view and title view to its fields. It
 * forwards commit clicks to onClick through a debouncing listener, and unbind nulls the three
 * fields. Every id is required, so a layout lacking one fails inside bind.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopRemarkInputActivity$$ViewBinder<T extends PopRemarkInputActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.remark_et, "field 'remarkEt'");
    target.remarkEt = finder.castView(view, R.id.remark_et, "field 'remarkEt'");
    // The commit view is both stored in commitTv and given the click listener, so one lookup
    // serves both.
    view = finder.findRequiredView(source, R.id.commit_tv, "field 'commitTv' and method 'onClick'");
    target.commitTv = finder.castView(view, R.id.commit_tv, "field 'commitTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_desc_tv, "field 'titleDescTv'");
    target.titleDescTv = finder.castView(view, R.id.title_desc_tv, "field 'titleDescTv'");
  }

  @Override public void unbind(T target) {
    target.remarkEt = null;
    target.commitTv = null;
    target.titleDescTv = null;
  }
}
