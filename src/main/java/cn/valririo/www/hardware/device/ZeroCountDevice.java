/*
 * BaseDevice whose queue bounds are zero and whose resetState returns 0 without clearing any code
 * set.
 */
package cn.valririo.www.hardware.device;

public class ZeroCountDevice extends BaseDevice {
    @Override
    public int resetState() {
        return 0;
    }

    @Override
    public int getMinQueueSize() {
        return 0;
    }

    @Override
    public int getMaxQueueSize() {
        return 0;
    }
}
