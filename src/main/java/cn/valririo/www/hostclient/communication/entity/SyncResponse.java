/*
 * One batch of sync results: the base code and message, the batch start time, the last sync id and
 * a HasMore flag, with the instruction items as a list of ActionItem. No code here checks
 * LastSyncId against the items' SyncId values.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.communication.common.ActionItem;

import java.util.List;

public class SyncResponse extends BaseResponse {

    //结果集的开始时间 UTC
    private String TimeStamp;

    //最后数据同步ID
    private long LastSyncId;

    //是否存在更多记录
    private boolean HasMore;

    //指令集
    private List<ActionItem> ActionItems;


    public List<ActionItem> getActionItems() {
        return ActionItems;
    }

    /**
     * Stores the list reference as given; the list may be null when no items were set.
     */
    public void setActionItems(List<ActionItem> actionItems) {
        ActionItems = actionItems;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public long getLastSyncId() {
        return LastSyncId;
    }

    public void setLastSyncId(long lastSyncId) {
        LastSyncId = lastSyncId;
    }

    /**
     * Defaults to false, so a reply that omits this field is treated as having no more records.
     */
    public boolean isHasMore() {
        return HasMore;
    }

    public void setHasMore(boolean hasMore) {
        HasMore = hasMore;
    }
}
