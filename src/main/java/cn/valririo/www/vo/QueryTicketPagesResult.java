/*
 * Serializable page of ticket history: a list of HistoryTicket entries, the page size and a
 * PostBackParameter object carried with the page. HistoryTicket is a static nested class, so each
 * entry holds no reference to the enclosing page and can be serialized on its own. Each entry
 * stores ticket identity (uid, sn, type), a customer uid and name, its SdkTicketItem lines and a
 * total amount.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class QueryTicketPagesResult implements Serializable {
    private PostBackParameter postBackParameter;
    private List<QueryTicketPagesResult.HistoryTicket> historyTickets;
    /**
     * pageSize is stored independently of historyTickets; the list may hold fewer entries, and
     * nothing checks one against the other.
     */
    private int pageSize;

    public PostBackParameter getPostBackParameter() {
        return postBackParameter;
    }

    public void setPostBackParameter(PostBackParameter postBackParameter) {
        this.postBackParameter = postBackParameter;
    }

    public List<QueryTicketPagesResult.HistoryTicket> getHistoryTickets() {
        return historyTickets;
    }

    public void setHistoryTickets(List<QueryTicketPagesResult.HistoryTicket> historyTickets) {
        this.historyTickets = historyTickets;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public static class HistoryTicket implements Serializable {
        private long uid;
        private String sn;
        private String ticketType;
        private long customerUid;
        private String customerName;
        private List<SdkTicketItem> items;
        /**
         * totalAmount is set separately and is not computed from items, so the two can differ
         * unless the caller keeps them in step.
         */
        private BigDecimal totalAmount;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getTicketType() {
            return ticketType;
        }

        public void setTicketType(String ticketType) {
            this.ticketType = ticketType;
        }

        public long getCustomerUid() {
            return customerUid;
        }

        public void setCustomerUid(long customerUid) {
            this.customerUid = customerUid;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public List<SdkTicketItem> getItems() {
            return items;
        }

        public void setItems(List<SdkTicketItem> items) {
            this.items = items;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }
    }
}
