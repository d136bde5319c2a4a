/*
 * Carries one page of a customer's ticket history: the tickets, a page size and a
 * PostBackParameter, each set and returned as given. Each nested CustomerHistoryTicket holds a
 * ticket's uid, sn, user id, time, amounts, remark, web order number, refund and reversed flags,
 * and lists of items, payments and sale guiders. No method computes or checks anything, so
 * consistency between the page size, amounts and lists rests with the caller.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.SdkSaleGuider;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CustomerHistoryResult implements Serializable {
    /**
     * Stored and returned as given; this class neither reads nor changes it.
     */
    private PostBackParameter postBackParameter;
    private List<CustomerHistoryTicket> customerHistoryTickets;
    /**
     * Held apart from the ticket list, so the list can be shorter than pageSize; nothing here
     * compares the two.
     */
    private int pageSize;

    public PostBackParameter getPostBackParameter() {
        return postBackParameter;
    }

    public void setPostBackParameter(PostBackParameter postBackParameter) {
        this.postBackParameter = postBackParameter;
    }

    public List<CustomerHistoryTicket> getCustomerHistoryTickets() {
        return customerHistoryTickets;
    }

    public void setCustomerHistoryTickets(List<CustomerHistoryTicket> customerHistoryTickets) {
        this.customerHistoryTickets = customerHistoryTickets;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** One of the customer's tickets, as the server's history lists it. */
    public static class CustomerHistoryTicket implements Serializable {
        /**
         * uid is a long while userId below is an int, matching the other beans in this package.
         */
        private long uid;
        private String sn;
        private int userId;
        /**
         * The ticket time is kept as an unparsed String.
         */
        private String datetime;
        /**
         * totalAmount, taxFee and serviceFee are separate BigDecimal values; nothing here adds the
         * fees into the total or checks them against it.
         */
        private BigDecimal totalAmount;
        private BigDecimal taxFee;
        private BigDecimal serviceFee;
        private String remark;
        private String webOrderNo;
        /**
         * refund and reversed are ints, not booleans, and the code gives them no range.
         */
        private int refund;
        private int reversed;
        /**
         * Items, payments and sale guiders are three lists held by reference and null until set;
         * nothing ties their sizes together or checks that payment amounts sum to totalAmount.
         */
        private List<SdkTicketAddItem> ticketItems;
        /**
         * The lower-case p in ticketpayments is matched by getTicketpayments and
         * setTicketpayments, so JavaBeans naming gives the property as ticketpayments.
         */
        private List<SdkTicketPayment> ticketpayments;
        private List<SdkSaleGuider> saleGuiderList;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        public BigDecimal getTaxFee() {
            return taxFee;
        }

        public void setTaxFee(BigDecimal taxFee) {
            this.taxFee = taxFee;
        }

        public BigDecimal getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(BigDecimal serviceFee) {
            this.serviceFee = serviceFee;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getWebOrderNo() {
            return webOrderNo;
        }

        public void setWebOrderNo(String webOrderNo) {
            this.webOrderNo = webOrderNo;
        }

        public int getRefund() {
            return refund;
        }

        public void setRefund(int refund) {
            this.refund = refund;
        }

        public int getReversed() {
            return reversed;
        }

        public void setReversed(int reversed) {
            this.reversed = reversed;
        }

        public List<SdkTicketAddItem> getTicketItems() {
            return ticketItems;
        }

        public void setTicketItems(List<SdkTicketAddItem> ticketItems) {
            this.ticketItems = ticketItems;
        }

        public List<SdkTicketPayment> getTicketpayments() {
            return ticketpayments;
        }

        public void setTicketpayments(List<SdkTicketPayment> ticketpayments) {
            this.ticketpayments = ticketpayments;
        }

        public List<SdkSaleGuider> getSaleGuiderList() {
            return saleGuiderList;
        }

        public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
            this.saleGuiderList = saleGuiderList;
        }
    }
}
