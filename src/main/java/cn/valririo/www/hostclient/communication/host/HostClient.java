/*
 * Singleton that connects this device as an extension to a host. start() registers over HTTP, and
 * a successful reply builds a HostClientConnection configured with account, device and key data,
 * which is then started. In parallel, a background thread listens for UDP broadcasts and, when a
 * broadcast's host device id and user id match, replaces the connection's host address list. Both
 * paths share the stopped flag: stop() sets it, tears down the connection and closes the UDP
 * socket, and a registration reply that arrives after stop is ignored. Actions go out
 * asynchronously on a shared executor through whatever connection exists at call time.
 */
package cn.valririo.www.hostclient.communication.host;

import android.text.TextUtils;

import cn.valririo.network.tcp.HostEntry;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.communication.entity.ExtensionRegisterResponse;
import cn.valririo.www.hostclient.convert.OrderLockManager;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.TokenManager;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.service.logging.ServiceLifecycle;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中餐分机客户端连接，主要提供与中餐主机连接
 */
public class HostClient implements ServiceLifecycle {
    /**
     * Created on the first getInstance() call; the private constructor keeps other code from
     * making a second instance.
     */
    private static HostClient instance;
    /**
     * Null until a registration reply succeeds and again after stop(); isConnected and
     * sendActionWithCallback both check it.
     */
    private HostClientConnection connection;

    /**
     * Its unlockBothOnAppStart is called from onLogined after each successful login.
     */
    private OrderLockManager loginHandler;

    /**
     * Set by stop() and read by the UDP loop and the registration callback to end their work.
     */
    private boolean stopped = false;

    /**
     * 用于UDP通信
     */
    private DatagramSocket udpSocket;
    /**
     * Captured in start(); updateHostServers accepts a broadcast only if its host user id is 1 or
     * equals this value.
     */
    private int userId = 0;
    /**
     * Taken from the registration reply. Before a reply it is null, and because equals(null) is
     * false every broadcast is ignored until then.
     */
    private String hostDeviceId;

    private HostClient() {
        loginHandler = new OrderLockManager();
    }

    /**
     * Every call after the first returns the same instance.
     */
    public static HostClient getInstance() {
        if (instance == null) {
            instance = new HostClient();
        }
        return instance;
    }

    @Override
    public void start() {
        ServiceLogger.getInstance().log("启动中餐分机");
        // Read before registration so the UDP filter compares against the current account.
        userId = AppGlobals.valririoAccount.getUserId();
        // Reset so a client stopped earlier can be started again.
        stopped = false;
        registerExtensionService();

        // Runs independently of registration; broadcasts that arrive before hostDeviceId is known
        // are dropped in updateHostServers.
        startUdpReceiver();
    }

    @Override
    public void stop() {
        AppLog.printAll("HostClient", "===stop");
        ServiceLogger.getInstance().log("停止中餐分机");
        // Nulling the field makes isConnected false and makes later sendActionWithCallback calls
        // drop their actions.
        if (connection != null) {
            connection.stop();
            connection = null;
        }
        stopped = true;
        // Closing the socket makes the blocked receive() throw, which ends the receiver thread.
        stopUdpReceiver();
    }

    public boolean isConnected() {
        // True only while a connection exists and reports itself running.
        return connection != null && connection.isRunning();
    }

    public void sendAction(final ActionRequestCallbackData actionRequest, final Object callbackData) {
        sendActionWithCallback(actionRequest, callbackData, null);
    }

    public void sendActionWithCallback(final ActionRequestCallbackData actionRequest, final Object callbackData, final NotifyInformationListener notifyInfoListener) {
        // Read once into a local so the task uses the connection present now, even if stop()
        // clears the field before the task runs; with no connection the action is dropped without
        // notice.
        final HostClientConnection current = connection;
        if (current != null) {
            ExecutorHolder.getInstance().execute(() -> {
                // The listener is attached on the executor thread just before sending; sendAction
                // passes null here.
                actionRequest.setNotifyCallback(notifyInfoListener);
                current.sendAction(actionRequest, callbackData);
            });
        }
    }

