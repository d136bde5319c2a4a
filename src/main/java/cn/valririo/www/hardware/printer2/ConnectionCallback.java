/*
 * Hook for running reads and writes on an established printer connection.
 */
package cn.valririo.www.hardware.printer2;

public interface ConnectionCallback {
    /**
     * 连接进行回调，允许进行读写操作，如果连接还没有建立，方法不会回调
     * @param connection 连接
     */
    boolean handleConnection(PrinterConnection connection);
}
