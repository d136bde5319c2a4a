package cn.valririo.www.otto;

/**
 * 动画提示事件
 */
public class LoadingEvent {
    /**
     * 状态：普通提示
     */
    public static final int STATUS_NONE = 0;
    /**
     * 状态：成功提示
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * 状态：失败提示
     */
    public static final int STATUS_FAIL = 2;
    /**
     * 状态：警告提示
     */
    public static final int STATUS_WARNING = 3;
    /**
     * 状态：消失
     */
    public static final int STATUS_DISMISS = 4;

    /**
     * 状态：更新提醒消息
     */
    public static final int STATUS_UPDATE_NOTICE_MSG = 5;

    /**
     * 类型：无
     */
    public static final int TYPE_NONE = 0;
    /**
     * Status, type, callback and action codes all start at 0. A fresh event is therefore a plain
     * prompt with no type, no callback and no action.
     */
    public static final int TYPE_DOUBLE = 1;
    public static final int TYPE_SINGLE = 2;
    /**
     * 类型：挂单详情页相同提示对话框
     */
    public static final int TYPE_HANG_SAME = 3;
    /**
     * 类型：自定义功能过程模态框
     */
    public static final int TYPE_EX_FUN = 4;


    /**
     * 输入结果的处理: 常规处理
     */
    public static final int CALL_BACK_NONE = 0;
    /**
     * 输入结果的处理: 成功后返回
     */
    public static final int CALL_BACK_SUCCESS = 1;
    /**
     * 输入结果的处理: 失败后返回
     */
    public static final int CALL_BACK_FAIL = 2;

    /**
     * 输入结果的处理: 警告后返回
     */
    public static final int CALL_BACK_WARNING = 4;

    /**
     * actionCode is an int field, so it reads as ACTION_NONE until a setter changes it.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_OK = 2;
    public static final int ACTION_RETRY = 3;
    public static final int ACTION_HANG_SPLIT = 4;
    public static final int ACTION_FORCE_CHECKOUT = 5;
    public static final int ACTION_EX_FUN_1 = 6;
    public static final int ACTION_EX_FUN_2 = 7;
    public static final int ACTION_EX_FUN_3 = 8;
    public static final int ACTION_RETRY_CHECKOUT = 9;


    private String tag;
    /**
     * Status and type are independent, so a change to one never resets the other.
     */
    private int status = STATUS_NONE; //状态
    private int type = TYPE_NONE; //类型
    private String msg; //消息文字

    //动作
    private int actionCode;

    //输入结果的处理
    private int callBackCode;
    private int customerArgs;

    /**
     * attachTag is untyped, so receivers must cast it back to whatever the sender stored.
     */
    private Object attachTag;


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public int getCustomerArgs() {
        return customerArgs;
    }

    public void setCustomerArgs(int customerArgs) {
        this.customerArgs = customerArgs;
    }

    public Object getAttachTag() {
        return attachTag;
    }

    public void setAttachTag(Object attachTag) {
        this.attachTag = attachTag;
    }

    @Override
    public String toString() {
        // The hash code is included so that separate events with identical fields can be told
        // apart in logs.
        return "LoadingEvent = " + this.hashCode() +
                ", tag=" + tag +
                ", status=" + status +
                ", type=" + type +
                ", msg=" + msg +
                ", actionCode=" + actionCode +
                ", callBackCode=" + callBackCode +
                ", customerArgs=" + customerArgs +
                ", attachTag=" + attachTag;
    }
}
