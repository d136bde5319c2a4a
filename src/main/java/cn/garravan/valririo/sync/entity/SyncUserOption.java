/*
 * Holds a user's option set as one flat record: int switches and codes, BigDecimal rates and
 * amounts, a byte flag, and several printer template and message strings, each with a plain getter
 * and setter. No member derives, validates or links one value to another, so any rule tying them
 * together lives in the code that fills or reads the object. Primitive int and byte fields read 0
 * until set, while BigDecimal and String fields read null.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncUserOption extends Entity implements Serializable {
    /**
     * These int flags accept any int as given; an unset flag reads 0, which cannot be told apart
     * from an explicit 0.
     */
    private int customerRechargeToHeadquarter;
    private int customerPayAuth;
    /**
     * serviceFeeRate and taxFeeRate are BigDecimal and null until set, so arithmetic on an unset
     * rate throws NullPointerException; no scale or range is enforced.
     */
    private BigDecimal serviceFeeRate;
    private int stockBelowZero;
    private BigDecimal taxFeeRate;
    private int balanceWipeZeroJiao;
    /**
     * The wipe and rounding settings, together with balanceKeepWindow, are separate ints; setting
     * one does not clear or change the others, so which combination applies is decided by the
     * reader.
     */
    private int balanceWipeZeroFen;
    private int balanceRoundingJiao;
    private int balanceRoundingFen;
    private int balanceRoundingYuan;
    private int balanceKeepWindow;
    /**
     * Primitive int, so an unset owner reads 0.
     */
    private int userId;
    private String labelMessage;
    /**
     * amountExchangePoint and pointExchangeAmount are stored independently: setting
     * amountExchangePoint to 10 leaves pointExchangeAmount null, and neither is computed from the
     * other here.
     */
    private BigDecimal amountExchangePoint;
    private BigDecimal pointExchangeAmount;
    /**
     * Stored as a byte, so an int value needs a cast, e.g. setPopulateFromStore((byte) 1), and
     * values above 127 wrap on the cast: (byte) 200 gives -56.
     */
    private byte populateFromStore;
    /**
     * A BigDecimal that is null until set; equality checks should use compareTo, since equals also
     * weighs scale.
     */
    private BigDecimal weeklySalesTarget;
    /**
     * Template text is kept as given with no parsing; the ticket, kitchen and chit templates each
     * have several fields that differ only by a numeric suffix, and each is set independently.
     */
    private String ticketPrinterTemplate;
    private String ticketPrinterTemplate80;
    /**
     * An int code; nothing in this class maps it to one of the ticket template string fields.
     */
    private int selectedTicketPrinterTemplate;
    private int barcodeProductPoint;
    /**
     * ticketReceiptMessage and labelMessage are stored as plain text with no length or content
     * check.
     */
    private String ticketReceiptMessage;
    /**
     * webOrderRewarning, customerPaidSendSms and shareCustomer are int switches that read 0 until
     * set.
     */
    private int webOrderRewarning;
    private int customerPaidSendSms;
    private int shareCustomer;
    private String kitchenPrinterTemplate;
    private String kitchenPrinterTemplate80;
    private String chitPrinterTemplate;
    private String chitPrinterTemplate80;
    private String ticketPrinterTemplate110;
    /**
     * A single String; any list structure inside it is not parsed or checked here.
     */
    private String balanceWipeLimitPayMethods;

    public int getCustomerRechargeToHeadquarter() {
        return customerRechargeToHeadquarter;
    }

    public void setCustomerRechargeToHeadquarter(int customerRechargeToHeadquarter) {
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    public int getCustomerPayAuth() {
        return customerPayAuth;
    }

    public void setCustomerPayAuth(int customerPayAuth) {
        this.customerPayAuth = customerPayAuth;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public void setBalanceWipeZeroJiao(int balanceWipeZeroJiao) {
        this.balanceWipeZeroJiao = balanceWipeZeroJiao;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public void setBalanceWipeZeroFen(int balanceWipeZeroFen) {
        this.balanceWipeZeroFen = balanceWipeZeroFen;
    }

    public int getBalanceRoundingJiao() {
        return balanceRoundingJiao;
    }

    public void setBalanceRoundingJiao(int balanceRoundingJiao) {
        this.balanceRoundingJiao = balanceRoundingJiao;
    }

    public int getBalanceRoundingFen() {
        return balanceRoundingFen;
    }

    public void setBalanceRoundingFen(int balanceRoundingFen) {
        this.balanceRoundingFen = balanceRoundingFen;
    }

    public int getBalanceRoundingYuan() {
        return balanceRoundingYuan;
    }

    public void setBalanceRoundingYuan(int balanceRoundingYuan) {
        this.balanceRoundingYuan = balanceRoundingYuan;
    }

    public int getBalanceKeepWindow() {
        return balanceKeepWindow;
    }

    public void setBalanceKeepWindow(int balanceKeepWindow) {
        this.balanceKeepWindow = balanceKeepWindow;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLabelMessage() {
        return labelMessage;
    }

    public void setLabelMessage(String labelMessage) {
        this.labelMessage = labelMessage;
    }

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    /**
     * Returns the raw byte; widening it to an int keeps negative values negative, so a stored -56
     * reads as -56.
     */
    public byte getPopulateFromStore() {
        return populateFromStore;
    }

    public void setPopulateFromStore(byte populateFromStore) {
        this.populateFromStore = populateFromStore;
    }

    public BigDecimal getWeeklySalesTarget() {
        return weeklySalesTarget;
    }

    public void setWeeklySalesTarget(BigDecimal weeklySalesTarget) {
        this.weeklySalesTarget = weeklySalesTarget;
    }

    public String getTicketPrinterTemplate() {
        return ticketPrinterTemplate;
    }

    public void setTicketPrinterTemplate(String ticketPrinterTemplate) {
        this.ticketPrinterTemplate = ticketPrinterTemplate;
    }

    public String getTicketPrinterTemplate80() {
        return ticketPrinterTemplate80;
    }

    public void setTicketPrinterTemplate80(String ticketPrinterTemplate80) {
        this.ticketPrinterTemplate80 = ticketPrinterTemplate80;
    }

    public int getSelectedTicketPrinterTemplate() {
        return selectedTicketPrinterTemplate;
    }

    public void setSelectedTicketPrinterTemplate(int selectedTicketPrinterTemplate) {
        this.selectedTicketPrinterTemplate = selectedTicketPrinterTemplate;
    }

    public int getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    public void setBarcodeProductPoint(int barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }

    public void setTicketReceiptMessage(String ticketReceiptMessage) {
        this.ticketReceiptMessage = ticketReceiptMessage;
    }

    public int getWebOrderRewarning() {
        return webOrderRewarning;
    }

    public void setWebOrderRewarning(int webOrderRewarning) {
        this.webOrderRewarning = webOrderRewarning;
    }

    public int getCustomerPaidSendSms() {
        return customerPaidSendSms;
    }

    public void setCustomerPaidSendSms(int customerPaidSendSms) {
        this.customerPaidSendSms = customerPaidSendSms;
    }

    public int getShareCustomer() {
        return shareCustomer;
    }

    public void setShareCustomer(int shareCustomer) {
        this.shareCustomer = shareCustomer;
    }

    public String getKitchenPrinterTemplate() {
        return kitchenPrinterTemplate;
    }

    public void setKitchenPrinterTemplate(String kitchenPrinterTemplate) {
        this.kitchenPrinterTemplate = kitchenPrinterTemplate;
    }

    public String getKitchenPrinterTemplate80() {
        return kitchenPrinterTemplate80;
    }

    public void setKitchenPrinterTemplate80(String kitchenPrinterTemplate80) {
        this.kitchenPrinterTemplate80 = kitchenPrinterTemplate80;
    }

    public String getChitPrinterTemplate() {
        return chitPrinterTemplate;
    }

    public void setChitPrinterTemplate(String chitPrinterTemplate) {
        this.chitPrinterTemplate = chitPrinterTemplate;
    }

    public String getChitPrinterTemplate80() {
        return chitPrinterTemplate80;
    }

    public void setChitPrinterTemplate80(String chitPrinterTemplate80) {
        this.chitPrinterTemplate80 = chitPrinterTemplate80;
    }

    public String getTicketPrinterTemplate110() {
        return ticketPrinterTemplate110;
    }

    public void setTicketPrinterTemplate110(String ticketPrinterTemplate110) {
        this.ticketPrinterTemplate110 = ticketPrinterTemplate110;
    }

    public String getBalanceWipeLimitPayMethods() {
        return balanceWipeLimitPayMethods;
    }

    /**
     * Replaces the stored String reference; passing null clears it, and a later getter call then
     * returns null.
     */
    public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
        this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
    }
}
