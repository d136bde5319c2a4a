/*
 * A Peripheral that reports no device: not connected or ready, empty reads, and no-op prepare and
 * release.
 */
package hardware.reader;

import cn.valririo.www.hardware.device.Peripheral;

/**
 * 刷卡设备
 *
 */

public class MagcardReaderDevice implements Peripheral {

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void prepare() {

    }

    @Override
    public byte[] readData(int waittime) {
        return new byte[0];
    }

    /**
     * A null name makes MagcardReaderManager discard this device and skip starting.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void release() {

    }
}
