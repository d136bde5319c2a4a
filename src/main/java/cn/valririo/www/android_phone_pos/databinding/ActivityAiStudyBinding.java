/*
 * Declares typed, final handles to the views of the layout this binding covers, assigned once by a
 * constructor that subclasses call with the views already found. The fields include a TextureView,
 * image and text views, one EditText, two ListViews, a GridView and several container layouts.
 * There is no nested binding and no observed data, so callers only read these fields.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityAiStudyBinding extends ViewDataBinding {
  public final ImageView clearIv;

  public final ImageView closeUseBtn;

  public final LinearLayout ctgLl;

  public final ListView ctgLs;

  public final ImageView icon;

  /**
   * The only editable text field in this binding.
   */
  public final EditText keywordEt;

  public final LinearLayout keywordLl;

  public final ImageView leftIv;

  public final ImageView lightIv;

  public final LinearLayout operaLl;

  /**
   * A GridView next to the ListView productLs; each is its own handle, and the binding does not
   * choose between them.
   */
  public final GridView productGv;

  public final ListView productLs;

  public final TextView productLsHeaderTv;

  public final TextView reshootTv;

  public final ImageView shootBtn;

  public final ImageView shootIv;

  public final LinearLayout shootLl;

  public final ImageView shootSmallIv;

  public final TextView studyListTv;

  public final LinearLayout takePhotoLl;

  public final TextureView textureView;

  public final RelativeLayout titleBarRl;

  public final LinearLayout useLl;

  public final TextView usedContinueTv;

  public final TextView usedTv;

  /**
   * Each argument is stored in the field of the same name, so a subclass must pass views in
   * exactly this order. ActivityAiStudyBindingImpl passes 0 for _localFieldCount because nothing
   * here is observed.
   */
  protected ActivityAiStudyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView clearIv, ImageView closeUseBtn, LinearLayout ctgLl, ListView ctgLs, ImageView icon,
      EditText keywordEt, LinearLayout keywordLl, ImageView leftIv, ImageView lightIv,
      LinearLayout operaLl, GridView productGv, ListView productLs, TextView productLsHeaderTv,
      TextView reshootTv, ImageView shootBtn, ImageView shootIv, LinearLayout shootLl,
      ImageView shootSmallIv, TextView studyListTv, LinearLayout takePhotoLl,
      TextureView textureView, RelativeLayout titleBarRl, LinearLayout useLl,
      TextView usedContinueTv, TextView usedTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearIv = clearIv;
    this.closeUseBtn = closeUseBtn;
    this.ctgLl = ctgLl;
    this.ctgLs = ctgLs;
    this.icon = icon;
    this.keywordEt = keywordEt;
    this.keywordLl = keywordLl;
    this.leftIv = leftIv;
    this.lightIv = lightIv;
    this.operaLl = operaLl;
    this.productGv = productGv;
    this.productLs = productLs;
    this.productLsHeaderTv = productLsHeaderTv;
    this.reshootTv = reshootTv;
    this.shootBtn = shootBtn;
    this.shootIv = shootIv;
    this.shootLl = shootLl;
    this.shootSmallIv = shootSmallIv;
    this.studyListTv = studyListTv;
    this.takePhotoLl = takePhotoLl;
    this.textureView = textureView;
    this.titleBarRl = titleBarRl;
    this.useLl = useLl;
    this.usedContinueTv = usedContinueTv;
    this.usedTv = usedTv;
  }
}
