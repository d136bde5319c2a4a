/*
 * Keeps one TCP connection from this device to a host picked in rotation from a host list, logs in
 * on it, and exchanges compressed, encrypted JSON packets. start runs connectLoop on a daemon
 * thread; once a socket opens, a separate read thread parses 16-byte headers, decrypts each body
 * with the session key and dispatches it by command to the login, scene, action, forward,
 * heartbeat, sync and notify handlers. Outgoing commands pass through sendCommand and sendPacket,
 * which record each non-heartbeat request in pendingRequests by sequence so a reply can find its
 * callback data and the heartbeat timer can expire it. A successful login starts the heartbeat and
 * requests the scene; results and timeouts reach callers through the event bus and per-request
 * callbacks, and shutDown closes the streams and reconnects unless it was asked to stop.
 */
package cn.valririo.www.hostclient.communication.host;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.valririo.network.tcp.HostEntry;
import cn.valririo.network.tcp.PacketCodec;
import cn.valririo.network.tcp.PacketHeader;
import cn.valririo.network.util.CipherUtil;
import cn.valririo.network.gson.GsonProvider;
import cn.valririo.network.util.JsonParser;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.hostclient.action.ActionDispatcher;
import cn.valririo.www.hostclient.action.ActionHandler;
import cn.valririo.www.hostclient.convert.PendingOrderMapperImpl;
import cn.valririo.www.hostclient.convert.PendingOrderSync;
import cn.valririo.www.hostclient.convert.TableOrderManager;
import cn.valririo.www.hostclient.communication.common.ActionItem;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.communication.entity.ActionRequest;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.communication.entity.ActionResponse;
import cn.valririo.www.hostclient.communication.entity.BaseRequest;
import cn.valririo.www.hostclient.communication.entity.ForwardResponse;
import cn.valririo.www.hostclient.communication.entity.InitSceneRequest;
import cn.valririo.www.hostclient.communication.entity.InitSceneResponse;
import cn.valririo.www.hostclient.communication.entity.LoginRequest;
import cn.valririo.www.hostclient.communication.entity.LoginResponse;
import cn.valririo.www.hostclient.communication.entity.NewNotifyResponse;
import cn.valririo.www.hostclient.communication.entity.NotifyInformation;
import cn.valririo.www.hostclient.communication.entity.SyncRequest;
import cn.valririo.www.hostclient.communication.entity.SyncResponse;
import cn.valririo.www.hostclient.objects.InitSceneResponseModel;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.service.logging.ServiceLifecycle;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State here is touched by the connect thread, the read thread and the heartbeat Timer thread;
 * pendingRequests and the sequence counter are only changed while holding the lock on this
 * instance.
 */
class HostClientConnection implements ServiceLifecycle, Runnable {
    /**
     * Set to true only by a login reply with code 0; while false, sendPacket refuses every command
     * except login (110).
     */
    private boolean authenticated = false;
    private Socket socket;
    /**
     * Chosen from tokenByFlag by the connected host's isOnline flag on each connect; sendPacket
     * encrypts with it when asked to, or when no session key exists yet.
     */
    private String encryptKey;
    private OutputStream outputStream;
    private InputStream mInputStream;
    private DataInputStream mDataInputStream;
    /**
     * Set to true only by stop; the read loop, the connect loop and waitMillis all check it to end
     * early.
     */
    private boolean stopped = false;
    /**
     * Requests still waiting for a reply, keyed by sequence; an entry leaves when its reply
     * arrives or when heartbeatTick finds it older than 30 s.
     */
    private SparseArray<HostRequest> pendingRequests = new SparseArray<>();
    /**
     * -1 means no host has been chosen yet; otherwise an index into hostList, advanced by
     * nextHost.
     */
    private int currentIndex = -1;
    private List<HostEntry> hostList = new ArrayList<>();

    /**
     * Last sequence number handed out; reset to 0 on every successful connect.
     */
    private int sequence = 0;
    /**
     * Cursor sent in each SyncRequest; it moves only when a sync batch is fully handled or a scene
     * is saved.
     */
    private long syncId;
    /**
     * Refreshed by each heartbeat reply and when the heartbeat starts; a value more than 120 s old
     * makes heartbeatTick reconnect.
     */
    private long lastHeartbeatTime = System.currentTimeMillis();
    private Timer heartbeatTimer;
    private String userName;
    private String token;
    private int clientVersion;
    private String clientVersionName;
    private byte platform;
    private String deviceId;
    private String deviceName;
    private String hostDeviceId;
    private Map<Boolean, String> tokenByFlag;

    /**
     * 16 random bytes made on each connect-time login and sent inside the login request; every
     * reply body is decrypted with it and later requests are encrypted with it.
     */
    private byte[] sessionKey;

    private HostListener listener;

    private final ActionDispatcher handlerRegistry;
    private final PendingOrderSync sceneStore;

