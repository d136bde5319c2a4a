/*
 * Carries a batch of status changes for allocation plans and their items: one list of plan
 * statuses keyed by orderSourceKey and one list of item statuses keyed by orderItemSourceKey. Both
 * nested types keep their key as a string and parse it into a numeric id on request.
 */
package cn.valririo.www.mo.sorting;

import java.util.List;

/**
 * 更新配货计划及计划项状态
 */
public class UpdateAllocationStatus {
    private List<AllocationPlanStatus> updatePlanStatus;
    private List<AllocationPlanItemStatus> updatePlanItemStatus;

    public List<AllocationPlanStatus> getUpdatePlanStatus() {
        return updatePlanStatus;
    }

    public void setUpdatePlanStatus(List<AllocationPlanStatus> updatePlanStatus) {
        this.updatePlanStatus = updatePlanStatus;
    }

    public List<AllocationPlanItemStatus> getUpdatePlanItemStatus() {
        return updatePlanItemStatus;
    }

    public void setUpdatePlanItemStatus(List<AllocationPlanItemStatus> updatePlanItemStatus) {
        this.updatePlanItemStatus = updatePlanItemStatus;
    }

    public static class AllocationPlanStatus {
        private String orderSourceKey;
        private short status;

        /**
         * Parses orderSourceKey as a decimal long, e.g. "1024" gives 1024. A null or non-numeric
         * key makes Long.valueOf throw NumberFormatException.
         */
        public Long getAllocationPlanUid() {
            return Long.valueOf(getOrderSourceKey());
        }

        public String getOrderSourceKey() {
            return orderSourceKey;
        }

        public void setOrderSourceKey(String orderSourceKey) {
            this.orderSourceKey = orderSourceKey;
        }

        public short getStatus() {
            return status;
        }

        public void setStatus(short status) {
            this.status = status;
        }
    }

    public static class AllocationPlanItemStatus {
        private String orderItemSourceKey;
        private short status;

        /**
         * Uses the same parsing as getAllocationPlanUid, applied to orderItemSourceKey, with the
         * same exception on a null or non-numeric key.
         */
        public Long getAllocationPlanItemId() {
            return Long.valueOf(getOrderItemSourceKey());
        }

        public String getOrderItemSourceKey() {
            return orderItemSourceKey;
        }

        public void setOrderItemSourceKey(String orderItemSourceKey) {
            this.orderItemSourceKey = orderItemSourceKey;
        }

        public short getStatus() {
            return status;
        }

        public void setStatus(short status) {
            this.status = status;
        }
    }
}
