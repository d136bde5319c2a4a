/*
 * Serializable record of a sale's outcome built from twelve String fields (ids, numbers, card
 * data, codes, time and amount), each with a plain getter and setter. Nothing here parses, checks
 * or formats a value, so callers get back exactly the text that was set, or null.
 */
package cn.valririo.www.vo.weebo;

import java.io.Serializable;

public class SaleResponse implements Serializable {
    /**
     * Field names are snake_case and the accessors keep that spelling (getMerchant_id), so a
     * serializer that maps by field or by accessor name sees the underscored key; renaming either
     * one changes that key.
     */
    private String merchant_id;
    private String terminal_id;
    private String transaction_type;
    private String batch_number;
    private String invoice_number;
    private String card_number;
    private String expiry_date;
    private String retrieval_reference_number;
    private String approval_code;
    /**
     * Date and time are held as one text whose format is whatever the producer wrote, since
     * nothing here splits or parses it.
     */
    private String date_time;
    private String card_label;
    /**
     * The amount is text rather than BigDecimal, so any sum or comparison needs a parse first, and
     * a malformed value only fails at that point.
     */
    private String transaction_amount;

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getTerminal_id() {
        return terminal_id;
    }

    public void setTerminal_id(String terminal_id) {
        this.terminal_id = terminal_id;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getRetrieval_reference_number() {
        return retrieval_reference_number;
    }

    public void setRetrieval_reference_number(String retrieval_reference_number) {
        this.retrieval_reference_number = retrieval_reference_number;
    }

    public String getApproval_code() {
        return approval_code;
    }

    public void setApproval_code(String approval_code) {
        this.approval_code = approval_code;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getCard_label() {
        return card_label;
    }

    public void setCard_label(String card_label) {
        this.card_label = card_label;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public void setTransaction_amount(String transaction_amount) {
        this.transaction_amount = transaction_amount;
    }
}
