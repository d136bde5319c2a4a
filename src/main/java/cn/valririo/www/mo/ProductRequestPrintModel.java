/*
 * Holds the data for printing a product request: header fields for the target user, a date-time
 * kept as text, a quantity, a remark and a total amount, plus an array of item lines built from
 * the nested static class. Every property is a plain field with a getter and setter. Nothing here
 * sums the items into quantity or totalAmount, so whoever fills the model must set those totals to
 * match the lines.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductRequestPrintModel implements Serializable {
    private String targetUser;
    /**
     * Stored as a string, so any date-time formatting happens before it is set.
     */
    private String datetime;
    private BigDecimal quantity;
    /**
     * Null until set; setItems stores the array reference itself, so later changes to that array's
     * elements show up through getItems.
     */
    private ProductRequestProductItemPrintModel[] items;
    private String remark;
    private BigDecimal totalAmount;

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public ProductRequestProductItemPrintModel[] getItems() {
        return items;
    }

    public void setItems(ProductRequestProductItemPrintModel[] items) {
        this.items = items;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * One printed line holding a name, a quantity and a unit name. It has two separate price
     * fields, sellPrice and price, that nothing here relates to each other. Specification, color
     * and size are text attributes that stay null when unset.
     */
    public static class ProductRequestProductItemPrintModel implements Serializable {
        private String productName;
        private BigDecimal quantity;
        private String productUnitName;
        private BigDecimal sellPrice;
        private BigDecimal price;
        private String specification;
        private String color;
        private String size;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public String getProductUnitName() {
            return productUnitName;
        }

        public void setProductUnitName(String productUnitName) {
            this.productUnitName = productUnitName;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
