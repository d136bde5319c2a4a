/*
 * Serializable data holder for an order sent to a third-party payment terminal: order-level
 * totals, a list of payments, and a list of items that each carry their own attribute list.
 * ThirdPayment, ThirdProductItem and ThirdProductAttribute are inner (non-static) classes, so each
 * instance belongs to an enclosing object. Create them as order.new ThirdPayment() and item.new
 * ThirdProductAttribute(). No method computes or checks anything; every total, discount and
 * rounding value is stored as the caller sets it.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The order sent as JSON to a third-party payment terminal: totals, payments and items.
 */
public class ThirdPayOrderInfo implements Serializable {
    private String ticketStoreAppIdOrAccount;
    /**
     * dateTime is a plain String, and this class imposes no format on it.
     */
    private String dateTime;
    /**
     * Nothing here checks that totalAmount agrees with the item totals, the payments, discount or
     * rounding.
     */
    private BigDecimal totalAmount;
    private String externalOrderNo;
    /**
     * rounding and discount are stored exactly as given; no sign or range is enforced.
     */
    private BigDecimal rounding;
    private String ticketType;
    private BigDecimal discount;
    /**
     * Both lists stay null until set. The setters store the caller's list itself, so later changes
     * to that list show through the getters.
     */
    private List<ThirdPayment> thirdPayments;
    private List<ThirdProductItem> thirdProductItems;

    /**
     * As an inner class, each payment holds a hidden reference to its ThirdPayOrderInfo. Java
     * serialization writes that reference too, so serializing a single payment also writes the
     * whole order.
     */
    public class ThirdPayment implements Serializable {
        private BigDecimal amount;
        private String name;

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Also an inner class, so each item is tied to an order and serializes it along with itself.
     * Its attributes, in turn, hold a reference to the item.
     */
    public class ThirdProductItem implements Serializable {
        private String name;
        private BigDecimal sellPrice;
        private BigDecimal quantity;
        private BigDecimal discount;
        private BigDecimal customerDiscount;
        /**
         * isCustomerDiscount is held as a BigDecimal like the amounts around it, and is null until
         * set.
         */
        private BigDecimal isCustomerDiscount;
        /**
         * The item total is not derived here. For example, a sellPrice of 5 and a quantity of 2 do
         * not set totalAmount to 10; the caller must store it.
         */
        private BigDecimal totalAmount;
        /**
         * productUid is a primitive long, so an item that was never given one reports 0, while its
         * unset BigDecimal fields report null.
         */
        private long productUid;
        private List<ThirdProductAttribute> thirdProductAttributes;

        /**
         * A nested inner class of ThirdProductItem, built with item.new ThirdProductAttribute().
         * It holds one name and value pair, both strings.
         */
        public class ThirdProductAttribute implements Serializable {
            private String attributeName;
            private String attributeValue;

            public String getAttributeName() {
                return attributeName;
            }

            public void setAttributeName(String attributeName) {
                this.attributeName = attributeName;
            }

            public String getAttributeValue() {
                return attributeValue;
            }

            public void setAttributeValue(String attributeValue) {
                this.attributeValue = attributeValue;
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public BigDecimal getDiscount() {
            return discount;
        }

        public void setDiscount(BigDecimal discount) {
            this.discount = discount;
        }

        public BigDecimal getCustomerDiscount() {
            return customerDiscount;
        }

        public void setCustomerDiscount(BigDecimal customerDiscount) {
            this.customerDiscount = customerDiscount;
        }

        public BigDecimal getIsCustomerDiscount() {
            return isCustomerDiscount;
        }

        public void setIsCustomerDiscount(BigDecimal isCustomerDiscount) {
            this.isCustomerDiscount = isCustomerDiscount;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        /**
         * Returns the list as it was set, or null.
         */
        public List<ThirdProductAttribute> getThirdProductAttributes() {
            return thirdProductAttributes;
        }

        /**
         * Keeps the given list rather than a copy, and null is accepted.
         */
        public void setThirdProductAttributes(List<ThirdProductAttribute> thirdProductAttributes) {
            this.thirdProductAttributes = thirdProductAttributes;
        }
    }

    public String getTicketStoreAppIdOrAccount() {
        return ticketStoreAppIdOrAccount;
    }

    public void setTicketStoreAppIdOrAccount(String ticketStoreAppIdOrAccount) {
        this.ticketStoreAppIdOrAccount = ticketStoreAppIdOrAccount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    /**
     * Returns the same list object that was passed to setThirdPayments.
     */
    public List<ThirdPayment> getThirdPayments() {
        return thirdPayments;
    }

    public void setThirdPayments(List<ThirdPayment> thirdPayments) {
        this.thirdPayments = thirdPayments;
    }

    /**
     * Returns the same list object that was passed to setThirdProductItems, or null.
     */
    public List<ThirdProductItem> getThirdProductItems() {
        return thirdProductItems;
    }

    public void setThirdProductItems(List<ThirdProductItem> thirdProductItems) {
        this.thirdProductItems = thirdProductItems;
    }
}
