/*
 * Reuses the ticket layout of PrintTicketEvent for a group purchase, optionally carrying the web
 * order, and appends a finish marker after the parent's print strings.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.List;

/**
 * 团购单: the receipt layout; on label printers one label, closed by "finish".
 */
public class GroupPurchasePrintJob extends PrintTicketEvent {
    private ProductOrderAndItems order;

    public GroupPurchasePrintJob(Ticket ticket, List<?> items, long index) {
        super(ticket, items, 0, null);
        // index is set after super, so the value passed here replaces whatever the parent left.
        this.index = index;
    }

    public GroupPurchasePrintJob(Ticket ticket, List<?> items, ProductOrderAndItems order, long index) {
        this(ticket, items, index);
        this.order = order;
    }

    /**
     * Exposes the action value under the name print mode.
     */
    public int getPrintMode() {
        return getAction();
    }

    public ProductOrderAndItems getOrder() {
        return order;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        List<String> lines = super.toPrintStrings(printer);
        lines.add("finish");
        return lines;
    }
}
