/*
 * Holds final handles to five views of its layout: two TextViews, an ImageView, a RecyclerView and
 * a RelativeLayout. A constructor that subclasses call with the views already found sets them
 * once; nothing is observed, so they are only read.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityAiStudyListDetialBinding extends ViewDataBinding {
  public final TextView allCountTv;

  public final ImageView leftIv;

  public final TextView nameTv;

  public final RecyclerView pictureRv;

  public final RelativeLayout titleBarRl;

  /**
   * Each argument goes to the same-named field in this order; the Impl passes bindings[5] first,
   * as allCountTv.
   */
  protected ActivityAiStudyListDetialBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView allCountTv, ImageView leftIv, TextView nameTv,
      RecyclerView pictureRv, RelativeLayout titleBarRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allCountTv = allCountTv;
    this.leftIv = leftIv;
    this.nameTv = nameTv;
    this.pictureRv = pictureRv;
    this.titleBarRl = titleBarRl;
  }
}
