package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.Ticket;

import java.util.List;

/**
 * 压桌单: the ticket for the table printer, laid out like the receipt.
 */
public class ReceiptJob extends PrintTicketEvent {
    public ReceiptJob(Ticket ticket, List<?> items) {
        super(ticket, items, 0, null);
    }
}
