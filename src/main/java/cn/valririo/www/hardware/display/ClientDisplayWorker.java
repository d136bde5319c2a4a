/*
 * Minimal DisplayWorker holding a running flag that stop() clears, plus a static queue of client
 * display events shared by every instance and subclass.
 */
package cn.valririo.www.hardware.display;

import cn.valririo.www.otto.ClientDisplayEvent;

import java.util.ArrayDeque;
import java.util.Queue;

public class ClientDisplayWorker implements DisplayWorker {

    protected static Queue<ClientDisplayEvent> pendingEvents = new ArrayDeque<>();
    protected boolean isRunning = true;

    @Override
    public void stop() {
        isRunning = false;
    }

    @Override
    public void clear() {
    }
}
