package cn.valririo.www.setting;

import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.db.TicketItemDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the local stock and ticket rows in step with sales, refunds and their reversal.
 */
public class SaleReversalHelper {

    /** Saves the ticket with its lines; -1 when a ticket with its sn is already saved. */
    public static long saveTicket(Ticket ticket, List<SdkTicketItem> items, TicketExt ticketExt) {
        ticket.setTicketExt(ticketExt);
        long id = TicketDao.getInstance().insertTicket(ticket);
        if (id != -1 && items != null && !items.isEmpty()) {
            TicketItemDao.getInstance().insertTicketItems(items);
        }
        return id;
    }

    /**
     * Takes the products' quantities off the local stock (decrease, a sale) or puts them back
     * (a refund).
     */
    public static void updateStock(List<Product> products, boolean decrease) {
        if (products == null) {
            return;
        }
        ProductDao dao = ProductDao.getInstance();
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct == null || product.getQty() == null) {
                continue;
            }
            BigDecimal stock = dao.getStock(sdkProduct.getUid());
            BigDecimal newStock = decrease ? stock.subtract(product.getQty()) : stock.add(product.getQty());
            dao.updateStock(sdkProduct.getUid(), newStock);
            sdkProduct.setStock(newStock);
        }
    }

    /** A reversed sale puts its products back in stock; a reversed refund takes them out again. */
    public static void recordReversal(List<Product> products, boolean reversedSale) {
        updateStock(products, !reversedSale);
    }

    /** Undoes the stock effect of the lines of a reversed ticket (refund: true when it was a refund). */
    public static void markReversed(List<SdkTicketItem> items, boolean refund) {
        List<Product> products = new ArrayList<>();
        for (SdkTicketItem item : items) {
            products.add(SellingManager.productFromTicketItem(item));
        }
        recordReversal(products, !refund);
    }

    /** Flags the reversed tickets among the ones about to be uploaded. */
    public static void prepareTicketAdds(List<SdkTicketAdd> ticketAdds) {
        for (SdkTicketAdd ticketAdd : ticketAdds) {
            ticketAdd.setReversedFlag(ticketAdd.getReversed() == 1);
        }
    }
}
