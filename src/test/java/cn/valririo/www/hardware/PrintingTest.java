package cn.valririo.www.hardware;

import cn.valririo.www.db.PrintHistoryDao;
import cn.valririo.www.hardware.receipt.PrintTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.valririo.www.http.ServerStandInCase.readPaper;
import static cn.valririo.www.http.ServerStandInCase.waitForPaper;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.NetXpPrinter;
import cn.valririo.www.hardware.receipt.EmptyPrintJob;
import cn.valririo.www.hardware.receipt.KitchenTicketSelector;
import cn.valririo.www.hardware.receipt.LabelPrintJob;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.hardware.status.PrinterStateMessage;
import cn.valririo.www.hardware.status.PrinterStateResult;
import cn.valririo.www.hardware.status.PrinterStatus;
import cn.valririo.www.hardware.status.RealTimeStatusCommand;
import cn.valririo.www.hardware.status.ResultLevel;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.res.R;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;

import hardware.my_printer.PrinterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.printer.NetworkPrinterServer;

/**
 * Slips go through the print queue to the network printer stand-in on 127.0.0.1:9100, whose file
 * then holds what the printer got.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
    private File paper;
    private NetworkPrinterServer printerServer;

    @Before
    public void setUp() throws Exception {
        // A new temporary file per case keeps one case's output out of the next case's text
        // checks.
        paper = File.createTempFile("paper", ".bin");
        printerServer = new NetworkPrinterServer(paper, 9100);
        // The database must be initialized and upgraded before any job writes print history or a
        // DAO is queried.
        ValririoDatabase.initialize(RuntimeEnvironment.getApplication());
        ValririoDatabase.upgradeSchema();
        SdkUser user = new SdkUser();
        user.setCompany("Test Shop");
        // Slip headers read the company from AppGlobals.sdkUser, which is why several cases expect
        // "Test Shop" in the output.
        AppGlobals.sdkUser = user;
    }

    @After
    public void tearDown() throws Exception {
        // The server is closed before its file is deleted, so nothing is still writing to the file
        // when it is removed.
        printerServer.close();
        paper.delete();
    }

    /**
     * Builds a paid cash ticket: the total is 12.50 and 20.00 was handed over, so a receipt should
     * show 7.50 in change (20.00 − 12.50). The serial ends in 0001, which the kitchen template
     * case expects as its ticket number.
     */
    private static Ticket ticket(List<Product> products) {
        SdkTicket sdkTicket = new SdkTicket();
        sdkTicket.setSn("202612150001");
        sdkTicket.setDatetime("2026-12-15 10:00:00");
        sdkTicket.setTotalAmount(new BigDecimal("12.50"));
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        ticket.setTakeMoney(new BigDecimal("20.00"));
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod("Cash");
        payment.setAmount(new BigDecimal("12.50"));
        ticket.setSdkTicketpayments(Collections.singletonList(payment));
        return ticket;
    }

    /**
     * Returns a new mutable list holding one product: uid 1, price 6.25, quantity 2, amount 12.50
     * (2 × 6.25). Callers add to the list or call it twice, which is why a new list is built on
     * each call.
     */
    private static List<Product> apples() {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(1L);
        sdkProduct.setName("Apple");
        sdkProduct.setSellPrice(new BigDecimal("6.25"));
        Product product = new Product(sdkProduct, new BigDecimal("2"));
        product.setAmount(new BigDecimal("12.50"));
        List<Product> products = new ArrayList<>();
        products.add(product);
        return products;
    }

    @Test
    public void saleTicketPrintsThroughQueueToNetworkPrinter() throws Exception {
        AppSettings.setPrinterIpInfo("127.0.0.1");
        PrinterManager.startPrinters();
        List<Product> products = apples();

        // The job goes through the shared print queue rather than executeTask, so the test covers
        // the queue's path to the printer.
        ServiceHub.getInstance().addPrintJob(new PrintTicketEvent(ticket(products), products, 0, null));

        // Waits until "Cash" shows on paper; the payment line is then taken to mean the slip has
        // arrived far enough to check the other fields.
        String text = waitForPaper(paper, "Cash");
        assertTrue(text, text.contains("Test Shop"));
        assertTrue(text, text.contains("202612150001"));
        assertTrue(text, text.contains("Apple"));
        assertTrue(text, text.contains(NumberUtil2.formatMoney(new BigDecimal("12.50"))));
        // 7.50 is the change, 20.00 taken minus the 12.50 total.
        assertTrue(text, text.contains(NumberUtil2.formatMoney(new BigDecimal("7.50"))));
        assertTrue(text, text.contains("Cash"));
    }

    @Test
    public void dailySlipStartsWithTheStoresName() throws Exception {
        AppSettings.setPrinterIpInfo("127.0.0.1");
        PrinterManager.startPrinters();
        cn.valririo.www.vo.CashierSummaryDetail detail = new cn.valririo.www.vo.CashierSummaryDetail();
        detail.setCashierName("Amy");
        detail.setTotalQuantity(BigDecimal.ONE);
        detail.setTotalAmount(BigDecimal.TEN);
        detail.setTotalRechargeMoney(BigDecimal.ZERO);

        // The cashier summary is submitted through ServiceHub, so it goes through the same started
        // printers as a sale.
        ServiceHub.getInstance().submit(new cn.valririo.www.hardware.printer.receipt.PrintCashierSummary(detail));

        String text = waitForPaper(paper, "Amy");
        // Comparing the two indexOf results checks that the shop name comes before the cashier's
        // name, i.e. in the header.
        assertTrue(text, text.contains("Test Shop") && text.indexOf("Test Shop") < text.indexOf("Amy"));
    }

    @Test
    public void printHistoryOpensFromTheTableView() throws Exception {
        // The print history activity is only used as a host context here; the view under test is
        // the table layout inflated from it.
        cn.valririo.www.android_phone_pos.base.BaseActivity screen = org.robolectric.Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.activity.message.PrintHistoryActivity.class).setup().get();
        android.view.View tables = android.view.LayoutInflater.from(screen).inflate(cn.valririo.www.android_phone_pos.R.layout.layout_chinese_food_main, null);
        // bindClickListeners is looked up with getDeclaredMethod and made accessible, so the test
        // can wire the listeners on the inflated layout without the full table screen.
        java.lang.reflect.Method bind = cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainView.class.getDeclaredMethod("bindClickListeners");
        bind.setAccessible(true);
        bind.invoke(new cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainView(screen, tables));

        // A Robolectric click runs the listener at once, so the started intent can be read right
        // after.
        tables.findViewById(cn.valririo.www.android_phone_pos.R.id.notice_rl).performClick();

        // Robolectric records the intent instead of starting the activity, so the test reads the
        // recorded component name.
        assertEquals(cn.valririo.www.android_phone_pos.activity.message.PrintHistoryActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kitchenTicketNamesTableAndDishes() {
        List<Product> products = apples();
        Ticket ticket = ticket(products);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(9L);
        table.setRestaurantAreaName("Hall");
        table.setName("A8");
        List<SdkRestaurantTable> tables = new ArrayList<>();
        tables.add(table);
        ticket.setSdkRestaurantTables(tables);
        // Both kitchen templates are cleared, so the output does not depend on a template that an
        // earlier case left in the static AppConfig fields.
        AppConfig.kitchenPrinterTemplate58 = null;
        AppConfig.kitchenPrinterTemplate80 = null;
        BasePrinter2 printer = new NetXpPrinter(0);

        // No socket is used: toPrintStrings only renders the text for the printer's layout, so a
        // plain NetXpPrinter(0) is enough.
        List<?> lines = new KitchenTicketSelector(ticket, products, 0L).toPrintStrings(printer);

        String text = String.join("", (List<String>) lines);
        assertTrue(text, text.contains("A8"));
        assertTrue(text, text.contains("Apple"));
        // The quantity 2 shows as "x" followed by its decimal formatting, next to the dish.
        assertTrue(text, text.contains("x" + NumberUtil2.formatDecimal(new BigDecimal("2"))));
    }

    /** The kitchen ticket is laid out by the template the store's user options name for its paper width (80 mm here). */
    @Test
    public void kitchenTicketUsesTheUserOptionsTemplate() {
        cn.garravan.valririo.sync.entity.SyncUserOption option = new cn.garravan.valririo.sync.entity.SyncUserOption();
        // The two templates differ only by the "(宽)" marker in the header, so the assertion can
        // tell which template the selector picked.
        option.setKitchenPrinterTemplate("后厨单 #{单号}\n#{商品名称} x#{数量}\n");
        option.setKitchenPrinterTemplate80("后厨单(宽) #{单号}\n#{商品名称} x#{数量}\n");
        // The option row is stored first and loadUserOption then reads it into the globals, so the
        // selector sees the templates through the normal load path.
        cn.valririo.www.db.UserOptionDao.getInstance().insert(option);
        AppConfig.loadUserOption();
        List<Product> products = apples();

        List<?> lines = new KitchenTicketSelector(ticket(products), products, 0L).toPrintStrings(new NetXpPrinter(0));

        // The globals are reset before the asserts run, so a failed assertion does not leave these
        // options in place for later cases.
        AppGlobals.userOption = null;
        AppGlobals.syncUserOptionExt = null;
        String text = String.join("", (List<String>) lines);
        // #{单号} is expected to become 0001, the last four digits of the serial set in ticket().
        assertTrue(text, text.contains("后厨单(宽) 0001"));
        assertTrue(text, text.contains("Apple x" + NumberUtil2.formatDecimal(new BigDecimal("2"))));
    }

    @Test
    public void testPageAndCashDrawerReachPrinter() throws Exception {
        String testText = RuntimeEnvironment.getApplication().getString(R.string.printer_test);
        ServiceHub.getInstance().printTest("127.0.0.1", 0);
        String page = waitForPaper(paper, testText);
        assertTrue(page, page.contains(testText));

        NetXpPrinter printer = new NetXpPrinter(0);
        printer.setIp("127.0.0.1");
        // An empty job on a printer built by hand still makes the printer send the cash drawer
        // command, so it shows up in the same file.
        printer.executeTask(EmptyPrintJob.create());
        byte[] bytes = Files.readAllBytes(paper.toPath());
        // The drawer command is binary, so it is found as a byte pattern with indexOf instead of
        // in decoded text.
        assertTrue(indexOf(bytes, BasePrinter2.cashDrawerCmd) >= 0);
    }

    /** A printer that reports "printing" (byte 2, bit 6) after the page and then all zero when done prints the page once. */
    @Test
    public void testPagePrintsOnceWhenThePrinterReportsPrintingThenDone() throws Exception {
        java.io.ByteArrayOutputStream busyPaper = new java.io.ByteArrayOutputStream();
        java.net.ServerSocket busyPrinter = new java.net.ServerSocket(9100, 4, java.net.InetAddress.getByName("127.0.0.3"));
        List<java.net.Socket> connections = Collections.synchronizedList(new ArrayList<>());
        new Thread(() -> {
            try (java.net.Socket s = busyPrinter.accept()) {
                connections.add(s);
                // Four zero bytes sent on connect form the first status reply, before the printer
                // has received anything.
                s.getOutputStream().write(new byte[4]);
                byte[] buf = new byte[8192];
                // Only the first write is answered with this 8-byte reply, which has 0x40 in byte
                // 2; the loop's update step then swaps in four zero bytes for every later write.
                byte[] status = {0, 0, 0x40, 0, 0, 0, 0, 0};
                for (int n; (n = s.getInputStream().read(buf)) > 0; status = new byte[4]) {
                    // The stream is locked because the test thread reads it while this thread is
                    // still writing.
                    synchronized (busyPaper) { busyPaper.write(buf, 0, n); }
                    s.getOutputStream().write(status);
                }
            } catch (java.io.IOException ignored) {
            }
        }).start();
        String testText = RuntimeEnvironment.getApplication().getString(R.string.printer_test);

        ServiceHub.getInstance().printTest("127.0.0.3", 0);

        String page = "";
        // Polls up to 30 times at 100 ms, about 3 s, until the test text first appears.
        for (int i = 0; i < 30 && !page.contains(testText); i++, Thread.sleep(100)) {
            synchronized (busyPaper) { page = new String(busyPaper.toByteArray(), "GB18030"); }
        }
        // Waits another 2 s after the page shows, so a resend of the page would also be captured
        // before counting.
        Thread.sleep(2000);
        synchronized (busyPaper) { page = new String(busyPaper.toByteArray(), "GB18030"); }
        busyPrinter.close();
        for (java.net.Socket s : connections) {
            s.close();
        }
        // The page contains the test text three times, so 3 means exactly one page; split with
        // limit −1 keeps trailing empty parts, so n occurrences give n + 1 parts.
        assertEquals(3, page.split(testText, -1).length - 1);
    }

    /**
     * A printer on 127.0.0.3 for one connection: it sends first, then answers each write with reply
     * and keeps what it got on paper; with no reply it closes after first.
     */
    private static java.net.ServerSocket oddPrinter(byte[] first, byte[] reply, java.io.ByteArrayOutputStream paper) throws Exception {
        java.net.ServerSocket printer = new java.net.ServerSocket(9100, 4, java.net.InetAddress.getByName("127.0.0.3"));
        Thread serve = new Thread(() -> {
            try (java.net.Socket s = printer.accept()) {
                s.getOutputStream().write(first);
                byte[] buf = new byte[8192];
                // With a null reply the loop ends at once and try-with-resources closes the socket
                // right after first is sent; otherwise each block read is stored and answered with
                // reply.
                for (int n; reply != null && (n = s.getInputStream().read(buf)) > 0; s.getOutputStream().write(reply)) {
                    synchronized (paper) { paper.write(buf, 0, n); }
                }
            } catch (java.io.IOException ignored) {
            }
        });
        // The thread is a daemon, so a serve loop still blocked in accept or read does not keep
        // the test JVM alive.
        serve.setDaemon(true);
        serve.start();
        return printer;
    }

    /** Prints the printer test page on 127.0.0.3 as the settings' test button does, and waits up to 30 s for the job's result. */
    private static boolean printTestPageOnOddPrinter() throws Exception {
        NetXpPrinter printer = new NetXpPrinter(0);
        printer.setIp("127.0.0.3");
        cn.valririo.www.hardware.receipt.PrintJob job = new cn.valririo.www.hardware.receipt.PrinterTestReceipt();
        // The job's line length is set from the printer's width before running, as the settings
        // path does before printing.
        job.setMaxLineLen(printer.getLineWidth());
        // executeTask runs on its own thread inside a FutureTask, so a job that hangs fails the
        // test with a TimeoutException after 30 s instead of blocking it.
        java.util.concurrent.FutureTask<Boolean> result = new java.util.concurrent.FutureTask<>(() -> printer.executeTask(job));
        Thread print = new Thread(result);
        print.setDaemon(true);
        print.start();
        return result.get(30, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** A printer that answers the page with its exit bit (byte 2, bit 5) gets the page at most three times, and the job fails. */
    @Test
    public void pageAnsweredWithTheExitBitIsSentThreeTimesAtMost() throws Exception {
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        // The printer greets with four zero bytes, then answers every write with 0x20 in byte 2.
        java.net.ServerSocket printer = oddPrinter(new byte[4], new byte[]{0, 0, 0x20, 0, 0, 0, 0, 0}, got);
        String testText = RuntimeEnvironment.getApplication().getString(R.string.printer_test);
        try {
            // The job must report failure, because each send of the page is answered the same way.
            assertFalse(printTestPageOnOddPrinter());
        } finally {
            printer.close();
        }
        String page;
        synchronized (got) { page = new String(got.toByteArray(), "GB18030"); }
        // the test page names it three times
        assertEquals(9, page.split(testText, -1).length - 1);
    }

    /** A printer that reports "not ready" (byte 3, bit 6) and then closes the connection fails the job; the page never went out. */
    @Test
    public void printerThatClosesWhileNotReadyFailsTheJob() throws Exception {
        // First sends 0x40 in byte 3, and with no reply the socket closes, so the job sees the
        // printer close before it takes the page.
        java.net.ServerSocket printer = oddPrinter(new byte[]{0, 0, 0, 0x40}, null, new java.io.ByteArrayOutputStream());
        try {
            assertFalse(printTestPageOnOddPrinter());
        } finally {
            printer.close();
        }
    }

    /** A printer that reports busy (byte 0, bit 5) and then closes the connection fails the job. */
    @Test
    public void printerThatClosesWhileBusyFailsTheJob() throws Exception {
        // The same as the not-ready case, but byte 0 also carries 0x20.
        java.net.ServerSocket printer = oddPrinter(new byte[]{0x20, 0, 0, 0x40}, null, new java.io.ByteArrayOutputStream());
        try {
            assertFalse(printTestPageOnOddPrinter());
        } finally {
            printer.close();
        }
    }

    /** A type 5 status byte with the over-voltage bit set reports the over-voltage fault, not offline. */
    @Test
    public void overVoltageStatusReportsVoltageOver() {
        // 0x01 sets only the lowest bit; the comparison relies on PrinterStateResult and
        // PrinterStateMessage equality, including the exact message text.
        assertEquals(new PrinterStateResult(ResultLevel.FAILED, new PrinterStateMessage(PrinterStatus.VoltageOver, "打印机电压过高【1】！")),
                new RealTimeStatusCommand((byte) 5).parseResponse(new byte[]{0x01}));
    }

    @Test
    public void jobFailsWhenPrinterIsOffline() throws Exception {
        printerServer.close();
        NetXpPrinter printer = new NetXpPrinter(0);
        // another loopback address: nothing listens there, and no pooled connection of another test is reused
        printer.setIp("127.0.0.2");

        // executeTask is called directly, so its boolean result is the job's outcome, with no
        // queue in between.
        assertFalse(printer.executeTask(new PrintTicketEvent(ticket(apples()), apples(), 0, null)));
    }

    @Test
    public void kitchenTicketItsPrinterCannotTakeIsKeptInPrintHistoryAsFailed() throws Exception {
        NetXpPrinter printer = new NetXpPrinter(0);
        printer.setIp("127.0.0.2");
        // Type 3 and index 3001 make this a printer the kitchen ticket can target; the same index
        // is passed to the selector and to enqueueJob.
        printer.setType(3);
        printer.setIndex(3001L);
        // initialize must run before enqueueJob, so the printer is set up to take pending jobs.
        printer.initialize();
        // An empty area list means no restaurant area matches while the ticket is routed.
        AppGlobals.sdkRestaurantAreas = new ArrayList<>();
        List<Product> products = apples();
        printer.enqueueJob(new KitchenTicketSelector(ticket(products), products, 3001L), 3001L);

        assertFalse(printer.executeTask(printer.getPendingJobs().poll()));
        List<PrintTask> history = PrintHistoryDao.getInstance().query(null, null);
        assertEquals(1, history.size());
        // Print state 3 is the value this failed job is expected to be stored with in the history.
        assertEquals(3, history.get(0).getPrintState());
    }

    /** A failed kitchen ticket whose printer is not among the user printers opens in its print-history detail. */
    @Test
    public void failedKitchenTicketWithoutItsPrinterOpensInItsDetail() throws Exception {
        NetXpPrinter printer = new NetXpPrinter(0);
        printer.setIp("127.0.0.2");
        printer.setType(3);
        printer.setIndex(3001L);
        printer.initialize();
        AppGlobals.sdkRestaurantAreas = new ArrayList<>();
        List<Product> products = apples();
        printer.enqueueJob(new KitchenTicketSelector(ticket(products), products, 3001L), 3001L);
        assertFalse(printer.executeTask(printer.getPendingJobs().poll()));

        // The history entry is read before the table is emptied; the object keeps its data for the
        // intent below.
        PrintTask failed = PrintHistoryDao.getInstance().query(null, null).get(0);
        // the history outlives the test: the other cases count it from empty
        ValririoDatabase.getDatabase().execSQL("DELETE FROM printHistory");
        android.app.Activity detail = org.robolectric.Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.message.PrintHistoryDetailActivity.class,
                new android.content.Intent().putExtra("printTask", failed)).setup().get();
        // Non-empty text in print_data_tv shows that the detail rendered the failed job's data
        // even though no user printer matches it.
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.print_data_tv)).getText().length() > 0);
    }

    @Test
    public void priceLabelFillsTemplateFields() {
        SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
        template.setSpecType(0);
        // Four placeholders on separate lines: shop name, product name, price per unit, and
        // barcode.
        template.setTemplate("#{店名}\n#{商品名称}\n#{单价}/#{单位}\n#{条码}");
        AppConfig.labelTemplate = template;
        Product product = apples().get(0);
        product.getSdkProduct().setBarcode("6901234567890");
        LabelPrintProduct labelProduct = new LabelPrintProduct(product);
        labelProduct.setPrintNum(1);
        LabelPrintJob job = new LabelPrintJob(labelProduct, false);

        // prepare runs before toPrintStrings, so the template is resolved before the lines are
        // rendered.
        job.prepare();
        List<?> lines = job.toPrintStrings(new NetXpPrinter(0));

        // Lines are joined with "\n", so each placeholder's value can be matched on its own line.
        String text = String.join("\n", (List<String>) lines);
        assertTrue(text, text.contains("Test Shop"));
        assertTrue(text, text.contains("Apple"));
        assertTrue(text, text.contains(NumberUtil2.formatMoney(new BigDecimal("6.25"))));
        assertTrue(text, text.contains("6901234567890"));
        // No "#{" may remain, so every placeholder in the template must have been replaced.
        assertTrue(text, !text.contains("#{"));
    }

    /** 打印 on the label print list prints every label of the chosen product on the label printer, then offers 完成. */
    @Test
    public void labelPrintListPrintsEachLabelOnTheLabelPrinter() throws Exception {
        // a label printer answers nothing; the receipt printer stand-in's status answers, which a
        // label printer never reads, would reset its connection at close and could cut a label short
        java.io.ByteArrayOutputStream labels = new java.io.ByteArrayOutputStream();
        // Opened before the printers start, so the label printer connection finds a listener on
        // 127.0.0.4.
        java.net.ServerSocket labelPrinter = labelPrinter(labels);
        AppSettings.setLabelPrinterIpInfo("127.0.0.4");
        PrinterManager.startPrinters();
        SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
        template.setTemplate("#{商品名称} #{售价}");
        AppConfig.labelTemplate = template;
        // A new SellingManager holds the selected product that the label print screen lists.
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        Product apple = apples().get(0);
        apple.getSdkProduct().setBarcode("6901234567890");
        // The apple carries quantity 2 from apples(), and the test expects its label twice.
        AppGlobals.sellingState.selectedProductList.add(apple);
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.activity.product.LabelPrintingActivity.class).setup().get();

        screen.findViewById(R.id.print_btn).performClick();

        android.view.View complete = screen.findViewById(R.id.complete_btn);
        // Up to 100 rounds of 100 ms; each idles the main looper, so UI work posted by the
        // printing thread runs and can make 完成 visible.
        for (int i = 0; i < 100 && complete.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The label text is the name, a space and the formatted price, as the "#{商品名称} #{售价}"
        // template lays it out.
        String label = "Apple " + NumberUtil2.formatMoney(new BigDecimal("6.25"));
        String text = "";
        // the second label may still be on its way when the first is on paper
        for (int i = 0; i < 100 && text.split(java.util.regex.Pattern.quote(label), -1).length - 1 < 2; i++) {
            Thread.sleep(100);
            synchronized (labels) {
                text = labels.toString("GB18030");
            }
        }
        // Closing the server makes its blocked accept throw, which ends the reader loop.
        labelPrinter.close();
        assertEquals(android.view.View.VISIBLE, complete.getVisibility());
        assertEquals(text, 2, text.split(java.util.regex.Pattern.quote(label), -1).length - 1);
    }

    /** A label printer on 127.0.0.4: it puts each connection's bytes on paper, one connection at a time, and answers nothing. */
    private static java.net.ServerSocket labelPrinter(java.io.ByteArrayOutputStream paper) throws Exception {
        java.net.ServerSocket printer = new java.net.ServerSocket(9100, 4, java.net.InetAddress.getByName("127.0.0.4"));
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            // Connections are accepted and drained one after another, so bytes from two
            // connections never interleave on paper.
            while (!printer.isClosed()) {
                try (java.net.Socket socket = printer.accept(); java.io.InputStream in = socket.getInputStream()) {
                    // Reads until the sender closes; read returns −1 at end of stream, which ends
                    // the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        synchronized (paper) {
                            paper.write(buffer, 0, n);
                        }
                    }
                } catch (java.io.IOException e) {
                    // closed at the test's end
                }
            }
        });
        // A daemon thread, so the accept loop does not keep the JVM alive if the socket is left
        // open.
        reader.setDaemon(true);
        reader.start();
        return printer;
    }

    /** A card-to-card recharge slip names the cashier, the card recharged and the card that paid. */
    @Test
    public void cardToCardRechargeSlipNamesTheCashierAndBothCards() {
        cn.valririo.www.vo.SdkCashier cashier = new cn.valririo.www.vo.SdkCashier();
        cashier.setName("Amy");
        cashier.setJobNumber("1001");
        cn.valririo.www.vo.SdkCustomer from = new cn.valririo.www.vo.SdkCustomer(1L);
        from.setNumber("C001");
        cn.valririo.www.vo.SdkCustomer to = new cn.valririo.www.vo.SdkCustomer(2L);
        to.setNumber("C002");
        to.setMoney(new BigDecimal("50"));

        // The slip is rendered directly with toPrintStrings; the amount 50 and the time are passed
        // as strings.
        List<?> lines = new cn.valririo.www.hardware.receipt.CardToCardRechargePrint(cashier, from, to, "50", "2026-12-15 10:00:00").toPrintStrings(new NetXpPrinter(0));

        String text = String.join("", (List<String>) lines);
        // The cashier appears as name-job number, and the paying card is wrapped in full-width
        // parentheses.
        assertTrue(text, text.contains("Amy-1001") && text.contains("C002") && text.contains("（C001）"));
    }

    /**
     * Builds one order for each quantity given, each with a single apple item of product uid 1 in
     * kg, so orders from one call share a product.
     */
    private static List<cn.valririo.www.mo.sorting.NeedAllocationOrder> appleOrders(String... quantities) {
        List<cn.valririo.www.mo.sorting.NeedAllocationOrder> orders = new ArrayList<>();
        for (String qty : quantities) {
            cn.valririo.www.mo.sorting.NeedAllocationOrderItem item = new cn.valririo.www.mo.sorting.NeedAllocationOrderItem();
            item.setProductUid(1L);
            item.setProductName("Apple");
            item.setProductUnitName("kg");
            item.setQuantity(new BigDecimal(qty));
            cn.valririo.www.mo.sorting.NeedAllocationOrder order = new cn.valririo.www.mo.sorting.NeedAllocationOrder();
            order.setItems(Collections.singletonList(item));
            orders.add(order);
        }
        return orders;
    }

    /** The picking list names the order's time and its products with their quantities. */
    @Test
    public void pickingListNamesTheOrderTimeAndItsProducts() {
        List<?> lines = new cn.valririo.www.hardware.receipt.SortingTaskReceiptPrinter(appleOrders("2"), "2026-12-15 10:00:00").toPrintStrings(new NetXpPrinter(0));

        String text = String.join("", (List<String>) lines);
        // Quantity 2 is expected as "2kg", the number followed directly by the unit name.
        assertTrue(text, text.contains("单据时间:2026-12-15 10:00:00") && text.contains("Apple") && text.contains("2kg"));
    }

    /** The picking list adds up one product ordered by two orders into one row. */
    @Test
    public void pickingListAddsUpAProductOfTwoOrders() {
        List<?> lines = new cn.valririo.www.hardware.receipt.SortingTaskReceiptPrinter(appleOrders("2", "3"), "2026-12-15 10:00:00").toPrintStrings(new NetXpPrinter(0));

        String text = String.join("", (List<String>) lines);
        // 2 + 3 = 5: the two orders share uid 1, so one "5kg" row is expected and no separate
        // "2kg" row.
        assertTrue(text, text.contains("5kg") && !text.contains("2kg"));
    }

    /** A QR label of several products fills in the count and the total of its products. */
    @Test
    public void qrLabelOfSeveralProductsCountsThemAndTotalsThem() {
        List<Product> products = apples();
        // Two calls give two separate apple products of 12.50 each in one list.
        products.addAll(apples());

        List<String> lines = new cn.valririo.www.hardware.receipt.ProductQrLabelJob("#{店名} #{总件数} #{总金额}", null, products).toPrintStrings(new NetXpPrinter(0));

        // Two products totalling 25.00 (12.50 + 12.50) fill #{总件数} and #{总金额}; the template yields
        // a single first line.
        assertEquals("Test Shop 2 " + NumberUtil2.formatMoney(new BigDecimal("25.00")), lines.get(0));
    }

    /** The bank's ticket prints the text of its file in the data folder. */
    @Test
    public void bankTicketPrintsItsFile() throws Exception {
        // The file is written as UTF-8 into the data folder, where the job looks it up by name.
        Files.write(new File(cn.valririo.www.setting.LocalStorage.dataDir, "icbc.txt").toPath(), "ICBC 0001".getBytes("UTF-8"));

        List<String> lines = new cn.valririo.www.hardware.receipt.IcbcTicketPrint("icbc.txt").toPrintStrings(new NetXpPrinter(0));

        // The file's one line comes back as the only print line.
        assertEquals(Collections.singletonList("ICBC 0001"), lines);
    }

    /** The dining car's outbound slip names its order, its time and each product with the quantity taken. */
    @Test
    public void diningCarOutboundSlipNamesItsOrderAndTheQuantityTaken() {
        cn.valririo.www.mo.diningCar.DiningCarOutOrderItem item = new cn.valririo.www.mo.diningCar.DiningCarOutOrderItem();
        item.setProductName("Apple");
        item.setTakeQuantity(new BigDecimal("2"));
        item.setTakeQuantityProductUnitName("kg");
        cn.valririo.www.mo.diningCar.DiningCarOutOrder order = new cn.valririo.www.mo.diningCar.DiningCarOutOrder();
        order.setOrderNo("DC001");
        order.setItems(Collections.singletonList(item));

        List<String> lines = new cn.valririo.www.hardware.print.job.diningcar.DiningCarOutOrderJob(order, "2026-12-15 10:00:00").toPrintStrings(new NetXpPrinter(0));

        String text = String.join("", lines);
        // Quantities are expected with three decimals, so 2 becomes "2.000kg".
        assertTrue(text, text.contains("出库时间：2026-12-15 10:00:00") && text.contains("餐车单号：DC001") && text.contains("2.000kg"));
    }

    /** The dining car's settlement slip names its order and times, its product row and the handover's totals. */
    @Test
    public void diningCarSettlementSlipNamesItsOrderAndTheHandoversTotals() {
        cn.valririo.www.mo.diningCar.DiningCarInOrderItem item = new cn.valririo.www.mo.diningCar.DiningCarInOrderItem();
        item.setProductName("Apple");
        item.setProductUnitName("kg");
        item.setTakeQuantity(new BigDecimal("5"));
        item.setBackQuantity(new BigDecimal("1"));
        item.setSellQuantity(new BigDecimal("4"));
        cn.valririo.www.mo.diningCar.DiningCarInOrder order = new cn.valririo.www.mo.diningCar.DiningCarInOrder();
        order.setOrderNo("DC002");
        order.setUpdateItems(Collections.singletonList(item));
        cn.valririo.www.mo.diningCar.DiningCarHandover handover = new cn.valririo.www.mo.diningCar.DiningCarHandover();
        handover.setTotalReceivable(new BigDecimal("50"));
        handover.setOnlinePaymentTotalAmount(new BigDecimal("30"));
        handover.setCashTotalAmount(new BigDecimal("20"));
        handover.setGap(BigDecimal.ZERO);

        List<String> lines = new cn.valririo.www.hardware.print.job.diningcar.DiningCarSettlementJob(handover, order, "2026-12-15 08:00:00", "2026-12-15 18:00:00").toPrintStrings(new NetXpPrinter(0));

        String text = String.join("", lines);
        // The row lists taken, returned and sold quantities, 5, 1 and 4 (5 − 1 = 4), each with
        // three decimals, and the receivable shows as 50.000 followed by the currency unit.
        assertTrue(text, text.contains("开始时间：2026-12-15 08:00:00") && text.contains("结束时间：2026-12-15 18:00:00") && text.contains("餐车单号：DC002")
                && text.contains("5.000kg 1.000kg 4.000kg") && text.contains("应收总额：50.000元"));
    }

    /** The request slip names the store asked, the cashier, the time and the product requested. */
    @Test
    public void requestSlipNamesTheCashierTheTimeAndTheProduct() {
        cn.valririo.www.mo.ProductRequestPrintModel.ProductRequestProductItemPrintModel item = new cn.valririo.www.mo.ProductRequestPrintModel.ProductRequestProductItemPrintModel();
        item.setProductName("Apple");
        item.setQuantity(new BigDecimal("3"));
        item.setProductUnitName("kg");
        item.setPrice(new BigDecimal("2"));
        cn.valririo.www.mo.ProductRequestPrintModel model = new cn.valririo.www.mo.ProductRequestPrintModel();
        model.setTargetUser("Main Store");
        model.setDatetime("2026-12-15 10:00:00");
        model.setQuantity(new BigDecimal("3"));
        model.setItems(new cn.valririo.www.mo.ProductRequestPrintModel.ProductRequestProductItemPrintModel[]{item});
        cn.valririo.www.vo.SdkCashier cashier = new cn.valririo.www.vo.SdkCashier();
        cashier.setName("Amy");
        cashier.setJobNumber("1001");

        List<?> lines = new cn.valririo.www.hardware.receipt.ProductRequestPrint(model, cashier).toPrintStrings(new NetXpPrinter(0));

        String text = String.join("", (List<String>) lines);
        // The cashier again shows as name-job number, and quantity 3 shows as "3kg".
        assertTrue(text, text.contains("Main Store") && text.contains("Amy-1001") && text.contains("2026-12-15 10:00:00") && text.contains("Apple") && text.contains("3kg"));
    }

    /**
     * A plain search for a byte sequence: it returns the first offset where part matches or −1.
     * When part is longer than data, the loop never runs and −1 is returned.
     */
    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    // On a mismatch, the labelled continue moves on to the next start offset
                    // instead of just the next inner byte.
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
