/*
 * Request body wrapping a single TableStatus. It has the same shape and field name as
 * ModifyTableStatusRequest.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.TableStatus;

/**
 * 开台: open a table (1001, 1006)
 */
public class KaiTaiRequest {
    private TableStatus Status;

    public TableStatus getStatus() {
        return Status;
    }

    public void setStatus(TableStatus status) {
        Status = status;
    }
}
