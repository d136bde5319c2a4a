package cn.valririo.www.hostclient.communication.entity;

/**
 * 主机消息 (command 200 with a body)
 */
public class NewNotifyResponse extends BaseResponse {
}
