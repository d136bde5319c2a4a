/*
 * Holds final handles to six views of its layout, among them a RecyclerView and a RelativeLayout.
 * A constructor that subclasses call with the views already located sets them once; nothing is
 * observed, so the handles are only read.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityAiStudyListBinding extends ViewDataBinding {
  public final TextView allCountTv;

  public final ImageView leftIv;

  public final RecyclerView pictureRv;

  public final ImageView searchIv;

  public final ImageView settingIv;

  public final RelativeLayout titleBarRl;

  /**
   * Arguments go to the same-named fields in this order; the Impl passes bindings[6] first, as
   * allCountTv.
   */
  protected ActivityAiStudyListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView allCountTv, ImageView leftIv, RecyclerView pictureRv, ImageView searchIv,
      ImageView settingIv, RelativeLayout titleBarRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allCountTv = allCountTv;
    this.leftIv = leftIv;
    this.pictureRv = pictureRv;
    this.searchIv = searchIv;
    this.settingIv = settingIv;
    this.titleBarRl = titleBarRl;
  }
}
