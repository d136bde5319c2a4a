/*
 * Connects a PopRemarkAndMarkNoActivity's views to its fields and sends clicks on the commit view
 * to its onClick. bind looks up each id in the given source with findRequiredView, so a layout
 * missing any id fails at bind time instead of on later use; castView converts each view to the
 * type its field declares. unbind releases the fields again.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopRemarkAndMarkNoActivity$$ViewBinder<T extends PopRemarkAndMarkNoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_ll, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.root_ll, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.markno_ll, "field 'marknoLl'");
    target.marknoLl = finder.castView(view, R.id.markno_ll, "field 'marknoLl'");
    // remarkDv is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'");
    target.remarkDv = view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.markno_et, "field 'markNoEt'");
    target.markNoEt = finder.castView(view, R.id.markno_et, "field 'markNoEt'");
    view = finder.findRequiredView(source, R.id.remark_et, "field 'remarkEt'");
    target.remarkEt = finder.castView(view, R.id.remark_et, "field 'remarkEt'");
    view = finder.findRequiredView(source, R.id.markno_header_tv, "field 'markNoHeaderTv'");
    target.markNoHeaderTv = finder.castView(view, R.id.markno_header_tv, "field 'markNoHeaderTv'");
    // The commit view is not kept in a field; only its click listener is attached. The debouncing
    // listener suppresses extra clicks that arrive in quick succession.
    view = finder.findRequiredView(source, R.id.commit_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind set, so the activity no longer references the views; the commit
   * view's listener is left in place.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.marknoLl = null;
    target.remarkDv = null;
    target.titleTv = null;
    target.markNoEt = null;
    target.remarkEt = null;
    target.markNoHeaderTv = null;
  }
}
