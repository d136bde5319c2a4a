package cn.valririo.www.setting;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the app about tickets made outside the selling screen (such as online orders).
 */
public class NotificationCenter {
    /** SaleEvent type of a ticket created; its data is the ticket. */
    public static final int TYPE_TICKET_CREATED = 10;

    public static void postTicketCreatedNotification(Ticket ticket, List<SdkTicketItem> items, Object extra) {
        // the ticket is kept as a sale's is, so it shows in the history (where a web order's is refunded)
        SaleReversalHelper.saveTicket(ticket, items, ticket.getTicketExt());
        SaleEvent event = new SaleEvent();
        event.setType(TYPE_TICKET_CREATED);
        event.setData(ticket);
        BusProvider.getInstance().post(event);
    }

    /** Takes the lines' quantities off the stock (decrease) or puts them back. */
    public static void updateStock(List<SdkTicketItem> items, boolean decrease) {
        List<Product> products = new ArrayList<>();
        for (SdkTicketItem item : items) {
            products.add(SellingManager.productFromTicketItem(item));
        }
        SaleReversalHelper.updateStock(products, decrease);
    }
}
