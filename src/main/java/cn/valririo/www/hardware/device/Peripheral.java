/*
 * Contract for a named peripheral with connection and ready checks, length-based reads and
 * release.
 */
package cn.valririo.www.hardware.device;

public interface Peripheral {
    byte[] emptyBytes = new byte[0];

    boolean isConnected();

    boolean isReady();

    void prepare();

    byte[] readData(int readLength);

    String getName();

    void release();
}
