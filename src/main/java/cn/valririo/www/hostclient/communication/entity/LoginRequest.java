/*
 * Login payload sent by a client device: version number and name, a one-byte platform code, a
 * session key as raw bytes, the login time string, the device id, an optional user name, a
 * verification token and the device name. All fields are plain storage with no validation.
 */
package cn.valririo.www.hostclient.communication.entity;

public class LoginRequest {

    //客户端当前版本号
    private int ClientVersion;
    //客户端当前版本名称
    private String ClientVersionName;
    //平台类型
    private byte Platform;

    //在场景信息会话密钥
    private byte[] SessionKey;


    //登录时间 UTC
    private String LoginUtc;
    //登录的设备ID
    private String DeviceId;
    //登录的用户名，如果有登录用户的话
    private String UserName;

    //验证令牌
    private String Token;

    //设备名
    private String DeviceName;

    public int getClientVersion() {
        return ClientVersion;
    }

    public void setClientVersion(int clientVersion) {
        ClientVersion = clientVersion;
    }

    public String getClientVersionName() {
        return ClientVersionName;
    }

    public void setClientVersionName(String clientVersionName) {
        ClientVersionName = clientVersionName;
    }

    /**
     * Stored as a Java byte, so any platform code must fit in the range -128 to 127.
     */
    public byte getPlatform() {
        return Platform;
    }

    public void setPlatform(byte platform) {
        Platform = platform;
    }

    public byte[] getSessionKey() {
        return SessionKey;
    }

    /**
     * Keeps the given array itself, so changing the array afterwards changes the key this request
     * carries.
     */
    public void setSessionKey(byte[] sessionKey) {
        SessionKey = sessionKey;
    }

    public String getLoginUtc() {
        return LoginUtc;
    }

    public void setLoginUtc(String loginUtc) {
        LoginUtc = loginUtc;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * May stay null when no user is logged in, because nothing here requires it.
     */
    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }
}
