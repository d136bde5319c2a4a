/*
 * On-screen number pad that edits the text of one attached TextView, set through setInputView, and
 * reports typed text to an OnInputListener and button results to an OnActionListener. Screen taps
 * and hardware key events both go through append and delete. These keep the view's text in
 * inputBuffer and apply the dot, decimal-place, '+' and max-length rules before writing back to
 * the view. The firstInput flag makes the first key after setInputView or setText replace the old
 * text. style must be set before the view is created; inputType and actionType may be set at any
 * time, because they are stored and applied again in onCreateView.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

/**
 * 数字键盘。首次输入时会清空原有内容，如需保留原有内容继续输入，就调setFirstInput(false)
 * <p>
 * 输入类型：0允许输入小数点，1不允许输入小数点，2允许输入小数点并显示减号键
 */

public class NumberKeyboardFragment extends BaseFragment implements View.OnClickListener {

    private TextView inputView;
    private String inputText;
    /**
     * 0, 1 or 2 as in the class comment; only 1 blocks the dot, both in append and through the
     * disabled dot key.
     */
    private int inputType = 0;
    /* actionType
    -1表示返回
    0表示确定
    1表示搜索
    2表示确定，00键输入999
    3表示显示加号键，00键为清空
    5表示退出
    6表示选择
    7表示确定，00键切换输入法
    8表示核销券，00键为清空，隐藏小数点并显示关闭键
    */
    private int actionType = 0;
    /**
     * Working copy of the attached view's text. append edits it and pushes it to the view, while
     * delete first reloads it from the view, so text written straight to the view is picked up.
     */
    private StringBuffer inputBuffer = new StringBuffer(16);
    /**
     * When true, the next append clears the text (unless the key is '+'), and the next delete
     * clears everything instead of one character.
     */
    private boolean firstInput = true;
    private OnActionListener actionListener;
    private OnInputListener inputListener;
    private ImageView closeIv;
    private Button okBtn;
    private LinearLayout keyboardBg;
    private LinearLayout numPadLl;
    private int dpPadding = UiHelper.dipToPx(20);
    private Button subBtn;
    private View subDivider;
    private Button addBtn;
    private View addDivider;
    private Button num1;
    private Button num2;
    private Button num3;
    private Button num4;
    private Button num5;
    private Button num6;
    private Button num7;
    private Button num8;
    private Button num9;
    private Button num0;
    private Button num00;
    private Button numDot;
    private ImageButton numDel;
    /**
     * Read from the view in setInputView; -1 means no limit, otherwise append stops once the
     * buffer holds this many characters.
     */
    private int maxLength;
    /**
     * Largest count of digits after the dot; overwritten from AppConfig in onCreateView, so the 2
     * only holds before the view exists.
     */
    private int decimalDigits = 2;

    //0正常模式，1代表999，2代表清空，3代表切换系统键盘
    private int num00Mode = 0;

    /**
     * 1 selects the white keyboard layout and any other value the default one; only read in
     * onCreateView.
     */
    private int style = 0;

    /**
     * When true, hardware Enter keys fall through to the base class instead of pressing OK.
     */
    private boolean enterKeyDisabled = false;

    public void setInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public static final NumberKeyboardFragment newInstance() {
        return new NumberKeyboardFragment();
    }

