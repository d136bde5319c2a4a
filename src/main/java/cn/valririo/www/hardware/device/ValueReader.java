package cn.valririo.www.hardware.device;

public interface ValueReader {
    int readCount(int factor);

    int readStatus(int factor);

    /**
     * The scan trigger key went down (mode: how the screen scans) or up; readers without a trigger
     * ignore it.
     */
    default void onFocusKeyDown(int mode) {
    }

    default void onFocusKeyUp(int mode) {
    }
}
