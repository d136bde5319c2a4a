package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class CustomerHistoryResult implements Serializable {
    private PostBackParameter postBackParameter;
    private List<CustomerHistoryTicket> customerHistoryTickets;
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

    public static class CustomerHistoryTicket implements Serializable {
    }
}
