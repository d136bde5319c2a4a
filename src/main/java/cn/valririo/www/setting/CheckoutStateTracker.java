/*
 * Holds the last checkout outcome and its time in milliseconds, in volatile fields that any thread
 * can read. changedAt stays 0 and the state stays STATE_NONE until the first change.
 */
package cn.valririo.www.setting;

/**
 * How the last checkout screen ended, for the screens that open after it.
 */
public class CheckoutStateTracker {
    public static final int STATE_NONE = 0;
    public static final int STATE_EXITED = 1;
    public static final int STATE_PAID = 2;

    private static volatile int state = STATE_NONE;
    private static volatile long changedAt;

    public static void onCheckoutExit() {
        set(STATE_EXITED);
    }

    public static void onCheckoutPaid() {
        set(STATE_PAID);
    }

    /**
     * The state is written before the time, as two separate volatile writes.
     */
    private static void set(int newState) {
        state = newState;
        changedAt = System.currentTimeMillis();
    }

    public static int getState() {
        return state;
    }

    public static long getChangedAt() {
        return changedAt;
    }
}