    /**
     * Lets only one caller of reconnect run connectLoop at a time.
     */
    private AtomicInteger connecting = new AtomicInteger(0);
    /**
     * Makes overlapping shutDown calls from different threads return at once instead of closing
     * twice.
     */
    private AtomicInteger closing = new AtomicInteger(0);
    /**
     * Allows at most one sync request in flight; cleared by onSyncResponse or a new connection.
     */
    private AtomicInteger fetching = new AtomicInteger(0);
    /**
     * Echoed back in each InitSceneRequest and replaced by the value in a saved scene reply.
     */
    private long serverBoot;
    /**
     * Parsed by heartbeatTick with Timestamp.valueOf, so it must use the JDBC form yyyy-mm-dd
     * hh:mm:ss[.fff]; while it is null every heartbeat tick reconnects.
     */
    private String baseTimeStamp = AppSettings.getHostClientSyncTimeStamp();

    /**
     * Private, so instances come only from create.
     */
    private HostClientConnection() {
        authenticated = false;
        stopped = false;

        handlerRegistry = new ActionDispatcher();
        sceneStore = new PendingOrderSync(new TableOrderManager(), new PendingOrderMapperImpl());
    }

    public void setListener(HostListener listener) {
        this.listener = listener;
    }

    /**
     * 创建HostClientConnection实例
     *
     * @return HostClientConnection
     */
    public static HostClientConnection create() {
        return new HostClientConnection();
    }

    /**
     * 配置连接主机的必要参数
     *
     * @param userName          账号
     * @param clientVersion     版本号
     * @param clientVersionName 版本名称
     * @param platform          平台
     * @param deviceId          设备ID
     * @param deviceName        设备名称
     * @param token             登录token
     * @param tokenByFlag       按主机标识区分的加密key
     */
    public void configure(String userName, int clientVersion,
                          String clientVersionName, byte platform,
                          String deviceId, String deviceName,
                          String token, Map<Boolean, String> tokenByFlag) {
        // connectLoop gives up while userName is empty and reads tokenByFlag on every successful
        // connect, so this must run before start.
        this.userName = userName;
        this.clientVersion = clientVersion;
        this.clientVersionName = clientVersionName;
        this.platform = platform;
        this.deviceId = deviceId;
        this.token = token;
        this.tokenByFlag = tokenByFlag;
        this.deviceName = deviceName;
    }

    public void setHostDeviceId(String hostDeviceId) {
        this.hostDeviceId = hostDeviceId;
    }

    /**
     * Sends a fresh login with the new token but keeps the current session key (isRefresh false),
     * so the packet is encrypted with that key, or with the token key if none exists, and goes out
     * only while the socket is open.
     */
    public void loginWithToken(String token) {
        this.token = token;
        login(false);
    }

    /**
     * 主动断开重连
     */
    public void disconnectAndReconnect() {
        // shutDown(false) closes the streams and then calls reconnect on this same thread.
        logInfo("主动断开重连");
        shutDown(false);
    }

    /**
     * 更新host列表
     *
     * @param hosts 主机列表
     */
    public boolean updateHostList(List<HostEntry> hosts) {
        // An empty list changes nothing and reports false.
        if (hosts.size() <= 0) {
            return false;
        }

        // The first entry's enabled flag alone decides whether the whole new list is appended.
        HostEntry host = hosts.get(0);

        synchronized (hostList) {
            List<HostEntry> merged = new ArrayList<>();
            // 未配置的的host列表中保留配置的
            for (HostEntry entry : hostList) {
                // Old entries whose DeviceId equals hostDeviceId are dropped, so configured hosts
                // are replaced rather than duplicated; for example old [A, B] with B configured
                // and new enabled [C] gives [A, C].
                if (!entry.DeviceId.equals(hostDeviceId)) {
                    merged.add(entry);
                }
            }

            //如果配置的host启用,则追加到列表中
            if (host.enabled) {
                for (HostEntry entry : hosts) {
                    merged.add(entry);
                }
            }

            //如果原host地址存在则重新定位旧的地址
            if (currentIndex != -1) {
                // The pointer follows the old host into the merged list by equals; if that host is
                // gone it restarts at 0, e.g. B at index 1 becomes 0 in [A, C], and it becomes -1
                // when the merged list is empty.
                int newIndex = merged.indexOf(hostList.get(currentIndex));
                if (newIndex == -1 && !merged.isEmpty()) {
                    newIndex = 0;
                }
                currentIndex = newIndex;
            }

            hostList = merged;
        }

        return true;
    }

