/*
 * Carries the state of the data initialisation from whoever posts it to the screens that listen.
 * SystemService.onCreate posts one with only type set to 0 and every other field left at its
 * default.
 */
package cn.valririo.www.otto;

/**
 * Progress of the data initialisation.
 */
public class InitEvent {
    private int type;
    private int status;
    private int progress;
    private String tag;
    private int callBackCode;
    private String content;
    private Object data;
    private int selfServiceOrderCnt;

    /**
     * Fields start at 0 or null, so a listener cannot tell an unset int from a posted 0. The
     * poster sets only the fields it needs.
     */
    public InitEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getData() {
        return data;
    }

    /**
     * Holds whatever object the poster passes, not a copy, and a listener must cast it to the
     * poster's type.
     */
    public void setData(Object data) {
        this.data = data;
    }

    public int getSelfServiceOrderCnt() {
        return selfServiceOrderCnt;
    }

    public void setSelfServiceOrderCnt(int selfServiceOrderCnt) {
        this.selfServiceOrderCnt = selfServiceOrderCnt;
    }
}
