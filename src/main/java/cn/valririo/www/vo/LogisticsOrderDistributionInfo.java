/*
 * Adds five plain get/set fields to Entity: an int status code, a content string, a deliverer
 * name, a deliverer phone and an update time.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.Entity;
import java.io.Serializable;

public class LogisticsOrderDistributionInfo extends Entity implements Serializable {
    private int currentStatus;
    private String content;
    private String deliverName;
    private String deliverTel;
    /**
     * The update time is kept as a String, and nothing here parses or checks its format. Sorting
     * or comparing by it depends on how callers write it.
     */
    private String updateTime;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
    }

    public String getDeliverTel() {
        return deliverTel;
    }

    public void setDeliverTel(String deliverTel) {
        this.deliverTel = deliverTel;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
