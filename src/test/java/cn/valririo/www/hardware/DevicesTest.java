/*
 * Drives scale and display code through files and Robolectric shadows instead of hardware. The
 * scale tests save a scale type in AppSettings, refresh or reload the config, build the scale
 * through ScaleFactory and wait for the ScaleEvent it posts on the Otto bus. Weight events arrive
 * as type 1 and status events as type 2. The LED test reads back the bytes the display writes, and
 * the last test counts the receivers and service bindings a BLE connection leaves behind.
 */
package cn.valririo.www.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.led.LedDisplayHelper;
import cn.valririo.www.hardware.led.SerialLedDisplay;
import cn.valririo.www.hardware.scale.ScaleBase;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.setting.AppSettings;

import com.squareup.otto.Subscribe;

import hardware.scale.ScaleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Serial devices are files here: the scale reads the frame written to its file, the LED display
 * writes its command to its file.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    /**
     * Capacity 4 bounds what one test can queue; offer drops further events instead of blocking
     * the posting thread.
     */
    private final BlockingQueue<ScaleEvent> weights = new ArrayBlockingQueue<>(4);

    /**
     * The test object itself is registered, so every test that registers it unregisters it in
     * finally, or the bus would keep a reference into later tests.
     */
    @Subscribe
    public void onScale(ScaleEvent event) {
        if (event.getType() == 1) {
            weights.offer(event);
        }
    }

    @Test
    public void weightReadFromSerialScale() throws Exception {
        // The temporary file stands for the serial device, and the frame is written before the
        // scale is created so the first read finds it.
        File port = File.createTempFile("ttyScale", "");
        // start/end bytes, then "S" status, weight "01.250", unit "kg", then ETX/EOT framing
        byte[] frame = {0x01, 0x02, 'S', 'T', '0', '1', '.', '2', '5', '0', 'k', 'g', 0x00, 0x03, 0x04, 0x00};
        Files.write(port.toPath(), frame);
        // the serial port as the devices screen saves it
        AppSettings.setScaleType(3);
        AppSettings.setSerialScalePort(port.getPath());
        AppConfig.refreshConfig();
        // The subscriber is registered before onScaleUpdate so an event posted right away is not
        // missed.
        BusProvider.getInstance().register(this);
        try {
            ScaleBase scale = ScaleFactory.create();
            scale.onScaleUpdate();

            // poll waits up to five seconds because the reading may be posted from another thread;
            // on timeout it returns null and the next line fails.
            ScaleEvent event = weights.poll(5, TimeUnit.SECONDS);
            // compareTo ignores scale, so a weight of 1.25 or 1.250 both pass.
            assertEquals(0, new BigDecimal("1.250").compareTo(event.getWeight()));
        } finally {
            BusProvider.getInstance().unregister(this);
            port.delete();
        }
    }

    @Test
    public void serialScaleSetInTheSettingsWeighsOnTheProductScreen() throws Exception {
        File port = File.createTempFile("ttyScale", "");
        Files.write(port.toPath(), new byte[]{0x01, 0x02, 'S', 'T', '0', '1', '.', '2', '5', '0', 'k', 'g', 0x00, 0x03, 0x04, 0x00});
        // saved by the devices screen; leaving the settings reloads them
        AppSettings.setScaleType(3);
        AppSettings.setSerialScalePort(port.getPath());
        cn.valririo.www.app.ManagerApp.getInstance().reload();
        AppGlobals.sellingState = new cn.valririo.www.ticket.SellingManager();
        cn.valririo.www.vo.SdkProduct apple = new cn.valririo.www.vo.SdkProduct();
        apple.setUid(1004L);
        apple.setName("苹果");
        apple.setBarcode("2000004");
        apple.setSellPrice(new BigDecimal("8.00"));
        apple.setWeighting(true);
        // The product is marked as weighed and starts at quantity 1, so a quantity of 1.25 can
        // only have come from the scale reading.
        android.content.Intent intent = new android.content.Intent().putExtra("product", new cn.valririo.www.mo.Product(apple, BigDecimal.ONE));
        // setup drives the activity through create, start and resume before the loop starts
        // polling its quantity field.
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity.class, intent).setup().get();
        android.widget.EditText qty = screen.findViewById(cn.valririo.www.android_phone_pos.R.id.qty_et);
        // Up to 100 rounds. Each advances the paused main looper's clock by 100 ms so delayed
        // posts run, then sleeps 20 ms of real time so background reads can post. The loop stops
        // as soon as the field shows 1.25.
        for (int i = 0; i < 100 && !"1.25".equals(qty.getText().toString()); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The frame carries 01.250 while the field is expected to show 1.25, so the screen formats
        // the weight itself.
        assertEquals("1.25", qty.getText().toString());
        port.delete();
    }

    @Test
    public void priceShownOnLedDisplay() throws Exception {
        File port = File.createTempFile("ttyLed", "");
        // The display is bound to the temporary file and installed as the global driver, and the
        // bytes LedDisplayHelper sends are expected in that file.
        AppGlobals.deviceDriver = SerialLedDisplay.getInstance(port.getPath());

        // The file is read right after this call with no wait, so the write must have reached it
        // before offerLedData returns.
        LedDisplayHelper.offerLedData("num", "12.50", null);

        String written = new String(Files.readAllBytes(port.toPath()), StandardCharsets.UTF_8);
        // contains lets other bytes around the command pass, and the failure message shows
        // everything that was written.
        assertTrue(written, written.contains("\u001bQA12.50\r"));
        // resetDisplay runs before the file is deleted so it still has a target.
        AppGlobals.deviceDriver.resetDisplay();
        port.delete();
    }

    @Test
    public void bluetoothScaleThatCannotConnectReportsFailure() throws Exception {
        // a saved scale address with no scale behind it
        AppSettings.setScaleType(0);
        AppSettings.setBluetoothScaleAddress("00:11:22:33:44:55");
        AppConfig.refreshConfig();
        // The default adapter is enabled so the status reported comes from the connection attempt.
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        final BlockingQueue<ScaleEvent> statuses = new ArrayBlockingQueue<>(4);
        // A local listener keeps status events, type 2, apart from the weights queue that the
        // test's own handler fills.
        Object listener = new Object() {
            @Subscribe
            public void onScale(ScaleEvent event) {
                if (event.getType() == 2) {
                    statuses.offer(event);
                }
            }
        };
        BusProvider.getInstance().register(listener);
        try {
            ScaleFactory.create().onScaleUpdate();

            ScaleEvent event = statuses.poll(5, TimeUnit.SECONDS);
            assertEquals(32, event.getStatus());
        } finally {
            BusProvider.getInstance().unregister(listener);
        }
    }

    @Test
    public void taiHengScaleKeepsWeighingAfterAChunkWithoutUnit() throws Exception {
        AppSettings.setScaleType(1);
        AppConfig.refreshConfig();
        // The cast throws ClassCastException if type 1 stops producing a TaiHengScale.
        hardware.scale.TaiHengScale scale = (hardware.scale.TaiHengScale) ScaleFactory.create();
        BusProvider.getInstance().register(this);
        try {
            // header "ST", a weight chunk cut before its unit, then "+12.250kg"
            scale.onDataReceived("5354");
            // onDataReceived is called directly with hex text, so no port is opened; this chunk,
            // cut before its unit, must not stop the next, complete chunk from giving a weight.
            scale.onDataReceived("2B31322E32");
            scale.onDataReceived("2B31322E3235306B67");

            // Only the first weight event is taken, so the unitless chunk must not post a weight
            // of its own before the 12.250 reading.
            ScaleEvent event = weights.poll(5, TimeUnit.SECONDS);
            assertEquals(0, new BigDecimal("12.250").compareTo(event.getWeight()));
        } finally {
            BusProvider.getInstance().unregister(this);
        }
    }

    /** A BLE scale connection opened and closed again (as AclasScaler does) leaves no receiver registered and no service bound. */
    @Test
    public void bleScaleClosedReleasesItsReceiverAndService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowApplication shadow = org.robolectric.Shadows.shadowOf(app);
        // Counts are taken before opening, so receivers or bindings already on the Application do
        // not affect the check.
        int receivers = shadow.getRegisteredReceivers().size();
        int bound = shadow.getBoundServiceConnections().size();

        com.example.io.BleConnection ble = new com.example.io.BleConnection();
        // The test checks only what open registers and close releases, so a null second argument
        // is enough.
        ble.open(app, null);
        ble.close();

        // Equal counts mean close undid every registration and binding that open made.
        assertEquals(receivers, shadow.getRegisteredReceivers().size());
        assertEquals(bound, shadow.getBoundServiceConnections().size());
    }
}
