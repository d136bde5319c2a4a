/*
 * Request body naming a table status by uid together with the row version the client holds, plus a
 * mark number and a table uid. It has only getters and setters.
 */
package cn.valririo.www.hostclient.objects.request;

/**
 * 撤台: remove a table status (1002)
 */
public class CheTaiRequest {
    private long TableStatusUid;
    /**
     * Every long defaults to 0 and MarkNo to null if not set, and nothing here rejects those
     * values.
     */
    private long TableStatusRowVersion;
    private String MarkNo;
    private long TableUid;

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        TableStatusUid = tableStatusUid;
    }

    public long getTableStatusRowVersion() {
        return TableStatusRowVersion;
    }

    public void setTableStatusRowVersion(long tableStatusRowVersion) {
        TableStatusRowVersion = tableStatusRowVersion;
    }

    public String getMarkNo() {
        return MarkNo;
    }

    public void setMarkNo(String markNo) {
        MarkNo = markNo;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        TableUid = tableUid;
    }
}