    /**
     * 开启网络通信
     */
    @Override
    public void start() {
        // Daemon thread, so the blocking connect loop does not keep the process alive by itself.
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 完全停止网络连接，不会再重连
     */
    @Override
    public void stop() {
        logError("执行stop");
        // stopped is set before shutDown(true) so that no loop reconnects and the read loop exits.
        stopped = true;
        authenticated = false;
        shutDown(true);
    }

    /**
     * 判断Socket连接状态
     *
     * @return socket连接状态
     */
    public boolean isRunning() {
        // After shutDown the socket stays referenced but closed, so this reports false until
        // openSocket replaces it.
        return socket != null && !socket.isClosed() && socket.isConnected();
    }

    @Override
    public void run() {
        reconnect();
    }

    /**
     * 成功连接后响应读线程
     */
    private void startReadLoop() {
        // Each successful connect starts one of these threads; a thread ends on a read error, or
        // after it has itself called connectLoop following end of stream.
        new Thread(this::readLoop).start();
    }

    private void readLoop() {
        try {
            while (!stopped) {
                // Every packet begins with a 16-byte header that holds the command, the sequence
                // and the total length.
                byte[] tcpHeaders = new byte[16];
                AppLog.printLong("HostClient start read====");
                // A plain read may return 1 to 15 bytes. The rest of such a partial header is
                // then read in full before it is parsed.
                int readLen = mInputStream.read(tcpHeaders, 0, 16);
                if (readLen > 0 && readLen < 16) {
                    mDataInputStream.readFully(tcpHeaders, readLen, 16 - readLen);
                    readLen = 16;
                }
                // read with length 16 returns at most 16 bytes, so after the fill above the length
                // is either 16 or at most 0 (end of stream gives -1).
                if (readLen == 16) {
                    PacketHeader tcpHeader = PacketCodec.parseHeader(tcpHeaders);
                    // An unparsable header is skipped and the next read starts straight after it.
                    if (tcpHeader == null) {
                        continue;
                    }

                    // 200 is the highest command dispatched below; higher commands are dropped
                    // here.
                    if (tcpHeader.Command > 200) {
                        continue;
                    }
                    AppLog.printAll("HostClient Response TcpHeader====", tcpHeader.toString());
                    // Without a session key no body can be decrypted, so the packet is skipped.
                    if (sessionKey == null) {
                        logError("预料之外的解密错误，没有KEY");
                        continue;
                    }
                    // 读取后面的数据
                    byte[] responseBuff = null;
                    // totalLength counts the 16-byte header too, so totalLength 116 gives a
                    // 100-byte body; a value of 16 leaves responseBuff null, and bodies of 10 MiB
                    // or more are not read.
                    if (tcpHeader.totalLength >= 16) {
                        int packetLen = tcpHeader.totalLength - 16;
                        if (packetLen > 0 && packetLen < (10 * 1024 * 1024)) {
                            responseBuff = new byte[packetLen];
                            mDataInputStream.readFully(responseBuff, 0, packetLen);
                            // The body is decrypted with the session key and decompressed, and
                            // unwrapData then opens the BaseRequest wrapper inside it and
                            // decompresses its data field to reach the reply JSON.
                            byte[] decBuff = CipherUtil.decrypt(responseBuff, sessionKey);
                            // The body has already been read in full, so skipping it keeps the
                            // stream aligned on the next header.
                            if (decBuff == null) {
                                continue;
                            }
                            byte[] decZipped = CipherUtil.decompress(decBuff);
                            responseBuff = unwrapData(decZipped);
                        }
                    }

                    HostRequest req = null;
                    // Heartbeat replies (6) and sequence 0 skip the pending table; for heartbeats
                    // the sequence field carries the server time instead.
                    if (tcpHeader.Command != 6 && tcpHeader.sequence != 0) {
                        synchronized (this) {
                            req = pendingRequests.get(tcpHeader.sequence);
                            // An unknown sequence means the request expired in heartbeatTick or
                            // was never sent here; for an action reply listeners still get a -999
                            // timeout notice, though without the original callback data.
                            if (req == null) {
                                if (tcpHeader.Command == 140) {
                                    notify(NotifyType.NOTIFY_ACTION, -999, "操作超时", null, new ActionRequestCallbackData(-1, "TimeOut"));
                                }
                                logError(String.format("回包在本地请求集合中找不到，可能已超时，丢弃. seq = %1$d, command = %2$d",
                                        tcpHeader.sequence, tcpHeader.Command));
                                continue;
                            } else {
                                // Removing the entry makes a duplicate reply count as unknown.
                                pendingRequests.remove(tcpHeader.sequence);
                            }
                        }
                    }

                    Object cbData = null;
                    if (req != null) {
                        cbData = req.callbackData;
                    }
                    // A handler exception ends only this packet, not the read loop.
                    try {
                        switch (tcpHeader.Command) {
                            case 110:
                                onLoginResponse(responseBuff);
                                break;

                            case 120:
                                onInitResponse(responseBuff);
                                break;

                            case 140:
                                onActionResponse(responseBuff, cbData);
                                break;

                            case 150:
                                onForwardResponse(responseBuff, cbData);
                                break;

                            case 6:
                                onHeartbeatResponse(tcpHeader.sequence);
                                break;

                            case 130:
                                onSyncResponse(responseBuff);
                                break;

                            case 200:
                                onNewNotify2(responseBuff);
                                break;

                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        logError("分机Response处理发生Exception: " + ex.getMessage());
                    }
                } else if (readLen <= 0) {
                    logError("mStoped:" + stopped + ",isRunning:" + isRunning() + ",readLen:  " + readLen);
                    shutDown(true);
                    SystemClock.sleep(3 * 1000);
                    connectLoop();
                    return;
                }
            }
        } catch (Exception ex) {
            // Reached on any read error, including the SocketTimeoutException raised after six
            // minutes without data (see openSocket).
            logError("mStoped:" + stopped + ",hasAuthed:" + authenticated + ",Exception: " + ex.getMessage());

            // After stop, authenticated is false so this branch runs, but connectLoop then exits
            // at once because stopped is true.
            if (!stopped || (!authenticated)) {//如果状态变更过,重连，服务关闭过，不重连
                if (listener != null) {
                    listener.onLogout();
                }
                shutDown(false);
            }
        }
    }

    /**
     * 重连主机
     */
    public void reconnect() {
        // The flag is cleared either inside connectLoop once a socket opens or here when
        // connectLoop returns false.
        if (!connecting.compareAndSet(0, 1)) {
            return;
        }
        if (!connectLoop()) {
            connecting.set(0);
        }
    }

    /**
     * Round-robin over the current list: with 3 hosts, index 2 moves to 0; an empty list resets it
     * to -1.
     */
    private void nextHost() {
        int count = hostList.size();
        if (count == 0) {
            currentIndex = -1;
        } else {
            currentIndex = (currentIndex + 1) % count;
        }
    }

    private boolean connectLoop() {
        // Without an account name no login can be built.
        if (TextUtils.isEmpty(userName)) {
            logError("重连主机,mUsername为空");
            return false;
        }

        // An open connection is kept, and false leaves the connecting flag to be cleared by
        // reconnect.
        if (isRunning()) {
            return false;
        }

        while (!stopped) {
            int networkType = NetworkUtil.getNetworkType();
            logInfo("连接主机,当前网络:" + networkType);
            // Only network type 1 or offline mode allows a connect attempt; otherwise the loop
            // polls every 2 s until stopped.
            boolean shouldTryConnect = networkType == 1
                    || AppConfig.offlineMode;
            if (!shouldTryConnect) {
                // 等待网络恢复
                waitMillis(2000);
                continue;
            }

            // 获取主机列表，列表是循环调用
            HostEntry host = null;
            synchronized (hostList) {
                if (!hostList.isEmpty()) {
                    // The first pass over a fresh list starts at its head.
                    if (currentIndex == -1) {
                        currentIndex = 0;
                    }
                    host = hostList.get(currentIndex);
                }
            }

            // 主机列表为空
            if (host == null) {
                waitMillis(1000);
                continue;
            }

            // 主机未启用
            if (!host.enabled) {
                // A disabled host is skipped without waiting.
                nextHost();
                continue;
            }

            // 尝试连接主机
            try {
                // Cleared so that only the login packet can be sent until its reply arrives.
                authenticated = false;
                openSocket(host);

                // Sequence and the sync guard restart with each connection, and connecting is
                // released because a socket is now open.
                sequence = 0;
                fetching.set(0);
                connecting.set(0);
                encryptKey = tokenByFlag.get(host.isOnline);
                logInfo("连接成功");
                if (listener != null) {
                    listener.onConnected();
                }
                // The read thread starts before login is sent so the login reply is read.
                startReadLoop();

            } catch (Exception e) {
                logError("连接失败，主机地址：" + host.Address
                        + ", Exception:" + e.getMessage());

                //连接主机轮询下一个
                nextHost();
                waitMillis(1000);
                continue;
            }

            // 登录验证token得到sessionKey
            login(true);
            return true;
        }

        return false;
    }

    private void openSocket(HostEntry host) throws IOException {
        logInfo("start connect " + host.Address);
        // 1 s connect timeout; the six-minute read timeout makes a silent connection fail in
        // readLoop, while heartbeats every 30 s normally keep data flowing.
        socket = new Socket();
        InetSocketAddress address = new InetSocketAddress(host.Address, host.port);
        socket.setKeepAlive(true);
        socket.setSoTimeout(1000 * 60 * 6);
        socket.connect(address, 1000);
        outputStream = socket.getOutputStream();
        mInputStream = socket.getInputStream();
        mDataInputStream = new DataInputStream(mInputStream);
    }

    private boolean login(boolean isRefresh) {
        if (isRefresh) {
            logInfo("刷新mSessionKey");
            // With isRefresh, the same flag makes sendPacket encrypt this packet with the token
            // key encryptKey rather than with the new session key it carries.
            byte[] sessionKey = new byte[16];
            new SecureRandom().nextBytes(sessionKey);
            this.sessionKey = sessionKey;
        }

        LoginRequest login = new LoginRequest();
        login.setSessionKey(this.sessionKey);
        login.setClientVersion(clientVersion);
        login.setClientVersionName(clientVersionName);
        login.setDeviceId(deviceId);
        login.setPlatform(platform);
        login.setLoginUtc(DateUtil.getDateTimeWithMillisNow());
        login.setUserName(userName);
        login.setToken(token);
        login.setDeviceName(deviceName);

        // The login request is never written to the log by sendCommand because of the command 110
        // check there.
        return sendCommand(110, login, null, isRefresh);
    }

    private void requestInitScene() {
        InitSceneRequest req = new InitSceneRequest();
        // The stored base time and boot value let the host decide what scene data to return;
        // onInitResponse handles the reply.
        req.setBaseTimeStamp(baseTimeStamp);
        req.setServerBoot(serverBoot);

        sendCommand(120, req, null, false);
    }

    /**
     * 发送操作请求，发送失败时通知回调
     *
     * @param callbackData 操作类型和回调数据对象
     * @param actionData   操作请求数据
     */
    void sendAction(ActionRequestCallbackData callbackData, Object actionData) {
        // One timestamp fills both time fields of the item.
        String requestTimeStamp = DateUtil.getDateTimeWithMillisNow();
        ActionRequest action = new ActionRequest();
        ActionItem item = new ActionItem();
        item.setActionType(callbackData.getActionType());
        item.setTimeStamp(requestTimeStamp);
        item.setActionData(GsonProvider.getGson().toJson(actionData));
        item.setRequestTimeStamp(requestTimeStamp);
        item.setFromDeviceId(deviceId);
        action.setAction(item);

        // Stored in the callback data so onActionResponse can get the original ActionItem back
        // when the reply arrives.
        callbackData.setActionRequest(action);

        //添加到回调队列
        if (!sendCommand(140, action, callbackData, false)) {
            // Errors before sending (not connected, not logged in, compression or encryption
            // failure, write error) reach the caller as code 300 with the network error text.
            String err = NetworkUtil.getErrorText();
            notify(NotifyType.NOTIFY_ACTION, 300, err, null, callbackData);
        }
    }

    /**
     * Two layers: the payload JSON is compressed into BaseRequest.data, then sendPacket serializes
     * that wrapper, compresses it again and encrypts it; unwrapData undoes the inner layer on
     * receive.
     */
    private boolean sendCommand(int command, Object requestData, Object cbData, boolean isEncrypt) {
        byte[] requestBuff = null;
        if (requestData != null) {
            String requestBuffStr = GsonProvider.getGson().toJson(requestData);
            logInfo("发送数据：command = " + command);
            // 登录请求包含token和sessionKey，不写入日志
            if (command != 110) {
                logInfo("发送数据：" + requestBuffStr);
            }
            requestBuff = CipherUtil.compress(requestBuffStr.getBytes(Charset.forName("UTF-8")));
            // If compression returns null, the raw UTF-8 bytes are sent in the data field instead.
            if (requestBuff == null) {
                requestBuff = requestBuffStr.getBytes(Charset.forName("UTF-8"));
            }
        }

        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setDeviceId(deviceId);
        baseRequest.setEnc(false);
        baseRequest.setData(requestBuff);
        baseRequest.setTimestampUtc(DateUtil.getDateTimeStr());

        // Sequence 0 asks sendPacket to assign the next free number.
        return sendPacket(command, 0, baseRequest, cbData, isEncrypt);
    }

    /**
     * 发送数据包到Socket输出流
     *
     * @param command     发送指令
     * @param seq         请求序列号
     * @param requestData 包内数据
     * @param cbData      回调数据
     * @param isEncrypt   是否使用主机加密key而非mSessionKey
     * @return 发送是否正常
     */
    private boolean sendPacket(int command, int seq, Object requestData, Object cbData,
                               boolean isEncrypt) {
        if (!isRunning()) {
            logError("发送数据时, 遇到连接断开command：" + command);
            return false;
        }

        // Heartbeats and all other commands are refused until login succeeds.
        if (!authenticated && command != 110) {
            logError("发送数据时还未登录鉴权成功，command：" + command);
            return false;
        }

        // A null requestData, as with heartbeats, sends a header with no body.
        byte[] plainBuff = null;
        if (requestData != null) {
            String raw = GsonProvider.getGson().toJson(requestData);
            byte[] reqBuff = CipherUtil.compress(raw.getBytes(Charset.forName("UTF-8")));
            if (reqBuff == null) {
                logError("发送数据时, 压缩数据失败");
                return false;
            }

            // Uses the token key when asked, or when no session key exists yet.
            if (isEncrypt || this.sessionKey == null) {
                plainBuff = CipherUtil.encryptWithToken(reqBuff, encryptKey);
            } else {
                plainBuff = CipherUtil.encrypt(reqBuff, this.sessionKey);
            }

            if (plainBuff == null) {
                logError("发送数据时, 加密数据失败");
                return false;
            }
        }

        // Heartbeats neither take a sequence number nor are tracked, so they can never time out in
        // heartbeatTick.
        if (command != 6) {
            // sendCommand always passes 0, so each command takes the next sequence number that is
            // not still pending. The counter restarts at 0 on every new connection.
            if (seq == 0) {
                synchronized (this) {
                    // Entries left pending from the last connection are skipped: with 1 and 2
                    // still pending and the counter reset to 0, the next number is 3.
                    do {
                        seq = ++sequence;
                    } while (pendingRequests.get(seq) != null);
                }
            }

            final HostRequest req = new HostRequest();
            req.sequence = seq;
            req.requestType = command;
            req.retryCount = 0;
            req.timestamp = System.currentTimeMillis();
            req.callbackData = cbData;
            req.requestData = requestData;

            // retryCount grows only when a caller reuses a pending sequence, which sendCommand
            // never does because it always passes 0.
            synchronized (this) {
                HostRequest oldReq = pendingRequests.get(seq);
                if (oldReq != null) {
                    req.retryCount = oldReq.retryCount + 1;
                }
                pendingRequests.put(seq, req);
                AppLog.printAll("HostClient 发送Socket消息 command=", command + " ==seq :" + seq);
            }
        }

        byte[] sendData = PacketCodec.buildPacket(command, seq, plainBuff);
        boolean isSent = false;
        try {
            outputStream.write(sendData);
            outputStream.flush();
            isSent = true;
            logInfo("发送Socket消息成功 command=" + command + ",seq=" + seq);
        } catch (Exception ex) {
            AppLog.logException(ex);
            logError("发送Socket消息失败 command=" + command + ",seq=" + seq + ", Exception:" + ex.getMessage());
        }

        return isSent;
    }

    private void shutDown(boolean isShutdown) {
        // A second caller returns at once instead of waiting, so it may continue before the first
        // has finished closing.
        if (!closing.compareAndSet(0, 1)) {
            return;
        }

        logError("断开重连 shutDown: " + isShutdown + ", isClosing: " + closing);
        if (heartbeatTimer != null) {
            // Stops the timer from firing on the dead connection.
            heartbeatTimer.cancel();
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }

        if (mDataInputStream != null) {
            try {
                mDataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mDataInputStream = null;
        }

        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mInputStream = null;
        }

        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Cleared before reconnect so that a shutdown triggered during the new connection attempt
        // can run.
        closing.set(0);

        // 进行重连，如果是服务关闭则不重连
        if (!isShutdown) {
            // reconnect runs on the calling thread, which may be the Timer or the read thread, and
            // blocks it until a host connects or stop is called.
            reconnect();
        }
    }

    private void waitMillis(long millis) {
        // Sleeps in 500 ms steps and checks stopped between them: 2000 ms gives four naps, less
        // than 500 ms gives none, and an interrupt is swallowed.
        for (long i = 0; i < millis / 500 && !stopped; i++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null packet, an unparsable wrapper or an empty data field, and the
     * handlers then receive null.
     */
    private byte[] unwrapData(byte[] packetBuff) {

        if (packetBuff == null) {
            return null;
        }

        BaseRequest wrapper = JsonParser.fromJson(packetBuff, BaseRequest.class);
        if (wrapper == null) {
            AppLog.printLong("解析数据对象头失败.");
            return null;
        }

        byte[] dataBuff = null;
        if (wrapper.getData() != null) {
            dataBuff = CipherUtil.decompress(wrapper.getData());
            wrapper.setData(dataBuff);

            dataBuff = wrapper.getData();
        }

        return dataBuff;
    }

    private void onLoginResponse(byte[] responseBuff) {
        LoginResponse loginRes = JsonParser.fromJson(responseBuff, LoginResponse.class);
        if (loginRes == null) {
            logError("解析登录结果失败");
            return;
        } else if (loginRes.getCode() == 0) {
            logInfo("ManualAuth成功!!!");
            // authenticated must be true before the heartbeat and the scene request, because
            // sendPacket refuses any command but login until then.
            authenticated = true;
            startHeartbeat();
            requestInitScene();
            if (listener != null) {
                listener.onLogined();
            }
        } else {
            logError(" 分机登录失败:" + GsonProvider.getGson().toJson(loginRes));
            // The socket stays open after a failed login; only the listener is told.
            authenticated = false;
            if (listener != null) {
                listener.onLoginFailed();
            }
        }
    }

    private void startHeartbeat() {
        // Replaces any earlier timer so only one heartbeat runs per connection.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }

        lastHeartbeatTime = System.currentTimeMillis();
        heartbeatTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                heartbeatTick();
            }
        };
        // First tick after 40 s, then every 30 s.
        heartbeatTimer.schedule(timerTask, 40000, 30000);
    }

    private void heartbeatTick() {
        // Expired entries are collected first and removed afterwards, so removal does not shift
        // the SparseArray indices during the scan.
        List<HostRequest> removeReqs = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < pendingRequests.size(); i++) {
                int key = pendingRequests.keyAt(i);
                HostRequest req = pendingRequests.get(key);
                if (System.currentTimeMillis() - req.timestamp > 30000) {
                    removeReqs.add(req);
                }
            }

            for (int i = 0; i < removeReqs.size(); i++) {
                HostRequest req = removeReqs.get(i);
                logError(String.format("删除的超时回包 seq = %1$d, command = %2$d", req.sequence, req.requestType));

                int command = removeReqs.get(i).requestType;
                NotifyType notifyType = null;
                // Only action, sync and scene requests raise a timeout notice; login and forward
                // requests expire silently.
                switch (command) {
                    case 140:
                        notifyType = NotifyType.NOTIFY_ACTION;
                        break;
                    case 130:
                        notifyType = NotifyType.NOTIFY_SYNC;
                        break;
                    case 120:
                        notifyType = NotifyType.NOTIFY_INIT_SCENE;
                        break;
                    default:
                        break;
                }
                if (notifyType != null) {
                    notify(notifyType, -999, "连接超时", null, (ActionRequestCallbackData) req.callbackData);
                }

                pendingRequests.remove(removeReqs.get(i).sequence);
            }
        }

        // If the last heartbeat reply was at time t, the first tick more than 120 s after t
        // reconnects, which is 120 to 150 s later given the 30 s period.
        if (baseTimeStamp == null
                || System.currentTimeMillis() - lastHeartbeatTime > 120000) {
            logError("超过2分钟没心跳，当前连接:" + isRunning()
                    + ",断开重连!");
            shutDown(false);
            return;
        }

        // The base time moves only when applyScene saves successfully, so while saves fail, a
        // scene request goes out on every tick once 5 minutes have passed.
        long base = Timestamp.valueOf(baseTimeStamp).getTime();
        if (System.currentTimeMillis() - base > 300000) {
            logError("定时触发增量同步");
            requestInitScene();
        }

        // Heartbeats go out with sequence 0 and no body.
        if (sendPacket(6, 0, null, null, false)) {
            logInfo("发送心跳成功");
        }
    }

