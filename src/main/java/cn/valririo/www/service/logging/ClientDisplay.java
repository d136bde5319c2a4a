package cn.valririo.www.service.logging;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;

/**
 * What the customer display shows: each event is kept as the latest and posted on the bus,
 * where the display screens take it.
 */
public class ClientDisplay {
    private static volatile ClientDisplayEvent lastEvent;

    /** Keeps the event as the latest without showing it yet. */
    public static void record(ClientDisplayEvent event) {
        lastEvent = event;
    }

    public static void show(ClientDisplayEvent event) {
        lastEvent = event;
        BusProvider.getInstance().post(event);
    }

    /** The latest event, for a display that starts after it was posted. */
    public static ClientDisplayEvent getLastEvent() {
        return lastEvent;
    }
}
