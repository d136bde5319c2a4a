/*
 * Gathers a cashier's totals for a date range into one bean: sales amounts and quantities,
 * recharge and gift money, takings split by cash, card, saving card and further pay methods,
 * in-store ticket and spend figures, returns, and stock levels and flows. It does no arithmetic
 * itself, so every total is set from outside and returned as stored, and a derived figure such as
 * the average can disagree with its parts if the caller sets it that way. BigDecimal and list
 * fields read null and int fields 0 until set. The nested PayMethodAmount type is the element of
 * both per-method lists.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CashierSummaryDetail implements Serializable {
    /**
     * The range is kept as two strings; no format is parsed, and nothing requires startDate to
     * come before endDate.
     */
    private String startDate;
    private String endDate;
    /**
     * cashierName is stored separately and is not looked up from this uid, so the two can
     * disagree.
     */
    private long cashierUid;
    private String cashierName;
    private BigDecimal totalAmount;
    /**
     * Quantities use BigDecimal rather than an int, so fractional quantities can be held exactly.
     */
    private BigDecimal totalQuantity;
    /**
     * Unlike most totals, the profit is held as a String, so a caller must parse it before doing
     * sums; no format is fixed here.
     */
    private String totalProfit;
    /**
     * Also a String, like totalProfit, although it holds a total amount.
     */
    private String totalAmountPassProduct;
    /**
     * Kept apart from totalGiftMoney; nothing here adds the two together.
     */
    private BigDecimal totalRechargeMoney;
    private BigDecimal totalGiftMoney;
    /**
     * Recharge takings split by pay method, one PayMethodAmount per entry; nothing here stops two
     * entries sharing a code or checks that they add up to totalRechargeMoney.
     */
    private List<PayMethodAmount> rechargeAmountList;
    /**
     * Besides these three fixed totals, customPaymethodTotalAmounts carries further per-method
     * totals as a list of PayMethodAmount.
     */
    private BigDecimal totalAmountCash;
    private BigDecimal totalAmountCard;
    private BigDecimal totalAmountSavingCard;
    private List<PayMethodAmount> customPaymethodTotalAmounts;
    /**
     * Ticket counts are ints, unlike the BigDecimal quantities, and in-store and out-of-store
     * counts are held separately.
     */
    private int inStoreTicketCount;
    private int outStoreTicketCount;
    private BigDecimal inStoreSpendTotalAmount;
    private int inStorePeopleCount;
    /**
     * Stored, not computed: with 300 of spend and 4 people the average would be 75, but a caller
     * deriving it must handle inStorePeopleCount of 0, since BigDecimal division by zero throws
     * ArithmeticException.
     */
    private BigDecimal inStoreAverageSpend;
    private BigDecimal totalSellQuantity;
    /**
     * A String, unlike the BigDecimal sell quantities around it.
     */
    private String totalRefundQutity;
    /**
     * Ticket quantities for sales and for sales returns, with the return amount in
     * sellReturnTicketTotalAmount; none of these is derived from the others here.
     */
    private BigDecimal sellTicketQuantity;
    private BigDecimal sellReturnTicketQuantity;
    private BigDecimal sellReturnTicketTotalAmount;
    /**
     * The two current-stock fields describe stock on hand, while the four stockFlow fields below
     * give totals moved in and out; nothing here checks one against the other.
     */
    private BigDecimal productCurrentTotalStock;
    private BigDecimal productCurrentTotalBuyPrice;
    private BigDecimal stockFlowInTotalUpdateStock;
    private BigDecimal stockFlowInTotalBuyPrice;
    private BigDecimal stockFlowOutTotalUpdateStock;
    private BigDecimal stockFlowOutTotalBuyPrice;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public String getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }

    public void setTotalAmountPassProduct(String totalAmountPassProduct) {
        this.totalAmountPassProduct = totalAmountPassProduct;
    }

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

    public void setTotalRechargeMoney(BigDecimal totalRechargeMoney) {
        this.totalRechargeMoney = totalRechargeMoney;
    }

    public BigDecimal getTotalGiftMoney() {
        return totalGiftMoney;
    }

    public void setTotalGiftMoney(BigDecimal totalGiftMoney) {
        this.totalGiftMoney = totalGiftMoney;
    }

    public List<PayMethodAmount> getRechargeAmountList() {
        return rechargeAmountList;
    }

    public void setRechargeAmountList(List<PayMethodAmount> rechargeAmountList) {
        this.rechargeAmountList = rechargeAmountList;
    }

    public BigDecimal getTotalAmountCash() {
        return totalAmountCash;
    }

    public void setTotalAmountCash(BigDecimal totalAmountCash) {
        this.totalAmountCash = totalAmountCash;
    }

    public BigDecimal getTotalAmountCard() {
        return totalAmountCard;
    }

    public void setTotalAmountCard(BigDecimal totalAmountCard) {
        this.totalAmountCard = totalAmountCard;
    }

    public BigDecimal getTotalAmountSavingCard() {
        return totalAmountSavingCard;
    }

    public void setTotalAmountSavingCard(BigDecimal totalAmountSavingCard) {
        this.totalAmountSavingCard = totalAmountSavingCard;
    }

    public List<PayMethodAmount> getCustomPaymethodTotalAmounts() {
        return customPaymethodTotalAmounts;
    }

    public void setCustomPaymethodTotalAmounts(List<PayMethodAmount> customPaymethodTotalAmounts) {
        this.customPaymethodTotalAmounts = customPaymethodTotalAmounts;
    }

    public int getInStoreTicketCount() {
        return inStoreTicketCount;
    }

    public void setInStoreTicketCount(int inStoreTicketCount) {
        this.inStoreTicketCount = inStoreTicketCount;
    }

    public int getOutStoreTicketCount() {
        return outStoreTicketCount;
    }

    public void setOutStoreTicketCount(int outStoreTicketCount) {
        this.outStoreTicketCount = outStoreTicketCount;
    }

    public BigDecimal getInStoreSpendTotalAmount() {
        return inStoreSpendTotalAmount;
    }

    public void setInStoreSpendTotalAmount(BigDecimal inStoreSpendTotalAmount) {
        this.inStoreSpendTotalAmount = inStoreSpendTotalAmount;
    }

    public int getInStorePeopleCount() {
        return inStorePeopleCount;
    }

    public void setInStorePeopleCount(int inStorePeopleCount) {
        this.inStorePeopleCount = inStorePeopleCount;
    }

    public BigDecimal getInStoreAverageSpend() {
        return inStoreAverageSpend;
    }

    public void setInStoreAverageSpend(BigDecimal inStoreAverageSpend) {
        this.inStoreAverageSpend = inStoreAverageSpend;
    }

    public BigDecimal getTotalSellQuantity() {
        return totalSellQuantity;
    }

    public void setTotalSellQuantity(BigDecimal totalSellQuantity) {
        this.totalSellQuantity = totalSellQuantity;
    }

    public String getTotalRefundQutity() {
        return totalRefundQutity;
    }

    public void setTotalRefundQutity(String totalRefundQutity) {
        this.totalRefundQutity = totalRefundQutity;
    }

    public BigDecimal getSellTicketQuantity() {
        return sellTicketQuantity;
    }

    public void setSellTicketQuantity(BigDecimal sellTicketQuantity) {
        this.sellTicketQuantity = sellTicketQuantity;
    }

    public BigDecimal getSellReturnTicketQuantity() {
        return sellReturnTicketQuantity;
    }

    public void setSellReturnTicketQuantity(BigDecimal sellReturnTicketQuantity) {
        this.sellReturnTicketQuantity = sellReturnTicketQuantity;
    }

    public BigDecimal getSellReturnTicketTotalAmount() {
        return sellReturnTicketTotalAmount;
    }

    public void setSellReturnTicketTotalAmount(BigDecimal sellReturnTicketTotalAmount) {
        this.sellReturnTicketTotalAmount = sellReturnTicketTotalAmount;
    }

    public BigDecimal getProductCurrentTotalStock() {
        return productCurrentTotalStock;
    }

    public void setProductCurrentTotalStock(BigDecimal productCurrentTotalStock) {
        this.productCurrentTotalStock = productCurrentTotalStock;
    }

    public BigDecimal getProductCurrentTotalBuyPrice() {
        return productCurrentTotalBuyPrice;
    }

    public void setProductCurrentTotalBuyPrice(BigDecimal productCurrentTotalBuyPrice) {
        this.productCurrentTotalBuyPrice = productCurrentTotalBuyPrice;
    }

    public BigDecimal getStockFlowInTotalUpdateStock() {
        return stockFlowInTotalUpdateStock;
    }

    public void setStockFlowInTotalUpdateStock(BigDecimal stockFlowInTotalUpdateStock) {
        this.stockFlowInTotalUpdateStock = stockFlowInTotalUpdateStock;
    }

    public BigDecimal getStockFlowInTotalBuyPrice() {
        return stockFlowInTotalBuyPrice;
    }

    public void setStockFlowInTotalBuyPrice(BigDecimal stockFlowInTotalBuyPrice) {
        this.stockFlowInTotalBuyPrice = stockFlowInTotalBuyPrice;
    }

    public BigDecimal getStockFlowOutTotalUpdateStock() {
        return stockFlowOutTotalUpdateStock;
    }

    public void setStockFlowOutTotalUpdateStock(BigDecimal stockFlowOutTotalUpdateStock) {
        this.stockFlowOutTotalUpdateStock = stockFlowOutTotalUpdateStock;
    }

    public BigDecimal getStockFlowOutTotalBuyPrice() {
        return stockFlowOutTotalBuyPrice;
    }

    public void setStockFlowOutTotalBuyPrice(BigDecimal stockFlowOutTotalBuyPrice) {
        this.stockFlowOutTotalBuyPrice = stockFlowOutTotalBuyPrice;
    }

    /**
     * Total amount taken with one pay method.
     */
    public static class PayMethodAmount implements Serializable {
        /**
         * Integer rather than int, so a missing code reads as null, and unboxing a null code into
         * an int throws NullPointerException.
         */
        private Integer payMethodCode;
        /**
         * Null until set, like the top-level totals.
         */
        private BigDecimal totalAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }
    }
}
