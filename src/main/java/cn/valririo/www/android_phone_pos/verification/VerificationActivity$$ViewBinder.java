/*
 * Wires the verification screen's layout into the activity: bind looks up sixteen views by
 * resource id, casts each to its field type and stores it in the activity's package-visible
 * fields, and attaches click forwarding to seven of them. unbind clears the same sixteen fields so
 * the activity no longer holds the view tree. bind must run before the activity touches any of
 * these fields, which is why VerificationActivity calls ButterKnife.bind right after
 * setContentView.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class VerificationActivity$$ViewBinder<T extends VerificationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of these ids fails here, and the
   * description string names the field (and method) in that failure. The view local is reused for
   * every lookup, so a listener is always attached to the view found just before it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    // Every clickable view gets its own DebouncingOnClickListener that forwards to the single
    // onViewClicked handler, which switches on the view id. The debouncing suppresses rapid
    // repeated clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views fetched without a listener (title, scanner, notices, list, containers, text field) are
    // only stored for the activity's own use.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.barcodeView, "field 'barcodeView'");
    target.barcodeView = finder.castView(view, R.id.barcodeView, "field 'barcodeView'");
    view = finder.findRequiredView(source, R.id.change_camera_ll, "field 'changeCameraLl' and method 'onViewClicked'");
    target.changeCameraLl = finder.castView(view, R.id.change_camera_ll, "field 'changeCameraLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.light_tv, "field 'lightTv' and method 'onViewClicked'");
    target.lightTv = finder.castView(view, R.id.light_tv, "field 'lightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.no_camera_tv, "field 'noCameraTv'");
    target.noCameraTv = finder.castView(view, R.id.no_camera_tv, "field 'noCameraTv'");
    view = finder.findRequiredView(source, R.id.hand_input, "field 'handInput' and method 'onViewClicked'");
    target.handInput = finder.castView(view, R.id.hand_input, "field 'handInput'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    view = finder.findRequiredView(source, R.id.scan_ll, "field 'scanLl'");
    target.scanLl = finder.castView(view, R.id.scan_ll, "field 'scanLl'");
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
    target.backTv = finder.castView(view, R.id.back_tv, "field 'backTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hand_input_ll, "field 'handInputLl'");
    target.handInputLl = finder.castView(view, R.id.hand_input_ll, "field 'handInputLl'");
    view = finder.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onViewClicked'");
    target.helpTv = finder.castView(view, R.id.help_tv, "field 'helpTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields set in bind and leaves the click listeners on the views themselves;
   * after this call any activity code that reads these fields sees null, as updateCameraCount
   * checks for changeCameraLl.
   */
  @Override public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.barcodeView = null;
    target.changeCameraLl = null;
    target.lightTv = null;
    target.noCameraTv = null;
    target.handInput = null;
    target.recyclerView = null;
    target.titleBar = null;
    target.keyboardFl = null;
    target.scanLl = null;
    target.keywordEt = null;
    target.clearIv = null;
    target.backTv = null;
    target.handInputLl = null;
    target.helpTv = null;
  }
}
