package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Counts of unread messages shown on the main menu: web orders, delivery acceptance notices,
 * price schedules, system notices, stock-flow syncs and self-service orders.
 */
public class ValririoMessageData implements Serializable {
    private int mMsgWebOrderCount;
    private int mMsgAcceptanceNoticeCount;
    private int msgProductPriceScheduleCount;
    private int msgSystemCount;
    private int msgFlowSyncCount;
    private int mMsgSelfServiceOrderCount;

    public int getMsgWebOrderCount() {
        return mMsgWebOrderCount;
    }

    public void setmMsgWebOrderCount(int count) {
        mMsgWebOrderCount = count;
    }

    public int getmMsgAcceptanceNoticeCount() {
        return mMsgAcceptanceNoticeCount;
    }

    public void setmMsgAcceptanceNoticeCount(int count) {
        mMsgAcceptanceNoticeCount = count;
    }

    public int getMsgProductPriceScheduleCount() {
        return msgProductPriceScheduleCount;
    }

    public void setMsgProductPriceScheduleCount(int count) {
        msgProductPriceScheduleCount = count;
    }

    public int getMsgSystemCount() {
        return msgSystemCount;
    }

    public void setMsgSystemCount(int count) {
        msgSystemCount = count;
    }

    public int getMsgFlowSyncCount() {
        return msgFlowSyncCount;
    }

    public void setMsgFlowSyncCount(int count) {
        msgFlowSyncCount = count;
    }

    public int getmMsgSelfServiceOrderCount() {
        return mMsgSelfServiceOrderCount;
    }

    public void setmMsgSelfServiceOrderCount(int count) {
        mMsgSelfServiceOrderCount = count;
    }

    /** All unread messages. */
    public int getTotalCount() {
        return mMsgWebOrderCount + mMsgAcceptanceNoticeCount + msgProductPriceScheduleCount + msgSystemCount
                + msgFlowSyncCount + mMsgSelfServiceOrderCount;
    }

    /** The phone menu shows web orders and system notices only. */
    public int getTotalCountForPhone() {
        return mMsgWebOrderCount + msgSystemCount;
    }

    public void clear() {
        mMsgWebOrderCount = 0;
        mMsgAcceptanceNoticeCount = 0;
        msgProductPriceScheduleCount = 0;
        msgSystemCount = 0;
        msgFlowSyncCount = 0;
        mMsgSelfServiceOrderCount = 0;
    }
}
