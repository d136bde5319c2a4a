/*
 * Named connection contract: state checks, a full byte read, release.
 */
package cn.valririo.www.hardware.device;

public interface Connector {
    byte[] emptyBytes = new byte[0];

    boolean isConnected();

    boolean isBusy();

    byte[] readAll();

    String getName();

    void release();
}