    /**
     * The parameter is the reply header's sequence field, read as server UTC time in seconds.
     */
    private void onHeartbeatResponse(int serverUtcTime) {
        lastHeartbeatTime = System.currentTimeMillis();
        logInfo("收到心跳回包, 服务器UTC时间: " + DateUtil.formatDateTimeFromSeconds(serverUtcTime));
    }

    private void fetchNotify() {
        // If the send fails, the flag stays set until onSyncResponse or the next connection clears
        // it.
        if (!fetching.compareAndSet(0, 1)) {
            return;
        }

        AppLog.printLong("HostClient fetchNotify ");
        SyncRequest syncRequest = new SyncRequest();
        syncRequest.setSyncId(syncId);

        sendCommand(130, syncRequest, null, false);
    }

    private void onInitResponse(byte[] responseBuff) {
        // The scene reply is logged in full before it is parsed.
        logInfo("onInitResponse txt ==" + new String(responseBuff, Charset.forName("UTF-8")));
        InitSceneResponse initSceneRes = JsonParser.fromJson(responseBuff, InitSceneResponse.class);
        if (initSceneRes == null) {
            logError("解析场景数据失败");
            return;
        } else if (initSceneRes.getCode() != 0) {
            logError("请求场景数据失败: " + initSceneRes.getMessage());
            return;
        }

        // onReconnect is called whenever scene data is present, even when saving it fails.
        if (initSceneRes.getSceneData() != null) {
            applyScene(initSceneRes);
            if (listener != null) {
                listener.onReconnect();
            }
        }
    }

