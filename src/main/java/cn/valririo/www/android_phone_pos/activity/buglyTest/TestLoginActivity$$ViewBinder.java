/*
 * Connects the activity's test button to its field and click handler: bind looks up the required
 * view, casts it and routes debounced clicks to onClick, and unbind clears the field.
 */
package cn.valririo.www.android_phone_pos.activity.buglyTest;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class TestLoginActivity$$ViewBinder<T extends TestLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'onClick'");
    target.testBtn = finder.castView(view, R.id.test_btn, "field 'testBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.testBtn = null;
  }
}
