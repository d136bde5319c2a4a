package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.List;

/**
 * 配送单 of a web order, printed by delivery (image cloud) printers.
 */
public class ImageJob extends PrintTicketEvent {
    public ImageJob(Ticket ticket, List<SdkTicketItem> items, int printType) {
        super(ticket, items, printType, null);
        this.printType = printType;
    }

    public void setInvoiceFlag(boolean invoiceFlag) {
        setNeedInvoice(invoiceFlag);
    }
}
