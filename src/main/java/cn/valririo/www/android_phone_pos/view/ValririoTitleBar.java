/*
 * A title bar that inflates a layout holding a title and up to three right-side actions: a text
 * and two icons. Each action view shows only when its attribute gives it content, a non-empty text
 * or a non-zero drawable id, and is GONE otherwise. initViews does both the first inflation and
 * any later rebinding, so restoring state only updates the fields and calls it again.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.faceDoor.R;

public class ValririoTitleBar extends RelativeLayout {

  // 属性数据
  private String titleName;         // 显示主标题
  private String actionName;                   // 显示副标题
  private int actionIcon;                 // 显示副标题旁边的icon
  private int action2Icon;                 // 显示副标题旁边的icon

  // 可点击控件
  private AppCompatTextView titleTv,                   // 可点击标题
      actionTv;   // 可点击副标题
  private ImageView actionIv,        // 可点击副标题旁边的icon
      action2Iv;

  public ValririoTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    initAttr(context, attrs);
    initViews();
  }

  /**
   * 获取自定义相关属性数据
   */
  private void initAttr(Context context, AttributeSet attrs) {
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValririoTitleBar);

    // Attributes are read by index; a missing icon yields resource id 0, which initViews treats as
    // no icon.
    titleName = a.getString(3);
    actionName = a.getString(2);
    actionIcon = a.getResourceId(1, 0);
    action2Icon = a.getResourceId(0, 0);

    a.recycle();
  }

  /**
   * 初始化各个控件
   */
  private void initViews() {
    // The layout is inflated only on the first call, while titleTv is still null. Later calls, as
    // from onRestoreInstanceState, look up the views in this already filled layout, so children
    // are not added twice.
    final View mainView = titleTv != null ? this : LayoutInflater.from(getContext()).inflate(R.layout.valririo_title_bar, this);

    titleTv = mainView.findViewById(R.id.title_tv);
    actionTv = mainView.findViewById(R.id.right_tv);
    actionIv = mainView.findViewById(R.id.right_iv);
    action2Iv = mainView.findViewById(R.id.right_2_iv);

    // The title is set in every case, so a null title shows as empty text.
    titleTv.setText(titleName);
    if (!TextUtils.isEmpty(actionName)) {
      actionTv.setText(actionName);
      actionTv.setVisibility(VISIBLE);
    } else {
      actionTv.setVisibility(GONE);
    }
    // 0 is never a valid resource id, so it marks an absent icon.
    if (actionIcon != 0) {
      actionIv.setImageResource(actionIcon);
      actionIv.setVisibility(VISIBLE);
    } else {
      actionIv.setVisibility(GONE);
    }
    if (action2Icon != 0) {
      action2Iv.setImageResource(action2Icon);
      action2Iv.setVisibility(VISIBLE);
    } else {
      action2Iv.setVisibility(GONE);
    }
  }

  /**
   * 设置主标题名称
   */
  public void setTitleName(String titleName) {
    // Updates only the title; the actions are set only from attributes and restored state.
    this.titleName = titleName;
    titleTv.setText(titleName);
  }

  /**
   * 设置主标题名称
   */
  public void setTitleName(int titleName) {
    this.titleName = getContext().getString(titleName);
    titleTv.setText(this.titleName);
  }


  // savedInstanceState 相关 Start _____________________________________________________________________________________

  /**
   * 重写onSaveInstanceState()保存自定义View中需要被保存的参数
   *
   * @return 返回实例状态序列化父类和自己
   */
  @Override
  protected Parcelable onSaveInstanceState() {
    // Saves the title, the action text and the first icon. action2Icon is not included, so after
    // restore it keeps the value the constructor read.
    Parcelable superState = super.onSaveInstanceState();

    SavedState savedState = new SavedState(superState);
    savedState.titleName = titleName;
    savedState.actionName = actionName;
    savedState.actionIcon = actionIcon;

    return savedState;
  }

  /**
   * 重写onRestoreInstanceState()恢复自定义View中需要被保存的参数
   *
   * @param state 恢复时采用的state参数要进行类型转换
   */
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }

    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());

    titleName = savedState.titleName;
    actionName = savedState.actionName;
    actionIcon = savedState.actionIcon;
    // Runs initViews again without inflating, which reapplies texts, icons and visibility from the
    // restored fields.
    initViews();
  }

  public static class SavedState extends BaseSavedState {
    String titleName;
    String actionName;
    int actionIcon;

    SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);

      // Writes a string, a string, then an int; the Parcel constructor reads them in the same
      // order.
      out.writeString(titleName);
      out.writeString(actionName);
      out.writeInt(actionIcon);
    }

    @Override
    public String toString() {
      String str = "ValririoTitleBar.SavedState{" + Integer.toHexString(System.identityHashCode(this))
          + " title_name=" + titleName + " action_name=" + actionName + " action_icon=" + actionIcon;
      return str + "}";
    }

    /**
     * Lets the framework rebuild SavedState, and arrays of it, from a Parcel.
     */
    public static final Creator<SavedState> CREATOR
        = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    private SavedState(Parcel in) {
      super(in);

      titleName = in.readString();
      actionName = in.readString();
      actionIcon = in.readInt();
    }
  }

  // savedInstanceState 相关 End _____________________________________________________________________________________

}
