/*
 * Holds one received message as text: the raw json, a uid, a message type, a status and a receive
 * time, all Strings stored exactly as given.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class LearnedListManagement implements Serializable {
    private String json;
    /**
     * This field is public as well as behind getUid and setUid, so it can change without going
     * through the setter.
     */
    public String uid;
    private String msgType;
    private String status;
    private String receiveTime;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }
}