    public void setBaseTimeStamp(String timestamp) {
        // Persisted so that a new instance starts from this value through the field initializer.
        baseTimeStamp = timestamp;
        AppSettings.setHostClientSyncTimeStamp(timestamp);
    }

    private void onSyncResponse(byte[] responseBuff) {
        AppLog.printLong("HostClient 拉取数据返回");
        // Cleared first so that a follow-up fetch for hasMore can pass the guard.
        fetching.set(0);

        SyncResponse syncRes = JsonParser.fromJson(responseBuff, SyncResponse.class);
        logInfo("onSyncResponse: " + new String(responseBuff, Charset.forName("UTF-8")));
        if (syncRes == null) {
            logError("解析SyncResponse失败");
            notify(NotifyType.NOTIFY_SYNC, 300, null, null, null);
            return;
        } else if (syncRes.getCode() != 0) {
            logError("拉取数据失败: " + syncRes.getMessage());
            notify(NotifyType.NOTIFY_SYNC, 300, syncRes.getMessage(), null, null);
            return;
        }

        boolean success = true;
        if (ListUtils.isNotEmpty(syncRes.getActionItems())) {
            for (ActionItem actionItem : syncRes.getActionItems()) {
                //如果来源是当前设备,则跳过
                if (deviceId.equals(actionItem.getFromDeviceId())) {
                    continue;
                }

                if (!StringUtil2.isNotEmpty(actionItem.getActionData())) {
                    continue;
                }

                int actionType = actionItem.getActionType();
                // Action types without a handler are ignored and do not hold back the cursor.
                final ActionHandler handler = handlerRegistry.getHandler(actionType);
                if (handler != null) {
                    // The first failure stops the batch and leaves syncId unchanged, so the next
                    // fetch starts from the same cursor, including items handled earlier in this
                    // batch.
                    if (handler.handleAction(actionItem).getCode() != 0) {
                        success = false;
                        break;
                    }

                    NotifyInformation notifyInfo = new NotifyInformation();
                    notifyInfo.setNotifyType(NotifyType.NOTIFY_SYNC);
                    notifyInfo.setCode(0);
                    notifyInfo.setMsg(syncRes.getMessage());
                    notifyInfo.setActionItem(actionItem);
                    notifyInfo.setCallbackData(null);

                    handler.onNotify(notifyInfo);
                }
            }
        }

        // 全部处理成功，则更新mSyncId
        if (success) {
            syncId = syncRes.getLastSyncId();
            // Keeps fetching batch after batch until the host reports no more.
            if (syncRes.isHasMore()) {
                fetchNotify();
            }
        }
    }

