/*
 * Shared state is the static started list, whose keys join a role with an address, and the
 * receiptPrinter field. Every printer found takes the same path: it is built, given its address,
 * then passed to register. getTicketStatus relies on startPrinters running first so that
 * receiptPrinter is set.
 */
package hardware.my_printer;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer2.BasePrinter;
import cn.valririo.www.hardware.printer2.LabelPrinter;
import cn.valririo.www.hardware.printer2.NetXpPrinter;
import cn.valririo.www.hardware.printer2.NetworkPrinter;
import cn.valririo.www.hardware.printer2.SupportPrintType;
import cn.valririo.www.hardware.receipt.ImageLabelItem;
import cn.valririo.www.hardware.receipt.LabelPrintJob;
import cn.valririo.www.hardware.receipt.PackageLabelJob;
import cn.valririo.www.hardware.receipt.PriceLabelItem;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.ProductTagReceipt;
import cn.valririo.www.hardware.receipt.QrCodeLabelItem;
import cn.valririo.www.hardware.receipt.PrinterTestReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.res.R;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sets up the network printers kept in the settings (receipt, kitchen 0 to 3, the user kitchen
 * printers by uid, table, label) once the print service runs: each is added to ServiceHub and started.
 * Calling again adds only printers whose address is new.
 */
public class PrinterManager {
    /**
     * Passed to each NetXpPrinter constructor; the table and label printers take no such value.
     */
    private static final int DELAY_MS = 300;
    /**
     * Keys look like receipt:<ip>, kitchen2:<ip>, user<uid>:<ip>, table:<ip> or label:<ip>. Only
     * startPrinters adds to it, under the class lock, and nothing here removes a key.
     */
    private static final List<String> started = new ArrayList<>();
    /**
     * The last receipt printer built. It stays set even after the receipt address is cleared,
     * because startPrinters never resets it.
     */
    private static NetXpPrinter receiptPrinter;

    public static synchronized void startPrinters() {
        String receiptIp = AppSettings.getPrinterIpInfo();
        // Keyed on the address, so a changed receipt address builds and registers another printer
        // while the earlier one stays registered.
        if (isSet(receiptIp) && !started.contains("receipt:" + receiptIp)) {
            receiptPrinter = new NetXpPrinter(DELAY_MS);
            receiptPrinter.setIp(receiptIp);
            receiptPrinter.setName(ManagerApp.getInstance().getString(R.string.printer_name_receipt));
            register("receipt:" + receiptIp, receiptPrinter);
        }
        String[] kitchenIps = {AppSettings.getKitchenPrinterIpInfo(), AppSettings.getKitchenPrinterIpInfo1(),
                AppSettings.getKitchenPrinterIpInfo2(), AppSettings.getKitchenPrinterIpInfo3()};
        for (int i = 0; i < kitchenIps.length; i++) {
            // The slot number is part of the key, so one address entered in two slots yields two
            // printers.
            String key = "kitchen" + i + ":" + kitchenIps[i];
            if (isSet(kitchenIps[i]) && !started.contains(key)) {
                NetXpPrinter kitchen = new NetXpPrinter(DELAY_MS);
                kitchen.setIp(kitchenIps[i]);
                kitchen.setType(3);
                kitchen.setIndex(i);
                register(key, kitchen);
            }
        }
        // Each user printer is keyed by its sync uid plus its address, and its index is set to
        // that uid rather than a slot number.
        for (LocalUserPrinter userPrinter : AppGlobals.userPrinters) {
            long uid = userPrinter.getSyncUserPrinter().getUid();
            String key = "user" + uid + ":" + userPrinter.getIp();
            if (isSet(userPrinter.getIp()) && !started.contains(key)) {
                NetXpPrinter kitchen = new NetXpPrinter(DELAY_MS);
                kitchen.setIp(userPrinter.getIp());
                kitchen.setType(3);
                kitchen.setIndex(uid);
                register(key, kitchen);
            }
        }
        String tableIp = AppSettings.getTablePrinterIpInfo3();
        if (isSet(tableIp) && !started.contains("table:" + tableIp)) {
            register("table:" + tableIp, new NetworkPrinter(1));
        }
        String labelIp = AppSettings.getLabelPrinterIpInfo();
        if (isSet(labelIp) && !started.contains("label:" + labelIp)) {
            register("label:" + labelIp, labelPrinter(labelIp));
        }
    }

    /**
     * The label printer of the label printer settings (uid 3) at its address, taking the label jobs.
     */
    private static LabelPrinter labelPrinter(String labelIp) {
        return new LabelPrinter(3L) {
            {
                // Set in an instance initializer, which runs after the LabelPrinter constructor,
                // so both fields are filled before register calls initialize.
                ip = labelIp;
                printerName = ManagerApp.getInstance().getString(R.string.printer_name_label);
            }

            @Override
            public void addDefaultTasks() {
                for (Class<? extends PrintJob> job : Arrays.<Class<? extends PrintJob>>asList(QrCodeLabelItem.class, ProductTagReceipt.class,
                        LabelPrintJob.class, PackageLabelJob.class, PriceLabelItem.class, ImageLabelItem.class)) {
                    addJobKey(new SupportPrintType(job, 0L));
                }
            }
        };
    }

    private static boolean isSet(String ip) {
        // Only null and empty count as unset; an address made of spaces still builds a printer.
        return ip != null && !ip.isEmpty();
    }

    private static void register(String key, BasePrinter printer) {
        // The key is stored only after all three calls return, so if one of them throws, the key
        // stays absent and the next call tries that printer again.
        printer.initialize();
        ServiceHub.getInstance().addPrinter(printer);
        ServiceHub.getInstance().startPrinter(printer);
        started.add(key);
    }

    /**
     * Starts the printers, then lets the receipt printer report its state with a test slip.
     */
    public static void getTicketStatus() {
        startPrinters();
        // Null when no receipt address has ever been set; in that case no test job is sent.
        if (receiptPrinter != null) {
            receiptPrinter.offerJob(new PrinterTestReceipt());
        }
    }
}
