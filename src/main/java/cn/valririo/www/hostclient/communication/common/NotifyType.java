package cn.valririo.www.hostclient.communication.common;

/**
 * What a notice from the host link is about.
 */
public enum NotifyType {
    NOTIFY_ACTION, //操作结果
    NOTIFY_SYNC, //增量同步
    NOTIFY_INIT_SCENE, //场景数据
    NOTIFY_FORWARD, //转发
    NOTIFY_NEW_NOTIFY //主机消息
}
