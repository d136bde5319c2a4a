/*
 * Holds an array of LogisticsOrderDistributionInfo and an int status for a takeout delivery order.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TakeoutDeliverOrderDetail implements Serializable {
    /**
     * The getter returns the stored array, not a copy, so writes into it change this object.
     */
    private LogisticsOrderDistributionInfo[] distributionInfos;
    private int status;

    public LogisticsOrderDistributionInfo[] getDistributionInfos() {
        return distributionInfos;
    }

    public void setDistributionInfos(LogisticsOrderDistributionInfo[] distributionInfos) {
        this.distributionInfos = distributionInfos;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
