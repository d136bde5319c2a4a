/*
 * A start and stop pair, implemented by ServiceHub and SyncServiceManager.
 */
package cn.valririo.www.service.logging;

public interface ServiceLifecycle {

    void start();

    void stop();
}
