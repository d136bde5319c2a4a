/*
 * Abstract data-binding base that exposes two ImageViews and an AutofitTextView as final public
 * fields, filled once by the constructor that subclasses call.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import me.grantland.widget.AutofitTextView;

public abstract class IncludeAppbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final AutofitTextView titleTv;

  /**
   * Passes the component, root and local field count straight to ViewDataBinding, then stores the
   * three views in the order given.
   */
  protected IncludeAppbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIv, ImageView rightIv, AutofitTextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIv = leftIv;
    this.rightIv = rightIv;
    this.titleTv = titleTv;
  }
}
