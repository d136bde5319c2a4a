/*
 * Result of an add, modify or delete operation, built through the static factories. Each factory
 * goes through Create, which sets code and message, stamps CompleteTime with the current time from
 * DateUtil, and sets whether clients should be notified. NotifyData is never set by any factory
 * and stays null until setNotifyData is called.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.util.DateUtil;

/**
 *  添加/修改/删除 操作结果
 */
public class ActionResponse extends BaseResponse {

    //操作完成时间 UTC
    private String CompleteTime;

    //是否通知从机
    private boolean NotifyClient;
    //通知数据，如果有的话
    private String NotifyData;

    public boolean isNotifyClient() {
        return NotifyClient;
    }

    public void setNotifyClient(boolean notifyClient) {
        NotifyClient = notifyClient;
    }

    public String getCompleteTime() {
        return CompleteTime;
    }

    public void setCompleteTime(String completeTime) {
        CompleteTime = completeTime;
    }

    public String getNotifyData() {
        return NotifyData;
    }

    public void setNotifyData(String notifyData) {
        NotifyData = notifyData;
    }

    /**
     * Gives code 0 with notify true; the null message replaces BaseResponse's default empty
     * string, so getMessage() returns null here.
     */
    public static ActionResponse Success(){
        return Create(0, null, true);
    }

    /**
     * Gives code 300 with notify false; Error works the same way with code 500.
     */
    public static ActionResponse Fail(String message){
        return Create(300, message, false);
    }

    public static ActionResponse Error(String message){
        return Create(500, message,false);
    }

    /**
     * CompleteTime is taken at the moment this runs, so it records when the response object was
     * built.
     */
    public static ActionResponse Create(int code, String message, boolean notify){
        ActionResponse result = new ActionResponse();
        result.setCode(code);
        result.setMessage(message);
        result.CompleteTime = DateUtil.getDateTimeWithMillisNow();
        result.NotifyClient = notify;
        return result;
    }
}
