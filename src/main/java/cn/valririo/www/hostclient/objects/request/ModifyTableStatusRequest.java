/*
 * Request body holding one TableStatus under the field Status, the same shape as KaiTaiRequest.
 * The two differ only in class name.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.TableStatus;

/**
 * Change a table status (1005)
 */
public class ModifyTableStatusRequest {
    private TableStatus Status;

    public TableStatus getStatus() {
        return Status;
    }

    public void setStatus(TableStatus status) {
        Status = status;
    }
}
