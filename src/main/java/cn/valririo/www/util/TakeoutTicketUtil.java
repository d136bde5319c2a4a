/*
 * Fills a ticket's take-out fields from its web order. Each field is copied only while the
 * ticket's own value is still null, so anything already set on the ticket wins.
 */
package cn.valririo.www.util;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Puts the take-out order's details on the ticket printed for it, where the ticket lacks them.
 */
public class TakeoutTicketUtil {

    public static void attachTakeoutOrderDefaults(Ticket ticket, ProductOrderAndItems order) {
        // If either side is null, the ticket is left untouched.
        if (ticket == null || order == null) {
            return;
        }
        if (ticket.getOrderSource() == null) {
            ticket.setOrderSource(order.getOrderSource());
        }
        if (ticket.getOrderSourceSn() == null) {
            ticket.setOrderSourceSn(order.getOrderSourceSn());
        }
        if (ticket.getDaySeq() == null) {
            ticket.setDaySeq(order.getDaySeq());
        }
        // The order's reservation time is copied in its text form.
        if (ticket.getReservationTime() == null) {
            ticket.setReservationTime(order.getReservationTimeStr());
        }
        if (ticket.getOrderName() == null) {
            ticket.setOrderName(order.getCustomerName());
        }
        if (ticket.getOrderTel() == null) {
            ticket.setOrderTel(order.getCustomerTel());
        }
        if (ticket.getOrderAddress() == null) {
            ticket.setOrderAddress(order.getCustomerAddress());
        }
        // Only null is replaced, so an empty-string remark counts as set and keeps the order's
        // comment off the ticket.
        if (ticket.getRemark() == null) {
            ticket.setRemark(order.getComment());
        }
    }
}
