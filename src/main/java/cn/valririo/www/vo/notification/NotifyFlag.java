/*
 * Carries a notification position: the last id, a message type, and the last time as an unparsed
 * string; lastId and messageType read 0 when unset, lastTime null.
 */
package cn.valririo.www.vo.notification;

import java.io.Serializable;

public class NotifyFlag implements Serializable {
    private long lastId;
    private int messageType;
    private String lastTime;

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
