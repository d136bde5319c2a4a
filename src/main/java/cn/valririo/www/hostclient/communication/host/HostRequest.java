package cn.valririo.www.hostclient.communication.host;

/**
 * 数据包，用于服务器请求与回复包
 */
public class HostRequest {
    /**
     * 包类型
     */
    public int requestType;
    /**
     * 序号，包唯一Id
     */
    public int sequence;
    /**
     * 剩余可重发次数
     */
    public int retryCount;

    /**
     * 时间，包发送时候时间
     */
    public long timestamp;
    /**
     * 包数据
     */
    public Object requestData;
    /**
     * 包回调数据
     */
    public Object callbackData;

}
