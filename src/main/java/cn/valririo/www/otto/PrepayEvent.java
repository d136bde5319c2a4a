package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrepayEvent {

    public static final int ERROR = -1;
    public static final int TICKET_ADD_SUCCESS = 1;
    /**
     * PREPAY_SUCCESS is 0, the default of type, so an event whose type was never set reads as a
     * prepay success. ERROR must be set explicitly.
     */
    public static final int PREPAY_SUCCESS = 0;


    private int type;
    private List<SdkTicketPayment> sdkTicketPayments;
    private long TicketUid;
    /**
     * The uids default to 0, while realAmount, the order numbers and the lists stay null until
     * set.
     */
    private long customerUid;
    private String externalOrderNo;
    private String localOrderNo;
    /**
     * The setters store the caller's list itself, so later changes to that list show through the
     * getters.
     */
    private ArrayList<TicketUsedCoupon> ticketUsedCoupons;
    private ArrayList<Product> products;

    private TicketExt ticketExt;

    /**
     * Amounts use BigDecimal, so receivers compare them with compareTo, since equals also compares
     * scale.
     */
    private BigDecimal realAmount;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    public void setSdkTicketPayments(List<SdkTicketPayment> sdkTicketPayments) {
        this.sdkTicketPayments = sdkTicketPayments;
    }

    public long getTicketUid() {
        return TicketUid;
    }

    public void setTicketUid(long ticketUid) {
        TicketUid = ticketUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public void setTicketUsedCoupons(ArrayList<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(BigDecimal realAmount) {
        this.realAmount = realAmount;
    }
}
