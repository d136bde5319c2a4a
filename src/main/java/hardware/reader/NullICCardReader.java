/*
 * A Connector that reports no reader: not connected, never busy, empty reads, a null name and a
 * no-op release, so ICCardReaderManager drops it.
 */
package hardware.reader;

import cn.valririo.www.hardware.device.Connector;

public class NullICCardReader implements Connector {

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public byte[] readAll() {
        return new byte[0];
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void release() {

    }
}
