/*
 * Records one logged operation: a type, a time, some content, a cashier uid, an optional guider
 * uid, a key content string, a list of detail entries and an upload counter. All members are plain
 * get/set pairs, and nothing is derived.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class OperateLog implements Serializable {
    private long uid;
    private String operateType;
    private String operateDateTime;
    private String operateContent;
    private long cashierUid;
    /**
     * guiderUid is a boxed Long and can be null, unlike cashierUid, which is a long that reads 0
     * when unset. Unboxing a null guiderUid into a long throws NullPointerException.
     */
    private Long guiderUid;
    /**
     * The detail list is null until set and is stored by reference. Changes the caller makes to
     * the list after setting it show through here.
     */
    private List<ClientOperateDetailLog> clientOperateDetailLogs;
    private String keyContent;
    private int uploadCount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public List<ClientOperateDetailLog> getClientOperateDetailLogs() {
        return clientOperateDetailLogs;
    }

    public void setClientOperateDetailLogs(List<ClientOperateDetailLog> clientOperateDetailLogs) {
        this.clientOperateDetailLogs = clientOperateDetailLogs;
    }

    public String getKeyContent() {
        return keyContent;
    }

    public void setKeyContent(String keyContent) {
        this.keyContent = keyContent;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }
}
