/*
 * Holds the single action item sent as the body of an action request.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.communication.common.ActionItem;

/**
 * 操作请求 (command 140)
 */
public class ActionRequest {
    private ActionItem Action;

    public ActionItem getAction() {
        return Action;
    }

    public void setAction(ActionItem action) {
        Action = action;
    }
}