    /**
     * 注册扩展服务
     */
    private void registerExtensionService() {
        AppLog.printAll("HostClient", "===startExtensionService");
        final String ipList = ClickGuard.getIpList();

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/HostExtension/RegisterExtension");
        // Copies the default parameters so that adding ipList, device uid and version leaves the
        // shared map unchanged.
        Map<String, Object> headers = new HashMap<>(ApiConfig.defaultParams);
        headers.put("ipList", ipList);
        headers.put("deviceUid", ClickGuard.getDeviceUid());
        headers.put("clientVersion", ClickGuard.getVersionName());

        VolleyRequests.addRequest(url, ManagerApp.getInstance(), headers, ExtensionRegisterResponse.class, null,
                new ApiCallback() {
                    @Override
                    public void success(final ApiRespondData apiRespondData) {
                        // A reply that arrives after stop() is discarded so a stopped client never
                        // gets a new connection.
                        if (stopped) {
                            return;
                        }
                        if (apiRespondData.isSuccess()) {
                            ServiceLogger.getInstance().log("中餐注册分机成功>>>", apiRespondData.getRaw());
                            final ExtensionRegisterResponse result = (ExtensionRegisterResponse) apiRespondData.getResult();
                            result.setHostServer(true);
                            // Kept so later UDP broadcasts can be matched against this host.
                            hostDeviceId = result.getHostDeviceId();
                            // The connection is started only after setupConnection has configured
                            // it and attached the listener.
                            setupConnection(result);
                            if (connection != null) {
                                connection.start();
                            }

                        } else {
                            AppLog.printLong(apiRespondData.getAllErrorMessage());
                            showRegisterError("注册分机：" + apiRespondData.getAllErrorMessage());
                            ServiceLogger.getInstance().log("中餐注册分机失败>>>", apiRespondData.getAllErrorMessage());
                        }
                    }


                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        // Request errors are logged and reported on the bus just like an
                        // unsuccessful reply.
                        AppLog.printLong(apiRespondData.getAllErrorMessage());
                        showRegisterError("注册分机：" + apiRespondData.getAllErrorMessage());
                        ServiceLogger.getInstance().log("中餐注册分机错误>>>", apiRespondData.getAllErrorMessage());
                    }
                });
    }

    /**
     * 显示错误信息给用户
     */
    private void showRegisterError(String msg) {
        AppLog.printAll("HostClient>>>", msg);
        // An empty message falls back to the localized connect-failure string.
        if (StringUtil2.isNullOrEmpty(msg)) {
            msg = ManagerApp.getInstance().getString(R.string.connect_host_fail);
        }
        RefreshEvent event = new RefreshEvent();
        event.setContent(msg);
        // Posted as a connect-host-fail refresh event so bus subscribers can show the text.
        event.setType(RefreshEvent.TYPE_CONNECT_HOST_FAIL);
        BusProvider.getInstance().post(event);
    }

    /**
     * 设置长连接
     */
    private void setupConnection(ExtensionRegisterResponse extensionRegisterResponse) {
        String userName = AppGlobals.valririoAccount.getAccount();
        int appVersion = ClickGuard.getVersionCode();
        String appModel = ClickGuard.getVersionName();
        String deviceUid = ClickGuard.getDeviceUid();
        String sessionId = AppGlobals.valririoAccount.getValririoTocken().getAccessToken();
        // Each successful registration puts a fresh connection into the field.
        connection = HostClientConnection.create();
        // The session id is the current access token, and the reply's RasKeyDict is handed to the
        // connection.
        connection.configure(userName, appVersion, appModel, (byte) 2, deviceUid, AppSettings.getDeviceName(), sessionId, extensionRegisterResponse.getRasKeyDict());
        connection.setHostDeviceId(extensionRegisterResponse.getHostDeviceId());

        List<HostEntry> serverInfos = extensionRegisterResponse.hostIpToServerInfos();
        // updateHostList is called only when the reply yields at least one host entry.
        if (ListUtils.isNotEmpty(serverInfos)) {
            connection.updateHostList(serverInfos);
        }
        // Only login success and login failure have behavior; the connect, logout and reconnect
        // callbacks do nothing.
        connection.setListener(new HostListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onLogined() {
                try {
                    // Exceptions are caught and logged so they do not escape into the connection
                    // that called onLogined.
                    loginHandler.unlockBothOnAppStart();
                } catch (Exception e) {
                    e.printStackTrace();
                    ServiceLogger.getInstance().error("分机onLogined()Exception: " + e.getMessage());
                }
            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onLoginFailed() {
                try {

                    // Re-login happens only if the token refresh succeeds and a running connection
                    // still exists; the refresh runs on the calling thread.
                    if (refreshToken() && isConnected()) {
                        ServiceLogger.getInstance().log("分机重新登录");
                        // The new login runs on its own thread and reads the freshly refreshed
                        // access token.
                        new Thread(this::loginAgain).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ServiceLogger.getInstance().error("分机onLoginFail()Exception: " + e.getMessage());
                }
            }

            private void loginAgain() {
                // Reads the connection field at run time, so it uses whichever connection is
                // current then.
                connection.loginWithToken(AppGlobals.valririoAccount.getValririoTocken().getAccessToken());
            }

            @Override
            public void onReconnect() {

            }
        });


    }

    /**
     * 刷新token
     *
     * @return true：刷新token成功，false：刷新token失败
     */
    private boolean refreshToken() {
        // A null response and an unsuccessful response both count as failure; only a successful
        // response returns true.
        ApiRespondData apiRespondData = TokenManager.refreshToken();
        if (apiRespondData != null) {
            if (apiRespondData.isSuccess()) {
                ServiceLogger.getInstance().log("分机刷新token成功");
                return true;
            } else {
                ServiceLogger.getInstance().log("分机刷新token失败，" + apiRespondData.getAllErrorMessage());
                return false;
            }
        } else {
            ServiceLogger.getInstance().log("分机刷新token失败");
            return false;
        }
    }


    /**
     * 启动UDP监听，接收主机广播的地址信息
     */
    private void startUdpReceiver() {
        new Thread(this::runUdpReceiver).start();
    }

    private void runUdpReceiver() {
        DatagramSocket socket = null;
        try {

            //创建socket用于接收数据
            socket = new DatagramSocket(null);
            // Published so stopUdpReceiver can close the socket from another thread.
            this.udpSocket = socket;
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(9317));
            // The flag is checked only between packets; while receive() blocks, the loop ends only
            // when the socket is closed.
            while (!stopped) {
                // A packet longer than 1024 bytes is cut down to the buffer size.
                byte[] buf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);

                logUdp(" startUdpReceiver>>>while11111 ");
                //接收到的是udp传过来的数据包，包含对方的IP和port
                socket.receive(packet);
                // Only the received length is decoded, with the platform default charset; a
                // 300-byte packet yields the first 300 bytes of buf.
                String data = new String(packet.getData(), 0, packet.getLength());
                logUdp(" startUdpReceiver data>>>" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // Malformed JSON throws a runtime exception, which is printed and skipped
                        // so the loop keeps listening.
                        ExtensionRegisterResponse extensionRegisterResponse = JsonUtil.getGson().fromJson(data, ExtensionRegisterResponse.class);
                        if (extensionRegisterResponse != null) {
                            updateHostServers(extensionRegisterResponse);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppLog.printLong("HostClient startUdpReceiver>>>finally");
            if (socket != null) {
                socket.close();
                // The field is cleared only if it still refers to this socket, so a socket set up
                // by a later start() is kept.
                if (this.udpSocket == socket) {
                    this.udpSocket = null;
                }
            }

        }
    }

    /**
     * 更新服务器列表
     * 在getHostDeviceId存在有值且和当前对象的hostDeviceId一致的情况下，更新中餐主机的IP列表
     * serverInfos列表要为有值才更新列表
     *
     * @param response 广播的主机消息信息对象
     */
    private void updateHostServers(ExtensionRegisterResponse response) {
        // 更新hostIp
        List<HostEntry> hostEntryInfos = response.hostIpToServerInfos();
        // Broadcasts without any host entry are ignored.
        if (hostEntryInfos == null || hostEntryInfos.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(response.getHostDeviceId()) ||
                !response.getHostDeviceId().equals(hostDeviceId)) {
            return;
        }

        // With userId 42, a broadcast whose host user id is 1 or 42 passes, and one with 7 is
        // rejected.
        if (response.getHostUserId() != 1 && response.getHostUserId() != userId) {
            return;
        }
        if (connection != null) {
            connection.updateHostList(hostEntryInfos);
        }

    }

    private void stopUdpReceiver() {
        AppLog.printLong("HostClient stopUdpReceiver>>>");
        // Only closes the socket; the receiver thread clears the field itself in its finally
        // block.
        if (udpSocket != null) {
            udpSocket.close();
        }
    }

    /**
     * 解锁重连
     */
    public void unlockReconnect() {
        // Runs on a new thread so the caller does not wait for the disconnect and reconnect.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceLogger.getInstance().log("中餐分机>>> 解锁重连 mHostClient：" + connection);
                if (connection != null) {
                    connection.disconnectAndReconnect();
                }
            }
        }).start();
    }

    private void logUdp(String msg) {
        AppLog.printAll("HostClient>>>>", msg);
    }

}