    private void onNewNotify2(byte[] responseBuff) {
        AppLog.printLong("HostClient 收到通知返回");
        // An empty body only asks this device to pull, so it starts a sync fetch.
        if (responseBuff == null || responseBuff.length == 0) {
            logInfo("onNewNotify()");
            fetchNotify();
        } else {
            NewNotifyResponse newNotifyResponse = JsonParser.fromJson(responseBuff, NewNotifyResponse.class);

            if (newNotifyResponse == null) {
                logError("【主分机】解析NewNotify数据失败");
                return;
            }
            logError("【主分机】NewNotify.通知内容:" + new String(responseBuff, Charset.forName("UTF-8")));
            // A body is forwarded to listeners as a NOTIFY_NEW_NOTIFY event carrying its code and
            // message.
            notify(NotifyType.NOTIFY_NEW_NOTIFY, newNotifyResponse.getCode(), newNotifyResponse.getMessage(), null, null);
        }
    }

    private void onActionResponse(byte[] responseBuff, Object cbData) {
        AppLog.printLong("HostClient 操作结果返回");
        // cbData is the callback data stored in the pending request that matched this reply's
        // sequence.
        ActionRequestCallbackData actionData = (ActionRequestCallbackData) cbData;
        ActionResponse actionRes = responseBuff == null ? null : JsonParser.fromJson(responseBuff, ActionResponse.class);
        logInfo("onActionResponse: " + (responseBuff == null ? "null" : new String(responseBuff, Charset.forName("UTF-8"))));
        if (actionRes == null) {
            logError("解析操作结果失败");
            notify(NotifyType.NOTIFY_ACTION, 300, "解析结果失败", null, actionData);
            return;
        } else if (actionRes.getCode() != 0) {
            logError("操作失败：" + actionRes.getMessage());
            notify(NotifyType.NOTIFY_ACTION, actionRes.getCode(), actionRes.getMessage(), null, actionData);
            return;
        } else if (cbData == null) {
            notify(NotifyType.NOTIFY_ACTION, 300, "操作中断，请重试", null, actionData);
            return;
        }

        //从原始请求回调中获取回调方式
        int actionType = actionData.getActionType();
        AppLog.printAll("HostClient>>>> onActionResponse actionType=", actionType);
        final ActionHandler handler = handlerRegistry.getHandler(actionType);
        if (handler != null) {
            ActionItem item = actionData.getActionRequest().getAction();
            // The handler applies the result first, then its onNotify runs, then the request's own
            // callback, so listeners see the updated state.
            handler.handleResponse(item, actionRes, actionData);

            //调用对应的 Listener 回调方案
            NotifyInformation notify = new NotifyInformation();
            notify.setNotifyType(NotifyType.NOTIFY_ACTION);
            notify.setCode(actionRes.getCode());
            notify.setMsg(actionRes.getMessage());
            notify.setActionItem(item);
            notify.setCallbackData(actionData);
            handler.onNotify(notify);
            if (actionData.getNotifyCallback() != null) {
                AppLog.printLong("中餐分机 onNotify >>>>>");
                actionData.getNotifyCallback().onNotifyInformation(notify);
            }
            return;
        }

        // An action type without a registered handler is reported as code 300.
        notify(NotifyType.NOTIFY_ACTION, 300, "操作中断，请重试", null, actionData);

    }

