package cn.valririo.www.hardware.printer2;

import cn.valririo.www.hardware.receipt.KitchenTicketSelector;
import cn.valririo.www.hardware.receipt.ReceiptJob;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a ticket's kitchen slips (KitchenTicketSelector, one per kitchen printer index) and its
 * table slip to the print queue. printMode: 0 order, 1 return, 8 reprint. A negative index means
 * the all-kitchen printer (index 0).
 */
public class ReceiptPrinter {

    private static void submit(KitchenTicketSelector job, long index, int printMode, Integer flag) {
        job.setPrintMode(printMode);
        job.setFlag(flag);
        job.setIndex(index);
        ServiceHub.getInstance().addPrintJob(job, index);
    }

    /**
     * To the all-kitchen printer, and to every user kitchen printer.
     */
    private static void submitToKitchens(Ticket ticket, List<Product> products, int printMode, Integer flag) {
        submit(new KitchenTicketSelector(ticket, products, 0L), 0L, printMode, flag);
        for (LocalUserPrinter printer : AppGlobals.userPrinters) {
            long uid = printer.getSyncUserPrinter().getUid();
            submit(new KitchenTicketSelector(ticket, products, uid), uid, printMode, flag);
        }
    }

    public static void printTicket(Ticket ticket, List<SdkTicketItem> items, long index, int printMode) {
        long target = Math.max(index, 0L);
        submit(new KitchenTicketSelector(ticket, items, target, true), target, printMode, null);
    }

    public static void printProductTicket(Ticket ticket, List<Product> products, int printMode) {
        List<Product> present = new ArrayList<>(products.size());
        for (Product product : products) {
            if (product != null) {
                present.add(product);
            }
        }
        for (LocalUserPrinter printer : AppGlobals.userPrinters) {
            long uid = printer.getSyncUserPrinter().getUid();
            submit(new KitchenTicketSelector(ticket, present, uid), uid, printMode, null);
        }
    }

    public static void printReceipt(Ticket ticket, List<Product> products, long index, int printMode, Integer flag) {
        if (index > 0) {
            submit(new KitchenTicketSelector(ticket, products, index), index, printMode, flag);
        } else {
            submitToKitchens(ticket, products, printMode, flag);
        }
    }

    /**
     * Kitchen slips after checkout; a refund (qrSize 1) prints them as returns.
     */
    public static void printCheckoutExtras(Ticket ticket, List<Product> products, long printIndex, int refQrSize, Integer flag) {
        printReceipt(ticket, products, printIndex, refQrSize == 1 ? 1 : 0, flag);
    }

    /**
     * The table slip for the table printer.
     */
    public static void printCheckoutSummary(Ticket ticket, List<Product> products, int refQrSize) {
        ServiceHub.getInstance().addPrintJob(new ReceiptJob(ticket, products), 0L);
    }
}
