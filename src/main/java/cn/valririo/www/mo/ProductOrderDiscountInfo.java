package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The discount info of a takeout order (its discountInfo JSON): the platform's activities. */
public class ProductOrderDiscountInfo implements Serializable {
    private List<DiscountDetail> discountDetails;

    public List<DiscountDetail> getDiscountDetails() {
        return discountDetails == null ? new ArrayList<DiscountDetail>() : discountDetails;
    }

    public void setDiscountDetails(List<DiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    /** One activity of the order: its type code (ActivityType), name and the amount it took off. */
    public static class DiscountDetail implements Serializable {
        private int activityType;
        private String name;
        private BigDecimal amount;

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }
    }
}
