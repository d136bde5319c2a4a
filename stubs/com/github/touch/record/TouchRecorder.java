// Stand-in for the touch-recorder library the screens feed their touch events to: it keeps the
// most recent events (action, position, time) in memory for later inspection.
package com.github.touch.record;

import android.view.MotionEvent;

import java.util.ArrayDeque;

public class TouchRecorder {
    private static final int MAX_EVENTS = 200;
    private static final TouchRecorder INSTANCE = new TouchRecorder();

    private final ArrayDeque<String> events = new ArrayDeque<>();

    public static TouchRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        if (events.size() >= MAX_EVENTS) {
            events.removeFirst();
        }
        events.addLast(ev.getEventTime() + " " + MotionEvent.actionToString(ev.getActionMasked()) + " " + ev.getX() + "," + ev.getY());
    }
}
