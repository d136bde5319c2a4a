/*
 * Serializable order record nested in three levels. The order holds status, user, product and
 * order uids, customer name and phone, creation time as text, pay status, quantity, bargain price
 * and a list of Item lines. Each Item holds a product name, a quantity and a list of Attribute
 * names. No method computes anything. Each setter stores the reference it is given, so a list
 * later changed by the caller shows through the getter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BargainOrderDetail implements Serializable {
    private int status;
    private int userId;
    /**
     * productUid and uid are separate longs; both read 0 until set, so 0 is what an unset id looks
     * like.
     */
    private long productUid;
    private long uid;
    private String customerName;
    private String customerTel;
    /**
     * Held as text exactly as supplied; nothing here parses or checks its format.
     */
    private String createDatetime;
    private int payStatus;
    /**
     * Null until setItems is called; a new instance has no empty list to add to.
     */
    private List<BargainOrderDetail.Item> items;
    /**
     * BigDecimal fields start null, unlike the int and long fields, which start at 0.
     */
    private BigDecimal quantity;
    private BigDecimal bargainPrice;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public List<BargainOrderDetail.Item> getItems() {
        return items;
    }

    public void setItems(List<BargainOrderDetail.Item> items) {
        this.items = items;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getBargainPrice() {
        return bargainPrice;
    }

    public void setBargainPrice(BigDecimal bargainPrice) {
        this.bargainPrice = bargainPrice;
    }

    /**
     * Static nested class, so an Item can be built and filled without an enclosing order.
     */
    public static class Item implements Serializable {
        private String productName;
        private BigDecimal productQuantity;
        private List<Attribute> attributes;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public BigDecimal getProductQuantity() {
            return productQuantity;
        }

        public void setProductQuantity(BigDecimal productQuantity) {
            this.productQuantity = productQuantity;
        }

        public List<Attribute> getAttributes() {
            return attributes;
        }

        public void setAttributes(List<Attribute> attributes) {
            this.attributes = attributes;
        }

        /**
         * Carries only an attribute name and has no value or price field of its own.
         */
        public static class Attribute implements Serializable {
            private String attributeName;

            public String getAttributeName() {
                return attributeName;
            }

            public void setAttributeName(String attributeName) {
                this.attributeName = attributeName;
            }
        }
    }
}
