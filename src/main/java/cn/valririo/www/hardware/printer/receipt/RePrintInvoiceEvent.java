package cn.valririo.www.hardware.printer.receipt;

import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.mo.Ticket;

/**
 * Prints a past ticket again with its e-invoice part.
 */
public class RePrintInvoiceEvent extends PrintTicketEvent {
    public RePrintInvoiceEvent(Ticket ticket) {
        super(ticket, ticket.getTicketItems(), 0, null);
        setNeedInvoice(true);
    }
}
