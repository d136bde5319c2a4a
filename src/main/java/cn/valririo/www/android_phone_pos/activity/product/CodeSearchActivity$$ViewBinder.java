/*
 * Binds the search screen's views to the fields of a CodeSearchActivity and wires two of those
 * views to its click handler. bind looks up each view by id in the given source, casts it, and
 * stores it in the matching field of the target. clear_iv and system_keyboard_ll also get
 * debounced click listeners that forward to target.onClick. unbind sets the same seven fields back
 * to null.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CodeSearchActivity$$ViewBinder<T extends CodeSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field if the id is absent from the layout,
    // so every id listed here must exist in the inflated view tree.
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so rapid taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.system_keyboard_ll, "field 'systemKeyboardLl' and method 'onClick'");
    target.systemKeyboardLl = finder.castView(view, R.id.system_keyboard_ll, "field 'systemKeyboardLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    view = finder.findRequiredView(source, R.id.top_hint_iv, "field 'topHintIv'");
    target.topHintIv = finder.castView(view, R.id.top_hint_iv, "field 'topHintIv'");
    view = finder.findRequiredView(source, R.id.bottom_hint_iv, "field 'bottomHintIv'");
    target.bottomHintIv = finder.castView(view, R.id.bottom_hint_iv, "field 'bottomHintIv'");
  }

  /**
   * Nulls exactly the fields that bind filled, so the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.keywordEt = null;
    target.clearIv = null;
    target.listView = null;
    target.systemKeyboardLl = null;
    target.keyboardFl = null;
    target.topHintIv = null;
    target.bottomHintIv = null;
  }
}
