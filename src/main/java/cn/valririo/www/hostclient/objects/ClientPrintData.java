/*
 * Wraps the kitchen print data a client sends to the host in one KitchenPrint. That object holds a
 * notice, the cashier, the time, the pending items, the table, the guider, a flag and the kitchen
 * order state, all set and read through plain accessors with no checks.
 */
package cn.valririo.www.hostclient.objects;

import java.util.List;

/**
 * Print data a client hands to the host
 */
public class ClientPrintData {
    private KitchenPrint KitchenPrintData;

    public KitchenPrint getKitchenPrintData() {
        return KitchenPrintData;
    }

    public void setKitchenPrintData(KitchenPrint kitchenPrintData) {
        KitchenPrintData = kitchenPrintData;
    }

    /**
     * A static nested class, so it can be created without an instance of ClientPrintData.
     */
    public static class KitchenPrint {
        private String SystemNotice;
        private String CashierName;
        /**
         * The time is kept as a string, in whatever format the caller supplies.
         */
        private String DateTime;
        /**
         * The setter stores the caller's list itself, so later changes to that list show up here.
         */
        private List<PendingOrderItem> ProductItems;
        /**
         * Flag and KitchenOrderState are primitives and read 0 until set.
         */
        private int Flag;
        /**
         * The table details are a single string, already formatted by whoever sets it.
         */
        private String TableInfo;
        private String GuiderName;
        private int KitchenOrderState;

        public String getSystemNotice() {
            return SystemNotice;
        }

        public void setSystemNotice(String systemNotice) {
            SystemNotice = systemNotice;
        }

        public String getCashierName() {
            return CashierName;
        }

        public void setCashierName(String cashierName) {
            CashierName = cashierName;
        }

        public String getDateTime() {
            return DateTime;
        }

        public void setDateTime(String dateTime) {
            DateTime = dateTime;
        }

        public List<PendingOrderItem> getProductItems() {
            return ProductItems;
        }

        public void setProductItems(List<PendingOrderItem> productItems) {
            ProductItems = productItems;
        }

        public int getFlag() {
            return Flag;
        }

        public void setFlag(int flag) {
            Flag = flag;
        }

        public String getTableInfo() {
            return TableInfo;
        }

        public void setTableInfo(String tableInfo) {
            TableInfo = tableInfo;
        }

        public String getGuiderName() {
            return GuiderName;
        }

        public void setGuiderName(String guiderName) {
            GuiderName = guiderName;
        }

        public int getKitchenOrderState() {
            return KitchenOrderState;
        }

        public void setKitchenOrderState(int kitchenOrderState) {
            KitchenOrderState = kitchenOrderState;
        }
    }
}
