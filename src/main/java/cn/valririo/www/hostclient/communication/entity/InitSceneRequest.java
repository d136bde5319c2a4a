/*
 * Scene-initialisation request carrying the server's latest scene time as a string and its boot
 * marker as a long. These default to null and 0 until set.
 */
package cn.valririo.www.hostclient.communication.entity;

/**
 * 场景变更 - 数据初始化请求
 */
public class InitSceneRequest {
    //服务端最新场景标记时间 UTC
    private String BaseTimeStamp;
    //服务端Boot标记
    private long ServerBoot;

    public String getBaseTimeStamp() {
        return BaseTimeStamp;
    }

    public void setBaseTimeStamp(String baseTimeStamp) {
        BaseTimeStamp = baseTimeStamp;
    }

    public long getServerBoot() {
        return ServerBoot;
    }

    public void setServerBoot(long serverBoot) {
        ServerBoot = serverBoot;
    }

}
