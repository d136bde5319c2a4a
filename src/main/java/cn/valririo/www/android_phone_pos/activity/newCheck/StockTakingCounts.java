/*
 * Plain holder of three public int counters, with no logic or checks.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck;

public class StockTakingCounts {

    public int uploadedCount;
    public int pendingCount;
    public int totalCount;
}
