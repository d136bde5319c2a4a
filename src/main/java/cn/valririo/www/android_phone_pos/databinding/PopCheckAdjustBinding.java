/*
 * Abstract data-binding base that declares three bindable inputs, two BigDecimal quantities and an
 * SdkProduct, and keeps final references to eleven views of the layout. A subclass constructor
 * passes each view in, and the subclass implements the three setters that push the inputs into the
 * views. Callers set the inputs through those setters, or through setVariable in the subclass, and
 * read the view fields directly, for example to attach listeners to okBtn or closeIb.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

public abstract class PopCheckAdjustBinding extends ViewDataBinding {
  /**
   * Last value given to setReadQty; the subclass turns it into display text during binding.
   */
  @Bindable
  protected BigDecimal mReadQty;

  /**
   * Last value given to setCheckedQty, later shown as display text in hasCheckedTv.
   */
  @Bindable
  protected BigDecimal mCheckedQty;

  /**
   * Product whose barcode and name are shown; it may be null, in which case nothing is read from
   * it.
   */
  @Bindable
  protected SdkProduct mSdkProduct;

  @NonNull
  public final TextView adjustQtyTv;

  @NonNull
  public final ImageView closeIb;

  @NonNull
  public final TextView hasCheckedTv;

  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final View okDv;

  @NonNull
  public final LinearLayout okLl;

  @NonNull
  public final TextView readQtyTv;

  @NonNull
  public final TextView rfidStateTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final View tittleDv;

  /**
   * _bindingComponent, _root and _localFieldCount go to ViewDataBinding unchanged; each view
   * argument is stored once in its final field, so the subclass must pass the views in this exact
   * parameter order.
   */
  protected PopCheckAdjustBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adjustQtyTv, ImageView closeIb, TextView hasCheckedTv, FrameLayout keyboardFl,
      Button okBtn, View okDv, LinearLayout okLl, TextView readQtyTv, TextView rfidStateTv,
      TextView titleTv, View tittleDv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustQtyTv = adjustQtyTv;
    this.closeIb = closeIb;
    this.hasCheckedTv = hasCheckedTv;
    this.keyboardFl = keyboardFl;
    this.okBtn = okBtn;
    this.okDv = okDv;
    this.okLl = okLl;
    this.readQtyTv = readQtyTv;
    this.rfidStateTv = rfidStateTv;
    this.titleTv = titleTv;
    this.tittleDv = tittleDv;
  }

  /**
   * Implemented by the subclass, which stores the product, sets its dirty bit and schedules a
   * rebind.
   */
  public abstract void setSdkProduct(@Nullable SdkProduct sdkProduct);

  public abstract void setReadQty(@Nullable BigDecimal readQty);

  public abstract void setCheckedQty(@Nullable BigDecimal checkedQty);
}
