/*
 * Mutable serializable bean for one customer's product deposit record, linking customer and
 * product uids, a ticket serial number, a store name, a remark and two quantities, and carrying
 * the product itself as an SdkProduct. Accessors read and write fields directly with no checks, so
 * nothing here keeps productUid and the embedded SdkProduct in step; callers set both.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerProductDeposit implements Serializable {
    private long customerUid;
    private int chargeUserId;
    /**
     * The two user ids are ints, unlike the long uids, and read 0 until set.
     */
    private int customerUserId;
    private String ticketSn;
    private long productUid;
    /**
     * The taken quantity and the total quantity are separate BigDecimal fields that read null
     * until set; no relation between them, such as taken not exceeding quantity, is enforced here.
     */
    private BigDecimal takeQty;
    private SdkProduct sdkProduct;
    private String depositStoreName;
    private String remark;
    private BigDecimal quantity;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public int getChargeUserId() {
        return chargeUserId;
    }

    public void setChargeUserId(int chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public int getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }

    public String getTicketSn() {
        return ticketSn;
    }

    public void setTicketSn(String ticketSn) {
        this.ticketSn = ticketSn;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getTakeQty() {
        return takeQty;
    }

    public void setTakeQty(BigDecimal takeQty) {
        this.takeQty = takeQty;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public String getDepositStoreName() {
        return depositStoreName;
    }

    public void setDepositStoreName(String depositStoreName) {
        this.depositStoreName = depositStoreName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
