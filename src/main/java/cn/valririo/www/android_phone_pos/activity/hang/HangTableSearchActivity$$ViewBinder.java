/*
 * Wires the table search screen's layout views onto the fields of a HangTableSearchActivity and
 * connects its clear, cancel, exchange and combine views to the activity's single onClick handler.
 * bind runs first: it looks up each view by resource id, casts it to the field's type and stores
 * it on the target. The description string passed with each lookup names the field or method that
 * needs the view. unbind later drops every stored reference.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class HangTableSearchActivity$$ViewBinder<T extends HangTableSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.keywordEt = finder.castView(finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
    // The clear view is kept in a local so that the same instance both fills the field and
    // receives the click listener.
    View view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    // The debouncing listener filters out quick repeat clicks before it calls doClick, so a double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tableLv = finder.castView(finder.findRequiredView(source, R.id.table_lv, "field 'tableLv'"), R.id.table_lv, "field 'tableLv'");
    // The divider stays a plain View because no cast is needed for it.
    target.dv = finder.findRequiredView(source, R.id.dv, "field 'dv'");
    target.tablesTv = finder.castView(finder.findRequiredView(source, R.id.tables_tv, "field 'tablesTv'"), R.id.tables_tv, "field 'tablesTv'");
    View cancelView = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(cancelView, R.id.cancel_btn, "field 'cancelBtn'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Exchange and combine are bound the same way as clear and cancel, and their clicks also go to
    // the shared onClick, which switches on the view id.
    View exchangeView = finder.findRequiredView(source, R.id.exchange_btn, "field 'exchangeBtn' and method 'onClick'");
    target.exchangeBtn = finder.castView(exchangeView, R.id.exchange_btn, "field 'exchangeBtn'");
    exchangeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View combineView = finder.findRequiredView(source, R.id.combine_btn, "field 'combineBtn' and method 'onClick'");
    target.combineBtn = finder.castView(combineView, R.id.combine_btn, "field 'combineBtn'");
    combineView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields releases the views, so the target no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.keywordEt = null;
    target.clearIv = null;
    target.tableLv = null;
    target.dv = null;
    target.tablesTv = null;
    target.cancelBtn = null;
    target.exchangeBtn = null;
    target.combineBtn = null;
  }
}