    public void setEnterKeyDisabled(boolean enterKeyDisabled) {
        this.enterKeyDisabled = enterKeyDisabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (style == 1) {
            rootView = inflater.inflate(R.layout.checkout_keyboard_white, container, false);
        } else {
            rootView = inflater.inflate(R.layout.checkout_keyboard, container, false);
        }
        bindViews(rootView);
        // A long press on delete wipes the whole input, while a tap removes one character.
        numDel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                clearInput();
                return true;
            }
        });
        // The dot and minus keys are set up here only from the inputType stored before creation.
        if (inputType == 1) {
            numDot.setEnabled(false);
        } else if (inputType == 2) {
            subBtn.setVisibility(View.VISIBLE);
            subDivider.setVisibility(View.VISIBLE);
        }

        // Applies the stored action type again, since setActionType only touches the views once
        // rootView is set and the fragment is added.
        setActionType(actionType);

        decimalDigits = AppConfig.decimalDigits;

        return rootView;
    }

    /**
     * Maps hardware key events onto the same append, delete and OK paths as the on-screen keys,
     * and returns true when the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 忽略虚拟键盘的按键事件
        if (event.getDeviceId() == -1) {
            return false;
        }
        // 数字键 0-9 非小键盘时
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Turns the key code into its digit by offset, e.g. KEYCODE_7 minus KEYCODE_0 is 7,
            // plus '0' gives '7'.
            append((char) (keyCode - KeyEvent.KEYCODE_0 + '0'));
            return true;
        }
        // 数字键 0-9 小键盘键盘时
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            append((char) (keyCode - KeyEvent.KEYCODE_NUMPAD_0 + '0'));
            return true;
        }
        // 点
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_DOT || keyCode == KeyEvent.KEYCODE_PERIOD) {
            // With inputType 1 the dot key is swallowed without typing anything.
            if (inputType == 0 || inputType == 2) {
                append('.');
            }
            return true;
        }
        // 退格
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            delete();
            return true;
        }
        // 回车
        if (!enterKeyDisabled && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            // Goes through onClick so the Enter key gets the same fast-click guard and listener
            // call as a tap on OK.
            onClick(okBtn);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up every key in the inflated layout and routes all taps to onClick; each id must be in
     * the layout, or the listener calls below hit null.
     */
    private void bindViews(View rView) {
        num1 = rView.findViewById(R.id.num_1);
        num2 = rView.findViewById(R.id.num_2);
        num3 = rView.findViewById(R.id.num_3);
        num4 = rView.findViewById(R.id.num_4);
        num5 = rView.findViewById(R.id.num_5);
        num6 = rView.findViewById(R.id.num_6);
        num7 = rView.findViewById(R.id.num_7);
        num8 = rView.findViewById(R.id.num_8);
        num9 = rView.findViewById(R.id.num_9);
        num0 = rView.findViewById(R.id.num_0);
        num00 = rView.findViewById(R.id.num_00);
        numDot = rView.findViewById(R.id.num_dot);
        numDel = rView.findViewById(R.id.num_del);

        addBtn = rView.findViewById(R.id.num_add);
        subBtn = rView.findViewById(R.id.num_sub);

        closeIv = rView.findViewById(R.id.num_close);
        okBtn = rView.findViewById(R.id.ok_btn);

        keyboardBg = (LinearLayout) rView.findViewById(R.id.keyboard_bg_ll);
        numPadLl = (LinearLayout) rView.findViewById(R.id.num_pad_ll);
        addDivider = rView.findViewById(R.id.dv_add);
        subDivider = rView.findViewById(R.id.dv_sub);

        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        num0.setOnClickListener(this);
        num00.setOnClickListener(this);
        numDot.setOnClickListener(this);
        numDel.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void clearInputView() {
        inputView = null;
    }

    /**
     * Attaches a new target view. The previous one is deselected, the buffer is loaded with the
     * new text, maxLength is read from the view and firstInput is reset so the next key replaces
     * that text. The argument must not be null, because its text is read at once.
     */
    public void setInputView(TextView inputView) {
        if (this.inputView != null) {
            this.inputView.setSelected(false);
        }

        this.inputView = inputView;
        this.inputText = inputView.getText().toString();

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputBuffer.append(inputView.getText().toString());
        maxLength = UiHelper.getMaxLength(inputView);


        firstInput = true;

        inputView.requestFocus();
        inputView.setSelected(true);
    }

    /**
     * Replaces both buffer and view text with value and resets firstInput; needs a view already
     * attached.
     */
    public void setText(String value) {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputBuffer.append(value);

        firstInput = true;

        inputView.setText(value);
        inputView.requestFocus();
        inputView.setSelected(true);
    }

    /**
     * Stores the type and, once the view exists, enables the dot key for every type except 1.
     */
    public void setInputType(int type) {
        inputType = type;
        if (rootView != null && this.isAdded()) {
            if (inputType == 1) {
                numDot.setEnabled(false);
            } else {
                numDot.setEnabled(true);
            }
        }
    }

    /**
     * Applies the action type to the OK label, the add key and the 00 key's mode, which onClick
     * reads; before the view exists it only stores the value. Types 3 and 8 turn 00 into a clear
     * key, 2 into a 999 key and 7 into an input-method switch. Other types leave num00Mode as it
     * was.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
        if (rootView != null && this.isAdded()) {
            if (this.actionType == 1) {
                okBtn.setText(R.string.key_search);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == 0) {
                okBtn.setText(R.string.key_confirm);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == -1) {
                okBtn.setText(R.string.back);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == 2) {
                num00.setText(getResources().getString(R.string.check_zero_recovery));
                okBtn.setText(R.string.key_confirm);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
                num00Mode = 1;
            } else if (this.actionType == 3) {
                addBtn.setVisibility(View.VISIBLE);
                addDivider.setVisibility(View.VISIBLE);
                num00.setText("C");
                num00Mode = 2;
            } else if (this.actionType == 5) {
                okBtn.setText(R.string.key_exit);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == 6) {
                okBtn.setText(R.string.key_choose);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (this.actionType == 7) {
                okBtn.setText(R.string.key_confirm);
                num00.setText(R.string.input_method);
                num00.setTextSize(20);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
                num00Mode = 3;
            } else if (this.actionType == 8) {
                addBtn.setVisibility(View.VISIBLE);
                addDivider.setVisibility(View.VISIBLE);
                num00.setText("C");
                num00Mode = 2;

                //让小数点不可见
                numDot.setVisibility(View.GONE);

                //显示小叉叉
                closeIv.setVisibility(View.VISIBLE);

                okBtn.setText(R.string.check_coupon_ver);
                addBtn.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);

            }
        }
    }

    public TextView getInputView() {
        return inputView;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setFirstInput(boolean firstInput) {
        this.firstInput = firstInput;
    }

    /**
     * This and clickNum00 need the view created, since they press the bound buttons.
     */
    public void clickOk() {
        okBtn.performClick();
    }

    public void clickNum00() {
        num00.performClick();
    }

    /**
     * Locks the digit, 00, dot and delete keys and turns OK into a finish button; add, subtract
     * and close are not touched here.
     */
    public void disableKeys() {
        keyboardBg.setEnabled(false);
        numPadLl.setEnabled(false);
        num1.setEnabled(false);
        num4.setEnabled(false);
        num7.setEnabled(false);
        num00.setEnabled(false);

        num2.setEnabled(false);
        num5.setEnabled(false);
        num8.setEnabled(false);
        num0.setEnabled(false);

        num3.setEnabled(false);
        num6.setEnabled(false);
        num9.setEnabled(false);
        numDot.setEnabled(false);

        numDel.setEnabled(false);
        numDel.setAlpha(0.3f);

        okBtn.setActivated(true);
        okBtn.setText(R.string.key_finish);
    }

    /**
     * Adds one character to the buffer and the view when every check passes; does nothing while no
     * view is attached.
     */
    private void append(char c) {
        if (inputView == null) {
            return;
        }

        // On the first key, '+' keeps the current text so an addend can follow, e.g. "12" then '+'
        // gives "12+"; any other key clears it first.
        if (this.firstInput) {
            if (c != '+') {
                this.clearInput();
            }
            this.firstInput = false;
        }

        AppLog.printLong("inputType = " + inputType);
        AppLog.printLong("append c = " + c);
        // The dot and decimal checks only look at the part after '+', so "1.5+2" can still take a
        // dot; a trailing '+' leaves an empty part.
        String input = inputBuffer.toString();
        if (input.contains("+")) {
            String[] splits = input.split("\\+");
            if (splits.length > 1 && !StringUtil2.isNullOrEmpty(splits[1])) {
                input = splits[1];
            } else {
                input = "";
            }
        }
        // A dot passes only when inputType is not 1 and the current part has no dot yet; every
        // other character goes on to the checks below.
        if (((inputType != 1 && !input.contains(".")) || c != '.')) {
            if (actionType == 3) {
                // In action type 3 a '+' cannot start the input or follow an earlier '+'.
                if ((inputBuffer.length() == 0 || inputBuffer.indexOf("+") > 0) && '+' == c) {
                    return;
                }
            }
            // Rejects digits past decimalDigits. With 2 places, "12.3" gives 4 - 2 = 2 and still
            // takes one more, while "12.34" gives 3 and refuses.
            int dotIndex = input.indexOf(".");
            if (dotIndex > -1 && c != '+' && input.length() - dotIndex > this.decimalDigits) {
                return;
            }

            AppLog.printLong("maxLen = " + maxLength);

            // The length check counts the whole buffer, '+' parts included.
            if (maxLength == -1 || maxLength > inputBuffer.length()) {
                inputBuffer.append(c);
                inputView.setText(inputBuffer.toString());
                // Keeps the cursor at the end of an EditText after its text is replaced.
                if (inputView instanceof EditText) {
                    if (inputView.length() > 0) {
                        ((EditText) inputView).setSelection(inputView.length());
                    }
                }
                if (inputListener != null) {
                    inputListener.onInput(inputBuffer.toString());
                }
            }

            // Also reached when maxLength blocked the character, so the view is deselected either
            // way.
            inputView.setSelected(false);
        }
    }

    /**
     * Removes one trailing character, or everything on the first key after a new view or text,
     * then reports the new text to inputListener.
     */
    public void delete() {

        if (inputView == null) {
            return;
        }

        AppLog.printLong("delete isFirstInput = " + firstInput);

        if (firstInput) {
            this.clearInput();
            this.firstInput = false;

            if (inputListener != null) {
                inputListener.onInput(inputBuffer.toString());
            }
        } else {
            // Reloads the buffer from the view before trimming, so text set directly on the view,
            // such as the 999 from the 00 key, is what gets shortened.
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
            AppLog.printLong("inputView.getText().toString()");
            inputBuffer.append(inputView.getText().toString());

            if (inputBuffer.length() > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                inputView.setText(inputBuffer.toString());
                if (inputView instanceof EditText) {
                    if (inputView.length() > 0) {
                        ((EditText) inputView).setSelection(inputView.length());
                    }
                }

                if (inputListener != null) {
                    inputListener.onInput(inputBuffer.toString());
                }
            }
        }

        inputView.setSelected(false);
    }

    /**
     * Empties buffer and view without calling inputListener or changing firstInput.
     */
    public void clearInput() {

        if (inputView == null) {
            return;
        }

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputView.setText("");
        inputView.setSelected(false);
    }

    public void clear() {
        clearInput();
    }

    /**
     * Handles every key tap; results go to actionListener as the strings OK, CLOSE or
     * SYSTEM_KEYBOARD.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.num_1:
                append('1');
                break;
            case R.id.num_2:
                append('2');
                break;
            case R.id.num_3:
                append('3');
                break;
            case R.id.num_4:
                append('4');
                break;
            case R.id.num_5:
                append('5');
                break;
            case R.id.num_6:
                append('6');
                break;
            case R.id.num_7:
                append('7');
                break;
            case R.id.num_8:
                append('8');
                break;
            case R.id.num_9:
                append('9');
                break;
            case R.id.num_0:
                append('0');
                break;
            case R.id.num_00:
                if (num00Mode == 1) {
                    if (inputView == null) {
                        break;
                    }
                    // 999 is written only to the view, not to inputBuffer, and OK is fired at
                    // once.
                    inputView.setText("999");
                    if (actionListener != null) {
                        actionListener.onAction("OK");
                    }
                } else if (num00Mode == 2) {
                    clearInput();
                } else if (num00Mode == 3) {
                    if (actionListener != null) {
                        actionListener.onAction("SYSTEM_KEYBOARD");
                    }
                } else {
                    // Two separate appends, so each zero passes the length and decimal checks on
                    // its own and only one may land.
                    append('0');
                    append('0');
                }
                break;
            case R.id.num_dot:
                append('.');
                break;
            case R.id.num_del:
                delete();
                break;
            case R.id.num_add:
                append('+');
                break;
            case R.id.num_sub:
                append('-');
                break;
            case R.id.num_close:
                if (actionListener != null) {
                    actionListener.onAction("CLOSE");
                }
                break;
            case R.id.ok_btn:
                // Drops the tap when ClickGuard reports a fast repeat under this key, so hardware
                // Enter and clickOk share the same guard.
                if (ClickGuard.isFastClick("keyboardOKFastDoubleClick")) {
                    return;
                }
                if (actionListener != null) {
                    actionListener.onAction("OK");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs the view created; the text is looked up through the application's resources.
     */
    public void setOkText(int resId) {
        okBtn.setText(ManagerApp.getInstance().getText(resId));
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Receives button results as plain strings.
     */
    public interface OnActionListener {
        void onAction(String action);
    }

    /**
     * Called with the whole buffer text after each accepted append or delete.
     */
    public interface OnInputListener {
        boolean onInput(String action);
    }
}
