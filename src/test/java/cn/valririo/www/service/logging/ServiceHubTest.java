/*
 * Drives the shared ServiceHub singleton with two recording printers. One records and succeeds,
 * and the other records and then throws. Each test registers a printer with a job key of class and
 * index, starts the hub and then that printer, adds jobs, and polls the printer's handled list,
 * because the printer's worker runs the jobs on its own thread. tearDown removes both printers,
 * since the hub outlives each test.
 */
package cn.valririo.www.service.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.SupportPrintType;
import cn.valririo.www.hardware.receipt.PrintJob;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Jobs reach only the printers registered for their class and index, are run by the printer's
 * worker and end printed or failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHubTest {
    /**
     * getInstance() returns the same hub in every test, so printers stay registered until tearDown
     * removes them.
     */
    private final ServiceHub hub = ServiceHub.getInstance();
    private final RecordingPrinter kitchen = new RecordingPrinter("kitchen", true);
    private final RecordingPrinter broken = new RecordingPrinter("broken", false);

    public static class SlipJob extends PrintJob {
        @Override
        public List toPrintStrings(BasePrinter2 printer) {
            return Collections.singletonList("slip");
        }
    }

    /**
     * OtherJob is a subclass of SlipJob, yet a SlipJob key does not make the hub route it by
     * class. Sending to an index still reaches the printer.
     */
    public static class OtherJob extends SlipJob {
    }

    static class RecordingPrinter extends BasePrinter2 {
        /**
         * The worker thread adds to this list while the test thread reads it, so a copy-on-write
         * list is used.
         */
        final List<PrintJob> handled = new CopyOnWriteArrayList<>();
        final String name;
        final boolean works;

        RecordingPrinter(String name, boolean works) {
            this.name = name;
            this.works = works;
        }

        @Override
        public void initialize() {
        }

        @Override
        protected boolean isOpen() {
            // The open and connected checks return true and the streams are null, because the
            // overridden executeTask never writes to a stream.
            return true;
        }

        @Override
        public void closeConnection() {
        }

        @Override
        protected OutputStream openOutputStream() {
            return null;
        }

        @Override
        protected InputStream openInputStream() {
            return null;
        }

        @Override
        protected boolean isConnected() {
            return true;
        }

        @Override
        public boolean executeTask(PrintJob job) {
            // A job is recorded before the printer can throw, so failed jobs also appear in
            // handled.
            handled.add(job);
            if (!works) {
                throw new IllegalStateException("paper out");
            }
            return true;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    @After
    public void tearDown() {
        hub.removePrinter(kitchen);
        hub.removePrinter(broken);
    }

    /** The printer runs its own copy of a queued job: waits until its n-th job ends with this status. */
    private static PrintJob waitForStatus(RecordingPrinter printer, int n, int status) throws InterruptedException {
        // Waits at most 100 × 20 ms = 2 s, then returns the n-th job whatever its status, and the
        // caller's assertion decides.
        for (int i = 0; i < 100 && (printer.handled.size() < n || printer.handled.get(n - 1).getStatus() != status); i++) {
            Thread.sleep(20);
        }
        return printer.handled.get(n - 1);
    }

    @Test
    public void jobGoesOnlyToPrinterOfItsKey() throws Exception {
        kitchen.addJobKey(new SupportPrintType(SlipJob.class, 7L));
        hub.addPrinter(kitchen);
        hub.start();
        hub.startPrinter(kitchen);

        assertTrue(hub.isAvailable(SlipJob.class, 7L));
        assertFalse(hub.isAvailable(OtherJob.class, 7L));
        // With no printer keyed for OtherJob, addPrintJob returns 0, while the SlipJob below
        // returns 1.
        assertEquals(0, hub.addPrintJob(new OtherJob()));

        SlipJob job = new SlipJob();
        assertEquals(1, hub.addPrintJob(job));
        PrintJob copy = waitForStatus(kitchen, 1, ServiceHub.STATUS_PRINTED);
        assertEquals(ServiceHub.STATUS_PRINTED, copy.getStatus());
        // The handled job is a copy of the queued job, but it keeps the queued job's class.
        assertEquals(SlipJob.class, copy.getClass());
        assertEquals(1, kitchen.handled.size());
    }

    @Test
    public void failingPrinterMarksJobFailedAndGoesOn() throws Exception {
        broken.addJobKey(new SupportPrintType(SlipJob.class, 3L));
        hub.addPrinter(broken);
        hub.start();
        hub.startPrinter(broken);

        OtherJob reprint = new OtherJob();
        assertTrue(hub.addPrintJobToPrinter(reprint, 3L));
        // Index 99 has no printer, so the job is refused with false.
        assertFalse(hub.addPrintJobToPrinter(new OtherJob(), 99L));
        waitForStatus(broken, 1, ServiceHub.STATUS_FAILED);
        // The failure also shows on the job that was handed in, not only on the printer's copy.
        assertEquals(ServiceHub.STATUS_FAILED, reprint.getStatus());

        SlipJob next = new SlipJob();
        assertTrue(hub.addPrintJob(next, 3L));
        // A second job is still taken after the first one threw, which shows the worker keeps
        // running after a failure.
        PrintJob copy = waitForStatus(broken, 2, ServiceHub.STATUS_FAILED);
        assertEquals(ServiceHub.STATUS_FAILED, copy.getStatus());
        assertEquals(SlipJob.class, copy.getClass());
    }
}
