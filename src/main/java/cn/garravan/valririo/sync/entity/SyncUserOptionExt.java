/*
 * Plain data holder for one user's extra option row in the sync data. It carries the record id,
 * the owning user id and printer template strings for four kinds of print: pre-ticket, delivery,
 * reserve and allocation. Each kind has a base template and variants suffixed 80 and, except
 * pre-ticket, 110. Pre-ticket and delivery also carry a selected number. Every method only reads
 * or writes its own field, so no call order is required and no state is shared.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserOptionExt extends Entity implements Serializable {
    /**
     * Boxed, so it stays null until set, while the primitive userId below defaults to 0.
     */
    private Integer id;
    private int userId;
    /**
     * Boxed, so null means nothing has been selected. No code here checks the value or ties it to
     * one of the template strings.
     */
    private Integer selectedPreTicketPrinterTemplate;
    /**
     * Pre-ticket has only the base and 80 templates; unlike the delivery, reserve and allocation
     * groups, it has no 110 field.
     */
    private String preTicketPrinterTemplate;
    private String preTicketPrinterTemplate80;
    /**
     * Delivery pairs one selected number with three template strings, the same pattern as
     * pre-ticket but with the extra 110 variant.
     */
    private Integer selectedDeliveryPrinterTemplate;
    private String deliveryPrinterTemplate;
    private String deliveryPrinterTemplate80;
    private String deliveryPrinterTemplate110;
    /**
     * Reserve and allocation have three template strings each but no selected field, so nothing in
     * this class records a choice among them.
     */
    private String reservePrinterTemplate;
    private String reservePrinterTemplate80;
    private String reservePrinterTemplate110;
    private String allocationPrinterTemplate;
    private String allocationPrinterTemplate80;
    private String allocationPrinterTemplate110;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getSelectedPreTicketPrinterTemplate() {
        return selectedPreTicketPrinterTemplate;
    }

    /**
     * The setters store exactly what they are given, null included, with no trimming or
     * validation, so an empty or null template passes through unchanged.
     */
    public void setSelectedPreTicketPrinterTemplate(Integer selectedPreTicketPrinterTemplate) {
        this.selectedPreTicketPrinterTemplate = selectedPreTicketPrinterTemplate;
    }

    public String getPreTicketPrinterTemplate() {
        return preTicketPrinterTemplate;
    }

    public void setPreTicketPrinterTemplate(String preTicketPrinterTemplate) {
        this.preTicketPrinterTemplate = preTicketPrinterTemplate;
    }

    public String getPreTicketPrinterTemplate80() {
        return preTicketPrinterTemplate80;
    }

    public void setPreTicketPrinterTemplate80(String preTicketPrinterTemplate80) {
        this.preTicketPrinterTemplate80 = preTicketPrinterTemplate80;
    }

    public Integer getSelectedDeliveryPrinterTemplate() {
        return selectedDeliveryPrinterTemplate;
    }

    public void setSelectedDeliveryPrinterTemplate(Integer selectedDeliveryPrinterTemplate) {
        this.selectedDeliveryPrinterTemplate = selectedDeliveryPrinterTemplate;
    }

    public String getDeliveryPrinterTemplate() {
        return deliveryPrinterTemplate;
    }

    public void setDeliveryPrinterTemplate(String deliveryPrinterTemplate) {
        this.deliveryPrinterTemplate = deliveryPrinterTemplate;
    }

    public String getDeliveryPrinterTemplate80() {
        return deliveryPrinterTemplate80;
    }

    public void setDeliveryPrinterTemplate80(String deliveryPrinterTemplate80) {
        this.deliveryPrinterTemplate80 = deliveryPrinterTemplate80;
    }

    public String getDeliveryPrinterTemplate110() {
        return deliveryPrinterTemplate110;
    }

    public void setDeliveryPrinterTemplate110(String deliveryPrinterTemplate110) {
        this.deliveryPrinterTemplate110 = deliveryPrinterTemplate110;
    }

    public String getReservePrinterTemplate() {
        return reservePrinterTemplate;
    }

    public void setReservePrinterTemplate(String reservePrinterTemplate) {
        this.reservePrinterTemplate = reservePrinterTemplate;
    }

    public String getReservePrinterTemplate80() {
        return reservePrinterTemplate80;
    }

    public void setReservePrinterTemplate80(String reservePrinterTemplate80) {
        this.reservePrinterTemplate80 = reservePrinterTemplate80;
    }

    public String getReservePrinterTemplate110() {
        return reservePrinterTemplate110;
    }

    public void setReservePrinterTemplate110(String reservePrinterTemplate110) {
        this.reservePrinterTemplate110 = reservePrinterTemplate110;
    }

    public String getAllocationPrinterTemplate() {
        return allocationPrinterTemplate;
    }

    public void setAllocationPrinterTemplate(String allocationPrinterTemplate) {
        this.allocationPrinterTemplate = allocationPrinterTemplate;
    }

    public String getAllocationPrinterTemplate80() {
        return allocationPrinterTemplate80;
    }

    public void setAllocationPrinterTemplate80(String allocationPrinterTemplate80) {
        this.allocationPrinterTemplate80 = allocationPrinterTemplate80;
    }

    public String getAllocationPrinterTemplate110() {
        return allocationPrinterTemplate110;
    }

    public void setAllocationPrinterTemplate110(String allocationPrinterTemplate110) {
        this.allocationPrinterTemplate110 = allocationPrinterTemplate110;
    }
}
