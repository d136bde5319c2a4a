/*
 * Declares typed, final handles to the views of the layout this binding covers, filled once by a
 * constructor that subclasses call with the views already located. Most handles are LinearLayout
 * rows paired with TextView values, plus one CheckBox. The app bar arrives as its own nested
 * binding, and the constructor links it to this one before returning.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityAiSettingBinding extends ViewDataBinding {
  public final LinearLayout backupStudyListLl;

  public final CheckBox barcodeDetectCb;

  public final LinearLayout cameraFocusModeLl;

  public final TextView cameraFocusModeTv;

  public final LinearLayout cameraResolutionLl;

  public final TextView cameraResolutionTv;

  public final LinearLayout clearStudyListLl;

  public final LinearLayout deviceNameLl;

  public final TextView deviceNameTv;

  public final TextView modelDownloadTv;

  public final LinearLayout modelUpdateLl;

  public final LinearLayout recognitionModeLl;

  public final TextView recognitionModeTv;

  public final LinearLayout synchronousStudyListLl;

  /**
   * A nested binding object rather than a view, so its pending work and changes are tracked
   * through this binding.
   */
  public final IncludeAppbarBinding includeAppbar;

  /**
   * _localFieldCount tells the base class how many observed slots to track;
   * ActivityAiSettingBindingImpl passes 1, the slot its onFieldChange uses for includeAppbar. Each
   * argument lands in the field of the same name, so subclasses must keep this parameter order.
   */
  protected ActivityAiSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backupStudyListLl, CheckBox barcodeDetectCb, LinearLayout cameraFocusModeLl,
      TextView cameraFocusModeTv, LinearLayout cameraResolutionLl, TextView cameraResolutionTv,
      LinearLayout clearStudyListLl, LinearLayout deviceNameLl, TextView deviceNameTv,
      TextView modelDownloadTv, LinearLayout modelUpdateLl, LinearLayout recognitionModeLl,
      TextView recognitionModeTv, LinearLayout synchronousStudyListLl,
      IncludeAppbarBinding includeAppbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backupStudyListLl = backupStudyListLl;
    this.barcodeDetectCb = barcodeDetectCb;
    this.cameraFocusModeLl = cameraFocusModeLl;
    this.cameraFocusModeTv = cameraFocusModeTv;
    this.cameraResolutionLl = cameraResolutionLl;
    this.cameraResolutionTv = cameraResolutionTv;
    this.clearStudyListLl = clearStudyListLl;
    this.deviceNameLl = deviceNameLl;
    this.deviceNameTv = deviceNameTv;
    this.modelDownloadTv = modelDownloadTv;
    this.modelUpdateLl = modelUpdateLl;
    this.recognitionModeLl = recognitionModeLl;
    this.recognitionModeTv = recognitionModeTv;
    this.synchronousStudyListLl = synchronousStudyListLl;
    this.includeAppbar = includeAppbar;
    // Registers includeAppbar with the base class as a contained binding so its rebind requests go
    // through this binding; it has to run after the field is assigned.
    setContainedBinding(this.includeAppbar);
  }
}
