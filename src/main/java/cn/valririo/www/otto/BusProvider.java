package cn.valririo.www.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 事件总线
 */
public class BusProvider {

    private static final Bus BUS;

    static {
        // ThreadEnforcer.ANY lets posting and registering happen on any thread, not only the main
        // one.
        BUS = new Bus(ThreadEnforcer.ANY);
    }

    public static Bus getInstance() {

        return BUS;
    }

    private BusProvider() {
    }
}