    private void onForwardResponse(byte[] responseBuff, Object cbData) {

        // cbData is not used; forward results go only to the event bus, with code 0 on success and
        // 300 otherwise.
        ForwardResponse forwardRes = JsonParser.fromJson(responseBuff, ForwardResponse.class);
        if (forwardRes == null) {
            logError("解析SyncResponse失败");
            notify(NotifyType.NOTIFY_FORWARD, 300, null, null, null);
            return;
        } else if (forwardRes.getCode() != 0) {
            logError("拉取数据失败: " + forwardRes.getMessage());
            notify(NotifyType.NOTIFY_FORWARD, 300, forwardRes.getMessage(), null, null);
            return;
        }
        notify(NotifyType.NOTIFY_FORWARD, 0, null, null, null);
    }

    private void applyScene(InitSceneResponse initSceneRes) {
        InitSceneResponseModel sceneData = initSceneRes.getSceneData();
        // Saves a full or an incremental scene depending on the reply's isFullData flag.
        boolean isSuccess = sceneStore.saveInitSceneResponse(sceneData,
                sceneData.isFullData());

        if (isSuccess) {
            //更新配置内的时间
            setBaseTimeStamp(initSceneRes.getSceneTime());
            syncId = initSceneRes.getSyncId();
            serverBoot = initSceneRes.getServerBoot();
        }
        // NOTIFY_INIT_SCENE with code 0 is posted whether or not the save succeeded.
        notify(NotifyType.NOTIFY_INIT_SCENE, 0, null, null, null);
    }

    //封装并通知各类事件
    private void notify(NotifyType type, int code, String msg, ActionItem item, ActionRequestCallbackData callbackData) {
        // Every notice is posted on the event bus and, when the request has its own callback, also
        // delivered to that callback on the same thread.
        final PendingOrderNotifyEvent event = new PendingOrderNotifyEvent();
        final NotifyInformation notifyInfo = new NotifyInformation();
        notifyInfo.setNotifyType(type);
        notifyInfo.setCode(code);
        notifyInfo.setMsg(msg);
        notifyInfo.setActionItem(item);
        notifyInfo.setCallbackData(callbackData);
        event.setNotifyInformation(notifyInfo);
        BusProvider.getInstance().post(event);

        if (callbackData != null && callbackData.getNotifyCallback() != null) {
            callbackData.getNotifyCallback().onNotifyInformation(notifyInfo);
        }
    }

    private void logError(String msg) {
        ServiceLogger.getInstance().error("中餐分机>", msg);
    }

    private void logInfo(String msg) {
        ServiceLogger.getInstance().log("中餐分机>", msg);
    }
}
