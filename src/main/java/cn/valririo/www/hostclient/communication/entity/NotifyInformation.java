/*
 * Plain holder for one host-link notice, set and read through getters and setters. It carries the
 * notify type, a result code, a message, the related action item, and the callback data of the
 * request that caused the notice.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.communication.common.ActionItem;
import cn.valririo.www.hostclient.communication.common.NotifyType;

/**
 * A notice of the host link: its type, result code and message, the action and the request's callback data
 */
public class NotifyInformation {
    private NotifyType NotifyType;
    /**
     * A primitive, so it reads 0 until setCode is called.
     */
    private int Code;
    private String Msg;
    private ActionItem ActionItem;
    /**
     * Stays null unless a caller sets it; nothing here creates it.
     */
    private ActionRequestCallbackData CallbackData;

    public NotifyType getNotifyType() {
        return NotifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        NotifyType = notifyType;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public ActionItem getActionItem() {
        return ActionItem;
    }

    public void setActionItem(ActionItem actionItem) {
        ActionItem = actionItem;
    }

    public ActionRequestCallbackData getCallbackData() {
        return CallbackData;
    }

    public void setCallbackData(ActionRequestCallbackData callbackData) {
        CallbackData = callbackData;
    }
}
