package cn.valririo.www.service.logging;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.SupportPrintType;
import cn.valririo.www.hardware.printer2.NetXpPrinter;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.hardware.receipt.PrinterTestReceipt;
import cn.valririo.www.log.AppLog;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The print and job queue: printers are added and started here, and every job handed in is put
 * on the pending queue of each printer that supports its (job class, index) key. One worker
 * thread per started printer takes the jobs off and has the printer execute them.
 */
public class ServiceHub implements ServiceLifecycle {
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** A job's print event states as the label print list reads them: 2 printing, 3 printed, 4 failed. */
    public static final int STATUS_PRINTED = 3;
    public static final int STATUS_FAILED = 4;
    private static final long IDLE_WAIT_MS = 100;

    private static final ServiceHub instance = new ServiceHub();

    private final List<BasePrinter2> printers = new CopyOnWriteArrayList<>();
    private final Map<BasePrinter2, PrinterWorker> workers = new ConcurrentHashMap<>();
    private final Bus bus = new Bus(ThreadEnforcer.ANY, "service");
    private volatile boolean running = true;

    public static ServiceHub getInstance() {
        return instance;
    }

    public static boolean isPrinter(BluetoothDevice device) {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        return bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING;
    }

    @Override
    public synchronized void start() {
        running = true;
        for (BasePrinter2 printer : printers) {
            startPrinter(printer);
        }
        // printers set in the settings since (a label printer after its settings) join the queue
        hardware.my_printer.PrinterManager.startPrinters();
    }

    @Override
    public synchronized void stop() {
        running = false;
        for (PrinterWorker worker : workers.values()) {
            worker.interrupt();
        }
        workers.clear();
        for (BasePrinter2 printer : printers) {
            printer.shutdown();
        }
    }

    public List<BasePrinter2> getPrinters() {
        return printers;
    }

    public void addPrinter(BasePrinter2 printer) {
        if (!printers.contains(printer)) {
            printers.add(printer);
        }
    }

    public void removePrinter(BasePrinter2 printer) {
        printers.remove(printer);
        PrinterWorker worker = workers.remove(printer);
        if (worker != null) {
            worker.interrupt();
        }
        printer.shutdown();
    }

    public synchronized void startPrinter(BasePrinter2 printer) {
        if (!running || workers.containsKey(printer)) {
            return;
        }
        printer.initialize();
        PrinterWorker worker = new PrinterWorker(printer);
        workers.put(printer, worker);
        worker.start();
    }

    /**
     * Whether a printer takes jobs of this class under this index.
     */
    public boolean isAvailable(Class<? extends PrintJob> clazz, long index) {
        SupportPrintType key = new SupportPrintType(clazz, index);
        for (BasePrinter2 printer : printers) {
            if (printer.getJobKeys().contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues the job on every printer that supports its class, under each index it is registered
     * with. Returns how many printers took it.
     */
    public int addPrintJob(PrintJob job) {
        int taken = 0;
        for (BasePrinter2 printer : printers) {
            for (SupportPrintType key : printer.getJobKeys()) {
                if (key.clazz == job.getClass()) {
                    printer.enqueueJob(job, key.index);
                    taken++;
                }
            }
        }
        if (taken == 0) {
            AppLog.printLong("ServiceHub: no printer for " + job.getClass().getSimpleName());
        }
        return taken;
    }

    /**
     * Queues the job only under the given index.
     */
    public boolean addPrintJob(PrintJob job, long index) {
        boolean taken = false;
        SupportPrintType key = new SupportPrintType(job.getClass(), index);
        for (BasePrinter2 printer : printers) {
            if (printer.getJobKeys().contains(key)) {
                printer.enqueueJob(job, index);
                taken = true;
            }
        }
        return taken;
    }

    /**
     * Hands a job straight to the printer registered under this index, whatever its class.
     */
    public boolean addPrintJobToPrinter(PrintJob job, long index) {
        for (BasePrinter2 printer : printers) {
            for (SupportPrintType key : printer.getJobKeys()) {
                if (key.index == index) {
                    printer.offerJob(job);
                    return true;
                }
            }
        }
        return false;
    }

    public int submit(PrintJob job) {
        return addPrintJob(job);
    }

    /**
     * Print jobs go to the printers; any other event goes to the service bus.
     */
    public void post(Object event) {
        if (event instanceof PrintJob) {
            addPrintJob((PrintJob) event);
        } else {
            bus.post(event);
        }
    }

    public void submit(Object event) {
        post(event);
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    /**
     * Prints a test slip on a network printer at this address (type 1: label printer).
     */
    public void printTest(String ip, int type) {
        final NetXpPrinter printer = new NetXpPrinter(300);
        printer.setIp(ip);
        final PrintJob job = new PrinterTestReceipt();
        job.setMaxLineLen(printer.getLineWidth());
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(printer, job);
                printer.closeConnection();
            }
        }, "print-test").start();
    }

    static boolean execute(BasePrinter2 printer, PrintJob job) {
        printer.setCurrentJob(job);
        boolean printed;
        try {
            printed = printer.executeTask(job);
        } catch (Exception e) {
            AppLog.logException(e);
            printed = false;
        }
        job.setStatus(printed ? STATUS_PRINTED : STATUS_FAILED);
        printer.traceJob(job, printed ? STATUS_PRINTED : STATUS_FAILED);
        printer.setCurrentJob(null);
        return printed;
    }

    private class PrinterWorker extends Thread {
        private final BasePrinter2 printer;

        PrinterWorker(BasePrinter2 printer) {
            super("printer-" + printer.getName());
            this.printer = printer;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (running && workers.get(printer) == this) {
                PrintJob job = printer.getPendingJobs().poll();
                if (job == null) {
                    try {
                        Thread.sleep(IDLE_WAIT_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                execute(printer, job);
            }
        }
    }
}
