package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

import java.util.List;

/**
 * Receipt for the dot-matrix base template; the wide line width comes from the printer.
 */
public class ReceiptPrintTask extends PrintTicketEvent {
    public ReceiptPrintTask(Ticket ticket, List<Product> products) {
        super(ticket, products, 0, null);
    }
}
