/*
 * A dialog title bar that inflates a layout with a title, a subtitle and a close icon, filled from
 * styleable attributes and setters. An optional back-arrow drawable can sit left of the title, and
 * the title is focusable and clickable only while that arrow shows. When its attribute turns the
 * close icon off, the icon is made invisible but keeps its space. Title, subtitle and arrow flag
 * are written to SavedState and applied again on restore.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;

/**
 * 弹窗标题栏
 *
 */
public class ValririoDialogTitleBar extends RelativeLayout {

  // 属性数据
  private String titleName;         // 显示主标题
  private String subName;     // 显示副标题
  private boolean showBackArrow;          // 是否显示回退标识

  private boolean showClose;
  // 可点击控件
  private TextView title_tv;                   // 可点击标题
  private TextView subNameTv;
  private ImageView closeIv;

  public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    initAttr(context, attrs);
    initViews();
  }

  /**
   * 获取自定义相关属性数据
   */
  private void initAttr(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValririoDialogTitleBar);

    // Attributes are read by index; the back arrow defaults to hidden and the close icon to shown.
    titleName = a.getString(0);
    subName = a.getString(3);
    showBackArrow = a.getBoolean(1, false);

    showClose = a.getBoolean(2, true);

    AppLog.printAll("title_name = ", titleName, ", sub_name = ", subName, ", show_back_arrow = ", showBackArrow);
    a.recycle();
  }

  /**
   * 初始化各个控件
   */
  private void initViews() {
    final Context context = getContext();
    final View mainView = LayoutInflater.from(context).inflate(R.layout.valririo_dialog_title_bar, this);

    title_tv = mainView.findViewById(R.id.title_tv);
    subNameTv = mainView.findViewById(R.id.sub_name_tv);
    closeIv = mainView.findViewById(R.id.close_ib);

    // Empty or missing strings are skipped, so the layout's own text stays in place.
    if (!TextUtils.isEmpty(titleName)) {
      title_tv.setText(titleName);
    }
    if (!TextUtils.isEmpty(subName)) {
      subNameTv.setText(subName);
    }
    // 是否显示回退标识
    setShowBackArrow(context);

    if (!showClose) {
      // INVISIBLE rather than GONE keeps the icon's space in the layout.
      closeIv.setVisibility(INVISIBLE);
    }
  }

  /**
   * The constructor, the public setter and state restore all use this method, so the drawable and
   * the click behaviour match showBackArrow.
   */
  private void setShowBackArrow(Context context) {
    if (showBackArrow) {
      final Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_page_back_f24);
      // setCompoundDrawables uses the drawable's bounds as given, so they are set to its intrinsic
      // size first, or the arrow would not show.
      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
      title_tv.setCompoundDrawables(d, null, null, null);
    } else {
      title_tv.setCompoundDrawables(null, null, null, null);
    }
    // The title takes focus and clicks only while the arrow is shown.
    title_tv.setFocusable(showBackArrow);
    title_tv.setClickable(showBackArrow);
  }


  /**
   * 设置主标题名称
   */
  public void setTitleName(String titleName) {
    // Unlike initViews, this sets the text even when it is empty or null, which clears the title.
    this.titleName = titleName;
    title_tv.setText(titleName);
  }

  /**
   * 设置主标题名称
   */
  public void setTitleName(int titleName) {
    // Resolves a string resource id; an unknown id makes getString throw
    // Resources.NotFoundException. The int subtitle setter below works the same way.
    this.titleName = getContext().getString(titleName);
    title_tv.setText(this.titleName);
  }

  /**
   * 设置副标题名称
   */
  public void setSubName(String subName) {
    this.subName = subName;
    subNameTv.setText(subName);
  }

  /**
   * 设置副标题名称
   */
  public void setSubName(int subName) {
    this.subName = getContext().getString(subName);
    subNameTv.setText(this.subName);
  }

  /**
   * 设置是否显示回退标识
   */
  public void setShowBackArrow(boolean showBackArrow) {
    this.showBackArrow = showBackArrow;
    setShowBackArrow(getContext());
  }

  /**
   * 获取是否显示回退标识
   */
  public boolean getShowBackArrow() {
    return showBackArrow;
  }

  // savedInstanceState 相关 Start _____________________________________________________________________________________

  /**
   * 重写onSaveInstanceState()保存自定义View中需要被保存的参数
   *
   * @return 返回实例状态序列化父类和自己
   */
  @Override
  protected Parcelable onSaveInstanceState() {
    // The close-icon flag is not copied here, and restore does not read it, so the close icon
    // keeps the visibility the constructor gave it.
    Parcelable superState = super.onSaveInstanceState();

    SavedState savedState = new SavedState(superState);
    savedState.titleName = titleName;
    savedState.subName = subName;
    savedState.showBackArrow = showBackArrow;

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
    subName = savedState.subName;
    showBackArrow = savedState.showBackArrow;
    // Empty restored strings leave the current text as it is, matching initViews.
    if (!TextUtils.isEmpty(titleName)) {
      title_tv.setText(titleName);
    }
    if (!TextUtils.isEmpty(subName)) {
      subNameTv.setText(subName);
    }
    // Reapplies the arrow drawable and the title's focus and click state for the restored flag.
    setShowBackArrow(getContext());
  }

  public static class SavedState extends BaseSavedState {
    String titleName;
    String subName;
    boolean showBackArrow;
    boolean showClose;

    SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);

      // Writes two strings, then two ints as 1 or 0; the Parcel constructor reads them back in the
      // same order.
      out.writeString(titleName);
      out.writeString(subName);
      out.writeInt((showBackArrow == true) ? 1 : 0);
      out.writeInt((showClose == true) ? 1 : 0);
    }

    @Override
    public String toString() {
      String str = "ValririoTitleBar.SavedState{" + Integer.toHexString(System.identityHashCode(this))
          + " title_name=" + titleName + " sub_name=" + subName;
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
      subName = in.readString();
      showBackArrow = in.readInt() == 1;
      showClose = in.readInt() == 1;
    }
  }

  // savedInstanceState 相关 End _____________________________________________________________________________________

}
