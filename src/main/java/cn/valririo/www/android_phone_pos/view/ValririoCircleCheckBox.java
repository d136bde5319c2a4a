/*
 * A compound check box that inflates a row layout into itself, holding a label and a CheckBox, and
 * keeps the label, checked state and enabled flag in fields. A tap anywhere on the row is
 * forwarded to the CheckBox. The CheckBox's change listener stores the new state, makes the label
 * bold and the row activated when checked, then passes the event to the optional external
 * listener. The label and checked state survive instance-state saving through SavedState and are
 * restored through the same setters.
 */
package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;

/**
 * 勾选框
 *
 */
public class ValririoCircleCheckBox extends RelativeLayout {

  // 属性数据
  private String checkboxString;         // 显示的字符串
  private boolean isChecked;  // 勾选框状态
  private boolean enable;     // 是否可点击


  private LinearLayout checkboxLayout;
  private TextView checkboxTv;
  private CheckBox checkBox;              // 勾选框
  private CompoundButton.OnCheckedChangeListener onCheckedChangeListener; // 保存当前选择状态监听器

  public ValririoCircleCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The order matters: initAttr fills the fields that initViews reads, and setEnable needs the
    // views that initViews finds.
    initAttr(context, attrs);
    initViews();
    setEnable(enable);
  }

  /**
   * 获取自定义相关属性数据
   */
  private void initAttr(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValririoCheckBox);

    // Attributes are read by index: the label, the checked state defaulting to true, and the
    // enabled flag defaulting to true.
    checkboxString = a.getString(1);
    isChecked = a.getBoolean(0, true);
    enable = a.getBoolean(2, true);

    AppLog.printAll("checkbox_string = ", checkboxString);
    a.recycle();
  }

  /**
   * 初始化各个控件
   */
  private void initViews() {
    // Passing this as root attaches the layout to this view, and the call returns this view
    // itself.
    final View checkboxView = LayoutInflater.from(getContext()).inflate(R.layout.valririo_circle_checkbox, this);

    checkboxLayout = checkboxView.findViewById(R.id.checkbox_ll);
    checkBox = checkboxView.findViewById(R.id.checkbox);
    checkboxTv = checkboxView.findViewById(R.id.checkbox_tv);

    checkboxTv.setText(checkboxString);
    // This runs on every state change, whether from a tap, setIsChecked or state restore, so
    // styling and the external callback are handled in one place.
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        isChecked = b;

        if (isChecked) {
          checkboxTv.setTypeface(Typeface.DEFAULT_BOLD);
          checkboxLayout.setActivated(true);
        } else {
          checkboxTv.setTypeface(Typeface.DEFAULT);
          checkboxLayout.setActivated(false);
        }
        //以下这句代码相当于回调
        if (onCheckedChangeListener != null) {
          onCheckedChangeListener.onCheckedChanged(compoundButton, b);
        }
      }
    });
    // CheckBox notifies only on a change. It starts unchecked, so a true attribute runs the
    // listener and applies bold styling, while false leaves the layout's default styling. No
    // external listener is set yet, so none is called here.
    checkBox.setChecked(isChecked);
    checkboxLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // performClick toggles the CheckBox and so fires the listener above.
        checkBox.performClick();
      }
    });
  }

  /**
   * 设置选项字符串
   */
  public void setString(String checkboxString) {
    this.checkboxString = checkboxString;
    checkboxTv.setText(checkboxString);
  }

  /**
   * 设置选项字符串
   */
  public void setString(int checkboxString) {
    // Resolves a string resource id; an unknown id makes getString throw
    // Resources.NotFoundException.
    this.checkboxString = getContext().getString(checkboxString);
    checkboxTv.setText(this.checkboxString);
  }

  /**
   * 设置选中状态
   */
  public void setIsChecked(boolean checkboxString) {
    this.isChecked = checkboxString;
    // setChecked triggers the internal listener, and through it the external one, only when the
    // value differs from the CheckBox's current state.
    checkBox.setChecked(isChecked);
  }

  /**
   * 获取选中状态
   */
  public boolean getIsChecked() {
    return isChecked;
  }

  /**
   * 获取是否可用状态
   */
  public boolean getEnable() {
    return enable;
  }

  /**
   * 设置是否可用状态
   */
  public void setEnable(boolean enable) {
    // The views' enabled state is changed only here. The constructor calls this with the attribute
    // value read in initAttr.
    this.enable = enable;
    checkboxLayout.setEnabled(this.enable);
    checkBox.setEnabled(this.enable);
    checkboxTv.setEnabled(this.enable);
  }

  /**
   * 获取选择状态监听器
   */
  public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
    return onCheckedChangeListener;
  }

  /**
   * 设置选择状态监听器
   */
  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
    // Replaces any earlier listener, and null stops callbacks. It is called after the styling, so
    // getIsChecked already returns the new state inside it.
    this.onCheckedChangeListener = onCheckedChangeListener;
  }

  // savedInstanceState 相关 Start _____________________________________________________________________________________

  /**
   * 重写onSaveInstanceState()保存自定义View中需要被保存的参数
   *
   * @return 返回实例状态序列化父类和自己
   */
  @Override
  protected Parcelable onSaveInstanceState() {
    // Only the label and checked state are saved; the enabled flag and the listener are not.
    Parcelable superState = super.onSaveInstanceState();

    SavedState savedState = new SavedState(superState);
    savedState.checkboxString = checkboxString;
    savedState.isChecked = isChecked;

    return savedState;
  }

  /**
   * 重写onRestoreInstanceState()恢复自定义View中需要被保存的参数
   *
   * @param state 恢复时采用的state参数要进行类型转换
   */
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Any other state type goes to the superclass unchanged.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }

    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());

    // Restoring through the setters updates the label view and the CheckBox, and setIsChecked
    // fires the listeners if the restored value differs from the current one.
    setString(savedState.checkboxString);
    setIsChecked(savedState.isChecked);
  }

  /**
   * Parcelable holder for the superclass state plus the label and the checked flag.
   */
  public static class SavedState extends BaseSavedState {
    String checkboxString;
    boolean isChecked;

    SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);

      // The write order must match the read order in the Parcel constructor: the label first, then
      // the flag as 1 or 0.
      out.writeString(checkboxString);
      out.writeInt((isChecked == true) ? 1 : 0);
    }

    @Override
    public String toString() {
      String str = "ValririoCircleCheckBox.SavedState{" + Integer.toHexString(System.identityHashCode(this))
          + " checkbox_string = " + checkboxString + ", isChecked = " + isChecked;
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
      // Reads the superclass part first, then the fields in the order writeToParcel wrote them.
      super(in);

      checkboxString = in.readString();
      isChecked = in.readInt() == 1 ? true : false;
    }
  }

  // savedInstanceState 相关 End _____________________________________________________________________________________

}
