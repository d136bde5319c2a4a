/*
 * Collects the options entered for a table (people count, remark, seat fee and three flags) and
 * offers a nested Builder that fills one instance through chained calls. print starts true while
 * wait and selfOrder start false, so an object built without calling print still has print set to
 * true.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TableInputConfigVo implements Serializable {
    private String remark;
    private int peopleCnt;
    private BigDecimal seatFee;
    private boolean wait;
    /**
     * Defaults to true, unlike the other two flags; new Builder().peopleCnt(4).build() gives
     * peopleCnt 4, print true, wait false, selfOrder false and seatFee null.
     */
    private boolean print = true;
    private boolean selfOrder;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public void setPeopleCnt(int peopleCnt) {
        this.peopleCnt = peopleCnt;
    }

    /** Seating fee per person; null when the table has none. */
    public BigDecimal getSeatFee() {
        return seatFee;
    }

    public void setSeatFee(BigDecimal seatFee) {
        this.seatFee = seatFee;
    }

    /** Whether the dishes wait (are held) until called. */
    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public boolean isPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public boolean isSelfOrder() {
        return selfOrder;
    }

    public void setSelfOrder(boolean selfOrder) {
        this.selfOrder = selfOrder;
    }

    /**
     * Each chained method writes straight into one held instance and returns the builder, so calls
     * can be strung together in any order.
     */
    public static class Builder implements Serializable {
        /**
         * build returns this same object rather than a new one, so calling a setter on the builder
         * after build changes the config already handed out, and two build calls return the same
         * instance.
         */
        private final TableInputConfigVo config = new TableInputConfigVo();

        public Builder remark(String remark) {
            config.setRemark(remark);
            return this;
        }

        public Builder peopleCnt(int peopleCnt) {
            config.setPeopleCnt(peopleCnt);
            return this;
        }

        public Builder seatFee(BigDecimal seatFee) {
            config.setSeatFee(seatFee);
            return this;
        }

        public Builder wait(boolean wait) {
            config.setWait(wait);
            return this;
        }

        public Builder print(boolean print) {
            config.setPrint(print);
            return this;
        }

        public Builder selfOrder(boolean selfOrder) {
            config.setSelfOrder(selfOrder);
            return this;
        }

        public TableInputConfigVo build() {
            return config;
        }
    }
}
