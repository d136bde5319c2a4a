/*
 * Registers an anonymous subscriber on the shared Otto bus and reports two printer states for one
 * device through SystemService. It then checks what the subscriber received and how the global
 * device list changed. tearDown unregisters the subscriber so the bus singleton keeps no reference
 * to it in later tests.
 */
package cn.valririo.www.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.service.SystemService;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A device state reported by the service reaches the @Subscribe handler on the bus, and the
 * device list keeps one entry per device.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private final List<DeviceEvent> received = new ArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe
        public void onDeviceEvent(DeviceEvent event) {
            received.add(event);
        }
    };

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(subscriber);
    }

    @Test
    public void printerStateReachesSubscriber() {
        BusProvider.getInstance().register(subscriber);
        // The global list is shared across tests, so only its growth is checked: two reports for
        // "Kitchen" must add one entry, not two.
        int before = AppGlobals.deviceEvents.size();

        SystemService.notifyPrinterState("Kitchen", 4);
        SystemService.notifyPrinterState("Kitchen", 1);

        assertEquals(2, received.size());
        assertEquals("Kitchen", received.get(1).getDeviceName());
        assertEquals(1, received.get(1).getType());
        assertEquals(before + 1, AppGlobals.deviceEvents.size());
        // The second report, type 1, is expected at the head of the list, so the single entry for
        // a device holds its latest event.
        assertSame(received.get(1), AppGlobals.deviceEvents.get(0));
    }
}
