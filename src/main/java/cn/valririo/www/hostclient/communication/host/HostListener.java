/*
 * Package-private callbacks that HostClient implements anonymously to react to host connection
 * events.
 */
package cn.valririo.www.hostclient.communication.host;

/**
 * 中餐主机监听接口
 */
interface HostListener {

    void onLogined();

    void onLoginFailed();

    void onReconnect();

    void onConnected();

    void onLogout();

}
